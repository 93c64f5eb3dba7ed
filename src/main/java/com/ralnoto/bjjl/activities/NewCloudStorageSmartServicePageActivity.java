/*
 * Shows one device's cloud storage smart service page. The intent extras (brain type, remaining
 * days, ad-free status), the device record from the local database and some global subscription
 * state decide which service sections appear. Clicks lead to alarm messages, cloud replay, the
 * home page's time album, an FAQ browser link, or a pay flow. The pay flow builds an H5PayInfo and
 * fetches a link on an OkHttp callback, which stores mPayLink and isGoToAIService. It then posts
 * message 11001, and handleMessage reads those fields to open H5PayActivity or report the error.
 */
package com.ralnoto.bjjl.activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityNewCloudStorageSmartServicePageBinding;
import com.ralnoto.bjjl.entities.network.H5PayInfo;
import com.ralnoto.bjjl.json.TimePackageListJsonParse;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.SkipBrowserTipsDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies binding, the click registration used by bindClickId and
 * onClicked, the sendMsg/handleMessage pair and the loading dialog used below.
 */
public class NewCloudStorageSmartServicePageActivity extends BaseActivity<ActivityNewCloudStorageSmartServicePageBinding> {
    public static final String TAG = "NewCloudStorageSmartServicePageActivity";
    /**
     * Extra keys written by actionStart and read by doInOnCreateMethod; both sides must use the
     * same constants for the values to arrive.
     */
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_BRAIN_TYPE = "KEY_BRAIN_TYPE";
    private static final String KEY_BRAIN_LAST_DAYS = "KEY_BRAIN_LAST_DAYS";
    private static final String KEY_FREE_AD_STATUS = "KEY_FREE_AD_STATUS";
    private static final String KEY_BIND_INFO = "KEY_BIND_INFO";

