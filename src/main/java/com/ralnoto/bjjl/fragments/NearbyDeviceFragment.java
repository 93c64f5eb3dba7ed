/*
 * Lists the devices found near the phone in a pull-to-refresh screen hosted by AddDeviceActivity,
 * whose search lists are shared directly with the list adapter. A bundle flag picks the mode. In
 * activity mode the host runs the search and calls back into this fragment as it starts, finds BLE
 * devices and finishes. In LAN mode a LanSearchThread merges LAN results with the device access
 * point the phone is joined to, drops devices that are already added, and posts the result back to
 * replace the host's list. A counter that both start and stop increment lets every stale thread
 * discard its own work. Taps are routed to the host by entry type, and login replies arrive
 * through handleMessage.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.AuthorizeActivity;
import com.ralnoto.bjjl.adapters.NearbyDeviceListAdapter;
import com.ralnoto.bjjl.databinding.FragmentNearbyDeviceBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceInfo;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.IoTDevAbilityDefines;
import com.ralnoto.sdk.objects.DeviceAsSearch;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be attached to an AddDeviceActivity, because onAttach casts the context to it and the
 * click, refresh and search code reads that activity's lists and flags.
 */
public class NearbyDeviceFragment extends BaseFragment<FragmentNearbyDeviceBinding> {


    private static final String TAG = "NearbyDeviceFragment";

    /**
     * Bundle key for the LAN-search mode flag; it is read back in initViews.
     */
    private static final String KYE_IS_FORM_LAN_SEARCH = "KYE_IS_FORM_LAN_SEARCH";
    /**
     * Sets no arguments, so initViews leaves mIsFormLanSearch false and the fragment uses
     * activity-driven search.
     */
    public static NearbyDeviceFragment newInstance() {
        return new NearbyDeviceFragment();
    }

