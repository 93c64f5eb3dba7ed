/*
 * Wraps an inflated activity_call tree and exposes six required views as final fields: two texts,
 * a FrameLayout container and three ImageViews. Both inflate overloads funnel into bind, which
 * checks each ID in order and throws on the first missing one, so a returned binding never holds a
 * null view.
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
 * Binds activity_call: the caller's name, the call state, the picture (the call's video or the
 * doorbell's picture) and the hang-up and answer buttons.
 */
public final class ActivityCallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvCallState;

  /**
   * Only the container itself is bound; nothing is added to it here.
   */
  @NonNull
  public final FrameLayout flCallVideo;

  /**
   * Separate from flCallVideo; the binding sets no visibility on either, so which of the two shows
   * is left to the code holding the binding.
   */
  @NonNull
  public final ImageView ivCallPicture;

  @NonNull
  public final ImageView ivHangUp;

  @NonNull
  public final ImageView ivAnswer;

  private ActivityCallBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDeviceName, @NonNull TextView tvCallState,
      @NonNull FrameLayout flCallVideo, @NonNull ImageView ivCallPicture, @NonNull ImageView ivHangUp, @NonNull ImageView ivAnswer) {
    this.rootView = rootView;
    this.tvDeviceName = tvDeviceName;
    this.tvCallState = tvCallState;
    this.flCallVideo = flCallVideo;
    this.ivCallPicture = ivCallPicture;
    this.ivHangUp = ivHangUp;
    this.ivAnswer = ivAnswer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself, which bind needs;
    // attachToParent true then adds it to parent and requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order follows the fields from tv_device_name to iv_answer; when several views are
    // missing, only the earliest in this order is reported.
    missingId: {
      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_call_state;
      TextView tvCallState = ViewBindings.findChildViewById(rootView, id);
      if (tvCallState == null) {
        break missingId;
      }

      id = R.id.fl_call_video;
      FrameLayout flCallVideo = ViewBindings.findChildViewById(rootView, id);
      if (flCallVideo == null) {
        break missingId;
      }

      id = R.id.iv_call_picture;
      ImageView ivCallPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivCallPicture == null) {
        break missingId;
      }

      id = R.id.iv_hang_up;
      ImageView ivHangUp = ViewBindings.findChildViewById(rootView, id);
      if (ivHangUp == null) {
        break missingId;
      }

      id = R.id.iv_answer;
      ImageView ivAnswer = ViewBindings.findChildViewById(rootView, id);
      if (ivAnswer == null) {
        break missingId;
      }

      return new ActivityCallBinding((LinearLayout) rootView, tvDeviceName, tvCallState, flCallVideo, ivCallPicture,
          ivHangUp, ivAnswer);
    }
    // getResourceName gives the package:type/name form of the failed ID and throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
