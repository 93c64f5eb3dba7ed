/*
 * Shows the add-device home page: three buttons that open the single, 4G and suit add flows, plus
 * a nearby-device search box whose look follows the search status held in mSearchStatus. The host
 * AddDeviceActivity runs the Wi-Fi/LAN and BLE searches and owns both result lists. It calls back
 * into onNearbyDeviceSearchStart, onNearbyBleDeviceFound and onDeviceSearchFinish. Each path ends
 * in updateUIWithSearchResult or changeSearchView, which removes BLE/LAN duplicates, picks the
 * status and redraws the box. The lifecycle methods start the search, refresh it on later resumes
 * and stop it in onStop. Replies from a LAN login and from the authorize screen end in
 * addDeviceDirect on the activity.
 */
package com.ralnoto.bjjl.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.AuthorizeActivity;
import com.ralnoto.bjjl.activities.CommonSettingActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceHomepageBinding;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.GlobalDefines;

public class AddDeviceHomePageFragment extends BaseFragment<FragmentAddDeviceHomepageBinding> {
    private static final String TAG = "AddDeviceHomePageFragment";
    /**
     * Search box states; changeSearchView and onClickGo switch on these values, and the first four
     * plus NOT_HAS_PERMISSION share one "go to settings" layout.
     */
    private static final int SEARCH_STATUS_NOT_OPEN_AUTO_SEARCH = 1;
    private static final int SEARCH_STATUS_NOT_OPEN_WIFI = 2;
    private static final int SEARCH_STATUS_NOT_OPEN_GPS = 3;
    private static final int SEARCH_STATUS_SEARCHING = 4;
    private static final int SEARCH_STATUS_SEARCH_FAIL = 5;
    private static final int SEARCH_STATUS_SEARCH_SUCCESS = 6;
    private static final int SEARCH_STATUS_NOT_HAS_PERMISSION = 7;

    /**
     * Starts at 0, which matches no state, so changeSearchView leaves the box untouched until a
     * search or update sets a real status.
     */
    private int mSearchStatus = 0;
    private AddDeviceActivity mActivity;
    private String qrModel; //首页获取的二维码型号
    private SharedPreferences mSharedPreferences;
    /**
     * Nothing in this class changes it, so onResume redraws the search result on every resume.
     */
    private boolean mIsNeedShowNearbyDevice = true; // 是否需要在onResume中展示附近设备的搜索结果
    /**
     * False only until the first onResume: onCreate has just started a search, so the first resume
     * only sets this flag and every later resume searches again.
     */
    private boolean mIsNeedRefreshNearbyDevice = false; // 是否需要在onResume中刷新附近的设备
    private Runnable mRunnableHintSearch;//搜索隐藏


    public static AddDeviceHomePageFragment newInstance(String deviceModel) {
        AddDeviceHomePageFragment fragment = new AddDeviceHomePageFragment();
        Bundle args = new Bundle();
        // A null model leaves the key out of the bundle, so initViews reads null into qrModel.
        if (deviceModel != null) {
            args.putString("KEY_NEW_DEVICE_MODEL", deviceModel);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AddDeviceActivity; any other host throws ClassCastException here,
        // and every click and callback relies on mActivity.
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists; changeSearchView returns at once when the fragment is not
        // resumed, so no binding is touched here.
        searchNearbyDevice();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onCreateView(inflater, container, savedInstanceState);
        if (mSearchStatus!=SEARCH_STATUS_SEARCH_SUCCESS) {
            changeSearchView(mSearchStatus, 0, "");
        }
        return view;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar, R.id.cl_single_device_selection, R.id.cl_4g_device_selection,
                R.id.cl_suit_device_selection, R.id.tv_go, R.id.iv_add, R.id.ll_device_search, R.id.tv_check_help};
    }

