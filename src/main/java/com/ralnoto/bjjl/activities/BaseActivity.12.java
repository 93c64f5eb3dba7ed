package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewbinding.ViewBinding;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.ImDeviceInfo;
import com.ralnoto.bjjl.entities.ImInfo;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.ui.ImSelectDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LocalFileUtils;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.QRCodeUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.tools.PingNetworkAvailable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks,
        View.OnClickListener {
    /**
     * This holds the runtime subclass name, not "BaseActivity".
     */
    protected String TAG = getClass().getSimpleName();
    protected Handler mBaseActivityHandler;
    protected T binding;
    public static int mStatusHeight = 0;
    public static int mNavBarHeight = 0;
    public static int mNavBarWidth = 0;
    private BaseActivity<T>.DeviceConfigureManagerThread mGetDeviceConfigureManager;
    private int mGetDeviceConfigureManagerThreadID;
    private BaseActivity<T>.SetPanoThread mSetPanoThread;
    private int mSetPanoThreadID;
    private ImSelectDeviceDialog imSelectDeviceDialog;

    protected abstract void doInOnCreateMethod(Bundle savedInstanceState, Intent intent);

    protected abstract void onClicked(View view);

    protected abstract int[] bindClickId();


    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    private void stopDeviceConfigureManagerThread() {
        LogUtil.i("login_setting_tag", "stopDeviceConfigureManagerThread");
        // Bumping the ID means the value the running thread was started with no longer matches the
        // current one. The interrupt alone does not change that.
        mGetDeviceConfigureManagerThreadID++;
        if (mGetDeviceConfigureManager != null)
            mGetDeviceConfigureManager.interrupt();
    }

    public void startSetPanoThread(Handler handler, DeviceInfo deviceInfo, LoginHandle loginHandle, DeviceConfigInfo configureInfo, Bundle bundle) {
        // Any earlier pano thread is not interrupted here. It only loses its claim to the current
        // ID.
        mSetPanoThreadID++;
        mSetPanoThread = new SetPanoThread(mSetPanoThreadID, handler, deviceInfo, loginHandle, configureInfo, bundle);
        mSetPanoThread.start();
    }

    public void stopSetPanoThread() {
        mSetPanoThreadID++;
        if (mSetPanoThread != null) {
            mSetPanoThread.interrupt();
            mSetPanoThread = null;
        }
    }

    private boolean isSupportCustomAlarmAudio(LoginHandle mLoginHandle) {
        // Only touch-alarm values 1 and 3 count as supporting custom alarm audio.
        return mLoginHandle.getTouchAlarm() == 1 || mLoginHandle.getTouchAlarm() == 3;
    }

    public int getStatusBarHeight() {
        Resources resources = this.getResources();
        // If the platform has no such dimen, getIdentifier returns 0 and getDimensionPixelSize
        // throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);    //获取状态栏高度
    }

    public int getNavigationBarHeight() {
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);    //获取导航栏高度
    }

    public static boolean isShowingDoorbellCall;
    private long mRemainTime = 0L;

    //扫描兑换码
    public void goToScanExchangeCode(Context from, String jsonStr, int requestCode) {
        // These defaults are used when jsonStr is empty, is not valid JSON, or has an unknown
        // "type".
        int scannerType = 6;
        int deviceId = 0;
        String codeType = "new_cloud_free";
        if (!TextUtils.isEmpty(jsonStr)) {
            LogUtil.i("exchange_code_tag", "goToScanExchangeCode checkPermissionCamera data: " + jsonStr);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                switch (jsonObject.getString("type")) {
                    case "disk":
                        int version = jsonObject.getInt("ver");
                        if (version > 1) {
                            codeType = "new_cloud_free";
                            deviceId = jsonObject.getInt("device_id");
                        } else if (version == 1) {
                            scannerType = 2;
                            codeType = "disk";
                        }
                        break;
                    case "summary":
                        // Fields are set one by one, so a JSONException part way through keeps
                        // what was already set. For example, {"type":"summary"} with no
                        // "device_id" gives scannerType 7, deviceId 0 and codeType
                        // "new_cloud_free".
                        scannerType = 7;
                        deviceId = jsonObject.getInt("device_id");
                        codeType = "ai_free";
                        break;
                }
            } catch (JSONException e) {
                LogUtil.e("exchange_code_tag", "goToScanExchangeCode checkPermissionCamera catch exception: " + e.toString());
            }
        }
        LogUtil.i("exchange_code_tag", "goToScanExchangeCode scannerType = " + scannerType + ", deviceId = " + deviceId + ", codeType: " + codeType);
        Intent intent = new Intent(from, CaptureActivity.class);
        intent.putExtra("KEY_SCANNER_TYPE", scannerType);
        intent.putExtra("KEY_EXCHANGE_DEVICE_ID", deviceId);
        intent.putExtra("KEY_QR_CODE_TYPE", codeType);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 从AndroidSDK15适应, 自行下拉控制padding
     */
    public void setRootViewPaddingVerticalForAndroid15(View rootView, boolean isSetTopPaddingFlag, boolean isSettBottomPaddingFlag) {
        // Inset-driven padding is applied only from API 35, where apps draw edge to edge; below
        // that this returns without touching the view.
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        if (rootView == null)
            return;

        ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                // These fields are static, so every activity shares them: the last window to get
                // insets sets them, and they stay 0 until this listener has run.
                mStatusHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                mNavBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                // In landscape the navigation bar sits at a side, so its width is the left plus
                // right insets, e.g. 0 + 126 gives 126.
                mNavBarWidth = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).left + windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).right;
                LogUtil.d(TAG, "onApplyWindowInsets: \nmStatusHeight = " + mStatusHeight +
                        "\nmNavBarHeight = " + mNavBarHeight + "\nmNavBarWidth = " + mNavBarWidth);
                // Landscape pads only the right edge, and it uses the bottom flag to decide.
                // Portrait pads the top with the status bar height and the bottom with the
                // navigation bar height.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int margin = isSettBottomPaddingFlag ? mNavBarWidth : 0;
                    rootView.setPadding(0, 0, margin, 0);
                } else {
                    int margin1 = isSetTopPaddingFlag ? mStatusHeight : 0;
                    int margin2 = isSettBottomPaddingFlag ? mNavBarHeight : 0;
                    rootView.setPadding(0, margin1, 0, margin2);
                }
                // The insets are returned unconsumed, so child views still receive them.
                return windowInsets;
            }
        });
    }

    /**
     * 从AndroidSDK15适应, 控制状态栏颜色
     */
    public void setStatusBarTextColor(View rootView, boolean isDarkTextColorFlag) {
        if (Build.VERSION.SDK_INT < 35) {
            return;
        }
        if (rootView == null)
            return;
        final WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(rootView);
        if (insetsController == null)
            return;
        // Passing true asks for dark status bar icons, for use over a light background.
        insetsController.setAppearanceLightStatusBars(isDarkTextColorFlag);
    }

    public void setRootViewBackgroundDrawable(int id){
        if(binding != null){
            binding.getRoot().setBackground(getResources().getDrawable(id));
        }
    }

    public void setRootViewBackgroundColor(int id){
        if(binding != null){
            binding.getRoot().setBackgroundColor(getResources().getColor(id));
        }
    }

    protected Activity activity() {
        return this;
    }


    /**
     * 刷新正在显示的聊天设备选择对话框
     */
    public void notifyImDialog() {
        if (imSelectDeviceDialog != null && imSelectDeviceDialog.isShowing()) {
            imSelectDeviceDialog.refreshData();
        }
    }

    /**
     * 聊天点击事件
     */
    public void onImEntryClick(int imSwitchIndex) {
        LogUtil.i(TAG, "onImEntryClick imSwitchIndex=" + imSwitchIndex);
        List<ImInfo> imInfos = ImManager.getInstance(this).getImInfoList(imSwitchIndex);
        // Only exactly one entry opens the chat directly. Zero or several entries go through the
        // selection dialog.
        if (imInfos.size() == 1) {
            onImClick(imSwitchIndex, imInfos.get(0).getImDeviceInfo().getDid());
        } else {
            // The dialog is kept in a field so notifyImDialog can refresh it while it is showing.
            imSelectDeviceDialog = new ImSelectDeviceDialog(this, imSwitchIndex, (dialog, selectDeviceInfo) -> {
                onImClick(imSwitchIndex, selectDeviceInfo.getImDeviceInfo().getDid());
            });
            imSelectDeviceDialog.show();
        }
    }

    /**
     * 打开聊天界面
     */
    public void onImClick(int imSwitchIndex, String did) {
        LogUtil.i(TAG, "onImClick imSwitchIndex=" + imSwitchIndex + ",did=" + did);
        if (TextUtils.isEmpty(did)) {
            return;
        }
        // Cancelling the loading dialog cancels the pending chat-link request.
        showLoadingDialog(false, "", () -> {
            ImManager.getInstance(this).cancelGetImChatLink();
        });
        new Thread(() -> {
            // The ping blocks, so it runs on this worker thread. All UI work is posted back
            // through the handler.
            if (!PingNetworkAvailable.getInstance().checkNetAvailable()) {
                LogUtil.e(TAG, "onImClick network unavailable");
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(() -> {
                        dismissLoadingDialog();
                        showToast(R.string.str_no_network, Toast.LENGTH_SHORT);
                    });
                }
                return;
            }
            ImManager.getInstance(this).getImChatLink(this, imSwitchIndex, did, new ImManager.ImChatLinkCallback() {
                @Override
                public void onSuccess(String url) {
                    if (mBaseActivityHandler != null) {
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            Intent intent = new Intent(BaseActivity.this, H5ImActivity.class);
                            intent.putExtra("LINK", url);
                            startActivity(intent);
                        });
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtil.e(TAG, "onImClick error: errorCode=" + code + ", msg=" + msg);
                    if (mBaseActivityHandler != null) {
                        mBaseActivityHandler.post(() -> {
                            // Error code 3 leaves the loading dialog open and shows no toast.
                            // Every other code closes it and shows the network error toast.
                            if (code != 3) {
                                dismissLoadingDialog();
                                mBaseActivityHandler.post(() -> {
                                    showToast(R.string.common_network_error_tips);
                                });
                            }
                        });
                    }
                }
            });
        }).start();
    }

    /**
     * 添加聊天
     */
    public void addImInfo(String did, int platformType, String model, int subProductId) {
        if (TextUtils.isEmpty(did)) {
            return;
        }
        DeviceInfo deviceInfo = null;
        try {
            deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(Integer.parseInt(did));
        } catch (Exception e) {
            LogUtil.e(TAG, "addImInfo e=" + e);
        } finally {
            // A non-numeric did throws inside the parse and ends up here with deviceInfo still
            // null. A device that is not in the list is dropped only when no platform type was
            // given.
            if (deviceInfo == null) {
                //不在设备列表中
                if (platformType == 0) {
                    return;
                }
            } else if (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                //在设备列表中，分享的设备过滤掉
                return;
            }
            // Type 1 marks a device from the local list and type 2 one known only from the
            // caller's arguments.
            int type = deviceInfo != null ? 1 : 2;
            if (platformType == 0) {
                // deviceInfo is non-null here, because the null case with platformType 0 has
                // already returned.
                platformType = deviceInfo.getPlatformType();
            }
            String name = deviceInfo == null ? "" : deviceInfo.getStrName();
            String deviceModel = deviceInfo == null ? "" : deviceInfo.getModel();
            int deviceSubProductId = deviceInfo == null ? 0 : deviceInfo.getSubProductId();
            if (model == null) {
                model = "";
            }
            ImDeviceInfo imDeviceInfo = new ImDeviceInfo(platformType, did, name, deviceModel, deviceSubProductId, model, subProductId);
            ImInfo imInfo = new ImInfo(type, imDeviceInfo);
            ImManager.getInstance(this).addImInfos(Map.of(did, imInfo), false);
        }
    }


    /**
     * 保存图片到相册
     */
    public void saveQrCode(int type, String deviceId, String deviceName) {
        Bitmap bitmap = null;
        // Type 1 builds the device QR code and type 2 the share code. Any other type leaves bitmap
        // null and reports a save failure.
        switch (type) {
            case 1:
                // 生成设备二维码
                bitmap = QRCodeUtils.generateDeviceQrCodeBitmap(this, deviceId, deviceName);
                break;
            case 2:
                bitmap = QRCodeUtils.generateShareQrCodeBitmap(this, deviceId, deviceName);
                break;
        }
        if (bitmap != null && checkImageDir()) {
            String imagePath = GlobalDefines.getImageFilePath();
            LogUtil.i(TAG, new Object[]{"saveQrCode: imagePath=" + imagePath});
            // The file name is a millisecond timestamp plus the device id, e.g. 17 digits +
            // "_1234.jpg".
            String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(System.currentTimeMillis()) + "_" + deviceId + ".jpg";
            String filePath = imagePath + File.separator + name;
            if (LocalFileUtils.SaveBitmapToDisk(bitmap, filePath)) {
                GlobalDefines.updateMediaStore(this, new String[]{filePath});
                // Toasts are posted through the handler, so this method can be called from a
                // worker thread.
                mBaseActivityHandler.post(() -> {
                    showToast(R.string.save_success);
                });
            } else {
                LogUtil.e(TAG, "saveQrCode: failed save");
                mBaseActivityHandler.post(() -> {
                    showToast(R.string.save_fail);
                });
            }
        } else {
            mBaseActivityHandler.post(() -> {
                showToast(R.string.save_fail);
            });
            LogUtil.e(TAG, "saveQrCode: failed bitmap = " + bitmap);
        }
        // The bitmap is recycled on both the success and failure paths, once it is no longer
        // needed.
        if (bitmap != null) {
            try {
                bitmap.recycle();
            } catch (Exception e) {
                LogUtil.e(TAG, "saveQrCode: failed recycle bitmap");
            }
        }
    }

    /**
     * 门铃来电接听倒计时，超时后停止铃声并关闭悬浮窗
     */
    private class DoorBellCountTimer extends CountDownTimer {
        /**
         * The activity is held weakly, so each callback acts only while the activity can still be
         * reached.
         */
        private WeakReference<BaseActivity<?>> mWeakReference;

        public DoorBellCountTimer(BaseActivity<?> activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.i("DoorBellMsgTAG", "onTick millisUntilFinished = " + millisUntilFinished);
            BaseActivity<?> activity = mWeakReference.get();
            if (activity != null) {
                activity.mRemainTime = millisUntilFinished;
            }
        }

        @Override
        public void onFinish() {
            LogUtil.i("DoorBellMsgTAG", "onFinish \u63a5\u542c\u8d85\u65f6\uff0c\u4e3b\u52a8\u5173\u95ed");
            BaseActivity<?> activity = mWeakReference.get();
            if (activity != null) {
                // The bell is stopped before its player is released. Then the floating view is
                // removed and the shared call flag is cleared.
                activity.stopPlayBell();
                activity.releaseBellPlayer();
                activity.removeFloatView();
                BaseActivity.isShowingDoorbellCall = false;
            }
        }
    }
}
