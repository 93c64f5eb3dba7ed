/*
 * Holds typed references to the views of one inflated fragment_live_player tree, so the fragment
 * reaches each control through a field rather than by ID. The two inflate methods create the tree
 * from the layout resource and pass it to bind, which can also wrap a tree inflated elsewhere.
 * bind resolves each required ID under the root, one after another in alphabetical order of ID
 * name. It stops at the first absent ID by throwing with that ID's name. It calls the private
 * constructor only when every lookup succeeds, so a binding never exists with a null view.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.LinkageTouchView;
import com.ralnoto.bjjl.ui.SeekBarThumbViewVertical;
import com.ralnoto.bjjl.widgets.CustomTabLayout;
import com.ralnoto.bjjl.widgets.CustomViewPager;

/**
 * Binds fragment_live_player: the player area with its per-window overlays and full-screen
 * controls, the portrait control bar, the middle cards, the bottom menu and the PTZ and more
 * panels.
 */
public final class FragmentLivePlayerBinding implements ViewBinding {
  /**
   * The tree's root. bind gets it by casting the view it is handed rather than by an ID lookup,
   * and it is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and set once by the constructor. bind reaches the constructor
   * only after every lookup returned non-null, so callers can use any field without a null check
   * for as long as they hold the binding.
   */
  @NonNull
  public final ConstraintLayout clAutoCalibratingMask;

  @NonNull
  public final ConstraintLayout clBottomLayout;

  @NonNull
  public final ConstraintLayout clBottomMenuIntercom;

  @NonNull
  public final ConstraintLayout clBottomMenuMore;

  @NonNull
  public final ConstraintLayout clBottomMenuRecord;

  @NonNull
  public final ConstraintLayout clBottomMenuScreenshot;

  @NonNull
  public final ConstraintLayout clBottomMenuYt;

  @NonNull
  public final ConstraintLayout clIntegralEntrance;

  @NonNull
  public final ConstraintLayout clMiddleLayout;

  @NonNull
  public final ConstraintLayout clMoreLayout;

  @NonNull
  public final ConstraintLayout clPlayerLayout;

  @NonNull
  public final ConstraintLayout clRightMenuFull;

  @NonNull
  public final ConstraintLayout clVideoBottomMenuFull;

  @NonNull
  public final ConstraintLayout clVideoMultiControlMenu;

  @NonNull
  public final ConstraintLayout clYtLayout;

  /**
   * The binding adds no children, listeners or state to this container or to any other view. It
   * only hands out references to the views the layout created.
   */
  @NonNull
  public final FrameLayout flPlayerContainer;

  /**
   * A Guideline is a View that ConstraintLayout uses as a positioning anchor. Code that wants to
   * move it changes its layout params, for example through setGuidelinePercent.
   */
  @NonNull
  public final Guideline glSpeaking;

  /**
   * No adapter is set here, so the grid shows no items until a caller attaches one.
   */
  @NonNull
  public final GridView gvMoreFunction;

  @NonNull
  public final ImageButton ibtAdjustFull;

  @NonNull
  public final ImageButton ibtChangeMulti;

  @NonNull
  public final ImageButton ibtFocusSwitchFull;

  @NonNull
  public final ImageButton ibtIntercomFull;

  @NonNull
  public final ImageButton ibtLightControlFull;

  @NonNull
  public final ImageButton ibtMoreFull;

  @NonNull
  public final ImageButton ibtNextPage;

  @NonNull
  public final ImageButton ibtNextPageFull;

  @NonNull
  public final ImageButton ibtPictureCtrlFull;

  /**
   * ibtPlay and ibtPlayFull, like the other plain and Full-suffixed pairs, are distinct required
   * views in the same tree. Both are held at once, and the binding never picks one or changes
   * their visibility.
   */
  @NonNull
  public final ImageButton ibtPlay;

  @NonNull
  public final ImageButton ibtPlayFull;

  @NonNull
  public final ImageButton ibtPrePage;

  @NonNull
  public final ImageButton ibtPrePageFull;

  @NonNull
  public final ImageButton ibtRecordingFull;

  @NonNull
  public final ImageButton ibtScreenshotFull;

  @NonNull
  public final ImageButton ibtSwitchFull;

  @NonNull
  public final ImageButton ibtTouchAlarmFull;

  @NonNull
  public final ImageButton ibtVoice;

  @NonNull
  public final ImageButton ibtVoiceFull;

  @NonNull
  public final ImageButton ibtYtFull;

  @NonNull
  public final ImageButton ibtZoomFull;

  /**
   * The ImageView-typed fields accept any ImageView subclass under their IDs. A view of some other
   * class under the same ID makes bind fail with a ClassCastException, not with its missing-view
   * message.
   */
  @NonNull
  public final ImageView ivBottomMenuIntercom;

  @NonNull
  public final ImageView ivBottomMenuMore;

  @NonNull
  public final ImageView ivBottomMenuRecord;

  @NonNull
  public final ImageView ivBottomMenuScreenshot;

  @NonNull
  public final ImageView ivBottomMenuYt;

  @NonNull
  public final ImageView ivIntegral;

  @NonNull
  public final ImageView ivIntegralHide;

  @NonNull
  public final ImageView ivIntegralHideOversea;

  @NonNull
  public final ImageView ivLandscapeVideoZoomIn;

  @NonNull
  public final ImageView ivLandscapeVideoZoomOut;

  @NonNull
  public final ImageView ivPortraitVideoZoomIn;

  @NonNull
  public final ImageView ivPortraitVideoZoomOut;

  @NonNull
  public final ImageView ivVideoCall;

  @NonNull
  public final ImageView ivYtLayoutPullDown;

