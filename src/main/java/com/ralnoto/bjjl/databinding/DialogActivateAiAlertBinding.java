/*
 * Gives the AI-alert dialog typed access to its close and activate controls for click handling.
 * Both inflate methods end in bind, which finds the two children and builds the instance. It
 * throws an exception naming the first one absent.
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
 * Binds dialog_activate_ai_alert: the AI alert offer with its close and activate controls.
 */
public final class DialogActivateAiAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvToActivation;

  /**
   * Private so that every instance comes from bind, which has already checked both views.
   */
  private DialogActivateAiAlertBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull TextView tvToActivation) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.tvToActivation = tvToActivation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivateAiAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivateAiAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the dialog's own root. The parent, when
    // given, only supplies layout params until it is added below.
    View root = inflater.inflate(R.layout.dialog_activate_ai_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivateAiAlertBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // Reached only after iv_close was found. If this lookup fails, id names tv_to_activation in
      // the message.
      id = R.id.tv_to_activation;
      TextView tvToActivation = ViewBindings.findChildViewById(rootView, id);
      if (tvToActivation == null) {
        break missingId;
      }

      // The dialog's top element must be a LinearLayout for this cast.
      return new DialogActivateAiAlertBinding((LinearLayout) rootView, ivClose, tvToActivation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
