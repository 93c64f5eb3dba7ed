/*
 * Wraps the device-activation dialog's root for code that only needs the view itself. Neither bind
 * nor the constructor looks up any child, so the binding holds nothing but the root.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralnoto.bjjl.R;

/**
 * Binds dialog_activate_device, the progress sheet shown while a new device is activated.
 */
public final class DialogActivateDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogActivateDeviceBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivateDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivateDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_activate_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivateDeviceBinding bind(@NonNull View rootView) {
    // With no children to look up, this check is the only guard, and it reports a null root under
    // the name rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast is the one requirement on the layout: its top element must be a LinearLayout.
    return new DialogActivateDeviceBinding((LinearLayout) rootView);
  }
}
