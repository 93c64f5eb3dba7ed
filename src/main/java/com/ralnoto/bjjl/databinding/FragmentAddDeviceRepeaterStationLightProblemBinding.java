/*
 * Turns the abnormal-light help layout into typed view references. inflate creates the tree and
 * calls bind. bind resolves the top-bar include into its own nested binding and finds five text
 * views in a fixed order. Then it builds one immutable holder rooted at a LinearLayout. Any
 * missing view stops the whole bind, so a caller never receives a partly filled object.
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
 * Binds fragment_add_device_repeater_station_light_problem: the title bar, what each abnormal
 * light means, and the how-to-reset row.
 */
public final class FragmentAddDeviceRepeaterStationLightProblemBinding implements ViewBinding {
  /**
   * Held privately and returned unchanged by getRoot, so a caller that attaches this page uses
   * exactly the view that bind was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  @NonNull
  public final TextView tvApIndicator21;

  @NonNull
  public final TextView tvIndicatorLightStatusAbnormalDesc2;

  @NonNull
  public final TextView tvNetIndicator21;

  @NonNull
  public final TextView tvNetIndicator22;

  @NonNull
  public final TextView tvPowerIndicator21;

  private FragmentAddDeviceRepeaterStationLightProblemBinding(@NonNull LinearLayout rootView, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull TextView tvApIndicator21, @NonNull TextView tvIndicatorLightStatusAbnormalDesc2, @NonNull TextView tvNetIndicator21, @NonNull TextView tvNetIndicator22, @NonNull TextView tvPowerIndicator21) {
    this.rootView = rootView;
    this.commonTopBar = commonTopBar;
    this.tvApIndicator21 = tvApIndicator21;
    this.tvIndicatorLightStatusAbnormalDesc2 = tvIndicatorLightStatusAbnormalDesc2;
    this.tvNetIndicator21 = tvNetIndicator21;
    this.tvNetIndicator22 = tvNetIndicator22;
    this.tvPowerIndicator21 = tvPowerIndicator21;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationLightProblemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root gets no layout params from a container
    // until something adds it elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationLightProblemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_device_repeater_station_light_problem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationLightProblemBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // The top bar is checked first. The nested LayoutCommonTopBarBinding.bind runs only after
      // its outer view is known to exist, so that call never gets a null view.
      id = R.id.common_top_bar;
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      // The five text views are resolved in the order written here, and the constructor receives
      // them in the same order. Reordering one list without the other would assign views to the
      // wrong fields, because several share the TextView type.
      id = R.id.tv_ap_indicator21;
      TextView tvApIndicator21 = ViewBindings.findChildViewById(rootView, id);
      if (tvApIndicator21 == null) {
        break missingId;
      }

      id = R.id.tv_indicator_light_status_abnormal_desc2;
      TextView tvIndicatorLightStatusAbnormalDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicatorLightStatusAbnormalDesc2 == null) {
        break missingId;
      }

      id = R.id.tv_net_indicator21;
      TextView tvNetIndicator21 = ViewBindings.findChildViewById(rootView, id);
      if (tvNetIndicator21 == null) {
        break missingId;
      }

      id = R.id.tv_net_indicator22;
      TextView tvNetIndicator22 = ViewBindings.findChildViewById(rootView, id);
      if (tvNetIndicator22 == null) {
        break missingId;
      }

      id = R.id.tv_power_indicator21;
      TextView tvPowerIndicator21 = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerIndicator21 == null) {
        break missingId;
      }

      // The LinearLayout cast holds only when rootView is this layout's root. A view from a
      // different layout fails with ClassCastException even if it contains all six IDs.
      return new FragmentAddDeviceRepeaterStationLightProblemBinding((LinearLayout) rootView, commonTopBar, tvApIndicator21, tvIndicatorLightStatusAbnormalDesc2, tvNetIndicator21, tvNetIndicator22, tvPowerIndicator21);
    }
    // Example: if tv_net_indicator22 and tv_power_indicator21 are both missing, the loop breaks at
    // tv_net_indicator22. The message then reads "Missing required view with ID: " followed by
    // that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