    @Override
    protected void onClicked(View v) {
        LogUtil.d(TAG, "onClicked() called with: view = [" + v + "]");
        int id = v.getId();
        if (id == R.id.btn_left_common_top_bar) {
            mActivity.popFragment();
        } else if (id == R.id.cl_single_device_selection) {
            // 单产品及批量管理
            mActivity.addFragmentToBackStack(AddDeviceSingleDeviceFragment.newInstance(qrModel));
        } else if (id == R.id.cl_4g_device_selection) {
            // 4G设备
            mActivity.addDeviceType = 4;
            mActivity.addFragmentToBackStack(AddDeviceManualFragment.newInstance(qrModel));
        } else if (id == R.id.cl_suit_device_selection) {
            // 套装设备及PXP套装接收卡
            mActivity.addFragmentToBackStack(AddDeviceSuitDeviceFragment.newInstance(false, ""));
        } else if (id == R.id.tv_go) {
            onClickGo(mSearchStatus);
        } else if (id == R.id.iv_add) {
            // Uses the LAN/AP list and the BLE list together. More than one device opens the
            // nearby list, zero does nothing, and exactly one is handled directly below.
            int totalDeviceCount = mActivity.mSearchDeviceInfoList.size() + mActivity.mSearchBleDeviceInfoList.size();
            if (totalDeviceCount > 1) {
                mActivity.addFragmentToBackStack(NearbyDeviceFragment.newInstance());
            } else if (totalDeviceCount == 0) {
                // 找不到设备不做任何动作
                return;
            } else {
                SearchDeviceInfo deviceInfo = null;
                // With a total of one, exactly one of the two lists holds the device. For example,
                // 0 LAN entries and 1 BLE entry takes BLE get(0).
                if (mActivity.mSearchDeviceInfoList.size() == 1) {
                    deviceInfo = mActivity.mSearchDeviceInfoList.get(0);
                } else {
                    deviceInfo = mActivity.mSearchBleDeviceInfoList.get(0);
                }

                if (deviceInfo == null) {
                    return;
                }
                // Dispatches on the entry's type: 1 goes to the AP path, 2 to the LAN path with
                // this fragment's handler so the login reply reaches handleMessage, and 3 to the
                // Bluetooth path. Any other type does nothing.
                if (deviceInfo.getType() == 1) {
                    // AP直接连
                    mActivity.handleAPDeviceClick(deviceInfo);
                } else if (deviceInfo.getType() == 2) {
                    // 局域网设备
                    mActivity.handleLanDeviceClick(mBaseFragmentHandler, deviceInfo);
                } else if (deviceInfo.getType() == 3) {
                    // 蓝牙设备
                    mActivity.handleBluetoothDeviceClick(deviceInfo);
                }
            }
        } else if (id == R.id.ll_device_search) {
            // 搜索动画框点击
            if (mSearchStatus == SEARCH_STATUS_SEARCHING) {
                // 附近正在搜索才有跳转
                mActivity.addFragmentToBackStack(NearbyDeviceFragment.newInstance());
            } else if (mSearchStatus == SEARCH_STATUS_SEARCH_FAIL) {
                // Starts the search again after a failure and shows the searching state at once
                // instead of waiting for onNearbyDeviceSearchStart.
                mActivity.startSearchDevice();
                changeSearchView(SEARCH_STATUS_SEARCHING, 0, "");
            } else if (mSearchStatus == SEARCH_STATUS_SEARCH_SUCCESS) {
                // A single result reuses the iv_add branch through performClick, so both taps act
                // the same.
                if ((mActivity.mSearchDeviceInfoList.size() + mActivity.mSearchBleDeviceInfoList.size()) == 1) {
                    // 仅搜索到一个设备时模拟用户点击 + 号对用户进行操作
                    binding.ivAdd.performClick();
                } else {
                    // 搜到多个设备跳转到附近设备列表
                    mActivity.addFragmentToBackStack(NearbyDeviceFragment.newInstance());
                }
            }

        }else if(id==R.id.tv_check_help){
            mActivity.addFragmentToBackStack(NearbyDeviceHelpFragment.newInstance());
        }
    }

