/*
 * Gives typed access to a group row: a FrameLayout root containing two ImageViews, a LinearLayout
 * and two TextViews. Both inflate overloads end in bind, which resolves the five children by id in
 * a fixed order. bind builds the binding only when every child is found, and otherwise throws with
 * the first missing id. Callers thus get all fields non-null or no binding at all.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds item_group_list, one group row: icon, name, device count and an arrow.
 */
public final class ItemGroupListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivGroupIcon;

  @NonNull
  public final ImageView ivNext;

  /**
   * This is a LinearLayout inside the root, not the root itself; the root is the FrameLayout kept
   * in rootView.
   */
  @NonNull
  public final LinearLayout llItemAll;

  @NonNull
  public final TextView tvDeviceAmount;

  @NonNull
  public final TextView tvGroupName;

  private ItemGroupListBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivGroupIcon, @NonNull ImageView ivNext, @NonNull LinearLayout llItemAll, @NonNull TextView tvDeviceAmount, @NonNull TextView tvGroupName) {
    this.rootView = rootView;
    this.ivGroupIcon = ivGroupIcon;
    this.ivNext = ivNext;
    this.llItemAll = llItemAll;
    this.tvDeviceAmount = tvDeviceAmount;
    this.tvGroupName = tvGroupName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout params only. The addView below attaches it,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_group_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so the value at a break is the one that failed. With
    // iv_group_icon and iv_next found but ll_item_all absent, the block exits with id equal to
    // R.id.ll_item_all, and that name goes into the message.
    missingId: {
      id = R.id.iv_group_icon;
      ImageView ivGroupIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupIcon == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ll_item_all;
      LinearLayout llItemAll = ViewBindings.findChildViewById(rootView, id);
      if (llItemAll == null) {
        break missingId;
      }

      id = R.id.tv_device_amount;
      TextView tvDeviceAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceAmount == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      return new ItemGroupListBinding((FrameLayout) rootView, ivGroupIcon, ivNext, llItemAll, tvDeviceAmount, tvGroupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
