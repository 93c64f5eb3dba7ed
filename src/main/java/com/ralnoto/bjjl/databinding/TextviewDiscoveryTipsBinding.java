/*
 * Wraps a layout made of a single TextView. The root is the only view, and bind does no child
 * lookup. Both inflate methods hand the inflated view to bind.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds textview_discovery_tips, one line of the scan screen's rotating discovery tips.
 */
public final class TextviewDiscoveryTipsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private TextviewDiscoveryTipsBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TextviewDiscoveryTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextviewDiscoveryTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.textview_discovery_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only casts the view: no ID is checked, and a view that is not a TextView fails with
   * ClassCastException.
   */
  @NonNull
  public static TextviewDiscoveryTipsBinding bind(@NonNull View rootView) {
    return new TextviewDiscoveryTipsBinding((TextView) rootView);
  }
}
