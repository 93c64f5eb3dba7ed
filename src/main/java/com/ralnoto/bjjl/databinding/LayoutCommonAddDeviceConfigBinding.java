/*
 * Gives typed access to a LinearLayout root and twenty-three views below it, each resolved by id:
 * two Buttons, two ConstraintLayouts, four ImageViews, five LinearLayouts, a Lottie animation
 * view, a ScrollView and eight TextViews. inflate builds the tree and hands its root to bind. bind
 * resolves the children in a fixed order and constructs the binding only when all are present;
 * otherwise it throws naming the first missing id. The class only resolves views and sets no
 * visibility, text or animation state.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnoto.bjjl.R;

/**
 * Binds layout_common_add_device_config, the progress and result part of a network set-up
 * page: connecting animation and state, then the failure page with its tips and buttons.
 */
public final class LayoutCommonAddDeviceConfigBinding implements ViewBinding {
  /**
   * getRoot returns this LinearLayout, and the constructor also stores it in the
   * llCommonAddDeviceConfig field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCommonConfigNext;

  @NonNull
  public final Button btnCommonConfigRetry;

  /**
   * This field and clDeviceConfigConnectingLayout are two separate ConstraintLayouts, found by
   * cl_add_device_config_failure_layout and cl_device_config_connecting_layout. Both sit below the
   * root, since the root is a LinearLayout.
   */
  @NonNull
  public final ConstraintLayout clAddDeviceConfigFailureLayout;

  @NonNull
  public final ConstraintLayout clDeviceConfigConnectingLayout;

  @NonNull
  public final ImageView ivBindFail;

  @NonNull
  public final ImageView ivBindSuccess;

  @NonNull
  public final ImageView ivBindTimeout;

  @NonNull
  public final ImageView ivConnectFail;

  @NonNull
  public final LinearLayout llActBindFail;

  @NonNull
  public final LinearLayout llActBindSuccess;

  @NonNull
  public final LinearLayout llActBindTimeout;

  @NonNull
  public final LinearLayout llActNetworkConnectFail;

  /**
   * bind does not look this up. The constructor receives the root in this slot, so this field and
   * rootView refer to the same LinearLayout, and any change made through one is seen through the
   * other.
   */
  @NonNull
  public final LinearLayout llCommonAddDeviceConfig;

  /**
   * llOldPlatform and svNewPlatform are resolved like the other views. bind therefore fails unless
   * both ll_old_platform and sv_new_platform are in the tree, whatever their visibility.
   */
  @NonNull
  public final LinearLayout llOldPlatform;

  /**
   * The binding only holds this view; it does not start, stop or load the animation.
   */
  @NonNull
  public final LottieAnimationView lvConnecting;

  @NonNull
  public final ScrollView svNewPlatform;

  @NonNull
  public final TextView tvBindFailTip;

  @NonNull
  public final TextView tvBindSuccessTip;

  @NonNull
  public final TextView tvBindTimeoutTip;

  @NonNull
  public final TextView tvConfigState;

  @NonNull
  public final TextView tvConfigTimeoutDesc;

  @NonNull
  public final TextView tvConnectFailTip;

  @NonNull
  public final TextView tvConnectingTips;

  @NonNull
  public final TextView tvFailureTitle;

