/*
 * Binds the views of the 4G APN layout, whose root is a LinearLayout, to typed public fields.
 * inflate creates the tree and hands it to bind, and bind can also be called on a tree that
 * already exists. bind resolves 24 ids one after another, and the included top bar is first found
 * as a plain View and then wrapped in its own binding. The first id it cannot resolve ends the
 * call with an exception, so a binding is only returned when all 24 fields hold a view or nested
 * binding.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_add_device_4g_apn, the 4G APN set-up: the APN form, the yellow light
 * check, and the QR code or tone page that hands the APN to the camera.
 */
public final class FragmentAddDevice4GAPNBinding implements ViewBinding {
  /**
   * Stays private and is handed out through getRoot. Its type matches the cast bind applies to the
   * root it is given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbYellowLightQuickFlash;

  @NonNull
  public final ConstraintLayout clQrCode;

  @NonNull
  public final ConstraintLayout clTone;

  /**
   * Holds a binding object for an included layout rather than a view, so the top bar's own views
   * are read through that binding's fields.
   */
  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  @NonNull
  public final EditText etApn;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final ImageView ivCleanApn;

  @NonNull
  public final ImageView ivCleanPwd;

  @NonNull
  public final ImageView ivCleanUsername;

  @NonNull
  public final ImageView ivPwdVisibility;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ImageView ivYellowLightGif;

  @NonNull
  public final LinearLayout llApnInputLayout;

  @NonNull
  public final LinearLayout llRefreshQrCode;

  @NonNull
  public final LinearLayout llVerifyWay;

  @NonNull
  public final LinearLayout llYellowLight;

  @NonNull
  public final TextView tvApnNext;

  @NonNull
  public final TextView tvApnScanTips;

  @NonNull
  public final TextView tvQrCodeFinish;

  @NonNull
  public final TextView tvToneConfigSuccessTips;

  @NonNull
  public final TextView tvToneFinish;

  @NonNull
  public final TextView tvVerifyOptions;

  @NonNull
  public final TextView tvYellowLightNext;

