/*
 * Wraps a FrameLayout row with a single TextView for a device id. inflate builds the view tree and
 * passes its root to bind. bind looks up tv_device_id and either returns a binding holding both
 * views or throws a NullPointerException naming that id.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds item_developer_dev_log_config_un_configured_device: one device id to configure.
 */
public final class ItemDeveloperDevLogConfigUnConfiguredDeviceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvDeviceId;

  private ItemDeveloperDevLogConfigUnConfiguredDeviceBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvDeviceId) {
    this.rootView = rootView;
    this.tvDeviceId = tvDeviceId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeveloperDevLogConfigUnConfiguredDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeveloperDevLogConfigUnConfiguredDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params that fit the
    // parent. The explicit addView then attaches it, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_developer_dev_log_config_un_configured_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeveloperDevLogConfigUnConfiguredDeviceBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.tv_device_id;
      TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceId == null) {
        break missingId;
      }

      return new ItemDeveloperDevLogConfigUnConfiguredDeviceBinding((FrameLayout) rootView,
          tvDeviceId);
    }
    // There is only one lookup, so reaching this line always means tv_device_id was not found; the
    // message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
