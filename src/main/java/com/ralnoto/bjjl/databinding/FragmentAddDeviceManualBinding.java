/*
 * Holds direct references to the six views and the nested top bar binding of the manual device
 * entry layout, found once by bind. Both inflate overloads end in bind, which walks the IDs in a
 * fixed order. It returns a binding only when every one is present and otherwise throws with the
 * missing ID's name.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Binds fragment_add_device_manual: typing or scanning a device id, with the next button
 * and the get-back-device and APN links.
 */
public final class FragmentAddDeviceManualBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  /**
   * Typed as EditText, so its text can be read and set through this field without a cast.
   */
  @NonNull
  public final EditText etDeviceId;

  @NonNull
  public final ImageView ivCleanDeviceId;

  @NonNull
  public final ImageView ivScanQrcode;

  @NonNull
  public final TextView tvApnSetting;

  @NonNull
  public final TextView tvGetBackDevice;

  /**
   * Reached only from bind after all seven lookups succeed, so no field is ever null.
   */
  private FragmentAddDeviceManualBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull EditText etDeviceId, @NonNull ImageView ivCleanDeviceId, @NonNull ImageView ivScanQrcode, @NonNull TextView tvApnSetting, @NonNull TextView tvGetBackDevice) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.commonTopBar = commonTopBar;
    this.etDeviceId = etDeviceId;
    this.ivCleanDeviceId = ivCleanDeviceId;
    this.ivScanQrcode = ivScanQrcode;
    this.tvApnSetting = tvApnSetting;
    this.tvGetBackDevice = tvGetBackDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceManualBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout root; attaching, if
    // asked, happens in the next step through addView.
    View root = inflater.inflate(R.layout.fragment_add_device_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run btn_next, common_top_bar, et_device_id, iv_clean_device_id, iv_scan_qrcode,
   * tv_apn_setting, tv_get_back_device, and the first null ends the search.
   */
  @NonNull
  public static FragmentAddDeviceManualBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.common_top_bar;
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // Wraps the include's root in its own binding, so this class exposes the top bar's children
      // through commonTopBar.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.et_device_id;
      EditText etDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (etDeviceId == null) {
        break missingId;
      }

      id = R.id.iv_clean_device_id;
      ImageView ivCleanDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanDeviceId == null) {
        break missingId;
      }

      id = R.id.iv_scan_qrcode;
      ImageView ivScanQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivScanQrcode == null) {
        break missingId;
      }

      id = R.id.tv_apn_setting;
      TextView tvApnSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvApnSetting == null) {
        break missingId;
      }

      id = R.id.tv_get_back_device;
      TextView tvGetBackDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvGetBackDevice == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups; a root of another class
      // throws ClassCastException.
      return new FragmentAddDeviceManualBinding((LinearLayout) rootView, btnNext, commonTopBar, etDeviceId, ivCleanDeviceId, ivScanQrcode, tvApnSetting, tvGetBackDevice);
    }
    // If, say, et_device_id is absent, id was set to R.id.et_device_id just before the failed
    // lookup, and the message ends with id/et_device_id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
