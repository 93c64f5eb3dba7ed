/*
 * Gives typed access to this layout's two page sections, the included top bar and an animation
 * view from the libpag library. bind checks the IDs in the order cl_wps_bind, cl_wps_bind_timeout,
 * common_top_bar, piv_wps_bind; the first one absent is the one named in the NullPointerException.
 * The top bar is wrapped in its own binding before the animation view is looked up.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import org.libpag.PAGView;

/**
 * Binds fragment_add_device_repeater_station_bind_wps: the title bar, the WPS animation page and the
 * timeout page with its retry.
 */
public final class FragmentAddDeviceRepeaterStationBindWpsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clWpsBind;

  @NonNull
  public final ConstraintLayout clWpsBindTimeout;

  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  /**
   * Typed as PAGView, so the layout must declare an org.libpag PAGView under piv_wps_bind; another
   * class fails with ClassCastException in bind.
   */
  @NonNull
  public final PAGView pivWpsBind;

  private FragmentAddDeviceRepeaterStationBindWpsBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clWpsBind, @NonNull ConstraintLayout clWpsBindTimeout, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull PAGView pivWpsBind) {
    this.rootView = rootView;
    this.clWpsBind = clWpsBind;
    this.clWpsBindTimeout = clWpsBindTimeout;
    this.commonTopBar = commonTopBar;
    this.pivWpsBind = pivWpsBind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationBindWpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationBindWpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens through addView, so bind always
    // sees this layout's root.
    View root = inflater.inflate(R.layout.fragment_add_device_repeater_station_bind_wps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceRepeaterStationBindWpsBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.cl_wps_bind;
      ConstraintLayout clWpsBind = ViewBindings.findChildViewById(rootView, id);
      if (clWpsBind == null) {
        break missingId;
      }

      id = R.id.cl_wps_bind_timeout;
      ConstraintLayout clWpsBindTimeout = ViewBindings.findChildViewById(rootView, id);
      if (clWpsBindTimeout == null) {
        break missingId;
      }

      // The include container is found as a plain View before wrapping, so a missing include is
      // reported under common_top_bar.
      id = R.id.common_top_bar;
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // Runs before the PAGView lookup, so an exception here stops bind before piv_wps_bind is
      // checked.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.piv_wps_bind;
      PAGView pivWpsBind = ViewBindings.findChildViewById(rootView, id);
      if (pivWpsBind == null) {
        break missingId;
      }

      // Only reached after all four lookups succeed; the root cast needs a LinearLayout top
      // element.
      return new FragmentAddDeviceRepeaterStationBindWpsBinding((LinearLayout) rootView, clWpsBind, clWpsBindTimeout, commonTopBar, pivWpsBind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