    public static NearbyDeviceFragment newInstance(boolean isFormLanSearch) {
        NearbyDeviceFragment fragment = new NearbyDeviceFragment();
        Bundle args = new Bundle();
        args.putBoolean(KYE_IS_FORM_LAN_SEARCH, isFormLanSearch);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in initViews rather than at construction, from the arguments, and defaults to false when
     * there are none.
     */
    private boolean mIsFormLanSearch = false;

    private NearbyDeviceListAdapter mAdapter;
    /**
     * Assigned in onAttach; the cast throws if the host is another activity type.
     */
    private AddDeviceActivity mActivity;


    /**
     * Generation number for LAN searches. startLanSearch and stopLanSearch both increment it, so a
     * thread created with an older value sees a mismatch and abandons its work; for example, start
     * gives 1 to thread A, then stop makes it 2 and thread A drops its result.
     */
    private int mLanSearchID;
    /**
     * Only decides whether stopLanSearch needs to call DeviceScanner.reset.
     */
    private boolean mIsLanSearching = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar,R.id.iv_refresh};
    }

    @Override
    protected void onClicked(View v) {
        if (v.getId() == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (v.getId() == R.id.iv_refresh) {
            // Ignored while the host is already searching or the spinner is showing, so two
            // searches never overlap from this button.
            if (!mActivity.mIsSearching && !binding.swipeToLoadLayoutNearbyDevice.isRefreshing()) {
                if (mIsFormLanSearch) {
                    // In LAN mode the spinner is shown before the thread starts; in activity mode
                    // it is shown only if the host reports that the search actually began.
                    binding.swipeToLoadLayoutNearbyDevice.setRefreshing(true);
                    startLanSearch();
                } else {
                    if (mActivity.startSearchDevice()) {
                        binding.swipeToLoadLayoutNearbyDevice.setRefreshing(true);
                    }
                }
            }
        }
    }

    @Override
    public void initViews(View rootView) {
        LogUtil.d(TAG, "initViews() called with: view = [" + rootView + "]");
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_add_nearby_device);
        mIsFormLanSearch = false;
        Bundle args = getArguments();
        if (args != null) {
            mIsFormLanSearch = args.getBoolean(KYE_IS_FORM_LAN_SEARCH, false);
        }
        // If the host's search was already running before this view existed, the spinner is shown
        // so the state matches.
        if(mActivity.mIsSearching){
            binding.swipeToLoadLayoutNearbyDevice.setRefreshing(true);
        }
        // The title count comes from the host's getSearchSize, and the same call is repeated after
        // every list change below.
        binding.tvTitle.setText(Html.fromHtml(
                getString(R.string.device_search_total_found_some_device,mActivity.getSearchSize())));

//数据源为列表
        mAdapter = new NearbyDeviceListAdapter(mActivity.mSearchDeviceInfoList,mActivity.mSearchBleDeviceInfoList,new NearbyDeviceListAdapter.IClickListener() {
            @Override
            public void onItemClick(int pos, SearchDeviceInfo searchDeviceInfo) {
                LogUtil.d(TAG, "onItemClick() called with: pos = [" + pos + "]");
                // Bounds are checked against the host's combined search size, which is the same
                // number shown in the title.
                if (pos < 0 || pos >= mActivity.getSearchSize()) {
                    return;
                }
                if (searchDeviceInfo == null) {
                    return;
                }
                // Type 1 entries are access-point entries (LanSearchThread builds them with 1),
                // type 2 are LAN search results, and type 3 are Bluetooth entries.
                if (searchDeviceInfo.getType() == 1) {
                    LogUtil.d(TAG, "onItemClick: type is ap");
                    mActivity. handleAPDeviceClick(searchDeviceInfo);
                } else if (searchDeviceInfo.getType() == 2) {

                    LogUtil.d(TAG, "onItemClick: type is search");
                    // In LAN mode a new-platform device with a saved local record is verified
                    // using that record's name and stored password; without a record the user is
                    // asked for the password.
                    if (mIsFormLanSearch &&searchDeviceInfo.getDeviceInfo() != null && searchDeviceInfo.getDeviceInfo().getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        DeviceInfo deviceInfo = searchDeviceInfo.getDeviceInfo();
                        DeviceInfo localDeviceInfo = DeviceManager.getInstance().getLanDevice(deviceInfo.getnDevID());
                        if (localDeviceInfo != null) {
                            deviceInfo.setStrName(localDeviceInfo.getStrName());
                            mActivity.  verifyLanDeviceLanPass(deviceInfo, localDeviceInfo.getStrPassword(), true);
                        } else {
                            mActivity. showInputLanPassDialog(deviceInfo);
                        }
                    } else {
                        // Other LAN entries are handed to the host together with this fragment's
                        // handler, so replies posted to it are processed by handleMessage.
                        mActivity. handleLanDeviceClick(mBaseFragmentHandler, searchDeviceInfo);
                    }
                } else if (searchDeviceInfo.getType() == 3) {

                    LogUtil.d(TAG, "onItemClick: type is bluetooth");
                    mActivity. handleBluetoothDeviceClick(searchDeviceInfo);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        binding.recyclerEmptySupportRecyclerView.setLayoutManager(layoutManager);
        binding.recyclerEmptySupportRecyclerView.setAdapter(mAdapter);
        // Rounds the list's outline with a 30 px corner radius; the setClipToOutline call after it
        // is what makes the drawn content follow that outline.
        binding.recyclerEmptySupportRecyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline. setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30.0F);
            }
        });
        binding.recyclerEmptySupportRecyclerView.setClipToOutline(true);
        // The layout has already shown its spinner when this fires. In activity mode the spinner
        // is hidden again if the search could not start; in LAN mode it stays until stopLanSearch
        // runs when the thread posts its result.
        binding.swipeToLoadLayoutNearbyDevice.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d(TAG, "onRefresh() called");
                if (mIsFormLanSearch) {
                    startLanSearch();
                } else {
                    if (!mActivity.startSearchDevice()) {
                        binding.swipeToLoadLayoutNearbyDevice.setRefreshing(false);
                    }
                }
            }
        });
    }


    @Override
    public boolean onBackPressed() {
        LogUtil.d(TAG, "onBackPressed() called");
        stopLanSearch();
        if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mActivity.finish();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.stopBLEDeviceSearch();
        mActivity.   stopDeviceSearchThread();
        stopLanSearch();
    }



    /**
     * Called by the host, possibly after the view is gone, so a null binding is ignored.
     */
    public void onNearbyDeviceSearchStart() {
        if(binding==null){
            return;
        }
        if (!binding.swipeToLoadLayoutNearbyDevice.isRefreshing()) {
            binding.swipeToLoadLayoutNearbyDevice.setRefreshing(true);
        }
    }




    /**
     * Removes LAN entries that duplicate a BLE entry. For each BLE entry, the first LAN entry
     * whose string ID equals the ID parsed from the BLE name is removed; for example, if the BLE
     * name yields 123, the LAN entry "123" is removed and the device is listed once, as BLE. The
     * break ends the inner loop right after the removal, so shifted indices are never read.
     */
    public void onDeviceSearchFinish() {
        LogUtil.d(TAG, "onDeviceSearchFinish() called");
        for (int i = 0; i < mActivity.mSearchBleDeviceInfoList.size(); i++) {
            SearchDeviceInfo bleDeviceInfo = mActivity.      mSearchBleDeviceInfoList.get(i);
            int deviceID = BluetoothUtils.getDeviceIdFromBleName(bleDeviceInfo.getBleDevice());
            for (int index = 0; index < mActivity. mSearchDeviceInfoList.size(); index++) {
                SearchDeviceInfo searchDeviceInfo = mActivity.     mSearchDeviceInfoList.get(index);
                if (searchDeviceInfo.getDeviceStrId().equals(String.valueOf(deviceID))) {
                    mActivity.         mSearchDeviceInfoList.remove(index);
                    break;
                }
            }
        }
        // Each view is checked separately because this can run after the view has been destroyed.
        if(binding!=null){
            if (binding.swipeToLoadLayoutNearbyDevice != null) {
                binding.swipeToLoadLayoutNearbyDevice.setRefreshing(false);
            }
            if (binding.tvTitle != null) {
                binding.tvTitle.setText(Html.fromHtml(
                        getString(R.string.device_search_total_found_some_device,mActivity. getSearchSize())));
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onNearbyBleDeviceFound(SearchDeviceInfo searchDeviceInfo) {
        LogUtil.d(TAG, "onNearbyBleDeviceFound() called with: searchDeviceInfo = [" + searchDeviceInfo + "]");
        String currentWiFiName = mActivity.getCurrentWiFiName();
        LogUtil.d(TAG, "onNearbyBleDeviceFound: currentWiFiName=" + currentWiFiName);
        // When the phone is joined to a device AP (an SSID starting with "MV", or one accepted by
        // isNewPlatformDeviceAP), a BLE result whose ID differs from the AP's ID is removed, and
        // the method returns without refreshing the list.
        boolean isMacroAP = currentWiFiName.startsWith("MV");
        boolean isMBoxAP = GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);
        if ((isMacroAP || isMBoxAP) && searchDeviceInfo != null && searchDeviceInfo.getBleDevice() != null) {
            int bleDeviceId = BluetoothUtils.getDeviceIdFromBleName(searchDeviceInfo.getBleDevice());
            int wifiDeviceId = GlobalDefines.parseDeviceIDFormAPName(currentWiFiName);
            // Connected to a device AP: drop BLE devices that are not that device
            if (bleDeviceId != wifiDeviceId) {
                mActivity.mSearchBleDeviceInfoList.remove(searchDeviceInfo);
                return;
            }
        }

        // Same duplicate removal as onDeviceSearchFinish, repeated on every find so the list stays
        // free of duplicates during the search.
        for (int i = 0; i < mActivity.mSearchBleDeviceInfoList.size(); i++) {
            SearchDeviceInfo bleDeviceInfo =mActivity. mSearchBleDeviceInfoList.get(i);
            int deviceID = BluetoothUtils.getDeviceIdFromBleName(bleDeviceInfo.getBleDevice());
            for (int index = 0; index < mActivity. mSearchDeviceInfoList.size(); index++) {
                SearchDeviceInfo info = mActivity. mSearchDeviceInfoList.get(index);
                if (info.getDeviceStrId().equals(String.valueOf(deviceID))) {
                    mActivity.  mSearchDeviceInfoList.remove(index);
                    break;
                }
            }
        }
        binding.tvTitle.setText(Html.fromHtml(
                getString(R.string.device_search_total_found_some_device, mActivity.getSearchSize())));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The new thread captures the incremented ID, which at once makes any earlier thread stale.
     */
    private void startLanSearch() {
        LogUtil.d(TAG, "startLanSearch");
        mLanSearchID += 1;
        mIsLanSearching = true;
        LanSearchThread lanSearchThread = new LanSearchThread(mLanSearchID);
        lanSearchThread.start();
    }

    /**
     * The ID is incremented even when no search is flagged, so any thread still running is
     * cancelled. The scanner is reset only for a flagged search, and the spinner is always hidden
     * while a view exists.
     */
    public void stopLanSearch() {
        LogUtil.d(TAG, "stopLanSearch");
        mLanSearchID += 1;
        if (mIsLanSearching) {
            mIsLanSearching = false;
            DeviceScanner.reset();
        }
        if(binding!=null){
            binding.swipeToLoadLayoutNearbyDevice.setRefreshing(false);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Handles message 10407 that carries a device under KEY_LOGIN_DEVICE_INFO. An arg1 of
        // 10000 adds the device directly, and an arg2 of -260 or -261 opens AuthorizeActivity for
        // that device ID. Any other outcome, including a missing bundle or device, ends in the
        // failure toast.
        if (msg.what == 10407) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                DeviceInfo deviceInfo = bundle.getParcelable("KEY_LOGIN_DEVICE_INFO");
                if (deviceInfo != null) {
                    if (msg.arg1 == 10000) {
                        mActivity.addDeviceDirect(deviceInfo);
                        return;
                    } else {
                        if (msg.arg2 == -260
                                || msg.arg2 == -261) {
                            AuthorizeActivity.actionStartForResult(mActivity, 1, deviceInfo.getnDevID());
                            return;
                        }
                    }
                }
            }
            showToast(getString(R.string.str_config_manual_add_device_failed), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK.
        if (requestCode == AuthorizeActivity.REQUEST_CODE_AUTHORIZE && resultCode == -1 && data != null) {
            // A missing ID extra becomes 0. The ID is turned into a string so it can also build
            // the host name, then parsed back for the numeric field; for example, 123 becomes
            // "123" and the name "123" plus the fixed suffix.
            String strDevId = String.valueOf(data.getIntExtra("KEY_DEVICE_ID", 0));
            String loginName = data.getStringExtra("KEY_LOGIN_USERNAME");
            String loginPass = data.getStringExtra("KEY_LOGIN_PASSWORD");
            // Builds the device from the credentials returned by AuthorizeActivity and fixed
            // network fields, then adds it through the same addDeviceDirect path that
            // handleMessage uses.
            DeviceInfo deviceInfo = new DeviceInfo(-1, Integer.parseInt(strDevId), "", "192.168.1.1", 8800,
                    loginName, loginPass, "", strDevId + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
            mActivity.addDeviceDirect(deviceInfo);
        }
    }

    /**
     * Runs one LAN search off the main thread and hands its filtered result back through the
     * fragment's handler.
     */
    private class LanSearchThread extends Thread {

        /**
         * Generation captured at creation. It is compared with mLanSearchID between steps, and a
         * mismatch means that a newer start or a stop happened.
         */
        private final int mThreadID;

        public LanSearchThread(int threadID) {
            mThreadID = threadID;
        }

        @Override
        public void run() {
            // Steps are: find the joined device AP in a Wi-Fi scan, query the LAN, merge and
            // filter, drop devices that are already added, then post the result.
            String currentWiFiName = mActivity.getCurrentWiFiName();
            LogUtil.d(TAG, "LanSearchThread run: currentWiFiName=" + currentWiFiName);
            boolean isMacroAP = currentWiFiName.startsWith("MV");
            boolean isMBoxAP = GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);
            int apDeviceId = 0;
            SearchDeviceInfo apDeviceSearchInfo = null;
            if (isMacroAP || isMBoxAP) {
                // Makes up to three scan attempts, stopping early when the host's AP scan list is
                // not empty or the search has been cancelled.
                for (int i = 0; i < 3; i++) {
                    if (mThreadID != mLanSearchID) {
                        break;
                    }
                    mActivity. scanWifiList();
                    if (mActivity. mScanInfoAP.size() > 0) {
                        break;
                    }
                }
                LogUtil.d(TAG, "LanSearchThread run: scanAPList=" + (mActivity. mScanInfoAP != null ? mActivity.mScanInfoAP.toString() : null));
                // Looks for the scan entry whose SSID equals the current Wi-Fi and builds a type 1
                // entry for it, remembering the device ID parsed from that SSID.
                for (int i = 0; i < mActivity. mScanInfoAP.size(); i++) {
                    if (mThreadID != mLanSearchID) {
                        break;
                    }
                    WifiScanInfo wifiScanInfo = mActivity. mScanInfoAP.get(i);
                    if (wifiScanInfo != null && wifiScanInfo.getScanResult() != null && currentWiFiName.equals(wifiScanInfo.getScanResult().SSID)) {
                        apDeviceId = GlobalDefines.parseDeviceIDFormAPName(wifiScanInfo.getScanResult().SSID);
                        NearbyDeviceInfo nearbyDeviceInfo = new NearbyDeviceInfo();
                        nearbyDeviceInfo.setName(wifiScanInfo.getScanResult().SSID);
                        nearbyDeviceInfo.setScanResult(wifiScanInfo.getScanResult());
                        apDeviceSearchInfo = new SearchDeviceInfo(
                                1, nearbyDeviceInfo, null);
                        break;
                    }
                }
            }
            // Checked again after the scans so a cancelled search skips the LAN query.
            if (mThreadID != mLanSearchID) {
                return;
            }
            List<SearchDeviceInfo> mergeDeviceList = new ArrayList<>();
            List<DeviceAsSearch> lanDeviceList = null;
            boolean isApDeviceInLan = false;
            // The LAN is queried only while Wi-Fi is connected; otherwise only the AP entry, if
            // one was found, can be reported.
            if (Functions.isWifiConnected(mActivity)) {
                lanDeviceList = DeviceScanner.getDeviceListFromLanByType3(2, 10);
                LogUtil.d(TAG, "LanSearchThread run: lanDeviceList=" + (lanDeviceList != null ? lanDeviceList.toString() : null));
            }
            if (lanDeviceList != null && lanDeviceList.size() > 0) {
                int apDeviceID = GlobalDefines.parseDeviceIDFormAPName(currentWiFiName);
                for (DeviceAsSearch deviceAsSearch : lanDeviceList) {
                    if (deviceAsSearch == null) {
                        continue;
                    }
                    // Marks that the AP device also answered on the LAN, so its separate AP entry
                    // is not added later.
                    if (apDeviceSearchInfo != null && deviceAsSearch.getnDevID() == apDeviceId) {
                        isApDeviceInLan = true;
                    }
                    // While joined to a device AP, only the LAN device with that AP's ID is kept.
                    if ((isMacroAP || isMBoxAP)) {
                        if (deviceAsSearch.getnDevID() != apDeviceID) {
                            LogUtil.d(TAG, "LanSearchThread run: filter lanDevice " + deviceAsSearch.getnDevID());
                            continue;
                        }
                    }
                    // New-platform base stations are always dropped. Devices with a nonzero bind
                    // state are also dropped, except while joined to an AP accepted by
                    // isNewPlatformDeviceAP.
                    if (deviceAsSearch.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        if (deviceAsSearch.getSpecDevType() == IoTDevAbilityDefines._abl_spec_devtype.ABL_SPEC_DT_BASE_STATION) {  //过滤掉IOT网关
                            LogUtil.d(TAG, "LanSearchThread run: filter lanDevice iot station " + deviceAsSearch.getnDevID());
                            continue;
                        }
                        if (!isMBoxAP && deviceAsSearch.getBindState() != 0) {
                            LogUtil.d(TAG, "LanSearchThread run: filter lanDevice iot " + deviceAsSearch.getnDevID());
                            continue;
                        }
                    }
                    SearchDeviceInfo searchDeviceInfo = new SearchDeviceInfo(
                            2, null, deviceAsSearch);
                    // The LAN entry for the AP's device takes the AP's nearby info, so one entry
                    // carries both views of the device.
                    if (apDeviceId == deviceAsSearch.getnDevID() && apDeviceSearchInfo != null) {
                        searchDeviceInfo.setNearbyDeviceInfo(apDeviceSearchInfo.getNearbyDeviceInfo());
                    }
                    mergeDeviceList.add(searchDeviceInfo);
                }
            }
            // The AP entry is added on its own only when the LAN search did not report that
            // device.
            if (apDeviceSearchInfo != null && !isApDeviceInLan) {
                mergeDeviceList.add(apDeviceSearchInfo);
            }
            if (mThreadID != mLanSearchID) {
                return;
            }
            final List<SearchDeviceInfo> returnSearchDeviceInfoList = new ArrayList<>();
            // For each merged entry the ID comes from the AP name when nearby info exists, and
            // otherwise from the device info. An ID of 0 means it could not be found, and the
            // entry is skipped. Entries whose ID is already in DeviceManager's device list are
            // dropped.
            for (SearchDeviceInfo searchDeviceInfo : mergeDeviceList) {
                // 排除已经在设备列表的设备
                int mergeDeviceID = 0;
                if (searchDeviceInfo.getNearbyDeviceInfo() != null) {
                    if (searchDeviceInfo.getNearbyDeviceInfo().getName() != null) {
                        mergeDeviceID = GlobalDefines.parseDeviceIDFormAPName(searchDeviceInfo.getNearbyDeviceInfo().getName());
                    }
                } else if (searchDeviceInfo.getDeviceInfo() != null) {
                    mergeDeviceID = searchDeviceInfo.getDeviceInfo().getnDevID();
                }
                if (mergeDeviceID == 0) {
                    continue;
                }
                boolean isDeviceAdded = false;
                for (DeviceInfoWithAlarmMessage deviceInfo : DeviceManager.getInstance().getDeviceList()) {
                    if (deviceInfo != null && mergeDeviceID == deviceInfo.getnDevID()) {
                        isDeviceAdded = true;
                        LogUtil.d(TAG, "LanSearchThread run: filter same " + searchDeviceInfo.getDeviceStrId());
                        break;
                    }
                }
                if (!isDeviceAdded) {
                    returnSearchDeviceInfoList.add(searchDeviceInfo);
                }
            }
            // Without a handler the result has no way back to the fragment and is dropped.
            if (mThreadID != mLanSearchID || mBaseFragmentHandler == null) {
                return;
            }
            // Posted through the fragment's handler so the list is replaced and the views updated
            // on that handler's thread, not on the search thread.
            mBaseFragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because a stop or a new start can happen between the post and
                    // this run.
                    if (mThreadID != mLanSearchID) {
                        return;
                    }
                    // stopLanSearch hides the spinner, resets the scanner and increments the ID,
                    // so any other pending post from this generation is ignored.
                    stopLanSearch();
                    // Only the Wi-Fi/LAN list is replaced; the BLE list the adapter also shows is
                    // left as it is.
                    mActivity.  mSearchDeviceInfoList.clear();
                    mActivity.          mSearchDeviceInfoList.addAll(returnSearchDeviceInfoList);
                    binding.tvTitle.setText(Html.fromHtml(
                            getString(R.string.device_search_total_found_some_device,mActivity. getSearchSize())));
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

    }

}
