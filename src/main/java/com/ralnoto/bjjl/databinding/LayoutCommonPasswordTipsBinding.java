/*
 * Wraps an inflated LinearLayout without any child references. bind only checks that the root is
 * non-null and casts it, so the binding exposes nothing but getRoot.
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
 * Binds layout_common_password_tips, the password rules shown under a new password field.
 */
public final class LayoutCommonPasswordTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutCommonPasswordTipsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonPasswordTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonPasswordTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only. addView attaches the root when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_common_password_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonPasswordTipsBinding bind(@NonNull View rootView) {
    // No child views are resolved, so this null check and the LinearLayout cast below are the only
    // ways bind can fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutCommonPasswordTipsBinding((LinearLayout) rootView);
  }
}
