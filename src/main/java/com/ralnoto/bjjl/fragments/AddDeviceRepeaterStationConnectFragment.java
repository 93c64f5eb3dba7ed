/*
 * Shows the sub-devices that a repeater station reports, and turns them into saved device records
 * when the user taps Next. Arguments travel through a Bundle so that onAttach can restore them
 * after the fragment is recreated. A Timer polls the station every 5 seconds and posts each fresh
 * list to the UI handler. A shared id token lets stopPollingDeviceStatus silence any tick still in
 * flight. On Next, each reported device is matched against the database or created. bindDevices
 * and bindComplete then walk the list by bindIndex and open the completion page after the last
 * entry.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.adapters.RepeaterStationConnectDeviceAdapter;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceRepeaterStationConnectBinding;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.widgets.CustomLinearLayoutManager;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationDeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationDeviceListInfo;
import com.ralnoto.sdk.setting.RepeaterStationSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddDeviceRepeaterStationConnectFragment extends BaseFragment<FragmentAddDeviceRepeaterStationConnectBinding> {
    private static final String TAG = "AddDeviceSecureLinkFragment";

    /**
     * Holds the caller's inputs; its fields are package-private and are read only by the private
     * constructor.
     */
    public static class Param {
        DeviceInfo deviceInfo;
        LoginHandle loginHandle;
        List<RepeaterStationDeviceInfo> setsDeviceList;
    }

    private AddDeviceActivity mActivity;
    private RepeaterStationConnectDeviceAdapter mAdapter;

    /**
     * Generation counter for polling; each start and stop bumps it, so callbacks that captured an
     * older value know they are stale.
     */
    private int mPollingDeviceStatusTimerId = 0;
    private Timer mPollingDeviceStatusTimer;

    private DeviceInfo mDeviceInfo;
    private LoginHandle mLoginHandle;
    private List<RepeaterStationDeviceInfo> mSetsDeviceList; // 网关下的设备列表

    /**
     * Rebuilt on each Next click with one resolved DeviceInfo per reported sub-device;
     * bindComplete overwrites its entries in place.
     */
    private final List<DeviceInfo> setsDeviceList = new ArrayList<>();
    /**
     * Only ever incremented, never reset, so it marks how far binding has progressed through
     * setsDeviceList.
     */
    private int bindIndex = 0;

    public AddDeviceRepeaterStationConnectFragment() {
    }

    /**
     * Copies the inputs into fields and also into the argument Bundle, because a fragment
     * recreated through the public no-arg constructor gets its state back only from the arguments
     * in onAttach.
     */
    private AddDeviceRepeaterStationConnectFragment(@NonNull Param param) {
        if (param == null) {
            return;
        }
        mDeviceInfo = param.deviceInfo;
        mLoginHandle = param.loginHandle;
        mSetsDeviceList = param.setsDeviceList;
        Bundle args = new Bundle();
        args.putParcelable("KEY_DEVICE_INFO", mDeviceInfo);
        args.putParcelable("KEY_LOGIN_HANDLE", mLoginHandle);
        // putParcelableArrayList needs an ArrayList, so any other List is wrapped; a null list
        // stays null.
        args.putParcelableArrayList("KEY_SETS_DEVICE_LIST", mSetsDeviceList == null ? null : new ArrayList<>(mSetsDeviceList));
        setArguments(args);
    }

    public static AddDeviceRepeaterStationConnectFragment newInstance(Param param) {
        return new AddDeviceRepeaterStationConnectFragment(param);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AddDeviceActivity; any other host makes this cast throw.
        mActivity = (AddDeviceActivity) context;
        if (getArguments() != null) {
            mDeviceInfo = getArguments().getParcelable("KEY_DEVICE_INFO");
            mLoginHandle = getArguments().getParcelable("KEY_LOGIN_HANDLE");
            mSetsDeviceList = getArguments().getParcelableArrayList("KEY_SETS_DEVICE_LIST");
        }
    }

    @Override
    public void initViews(View rootView) {
        // 初始化步骤条状态
        initStepView();

        mAdapter = new RepeaterStationConnectDeviceAdapter(mSetsDeviceList);
        binding.rvDevSuitList.setLayoutManager(new CustomLinearLayoutManager(mActivity, CustomLinearLayoutManager.VERTICAL, false));
        binding.rvDevSuitList.setAdapter(mAdapter);
        // Shows 0 when no list was passed.
        binding.tvSuitNumber.setText(String.valueOf(mSetsDeviceList != null ? mSetsDeviceList.size() : 0));

        // 开始轮询设备状态
        startPollingDeviceStatus();
    }

    @Override
    public boolean onBackPressed() {
        mActivity.popFragment();
        return true;
    }

    @Override
    public void onDestroyView() {
        // Polling stops before the view is torn down, so no later tick posts an update against the
        // destroyed binding.
        stopPollingDeviceStatus();
        super.onDestroyView();
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.btn_left_common_top_bar,
                R.id.tv_next,
        };
    }

    @Override
    protected void onClicked(View view) {
        // Clicks that isCanClick(500) rejects are ignored.
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (id == R.id.tv_next) {
            // Cleared first, so a repeated tap rebuilds the list from scratch instead of appending
            // duplicates.
            setsDeviceList.clear();
            if (mSetsDeviceList != null) {
                for (int i = 0; i < mSetsDeviceList.size(); i++) {
                    RepeaterStationDeviceInfo repeaterStationDeviceInfo = mSetsDeviceList.get(i);
                    // Reuses the stored record when a device with this did is already in the
                    // database.
                    DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(repeaterStationDeviceInfo.getDid());

                    if (deviceInfo == null) {
                        // An unknown device gets a new record with fixed connection defaults; its
                        // id and name both come from the did.
                        deviceInfo = new DeviceInfo(-1,
                                repeaterStationDeviceInfo.getDid(),
                                String.valueOf(repeaterStationDeviceInfo.getDid()),
                                "192.168.1.1",
                                8800, "admin", "",
                                "",
                                repeaterStationDeviceInfo.getDid() + ".device-host.example",
                                Defines.SERVER_SAVE_TYPE_ADD
                        );
                        deviceInfo.setPlatformType(repeaterStationDeviceInfo.isNewPlatform() ? Defines.DEVICE_PLATFORM_TYPE_NEW : 1);
                        deviceInfo.setnOnLineStat(repeaterStationDeviceInfo.isAlive() ? 102 : 0);
                        // The new record is saved before binding starts, so later lookups by did
                        // can find it.
                        DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
                    }
                    setsDeviceList.add(deviceInfo);
                }
            }
            // The loading dialog is closed only in bindComplete after the last entry, so with an
            // empty list it stays open.
            mActivity.showLoadingDialog(false, "", () -> {});
            bindDevices();
        }
    }

    private void initStepView() {
        binding.layoutStep.tvStepIcon1.setActivated(true);
        binding.layoutStep.tvStepTitle1.setActivated(true);
        binding.layoutStep.viewStepLine1.setActivated(true);
        binding.layoutStep.tvStepIcon2.setActivated(true);
        binding.layoutStep.tvStepTitle2.setActivated(true);
        binding.layoutStep.viewStepLine2.setActivated(true);
        binding.layoutStep.tvStepIcon3.setActivated(true);
        binding.layoutStep.tvStepTitle3.setActivated(true);
    }

    /**
     * 开始轮询摄像机在线状态
     */
    private void startPollingDeviceStatus() {
        stopPollingDeviceStatus();

        // Captures the new generation; every check below compares against it.
        final int tid = ++mPollingDeviceStatusTimerId;
        mPollingDeviceStatusTimer = new Timer();
        // First run comes 5000 ms after scheduling, then every 5000 ms on the Timer's own
        // background thread.
        mPollingDeviceStatusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (tid != mPollingDeviceStatusTimerId) {
                    return;
                }

                // This call runs on the timer thread, and polling can be stopped while it is in
                // progress.
                RepeaterStationDeviceListInfo setupResponse = RepeaterStationSetting.getDeviceList(mDeviceInfo, mLoginHandle);

                // A missing response, or any result code other than 256, skips this tick and
                // leaves the shown list unchanged.
                if (setupResponse == null || setupResponse.getResult() != 256) {
                    return;
                }

                List<RepeaterStationDeviceInfo> list = setupResponse.getSetsList();
                if (list == null) {
                    return;
                }

                // Checked again because the request above may have taken long enough for polling
                // to stop or restart.
                if (tid != mPollingDeviceStatusTimerId) {
                    return;
                }

                if (mBaseFragmentHandler == null) {
                    return;
                }
                // List and view updates must run on the handler's thread. A tick is dropped when
                // the handler is null.
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Third check, because the stop could happen between posting and running.
                        if (tid != mPollingDeviceStatusTimerId) {
                            return;
                        }
                        // The list object passed to the adapter in initViews is refilled in place
                        // rather than reassigned.
                        mSetsDeviceList.clear();
                        mSetsDeviceList.addAll(list);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }

                        binding.tvSuitNumber.setText(String.valueOf(mSetsDeviceList != null ? mSetsDeviceList.size() : 0));

                    }
                });
            }
        }, 5000, 5000);
    }

    private void stopPollingDeviceStatus() {
        // Bumped even when no timer exists, so every queued task and posted runnable from earlier
        // starts sees a stale token.
        mPollingDeviceStatusTimerId++;
        if (mPollingDeviceStatusTimer != null) {
            mPollingDeviceStatusTimer.cancel();
            mPollingDeviceStatusTimer = null;
        }
    }

    private void bindDevices() {
        LogUtil.d(TAG, "bindDevices bindIndex=" + bindIndex);
        // Handles one entry per call; when bindIndex has already reached the end, nothing runs and
        // no navigation happens.
        if (bindIndex < setsDeviceList.size()) {
            DeviceInfo deviceInfo = setsDeviceList.get(bindIndex);
            LogUtil.d(TAG, "bindDevices deviceId=" + deviceInfo.getnDevID() + ",model=" + deviceInfo.getModel());
            // Completes the current entry at once with its own record, without waiting for a
            // message.
            bindComplete(true, deviceInfo);
        }
    }

    /**
     * Replaces the entry at bindIndex with the given DeviceInfo, even when success is false, then
     * advances. After the last entry the completion page keeps its own copy of this list.
     */
    private void bindComplete(boolean success, DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "bindComplete success=" + success + ",deviceInfo=" + deviceInfo);
        if (bindIndex < setsDeviceList.size()) {
            setsDeviceList.set(bindIndex, deviceInfo);
            bindIndex++;
            // Each completion calls bindDevices again for the next index. With 3 devices, indexes
            // 0, 1 and 2 finish in turn, and then bindIndex equals 3 and the code falls through.
            if (bindIndex < setsDeviceList.size()) {
                bindDevices();
                return;
            }
            // Reached once, when the last entry is completed.
            mActivity.dismissLoadingDialog();
            AddDeviceRepeaterStationCompleteFragment.Param param = new AddDeviceRepeaterStationCompleteFragment.Param();
            // The same list object is assigned to the field, not a copy.
            param.setsDeviceList = setsDeviceList;
            mActivity.addFragmentToBackStack(AddDeviceRepeaterStationCompleteFragment.newInstance(param));
        }
    }

    @Override
    protected void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        LogUtil.d(TAG, "handleMessage() called with: what=" + msg.what + ",arg1=" + msg.arg1 + ",arg2=" + msg.arg2);
        switch (msg.what) {
            // Login results arrive as what 10403; arg1 10000 and 10001 complete the current entry
            // with the device from the bundle, and any other arg1 is ignored.
            case 10403:
                DeviceInfo deviceInfo = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
                if (msg.arg1 == 10000) {
                    bindComplete(true, deviceInfo);
                } else if (msg.arg1 == 10001) {
                    bindComplete(false, deviceInfo);
                }
                break;
            default:
                break;
        }
    }


}
