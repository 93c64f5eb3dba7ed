package com.ralnoto.bjjl.fragments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.core.GuideLayout;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.activities.VideoCallActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.ui.PreviewMoreFuncGuideDialog;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.widgets.CustomRelativeGuide;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import org.libpag.PAGFile;
import org.libpag.PAGImageView;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private HSMultiPlayer mMultiPlayer;
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    private int mSelectedWindowIndex;

    private boolean mIsNeedShowGuide;
    private Controller mGuideController;
    private boolean mIsUseMarkStream;

    private boolean mIsNeedShowMoreFuncGuideDialog;

    private boolean mIsIntercom;

    private MediaPlayerActivity mActivity;

    /**
     * Screen size and decode type are read from the device ability only for platform types at or
     * above DEVICE_PLATFORM_TYPE_NEW with device info present. Otherwise these getters return 0,
     * so callers must read 0 as "not reported".
     */
    private int getDeviceScreenWidth() {
        IoTDevAbility devAbility = mLoginHandle != null
                && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                && mDeviceInfo != null ? mDeviceInfo.getDevAbility() : null;
        return devAbility != null ? devAbility.getDeviceScreenWidth() : 0;
    }

    private int getDeviceScreenHeight() {
        IoTDevAbility devAbility = mLoginHandle != null
                && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                && mDeviceInfo != null ? mDeviceInfo.getDevAbility() : null;
        return devAbility != null ? devAbility.getDeviceScreenHeight() : 0;
    }

    private int getDeviceDecodeType() {
        IoTDevAbility devAbility = mLoginHandle != null
                && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                && mDeviceInfo != null ? mDeviceInfo.getDevAbility() : null;
        return devAbility != null ? devAbility.getDeviceDecodeType() : 0;
    }

    private boolean mIsGoToVideoCall;

    /**
     * Does nothing unless the video-call permission check passes, no intercom is running and the
     * selected window is playing. mMultiPlayer is dereferenced without a null check.
     */
    private void clickVideoCall() {
        LogUtil.d("LivePlayerFragment", "clickVideoCall() called");
        if (mActivity.checkPermissionForVideoCall()) {
            if (!mIsIntercom && mMultiPlayer.isPlaying(mSelectedWindowIndex)) {
                // Pausing comes first, and the fisheye view and multi-player are released before
                // VideoCallActivity starts. The two flags are set before leaving, so they already
                // hold when this fragment is resumed.
                doOnPause();

                mIsGoToVideoCall = true;
                // Set only on the way into a video call.
                mIsUseMarkStream = true;

                removeGLFisheyeView();
                mActivity.releaseMultiPlayer();
                VideoCallActivity.actionStart(mActivity, mDeviceInfo, false, null, mLoginHandle);
            }
        }
    }

    /**
     * Set when the user skips from either YT guide page.
     */
    private boolean mIsSkipGuide;

    /**
     * The full guide takes precedence over the more-functions dialog. Showing it clears both flags
     * and both preferences, so the dialog never follows a full guide. Preferences are written
     * before any guide page appears, so leaving midway does not bring the guide back.
     */
    private void startShowGuide() {
        if (mIsNeedShowGuide) {
            mIsNeedShowGuide = false;
            mIsNeedShowMoreFuncGuideDialog = false;
            SPUtil.getAppSharePreferences(mActivity).edit().putBoolean("KEY_IS_SHOW_PREVIEW_GUIDE", false).apply();
            SPUtil.getAppSharePreferences(mActivity).edit().putBoolean("KEY_IS_SHOW_PREVIEW_MORE_FUNC_GUIDE_DIALOG", false).apply();
            // The navigation bar is hidden only when the activity reports that it has none
            // visible. The UI call is posted to the UI thread.
            if (!mActivity.hasVisibleNavigationBar) {
                mActivity.runOnUiThread(() -> {
                    // 隐藏导航栏
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    LogUtil.d("LivePlayerFragment", "option = " + mActivity.getWindow().getDecorView().getSystemUiVisibility());
                });
            }
            // Devices that support YT start with the YT walkthrough (guideYtUp, then guideYtShow,
            // then guideYtDown). All others start with guideBottomMenu.
            if (GlobalDefines.isSupportYT(mLoginHandle)) {
                guideYtUp();
            } else {
                guideBottomMenu();
            }
        } else if (mIsNeedShowMoreFuncGuideDialog) {
            mIsNeedShowMoreFuncGuideDialog = false;
            SPUtil.getAppSharePreferences(mActivity).edit().putBoolean("KEY_IS_SHOW_PREVIEW_MORE_FUNC_GUIDE_DIALOG", false).apply();
            new PreviewMoreFuncGuideDialog(mActivity).show();
        }
    }

    /**
     * First YT guide page. It highlights the YT menu button with a 20dp rounded rectangle. Tapping
     * the highlight or the overlay opens YT and moves on to guideYtShow. Skip ends the
     * walkthrough.
     */
    private void guideYtUp() {
        LogUtil.d("LivePlayerFragment", "guideYtUp() called");
        mGuideController = NewbieGuide.with(this)
                .setLabel("preview_guide_yt_up")
                .addGuidePage(
                        GuidePage.newInstance()
                                .setBackgroundColor(getResources().getColor(R.color.color_invariant_80000000))
                                .addHighLightWithOptions(binding.clBottomMenuYt,
                                        HighLight.Shape.ROUND_RECTANGLE, DimenUtil.dp2pxInt(mActivity, 20f), 0,
                                        new HighlightOptions
                                                .Builder()
                                                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                                                    @Override
                                                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                                        if (BaseActivity.getDarkModeStatus(mActivity)) {
                                                            Paint paint = new Paint();
                                                            paint.setAntiAlias(true);
                                                            paint.setColor(getResources().getColor(R.color.ColorBlue));
                                                            paint.setStyle(Paint.Style.STROKE);
                                                            paint.setStrokeWidth(DimenUtil.dp2pxInt(mActivity, 1));
                                                            // The outline uses the same 20dp corner radius as
                                                            // the highlight passed to addHighLightWithOptions.
                                                            // Change both together or the blue stroke will not
                                                            // line up with the cut-out. In light mode nothing
                                                            // extra is drawn.
                                                            canvas.drawRoundRect(rectF, DimenUtil.dp2pxInt(mActivity, 20), DimenUtil.dp2pxInt(mActivity, 20), paint);
                                                        }
                                                    }
                                                })
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The current controller is removed and cleared
                                                        // before guideYtShow assigns the next one to
                                                        // mGuideController. clickYt runs before the next
                                                        // page is built.
                                                        mGuideController.remove();
                                                        mGuideController = null;
                                                        clickYt();
                                                        guideYtShow();
                                                    }
                                                })
                                                .build()
                                )
                                .setLayoutRes(R.layout.layout_preview_guide_yt_btn_click)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View view, Controller controller) {
                                        // From Android 15 (VANILLA_ICE_CREAM) on, the top filler
                                        // is pushed down by the status bar height. The height is
                                        // added to the margin already set, so this must run only
                                        // once per inflated view. The cast assumes the parent
                                        // supplies MarginLayoutParams.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                            View viewTopBarFill = view.findViewById(R.id.view_top_bar_fill);
                                            if (viewTopBarFill != null) {
                                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewTopBarFill.getLayoutParams();
                                                int statusBarHeight = mActivity.getStatusBarHeight();
                                                layoutParams.topMargin = layoutParams.topMargin + statusBarHeight;
                                                viewTopBarFill.setLayoutParams(layoutParams);
                                            }
                                        }
                                        PAGImageView imageView = view.findViewById(R.id.piv_guide_click);
                                        imageView.setComposition(PAGFile.Load(mActivity.getAssets(), "preview_gif_guide_click.pag"));
                                        // A repeat count of -1 loops the click animation until the
                                        // page is removed.
                                        imageView.setRepeatCount(-1);
                                        imageView.play();
                                        // A tap anywhere on the overlay acts like a tap on the
                                        // highlight. It removes the controller passed to this
                                        // listener and leaves mGuideController pointing at it
                                        // until guideYtShow replaces it.
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                controller.remove();
                                                clickYt();
                                                guideYtShow();
                                            }
                                        });
                                        View tv_guide_skip = view.findViewById(R.id.tv_guide_skip);
                                        tv_guide_skip.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Skipping from either YT page sets mIsSkipGuide,
                                                // removes the guide and, in light mode only,
                                                // restores the system UI flags. It then offers the
                                                // three-eye and four-eye display-mode dialogs, in
                                                // that order.
                                                mIsSkipGuide = true;
                                                mGuideController.remove();
                                                mGuideController = null;
                                                if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                                    // 浅色状态栏和导航栏
                                                    mActivity.getWindow().getDecorView().setSystemUiVisibility(8208);
                                                }
                                                showFirstSetThreeEyeDisplayModeDialog();
                                                showFirstSetFourEyeDisplayModeDialog();
                                            }
                                        });
                                    }
                                })
                )
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        // While a guide page is shown, the status bar takes a dark or grey tint
                        // chosen by the dark-mode status. onRemoved sets it back to
                        // ColorForeground.
                        if (BaseActivity.getDarkModeStatus(mActivity)) {
                            mActivity.setStatusBarColor(R.color.color_invariant_FF0D0D0D);
                        } else {
                            mActivity.setStatusBarColor(R.color.color_invariant_FF818181);
                        }
                        // Only the first GuideLayout child of the content frame is switched to a
                        // hardware layer. If the content view is not a FrameLayout, nothing
                        // changes.
                        View view = mActivity.findViewById(android.R.id.content);
                        if (view instanceof FrameLayout) {
                            FrameLayout frameLayout = (FrameLayout) view;
                            for (int i = 0; i < frameLayout.getChildCount(); i++) {
                                if (frameLayout.getChildAt(i) instanceof GuideLayout) {
                                    frameLayout.getChildAt(i).setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        mActivity.setStatusBarColor(R.color.ColorForeground);
                    }
                })
                .show();
    }

    /**
     * Second YT guide page. The highlight is on the positioning view, with the explanation layout
     * placed above it (Gravity.TOP). Three tap targets lead to guideYtDown: the explanation
     * layout, the highlight and the full-screen fill background. Each removes and clears
     * mGuideController before the next page replaces it. Unlike guideYtUp, this page does not
     * change the layer type of the guide layout.
     */
    private void guideYtShow() {
        LogUtil.d("LivePlayerFragment", "guideYtShow() called");
        mGuideController = NewbieGuide.with(this)
                .setLabel("preview_guide_yt_show")
                .addGuidePage(
                        GuidePage.newInstance()
                                .setBackgroundColor(getResources().getColor(R.color.color_invariant_80000000))
                                .addHighLightWithOptions(binding.viewGuideYtShowPositioning,
                                        HighLight.Shape.ROUND_RECTANGLE, DimenUtil.dp2pxInt(mActivity, 20f), 0,
                                        new HighlightOptions
                                                .Builder()
                                                .setRelativeGuide(new CustomRelativeGuide(R.layout.layout_preview_guide_yt_show, Gravity.TOP, 0)
                                                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                                            @Override
                                                            public void onLayoutInflated(View view, Controller controller) {
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                                                    View viewTopBarFill = view.findViewById(R.id.view_top_bar_fill);
                                                                    if (viewTopBarFill != null) {
                                                                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewTopBarFill.getLayoutParams();
                                                                        int statusBarHeight = mActivity.getStatusBarHeight();
                                                                        layoutParams.topMargin = layoutParams.topMargin + statusBarHeight;
                                                                        viewTopBarFill.setLayoutParams(layoutParams);
                                                                    }
                                                                }
                                                                view.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        mGuideController.remove();
                                                                        mGuideController = null;
                                                                        guideYtDown();
                                                                    }
                                                                });
                                                                View tv_guide_skip = view.findViewById(R.id.tv_guide_skip);
                                                                tv_guide_skip.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        mIsSkipGuide = true;
                                                                        mGuideController.remove();
                                                                        mGuideController = null;
                                                                        if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                                                            // 浅色状态栏和导航栏
                                                                            mActivity.getWindow().getDecorView().setSystemUiVisibility(8208);
                                                                        }
                                                                        showFirstSetThreeEyeDisplayModeDialog();
                                                                        showFirstSetFourEyeDisplayModeDialog();
                                                                    }
                                                                });
                                                            }
                                                        }))
                                                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                                                    @Override
                                                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                                        if (BaseActivity.getDarkModeStatus(mActivity)) {
                                                            Paint paint = new Paint();
                                                            paint.setAntiAlias(true);
                                                            paint.setColor(getResources().getColor(R.color.ColorBlue));
                                                            paint.setStyle(Paint.Style.STROKE);
                                                            paint.setStrokeWidth(DimenUtil.dp2pxInt(mActivity, 1));
                                                            canvas.drawRoundRect(rectF, DimenUtil.dp2pxInt(mActivity, 20), DimenUtil.dp2pxInt(mActivity, 20), paint);
                                                        }
                                                    }
                                                })
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mGuideController.remove();
                                                        mGuideController = null;
                                                        guideYtDown();
                                                    }
                                                })
                                                .build()
                                )
                                .setLayoutRes(R.layout.layout_preview_guide_fill_bg)
                                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                    @Override
                                    public void onLayoutInflated(View view, Controller controller) {
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mGuideController.remove();
                                                mGuideController = null;
                                                guideYtDown();
                                            }
                                        });
                                    }
                                })
                )
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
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
                })
                .show();
    }

}
