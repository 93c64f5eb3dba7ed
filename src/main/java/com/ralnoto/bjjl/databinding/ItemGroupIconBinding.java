/*
 * Wraps a FrameLayout holding one ImageView. inflate creates the view tree and delegates to bind,
 * which finds iv_group_icon under the root and returns the binding, or throws if it is absent.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds item_group_icon, one selectable group icon.
 */
public final class ItemGroupIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivGroupIcon;

  private ItemGroupIconBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivGroupIcon) {
    this.rootView = rootView;
    this.ivGroupIcon = ivGroupIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. The addView call does the attaching, so a null parent is
    // allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_group_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupIconBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets the failed lookup skip the constructor. At the break, id still holds
    // iv_group_icon, and getResourceName turns it into the name used in the exception message.
    missingId: {
      id = R.id.iv_group_icon;
      ImageView ivGroupIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupIcon == null) {
        break missingId;
      }

      return new ItemGroupIconBinding((FrameLayout) rootView, ivGroupIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
