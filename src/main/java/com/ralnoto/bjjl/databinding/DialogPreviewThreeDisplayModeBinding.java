/*
 * Binds a small dialog layout with a close ImageButton and two TextViews under a LinearLayout
 * root. inflate feeds the inflated root to bind, which finds the three children by ID and throws,
 * naming the first one missing.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds dialog_preview_three_display_mode: the two layouts of a three-lens camera and the close button.
 */
public final class DialogPreviewThreeDisplayModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Other dialog layouts here use the same ibt_close ID; lookups start at this binding's root, so
   * only this layout's view is found.
   */
  @NonNull
  public final ImageButton ibtClose;

  /**
   * Plain TextViews with no checked state of their own; this class registers no listeners on them.
   */
  @NonNull
  public final TextView tvThreeEyePin;

  @NonNull
  public final TextView tvThreeEyeVertical;

  private DialogPreviewThreeDisplayModeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibtClose, @NonNull TextView tvThreeEyePin,
      @NonNull TextView tvThreeEyeVertical) {
    this.rootView = rootView;
    this.ibtClose = ibtClose;
    this.tvThreeEyePin = tvThreeEyePin;
    this.tvThreeEyeVertical = tvThreeEyeVertical;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPreviewThreeDisplayModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; with attachToParent true, the following addView needs a non-null
   * parent.
   */
  @NonNull
  public static DialogPreviewThreeDisplayModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_preview_three_display_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With ibt_close found but tv_three_eye_pin missing, id is R.id.tv_three_eye_pin at the break
   * and the message names it; tv_three_eye_vertical is then never looked up.
   */
  @NonNull
  public static DialogPreviewThreeDisplayModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ibt_close;
      ImageButton ibtClose = ViewBindings.findChildViewById(rootView, id);
      if (ibtClose == null) {
        break missingId;
      }

      id = R.id.tv_three_eye_pin;
      TextView tvThreeEyePin = ViewBindings.findChildViewById(rootView, id);
      if (tvThreeEyePin == null) {
        break missingId;
      }

      id = R.id.tv_three_eye_vertical;
      TextView tvThreeEyeVertical = ViewBindings.findChildViewById(rootView, id);
      if (tvThreeEyeVertical == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DialogPreviewThreeDisplayModeBinding((LinearLayout) rootView, ibtClose,
          tvThreeEyePin, tvThreeEyeVertical);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
