/*
 * Binds the secure-link waiting screen to typed references. inflate creates the tree, and bind
 * resolves two things: the common top bar, wrapped in its nested binding, and a libpag PAGView.
 * bind then builds the LinearLayout-rooted holder. Callers drive the animation through
 * pivSecureLink; this code only locates the view.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import org.libpag.PAGView;

/**
 * Binds fragment_add_device_secure_link, the wait while the camera comes online: its
 * animation under the top bar.
 */
public final class FragmentAddDeviceSecureLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  /**
   * Typed as PAGView, so callers can use libpag's animation API directly without casting.
   */
  @NonNull
  public final PAGView pivSecureLink;

  private FragmentAddDeviceSecureLinkBinding(@NonNull LinearLayout rootView, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull PAGView pivSecureLink) {
    this.rootView = rootView;
    this.commonTopBar = commonTopBar;
    this.pivSecureLink = pivSecureLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceSecureLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceSecureLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_device_secure_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceSecureLinkBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.common_top_bar;
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // Binding the include here means commonTopBar exposes that include's inner views, not just
      // its outer container.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.piv_secure_link;
      // findChildViewById is generic, so the result is cast to PAGView at this assignment. If the
      // view with this ID is not a PAGView, a ClassCastException is thrown rather than a null
      // result.
      PAGView pivSecureLink = ViewBindings.findChildViewById(rootView, id);
      if (pivSecureLink == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. That cast holds only when rootView came from this
      // layout's own inflation.
      return new FragmentAddDeviceSecureLinkBinding((LinearLayout) rootView, commonTopBar, pivSecureLink);
    }
    // For example, a layout with the top bar but no animation view breaks at the second check, so
    // the message names piv_secure_link.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
