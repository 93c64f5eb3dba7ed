/*
 * Gives typed access to a LinearLayout row holding an AutoCompleteTextView, an ImageView and two
 * TextViews. The one-argument inflate delegates to the three-argument form, which inflates the
 * layout and hands the root to bind. bind resolves the four children in a fixed order and returns
 * a new instance only if all are present. A caller therefore gets either every field non-null or
 * an exception.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds item_developer_dev_log_config_current_config_device: one log module and its level drop-down.
 */
public final class ItemDeveloperDevLogConfigCurrentConfigDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView actvSelectLogLevel;

  @NonNull
  public final ImageView ivSelectLogLevel;

  @NonNull
  public final TextView tvSelectLogLevel;

  @NonNull
  public final TextView tvSelectModelName;

  /**
   * Private, so instances come only from bind, which has already checked that none of these
   * arguments is null.
   */
  private ItemDeveloperDevLogConfigCurrentConfigDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView actvSelectLogLevel,
      @NonNull ImageView ivSelectLogLevel,
      @NonNull TextView tvSelectLogLevel,
      @NonNull TextView tvSelectModelName) {
    this.rootView = rootView;
    this.actvSelectLogLevel = actvSelectLogLevel;
    this.ivSelectLogLevel = ivSelectLogLevel;
    this.tvSelectLogLevel = tvSelectLogLevel;
    this.tvSelectModelName = tvSelectModelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeveloperDevLogConfigCurrentConfigDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeveloperDevLogConfigCurrentConfigDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent only to get its layout params. The addView below
    // attaches it, so attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.item_developer_dev_log_config_current_config_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeveloperDevLogConfigCurrentConfigDeviceBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // Lookups run in the order actv, iv, tv level, tv model. If both tv_select_log_level and
      // tv_select_model_name were missing, only tv_select_log_level would be reported, because the
      // block is left at the first null.
      id = R.id.actv_select_log_level;
      AutoCompleteTextView actvSelectLogLevel = ViewBindings.findChildViewById(rootView, id);
      if (actvSelectLogLevel == null) {
        break missingId;
      }

      id = R.id.iv_select_log_level;
      ImageView ivSelectLogLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectLogLevel == null) {
        break missingId;
      }

      id = R.id.tv_select_log_level;
      TextView tvSelectLogLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectLogLevel == null) {
        break missingId;
      }

      id = R.id.tv_select_model_name;
      TextView tvSelectModelName = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectModelName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type passed to bind throws
      // ClassCastException here instead of the missing-view exception.
      return new ItemDeveloperDevLogConfigCurrentConfigDeviceBinding((LinearLayout) rootView,
          actvSelectLogLevel,
          ivSelectLogLevel,
          tvSelectLogLevel,
          tvSelectModelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
