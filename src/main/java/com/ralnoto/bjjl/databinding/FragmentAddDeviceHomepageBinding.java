/*
 * Gives typed, non-null access to the ten views and one nested top bar binding of the add device
 * homepage layout after a single lookup pass. Inflation and binding are split: inflate creates the
 * hierarchy, optionally attaches it, and passes the root to bind. bind searches for each child in
 * order and stops at the first one absent. Instances exist only through bind, and every field
 * stays fixed for the binding's lifetime.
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

import com.airbnb.lottie.LottieAnimationView;
import com.ralnoto.bjjl.R;

/**
 * Binds fragment_add_device_homepage, the add flow's first page: the nearby device search
 * bar and the single, 4G and suit device choices.
 */
public final class FragmentAddDeviceHomepageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cl4gDeviceSelection;

  @NonNull
  public final LinearLayout clSingleDeviceSelection;

  @NonNull
  public final LinearLayout clSuitDeviceSelection;

  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivTitle;

  /**
   * Typed as LottieAnimationView, so callers can drive the animation through this field without a
   * cast; bind throws ClassCastException if the view under this ID is of another class.
   */
  @NonNull
  public final LottieAnimationView lavSearching;

  @NonNull
  public final LinearLayout llDeviceSearch;

  @NonNull
  public final TextView tvCheckHelp;

  @NonNull
  public final TextView tvGo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way in; it receives views already checked for null.
   */
  private FragmentAddDeviceHomepageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cl4gDeviceSelection, @NonNull LinearLayout clSingleDeviceSelection, @NonNull LinearLayout clSuitDeviceSelection, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull ImageView ivAdd, @NonNull ImageView ivTitle, @NonNull LottieAnimationView lavSearching, @NonNull LinearLayout llDeviceSearch, @NonNull TextView tvCheckHelp, @NonNull TextView tvGo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cl4gDeviceSelection = cl4gDeviceSelection;
    this.clSingleDeviceSelection = clSingleDeviceSelection;
    this.clSuitDeviceSelection = clSuitDeviceSelection;
    this.commonTopBar = commonTopBar;
    this.ivAdd = ivAdd;
    this.ivTitle = ivTitle;
    this.lavSearching = lavSearching;
    this.llDeviceSearch = llDeviceSearch;
    this.tvCheckHelp = tvCheckHelp;
    this.tvGo = tvGo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddDeviceHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach, which leaves the root's layout
    // parameters unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's root rather than the parent, while the
    // parent, if given, still provides layout parameters.
    View root = inflater.inflate(R.layout.fragment_add_device_homepage, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which searches the children of rootView and
   * their descendants, not rootView itself.
   */
  @NonNull
  public static FragmentAddDeviceHomepageBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.cl_4g_device_selection;
      LinearLayout cl4gDeviceSelection = ViewBindings.findChildViewById(rootView, id);
      if (cl4gDeviceSelection == null) {
        break missingId;
      }

      id = R.id.cl_single_device_selection;
      LinearLayout clSingleDeviceSelection = ViewBindings.findChildViewById(rootView, id);
      if (clSingleDeviceSelection == null) {
        break missingId;
      }

      id = R.id.cl_suit_device_selection;
      LinearLayout clSuitDeviceSelection = ViewBindings.findChildViewById(rootView, id);
      if (clSuitDeviceSelection == null) {
        break missingId;
      }

      id = R.id.common_top_bar;
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // The nested binding is created right after its include is found, so anything
      // LayoutCommonTopBarBinding.bind throws surfaces before the later IDs are checked.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_title;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.lav_searching;
      LottieAnimationView lavSearching = ViewBindings.findChildViewById(rootView, id);
      if (lavSearching == null) {
        break missingId;
      }

      id = R.id.ll_device_search;
      LinearLayout llDeviceSearch = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceSearch == null) {
        break missingId;
      }

      id = R.id.tv_check_help;
      TextView tvCheckHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckHelp == null) {
        break missingId;
      }

      id = R.id.tv_go;
      TextView tvGo = ViewBindings.findChildViewById(rootView, id);
      if (tvGo == null) {
        break missingId;
      }

      // Last lookup; if only tv_title is absent, id still equals R.id.tv_title at the break and
      // the message names it.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout matches getRoot's return type; a root of another class fails here
      // with ClassCastException.
      return new FragmentAddDeviceHomepageBinding((LinearLayout) rootView, cl4gDeviceSelection, clSingleDeviceSelection, clSuitDeviceSelection, commonTopBar, ivAdd, ivTitle, lavSearching, llDeviceSearch, tvCheckHelp, tvGo, tvTitle);
    }
    // The block can only be left early through a break, so id here is always the ID of a lookup
    // that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
