package com.ralnoto.bjjl.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ScreenNicknameUtils;
import com.ralnoto.bjjl.widgets.RefreshLayout;
import com.ralnoto.sdk.tools.Functions;
import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding> {
    /**
     * Static, so the selection is shared by every instance and outlives the fragment.
     */
    public static int mSelectedGroupID = DeviceGroupInfo.GROUP_ID_DEFAULT;
    private HomePageActivity mHomePageActivity;
    private volatile List<DeviceInfoWithAlarmMessage> mCurrentGroupDeviceListData = null;
    private List<DeviceGroupInfo> mDeviceGroupList = null;
    private List<DeviceListItemFragment> mGroupItemFragmentList = null;
    private GroupViewPagerAdapter mGroupViewPagerAdapter = null;
    private boolean isVisible = true;

    public void refreshGroupList(List<DeviceGroupInfo> groupListData) {
        LogUtil.i("DeviceListFragment", "refreshGroupList");
        initGroupData(groupListData);
        if (null != mGroupViewPagerAdapter) {
            mGroupViewPagerAdapter.notifyDataSetChanged();
            if (HomePageActivity.isAddGroup) {
                int pos ;
                if (null == mDeviceGroupList) {
                    pos = 0;
                }else {
                    pos = mDeviceGroupList.size() - 1;
                }
                if (binding != null && binding.vpDeviceList != null)
                    binding.vpDeviceList.setCurrentItem(pos);
                HomePageActivity.isAddGroup = false;
            } else {
                if (binding != null && binding.vpDeviceList != null)
                    binding.vpDeviceList.setCurrentItem(0);
            }
        }
    }

    /**
     * Rebuilds the tab state from groupListData. Index i of mDeviceGroupList,
     * mGroupItemFragmentList and the tabs of tlGroup must always name the same group, so every
     * insert or remove below is applied to all three at the same index. Both lists empty means a
     * first build; otherwise existing groups are diffed by group ID.
     */
    private synchronized void initGroupData(List<DeviceGroupInfo> groupListData) {
        LogUtil.i("sortGroupTEST", "groupListData" + " size = " + groupListData.size());
        if (null == mDeviceGroupList) {
            mDeviceGroupList = new ArrayList<>();
        }
        if (null == mGroupItemFragmentList) {
            mGroupItemFragmentList = new ArrayList<>();
        }
        if (binding != null) {
            binding.vpDeviceList.setCanSlide(false);
        }
        int pos ;
        if (HomePageActivity.isAddGroup) {
            // When a group has just been added, the highlighted tab is the last entry of the
            // incoming list. For example, 4 groups give pos 3. pos is compared against indices in
            // groupListData, not in mDeviceGroupList.
            pos = groupListData.size() - 1;
        }else {
            pos = 0;
        }
        // The initial build needs both lists empty. If only one is empty, the diff path runs
        // instead.
        if ((mDeviceGroupList.size() == 0) && (mGroupItemFragmentList.size() == 0)) {
            LogUtil.e("sortGroupTEST", "没有任何分组碎片");
            binding.tlGroup.removeAllTabs();
            mDeviceGroupList.addAll(groupListData);
            for (int i = 0; i < mDeviceGroupList.size(); i++) {
                LogUtil.d("sortGroupTEST", "添加分组 groupName：" + mDeviceGroupList.get(i).getGroupName() + ", groupID = " + mDeviceGroupList.get(i).getGroupId());
                mGroupItemFragmentList.add(DeviceListItemFragment.newInstance(this, mDeviceGroupList.get(i).getGroupId()));
                binding.tlGroup.addTab(binding.tlGroup.newTab().setCustomView(getCustomizedView(mDeviceGroupList.get(i).getGroupName(), i == pos)));
            }
            return;
        } else {
            for (int j = 0; j < groupListData.size(); j++) {
                DeviceGroupInfo deviceGroupInfo = groupListData.get(j);
                if (deviceGroupInfo == null) {
                    continue;
                }
                int addFlag = 1;
                int groupId = groupListData.get(j).getGroupId();
                String groupName = groupListData.get(j).getGroupName();
                LogUtil.i("sortGroupTEST", "(ADD)" + " groupID = " + groupId + ", groupName: " + groupName);

                for (int i = 0; i < mGroupItemFragmentList.size(); i++) {
                    LogUtil.i("sortGroupTEST", "(ADD)" + " fragmentGroupID = " + mGroupItemFragmentList.get(i).getFragmentGroupID() + ", " + "groupID = " + groupId);
                    int mGroupItemFragmentID = mGroupItemFragmentList.get(i).getFragmentGroupID();
                    if (groupId == mGroupItemFragmentID) {
                        addFlag = 0;
                        LogUtil.i("sortGroupTEST", "(ADD)" + " 已存在分组" + " groupID = " + groupId + ", groupName = " + groupName);
                        // A changed group replaces its entry and tab in place at index i, so it
                        // keeps its position. The modify flag is cleared on the caller's object,
                        // so the same change is not applied twice.
                        if (groupListData.get(j).isModify()) {//分组成员发生了变化
                            groupListData.get(j).setModify(false);
                            //刷新界面
                            mDeviceGroupList.remove(i);
                            mDeviceGroupList.add(i, groupListData.get(j));
                            binding.tlGroup.removeTabAt(i);
                            binding.tlGroup.addTab(binding.tlGroup.newTab().setCustomView(getCustomizedView(groupName, j == pos)), i);
                        }
                        break;
                    } else {
                        addFlag = 1;
                    }
                }
                if (addFlag == 1) {
                    //当前分组不存在，需添加
                    if (HomePageActivity.isAddGroup) {
                        mSelectedGroupID = groupId;
                    }
                    LogUtil.e("sortGroupTEST", "(ADD)" + " 不存在，需添加" + " groupID = " + groupId + ", groupName: " + groupName);
                    // The repeater station group is always placed at index 2 rather than appended.
                    // This requires at least two groups to be present already. The break ends the
                    // add pass for the remaining incoming groups.
                    if (groupListData.get(j).getGroupId() == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                        mGroupItemFragmentList.add(2, DeviceListItemFragment.newInstance(this, groupId));
                        mDeviceGroupList.add(2, groupListData.get(j));
                        binding.tlGroup.addTab(binding.tlGroup.newTab().setCustomView(getCustomizedView(groupName, j == pos)), 2);
                        break;
                    } else {
                        mGroupItemFragmentList.add(DeviceListItemFragment.newInstance(this, groupId));
                        mDeviceGroupList.add(groupListData.get(j));
                        binding.tlGroup.addTab(binding.tlGroup.newTab().setCustomView(getCustomizedView(groupName, j == pos)));
                    }
                }
            }

            // Walks backwards so removing index i does not shift the entries still to be visited.
            // A fragment whose group ID no longer appears in groupListData is dropped from all
            // three parallel structures.
            for (int i = mGroupItemFragmentList.size() - 1; i >= 0; i--) {//遍历已存在的分组，处理删除的情况
                int fragmentGroupId = mGroupItemFragmentList.get(i).getFragmentGroupID();
                LogUtil.i("sortGroupTEST", "(DEL)" + " fragmentGroupID = " + fragmentGroupId);
                int delFlag = 1;
                for (int j = 0; j < groupListData.size(); j++) {
                    int groupId = groupListData.get(j).getGroupId();
                    LogUtil.i("sortGroupTEST", "(DEL)" + " groupID = " + groupId + ", groupName: " + groupListData.get(j).getGroupName());
                    if (groupId == fragmentGroupId) {
                        LogUtil.i("sortGroupTEST", "(DEL)" + " 已存在分组" + " groupID = " + groupId);
                        delFlag = 0;
                        break;
                    } else {
                        delFlag = 1;
                    }
                }
                if (delFlag == 1) {
                    LogUtil.e("sortGroupTEST", "(DEL)" + " 不存在，需删除的分组" + " groupID = " + fragmentGroupId);
                    if (mGroupViewPagerAdapter != null) {
                        mGroupViewPagerAdapter.notifyDataSetChanged();
                    }
                    // The delete flag is consumed here and reset, so only the first removed group
                    // moves the pager back to page 0.
                    if (HomePageActivity.isDeleteGroup) {
                        binding.vpDeviceList.setCurrentItem(0);
                        HomePageActivity.isDeleteGroup = false;
                    }

                    mGroupItemFragmentList.remove(i);
                    if (mGroupViewPagerAdapter != null) {
                        mGroupViewPagerAdapter.notifyDataSetChanged();
                    }
                    mDeviceGroupList.remove(i);
                    binding.tlGroup.removeTabAt(i);
                }

            }
            return;
        }
    }

    private View getCustomizedView(String text, boolean isSelect) {
        View view = LayoutInflater.from(mHomePageActivity).inflate(R.layout.item_tablayout_view, null);
        TextView viewById = (TextView) view.findViewById(R.id.tv_tab_text);
        viewById.setText(text);
        if (isSelect) {
            viewById.setTextColor(mHomePageActivity.getResources().getColor(R.color.ColorGrayHeavier));
            viewById.getPaint().setFakeBoldText(true);//加粗
        } else {
            viewById.setTextColor(mHomePageActivity.getResources().getColor(R.color.ColorGrayHeavy));
            viewById.getPaint().setFakeBoldText(false);//不加粗
        }
        return view;
    }

    /**
     * Must stay in step with the styling in getCustomizedView, so selected and unselected tabs
     * look the same however they were created.
     */
    private void changeViewStyle(View view, boolean isSelect) {
        if (view != null) {
            TextView viewById = (TextView) view.findViewById(R.id.tv_tab_text);
            if (isSelect) {
                viewById.setTextColor(mHomePageActivity.getResources().getColor(R.color.ColorGrayHeavier));
                viewById.getPaint().setFakeBoldText(true);//加粗
            } else {
                viewById.setTextColor(mHomePageActivity.getResources().getColor(R.color.ColorGrayHeavy));
                viewById.getPaint().setFakeBoldText(false);//不加粗
            }
        }
    }

    private void initRefreshLayout() {
        binding.refreshLayout.setMoveDownOffset(25);
        binding.refreshLayout.setRefreshHeader(LayoutInflater.from(mHomePageActivity).inflate(R.layout.headerview, null));
        if (binding.refreshLayout != null) {
            binding.refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(View header) {
                    // LAN search runs only on Wi-Fi. Without Wi-Fi the refresh is finished at
                    // once, so the header does not stay open. In app mode 1 the server list is
                    // fetched either way.
                    boolean isWifiConnected = Functions.isWifiConnected(mHomePageActivity);
                    LogUtil.i("DeviceListFragment", "onRefresh isWifiConnected " + isWifiConnected);
                    if (isWifiConnected) {
                        ((TextView) header.findViewById(R.id.tv_state)).setText(R.string.str_list_loadmoring_2);
                        (header.findViewById(R.id.iv_top)).setVisibility(View.GONE);
                        (header.findViewById(R.id.lv_top)).setVisibility(View.GONE);
                        startLanSearch();
                    } else {
                        binding.refreshLayout.refreshComplete();
                    }
                    if(GlobalDefines.sAPPMode == 1)
                        startGetUserDeviceListThread(false);
                }

                @Override
                public void onPull(View header) {
                    LogUtil.i("DeviceListFragment", "onPull");
                    ((TextView) header.findViewById(R.id.tv_state)).setText(R.string.str_list_refresh_release_2);
                    (header.findViewById(R.id.iv_top)).setVisibility(View.GONE);
                    (header.findViewById(R.id.lv_top)).setVisibility(View.GONE);
                }

                @Override
                public void onComplete(View header) {
                    LogUtil.i("DeviceListFragment", "onComplete");
                    mHomePageActivity.dismissLoadingDialog();
                }
            });
        }
    }

    private void loadListData() {
        initDeviceData();
        initGroupList();
        // Nicknames are read from a copy of the device list, not from DeviceManager's own list.
        ArrayList<DeviceInfoWithAlarmMessage> deviceList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
        if(GlobalDefines.sAPPMode ==1)
            ScreenNicknameUtils.getAllDeviceScreenNickname(mAttachActivity,deviceList);
    }

    public void refreshDeviceListData(boolean isReset) {
        LogUtil.d("DeviceListFragment", "refreshDeviceListData" + " isReset = " + isReset  + ", mSelectedGroupID = " + mSelectedGroupID);
        if (isReset) {
            setSelectedGroupID(DeviceGroupInfo.GROUP_ID_DEFAULT);
            // When isReset is set, setSelectedGroupID has just run, and the tab at index
            // mSelectedGroupID is selected.
            binding.tlGroup.getTabAt(mSelectedGroupID).select();
        }
        // The default group needs no check. Any other selected group must still be in the
        // activity's group list, or the selection falls back to the default.
        if (mSelectedGroupID != DeviceGroupInfo.GROUP_ID_DEFAULT) {
            // 请求设备分组列表时判断当前选中分组是否存在，不存在时改为默认分组
            boolean isHaveThisGroup = false;
            // Works on a copy, so the activity's list is only read here.
            ArrayList<DeviceGroupInfo> deviceGroupList = new ArrayList<>();
            deviceGroupList.addAll(HomePageActivity.getmDeviceGroupList());
            for (int i = 0; i < deviceGroupList.size(); i++) {
                if (mSelectedGroupID == deviceGroupList.get(i).getGroupId()) {
                    isHaveThisGroup = true;
                    break;
                }
            }
            LogUtil.i("DeviceListFragment", "refreshDeviceListData" + " isHaveThisGroup = " + isHaveThisGroup);
            if (!isHaveThisGroup) {
                setSelectedGroupID(DeviceGroupInfo.GROUP_ID_DEFAULT);
            }
        }
        refreshCurrentGroupData();
        showAppropriateView();
    }

    /**
     * If the field holds a list handed in through setCurrentGroupDeviceListData, clear() empties
     * that caller's list as well.
     */
    private void refreshCurrentGroupData() {
        if (mCurrentGroupDeviceListData == null) {
            mCurrentGroupDeviceListData = new ArrayList<>();
        } else {
            mCurrentGroupDeviceListData.clear();
        }

        if (!DeviceManager.getInstance().isDeviceListEmpty()) {
            List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
            if (null == deviceList) {
                return;
            }
            for (int i = 0; i < deviceList.size(); i++) {
                String factoryId = deviceList.get(i).getFactoryId();
                LogUtil.i("DeviceListFragment", "refreshDeviceListData"
                        + " deviceId = " + deviceList.get(i).getnDevID()
                        + ", groupId = " + deviceList.get(i).getnGroupId()
                        + ", deviceModel = " + deviceList.get(i).getDeviceModel() + ", " + deviceList.get(i).getListLowPowerDeviceState()
                        + "\nfactoryId = " + factoryId);
                if (!TextUtils.isEmpty(factoryId) && null != mHomePageActivity) {
                    SPUtil.setFactoryId(mHomePageActivity, factoryId);
                }

                // Repeater station devices are listed only while the repeater station group is
                // selected. They are hidden from every other group, including the all-devices
                // views.
                if (GlobalDefines.isRepeaterStationDevice(deviceList.get(i).getModel())) {
                    if (mSelectedGroupID != DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                        continue;
                    }
                }
                // Overlays the low-power state from mMqLowPowerStateMap onto the device before it
                // is listed. Devices without an entry keep their current state.
                if(null != BaseActivity.mMqLowPowerStateMap.get(deviceList.get(i).getnDevID())) {
                    deviceList.get(i).setListLowPowerDeviceState(BaseActivity.mMqLowPowerStateMap.get(deviceList.get(i).getnDevID()).getState());

                }
                // Group IDs -1 and 0 both show every remaining device. Any other ID shows only
                // devices whose group ID matches.
                if ((mSelectedGroupID == -1) || (mSelectedGroupID == 0) || (deviceList.get(i).getnGroupId() == mSelectedGroupID)) {
                    mCurrentGroupDeviceListData.add(deviceList.get(i));
                }
            }
        }
        // The filtered list is also published to DeviceManager, even when it is empty.
        DeviceManager.getInstance().setGroupDeviceInfo(mCurrentGroupDeviceListData);
    }

    public List<DeviceInfoWithAlarmMessage> getCurrentGroupDeviceListData() {
        return mCurrentGroupDeviceListData;
    }

    public void setCurrentGroupDeviceListData(List<DeviceInfoWithAlarmMessage> listData, int groupId) {
        LogUtil.d("DeviceListFragment", "setCurrentGroupDeviceListData size: " + listData.size());
        // Data for a group that is not selected is ignored. The stored list is the caller's
        // instance, not a copy.
        if (mSelectedGroupID == groupId) {
            mCurrentGroupDeviceListData = listData;
            DeviceManager.getInstance().setGroupDeviceInfo(mCurrentGroupDeviceListData);

        }
    }

    public List<DeviceListItemFragment> getGroupItemFragmentList() {
        return mGroupItemFragmentList;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i("DeviceListFragment", "deviceListFragment onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("DeviceListFragment", "deviceListFragment onResume isVisible = " + isVisible);
        if (isVisible){
            HomePageActivity.isShowFullScreenCall = true;
            doInOnResume();
        }
    }

    private void doInOnResume() {
        LogUtil.i("SytemSwitchTest", "deviceListFragment doInOnResume" + " isXiaoMi = " + mHomePageActivity.isXiaoMi + "\nisSystemSwitch = " + mHomePageActivity.isSystemSwitch);
        // When both activity flags are set, the whole resume refresh is skipped, including the ad.
        if (mHomePageActivity.isXiaoMi && mHomePageActivity.isSystemSwitch) {
            LogUtil.i("SytemSwitchTest", "deviceListFragment 忽略处理");
        }else {
            LogUtil.d("SytemSwitchTest", "deviceListFragment onResume 正常执行");
            LogUtil.i("DeviceListFragment","GlobalDefines.sIsFirstLoadUserDeviceList = " + GlobalDefines.sIsFirstLoadUserDeviceList + "\n GlobalDefines.sAPPMode = " + GlobalDefines.sAPPMode + "\nGlobalDefines.sIsGetDeviceListFromService = " + GlobalDefines.sIsGetDeviceListFromService  + "\nGlobalDefines.sIsDealWithShareDeviceFormMyMessage = " + GlobalDefines.sIsDealWithShareDeviceFormMyMessage + "\nGlobalDefines.sIsDeleteRepeaterDeviceList = " + GlobalDefines.sIsDeleteRepeaterDeviceList);
            // Each GlobalDefines flag below is reset when handled, so its refresh runs once per
            // raised flag.
            if (GlobalDefines.sIsDeleteRepeaterDeviceList) {
                GlobalDefines.sIsDeleteRepeaterDeviceList = false;
                if (GlobalDefines.sAPPMode == 0) {
                    updateListDataAndUI(false);
                } else {
                    startRefreshDeviceListData(isVisible());
                }
            }
            // In app mode 1 or higher, the first load of the user device list skips the local
            // database load.
            if(GlobalDefines.sIsFirstLoadUserDeviceList && GlobalDefines.sAPPMode != 0) {
                LogUtil.e("DeviceListFragment", "onResume " + "sIsFirstLoadUserDeviceList = " + GlobalDefines.sIsFirstLoadUserDeviceList + ", GlobalDefines.sAPPMode = " + GlobalDefines.sAPPMode);
            }else {
                DeviceManager.getInstance().loadAllDevicesFromDB();
                if (!DeviceManager.getInstance().isDeviceListEmpty()) {
                    startIpUpdate();
                    startOnlineStateCheck();
                    refreshCurrentGroupData();
                    if (binding != null) {
                        int pos = binding.tlGroup.getSelectedTabPosition();
                        LogUtil.i("DeviceListFragment", "onResume" + " pos = " + pos);
                        // When binding exists, the currently selected tab position is passed along
                        // with the refreshed data.
                        notifyDeviceListData(1, pos, null);
                    } else {
                        notifyDeviceListData(0, 0, null);
                    }
                } else {
                    LogUtil.e("DeviceListFragment", "onResume 设备列表没设备 ");
                }
            }
            // Only one branch of this chain runs per resume. The server fetch takes priority, and
            // any flags it skips stay set for a later resume.
            if(GlobalDefines.sAPPMode ==1 && GlobalDefines.sIsGetDeviceListFromService){
                LogUtil.e("DeviceListFragment", "onResume startGetUserDeviceListThread 00");
                startGetUserDeviceListThread(!mHomePageActivity.isShowUserPositionDialog);

            } else if(GlobalDefines.sIsDealWithShareDeviceFormMyMessage) {
                GlobalDefines.sIsDealWithShareDeviceFormMyMessage = false;
                startRefreshDeviceListData(isVisible());
            } else if(GlobalDefines.sIsChangeInternationalConnectFormMeSetting){
                GlobalDefines.sIsChangeInternationalConnectFormMeSetting = false;
                startRefreshDeviceListData(isVisible());
            } else if(GlobalDefines.sIsNeedRefreshDeviceList){
                GlobalDefines.sIsNeedRefreshDeviceList = false;
                startRefreshDeviceListData(isVisible());
            }
            showMessageAd();
        }
    }

}
