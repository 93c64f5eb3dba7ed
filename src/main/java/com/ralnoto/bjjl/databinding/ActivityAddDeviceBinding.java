/*
 * Inflates activity_add_device and wraps it. The layout's root FrameLayout is itself the
 * container, so getRoot and flAddDeviceContainer return the same view.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds activity_add_device, the add flow's host: the container its pages are shown in.
 */
public final class ActivityAddDeviceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flAddDeviceContainer;

  private ActivityAddDeviceBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flAddDeviceContainer) {
    this.rootView = rootView;
    this.flAddDeviceContainer = flAddDeviceContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached; the caller places the root itself, for example with
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false and then added by hand when asked, so bind always receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_add_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddDeviceBinding bind(@NonNull View rootView) {
    // Both fields are the same view cast to FrameLayout; a root of any other type fails the cast.
    return new ActivityAddDeviceBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }
}
