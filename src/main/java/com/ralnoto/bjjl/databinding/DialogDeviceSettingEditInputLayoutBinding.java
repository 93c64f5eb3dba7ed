/*
 * Holds typed references to the views of a single-field input dialog and creates them either by
 * inflating the layout or by binding an existing root. inflate always goes through bind, which
 * checks that all six child views exist and fails with the first missing ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds dialog_device_setting_edit_input_layout: a title, one text field with clear and show-
 * password controls, cancel and confirm.
 */
public final class DialogDeviceSettingEditInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDialogBaseCancel;

  @NonNull
  public final TextView btnDialogBaseConfirm;

  /**
   * Typed CheckBox, so callers can read and listen to its checked state; nothing in this class
   * links it to etEditInput, so any effect on the field must be wired by callers.
   */
  @NonNull
  public final CheckBox cbEditInputPasswordVisible;

  @NonNull
  public final EditText etEditInput;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvDialogBaseTitle;

  /**
   * Only bind calls this, after all six lookups returned non-null.
   */
  private DialogDeviceSettingEditInputLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDialogBaseCancel, @NonNull TextView btnDialogBaseConfirm, @NonNull CheckBox cbEditInputPasswordVisible, @NonNull EditText etEditInput, @NonNull ImageView ivDelete, @NonNull TextView tvDialogBaseTitle) {
    this.rootView = rootView;
    this.btnDialogBaseCancel = btnDialogBaseCancel;
    this.btnDialogBaseConfirm = btnDialogBaseConfirm;
    this.cbEditInputPasswordVisible = cbEditInputPasswordVisible;
    this.etEditInput = etEditInput;
    this.ivDelete = ivDelete;
    this.tvDialogBaseTitle = tvDialogBaseTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment, so the root carries no
   * layout params from a parent.
   */
  @NonNull
  public static DialogDeviceSettingEditInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent, if given, only supplies layout params during inflation; attaching is a separate
   * addView so that the returned binding wraps the layout root itself. attachToParent true with a
   * null parent fails at addView.
   */
  @NonNull
  public static DialogDeviceSettingEditInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_device_setting_edit_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks IDs up in name order, btn_dialog_base_cancel first and tv_dialog_base_title last. If
   * both et_edit_input and iv_delete were missing, id would hold R.id.et_edit_input at the break,
   * and that is the name reported.
   */
  @NonNull
  public static DialogDeviceSettingEditInputLayoutBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.btn_dialog_base_cancel;
      TextView btnDialogBaseCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogBaseCancel == null) {
        break missingId;
      }

      id = R.id.btn_dialog_base_confirm;
      TextView btnDialogBaseConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogBaseConfirm == null) {
        break missingId;
      }

      id = R.id.cb_edit_input_password_visible;
      CheckBox cbEditInputPasswordVisible = ViewBindings.findChildViewById(rootView, id);
      if (cbEditInputPasswordVisible == null) {
        break missingId;
      }

      id = R.id.et_edit_input;
      EditText etEditInput = ViewBindings.findChildViewById(rootView, id);
      if (etEditInput == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tv_dialog_base_title;
      TextView tvDialogBaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogBaseTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new DialogDeviceSettingEditInputLayoutBinding((LinearLayout) rootView, btnDialogBaseCancel, btnDialogBaseConfirm, cbEditInputPasswordVisible, etEditInput, ivDelete, tvDialogBaseTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
