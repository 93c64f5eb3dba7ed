/*
 * Holds typed references to the views of the preset page's layout, so callers need not look them
 * up by ID. There are two ways to get an instance: inflate the layout through one of the two
 * inflate methods, which both end in bind, or call bind on a view that already holds this layout.
 * bind looks up the four required children in a fixed order and throws on the first one absent, so
 * every field of a returned binding is set.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds layout_preview_yzw: the preset page of the preview's control panel.
 */
public final class LayoutPreviewYzwBinding implements ViewBinding {
  /**
   * The layout's top-level view, handed out by getRoot. bind casts the given view to LinearLayout,
   * so a root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llYzwChannel;

  @NonNull
  public final RecyclerView rvPreset;

  @NonNull
  public final TextView tvYzwChannelLeft;

  @NonNull
  public final TextView tvYzwChannelRight;

  private LayoutPreviewYzwBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llYzwChannel, @NonNull RecyclerView rvPreset,
      @NonNull TextView tvYzwChannelLeft, @NonNull TextView tvYzwChannelRight) {
    this.rootView = rootView;
    this.llYzwChannel = llYzwChannel;
    this.rvPreset = rvPreset;
    this.tvYzwChannelLeft = tvYzwChannelLeft;
    this.tvYzwChannelRight = tvYzwChannelRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreviewYzwBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_ attributes of the layout's root are not turned into
    // layout params until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewYzwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so parent only supplies layout params. The view is added
    // by hand, and only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.layout_preview_yzw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreviewYzwBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. Breaking out of this block therefore
    // leaves id naming the first view not found. For example, if both rv_preset and
    // tv_yzw_channel_right are missing, rv_preset is the one reported.
    missingId: {
      id = R.id.ll_yzw_channel;
      LinearLayout llYzwChannel = ViewBindings.findChildViewById(rootView, id);
      if (llYzwChannel == null) {
        break missingId;
      }

      id = R.id.rv_preset;
      RecyclerView rvPreset = ViewBindings.findChildViewById(rootView, id);
      if (rvPreset == null) {
        break missingId;
      }

      id = R.id.tv_yzw_channel_left;
      TextView tvYzwChannelLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvYzwChannelLeft == null) {
        break missingId;
      }

      id = R.id.tv_yzw_channel_right;
      TextView tvYzwChannelRight = ViewBindings.findChildViewById(rootView, id);
      if (tvYzwChannelRight == null) {
        break missingId;
      }

      return new LayoutPreviewYzwBinding((LinearLayout) rootView, llYzwChannel, rvPreset,
          tvYzwChannelLeft, tvYzwChannelRight);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