  /**
   * Stores references only and sets no listeners or state, so all wiring is up to whoever holds
   * the binding. Many parameters share a type, so swapping two of them would still compile but
   * would bind the wrong views. The argument order in bind must stay in step with this list.
   */
  private FragmentAddDevice4GAPNBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbYellowLightQuickFlash, @NonNull ConstraintLayout clQrCode, @NonNull ConstraintLayout clTone, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull EditText etApn, @NonNull EditText etPwd, @NonNull EditText etUsername, @NonNull ImageView ivCleanApn, @NonNull ImageView ivCleanPwd, @NonNull ImageView ivCleanUsername, @NonNull ImageView ivPwdVisibility, @NonNull ImageView ivQrCode, @NonNull ImageView ivYellowLightGif, @NonNull LinearLayout llApnInputLayout, @NonNull LinearLayout llRefreshQrCode, @NonNull LinearLayout llVerifyWay, @NonNull LinearLayout llYellowLight, @NonNull TextView tvApnNext, @NonNull TextView tvApnScanTips, @NonNull TextView tvQrCodeFinish, @NonNull TextView tvToneConfigSuccessTips, @NonNull TextView tvToneFinish, @NonNull TextView tvVerifyOptions, @NonNull TextView tvYellowLightNext) {
    this.rootView = rootView;
    this.cbYellowLightQuickFlash = cbYellowLightQuickFlash;
    this.clQrCode = clQrCode;
    this.clTone = clTone;
    this.commonTopBar = commonTopBar;
    this.etApn = etApn;
    this.etPwd = etPwd;
    this.etUsername = etUsername;
    this.ivCleanApn = ivCleanApn;
    this.ivCleanPwd = ivCleanPwd;
    this.ivCleanUsername = ivCleanUsername;
    this.ivPwdVisibility = ivPwdVisibility;
    this.ivQrCode = ivQrCode;
    this.ivYellowLightGif = ivYellowLightGif;
    this.llApnInputLayout = llApnInputLayout;
    this.llRefreshQrCode = llRefreshQrCode;
    this.llVerifyWay = llVerifyWay;
    this.llYellowLight = llYellowLight;
    this.tvApnNext = tvApnNext;
    this.tvApnScanTips = tvApnScanTips;
    this.tvQrCodeFinish = tvQrCodeFinish;
    this.tvToneConfigSuccessTips = tvToneConfigSuccessTips;
    this.tvToneFinish = tvToneFinish;
    this.tvVerifyOptions = tvVerifyOptions;
    this.tvYellowLightNext = tvYellowLightNext;
  }

  /**
   * Returns the same root view bind received, not a copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDevice4GAPNBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate: no parent is used for layout params, and nothing is added
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDevice4GAPNBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching the root, so the add below is the only
    // place that can attach it. It runs only when attachToParent is true, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.fragment_add_device_4g_apn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDevice4GAPNBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // Lookups go in the order written. If et_apn and tv_apn_next were both absent, only et_apn
      // would be named, because control leaves the block at the first null.
      id = R.id.cb_yellow_light_quick_flash;
      // The generic result of findChildViewById is cast to CheckBox at this assignment. A view
      // with this id but another class fails with ClassCastException, not with the missing-view
      // exception.
      CheckBox cbYellowLightQuickFlash = ViewBindings.findChildViewById(rootView, id);
      if (cbYellowLightQuickFlash == null) {
        break missingId;
      }

      id = R.id.cl_qr_code;
      ConstraintLayout clQrCode = ViewBindings.findChildViewById(rootView, id);
      if (clQrCode == null) {
        break missingId;
      }

      id = R.id.cl_tone;
      ConstraintLayout clTone = ViewBindings.findChildViewById(rootView, id);
      if (clTone == null) {
        break missingId;
      }

      id = R.id.common_top_bar;
      // The include is fetched as a plain View because only its id is needed here. The views
      // inside it are resolved by the nested binding's bind.
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // Nothing here catches what this nested bind throws. A failure inside the included layout
      // therefore ends this bind before et_apn is looked up.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.et_apn;
      EditText etApn = ViewBindings.findChildViewById(rootView, id);
      if (etApn == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.iv_clean_apn;
      ImageView ivCleanApn = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanApn == null) {
        break missingId;
      }

      id = R.id.iv_clean_pwd;
      ImageView ivCleanPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanPwd == null) {
        break missingId;
      }

      id = R.id.iv_clean_username;
      ImageView ivCleanUsername = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanUsername == null) {
        break missingId;
      }

      id = R.id.iv_pwd_visibility;
      ImageView ivPwdVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdVisibility == null) {
        break missingId;
      }

      id = R.id.iv_qr_code;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.iv_yellow_light_gif;
      ImageView ivYellowLightGif = ViewBindings.findChildViewById(rootView, id);
      if (ivYellowLightGif == null) {
        break missingId;
      }

      id = R.id.ll_apn_input_layout;
      LinearLayout llApnInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (llApnInputLayout == null) {
        break missingId;
      }

      id = R.id.ll_refresh_qr_code;
      LinearLayout llRefreshQrCode = ViewBindings.findChildViewById(rootView, id);
      if (llRefreshQrCode == null) {
        break missingId;
      }

      id = R.id.ll_verify_way;
      LinearLayout llVerifyWay = ViewBindings.findChildViewById(rootView, id);
      if (llVerifyWay == null) {
        break missingId;
      }

      id = R.id.ll_yellow_light;
      LinearLayout llYellowLight = ViewBindings.findChildViewById(rootView, id);
      if (llYellowLight == null) {
        break missingId;
      }

      // The seven TextView lookups that follow work the same way. Each null check is what turns an
      // absent id into the exception below instead of a null field.
      id = R.id.tv_apn_next;
      TextView tvApnNext = ViewBindings.findChildViewById(rootView, id);
      if (tvApnNext == null) {
        break missingId;
      }

      id = R.id.tv_apn_scan_tips;
      TextView tvApnScanTips = ViewBindings.findChildViewById(rootView, id);
      if (tvApnScanTips == null) {
        break missingId;
      }

      id = R.id.tv_qr_code_finish;
      TextView tvQrCodeFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCodeFinish == null) {
        break missingId;
      }

      id = R.id.tv_tone_config_success_tips;
      TextView tvToneConfigSuccessTips = ViewBindings.findChildViewById(rootView, id);
      if (tvToneConfigSuccessTips == null) {
        break missingId;
      }

      id = R.id.tv_tone_finish;
      TextView tvToneFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvToneFinish == null) {
        break missingId;
      }

      id = R.id.tv_verify_options;
      TextView tvVerifyOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyOptions == null) {
        break missingId;
      }

      id = R.id.tv_yellow_light_next;
      TextView tvYellowLightNext = ViewBindings.findChildViewById(rootView, id);
      if (tvYellowLightNext == null) {
        break missingId;
      }

      // The root cast comes last. A layout whose root is some other type still runs all 24 lookups
      // and then fails with ClassCastException.
      return new FragmentAddDevice4GAPNBinding((LinearLayout) rootView, cbYellowLightQuickFlash, clQrCode, clTone, commonTopBar, etApn, etPwd, etUsername, ivCleanApn, ivCleanPwd, ivCleanUsername, ivPwdVisibility, ivQrCode, ivYellowLightGif, llApnInputLayout, llRefreshQrCode, llVerifyWay, llYellowLight, tvApnNext, tvApnScanTips, tvQrCodeFinish, tvToneConfigSuccessTips, tvToneFinish, tvVerifyOptions, tvYellowLightNext);
    }
    // The message reads "Missing required view with ID: " followed by the full resource name, for
    // example one ending in id/ll_verify_way.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
