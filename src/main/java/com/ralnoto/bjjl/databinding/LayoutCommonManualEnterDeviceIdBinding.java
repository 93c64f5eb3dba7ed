/*
 * Gives typed access to a ConstraintLayout root holding a Button, an EditText and two ImageViews
 * for entering a device id. inflate builds the tree and delegates to bind. bind resolves the four
 * children by id and builds the binding only if all are found; otherwise it throws with the first
 * missing id.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds layout_common_manual_enter_device_id: typing a device id, with clear and scan
 * buttons and a confirm button.
 */
public final class LayoutCommonManualEnterDeviceIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnConfirmManual;

  /**
   * This field holds the root itself, not a child. bind passes rootView into this slot, so it is
   * the same ConstraintLayout that rootView and getRoot() return.
   */
  @NonNull
  public final ConstraintLayout clCommonManualEnterDeviceId;

  @NonNull
  public final EditText etDeviceIdManual;

  @NonNull
  public final ImageView ivCleanDeviceIdManual;

  @NonNull
  public final ImageView ivScanQrcodeManual;

  private LayoutCommonManualEnterDeviceIdBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirmManual, @NonNull ConstraintLayout clCommonManualEnterDeviceId, @NonNull EditText etDeviceIdManual, @NonNull ImageView ivCleanDeviceIdManual, @NonNull ImageView ivScanQrcodeManual) {
    this.rootView = rootView;
    this.btnConfirmManual = btnConfirmManual;
    this.clCommonManualEnterDeviceId = clCommonManualEnterDeviceId;
    this.etDeviceIdManual = etDeviceIdManual;
    this.ivCleanDeviceIdManual = ivCleanDeviceIdManual;
    this.ivScanQrcodeManual = ivScanQrcodeManual;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonManualEnterDeviceIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonManualEnterDeviceIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only to give the root fitting layout params. The addView below does the
    // attaching, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_common_manual_enter_device_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonManualEnterDeviceIdBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // Lookups run in the order btn, et, clean, scan. If et_device_id_manual and
      // iv_scan_qrcode_manual were both absent, only et_device_id_manual would be reported, since
      // the block exits at the first null.
      id = R.id.btn_confirm_manual;
      Button btnConfirmManual = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmManual == null) {
        break missingId;
      }

      id = R.id.et_device_id_manual;
      EditText etDeviceIdManual = ViewBindings.findChildViewById(rootView, id);
      if (etDeviceIdManual == null) {
        break missingId;
      }

      id = R.id.iv_clean_device_id_manual;
      ImageView ivCleanDeviceIdManual = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanDeviceIdManual == null) {
        break missingId;
      }

      id = R.id.iv_scan_qrcode_manual;
      ImageView ivScanQrcodeManual = ViewBindings.findChildViewById(rootView, id);
      if (ivScanQrcodeManual == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout twice, for rootView and for
      // clCommonManualEnterDeviceId. A root of another type would end bind with ClassCastException
      // rather than the missing-view message.
      return new LayoutCommonManualEnterDeviceIdBinding((ConstraintLayout) rootView, btnConfirmManual, (ConstraintLayout) rootView, etDeviceIdManual, ivCleanDeviceIdManual, ivScanQrcodeManual);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