  /**
   * LottieAnimationView comes from the Lottie library. The binding neither sets an animation nor
   * starts playback, so these show whatever the layout configures until a caller drives them.
   */
  @NonNull
  public final LottieAnimationView lavBottomMenuIntercom;

  @NonNull
  public final LottieAnimationView lavBottomMenuRecord;

  @NonNull
  public final LottieAnimationView lavBottomMenuScreenshot;

  @NonNull
  public final LottieAnimationView lavBottomMenuYt;

  /**
   * Declared with a project view type, so the view inflated under linkage_touch_view must be that
   * class or a subclass of it for bind to succeed.
   */
  @NonNull
  public final LinkageTouchView linkageTouchView;

  @NonNull
  public final LinearLayout llFullDoubleZoom;

  @NonNull
  public final LinearLayout llLandscapeVideoZoomScale;

  @NonNull
  public final LinearLayout llPortraitVideoZoomScale;

  @NonNull
  public final LinearLayout llSignalAndBatteryInfo;

  @NonNull
  public final LinearLayout llStreamFull;

  @NonNull
  public final LinearLayout llTitleFull;

  @NonNull
  public final LinearLayout llVideoCall;

  /**
   * Both vertical zoom seek bars are required. If the tree lacks either one, bind throws and names
   * that ID, even when the matching ll_ zoom containers were already found before it.
   */
  @NonNull
  public final SeekBarThumbViewVertical sbLandscapeVideoZoomScale;

  @NonNull
  public final SeekBarThumbViewVertical sbPortraitVideoZoomScale;

  /**
   * tlYtLayoutTitle and vpYtLayout use project tab and pager types. As with the other typed
   * fields, the lookup result is cast to the declared type when it is assigned.
   */
  @NonNull
  public final CustomTabLayout tlYtLayoutTitle;

  /**
   * The TextView fields keep whatever text and visibility the layout gives them, since the binding
   * writes nothing into them.
   */
  @NonNull
  public final TextView tvBatterySignal;

  @NonNull
  public final TextView tvBottomMenuIntercom;

  @NonNull
  public final TextView tvBottomMenuMore;

  @NonNull
  public final TextView tvBottomMenuRecord;

  @NonNull
  public final TextView tvBottomMenuScreenshot;

  @NonNull
  public final TextView tvBottomMenuYt;

  @NonNull
  public final TextView tvChangeMultiFull;

  @NonNull
  public final TextView tvCodeStream;

  @NonNull
  public final TextView tvDoubleBallInOperationTips;

  @NonNull
  public final TextView tvDoubleBallPtzFlagLeft;

  @NonNull
  public final TextView tvDoubleBallPtzFlagRight;

  @NonNull
  public final TextView tvFitScreen;

  @NonNull
  public final TextView tvFullDoubleZoom;

  @NonNull
  public final TextView tvFullTitle;

  @NonNull
  public final TextView tvHorizontalBatterySignal;

  @NonNull
  public final TextView tvHorizontalFlow;

  @NonNull
  public final TextView tvHorizontalWifiSignal;

  @NonNull
  public final TextView tvPageFull;

  @NonNull
  public final TextView tvPresetDelete;

  @NonNull
  public final TextView tvPresetEdit;

  @NonNull
  public final TextView tvPreviewTime;

  @NonNull
  public final TextView tvSpeaking;

  @NonNull
  public final TextView tvSpeakingFull;

  @NonNull
  public final TextView tvStream;

  @NonNull
  public final TextView tvStreamFull;

  @NonNull
  public final TextView tvVideoZoom;

  @NonNull
  public final TextView tvVideoZoomScale;

  @NonNull
  public final TextView tvWifiSignal;

  @NonNull
  public final TextView tvZoomScale;

  /**
   * The four View-typed fields accept a view of any class. For them, only a missing ID can make
   * bind fail, never a type mismatch.
   */
  @NonNull
  public final View viewGuideYtShowPositioning;

  @NonNull
  public final View viewScreenshotAnchor;

  @NonNull
  public final View viewYtBgClick;

  @NonNull
  public final View viewYtBtnTopUnfoldFlag;

  @NonNull
  public final CustomViewPager vpYtLayout;

