package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BatchDeleteDeviceActivity;
import com.ralnoto.bjjl.activities.DeviceListSearchActivity;
import com.ralnoto.bjjl.activities.GroupManagementActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.MessageCenterActivity;
import com.ralnoto.bjjl.activities.MyMessageActivity;
import com.ralnoto.bjjl.adapters.GroupListAdapter1;
import com.ralnoto.bjjl.databinding.FragmentDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonSelectDeviceDialog;
import com.ralnoto.bjjl.ui.ImageAdDialog;
import com.ralnoto.bjjl.ui.LanAddDeviceDialog;
import com.ralnoto.bjjl.ui.UnableToConnectLanDeviceDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding> {
    private static final String TAG = "DeviceListFragment";
    private static final String KEY_IP_UPDATE_LIST = "KEY_IP_UPDATE_LIST";
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 1;
    private static final int REQUEST_CODE_FOR_QRCODE = 2;
    /**
     * Volatile because the list reference is reassigned here and read by background work such as
     * the online-state check.
     */
    private volatile List<DeviceInfoWithAlarmMessage> mCurrentGroupDeviceListData = null;
    private List<DeviceGroupInfo> mDeviceGroupList = null;
    private HomePageActivity mHomePageActivity;

    private List<DeviceListItemFragment> mGroupItemFragmentList = null;
    private GroupViewPagerAdapter mGroupViewPagerAdapter = null;
    /**
     * Static, so the selected group is shared by every instance and outlives this fragment.
     */
    public static int mSelectedGroupID = DeviceGroupInfo.GROUP_ID_DEFAULT;
    private Timer mCheckGetUserDeviceListTimer;

    private IPUpdateThread mIPUpdateThread;
    public int mIpUpdateId;
    private int mLanSearchID;
    private LowPowerDeviceStateCheckHelper mLowPowerDeviceStateCheckHelper;
    public OnLineStateCheckHelper mOnLineStateCheckHelper;
    public int mOnlineStateCheckId;
    private CommonSelectDeviceDialog mSelectDeviceDialog;

    public boolean mIsLanSearching = false;

    private int mGetUserDeviceListThreadID = 0;

    private LanAddDeviceDialog lanAddDeviceDialog = null;
    private int mCurrentScrollState = 0;
    /**
     * Mirrors onHiddenChanged only; the isVisible() calls below are the Fragment method, not this
     * field.
     */
    private boolean isVisible = true;

    private SharedPreferences mSP = null;
    private SharedPreferences.Editor mEditor = null;
    private boolean mIsResetOnlineStateQueryPos = false;
    private int mOnlineStateQueryPos = 0;
    private boolean isClosePushTipClicked = false;
    private boolean mIsGetUserDeviceListShowLoading = false;
    private boolean needToReShowAfterAD = false;
    private UnableToConnectLanDeviceDialog mUnableToConnectLanDeviceDialog = null;
    private final List<DeviceInfoWithAlarmMessage> mSaveUpdateList = new ArrayList<>();
    private ImageAdDialog imageAdDialog = null;
    private int mBindDeviceListToServiceThreadID = 0;
    private int mUpdateDeviceThreadID = 0;

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be HomePageActivity; any other host throws ClassCastException here.
        mHomePageActivity = (HomePageActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set true on create and on show, and false when hidden.
        HomePageActivity.isShowFullScreenCall = true;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.cl_bottom_ucloud_ad, R.id.iv_right_more, R.id.iv_group_management, R.id.iv_search, R.id.iv_message, R.id.iv_close, R.id.iv_add_device, R.id.tv_fix_immediately, R.id.close_push_tips, R.id.cl_permission_tips, R.id.ll_group_manager, R.id.cl_group_menu_layout, R.id.tv_group_management};
    }

    @Override
    protected void onClicked(View v) {
        // Clicks within 800 ms of the last accepted one are dropped, which stops double taps from
        // opening screens twice.
        if (!CanClickUtil.isCanClick(800)) {
            LogUtil.e(TAG, "onClicked return");
            return;
        }
        int id = v.getId();
        if (id == R.id.cl_bottom_ucloud_ad) {
            // The entry value depends on the banner type: 3 when sBannerType is 1, otherwise 2.
            GlobalDefines.sFromEnter = GlobalDefines.sBannerType == 1 ? 3 : 2;
            LogUtil.i("CloudClicked", "点击云服务底部云服务广告 sFromEnter = " + GlobalDefines.sFromEnter);
            if (GlobalDefines.isSupportNewCloudStorage()) {
                mHomePageActivity.goToNewCloudStoragePurchasePage(mHomePageActivity, 0);
            } else {
                // Without the new cloud storage, the fallback is to select bottom tab 1.
                mHomePageActivity.getBottomTabBar().getTabAt(1).select();
            }
        } else if (id == R.id.iv_close) {
            showBottonUclocdAd(false, 0);
        } else if (id == R.id.iv_right_more || id == R.id.iv_add_device) {
            checkAccountLoginStatus();
        } else if (id == R.id.iv_group_management) {
            GroupManagementActivity.actionStart(mHomePageActivity, false);
        } else if (id == R.id.iv_message) {
            GlobalDefines.setIgnoreShareTips(true);
            MessageCenterActivity.actionStart(mHomePageActivity);
        } else if (id == R.id.iv_search) {
            DeviceListSearchActivity.actionStart(mHomePageActivity);
        } else if (id == R.id.ll_group_manager) {
            if (binding.clGroupMenuLayout.getVisibility() == View.VISIBLE) {
                hideGroupMenu();
            } else {
                showGroupMenu();
            }
        } else if (id == R.id.cl_group_menu_layout) {
            hideGroupMenu();
        } else if (id == R.id.tv_group_management) {
            hideGroupMenu();
            GroupManagementActivity.actionStart(mHomePageActivity, false);
        } else if (id == R.id.cl_permission_tips) {
            mHomePageActivity.checkPermissionsDiscoverNearbyDevices();
        } else if (id == R.id.tv_fix_immediately) {
            startActivity(new Intent(mHomePageActivity, MyMessageActivity.class));
            mHomePageActivity.mNeedToUpdatePushTipUI = true;
        } else if (id == R.id.close_push_tips) {
            binding.clPushTips.setVisibility(View.GONE);
            isClosePushTipClicked = true;
        }
    }

    @Override
    public void initViews(View rootView) {
        // Pads the top bar by the status bar height so it sits below the status bar.
        binding.llTopBar.setPadding(0,mHomePageActivity.getStatusBarHeight(),0,0);
        mHomePageActivity.isSystemSwitch = false;
        LogUtil.d("AD_TEST", "initViews GlobalConfiguration.sIsOversea = " + GlobalConfiguration.sIsOversea + "\nGlobalDefines.sThirdBannerAD = " + GlobalDefines.sThirdBannerAD);
        initSP();
        initRefreshLayout();
        setRightTopRedDot();
        // Loading runs off the main thread. IP update, online check and low-power sync start only
        // when there are devices to work on.
        BJJLApplication.singleThreadExecutor.execute(() -> {
            loadListData();
            if (GlobalDefines.sAPPMode == 1 && !GlobalDefines.sIsSynchronizeDeviceFormLocalData) {
                SynchronizeDeviceFormLocalData();
            }
            if (!DeviceManager.getInstance().isDeviceListEmpty()) {
                startIpUpdate();
                startOnlineStateCheck();
                checkLowPowerDeviceEqTable();
                syncLowPowerDeviceEqBySP();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.i(TAG, "onHiddenChanged hidden = " + hidden);
        isVisible = !hidden;
        // While hidden, all background querying stops; on show it restarts only if the device list
        // is non-empty.
        if (hidden) {
            stopLanSearch();
            stopIpUpdate();
            stopOnlineStateCheck();
            showBottonUclocdAd(false, 0);
            HomePageActivity.isShowFullScreenCall = false;
        } else {
            if (!DeviceManager.getInstance().isDeviceListEmpty()) {
                startIpUpdate();
                startOnlineStateCheck();
            } else {
                LogUtil.e(TAG, "onHiddenChanged 设备列表没设备");
            }
            // The flag is cleared before refreshing so a deletion triggers one refresh only. App
            // mode 0 rebuilds from local data; any other mode refreshes the list as a whole.
            if (BatchDeleteDeviceActivity.isHaveDeleteDevice) {
                BatchDeleteDeviceActivity.isHaveDeleteDevice = false;
                if (GlobalDefines.sAPPMode == 0) {
                    updateListDataAndUI(false);
                } else {
                    startRefreshDeviceListData(false);
                }
            }
            // Only the first set flag in this chain is cleared and acted on; any other set flag
            // stays true and is handled on a later show.
            if (GlobalDefines.sIsDealWithShareDeviceFormMyMessage) {
                GlobalDefines.sIsDealWithShareDeviceFormMyMessage = false;
                startRefreshDeviceListData(isVisible());
            } else if (GlobalDefines.sIsChangeInternationalConnectFormMeSetting) {
                GlobalDefines.sIsChangeInternationalConnectFormMeSetting = false;
                startRefreshDeviceListData(isVisible());
            } else if (GlobalDefines.sIsNeedRefreshDeviceList) {
                GlobalDefines.sIsNeedRefreshDeviceList = false;
                startRefreshDeviceListData(isVisible());
            }
            HomePageActivity.isShowFullScreenCall = true;
            updateMqDeviceOnlineStatus(new ArrayList<>());
            updateMqDeviceAlarmStatus(null);
            updateMqPowerStatus(0, 0);
        }
        // With this ad type, only the first group page is told about the hidden change.
        if (GlobalDefines.sThirdAdType == 115) {
            if (mGroupItemFragmentList != null && !mGroupItemFragmentList.isEmpty()) {
                mGroupItemFragmentList.get(0).onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i(TAG, "onViewCreated");
    }

    /**
     * Creates the preferences and editor lazily; calling it again reuses both.
     */
    private void initSP() {
        if (mSP == null) {
            mSP = SPUtil.getAppSharePreferences(mHomePageActivity);
        }
        if (mEditor == null) {
            mEditor = mSP.edit();
        }
    }

    private void showGroupMenu() {
        initGroupMenuData();
        binding.clGroupMenuLayout.setVisibility(View.VISIBLE);
        binding.llGroupMenuListLayout.setAnimation(AnimationUtils.loadAnimation(mHomePageActivity, R.anim.menu_top_in));
        binding.llGroupMenuListLayout.setVisibility(View.VISIBLE);
        binding.ivGroupExpand.setImageResource(R.drawable.devicelist_group_btn_fold);
    }

    private void hideGroupMenu() {
        binding.llGroupMenuListLayout.setAnimation(AnimationUtils.loadAnimation(mHomePageActivity, R.anim.menu_top_out));
        binding.llGroupMenuListLayout.setVisibility(View.GONE);
        binding.clGroupMenuLayout.setAnimation(AnimationUtils.loadAnimation(mHomePageActivity, R.anim.menu_top_out));
        binding.clGroupMenuLayout.setVisibility(View.GONE);
        binding.ivGroupExpand.setImageResource(R.drawable.devicelist_group_btn_unfold);
    }

    /**
     * Back first closes an open group menu and only exits the app when the menu is already closed.
     */
    public void backMethod() {
        if (binding.clGroupMenuLayout.getVisibility() == View.VISIBLE) {
            hideGroupMenu();
        } else {
            mHomePageActivity.exitApp(true);
        }
    }


    private GroupListAdapter1 mDeviceGroupListAdapter = null;

    /**
     * mDeviceGroupList must be non-null here; the loop does not check. The adapter is built once
     * and later calls only notify it, so the menu shows whatever list it was created with.
     */
    private void initGroupMenuData() {

        for (DeviceGroupInfo deviceGroupInfo : mDeviceGroupList) {
            deviceGroupInfo.setSelect(deviceGroupInfo.getGroupId() == mSelectedGroupID);
        }
        if (mDeviceGroupListAdapter == null) {
            mDeviceGroupListAdapter = new GroupListAdapter1(mHomePageActivity, mDeviceGroupList, true, true, new GroupListAdapter1.OnClickItemListener() {

                @Override
                public void onClickModifyTheNickname(int pos) {

                }

                @Override
                public void onClickDelete(int pos) {

                }

                @Override
                public void onClickItem(int pos) {
                    // Out-of-range positions and a null list are ignored so a stale click cannot
                    // index past the end.
                    if (pos >= 0 && mDeviceGroupList != null && pos < mDeviceGroupList.size()) {
                        for (int i = 0; i < mDeviceGroupList.size(); i++) {
                            mDeviceGroupList.get(i).setSelect(i == pos);
                        }
                        mDeviceGroupListAdapter.notifyDataSetChanged();
                        hideGroupMenu();
                        // changeDeviceGroup moves the pager and label first; the list refresh runs
                        // after the selected ID is set so it loads the new group.
                        changeDeviceGroup(mDeviceGroupList.get(pos).getGroupId());
                        setmShowGroupType(mDeviceGroupList.get(pos).getGroupId());
                        refreshDeviceListData(false);
                        binding.tvCurrentGroupName.setText(mDeviceGroupList.get(pos).getGroupName());
                    }
                }
            });
            binding.rvGroupList.setLayoutManager(new LinearLayoutManager(mHomePageActivity, LinearLayoutManager.VERTICAL, false));
            binding.rvGroupList.setAdapter(mDeviceGroupListAdapter);
        } else {
            mDeviceGroupListAdapter.notifyDataSetChanged();
        }
    }

    public static void setmShowGroupType(int showType) {
        mSelectedGroupID = showType;
    }


    /**
     * Pager page i is assumed to match mDeviceGroupList index i. An ID not in the list changes
     * neither the selection nor the page.
     */
    public void changeDeviceGroup(int pDeviceGroupID) {
        for (int i = 0; i < mDeviceGroupList.size(); i++) {
            DeviceGroupInfo groupInfo = mDeviceGroupList.get(i);
            if (pDeviceGroupID == groupInfo.getGroupId()) {
                setSelectedGroupID(pDeviceGroupID);
                binding.tvCurrentGroupName.setText(groupInfo.getGroupName());
                LogUtil.i(TAG, "changeDeviceGroup --> vpDeviceList.setCurrentItem index=" + i + " mSelectedGroupID=" + mSelectedGroupID);
                binding.vpDeviceList.setCurrentItem(i, false);
                break;
            }
        }
    }


    /**
     * Devices are loaded from the database before their latest messages. The current group list
     * starts empty until it is refilled.
     */
    private void initDeviceData() {
        DeviceManager.getInstance().loadAllDevicesFromDB();
        loadLatestMessage();
        mCurrentGroupDeviceListData = new ArrayList<>();
    }


    public void initGroupList() {
        LogUtil.d(TAG, "initGroupList");
        // Selection always returns to the default group when the group list is rebuilt.
        mSelectedGroupID = DeviceGroupInfo.GROUP_ID_DEFAULT;
        mHomePageActivity.getGroupListFromDB();
        setListeners();
        // Without a handler none of the UI setup or the first list load in this block runs.
        if (mBaseFragmentHandler != null) {
            mBaseFragmentHandler.post(() -> {
                binding.tvCurrentGroupName.setText(mHomePageActivity.getResources().getString(R.string.all_device));
                initGroupData(HomePageActivity.getmDeviceGroupList());
                mGroupViewPagerAdapter = new GroupViewPagerAdapter(getChildFragmentManager(), mGroupItemFragmentList);
                binding.vpDeviceList.setAdapter(mGroupViewPagerAdapter);
                // A limit of 52 keeps up to 52 pages on each side alive, so group pages are not
                // torn down and rebuilt while switching.
                binding.vpDeviceList.setOffscreenPageLimit(52);
                // Swiping is disabled; pages change only through the tab bar or the group menu.
                binding.vpDeviceList.setCanSlide(false);
                LogUtil.i("LOADTEST", "run 00");
                refreshDeviceListData(false); // 获取一遍设备列表
                if (GlobalDefines.sAPPMode == 1) {
                    mHomePageActivity.getGroupListFromServer(); // 网络请求分组列表
                }
            });
        }
    }

    /**
     * Returns early when the view binding is gone, so no listeners are added then.
     */
    private void setListeners() {
        if (binding == null) return;
        // The base listener keeps the tab bar in step with the pager; the scroll state is also
        // recorded here.
        binding.vpDeviceList.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tlGroup) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                mCurrentScrollState = state;
                LogUtil.i(TAG, "onPageScrollStateChanged mCurrentScrollState = " + mCurrentScrollState);
            }
        });

        // The base listener moves the pager to the tapped tab before the group is switched below.
        binding.tlGroup.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.vpDeviceList) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                changeViewStyle(tab.getCustomView(), true);
                int tabSelectedPos = tab.getPosition();
                LogUtil.i(TAG, "onTabSelected position = " + tabSelectedPos);
                // Tabs past the end of the group list are ignored.
                if (mDeviceGroupList != null && tabSelectedPos < mDeviceGroupList.size()) {
                    setSelectedGroupID(mDeviceGroupList.get(tabSelectedPos).getGroupId());
                    if (mOnLineStateCheckHelper != null && mOnLineStateCheckHelper.isAlive()) {
                        // 关闭在线状态查询
                        stopOnlineStateCheck();
                        LogUtil.d(TAG, "查询在线状态线程运行时切换了分组，  在修改当前分组设备列表前关闭在线状态查询");
                        try {
                            // Blocks the calling thread for a fixed 100 ms so the online-state
                            // checker just stopped can wind down before the current group's list
                            // is replaced. It does not wait for the thread to end, so a checker
                            // still running after 100 ms can overlap the swap.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    binding.tvCurrentGroupName.setText(mDeviceGroupList.get(tabSelectedPos).getGroupName());
                    // Order matters: the list for the new tab is swapped in first and the check
                    // restarts after it, so the check never walks the previous group's devices.
                    notifyDeviceListData(1, tabSelectedPos, null);
                    startOnlineStateCheck();
                    // 恢复滚动列表后在线状态查询位置
                    int lastViewPosition = -1;
                    if (mGroupItemFragmentList != null) {
                        if (tabSelectedPos >= 0 && tabSelectedPos < mGroupItemFragmentList.size()) {
                            lastViewPosition = mGroupItemFragmentList.get(tabSelectedPos).getFirstVisibleItemPosition();
                        }
                        if (lastViewPosition >= 0 && mCurrentGroupDeviceListData != null && lastViewPosition < mCurrentGroupDeviceListData.size()) {
                            resetOnlineStateQueryPos(lastViewPosition);
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                changeViewStyle(tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });
    }
}
