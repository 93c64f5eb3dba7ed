/*
 * Collects the fifteen child views and the nested top bar binding of the online device layout into
 * one object, filled by a single pass of lookups. inflate builds the view tree without attaching
 * it, adds it to the parent when asked, and hands the root to bind. bind checks each ID in a fixed
 * order, starting with the top bar, and either returns a complete binding or throws naming the
 * first absent ID. The private constructor keeps bind as the only source of instances, and the
 * fields never change afterwards.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.CustomPinCodeView;

/**
 * Binds fragment_add_device_online, binding a camera that is already online: its state,
 * the PIN it plays and the PIN entry, the WPS tips and the timeout tips.
 */
public final class FragmentAddDeviceOnlineBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as the LinearLayout that bind cast it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  /**
   * Typed as the app's CustomPinCodeView, so its own methods are callable without a cast; a view
   * of another class under this ID makes bind throw ClassCastException.
   */
  @NonNull
  public final CustomPinCodeView customPinCodeView;

  @NonNull
  public final ImageView ivIconContent;

  @NonNull
  public final ImageView ivWpsTips;

  /**
   * Containers are bound as LinearLayout fields, so a whole group can be shown or hidden through
   * one field.
   */
  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llBottomTop;

  @NonNull
  public final LinearLayout llPinCode;

  @NonNull
  public final LinearLayout llWpsTimeoutDescContent4g;

  @NonNull
  public final TextView tvConnectTimeOutTips4;

  @NonNull
  public final TextView tvConnectTimeOutTips5;

  @NonNull
  public final TextView tvPlayPinCode;

  @NonNull
  public final TextView tvTopTips;

  @NonNull
  public final TextView tvTopTitle;

  @NonNull
  public final TextView tvWpsTimeoutDescContent;

  @NonNull
  public final TextView tvWpsTimeoutDescTitle;

  @NonNull
  public final TextView tvWpsTryAgain;

  private FragmentAddDeviceOnlineBinding(@NonNull LinearLayout rootView, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull CustomPinCodeView customPinCodeView, @NonNull ImageView ivIconContent, @NonNull ImageView ivWpsTips, @NonNull LinearLayout llBottom, @NonNull LinearLayout llBottomTop, @NonNull LinearLayout llPinCode, @NonNull LinearLayout llWpsTimeoutDescContent4g, @NonNull TextView tvConnectTimeOutTips4, @NonNull TextView tvConnectTimeOutTips5, @NonNull TextView tvPlayPinCode, @NonNull TextView tvTopTips, @NonNull TextView tvTopTitle, @NonNull TextView tvWpsTimeoutDescContent, @NonNull TextView tvWpsTimeoutDescTitle, @NonNull TextView tvWpsTryAgain) {
    this.rootView = rootView;
    this.commonTopBar = commonTopBar;
    this.customPinCodeView = customPinCodeView;
    this.ivIconContent = ivIconContent;
    this.ivWpsTips = ivWpsTips;
    this.llBottom = llBottom;
    this.llBottomTop = llBottomTop;
    this.llPinCode = llPinCode;
    this.llWpsTimeoutDescContent4g = llWpsTimeoutDescContent4g;
    this.tvConnectTimeOutTips4 = tvConnectTimeOutTips4;
    this.tvConnectTimeOutTips5 = tvConnectTimeOutTips5;
    this.tvPlayPinCode = tvPlayPinCode;
    this.tvTopTips = tvTopTips;
    this.tvTopTitle = tvTopTitle;
    this.tvWpsTimeoutDescContent = tvWpsTimeoutDescContent;
    this.tvWpsTimeoutDescTitle = tvWpsTimeoutDescTitle;
    this.tvWpsTryAgain = tvWpsTryAgain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root that bind received, the top of the inflated tree.
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller attaches getRoot itself and the root's layout
    // parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root for bind; the parent, if
    // any, only shapes layout parameters here.
    View root = inflater.inflate(R.layout.fragment_add_device_online, parent, false);
    // parent must be non-null when this is true, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go through ViewBindings.findChildViewById, which searches below rootView, so an ID
   * carried by the root itself is not matched.
   */
  @NonNull
  public static FragmentAddDeviceOnlineBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    // common_top_bar is checked first, so a layout missing both it and custom_pin_code_view is
    // reported by common_top_bar.
    missingId: {
      id = R.id.common_top_bar;
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // The include's root becomes a nested binding at once, before the later lookups run.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.custom_pin_code_view;
      CustomPinCodeView customPinCodeView = ViewBindings.findChildViewById(rootView, id);
      if (customPinCodeView == null) {
        break missingId;
      }

      id = R.id.iv_icon_content;
      ImageView ivIconContent = ViewBindings.findChildViewById(rootView, id);
      if (ivIconContent == null) {
        break missingId;
      }

      id = R.id.iv_wps_tips;
      ImageView ivWpsTips = ViewBindings.findChildViewById(rootView, id);
      if (ivWpsTips == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_bottom_top;
      LinearLayout llBottomTop = ViewBindings.findChildViewById(rootView, id);
      if (llBottomTop == null) {
        break missingId;
      }

      id = R.id.ll_pin_code;
      LinearLayout llPinCode = ViewBindings.findChildViewById(rootView, id);
      if (llPinCode == null) {
        break missingId;
      }

      id = R.id.ll_wps_timeout_desc_content_4g;
      LinearLayout llWpsTimeoutDescContent4g = ViewBindings.findChildViewById(rootView, id);
      if (llWpsTimeoutDescContent4g == null) {
        break missingId;
      }

      id = R.id.tv_connect_time_out_tips_4;
      TextView tvConnectTimeOutTips4 = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectTimeOutTips4 == null) {
        break missingId;
      }

      id = R.id.tv_connect_time_out_tips_5;
      TextView tvConnectTimeOutTips5 = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectTimeOutTips5 == null) {
        break missingId;
      }

      id = R.id.tv_play_pin_code;
      TextView tvPlayPinCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayPinCode == null) {
        break missingId;
      }

      id = R.id.tv_top_tips;
      TextView tvTopTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTips == null) {
        break missingId;
      }

      id = R.id.tv_top_title;
      TextView tvTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTitle == null) {
        break missingId;
      }

      id = R.id.tv_wps_timeout_desc_content;
      TextView tvWpsTimeoutDescContent = ViewBindings.findChildViewById(rootView, id);
      if (tvWpsTimeoutDescContent == null) {
        break missingId;
      }

      id = R.id.tv_wps_timeout_desc_title;
      TextView tvWpsTimeoutDescTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWpsTimeoutDescTitle == null) {
        break missingId;
      }

      // Last of sixteen lookups; reaching the return means every ID from common_top_bar to
      // tv_wps_try_again was found.
      id = R.id.tv_wps_try_again;
      TextView tvWpsTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvWpsTryAgain == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the root is of another class, even
      // though every child was found.
      return new FragmentAddDeviceOnlineBinding((LinearLayout) rootView, commonTopBar, customPinCodeView, ivIconContent, ivWpsTips, llBottom, llBottomTop, llPinCode, llWpsTimeoutDescContent4g, tvConnectTimeOutTips4, tvConnectTimeOutTips5, tvPlayPinCode, tvTopTips, tvTopTitle, tvWpsTimeoutDescContent, tvWpsTimeoutDescTitle, tvWpsTryAgain);
    }
    // The block only exits early through break, so id here holds the failed lookup's ID, and
    // getResourceName gives its full name, such as one ending in id/ll_pin_code.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time keeps a layout that lacks a required child from producing a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
