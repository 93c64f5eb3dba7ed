/*
 * Maps the device-information layout onto typed fields: two row containers, the top-bar include,
 * four text views and a divider view. inflate produces the tree and calls bind. bind checks the
 * IDs in alphabetical order of resource name, binds the top bar as a nested binding, and builds
 * the LinearLayout-rooted holder. Any absent view aborts bind with the missing ID's name.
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
 * Binds fragment_config_device_info, the device information page: nickname, ID, ICCID rows and the
 * QR code entry.
 */
public final class FragmentConfigDeviceInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The lookup's generic result is assigned to LinearLayout here. The layout must therefore
   * declare this row as a LinearLayout or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout clConfigDeviceIccid;

  @NonNull
  public final LinearLayout clConfigDeviceNickname;

  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  @NonNull
  public final TextView tvConfigDeviceId;

  @NonNull
  public final TextView tvDeviceIccid;

  @NonNull
  public final TextView tvDeviceNickname;

  @NonNull
  public final TextView tvViewDeviceQr;

  /**
   * Declared as plain View, so any view type with this ID satisfies the lookup.
   */
  @NonNull
  public final View viewSplitDidTop;

  private FragmentConfigDeviceInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clConfigDeviceIccid, @NonNull LinearLayout clConfigDeviceNickname, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull TextView tvConfigDeviceId, @NonNull TextView tvDeviceIccid, @NonNull TextView tvDeviceNickname, @NonNull TextView tvViewDeviceQr, @NonNull View viewSplitDidTop) {
    this.rootView = rootView;
    this.clConfigDeviceIccid = clConfigDeviceIccid;
    this.clConfigDeviceNickname = clConfigDeviceNickname;
    this.commonTopBar = commonTopBar;
    this.tvConfigDeviceId = tvConfigDeviceId;
    this.tvDeviceIccid = tvDeviceIccid;
    this.tvDeviceNickname = tvDeviceNickname;
    this.tvViewDeviceQr = tvViewDeviceQr;
    this.viewSplitDidTop = viewSplitDidTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfigDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfigDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_config_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfigDeviceInfoBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // The rows are resolved before the top bar because the checks follow resource-name order,
      // not position in the layout. A missing top bar is reported only once both rows are present.
      id = R.id.cl_config_device_iccid;
      LinearLayout clConfigDeviceIccid = ViewBindings.findChildViewById(rootView, id);
      if (clConfigDeviceIccid == null) {
        break missingId;
      }

      id = R.id.cl_config_device_nickname;
      LinearLayout clConfigDeviceNickname = ViewBindings.findChildViewById(rootView, id);
      if (clConfigDeviceNickname == null) {
        break missingId;
      }

      id = R.id.common_top_bar;
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // This runs only after commonTopBarView is confirmed non-null, so the nested bind always
      // receives an existing view.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.tv_config_device_id;
      TextView tvConfigDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvConfigDeviceId == null) {
        break missingId;
      }

      id = R.id.tv_device_iccid;
      TextView tvDeviceIccid = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceIccid == null) {
        break missingId;
      }

      id = R.id.tv_device_nickname;
      TextView tvDeviceNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNickname == null) {
        break missingId;
      }

      id = R.id.tv_view_device_qr;
      TextView tvViewDeviceQr = ViewBindings.findChildViewById(rootView, id);
      if (tvViewDeviceQr == null) {
        break missingId;
      }

      id = R.id.view_split_did_top;
      View viewSplitDidTop = ViewBindings.findChildViewById(rootView, id);
      if (viewSplitDidTop == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and the nine constructor arguments follow the same order
      // as the fields.
      return new FragmentConfigDeviceInfoBinding((LinearLayout) rootView, clConfigDeviceIccid, clConfigDeviceNickname, commonTopBar, tvConfigDeviceId, tvDeviceIccid, tvDeviceNickname, tvViewDeviceQr, viewSplitDidTop);
    }
    // For example, if the ICCID row and the QR text are both missing, the first check already
    // breaks, so the message names cl_config_device_iccid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
