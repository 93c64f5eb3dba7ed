/*
 * Binds a two-view menu dialog: inflate creates the layout root, and bind finds llDeviceMenu and
 * tvCancel under it, failing with the missing view's ID if either is absent.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds dialog_new_cloud_storage_device_menu: the list the device rows are added to and the cancel
 * button.
 */
public final class DialogNewCloudStorageDeviceMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed LinearLayout, so callers can add rows to it with addView.
   */
  @NonNull
  public final LinearLayout llDeviceMenu;

  @NonNull
  public final TextView tvCancel;

  private DialogNewCloudStorageDeviceMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llDeviceMenu, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.llDeviceMenu = llDeviceMenu;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root unattached.
   */
  @NonNull
  public static DialogNewCloudStorageDeviceMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent; the inflater is never asked to attach, so bind
   * always gets the layout root.
   */
  @NonNull
  public static DialogNewCloudStorageDeviceMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_new_cloud_storage_device_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each ID is stored in id before its lookup, so a break reports the view that was missing. With
   * ll_device_menu present and tv_cancel absent, the message names tv_cancel.
   */
  @NonNull
  public static DialogNewCloudStorageDeviceMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_device_menu;
      LinearLayout llDeviceMenu = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceMenu == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a LinearLayout.
      return new DialogNewCloudStorageDeviceMenuBinding((LinearLayout) rootView, llDeviceMenu, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