  /**
   * Takes every view already resolved. bind is the only caller, so the argument order here must
   * match the order of the arguments in its constructor call.
   */
  private LayoutCommonAddDeviceConfigBinding(@NonNull LinearLayout rootView, @NonNull Button btnCommonConfigNext, @NonNull Button btnCommonConfigRetry, @NonNull ConstraintLayout clAddDeviceConfigFailureLayout, @NonNull ConstraintLayout clDeviceConfigConnectingLayout, @NonNull ImageView ivBindFail, @NonNull ImageView ivBindSuccess, @NonNull ImageView ivBindTimeout, @NonNull ImageView ivConnectFail, @NonNull LinearLayout llActBindFail, @NonNull LinearLayout llActBindSuccess, @NonNull LinearLayout llActBindTimeout, @NonNull LinearLayout llActNetworkConnectFail, @NonNull LinearLayout llCommonAddDeviceConfig, @NonNull LinearLayout llOldPlatform, @NonNull LottieAnimationView lvConnecting, @NonNull ScrollView svNewPlatform, @NonNull TextView tvBindFailTip, @NonNull TextView tvBindSuccessTip, @NonNull TextView tvBindTimeoutTip, @NonNull TextView tvConfigState, @NonNull TextView tvConfigTimeoutDesc, @NonNull TextView tvConnectFailTip, @NonNull TextView tvConnectingTips, @NonNull TextView tvFailureTitle) {
    this.rootView = rootView;
    this.btnCommonConfigNext = btnCommonConfigNext;
    this.btnCommonConfigRetry = btnCommonConfigRetry;
    this.clAddDeviceConfigFailureLayout = clAddDeviceConfigFailureLayout;
    this.clDeviceConfigConnectingLayout = clDeviceConfigConnectingLayout;
    this.ivBindFail = ivBindFail;
    this.ivBindSuccess = ivBindSuccess;
    this.ivBindTimeout = ivBindTimeout;
    this.ivConnectFail = ivConnectFail;
    this.llActBindFail = llActBindFail;
    this.llActBindSuccess = llActBindSuccess;
    this.llActBindTimeout = llActBindTimeout;
    this.llActNetworkConnectFail = llActNetworkConnectFail;
    this.llCommonAddDeviceConfig = llCommonAddDeviceConfig;
    this.llOldPlatform = llOldPlatform;
    this.lvConnecting = lvConnecting;
    this.svNewPlatform = svNewPlatform;
    this.tvBindFailTip = tvBindFailTip;
    this.tvBindSuccessTip = tvBindSuccessTip;
    this.tvBindTimeoutTip = tvBindTimeoutTip;
    this.tvConfigState = tvConfigState;
    this.tvConfigTimeoutDesc = tvConfigTimeoutDesc;
    this.tvConnectFailTip = tvConnectFailTip;
    this.tvConnectingTips = tvConnectingTips;
    this.tvFailureTitle = tvFailureTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonAddDeviceConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonAddDeviceConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent only to get its layout params. The addView below
    // attaches it, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_common_add_device_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonAddDeviceConfigBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // Lookups run alphabetically by id, so when several views are missing the one reported is
      // the earliest in this sequence. For example, with both btn_common_config_retry and
      // tv_failure_title absent, only btn_common_config_retry is named.
      id = R.id.btn_common_config_next;
      Button btnCommonConfigNext = ViewBindings.findChildViewById(rootView, id);
      if (btnCommonConfigNext == null) {
        break missingId;
      }

      id = R.id.btn_common_config_retry;
      Button btnCommonConfigRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnCommonConfigRetry == null) {
        break missingId;
      }

      id = R.id.cl_add_device_config_failure_layout;
      ConstraintLayout clAddDeviceConfigFailureLayout = ViewBindings.findChildViewById(rootView, id);
      if (clAddDeviceConfigFailureLayout == null) {
        break missingId;
      }

      id = R.id.cl_device_config_connecting_layout;
      ConstraintLayout clDeviceConfigConnectingLayout = ViewBindings.findChildViewById(rootView, id);
      if (clDeviceConfigConnectingLayout == null) {
        break missingId;
      }

      id = R.id.iv_bind_fail;
      ImageView ivBindFail = ViewBindings.findChildViewById(rootView, id);
      if (ivBindFail == null) {
        break missingId;
      }

