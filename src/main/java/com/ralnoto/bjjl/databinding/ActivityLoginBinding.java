/*
 * Inflates activity_login and resolves its seventeen ID'd descendants into public final fields, so
 * callers get typed references instead of repeated findViewById calls. Either inflate overload
 * ends in bind. bind looks up every required view in turn and calls the private constructor only
 * when all are found; otherwise it throws. The binding holds no state beyond these references and
 * never reassigns them after construction.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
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
 * Binds activity_login: the account and password fields, the agreement line and the login button,
 * with the warm-start ad overlay (cl_third_ad_layout) above them in one FrameLayout.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The inflated root, a FrameLayout. It stays private and is reached through getRoot, which is
   * the ViewBinding interface's way to get at it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and NonNull because bind builds the binding only after every lookup
   * has returned a view. A field keeps the view from the inflation that made this binding.
   */
  @NonNull
  public final CheckBox cbAgreementAndPrivacy;

  @NonNull
  public final ConstraintLayout clThirdAdLayout;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final FrameLayout flAdContainer;

  @NonNull
  public final ImageView ivCleanAccount;

  @NonNull
  public final ImageView ivCleanPwd;

  @NonNull
  public final ImageView ivLaunchBackground;

  @NonNull
  public final ImageView ivPwdVisibility;

  @NonNull
  public final LinearLayout llAgreementAndPrivacyLayout;

  @NonNull
  public final LinearLayout llPasswordTipsLayout;

  @NonNull
  public final LinearLayout llRemainingTimesLayout;

  @NonNull
  public final TextView tvAgreementAndPrivacy;

  @NonNull
  public final TextView tvLoginOperation;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvRemainingTimes;

  @NonNull
  public final TextView tvSelectAreaCode;

  /**
   * Private, so bind is the only way to construct the binding. It stores the references without
   * checking them and relies on bind having already rejected nulls. Arguments are positional, so
   * two of the same type, such as etAccount and etPwd, could be swapped in bind's call without a
   * compile error.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox cbAgreementAndPrivacy,
      @NonNull ConstraintLayout clThirdAdLayout,
      @NonNull EditText etAccount,
      @NonNull EditText etPwd,
      @NonNull FrameLayout flAdContainer,
      @NonNull ImageView ivCleanAccount,
      @NonNull ImageView ivCleanPwd,
      @NonNull ImageView ivLaunchBackground,
      @NonNull ImageView ivPwdVisibility,
      @NonNull LinearLayout llAgreementAndPrivacyLayout,
      @NonNull LinearLayout llPasswordTipsLayout,
      @NonNull LinearLayout llRemainingTimesLayout,
      @NonNull TextView tvAgreementAndPrivacy,
      @NonNull TextView tvLoginOperation,
      @NonNull TextView tvLoginTitle,
      @NonNull TextView tvRemainingTimes,
      @NonNull TextView tvSelectAreaCode) {
    this.rootView = rootView;
    this.cbAgreementAndPrivacy = cbAgreementAndPrivacy;
    this.clThirdAdLayout = clThirdAdLayout;
    this.etAccount = etAccount;
    this.etPwd = etPwd;
    this.flAdContainer = flAdContainer;
    this.ivCleanAccount = ivCleanAccount;
    this.ivCleanPwd = ivCleanPwd;
    this.ivLaunchBackground = ivLaunchBackground;
    this.ivPwdVisibility = ivPwdVisibility;
    this.llAgreementAndPrivacyLayout = llAgreementAndPrivacyLayout;
    this.llPasswordTipsLayout = llPasswordTipsLayout;
    this.llRemainingTimesLayout = llRemainingTimesLayout;
    this.tvAgreementAndPrivacy = tvAgreementAndPrivacy;
    this.tvLoginOperation = tvLoginOperation;
    this.tvLoginTitle = tvLoginTitle;
    this.tvRemainingTimes = tvRemainingTimes;
    this.tvSelectAreaCode = tvSelectAreaCode;
  }

  /**
   * The return type is narrowed from View to FrameLayout, so callers can use FrameLayout methods
   * on the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach: the root comes back unattached and without parent-derived layout
   * params, so the caller must attach it, for example with setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, since it is dereferenced
   * directly.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching. Parent is still passed so the inflater can
    // build layout params for it, but the call returns the layout's own root. With true it would
    // return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding always runs on the inflated root, whether or not it was added to parent.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere, as long as it is the FrameLayout root of this layout
   * and still contains each required ID. Lookups run in field order, so when several views are
   * missing only the first is named: with both et_account and et_pwd absent, the message names
   * et_account.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID that failed, and
      // the code below the block can name it.
      id = R.id.cb_agreement_and_privacy;
      // findChildViewById is generic, so the result is cast to CheckBox on assignment. A view with
      // this ID but another class throws ClassCastException here instead of the missing-view
      // message.
      CheckBox cbAgreementAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreementAndPrivacy == null) {
        break missingId;
      }

      id = R.id.cl_third_ad_layout;
      ConstraintLayout clThirdAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (clThirdAdLayout == null) {
        break missingId;
      }

      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.fl_ad_container;
      FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdContainer == null) {
        break missingId;
      }

      id = R.id.iv_clean_account;
      ImageView ivCleanAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanAccount == null) {
        break missingId;
      }

      id = R.id.iv_clean_pwd;
      ImageView ivCleanPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanPwd == null) {
        break missingId;
      }

      id = R.id.iv_launch_background;
      ImageView ivLaunchBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivLaunchBackground == null) {
        break missingId;
      }

      id = R.id.iv_pwd_visibility;
      ImageView ivPwdVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdVisibility == null) {
        break missingId;
      }

      id = R.id.ll_agreement_and_privacy_layout;
      LinearLayout llAgreementAndPrivacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAgreementAndPrivacyLayout == null) {
        break missingId;
      }

      id = R.id.ll_password_tips_layout;
      LinearLayout llPasswordTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (llPasswordTipsLayout == null) {
        break missingId;
      }

      id = R.id.ll_remaining_times_layout;
      LinearLayout llRemainingTimesLayout = ViewBindings.findChildViewById(rootView, id);
      if (llRemainingTimesLayout == null) {
        break missingId;
      }

      id = R.id.tv_agreement_and_privacy;
      TextView tvAgreementAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementAndPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_login_operation;
      TextView tvLoginOperation = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginOperation == null) {
        break missingId;
      }

      id = R.id.tv_login_title;
      TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_remaining_times;
      TextView tvRemainingTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTimes == null) {
        break missingId;
      }

      id = R.id.tv_select_area_code;
      TextView tvSelectAreaCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAreaCode == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast to FrameLayout, so a root of
      // another class throws ClassCastException even if all children were found.
      return new ActivityLoginBinding((FrameLayout) rootView,
          cbAgreementAndPrivacy,
          clThirdAdLayout,
          etAccount,
          etPwd,
          flAdContainer,
          ivCleanAccount,
          ivCleanPwd,
          ivLaunchBackground,
          ivPwdVisibility,
          llAgreementAndPrivacyLayout,
          llPasswordTipsLayout,
          llRemainingTimesLayout,
          tvAgreementAndPrivacy,
          tvLoginOperation,
          tvLoginTitle,
          tvRemainingTimes,
          tvSelectAreaCode);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full
    // package:type/entry name, so the message shows the layout's ID rather than an integer. If the
    // ID has no resource, it throws NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A caller that binds a tree lacking a required view gets this at bind time, instead of a null
    // field failing later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
