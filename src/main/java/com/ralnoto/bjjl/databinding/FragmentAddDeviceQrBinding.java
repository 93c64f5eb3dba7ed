/*
 * Maps one inflated layout tree onto an immutable object holding a typed reference to each
 * required widget, so callers reach them as fields instead of by repeated ID lookups. Control runs
 * one way: either inflate overload builds the tree and hands its root to bind, while code that
 * already owns a tree calls bind directly. bind resolves every ID in a fixed order, wraps the two
 * included layouts in their own bindings, and only then calls the private constructor. If any
 * lookup fails it throws NullPointerException naming the first missing ID, so no partly filled
 * binding ever exists.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_add_device_qr, the QR set-up page: steps, reset tips, Wi-Fi form, the QR
 * code for the camera (and its enlarged view), the indicator light help and the progress
 * part.
 */
public final class FragmentAddDeviceQrBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the view handed to bind, cast to LinearLayout,
   * so the layout's top element must be a LinearLayout or bind ends with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field here is final and non-null: bind assigns each one only after its lookup
   * succeeds, so code holding a binding never needs a null check on these widgets.
   */
  @NonNull
  public final Button btnInstructLightFlashing;

  @NonNull
  public final Button btnScanQrConfirm;

  @NonNull
  public final Button btnSelectWifiConfirm;

  /**
   * The declared field type must stay in step with the widget class in the layout, because bind
   * assigns the generic lookup result straight to a variable of this type.
   */
  @NonNull
  public final ConstraintLayout clCurrentWifiInfo;

  @NonNull
  public final ConstraintLayout clQrMax;

  /**
   * Holds a nested binding rather than a view: bind finds the included container under
   * common_top_bar and builds this object from that subtree.
   */
  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  /**
   * Built the same way as commonTopBar, from the subtree found under config_layout.
   */
  @NonNull
  public final LayoutCommonAddDeviceConfigBinding configLayout;

  @NonNull
  public final EditText etConfigQrWifiPwd;

  @NonNull
  public final ImageButton ibtSwitchWifi;

  @NonNull
  public final ImageView ivConfigPwdVisibility;

  @NonNull
  public final ImageView ivInstructLightTips;

  @NonNull
  public final ImageView ivLightNotFlashingTips1;

  @NonNull
  public final ImageView ivLightNotFlashingTips2;

  @NonNull
  public final ImageView ivPwdClean;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivQrMax;

  @NonNull
  public final ImageView ivRepeaterIcon;

  @NonNull
  public final ImageView ivStep1;

  @NonNull
  public final ImageView ivStep2;

  @NonNull
  public final ImageView ivStep3;

  @NonNull
  public final ImageView ivSwicthWifi;

  @NonNull
  public final LinearLayout llNonsupport5gWifiInfo;

  @NonNull
  public final LinearLayout llQrWifiInfo;

  @NonNull
  public final LinearLayout llResetDevice;

  @NonNull
  public final LinearLayout llSelectWifi;

  @NonNull
  public final ScrollView svLightNotFlashing;

  @NonNull
  public final ScrollView svScanQr;

  @NonNull
  public final TextView tvConfigQrWifiName;

  @NonNull
  public final TextView tvDeviceNotSupport5gWifi;

  @NonNull
  public final TextView tvErrorInfo;

  @NonNull
  public final TextView tvInstructLightNotFlashing;

  @NonNull
  public final TextView tvInstructLightTips;

  @NonNull
  public final TextView tvInstructionTips;

  @NonNull
  public final TextView tvNonsupport5gWifiInfo;

  @NonNull
  public final TextView tvNotHearSuccessVoice;

  @NonNull
  public final TextView tvPlsSelectWifi;

  @NonNull
  public final TextView tvSelectedWifi;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep1Reset;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final TextView tvStep3;

  @NonNull
  public final TextView tvStep4;

  @NonNull
  public final TextView tvTurnQrToDeviceTips;

  /**
   * Private, so bind is the only way to get an instance; it just stores references and checks
   * nothing, which is why bind must have found all 43 widget references before calling it.
   */
  private FragmentAddDeviceQrBinding(@NonNull LinearLayout rootView, @NonNull Button btnInstructLightFlashing, @NonNull Button btnScanQrConfirm, @NonNull Button btnSelectWifiConfirm, @NonNull ConstraintLayout clCurrentWifiInfo, @NonNull ConstraintLayout clQrMax, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull LayoutCommonAddDeviceConfigBinding configLayout, @NonNull EditText etConfigQrWifiPwd, @NonNull ImageButton ibtSwitchWifi, @NonNull ImageView ivConfigPwdVisibility, @NonNull ImageView ivInstructLightTips, @NonNull ImageView ivLightNotFlashingTips1, @NonNull ImageView ivLightNotFlashingTips2, @NonNull ImageView ivPwdClean, @NonNull ImageView ivQr, @NonNull ImageView ivQrMax, @NonNull ImageView ivRepeaterIcon, @NonNull ImageView ivStep1, @NonNull ImageView ivStep2, @NonNull ImageView ivStep3, @NonNull ImageView ivSwicthWifi, @NonNull LinearLayout llNonsupport5gWifiInfo, @NonNull LinearLayout llQrWifiInfo, @NonNull LinearLayout llResetDevice, @NonNull LinearLayout llSelectWifi, @NonNull ScrollView svLightNotFlashing, @NonNull ScrollView svScanQr, @NonNull TextView tvConfigQrWifiName, @NonNull TextView tvDeviceNotSupport5gWifi, @NonNull TextView tvErrorInfo, @NonNull TextView tvInstructLightNotFlashing, @NonNull TextView tvInstructLightTips, @NonNull TextView tvInstructionTips, @NonNull TextView tvNonsupport5gWifiInfo, @NonNull TextView tvNotHearSuccessVoice, @NonNull TextView tvPlsSelectWifi, @NonNull TextView tvSelectedWifi, @NonNull TextView tvStep1, @NonNull TextView tvStep1Reset, @NonNull TextView tvStep2, @NonNull TextView tvStep3, @NonNull TextView tvStep4, @NonNull TextView tvTurnQrToDeviceTips) {
    this.rootView = rootView;
    this.btnInstructLightFlashing = btnInstructLightFlashing;
    this.btnScanQrConfirm = btnScanQrConfirm;
    this.btnSelectWifiConfirm = btnSelectWifiConfirm;
    this.clCurrentWifiInfo = clCurrentWifiInfo;
    this.clQrMax = clQrMax;
    this.commonTopBar = commonTopBar;
    this.configLayout = configLayout;
    this.etConfigQrWifiPwd = etConfigQrWifiPwd;
    this.ibtSwitchWifi = ibtSwitchWifi;
    this.ivConfigPwdVisibility = ivConfigPwdVisibility;
    this.ivInstructLightTips = ivInstructLightTips;
    this.ivLightNotFlashingTips1 = ivLightNotFlashingTips1;
    this.ivLightNotFlashingTips2 = ivLightNotFlashingTips2;
    this.ivPwdClean = ivPwdClean;
    this.ivQr = ivQr;
    this.ivQrMax = ivQrMax;
    this.ivRepeaterIcon = ivRepeaterIcon;
    this.ivStep1 = ivStep1;
    this.ivStep2 = ivStep2;
    this.ivStep3 = ivStep3;
    this.ivSwicthWifi = ivSwicthWifi;
    this.llNonsupport5gWifiInfo = llNonsupport5gWifiInfo;
    this.llQrWifiInfo = llQrWifiInfo;
    this.llResetDevice = llResetDevice;
    this.llSelectWifi = llSelectWifi;
    this.svLightNotFlashing = svLightNotFlashing;
    this.svScanQr = svScanQr;
    this.tvConfigQrWifiName = tvConfigQrWifiName;
    this.tvDeviceNotSupport5gWifi = tvDeviceNotSupport5gWifi;
    this.tvErrorInfo = tvErrorInfo;
    this.tvInstructLightNotFlashing = tvInstructLightNotFlashing;
    this.tvInstructLightTips = tvInstructLightTips;
    this.tvInstructionTips = tvInstructionTips;
    this.tvNonsupport5gWifiInfo = tvNonsupport5gWifiInfo;
    this.tvNotHearSuccessVoice = tvNotHearSuccessVoice;
    this.tvPlsSelectWifi = tvPlsSelectWifi;
    this.tvSelectedWifi = tvSelectedWifi;
    this.tvStep1 = tvStep1;
    this.tvStep1Reset = tvStep1Reset;
    this.tvStep2 = tvStep2;
    this.tvStep3 = tvStep3;
    this.tvStep4 = tvStep4;
    this.tvTurnQrToDeviceTips = tvTurnQrToDeviceTips;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, returning the same object bind
   * received, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has nothing to build layout params from, so the root's XML
   * width, height and margins are not applied until the view is added to a container; the result
   * stays detached.
   */
  @NonNull
  public static FragmentAddDeviceQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching: the parent is passed only so
    // the inflater can create matching LayoutParams for the root, and attaching is left to addView
    // so that bind receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_add_device_qr, parent, false);
    // attachToParent true needs a non-null parent; with a null parent this call throws
    // NullPointerException before any binding exists.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflating here and binding an existing tree go through this same bind, so both routes apply
    // the same required-view checks.
    return bind(root);
  }

  /**
   * Takes a tree that is already inflated and resolves each ID among rootView's descendants;
   * ViewBindings.findChildViewById searches only inside the children, so an ID carried by rootView
   * itself is not found.
   */
  @NonNull
  public static FragmentAddDeviceQrBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    // The labeled block is the only exit for failures: each null check breaks out of it, skipping
    // the constructor, and falls through to the throw below, so reaching the return means every
    // lookup succeeded.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the ID that failed;
      // the checks stop at the first absent view, so only one missing ID is reported even if
      // several are absent.
      id = R.id.btn_instruct_light_flashing;
      // The lookup is generic and the result is cast to Button on assignment, so if the layout
      // puts another widget class under this ID a ClassCastException is thrown here instead of the
      // missing-view error.
      Button btnInstructLightFlashing = ViewBindings.findChildViewById(rootView, id);
      if (btnInstructLightFlashing == null) {
        break missingId;
      }

      id = R.id.btn_scan_qr_confirm;
      Button btnScanQrConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnScanQrConfirm == null) {
        break missingId;
      }

      id = R.id.btn_select_wifi_confirm;
      Button btnSelectWifiConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectWifiConfirm == null) {
        break missingId;
      }

      id = R.id.cl_current_wifi_info;
      ConstraintLayout clCurrentWifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (clCurrentWifiInfo == null) {
        break missingId;
      }

      id = R.id.cl_qr_max;
      ConstraintLayout clQrMax = ViewBindings.findChildViewById(rootView, id);
      if (clQrMax == null) {
        break missingId;
      }

      // For an include, the container is first found as a plain View and only then passed to the
      // nested binding, so a missing include is reported here under common_top_bar.
      id = R.id.common_top_bar;
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it raises ends this
      // bind before later IDs are checked.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.config_layout;
      View configLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (configLayoutView == null) {
        break missingId;
      }
      // Same pattern as the top bar: this include is wrapped in its own binding, built only from
      // the subtree under config_layout.
      LayoutCommonAddDeviceConfigBinding configLayout = LayoutCommonAddDeviceConfigBinding.bind(configLayoutView);

      id = R.id.et_config_qr_wifi_pwd;
      EditText etConfigQrWifiPwd = ViewBindings.findChildViewById(rootView, id);
      if (etConfigQrWifiPwd == null) {
        break missingId;
      }

      id = R.id.ibt_switch_wifi;
      ImageButton ibtSwitchWifi = ViewBindings.findChildViewById(rootView, id);
      if (ibtSwitchWifi == null) {
        break missingId;
      }

      id = R.id.iv_config_pwd_visibility;
      ImageView ivConfigPwdVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ivConfigPwdVisibility == null) {
        break missingId;
      }

      id = R.id.iv_instruct_light_tips;
      ImageView ivInstructLightTips = ViewBindings.findChildViewById(rootView, id);
      if (ivInstructLightTips == null) {
        break missingId;
      }

      id = R.id.iv_light_not_flashing_tips_1;
      ImageView ivLightNotFlashingTips1 = ViewBindings.findChildViewById(rootView, id);
      if (ivLightNotFlashingTips1 == null) {
        break missingId;
      }

      id = R.id.iv_light_not_flashing_tips_2;
      ImageView ivLightNotFlashingTips2 = ViewBindings.findChildViewById(rootView, id);
      if (ivLightNotFlashingTips2 == null) {
        break missingId;
      }

      id = R.id.iv_pwd_clean;
      ImageView ivPwdClean = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdClean == null) {
        break missingId;
      }

      // Example: if iv_qr were absent, every check above passes, id is left as R.id.iv_qr, the
      // break skips all later lookups, and the message reads "Missing required view with ID: "
      // followed by a name of the form package:id/iv_qr.
      id = R.id.iv_qr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.iv_qr_max;
      ImageView ivQrMax = ViewBindings.findChildViewById(rootView, id);
      if (ivQrMax == null) {
        break missingId;
      }

      id = R.id.iv_repeater_icon;
      ImageView ivRepeaterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRepeaterIcon == null) {
        break missingId;
      }

      id = R.id.iv_step_1;
      ImageView ivStep1 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep1 == null) {
        break missingId;
      }

      id = R.id.iv_step_2;
      ImageView ivStep2 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep2 == null) {
        break missingId;
      }

      id = R.id.iv_step_3;
      ImageView ivStep3 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep3 == null) {
        break missingId;
      }

      id = R.id.iv_swicth_wifi;
      ImageView ivSwicthWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivSwicthWifi == null) {
        break missingId;
      }

      id = R.id.ll_nonsupport5g_wifi_info;
      LinearLayout llNonsupport5gWifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (llNonsupport5gWifiInfo == null) {
        break missingId;
      }

      id = R.id.ll_qr_wifi_info;
      LinearLayout llQrWifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (llQrWifiInfo == null) {
        break missingId;
      }

      id = R.id.ll_reset_device;
      LinearLayout llResetDevice = ViewBindings.findChildViewById(rootView, id);
      if (llResetDevice == null) {
        break missingId;
      }

      id = R.id.ll_select_wifi;
      LinearLayout llSelectWifi = ViewBindings.findChildViewById(rootView, id);
      if (llSelectWifi == null) {
        break missingId;
      }

      id = R.id.sv_light_not_flashing;
      ScrollView svLightNotFlashing = ViewBindings.findChildViewById(rootView, id);
      if (svLightNotFlashing == null) {
        break missingId;
      }

      // Both ScrollViews are found by their own IDs, so views nested inside them are still
      // reachable through the searches below, since the lookup covers the whole subtree.
      id = R.id.sv_scan_qr;
      ScrollView svScanQr = ViewBindings.findChildViewById(rootView, id);
      if (svScanQr == null) {
        break missingId;
      }

      id = R.id.tv_config_qr_wifi_name;
      TextView tvConfigQrWifiName = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigQrWifiName == null) {
        break missingId;
      }

      id = R.id.tv_device_not_support_5g_wifi;
      TextView tvDeviceNotSupport5gWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNotSupport5gWifi == null) {
        break missingId;
      }

      id = R.id.tv_error_info;
      TextView tvErrorInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorInfo == null) {
        break missingId;
      }

      id = R.id.tv_instruct_light_not_flashing;
      TextView tvInstructLightNotFlashing = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructLightNotFlashing == null) {
        break missingId;
      }

      id = R.id.tv_instruct_light_tips;
      TextView tvInstructLightTips = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructLightTips == null) {
        break missingId;
      }

      id = R.id.tv_instruction_tips;
      TextView tvInstructionTips = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructionTips == null) {
        break missingId;
      }

      id = R.id.tv_nonsupport5g_wifi_info;
      TextView tvNonsupport5gWifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNonsupport5gWifiInfo == null) {
        break missingId;
      }

      id = R.id.tv_not_hear_success_voice;
      TextView tvNotHearSuccessVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotHearSuccessVoice == null) {
        break missingId;
      }

      id = R.id.tv_pls_select_wifi;
      TextView tvPlsSelectWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvPlsSelectWifi == null) {
        break missingId;
      }

      id = R.id.tv_selected_wifi;
      TextView tvSelectedWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedWifi == null) {
        break missingId;
      }

      id = R.id.tv_step_1;
      TextView tvStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tv_step_1_reset;
      TextView tvStep1Reset = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Reset == null) {
        break missingId;
      }

      id = R.id.tv_step_2;
      TextView tvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tv_step_3;
      TextView tvStep3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3 == null) {
        break missingId;
      }

      id = R.id.tv_step_4;
      TextView tvStep4 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep4 == null) {
        break missingId;
      }

      // Last check: once this passes, all 43 references are non-null and the constructor can be
      // called.
      id = R.id.tv_turn_qr_to_device_tips;
      TextView tvTurnQrToDeviceTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnQrToDeviceTips == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a LinearLayout throws
      // ClassCastException here, after all the child lookups have already succeeded.
      return new FragmentAddDeviceQrBinding((LinearLayout) rootView, btnInstructLightFlashing, btnScanQrConfirm, btnSelectWifiConfirm, clCurrentWifiInfo, clQrMax, commonTopBar, configLayout, etConfigQrWifiPwd, ibtSwitchWifi, ivConfigPwdVisibility, ivInstructLightTips, ivLightNotFlashingTips1, ivLightNotFlashingTips2, ivPwdClean, ivQr, ivQrMax, ivRepeaterIcon, ivStep1, ivStep2, ivStep3, ivSwicthWifi, llNonsupport5gWifiInfo, llQrWifiInfo, llResetDevice, llSelectWifi, svLightNotFlashing, svScanQr, tvConfigQrWifiName, tvDeviceNotSupport5gWifi, tvErrorInfo, tvInstructLightNotFlashing, tvInstructLightTips, tvInstructionTips, tvNonsupport5gWifiInfo, tvNotHearSuccessVoice, tvPlsSelectWifi, tvSelectedWifi, tvStep1, tvStep1Reset, tvStep2, tvStep3, tvStep4, tvTurnQrToDeviceTips);
    }
    // getResourceName turns the numeric ID into its readable package:type/entry name, so the
    // message names the ID rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller of inflate sees it propagate from there too,
    // after the root may already have been added to the parent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