    private int mDeviceID;
    /**
     * 30 means the AI cloud service section is hidden; 10 means not subscribed, which shows the
     * upgrade button.
     */
    private int mBrainType;
    private int mBrainLastDays;
    /**
     * 10 shows the ad-free label; any other value shows the unlock button instead.
     */
    private int mFreeADStatus;
    private DeviceInfo mDeviceInfo;
    /**
     * Starts false, so the first tap on the arrow expands the base service layout.
     */
    private boolean isShowBaseService = false;
    // 用于存储获取到的支付链接
    private String mPayLink = "";
    // 用于标记此次购买是否针对AI云服务
    private boolean isGoToAIService = false;

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // With a null intent the fields keep Java's default 0 rather than the extras' defaults.
        // mBrainType 0 is not 30, so the AI section is shown, and mFreeADStatus 0 is not 10, so
        // the unlock button is shown.
        if (intent != null) {
            mDeviceID = intent.getIntExtra(KEY_DEVICE_ID, 0);
            mBrainType = intent.getIntExtra(KEY_BRAIN_TYPE, 30);
            mBrainLastDays = intent.getIntExtra(KEY_BRAIN_LAST_DAYS, 0);
            mFreeADStatus = intent.getIntExtra(KEY_FREE_AD_STATUS, 10);
        }
        // Must run after the extras are read, because initView branches on all four fields.
        initView();
    }

    @Override
    protected int[] bindClickId() {
        // Ten ids, and each has a matching branch in onClicked.
        return new int[]{R.id.iv_back, R.id.iv_base_service_show, R.id.ll_go_check_it_out_alarm_video, R.id.ll_go_check_it_out_preview_one_day_fast, R.id.ll_go_check_it_out_ai_service, R.id.ll_go_check_it_out_time_album, R.id.ll_faq, R.id.tv_go_upgrade_ai_service, R.id.tv_go_upgrade_time_album, R.id.tv_unlock_free_ad};
    }

    @Override
    protected void onClicked(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_base_service_show) {
            showOrHideBaseServiceLayout();
        } else if (id == R.id.ll_go_check_it_out_alarm_video) {
            goCheckAlarmVideo();
        } else if (id == R.id.ll_go_check_it_out_preview_one_day_fast) {
            goCheckOneDayFastReplay();
        } else if (id == R.id.ll_go_check_it_out_ai_service || id == R.id.tv_go_upgrade_ai_service) {
            // Both AI service buttons buy the "disk-vip" type with device id 0 and renew type 0.
            // The callback then sets isGoToAIService to true.
            goCheckAIService(0, "disk-vip", false, 0);
        } else if (id == R.id.ll_go_check_it_out_time_album || id == R.id.tv_go_upgrade_time_album) {
            goCheckTimeAlbum();
        } else if (id == R.id.ll_faq) {
            goCheckFQA();
        } else if (id == R.id.tv_unlock_free_ad) {
            // Ad-free unlock passes the real device id, "new-disk" and renew type -1.
            // isGoToAIService therefore stays false, and H5PayActivity receives 10.
            goCheckAIService(mDeviceID, "new-disk", false, -1);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // 获取H5支付链接的结果
        if (msg.what == 11001) {
            dismissLoadingDialog();
            // arg1 10000 is posted only after a successful link parse; every failure posts 10001
            // with the server error code, or -1, in arg2. A 401 in arg2 goes to handleToken401.
            if (msg.arg1 == 10000) {
                // mPayLink and isGoToAIService were both set in the network callback before this
                // message was posted.
                H5PayActivity.actionStart(this, mPayLink, isGoToAIService ? 1 : 10);
            } else if (msg.arg2 == 401) {
                handleToken401();
            } else {
                showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
            }
        }
    }

    public static void actionStart(Context context, int devID, int brainType, int brainLastDays, int freeADStatus) {
        Intent intent = new Intent(context, NewCloudStorageSmartServicePageActivity.class);
        intent.putExtra(KEY_DEVICE_ID, devID);
        intent.putExtra(KEY_BRAIN_TYPE, brainType);
        intent.putExtra(KEY_BRAIN_LAST_DAYS, brainLastDays);
        intent.putExtra(KEY_FREE_AD_STATUS, freeADStatus);
        context.startActivity(intent);
    }

    /**
     * 初始化页面内容
     */
    private void initView() {
        // 使状态栏透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // The decor view is laid out full screen under a transparent status bar, so the main
        // layout is padded down by the status bar height.
        binding.llMainLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        // Can yield null. goCheckAlarmVideo, goCheckOneDayFastReplay and the time album check each
        // test for null before use.
        mDeviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(mDeviceID);

        // 处理AI云服务是否展示的UI
        if (mBrainType != 30) {
            binding.llAiCloudService.setVisibility(View.VISIBLE);
            // The upgrade button and the check-it-out row are exact opposites. For example, type
            // 20 with 5 days left shows the row, while type 10, or any type with -1 days, shows
            // the upgrade button.
            binding.tvGoUpgradeAiService.setVisibility(mBrainType == 10 || mBrainLastDays < 0 ? View.VISIBLE : View.GONE);
            binding.llGoCheckItOutAiService.setVisibility(mBrainType == 10 || mBrainLastDays < 0 ? View.GONE : View.VISIBLE);
        } else {
            binding.llAiCloudService.setVisibility(View.GONE);
        }
        // 处理免广专享视频的UI展示
        binding.tvFreeAd.setVisibility(mFreeADStatus == 10 ? View.VISIBLE : View.GONE);
        // The ad-free label and the unlock button are always opposite, so exactly one of them is
        // visible.
        binding.tvUnlockFreeAd.setVisibility(mFreeADStatus == 10 ? View.GONE : View.VISIBLE);

        // 处理时间影集的UI展示
        if (GlobalDefines.sUserCloudServiceTimeType == 20 && mDeviceInfo != null && GlobalDefines.isSupportTlv(mDeviceInfo.getTlvType())) {
            // 当前设备支持时间影集时，展示时间影集模块
            binding.llTimeAlbum.setVisibility(View.VISIBLE);
            // Looks up mDeviceID in the global time miniature package list rather than in
            // mDeviceInfo.
            if (isSubscribedTimeMiniature()) {
                // 该设备订阅的有缩影，则展示已解锁样式
                binding.tvGoUpgradeTimeAlbum.setVisibility(View.GONE);
                binding.llGoCheckItOutTimeAlbum.setVisibility(View.VISIBLE);
            } else {
                // 该设备没有订阅缩影，则展示未解锁样式
                binding.tvGoUpgradeTimeAlbum.setVisibility(View.VISIBLE);
                binding.llGoCheckItOutTimeAlbum.setVisibility(View.GONE);
            }
        } else {
            binding.llTimeAlbum.setVisibility(View.GONE);
        }
    }

    /**
     * 展示或隐藏基础服务内容布局
     */
    private void showOrHideBaseServiceLayout() {
        isShowBaseService = !isShowBaseService;
        // For example, the first tap sets the flag to true and animates from 0 to dp2px(90); the
        // next tap animates from that height back to 0. Both ends are fixed values, not the view's
        // current height.
        int oldExpandHeight = isShowBaseService ? 0 : GlobalDefines.dp2px(this, 90);
        int newExpandHeight = isShowBaseService ? GlobalDefines.dp2px(this, 90) : 0;
        LogUtil.i(TAG, "showOrHideBaseServiceLayout \n" +
                "isShowBaseService = " + isShowBaseService + "\n" +
                "oldExpandHeight = " + oldExpandHeight + "\n" +
                "newExpandHeight = " + newExpandHeight);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldExpandHeight, newExpandHeight);
        valueAnimator.addUpdateListener(animation -> {
            int currentHeight = (int) animation.getAnimatedValue();
            // The height is written into the existing layout params, and requestLayout makes each
            // animated frame take effect.
            binding.llBaseServiceShowOrHideLayout.getLayoutParams().height = currentHeight;
            binding.llBaseServiceShowOrHideLayout.requestLayout();
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();

        // Picks the up or down rotation to match the new expanded state.
        binding.ivBaseServiceShow.setAnimation(AnimationUtils.loadAnimation(this, isShowBaseService ? R.anim.anim_rotate_up : R.anim.anim_rotate_down));
    }

    /**
     * 跳转到报警录像页面
     */
    private void goCheckAlarmVideo() {
        if (mDeviceInfo != null) {
            DeviceAlarmMessageActivity.actionStart(this, 0, mDeviceInfo);
        } else {
            LogUtil.e(TAG, "goCheckAlarmVideo deviceInfo is null!!");
        }
    }

    /**
     * 跳转到1天快速回放
     */
    private void goCheckOneDayFastReplay() {
        if (mDeviceInfo != null) {
            // mDeviceInfo came from the database, so its ability is copied from the manager's list
            // entry with the same id before replay. If no entry matches, it keeps its stored
            // ability.
            List<DeviceInfo> deviceInfoList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
            for (int i = 0; i < deviceInfoList.size(); i++) {
                if (deviceInfoList.get(i).getnDevID() == mDeviceInfo.getnDevID()) {
                    mDeviceInfo.setDevAbility(deviceInfoList.get(i).getDevAbility());
                    break;
                }
            }
            MediaPlayerActivity.actionStartByClickedCloudReplay(this, mDeviceInfo, true, 2, null);
        } else {
            LogUtil.e(TAG, "goCheckOneDayFastReplay deviceInfo is null!!");
        }
    }

    /**
     * 跳转AI云服务
     *
     * @param devID     设备id
     * @param payType   支付类型
     * @param isRenew   是否是续期
     * @param renewType 续期类型  -1 免广续期  0 AI云服务续期
     */
    private void goCheckAIService(int devID, String payType, boolean isRenew, int renewType) {
        // When this check fails, nothing is requested and no loading dialog appears.
        if (GlobalDefines.canRequestDataFromNetwork(this)) {
            H5PayInfo h5PayInfo = new H5PayInfo();
            h5PayInfo.setJumpLevel(2);
            h5PayInfo.setNewCloudStorage(true);
            h5PayInfo.setRenew(isRenew);
            h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
            h5PayInfo.setLanguage(OkHttpUtil.getLanguage(this));
            h5PayInfo.setType(payType);
            h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(this));
            // Per the javadoc, -1 is the ad-free renewal and 0 the AI cloud service renewal.
            h5PayInfo.setRenewID(renewType);
            h5PayInfo.setDid(devID);
            h5PayInfo.setIapVer(0);
            startGetH5PayLink(h5PayInfo);
        }
    }

    /**
     * 跳转到时间影集页面
     */
    private void goCheckTimeAlbum() {
        // These global flags are set before the home page is launched with show_index 1, and this
        // page then finishes.
        GlobalDefines.isChangeFragment = true;
        GlobalDefines.sIsCloud = false;
        GlobalDefines.sIsScrollToTimeAlbum = true;
        Intent intent = new Intent(NewCloudStorageSmartServicePageActivity.this, HomePageActivity.class);
        intent.putExtra("show_index", 1);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到常见问题页面
     */
    private void goCheckFQA() {
        // A null or empty FAQ link makes the click do nothing.
        if (!TextUtils.isEmpty(GlobalDefines.sFQALink)) {
            SkipBrowserTipsDialog skipBrowserTipsDialog = new SkipBrowserTipsDialog(this, new SkipBrowserTipsDialog.OnDialogButtonClickedListener() {
                @Override
                public void onConfirmClicked() {
                    // 忽略APP前后台切换
                    GlobalDefines.sIgnoreSwitchBackground = true;
                    // 其他应用打开指定链接（网页）
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(GlobalDefines.sFQALink));  // 设置要跳转的网址
                    startActivity(intent);
                }

                @Override
                public void onCancelClicked() {

                }
            });
            skipBrowserTipsDialog.show();
        }
    }

    /**
     * 开始获取支付链接
     *
     * @param h5PayInfo 记录支付链接需要包含的参数的bean
     */
    private void startGetH5PayLink(H5PayInfo h5PayInfo) {
        LogUtil.d(TAG, "startGetH5PayLink");
        // Cancelling the loading dialog cancels the request. The callback checks isCanceled on
        // every path, so a cancelled call posts no message.
        showLoadingDialog(false, "", () -> {
            OkHttpUtil.cancelGetH5PayLink();
        });
        OkHttpUtil.getH5PayLink(h5PayInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "getH5PayLink onFailure exception: " + e.toString());
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "getH5PayLink onResponse");
                // A non-2xx response is closed here and then reaches the final else branch, which
                // posts failure -1.
                if (!response.isSuccessful()) {
                    response.close();
                }
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        // The body can be read only once, so it is kept in responseData for
                        // logging and parsing.
                        responseData = response.body().string();
                    }
                    // An empty body posts failure -1 unless the call was cancelled.
                    if (!call.isCanceled() && !TextUtils.isEmpty(responseData)) {
                        LogUtil.d(TAG, "getH5PayLink onResponse responseData: " + responseData);
                        try {
                            JSONObject jsonObjectData = new JSONObject(responseData);
                            // A missing "result" or "error_code" throws JSONException, which is
                            // caught below and reported as -1.
                            int result = jsonObjectData.getInt("result");
                            int errorCode = jsonObjectData.getInt("error_code");

                            // Both values must be 0 for success. Otherwise the server's error code
                            // goes into arg2; for example, 401 leads handleMessage to
                            // handleToken401.
                            if (result == 0 && errorCode == 0) {
                                mPayLink = jsonObjectData.getString("link");
                                // A missing "google_link" also throws and ends in failure -1,
                                // although mPayLink has already been updated.
                                final String tempGooglePlayPaymentLink = jsonObjectData.getString("google_link");
                                SPUtil.setGooglePlayPaymentLink(NewCloudStorageSmartServicePageActivity.this, tempGooglePlayPaymentLink);
                                // 对当前内购页面是否是AI云服务页面进行处理
                                H5PayActivity.isAIServiceIncludingPage = false;
                                GlobalDefines.sIsNeedRefreshNewCloudStorageData = true;
                                isGoToAIService = false;
                                if (h5PayInfo.getType().equals("disk-vip")) {
                                    // 去购买AI云服务
                                    isGoToAIService = true;
                                    // The same condition that shows the AI upgrade button in
                                    // initView marks the pay page as including the AI service.
                                    if (mBrainType == 10 || mBrainLastDays < 0) {
                                        H5PayActivity.isAIServiceIncludingPage = true;
                                    }
                                }
                                // Here arg2 carries errorCode, which is always 0 on this path.
                                sendMsg(11001, 10000, errorCode);
                            } else {
                                sendFailureMsg(errorCode);
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getH5PayLink onResponse catch exception: " + e.toString());
                            sendFailureMsg(-1);
                        }
                    } else if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                } else if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            /**
             * 发送 获取H5支付链接失败 时的handler信息
             * @param errorCode 错误码
             */
            private void sendFailureMsg(int errorCode) {
                // Uses 10001 for every failure, so handleMessage tells 401 apart from other
                // failures only through arg2.
                sendMsg(11001, 10001, errorCode);
            }
        });
    }

    /**
     * 获取当前设备是否已被订阅时间影集
     */
    private boolean isSubscribedTimeMiniature() {
        // A null or empty global list means no subscription. Otherwise the first package whose
        // device id equals mDeviceID returns true.
        if (GlobalDefines.sTimeMiniaturePackageList != null && !GlobalDefines.sTimeMiniaturePackageList.isEmpty()) {
            for (TimePackageListJsonParse.DataBean dataBean : GlobalDefines.sTimeMiniaturePackageList) {
                if (dataBean.getDevice_id() == mDeviceID) {
                    return true;
                }
            }
        }
        return false;
    }
}
