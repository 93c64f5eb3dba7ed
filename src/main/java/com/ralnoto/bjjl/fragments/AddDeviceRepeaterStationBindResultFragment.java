/*
 * A page of the repeater-station add-device flow, shown after the device is bound: it lets the
 * user rename the device, then pushes the name to the server and logs in to the device to read its
 * access-point info, sub-device list and WAN cut-off schedule. Taps go from onClicked to
 * querySuit, whose worker thread either returns home or routes to the connect fragment, the
 * capture activity in BIND mode, or a query-fail dialog. Each worker compares its own ticket with
 * a shared counter before touching results, so a cancelled or superseded run has no effect. When
 * the schedule mode is non-zero, startSetHomeBaseMode resets it to 0 and then routes the same way.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.AddDeviceRepeaterStationCaptureActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceRepeaterStationBindResultBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog2;
import com.ralnoto.bjjl.ui.CommonBottomTipDialog;
import com.ralnoto.bjjl.ui.CommonInputDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationAccessPointInfo;
import com.ralnoto.sdk.setting.RepeaterStationDeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationInfo;
import com.ralnoto.sdk.setting.RepeaterStationSetting;
import com.ralnoto.sdk.setting.RepeaterStationWanCutOffScheduleInfo;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceRepeaterStationBindResultFragment extends BaseFragment<FragmentAddDeviceRepeaterStationBindResultBinding> {
    private static final String TAG = "AddDeviceRepeaterStationBindResultFragment";
    /**
     * Ticket counter for querySuit workers; both a new query and cancelling the loading dialog
     * raise it, so older workers see a mismatch and stop.
     */
    private int mQuerySuitThreadID = 0;
    /**
     * Ticket counter for startSetHomeBaseMode, kept apart from the query counter;
     * stopSetHomeBaseMode raises it to drop a pending result.
     */
    private int mHomeBaseModeSettingThreadId;
    private DeviceInfo mDeviceInfo;
    private AddDeviceActivity mActivity;

    /**
     * Built on the first rename and reused later, so its listener and settings are fixed when it
     * is first created.
     */
    private CommonInputDialog mCommonInputDialog;

    /**
     * Use newInstance. A null param leaves mDeviceInfo null, and querySuit then ends straight in
     * the query-fail dialog. The device is kept in the arguments too, so a page made anew with
     * its screen gets it back in onAttach.
     */
    private AddDeviceRepeaterStationBindResultFragment(Param param) {
        if (param == null) {
            return;
        }
        mDeviceInfo = param.deviceInfo;
        Bundle args = new Bundle();
        args.putParcelable("KEY_DEVICE_INFO", mDeviceInfo);
        setArguments(args);
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so every
     * field is then filled in onAttach from the arguments.
     */
    public AddDeviceRepeaterStationBindResultFragment() {
    }

    public static AddDeviceRepeaterStationBindResultFragment newInstance(Param param) {
        return new AddDeviceRepeaterStationBindResultFragment(param);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AddDeviceActivity; the cast throws for any other host. Loading
        // dialogs, toasts, navigation and the blacklist map all go through this reference.
        mActivity = (AddDeviceActivity) context;
        if (getArguments() != null) {
            mDeviceInfo = getArguments().getParcelable("KEY_DEVICE_INFO");
        }
    }

    @Override
    public void initViews(View rootView) {
        initStepView();

        // The nickname view stays at its layout default when the device or its name is null.
        if (mDeviceInfo != null && mDeviceInfo.getStrName() != null) {
            binding.tvNickname.setText(mDeviceInfo.getStrName());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole add-device activity instead of popping this fragment, and
        // returning true marks the event as handled.
        mActivity.finish();
        return true;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar, R.id.tv_nickname, R.id.tv_next, R.id.tv_back_home};
    }

    @Override
    protected void onClicked(View view) {
        // Clicks are dropped whenever CanClickUtil.isCanClick(500) returns false, which keeps a
        // quick double tap from starting two queries.
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        final int viewId = view.getId();
        if (viewId == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (viewId == R.id.tv_nickname) {
            showInputNicknameDialog();
        } else if (viewId == R.id.tv_next) {
            // Both buttons run the same query; the flag only decides whether the run stops after
            // saving the name (true) or continues to the repeater query (false).
            querySuit(false);
        } else if (viewId == R.id.tv_back_home) {
            querySuit(true);
        }
    }

    /**
     * Marks the first two step icons and titles as active and the third as inactive, with only the
     * first connecting line lit, so the indicator shows step two of three.
     */
    private void initStepView() {
        binding.layoutStep.tvStepIcon1.setActivated(true);
        binding.layoutStep.tvStepTitle1.setActivated(true);
        binding.layoutStep.viewStepLine1.setActivated(true);

        binding.layoutStep.tvStepIcon2.setActivated(true);
        binding.layoutStep.tvStepTitle2.setActivated(true);
        binding.layoutStep.viewStepLine2.setActivated(false);

        binding.layoutStep.tvStepIcon3.setActivated(false);
        binding.layoutStep.tvStepTitle3.setActivated(false);
    }

    private void showInputNicknameDialog() {
        if (mCommonInputDialog == null) {
            mCommonInputDialog = new CommonInputDialog(mActivity)
                    .setType(3)
                    .setDialogTitle(R.string.str_device_nickname)
                    .setEtText(mDeviceInfo.getStrName())
                    .setEtHint(R.string.str_input_device_nickname_desc)
                    .setEtTextMaxLength(16)
                    .setFiltersEditText1(true)
                    .setClickListener(new CommonInputDialog.IClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int type, String... etText) {
                            LogUtil.d(TAG, "onClick() called with: dialog = [" + dialog + "], type = [" + type + "], etText = [" + Arrays.toString(etText) + "]");
                            dialog.dismiss();
                            // Only type -1 copies the entered text into the view; any other type
                            // just closes the dialog. Nothing is saved here, because querySuit
                            // reads the view later.
                            if (type == -1) {
                                String strNickname = etText.length > 0 ? etText[0] : "";
                                if (binding != null) {
                                    binding.tvNickname.setText(strNickname);
                                }
                            }
                        }
                    });
        }
        mCommonInputDialog.show();
    }

    /**
     * 加装配件
     */
    public void querySuit(boolean isBack) {
        // The cancel listener raises the ticket counter and cancels the running update request, so
        // a worker blocked in updateDeviceGroupAndNickname is released and its later checks fail.
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                mQuerySuitThreadID++;
                OkHttpUtil.cancelUpdateDevice();
            }
        });
        // Example: the first call takes ticket 1; a cancel raises the counter to 2, so that
        // worker's checks see 1 != 2 and it posts nothing; the next call takes ticket 3.
        final int tid = ++mQuerySuitThreadID;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no device info the worker goes straight to action 0, which shows the
                // query-fail dialog.
                if (mDeviceInfo == null) {
                    doAction(0);
                    return;
                }

                // The view text is read on this worker thread; an empty name skips the local
                // update and the server upload entirely.
                String strNickname = binding.tvNickname.getText().toString();
                if (!TextUtils.isEmpty(strNickname)) {
                    mDeviceInfo.setStrName(strNickname);
                    DeviceManager.getInstance().modifyDeviceFromManually(mDeviceInfo);
                    // The sync code is set to 2 before the upload and to 0 after a server success,
                    // but neither write happens while the code is 1.
                    if (DeviceManager.getInstance().getSynchronizedCode(mDeviceInfo.getnDevID()) != 1) {
                        DeviceManager.getInstance().updateSynchronizedCode(mDeviceInfo.getnDevID(), 2);
                    }
                    if (tid != mQuerySuitThreadID) {
                        return;
                    }
                    // 更新设备名
                    updateDeviceGroupAndNickname();
                    // For the back button, the upload callbacks handle what follows: going home on
                    // success or a failure toast on failure. The worker ends here either way.
                    if (isBack) {
                        return;
                    }
                } else {
                    if (isBack) {
                        // An empty name with the back button goes home at once, with no server
                        // call and no device login.
                        backHomePage();
                        return;
                    }
                }

                if (tid != mQuerySuitThreadID) {
                    return;
                }

                // Only devices at or above DEVICE_PLATFORM_TYPE_NEW need a pKey before login; a
                // missing one is fetched with a 10000 ms timeout, and an empty reply ends in the
                // query-fail dialog.
                if (mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    if (TextUtils.isEmpty(mDeviceInfo.getpKey())) {
                        String strPKEY = OkHttpUtils.getDevicePKeySync(mDeviceInfo.getnDevID(), 10000);
                        LogUtil.d(TAG, "run: pKey empty=" + TextUtils.isEmpty(strPKEY));
                        if (TextUtils.isEmpty(strPKEY)) {
                            doAction(0);
                            return;
                        }
                        mDeviceInfo.setpKey(strPKEY);
                        if (tid != mQuerySuitThreadID) {
                            return;
                        }
                        // The new key is stored in the database only if this run is still current,
                        // though it is already set on the in-memory device.
                        DatabaseManager.updateDevicePKey(mDeviceInfo.getnDevID(), strPKEY);
                    }
                }
                // Login mode 2 is used on every attempt in this method.
                LoginHandle loginHandle = LoginHelper.login(mActivity, mDeviceInfo, 2);
                LogUtil.d(TAG, "run: loginHandle=" + loginHandle);
                // 1103: the device pKey is invalid, fetch a new one and log in again
                if (loginHandle != null && loginHandle.getnResult() == 1103) {
                    String strPKEY = OkHttpUtils.getDevicePKeySync(mDeviceInfo.getnDevID(), 10000);
                    LogUtil.d(TAG, "run: pKey empty=" + TextUtils.isEmpty(strPKEY));
                    if (TextUtils.isEmpty(strPKEY)) {
                        doAction(0);
                        return;
                    }
                    mDeviceInfo.setpKey(strPKEY);
                    if (tid != mQuerySuitThreadID) {
                        return;
                    }
                    DatabaseManager.updateDevicePKey(mDeviceInfo.getnDevID(), strPKEY);
                    loginHandle = LoginHelper.login(mActivity, mDeviceInfo, 2);
                    LogUtil.d(TAG, "run: loginHandle=" + loginHandle);
                }
                // If no handle came back, or its result is not 256, one more login is tried; only
                // a handle with result 256 moves on to the repeater query.
                final LoginHandle finalLoginHandle = loginHandle == null || loginHandle.getnResult() != 256 ? LoginHelper.login(mActivity, mDeviceInfo, 2) : loginHandle;
                if (finalLoginHandle != null && finalLoginHandle.getnResult() == 256) {
                    if (tid != mQuerySuitThreadID) {
                        return;
                    }
                    RepeaterStationInfo repeaterStationInfo = RepeaterStationSetting.getAccessPointInfoAndDeviceListAndWanCutOff(mDeviceInfo, finalLoginHandle);
                    LogUtil.d(TAG, "run: repeaterStationInfo=" + repeaterStationInfo);
                    if (repeaterStationInfo != null && repeaterStationInfo.getResult() == 256) {
                        // A readable schedule (result 256) with a non-zero mode stops the routing
                        // and asks the user first; cancelling the dialog leaves the flow on this
                        // page.
                        if (repeaterStationInfo.getWanCutOffScheduleInfo() != null && (repeaterStationInfo.getWanCutOffScheduleInfo().getResult() == 256) && repeaterStationInfo.getWanCutOffScheduleInfo().getMode() != 0) {
                            if (tid != mQuerySuitThreadID) {
                                return;
                            }
                            if (mBaseFragmentHandler == null) {
                                return;
                            }
                            // The dialog must be built on the handler's thread, and the ticket is
                            // checked again there because a cancel can land between posting and
                            // running.
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (tid != mQuerySuitThreadID) {
                                        return;
                                    }
                                    mActivity.dismissLoadingDialog();
                                    CommonBottomTipDialog commonBottomTipDialog = new CommonBottomTipDialog(mActivity);
                                    commonBottomTipDialog.setTitleResId(R.string.str_ucloud_bind_device_dialog_title)
                                            .setContentResId(R.string.close_home_base_tip_content)
                                            .setConfirmResId(R.string.close_and_continue)
                                            .setCancelResId(R.string.str_cancel)
                                            .setListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // which -1 is the value of
                                                    // DialogInterface.BUTTON_POSITIVE. The schedule is
                                                    // cloned and its copy set to mode 0, so
                                                    // repeaterStationInfo keeps the old schedule until
                                                    // the write succeeds.
                                                    if (which == -1) {
                                                        RepeaterStationWanCutOffScheduleInfo wanCutOffScheduleInfo = repeaterStationInfo.getWanCutOffScheduleInfo().clone();
                                                        wanCutOffScheduleInfo.setMode(0);
                                                        startSetHomeBaseMode(mDeviceInfo, finalLoginHandle, wanCutOffScheduleInfo, repeaterStationInfo);
                                                    }
                                                }
                                            }).show();
                                }
                            });
                            return;
                        }
                        // Routing: a non-empty device list with a non-empty sets list gives action
                        // 2 (connect fragment); a non-empty list with no sets gives action 1 with
                        // the block list; an empty or missing list gives action 1 with no
                        // blacklist.
                        if (repeaterStationInfo.getDeviceListInfo() != null && repeaterStationInfo.getDeviceListInfo().getDeviceInfoList() != null && !repeaterStationInfo.getDeviceListInfo().getDeviceInfoList().isEmpty()) {
                            List<RepeaterStationDeviceInfo> setsList = repeaterStationInfo.getDeviceListInfo().getSetsList();
                            // The block list is copied into a new ArrayList, and that copy is what
                            // gets stored on the activity and passed on.
                            ArrayList<RepeaterStationDeviceInfo> blacklist = new ArrayList<>(repeaterStationInfo.getDeviceListInfo().getBlockList());
                            if (setsList != null && !setsList.isEmpty()) {
                                doAction(2, finalLoginHandle, repeaterStationInfo.getAccessPointInfo(), setsList, blacklist, repeaterStationInfo.getWanCutOffScheduleInfo());
                            } else {
                                doAction(1, finalLoginHandle, repeaterStationInfo.getAccessPointInfo(), null, blacklist, repeaterStationInfo.getWanCutOffScheduleInfo());
                            }
                        } else {
                            doAction(1, finalLoginHandle, repeaterStationInfo.getAccessPointInfo(), null, null, repeaterStationInfo.getWanCutOffScheduleInfo());
                        }
                        return;
                    }
                    // A device that logs in but whose repeater info is missing or whose result is
                    // not 256 gets the same query-fail dialog as a failed login.
                    doAction(0);
                } else {
                    doAction(0);
                }
            }

            // Sends the device's current fields, including the new name and group id, to the
            // server. A LockObj turns the asynchronous callback into a blocking wait that the
            // caller's worker thread sits in.
            public void updateDeviceGroupAndNickname() {
                LockObj lockObj = new LockObj();
                OkHttpUtil.updateDevice(mDeviceInfo.getPlatformType(), mDeviceInfo.getnDevID(), mDeviceInfo.getStrUsername(), mDeviceInfo.getStrPassword(), mDeviceInfo.getStrName(), mDeviceInfo.getDeviceModel(), mDeviceInfo.getnGroupId(), new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i(TAG, "UpdateDeviceThread onFailure exception: " + e.toString());
                        doOnFail();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        String strResponse = null;
                        // A non-success HTTP status, an unreadable body and a JSON parse error all
                        // go to doOnFail. A read IOException leaves strResponse null, which fails
                        // the same way.
                        if (!response.isSuccessful()) {
                            response.close();
                            doOnFail();
                            return;
                        }
                        try {
                            if (response.body() != null) {
                                strResponse = response.body().string();
                            }
                        } catch (IOException e) {
                        }
                        if (strResponse == null) {
                            doOnFail();
                            return;
                        }
                        try {
                            final JSONObject jsonObject = new JSONObject(strResponse);
                            final int result = jsonObject.getInt("result");
                            final int error_code = jsonObject.getInt("error_code");
                            // Success needs both result and error_code to be 0; a missing key
                            // throws JSONException and counts as failure.
                            if (result == 0 && error_code == 0) {
                                final int nDevId = mDeviceInfo.getnDevID();
                                if (DeviceManager.getInstance().getSynchronizedCode(nDevId) != 1) {
                                    DeviceManager.getInstance().updateSynchronizedCode(nDevId, 0);
                                }
                                // The waiting worker is released before the UI post, so on the
                                // next-button path it goes on to the repeater query whatever
                                // happens to the name.
                                lockObj.notifyAllUnlock();
                                if (isBack) {
                                    if (tid != mQuerySuitThreadID) {
                                        return;
                                    }
                                    if (mBaseFragmentHandler == null) {
                                        return;
                                    }
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (tid != mQuerySuitThreadID) {
                                                return;
                                            }
                                            mActivity.dismissLoadingDialog();
                                            backHomePage();
                                        }
                                    });
                                }
                            } else {
                                doOnFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "UpdateDeviceThread onResponse exception: " + e.toString());
                            doOnFail();
                        }
                    }

                    // Releases the waiting worker on every failure, but shows the failure toast
                    // only for the back button. On the next-button path a failed upload is silent
                    // and the query continues.
                    private void doOnFail() {
                        lockObj.notifyAllUnlock();
                        if (isBack) {
                            if (tid != mQuerySuitThreadID) {
                                return;
                            }
                            if (mBaseFragmentHandler == null) {
                                return;
                            }
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (tid != mQuerySuitThreadID) {
                                        return;
                                    }
                                    mActivity.dismissLoadingDialog();
                                    mActivity.showToast(R.string.str_setting_failure);
                                }
                            });
                        }
                    }
                });
                // Waits at most 10000 ms. If neither callback has fired by then, the worker goes
                // on anyway.
                lockObj.waitLock(10000);
            }

            // Shortcut for outcomes that carry no data, which in practice is action 0 and the
            // query-fail dialog.
            private void doAction(final int action) {
                doAction(action, null, null, null, null, null);
            }

            // Posts the outcome to the fragment handler; it is dropped if the ticket is stale or
            // the handler is null. Any action other than 1 or 2 shows the fail dialog.
            private void doAction(final int action, final LoginHandle loginHandle, final RepeaterStationAccessPointInfo accessPointInfo, final List<RepeaterStationDeviceInfo> setsDeviceList, final ArrayList<RepeaterStationDeviceInfo> blacklist, final RepeaterStationWanCutOffScheduleInfo wanCutOffScheduleInfo) {
                if (tid != mQuerySuitThreadID) {
                    return;
                }
                if (mBaseFragmentHandler == null) {
                    return;
                }
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tid != mQuerySuitThreadID) {
                            return;
                        }
                        mActivity.dismissLoadingDialog();
                        if (action == 2) {// 找到集线器
                            // The blacklist is stored on the activity both as the current list and
                            // in a map keyed by device ID, so later pages can read it without
                            // getting it as a parameter.
                            mActivity.mRepeaterStationBlacklist = blacklist;
                            mActivity.mRepeaterStationBlacklistMap.put(mDeviceInfo.getnDevID(), mActivity.mRepeaterStationBlacklist);
                            AddDeviceRepeaterStationConnectFragment.Param param = new AddDeviceRepeaterStationConnectFragment.Param();
                            param.deviceInfo = mDeviceInfo;
                            param.loginHandle = loginHandle;
                            param.setsDeviceList = setsDeviceList;
                            mActivity.addFragmentToBackStack(AddDeviceRepeaterStationConnectFragment.newInstance(param));
                        } else if (action == 1) { // 已绑定
                            // Opens the capture screen in BIND mode with the access point,
                            // blacklist and schedule from the query, plus the activity's country
                            // code.
                            AddDeviceRepeaterStationCaptureActivity.actionStart(mActivity, AddDeviceRepeaterStationCaptureActivity.SCANNER_TYPE.BIND, mDeviceInfo, accessPointInfo, blacklist, wanCutOffScheduleInfo, mActivity.mIntCountryCode);
                        } else {
                            // 没有找到集线器
                            showQueryFailDialog();
                        }
                    }
                });
            }

            // Opens the home page with flags to refresh its list and show the repeater group,
            // closes this activity, then clears three global entry-point flags so the next
            // add-device flow starts without them.
            private void backHomePage() {
                Intent intent = new Intent(mActivity, HomePageActivity.class);
                intent.putExtra("KEY_REFRESH_LIST", true);
                intent.putExtra("KEY_GO_REPEATER_GROUP", true);
                mActivity.startActivity(intent);
                mActivity.finish();

                if (GlobalDefines.sIsFromNearbyDevice) {
                    GlobalDefines.sIsFromNearbyDevice = false;
                }
                if (GlobalDefines.sIsGoToSpecialAP) {
                    GlobalDefines.sIsGoToSpecialAP = false;
                }
                if (GlobalDefines.sIsFromHomePage) {
                    GlobalDefines.sIsFromHomePage = false;
                }
            }

            // Shown with outside-tap dismissal turned off. Confirm opens the capture screen in
            // BIND mode with no access point, blacklist or schedule; cancel and the second confirm
            // do nothing.
            private void showQueryFailDialog() {
                new CommonBottomDialog2(mActivity)
                        .setTitleText(R.string.qr_code_scan_query_fail)
                        .setContentText(R.string.can_not_get_repeater_suit_device)
                        .setConfirmText(R.string.str_manuel_add_device)
                        .setCancelText(R.string.str_cancel)
                        .setBtnType(true)
                        .setCanCancelOutsize(false)
                        .setOnClickListener2(new CommonBottomDialog2.OnClickListener2() {
                            @Override
                            public void onClickConfirm(CommonBottomDialog2 dialog) {
                                dialog.dismiss();
                                AddDeviceRepeaterStationCaptureActivity.actionStart(mActivity, AddDeviceRepeaterStationCaptureActivity.SCANNER_TYPE.BIND, mDeviceInfo, null, null, null, mActivity.mIntCountryCode);
                            }

                            @Override
                            public void onClickCancel() {
                            }

                            @Override
                            public void onClickConfirm2(CommonBottomDialog2 dialog) {
                            }
                        })
                        .show();
            }

        }).start();
    }

    /**
     * Writes the mode-0 schedule on a worker thread, then on the handler thread repeats
     * querySuit's routing with the updated schedule. A null schedule returns before any loading
     * dialog is shown.
     */
    private void startSetHomeBaseMode(final DeviceInfo deviceInfo, final LoginHandle loginHandle, final RepeaterStationWanCutOffScheduleInfo wanCutOffScheduleInfo, final RepeaterStationInfo repeaterStationInfo) {
        LogUtil.d(TAG, "startSetHomeBaseMode() called with: deviceInfo = [" + deviceInfo + "], loginHandle = [" + loginHandle + "], wanCutOffScheduleInfo = [" + wanCutOffScheduleInfo + "], repeaterStationInfo = [" + repeaterStationInfo + "]");
        if (wanCutOffScheduleInfo == null) {
            return;
        }
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                stopSetHomeBaseMode();
            }
        });

        final int tid = ++mHomeBaseModeSettingThreadId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This blocking call runs before any ticket check, so a cancel cannot stop the
                // write itself, only what happens after it.
                int result = RepeaterStationSetting.setWanCutOffScheduleInfo(deviceInfo, loginHandle, wanCutOffScheduleInfo);
                LogUtil.d(TAG, "startSetHomeBaseMode-run: result=" + result + ", tid=" + tid + ", " + mHomeBaseModeSettingThreadId);
                if (tid != mHomeBaseModeSettingThreadId) {
                    return;
                }
                if (mBaseFragmentHandler == null) {
                    return;
                }

                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the activity and the ticket are checked again on the handler
                        // thread, since the dialog may have been cancelled after the post.
                        if (mActivity == null) {
                            return;
                        }
                        if (tid != mHomeBaseModeSettingThreadId) {
                            return;
                        }
                        mActivity.dismissLoadingDialog();
                        switch (result) {
                            case 256:
                                // The new schedule is stored only after result 256, so a failed
                                // write keeps the original values in repeaterStationInfo.
                                repeaterStationInfo.setWanCutOffScheduleInfo(wanCutOffScheduleInfo);
                                if (repeaterStationInfo.getDeviceListInfo() != null && repeaterStationInfo.getDeviceListInfo().getDeviceInfoList() != null && !repeaterStationInfo.getDeviceListInfo().getDeviceInfoList().isEmpty()) {
                                    List<RepeaterStationDeviceInfo> setsList = repeaterStationInfo.getDeviceListInfo().getSetsList();
                                    ArrayList<RepeaterStationDeviceInfo> blacklist = new ArrayList<>(repeaterStationInfo.getDeviceListInfo().getBlockList());
                                    if (setsList != null && !setsList.isEmpty()) {// 找到集线器
                                        mActivity.mRepeaterStationBlacklist = blacklist;
                                        mActivity.mRepeaterStationBlacklistMap.put(mDeviceInfo.getnDevID(), mActivity.mRepeaterStationBlacklist);
                                        AddDeviceRepeaterStationConnectFragment.Param param = new AddDeviceRepeaterStationConnectFragment.Param();
                                        param.deviceInfo = mDeviceInfo;
                                        param.loginHandle = loginHandle;
                                        param.setsDeviceList = setsList;
                                        mActivity.addFragmentToBackStack(AddDeviceRepeaterStationConnectFragment.newInstance(param));
                                    } else { // 已绑定
                                        AddDeviceRepeaterStationCaptureActivity.actionStart(mActivity, AddDeviceRepeaterStationCaptureActivity.SCANNER_TYPE.BIND, mDeviceInfo, repeaterStationInfo.getAccessPointInfo(), blacklist, repeaterStationInfo.getWanCutOffScheduleInfo(), mActivity.mIntCountryCode);
                                    }
                                } else { // 已绑定
                                    AddDeviceRepeaterStationCaptureActivity.actionStart(mActivity, AddDeviceRepeaterStationCaptureActivity.SCANNER_TYPE.BIND, mDeviceInfo, repeaterStationInfo.getAccessPointInfo(), null, repeaterStationInfo.getWanCutOffScheduleInfo(), mActivity.mIntCountryCode);
                                }
                                break;
                            // Result 1107 shows the op_frequently_pls_try_again toast; any other
                            // non-256 result shows the generic setting-failure toast, and the user
                            // stays on this page.
                            case 1107:
                                mActivity.showToast(R.string.op_frequently_pls_try_again);
                                break;
                            default:
                                mActivity.showToast(R.string.common_setting_failure_tips);
                                break;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Dropping the pending result is all this does; the blocking write already under way is not
     * interrupted.
     */
    private void stopSetHomeBaseMode() {
        mHomeBaseModeSettingThreadId++;
    }

    /**
     * Only the device is passed in; newInstance's private constructor copies it into the
     * arguments.
     */
    public static class Param {
        DeviceInfo deviceInfo;
    }
}
