/*
 * Binds the developer options home layout, a ScrollView root holding three required text views.
 * inflate creates the tree and calls bind. bind confirms the views in a fixed order and returns
 * the holder, or throws naming the first absent ID.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_developer_option_homepage, the developer options menu: its tips and the rating dialog state.
 */
public final class FragmentDeveloperOptionHomepageBinding implements ViewBinding {
  /**
   * Kept private and returned as a ScrollView by getRoot, matching this layout's root type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvAlwaysShowStatus;

  @NonNull
  public final TextView tvTips1;

  @NonNull
  public final TextView tvTips2;

  private FragmentDeveloperOptionHomepageBinding(@NonNull ScrollView rootView,
      @NonNull TextView tvAlwaysShowStatus,
      @NonNull TextView tvTips1,
      @NonNull TextView tvTips2) {
    this.rootView = rootView;
    this.tvAlwaysShowStatus = tvAlwaysShowStatus;
    this.tvTips1 = tvTips1;
    this.tvTips2 = tvTips2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeveloperOptionHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeveloperOptionHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view by hand afterwards, so bind always receives the
    // inflated ScrollView, not parent.
    View root = inflater.inflate(R.layout.fragment_developer_option_homepage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeveloperOptionHomepageBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // tv_always_show_status is checked before both tips. A layout lacking all three views
      // reports this ID.
      id = R.id.tv_always_show_status;
      TextView tvAlwaysShowStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAlwaysShowStatus == null) {
        break missingId;
      }

      id = R.id.tv_tips_1;
      TextView tvTips1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTips1 == null) {
        break missingId;
      }

      id = R.id.tv_tips_2;
      TextView tvTips2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTips2 == null) {
        break missingId;
      }

      // The ScrollView cast assumes rootView is this layout's own root.
      return new FragmentDeveloperOptionHomepageBinding((ScrollView) rootView,
          tvAlwaysShowStatus,
          tvTips1,
          tvTips2);
    }
    // If only tv_tips_2 is missing, id is R.id.tv_tips_2 when the break happens. That name then
    // goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
