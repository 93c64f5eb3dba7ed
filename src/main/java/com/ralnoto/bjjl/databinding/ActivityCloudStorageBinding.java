/*
 * Wraps an inflated activity_cloud_storage tree and exposes its back icon and two texts as final
 * fields, found by bind in the order iv_back, tv_buy_cloud_storage, tv_device_name. Inflating
 * through either overload ends in bind, so a missing ID surfaces as a NullPointerException when
 * the binding is created.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds activity_cloud_storage: back, the device name and the purchase entry.
 */
public final class ActivityCloudStorageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvBuyCloudStorage;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Private; only bind creates instances, after all three views were found.
   */
  private ActivityCloudStorageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvBuyCloudStorage, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvBuyCloudStorage = tvBuyCloudStorage;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCloudStorageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so bind receives the layout root; attachToParent true adds it to parent,
    // which must then be non-null.
    View root = inflater.inflate(R.layout.activity_cloud_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudStorageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_buy_cloud_storage;
      TextView tvBuyCloudStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyCloudStorage == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the tree's root is a LinearLayout.
      return new ActivityCloudStorageBinding((LinearLayout) rootView, ivBack, tvBuyCloudStorage, tvDeviceName);
    }
    // Example: without tv_device_name the message ends in id/tv_device_name, because the two
    // earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
