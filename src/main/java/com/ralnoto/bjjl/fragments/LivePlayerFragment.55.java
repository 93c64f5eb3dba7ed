package com.ralnoto.bjjl.fragments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.activities.UserAgreementActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.ShareDeviceQrInfo;
import com.ralnoto.bjjl.ui.SaveQRCodeDialog;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private DeviceInfo mDeviceInfo;
    private int mDevicePosition;
    private Controller mGuideController;
    private LoginHandle mLoginHandle;
    private HSMultiPlayer mMultiPlayer;
    private int mSelectedWindowIndex;
    private String saveQRContent;
    private String saveQRDid;
    private int saveQRType;
    private boolean mIsMultiMode;
    private boolean mIsSkipGuide;
    private final List<PreviewMoreFunctionAdapter.ItemInfo> mMoreFuncDataList;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;
    private SaveQRCodeDialog mSaveQRCodeDialog;

    /**
     * Shows the one-page newbie guide that highlights the top tab view. The overlay can be closed
     * three ways: by tapping the highlight, tapping the guide layout, or tapping skip.
     */
    private void guideSwitchReplay() {
        LogUtil.d("LivePlayerFragment", "guideSwitchReplay() called");
        mGuideController = NewbieGuide.with(this)
                .setLabel("preview_guide_switch_replay")
                .addGuidePage(GuidePage.newInstance()
                        .setBackgroundColor(getResources().getColor(R.color.color_invariant_80000000))
                        .addHighLightWithOptions(mActivity.getTopTabView(), HighLight.Shape.ROUND_RECTANGLE, DimenUtil.dp2pxInt(mActivity, 20.0F), DimenUtil.dp2pxInt(mActivity, 8.0F), new HighlightOptions.Builder()
                                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                                    @Override
                                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                        // In dark mode, a 1dp blue outline is drawn around the
                                        // highlight. The 20dp corner radius matches the radius
                                        // passed to addHighLightWithOptions, so the outline
                                        // follows the cut-out.
                                        if (BaseActivity.getDarkModeStatus(mActivity)) {
                                            Paint paint = new Paint();
                                            paint.setAntiAlias(true);
                                            paint.setColor(getResources().getColor(R.color.ColorBlue));
                                            paint.setStyle(Paint.Style.STROKE);
                                            paint.setStrokeWidth(DimenUtil.dp2pxInt(mActivity, 1.0F));
                                            canvas.drawRoundRect(rectF, DimenUtil.dp2pxInt(mActivity, 20.0F), DimenUtil.dp2pxInt(mActivity, 20.0F), paint);
                                        }
                                    }
                                }).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The field is cleared after removal so later code can
                                        // tell no guide is showing.
                                        mGuideController.remove();
                                        mGuideController = null;

                                        // In light mode, dark status and navigation bar icons are
                                        // restored once the overlay is gone. This same block
                                        // follows every close path.
                                        if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                        }
                                    }
                                }).build())
                        .setLayoutRes(R.layout.layout_preview_guide_switch_replay)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                // On API 35 and above, content is drawn behind the status bar. The
                                // fill view is pushed down by the status bar height so it lines up
                                // with the tab bar below it. For example, a 24px margin with a
                                // 63px status bar becomes 87px.
                                if (Build.VERSION.SDK_INT >= 35) {
                                    View viewTopBarFill = view.findViewById(R.id.view_top_bar_fill);
                                    if (viewTopBarFill != null) {
                                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewTopBarFill.getLayoutParams();
                                        int statusBarHeight = mActivity.getStatusBarHeight();
                                        layoutParams.topMargin += statusBarHeight;
                                        viewTopBarFill.setLayoutParams(layoutParams);
                                    }
                                }

                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // This path removes through the callback's controller and
                                        // leaves mGuideController as it is.
                                        controller.remove();

                                        if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                        }
                                    }
                                });

                                View tvSkip = view.findViewById(R.id.tv_guide_skip);
                                tvSkip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This records that the user chose to skip. The eye
                                        // display mode dialogs are then shown right away.
                                        mIsSkipGuide = true;
                                        mGuideController.remove();
                                        mGuideController = null;

                                        if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                        }

                                        showFirstSetThreeEyeDisplayModeDialog();
                                        showFirstSetFourEyeDisplayModeDialog();
                                    }
                                });
                            }
                        }))
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        // While the guide is visible, the status bar is tinted to blend with the
                        // translucent overlay. onRemoved resets it to the normal foreground color.
                        if (BaseActivity.getDarkModeStatus(mActivity)) {
                            mActivity.setStatusBarColor(R.color.color_invariant_FF0D0D0D);
                        } else {
                            mActivity.setStatusBarColor(R.color.color_invariant_FF818181);
                        }
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        mActivity.setStatusBarColor(R.color.ColorForeground);
                    }
                }).show();
    }

    /**
     * Shows a dialog that offers to save a QR code. When isShowShareDialog is true, closing it
     * opens a second dialog of type 2 with share content. That second call passes false, so the
     * chain stops after two dialogs and then starts the guide.
     */
    private void showSaveQRCodeTips(int qrType, DeviceInfo deviceInfo, String qRContent, boolean isShowShareDialog) {
        LogUtil.d("LivePlayerFragment", "showSaveQRCodeTips() called with: type = [" + qrType + "], deviceInfo = [" + deviceInfo +
                "], qRContent = [" + qRContent + "], isShowShareDialog = [" + isShowShareDialog + "]");

        String deviceId = String.valueOf(deviceInfo.getnDevID());
        mSaveQRCodeDialog = new SaveQRCodeDialog(mActivity)
                .setContent(qrType, deviceId, qRContent)
                .setCancelText(isShowShareDialog ? R.string.str_skip : R.string.str_common_setting_exit)
                .setOnClickSave(dialog -> {
                    // Dismissing here fires the dismiss listener below. The next dialog or the
                    // guide therefore opens whether or not the save succeeds.
                    dialog.dismiss();

                    // The arguments are kept in fields because checkPermissionStorage takes no
                    // parameters. EasyPermissions calls it again with no arguments after request
                    // 114 is granted.
                    saveQRType = qrType;
                    saveQRDid = deviceId;
                    saveQRContent = qRContent;
                    checkPermissionStorage();
                })
                .setOnClickCancel(dialog -> {
                    dialog.dismiss();
                    // The toast is posted through the handler so it runs after the dismiss has
                    // been processed. Type 1 and type 2 have their own messages; any other type
                    // shows nothing.
                    mBaseFragmentHandler.post(() -> {
                        if (qrType == 1) {
                            showToast(R.string.exit_qrcode_save_tips);
                        } else if (qrType == 2) {
                            showToast(R.string.exit_share_qrcode_save_tips);
                        }
                    });
                });
        // This runs after both save and cancel, since both handlers dismiss the dialog.
        mSaveQRCodeDialog.setOnDismissListener(dialog -> {
            if (isShowShareDialog) {
                ShareDeviceQrInfo shareDeviceQrInfo = new ShareDeviceQrInfo(
                        String.valueOf(GlobalDefines.sLoginUserId),
                        deviceInfo.getnDevID(),
                        deviceInfo.getStrUsername(),
                        deviceInfo.getStrPassword()
                );
                // The share QR string is built from the logged-in user id and the device id and
                // credentials.
                showSaveQRCodeTips(2, deviceInfo, shareDeviceQrInfo.generateQrStr(), false);
            } else {
                startShowGuide();
            }
        });
        mSaveQRCodeDialog.show();
    }

    /**
     * Called directly after saving, and called again by EasyPermissions once permission 114 is
     * granted. It only saves when the check passes.
     */
    @AfterPermissionGranted(114)
    private void checkPermissionStorage() {
        if (checkPermissionForSaveQRCode(mActivity)) {
            mActivity.saveQrCode(saveQRType, saveQRDid, saveQRContent);
        }
    }

    private void clickMoreFunc() {
        LogUtil.d("LivePlayerFragment", "clickMoreFunc() called");
        // Acts as a toggle: it hides the panel if it is showing and opens it otherwise.
        if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
            setMoreFuncLayoutVisibility(false, true);
        } else {
            showMoreFunc();
        }
    }

    /**
     * 更多功能
     */
    private void showMoreFunc() {
        LogUtil.d("LivePlayerFragment", "showMoreFunc() called");
        // Returning early here stops the list from being rebuilt while the panel is already open.
        if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // Nothing opens unless the login handle, the player and its fisheye view all exist.
        if (mLoginHandle != null && mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
            // The selected window's fix type and display mode are copied into the login handle
            // first, because the item list is then built from that handle.
            mLoginHandle.setFixType(mMultiPlayer.getFixType(mSelectedWindowIndex));
            mLoginHandle.setDisplayMode(mMultiPlayer.getGLFisheyeView().getMode());
            // The adapter is created once and holds mMoreFuncDataList. Refilling that list and
            // notifying is what refreshes the grid.
            if (mMoreFuncAdapter == null) {
                mMoreFuncAdapter = new PreviewMoreFunctionAdapter(mMoreFuncDataList);
            }

            // The click listener is attached only the first time the adapter is set, so it is
            // never registered twice.
            if (binding.gvMoreFunction.getAdapter() == null) {
                binding.gvMoreFunction.setAdapter(mMoreFuncAdapter);
                initMoreFuncListener();
            }

            initMoreFuncDataList(mDeviceInfo, mLoginHandle);
            // PTZ items always start disabled when the panel opens.
            changeMoreFuncListPtzBtnEnable(false);
            mMoreFuncAdapter.notifyDataSetChanged();
            setMoreFuncLayoutVisibility(true, true);
        }
    }

    /**
     * 初始化更多功能点击事件
     */
    private void initMoreFuncListener() {
        binding.gvMoreFunction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("LivePlayerFragment", "initMoreFunc onItemClick: " + position);
                // Positions outside the current list are ignored, because the list can be rebuilt
                // between layout and click.
                if (position < 0 || mMoreFuncDataList == null || position >= mMoreFuncDataList.size()) {
                    return;
                }

                PreviewMoreFunctionAdapter.ItemInfo itemInfo = mMoreFuncDataList.get(position);
                // Disabled items are shown in the grid but ignore clicks.
                if (!itemInfo.isEnable()) {
                    return;
                }

                // Clicks that arrive after the panel has been hidden are dropped.
                if (binding != null && binding.clMoreLayout.getVisibility() != View.VISIBLE) {
                    return;
                }

                switch (itemInfo.getViewType()) {
                    // 门铃
                    case DOORBELL:
                        UserAgreementActivity.actionStart(mActivity, OkHttpUtil.getTeachUrl(
                                        "DgYw93M8", mActivity), getResources().getString(R.string.add_device_guide_page_title),
                                true, false, null);
                        break;

                    // AI 报警
                    case AI_ALARM:
                        clickAiAlarm();
                        break;

                    case FOUR_EYE_DISPLAY_MODE:
                        // Four-eye display mode only works in single-screen mode; in multi mode a
                        // toast is shown instead.
                        if (mIsMultiMode) {
                            showToast(R.string.str_switch_single_screen_to_use_function);
                        } else {
                            clickFourEyeDisplayModeSwitch();
                        }
                        break;

                    // 视频通话
                    case VIDEO_CALL:
                        clickVideoCall();
                        break;

                    // 隐私模式
                    case PRIVATE_MODE:
                        // With no login handle, the mode value defaults to 0. isOpenPrivateMode
                        // then decides whether tapping closes or opens private mode.
                        int isOpenHealthAndPrivateMode = mLoginHandle != null ? mLoginHandle.getPrivateMode() : 0;
                        boolean isOpenPrivateMode = GlobalDefines.isOpenPrivateMode(isOpenHealthAndPrivateMode);
                        if (isOpenPrivateMode) {
                            // 关闭隐私模式
                            exitPrivateMode(mSelectedWindowIndex, mDevicePosition, false);
                        } else {
                            // 打开并进入隐私模式
                            openPrivateMode();
                        }
                        break;

                    // 云台校准
                    case PTZ_CALIBRATION:
                        clickPTZCalibrate();
                        break;

                    // 预置点
                    case PRESET:
                        showYt(1, false);
                        break;

                    // 图像设置
                    case IMAGE_SET:
                        clickImageSetting();
                        break;

                    // 安装模式
                    case INSTALL_MODE:
                        clickInstallMode();
                        break;

                    // 显示模式
                    case DISPLAY_MODE:
                        clickDisplayMode();
                        break;

                    // 三目显示模式
                    case THREE_EYE_DISPLAY_MODE:
                        // Three-eye display mode is limited to single-screen mode, the same as the
                        // four-eye item.
                        if (mIsMultiMode) {
                            showToast(R.string.str_switch_single_screen_to_use_function);
                        } else {
                            clickThreeEyeDisplayModeSwitch();
                        }
                        break;

                    // 翻转
                    case INVERT:
                        clickInvert();
                        break;

                    // 联动
                    case LINKAGE:
                        clickLinkage();
                        break;

                    // 报警
                    case ALARM:
                        clickTouchAlarm(true, mSelectedWindowIndex);
                        break;

                    // 移动追踪
                    case MOBILE_TRACKING:
                        clickMobileTracking();
                        break;

                    // 温度测量
                    case TEMPERATURE_MEASURE:
                        clickTemperatureMeasure();
                        break;

                    // 湿度测量
                    case HUMIDITY_MEASURE:
                        clickHumidityMeasure();
                        break;

                    // 灯光控制
                    case LIGHT_CTRL:
                        clickLightCtrl();
                        break;

                    // 聚焦切换
                    case FOCUS_SWITCH:
                        clickFocusSwitch();
                        break;

                    case SCREEN_NICKNAME:
                        // Screen nicknames can only be edited in single-screen mode.
                        if (mIsMultiMode) {
                            showToast(R.string.str_switch_single_screen_to_use_function);
                        } else {
                            showScreenNicknameDialog();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
