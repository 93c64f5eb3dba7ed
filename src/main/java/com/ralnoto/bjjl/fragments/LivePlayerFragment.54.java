package com.ralnoto.bjjl.fragments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.util.ViewUtils;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.widgets.CustomRelativeGuide;

// Builds and shows the cloud service guide and the convenient function guide, which
// highlight and mirror views on the live preview screen.
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;
    /**
     * Set by every skip button. A tap elsewhere on a guide leaves it unchanged.
     */
    private boolean mIsSkipGuide;
    /**
     * Holds the guide on screen. It is set to null when a guide chain ends or is skipped.
     */
    private Controller mGuideController;
    /**
     * The live view that the convenient-function guide highlights and restyles while it is shown.
     */
    private View mViewGuideConvenientFunction;
    private NestedScrollView mNsvConvenientFunc, mNsvCloudServicePromotion, mNsvCloudServiceBind, mNsvCloudServiceRec, mNsvCloudServiceExpired;
    private LinearLayout mLlConvenientFunc, mLlConvenientFunc4gRecharge, mLlConvenientFuncHousekeepingAssistant;
    private LinearLayout mLlConvenientFuncVideoPlayback, mLlCloudServiceRec, mLlConvenientFuncMoreSettings;
    private LinearLayout mLlConvenientFuncIntegralCenter;
    private TextView mTvConvenientFuncVideoPlaybackTitle, mTvConvenientFuncVideoPlaybackLabel;
    private ConstraintLayout mClCloudServicePromotion, mClCloudServiceBind, mClCloudServiceExpired;

    /**
     * Shows the cloud service guide over whichever cloud service panel is visible. It hands on to
     * the replay guide when the video playback entry is visible.
     */
    private void guideCloudService() {
        LogUtil.d("LivePlayerFragment", "guideCloudService() called");
        mGuideController = NewbieGuide.with(this)
                .setLabel("preview_guide_cloud_service")
                .addGuidePage(GuidePage.newInstance()
                        .setBackgroundColor(getResources().getColor(R.color.color_invariant_80000000))
                        .setLayoutRes(R.layout.layout_preview_guide_cloud_service)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                // On API 35 and later the top filler is pushed down by the status
                                // bar height. The margin is added to the inflated value, so this
                                // relies on the layout being freshly inflated each time.
                                if (Build.VERSION.SDK_INT >= 35) {
                                    View viewTopBar2 = view.findViewById(R.id.view_top_bar_fill);
                                    if (viewTopBar2 != null) {
                                        // This assumes the filler's parent gives it margin layout
                                        // params.
                                        ViewGroup.MarginLayoutParams layoutParamsViewTopBar2 = (ViewGroup.MarginLayoutParams) viewTopBar2.getLayoutParams();
                                        int statusBarHeight2 = mActivity.getStatusBarHeight();
                                        layoutParamsViewTopBar2.topMargin += statusBarHeight2;
                                        viewTopBar2.setLayoutParams(layoutParamsViewTopBar2);
                                    }
                                }
                                // Stays true when no cloud service panel is visible, so the guide layout is left as is
                                boolean isScrollMode = true;
                                // This is only set when one of the four cloud service panels is
                                // visible; the first visible one in this order wins.
                                Rect rectShow;
                                if (mNsvCloudServicePromotion.getVisibility() == View.VISIBLE) {
                                    // Coordinates are taken relative to the content view so they
                                    // line up with the full-screen guide layout.
                                    rectShow = ViewUtils.getLocationInView(mActivity.findViewById(android.R.id.content), mClCloudServicePromotion);
                                    // A panel that can scroll in either direction may move, so its
                                    // on-screen rectangle is not used to place the guide block.
                                    isScrollMode = mNsvCloudServicePromotion.canScrollVertically(1) || mNsvCloudServicePromotion.canScrollVertically(-1);
                                } else if (mNsvCloudServiceBind.getVisibility() == View.VISIBLE) {
                                    rectShow = ViewUtils.getLocationInView(mActivity.findViewById(android.R.id.content), mClCloudServiceBind);
                                    isScrollMode = mNsvCloudServiceBind.canScrollVertically(1) || mNsvCloudServiceBind.canScrollVertically(-1);
                                } else if (mNsvCloudServiceRec.getVisibility() == View.VISIBLE) {
                                    rectShow = ViewUtils.getLocationInView(mActivity.findViewById(android.R.id.content), mLlCloudServiceRec);
                                    isScrollMode = mNsvCloudServiceRec.canScrollVertically(1) || mNsvCloudServiceRec.canScrollVertically(-1);
                                } else if (mNsvCloudServiceExpired.getVisibility() == View.VISIBLE) {
                                    rectShow = ViewUtils.getLocationInView(mActivity.findViewById(android.R.id.content), mClCloudServiceExpired);
                                    isScrollMode = mNsvCloudServiceExpired.canScrollVertically(1) || mNsvCloudServiceExpired.canScrollVertically(-1);
                                } else {
                                    rectShow = null;
                                }
                                // Logs the values that decide whether the guide block is
                                // repositioned.
                                LogUtil.d("LivePlayerFragment", "guideCloudService onLayoutInflated: " + isScrollMode + ", " + rectShow);
                                // rectShow is null only when no panel is visible, and isScrollMode
                                // is then still true, so the && stops before rectShow is read. A
                                // top of 0 also leaves the guide layout at its default position.
                                if (!isScrollMode && rectShow.top != 0) {
                                    LinearLayout llGuideShow = view.findViewById(R.id.ll_guide_cloud_service_show);
                                    llGuideShow.setMinimumHeight(rectShow.bottom - rectShow.top);
                                    ConstraintLayout.LayoutParams layoutParamsShow = (ConstraintLayout.LayoutParams) llGuideShow.getLayoutParams();
                                    // -1 clears the bottom constraint, so the block is placed by
                                    // its top margin alone and is at least as tall as the panel.
                                    // For example, a panel from 400 to 700 px gives a 300 px
                                    // minimum height and a 400 px top margin.
                                    layoutParamsShow.bottomToBottom = -1;
                                    layoutParamsShow.topMargin = rectShow.top;
                                    llGuideShow.setLayoutParams(layoutParamsShow);
                                }
                                ImageView ivGuideCloudServiceShow = view.findViewById(R.id.iv_guide_cloud_service_show);
                                // Only "cn" gets the Chinese image; every other language falls
                                // back to the English one.
                                if (GlobalDefines.getLanguageType(mActivity).equals("cn")) {
                                    ivGuideCloudServiceShow.setImageResource(R.drawable.preview_img_guide_cloudvideo);
                                } else {
                                    ivGuideCloudServiceShow.setImageResource(R.drawable.preview_img_guide_cloudvideo_en);
                                }
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // When the video playback entry is shown, this guide
                                        // closes and the replay guide follows. Otherwise the chain
                                        // ends here, the controller is cleared, and the light-mode
                                        // bar icons are restored.
                                        if (mLlConvenientFuncVideoPlayback.getVisibility() == View.VISIBLE) {
                                            controller.remove();
                                            guideSwitchReplay();
                                        } else {
                                            mGuideController.remove();
                                            mGuideController = null;
                                            if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                                // setSystemUiVisibility replaces all flags with just
                                                // the two light-bar flags. Dark mode leaves the bars
                                                // as they are.
                                                mActivity.getWindow().getDecorView().setSystemUiVisibility(
                                                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                            }
                                        }
                                    }
                                });
                                view.findViewById(R.id.tv_guide_skip).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Skip ends the whole chain and never goes on to the
                                        // replay guide. It then shows the three-eye and the
                                        // four-eye display mode dialogs, in that order.
                                        mIsSkipGuide = true;
                                        mGuideController.remove();
                                        mGuideController = null;
                                        if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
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
                        // The status bar is tinted to match the dim overlay while the guide is up,
                        // and onRemoved puts back ColorForeground.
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

    /**
     * Shows the convenient-function guide, either as a cut-out over the live panel or as a copied
     * panel. It chains to the replay guide under the same condition as the cloud service guide.
     */
    private void guideConvenientFunc() {
        // Logs the scroll and height values that pick the guide variant below.
        LogUtil.d("LivePlayerFragment", "guideConvenientFunc: " + mNsvConvenientFunc.canScrollVertically(-1) + ", " + mNsvConvenientFunc.canScrollVertically(1) + ", " + mLlConvenientFunc.getHeight() + ", " + binding.clMiddleLayout.getHeight());
        GuidePage guidePage;
        // && binds tighter than ||. The highlight page is used when the list cannot scroll in
        // either direction, or when its content is no taller than the middle layout. Otherwise the
        // guide draws its own copy of the panel.
        if (!mNsvConvenientFunc.canScrollVertically(-1) && !mNsvConvenientFunc.canScrollVertically(1) || mLlConvenientFunc.getHeight() <= binding.clMiddleLayout.getHeight()) {
            // In the highlight variant, a rounded 10dp cut-out is made around the live panel, with
            // the guide text placed above it. The fill background layout set below takes taps
            // outside the cut-out.
            guidePage = GuidePage.newInstance()
                    .setBackgroundColor(getResources().getColor(R.color.color_invariant_80000000))
                    .addHighLightWithOptions(mViewGuideConvenientFunction, HighLight.Shape.ROUND_RECTANGLE, DimenUtil.dp2pxInt(mActivity, 10), 0,
                            new HighlightOptions.Builder()
                                    .setRelativeGuide(new CustomRelativeGuide(R.layout.layout_preview_guide_convenient_func, Gravity.TOP, 0)
                                            .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                                                @Override
                                                public void onLayoutInflated(View view, Controller controller) {
                                                    if (Build.VERSION.SDK_INT >= 35) {
                                                        View viewTopBar2 = view.findViewById(R.id.view_top_bar_fill);
                                                        if (viewTopBar2 != null) {
                                                            ViewGroup.MarginLayoutParams layoutParamsViewTopBar2 = (ViewGroup.MarginLayoutParams) viewTopBar2.getLayoutParams();
                                                            int statusBarHeight2 = mActivity.getStatusBarHeight();
                                                            layoutParamsViewTopBar2.topMargin += statusBarHeight2;
                                                            viewTopBar2.setLayoutParams(layoutParamsViewTopBar2);
                                                        }
                                                    }
                                                    view.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // This handler clears mGuideController before
                                                            // guideSwitchReplay runs.
                                                            mGuideController.remove();
                                                            mGuideController = null;
                                                            if (mLlConvenientFuncVideoPlayback.getVisibility() == View.VISIBLE) {
                                                                guideSwitchReplay();
                                                            } else {
                                                                if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                                                    mActivity.getWindow().getDecorView().setSystemUiVisibility(
                                                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                                                }
                                                            }
                                                        }
                                                    });
                                                    view.findViewById(R.id.tv_guide_skip).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            mIsSkipGuide = true;
                                                            mGuideController.remove();
                                                            mGuideController = null;
                                                            if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                                                mActivity.getWindow().getDecorView().setSystemUiVisibility(
                                                                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                                            }
                                                            showFirstSetThreeEyeDisplayModeDialog();
                                                            showFirstSetFourEyeDisplayModeDialog();
                                                        }
                                                    });
                                                }
                                            })
                                    )
                                    .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                                        @Override
                                        public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                            // In dark mode only, a 1dp blue outline is drawn with
                                            // the same 10dp corner radius as the cut-out.
                                            if (BaseActivity.getDarkModeStatus(mActivity)) {
                                                Paint paint = new Paint();
                                                paint.setAntiAlias(true);
                                                paint.setColor(getResources().getColor(R.color.ColorBlue));
                                                paint.setStyle(Paint.Style.STROKE);
                                                paint.setStrokeWidth(DimenUtil.dp2pxInt(mActivity, 1));
                                                canvas.drawRoundRect(rectF, DimenUtil.dp2pxInt(mActivity, 10), DimenUtil.dp2pxInt(mActivity, 10), paint);
                                            }
                                        }
                                    })
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mGuideController.remove();
                                            mGuideController = null;
                                            if (mLlConvenientFuncVideoPlayback.getVisibility() == View.VISIBLE) {
                                                guideSwitchReplay();
                                            } else if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                                mActivity.getWindow().getDecorView().setSystemUiVisibility(
                                                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                            }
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
                                    if (mLlConvenientFuncVideoPlayback.getVisibility() == View.VISIBLE) {
                                        // mGuideController is not cleared on this path, only the
                                        // guide is removed.
                                        controller.remove();
                                        guideSwitchReplay();
                                    } else {
                                        mGuideController.remove();
                                        mGuideController = null;
                                        if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                        }
                                    }
                                }
                            });
                        }
                    });
        } else {
            // In the scroll variant the live panel may be partly scrolled away, so no cut-out is
            // made. The guide layout carries its own copy of the convenient-function panel, which
            // is filled in below.
            guidePage = GuidePage.newInstance()
                    .setBackgroundColor(getResources().getColor(R.color.color_invariant_80000000))
                    .setLayoutRes(R.layout.layout_preview_guide_convenient_func)
                    .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                        @Override
                        public void onLayoutInflated(View view, Controller controller) {
                            if (Build.VERSION.SDK_INT >= 35) {
                                View viewTopBar2 = view.findViewById(R.id.view_top_bar_fill);
                                if (viewTopBar2 != null) {
                                    ViewGroup.MarginLayoutParams layoutParamsViewTopBar2 = (ViewGroup.MarginLayoutParams) viewTopBar2.getLayoutParams();
                                    int statusBarHeight2 = mActivity.getStatusBarHeight();
                                    layoutParamsViewTopBar2.topMargin += statusBarHeight2;
                                    viewTopBar2.setLayoutParams(layoutParamsViewTopBar2);
                                }
                            }
                            LinearLayout llConvenientFunc4gRechargeGuide = view.findViewById(R.id.ll_convenient_func_4g_recharge);
                            LinearLayout llConvenientFuncHousekeepingAssistantGuide = view.findViewById(R.id.ll_convenient_func_housekeeping_assistant);
                            LinearLayout llConvenientFuncVideoPlaybackGuide = view.findViewById(R.id.ll_convenient_func_video_playback);
                            TextView tvConvenientFuncVideoPlaybackTitle = view.findViewById(R.id.tv_convenient_func_video_playback_title);
                            TextView tvConvenientFuncVideoPlaybackLabel = view.findViewById(R.id.tv_convenient_func_video_playback_label);
                            LinearLayout llConvenientFuncMoreSettingsGuide = view.findViewById(R.id.ll_convenient_func_more_settings);
                            LinearLayout llConvenientFuncIntegralCenter = view.findViewById(R.id.ll_convenient_func_integral_center);
                            // Each copy takes the live entry's visibility and text so the mirror
                            // matches what the user sees. It is disabled so it does not act as the
                            // real entry.
                            llConvenientFunc4gRechargeGuide.setVisibility(mLlConvenientFunc4gRecharge.getVisibility());
                            llConvenientFunc4gRechargeGuide.setEnabled(false);
                            llConvenientFuncHousekeepingAssistantGuide.setVisibility(mLlConvenientFuncHousekeepingAssistant.getVisibility());
                            llConvenientFuncHousekeepingAssistantGuide.setEnabled(false);
                            tvConvenientFuncVideoPlaybackTitle.setText(mTvConvenientFuncVideoPlaybackTitle.getText());
                            tvConvenientFuncVideoPlaybackLabel.setText(mTvConvenientFuncVideoPlaybackLabel.getText());
                            tvConvenientFuncVideoPlaybackLabel.setVisibility(mTvConvenientFuncVideoPlaybackLabel.getVisibility());
                            llConvenientFuncVideoPlaybackGuide.setVisibility(mLlConvenientFuncVideoPlayback.getVisibility());
                            llConvenientFuncVideoPlaybackGuide.setEnabled(false);
                            llConvenientFuncMoreSettingsGuide.setVisibility(mLlConvenientFuncMoreSettings.getVisibility());
                            llConvenientFuncMoreSettingsGuide.setEnabled(false);
                            llConvenientFuncIntegralCenter.setVisibility(mLlConvenientFuncIntegralCenter.getVisibility());
                            llConvenientFuncIntegralCenter.setEnabled(false);
                            // These are made visible only here. The highlight variant inflates the
                            // same layout without this step.
                            view.findViewById(R.id.ll_convenient_function).setBackgroundResource(R.drawable.shape_white_bg_radius_10dp);
                            view.findViewById(R.id.layout_convenient_function).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.view_convenient_func_frame).setVisibility(View.VISIBLE);
                            ImageView ivGuideLine = view.findViewById(R.id.iv_guide_line);
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivGuideLine.getLayoutParams();
                            // With the bottom constraint cleared and the line anchored to the top
                            // of the frame, the guide line ends at the copied panel instead of the
                            // bottom of the layout.
                            layoutParams.bottomToBottom = -1;
                            layoutParams.bottomToTop = R.id.view_convenient_func_frame;
                            ivGuideLine.setLayoutParams(layoutParams);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mLlConvenientFuncVideoPlayback.getVisibility() == View.VISIBLE) {
                                        controller.remove();
                                        guideSwitchReplay();
                                    } else {
                                        mGuideController.remove();
                                        mGuideController = null;
                                        if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                            mActivity.getWindow().getDecorView().setSystemUiVisibility(
                                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                        }
                                    }
                                }
                            });
                            view.findViewById(R.id.tv_guide_skip).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mIsSkipGuide = true;
                                    mGuideController.remove();
                                    mGuideController = null;
                                    if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                        mActivity.getWindow().getDecorView().setSystemUiVisibility(
                                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                    }
                                    showFirstSetThreeEyeDisplayModeDialog();
                                    showFirstSetFourEyeDisplayModeDialog();
                                }
                            });
                        }
                    });
        }
        // The label names this guide for NewbieGuide. The page chosen above is shown with the same
        // status bar handling as the cloud service guide.
        mGuideController = NewbieGuide.with(this)
                .setLabel("preview_guide_convenient_func")
                .addGuidePage(guidePage)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        if (BaseActivity.getDarkModeStatus(mActivity)) {
                            mActivity.setStatusBarColor(R.color.color_invariant_FF0D0D0D);
                        } else {
                            mActivity.setStatusBarColor(R.color.color_invariant_FF818181);
                        }
                        // The live panel gets a white rounded background only while the guide is
                        // shown, so it stands out inside the cut-out. onRemoved resets it.
                        mViewGuideConvenientFunction.setBackgroundResource(R.drawable.shape_white_bg_radius_10dp);
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        mActivity.setStatusBarColor(R.color.ColorForeground);
                        mViewGuideConvenientFunction.setBackgroundColor(getResources().getColor(R.color.color_invariant_00ffffff));
                    }
                })
                .show();
    }
}
