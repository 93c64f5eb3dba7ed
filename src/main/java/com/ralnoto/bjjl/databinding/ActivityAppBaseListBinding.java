/*
 * Wraps an inflated activity_app_base_list tree, whose root is a FrameLayout, and exposes seven
 * required child views as final fields. A caller gets it through either inflate overload or by
 * calling bind on a tree already inflated; every path runs the same ordered lookup, which either
 * returns a fully populated binding or throws naming the first missing ID.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralnoto.bjjl.R;

/**
 * Binds activity_app_base_list: a title bar with back, a tip, a list with its empty text, an
 * action button, and a full-page container over them for a fragment.
 */
public final class ActivityAppBaseListBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to FrameLayout, so another root type
   * throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTopBar;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final ListView lvItems;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvAction;

  /**
   * Child FrameLayout with its own ID fl_container, distinct from the root FrameLayout;
   * findChildViewById searches beneath the root, so the root itself never satisfies this lookup.
   */
  @NonNull
  public final FrameLayout flContainer;

  private ActivityAppBaseListBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvTopBar, @NonNull TextView tvTip, @NonNull ListView lvItems, @NonNull TextView tvEmpty, @NonNull TextView tvAction, @NonNull FrameLayout flContainer) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTopBar = tvTopBar;
    this.tvTip = tvTip;
    this.lvItems = lvItems;
    this.tvEmpty = tvEmpty;
    this.tvAction = tvAction;
    this.flContainer = flContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppBaseListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the result is unattached and the root's layout_ attributes
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppBaseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root for bind; attaching happens
    // afterwards and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_app_base_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppBaseListBinding bind(@NonNull View rootView) {
    int id;
    // If lv_items were missing, the block breaks there and tv_empty, tv_action and fl_container
    // are never looked up; the exception names only lv_items.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_top_bar;
      TextView tvTopBar = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBar == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.lv_items;
      ListView lvItems = ViewBindings.findChildViewById(rootView, id);
      if (lvItems == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      return new ActivityAppBaseListBinding((FrameLayout) rootView, ivBack, tvTopBar, tvTip, lvItems, tvEmpty, tvAction, flContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
