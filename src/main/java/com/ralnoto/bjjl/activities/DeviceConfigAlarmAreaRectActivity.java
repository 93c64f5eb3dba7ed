/*
 * Lets a user draw, move and delete rectangular alarm detection areas over a still frame of each
 * camera channel, tie each area to alarm object types, and write both to the device. Launch extras
 * and the global alarm configuration seed an editable copy of the areas and their alarm links.
 * Live playback runs only until frames render; then one screenshot per channel becomes the drawing
 * background. Selector edits are copied back into the editable list in device units through
 * mAreaScale. Comparing that list with the saved baseline drives the save button and the exit
 * prompt, and saving runs off the UI thread under a request ticket so that cancelled results are
 * dropped.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hyfisheyepano.HSDisplayUtils;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.AreaRelatedAlarmAdapter;
import com.ralnoto.bjjl.databinding.ActivityConfigAlarmAreaRectBinding;
import com.ralnoto.bjjl.entities.AreaRelatedAlarmInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.AreaRelatedAlarmDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.ui.SampleBottomBespreadDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ScreenNicknameUtils;
import com.ralnoto.bjjl.utils.updata.NetworkChangeHelper;
import com.ralnoto.bjjl.widgets.LiveVideoView;
import com.ralnoto.bjjl.widgets.RectAreaSelectorView;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.IPlayStatusCallback;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.setting.AlarmActionLinkageConfigObjectInfo;
import com.ralnoto.sdk.setting.AlarmActionLinkageConfigObjectSetting;
import com.ralnoto.sdk.setting.AlarmV3ConfigInfo;
import com.ralnoto.sdk.setting.DeviceAlarmV3NewPlatformSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceConfigAlarmAreaRectActivity extends BaseActivity<ActivityConfigAlarmAreaRectBinding> {
    private static final String TAG = "DeviceConfigAlarmAreaRectActivity";
    /**
     * Bundle keys written by actionStart and read back in initData; both sides must use the same
     * constants or the extras come back null or zero.
     */
    private static final String KEY_LOGIN_HANDLE = "loginHandle";
    private static final String KEY_DEVICE_INFO = "device_info";
    private static final String KEY_OPEN_ALARM = "open_alarm";
    private static final String KEY_AREA_RELATED_ALARM = "area_related_alarm";
    private static final String KEY_RESULT = "key_result";
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    private AlarmV3ConfigInfo mAlarmV3ConfigInfo;
    private SampleBottomBespreadDialog mSampleBottomDialog;
    private Timer mLiveConnectTimer;
    /**
     * Baseline areas as last loaded or saved, compared by isConfigChange against the working list.
     * initAlarmArea sets it from the global config, and a successful save replaces it with a deep
     * copy of the working list.
     */
    private List<AlarmV3ConfigInfo.Coor.CoordinatesArea> mOldCoordinatesAreaList;
    /**
     * Working areas for every channel, in device units. It stays null until initAlarmArea runs,
     * and several methods read null as nothing to sync or compare yet.
     */
    private List<AlarmV3ConfigInfo.Coor.CoordinatesArea> mNewCoordinatesAreaList;
    /**
     * Limit checked when enabling the add button. It is set to the device's cmax value and
     * compared with the area count over all channels, not only the one shown.
     */
    private int mMaxRectCountSingleView;
    private int mVsPos = 0;
    private boolean mIsNoSplice = false;
    /**
     * Channel whose screenshot and areas are on screen. It is matched against each area's vs value
     * and each alarm link's vos value.
     */
    private int mCamPreviewSingleChannel = 0;
    /**
     * Position stepped by cutCamPreviewSingleChannel on the splicing device types; the display
     * helpers map it to a channel number.
     */
    private int mCamPreviewSingleViewerWndOrScreenPos = 0;
    /**
     * Given by the caller and handed back as the result code on exit; actionStart also uses the
     * same value as the request code.
     */
    private int mResult;
    /**
     * Alarm links as received or last saved; isRelateConfigChange compares the working list below
     * against these.
     */
    private ArrayList<AreaRelatedAlarmInfo> mOldAreaRelatedAlarmInfoArrayList = new ArrayList<AreaRelatedAlarmInfo>();
    private ArrayList<AreaRelatedAlarmInfo> mNewAreaRelatedAlarmInfoArrayList = new ArrayList<AreaRelatedAlarmInfo>();
    private boolean isInitArea = false;
    /**
     * Device units per whole view. Selector rectangles are fractions that get multiplied by this
     * on the way to the device and divided by it on the way back. initAlarmArea refuses values of
     * 1 or less.
     */
    private float mAreaScale = 1F;
    private int mMaxAreaRectCount = 0;
    /**
     * Running area count. addDefaultArea reads zero as the first area being added, which also
     * creates placeholder areas on the other channels.
     */
    private int mCurAreaRectCount = 0;
    /**
     * Counts firings of the connect watchdog; the first two restart playback and later ones show
     * the timeout panel.
     */
    private int mLiveRetryCount = 0;
    private boolean isAreaChange = false;
    private AreaRelatedAlarmAdapter mAreaRelatedAlarmAdapter = null;
    private AreaRelatedAlarmDialog mAreaRelatedAlarmDialog = null;
    private int mOpenAlarm = 0;
    /**
     * One frame per channel, indexed by channel number. While it is empty the screen is still
     * connecting, so the loading overlay, the watchdog retries and the network listener all check
     * whether it is empty.
     */
    private List<Bitmap> mScreenShotList = new ArrayList<Bitmap>();
    /**
     * Stops a second alarm-type dialog from being shown on top of the first; each dialog's
     * onDismiss clears it.
     */
    private boolean isShowDialog = false;
    /**
     * Save ticket. Each save takes the next value and a cancel bumps it again, so a background
     * save whose ticket no longer matches stops retrying and its result is ignored.
     */
    private int mConfigId = 0;

    /**
     * Packs the login handle, device, alarm-link list, open-alarm flag and result value into one
     * bundle under the msgData extra, which initData unpacks. The result value doubles as the
     * request code.
     */
    public static void actionStart(Activity context, LoginHandle loginHandle, DeviceInfo deviceInfo,
                                   ArrayList<AreaRelatedAlarmInfo> areaRelatedAlarmInfoArrayList, int openAlarm, int result) {
        Intent intent = new Intent(context, DeviceConfigAlarmAreaRectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_LOGIN_HANDLE, loginHandle);
        bundle.putParcelable(KEY_DEVICE_INFO, deviceInfo);
        bundle.putParcelableArrayList(KEY_AREA_RELATED_ALARM, areaRelatedAlarmInfoArrayList);
        bundle.putInt(KEY_OPEN_ALARM, openAlarm);
        bundle.putInt(KEY_RESULT, result);
        intent.putExtra("msgData", bundle);
        context.startActivityForResult(intent, result);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // Setup order matters: initData must fill the lists and the channel before the adapter is
        // built from them, and the video view needs the channel to pick its full-screen stream.
        setRootViewPaddingVerticalForAndroid15(binding.getRoot(), true, true);
        GlobalDefines.sIsGoToSetting = true;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.detection_area);
        NetworkChangeHelper.addListener(mNetChangeListener);
        initData();
        initAreaRelatedAlarmAdapter();
        initVideoView();
        GlobalDefines.sIsGoToAlarmAreaSetting = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the listener registration made in doInOnCreateMethod, so the listener no longer
        // reaches this activity after it is destroyed.
        NetworkChangeHelper.removeListener(mNetChangeListener);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar, R.id.tv_add_area, R.id.tv_cut_preview, R.id.tv_clean_area,
                R.id.tv_save_config, R.id.ll_connect_timeout, R.id.iv_area_delete, R.id.tv_area_delete};
    }

    @Override
    protected void onClicked(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (viewId == R.id.tv_add_area) {
            addDefaultArea();
        } else if (viewId == R.id.tv_cut_preview) {
            // Leaves delete mode before switching channel and then refreshes the list for the new
            // channel. The trash icon shows only when the new channel has alarm links, and the
            // confirm-delete text stays hidden.
            changeAdapterDeleteStatus(true);
            cutCamPreviewSingleChannel();
            refreshAdapter();
            if (isCurChannelAreaEmpty()) {
                binding.ivAreaDelete.setVisibility(View.GONE);
                binding.tvAreaDelete.setVisibility(View.GONE);
            } else {
                binding.ivAreaDelete.setVisibility(View.VISIBLE);
                binding.tvAreaDelete.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.tv_clean_area) {
            clickClearArea();
            changeAdapterDeleteStatus(true);
        } else if (viewId == R.id.tv_save_config) {
            saveConfig();
        } else if (viewId == R.id.ll_connect_timeout) {
            resetPlay();
        } else if (viewId == R.id.tv_area_delete) {
            // Both delete controls call changeAdapterDeleteStatus(false) and differ only in which
            // of the two controls is left visible.
            binding.tvAreaDelete.setVisibility(View.GONE);
            binding.ivAreaDelete.setVisibility(View.VISIBLE);
            changeAdapterDeleteStatus(false);
        } else if (viewId == R.id.iv_area_delete) {
            binding.tvAreaDelete.setVisibility(View.VISIBLE);
            binding.ivAreaDelete.setVisibility(View.GONE);
            changeAdapterDeleteStatus(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on each resume; startPlay also arms the connect watchdog.
        startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback and cancels the watchdog so that no retry fires while the screen is in
        // the background.
        stopPlay();
    }

    @Override
    public void onBackPressed() {
        // Pulls pending drag positions out of the selector first, so a rectangle that was moved
        // but not saved counts as a change.
        updateAlarmAreaData();
        if (!isConfigChange() && !isRelateConfigChange()) {
            stopPlay();
            Intent intent = new Intent();
            // With nothing changed, the baseline alarm links go back under the key extra together
            // with the caller's result value.
            intent.putParcelableArrayListExtra("key", mOldAreaRelatedAlarmInfoArrayList);
            setResult(mResult, intent);
            super.onBackPressed();
        } else {
            showSampleBottomDialog(getResources().getString(R.string.str_ucloud_bind_device_dialog_title),
                    getResources().getString(R.string.setting_not_saved_whether_exit_give_up_alter),
                    new SampleBottomBespreadDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            dismissSampleBottomDialog();
                            // Nulling both working lists makes isConfigChange and
                            // isRelateConfigChange return false, so the recursive call takes the
                            // plain exit path.
                            mNewAreaRelatedAlarmInfoArrayList = null;
                            mNewCoordinatesAreaList = null;
                            onBackPressed();
                        }

                        @Override
                        public void onCancel() {
                            dismissSampleBottomDialog();
                        }
                    });
        }
    }

    // 设置配置信息
    private void saveConfig() {
        // Saves in two device calls on a worker thread: first the detection rectangles, then, if
        // that succeeds, the area-to-object links. Only the last result code reaches the UI.
        if (mAlarmV3ConfigInfo == null) {
            LogUtil.e(TAG, "saveConfig: mAlarmV3ConfigInfo is null");
            return;
        }
        updateAlarmAreaData();
        // The ticket is taken on the UI thread before the worker starts, so a cancel that happens
        // at once already invalidates it.
        final int curId = ++mConfigId;
        showLoadDialogWithCancelControl(true, false, "",
                new LoadingDialog.LoadingDialogOnCancelListener() {
                    @Override
                    public void onCancel() {
                        mConfigId++;
                        dismissLoadingDialog();
                    }
                });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request goes out on a Gson copy, so mAlarmV3ConfigInfo keeps its old areas
                // until the success branch writes the new ones.
                AlarmV3ConfigInfo alarmV3ConfigInfo = deepCopyObject(mAlarmV3ConfigInfo, AlarmV3ConfigInfo.class);
                AlarmV3ConfigInfo.Coor coor = alarmV3ConfigInfo.getCoor();
                coor.setAreas(mNewCoordinatesAreaList);
                alarmV3ConfigInfo.setCoor(coor);

                // -257: network timeout, 256: success
                int result = -257;
                // At most two attempts. Only -257 triggers the one-second pause and a retry; any
                // other code, or a finishing activity, ends the loop. A cancel changes mConfigId,
                // so the loop condition fails before the next attempt.
                for (int i = 0; curId == mConfigId && i < 2; i++) {
                    result = DeviceAlarmV3NewPlatformSetting.setDetectArea(alarmV3ConfigInfo, mDeviceInfo, mLoginHandle);

                    LogUtil.d(TAG, "saveConfig: setDetectArea, result=" + result);
                    if (result == -257 && !isFinishing()) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }

                if (result == 256) {
                    int id = 0;
                    List<AlarmActionLinkageConfigObjectInfo> objectInfoList = new ArrayList<AlarmActionLinkageConfigObjectInfo>();
                    List<Integer> idList = new ArrayList<Integer>();
                    // Bit i of a link's alarm id selects object id i+1. Index 0 needs
                    // anonymous-object support, index 1 needs human-object support, and 2 and 3
                    // are skipped, so at most two objects are sent. Example: alarm id 3 adds that
                    // area to objects 1 and 2; alarm id 2 adds it to object 2 only.
                    for (int i = 0; i < 4; i++) {
                        if (mDeviceInfo == null || mDeviceInfo.getDevAbility() == null) {
                            continue;
                        }
                        if (i == 0 && !mDeviceInfo.getDevAbility().isSupportAnymousObject()) {
                            continue;
                        }
                        if (i == 1 && !mDeviceInfo.getDevAbility().isSupportHumanObject()) {
                            continue;
                        }
                        if (i == 2) {
                            continue;
                        }
                        if (i == 3) {
                            continue;
                        }

                        AlarmActionLinkageConfigObjectInfo objectInfo = new AlarmActionLinkageConfigObjectInfo();
                        id = i + 1;
                        objectInfo.setId(id);
                        for (AreaRelatedAlarmInfo areaRelatedAlarmInfo : mNewAreaRelatedAlarmInfoArrayList) {
                            if ((areaRelatedAlarmInfo.getAlarmId() & (1 << i)) == (1 << i)) {
                                // Each matching area is attached by its id, with both extra
                                // properties set to zero.
                                objectInfo.addAreaProperty(areaRelatedAlarmInfo.getAreaId(), 0, 0);
                            }
                        }
                        objectInfoList.add(objectInfo);
                        idList.add(id);
                    }
                    // idList lists the same object ids as objectInfoList, in the same order.
                    AlarmActionLinkageConfigObjectSetting.ObjectReslut objectReslut
                            = AlarmActionLinkageConfigObjectSetting.setLinkageArea(objectInfoList, mDeviceInfo,
                            mLoginHandle, idList);
                    Gson gson = new Gson();
                    LogUtil.d(TAG, "saveConfig: objectReslut=" + gson.toJson(objectReslut));
                    // Without a linkage reply the save counts as a network failure
                    int linkageResult = -257;
                    if (objectReslut != null && objectReslut.getObj() != null) {
                        linkageResult = 256;
                        // Any object code other than 1000 replaces the result, so the last failing
                        // code wins. Unless that code equals 256 or -257, the UI shows the generic
                        // save-failed toast.
                        for (AlarmActionLinkageConfigObjectSetting.ObjectReslut.Objs obj : objectReslut.getObj()) {
                            // 1000 marks a successfully linked object
                            if (obj.getCode() != 1000) {
                                linkageResult = obj.getCode();
                            }
                        }
                    }
                    result = linkageResult;
                }

                LogUtil.d(TAG, "saveConfig: finish result=" + result);
                // No UI work once the activity is finishing; the toast and the baseline update are
                // skipped.
                if (isFinishing()) {
                    return;
                }

                int finalResult = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale ticket means the user cancelled, or a newer save is running, so
                        // this result must not close that save's loading dialog.
                        if (mConfigId == curId) {
                            dismissLoadingDialog();
                            if (finalResult == 256) {
                                showToast(getResources().getString(R.string.save_success), Toast.LENGTH_SHORT);
                                // On success the screen's config and the global config take the
                                // new areas. The baselines become Gson copies of the working
                                // lists, so later edits do not leak into them, and save is
                                // disabled because both sides now match.
                                if (mAlarmV3ConfigInfo.getCoor() != null) {
                                    mAlarmV3ConfigInfo.getCoor().setAreas(mNewCoordinatesAreaList);
                                    GlobalDefines.sDeviceConfigure.setAlarmV3ConfigInfo(mAlarmV3ConfigInfo);
                                }
                                // The list is wrapped in a class with a typed field so that Gson
                                // can rebuild its element type when it deep-copies it.
                                AreaListItem areaListItem = new AreaListItem();
                                areaListItem.setAreaList(mNewCoordinatesAreaList);
                                areaListItem = deepCopyObject(areaListItem, AreaListItem.class);
                                if (areaListItem != null) {
                                    mOldCoordinatesAreaList = areaListItem.getAreaList();
                                }
                                AreaRelatedAlarmListItem areaRelatedAlarmListItem = new AreaRelatedAlarmListItem();
                                areaRelatedAlarmListItem.setAreaList(mNewAreaRelatedAlarmInfoArrayList);
                                areaRelatedAlarmListItem = deepCopyObject(areaRelatedAlarmListItem,
                                        AreaRelatedAlarmListItem.class);
                                if (areaRelatedAlarmListItem != null) {
                                    mOldAreaRelatedAlarmInfoArrayList = areaRelatedAlarmListItem.getAreaList();
                                }
                                binding.tvSaveConfig.setEnabled(false);
                            } else if (finalResult == -257) {
                                showToast(getResources().getString(R.string.net_connect_fail), Toast.LENGTH_SHORT);
                            } else {
                                showToast(getResources().getString(R.string.save_fail), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private boolean isConfigChange() {
        // Returns false while the working list is null, and true when the sizes differ. With equal
        // sizes, each old area must match an area with the same vs and id whose corners lie within
        // 2 units.
        boolean changed = false;
        if (mNewCoordinatesAreaList == null) {
            changed = false;
        } else {
            if (mOldCoordinatesAreaList == null) {
                changed = !mNewCoordinatesAreaList.isEmpty();
                LogUtil.d(TAG, "isConfigChange: old is empty, new has");
            } else {
                if (mOldCoordinatesAreaList.size() == mNewCoordinatesAreaList.size()) {
                    for (AlarmV3ConfigInfo.Coor.CoordinatesArea oldArea : mOldCoordinatesAreaList) {
                        // Matching uses both vs and id, so an area that has moved to another
                        // channel or been replaced under a new id counts as a change.
                        int index = getAlarmAreaIndex(oldArea.getVs(), oldArea.getId());
                        if (index >= 0) {
                            AlarmV3ConfigInfo.Coor.CoordinatesArea newArea = mNewCoordinatesAreaList.get(index);
                            List<Integer> oldLeftTopList = oldArea.getRect().get(0);
                            List<Integer> oldRightBottomList = oldArea.getRect().get(1);
                            List<Integer> newLeftTopList = newArea.getRect().get(0);
                            List<Integer> newRightBottomList = newArea.getRect().get(1);
                            LogUtil.d(TAG, "isConfigChange: for, old=" + oldArea.toString() + ", new=" + newArea.toString());
                            // Each corner coordinate may drift by up to 2 units, which absorbs the
                            // truncation in the fraction round trip. Example: old left 359 against
                            // new 361 is a difference of 2, so it is unchanged; 362 is a change.
                            if (Math.abs(oldLeftTopList.get(0).intValue() - newLeftTopList.get(0).intValue()) > 2
                                    || Math.abs(oldLeftTopList.get(1).intValue() - newLeftTopList.get(1).intValue()) > 2
                                    || Math.abs(oldRightBottomList.get(0).intValue() - newRightBottomList.get(0).intValue()) > 2
                                    || Math.abs(oldRightBottomList.get(1).intValue() - newRightBottomList.get(1).intValue()) > 2) {
                                changed = true;
                                break;
                            }
                        } else {
                            changed = true;
                            break;
                        }
                    }
                } else {
                    LogUtil.d(TAG, "isConfigChange: size different, old=" + mOldCoordinatesAreaList.size()
                            + ", new=" + mNewCoordinatesAreaList.size());
                    changed = true;
                }
            }
        }
        if (changed) {
            LogUtil.d(TAG, "isConfigChange: is change");
        } else {
            LogUtil.d(TAG, "isConfigChange: not change");
        }
        return changed;
    }

    private boolean isRelateConfigChange() {
        // Returns false while the working list is null, and true when the sizes differ. With equal
        // sizes, only links that share an area id are compared, and a different alarm id returns
        // true at once.
        boolean changed = false;
        if (mNewAreaRelatedAlarmInfoArrayList == null) {
            changed = false;
        } else {
            if (mOldAreaRelatedAlarmInfoArrayList == null) {
                changed = !mNewAreaRelatedAlarmInfoArrayList.isEmpty();
                LogUtil.d(TAG, "related isConfigChange: old is empty, new has");
            } else {
                if (mOldAreaRelatedAlarmInfoArrayList.size() != mNewAreaRelatedAlarmInfoArrayList.size()) {
                    LogUtil.d(TAG, "related isConfigChange: size different, old="
                            + mOldAreaRelatedAlarmInfoArrayList.size() + ", new=" + mNewAreaRelatedAlarmInfoArrayList.size());
                    changed = true;
                } else {
                    for (AreaRelatedAlarmInfo oldAreaRelatedAlarmInfo : mOldAreaRelatedAlarmInfoArrayList) {
                        for (AreaRelatedAlarmInfo newAreaRelatedAlarmInfo : mNewAreaRelatedAlarmInfoArrayList) {
                            if (oldAreaRelatedAlarmInfo.getAreaId() == newAreaRelatedAlarmInfo.getAreaId()
                                    && newAreaRelatedAlarmInfo.getAlarmId() != oldAreaRelatedAlarmInfo.getAlarmId()) {
                                LogUtil.d(TAG, "related is change");
                                return true;
                            }
                        }
                    }
                }
            }
        }
        LogUtil.d(TAG, "related is unchange");
        return changed;
    }

    private void initData() {
        // Returns early, with every field left at its default, when the intent or its msgData
        // bundle is missing.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle msgData = intent.getBundleExtra("msgData");
        if (msgData == null) {
            return;
        }
        mLoginHandle = msgData.getParcelable(KEY_LOGIN_HANDLE);
        mDeviceInfo = msgData.getParcelable(KEY_DEVICE_INFO);
        mOpenAlarm = msgData.getInt(KEY_OPEN_ALARM);
        mResult = msgData.getInt(KEY_RESULT);
        // The caller's list is the baseline; the working list is a Gson copy so that edits leave
        // the baseline untouched.
        mOldAreaRelatedAlarmInfoArrayList = msgData.getParcelableArrayList(KEY_AREA_RELATED_ALARM);

        AreaRelatedAlarmListItem areaRelatedAlarmListItem = new AreaRelatedAlarmListItem();
        areaRelatedAlarmListItem.setAreaList(mOldAreaRelatedAlarmInfoArrayList);
        areaRelatedAlarmListItem = deepCopyObject(areaRelatedAlarmListItem, AreaRelatedAlarmListItem.class);
        if (areaRelatedAlarmListItem != null) {
            mNewAreaRelatedAlarmInfoArrayList = areaRelatedAlarmListItem.getAreaList();
        }

        // Areas come from the global device configuration, not from the intent. cmax serves both
        // as the total area limit and as the add-button limit.
        mAlarmV3ConfigInfo = GlobalDefines.sDeviceConfigure.getAlarmV3ConfigInfo();
        mMaxAreaRectCount = mAlarmV3ConfigInfo.getCoor().getCmax();
        mMaxRectCountSingleView = mMaxAreaRectCount;

        // The login handle's splicing value is used only when the device has no ability object;
        // otherwise the ability's vs position replaces it.
        mVsPos = mLoginHandle.getVideoSplicing();
        if (mDeviceInfo != null && mDeviceInfo.getDevAbility() != null) {
            mVsPos = mDeviceInfo.getDevAbility().getVsPos();
            mIsNoSplice = mDeviceInfo.getDevAbility().isNoSplicingMultiChannelDevice();
        }
        // Four-eye devices, and triple-eye devices without splicing, map position 0 through
        // ScreenNicknameUtils. Other triple-eye devices use HSDisplayUtils, and every other device
        // starts on channel 0.
        if (Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mVsPos)
                || (Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(mVsPos) && mIsNoSplice)) {
            mCamPreviewSingleChannel = ScreenNicknameUtils.getVsChn(mVsPos, mCamPreviewSingleViewerWndOrScreenPos);
        } else if (Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(mVsPos)) {
            mCamPreviewSingleChannel = HSDisplayUtils.getVsChn(mVsPos, mCamPreviewSingleViewerWndOrScreenPos);
        } else {
            mCamPreviewSingleChannel = 0;
        }
        Gson gson = new Gson();
        LogUtil.d(TAG, "initData: mAlarmV3ConfigInfo=" + gson.toJson(mAlarmV3ConfigInfo));
    }

    private void initVideoView() {
        // The video view stays invisible: it is only a frame source, and the screenshots taken
        // once rendering starts are what the user draws on.
        if (binding.layoutRectArea.getLiveVideoView() != null) {
            binding.layoutRectArea.getLiveVideoView().setParams(mDeviceInfo, mLoginHandle);
            binding.layoutRectArea.getLiveVideoView().setVisibility(View.INVISIBLE);
            binding.layoutRectArea.getLiveVideoView().setSingleChannelFullScreen(mCamPreviewSingleChannel);
            final int maxChannel = binding.layoutRectArea.getLiveVideoView().getMaxCamChannel();
            // With a single channel there is nothing to switch to, so the switch-preview control
            // is hidden.
            binding.tvCutPreview.setVisibility(maxChannel == 1 ? View.GONE : View.VISIBLE);
            binding.layoutRectArea.getLiveVideoView().setPlayStatusCallback(new IPlayStatusCallback() {
                // State kept per callback: isHideProgressbar latches after the first complete
                // render, so later status 0 events do nothing, and renderChnArr records which
                // channels have rendered on devices without splicing.
                boolean isHideProgressbar = false;
                final boolean[] renderChnArr = {false, false, false, false};

                @Override
                public void onPassMessage(int wndId, int iVsIndex, int u32EventType) {
                    LogUtil.d(TAG, "onPassMessage: index=" + wndId + ", vsChn=" + iVsIndex + ", status=" + u32EventType);
                    // Status 1 and 6 show the loading state, status 0 means a channel is rendering
                    switch (u32EventType) {
                        case 1:
                        case 6:
                            // The loading overlay and the disabled buttons apply only before the
                            // first screenshot; once a frame exists, reconnects leave the still
                            // frame in place.
                            if (mScreenShotList.isEmpty()) {
                                binding.llLoadingAnim.setVisibility(View.VISIBLE);
                                binding.tvSaveConfig.setEnabled(false);
                                binding.tvCutPreview.setEnabled(false);
                            }
                            break;
                        case 0:
                            if (!isHideProgressbar) {
                                boolean canStopLiveConnectTimer = false;
                                // Devices without splicing must report every channel index below
                                // maxChannel as rendered before capture starts. Out-of-range
                                // indexes are ignored, and spliced devices capture on the first
                                // render.
                                if (mIsNoSplice) {
                                    if (iVsIndex < 0 || iVsIndex >= maxChannel) {
                                        break;
                                    }
                                    renderChnArr[iVsIndex] = true;
                                    canStopLiveConnectTimer = true;
                                    for (int i = 0; i < maxChannel; i++) {
                                        if (!renderChnArr[i]) {
                                            canStopLiveConnectTimer = false;
                                            break;
                                        }
                                    }
                                } else {
                                    canStopLiveConnectTimer = true;
                                }
                                if (canStopLiveConnectTimer) {
                                    isHideProgressbar = true;
                                    // The watchdog stops first so that it cannot restart playback
                                    // while the capture is pending.
                                    stopLiveConnectTimer();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // A half-second pause on a worker thread before
                                                // capture; initScreenShot then does its work on the
                                                // UI thread.
                                                Thread.sleep(500);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            initScreenShot();
                                        }
                                    }).start();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSessionExpired(int wndId, int error, int autoReLogin) {

                }
            });
            changeNickName();
        }
    }

    private void initAreaRelatedAlarmAdapter() {
        // The adapter is built once from the working alarm-link list, the current channel and the
        // open-alarm flag; refreshAdapter later passes it only the current channel.
        if (mAreaRelatedAlarmAdapter == null) {
            mAreaRelatedAlarmAdapter = new AreaRelatedAlarmAdapter(mNewAreaRelatedAlarmInfoArrayList,
                    mCamPreviewSingleChannel, mOpenAlarm, this,
                    new AreaRelatedAlarmAdapter.AreaRelatedAlarmListener() {
                        @Override
                        public void onClick(final int position) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A tap opens the alarm-type dialog only when the adapter is
                                    // not in delete mode. A confirmed non-zero type replaces that
                                    // link's alarm id and re-evaluates the save button.
                                    if (mAreaRelatedAlarmAdapter.isDelete()) {
                                        return;
                                    }
                                    mAreaRelatedAlarmDialog = AreaRelatedAlarmDialog
                                            .newInstance(mNewAreaRelatedAlarmInfoArrayList.get(position),
                                                    supportAlarmType(), mOpenAlarm);
                                    mAreaRelatedAlarmDialog.setOnAreaRelatedAlarmListener(
                                            new AreaRelatedAlarmDialog.OnAreaRelatedAlarmClickListener() {
                                                @Override
                                                public void onCancelClick() {

                                                }

                                                @Override
                                                public void onConfirmClick(int alarmType) {
                                                    // Zero means no alarm type was ticked, so the dialog
                                                    // stays open and a hint is shown.
                                                    if (alarmType != 0) {
                                                        mNewAreaRelatedAlarmInfoArrayList.get(position).setAlarmId(alarmType);
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                mAreaRelatedAlarmDialog.dismiss();
                                                                updateSaveButton();
                                                                refreshAdapter();
                                                            }
                                                        });
                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showToast(getString(R.string.str_choose_alarm_type), Toast.LENGTH_SHORT);
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onDismiss() {
                                                    isShowDialog = false;
                                                }
                                            });
                                    if (!isShowDialog) {
                                        mAreaRelatedAlarmDialog.show(getSupportFragmentManager(), "AreaRelatedAlarmDialog");
                                        isShowDialog = true;
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDelete(int position) {
                            // Deletion works only in the adapter's delete mode. The link is
                            // removed by position, and the first area with the same id is removed
                            // from the working list whatever its channel.
                            if (!mAreaRelatedAlarmAdapter.isDelete()) {
                                return;
                            }
                            mCurAreaRectCount--;
                            int areaId = mNewAreaRelatedAlarmInfoArrayList.get(position).getAreaId();
                            mNewAreaRelatedAlarmInfoArrayList.remove(position);

                            for (int i = 0; i < mNewCoordinatesAreaList.size(); i++) {
                                AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesArea = mNewCoordinatesAreaList.get(i);
                                if (coordinatesArea.getId() == areaId) {
                                    mNewCoordinatesAreaList.remove(i);
                                    break;
                                }
                            }
                            // The selector drops its rectangle too, so the drawing and both lists
                            // stay in step.
                            binding.layoutRectArea.getRectAreaSelectorView().deleteRectPoint(areaId);
                            // 当前通道无报警区域，返回正常显示
                            if (isCurChannelAreaEmpty()) {
                                binding.tvAreaDelete.setVisibility(View.GONE);
                                binding.ivAreaDelete.setVisibility(View.GONE);
                                changeAdapterDeleteStatus(true);
                            }
                            refreshAdapter();
                            int alarmAreaCount = getAlarmAreaCount();
                            binding.tvCleanArea.setEnabled(alarmAreaCount > 0);
                            binding.tvAddArea.setEnabled(alarmAreaCount < mMaxRectCountSingleView);
                            // The free count is cmax minus all areas over all channels. Example:
                            // cmax 4 with one area left shows 3.
                            binding.tvAvailableArea.setText(getString(R.string.str_userful_acet, (mMaxAreaRectCount - mNewCoordinatesAreaList.size())));
                            isAreaChange = true;
                            updateSaveButton();
                        }
                    });
        }
        binding.rvAreaRelatedAlarm.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        binding.rvAreaRelatedAlarm.setAdapter(mAreaRelatedAlarmAdapter);
    }


    private void initScreenShot() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after the first complete render: it clears the overlays,
                // captures the frames and only then sets up the drawable areas.
                updateSaveButton();
                binding.tvCutPreview.setEnabled(true);
                binding.llConnectTimeout.setVisibility(View.GONE);
                binding.llLoadingAnim.setVisibility(View.GONE);
                LiveVideoView liveVideoView = binding.layoutRectArea.getLiveVideoView();
                stopLiveConnectTimer();
                // One bitmap per channel is appended in channel order, which lets the list be
                // indexed by mCamPreviewSingleChannel.
                for (int i = 0; i < liveVideoView.getMaxCamChannel(); i++) {
                    Bitmap bitmap = liveVideoView.getmMultiPlayer().screenShotDoubleChannel(0, i);
                    mScreenShotList.add(bitmap);
                }
                binding.layoutRectArea.setScreenShot(mScreenShotList.get(mCamPreviewSingleChannel));
                // The free count here still comes from the config's areas, because the working
                // list is built only in initAlarmArea below.
                if (mAlarmV3ConfigInfo.getCoor().getAreas() != null) {
                    binding.tvAvailableArea.setText(getString(R.string.str_userful_acet,
                            (mMaxAreaRectCount - mAlarmV3ConfigInfo.getCoor().getAreas().size())));
                    binding.ivAreaDelete.setVisibility(isCurChannelAreaEmpty() ? View.GONE : View.VISIBLE);
                } else {
                    binding.tvAvailableArea.setText(getString(R.string.str_userful_acet, mMaxAreaRectCount));
                    binding.ivAreaDelete.setVisibility(View.GONE);
                }
                binding.rvAreaRelatedAlarm.setVisibility(View.VISIBLE);
                binding.tvAreaDelete.setVisibility(View.GONE);
                changeAdapterDeleteStatus(true);
                // Runs last, so the selector is filled on top of the screenshot just set.
                initAlarmArea();
            }
        });
    }

    private void initAlarmArea() {
        // Each guard leaves the area editor inert: a scale of 1 or less disables save, and a cmax
        // of 0 or less disables both add and clear.
        if (mAlarmV3ConfigInfo == null) {
            LogUtil.e(TAG, "initAlarmArea: config info null");
            return;
        }
        if (binding.layoutRectArea.getRectAreaSelectorView() == null) {
            return;
        }
        if (mAlarmV3ConfigInfo.getCoor() == null) {
            LogUtil.e(TAG, "initAlarmArea: Coor is null");
            return;
        }
        mAreaScale = mAlarmV3ConfigInfo.getCoor().getScale();
        if (mAreaScale <= 1F) {
            LogUtil.e(TAG, "initAlarmArea: scale err, " + mAreaScale);
            binding.tvSaveConfig.setEnabled(false);
            return;
        }
        mMaxAreaRectCount = mAlarmV3ConfigInfo.getCoor().getCmax();
        if (mMaxAreaRectCount <= 0) {
            LogUtil.e(TAG, "initAlarmArea: max area count err, " + mMaxAreaRectCount);
            binding.tvAddArea.setEnabled(false);
            binding.tvCleanArea.setEnabled(false);
            return;
        }
        // The listener and both area lists are set up once; later captures do not reload them from
        // the config.
        if (isInitArea) {
            return;
        }
        isInitArea = true;
        binding.layoutRectArea.getRectAreaSelectorView().setOnRectAreaChange(new RectAreaSelectorView.OnRectAreaChange() {
            @Override
            public void onAreaAdded(int count, int areaId) {
                // The selector has already added the rectangle, so its geometry is pulled into the
                // working list right away.
                isAreaChange = true;
                updateAlarmAreaData();
                // 非截图状态时才更新保存按钮
                if (binding.llLoadingAnim.getVisibility() == View.GONE &&
                        binding.llConnectTimeout.getVisibility() == View.GONE) {
                    updateSaveButton();
                }
            }

            @Override
            public void onAreaRemoved(int count, int areaId) {
                // Removal is mirrored by looking up the area on the current channel by id, then
                // dropping the matching link and the area together; the UI updates are posted to
                // the UI thread.
                mCurAreaRectCount--;
                int index = getAlarmAreaIndex(mCamPreviewSingleChannel, areaId);
                if (index >= 0) {
                    for (int i = 0; i < mNewAreaRelatedAlarmInfoArrayList.size(); i++) {
                        if (mNewAreaRelatedAlarmInfoArrayList.get(i).getAreaId()
                                == mNewCoordinatesAreaList.get(index).getId()) {
                            mNewAreaRelatedAlarmInfoArrayList.remove(i);
                            mNewCoordinatesAreaList.remove(index);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 非截图状态时才更新保存按钮
                                    if (binding.llLoadingAnim.getVisibility() == View.GONE &&
                                            binding.llConnectTimeout.getVisibility() == View.GONE) {
                                        updateSaveButton();
                                    }
                                    binding.tvAvailableArea.setText(getString(R.string.str_userful_acet,
                                            (mMaxAreaRectCount - mNewCoordinatesAreaList.size())));
                                    if (isCurChannelAreaEmpty()) {
                                        changeAdapterDeleteStatus(true);
                                        binding.tvAreaDelete.setVisibility(View.GONE);
                                        binding.ivAreaDelete.setVisibility(View.GONE);
                                    }
                                    refreshAdapter();
                                }
                            });
                            break;
                        }
                    }
                }
                // The add and clear buttons are re-evaluated even when no matching area was found.
                int alarmAreaCount = getAlarmAreaCount();
                binding.tvCleanArea.setEnabled(alarmAreaCount > 0);
                binding.tvAddArea.setEnabled(alarmAreaCount < mMaxRectCountSingleView);
            }

            @Override
            public void onPositionChanged(int count, int areaId) {
                updateAlarmAreaData();
                isAreaChange = true;
                // 非截图状态时才更新保存按钮
                if (binding.llLoadingAnim.getVisibility() == View.GONE &&
                        binding.llConnectTimeout.getVisibility() == View.GONE) {
                    updateSaveButton();
                }
            }
        });

        // The baseline is the config's own list. The working list gets Gson copies of the valid
        // areas only, so edits to it cannot reach the config.
        mOldCoordinatesAreaList = mAlarmV3ConfigInfo.getCoor().getAreas();
        mNewCoordinatesAreaList = new ArrayList<AlarmV3ConfigInfo.Coor.CoordinatesArea>();
        if (mAlarmV3ConfigInfo.getCoor().getAreas() != null
                && !mAlarmV3ConfigInfo.getCoor().getAreas().isEmpty()) {
            for (AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesAreaBasic : mAlarmV3ConfigInfo.getCoor().getAreas()) {
                // Areas without exactly two corners, each with exactly two values, are skipped.
                if (coordinatesAreaBasic.getRect() == null || coordinatesAreaBasic.getRect().size() != 2) {
                    continue;
                }
                List<Integer> leftTopList = coordinatesAreaBasic.getRect().get(0);
                List<Integer> rightBottomList = coordinatesAreaBasic.getRect().get(1);
                if (leftTopList.size() != 2 || rightBottomList.size() != 2) {
                    continue;
                }
                int left = leftTopList.get(0);
                int top = leftTopList.get(1);
                int width = rightBottomList.get(0) - left;
                int height = rightBottomList.get(1) - top;
                // 过滤无效区域
                if (width > 20 && height > 20) {
                    mCurAreaRectCount++;
                    AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesArea
                            = deepCopyObject(coordinatesAreaBasic, AlarmV3ConfigInfo.Coor.CoordinatesArea.class);
                    mNewCoordinatesAreaList.add(coordinatesArea);
                } else {
                    LogUtil.e(TAG, "initAlarmArea: area info err, " + coordinatesAreaBasic.toString());
                }
            }
            updateAlarmAreaView();
        } else {
            LogUtil.w(TAG, "initAlarmArea: Areas is empty");
        }
        int alarmAreaCount = getAlarmAreaCount();
        binding.tvCleanArea.setEnabled(alarmAreaCount > 0);
        binding.tvAddArea.setEnabled(alarmAreaCount < mMaxRectCountSingleView);
        Gson gson = new Gson();
        LogUtil.d(TAG, "initAlarmArea: mNewCoordinatesAreaList=" + gson.toJson(mNewCoordinatesAreaList));
    }

    private void updateAlarmAreaView() {
        // Rebuilds the selector from the working list, using only the current channel's areas, and
        // replaces whatever the selector showed before.
        if (binding.layoutRectArea.getRectAreaSelectorView() == null) {
            return;
        }
        if (mMaxAreaRectCount > 0 && mNewCoordinatesAreaList != null) {
            LogUtil.d(TAG, "updateAlarmAreaView: mAreaScale=" + mAreaScale);
            List<RectAreaSelectorView.RectPoint> rectPointList = new ArrayList<RectAreaSelectorView.RectPoint>();
            for (AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesArea : mNewCoordinatesAreaList) {
                if (coordinatesArea.getVs() != mCamPreviewSingleChannel) {
                    continue;
                }
                List<List<Integer>> listRect = coordinatesArea.getRect();
                List<Integer> listLeftTop = listRect.get(0);
                List<Integer> listRightBottom = listRect.get(1);
                // Device units become view fractions. Example: with a scale of 1000, a left edge
                // of 359 becomes 0.359.
                float left = listLeftTop.get(0) / mAreaScale;
                float top = listLeftTop.get(1) / mAreaScale;
                float right = listRightBottom.get(0) / mAreaScale;
                float bottom = listRightBottom.get(1) / mAreaScale;
                RectAreaSelectorView.RectPoint rectPoint
                        = new RectAreaSelectorView.RectPoint(left, top, right, bottom, coordinatesArea.getId(), false);
                rectPointList.add(rectPoint);
            }
            binding.layoutRectArea.getRectAreaSelectorView().clearRectPoint();
            Gson gson = new Gson();
            LogUtil.d(TAG, "updateAlarmAreaView: rectPointList=" + gson.toJson(rectPointList));
            if (!rectPointList.isEmpty()) {
                // The last area of this channel is marked selected; updateAlarmAreaData moves the
                // selected area to the end, so the selection survives each round trip.
                rectPointList.get(rectPointList.size() - 1).setSelect(true);
                binding.layoutRectArea.getRectAreaSelectorView().setRectPointList(rectPointList);
            }
        }
    }

    private void updateAlarmAreaData() {
        // Writes the selector's rectangles back into the matching working areas of the current
        // channel. Rectangles without a matching vs and id are only logged.
        if (binding.layoutRectArea.getRectAreaSelectorView() == null || mNewCoordinatesAreaList == null) {
            return;
        }
        LogUtil.d(TAG, "updateAlarmAreaData: mAreaScale=" + mAreaScale);
        List<RectAreaSelectorView.RectPoint> rectPointList = binding.layoutRectArea.getRectAreaSelectorView().getRectPointList();
        int selectIndex = -1;
        for (int i = 0; i < rectPointList.size(); i++) {
            RectAreaSelectorView.RectPoint rectPoint = rectPointList.get(i);
            // Fractions become device units by truncation. Example: 0.35926 times a scale of 1000
            // gives 359.
            int left = (int) (rectPoint.getLeft() * mAreaScale);
            int top = (int) (rectPoint.getTop() * mAreaScale);
            int right = (int) (rectPoint.getRight() * mAreaScale);
            int bottom = (int) (rectPoint.getBottom() * mAreaScale);
            int index = getAlarmAreaIndex(mCamPreviewSingleChannel, rectPoint.getId());
            if (index >= 0) {
                AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesArea = mNewCoordinatesAreaList.get(index);
                List<List<Integer>> listRect = new ArrayList<List<Integer>>();
                List<Integer> listLeftTop = new ArrayList<Integer>();
                List<Integer> listRightBottom = new ArrayList<Integer>();
                listLeftTop.add(left);
                listLeftTop.add(top);
                listRightBottom.add(right);
                listRightBottom.add(bottom);
                listRect.add(listLeftTop);
                listRect.add(listRightBottom);
                coordinatesArea.setRect(listRect);
                if (rectPoint.isSelect()) {
                    selectIndex = index;
                }
            } else {
                LogUtil.e(TAG, "updateAlarmAreaData: not found index, vs=" + mCamPreviewSingleChannel
                        + ", id=" + rectPoint.getId());
            }
        }
        // The selected area moves to the end of the list, which is where updateAlarmAreaView looks
        // for it when the selector is redrawn.
        if (selectIndex >= 0) {
            AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesArea = mNewCoordinatesAreaList.get(selectIndex);
            mNewCoordinatesAreaList.remove(selectIndex);
            mNewCoordinatesAreaList.add(coordinatesArea);
        }

        Gson gson = new Gson();
        LogUtil.d(TAG, "updateAlarmAreaData: mNewCoordinatesAreaList=" + gson.toJson(mNewCoordinatesAreaList));
    }

    private void updateSaveButton() {
        if (binding != null) {
            // Save is enabled when either the areas or the alarm links differ from their
            // baselines.
            binding.tvSaveConfig.setEnabled(isRelateConfigChange() || isConfigChange());
        }
    }

    private void refreshAdapter() {
        mAreaRelatedAlarmAdapter.refresh(mCamPreviewSingleChannel);
    }

    private void changeAdapterDeleteStatus(boolean isDelete) {
        mAreaRelatedAlarmAdapter.deleteStatusChange(isDelete);
    }

    private boolean isCurChannelAreaEmpty() {
        // Checks the alarm-link list, not the area list, for any entry whose vos equals the
        // current channel.
        boolean empty = true;
        int count = 0;

        for (int i = 0; i < mNewAreaRelatedAlarmInfoArrayList.size(); i++) {
            if (mNewAreaRelatedAlarmInfoArrayList.get(i).getVos() == mCamPreviewSingleChannel) {
                count++;
            }
        }
        if (count != 0) {
            empty = false;
        }
        return empty;
    }

    private void addDefaultArea() {
        // Builds a centred square with sides of half the view height, expressed as fractions of
        // the view. The area and its link are created only after the user confirms an alarm type
        // in the dialog.
        if (binding.layoutRectArea.getRectAreaSelectorView() == null
                || binding.layoutRectArea.getLiveVideoView() == null) {
            return;
        }
        final int width = binding.layoutRectArea.getLiveVideoView().getWidth();
        final int height = binding.layoutRectArea.getLiveVideoView().getHeight();
        // The id sits in an array because the dialog callbacks must reassign it after placeholder
        // areas take ids.
        final int[] id = {getAreaFreeId()};
        final int size = height/2;
        LogUtil.d(TAG, "addDefaultArea: id=" + id[0]);
        // Example: a 1080 by 608 view gives a size of 304, so left is about 0.359, top 0.25, right
        // about 0.641 and bottom 0.75.
        final float left = (1.0f-(float)size/(float)width)/2.0f;
        final float top = (1.0f-(float)size/(float)height)/2.0f;
        final float right = left+(float)size/(float)width;
        final float bottom = top+(float)size/(float)height;
        mAreaRelatedAlarmDialog = AreaRelatedAlarmDialog.newInstance(new AreaRelatedAlarmInfo(
                id[0], mCamPreviewSingleChannel), supportAlarmType(), mOpenAlarm);
        mAreaRelatedAlarmDialog.setOnAreaRelatedAlarmListener(new AreaRelatedAlarmDialog.OnAreaRelatedAlarmClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick(int alarmType) {
                if (alarmType == 0) {
                    showToast(getString(R.string.str_choose_alarm_type), Toast.LENGTH_SHORT);
                } else {
                    LogUtil.d("123aaa57", alarmType);
                    if (mNewCoordinatesAreaList != null) {
                        // On the first area of a spliced device, every other channel gets a
                        // placeholder area with the same alarm type, each taking its own free id.
                        if (mCurAreaRectCount == 0) {
                            if (mDeviceInfo.getDevAbility() != null
                                    && !mDeviceInfo.getDevAbility().isNoSplicingMultiChannelDevice()) {
                                if (binding.layoutRectArea.getLiveVideoView() != null) {
                                    for (int i = 0; i < binding.layoutRectArea.getLiveVideoView().getMaxCamChannel(); i++) {
                                        if (mCamPreviewSingleChannel == i) {
                                            continue;
                                        }
                                        mCurAreaRectCount++;
                                        AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesArea
                                                = new AlarmV3ConfigInfo.Coor.CoordinatesArea();
                                        coordinatesArea.setVs(i);
                                        id[0] = getAreaFreeId();
                                        coordinatesArea.setId(id[0]);
                                        List<List<Integer>> listRect = new ArrayList<List<Integer>>();
                                        List<Integer> listLeftTop = new ArrayList<Integer>();
                                        List<Integer> listRightBottom = new ArrayList<Integer>();
                                        listLeftTop.add(0);
                                        listLeftTop.add(0);
                                        // The corners (0,0) and (scale,scale) map back to
                                        // fractions 0 and 1, so each placeholder covers that
                                        // channel's whole frame.
                                        listRightBottom.add((int) (mAreaScale));
                                        listRightBottom.add((int) (mAreaScale));
                                        listRect.add(listLeftTop);
                                        listRect.add(listRightBottom);
                                        coordinatesArea.setRect(listRect);
                                        mNewCoordinatesAreaList.add(coordinatesArea);
                                        mNewAreaRelatedAlarmInfoArrayList.add(new AreaRelatedAlarmInfo(
                                                id[0], alarmType, i));
                                    }
                                }
                            }
                        }
                        mCurAreaRectCount++;
                        AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesArea
                                = new AlarmV3ConfigInfo.Coor.CoordinatesArea();
                        coordinatesArea.setVs(mCamPreviewSingleChannel);
                        // The id is taken again after any placeholders were added; it can differ
                        // from the one the dialog was opened with.
                        id[0] = getAreaFreeId();
                        coordinatesArea.setId(id[0]);
                        List<List<Integer>> listRect = new ArrayList<List<Integer>>();
                        List<Integer> listLeftTop = new ArrayList<Integer>();
                        List<Integer> listRightBottom = new ArrayList<Integer>();
                        // The view fractions are scaled to device units. Example: with a scale of
                        // 1000, the corners become (359,250) and (640,750).
                        listLeftTop.add((int) (left * mAreaScale));
                        listLeftTop.add((int) (top * mAreaScale));
                        listRightBottom.add((int) (right * mAreaScale));
                        listRightBottom.add((int) (bottom * mAreaScale));
                        listRect.add(listLeftTop);
                        listRect.add(listRightBottom);
                        coordinatesArea.setRect(listRect);
                        mNewCoordinatesAreaList.add(coordinatesArea);
                        mNewAreaRelatedAlarmInfoArrayList.add(new AreaRelatedAlarmInfo(
                                id[0], alarmType, mCamPreviewSingleChannel));
                    } else {
                        LogUtil.e(TAG, "addDefaultArea: mNewCoordinatesAreaList is null");
                        return;
                    }
                    // Add stays enabled only while the total area count across all channels is
                    // below cmax.
                    int alarmAreaCount = getAlarmAreaCount();
                    binding.tvCleanArea.setEnabled(alarmAreaCount > 0);
                    binding.tvAddArea.setEnabled(alarmAreaCount < mMaxRectCountSingleView);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            binding.tvAvailableArea.setText(getString(R.string.str_userful_acet,
                                    (mMaxAreaRectCount - mNewCoordinatesAreaList.size())));
                            mAreaRelatedAlarmDialog.dismiss();
                            // The selector takes the rectangle as fractions, with the final id,
                            // and marks it selected.
                            binding.layoutRectArea.getRectAreaSelectorView().addRectPoint(
                                    left, top, right, bottom, id[0], true);
                            binding.ivAreaDelete.setVisibility(View.VISIBLE);
                            binding.tvAreaDelete.setVisibility(View.GONE);
                            refreshAdapter();
                        }
                    });
                }
            }

            @Override
            public void onDismiss() {
                isShowDialog = false;
            }
        });
        if (!isShowDialog) {
            isShowDialog = true;
            mAreaRelatedAlarmDialog.show(getSupportFragmentManager(), "AreaRelatedAlarmDialog");
        }
    }

    private int supportAlarmType() {
        // Builds a bitmask in which 1 means anonymous objects and 2 means human objects, so
        // supporting both gives 3.
        int alarmType = 0;
        if (mAlarmV3ConfigInfo.isSupportAnymousObject()) {
            alarmType += 1;
        }
        if (mAlarmV3ConfigInfo.isSupportHumanObject()) {
            alarmType += 2;
        }
        return alarmType;
    }

    // 切换单画面镜头播放
    private void cutCamPreviewSingleChannel() {
        if (binding.layoutRectArea.getLiveVideoView() != null) {
            // Pending edits on the old channel are saved into the working list before the channel
            // changes.
            updateAlarmAreaData();
            int maxChannel = binding.layoutRectArea.getLiveVideoView().getMaxCamChannel();
            if (maxChannel == 1) {
                return;
            }
            if (Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mVsPos)
                    || (Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(mVsPos) && mIsNoSplice)) {
                // The position wraps around. Example: with 4 channels, position 3 steps to (3+1)%4
                // = 0, which is then mapped to a channel number.
                mCamPreviewSingleViewerWndOrScreenPos = (mCamPreviewSingleViewerWndOrScreenPos + 1) % maxChannel;
                mCamPreviewSingleChannel = ScreenNicknameUtils.getVsChn(mVsPos,
                        mCamPreviewSingleViewerWndOrScreenPos);
            } else if (Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(mVsPos)) {
                mCamPreviewSingleViewerWndOrScreenPos = (mCamPreviewSingleViewerWndOrScreenPos + 1) % maxChannel;
                mCamPreviewSingleChannel = HSDisplayUtils.getVsChn(mVsPos,
                        mCamPreviewSingleViewerWndOrScreenPos);
            } else {
                // Devices outside the splicing types step the channel number itself in the same
                // wrapping way.
                int newChannel = (mCamPreviewSingleChannel + 1) % maxChannel;
                mCamPreviewSingleChannel = newChannel;
            }
            LogUtil.d(TAG, "cutCamPreviewSingleChannel: channel=" + mCamPreviewSingleChannel);

            binding.layoutRectArea.getLiveVideoView().setSingleChannelFullScreen(mCamPreviewSingleChannel);

            int alarmAreaCount = getAlarmAreaCount();
            binding.tvCleanArea.setEnabled(alarmAreaCount > 0);
            binding.tvAddArea.setEnabled(alarmAreaCount < mMaxRectCountSingleView);
            updateAlarmAreaView();
            // The background switches to the screenshot already captured for the new channel; no
            // new capture is made.
            binding.layoutRectArea.setScreenShot(mScreenShotList.get(mCamPreviewSingleChannel));
            changeNickName();
        }
    }

    private void changeNickName() {
        // Only four-channel and triple-channel devices show a channel nickname; every other device
        // hides the label.
        IoTDevAbility devAbility = mDeviceInfo.getDevAbility();
        binding.tvChannelId.setVisibility(View.VISIBLE);
        if (devAbility.isFourChannelDevice() || devAbility.isTripleChannelDevice()) {
            String nickName = ScreenNicknameUtils.getScreenNickname(this, mDeviceInfo.getnDevID(),
                    devAbility, mCamPreviewSingleChannel);
            binding.tvChannelId.setText(nickName);
        } else {
            binding.tvChannelId.setVisibility(View.GONE);
        }
    }

    private void clickClearArea() {
        // After confirmation, the current channel's areas are cleared from the selector and the
        // working list, and then its alarm links, matched by vos, are removed.
        showSampleBottomDialog(getResources().getString(R.string.whether_clean_cur_pic_all_area), "",
                new SampleBottomBespreadDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        dismissSampleBottomDialog();
                        // 清空
                        clearCurArea();
                        List<AreaRelatedAlarmInfo> removeList = new ArrayList<AreaRelatedAlarmInfo>();
                        for (AreaRelatedAlarmInfo areaRelatedAlarmInfo : mNewAreaRelatedAlarmInfoArrayList) {
                            if (areaRelatedAlarmInfo.getVos() == mCamPreviewSingleChannel) {
                                removeList.add(areaRelatedAlarmInfo);
                            }
                        }
                        mNewAreaRelatedAlarmInfoArrayList.removeAll(removeList);
                        binding.tvAvailableArea.setText(getString(R.string.str_userful_acet,
                                (mMaxAreaRectCount - mNewCoordinatesAreaList.size())));

                        binding.tvAreaDelete.setVisibility(View.GONE);
                        binding.ivAreaDelete.setVisibility(View.GONE);
                        refreshAdapter();
                    }

                    @Override
                    public void onCancel() {
                        dismissSampleBottomDialog();
                    }
                });
    }

    private void clearCurArea() {
        // Removes only the areas whose vs equals the current channel; areas on other channels stay
        // in place.
        if (binding.layoutRectArea.getRectAreaSelectorView() != null) {
            List<RectAreaSelectorView.RectPoint> rectPointList = binding.layoutRectArea.getRectAreaSelectorView().getRectPointList();
            binding.layoutRectArea.getRectAreaSelectorView().clearRectPoint();
            // Lowers the running count by the size of the list read from the selector.
            mCurAreaRectCount -= rectPointList.size();
            List<AlarmV3ConfigInfo.Coor.CoordinatesArea> removeList = new ArrayList<AlarmV3ConfigInfo.Coor.CoordinatesArea>();
            for (AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesArea : mNewCoordinatesAreaList) {
                if (coordinatesArea.getVs() == mCamPreviewSingleChannel) {
                    removeList.add(coordinatesArea);
                }
            }
            if (!removeList.isEmpty()) {
                mNewCoordinatesAreaList.removeAll(removeList);
            }
            isAreaChange = true;
            int alarmAreaCount = getAlarmAreaCount();
            binding.tvCleanArea.setEnabled(alarmAreaCount > 0);
            binding.tvAddArea.setEnabled(alarmAreaCount < mMaxRectCountSingleView);
            updateSaveButton();
        }
    }

    private int getAlarmAreaIndex(int channel, int id) {
        // Returns the position of the area that matches both channel and id, or -1 when the list
        // is null or has no such area.
        int index = -1;
        if (mNewCoordinatesAreaList == null) {
            return index;
        }
        for (int i = 0; i < mNewCoordinatesAreaList.size(); i++) {
            AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesArea = mNewCoordinatesAreaList.get(i);
            if (coordinatesArea.getVs() == channel && coordinatesArea.getId() == id) {
                index = i;
                break;
            }
        }
        return index;
    }

    private boolean isAlarmAreaEmpty(int channel) {
        // Reports true when the working list is null or has no area on the given channel.
        boolean empty = true;
        if (mNewCoordinatesAreaList == null) {
            return empty;
        }
        for (AlarmV3ConfigInfo.Coor.CoordinatesArea area : mNewCoordinatesAreaList) {
            if (area.getVs() == channel) {
                empty = false;
                break;
            }
        }
        return empty;
    }

    private int getAlarmAreaCount() {
        // Counts areas over all channels, which is why the add limit is shared between channels.
        int count = 0;
        if (mNewCoordinatesAreaList != null) {
            count = mNewCoordinatesAreaList.size();
        }
        return count;
    }

    private int getAreaFreeId() {
        // Returns the lowest id from 1 up to cmax that no area uses, or 1 when the list is empty
        // or all of those ids are taken. Example: with ids {1,2,4} and cmax 4, it skips 1 and 2
        // and returns 3.
        int id = 1;
        boolean isUsed = false;
        if (mNewCoordinatesAreaList == null || mNewCoordinatesAreaList.isEmpty()) {
            return id;
        }
        while (id-1 < mMaxAreaRectCount) {
            isUsed = false;
            for (AlarmV3ConfigInfo.Coor.CoordinatesArea area : mNewCoordinatesAreaList) {
                if (area.getId() == id) {
                    id++;
                    isUsed = true;
                    break;
                }
            }
            if (isUsed == false) {
                return id;
            }
        }
        return 1;
    }

    private void startPlay() {
        if (binding.layoutRectArea.getLiveVideoView() != null) {
            // The watchdog is armed before playback starts, so a stream that never renders still
            // gets retried.
            startLiveConnectTimer();
            binding.layoutRectArea.getLiveVideoView().startPlay(false);
        }
    }

    private void stopPlay() {
        if (binding.layoutRectArea.getLiveVideoView() != null) {
            stopLiveConnectTimer();
            binding.layoutRectArea.getLiveVideoView().stopPlay();
        }
    }

    private void resetPlay() {
        // The area count goes back to zero before playback is restarted from the timeout panel.
        mCurAreaRectCount = 0;
        binding.llConnectTimeout.setVisibility(View.GONE);
        stopPlay();
        startPlay();
    }

    private void startLiveConnectTimer() {
        // Cancels any earlier timer so that only one watchdog is pending at a time.
        stopLiveConnectTimer();
        mLiveConnectTimer = new Timer();
        mLiveConnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer fires once, after 8000 ms. The first two firings restart playback
                // while no screenshot exists, and each restart arms a new timer. From the third
                // firing on, playback stops and, if no frame was captured, the timeout panel
                // replaces the loading overlay.
                mLiveRetryCount++;
                if (mLiveRetryCount > 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The timer may have been cancelled between the firing and this UI
                            // post; a null timer means rendering or a pause already stopped it.
                            if (isFinishing() || mLiveConnectTimer == null) {
                                return;
                            }
                            stopPlay();
                            if (mScreenShotList.isEmpty()) {
                                binding.llLoadingAnim.setVisibility(View.GONE);
                                binding.llConnectTimeout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    if (mScreenShotList.isEmpty()) {
                        stopPlay();
                        startPlay();
                    }
                }
            }
        }, 8000);
    }

    private void stopLiveConnectTimer() {
        if (mLiveConnectTimer != null) {
            mLiveConnectTimer.cancel();
            mLiveConnectTimer = null;
        }
    }

    private final NetworkChangeHelper.NetworkListener mNetChangeListener = new NetworkChangeHelper.NetworkListener() {
        @Override
        public void onNetworkChange(boolean change, int netType) {
            LogUtil.d(TAG, "onNetworkChange: change=" + change + ", state=" + netType);
            if (change) {
                // Network type 0 stops playback. Any other type restarts it only while no
                // screenshot exists, so the still frame is not disturbed.
                if (netType == 0) {
                    stopPlay();
                } else {
                    if (mScreenShotList.isEmpty()) {
                        startPlay();
                    }
                }
            }
        }
    };

    private void showSampleBottomDialog(String title, String tips, SampleBottomBespreadDialog.Listener listener) {
        // Reuses one dialog instance, dismissing it before it is given a new title, tips and
        // listener.
        LogUtil.d(TAG, "showCommonBottomDialog: title=" + title + ", tips=" + tips);
        dismissSampleBottomDialog();
        if (mSampleBottomDialog == null) {
            mSampleBottomDialog = new SampleBottomBespreadDialog(this);
        }
        mSampleBottomDialog.setTitle(title);
        mSampleBottomDialog.setTips(tips);
        mSampleBottomDialog.setListener(listener);
        mSampleBottomDialog.show();
    }

    private void dismissSampleBottomDialog() {
        if (mSampleBottomDialog != null && mSampleBottomDialog.isShowing()) {
            mSampleBottomDialog.dismiss();
        }
    }

    private <T> T deepCopyObject(T object, Class<T> resultType) {
        // Copies through a Gson JSON round trip and returns null for null input. Only fields that
        // Gson serialises are carried across.
        if (object == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(object), resultType);
    }

    /**
     * A wrapper with a typed list field, so that deepCopyObject can rebuild the area list's
     * element type.
     */
    private static class AreaListItem {
        List<AlarmV3ConfigInfo.Coor.CoordinatesArea> areaList;

        public void setAreaList(List<AlarmV3ConfigInfo.Coor.CoordinatesArea> areaList) {
            this.areaList = areaList;
        }

        public List<AlarmV3ConfigInfo.Coor.CoordinatesArea> getAreaList() {
            return areaList;
        }
    }

    /**
     * The same kind of wrapper for the alarm-link list, used for the copies made in initData and
     * after a successful save.
     */
    private static class AreaRelatedAlarmListItem {
        ArrayList<AreaRelatedAlarmInfo> areaList;

        public void setAreaList(ArrayList<AreaRelatedAlarmInfo> areaList) {
            this.areaList = areaList;
        }

        public ArrayList<AreaRelatedAlarmInfo> getAreaList() {
            return areaList;
        }
    }
}
