/*
 * Holds typed references to every view with an id in the activity_register_account layout, so
 * callers use fields instead of repeated id lookups. Either inflate overload creates the layout
 * and hands its root to bind. bind looks up each required child by id, wraps the included
 * password-tips layout in its own binding, and only then calls the private constructor. All fields
 * are final and set once, so a binding never changes after creation. bind throws a
 * NullPointerException naming the first id it cannot find, so a binding either holds every
 * reference or is never created.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.widgets.PasswordEditText;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot() without
 * knowing the concrete binding class.
 */
public final class ActivityRegisterAccountBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private and exposed only through getRoot, which narrows the
   * return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAreaRegionCancel;

  @NonNull
  public final Button btnGetVerificationCode;

  @NonNull
  public final CheckBox cbAgreementAndPrivacy;

  @NonNull
  public final ConstraintLayout clRegisterStep1Layout;

  @NonNull
  public final ConstraintLayout clRegisterStep3Layout;

  @NonNull
  public final ConstraintLayout clSelectRegion;

  /**
   * Declared as PasswordEditText rather than EditText, so bind's lookup for this id yields that
   * subclass; the same holds for etPwd below.
   */
  @NonNull
  public final PasswordEditText etConfirmPwd;

  @NonNull
  public final PasswordEditText etPwd;

  @NonNull
  public final EditText etRegisterAccountEmail;

  @NonNull
  public final EditText etRegisterAccountPhone;

  @NonNull
  public final EditText etVerificationCode;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCleanConfirmPwd;

  @NonNull
  public final ImageView ivCleanEmail;

  @NonNull
  public final ImageView ivCleanPhone;

  @NonNull
  public final ImageView ivCleanPwd;

  @NonNull
  public final ImageView ivConfirmPwdVisibility;

  @NonNull
  public final ImageView ivPwdVisibility;

  @NonNull
  public final ImageView ivVerificationCode;

  /**
   * Not a View but the nested binding of the included password-tips layout; that layout's child
   * views are reached through the nested binding's own fields.
   */
  @NonNull
  public final LayoutCommonPasswordTipsBinding layoutCommonPasswordTips;

  @NonNull
  public final LinearLayout llAgreementAndPrivacyLayout;

  @NonNull
  public final LinearLayout llAreaRegionListLayout;

  @NonNull
  public final LinearLayout llEmailInputLayout;

  @NonNull
  public final LinearLayout llPhoneInputLayout;

  @NonNull
  public final LinearLayout llPhoneRegion;

  @NonNull
  public final LinearLayout llSelectRegion;

  @NonNull
  public final RecyclerView rvAreaRegionList;

  @NonNull
  public final TextView tvAgreementAndPrivacy;

  @NonNull
  public final TextView tvChangeRegisterWay;

  @NonNull
  public final TextView tvPhoneRegion;

  @NonNull
  public final TextView tvRegisterRegion;

  @NonNull
  public final TextView tvRegisterTitle;

  @NonNull
  public final TextView tvStep1Next;

  @NonNull
  public final TextView tvStep3Confirm;

  @NonNull
  public final TextView tvTopBar;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; it only stores the
   * references and does no checks of its own.
   */
  private ActivityRegisterAccountBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAreaRegionCancel, @NonNull Button btnGetVerificationCode,
      @NonNull CheckBox cbAgreementAndPrivacy, @NonNull ConstraintLayout clRegisterStep1Layout,
      @NonNull ConstraintLayout clRegisterStep3Layout, @NonNull ConstraintLayout clSelectRegion,
      @NonNull PasswordEditText etConfirmPwd, @NonNull PasswordEditText etPwd,
      @NonNull EditText etRegisterAccountEmail, @NonNull EditText etRegisterAccountPhone,
      @NonNull EditText etVerificationCode, @NonNull ImageView ivBack,
      @NonNull ImageView ivCleanConfirmPwd, @NonNull ImageView ivCleanEmail,
      @NonNull ImageView ivCleanPhone, @NonNull ImageView ivCleanPwd,
      @NonNull ImageView ivConfirmPwdVisibility, @NonNull ImageView ivPwdVisibility,
      @NonNull ImageView ivVerificationCode,
      @NonNull LayoutCommonPasswordTipsBinding layoutCommonPasswordTips,
      @NonNull LinearLayout llAgreementAndPrivacyLayout,
      @NonNull LinearLayout llAreaRegionListLayout, @NonNull LinearLayout llEmailInputLayout,
      @NonNull LinearLayout llPhoneInputLayout, @NonNull LinearLayout llPhoneRegion,
      @NonNull LinearLayout llSelectRegion, @NonNull RecyclerView rvAreaRegionList,
      @NonNull TextView tvAgreementAndPrivacy, @NonNull TextView tvChangeRegisterWay,
      @NonNull TextView tvPhoneRegion, @NonNull TextView tvRegisterRegion,
      @NonNull TextView tvRegisterTitle, @NonNull TextView tvStep1Next,
      @NonNull TextView tvStep3Confirm, @NonNull TextView tvTopBar) {
    this.rootView = rootView;
    this.btnAreaRegionCancel = btnAreaRegionCancel;
    this.btnGetVerificationCode = btnGetVerificationCode;
    this.cbAgreementAndPrivacy = cbAgreementAndPrivacy;
    this.clRegisterStep1Layout = clRegisterStep1Layout;
    this.clRegisterStep3Layout = clRegisterStep3Layout;
    this.clSelectRegion = clSelectRegion;
    this.etConfirmPwd = etConfirmPwd;
    this.etPwd = etPwd;
    this.etRegisterAccountEmail = etRegisterAccountEmail;
    this.etRegisterAccountPhone = etRegisterAccountPhone;
    this.etVerificationCode = etVerificationCode;
    this.ivBack = ivBack;
    this.ivCleanConfirmPwd = ivCleanConfirmPwd;
    this.ivCleanEmail = ivCleanEmail;
    this.ivCleanPhone = ivCleanPhone;
    this.ivCleanPwd = ivCleanPwd;
    this.ivConfirmPwdVisibility = ivConfirmPwdVisibility;
    this.ivPwdVisibility = ivPwdVisibility;
    this.ivVerificationCode = ivVerificationCode;
    this.layoutCommonPasswordTips = layoutCommonPasswordTips;
    this.llAgreementAndPrivacyLayout = llAgreementAndPrivacyLayout;
    this.llAreaRegionListLayout = llAreaRegionListLayout;
    this.llEmailInputLayout = llEmailInputLayout;
    this.llPhoneInputLayout = llPhoneInputLayout;
    this.llPhoneRegion = llPhoneRegion;
    this.llSelectRegion = llSelectRegion;
    this.rvAreaRegionList = rvAreaRegionList;
    this.tvAgreementAndPrivacy = tvAgreementAndPrivacy;
    this.tvChangeRegisterWay = tvChangeRegisterWay;
    this.tvPhoneRegion = tvPhoneRegion;
    this.tvRegisterRegion = tvRegisterRegion;
    this.tvRegisterTitle = tvRegisterTitle;
    this.tvStep1Next = tvStep1Next;
    this.tvStep3Confirm = tvStep3Confirm;
    this.tvTopBar = tvTopBar;
  }

  /**
   * Returns the same view that bind received, already cast to LinearLayout when the binding was
   * built.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout_* attributes get no
   * parent-specific layout params at inflation.
   */
  @NonNull
  public static ActivityRegisterAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityRegisterAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent, which is what bind needs. A non-null parent still supplies the layout params,
    // and the root is added by hand below.
    View root = inflater.inflate(R.layout.activity_register_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups happen in bind, so a missing id surfaces from inflate as bind's exception.
    return bind(root);
  }

  /**
   * Precondition: rootView must be the root of this layout and a LinearLayout. The cast runs only
   * after every lookup passes, so a wrong root that lacks the ids fails with the missing-id
   * exception first. A wrong root that has them all fails with ClassCastException.
   */
  @NonNull
  public static ActivityRegisterAccountBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error message.
    int id;
    // Lookups run in field order, and each sets id before searching, so on a break the variable
    // still holds the id that failed. Example: if every view before iv_back is found but iv_back
    // is absent, the break leaves id equal to R.id.iv_back. Later views are never searched, and
    // the message names iv_back.
    missingId: {
      id = R.id.btn_area_region_cancel;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment. A view of another class under this id throws ClassCastException here instead
      // of being reported as missing; the same applies to every lookup below.
      Button btnAreaRegionCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnAreaRegionCancel == null) {
        break missingId;
      }

      id = R.id.btn_get_verification_code;
      Button btnGetVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetVerificationCode == null) {
        break missingId;
      }

      id = R.id.cb_agreement_and_privacy;
      CheckBox cbAgreementAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cbAgreementAndPrivacy == null) {
        break missingId;
      }

      id = R.id.cl_register_step1_layout;
      ConstraintLayout clRegisterStep1Layout = ViewBindings.findChildViewById(rootView, id);
      if (clRegisterStep1Layout == null) {
        break missingId;
      }

      id = R.id.cl_register_step3_layout;
      ConstraintLayout clRegisterStep3Layout = ViewBindings.findChildViewById(rootView, id);
      if (clRegisterStep3Layout == null) {
        break missingId;
      }

      id = R.id.cl_select_region;
      ConstraintLayout clSelectRegion = ViewBindings.findChildViewById(rootView, id);
      if (clSelectRegion == null) {
        break missingId;
      }

      id = R.id.et_confirm_pwd;
      PasswordEditText etConfirmPwd = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPwd == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      PasswordEditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.et_register_account_email;
      EditText etRegisterAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterAccountEmail == null) {
        break missingId;
      }

      id = R.id.et_register_account_phone;
      EditText etRegisterAccountPhone = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterAccountPhone == null) {
        break missingId;
      }

      id = R.id.et_verification_code;
      EditText etVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (etVerificationCode == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clean_confirm_pwd;
      ImageView ivCleanConfirmPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanConfirmPwd == null) {
        break missingId;
      }

      id = R.id.iv_clean_email;
      ImageView ivCleanEmail = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanEmail == null) {
        break missingId;
      }

      id = R.id.iv_clean_phone;
      ImageView ivCleanPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanPhone == null) {
        break missingId;
      }

      id = R.id.iv_clean_pwd;
      ImageView ivCleanPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanPwd == null) {
        break missingId;
      }

      id = R.id.iv_confirm_pwd_visibility;
      ImageView ivConfirmPwdVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirmPwdVisibility == null) {
        break missingId;
      }

      id = R.id.iv_pwd_visibility;
      ImageView ivPwdVisibility = ViewBindings.findChildViewById(rootView, id);
      if (ivPwdVisibility == null) {
        break missingId;
      }

      id = R.id.iv_verification_code;
      ImageView ivVerificationCode = ViewBindings.findChildViewById(rootView, id);
      if (ivVerificationCode == null) {
        break missingId;
      }

      id = R.id.layout_common_password_tips;
      // Looked up as a plain View because the include's root is passed to the nested binding's
      // bind, which resolves the included layout's own children.
      View layoutCommonPasswordTips = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommonPasswordTips == null) {
        break missingId;
      }
      // Runs as soon as the include root is found and before the remaining lookups; any exception
      // it throws propagates out of this bind unchanged.
      LayoutCommonPasswordTipsBinding binding_layoutCommonPasswordTips = LayoutCommonPasswordTipsBinding.bind(layoutCommonPasswordTips);

      id = R.id.ll_agreement_and_privacy_layout;
      LinearLayout llAgreementAndPrivacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAgreementAndPrivacyLayout == null) {
        break missingId;
      }

      id = R.id.ll_area_region_list_layout;
      LinearLayout llAreaRegionListLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAreaRegionListLayout == null) {
        break missingId;
      }

      id = R.id.ll_email_input_layout;
      LinearLayout llEmailInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (llEmailInputLayout == null) {
        break missingId;
      }

      id = R.id.ll_phone_input_layout;
      LinearLayout llPhoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneInputLayout == null) {
        break missingId;
      }

      id = R.id.ll_phone_region;
      LinearLayout llPhoneRegion = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneRegion == null) {
        break missingId;
      }

      id = R.id.ll_select_region;
      LinearLayout llSelectRegion = ViewBindings.findChildViewById(rootView, id);
      if (llSelectRegion == null) {
        break missingId;
      }

      id = R.id.rv_area_region_list;
      RecyclerView rvAreaRegionList = ViewBindings.findChildViewById(rootView, id);
      if (rvAreaRegionList == null) {
        break missingId;
      }

      id = R.id.tv_agreement_and_privacy;
      TextView tvAgreementAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementAndPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_change_register_way;
      TextView tvChangeRegisterWay = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeRegisterWay == null) {
        break missingId;
      }

      id = R.id.tv_phone_region;
      TextView tvPhoneRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneRegion == null) {
        break missingId;
      }

      id = R.id.tv_register_region;
      TextView tvRegisterRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterRegion == null) {
        break missingId;
      }

      id = R.id.tv_register_title;
      TextView tvRegisterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterTitle == null) {
        break missingId;
      }

      id = R.id.tv_step1_next;
      TextView tvStep1Next = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Next == null) {
        break missingId;
      }

      id = R.id.tv_step3_confirm;
      TextView tvStep3Confirm = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3Confirm == null) {
        break missingId;
      }

      id = R.id.tv_top_bar;
      TextView tvTopBar = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The argument order must match the constructor's
      // parameter order: several neighbours share a type, such as the run of ImageViews, so a swap
      // would still compile and bind the wrong views.
      return new ActivityRegisterAccountBinding((LinearLayout) rootView, btnAreaRegionCancel,
          btnGetVerificationCode, cbAgreementAndPrivacy, clRegisterStep1Layout,
          clRegisterStep3Layout, clSelectRegion, etConfirmPwd, etPwd, etRegisterAccountEmail,
          etRegisterAccountPhone, etVerificationCode, ivBack, ivCleanConfirmPwd, ivCleanEmail,
          ivCleanPhone, ivCleanPwd, ivConfirmPwdVisibility, ivPwdVisibility, ivVerificationCode,
          binding_layoutCommonPasswordTips, llAgreementAndPrivacyLayout, llAreaRegionListLayout,
          llEmailInputLayout, llPhoneInputLayout, llPhoneRegion, llSelectRegion, rvAreaRegionList,
          tvAgreementAndPrivacy, tvChangeRegisterWay, tvPhoneRegion, tvRegisterRegion,
          tvRegisterTitle, tvStep1Next, tvStep3Confirm, tvTopBar);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps the @NonNull contract on bind's return value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
