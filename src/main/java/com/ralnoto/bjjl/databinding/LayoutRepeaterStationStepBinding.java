/*
 * Gives typed access to the step bar's nine views: three icons, three titles, two line views and
 * the LinearLayout root. Both inflate methods pass the freshly inflated view to bind, and bind can
 * also be called directly on a view that already holds this layout. bind searches the root's
 * children for each required ID in turn and throws on the first one missing, so no field of a
 * returned binding is null.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds layout_repeater_station_step, the three-step bar of the repeater station add flow (install,
 * bind, scan): each step's icon and title, and the lines between them.
 */
public final class LayoutRepeaterStationStepBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout only after all eight children
   * are found.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The icons and titles pair by their trailing digit, 1 to 3. The two line views number one
   * fewer, one for each gap between neighbouring steps.
   */
  @NonNull
  public final TextView tvStepIcon1;

  @NonNull
  public final TextView tvStepIcon2;

  @NonNull
  public final TextView tvStepIcon3;

  @NonNull
  public final TextView tvStepTitle1;

  @NonNull
  public final TextView tvStepTitle2;

  @NonNull
  public final TextView tvStepTitle3;

  /**
   * Typed as plain View rather than a widget subclass, so only View methods apply without a cast.
   */
  @NonNull
  public final View viewStepLine1;

  @NonNull
  public final View viewStepLine2;

  private LayoutRepeaterStationStepBinding(@NonNull LinearLayout rootView, @NonNull TextView tvStepIcon1, @NonNull TextView tvStepIcon2, @NonNull TextView tvStepIcon3, @NonNull TextView tvStepTitle1, @NonNull TextView tvStepTitle2, @NonNull TextView tvStepTitle3, @NonNull View viewStepLine1, @NonNull View viewStepLine2) {
    this.rootView = rootView;
    this.tvStepIcon1 = tvStepIcon1;
    this.tvStepIcon2 = tvStepIcon2;
    this.tvStepIcon3 = tvStepIcon3;
    this.tvStepTitle1 = tvStepTitle1;
    this.tvStepTitle2 = tvStepTitle2;
    this.tvStepTitle3 = tvStepTitle3;
    this.viewStepLine1 = viewStepLine1;
    this.viewStepLine2 = viewStepLine2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRepeaterStationStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout_ attributes wait until the
    // caller adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRepeaterStationStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach as false lets parent supply layout params without inflate adding the view.
    // addView runs only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_repeater_station_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRepeaterStationStepBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    // The order of the checks decides which ID the exception names when several views are absent.
    // For example, with tv_step_icon_2 and view_step_line_1 both missing, the search stops at
    // tv_step_icon_2 and that name is reported.
    missingId: {
      id = R.id.tv_step_icon_1;
      TextView tvStepIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepIcon1 == null) {
        break missingId;
      }

      id = R.id.tv_step_icon_2;
      TextView tvStepIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepIcon2 == null) {
        break missingId;
      }

      id = R.id.tv_step_icon_3;
      TextView tvStepIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepIcon3 == null) {
        break missingId;
      }

      id = R.id.tv_step_title_1;
      TextView tvStepTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_step_title_2;
      TextView tvStepTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTitle2 == null) {
        break missingId;
      }

      id = R.id.tv_step_title_3;
      TextView tvStepTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTitle3 == null) {
        break missingId;
      }

      id = R.id.view_step_line_1;
      View viewStepLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewStepLine1 == null) {
        break missingId;
      }

      id = R.id.view_step_line_2;
      View viewStepLine2 = ViewBindings.findChildViewById(rootView, id);
      if (viewStepLine2 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, even though
      // every child lookup succeeded.
      return new LayoutRepeaterStationStepBinding((LinearLayout) rootView, tvStepIcon1, tvStepIcon2, tvStepIcon3, tvStepTitle1, tvStepTitle2, tvStepTitle3, viewStepLine1, viewStepLine2);
    }
    // If the ID has no resource name, getResourceName throws Resources.NotFoundException, and that
    // is raised in place of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