  /**
   * Private, so bind is the only way to create a binding. The parameters follow the field order,
   * which is also the alphabetical order of the IDs. A new view therefore has to go in at the
   * matching position in the fields, the parameters, the assignments and the call in bind.
   */
  private FragmentLivePlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAutoCalibratingMask, @NonNull ConstraintLayout clBottomLayout,
      @NonNull ConstraintLayout clBottomMenuIntercom, @NonNull ConstraintLayout clBottomMenuMore,
      @NonNull ConstraintLayout clBottomMenuRecord,
      @NonNull ConstraintLayout clBottomMenuScreenshot, @NonNull ConstraintLayout clBottomMenuYt,
      @NonNull ConstraintLayout clIntegralEntrance, @NonNull ConstraintLayout clMiddleLayout,
      @NonNull ConstraintLayout clMoreLayout, @NonNull ConstraintLayout clPlayerLayout,
      @NonNull ConstraintLayout clRightMenuFull, @NonNull ConstraintLayout clVideoBottomMenuFull,
      @NonNull ConstraintLayout clVideoMultiControlMenu, @NonNull ConstraintLayout clYtLayout,
      @NonNull FrameLayout flPlayerContainer, @NonNull Guideline glSpeaking,
      @NonNull GridView gvMoreFunction, @NonNull ImageButton ibtAdjustFull,
      @NonNull ImageButton ibtChangeMulti, @NonNull ImageButton ibtFocusSwitchFull,
      @NonNull ImageButton ibtIntercomFull, @NonNull ImageButton ibtLightControlFull,
      @NonNull ImageButton ibtMoreFull, @NonNull ImageButton ibtNextPage,
      @NonNull ImageButton ibtNextPageFull, @NonNull ImageButton ibtPictureCtrlFull,
      @NonNull ImageButton ibtPlay, @NonNull ImageButton ibtPlayFull,
      @NonNull ImageButton ibtPrePage, @NonNull ImageButton ibtPrePageFull,
      @NonNull ImageButton ibtRecordingFull, @NonNull ImageButton ibtScreenshotFull,
      @NonNull ImageButton ibtSwitchFull, @NonNull ImageButton ibtTouchAlarmFull,
      @NonNull ImageButton ibtVoice, @NonNull ImageButton ibtVoiceFull,
      @NonNull ImageButton ibtYtFull, @NonNull ImageButton ibtZoomFull,
      @NonNull ImageView ivBottomMenuIntercom, @NonNull ImageView ivBottomMenuMore,
      @NonNull ImageView ivBottomMenuRecord, @NonNull ImageView ivBottomMenuScreenshot,
      @NonNull ImageView ivBottomMenuYt, @NonNull ImageView ivIntegral,
      @NonNull ImageView ivIntegralHide, @NonNull ImageView ivIntegralHideOversea,
      @NonNull ImageView ivLandscapeVideoZoomIn, @NonNull ImageView ivLandscapeVideoZoomOut,
      @NonNull ImageView ivPortraitVideoZoomIn, @NonNull ImageView ivPortraitVideoZoomOut,
      @NonNull ImageView ivVideoCall, @NonNull ImageView ivYtLayoutPullDown,
      @NonNull LottieAnimationView lavBottomMenuIntercom,
      @NonNull LottieAnimationView lavBottomMenuRecord,
      @NonNull LottieAnimationView lavBottomMenuScreenshot,
      @NonNull LottieAnimationView lavBottomMenuYt, @NonNull LinkageTouchView linkageTouchView,
      @NonNull LinearLayout llFullDoubleZoom, @NonNull LinearLayout llLandscapeVideoZoomScale,
      @NonNull LinearLayout llPortraitVideoZoomScale, @NonNull LinearLayout llSignalAndBatteryInfo,
      @NonNull LinearLayout llStreamFull, @NonNull LinearLayout llTitleFull,
      @NonNull LinearLayout llVideoCall,
      @NonNull SeekBarThumbViewVertical sbLandscapeVideoZoomScale,
      @NonNull SeekBarThumbViewVertical sbPortraitVideoZoomScale,
      @NonNull CustomTabLayout tlYtLayoutTitle, @NonNull TextView tvBatterySignal,
      @NonNull TextView tvBottomMenuIntercom, @NonNull TextView tvBottomMenuMore,
      @NonNull TextView tvBottomMenuRecord, @NonNull TextView tvBottomMenuScreenshot,
      @NonNull TextView tvBottomMenuYt, @NonNull TextView tvChangeMultiFull,
      @NonNull TextView tvCodeStream, @NonNull TextView tvDoubleBallInOperationTips,
      @NonNull TextView tvDoubleBallPtzFlagLeft, @NonNull TextView tvDoubleBallPtzFlagRight,
      @NonNull TextView tvFitScreen, @NonNull TextView tvFullDoubleZoom,
      @NonNull TextView tvFullTitle, @NonNull TextView tvHorizontalBatterySignal,
      @NonNull TextView tvHorizontalFlow, @NonNull TextView tvHorizontalWifiSignal,
      @NonNull TextView tvPageFull, @NonNull TextView tvPresetDelete,
      @NonNull TextView tvPresetEdit, @NonNull TextView tvPreviewTime, @NonNull TextView tvSpeaking,
      @NonNull TextView tvSpeakingFull, @NonNull TextView tvStream, @NonNull TextView tvStreamFull,
      @NonNull TextView tvVideoZoom, @NonNull TextView tvVideoZoomScale,
      @NonNull TextView tvWifiSignal, @NonNull TextView tvZoomScale,
      @NonNull View viewGuideYtShowPositioning, @NonNull View viewScreenshotAnchor,
      @NonNull View viewYtBgClick, @NonNull View viewYtBtnTopUnfoldFlag,
      @NonNull CustomViewPager vpYtLayout) {
    // The constructor checks nothing about its arguments. The @NonNull promise on the fields rests
    // entirely on the lookups in bind.
    this.rootView = rootView;
    this.clAutoCalibratingMask = clAutoCalibratingMask;
    this.clBottomLayout = clBottomLayout;
    this.clBottomMenuIntercom = clBottomMenuIntercom;
    this.clBottomMenuMore = clBottomMenuMore;
    this.clBottomMenuRecord = clBottomMenuRecord;
    this.clBottomMenuScreenshot = clBottomMenuScreenshot;
    this.clBottomMenuYt = clBottomMenuYt;
    this.clIntegralEntrance = clIntegralEntrance;
    this.clMiddleLayout = clMiddleLayout;
    this.clMoreLayout = clMoreLayout;
    this.clPlayerLayout = clPlayerLayout;
    this.clRightMenuFull = clRightMenuFull;
    this.clVideoBottomMenuFull = clVideoBottomMenuFull;
    this.clVideoMultiControlMenu = clVideoMultiControlMenu;
    this.clYtLayout = clYtLayout;
    this.flPlayerContainer = flPlayerContainer;
    this.glSpeaking = glSpeaking;
    this.gvMoreFunction = gvMoreFunction;
    this.ibtAdjustFull = ibtAdjustFull;
    this.ibtChangeMulti = ibtChangeMulti;
    this.ibtFocusSwitchFull = ibtFocusSwitchFull;
    this.ibtIntercomFull = ibtIntercomFull;
    this.ibtLightControlFull = ibtLightControlFull;
    this.ibtMoreFull = ibtMoreFull;
    this.ibtNextPage = ibtNextPage;
    this.ibtNextPageFull = ibtNextPageFull;
    this.ibtPictureCtrlFull = ibtPictureCtrlFull;
    this.ibtPlay = ibtPlay;
    this.ibtPlayFull = ibtPlayFull;
    this.ibtPrePage = ibtPrePage;
    this.ibtPrePageFull = ibtPrePageFull;
    this.ibtRecordingFull = ibtRecordingFull;
    this.ibtScreenshotFull = ibtScreenshotFull;
    this.ibtSwitchFull = ibtSwitchFull;
    this.ibtTouchAlarmFull = ibtTouchAlarmFull;
    this.ibtVoice = ibtVoice;
    this.ibtVoiceFull = ibtVoiceFull;
    this.ibtYtFull = ibtYtFull;
    this.ibtZoomFull = ibtZoomFull;
    this.ivBottomMenuIntercom = ivBottomMenuIntercom;
    this.ivBottomMenuMore = ivBottomMenuMore;
    this.ivBottomMenuRecord = ivBottomMenuRecord;
    this.ivBottomMenuScreenshot = ivBottomMenuScreenshot;
    this.ivBottomMenuYt = ivBottomMenuYt;
    this.ivIntegral = ivIntegral;
    this.ivIntegralHide = ivIntegralHide;
    this.ivIntegralHideOversea = ivIntegralHideOversea;
    this.ivLandscapeVideoZoomIn = ivLandscapeVideoZoomIn;
    this.ivLandscapeVideoZoomOut = ivLandscapeVideoZoomOut;
    this.ivPortraitVideoZoomIn = ivPortraitVideoZoomIn;
    this.ivPortraitVideoZoomOut = ivPortraitVideoZoomOut;
    this.ivVideoCall = ivVideoCall;
    this.ivYtLayoutPullDown = ivYtLayoutPullDown;
    this.lavBottomMenuIntercom = lavBottomMenuIntercom;
    this.lavBottomMenuRecord = lavBottomMenuRecord;
    this.lavBottomMenuScreenshot = lavBottomMenuScreenshot;
    this.lavBottomMenuYt = lavBottomMenuYt;
    this.linkageTouchView = linkageTouchView;
    this.llFullDoubleZoom = llFullDoubleZoom;
    this.llLandscapeVideoZoomScale = llLandscapeVideoZoomScale;
    this.llPortraitVideoZoomScale = llPortraitVideoZoomScale;
    this.llSignalAndBatteryInfo = llSignalAndBatteryInfo;
    this.llStreamFull = llStreamFull;
    this.llTitleFull = llTitleFull;
    this.llVideoCall = llVideoCall;
    this.sbLandscapeVideoZoomScale = sbLandscapeVideoZoomScale;
    this.sbPortraitVideoZoomScale = sbPortraitVideoZoomScale;
    this.tlYtLayoutTitle = tlYtLayoutTitle;
    this.tvBatterySignal = tvBatterySignal;
    this.tvBottomMenuIntercom = tvBottomMenuIntercom;
    this.tvBottomMenuMore = tvBottomMenuMore;
    this.tvBottomMenuRecord = tvBottomMenuRecord;
    this.tvBottomMenuScreenshot = tvBottomMenuScreenshot;
    this.tvBottomMenuYt = tvBottomMenuYt;
    this.tvChangeMultiFull = tvChangeMultiFull;
    this.tvCodeStream = tvCodeStream;
    this.tvDoubleBallInOperationTips = tvDoubleBallInOperationTips;
    this.tvDoubleBallPtzFlagLeft = tvDoubleBallPtzFlagLeft;
    this.tvDoubleBallPtzFlagRight = tvDoubleBallPtzFlagRight;
    this.tvFitScreen = tvFitScreen;
    this.tvFullDoubleZoom = tvFullDoubleZoom;
    this.tvFullTitle = tvFullTitle;
    this.tvHorizontalBatterySignal = tvHorizontalBatterySignal;
    this.tvHorizontalFlow = tvHorizontalFlow;
    this.tvHorizontalWifiSignal = tvHorizontalWifiSignal;
    this.tvPageFull = tvPageFull;
    this.tvPresetDelete = tvPresetDelete;
    this.tvPresetEdit = tvPresetEdit;
    this.tvPreviewTime = tvPreviewTime;
    this.tvSpeaking = tvSpeaking;
    this.tvSpeakingFull = tvSpeakingFull;
    this.tvStream = tvStream;
    this.tvStreamFull = tvStreamFull;
    this.tvVideoZoom = tvVideoZoom;
    this.tvVideoZoomScale = tvVideoZoomScale;
    this.tvWifiSignal = tvWifiSignal;
    this.tvZoomScale = tvZoomScale;
    this.viewGuideYtShowPositioning = viewGuideYtShowPositioning;
    this.viewScreenshotAnchor = viewScreenshotAnchor;
    this.viewYtBgClick = viewYtBgClick;
    this.viewYtBtnTopUnfoldFlag = viewYtBtnTopUnfoldFlag;
    this.vpYtLayout = vpYtLayout;
  }

  /**
   * The return type narrows ViewBinding's View-typed getRoot to ConstraintLayout, so callers can
   * use constraint-specific methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLivePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no LayoutParams are created from the root element's layout_ attributes,
    // and the caller has to place getRoot() into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLivePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the parent, when given, only supplies
    // LayoutParams for the root. Attaching is done separately below and happens before bind, so if
    // bind then throws, the view is already in the parent.
    View root = inflater.inflate(R.layout.fragment_live_player, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both overloads end here, so attached and unattached trees go through the same checks.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout that contains every required ID. All lookups happen first
   * and the cast to ConstraintLayout comes only at the end, so a wrong root type shows up as a
   * ClassCastException after every lookup has passed.
   */
  @NonNull
  public static FragmentLivePlayerBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. After a break it names the view that was not found,
    // which is all the error message needs.
    int id;
    // A labeled block gives one exit for every failure: each null result breaks out past the
    // return, and control falls through to the throw below. Lookups after the failing one never
    // run, so only the first absent ID is reported.
    missingId: {
      // Example: if the tree has no cl_auto_calibrating_mask, id is left at
      // R.id.cl_auto_calibrating_mask and the block is left at once. The message names that ID
      // even if other IDs are absent too.
      id = R.id.cl_auto_calibrating_mask;
      ConstraintLayout clAutoCalibratingMask = ViewBindings.findChildViewById(rootView, id);
      if (clAutoCalibratingMask == null) {
        break missingId;
      }

      id = R.id.cl_bottom_layout;
      ConstraintLayout clBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (clBottomLayout == null) {
        break missingId;
      }

      id = R.id.cl_bottom_menu_intercom;
      ConstraintLayout clBottomMenuIntercom = ViewBindings.findChildViewById(rootView, id);
      if (clBottomMenuIntercom == null) {
        break missingId;
      }

      id = R.id.cl_bottom_menu_more;
      ConstraintLayout clBottomMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (clBottomMenuMore == null) {
        break missingId;
      }

      id = R.id.cl_bottom_menu_record;
      ConstraintLayout clBottomMenuRecord = ViewBindings.findChildViewById(rootView, id);
      if (clBottomMenuRecord == null) {
        break missingId;
      }

      id = R.id.cl_bottom_menu_screenshot;
      ConstraintLayout clBottomMenuScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (clBottomMenuScreenshot == null) {
        break missingId;
      }

      id = R.id.cl_bottom_menu_yt;
      ConstraintLayout clBottomMenuYt = ViewBindings.findChildViewById(rootView, id);
      if (clBottomMenuYt == null) {
        break missingId;
      }

      id = R.id.cl_integral_entrance;
      ConstraintLayout clIntegralEntrance = ViewBindings.findChildViewById(rootView, id);
      if (clIntegralEntrance == null) {
        break missingId;
      }

      id = R.id.cl_middle_layout;
      ConstraintLayout clMiddleLayout = ViewBindings.findChildViewById(rootView, id);
      if (clMiddleLayout == null) {
        break missingId;
      }

      id = R.id.cl_more_layout;
      ConstraintLayout clMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (clMoreLayout == null) {
        break missingId;
      }

      id = R.id.cl_player_layout;
      ConstraintLayout clPlayerLayout = ViewBindings.findChildViewById(rootView, id);
      if (clPlayerLayout == null) {
        break missingId;
      }

      id = R.id.cl_right_menu_full;
      ConstraintLayout clRightMenuFull = ViewBindings.findChildViewById(rootView, id);
      if (clRightMenuFull == null) {
        break missingId;
      }

      id = R.id.cl_video_bottom_menu_full;
      ConstraintLayout clVideoBottomMenuFull = ViewBindings.findChildViewById(rootView, id);
      if (clVideoBottomMenuFull == null) {
        break missingId;
      }

      id = R.id.cl_video_multi_control_menu;
      ConstraintLayout clVideoMultiControlMenu = ViewBindings.findChildViewById(rootView, id);
      if (clVideoMultiControlMenu == null) {
        break missingId;
      }

      id = R.id.cl_yt_layout;
      ConstraintLayout clYtLayout = ViewBindings.findChildViewById(rootView, id);
      if (clYtLayout == null) {
        break missingId;
      }

      id = R.id.fl_player_container;
      FrameLayout flPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPlayerContainer == null) {
        break missingId;
      }

      id = R.id.gl_speaking;
      // The result is cast to Guideline on assignment. A view of another class under gl_speaking
      // raises ClassCastException here instead of taking the missing-view path.
      Guideline glSpeaking = ViewBindings.findChildViewById(rootView, id);
      if (glSpeaking == null) {
        break missingId;
      }

      id = R.id.gv_more_function;
      GridView gvMoreFunction = ViewBindings.findChildViewById(rootView, id);
      if (gvMoreFunction == null) {
        break missingId;
      }

      id = R.id.ibt_adjust_full;
      ImageButton ibtAdjustFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtAdjustFull == null) {
        break missingId;
      }

      // These IDs are checked against ImageButton, which is narrower than ImageView. A plain
      // ImageView placed under an ibt_ ID fails the cast at this assignment.
      id = R.id.ibt_change_multi;
      ImageButton ibtChangeMulti = ViewBindings.findChildViewById(rootView, id);
      if (ibtChangeMulti == null) {
        break missingId;
      }

      id = R.id.ibt_focus_switch_full;
      ImageButton ibtFocusSwitchFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtFocusSwitchFull == null) {
        break missingId;
      }

      id = R.id.ibt_intercom_full;
      ImageButton ibtIntercomFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtIntercomFull == null) {
        break missingId;
      }

      id = R.id.ibt_light_control_full;
      ImageButton ibtLightControlFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtLightControlFull == null) {
        break missingId;
      }

      id = R.id.ibt_more_full;
      ImageButton ibtMoreFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtMoreFull == null) {
        break missingId;
      }

      id = R.id.ibt_next_page;
      ImageButton ibtNextPage = ViewBindings.findChildViewById(rootView, id);
      if (ibtNextPage == null) {
        break missingId;
      }

      id = R.id.ibt_next_page_full;
      ImageButton ibtNextPageFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtNextPageFull == null) {
        break missingId;
      }

      id = R.id.ibt_picture_ctrl_full;
      ImageButton ibtPictureCtrlFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtPictureCtrlFull == null) {
        break missingId;
      }

      id = R.id.ibt_play;
      ImageButton ibtPlay = ViewBindings.findChildViewById(rootView, id);
      if (ibtPlay == null) {
        break missingId;
      }

      id = R.id.ibt_play_full;
      ImageButton ibtPlayFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtPlayFull == null) {
        break missingId;
      }

      id = R.id.ibt_pre_page;
      ImageButton ibtPrePage = ViewBindings.findChildViewById(rootView, id);
      if (ibtPrePage == null) {
        break missingId;
      }

      id = R.id.ibt_pre_page_full;
      ImageButton ibtPrePageFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtPrePageFull == null) {
        break missingId;
      }

      id = R.id.ibt_recording_full;
      ImageButton ibtRecordingFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtRecordingFull == null) {
        break missingId;
      }

      id = R.id.ibt_screenshot_full;
      ImageButton ibtScreenshotFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtScreenshotFull == null) {
        break missingId;
      }

      id = R.id.ibt_switch_full;
      ImageButton ibtSwitchFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtSwitchFull == null) {
        break missingId;
      }

      id = R.id.ibt_touch_alarm_full;
      ImageButton ibtTouchAlarmFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtTouchAlarmFull == null) {
        break missingId;
      }

      id = R.id.ibt_voice;
      ImageButton ibtVoice = ViewBindings.findChildViewById(rootView, id);
      if (ibtVoice == null) {
        break missingId;
      }

      id = R.id.ibt_voice_full;
      ImageButton ibtVoiceFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtVoiceFull == null) {
        break missingId;
      }

      id = R.id.ibt_yt_full;
      ImageButton ibtYtFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtYtFull == null) {
        break missingId;
      }

      id = R.id.ibt_zoom_full;
      ImageButton ibtZoomFull = ViewBindings.findChildViewById(rootView, id);
      if (ibtZoomFull == null) {
        break missingId;
      }

      // Ordering example: with iv_integral and tv_stream both absent, every ibt_ lookup passes and
      // iv_integral fails first. tv_stream is never checked, so only iv_integral appears in the
      // message.
      id = R.id.iv_bottom_menu_intercom;
      ImageView ivBottomMenuIntercom = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomMenuIntercom == null) {
        break missingId;
      }

      id = R.id.iv_bottom_menu_more;
      ImageView ivBottomMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomMenuMore == null) {
        break missingId;
      }

      id = R.id.iv_bottom_menu_record;
      ImageView ivBottomMenuRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomMenuRecord == null) {
        break missingId;
      }

      id = R.id.iv_bottom_menu_screenshot;
      ImageView ivBottomMenuScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomMenuScreenshot == null) {
        break missingId;
      }

      id = R.id.iv_bottom_menu_yt;
      ImageView ivBottomMenuYt = ViewBindings.findChildViewById(rootView, id);
      if (ivBottomMenuYt == null) {
        break missingId;
      }

      id = R.id.iv_integral;
      ImageView ivIntegral = ViewBindings.findChildViewById(rootView, id);
      if (ivIntegral == null) {
        break missingId;
      }

      id = R.id.iv_integral_hide;
      ImageView ivIntegralHide = ViewBindings.findChildViewById(rootView, id);
      if (ivIntegralHide == null) {
        break missingId;
      }

      id = R.id.iv_integral_hide_oversea;
      ImageView ivIntegralHideOversea = ViewBindings.findChildViewById(rootView, id);
      if (ivIntegralHideOversea == null) {
        break missingId;
      }

      id = R.id.iv_landscape_video_zoom_in;
      ImageView ivLandscapeVideoZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (ivLandscapeVideoZoomIn == null) {
        break missingId;
      }

      id = R.id.iv_landscape_video_zoom_out;
      ImageView ivLandscapeVideoZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (ivLandscapeVideoZoomOut == null) {
        break missingId;
      }

      id = R.id.iv_portrait_video_zoom_in;
      ImageView ivPortraitVideoZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (ivPortraitVideoZoomIn == null) {
        break missingId;
      }

      id = R.id.iv_portrait_video_zoom_out;
      ImageView ivPortraitVideoZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (ivPortraitVideoZoomOut == null) {
        break missingId;
      }

      id = R.id.iv_video_call;
      ImageView ivVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCall == null) {
        break missingId;
      }

      id = R.id.iv_yt_layout_pull_down;
      ImageView ivYtLayoutPullDown = ViewBindings.findChildViewById(rootView, id);
      if (ivYtLayoutPullDown == null) {
        break missingId;
      }

      // Reaching this point means every cl_, fl_, gl_, gv_, ibt_ and iv_ view has already been
      // found.
      id = R.id.lav_bottom_menu_intercom;
      LottieAnimationView lavBottomMenuIntercom = ViewBindings.findChildViewById(rootView, id);
      if (lavBottomMenuIntercom == null) {
        break missingId;
      }

      id = R.id.lav_bottom_menu_record;
      LottieAnimationView lavBottomMenuRecord = ViewBindings.findChildViewById(rootView, id);
      if (lavBottomMenuRecord == null) {
        break missingId;
      }

      id = R.id.lav_bottom_menu_screenshot;
      LottieAnimationView lavBottomMenuScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (lavBottomMenuScreenshot == null) {
        break missingId;
      }

      id = R.id.lav_bottom_menu_yt;
      LottieAnimationView lavBottomMenuYt = ViewBindings.findChildViewById(rootView, id);
      if (lavBottomMenuYt == null) {
        break missingId;
      }

      id = R.id.linkage_touch_view;
      // The same type rule applies as for the other typed lookups: the project class is checked
      // only through the cast at this assignment.
      LinkageTouchView linkageTouchView = ViewBindings.findChildViewById(rootView, id);
      if (linkageTouchView == null) {
        break missingId;
      }

      // ll_ IDs sort before sb_ IDs, so a missing ll_landscape_video_zoom_scale is reported ahead
      // of a missing sb_landscape_video_zoom_scale.
      id = R.id.ll_full_double_zoom;
      LinearLayout llFullDoubleZoom = ViewBindings.findChildViewById(rootView, id);
      if (llFullDoubleZoom == null) {
        break missingId;
      }

      id = R.id.ll_landscape_video_zoom_scale;
      LinearLayout llLandscapeVideoZoomScale = ViewBindings.findChildViewById(rootView, id);
      if (llLandscapeVideoZoomScale == null) {
        break missingId;
      }

      id = R.id.ll_portrait_video_zoom_scale;
      LinearLayout llPortraitVideoZoomScale = ViewBindings.findChildViewById(rootView, id);
      if (llPortraitVideoZoomScale == null) {
        break missingId;
      }

      id = R.id.ll_signal_and_battery_info;
      LinearLayout llSignalAndBatteryInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSignalAndBatteryInfo == null) {
        break missingId;
      }

      id = R.id.ll_stream_full;
      LinearLayout llStreamFull = ViewBindings.findChildViewById(rootView, id);
      if (llStreamFull == null) {
        break missingId;
      }

      id = R.id.ll_title_full;
      LinearLayout llTitleFull = ViewBindings.findChildViewById(rootView, id);
      if (llTitleFull == null) {
        break missingId;
      }

      id = R.id.ll_video_call;
      LinearLayout llVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (llVideoCall == null) {
        break missingId;
      }

      id = R.id.sb_landscape_video_zoom_scale;
      SeekBarThumbViewVertical sbLandscapeVideoZoomScale = ViewBindings.findChildViewById(rootView, id);
      if (sbLandscapeVideoZoomScale == null) {
        break missingId;
      }

      id = R.id.sb_portrait_video_zoom_scale;
      SeekBarThumbViewVertical sbPortraitVideoZoomScale = ViewBindings.findChildViewById(rootView, id);
      if (sbPortraitVideoZoomScale == null) {
        break missingId;
      }

      id = R.id.tl_yt_layout_title;
      CustomTabLayout tlYtLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (tlYtLayoutTitle == null) {
        break missingId;
      }

      // Reaching this point means every view with an ID from cl_ through tl_ was found, so any
      // failure from here on names a tv_, view_ or vp_ ID.
      id = R.id.tv_battery_signal;
      TextView tvBatterySignal = ViewBindings.findChildViewById(rootView, id);
      if (tvBatterySignal == null) {
        break missingId;
      }

      id = R.id.tv_bottom_menu_intercom;
      TextView tvBottomMenuIntercom = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomMenuIntercom == null) {
        break missingId;
      }

      id = R.id.tv_bottom_menu_more;
      TextView tvBottomMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomMenuMore == null) {
        break missingId;
      }

      id = R.id.tv_bottom_menu_record;
      TextView tvBottomMenuRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomMenuRecord == null) {
        break missingId;
      }

      id = R.id.tv_bottom_menu_screenshot;
      TextView tvBottomMenuScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomMenuScreenshot == null) {
        break missingId;
      }

      id = R.id.tv_bottom_menu_yt;
      TextView tvBottomMenuYt = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomMenuYt == null) {
        break missingId;
      }

      id = R.id.tv_change_multi_full;
      TextView tvChangeMultiFull = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeMultiFull == null) {
        break missingId;
      }

      id = R.id.tv_code_stream;
      TextView tvCodeStream = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeStream == null) {
        break missingId;
      }

      id = R.id.tv_double_ball_in_operation_tips;
      TextView tvDoubleBallInOperationTips = ViewBindings.findChildViewById(rootView, id);
      if (tvDoubleBallInOperationTips == null) {
        break missingId;
      }

      id = R.id.tv_double_ball_ptz_flag_left;
      TextView tvDoubleBallPtzFlagLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvDoubleBallPtzFlagLeft == null) {
        break missingId;
      }

      id = R.id.tv_double_ball_ptz_flag_right;
      TextView tvDoubleBallPtzFlagRight = ViewBindings.findChildViewById(rootView, id);
      if (tvDoubleBallPtzFlagRight == null) {
        break missingId;
      }

      id = R.id.tv_fit_screen;
      TextView tvFitScreen = ViewBindings.findChildViewById(rootView, id);
      if (tvFitScreen == null) {
        break missingId;
      }

      id = R.id.tv_full_double_zoom;
      TextView tvFullDoubleZoom = ViewBindings.findChildViewById(rootView, id);
      if (tvFullDoubleZoom == null) {
        break missingId;
      }

      id = R.id.tv_full_title;
      TextView tvFullTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFullTitle == null) {
        break missingId;
      }

      id = R.id.tv_horizontal_battery_signal;
      TextView tvHorizontalBatterySignal = ViewBindings.findChildViewById(rootView, id);
      if (tvHorizontalBatterySignal == null) {
        break missingId;
      }

      id = R.id.tv_horizontal_flow;
      TextView tvHorizontalFlow = ViewBindings.findChildViewById(rootView, id);
      if (tvHorizontalFlow == null) {
        break missingId;
      }

      id = R.id.tv_horizontal_wifi_signal;
      TextView tvHorizontalWifiSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvHorizontalWifiSignal == null) {
        break missingId;
      }

      id = R.id.tv_page_full;
      TextView tvPageFull = ViewBindings.findChildViewById(rootView, id);
      if (tvPageFull == null) {
        break missingId;
      }

      id = R.id.tv_preset_delete;
      TextView tvPresetDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetDelete == null) {
        break missingId;
      }

      id = R.id.tv_preset_edit;
      TextView tvPresetEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetEdit == null) {
        break missingId;
      }

      id = R.id.tv_preview_time;
      TextView tvPreviewTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewTime == null) {
        break missingId;
      }

      // Worked case: if only tv_speaking is missing, every earlier lookup succeeds and id holds
      // R.id.tv_speaking at the break. The exception text then ends with the full resource name in
      // package:id/tv_speaking form.
      id = R.id.tv_speaking;
      TextView tvSpeaking = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeaking == null) {
        break missingId;
      }

      id = R.id.tv_speaking_full;
      TextView tvSpeakingFull = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeakingFull == null) {
        break missingId;
      }

      id = R.id.tv_stream;
      TextView tvStream = ViewBindings.findChildViewById(rootView, id);
      if (tvStream == null) {
        break missingId;
      }

      id = R.id.tv_stream_full;
      TextView tvStreamFull = ViewBindings.findChildViewById(rootView, id);
      if (tvStreamFull == null) {
        break missingId;
      }

      id = R.id.tv_video_zoom;
      TextView tvVideoZoom = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoZoom == null) {
        break missingId;
      }

      id = R.id.tv_video_zoom_scale;
      TextView tvVideoZoomScale = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoZoomScale == null) {
        break missingId;
      }

      id = R.id.tv_wifi_signal;
      TextView tvWifiSignal = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiSignal == null) {
        break missingId;
      }

      id = R.id.tv_zoom_scale;
      TextView tvZoomScale = ViewBindings.findChildViewById(rootView, id);
      if (tvZoomScale == null) {
        break missingId;
      }

      id = R.id.view_guide_yt_show_positioning;
      // Typed as View, so this lookup and the next three can fail only because the ID is absent.
      View viewGuideYtShowPositioning = ViewBindings.findChildViewById(rootView, id);
      if (viewGuideYtShowPositioning == null) {
        break missingId;
      }

      id = R.id.view_screenshot_anchor;
      View viewScreenshotAnchor = ViewBindings.findChildViewById(rootView, id);
      if (viewScreenshotAnchor == null) {
        break missingId;
      }

      id = R.id.view_yt_bg_click;
      View viewYtBgClick = ViewBindings.findChildViewById(rootView, id);
      if (viewYtBgClick == null) {
        break missingId;
      }

      id = R.id.view_yt_btn_top_unfold_flag;
      View viewYtBtnTopUnfoldFlag = ViewBindings.findChildViewById(rootView, id);
      if (viewYtBtnTopUnfoldFlag == null) {
        break missingId;
      }

      // Last lookup. Passing it means the tree holds every required view.
      id = R.id.vp_yt_layout;
      CustomViewPager vpYtLayout = ViewBindings.findChildViewById(rootView, id);
      if (vpYtLayout == null) {
        break missingId;
      }

      // Every argument is non-null here. The cast is the last point of failure and throws
      // ClassCastException when the root is not a ConstraintLayout.
      return new FragmentLivePlayerBinding((ConstraintLayout) rootView, clAutoCalibratingMask,
          clBottomLayout, clBottomMenuIntercom, clBottomMenuMore, clBottomMenuRecord,
          clBottomMenuScreenshot, clBottomMenuYt, clIntegralEntrance, clMiddleLayout, clMoreLayout,
          clPlayerLayout, clRightMenuFull, clVideoBottomMenuFull, clVideoMultiControlMenu,
          clYtLayout, flPlayerContainer, glSpeaking, gvMoreFunction, ibtAdjustFull, ibtChangeMulti,
          ibtFocusSwitchFull, ibtIntercomFull, ibtLightControlFull, ibtMoreFull, ibtNextPage,
          ibtNextPageFull, ibtPictureCtrlFull, ibtPlay, ibtPlayFull, ibtPrePage, ibtPrePageFull,
          ibtRecordingFull, ibtScreenshotFull, ibtSwitchFull, ibtTouchAlarmFull, ibtVoice,
          ibtVoiceFull, ibtYtFull, ibtZoomFull, ivBottomMenuIntercom, ivBottomMenuMore,
          ivBottomMenuRecord, ivBottomMenuScreenshot, ivBottomMenuYt, ivIntegral, ivIntegralHide,
          ivIntegralHideOversea, ivLandscapeVideoZoomIn, ivLandscapeVideoZoomOut,
          ivPortraitVideoZoomIn, ivPortraitVideoZoomOut, ivVideoCall, ivYtLayoutPullDown,
          lavBottomMenuIntercom, lavBottomMenuRecord, lavBottomMenuScreenshot, lavBottomMenuYt,
          linkageTouchView, llFullDoubleZoom, llLandscapeVideoZoomScale, llPortraitVideoZoomScale,
          llSignalAndBatteryInfo, llStreamFull, llTitleFull, llVideoCall, sbLandscapeVideoZoomScale,
          sbPortraitVideoZoomScale, tlYtLayoutTitle, tvBatterySignal, tvBottomMenuIntercom,
          tvBottomMenuMore, tvBottomMenuRecord, tvBottomMenuScreenshot, tvBottomMenuYt,
          tvChangeMultiFull, tvCodeStream, tvDoubleBallInOperationTips, tvDoubleBallPtzFlagLeft,
          tvDoubleBallPtzFlagRight, tvFitScreen, tvFullDoubleZoom, tvFullTitle,
          tvHorizontalBatterySignal, tvHorizontalFlow, tvHorizontalWifiSignal, tvPageFull,
          tvPresetDelete, tvPresetEdit, tvPreviewTime, tvSpeaking, tvSpeakingFull, tvStream,
          tvStreamFull, tvVideoZoom, tvVideoZoomScale, tvWifiSignal, tvZoomScale,
          viewGuideYtShowPositioning, viewScreenshotAnchor, viewYtBgClick, viewYtBtnTopUnfoldFlag,
          vpYtLayout);
    }
    // Reached only through a break, when id still names the lookup that failed. getResourceName
    // turns it into the full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // partial binding and see the absent view's full name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