      id = R.id.iv_bind_success;
      ImageView ivBindSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivBindSuccess == null) {
        break missingId;
      }

      id = R.id.iv_bind_timeout;
      ImageView ivBindTimeout = ViewBindings.findChildViewById(rootView, id);
      if (ivBindTimeout == null) {
        break missingId;
      }

      id = R.id.iv_connect_fail;
      ImageView ivConnectFail = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectFail == null) {
        break missingId;
      }

      id = R.id.ll_act_bind_fail;
      LinearLayout llActBindFail = ViewBindings.findChildViewById(rootView, id);
      if (llActBindFail == null) {
        break missingId;
      }

      id = R.id.ll_act_bind_success;
      LinearLayout llActBindSuccess = ViewBindings.findChildViewById(rootView, id);
      if (llActBindSuccess == null) {
        break missingId;
      }

      id = R.id.ll_act_bind_timeout;
      LinearLayout llActBindTimeout = ViewBindings.findChildViewById(rootView, id);
      if (llActBindTimeout == null) {
        break missingId;
      }

      id = R.id.ll_act_network_connect_fail;
      LinearLayout llActNetworkConnectFail = ViewBindings.findChildViewById(rootView, id);
      if (llActNetworkConnectFail == null) {
        break missingId;
      }

      id = R.id.ll_old_platform;
      LinearLayout llOldPlatform = ViewBindings.findChildViewById(rootView, id);
      if (llOldPlatform == null) {
        break missingId;
      }

      id = R.id.lv_connecting;
      // findChildViewById is generic and takes its type from this variable. A view with this id
      // but of another class would therefore fail with ClassCastException on this assignment, not
      // with the missing-view message.
      LottieAnimationView lvConnecting = ViewBindings.findChildViewById(rootView, id);
      if (lvConnecting == null) {
        break missingId;
      }

      id = R.id.sv_new_platform;
      ScrollView svNewPlatform = ViewBindings.findChildViewById(rootView, id);
      if (svNewPlatform == null) {
        break missingId;
      }

      id = R.id.tv_bind_fail_tip;
      TextView tvBindFailTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBindFailTip == null) {
        break missingId;
      }

      id = R.id.tv_bind_success_tip;
      TextView tvBindSuccessTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBindSuccessTip == null) {
        break missingId;
      }

      id = R.id.tv_bind_timeout_tip;
      TextView tvBindTimeoutTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBindTimeoutTip == null) {
        break missingId;
      }

      id = R.id.tv_config_state;
      TextView tvConfigState = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigState == null) {
        break missingId;
      }

      id = R.id.tv_config_timeout_desc;
      TextView tvConfigTimeoutDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigTimeoutDesc == null) {
        break missingId;
      }

      id = R.id.tv_connect_fail_tip;
      TextView tvConnectFailTip = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectFailTip == null) {
        break missingId;
      }

      id = R.id.tv_connecting_tips;
      TextView tvConnectingTips = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectingTips == null) {
        break missingId;
      }

      id = R.id.tv_failure_title;
      TextView tvFailureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFailureTitle == null) {
        break missingId;
      }

      // rootView fills both the root slot and the llCommonAddDeviceConfig slot. Both casts to
      // LinearLayout throw ClassCastException if bind is handed a root of another type.
      return new LayoutCommonAddDeviceConfigBinding((LinearLayout) rootView, btnCommonConfigNext, btnCommonConfigRetry, clAddDeviceConfigFailureLayout, clDeviceConfigConnectingLayout, ivBindFail, ivBindSuccess, ivBindTimeout, ivConnectFail, llActBindFail, llActBindSuccess, llActBindTimeout, llActNetworkConnectFail, (LinearLayout) rootView, llOldPlatform, lvConnecting, svNewPlatform, tvBindFailTip, tvBindSuccessTip, tvBindTimeoutTip, tvConfigState, tvConfigTimeoutDesc, tvConnectFailTip, tvConnectingTips, tvFailureTitle);
    }
    // This line is reached only through a break. getResourceName turns the stored id into its full
    // name, for example one ending in id/tv_failure_title, which is then used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
