/*
 * Binds a four-level choice sheet to typed fields: each of the Close, High, Low and Normal levels
 * has a LinearLayout row, a TextView, an ImageView marker and a plain View marker. inflate
 * inflates the layout unattached, may add it to a parent, and then calls bind. bind looks up all
 * sixteen children and throws with the first missing ID. The class sets no visibility, selection
 * or listeners itself; callers change those on the fields.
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
 * Binds dialog_sensitivity, the sheet of sensitivity levels (high, normal, low, off) with the
 * current one marked.
 */
public final class DialogSensitivityBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed ImageView despite the cb prefix, so these four have no checked state of their own. The
   * layout's views under these IDs must be ImageViews, or bind throws ClassCastException.
   */
  @NonNull
  public final ImageView cbCloseSensitivitySelected;

  @NonNull
  public final ImageView cbHighSensitivitySelected;

  @NonNull
  public final ImageView cbLowSensitivitySelected;

  @NonNull
  public final ImageView cbNormalSensitivitySelected;

  /**
   * The four rows are LinearLayouts; tap handling is attached by callers, since this class
   * registers no listeners.
   */
  @NonNull
  public final LinearLayout clCloseSensitivity;

  @NonNull
  public final LinearLayout clHighSensitivity;

  @NonNull
  public final LinearLayout clLowSensitivity;

  @NonNull
  public final LinearLayout clNormalSensitivity;

  @NonNull
  public final TextView tvCloseSensitivity;

  @NonNull
  public final TextView tvHighSensitivity;

  @NonNull
  public final TextView tvLowSensitivity;

  @NonNull
  public final TextView tvNormalSensitivity;

  /**
   * Declared as View, the widest type, so any view class under these IDs binds without a cast
   * failure; callers can only use View methods, such as visibility, on them.
   */
  @NonNull
  public final View viewCloseSensitivitySelected;

  @NonNull
  public final View viewHighSensitivitySelected;

  @NonNull
  public final View viewLowSensitivitySelected;

  @NonNull
  public final View viewNormalSensitivitySelected;

  private DialogSensitivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView cbCloseSensitivitySelected, @NonNull ImageView cbHighSensitivitySelected, @NonNull ImageView cbLowSensitivitySelected, @NonNull ImageView cbNormalSensitivitySelected, @NonNull LinearLayout clCloseSensitivity, @NonNull LinearLayout clHighSensitivity, @NonNull LinearLayout clLowSensitivity, @NonNull LinearLayout clNormalSensitivity, @NonNull TextView tvCloseSensitivity, @NonNull TextView tvHighSensitivity, @NonNull TextView tvLowSensitivity, @NonNull TextView tvNormalSensitivity, @NonNull View viewCloseSensitivitySelected, @NonNull View viewHighSensitivitySelected, @NonNull View viewLowSensitivitySelected, @NonNull View viewNormalSensitivitySelected) {
    this.rootView = rootView;
    this.cbCloseSensitivitySelected = cbCloseSensitivitySelected;
    this.cbHighSensitivitySelected = cbHighSensitivitySelected;
    this.cbLowSensitivitySelected = cbLowSensitivitySelected;
    this.cbNormalSensitivitySelected = cbNormalSensitivitySelected;
    this.clCloseSensitivity = clCloseSensitivity;
    this.clHighSensitivity = clHighSensitivity;
    this.clLowSensitivity = clLowSensitivity;
    this.clNormalSensitivity = clNormalSensitivity;
    this.tvCloseSensitivity = tvCloseSensitivity;
    this.tvHighSensitivity = tvHighSensitivity;
    this.tvLowSensitivity = tvLowSensitivity;
    this.tvNormalSensitivity = tvNormalSensitivity;
    this.viewCloseSensitivitySelected = viewCloseSensitivitySelected;
    this.viewHighSensitivitySelected = viewHighSensitivitySelected;
    this.viewLowSensitivitySelected = viewLowSensitivitySelected;
    this.viewNormalSensitivitySelected = viewNormalSensitivitySelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and does not attach.
   */
  @NonNull
  public static DialogSensitivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only provides layout params to the inflater; the separate addView keeps bind working on
   * the layout root rather than the parent. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static DialogSensitivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_sensitivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups follow ID-name order, so the four cb_ IDs come first and the four view_ IDs last.
   * If cl_low_sensitivity and tv_high_sensitivity were both missing, the break would come at
   * cl_low_sensitivity, the seventh lookup, and only that name would be reported.
   */
  @NonNull
  public static DialogSensitivityBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.cb_close_sensitivity_selected;
      ImageView cbCloseSensitivitySelected = ViewBindings.findChildViewById(rootView, id);
      if (cbCloseSensitivitySelected == null) {
        break missingId;
      }

      id = R.id.cb_high_sensitivity_selected;
      ImageView cbHighSensitivitySelected = ViewBindings.findChildViewById(rootView, id);
      if (cbHighSensitivitySelected == null) {
        break missingId;
      }

      id = R.id.cb_low_sensitivity_selected;
      ImageView cbLowSensitivitySelected = ViewBindings.findChildViewById(rootView, id);
      if (cbLowSensitivitySelected == null) {
        break missingId;
      }

      id = R.id.cb_normal_sensitivity_selected;
      ImageView cbNormalSensitivitySelected = ViewBindings.findChildViewById(rootView, id);
      if (cbNormalSensitivitySelected == null) {
        break missingId;
      }

      id = R.id.cl_close_sensitivity;
      LinearLayout clCloseSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (clCloseSensitivity == null) {
        break missingId;
      }

      id = R.id.cl_high_sensitivity;
      LinearLayout clHighSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (clHighSensitivity == null) {
        break missingId;
      }

      id = R.id.cl_low_sensitivity;
      LinearLayout clLowSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (clLowSensitivity == null) {
        break missingId;
      }

      id = R.id.cl_normal_sensitivity;
      LinearLayout clNormalSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (clNormalSensitivity == null) {
        break missingId;
      }

      id = R.id.tv_close_sensitivity;
      TextView tvCloseSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseSensitivity == null) {
        break missingId;
      }

      id = R.id.tv_high_sensitivity;
      TextView tvHighSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (tvHighSensitivity == null) {
        break missingId;
      }

      id = R.id.tv_low_sensitivity;
      TextView tvLowSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (tvLowSensitivity == null) {
        break missingId;
      }

      id = R.id.tv_normal_sensitivity;
      TextView tvNormalSensitivity = ViewBindings.findChildViewById(rootView, id);
      if (tvNormalSensitivity == null) {
        break missingId;
      }

      // Typed as View; unlike the lookups above, no cast can fail here, whatever class the layout
      // uses.
      id = R.id.view_close_sensitivity_selected;
      View viewCloseSensitivitySelected = ViewBindings.findChildViewById(rootView, id);
      if (viewCloseSensitivitySelected == null) {
        break missingId;
      }

      id = R.id.view_high_sensitivity_selected;
      View viewHighSensitivitySelected = ViewBindings.findChildViewById(rootView, id);
      if (viewHighSensitivitySelected == null) {
        break missingId;
      }

      id = R.id.view_low_sensitivity_selected;
      View viewLowSensitivitySelected = ViewBindings.findChildViewById(rootView, id);
      if (viewLowSensitivitySelected == null) {
        break missingId;
      }

      id = R.id.view_normal_sensitivity_selected;
      View viewNormalSensitivitySelected = ViewBindings.findChildViewById(rootView, id);
      if (viewNormalSensitivitySelected == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogSensitivityBinding((LinearLayout) rootView, cbCloseSensitivitySelected, cbHighSensitivitySelected, cbLowSensitivitySelected, cbNormalSensitivitySelected, clCloseSensitivity, clHighSensitivity, clLowSensitivity, clNormalSensitivity, tvCloseSensitivity, tvHighSensitivity, tvLowSensitivity, tvNormalSensitivity, viewCloseSensitivitySelected, viewHighSensitivitySelected, viewLowSensitivitySelected, viewNormalSensitivitySelected);
    }
    // id still holds the ID of the failed lookup, because each break happens right after id is
    // set.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
