package com.ralnoto.bjjl.fragments;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.core.GuideLayout;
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
import com.ralnoto.bjjl.utils.LogUtil;
import org.libpag.PAGFile;
import org.libpag.PAGImageView;

/**
 * Live view fragment hosted by MediaPlayerActivity. The guide methods here run in a chain: YT
 * pull-down first, then the bottom menu, then either the convenience functions or the cloud
 * service.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;

    private LinearLayout mLlConvenientFunc4gRecharge;
    private LinearLayout mLlConvenientFuncHousekeepingAssistant;
    private LinearLayout mLlConvenientFuncVideoPlayback;
    private LinearLayout mLlConvenientFuncMoreSettings;
    private LinearLayout mLlConvenientFuncIntegralCenter;
    private NestedScrollView mNsvConvenientFunc;

    /**
     * The guide currently on screen, or null once a step has been dismissed. Each step's handlers
     * remove it, and the next step stores its own controller here.
     */
    private Controller mGuideController;


    /**
     * Set when the user taps skip on any guide step. Skipping ends the chain.
     */
    private boolean mIsSkipGuide;

    /**
     * 指引-点击YT下拉按钮
     */
    private void guideYtDown() {
        // First step of the chain. The next step is guideBottomMenu(), unless the user skips.
        LogUtil.d("LivePlayerFragment", "guideYtDown() called");
        GuidePage guidePage;
        // Two variants. With the bottom layout showing, the YT item in the bottom menu is
        // highlighted with a 20 dp corner radius. Otherwise the pull-down arrow is highlighted
        // with an 8 dp radius, and the tip is placed from the arrow's measured position.
        if (binding.clBottomLayout.getVisibility() == View.VISIBLE) {
            guidePage = GuidePage.newInstance()
                    .setBackgroundColor(getResources().getColor(R.color.color_invariant_80000000))
                    .addHighLightWithOptions(binding.clBottomMenuYt, HighLight.Shape.ROUND_RECTANGLE, DimenUtil.dp2pxInt(mActivity, 20), 0, new HighlightOptions.Builder()
                            .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                                @Override
                                public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                    // The outline is drawn only in dark mode. Its 20 dp radius
                                    // matches the highlight radius given above, so the stroke
                                    // follows the edge of the cut-out.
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
                                public void onClick(View view) {
                                    // Remove and clear the current guide before calling
                                    // guideBottomMenu(). That call stores its new controller in
                                    // mGuideController, so swapping the order would make remove()
                                    // dismiss the next guide instead of this one.
                                    mGuideController.remove();
                                    mGuideController = null;
                                    clickYt();
                                    guideBottomMenu();
                                }
                            })
                            .build())
                    .setLayoutRes(R.layout.layout_preview_guide_yt_btn_click)
                    .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                        @Override
                        public void onLayoutInflated(View view, Controller controller) {
                            // From API 35 the filler view at the top of the guide layout is pushed
                            // down by the status bar height. The height is added to the layout's
                            // own margin, so this relies on a freshly inflated view each time.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                View topFillView = view.findViewById(R.id.view_top_bar_fill);

                                if (topFillView != null) {

                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topFillView.getLayoutParams();
                                    int statusBarHeight = mActivity.getStatusBarHeight();
                                    params.topMargin += statusBarHeight;
                                    topFillView.setLayoutParams(params);
                                }
                            }
                            ((TextView) view.findViewById(R.id.tv_guide_tips)).setText(R.string.preview_guide_click_close_yt);
                            PAGImageView pivGuideClick = view.findViewById(R.id.piv_guide_click);
                            // Load the .pag file from assets.
                            PAGFile pagFile = PAGFile.Load(mActivity.getAssets(), "preview_gif_guide_click.pag");
                            //设置播放内容。
                            pivGuideClick.setComposition(pagFile);
                            //设置重复次数。
                            pivGuideClick.setRepeatCount(-1);
                            pivGuideClick.play();
                            // Tapping anywhere on the overlay advances exactly like tapping the
                            // highlight.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mGuideController.remove();
                                    mGuideController = null;
                                    clickYt();
                                    guideBottomMenu();
                                }
                            });
                            // Skip sets the flag and does not start the next step. Afterwards the
                            // display-mode dialogs are shown, the three-eye one first and then the
                            // four-eye one.
                            view.findViewById(R.id.tv_guide_skip).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mIsSkipGuide = true;
                                    mGuideController.remove();
                                    mGuideController = null;
                                    // In light mode the light status and navigation bar flags are
                                    // put back after the dim overlay. setSystemUiVisibility
                                    // replaces the whole flag set with just these two. In dark
                                    // mode the flags are left as they are.
                                    if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                    }
                                    showFirstSetThreeEyeDisplayModeDialog();
                                    showFirstSetFourEyeDisplayModeDialog();
                                }
                            });
                        }
                    });
        } else {
            // Pull-down arrow variant, used when the bottom layout is hidden.
            guidePage = GuidePage.newInstance()
                    .setBackgroundColor(getResources().getColor(R.color.color_invariant_80000000))
                    .addHighLightWithOptions(binding.ivYtLayoutPullDown, HighLight.Shape.ROUND_RECTANGLE, DimenUtil.dp2pxInt(mActivity, 8), 0, new HighlightOptions.Builder()
                            .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                                @Override
                                public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                    if (BaseActivity.getDarkModeStatus(mActivity)) {
                                        Paint paint = new Paint();
                                        paint.setAntiAlias(true);
                                        paint.setColor(getResources().getColor(R.color.ColorBlue));
                                        paint.setStyle(Paint.Style.STROKE);
                                        paint.setStrokeWidth(DimenUtil.dp2pxInt(mActivity, 1));
                                        // 8 dp here matches the highlight radius of this variant.
                                        canvas.drawRoundRect(rectF, DimenUtil.dp2pxInt(mActivity, 8), DimenUtil.dp2pxInt(mActivity, 8), paint);
                                    }
                                }
                            })
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mGuideController.remove();
                                    mGuideController = null;
                                    clickYt();
                                    guideBottomMenu();
                                }
                            })
                            .build())
                    .setLayoutRes(R.layout.layout_preview_guide_yt_down)
                    .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                        @Override
                        public void onLayoutInflated(View view, Controller controller) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                View topFillView = view.findViewById(R.id.view_top_bar_fill);

                                if (topFillView != null) {

                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topFillView.getLayoutParams();
                                    int statusBarHeight = mActivity.getStatusBarHeight();
                                    params.topMargin += statusBarHeight;
                                    topFillView.setLayoutParams(params);
                                }
                            }
                            // The rect is measured relative to android.R.id.content. That is the
                            // same FrameLayout the guide overlay is found in (see onShowed), so
                            // rect.top can be used directly as a margin inside the overlay.
                            Rect rect = ViewUtils.getLocationInView(mActivity.findViewById(android.R.id.content), binding.ivYtLayoutPullDown);
                            LogUtil.d("LivePlayerFragment", "guideYtDown onLayoutInflated: rect=" + rect);
                            View guideLine = view.findViewById(R.id.view_guide_line_bottom_positioning);
                            ConstraintLayout.LayoutParams guideLineLayoutParams = (ConstraintLayout.LayoutParams) guideLine.getLayoutParams();
                            // Pins the positioning guideline to the top edge of the pull-down
                            // arrow, so the tip and the animation are laid out against it. For
                            // example, an arrow whose top is 1200 px into the content view gives a
                            // 1200 px top margin.
                            guideLineLayoutParams.topMargin = rect.top;
                            guideLine.setLayoutParams(guideLineLayoutParams);
                            PAGImageView pivGuideClick = view.findViewById(R.id.piv_guide_click);
                            // Load the .pag file from assets.
                            PAGFile pagFile = PAGFile.Load(mActivity.getAssets(), "preview_gif_guide_click.pag");
                            //设置播放内容。
                            pivGuideClick.setComposition(pagFile);
                            //设置重复次数。
                            pivGuideClick.setRepeatCount(-1);
                            pivGuideClick.play();
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mGuideController.remove();
                                    mGuideController = null;
                                    clickYt();
                                    guideBottomMenu();
                                }
                            });
                            view.findViewById(R.id.tv_guide_skip).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                    });
        }
        // The label identifies this guide to NewbieGuide, which keeps its show record per label.
        // guideBottomMenu() uses a different label, so the two steps are tracked separately.
        mGuideController = NewbieGuide.with(this)
                .setLabel("preview_guide_yt_down")
                .addGuidePage(guidePage)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        // While the guide is shown, the status bar is tinted to sit with the dim
                        // overlay. onRemoved resets it to ColorForeground.
                        if (BaseActivity.getDarkModeStatus(mActivity)) {
                            mActivity.setStatusBarColor(R.color.color_invariant_FF0D0D0D);
                        } else {
                            mActivity.setStatusBarColor(R.color.color_invariant_FF818181);
                        }
                        View contentView = mActivity.findViewById(android.R.id.content);
                        // Despite its name, decorView here is the content FrameLayout. Only the
                        // first GuideLayout child is given a hardware layer; the loop stops at it.
                        if (contentView instanceof FrameLayout) {
                            FrameLayout decorView = ((FrameLayout) contentView);
                            for (int i = 0; i < decorView.getChildCount(); i++) {
                                View child = decorView.getChildAt(i);
                                if (child instanceof GuideLayout) {
                                    child.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        // Runs on every removal path (highlight tap, overlay tap and skip), so the
                        // status bar colour is always restored.
                        mActivity.setStatusBarColor(R.color.ColorForeground);
                    }
                })
                .show();
    }

    /**
     * 指引-底部菜单
     */
    private void guideBottomMenu() {
        LogUtil.d("LivePlayerFragment", "guideBottomMenu() called");
        // Second step of the chain. Its controller replaces the one from guideYtDown(), which has
        // already been removed and cleared by then.
        mGuideController = NewbieGuide.with(this)
                .setLabel("preview_guide_bottom_menu")
                .addGuidePage(GuidePage.newInstance()
                        .setBackgroundColor(getResources().getColor(R.color.color_invariant_80000000))
                        .addHighLightWithOptions(binding.clBottomMenuMore, HighLight.Shape.ROUND_RECTANGLE, DimenUtil.dp2pxInt(mActivity, 20), 0, new HighlightOptions.Builder()
                                    .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                                        @Override
                                        public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                            if (BaseActivity.getDarkModeStatus(mActivity)) {
                                                Paint paint = new Paint();
                                                paint.setAntiAlias(true);
                                                paint.setColor(getResources().getColor(R.color.ColorBlue));
                                                paint.setStyle(Paint.Style.STROKE);
                                                paint.setStrokeWidth(DimenUtil.dp2pxInt(mActivity, 1));
                                                // 20 dp matches the highlight radius of the bottom
                                                // menu "more" item.
                                                canvas.drawRoundRect(rectF, DimenUtil.dp2pxInt(mActivity, 20), DimenUtil.dp2pxInt(mActivity, 20), paint);
                                            }
                                        }
                                    })
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mGuideController.remove();
                                            mGuideController = null;
                                            // The next step depends on the convenience panel. If
                                            // the panel is visible and at least one of its five
                                            // entries is visible, guideConvenientFunc() follows.
                                            // If the panel is visible but all five entries are
                                            // hidden, the chain ends here and, in light mode, the
                                            // light bar flags are restored. If the panel is
                                            // hidden, guideCloudService() follows.
                                            if (mNsvConvenientFunc.getVisibility() == View.VISIBLE) {
                                                if (mLlConvenientFunc4gRecharge.getVisibility() == View.VISIBLE ||
                                                        mLlConvenientFuncHousekeepingAssistant.getVisibility() == View.VISIBLE ||
                                                        mLlConvenientFuncVideoPlayback.getVisibility() == View.VISIBLE ||
                                                        mLlConvenientFuncMoreSettings.getVisibility() == View.VISIBLE ||
                                                        mLlConvenientFuncIntegralCenter.getVisibility() == View.VISIBLE) {
                                                    guideConvenientFunc();
                                                } else {
                                                    if (mGuideController != null) {
                                                        mGuideController.remove();
                                                        mGuideController = null;
                                                    }
                                                    if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                                        mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                                    }
                                                }
                                            } else {
                                                guideCloudService();
                                            }
                                        }
                                    })
                                    .build())
                        .setLayoutRes(R.layout.layout_preview_guide_bottom_menu)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, Controller controller) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                    View topFillView = view.findViewById(R.id.view_top_bar_fill);

                                    if (topFillView != null) {

                                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topFillView.getLayoutParams();
                                        int statusBarHeight = mActivity.getStatusBarHeight();
                                        params.topMargin += statusBarHeight;
                                        topFillView.setLayoutParams(params);
                                    }
                                }
                                PAGImageView pivGuideClick = view.findViewById(R.id.piv_guide_click);
                                // Load the .pag file from assets.
                                PAGFile pagFile = PAGFile.Load(mActivity.getAssets(), "preview_gif_guide_click.pag");
                                //设置播放内容。
                                pivGuideClick.setComposition(pagFile);
                                //设置重复次数。
                                pivGuideClick.setRepeatCount(-1);
                                pivGuideClick.play();
                                // The overlay tap uses the same three-way branching as the
                                // highlight tap.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        controller.remove();
                                        if (mNsvConvenientFunc.getVisibility() == View.VISIBLE) {
                                            if (mLlConvenientFunc4gRecharge.getVisibility() == View.VISIBLE ||
                                                    mLlConvenientFuncHousekeepingAssistant.getVisibility() == View.VISIBLE ||
                                                    mLlConvenientFuncVideoPlayback.getVisibility() == View.VISIBLE ||
                                                    mLlConvenientFuncMoreSettings.getVisibility() == View.VISIBLE ||
                                                    mLlConvenientFuncIntegralCenter.getVisibility() == View.VISIBLE) {
                                                guideConvenientFunc();
                                            } else {
                                                mGuideController.remove();
                                                mGuideController = null;
                                                if (!BaseActivity.getDarkModeStatus(mActivity)) {
                                                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                                                }
                                            }
                                        } else {
                                            guideCloudService();
                                        }
                                    }
                                });

                                // Same skip behaviour as in guideYtDown(): set the flag, remove
                                // this guide, restore the light bar flags in light mode, then show
                                // the two display-mode dialogs in order.
                                view.findViewById(R.id.tv_guide_skip).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
                        // Same hardware-layer step as in guideYtDown(). It runs again because this
                        // is a new overlay.
                        View contentView = mActivity.findViewById(android.R.id.content);
                        if (contentView instanceof FrameLayout) {
                            FrameLayout decorView = ((FrameLayout) contentView);
                            for (int i = 0; i < decorView.getChildCount(); i++) {
                                View child = decorView.getChildAt(i);
                                if (child instanceof GuideLayout) {
                                    child.setLayerType(View.LAYER_TYPE_HARDWARE, null);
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
}
