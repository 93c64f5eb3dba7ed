/*
 * Keeps the home screen's device list: one tab and one DeviceListItemFragment page per device
 * group, plus mCurrentGroupDeviceListData, which holds the selected group's devices filtered from
 * DeviceManager. Loads from the database or from the server list request end in
 * refreshDeviceListData and showAppropriateView, which push changes to the pages through
 * notifyDeviceListData. Worker threads, OkHttp callbacks and a low-power Timer return most results
 * as numbered messages to handleMessage or as posts to mBaseFragmentHandler. Each worker kind has
 * a generation counter, and bumping it makes older workers stop or drop their results. Static
 * flags in GlobalDefines and HomePageActivity are consumed on resume or when the fragment is shown
 * again.
 */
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.utils.ScreenNicknameUtils;
import com.ralnoto.bjjl.widgets.RefreshLayout;
import com.ralnoto.sdk.tools.Functions;
import androidx.fragment.app.FragmentManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Message;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.tools.DeviceScanner;
import java.util.Date;
import android.net.Uri;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttDeviceStatus;
import java.util.Map;
import android.util.Base64;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralnoto.bjjl.activities.UserAccountSettingActivity;
import com.ralnoto.bjjl.entities.ServiceDeviceInfo;
import com.ralnoto.bjjl.entities.network.ShareNewsResponse;
import com.ralnoto.bjjl.json.UserDeivceListJsonParse;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.utils.Aes;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttUrlInfo;
import okhttp3.Callback;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.CaptureActivity;
import com.ralnoto.bjjl.activities.LoginActivity;
import com.ralnoto.bjjl.activities.UCloudExchangeActivity2;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.PCLoginQRCodeDialog;
import com.ralnoto.sdk.objects.DeviceQR;
import pub.devrel.easypermissions.AfterPermissionGranted;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.ralnoto.sdk.objects.AlarmMsgLatestRequest;
import com.ralnoto.sdk.objects.AlarmMsgRequestParamV2;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.push.IAlarmMessageCallback;
import com.ralnoto.sdk.push.PushMessageUtils;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Set;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.tools.PingNetworkAvailable;
import java.util.TimerTask;
import org.json.JSONException;

/**
 * Inherits binding, mBaseFragmentHandler, mAttachActivity, sendMsg and sendMsgWithBundle from
 * BaseFragment, and overrides its bindClickId, onClicked, initViews and handleMessage hooks.
 * Failure messages put a device ID in as the last sendMsg argument, and handleMessage reads it
 * back as msg.obj with an int cast, so both sides must keep using an Integer there.
 */
