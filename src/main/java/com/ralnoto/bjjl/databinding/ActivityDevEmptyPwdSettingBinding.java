/*
 * Gives typed access to the views of activity_dev_empty_pwd_setting. inflate creates the tree and
 * calls bind. bind finds the five required children below the root by ID and builds the binding
 * through the private constructor, or throws a NullPointerException naming the first view it could
 * not find.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds activity_dev_empty_pwd_setting: the title bar, the two password fields and the save button.
 */
public final class ActivityDevEmptyPwdSettingBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to LinearLayout, so a layout with another
   * root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPasswordConfirm;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  private ActivityDevEmptyPwdSettingBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPassword, @NonNull EditText etPasswordConfirm, @NonNull ImageView ivBack,
      @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etPassword = etPassword;
    this.etPasswordConfirm = etPasswordConfirm;
    this.ivBack = ivBack;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDevEmptyPwdSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without a container's layout parameters and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDevEmptyPwdSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater use the parent's layout parameters without
    // adding the view. The if below does the attaching, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_dev_empty_pwd_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDevEmptyPwdSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id on the failing view. The lookups
    // go et_password, et_password_confirm, iv_back, tv_save, tv_title. If both password fields are
    // absent, the error names et_password.
    missingId: {
      id = R.id.et_password;
      // findChildViewById returns a generic type, so the result is cast to EditText on assignment.
      // A view of another class under this ID throws ClassCastException here instead of reaching
      // the null check.
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_password_confirm;
      EditText etPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etPasswordConfirm == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all five views were found; the root is cast to LinearLayout at this
      // point.
      return new ActivityDevEmptyPwdSettingBinding((LinearLayout) rootView, etPassword,
          etPasswordConfirm, ivBack, tvSave, tvTitle);
    }
    // Reached only through a break. The numeric ID is turned into its full resource name so the
    // message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