    @Override
    public void initViews(View view) {
        LogUtil.d(TAG, "initViews() called with: view = [" + view + "]");
        binding.commonTopBar.tvTextCommonTopBar.setText(getResources().getString(R.string.str_Add_device));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read here, not in onCreate, so the add flows opened from onClicked get the model
            // passed to newInstance.
            qrModel = bundle.getString("KEY_NEW_DEVICE_MODEL");
        }
        // Built once and kept across view recreation. When posted, it slides the search box out
        // and hides it, and it checks binding first because the view may be gone by then.
        if (mRunnableHintSearch == null) {
            mRunnableHintSearch = new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "mRunnableHintSearch run() called");
                    if (binding != null && binding.llDeviceSearch != null) {
                        binding.llDeviceSearch.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_bottom_out));
                        binding.llDeviceSearch.setVisibility(View.GONE);
                    }
                }
            };
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume() called");
        // Later resumes, for example after returning from CommonSettingActivity, search again so a
        // changed setting or permission takes effect.
        if (mIsNeedRefreshNearbyDevice) {
            // onResume再一次刷新附近的设备
            searchNearbyDevice();
        } else {
            mIsNeedRefreshNearbyDevice = true;
        }
        if (mIsNeedShowNearbyDevice) {
            // 处理搜索到设备的动画显示
            updateUIWithSearchResult();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop() called");
        // Stops both the BLE search and the LAN search thread when the page is hidden.
        mActivity.stopBLEDeviceSearch();
        mActivity.stopDeviceSearchThread();
        // A search cut off here cannot finish, so it is recorded as failed;
        // updateUIWithSearchResult then keeps that failure unless devices are already in the
        // lists.
        if (mSearchStatus == SEARCH_STATUS_SEARCHING) {
            mSearchStatus = SEARCH_STATUS_SEARCH_FAIL;
        }
    }

    /**
     * 改变搜索与捜索到以后的展示
     *
     * @param searchStatus 搜索与搜索界面状态
     * @param deviceSize   搜索到设备的数量
     * @param deviceID     只有一个设备才有
     */
    private void changeSearchView(int searchStatus, int deviceSize, String deviceID) {
        // Only a resumed fragment is redrawn. Calls from onCreate, onCreateView or a background
        // callback are dropped, and the state is redrawn on the next onResume from mSearchStatus.
        if(!isResumed()){
            return;
        }
        LogUtil.d(TAG, "changeSearchView() called with: searchStatus = [" + searchStatus + "], deviceSize = [" + deviceSize + "], deviceID = [" + deviceID + "]");
        // Cancels a pending hide so the state drawn below is not hidden straight after being
        // shown.
        if (mRunnableHintSearch != null) {
            mBaseFragmentHandler.removeCallbacks(mRunnableHintSearch);
        }
        switch (searchStatus) {
            case SEARCH_STATUS_NOT_OPEN_AUTO_SEARCH:
            case SEARCH_STATUS_NOT_OPEN_WIFI:
            case SEARCH_STATUS_NOT_OPEN_GPS:
            case SEARCH_STATUS_NOT_HAS_PERMISSION:
                binding.lavSearching.setVisibility(View.GONE);
                binding.ivTitle.setImageResource(R.drawable.adddevice_icon_tips);
                binding.ivTitle.setVisibility(View.VISIBLE);
                binding.tvTitle.setText(R.string.device_search_not_open_find_function);
                binding.tvTitle.setVisibility(View.VISIBLE);
                binding.ivAdd.setVisibility(View.GONE);
                binding.tvGo.setText(R.string.device_search_go_setting);
                binding.tvGo.setVisibility(View.VISIBLE);
                binding.llDeviceSearch.setVisibility(View.VISIBLE);
                break;
            case SEARCH_STATUS_SEARCHING:
                binding.lavSearching.setVisibility(View.VISIBLE);
                binding.ivTitle.setVisibility(View.GONE);
                binding.tvTitle.setText(R.string.device_search_auto_finding);
                binding.tvTitle.setVisibility(View.VISIBLE);
                binding.ivAdd.setVisibility(View.GONE);
                binding.tvGo.setVisibility(View.GONE);
                binding.llDeviceSearch.setVisibility(View.VISIBLE);
                break;
            case SEARCH_STATUS_SEARCH_FAIL:
                binding.lavSearching.setVisibility(View.GONE);
                binding.ivTitle.setImageResource(R.drawable.adddevice_icon_tips);
                binding.ivTitle.setVisibility(View.VISIBLE);
                binding.tvTitle.setText(R.string.device_search_not_found_device);
                binding.tvTitle.setVisibility(View.VISIBLE);
                binding.ivAdd.setVisibility(View.GONE);
                binding.tvGo.setText(R.string.device_search_see_help);
                binding.tvGo.setVisibility(View.VISIBLE);
                binding.llDeviceSearch.setVisibility(View.VISIBLE);
                break;
            case SEARCH_STATUS_SEARCH_SUCCESS:
                binding.lavSearching.setVisibility(View.GONE);
                binding.ivTitle.setImageResource(R.drawable.adddevice_icon_found);
                binding.ivTitle.setVisibility(View.VISIBLE);
                // One device shows its id after the fixed text. Any other count goes into the
                // format string, for example 3 devices gives the plural text with 3.
                if (deviceSize == 1) {
                    binding.tvTitle.setText(getString(R.string.device_search_found_one_device) + deviceID);
                } else {
                    binding.tvTitle.setText(getString(R.string.device_search_found_some_device, deviceSize));
                }
                binding.tvTitle.setVisibility(View.VISIBLE);
                binding.ivAdd.setVisibility(View.VISIBLE);
                binding.tvGo.setVisibility(View.GONE);
                binding.llDeviceSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 当 Tips 按钮被点击时调用
     *
     * @param searchStatus 当前的搜索状态
     */
    private void onClickGo(int searchStatus) {
        LogUtil.d(TAG, "onClickGo() called with: searchStatus = [" + searchStatus + "]");
        switch (searchStatus) {
            case SEARCH_STATUS_NOT_OPEN_AUTO_SEARCH:
                mIsNeedRefreshNearbyDevice = true;
                // The refresh flag set above makes onResume search again after the user returns
                // from the settings page.
                mActivity.startActivity(new Intent(mActivity, CommonSettingActivity.class)); // 跳转到通用设置页
                break;
            case SEARCH_STATUS_NOT_OPEN_WIFI:
                break;
            case SEARCH_STATUS_NOT_OPEN_GPS:
                break;
            case SEARCH_STATUS_NOT_HAS_PERMISSION:
                mActivity.checkPermissionSearchNearBy();
                break;
            case SEARCH_STATUS_SEARCHING:
                // 搜索中按钮无效
                break;
            case SEARCH_STATUS_SEARCH_FAIL:
                // 进入帮助页
                mActivity.addFragmentToBackStack(NearbyDeviceHelpFragment.newInstance());
                break;
            case SEARCH_STATUS_SEARCH_SUCCESS:
                // 搜索成功后这个按钮不可用
                break;
            default:
        }
    }

    /**
     * 当完成一次搜索的时候调用
     */
    public void onDeviceSearchFinish() {
        LogUtil.d(TAG, "onDeviceSearchFinish() called");
        // The status is first set to failure so that updateUIWithSearchResult moves it to success
        // only when the lists are not empty.
        mSearchStatus = SEARCH_STATUS_SEARCH_FAIL;
        updateUIWithSearchResult();
    }

    /**
     * 跟新UI并且展示搜索结果
     */
    private void updateUIWithSearchResult() {
        // Priority is: auto search turned off, then no location permission, then failure unless a
        // search is still running. Any
        // device found below overrides all three with success. Unlike searchNearbyDevice,
        // canSearchBleDevice is not checked here.
        if (mSharedPreferences != null && !mSharedPreferences.getBoolean("KEY_IS_SEARCH_NEARBY_DEVICE", true)) {
            mSearchStatus = SEARCH_STATUS_NOT_OPEN_AUTO_SEARCH;
        } else if (!mActivity.isHasPermissionLocation()) {
            mSearchStatus = SEARCH_STATUS_NOT_HAS_PERMISSION;
        } else if (mSearchStatus != SEARCH_STATUS_SEARCHING) {
            // A running search keeps its state here; any other earlier state becomes failure
            // unless devices were found.
            mSearchStatus = SEARCH_STATUS_SEARCH_FAIL;
        }
        // 过滤掉重复的设备，蓝牙设备和已搜索到的设备重合的设备
        for (int index = 0; index < mActivity.mSearchBleDeviceInfoList.size(); index++) {
            // 遍历蓝牙设备
            int deviceId = BluetoothUtils.getDeviceIdFromBleName(mActivity.mSearchBleDeviceInfoList.get(index).getBleDevice());
            for (int count = 0; count < mActivity.mSearchDeviceInfoList.size(); count++) {
                // 遍历那些已搜索到的设备
                if (mActivity.mSearchDeviceInfoList.get(count).getDeviceStrId().equals(String.valueOf(deviceId))) {
                    // 找到了重复的设备，删除已搜索到的设备信息
                    mActivity.mSearchDeviceInfoList.remove(count);
                    // Only the first match is removed; leaving at once also keeps the shifted
                    // indexes after remove from being walked further.
                    break;
                }
            }
        }
        int totalCount = mActivity.mSearchDeviceInfoList.size() + mActivity.mSearchBleDeviceInfoList.size();
        // 搜索到了设备
        String deviceID = "";
        // Any device in either list overrides the earlier states, including auto search off and no
        // permission.
        if (totalCount > 0) {
            mSearchStatus = SEARCH_STATUS_SEARCH_SUCCESS;
            if (totalCount == 1) {
                // 只有一个设备，获取这个设备的Id
                SearchDeviceInfo deviceInfo = null;
                if (mActivity.mSearchDeviceInfoList.size() == 1) {
                    deviceInfo = mActivity.mSearchDeviceInfoList.get(0);
                } else {
                    deviceInfo = mActivity.mSearchBleDeviceInfoList.get(0);
                }
                // The id is shown only for a single device; for more devices it stays empty and
                // changeSearchView shows the count instead.
                deviceID = deviceInfo.getDeviceStrId();
            }
        }
        changeSearchView(mSearchStatus, totalCount, deviceID);
    }

    /**
     * 附近设备搜索开始
     */
    public void onNearbyDeviceSearchStart() {
        LogUtil.d(TAG, "onNearbyDeviceSearchStart() called");
        // Does not replace a success already shown by an earlier result, and skips a redraw when
        // the searching state is already shown.
        if (mSearchStatus != SEARCH_STATUS_SEARCH_SUCCESS && mSearchStatus != SEARCH_STATUS_SEARCHING) {
            mSearchStatus = SEARCH_STATUS_SEARCHING;
            changeSearchView(SEARCH_STATUS_SEARCHING, 0, "");
        }
    }

    /**
     * 当搜索到一个蓝牙设备
     *
     * @param bleDeviceInfo 搜索到的蓝牙设备信息
     */
    public void onNearbyBleDeviceFound(SearchDeviceInfo bleDeviceInfo) {
        LogUtil.i(TAG, "onNearbyBleDeviceFound" + bleDeviceInfo);
        String currentWiFiName = mActivity.getCurrentWiFiName();
        LogUtil.d(TAG, "onNearbyBleDeviceFound: currentWiFiName=" + currentWiFiName);
        // The phone counts as joined to a device hotspot when the SSID starts with "MV" or the SDK
        // reports it as a new-platform device AP.
        boolean isDevice = currentWiFiName.startsWith("MV") || GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);

        // The BLE entry is kept and the UI refreshed when the phone is not on a device hotspot,
        // when the entry has no BLE device, or when the BLE id equals the id parsed from the
        // hotspot name. Otherwise the entry is dropped and the view is not redrawn.
        if (!isDevice || bleDeviceInfo == null || bleDeviceInfo.getBleDevice() == null || BluetoothUtils.getDeviceIdFromBleName(bleDeviceInfo.getBleDevice()) == GlobalDefines.parseDeviceIDFormAPName(currentWiFiName)) {
            updateUIWithSearchResult();
            return;
        }
        // 连上的是其他设备的ap热点,删除该蓝牙设备
        mActivity.mSearchBleDeviceInfoList.remove(bleDeviceInfo);
    }

    /**
     * 开始搜索
     */
    private void searchNearbyDevice() {
        // 获取配置文件
        mSharedPreferences = SPUtil.getAppSharePreferences(mActivity.getApplicationContext());
        if (mSharedPreferences != null && !mSharedPreferences.getBoolean("KEY_IS_SEARCH_NEARBY_DEVICE", true)) {
            mSearchStatus = SEARCH_STATUS_NOT_OPEN_AUTO_SEARCH;
        } else if (!mActivity.canSearchBleDevice() || !mActivity.isHasPermissionLocation()) {
            mSearchStatus = SEARCH_STATUS_NOT_HAS_PERMISSION;
        } else {
            mSearchStatus = SEARCH_STATUS_SEARCHING;
            mActivity.startSearchDevice();
        }
        // The device count is 0 because only the searching state and the two stop states can be
        // set here.
        changeSearchView(mSearchStatus, 0, "");
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only this message id is handled here. A missing bundle or device info, or any other
        // arg1/arg2 pair, falls through to the failure toast.
        if (msg.what == 10407) {
            Bundle acceptMsgBundle = msg.getData();
            if (acceptMsgBundle != null) {
                DeviceInfo deviceInfo = acceptMsgBundle.getParcelable("KEY_LOGIN_DEVICE_INFO");
                if (deviceInfo != null) {
                    // The arg1 check comes first, so a matching arg1 adds the device even when
                    // arg2 holds one of the values that open the authorize page.
                    if (msg.arg1 == 10000) {
                        // 直接添加设备
                        mActivity.addDeviceDirect(deviceInfo);
                        return;
                    } else if (msg.arg2 == -260
                            || msg.arg2 == -261) {
                        // 需要授权时跳转到授权页面
                        AuthorizeActivity.actionStartForResult(mActivity, 1, deviceInfo.getnDevID());
                        return;
                    }
                }
            }
            showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AuthorizeActivity.REQUEST_CODE_AUTHORIZE) {
            // 授权返回
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The device id falls back to 0 if the extra is missing. The user name and
                // password come from the authorize screen and are passed on to the new DeviceInfo.
                int deviceId = data.getIntExtra("KEY_DEVICE_ID", 0);
                String userName = data.getStringExtra("KEY_LOGIN_USERNAME");
                String password = data.getStringExtra("KEY_LOGIN_PASSWORD");
                // Builds the device entry from the returned id and credentials; the host name is
                // the id followed by ".nvdvr.net".
                DeviceInfo deviceInfo = new DeviceInfo(-1, deviceId, "", "192.168.1.1",
                        8800, userName, password, "", deviceId + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
                mActivity.addDeviceDirect(deviceInfo);
            }
        }
    }

}