public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding> {
    private static final String TAG = "DeviceListFragment";
    /**
     * The IP update thread and the 10137 branch of handleMessage each write this bundle key as a
     * string literal rather than using the constant. Both literals must keep the same text, or the
     * scan list put in by the thread is never found by the handler.
     */
    private static final String KEY_IP_UPDATE_LIST = "KEY_IP_UPDATE_LIST";
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 1;
    /**
     * checkPermissionCamera launches the scanner with the literal request code 2, and
     * onActivityResult tests for the literal 2. That is the same value as this constant, so
     * changing one of them alone breaks the scan result path.
     */
    private static final int REQUEST_CODE_FOR_QRCODE = 2;
    /**
     * Devices of the selected group, in DeviceManager's order. refreshCurrentGroupData refills it
     * in place, setCurrentGroupDeviceListData swaps in another list, and the online-state thread,
     * the MQ update methods and the device lookups read it. The entries are the objects
     * DeviceManager's getDeviceList returned, so a status set on an entry here is seen through
     * either list. volatile makes a swapped reference visible to the background threads at once.
     */
    private volatile List<DeviceInfoWithAlarmMessage> mCurrentGroupDeviceListData = null;
    /**
     * Groups in tab order. initGroupData keeps index i of this list, of mGroupItemFragmentList and
     * of the tlGroup tabs describing the same group. Tab-position lookups all over the class
     * depend on that alignment, so any insert or removal must touch all three at the same index.
     */
    private List<DeviceGroupInfo> mDeviceGroupList = null;
    private HomePageActivity mHomePageActivity;

    /**
     * One page per group, each created with its group's ID. The pager adapter reads this list
     * directly rather than a copy. onDestroyView sets it to null, which is why the notify methods
     * test it before use.
     */
    private List<DeviceListItemFragment> mGroupItemFragmentList = null;
    private GroupViewPagerAdapter mGroupViewPagerAdapter = null;
    /**
     * Holds a group ID, not a tab position. It is static, so every instance and the static setters
     * share one value. refreshCurrentGroupData treats -1 and 0 as showing the devices of every
     * group.
     */
    public static int mSelectedGroupID = DeviceGroupInfo.GROUP_ID_DEFAULT;
    private Timer mCheckGetUserDeviceListTimer;

    private IPUpdateThread mIPUpdateThread;
    /**
     * Generation counter for IPUpdateThread. Every start and every stop increments it, and a
     * running thread keeps looping only while its own ID equals this value, so a stale thread ends
     * at its next check.
     */
    public int mIpUpdateId;
    /**
     * Generation counter for LanSearchThread and the loading-dialog cancel. A search thread posts
     * its result only if its ID still equals this value when the scan returns; cancelling or
     * stopping increments it.
     */
    private int mLanSearchID;
    /**
     * Created on first need and then kept. startTimer cancels any running schedule before starting
     * a new one, so repeated starts leave a single timer running.
     */
    private LowPowerDeviceStateCheckHelper mLowPowerDeviceStateCheckHelper;
    public OnLineStateCheckHelper mOnLineStateCheckHelper;
    /**
     * Generation counter for OnLineStateCheckHelper. Incrementing it is how a running checker is
     * told to stop; the checker compares it before each device and inside its reset-position loop.
     */
    public int mOnlineStateCheckId;
    private CommonSelectDeviceDialog mSelectDeviceDialog;

    /**
     * Set while a LAN search runs. IPUpdateThread sleeps in 2 s steps and OnLineStateCheckHelper
     * pauses or ends its pass while it is true, and results the checker gets during a search go to
     * mSaveUpdateList instead of to the UI.
     */
    public boolean mIsLanSearching = false;

    /**
     * Generation counter for GetUserDeviceListThread. A thread that starts running after this
     * value moved on sends no request at all.
     */
    private int mGetUserDeviceListThreadID = 0;

    private LanAddDeviceDialog lanAddDeviceDialog = null;
    /**
     * Last ViewPager scroll state from the page-change listener. notifyDeviceListData and
     * notifyAdapterImMsg drop updates while it is 1, the ViewPager dragging state, so no page is
     * notified during a drag.
     */
    private int mCurrentScrollState = 0;
    /**
     * Tracks onHiddenChanged only; onResume runs its refresh work only while it is true. The
     * isVisible() calls elsewhere in the class invoke Fragment's own method, not this field.
     */
    private boolean isVisible = true;

    private SharedPreferences mSP = null;
    private SharedPreferences.Editor mEditor = null;
    /**
     * Set together with mOnlineStateQueryPos by resetOnlineStateQueryPos. The online-state thread
     * clears it when it begins checking the current group from that position.
     */
    private boolean mIsResetOnlineStateQueryPos = false;
    private int mOnlineStateQueryPos = 0;
    /**
     * Once the push tip is closed it stays hidden for the life of this fragment instance, because
     * showAppropriateView tests this flag before making the tip visible.
     */
    private boolean isClosePushTipClicked = false;
    /**
     * True while a device-list request that opened a loading dialog is pending. The stop methods
     * use it to dismiss that dialog, and both response callbacks reset it.
     */
    private boolean mIsGetUserDeviceListShowLoading = false;
    /**
     * Set by hideUnableToConnectLanDeviceDialog when the caller wants the dialog back later.
     * tryToShowUnableToConnectLanDeviceDialog shows the dialog again once and clears the flag.
     */
    private boolean needToReShowAfterAD = false;
    private UnableToConnectLanDeviceDialog mUnableToConnectLanDeviceDialog = null;
    /**
     * Copies of status results the online-state check got after its generation ended or while a
     * LAN search ran. When the check next reaches a device with the same ID, it applies the copy,
     * removes it and sends it to the UI instead of querying that device again.
     */
    private final List<DeviceInfoWithAlarmMessage> mSaveUpdateList = new ArrayList<>();
    private ImageAdDialog imageAdDialog = null;
    /**
     * Generation counters for the bind and update threads. A thread and its callbacks send
     * messages only while their ID equals the current value, so bumping either counter silences
     * the older work.
     */
    private int mBindDeviceListToServiceThreadID = 0;
    private int mUpdateDeviceThreadID = 0;

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the fragment can only be attached to a HomePageActivity; any other host
        // throws ClassCastException here.
        mHomePageActivity = (HomePageActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raised here, in onResume and when shown, and cleared in onPause and when hidden, so the
        // static flag follows whether this list is on screen.
        HomePageActivity.isShowFullScreenCall = true;
    }

    @Override
    protected int[] bindClickId() {
        // Each ID here is wired to onClicked. An ID missing from this array gets no handling, even
        // where onClicked has a branch for it.
        return new int[]{R.id.cl_bottom_ucloud_ad, R.id.iv_right_more, R.id.iv_group_management, R.id.iv_search, R.id.iv_message, R.id.iv_close, R.id.iv_add_device, R.id.tv_fix_immediately, R.id.close_push_tips, R.id.cl_permission_tips, R.id.ll_group_manager, R.id.cl_group_menu_layout, R.id.tv_group_management};
    }

    @Override
    protected void onClicked(View v) {
        // Every handled click passes through this 800 ms gate first; a rejected click is logged
        // and ignored without reaching any branch.
        if (!CanClickUtil.isCanClick(800)) {
            LogUtil.e(TAG, "onClicked return");
            return;
        }
        int id = v.getId();
        if (id == R.id.cl_bottom_ucloud_ad) {
            // The entry value depends on the last banner shown: banner type 1 gives 3 and any
            // other type gives 2. Example: after showUcloudAd shows banner type 2, a tap records 2
            // before opening the purchase flow.
            GlobalDefines.sFromEnter = GlobalDefines.sBannerType == 1 ? 3 : 2;
            LogUtil.i("CloudClicked", "点击云服务底部云服务广告 sFromEnter = " + GlobalDefines.sFromEnter);
            if (GlobalDefines.isSupportNewCloudStorage()) {
                mHomePageActivity.goToNewCloudStoragePurchasePage(mHomePageActivity, 0);
            } else {
                // Without the new cloud storage purchase page, the tap switches the activity's
                // bottom bar to its tab at position 1.
                mHomePageActivity.getBottomTabBar().getTabAt(1).select();
            }
        } else if (id == R.id.iv_close) {
            showBottonUclocdAd(false, 0);
        } else if (id == R.id.iv_right_more || id == R.id.iv_add_device) {
            // Both buttons go through the login check, which either sends the user to login or
            // opens the QR scanner after the camera permission check.
            checkAccountLoginStatus();
        } else if (id == R.id.iv_group_management) {
            GroupManagementActivity.actionStart(mHomePageActivity, false);
        } else if (id == R.id.iv_message) {
            // Share tips are marked as ignored before the message center opens.
            GlobalDefines.setIgnoreShareTips(true);
            MessageCenterActivity.actionStart(mHomePageActivity);
        } else if (id == R.id.iv_search) {
            DeviceListSearchActivity.actionStart(mHomePageActivity);
        } else if (id == R.id.ll_group_manager) {
            if (binding.clGroupMenuLayout.getVisibility() == View.VISIBLE) {
                // The group header toggles the dropdown based on the dim layout's visibility;
                // tapping the dim layout itself or the management entry closes it.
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
            // Asks the activity to refresh its push tip UI later, after the message settings
            // screen returns.
            mHomePageActivity.mNeedToUpdatePushTipUI = true;
        } else if (id == R.id.close_push_tips) {
            binding.clPushTips.setVisibility(View.GONE);
            // The flag keeps showAppropriateView from making the tip visible again during this
            // instance.
            isClosePushTipClicked = true;
        }
    }

    @Override
    public void initViews(View rootView) {
        // Only view setup runs on the calling thread. Loading from the DB, group setup, the
        // optional sync and the first background checks run together as one runnable on
        // BJJLApplication's single-thread executor.
        binding.llTopBar.setPadding(0,mHomePageActivity.getStatusBarHeight(),0,0);
        mHomePageActivity.isSystemSwitch = false;
        LogUtil.d("AD_TEST", "initViews GlobalConfiguration.sIsOversea = " + GlobalConfiguration.sIsOversea + "\nGlobalDefines.sThirdBannerAD = " + GlobalDefines.sThirdBannerAD);
        initSP();
        initRefreshLayout();
        setRightTopRedDot();
        BJJLApplication.singleThreadExecutor.execute(() -> {
            // loadListData loads devices from the DB, requests the latest alarm messages and sets
            // up the groups; initGroupList posts its view work to the handler, so the tabs appear
            // after this runnable has moved on.
            loadListData();
            // In account mode, local devices still marked unsynchronised are pushed to the server,
            // unless a sync is already flagged as running.
            if (GlobalDefines.sAPPMode == 1 && !GlobalDefines.sIsSynchronizeDeviceFormLocalData) {
                SynchronizeDeviceFormLocalData();
            }
            // The IP update, online check and low-power battery reads start only when the list
            // loaded from the DB is not empty; showAppropriateView starts the first two later if
            // devices appear.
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
        // Hidden: LAN search, IP update and online check are ended by bumping their generation
        // counters, and the bottom banner is closed.
        if (hidden) {
            stopLanSearch();
            stopIpUpdate();
            stopOnlineStateCheck();
            showBottonUclocdAd(false, 0);
            HomePageActivity.isShowFullScreenCall = false;
        } else {
            // Shown again: the IP update and online check restart only when devices exist.
            if (!DeviceManager.getInstance().isDeviceListEmpty()) {
                startIpUpdate();
                startOnlineStateCheck();
            } else {
                LogUtil.e(TAG, "onHiddenChanged 设备列表没设备");
            }
            // Devices removed on the batch delete screen are reloaded from the DB in local mode,
            // or refetched from the server in account mode.
            if (BatchDeleteDeviceActivity.isHaveDeleteDevice) {
                BatchDeleteDeviceActivity.isHaveDeleteDevice = false;
                if (GlobalDefines.sAPPMode == 0) {
                    updateListDataAndUI(false);
                } else {
                    startRefreshDeviceListData(false);
                }
            }
            // Only the first set flag of this chain is consumed per call. Any other set flag stays
            // set until a later call or doInOnResume handles it.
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
            // Replays MQ state into the current group without new data: an empty list makes
            // updateMqDeviceOnlineStatus read online states from the database, null makes
            // updateMqDeviceAlarmStatus compare alarm states with the database, and id 0 makes
            // updateMqPowerStatus apply cached low-power states not yet marked as applied.
            updateMqDeviceOnlineStatus(new ArrayList<>());
            updateMqDeviceAlarmStatus(null);
            updateMqPowerStatus(0, 0);
        }
        // For third-party ad type 115 the first page also receives the hidden change; other pages
        // do not.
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

    private void initSP() {
        // Both members are created once and reused. handleGetDataSuccessful also creates the
        // editor on its own if this has not run yet.
        if (mSP == null) {
            mSP = SPUtil.getAppSharePreferences(mHomePageActivity);
        }
        if (mEditor == null) {
            mEditor = mSP.edit();
        }
    }

    private void showGroupMenu() {
        // Selection flags are recomputed from mSelectedGroupID before the menu opens, so the
        // dropdown marks the group shown in the pager.
        initGroupMenuData();
        binding.clGroupMenuLayout.setVisibility(View.VISIBLE);
        binding.llGroupMenuListLayout.setAnimation(AnimationUtils.loadAnimation(mHomePageActivity, R.anim.menu_top_in));
        binding.llGroupMenuListLayout.setVisibility(View.VISIBLE);
        binding.ivGroupExpand.setImageResource(R.drawable.devicelist_group_btn_fold);
    }

    private void hideGroupMenu() {
        // Both the list and its dim background animate out and become GONE. onClicked and
        // backMethod rely on clGroupMenuLayout's visibility to decide whether the menu is open.
        binding.llGroupMenuListLayout.setAnimation(AnimationUtils.loadAnimation(mHomePageActivity, R.anim.menu_top_out));
        binding.llGroupMenuListLayout.setVisibility(View.GONE);
        binding.clGroupMenuLayout.setAnimation(AnimationUtils.loadAnimation(mHomePageActivity, R.anim.menu_top_out));
        binding.clGroupMenuLayout.setVisibility(View.GONE);
        binding.ivGroupExpand.setImageResource(R.drawable.devicelist_group_btn_unfold);
    }

    public void backMethod() {
        // Back first closes an open group menu; only a back press with the menu closed asks the
        // activity to exit.
        if (binding.clGroupMenuLayout.getVisibility() == View.VISIBLE) {
            hideGroupMenu();
        } else {
            mHomePageActivity.exitApp(true);
        }
    }


    private GroupListAdapter1 mDeviceGroupListAdapter = null;

    /**
     * Expects mDeviceGroupList to have been filled by initGroupData; a null list throws in the
     * first loop. The adapter is built once on that same list object, so later calls only need
     * notifyDataSetChanged to show changes.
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
                    // Out-of-range positions are ignored. A valid pick updates the selection
                    // flags, closes the menu, moves the pager to the group's page, stores the
                    // group ID as the selection, rebuilds the current group's device list and
                    // shows the group name.
                    if (pos >= 0 && mDeviceGroupList != null && pos < mDeviceGroupList.size()) {
                        for (int i = 0; i < mDeviceGroupList.size(); i++) {
                            mDeviceGroupList.get(i).setSelect(i == pos);
                        }
                        mDeviceGroupListAdapter.notifyDataSetChanged();
                        hideGroupMenu();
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
        // Same effect as setSelectedGroupID, without the log line.
        mSelectedGroupID = showType;
    }


    /**
     * Looks the group up by ID to find its tab index. An ID not in mDeviceGroupList changes
     * nothing, neither the selection nor the title.
     */
    public void changeDeviceGroup(int pDeviceGroupID) {
        for (int i = 0; i < mDeviceGroupList.size(); i++) {
            DeviceGroupInfo groupInfo = mDeviceGroupList.get(i);
            if (pDeviceGroupID == groupInfo.getGroupId()) {
                setSelectedGroupID(pDeviceGroupID);
                binding.tvCurrentGroupName.setText(groupInfo.getGroupName());
                LogUtil.i(TAG, "changeDeviceGroup --> vpDeviceList.setCurrentItem index=" + i + " mSelectedGroupID=" + mSelectedGroupID);
                // false jumps straight to the page without the swipe animation.
                binding.vpDeviceList.setCurrentItem(i, false);
                break;
            }
        }
    }


    private void initDeviceData() {
        // The manager's list is loaded from the DB before loadLatestMessage copies it; the current
        // group list then starts empty until refreshDeviceListData fills it.
        DeviceManager.getInstance().loadAllDevicesFromDB();
        loadLatestMessage();
        mCurrentGroupDeviceListData = new ArrayList<>();
    }


    public void initGroupList() {
        LogUtil.d(TAG, "initGroupList");
        // The selection returns to the default group on every call, before the group list is read
        // from the DB.
        mSelectedGroupID = DeviceGroupInfo.GROUP_ID_DEFAULT;
        mHomePageActivity.getGroupListFromDB();
        setListeners();
        // All view work is posted to the handler. When the handler is null none of it runs,
        // including the first refreshDeviceListData and the server group request.
        if (mBaseFragmentHandler != null) {
            mBaseFragmentHandler.post(() -> {
                binding.tvCurrentGroupName.setText(mHomePageActivity.getResources().getString(R.string.all_device));
                initGroupData(HomePageActivity.getmDeviceGroupList());
                // The adapter is created over mGroupItemFragmentList after initGroupData has
                // filled it.
                mGroupViewPagerAdapter = new GroupViewPagerAdapter(getChildFragmentManager(), mGroupItemFragmentList);
                binding.vpDeviceList.setAdapter(mGroupViewPagerAdapter);
                // ViewPager keeps up to 52 pages on each side of the current one alive, so group
                // pages are kept rather than recreated while switching tabs.
                binding.vpDeviceList.setOffscreenPageLimit(52);
                binding.vpDeviceList.setCanSlide(false);
                LogUtil.i("LOADTEST", "run 00");
                refreshDeviceListData(false); // 获取一遍设备列表
                if (GlobalDefines.sAPPMode == 1) {
                    mHomePageActivity.getGroupListFromServer(); // 网络请求分组列表
                }
            });
        }
    }

    private void setListeners() {
        // Needs binding; without it no tab or page listeners are attached.
        if (binding == null) return;
        // The TabLayout page-change listener keeps the selected tab in step with the pager; the
        // override also records the scroll state that notifyDeviceListData checks.
        binding.vpDeviceList.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tlGroup) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                mCurrentScrollState = state;
                LogUtil.i(TAG, "onPageScrollStateChanged mCurrentScrollState = " + mCurrentScrollState);
            }
        });

        // The tab listener moves the pager on selection and restyles the tab views; selecting a
        // tab is also what switches mSelectedGroupID.
        binding.tlGroup.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.vpDeviceList) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                changeViewStyle(tab.getCustomView(), true);
                int tabSelectedPos = tab.getPosition();
                LogUtil.i(TAG, "onTabSelected position = " + tabSelectedPos);
                // Tab positions past the end of mDeviceGroupList are ignored entirely.
                if (mDeviceGroupList != null && tabSelectedPos < mDeviceGroupList.size()) {
                    setSelectedGroupID(mDeviceGroupList.get(tabSelectedPos).getGroupId());
                    // A running checker reads mCurrentGroupDeviceListData, so its generation is
                    // ended before the group changes, and the thread delivering the tab event then
                    // sleeps 100 ms.
                    if (mOnLineStateCheckHelper != null && mOnLineStateCheckHelper.isAlive()) {
                        // 关闭在线状态查询
                        stopOnlineStateCheck();
                        LogUtil.d(TAG, "查询在线状态线程运行时切换了分组，  在修改当前分组设备列表前关闭在线状态查询");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    binding.tvCurrentGroupName.setText(mDeviceGroupList.get(tabSelectedPos).getGroupName());
                    // Only the newly selected page is told to refresh, then a fresh checker
                    // generation starts.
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


    public void refreshGroupList(List<DeviceGroupInfo> groupListData) {
        LogUtil.i("DeviceListFragment", "refreshGroupList");
        initGroupData(groupListData);
        // After the merge the adapter is notified. A just-added group is shown by moving to the
        // last page, otherwise the pager returns to the first page; isAddGroup is consumed here.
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
     * Merges groupListData into the three aligned lists of tabs, group infos and pages. It is
     * synchronized on the fragment, as is notifyDeviceListData, so a merge and a page notify never
     * run at the same time.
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
        // pos is the incoming-list index whose tab is drawn as selected: the last one when a group
        // was just added, otherwise the first. Example: four incoming groups with isAddGroup set
        // style index 3 as selected.
        if (HomePageActivity.isAddGroup) {
            pos = groupListData.size() - 1;
        }else {
            pos = 0;
        }
        // First fill: both lists are empty, so every incoming group gets a page and a tab in
        // incoming order.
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
            // Add pass: each incoming group is matched by ID against the existing pages. A match
            // whose group reports isModify replaces the info and the tab at the same index; no
            // match appends a new page, info and tab, except the repeater station group, which is
            // inserted at its fixed index.
            for (int j = 0; j < groupListData.size(); j++) {
                DeviceGroupInfo deviceGroupInfo = groupListData.get(j);
                // Null incoming entries are skipped in the add pass.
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
                        // The flag is cleared so a later merge with the same object does not
                        // rebuild the tab again; the replacement tab goes back in at index i to
                        // keep the alignment.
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
                        // A newly added group becomes the selection when the merge follows
                        // creating a group.
                        mSelectedGroupID = groupId;
                    }
                    LogUtil.e("sortGroupTEST", "(ADD)" + " 不存在，需添加" + " groupID = " + groupId + ", groupName: " + groupName);
                    // The repeater station group is always placed at the repeater group index (2 in
                    // app mode 1, otherwise 1) rather than appended. This requires that many groups
                    // to be present already. The add pass goes on with the remaining incoming groups.
                    if (groupListData.get(j).getGroupId() == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                        int repeaterIndex = getRepeaterGroupIndex();
                        mGroupItemFragmentList.add(repeaterIndex, DeviceListItemFragment.newInstance(this, groupId));
                        mDeviceGroupList.add(repeaterIndex, groupListData.get(j));
                        binding.tlGroup.addTab(binding.tlGroup.newTab().setCustomView(getCustomizedView(groupName, j == pos)), repeaterIndex);
                    } else {
                        mGroupItemFragmentList.add(DeviceListItemFragment.newInstance(this, groupId));
                        mDeviceGroupList.add(groupListData.get(j));
                        binding.tlGroup.addTab(binding.tlGroup.newTab().setCustomView(getCustomizedView(groupName, j == pos)));
                    }
                }
            }

            // Removal pass walks backwards so deleting index i does not shift entries still to be
            // visited. A page whose ID is not in groupListData is removed from all three lists at
            // the same index. Example: pages for IDs 0, 5 and 9 with incoming 0 and 9 remove index
            // 1.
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
                    // isDeleteGroup is consumed here: after a deletion the pager goes back to the
                    // first page before the page is removed.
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
        // Inflated without a parent so the TabLayout can take it as a custom view. The selected
        // style uses the heavier grey and fake bold text, the other style the lighter grey and
        // normal text.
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

    private void changeViewStyle(View view, boolean isSelect) {
        // Uses the same two styles as getCustomizedView; a tab with no custom view is left
        // untouched.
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
                    // A pull starts a LAN search only on WiFi; otherwise the header closes at
                    // once.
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
                    // In account mode a pull also fetches the server list, without a loading
                    // dialog.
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
                    // Each completed refresh also closes the activity's loading dialog, whichever
                    // request opened it.
                    mHomePageActivity.dismissLoadingDialog();
                }
            });
        }
    }

    private void loadListData() {
        // Runs on the executor thread: devices and latest alarm messages first, then groups. The
        // nickname lookup works on a snapshot copy of the device list.
        initDeviceData();
        initGroupList();
        ArrayList<DeviceInfoWithAlarmMessage> deviceList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
        if(GlobalDefines.sAPPMode ==1)
            ScreenNicknameUtils.getAllDeviceScreenNickname(mAttachActivity,deviceList);
    }

    public void refreshDeviceListData(boolean isReset) {
        // isReset returns the selection to the default group before the existence check.
        LogUtil.d("DeviceListFragment", "refreshDeviceListData" + " isReset = " + isReset  + ", mSelectedGroupID = " + mSelectedGroupID);
        if (isReset) {
            setSelectedGroupID(DeviceGroupInfo.GROUP_ID_DEFAULT);
            binding.tlGroup.getTabAt(mSelectedGroupID).select();
        }
        // Only a non-default selection is checked. The check walks a copy of HomePageActivity's
        // group list, and a missing group falls back to the default.
        if (mSelectedGroupID != DeviceGroupInfo.GROUP_ID_DEFAULT) {
            // 请求设备分组列表时判断当前选中分组是否存在，不存在时改为默认分组
            boolean isHaveThisGroup = false;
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
        // Rebuilds the current group list, then chooses between the list and the empty layout; the
        // list path also notifies every page.
        refreshCurrentGroupData();
        showAppropriateView();
    }

    private void refreshCurrentGroupData() {
        // The existing list object is cleared rather than replaced, so anything still holding this
        // reference sees the rebuilt contents.
        if (mCurrentGroupDeviceListData == null) {
            mCurrentGroupDeviceListData = new ArrayList<>();
        } else {
            mCurrentGroupDeviceListData.clear();
        }

        if (!DeviceManager.getInstance().isDeviceListEmpty()) {
            List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
            // An empty manager list leaves the group list empty; on the null path
            // setGroupDeviceInfo is also skipped.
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
                // Each device with a factory ID overwrites the stored one, so the last such device
                // in the list decides the saved value.
                if (!TextUtils.isEmpty(factoryId) && null != mHomePageActivity) {
                    SPUtil.setFactoryId(mHomePageActivity, factoryId);
                }

                // Repeater station devices are listed only while the repeater station group is
                // selected; under any other selection, including all devices, they are skipped.
                if (GlobalDefines.isRepeaterStationDevice(deviceList.get(i).getModel())) {
                    if (mSelectedGroupID != DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                        continue;
                    }
                }
                // A cached MQ low-power state overrides the device's list state before the group
                // filter runs.
                if(null != BaseActivity.mMqLowPowerStateMap.get(deviceList.get(i).getnDevID())) {
                    deviceList.get(i).setListLowPowerDeviceState(BaseActivity.mMqLowPowerStateMap.get(deviceList.get(i).getnDevID()).getState());

                }
                // Example: with selection 5, a device in group 5 is added and one in group 3 is
                // not; with selection -1 or 0 every device that passed the repeater filter is
                // added.
                if ((mSelectedGroupID == -1) || (mSelectedGroupID == 0) || (deviceList.get(i).getnGroupId() == mSelectedGroupID)) {
                    mCurrentGroupDeviceListData.add(deviceList.get(i));
                }
            }
        }
        DeviceManager.getInstance().setGroupDeviceInfo(mCurrentGroupDeviceListData);
    }

    public List<DeviceInfoWithAlarmMessage> getCurrentGroupDeviceListData() {
        return mCurrentGroupDeviceListData;
    }

    public void setCurrentGroupDeviceListData(List<DeviceInfoWithAlarmMessage> listData, int groupId) {
        // Ignored unless groupId is the current selection. On a match the list reference itself is
        // replaced, not copied, and handed to DeviceManager.
        LogUtil.d("DeviceListFragment", "setCurrentGroupDeviceListData size: " + listData.size());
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
        // The resume refresh is skipped while the fragment is hidden; onHiddenChanged does that
        // work once it becomes visible.
        if (isVisible){
            HomePageActivity.isShowFullScreenCall = true;
            doInOnResume();
        }
    }

    private void doInOnResume() {
        LogUtil.i("SytemSwitchTest", "deviceListFragment doInOnResume" + " isXiaoMi = " + mHomePageActivity.isXiaoMi + "\nisSystemSwitch = " + mHomePageActivity.isSystemSwitch);
        // When both activity flags are set the resume is ignored entirely, including the
        // flag-driven refreshes and the message ad below.
        if (mHomePageActivity.isXiaoMi && mHomePageActivity.isSystemSwitch) {
            LogUtil.i("SytemSwitchTest", "deviceListFragment 忽略处理");
        }else {
            LogUtil.d("SytemSwitchTest", "deviceListFragment onResume 正常执行");
            LogUtil.i("DeviceListFragment","GlobalDefines.sIsFirstLoadUserDeviceList = " + GlobalDefines.sIsFirstLoadUserDeviceList + "\n GlobalDefines.sAPPMode = " + GlobalDefines.sAPPMode + "\nGlobalDefines.sIsGetDeviceListFromService = " + GlobalDefines.sIsGetDeviceListFromService  + "\nGlobalDefines.sIsDealWithShareDeviceFormMyMessage = " + GlobalDefines.sIsDealWithShareDeviceFormMyMessage + "\nGlobalDefines.sIsDeleteRepeaterDeviceList = " + GlobalDefines.sIsDeleteRepeaterDeviceList);
            // A deleted repeater device list is handled like a batch deletion: a DB reload in
            // local mode, a server refetch in account mode.
            if (GlobalDefines.sIsDeleteRepeaterDeviceList) {
                GlobalDefines.sIsDeleteRepeaterDeviceList = false;
                if (GlobalDefines.sAPPMode == 0) {
                    updateListDataAndUI(false);
                } else {
                    startRefreshDeviceListData(isVisible());
                }
            }
            // While the first account-mode list load is still pending, the DB reload is skipped
            // and only a log line is written; the server fetch below then refreshes the list.
            if(GlobalDefines.sIsFirstLoadUserDeviceList && GlobalDefines.sAPPMode != 0) {
                LogUtil.e("DeviceListFragment", "onResume " + "sIsFirstLoadUserDeviceList = " + GlobalDefines.sIsFirstLoadUserDeviceList + ", GlobalDefines.sAPPMode = " + GlobalDefines.sAPPMode);
            }else {
                // Otherwise the DB is reloaded, both loops restart and only the selected page is
                // refreshed; without binding every page is refreshed through type 0.
                DeviceManager.getInstance().loadAllDevicesFromDB();
                if (!DeviceManager.getInstance().isDeviceListEmpty()) {
                    startIpUpdate();
                    startOnlineStateCheck();
                    refreshCurrentGroupData();
                    if (binding != null) {
                        int pos = binding.tlGroup.getSelectedTabPosition();
                        LogUtil.i("DeviceListFragment", "onResume" + " pos = " + pos);
                        notifyDeviceListData(1, pos, null);
                    } else {
                        notifyDeviceListData(0, 0, null);
                    }
                } else {
                    LogUtil.e("DeviceListFragment", "onResume 设备列表没设备 ");
                }
            }
            // A pending server fetch takes priority over the three one-shot flags, which stay set
            // for a later call. The dialog is skipped while the activity shows its user position
            // dialog.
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
            // The message ad dialog is offered on every resume that gets this far.
            showMessageAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        HomePageActivity.isShowFullScreenCall = false;
        LogUtil.i("SytemSwitchTest", "DeviceListFragment onPause isXiaoMi = " + mHomePageActivity.isXiaoMi);
        // The device picker dialog is closed whenever the fragment pauses.
        if (mSelectDeviceDialog != null && mSelectDeviceDialog.isShowing()) {
            mSelectDeviceDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        LogUtil.d("SytemSwitchTest", "DeviceListFragment onStop");
        // Stopping ends every loop generation and cancels the in-flight list request; the sync
        // flag is cleared so a later start may sync again.
        if (mIsLanSearching) {
            stopLanSearch();
        }
        stopIpUpdate();
        stopOnlineStateCheck();
        stopRefreshDeviceListData();
        stopGetUserServiceListThread();
        GlobalDefines.sIsSynchronizeDeviceFormLocalData = false;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // 移除分组的子Fragment
        if (mGroupItemFragmentList != null) {
            // Each added child page is removed at once with commitNowAllowingStateLoss, which runs
            // even after state was saved. The list is then nulled, which the notify methods and
            // the adapter's getCount check.
            for (DeviceListItemFragment item : mGroupItemFragmentList) {
                if (item != null && item.isAdded()) {
                    FragmentManager childFm = getChildFragmentManager();
                    if (childFm != null) {
                        childFm.beginTransaction().remove(item).commitNowAllowingStateLoss();
                    }
                }
            }
            mGroupItemFragmentList.clear();
            mGroupItemFragmentList = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // 清理ViewPager适配器
        if (binding != null && binding.vpDeviceList != null) {
            // The pager lets go of its adapter before the adapter removes the pages it
            // instantiated. binding is nulled last, and many callbacks test it before touching
            // views.
            binding.vpDeviceList.setAdapter(null);
        }
        
        // 清理适配器
        if (mGroupViewPagerAdapter != null) {
            mGroupViewPagerAdapter.clearFragments();
            mGroupViewPagerAdapter = null;
        }
        binding = null;
        super.onDestroy();
    }

    // 开启IP更新
    private void startIpUpdate() {
        // The increment ends any older thread at its next ID check, multicast is reopened, and a
        // new thread with the new ID starts. The older thread is not interrupted here, so it may
        // finish its current sleep first.
        mIpUpdateId++;
        mHomePageActivity.closeMulticast();
        mHomePageActivity.openMulticast();
        mIPUpdateThread = new IPUpdateThread(mIpUpdateId, this);
        mIPUpdateThread.start();
    }

    private void stopIpUpdate() {
        // interrupt wakes the thread from its sleep, and every sleep in its run returns on
        // InterruptedException.
        mIpUpdateId++;
        if (mIPUpdateThread != null) {
            mIPUpdateThread.interrupt();
        }
    }

    // 开启在线状态检测
    public void startOnlineStateCheck() {
        LogUtil.d("DeviceListFragment", "startOnlineStateCheck() called");
        // A new generation ends any older checker at its next ID check; the old thread is not
        // interrupted. The low-power timer is restarted on every call.
        mOnlineStateCheckId++;
        mOnLineStateCheckHelper = new OnLineStateCheckHelper(mOnlineStateCheckId, this);
        mOnLineStateCheckHelper.start();
        if (mLowPowerDeviceStateCheckHelper == null)
            mLowPowerDeviceStateCheckHelper = new LowPowerDeviceStateCheckHelper();
        mLowPowerDeviceStateCheckHelper.startTimer();
    }

    // 停止在线状态检测
    public void stopOnlineStateCheck() {
        LogUtil.d("DeviceListFragment", "stopOnlineStateCheck() called");
        // Only bumps the generation; a checker blocked in a status request ends after that request
        // returns.
        mOnlineStateCheckId++;
        if (mLowPowerDeviceStateCheckHelper != null)
            mLowPowerDeviceStateCheckHelper.stopTimer();
    }

    // 重启在线状态检测
    public void reStartOnlineStateCheck() {
        // Stops and starts both loops so they run under fresh generations; nothing happens with an
        // empty device list.
        if (!DeviceManager.getInstance().isDeviceListEmpty()) {
            stopIpUpdate();
            stopOnlineStateCheck();
            startIpUpdate();
            startOnlineStateCheck();
        }
    }

    // 查询低功耗设备电量
    private void checkLowPowerDeviceEqTable() {
        // Sends the whole device list in one request. A reply with code 2400 carries data.dids,
        // each with did and res; res is stored on the matching device and in SharedPreferences.
        // Example: an entry with did 12 and res "v" gives device 12 the value "v". Runs on the
        // OkHttp callback thread and changes no views.
        LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable: quest");
        List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
        OkHttpUtil.checkLowPowerDeviceEqTable(deviceList, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable onFailure: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String data = null;
                    if (response.body() != null)
                        data = response.body().string();
                    if (!TextUtils.isEmpty(data)) {
                        LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: data " + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("code");
                            if (code == 2400) {
                                JSONObject map = jsonObject.optJSONObject("data");
                                // A 2400 reply without a data object ends here without changes.
                                if (map == null) return;
                                JSONArray dids = map.optJSONArray("dids");
                                for (int i = 0; dids != null && i < dids.length(); i++) {
                                    JSONObject didInfo = dids.optJSONObject(i);
                                    int did = didInfo.optInt("did");
                                    String eq = didInfo.optString("res");
                                    // Each entry searches a fresh copy of the manager's list, so
                                    // list changes meanwhile do not affect this loop; the first
                                    // device with the ID wins.
                                    List<DeviceInfoWithAlarmMessage> test = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
                                    for (DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage : test) {
                                        if (deviceInfoWithAlarmMessage == null) continue;
                                        LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable update " + deviceInfoWithAlarmMessage.toString());
                                        if (did == deviceInfoWithAlarmMessage.getnDevID()) {
                                            LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: did " + did + " " + eq);
                                            deviceInfoWithAlarmMessage.setLowPowerDeviceEq(eq);
                                            SPUtil.putLowPowerDeviceElectricQuantityEQ(mHomePageActivity, deviceInfoWithAlarmMessage.getnDevID(), eq);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                LogUtil.e("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: code " + code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: exception " + e.toString());
                        }
                    } else {
                        LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: body empty");
                    }

                } else {
                    LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: failed");
                }
            }
        });
    }

    // 通过SharedPreference 同步低功耗设备电量

    private void syncLowPowerDeviceEqBySP() {
        // Restores each device's value from SharedPreferences, overwriting what the device held,
        // also for devices with nothing stored; the response handler above keeps that store
        // current.
        List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
        List<DeviceInfoWithAlarmMessage> test = new ArrayList<>(deviceList);
        for (DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage : test) {
            if (deviceInfoWithAlarmMessage == null) continue;
            String eq = SPUtil.getLowPowerDeviceElectricQuantityEQ(mHomePageActivity, deviceInfoWithAlarmMessage.getnDevID());
            LogUtil.i("DeviceListFragment", "syncLowPowerDeviceEqBySP " + eq + " " + deviceInfoWithAlarmMessage.getnDevID());
            deviceInfoWithAlarmMessage.setLowPowerDeviceEq(eq);
        }
    }


    // 显示对应的布局
    public void showAppropriateView() {
        // Views are gone once binding is null, so nothing is shown or started then.
        if (binding == null) return;
        if (mCurrentGroupDeviceListData != null)
            LogUtil.d("DeviceListFragment", "showAppropriateView mCurrentGroupDeviceListData.size = " + mCurrentGroupDeviceListData.size());
        if (DeviceManager.getInstance().isDeviceListEmpty()) {
            //show empty
            showWithoutDeviceLayout();
        } else {
            binding.vpDeviceList.setVisibility(View.VISIBLE);
            // Leaving the empty layout restarts the IP update and online check, which
            // showWithoutDeviceLayout stopped.
            if (binding.clDeviceListNoDeviceLayout.getVisibility() == View.VISIBLE) {
                LogUtil.d("DeviceListFragment", "showAppropriateView 刷新IP和在线状态");
                binding.clDeviceListNoDeviceLayout.setVisibility(View.GONE);
                startIpUpdate();
                startOnlineStateCheck();
            }
            binding.clPermissionTips.setVisibility(View.GONE);
            // Push tips show only in account mode with notifications enabled, while
            // PushManager.isRecvMsg is false and the user has not closed the tip.
            if (GlobalDefines.sAPPMode == 1 && GlobalDefines.isNotificationEnable(mAttachActivity) && !PushManager.isRecvMsg && !isClosePushTipClicked) {
                binding.clPushTips.setVisibility(View.VISIBLE);
            } else {
                binding.clPushTips.setVisibility(View.GONE);
            }
            showBottomBannerAd(true);

            LogUtil.d("LOADTEST", "notifyDeviceListDataSetChanged 02");
            // Every page is notified on each pass through the list branch.
            notifyDeviceListData(0, 0, null);
            LogUtil.i("DeviceListFragment", "showAppropriateView 设备列表不为空");
            // The push update needs PushManager.isRecvMsg and runs at most once per two minutes
            // after sLatestUpdateTime, unless sUpdateImmediately forces it. Example: 90 s since
            // the last update skips it; 150 s triggers it.
            if (PushManager.isRecvMsg && (System.currentTimeMillis() - GlobalDefines.sLatestUpdateTime > 2 * 60 * 1000 || GlobalDefines.sUpdateImmediately)) {
                PushManager.getInstance().updatePush(mHomePageActivity);
            }
        }
    }

    /**
     * Needs binding; showAppropriateView checks it before calling. The permission tip shows only
     * when nearby-device permission is missing, and both loops stop because no device remains to
     * check.
     */
    public void showWithoutDeviceLayout() {
        LogUtil.d("DeviceListFragment", "showWithoutDeviceLayout");
        binding.llGroupListLayout.setVisibility(View.GONE);
        binding.vpDeviceList.setVisibility(View.GONE);
        binding.clPushTips.setVisibility(View.GONE);
        binding.clPermissionTips.setVisibility(mHomePageActivity.hasPermissionsDiscoverNearbyDevices() ? View.GONE : View.VISIBLE);
        binding.clDeviceListNoDeviceLayout.setVisibility(View.VISIBLE);
        stopIpUpdate();
        stopOnlineStateCheck();
        showBottomBannerAd(false);
    }

    public void setAddDevicePermissionTipsVisibility(int visibility) {
        binding.clPermissionTips.setVisibility(visibility);
    }


    /**
     * 更新数据及UI
     *
     * @param isUpdate 是否刷新列表
     */
    public void updateListDataAndUI(boolean isUpdate) {
        // DB reload and alarm message requests run on the executor; the group and list refresh is
        // posted to the handler and skipped if the activity is gone or finishing. A changed
        // repeater group or isUpdate forces a reset to the default group and re-reads battery
        // values from the server.
        BJJLApplication.singleThreadExecutor.execute(() -> {
            DeviceManager.getInstance().loadAllDevicesFromDB();
            loadLatestMessage();
            if (mBaseFragmentHandler != null) {
                mBaseFragmentHandler.post(() -> {
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    boolean isUpdate2 = refreshRepeaterStationGroup();
                    refreshDeviceListData(isUpdate || isUpdate2);
                    if (isUpdate || isUpdate2) checkLowPowerDeviceEqTable();
                });
            }
        });
    }

    /**
     * The repeater station tab sits at index 2 in account mode and 1 in local mode;
     * goRepeaterGroup uses the same numbers.
     */
    private static int getRepeaterGroupIndex() {
        return GlobalDefines.sAPPMode == 1 ? 2 : 1;
    }

    // 刷新中继站分组
    private boolean refreshRepeaterStationGroup() {
        // Works on a copy of mDeviceGroupList; changes reach the tabs only through
        // refreshGroupList, whose merge inserts or removes the repeater group. Returns true when
        // it added or removed that group.
        List<DeviceGroupInfo> groupList;
        if (mDeviceGroupList == null) {
            groupList = new ArrayList<>();
        } else {
            groupList = new ArrayList<>(mDeviceGroupList);
        }
        List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
        boolean isUpdate = false;
        boolean hasRepeaterStationDevice = false;
        int repeaterIndex = getRepeaterGroupIndex();
        // Only the first repeater station device is looked at, since one is enough to require the
        // group.
        for (int i = 0; i < deviceList.size(); i++) {
            if (GlobalDefines.isRepeaterStationDevice(deviceList.get(i).getModel())) {
                hasRepeaterStationDevice = true;
                // The repeater station group is kept at the repeater group index of the group
                // list, so it counts as present only when the list reaches past that index and
                // that entry carries GROUP_ID_REPEATER_STATION.
                if (groupList.size() <= repeaterIndex || groupList.get(repeaterIndex).getGroupId() != DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                    DeviceGroupInfo deviceGroupInfo = new DeviceGroupInfo();
                    deviceGroupInfo.setGroupName(getResources().getString(R.string.repeater_station));
                    deviceGroupInfo.setGroupId(DeviceGroupInfo.GROUP_ID_REPEATER_STATION);
                    deviceGroupInfo.setUserId(GlobalDefines.sLoginUserId);
                    deviceGroupInfo.setSelect(false);
                    groupList.add(repeaterIndex, deviceGroupInfo);
                    // The same DeviceGroupInfo instance is also put into the activity's shared
                    // group list, but only if that list does not already hold the repeater group
                    // at the repeater group index. This keeps it from being inserted twice.
                    if (HomePageActivity.getmDeviceGroupList().size() <= repeaterIndex || HomePageActivity.getmDeviceGroupList().get(repeaterIndex).getGroupId() != DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                        HomePageActivity.getmDeviceGroupList().add(repeaterIndex, deviceGroupInfo);
                    }
                    isUpdate = true;
                    LogUtil.i("DeviceListFragment", "refreshRepeaterStationGroup: add");
                    refreshGroupList(groupList);
                }
                break;
            }
        }
        // 没有中继站设备时移除中继站分组
        if (!hasRepeaterStationDevice) {
            // Removal touches the entry at repeaterIndex only when it is the repeater group, in
            // both the copy and the activity's shared list.
            if (groupList.size() > repeaterIndex && groupList.get(repeaterIndex).getGroupId() == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                groupList.remove(repeaterIndex);
                if (HomePageActivity.getmDeviceGroupList().size() > repeaterIndex && HomePageActivity.getmDeviceGroupList().get(repeaterIndex).getGroupId() == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                    HomePageActivity.getmDeviceGroupList().remove(repeaterIndex);
                }
                isUpdate = true;
                LogUtil.i("DeviceListFragment", "refreshRepeaterStationGroup: remove");
                // isDeleteGroup makes the merge move the pager back to the first page;
                // isResetGroup is set alongside it.
                HomePageActivity.isDeleteGroup = true;
                HomePageActivity.isResetGroup = true;
                refreshGroupList(groupList);
            }
        }
        return isUpdate;
    }

    /**
     * 更新在对应列表中的数据及UI
     *
     * @param position 设备在列表中的位置
     */
    public void updateListDataAndUIAtPosition(int position) {
        // An empty list, a position outside the current group list or a null entry returns early.
        if (mCurrentGroupDeviceListData == null || mCurrentGroupDeviceListData.size() <= 0 || position < 0 || position >= mCurrentGroupDeviceListData.size())
            return;
        DeviceInfo deviceInfo = mCurrentGroupDeviceListData.get(position);
        if (deviceInfo == null) return;
        DeviceInfo deviceInfoFromDB = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceInfo.getnDevID());
        // Only the face image is copied back from the database record. The refresh that follows
        // notifies every page, not just this position.
        if (deviceInfoFromDB != null && deviceInfoFromDB.getFaceImage() != null) {
            deviceInfo.setFaceImage(deviceInfoFromDB.getFaceImage());
        }
        LogUtil.i("LYQ_TEST", "updateListDataAndUIAtPosition notify");
        showAppropriateView();
    }

    /**
     * 跳转定位设备列表位置
     *
     * @param devicePosition
     */
    public void updateDevicePosition(final int devicePosition) {
        LogUtil.i("DeviceListFragment,xdt_test_20220402", "updateDevicePosition devicePosition = " + devicePosition + ", getSelectedTabPosition = " + binding.tlGroup.getSelectedTabPosition());
        LogUtil.i("LOADTEST", "run 02");
        refreshDeviceListData(false);
        // A local copy of the volatile reference is taken so the bounds check and the scroll use
        // the same list.
        List<DeviceInfoWithAlarmMessage> mCurrentGroupDeviceListData = this.mCurrentGroupDeviceListData;
        if (devicePosition < 0 || devicePosition >= mCurrentGroupDeviceListData.size())
            return;
        // The page of the selected tab scrolls, while devicePosition is an index in the rebuilt
        // current group list.
        mGroupItemFragmentList.get(binding.tlGroup.getSelectedTabPosition()).scrollToPosition(devicePosition);
    }

    /**
     *
     * @param did
     * @param isOpenPlayer 是否直接打开播放
     * @param strQRContent
     */
    public void addRepetitionDeviceUpdatePosition2(int did, boolean isOpenPlayer, String strQRContent) {
        LogUtil.d("DeviceListFragment", "addRepetitionDeviceUpdatePosition2" + " did = " + did + ", isOpenPlayer = " + isOpenPlayer);
        LogUtil.i("LOADTEST", "run 03");
        // The reset selects the default group, so the device is searched in that rebuilt list and
        // scrolled to on the first page.
        refreshDeviceListData(true);
        DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = null;
        int devicePosition = 0;
        for (int i = 0; i < mCurrentGroupDeviceListData.size(); i++) {
            DeviceInfoWithAlarmMessage deviceInfo = mCurrentGroupDeviceListData.get(i);
            if (deviceInfo.getnDevID() == did) {
                deviceInfoWithAlarmMessage = deviceInfo;
                devicePosition = i;
                break;
            }
        }
        // A device not in the rebuilt list stops here, without scrolling, opening or the battery
        // re-read.
        if (deviceInfoWithAlarmMessage == null) {
            LogUtil.e("DeviceListFragment", "addRepetitionDeviceUpdatePosition2 return");
            return;
        }
        if (mBaseFragmentHandler != null) {
            int finalDevicePosition = devicePosition;
            // Scrolling waits 50 ms on the handler; without a handler it happens at once.
            mBaseFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGroupItemFragmentList.get(0).scrollToPosition(finalDevicePosition);
                }
            }, 50);
        } else {
            mGroupItemFragmentList.get(0).scrollToPosition(devicePosition);
        }
        // The flag records whether the player is to open after adding.
        GlobalDefines.sIsViewDeviceAfterAdd = isOpenPlayer;
        if (isOpenPlayer) {
            // New-platform devices go through the first page's OTA check with KEY_IS_OPEN_PLAYER
            // after 100 ms; older ones open the player through openPlayer after 200 ms. Example:
            // an older device at index 4 scrolls to 4 after 50 ms and plays item 4 after 200 ms.
            if (deviceInfoWithAlarmMessage.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                if (mBaseFragmentHandler != null) {
                    DeviceInfoWithAlarmMessage finalDeviceInfoWithAlarmMessage = deviceInfoWithAlarmMessage;
                    int finalDevicePosition1 = devicePosition;
                    mBaseFragmentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGroupItemFragmentList.get(0).checkOtaInfo(finalDeviceInfoWithAlarmMessage, "KEY_IS_OPEN_PLAYER", finalDevicePosition1, strQRContent);
                        }
                    }, 100);
                } else
                    mGroupItemFragmentList.get(0).checkOtaInfo(deviceInfoWithAlarmMessage, "KEY_IS_OPEN_PLAYER", devicePosition, strQRContent);
            } else {
                openPlayer(devicePosition, strQRContent);
            }
        }
        // Battery values are re-read from the server after every call that found the device.
        checkLowPowerDeviceEqTable();
    }

    public void addRepetitionDeviceUpdatePosition3(int did, boolean isOpenPlayer, ArrayList<DeviceInfo> listDeviceInfo) {
        // Same lookup and scroll as addRepetitionDeviceUpdatePosition2, but the player opens
        // through clickPlay3 with the passed device list and no OTA step.
        LogUtil.d("DeviceListFragment", "addRepetitionDeviceUpdatePosition3" + " did = " + did + ", isOpenPlayer = " + isOpenPlayer);
        LogUtil.i("LOADTEST", "run 03");
        refreshDeviceListData(true);
        DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = null;
        int devicePosition = 0;
        for (int i = 0; i < mCurrentGroupDeviceListData.size(); i++) {
            DeviceInfoWithAlarmMessage deviceInfo = mCurrentGroupDeviceListData.get(i);
            if (deviceInfo.getnDevID() == did) {
                deviceInfoWithAlarmMessage = deviceInfo;
                devicePosition = i;
                break;
            }
        }
        if (deviceInfoWithAlarmMessage == null) {
            LogUtil.e("DeviceListFragment", "addRepetitionDeviceUpdatePosition3 return");
            return;
        }
        if (mBaseFragmentHandler != null) {
            int finalDevicePosition = devicePosition;
            mBaseFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGroupItemFragmentList.get(0).scrollToPosition(finalDevicePosition);
                }
            }, 50);
        } else {
            mGroupItemFragmentList.get(0).scrollToPosition(devicePosition);
        }
        GlobalDefines.sIsViewDeviceAfterAdd = isOpenPlayer;
        if (isOpenPlayer) {
            openPlayer3(deviceInfoWithAlarmMessage, listDeviceInfo);
        }
        checkLowPowerDeviceEqTable();
    }


    public void goRepeaterGroup(boolean isOpenRepeaterManage, int listDataPos) {
        // After the reset, the repeater tab index is 2 in account mode or 1 in local mode; nothing
        // happens without that many tabs. listDataPos reaches that tab's page only when
        // isOpenRepeaterManage is set.
        refreshDeviceListData(true);
        int repeaterGroupPosition = 1;
        if (GlobalDefines.sAPPMode == 1) repeaterGroupPosition = 2;
        if (binding.tlGroup.getTabCount() > repeaterGroupPosition) {
            TabLayout.Tab tabAt = binding.tlGroup.getTabAt(repeaterGroupPosition);
            if (tabAt != null) tabAt.select();

            if (isOpenRepeaterManage && mGroupItemFragmentList.size() > repeaterGroupPosition) {
                mGroupItemFragmentList.get(repeaterGroupPosition).goRepeaterManage(listDataPos);
            }
        }
    }

    public void openPlayer(int position, String strQRContent) {
        // Playback targets the first page, after 200 ms when a handler exists.
        if (mBaseFragmentHandler != null) {
            mBaseFragmentHandler.postDelayed(() -> mGroupItemFragmentList.get(0).clickPlay(position, strQRContent), 200);
        } else {
            mGroupItemFragmentList.get(0).clickPlay(position, strQRContent);
        }
    }

    public void openPlayer3(DeviceInfo deviceInfo, ArrayList<DeviceInfo> deviceInfoArrayList) {
        if (mBaseFragmentHandler != null) {
            mBaseFragmentHandler.postDelayed(() -> {
                mGroupItemFragmentList.get(0).clickPlay3(deviceInfo, deviceInfoArrayList);
            }, 200);
        }else{
            mGroupItemFragmentList.get(0).clickPlay3(deviceInfo, deviceInfoArrayList);
        }

    }

    /**
     * 修改设备密码后自动登录设备
     *
     * @param nDevID 要登录的设备ID
     */
    public void autoLoginDeviceAfterModifyPwd(int nDevID, int logID) {
        // Logs in the matching device of the current group through the selected tab's page,
        // passing its index; no match or a null binding does nothing.
        for (int i = 0; i < mCurrentGroupDeviceListData.size(); i++) {
            DeviceInfo deviceInfo = mCurrentGroupDeviceListData.get(i);
            if (deviceInfo != null && nDevID == deviceInfo.getnDevID()) {
                if (binding != null) {
                    mGroupItemFragmentList.get(binding.tlGroup.getSelectedTabPosition()).startLogin(deviceInfo, i,
                            logID);
                    break;
                }
            }
        }
    }

    /**
     * 局域网搜索开始
     */
    public void startLanSearch() {
        LogUtil.d("DeviceListFragment", "startLanSearch");
        // Without network the search ends at once. Otherwise a loading dialog opens whose cancel
        // bumps mLanSearchID, so a search thread still running then drops its result.
        if (!Functions.isNetworkAvailable(mHomePageActivity)) {
            mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_no_network), 0);
            if (binding != null && binding.refreshLayout != null) {
                binding.refreshLayout.refreshComplete();
            }
            setLanSearchRefreshing(false);
        } else {
            setLanSearchRefreshing(true);
            mHomePageActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    mLanSearchID++;
                    mIsLanSearching = false;
                    if (binding != null && binding.refreshLayout != null) {
                        binding.refreshLayout.refreshComplete();
                    }
                    setLanSearchRefreshing(false);
                }
            });
            // The scanner is reset before the new ID is taken, and mIsLanSearching pauses the IP
            // update and online check until the search ends.
            DeviceScanner.reset();
            mLanSearchID++;
            mIsLanSearching = true;
            new LanSearchThread(mLanSearchID, this).start();
        }
    }

    /**
     * 局域网搜索结束
     */
    public void stopLanSearch() {
        LogUtil.d("DeviceListFragment", "stopLanSearch");
        // Bumping the ID drops any pending LAN result; the refresh header, the page spinners and
        // the loading dialog are all closed.
        DeviceScanner.reset();
        mLanSearchID++;
        mIsLanSearching = false;
        if (binding != null && binding.refreshLayout != null) {
            binding.refreshLayout.refreshComplete();
        }
        setLanSearchRefreshing(false);
        mHomePageActivity.dismissLoadingDialog();
    }

    /**
     * 設置下拉更新動畫
     *
     * @param isRefresh
     */
    private void setLanSearchRefreshing(boolean isRefresh) {
        // Every page's refreshing state follows isRefresh; the pull header completes in both
        // cases, and binding must exist.
        if (mGroupItemFragmentList != null) {
            for (DeviceListItemFragment fragment : mGroupItemFragmentList) {
                fragment.setRefreshing(isRefresh);
            }
        }
        binding.refreshLayout.refreshComplete();
    }


    @Override
    protected void handleMessage(Message msg) {
        // Runs on the fragment's handler and dispatches on msg.what. In the result messages arg1
        // 10000 marks success, matching what the senders in this class post.
        if (msg == null) {
            return;
        }
        LogUtil.i("DeviceListFragment", "handleMessage msg.what = " + msg.what + ", msg.arg1 = " + msg.arg1 + ", msg.arg2 = " + msg.arg2);
        Bundle bundle;
        if (msg.what == 10138) {
            // Sent 5 s after showBottonUclocdAd shows the banner, this hides it again.
            showBottonUclocdAd(false, 0);
        } else if (msg.what == 10402) {
            // LAN search result from LanSearchThread. The search state is cleared first; a list is
            // filtered and offered in the add dialog, while an empty result or a failure shows the
            // refreshed toast.
            stopLanSearch();
            if (msg.arg1 == 10000) {
                bundle = msg.getData();
                if (bundle != null) {
                    ArrayList<DeviceInfo> tempDeviceInfo = bundle.getParcelableArrayList("KEY_LAN_SEARCH_LIST");
                    if (tempDeviceInfo != null && tempDeviceInfo.size() > 0) {
                        ArrayList<DeviceInfo> deviceInfo = deviceFilter(tempDeviceInfo);

                        if (deviceInfo != null && deviceInfo.size() > 0) {
                            lanAddDeviceDialog = new LanAddDeviceDialog(mHomePageActivity, deviceInfo,
                                    new LanAddDeviceDialog.OnClickListing() {
                                        @Override
                                        public void onClickAddDevice(ArrayList<DeviceInfo> deviceInfo) {
                                            // A single new-platform device goes to the add-device
                                            // flow marked IOT_LAN_ADD; any other selection is
                                            // added directly.
                                            if (deviceInfo != null && deviceInfo.size() == 1 && deviceInfo.get(0) != null && deviceInfo.get(0).getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                                deviceInfo.get(0).setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                                                AddDeviceActivity.actionStart(mHomePageActivity,
                                                        22, null, deviceInfo.get(0)
                                                );
                                            } else {
                                                try {
                                                    addLanDevice(deviceInfo);
                                                } catch (Exception e) {
                                                    LogUtil.i("xdt_test_20201218", "e = " + e.toString());
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                            lanAddDeviceDialog.show();
                        } else {
                            mHomePageActivity.showToast(mHomePageActivity.getResources().getString(R.string.str_device_list_refreshed), 0);
                        }
                    } else {
                        mHomePageActivity.showToast(mHomePageActivity.getResources().getString(R.string.str_device_list_refreshed), 0);
                    }
                }
            } else {
                mHomePageActivity.showToast(mHomePageActivity.getResources().getString(R.string.str_device_list_refreshed), 0);
            }
            // After a search, account mode syncs local devices unless a sync is flagged as
            // running.
            if (GlobalDefines.sAPPMode == 1 && !GlobalDefines.sIsSynchronizeDeviceFormLocalData) {
                SynchronizeDeviceFormLocalData();
            }
        } else if (msg.what == 10403) {
            // Response to a bind or commit request. With arg1 10000 the bundle carries the JSON
            // and the device ID; otherwise msg.obj holds the device ID of the failed request.
            if (msg.arg1 == 10000) {
                bundle = msg.getData();
                if (bundle != null) {
                    String data = bundle.getString("msgData");
                    int iDeviceID = bundle.getInt("KEY_REFRESH_LIST_SINGLE_DEVICEID");
                    if (data != null) {
                        LogUtil.i("DeviceListFragment", "设备绑定 data: " + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // For overseas builds the payment link is stored only when the
                            // response carries "google_link".
                            if (GlobalConfiguration.sIsOversea && jsonObject.has("google_link")) {
                                String googlePlayPaymentLink = jsonObject.getString("google_link");
                                LogUtil.i("DeviceListFragment", "设备绑定 googleLink: " + googlePlayPaymentLink);
                                SPUtil.setGooglePlayPaymentLink(mHomePageActivity, googlePlayPaymentLink);
                            }
                            // A missing error_code throws JSONException, which the catch logs,
                            // skipping the ad below; in the success cases a missing device_model
                            // throws the same way.
                            int errorCode = jsonObject.getInt("error_code");
                            List<Integer> list = new ArrayList<>();
                            list.add(iDeviceID);
                            LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(1, list, errorCode));
                            switch (errorCode) {
                                case 401: {
                                    mHomePageActivity.handleToken401();
                                    break;
                                }
                                // 0 and 10004 both count as bound: the device is marked
                                // synchronised with code 0, its model is updated when non-zero,
                                // and its TLV type is stored.
                                case 10004:
                                case 0: {
                                    int updateResult = DeviceManager.getInstance().updateSynchronizedCode(iDeviceID, 0);
                                    LogUtil.i("DeviceListFragment",
                                            "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE updateResult = " + updateResult);
                                    int iModel = jsonObject.getInt("device_model");
                                    boolean isUpdate = false;
                                    if (iModel != 0) {
                                        isUpdate = DeviceManager.getInstance().updateDeviceModel(iDeviceID, iModel);
                                    }
                                    boolean isUpdateUI = bundle.getBoolean("KEY_UPDATE_DEVICE_LIST_UI");
                                    int tlvType = jsonObject.optInt("tlv_type");

                                    // updateTlvType is called while this log string is built, so
                                    // it runs whatever LogUtil does with the message.
                                    LogUtil.i("DeviceListFragment", "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE"
                                            + " 设备ID: " + iDeviceID + "\ndeviceModel = " + iModel
                                            + "\nupdateDeviceModelResult = " + isUpdate + "\nupdateUI = "
                                            + isUpdateUI + "\ntlvType = " + tlvType + ", upRet=" + DeviceManager.getInstance().updateTlvType(iDeviceID, tlvType));
                                    // Only a request carrying KEY_UPDATE_DEVICE_LIST_UI reloads
                                    // the list, restarts the checks and refetches the server list
                                    // with a dialog; the bind thread sets it on its last device.
                                    if (isUpdateUI) {
                                        updateListDataAndUI(false);
                                        reStartOnlineStateCheck();
                                        startGetUserDeviceListThread(true);
                                    }
                                    DeviceManager.updateDeviceSort();
                                    break;
                                }
                                default: {
                                    mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_server_error),
                                            0);
                                    break;
                                }
                            }
                            // Any parsed response, success or error, may carry an ad event.
                            showUcloudAd(jsonObject);
                        } catch (Exception e) {
                            LogUtil.e("DeviceListFragment", "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE" + " exception："
                                    + e.toString());
                        }
                    }
                } else {
                    LogUtil.e("DeviceListFragment", "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE bundle == null");
                }
            } else {
                // The sender put the device ID in as the message object. Code 1 marks the device
                // unsynchronised, so SynchronizeDeviceFormLocalData commits it again later.
                int deviceID = (int) msg.obj;
                LogUtil.i("DeviceListFragment", "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE deviceID: " + deviceID);
                mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_network_error),
                        0);
                List<Integer> list = new ArrayList<>();
                list.add(deviceID);
                LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(1, list, -1));
                int updateResult = DeviceManager.getInstance().updateSynchronizedCode(deviceID, 1);
                LogUtil.i("DeviceListFragment",
                        "handleMessage MSG_WHAT_BIND_DEVICE_TO_SERVICE updateResult = " + updateResult);
            }
        } else if (msg.what == 10404) {
            // Result of UpdateDeviceThread; success carries the device details in the bundle.
            if (msg.arg1 == 10000) {
                bundle = msg.getData();
                if (bundle != null) {
                    int iDeviceID = bundle.getInt("KEY_LOGIN_DEVICE_ID");
                    int platformType = bundle.getInt("KEY_PLATFORM_TYPE");
                    String username = bundle.getString("username");
                    String password = bundle.getString("password");
                    String nickname = bundle.getString("nickname");

                    // A device still marked 1 keeps that mark; others become synchronised.
                    if (DeviceManager.getInstance().getSynchronizedCode(iDeviceID) != 1) {
                        DeviceManager.getInstance().updateSynchronizedCode(iDeviceID, 0);
                    }
                    // Share info is updated for older platforms only, then the server list is
                    // refetched without a dialog.
                    authorizedShareUpdateInfo(iDeviceID, platformType, username, password, nickname);
                    startRefreshDeviceListData(false);
                }
            } else {
                // arg2 carries the error code; 401 goes to the activity's token handling, and
                // anything else is only reported to the log collector.
                if (msg.arg2 == 401) {
                    mHomePageActivity.handleToken401();
                } else {
                    try {
                        int deviceID = (int) msg.obj;
                        LogUtil.i("DeviceListFragment", "handleMessage MSG_WHAT_UPDATE_DEVICE_INFO failure deviceID: " + deviceID);
                        List<Integer> list = new ArrayList<>();
                        list.add(deviceID);
                        LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(3, list, -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (msg.what == 10137) {
            // IP update results. The scanner is reset, then each found device is matched by ID on
            // the executor.
            LogUtil.i("DeviceListFragment", "handleMessage 局域网搜索");
            bundle = msg.getData();
            DeviceScanner.reset();
            if (bundle != null) {
                ArrayList<DeviceInfo> deviceInfoList = bundle.getParcelableArrayList("KEY_IP_UPDATE_LIST");
                if (deviceInfoList != null && deviceInfoList.size() > 0) {
                    // One timestamp serves the whole batch.
                    long currentTime = new Date().getTime();
                    for (int j = 0; j < deviceInfoList.size(); j++) {
                        DeviceInfo searchInfo = deviceInfoList.get(j);
                        if (searchInfo != null) {
                            LogUtil.i("DeviceListFragment", "handleMessage 局域网搜索回来的设备ID：" + searchInfo.getnDevID());
                            // One executor runnable per found device; each walks the manager list
                            // and updates every entry with that ID.
                            BJJLApplication.singleThreadExecutor.execute(() -> {
                                for (int i = 0; i < DeviceManager.getInstance().getDeviceListSize(); i++) {
                                    DeviceInfo localInfo = DeviceManager.getInstance().getDeviceList().get(i);
                                    if (localInfo != null && localInfo.getnDevID() == searchInfo.getnDevID()) {
                                        LogUtil.i("DeviceListFragment", "handleMessage 局域网搜索到已有设备：" + localInfo.getnDevID() + ", hashCode=" + localInfo.hashCode());
                                        localInfo.setStrIP(searchInfo.getStrIP());
                                        localInfo.setlOnLineStatChaneTime(currentTime);
                                        // A device found on the LAN gets online state 101, along
                                        // with its IP and change time.
                                        localInfo.setnOnLineStat(101);
                                        // Devices that are not shared, not in LAN pass mode and
                                        // not stored as IoT LAN are relabelled as search-stored,
                                        // which sends them down the server-info path below.
                                        if (localInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE && !localInfo.isLanPassMode() &&
                                                (localInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD && localInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                                            localInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_SEARCH);
                                        }
                                        if (searchInfo.getIsAlarmOn() != 0) { // 获取到报警信息
                                            LogUtil.i("DeviceListFragment", "handleMessage 局域网搜索 searchInfo.getIsAlarmOn() = " + searchInfo.getIsAlarmOn());
                                            localInfo.setIsAlarmOn(searchInfo.getIsAlarmOn());
                                            // LAN pass mode and IoT LAN devices are saved through
                                            // the LAN update calls, the rest through the server
                                            // info calls; an alarm value of 2 is saved as on.
                                            if (localInfo.isLanPassMode() || (localInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || localInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                                                DatabaseManager.updateLanDeviceOnlineAndAlarmStatus(localInfo.getnDevID(), localInfo.getnOnLineStat(), localInfo.getIsAlarmOn() == 2);
                                            } else {
                                                DatabaseManager.UpdateServerInfoStateWithAlarmState(localInfo);
                                            }
                                        } else { // 未获取到报警信息
                                            if (localInfo.isLanPassMode() || (localInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || localInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                                                DatabaseManager.updateLanDeviceOnlineStatus(localInfo.getnDevID(), localInfo.getnOnLineStat());
                                            } else {
                                                DatabaseManager.UpdateServerInfoState(localInfo);
                                            }
                                        }
                                        if (binding != null) {
                                            LogUtil.d("DeviceListFragment", "handleMessage localInfo= " + localInfo);
                                            if (mBaseFragmentHandler != null) {
                                                // The row of that device on the selected page is
                                                // refreshed from the handler.
                                                mBaseFragmentHandler.post(() -> notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), localInfo));
                                            }
                                        } else {
                                            LogUtil.e("DeviceListFragment", "handleMessage 局域网搜索 binding == null!!");
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                LogUtil.e("DeviceListFragment", "局域网搜索  bundle == null!!");
            }
        } else if (msg.what == 10405) {
            // Device status from the online check or the low-power timer. The database write runs
            // on the executor, then the selected page is refreshed on the handler.
            DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
            if (deviceInfo != null) {
                BJJLApplication.singleThreadExecutor.execute(() -> {
                    // With no alarm value, LAN-stored devices save only online status;
                    // server-stored new-platform devices save state, and older ones also save the
                    // can-update flag. The alarm branch mirrors this split.
                    if (deviceInfo.getIsAlarmOn() == 0) {
                        if (deviceInfo.isLanPassMode() || (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                            DatabaseManager.updateLanDeviceOnlineStatus(deviceInfo.getnDevID(), deviceInfo.getnOnLineStat());
                        } else {
                            if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                DatabaseManager.UpdateServerInfoState(deviceInfo);
                            } else {
                                DatabaseManager.UpdateServerInfoStateAndCanUpdateInfo(deviceInfo);
                            }
                        }
                    } else { // 获取到报警信息
                        if (deviceInfo.isLanPassMode() || (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                            DatabaseManager.updateLanDeviceOnlineAndAlarmStatus(deviceInfo.getnDevID(), deviceInfo.getnOnLineStat(), deviceInfo.getIsAlarmOn() == 2);
                        } else {
                            if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                DatabaseManager.UpdateServerInfoStateWithAlarmState(deviceInfo);
                            } else {
                                DatabaseManager.UpdateServerInfoStateWithAlarmStateAndCanUpdateInfo(deviceInfo);
                            }
                        }
                    }
                    if (mBaseFragmentHandler != null) {
                        mBaseFragmentHandler.post(() -> {
                            if (binding != null) {
                                LogUtil.i("DeviceListFragment", "handleMessage 设备在线状态更新 deviceID: " + deviceInfo.getnDevID()
                                        + ", status = " + deviceInfo.getnOnLineStat() + ", isAlarmOn = " + deviceInfo.getIsAlarmOn() + ", canUpdate = "
                                        + deviceInfo.isCanUpdateDevice() + " " + deviceInfo.getListLowPowerDeviceState() + " "
                                        + deviceInfo.getLowPowerElectricity() + " " + deviceInfo.getLowPowerDeviceChargingTime()
                                );

                                notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), deviceInfo);
                            } else {
                                LogUtil.e("DeviceListFragment", "handleMessage 设备在线状态更新 binding = null!!");
                            }
                        });
                    }
                });
            } else {
                LogUtil.e("DeviceListFragment", "handleMessage 设备在线状态更新 deviceInfo = null!!");
            }
        } else if (msg.what == 10413) {
            // The alarm flag is copied onto the first manager entry with the same ID, then every
            // page is notified with type 3.
            LogUtil.i("DeviceListFragment", "handleMessage 报警消息红点更新");
            DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
            if (deviceInfo != null) {
                for (int i = 0; i < DeviceManager.getInstance().getDeviceListSize(); i++) {
                    if (deviceInfo.getnDevID() == DeviceManager.getInstance().getDeviceList().get(i).getnDevID()) {
                        DeviceManager.getInstance().getDeviceList().get(i).setHaveAlarmMessage(deviceInfo.isHaveAlarmMessage());
                        break;
                    }
                }
                notifyDeviceListData(3, 0, deviceInfo);
            } else {
                LogUtil.e("DeviceListFragment", "handleMessage 报警消息红点更新 deviceInfo == null!!");
            }
        } else if (msg.what == 10417) {
            // Restarts the low-power timer so a new checkInterval takes effect; the period is
            // fixed when the timer is scheduled.
            if (mLowPowerDeviceStateCheckHelper == null) {
                mLowPowerDeviceStateCheckHelper = new LowPowerDeviceStateCheckHelper();
            }
            mLowPowerDeviceStateCheckHelper.startTimer();
        } else if (msg.what == 10418) {
            updateMqDeviceOnlineStatus(msg.obj);
        } else if (msg.what == 10420) {
            updateMqDeviceAlarmStatus(msg.obj);
        } else if (msg.what == 10419) {
            updateMqPowerStatus(msg.arg1, msg.arg2);
        }
    }

    /**
     * 更新mq设备状态
     */
    public void updateMqDeviceOnlineStatus(Object o) {
        // o must be a List of DeviceStatus; the cast is unchecked.
        List<DeviceInfo> list = new ArrayList<>();
        List<DeviceStatus> statuses = (List<DeviceStatus>) o;
        // An empty list reloads online states from the database. A non-empty one maps MQ states
        // onto current group entries: 1 becomes 102, 0 becomes 100, and other values keep the
        // state. Example: status {id 7, state 1} sets device 7 to 102 and refreshes its row.
        if (statuses.isEmpty()) {
            LogUtil.d("DeviceListFragment", "checkMqttSInfo change update");
            list = DatabaseManager.getMqDeviceOnlineStatus();
        } else {
            LogUtil.d("DeviceListFragment", "checkMqttSInfo get Homepage update" + statuses.toString());
            if (mCurrentGroupDeviceListData != null) {
                for (DeviceInfoWithAlarmMessage next : mCurrentGroupDeviceListData) {
                    for (DeviceStatus statu : statuses) {
                        if (statu.getDeviceId() == next.getnDevID()) {
                            if (statu.getnOnlineStat() == 1) {
                                next.setnOnLineStat(102);
                            } else if (statu.getnOnlineStat() == 0) {
                                next.setnOnLineStat(100);
                            }
                            list.add(next);
                        }
                    }
                }
            } else {
                LogUtil.e("DeviceListFragment", "updateMqDeviceOnlineStatus: mCurrentGroupDeviceListData is null");
            }
        }
        // Each collected device is refreshed on the selected page.
        for (DeviceInfo item : list) {
            if (item != null) {
                if (binding != null) {
                    LogUtil.i("DeviceListFragment", "handleMessage mq设备在线状态更新 deviceID: " + item.getnDevID() + ", status = " + item.getnOnLineStat() + ", isAlarmOn = " + item.getIsAlarmOn()
                            + ", canUpdate = " + item.isCanUpdateDevice() + " " + item.getListLowPowerDeviceState() + " " + item.getLowPowerElectricity() + " " + item.getLowPowerDeviceChargingTime());
                    notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), item);
                } else {
                    LogUtil.e("DeviceListFragment", "handleMessage mq设备在线状态更新 binding = null!!");
                }
            } else {
                LogUtil.e("DeviceListFragment", "handleMessage mq设备在线状态更新 deviceInfo = null!!");
            }

        }
    }

    /**
     * 更新mq设备布撤防状态
     */
    public void updateMqDeviceAlarmStatus(Object o) {
        // Nothing happens before a current group list exists.
        if (mCurrentGroupDeviceListData == null) {
            return;
        }
        List<DeviceInfo> list = new ArrayList<>();
        // null compares devices with pver 5 or more against their database alarm status; the
        // online poll skips those devices, so their alarm state is refreshed here and through MQ
        // messages. Otherwise the MqttDeviceStatus alarm is applied to the device matching its
        // scid.
        if (o == null) {
            for (DeviceInfoWithAlarmMessage item : mCurrentGroupDeviceListData) {
                if (item.getPver() >= 5) {
                    int deviceAlarmStatus = DatabaseManager.getDeviceAlarmStatus(item.getnDevID());
                    if (item.getIsAlarmOn() != deviceAlarmStatus) {
                        item.setIsAlarmOn(deviceAlarmStatus);
                        list.add(item);

                    }
                }


            }
        } else {
            MqttDeviceStatus mqttSInfo = (MqttDeviceStatus) o;
            for (DeviceInfoWithAlarmMessage item : mCurrentGroupDeviceListData) {
                if (item.getnDevID() == mqttSInfo.getScid()) {
                    if (item.getIsAlarmOn() != mqttSInfo.getAlarm()) {
                        item.setIsAlarmOn(mqttSInfo.getAlarm());
                        list.add(item);
                    }
                }

            }
        }


        // Only devices whose alarm value changed are refreshed.
        for (DeviceInfo item : list) {
            if (item != null) {
                if (binding != null) {

                    notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), item);
                } else {
                    LogUtil.e("DeviceListFragment", "handleMessage mq设备布撤防状态更新 binding = null!!");
                }
            } else {
                LogUtil.e("DeviceListFragment", "handleMessage mq设备在线状态更新 deviceInfo = null!!");
            }
        }


    }

    /**
     * 更新mq低电量模式
     *
     * @param id    设备id
     * @param state 低电量状态
     */
    public void updateMqPowerStatus(int id, int state) {
        if (mCurrentGroupDeviceListData == null) {
            LogUtil.e("DeviceListFragment", "updateMqPowerStatus: mCurrentGroupDeviceListData is null");
            return;
        }
        LogUtil.d("DeviceListFragment", "updateMqPowerStatus: deviceId = " + id + " state =" + state);
        // A non-zero id applies state to that device in the current group and marks its cached
        // entry as applied with setNew(true). id 0 replays every cached entry not yet marked, then
        // marks those.
        if (id != 0) {
            for (DeviceInfoWithAlarmMessage item : mCurrentGroupDeviceListData) {
                if (item.getnDevID() == id) {
                    item.setListLowPowerDeviceState(state);
                    notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), item);
                    BaseActivity.MqLowPowerState lowPowerState = BaseActivity.mMqLowPowerStateMap.get(id);
                    lowPowerState.setNew(true);
                    BaseActivity.mMqLowPowerStateMap.put(id, lowPowerState);
                }
            }
        } else {
            List<DeviceInfo> list = new ArrayList<>();
            // Map.copyOf takes an unmodifiable snapshot, so later changes to the shared map do not
            // affect the loop; it rejects null keys or values.
            Map<Integer, BaseActivity.MqLowPowerState> map = Map.copyOf(BaseActivity.mMqLowPowerStateMap);
            for (Map.Entry<Integer, BaseActivity.MqLowPowerState> entry : map.entrySet()) {
                if (!entry.getValue().isNew()) {
                    for (DeviceInfoWithAlarmMessage item : mCurrentGroupDeviceListData) {
                        if (item.getnDevID() == entry.getKey()) {
                            item.setListLowPowerDeviceState(entry.getValue().getState());
                            list.add(item);
                        }
                    }
                }
            }
            // Example: cached entries for devices 3 and 8, with 8 already marked; only device 3 is
            // updated, refreshed and then marked.
            for (DeviceInfo item : list) {
                notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), item);
                BaseActivity.MqLowPowerState lowPowerState = BaseActivity.mMqLowPowerStateMap.get(item.getnDevID());
                if (lowPowerState != null) {
                    lowPowerState.setNew(true);
                    BaseActivity.mMqLowPowerStateMap.put(item.getnDevID(), lowPowerState);
                }
            }
        }
    }

    public void showUcloudAd(JSONObject jsonObject) {
        // A null response or one without an event object shows nothing.
        if (jsonObject == null) {
            return;
        }
        // Reads event.png and event.link. Separately, the response's lower_frame value 20 shows
        // banner type 2, and any other value hides the banner.
        JSONObject event = jsonObject.optJSONObject("event");
        if (event == null) {
            return;
        }
        LogUtil.i("xdt_test_20201001", "event = " + event.toString());
        String png = event.optString("png");
        String link = event.optString("link");
        LogUtil.i("xdt_test_20201001", "png = " + png + "," + "link = " + link);
        boolean is4gDevice = GlobalDefines.is4GDevice(jsonObject.optInt("device_model"));
        LogUtil.i("xdt_test_20220329_2", "is4gDevice = " + is4gDevice + "," + "sIsOversea = " + GlobalConfiguration.sIsOversea + "," + "s4GDeviceIsSupportCloud = "
                + GlobalDefines.s4GDeviceIsSupportCloud);
        // Skip domestic 4G devices without cloud support
        if (!GlobalConfiguration.sIsOversea) {
            if (is4gDevice && GlobalDefines.s4GDeviceIsSupportCloud == 0) {
                return;
            }
        }
        // The image dialog needs both values. Its click opens the link in the in-app H5 page for
        // one build flag combination, otherwise through an external view intent, then closes.
        if (!png.isEmpty() && !link.isEmpty()) {
            if (imageAdDialog != null) {
                imageAdDialog = null;
            }
            imageAdDialog = new ImageAdDialog(mHomePageActivity, png, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GlobalConfiguration.sIsV380Pro && !GlobalConfiguration.sIsCustomized) {
                        H5PayActivity.sIsBreakCloudService = true;
                        H5PayActivity.actionStart(mHomePageActivity, link, 0);
                    } else {
                        GlobalDefines.sIgnoreSwitchBackground = true;
                        GlobalDefines.refreshCloudServiceType = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    imageAdDialog.dismiss();
                }
            });
            // The nearby-device search dialog is closed before the ad appears.
            mHomePageActivity.dismissSearchNearbyDeviceDialog();
            imageAdDialog.show();
        }

        //底部弹窗广告
        showBottonUclocdAd(jsonObject.optInt("lower_frame") == 20, 2);
    }

    public void showBottonUclocdAd(boolean isShowAd, int bannerType) {
        // Needs binding. Showing records bannerType for the banner tap in onClicked, fills the
        // texts only while hidden, slides the banner in and schedules message 10138 to hide it
        // after 5000 ms. A banner already visible keeps its text; types other than 1 and 2 keep
        // the previous text.
        if (binding == null || binding.clBottomUcloudAd == null) return;
        if (isShowAd) {
            GlobalDefines.sBannerType = bannerType;
            if (binding.clBottomUcloudAd.getVisibility() != View.VISIBLE) {
                switch (bannerType) {
                    case 1:
                        binding.tvTitle.setText(R.string.device_list_botton_ucloud_ad_title_1);
                        binding.tvContent.setText(R.string.device_list_botton_ucloud_ad_content_1);
                        binding.ivLeftIcon.setImageResource(R.drawable.snackbars_icon_exitpreview);
                        break;
                    case 2:
                        binding.tvTitle.setText(R.string.str_ucloud_service);
                        binding.tvContent.setText(R.string.device_list_botton_ucloud_ad_content_2);
                        binding.ivLeftIcon.setImageResource(R.drawable.snackbars_icon_addsuccess);
                        break;
                }
                binding.clBottomUcloudAd.setAnimation(AnimationUtils.loadAnimation(mHomePageActivity, R.anim.slide_bottom_in));
                binding.clBottomUcloudAd.setVisibility(View.VISIBLE);
                mBaseFragmentHandler.sendEmptyMessageDelayed(10138, 5000);
            }
        } else {
            if (binding.clBottomUcloudAd.getVisibility() == View.VISIBLE) {
                binding.clBottomUcloudAd.setAnimation(AnimationUtils.loadAnimation(mHomePageActivity, R.anim.slide_bottom_out));
                binding.clBottomUcloudAd.setVisibility(View.GONE);
            }
        }
    }

    public void startGetUserDeviceListThread(boolean isClickRefreshBtn) {
        LogUtil.d("DeviceListFragment", "startGetUserDeviceListThread");
        LogUtil.d("WIFI_TAG", "109");
        // The first-load flag clears on the first fetch, which lets doInOnResume reload from the
        // DB afterwards.
        if (GlobalDefines.sIsFirstLoadUserDeviceList) {
            GlobalDefines.sIsFirstLoadUserDeviceList = false;
        }
        LogUtil.i("DeviceListFragment", "startGetUserDeviceListThread canRequestDataFromNetwork, " + GlobalDefines.sIsFirstLoadUserDeviceList);
        // A new ID makes any GetUserDeviceListThread that has not run yet skip its request.
        mGetUserDeviceListThreadID++;
        if (isClickRefreshBtn) {
            LogUtil.i("LoadingTAG", "showLoading 06");
            // Cancelling only closes the dialog; the request continues.
            mHomePageActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    LogUtil.d("LoadingTAG", "showLoading 06 cancel dismiss");

                    mHomePageActivity.dismissLoadingDialog();

                }
            });
        }
        LogUtil.i("DeviceListFragment", "GetUserDeviceListThread 00");
        new GetUserDeviceListThread(mGetUserDeviceListThreadID, this, isClickRefreshBtn).start();
        mHomePageActivity.checkIsNeedMQ();
        LogUtil.i("DeviceListFragment", "startGetUserDeviceListThread !canRequestDataFromNetwork");
    }


    public void startGetUserDeviceList(String requestToken, final boolean isShowDialog) {
        // Issues the request directly with no ID check; isShowDialog tells the handlers whether to
        // dismiss the loading dialog.
        LogUtil.i("DeviceListFragment", "startGetUserDeviceList hasAccessToken: " + (requestToken != null && !requestToken.isEmpty()) + ", " + isShowDialog);
        this.mIsGetUserDeviceListShowLoading = isShowDialog;
        OkHttpUtil.updateUserDeviceList(this.mHomePageActivity, requestToken, GlobalConfiguration.sIsOpenInternationalConnect, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                mHomePageActivity.checkIsNeedMQ();
                LogUtil.e("DeviceListFragment", "startGetUserDeviceList onFailure exception: " + exception.toString());
                mIsGetUserDeviceListShowLoading = false;
                // A cancelled call ends quietly; stopRefreshDeviceListData cancels through
                // OkHttpUtil.
                if (!call.isCanceled()) {
                    handleGetDataFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string;
                LogUtil.i("DeviceListFragment", "startGetUserDeviceList onResponse");
                mIsGetUserDeviceListShowLoading = false;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        string = response.body().string();
                    } else {
                        string = null;
                    }
                    LogUtil.i("DeviceListFragment", "startGetUserDeviceList responseData received: " + (string != null));
                    // A null body counts as failure; a call cancelled meanwhile is dropped either
                    // way.
                    if (string == null || call.isCanceled()) {
                        if (!call.isCanceled()) {
                            stopCheckGetUserDeviceListTimer();
                            handleGetDataFailure();
                        }
                    } else {
                        stopCheckGetUserDeviceListTimer();
                        handleGetDataSuccessful(requestToken, string);
                    }
                } else if (!call.isCanceled()) {
                    handleGetDataFailure();
                }
                try {
                    // The callback thread waits 2000 ms after handling, on every onResponse path,
                    // before the pull header and loading dialog close.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DeviceListFragment.this.mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DeviceListFragment.this.binding != null
                                && binding.refreshLayout != null
                                && binding.refreshLayout.getState() != RefreshLayout.State.RESET) { // 上拉刷新加载完成动画
                            binding.refreshLayout.refreshComplete();
                        }
                        if(mHomePageActivity != null && !mHomePageActivity.isFinishing()) {
                            mHomePageActivity.dismissLoadingDialog();
                        }
                    }
                });
            }

            private void handleGetDataFailure() {
                LogUtil.e("DeviceListFragment", "handleGetDataFailure");
                if (DeviceListFragment.this.mBaseFragmentHandler != null) {
                    DeviceListFragment.this.mBaseFragmentHandler.post(new Runnable() {
                        public void run() {
                            LogUtil.i("LoadingTAG", "handleGetDataFailure dismiss " + isShowDialog);
                            // The first-load flag is cleared on failure too, then a network error
                            // toast is shown.
                            if (GlobalDefines.sIsFirstLoad) {
                                GlobalDefines.sIsFirstLoad = false;
                            }
                            if (DeviceListFragment.this.mHomePageActivity != null) {
                                if (isShowDialog) {
                                    DeviceListFragment.this.mHomePageActivity.dismissLoadingDialog();
                                }
                                DeviceListFragment.this.mHomePageActivity.showToast(DeviceListFragment.this.mHomePageActivity.getString(R.string.str_network_error), 0);
                            }
                        }
                    });
                }
            }

            // -1 marks a parse failure and shows a toast; -2, a null parse result, only closes the
            // dialog.
            private void doOnDealWithDataFail(int errCode) {
                DeviceListFragment.this.mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("LoadingTAG", "doOnDealWithDataFail dismiss");
                        if (isShowDialog) {
                            DeviceListFragment.this.mHomePageActivity.dismissLoadingDialog();
                        }
                        if (errCode == -1) {
                            DeviceListFragment.this.mHomePageActivity.showToast(DeviceListFragment.this.mHomePageActivity.getString(R.string.str_network_error), 0);
                        }
                    }
                });
            }

            private void handleGetDataSuccessful(final String requestToken, String responseData) {
                LogUtil.d("DeviceListFragment", "handleGetDataSuccessful");
                // Bumps the thread ID so a queued GetUserDeviceListThread does not request again.
                stopGetUserServiceListThread();
                // Nothing is parsed without a handler and an activity.
                if (DeviceListFragment.this.mBaseFragmentHandler != null && DeviceListFragment.this.mHomePageActivity != null) {
                    if (GlobalDefines.sIsFirstLoad) {
                        GlobalDefines.sIsFirstLoad = false;
                    }

                    UserDeivceListJsonParse userDeivceListJsonParse;
                    try {
                        Gson gson = new Gson();
                        userDeivceListJsonParse = gson.fromJson(responseData, UserDeivceListJsonParse.class);
                    } catch (JsonSyntaxException e) {
                        doOnDealWithDataFail(-1);
                        LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(
                                4, new ArrayList<>(), -1));
                        return;
                    }
                    if (userDeivceListJsonParse == null) {
                        doOnDealWithDataFail(-2);
                        return;
                    }

                    final boolean isRenewToken = userDeivceListJsonParse.isRenew_token();
                    final boolean isSetUsername = userDeivceListJsonParse.isSet_username();
                    final int weChatMark = userDeivceListJsonParse.getWx_mark();

                    // Account-wide switches from the response go into GlobalDefines, and some are
                    // also saved in SharedPreferences.
                    GlobalDefines.sOpinionSwitch = userDeivceListJsonParse.getOpinion_switch();

                    GlobalDefines.s4GDeviceIsSupportCloud = userDeivceListJsonParse.getServe();
                    GlobalDefines.sUserCloudVersion = userDeivceListJsonParse.getCloud();
                    GlobalDefines.sSiAdValues = userDeivceListJsonParse.getSiAd();

                    if(mEditor == null) {
                        mEditor = SPUtil.getAppSharePreferences(mHomePageActivity).edit();
                    }
                    mEditor.putInt("KEY_4G_IS_SUPPORT_CLOUD", GlobalDefines.s4GDeviceIsSupportCloud).apply();
                    mEditor.putInt("KEY_CLOUD_SERVICE_VERSION", GlobalDefines.sUserCloudVersion).apply();

                    int AudioStreamingMode = userDeivceListJsonParse.getMqtt();

                    // KEY_MQTT is stored only for 1 or 2; any other value leaves the saved one.
                    if (AudioStreamingMode == 2 || AudioStreamingMode == 1) {
                        mEditor.putInt("KEY_MQTT", AudioStreamingMode).apply();
                    }

                    SPUtil.setSiAdValues(mHomePageActivity, GlobalDefines.sSiAdValues);
                    LogUtil.i("DeviceListFragment", "handleGetDataSuccessful"
                            + " device/list result = " + userDeivceListJsonParse.getResult()
                            + "\nsetUsername = " + isSetUsername
                            + ",\nrenewToken = " + isRenewToken
                            + "\nwx_mark = " + weChatMark
                            + "\nGlobalDefines.sOpinionSwitch = " + GlobalDefines.sOpinionSwitch
                            + "\nGlobalDefines.s4GDeviceIsSupportCloud = " + GlobalDefines.s4GDeviceIsSupportCloud
                            + "\nmqtt = " + AudioStreamingMode
                            + "\nGlobalDefines.sSiAdValues = " + GlobalDefines.sSiAdValues);
                    // Token renewal and the username prompt do not depend on the result code.
                    if (isRenewToken) {
                        DeviceListFragment.this.mHomePageActivity.startRenewUserToken(GlobalDefines.sAccessToken);
                    }
                    if (isSetUsername) {
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("LoadingTAG", "handleGetDataSuccessful dismiss-1");
                                if (isShowDialog) {
                                    mHomePageActivity.dismissLoadingDialog();
                                }
                                UserAccountSettingActivity.actionStart(mHomePageActivity, false);
                            }
                        });
                    }
                    GlobalDefines.sWeChatMark = weChatMark;
                    List<ServiceDeviceInfo> serviceDeviceInfoList = new ArrayList<>();
                    // Results 0 and 10005 take the full-list path below; 10007 rebuilds share
                    // devices only; other results only show a message.
                    if (userDeivceListJsonParse.getResult() != 0 && userDeivceListJsonParse.getResult() != 10005) {
                        if (userDeivceListJsonParse.getResult() == 10007) {
                            // With 10007 only share devices are rebuilt. Cloud replay marks come
                            // from dataBind when present; otherwise devices already marked 1 are
                            // written as 1 again.
                            List<ServiceDeviceInfo> shareDeviceList = new ArrayList<>();
                            if (userDeivceListJsonParse.getData_share() != null) {
                                for (int j = 0; j < userDeivceListJsonParse.getData_share().size(); j++) {
                                    DeviceInfo deviceInfo = DeviceManager.getInstance().parseShareDevice(userDeivceListJsonParse.getData_share().get(j));
                                    LogUtil.d("DeviceListFragment", "handleGetDataSuccessful: share deviceInfo=" + deviceInfo);
                                    if (deviceInfo != null) {
                                        ServiceDeviceInfo serviceDeviceInfo = new ServiceDeviceInfo();
                                        serviceDeviceInfo.setSaveType(Defines.SERVER_SAVE_TYPE_SHARE);
                                        serviceDeviceInfo.setDid(deviceInfo.getnDevID());
                                        serviceDeviceInfo.setPlatformType(deviceInfo.getPlatformType());
                                        serviceDeviceInfo.setAccount(deviceInfo.getStrUsername());
                                        serviceDeviceInfo.setPwd(deviceInfo.getStrPassword());
                                        serviceDeviceInfo.setNickname(deviceInfo.getStrName());
                                        serviceDeviceInfo.setGroupId(deviceInfo.getnGroupId());
                                        serviceDeviceInfo.setModelId(deviceInfo.getDeviceModel());
                                        serviceDeviceInfo.setpKey(deviceInfo.getpKey());
                                        serviceDeviceInfo.setPermission(deviceInfo.getPermission());
                                        serviceDeviceInfo.setModel(deviceInfo.getModel());
                                        serviceDeviceInfo.setShareId(deviceInfo.getShareId());
                                        serviceDeviceInfo.setFormUser(deviceInfo.getFromUsername());
                                        serviceDeviceInfo.setSubDispatch(deviceInfo.getSubDispatch());
                                        serviceDeviceInfo.setP2pIdx(deviceInfo.getP2pIdx());
                                        serviceDeviceInfo.setAllSort(deviceInfo.getAllSort());
                                        if(deviceInfo.getMqsl() != null && !deviceInfo.getMqsl().isEmpty()) {
                                            serviceDeviceInfo.setMqsl(deviceInfo.getMqsl());
                                            serviceDeviceInfo.setPver(deviceInfo.getPver());
                                            serviceDeviceInfo.setFrom_user_id(deviceInfo.getFrom_user_id());
                                            serviceDeviceInfo.setRk(deviceInfo.getRK());
                                        }
                                        shareDeviceList.add(serviceDeviceInfo);
                                    }
                                }
                            }
                            if(userDeivceListJsonParse.getDataBind() != null) {
                                for(int device_id : userDeivceListJsonParse.getDataBind()) {
                                    DeviceManager.getInstance().updateDeviceCloudReplayEntrance(device_id, 1);
                                }
                            } else {
                                if(!DeviceManager.getInstance().isDeviceListEmpty()) {
                                    for(DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage : DeviceManager.getInstance().getDeviceList()) {
                                        if(deviceInfoWithAlarmMessage != null) {
                                            if (deviceInfoWithAlarmMessage.getCloudReplayEntrance() == 1) {
                                                int deviceID = deviceInfoWithAlarmMessage.getnDevID();
                                                LogUtil.i("DeviceListFragment", "update cloud replay entrance deviceID = " + deviceID);
                                                DeviceManager.getInstance().updateDeviceCloudReplayEntrance(deviceID, 1);
                                            }
                                        }
                                    }
                                }
                            }
                            // The first argument is true on this share-only path and false on the
                            // full-list path below.
                            mHomePageActivity.refreshUserDeviceFormService(true, shareDeviceList);
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i("LoadingTAG", "handleGetDataSuccessful dismiss-4");
                                    if (isShowDialog) {
                                        mHomePageActivity.dismissLoadingDialog();
                                    }
                                    updateListDataAndUI(false);
                                    GlobalDefines.sIsGetDeviceListFromService = false;
                                    mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_lastest_list), 0);
                                }
                            });
                        } else {
                            DeviceListFragment.this.mBaseFragmentHandler.post(new Runnable() {
                                public void run() {
                                    LogUtil.i("LoadingTAG", "handleGetDataSuccessful dismiss-3");
                                    if (isShowDialog) {
                                        DeviceListFragment.this.mHomePageActivity.dismissLoadingDialog();
                                    }
                                    // Within this branch 401 renews the token that made the
                                    // request, 500 shows a server error, and other codes a list
                                    // error.
                                    switch (userDeivceListJsonParse.getResult()) {
                                        case 401:
                                            LogUtil.i("REFRESH_TOKEN", "DeviceListFragment device/list 401 isOnRenewToken = " + DeviceListFragment.this.mHomePageActivity.isOnRenewToken);
                                            DeviceListFragment.this.mHomePageActivity.startRenewUserToken(requestToken);
                                            return;
                                        case 500:
                                            DeviceListFragment.this.mHomePageActivity.showToast(DeviceListFragment.this.mHomePageActivity.getString(R.string.str_server_error), 0);
                                            return;
                                        case 10005:
                                            GlobalDefines.sIsGetDeviceListFromService = false;
                                            return;
                                        case 10007:
                                            // 服务器请求成功，但是并未返回用户设备信息（设备列表未更新）
                                            GlobalDefines.sIsGetDeviceListFromService = false;
                                            DeviceListFragment.this.mHomePageActivity.showToast(DeviceListFragment.this.mHomePageActivity.getString(R.string.str_lastest_list), 0);
                                            DeviceListFragment.this.reStartOnlineStateCheck();
                                            return;
                                        default:
                                            DeviceListFragment.this.mHomePageActivity.showToast(DeviceListFragment.this.mHomePageActivity.getString(R.string.str_get_device_list_error), 0);
                                            return;
                                    }
                                }
                            });
                        }
                    } else {
                        if (userDeivceListJsonParse.getResult() == 0) {
                            // On result 0 with international connect,
                            // sIsAlreadyGetAllDevSubDispatchServer is set. A different non-zero
                            // user ID replaces the stored login user ID.
                            if(GlobalConfiguration.sIsOpenInternationalConnect) {
                                GlobalDefines.sIsAlreadyGetAllDevSubDispatchServer = true;
                            }
                            int userId = userDeivceListJsonParse.getUser_id();
                            LogUtil.i("DeviceListFragment", "device/list result successful"
                                    + "\nuserId = " + userId
                                    + "\nsLoginUserId = " + GlobalDefines.sLoginUserId);
                            if (userId != 0 && userId != GlobalDefines.sLoginUserId) {
                                SharedPreferences sharedPreferences = SPUtil.getAppSharePreferences(DeviceListFragment.this.mHomePageActivity);
                                sharedPreferences.edit().putInt("login_user_id", userId).apply();
                                GlobalDefines.sLoginUserId = userId;
                            }

                            SPUtil.getAppSharePreferences(DeviceListFragment.this.mHomePageActivity)
                                    .edit()
                                    .putBoolean("KEY_COMMIT_REGID", false).apply();
                        }
                        // Own devices become ServiceDeviceInfo entries marked ADD; their IDs also
                        // go into the device-list log.
                        GlobalDefines.sIsGetDeviceListFromService = false;
                        List<Integer> userDeviceList = new ArrayList<>();
                        if (userDeivceListJsonParse.getData() != null) {
                            List<UserDeivceListJsonParse.DataBean> userSelfDevices = userDeivceListJsonParse.getData();
                            for (int i = 0; i < userSelfDevices.size(); i++) {
                                LogUtil.d("DeviceListFragment", "handleGetDataSuccessful 自己的设备：" + userSelfDevices.get(i).getDevice_id());
                                userDeviceList.add(userSelfDevices.get(i).getDevice_id());
                                ServiceDeviceInfo serviceDeviceInfo = new ServiceDeviceInfo();
                                serviceDeviceInfo.setSaveType(Defines.SERVER_SAVE_TYPE_ADD);
                                serviceDeviceInfo.setDid(userSelfDevices.get(i).getDevice_id());

                                String account = userSelfDevices.get(i).getDevice_account();
                                serviceDeviceInfo.setAccount(account);

                                serviceDeviceInfo.setServiceId(userSelfDevices.get(i).getService_id());
                                serviceDeviceInfo.setGroupId(userSelfDevices.get(i).getGroup_id());
                                serviceDeviceInfo.setModelId(userSelfDevices.get(i).getDevice_model());
                                serviceDeviceInfo.setTlv(userSelfDevices.get(i).getTlv_type());
                                serviceDeviceInfo.setPlatformType(userSelfDevices.get(i).getType());
                                serviceDeviceInfo.setModel(userSelfDevices.get(i).getModel());
                                serviceDeviceInfo.setpKey(userSelfDevices.get(i).getPublic_key());
                                serviceDeviceInfo.setPermission(userSelfDevices.get(i).getPermission());
                                serviceDeviceInfo.setNickname(userSelfDevices.get(i).getNickname());
                                serviceDeviceInfo.setAllSort(userSelfDevices.get(i).getSort());
                                // MQ fields are copied only when mqsl is non-empty, with the
                                // account marked as master.
                                if(userSelfDevices.get(i).getMqsl() != null && !userSelfDevices.get(i).getMqsl().isEmpty()) {
                                    serviceDeviceInfo.setMqsl(userSelfDevices.get(i).getMqsl());
                                    serviceDeviceInfo.setPver(userSelfDevices.get(i).getPver());
                                    serviceDeviceInfo.setFrom_user_id(MqttUrlInfo.ACCOUNT_IS_MASTER);
                                    serviceDeviceInfo.setRk(userSelfDevices.get(i).getRk());
                                }
                                String pwd;
                                if (userSelfDevices.get(i).getType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {          // 新平台设备不保存账号和密码
                                    pwd = "";
                                    serviceDeviceInfo.setAccount(pwd);
                                } else {
                                    if (userSelfDevices.get(i).getVer() == 2) {          // ver 为 2 时使用 Aes.decode2 解码
                                        pwd = Aes.decode2(userSelfDevices.get(i).getDevice_password(), userSelfDevices.get(i).getRand_key() + "CHANGE_ME");
                                    } else if (userSelfDevices.get(i).getDevice_password() != null) { // 否则按 Base64 解码
                                        pwd = new String(Base64.decode(userSelfDevices.get(i).getDevice_password().getBytes(), Base64.NO_WRAP));
                                    } else {
                                        pwd = "";
                                    }
                                }
                                serviceDeviceInfo.setPwd(pwd);
                                serviceDeviceInfo.setSubDispatch(userSelfDevices.get(i).getSub_server());
                                serviceDeviceInfo.setP2pIdx(userSelfDevices.get(i).getP_id());
                                serviceDeviceInfo.setFactoryId(userSelfDevices.get(i).getF_id());
                                serviceDeviceInfo.setImSwitch(userSelfDevices.get(i).getIm_off());

                                // 判断设备是否在绑定设备列表中
                                int cloudReplayEntrance = 0;
                                // cloudReplayEntrance is 1 when the device's ID appears in
                                // dataBind. Example: dataBind [4, 9] gives 1 to device 9 and 0 to
                                // device 5.
                                if(userDeivceListJsonParse.getDataBind() != null && !userDeivceListJsonParse.getDataBind().isEmpty()) {
                                    for (int bindDeviceID : userDeivceListJsonParse.getDataBind()) {
                                        LogUtil.d("DeviceListFragment", "handleGetDataSuccessful bindDeviceID = " + bindDeviceID);
                                        if (bindDeviceID == serviceDeviceInfo.getDid()) {
                                            cloudReplayEntrance = 1;
                                            break;
                                        }
                                    }
                                }
                                LogUtil.d("DeviceListFragment", "handleGetDataSuccessful isExistBindDevice = " + (cloudReplayEntrance != 0));

                                serviceDeviceInfo.setCloudReplayEntrance(cloudReplayEntrance);

                                serviceDeviceInfoList.add(serviceDeviceInfo);
                            }

                            // 上报设备列表日志
                            LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(
                                    4, userDeviceList, userDeivceListJsonParse.getResult()));
                        }
                        // Share devices follow own devices in the list, with the same field copy
                        // as on the 10007 path.
                        if (userDeivceListJsonParse.getData_share() != null) {
                            for (int j = 0; j < userDeivceListJsonParse.getData_share().size(); j++) {
                                DeviceInfo deviceInfo = DeviceManager.getInstance().parseShareDevice(userDeivceListJsonParse.getData_share().get(j));
                                if (deviceInfo != null) {
                                    LogUtil.d("DeviceListFragment", "handleGetDataSuccessful 分享的设备：" + deviceInfo.getnDevID());
                                    ServiceDeviceInfo serviceDeviceInfo = new ServiceDeviceInfo();
                                    serviceDeviceInfo.setSaveType(Defines.SERVER_SAVE_TYPE_SHARE);
                                    serviceDeviceInfo.setDid(deviceInfo.getnDevID());
                                    serviceDeviceInfo.setPlatformType(deviceInfo.getPlatformType());
                                    serviceDeviceInfo.setAccount(deviceInfo.getStrUsername());
                                    serviceDeviceInfo.setPwd(deviceInfo.getStrPassword());
                                    serviceDeviceInfo.setNickname(deviceInfo.getStrName());
                                    serviceDeviceInfo.setGroupId(deviceInfo.getnGroupId());
                                    serviceDeviceInfo.setModelId(deviceInfo.getDeviceModel());
                                    serviceDeviceInfo.setpKey(deviceInfo.getpKey());
                                    serviceDeviceInfo.setPermission(deviceInfo.getPermission());
                                    serviceDeviceInfo.setModel(deviceInfo.getModel());
                                    serviceDeviceInfo.setShareId(deviceInfo.getShareId());
                                    serviceDeviceInfo.setFormUser(deviceInfo.getFromUsername());
                                    serviceDeviceInfo.setSubDispatch(deviceInfo.getSubDispatch());
                                    serviceDeviceInfo.setP2pIdx(deviceInfo.getP2pIdx());
                                    serviceDeviceInfo.setAllSort(deviceInfo.getAllSort());
                                    if(deviceInfo.getMqsl() != null && !deviceInfo.getMqsl().isEmpty()) {
                                        serviceDeviceInfo.setMqsl(deviceInfo.getMqsl());
                                        serviceDeviceInfo.setPver(deviceInfo.getPver());
                                        serviceDeviceInfo.setFrom_user_id(deviceInfo.getFrom_user_id());
                                        serviceDeviceInfo.setRk(deviceInfo.getRK());
                                    }
                                    serviceDeviceInfoList.add(serviceDeviceInfo);
                                }
                            }
                        }
                        mHomePageActivity.refreshUserDeviceFormService(false, serviceDeviceInfoList);
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("LoadingTAG", "handleGetDataSuccessful dismiss-2");
                                if (isShowDialog) {
                                    mHomePageActivity.dismissLoadingDialog();
                                }
                                LogUtil.i("PushTest", "handleMessage 服务器拉数据后handle updateListDataAndUI");
                                // sUpdateImmediately lets showAppropriateView run the push update
                                // without the two-minute wait.
                                GlobalDefines.sUpdateImmediately = true;
                                updateListDataAndUI(false);
                                LogUtil.i("LYQ_TEST", "updateListDataAndUI_3");
                            }
                        });
                        LogUtil.i("DeviceListFragment", "handleGetDataSuccessful imNoDevSwitch=" + userDeivceListJsonParse.getN_off() + ",imOldPlatformDevSwitch=" + userDeivceListJsonParse.getO_off());
                        ImManager.getInstance(mAttachActivity).setImSwitch(userDeivceListJsonParse.getN_off(), userDeivceListJsonParse.getO_off());
                    }

                    // Every parsed response reaches these calls, error results included; parse
                    // failures returned earlier.
                    mHomePageActivity.checkIsNeedMQ();
                    if (!mHomePageActivity.isRequestingOta) {
                        mHomePageActivity.batchCheckDeviceOTA();
                    }
                    mHomePageActivity.refreshIm();
                }
            }

        });
    }

    /**
     * @param isRefresh 是否显示刷新dialog
     */
    public void startRefreshDeviceListData(boolean isRefresh) {
        LogUtil.d("DeviceListFragment", "startRefreshDeviceListData");
        // The dialog's cancel only logs; the request goes out directly without a thread ID, so
        // stopRefreshDeviceListData is the way to cancel it.
        if (isRefresh) {
            mHomePageActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    LogUtil.d("DeviceListFragment", "startRefreshDeviceListData cancel");
                }
            });
        }
        startGetUserDeviceList(GlobalDefines.sAccessToken, isRefresh);
    }

    /**
     * 停止刷新设备列表数据
     */
    public void stopRefreshDeviceListData() {
        // Cancelling makes the callbacks skip failure handling; the loading dialog is closed only
        // if this request opened it.
        OkHttpUtil.cancelUpdateUserDeviceList();
        if (mIsGetUserDeviceListShowLoading) {
            mIsGetUserDeviceListShowLoading = false;
            if (mHomePageActivity != null) {
                mHomePageActivity.dismissLoadingDialog();
            }
        }
    }

    public void stopGetUserServiceListThread() {
        // Affects only threads that have not run yet; a request already sent is not cancelled
        // here.
        mGetUserDeviceListThreadID++;
        if (mIsGetUserDeviceListShowLoading) {
            mIsGetUserDeviceListShowLoading = false;
            if (mHomePageActivity != null) {
                mHomePageActivity.dismissLoadingDialog();
            }
        }
    }

    public void stopCheckGetUserDeviceListTimer() {
        try {
            LogUtil.i("DeviceListFragment", "stopCheckGetUserDeviceListTimer: ");
            mCheckGetUserDeviceListTimer.cancel();
            mCheckGetUserDeviceListTimer = null;
        } catch (Exception e) {

        }
    }

    /**
     * 向服务器提交设备信息
     */
    public void startCommitUserDeviceList(final int deviceID, final String strUserName, String strPassword, String strNickname, final int groupID) {
        LogUtil.d("WIFI_TAG", "110");
        // Sends nothing without network. Success posts the JSON with the device ID and a UI
        // refresh request as message 10403; failure posts 10403 with arg1 10001 and the device ID
        // as the object.
        if (GlobalDefines.canRequestDataFromNetwork(mHomePageActivity)) {
            LogUtil.i("DeviceListFragment", "startCommitUserDeviceList deviceID: " + deviceID + "\nuserName: " + strUserName
                    + "\nnickName: " + strNickname + "\ngroupID: " + groupID);
            OkHttpUtil.commitUserDeviceList(mHomePageActivity, deviceID, strUserName, strPassword, strNickname, groupID, 0, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("DeviceListFragment", "startCommitUserDeviceList onFailure exception: " + e.toString());
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    String responseData = null;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            responseData = response.body().string();
                        }
                        if (responseData != null && !call.isCanceled()) {
                            LogUtil.i("DeviceListFragment", "startCommitUserDeviceList onResponse responseData: " + responseData);
                            Bundle bundle = new Bundle();
                            bundle.putString("msgData", responseData);
                            bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", deviceID);
                            bundle.putBoolean("KEY_UPDATE_DEVICE_LIST_UI", true);
                            sendMsgWithBundle(10403, 10000, 0, bundle);
                        } else {
                            if (!call.isCanceled()) {
                                sendFailureMsg(-1);
                            }
                        }
                    } else {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    }
                }

                private void sendFailureMsg(int reason) {
                    sendMsg(10403, 10001, reason, deviceID);
                }
            });
        }
    }

    private void stopCommitUserDeviceList() {
        OkHttpUtil.cancelCommitUserDeviceList();
    }

    /**
     * 去掉新平台设备后，启动绑定设备列表的线程
     *
     * @param deviceInfoList 待绑定的设备列表
     */
    public void startBindDeviceListToServiceThread(ArrayList<DeviceInfo> deviceInfoList) {
        LogUtil.i("DeviceListFragment", "startBindDeviceListToServiceThread");
        mBindDeviceListToServiceThreadID++;
        if (deviceInfoList != null) {
            // Removes new-platform devices from the passed list itself; i advances only when
            // nothing was removed. Example: [new, old, new] becomes [old]. A caller reading the
            // list afterwards sees only the remaining devices.
            for (int i = 0; i < deviceInfoList.size(); ) {
                if (deviceInfoList.get(i).getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    deviceInfoList.remove(i);
                    continue;
                }
                i++;
            }
        }
        BindDeviceListToServiceThread bindDeviceListToServiceThread = new BindDeviceListToServiceThread(deviceInfoList, mBindDeviceListToServiceThreadID, this);
        bindDeviceListToServiceThread.start();
    }

    private void stopBindDeviceListToServiceThread() {
        mBindDeviceListToServiceThreadID++;
    }

    /**
     * 按同步状态将本地设备提交或更新到服务器
     */
    public void SynchronizeDeviceFormLocalData() {
        LogUtil.i("DeviceListFragment", "deviceListFragment SynchronizeDeviceFormLocalData begin");
        // The flag is true only during this call; onStop also clears it.
        GlobalDefines.sIsSynchronizeDeviceFormLocalData = true;
        LogUtil.d("WIFI_TAG", "111");
        if (GlobalDefines.canRequestDataFromNetwork(mHomePageActivity) && !DeviceManager.getInstance().isDeviceListEmpty()) {
            List<DeviceInfo> mTempList = new ArrayList<DeviceInfo>(DeviceManager.getInstance().getDeviceList());
            int synchronzedCode = 0;
            // Walks a copy from the end. Shares are skipped; code 1 commits older-platform
            // devices, code 2 starts an update thread, and other codes are left alone.
            for (int i = mTempList.size() - 1; i >= 0; i--) {
                DeviceInfo deviceInfo = mTempList.get(i);
                if (deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                    int deviceIDSync = deviceInfo.getnDevID();
                    int devicePlatFormType = deviceInfo.getPlatformType();
                    String strUserNameSync = deviceInfo.getStrUsername();
                    String strPasswordSync = deviceInfo.getStrPassword();
                    String strNicknameSync = deviceInfo.getStrName();
                    int deviceGroupIDSync = deviceInfo.getnGroupId();
                    int groupIDSync = deviceInfo.getnGroupId();
                    int deviceModelSync = deviceInfo.getDeviceModel();
                    synchronzedCode = DeviceManager.getInstance().getSynchronizedCode(deviceIDSync);
                    LogUtil.i("test_xhm", "SynchronizeDeviceFormLocalData deviceID = " + deviceIDSync + "synchronziedCode = " + synchronzedCode);
                    if (synchronzedCode == 1) {
                        if (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            startCommitUserDeviceList(deviceIDSync, strUserNameSync, strPasswordSync, strNicknameSync, groupIDSync);
                        }
                    } else if (synchronzedCode == 2) {
                        startUpdateDeviceThread(strUserNameSync, deviceIDSync, devicePlatFormType, strPasswordSync, strNicknameSync, deviceModelSync, deviceGroupIDSync);
                    }
                }
            }
        }
        LogUtil.i("DeviceListFragment", "deviceListFragment SynchronizeDeviceFormLocalData finish");
        GlobalDefines.sIsSynchronizeDeviceFormLocalData = false;
    }

    /**
     * 启动同步设备名、用户名、密码等配置的线程
     */
    public void startUpdateDeviceThread(String strUsername, int deviceID, int platFormType, String devicePassWord, String deviceName, int deviceModel, int groupID) {
        // Each start raises mUpdateDeviceThreadID; a thread sends its request and messages only
        // while its own ID still equals the field.
        mUpdateDeviceThreadID++;
        UpdateDeviceThread updateDeviceThread = new UpdateDeviceThread(strUsername, deviceID, platFormType, devicePassWord, deviceName, deviceModel, mUpdateDeviceThreadID, groupID, this);
        updateDeviceThread.start();
    }

    private void stopUpdateDeviceThread() {
        mUpdateDeviceThreadID++;
    }

    private void showMessageAd() {
        SharedPreferences adSp = SPUtil.getAppSharePreferences(mHomePageActivity);
        // The ad shows on every resume while AD_MESSAGE_SHOW is true; only confirming clears it.
        if (adSp.getBoolean("AD_MESSAGE_SHOW", false)) {
            String title = adSp.getString("AD_MESSAGE_TITLE", "");
            String content = adSp.getString("AD_MESSAGE_CONTENT", "");
            mHomePageActivity.showConfirmAndCancelDialog(true, true, false, title, content, false, new ConfirmAndCancelDialog.OnDialogButtonClickListener() {
                @Override
                public void onConfirmClick() {
                    SPUtil.getAppSharePreferences(mHomePageActivity).edit().putBoolean("AD_MESSAGE_SHOW", false).apply();
                }

                @Override
                public void onCancelClick() {

                }
            });
        }
    }

    private void showBottomBannerAd(boolean isShowDialog) {
        // Reads AD_LIST_SHOW only for logging; the try keeps a preferences failure from reaching
        // the caller.
        try {
            LogUtil.i("AdsInfoService", "showBottomBannerAd show = " + isShowDialog);
            if (isShowDialog) {
                boolean showListAd = SPUtil.getAppSharePreferences(mHomePageActivity).getBoolean("AD_LIST_SHOW", false);
                LogUtil.i("AdsInfoService", "showBottomBannerAd showListAd = " + showListAd);
                if (showListAd) {
                    LogUtil.i("AdsInfoService", "showBottomBannerAd file.exists()");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("AdsInfoService", "showBottomBannerAd catch exception: " + e.toString());
        }
    }

    /**
     * 同步设备其他用户备注的设备信息
     */
    private void authorizedShareUpdateInfo(int deviceID, int platFormType, String deviceNik,
                                           String devicePassword, String deviceName) {
        // New-platform devices skip the share info update; the server reply is only logged.
        if (platFormType >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            return;
        }
        LogUtil.d("WIFI_TAG", "112");
        if (GlobalDefines.sAPPMode == 1 && GlobalDefines.canRequestDataFromNetwork(mHomePageActivity)) {
            OkHttpUtil.updateShareInfo(deviceID, deviceNik, devicePassword, deviceName, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("DeviceListFragment", "updateShareInfo onFailure exception: " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = null;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            str = response.body().string();
                        }
                        if (str != null) {
                            LogUtil.i("DeviceListFragment", "updateShareInfo onResponse responseData: " + str);
                        }
                    }
                }
            });
        }
    }

    /**
     * 允许网页登录
     *
     * @param key 扫描得到的登录二维码内容
     */
    private void allowPCLogin(String key) {
        LogUtil.d("WIFI_TAG", "113");
        // The confirmed QR key is sent to the server and the reply is only logged; without network
        // a toast is shown instead.
        if (GlobalDefines.canRequestDataFromNetwork(mHomePageActivity)) {
            OkHttpUtil.PCLogin(key, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("DeviceListFragment", "PCLogin onFailure exception: " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseData = null;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            responseData = response.body().string();
                        }
                        if (responseData != null) {
                            LogUtil.i("DeviceListFragment", "PCLogin onResponse responseData: " + responseData);
                        }
                    }
                }
            });
        } else {
            mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_no_network), 0);
        }

    }

    /**
     * 检测用户是否已经登录帐号 新平台使用
     */
    public void checkAccountLoginStatus() {
        // A new-platform build in local mode requires login first: every activity closes and the
        // login screen opens. Otherwise the QR scanner path continues.
        if (GlobalConfiguration.sIsSupportNewPlatform && GlobalDefines.sAPPMode == 0) {
            mHomePageActivity.showToast(R.string.pls_login_account_first_before_add_device);
            ActivityManager.getActivityManager().finishAllActivity();
            LoginActivity.actionStart(mHomePageActivity);
        } else {
            checkPermissionCamera();
        }
    }

    /**
     * EasyPermissions calls this method again after permission request 108 is granted. When
     * checkPermissionForScanDeviceQRCode returns false, nothing opens here.
     */
    @AfterPermissionGranted(108)
    private void checkPermissionCamera() {
        if (checkPermissionForScanDeviceQRCode(mHomePageActivity)) {
            if (mHomePageActivity != null) {
                mHomePageActivity.stopBLEDeviceSearch();
            }
            Intent intent = new Intent(mHomePageActivity, CaptureActivity.class);
            intent.putExtra("KEY_SCANNER_TYPE", 0);
            // Request code 2 is the one onActivityResult tests.
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("DeviceListFragment", "onActivityResult requestCode:" + requestCode
                + ",resultCode : " + resultCode + ",data : " + data);
        // Result 1008 from the scanner is ignored.
        if (requestCode == 2 && resultCode == 1008) {
            return;
        }
        if (requestCode == 2 && data != null) {
            final String key = data.getStringExtra("KEY_QR_CODE");
            LogUtil.i("DeviceListFragment", "onActivityResult: key = " + key);
            // Each scanner result code selects a flow; -1, Activity.RESULT_OK, opens the
            // add-device screen. Example: 1006 starts the repeater add flow with the scanned key.
            switch (resultCode) {
                case -1:
                    GlobalDefines.sIsFromAddWayLayout = true;
                    AddDeviceActivity.actionStart(mHomePageActivity);
                    break;
                case 1001://PC端登陆帐号
                    LogUtil.d("WIFI_TAG", "114");
                    if (!GlobalDefines.canRequestDataFromNetwork(mHomePageActivity)) {
                        mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_no_network), 0);
                    } else {
                        // PC login needs network and account mode; the dialog's confirm sends the
                        // key.
                        if (GlobalDefines.sAPPMode != 1) {//未登陆帐号
                            mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_not_login_toast), 0);
                        } else {//登录帐号
                            PCLoginQRCodeDialog pcLoginQRCodeDialog = new PCLoginQRCodeDialog();
                            pcLoginQRCodeDialog.show(mHomePageActivity.getSupportFragmentManager(), "PCLoginQRCodeDialog");
                            pcLoginQRCodeDialog.setLoginClickListener(new PCLoginQRCodeDialog.OnPCLoginClickListener() {
                                @Override
                                public void onConfirm() {
                                    allowPCLogin(key);
                                }
                            });
                        }
                    }
                    break;
                case 1002:
                case 1003:
                    H5PayActivity.startGetH5PayLink("new-disk", mHomePageActivity);
                    break;
                case 1004:
                    String codeType = data.getStringExtra("KEY_QR_CODE_TYPE");
                    int exchangeDeviceID = data.getIntExtra("KEY_EXCHANGE_DEVICE_ID", 0);
                    int scannerType = data.getIntExtra("KEY_SCANNER_TYPE", 0);
                    LogUtil.i("exchange_code_tag", "DeviceListFragment codeType = " + codeType + ", deviceId = " + exchangeDeviceID
                            + ", scannerType = " + scannerType);
                    UCloudExchangeActivity2.actionStart(mHomePageActivity, key, codeType, exchangeDeviceID, scannerType, true);
                    break;
                case 1005:
                    mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_not_login_toast), 0);
                    break;
                case 1006:
                    AddDeviceActivity.actionStart(mHomePageActivity, AddDeviceActivity.ConfigType.REPEATER, key);
                    break;
                case 1007:
                    DeviceQR deviceQR = (DeviceQR) data.getSerializableExtra("KEY_DEVICE_QR");
                    // Only a WiFi low-power device QR opens the add flow; any other 1007 result
                    // counts as unknown.
                    if (deviceQR != null && deviceQR.isWiFiLowPower()) {
                        AddDeviceActivity.actionStart(mHomePageActivity, AddDeviceActivity.ConfigType.OTHER, deviceQR);
                    } else {
                        mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_qr_code_unknown), 0);
                    }
                    break;
                default:
                    mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_qr_code_unknown), 0);
                    break;
            }
        }
    }

    public static void setSelectedGroupID(int groupID) {
        LogUtil.i("DeviceListFragment", "setSelectedGroupID groupID = " + groupID);
        mSelectedGroupID = groupID;
    }

    private void addLanDevice(ArrayList<DeviceInfo> deviceList) {
        // Null entries are skipped. New-platform devices are stored one by one marked
        // IOT_LAN_SEARCH; the rest go into iotLanDeviceList and are added in one batch.
        if (deviceList != null && deviceList.size() > 0) {
            ArrayList<DeviceInfo> iotLanDeviceList = new ArrayList<>();
            for (DeviceInfo deviceInfo : deviceList) {
                if (deviceInfo == null) {
                    continue;
                }
                if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH);
                    DeviceManager.getInstance().addLanDevice(deviceInfo);
                } else {
                    iotLanDeviceList.add(deviceInfo);
                }
            }
            if (iotLanDeviceList.size() > 0) {
                DeviceManager.getInstance().addDeviceListFromLanSearchAndReturnNewDevice(iotLanDeviceList);
            }
            LogUtil.i("xdt_test_20210916", "refreshDeviceListData(true)3");
            GlobalDefines.sUpdateImmediately = true;
            // The reload resets to the default group, and in account mode the devices are bound on
            // the server.
            updateListDataAndUI(true);
            if (GlobalDefines.sAPPMode == 1 && deviceList.size() > 0) {
                LogUtil.d("DeviceListFragment", "startBindDeviceListToServiceThread");
                startBindDeviceListToServiceThread(deviceList);
            }
            // After startBindDeviceListToServiceThread, deviceList holds only older-platform
            // devices in account mode, so the toast and type query use those. IDs are joined with
            // a full-width comma, as in 11，22.
            if (deviceList != null && deviceList.size() > 0) {
                StringBuffer newDeviceIDText = new StringBuffer();
                List<Integer> newDeviceIDList = new ArrayList<>();
                for (int i = 0; i < deviceList.size(); i++) {
                    if (i == 0) {
                        newDeviceIDText.append(deviceList.get(i).getnDevID());
                    } else if (i > 0) {
                        newDeviceIDText.append("，" + deviceList.get(i).getnDevID());
                    }
                    newDeviceIDList.add(deviceList.get(i).getnDevID());
                }
                mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_new_add_device) + newDeviceIDText.toString(), 0);
                mHomePageActivity.queryDeviceType(newDeviceIDList, false);
            }
        }
    }

    /**
     * 过滤掉ID为0、已在列表中以及当前不支持的新平台设备
     *
     * @param deviceList 待过滤的设备
     */
    private ArrayList<DeviceInfo> deviceFilter(List<DeviceInfo> deviceList) {
        // Keeps a device only if its ID is non-zero and not already in the manager list.
        // New-platform devices stay only when the build supports the new platform and the WiFi
        // name starts with HSC_. Example: IDs 0, 12 and 30 with 12 already listed keep only 30.
        ArrayList<DeviceInfo> mDeviceList = new ArrayList<>();
        String currentSSID = mHomePageActivity.getCurrentWiFiName();
        boolean hscSSID = currentSSID != null && currentSSID.startsWith("HSC_");
        loop:
        for (DeviceInfo deviceInfo : deviceList) {
            int deviceID = deviceInfo.getnDevID();
            if (deviceID == 0) {
                continue;
            }
            if ((!GlobalConfiguration.sIsSupportNewPlatform || !hscSSID) && deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                continue;
            }
            for (DeviceInfoWithAlarmMessage deviceID2 : DeviceManager.getInstance().getDeviceList()) {
                if (deviceID2 != null && deviceID == deviceID2.getnDevID()) {
                    continue loop;
                }
            }
            mDeviceList.add(deviceInfo);
        }
        return mDeviceList;
    }


    /**
     * @param type       刷新类型，所有 分组切换 分组内设备 报警信息刷新 更新ota
     * @param groupIndex 指定更新分组，处理分组不一致的情况
     * @param deviceInfo 指定的具体设备信息
     */
    public synchronized void notifyDeviceListData(int type, int groupIndex, DeviceInfo deviceInfo) {
        LogUtil.i("DeviceListFragment", "notifyDeviceListData mCurrentScrollState = " + mCurrentScrollState);
        // Nothing is notified while pages are missing, during a drag or with an empty device list.
        // Type 0 notifies every page, 1 one page, 2 one page for one device, 3 and 4 every page
        // for one device; out-of-range indexes and null devices are dropped.
        if (mGroupItemFragmentList == null || mCurrentScrollState == 1 || DeviceManager.getInstance().isDeviceListEmpty()) {
            return;
        }
        LogUtil.i("DeviceListFragment", "notifyDeviceListData refreshType = " + type + ", groupIndex = " + groupIndex);
        switch (type) {
            case 0:
                for (int i = 0; i < mGroupItemFragmentList.size(); i++) {
                    LogUtil.i("DeviceListFragment", "notifyDeviceListData(all) -> i = " + i + ", mSelectedGroupID = " + mSelectedGroupID);
                    mGroupItemFragmentList.get(i).notifyDeviceListAdapterData(type, null);
                }
                break;
            case 1:
                LogUtil.i("DeviceListFragment", "notifyDeviceListData(group) groupIndex = " + groupIndex);
                if (groupIndex >= 0 && groupIndex < mGroupItemFragmentList.size()) {
                    mGroupItemFragmentList.get(groupIndex).notifyDeviceListAdapterData(type, null);
                }
                break;
            case 2:
                LogUtil.i("DeviceListFragment", "notifyDeviceListData(device) groupIndex = " + groupIndex);
                if (groupIndex >= 0 && groupIndex < mGroupItemFragmentList.size() && deviceInfo != null) {
                    mGroupItemFragmentList.get(groupIndex).notifyDeviceListAdapterData(type, deviceInfo);
                }
                break;
            case 3:
                if (deviceInfo != null) {
                    for (int i = 0; i < mGroupItemFragmentList.size(); i++) {
                        mGroupItemFragmentList.get(i).notifyDeviceListAdapterData(type, deviceInfo);
                    }
                } else {
                    LogUtil.e("DeviceListFragment", "notifyDeviceListData(alarm) deviceInfo = null!!");
                }
                break;
            case 4:

                if (deviceInfo != null) {
                    for (int i = 0; i < mGroupItemFragmentList.size(); i++) {
                        mGroupItemFragmentList.get(i).notifyDeviceListAdapterData(type, deviceInfo);
                    }
                } else {
                    LogUtil.e("DeviceListFragment", "notifyDeviceListData(ota) deviceInfo = null!!");
                }
                break;
            default:
                break;
        }
    }

    public synchronized void notifyAdapterImMsg(Set<String> notifyDids) {
        // Same guards as notifyDeviceListData; every page gets the whole set of IDs.
        LogUtil.d("DeviceListFragment", "notifyAdapterImMsg: notifyDids = " + new Gson().toJson(notifyDids));
        if (mGroupItemFragmentList == null || mCurrentScrollState == 1 || DeviceManager.getInstance().isDeviceListEmpty()) {
            return;
        }
        for (int i = 0; i < mGroupItemFragmentList.size(); i++) {
            mGroupItemFragmentList.get(i).notifyAdapterImMsg(notifyDids);
        }
    }

    public void setRightTopRedDot() {
        if (binding == null) {
            return;
        }
        binding.ivRightTopRedDot.setVisibility(GlobalDefines.isShowTips() ? View.VISIBLE : View.GONE);
    }

    public int getmCurrentScrollState() {
        return mCurrentScrollState;
    }

    private void loadLatestMessage() {
        // Copies the manager list so requests go out for a fixed set of devices.
        List<DeviceInfoWithAlarmMessage> dataList = new ArrayList<>();
        dataList.addAll(DeviceManager.getInstance().getDeviceList());
        LogUtil.i("xdt_test_2021113", "dataList = " + dataList.size());
        for (int i = 0; i < dataList.size(); i++) {
            DeviceInfoWithAlarmMessage deviceInfoWithAlarmMsg = dataList.get(i);
            this.loadLatestMessage(deviceInfoWithAlarmMsg, false);
        }

    }

    /**
     * 获取最新的报警信息
     *
     * @param device     当前设备信息
     */
    private void loadLatestMessage(DeviceInfoWithAlarmMessage device, final boolean isTwoGroup) {
        LogUtil.d("WIFI_TAG", "loadLatestMessage");
        // The start time is today's local midnight: the date part before the first space of the
        // formatted current time, plus 00:00:00. A parse failure leaves 0.
        long time = 0;
        Date date = new Date();
        String dateString = GlobalDefines.getOSDSimpleDateFormat().format(date);
        dateString = dateString.substring(0, dateString.indexOf(" ")) + " 00:00:00";

        try {
            time = GlobalDefines.getOSDSimpleDateFormat().parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        IAlarmMessageCallback iAlarmMessageCallback = new IAlarmMessageCallback() {
            @Override
            public void onSuccess(int did, List<ObjectAlarmMessage> alarmmessagelist) {
                // Stops at the first message whose save ID is not yet in the database: the device
                // is flagged, the manager records it, and message 10413 updates the red dot.
                if (alarmmessagelist != null) {
                    for (int i = 0; i < alarmmessagelist.size(); i++) {
                        ObjectAlarmMessage objectAlarmMessage = alarmmessagelist.get(i);
                        boolean existIsMessage = DatabaseManager.isAlarmMessageExistQueryBySaveId(objectAlarmMessage.getnSaveID(), objectAlarmMessage.getnDevID());
                        if (existIsMessage) {
                            LogUtil.i("xdt_test_2021113", "数据库已存在");
                        } else {
                            LogUtil.i("xdt_test_2021113", "添加到没有");
                            device.setHaveAlarmMessage(true);
                            DeviceManager.getInstance().updateNewAlarmMsg(device.getnDevID(), true);
                            sendMsg(10413, 10000, 0, device);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                LogUtil.i("xdt_test_2021113", "onFailure.error = " + error + ",errorCode = " + errorCode);

            }
        };


        // New-platform devices use the account token and user ID; others send their stored device
        // credentials, or empty strings. Both ask for up to 5 messages of type 0 starting at
        // midnight.
        if (device != null && device.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            AlarmMsgRequestParamV2 alarmMsgRequestParamV2 = new AlarmMsgRequestParamV2();
            alarmMsgRequestParamV2.setToken(GlobalDefines.sAccessToken);
            alarmMsgRequestParamV2.setUid(GlobalDefines.sLoginUserId);
            alarmMsgRequestParamV2.setDid(device.getnDevID());
            alarmMsgRequestParamV2.setType(0);
            alarmMsgRequestParamV2.setCount(5);
            alarmMsgRequestParamV2.setsTime(time);
            alarmMsgRequestParamV2.seteTime(-1L);
            alarmMsgRequestParamV2.setFilter_tag(new String[0]);
            alarmMsgRequestParamV2.setFilter_summary("");

            PushMessageUtils.getLatestAlarmMessageV2(alarmMsgRequestParamV2, false, iAlarmMessageCallback);
        } else {
            AlarmMsgLatestRequest request = new AlarmMsgLatestRequest();
            request.setFtime(time);
            request.setDid(device.getnDevID());
            request.setCount(5);
            request.setType(0);
            request.setKey("");
            request.setFilter_tag(new String[0]);
            request.setFilter_summary("");
            if (!TextUtils.isEmpty(device.getStrUsername())) {
                request.setUsr(device.getStrUsername());
            } else {
                request.setUsr("");
            }
            if (!TextUtils.isEmpty(device.getStrPassword())) {
                request.setPwd(device.getStrPassword());
            } else {
                request.setPwd("");
            }
            PushMessageUtils.getLatestAlarmMessage(request, isTwoGroup, false, iAlarmMessageCallback);
        }
    }

    public void resetOnlineStateQueryPos(int pos) {
        LogUtil.d("DeviceListFragment", "resetOnlineStateQueryPos() called with: pos = [" + pos + "]");
        // The online check starts its next pass from this position in the current group.
        this.mOnlineStateQueryPos = pos;
        this.mIsResetOnlineStateQueryPos = true;
    }

    public void tryToShowUnableToConnectLanDeviceDialog() {
        if (this.needToReShowAfterAD && this.mUnableToConnectLanDeviceDialog != null) {
            this.needToReShowAfterAD = false;
            this.mUnableToConnectLanDeviceDialog.show();
        }

    }

    public void hideUnableToConnectLanDeviceDialog(boolean needToReShow) {
        // Hides rather than dismisses, so the same dialog can come back through
        // tryToShowUnableToConnectLanDeviceDialog.
        if (this.mUnableToConnectLanDeviceDialog != null && this.mUnableToConnectLanDeviceDialog.isShowing()) {
            this.needToReShowAfterAD = needToReShow;
            this.mUnableToConnectLanDeviceDialog.hide();
        }

    }

    public void startLoadInterstitialAd() {
    }

    /**
     * 显示无法连接局域网设备的对话框
     */
    public void showUnableToConnectLanDeviceDialog(String strDevName) {
        // Each call builds a new dialog and keeps the latest in the field; the WiFi settings
        // button and close both dismiss it.
        mUnableToConnectLanDeviceDialog = new UnableToConnectLanDeviceDialog(mHomePageActivity, strDevName,
                new UnableToConnectLanDeviceDialog.listener() {
                    @Override
                    public void onClickConnectDeviceAp(UnableToConnectLanDeviceDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickClose(UnableToConnectLanDeviceDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
        mUnableToConnectLanDeviceDialog.show();
    }

    // ************************** 选项卡Adapter **************************************
    private class GroupViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Pages come from mGroupItemFragmentList; the fragmentList argument is not stored. With
         * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page is resumed.
         */
        private SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public GroupViewPagerAdapter(FragmentManager fm, List<DeviceListItemFragment> fragmentList) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Remembers instantiated pages by position so clearFragments can remove them.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns the existing page instance for the position rather than creating one.
         */
        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mGroupItemFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mGroupItemFragmentList != null ? mGroupItemFragmentList.size() : 0;
        }

        public void clearFragments() {
            // Removes every page still added through its own fragment manager, then forgets them.
            for (int i = 0; i < registeredFragments.size(); i++) {
                Fragment fragment = registeredFragments.valueAt(i);
                if (fragment != null && fragment.isAdded()) {
                    FragmentManager fragmentManager = fragment.getFragmentManager();
                    if (fragmentManager != null) {
                        fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                    }
                }
            }
            registeredFragments.clear();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page, so tab insertions and
            // removals move the pages with them.
            return POSITION_NONE;
        }
    }

    /**
     * Repeats a LAN scan about every 10 s while its ID stays current and posts matches as message
     * 10137. It waits in 2 s steps while not on WiFi or while a LAN search runs; any interrupt
     * during a sleep ends the thread.
     */
    private class IPUpdateThread extends Thread {
        private int mIpUpdateThreadId;
        private WeakReference<DeviceListFragment> mWeakReference;

        public IPUpdateThread(int ipUpdateThreadId, DeviceListFragment deviceListFragment) {
            this.mIpUpdateThreadId = ipUpdateThreadId;
            this.mWeakReference = new WeakReference<>(deviceListFragment);
        }

        @Override
        public void run() {
            // The fragment reference is taken once; the loop reads the outer counters directly.
            final DeviceListFragment fragment = this.mWeakReference.get();
            if (fragment != null) {
                ArrayList<DeviceInfo> deviceListScannedByLan;
                Bundle bundle;
                while (mIpUpdateId == this.mIpUpdateThreadId && mHomePageActivity != null) {
                    try {
                        if (!Functions.isNetworkWifi(mHomePageActivity.getApplicationContext())) {
                            try {
                                Thread.sleep(2000);
                                continue;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                LogUtil.e("DeviceListFragment", "IPUpdateThread InterruptedException: " + e.toString());
                                return;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("DeviceListFragment", "IPUpdateThread Exception: " + e.toString());
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                            return;
                        }
                        continue;
                    }
                    if (mIsLanSearching) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            LogUtil.e("DeviceListFragment", "IPUpdateThread InterruptedException2: " + e.toString());
                            return;
                        }
                        continue;
                    }
                    deviceListScannedByLan = DeviceScanner.getDeviceListFromLanByType(2);
                    // The ID and search flag are checked again after the scan, since a stop or a
                    // LAN search may have begun while it ran; empty scans post nothing.
                    if (deviceListScannedByLan != null && deviceListScannedByLan.size() > 0 && !mIsLanSearching && mIpUpdateId == this.mIpUpdateThreadId) {
                        bundle = new Bundle();
                        bundle.putParcelableArrayList("KEY_IP_UPDATE_LIST", deviceListScannedByLan);
                        fragment.sendMsgWithBundle(10137, 10000, 10000, bundle);
                    }
                    if (mIpUpdateId == this.mIpUpdateThreadId) {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            LogUtil.e("DeviceListFragment", "IPUpdateThread InterruptedException3: " + e.toString());
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }

    // 在线状态检查辅助类
    public class OnLineStateCheckHelper extends Thread {
        /**
         * Polls device status one device at a time. Each pass copies the manager list, first
         * serves a pending reset position in the current group, then walks the copy; a -1 from a
         * check ends the pass. Passes are 5 s apart, queried devices 10 ms apart, and the thread
         * ends when its ID is stale or it is interrupted.
         */
        private final int mOnlineStateCheckThreadId;
        private final WeakReference<DeviceListFragment> mWeakReference;
        private int onlineState;
        private DeviceStatus deviceStatus = null;
        /**
         * Buffers for one-device HTTPS status queries, reused on every check of this thread.
         */
        private List<Integer> deviceIdList = new ArrayList<>();
        private List<String> modelList = new ArrayList<>();
        private List<DeviceStatus> deviceStatusList = null;

        public OnLineStateCheckHelper(int threadNo, DeviceListFragment fragment) {
            this.mOnlineStateCheckThreadId = threadNo;
            this.mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            DeviceListFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            while (mOnlineStateCheckId == mOnlineStateCheckThreadId) {
                // During a LAN search the thread waits in 10 ms steps.
                if (mIsLanSearching) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }
                List<DeviceInfoWithAlarmMessage> deviceList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
                // An empty manager list also waits in 10 ms steps.
                if (DeviceManager.getInstance().getDeviceListSize() == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }
                deviceLoop:
                for (int i = 0; i < deviceList.size() && mOnlineStateCheckId == mOnlineStateCheckThreadId; i++) {
                    // Example: reset position 7 in a current group of 12 checks items 7 to 11
                    // before the walk goes on; a newer reset stops that run and is served at the
                    // next device.
                    if (mIsResetOnlineStateQueryPos) {
                        LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: reset query position1. pos=" + mOnlineStateQueryPos);
                        mIsResetOnlineStateQueryPos = false;
                        for (int j = mOnlineStateQueryPos; j >= 0 && mCurrentGroupDeviceListData != null
                                && j < mCurrentGroupDeviceListData.size() && mOnlineStateCheckId == mOnlineStateCheckThreadId; j++) {
                            if (mIsResetOnlineStateQueryPos) {
                                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: reset query position2. pos=" + mOnlineStateQueryPos);
                                break;
                            }
                            if (mCurrentGroupDeviceListData != null && j < mCurrentGroupDeviceListData.size()) {
                                if (mOnlineStateCheckId != mOnlineStateCheckThreadId) {
                                    return;
                                }
                                int result = 0;
                                // The list may change between the bounds test and get, so an
                                // IndexOutOfBoundsException is treated as -1 and ends the pass.
                                if (mCurrentGroupDeviceListData == null || j < 0 || j >= mCurrentGroupDeviceListData.size()) {
                                    result = 0;
                                } else {
                                    try {
                                        result = onLineStateCheck(mCurrentGroupDeviceListData.get(j));
                                    } catch (IndexOutOfBoundsException e) {
                                        LogUtil.e("DeviceListFragment", "mCurrentGroupDeviceListData.get(i) 越界，应该是执行get时因为分组切换导致list变动");
                                        result = -1;
                                    }
                                }
                                LogUtil.d("DeviceListFragment", "OnLineStateCheckHelper result = " + result);
                                if (result == -1) {
                                    break deviceLoop;
                                } else {
                                    if (result != 0) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                            break deviceLoop;
                                        }
                                    }
                                }
                            } else {
                                LogUtil.e("DeviceListFragment", "OnLineStateCheckHelper continue");
                                continue;
                            }
                        }
                    }
                    if (mOnlineStateCheckId != mOnlineStateCheckThreadId) {
                        LogUtil.e("DeviceListFragment", "OnLineStateCheckHelper: threadId changed. " + mOnlineStateCheckId + " " + mOnlineStateCheckThreadId);
                        break;
                    }
                    // Per device: -1 ends the pass, 0 continues at once, and 1 continues after 10
                    // ms.
                    int result = onLineStateCheck(deviceList.get(i));
                    if (result == -1) {
                        break;
                    } else {
                        if (result != 0) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        /**
         * Returns 0 when nothing was queried, -1 when the generation ended or a LAN search runs,
         * and 1 after a query. Devices with pver 5 or more are never polled here.
         */
        private int onLineStateCheck(DeviceInfoWithAlarmMessage device) {
            if (device == null) {
                return 0;
            }
            if (device.getPver() >= 5) {
                return 0;
            }
            if (mOnlineStateCheckId != mOnlineStateCheckThreadId) {
                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: thread reset " + mOnlineStateCheckId + " " + mOnlineStateCheckThreadId);
                return -1;
            }
            if (mIsLanSearching) {
                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: cur lan searching");
                return -1;
            }
            long currentTime = System.currentTimeMillis();
            int saveIndex = -1;
            // A saved result for this device is applied first: online state in every case, alarm
            // state only if the last alarm change is at least 30 s old.
            if (!mSaveUpdateList.isEmpty()) {
                for (int i = 0; i < mSaveUpdateList.size(); i++) {
                    DeviceInfoWithAlarmMessage deviceSave = mSaveUpdateList.get(i);
                    if (deviceSave == null) {
                        continue;
                    }
                    if (device.getnDevID() == deviceSave.getnDevID()) {
                        saveIndex = i;
                        LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: find save device " + deviceSave.getnDevID()
                                + "\nonLineStatus = " + deviceSave.getnOnLineStat()
                                + "\nisAlarmOn = " + deviceSave.getIsAlarmOn()
                                + "\nAlarm status interval = " + (currentTime - device.getlAlarmStatusChangeTime()));
                        device.setnOnLineStat(deviceSave.getnOnLineStat());
                        if (currentTime - device.getlAlarmStatusChangeTime() >= 30 * 1000) {
                            device.setIsAlarmOn(deviceSave.getIsAlarmOn());
                        }
                        break;
                    }
                }
            }
            // The saved result is sent only with a current generation and no search running;
            // otherwise it stays in the list.
            if (saveIndex >= 0) {
                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: find index " + saveIndex);
                if (mOnlineStateCheckId == mOnlineStateCheckThreadId && !mIsLanSearching) {
                    LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: send update ui msg by save " + device.getnDevID()
                            + " " + device.getnOnLineStat() + " " + device.getIsAlarmOn());
                    mSaveUpdateList.remove(saveIndex);
                    device.setlOnLineStatChaneTime(currentTime);
                    if (currentTime - device.getlAlarmStatusChangeTime() >= 30 * 1000) {
                        device.setlAlarmStatusChangeTime(currentTime);
                    }
                    sendMsg(10405, 10000, 0, device);
                }
                return 0;
            }
            // Example: an online change 40 s ago needs a query; 10 s ago it does not, unless the
            // state is -1 or 0. Alarm status needs a query after 30 s.
            boolean isNeedUpdateOnLineStatus = currentTime - device.getlOnLineStatChaneTime() >= 30 * 1000 ||
                    (device.getnOnLineStat() == -1 || device.getnOnLineStat() == 0);
            boolean isNeedUpdateAlarmStatus = currentTime - device.getlAlarmStatusChangeTime() >= 30 * 1000;
            LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: loop device " + device.getnDevID() + " " + device.getnOnLineStat() + " " + isNeedUpdateOnLineStatus + " " + isNeedUpdateAlarmStatus + " " + device.getlOnLineStatChaneTime() + ", hashCode=" + device.hashCode());
            if (isNeedUpdateOnLineStatus || isNeedUpdateAlarmStatus) {
                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: check device start " + device.getnDevID() + ", platformType=" + device.getPlatformType());

                // Drop the status of the previously checked device so it is never applied to this one
                deviceStatus = null;
                // New-platform devices are queried over HTTPS as a one-device batch with 10000 as
                // the last argument, and the answer counts only if its device ID matches. Older
                // ones use LoginHelper.getDeviceStatus.
                if (device.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    deviceIdList.clear();
                    deviceIdList.add(device.getnDevID());
                    modelList.clear();
                    modelList.add(device.getModel());
                    deviceStatusList = LoginHelper.getDeviceStatusFromHttpsSync(deviceIdList, modelList, 10000);
                    if (deviceStatusList != null && deviceStatusList.size() > 0 && deviceStatusList.get(0).getDeviceId() == device.getnDevID()) {
                        deviceStatus = deviceStatusList.get(0);
                    }
                } else {
                    deviceStatus = LoginHelper.getDeviceStatus(device);
                }
                if (deviceStatus == null) {
                    return 0;
                }
                LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: check device end " + device.getnDevID() + " " + (System.currentTimeMillis() - currentTime) + " " + deviceStatus.getnResult() + " " + deviceStatus.getnOnlineStat() + " " + deviceStatus.getnAlarmStat() + ", isCanUpdate = " + deviceStatus.isCanUpdate());
                // A result other than 1001 is an error: with working network the online-state log
                // is sent, and the check counts as nothing queried.
                if (deviceStatus.getnResult() != 1001) {
                    LogUtil.e("DeviceListFragment", "OnLineStateCheckHelper: check device result error");
                    if (PingNetworkAvailable.getInstance().checkNetAvailable()) {
                        LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: check device error net available");
                        LogCollectManager.submitOnlineStateLogInfo();
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return -1;
                    }
                    return 0;
                }
                if (device.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    device.setCanUpdateDevice(deviceStatus.isCanUpdate());
                }
                onlineState = deviceStatus.getnOnlineStat();
                // State 10 sets the device to 0, so the next pass queries it again at once.
                if (onlineState == 10) {
                    LogUtil.e("DeviceListFragment", "OnLineStateCheckHelper: check device state error");
                    device.setnOnLineStat(0);
                    LogCollectManager.submitOnlineStateLogInfo();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return -1;
                    }
                    return 0;
                }
                if (isNeedUpdateOnLineStatus) {
                    // The 30 s test is repeated with the current clock. Online 1 maps to 102 and 0
                    // to 100; other values leave the state. Example: state -1 changed 5 s ago
                    // fails the test, so only alarm data may change.
                    if (System.currentTimeMillis() - device.getlOnLineStatChaneTime() >= 30 * 1000) {
                        LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: need update online state " + onlineState);
                        if (onlineState == 1) {
                            device.setnOnLineStat(102);
                            isNeedUpdateOnLineStatus = true;
                        } else if (onlineState == 0) {
                            device.setnOnLineStat(100);
                            isNeedUpdateOnLineStatus = true;
                        }
                    } else {
                        LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: not need update online state");
                        isNeedUpdateOnLineStatus = false;
                    }
                }
                // An alarm value of 0 from the query is ignored.
                if (isNeedUpdateAlarmStatus && deviceStatus.getnAlarmStat() != 0) {
                    LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: update alarm state");
                    device.setIsAlarmOn(deviceStatus.getnAlarmStat());
                }
                // With a current generation and no search the result is stored and sent as 10405;
                // otherwise a copy goes to mSaveUpdateList for the next check of this device.
                if (mOnlineStateCheckId == mOnlineStateCheckThreadId && !mIsLanSearching) {
                    LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: send update ui msg " + device.getnDevID() + " " + device.getnOnLineStat() + " " + device.getIsAlarmOn() + " isNeedUpdateOnLineStatus = " + isNeedUpdateOnLineStatus);
                    if (isNeedUpdateOnLineStatus) {
                        // 在线状态切换，更新状态更新时间
                        device.setlOnLineStatChaneTime(currentTime);
                    }
                    device.setlAlarmStatusChangeTime(currentTime);
                    // LAN-stored devices and server-stored devices are persisted through different
                    // database calls. An alarm value of 2 is saved as alarm on. As in the 10405
                    // handler, only older platforms store the can-update flag this query set.
                    if (device.getIsAlarmOn() == 0) {
                        if (device.isLanPassMode() ||
                                device.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD ||
                                device.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                            DatabaseManager.updateLanDeviceOnlineStatus(device.getnDevID(), device.getnOnLineStat());
                        } else if (device.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            DatabaseManager.UpdateServerInfoState(device);
                        } else {
                            DatabaseManager.UpdateServerInfoStateAndCanUpdateInfo(device);
                        }
                    } else {
                        if (device.isLanPassMode() ||
                                device.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD ||
                                device.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                            DatabaseManager.updateLanDeviceOnlineAndAlarmStatus(device.getnDevID(), device.getnOnLineStat(), device.getIsAlarmOn() == 2);
                        } else if (device.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            DatabaseManager.UpdateServerInfoStateWithAlarmState(device);
                        } else {
                            DatabaseManager.UpdateServerInfoStateWithAlarmStateAndCanUpdateInfo(device);
                        }
                    }
                    sendMsg(10405, 10000, 0, device);
                } else {
                    LogUtil.i("DeviceListFragment", "OnLineStateCheckHelper: save device info " + device.getnDevID() + " " + device.getnOnLineStat() + " " + device.getIsAlarmOn());
                    DeviceInfoWithAlarmMessage deviceSave = new DeviceInfoWithAlarmMessage(device, device.getAlarmMessageList());
                    mSaveUpdateList.add(deviceSave);
                }
            }
            return 1;
        }
    }

    // Periodically asks the server for the state of low-power devices in the list, in batches of up to three.
    private class LowPowerDeviceStateCheckHelper {
        private static final int Default_Interval_Time = 10;
        private Timer checkTimer;
        /**
         * Set when a run starts and feeds the start delay of the next schedule.
         */
        private long lastTimestamp;
        /**
         * Bumped by stopTimer; a running TimerTask stops its device loop once it no longer
         * matches.
         */
        private int timerId;
        /**
         * Seconds between runs, starting at 10; the server's interval replaces it.
         */
        private int checkInterval = 10;

        public void startTimer() {
            stopTimer();
            LogUtil.i("DeviceListFragment", "LowPowerDeviceStateCheckThread startTimer: ");
            // Math.abs keeps elapsed non-negative if the wall clock moved backwards. lastTimestamp
            // starts at 0, so the first start sees a huge elapsed value and gets delay 0. With a
            // 10 s interval, a run 4 s ago gives a delay of 6000 ms, and a run 12 s ago gives 0.
            long elapsed = Math.abs(System.currentTimeMillis() - lastTimestamp);
            long delay = elapsed > checkInterval * 1000 ? 0L : checkInterval * 1000 - elapsed;
            Timer timer = checkTimer = new Timer();
            final int curId = timerId;
            // The period uses checkInterval at scheduling time, so a changed interval needs the
            // restart message 10417.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    lastTimestamp = System.currentTimeMillis();
                    List<DeviceInfoWithAlarmMessage> deviceList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
                    LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState: quest list size " + deviceList.size());
                    List<DeviceInfoWithAlarmMessage> questList = new ArrayList<>();
                    int questCount = 0;
                    // stop as soon as the timer has been restarted or stopped
                    for (int i = 0; curId == timerId && i < deviceList.size(); i++) {
                        DeviceInfoWithAlarmMessage device = deviceList.get(i);
                        if (device != null) {
                            // 4G and WiFi low-power models are queried, and so are devices with
                            // model 0 and pver below 5.
                            if (GlobalDefines.is4GLowPowerDevice(device.getDeviceModel())
                                    || GlobalDefines.isWiFiLowPowerDevice(device.getDeviceModel())
                                    || device.getDeviceModel() == 0 && device.getPver() < 5) {
                                questList.add(device);
                            }
                            // A batch goes out at 3 devices or at the last list index, whichever
                            // comes first. Example: 5 qualifying devices send [0,1,2] and then
                            // [3,4].
                            if (questList.size() >= 3 || i == deviceList.size() - 1) {
                                questCount++;
                                LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState: quest count " + questCount);
                                OkHttpUtil.checkLowPowerDeviceState(questList, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState onFailure: " + e.toString());
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String responseData = null;
                                            if (response.body() != null) {
                                                responseData = response.body().string();
                                            }
                                            if (!TextUtils.isEmpty(responseData)) {
                                                LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState onResponse: data " + responseData);
                                                try {
                                                    JSONObject jsonObj = new JSONObject(responseData);
                                                    int code = jsonObj.optInt("code");
                                                    int interval = jsonObj.optInt("interval");
                                                    if (code == 2400) {
                                                        JSONArray dataArray = jsonObj.optJSONArray("data");
                                                        for (int j = 0; dataArray != null && j < dataArray.length(); j++) {
                                                            JSONObject item = dataArray.optJSONObject(j);
                                                            int deviceId = item.optInt("did");
                                                            int workMode = item.optInt("wm");
                                                            int chargingTime = 0;
                                                            if (item.has("wt")) {
                                                                chargingTime = item.optInt("wt");
                                                            }
                                                            int electricity = item.optInt("ele");
                                                            for (DeviceInfoWithAlarmMessage message : new ArrayList<>(DeviceManager.getInstance().getDeviceList())) {
                                                                if (message == null || deviceId != message.getnDevID()) {
                                                                    continue;
                                                                }
                                                                int listState;
                                                                // workMode 4 maps to list state 502, 5 to 501, and
                                                                // anything else to 0.
                                                                if (workMode == 4) {
                                                                    listState = 502;
                                                                } else if (workMode == 5) {
                                                                    listState = 501;
                                                                } else {
                                                                    listState = 0;
                                                                }
                                                                boolean changed = false;
                                                                if (listState != message.getListLowPowerDeviceState()) {
                                                                    message.setListLowPowerDeviceState(listState);
                                                                    changed = true;
                                                                }
                                                                if (chargingTime != message.getLowPowerDeviceChargingTime()) {
                                                                    message.setLowPowerDeviceChargingTime(chargingTime);
                                                                    changed = true;
                                                                }
                                                                if (electricity != message.getLowPowerElectricity()) {
                                                                    message.setLowPowerElectricity(electricity);
                                                                    changed = true;
                                                                }
                                                                // Only a change in state, charging time or
                                                                // electricity is sent to the UI as 10405.
                                                                if (changed) {
                                                                    DeviceListFragment.this.sendMsg(10405, 10000, 0, message);
                                                                }
                                                                break;
                                                            }
                                                        }
                                                        // A different interval is stored and message 10417
                                                        // restarts the timer with it.
                                                        if (interval != checkInterval) {
                                                            checkInterval = interval;
                                                            DeviceListFragment.this.sendMsg(10417, 0, 0);
                                                        }
                                                    } else {
                                                        LogUtil.e("DeviceListFragment", "checkLowPowerDeviceState onResponse: code " + code);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    LogUtil.e("DeviceListFragment", "checkLowPowerDeviceState onResponse: exception " + e.toString());
                                                }
                                            } else {
                                                LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState onResponse: body empty");
                                            }
                                        } else {
                                            LogUtil.i("DeviceListFragment", "checkLowPowerDeviceState onResponse: failed");
                                        }
                                    }
                                });
                                questList.clear();
                                try {
                                    // The timer thread pauses 1 s between batches.
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }, delay, checkInterval * 1000);
        }

        public void stopTimer() {
            // Cancelling and bumping timerId also ends a run that is still walking the list.
            if (checkTimer != null) {
                LogUtil.i("DeviceListFragment", "LowPowerDeviceStateCheckThread stopTimer: ");
                checkTimer.cancel();
                checkTimer = null;
                timerId++;
            }
        }
    }

    /**
     * A static class holding the fragment through a WeakReference, so the thread does not keep the
     * fragment reachable. It runs up to two scans; the first non-null result, even an empty one,
     * is posted as 10402 if its ID is still current, and two null scans post a failure.
     */
    private static class LanSearchThread extends Thread {
        private int mLanSearchThreadID;
        private WeakReference<DeviceListFragment> mWeakReference;

        public LanSearchThread(int lanSearchThreadID, DeviceListFragment deviceListFragment) {
            mLanSearchThreadID = lanSearchThreadID;
            mWeakReference = new WeakReference<>(deviceListFragment);
        }

        @Override
        public void run() {
            DeviceListFragment deviceListFragment = mWeakReference.get();
            if (deviceListFragment != null) {
                for (int i = 0; i < 2; i ++) {
                    ArrayList<DeviceInfo> LanSearchList = DeviceScanner.getDeviceListFromLanByType(2);
                    if (LanSearchList != null && deviceListFragment.mLanSearchID == mLanSearchThreadID) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("KEY_LAN_SEARCH_LIST", LanSearchList);
                        deviceListFragment.sendMsgWithBundle(10402, 10000, 0, bundle);
                        return;
                    }
                }
                if (deviceListFragment.mLanSearchID == mLanSearchThreadID) {
                    deviceListFragment.sendMsg(10402, 10001, -1);
                }
            }
        }
    }

    /**
     * Issues the request only if its ID is still current; the request itself is asynchronous.
     */
    private class GetUserDeviceListThread extends Thread {
        private int mThreadID;
        private WeakReference<DeviceListFragment> mWeakReference;
        private boolean isShowDialog;

        public GetUserDeviceListThread(int threadID, DeviceListFragment deviceListFragment, boolean isUI) {
            LogUtil.d("DeviceListFragment", "GetUserDeviceListThread() called with: threadID = [" + threadID + "], deviceListFragment = [" + deviceListFragment + "]");
            mThreadID = threadID;
            mWeakReference = new WeakReference<>(deviceListFragment);
            this.isShowDialog = isUI;
        }

        @Override
        public void run() {
            super.run();
            DeviceListFragment deviceListFragment = mWeakReference.get();
            if (deviceListFragment != null && mThreadID == mGetUserDeviceListThreadID) {
                LogUtil.i("DeviceListFragment", "GetUserDeviceListThread 00");
                startGetUserDeviceList(GlobalDefines.sAccessToken, isShowDialog);
            }
        }
    }

    /**
     * Commits each non-share device in turn; responses come back through message 10403 only while
     * this thread's ID is current. isLastOne marks the request that asks the handler for a full UI
     * refresh.
     */
    private static class BindDeviceListToServiceThread extends Thread {
        private int mDeviceID;
        private String mDeviceUsername;
        private String mDevicePwd;
        private String mNickName;
        private int mThreadID;
        private WeakReference<DeviceListFragment> mWeakReference;
        private ArrayList<DeviceInfo> mDeviceList;
        private int mGroupID;

        public BindDeviceListToServiceThread(ArrayList<DeviceInfo> deviceList, int threadID, DeviceListFragment deviceListFragment) {
            mDeviceList = deviceList;
            mThreadID = threadID;
            mWeakReference = new WeakReference<>(deviceListFragment);
        }

        @Override
        public void run() {
            super.run();
            DeviceListFragment deviceListFragment = mWeakReference.get();
            if (deviceListFragment != null && mThreadID == deviceListFragment.mBindDeviceListToServiceThreadID
                    && mDeviceList != null && mDeviceList.size() > 0) {
                for (int i = 0; i < mDeviceList.size(); i++) {
                    DeviceInfo device = mDeviceList.get(i);
                    boolean isLastOne = i == mDeviceList.size() - 1;
                    LogUtil.i("DeviceListFragment", "startBindDeviceListToServiceThread isLastOne = " + isLastOne);
                    if (device.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                        mDeviceID = device.getnDevID();
                        mDeviceUsername = device.getStrUsername();
                        mDevicePwd = device.getStrPassword();
                        mNickName = device.getStrName();
                        mGroupID = device.getnGroupId();
                        // Each request reads mDeviceID from the thread's fields. The loop
                        // overwrites these fields for every device, so the callbacks use a
                        // per-request copy of the device ID.
                        final int requestDeviceID = mDeviceID;
                        OkHttpUtil.commitUserDeviceList(deviceListFragment.mHomePageActivity, mDeviceID, mDeviceUsername, mDevicePwd, mNickName, mGroupID, 0, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.i("DeviceListFragment", "startBindDeviceListToServiceThread onFailure exception: " + e.toString());
                                // Cancelled calls and stale thread IDs send nothing.
                                if (!call.isCanceled() && mThreadID == deviceListFragment.mBindDeviceListToServiceThreadID) {
                                    sendFailureMsg(-1);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String responseData = null;
                                    if (response.body() != null) {
                                        responseData = response.body().string();
                                    }
                                    if (responseData != null && !call.isCanceled() && mThreadID == deviceListFragment.mBindDeviceListToServiceThreadID) {
                                        LogUtil.i("DeviceListFragment", "startBindDeviceListToServiceThread onResponse responseData: " + responseData);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("msgData", responseData);
                                        bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", requestDeviceID);
                                        bundle.putBoolean("KEY_UPDATE_DEVICE_LIST_UI", isLastOne);
                                        deviceListFragment.sendMsgWithBundle(10403, 10000, 0, bundle);
                                    } else if (!call.isCanceled()) {
                                        sendFailureMsg(-1);
                                    }
                                } else if (!call.isCanceled()) {
                                    sendFailureMsg(-1);
                                }
                            }

                            private void sendFailureMsg(int failureCode) {
                                deviceListFragment.sendMsg(10403, 10001, failureCode, requestDeviceID);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Sends one device update. Result 0 with error_code 0 posts success as 10404 with the details
     * the handler needs; anything else posts a failure with error_code as arg2, so 401 reaches the
     * token handling.
     */
    private static class UpdateDeviceThread extends Thread {
        private String mDeviceAccount;
        private int mDeviceID;
        private int mPlatformType;
        private String mDevicePwd;
        private String mDeviceNickname;
        private int mThreadID;
        private WeakReference<DeviceListFragment> mWeakReference;
        private int mDeviceModel;
        private int mGroupId;

        public UpdateDeviceThread(String account, int deviceID, int platformType, String pwd, String nickName, int deviceModel, int threadID, int groupId, DeviceListFragment deviceListFragment) {
            mDeviceAccount = account;
            mDeviceID = deviceID;
            mPlatformType = platformType;
            mDevicePwd = pwd;
            mDeviceNickname = nickName;
            mThreadID = threadID;
            mDeviceModel = deviceModel;
            mGroupId = groupId;
            mWeakReference = new WeakReference<>(deviceListFragment);
        }

        @Override
        public void run() {
            super.run();
            DeviceListFragment deviceListFragment = mWeakReference.get();
            if (deviceListFragment != null && mThreadID == deviceListFragment.mUpdateDeviceThreadID) {
                OkHttpUtil.updateDevice(mPlatformType, mDeviceID, mDeviceAccount, mDevicePwd, mDeviceNickname, mDeviceModel, mGroupId, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("DeviceListFragment", "UpdateDeviceThread onFailure exception: " + e.toString());
                        if (mThreadID == deviceListFragment.mUpdateDeviceThreadID) {
                            deviceListFragment.sendMsg(10404, 10001, -1, mDeviceID);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String responseData = null;
                            if (response.body() != null) {
                                responseData = response.body().string();
                            }
                            if (responseData != null && !call.isCanceled()) {
                                LogUtil.i("DeviceListFragment", "UpdateDeviceThread onResponse responseData: " + responseData);
                                try {
                                    JSONObject jsonObj = new JSONObject(responseData);
                                    final int result = jsonObj.getInt("result");
                                    final int errorCode = jsonObj.getInt("error_code");
                                    if (result == 0 && errorCode == 0) {
                                        // 修改设备成功
                                        if (mThreadID == deviceListFragment.mUpdateDeviceThreadID) {
                                            Bundle dataBundle = new Bundle();
                                            dataBundle.putInt("KEY_LOGIN_DEVICE_ID", mDeviceID);
                                            dataBundle.putInt("KEY_PLATFORM_TYPE", mPlatformType);
                                            dataBundle.putString("username", mDeviceAccount);
                                            dataBundle.putString("password", mDevicePwd);
                                            dataBundle.putString("nickname", mDeviceNickname);
                                            deviceListFragment.sendMsgWithBundle(10404, 10000, errorCode, dataBundle);
                                        } else {
                                            LogUtil.e("DeviceListFragment", "UpdateDeviceThread thread ID not equal");
                                        }
                                    } else {
                                        // 修改设备失败
                                        sendFailureMsg(errorCode);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LogUtil.e("DeviceListFragment", "UpdateDeviceThread onResponse exception: " + e.toString());
                                    sendFailureMsg(-1);
                                }
                            } else if (!call.isCanceled()) {
                                // 修改设备失败
                                sendFailureMsg(-1);
                            }
                        } else {
                            // The unsuccessful response is closed before reporting.
                            response.close();
                            if (!call.isCanceled()) {
                                sendFailureMsg(-1);
                            }
                        }
                    }

                    private void sendFailureMsg(int failureCode) {
                        if (mThreadID == deviceListFragment.mUpdateDeviceThreadID) {
                            deviceListFragment.sendMsg(10404, 10001, failureCode, mDeviceID);
                        } else {
                            LogUtil.e("DeviceListFragment", "UpdateDeviceThread thread ID not equal");
                        }
                    }
                });
            }
        }
    }
}
