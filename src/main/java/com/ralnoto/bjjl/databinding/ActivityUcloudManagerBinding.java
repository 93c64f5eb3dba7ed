/*
 * Wraps the inflated cloud-manager screen so callers reach its views through typed final fields
 * instead of repeated lookups. Both inflate methods end in bind, and so does a caller that passes
 * an already inflated root. bind finds every required child by ID in a fixed order and hands them
 * to the private constructor. The top bar is held as a nested binding built from its included
 * view. A missing child stops binding with an exception that names it, so a layout that drops or
 * renames one of these IDs fails on the first bind.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.R;

/**
 * Binds activity_ucloud_manager: the cloud recording manager with the storage use, the plan and
 * device tabs and the purchase button, or the empty page when the account has no plan.
 */
public final class ActivityUcloudManagerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the passed view to LinearLayout, so the
   * layout's top element must be one or binding fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clEmptyLayout;

  /**
   * Unlike the other fields this is a binding, not a view: it wraps the included top bar, and that
   * bar's own children are reached through it.
   */
  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llMainLayout;

  @NonNull
  public final ProgressBar pbUcloudStorage;

  @NonNull
  public final TabLayout tlMyUcloud;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvLoopVideo;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final ViewPager vpFragment;

  private ActivityUcloudManagerBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clEmptyLayout, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull LinearLayout llBottom, @NonNull LinearLayout llMainLayout, @NonNull ProgressBar pbUcloudStorage, @NonNull TabLayout tlMyUcloud, @NonNull TextView tvCount, @NonNull TextView tvLoopVideo, @NonNull TextView tvPercent, @NonNull ViewPager vpFragment) {
    this.rootView = rootView;
    this.clEmptyLayout = clEmptyLayout;
    this.commonTopBar = commonTopBar;
    this.llBottom = llBottom;
    this.llMainLayout = llMainLayout;
    this.pbUcloudStorage = pbUcloudStorage;
    this.tlMyUcloud = tlMyUcloud;
    this.tvCount = tvCount;
    this.tvLoopVideo = tvLoopVideo;
    this.tvPercent = tvPercent;
    this.vpFragment = vpFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUcloudManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for the root; use
    // the three-argument form when the view will go into one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUcloudManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, and
    // bind needs that root. A given parent still supplies layout params. When attachToParent is
    // true, parent must be non-null, since it is then added to directly.
    View root = inflater.inflate(R.layout.activity_ucloud_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUcloudManagerBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID looked up, so when a lookup returns null and breaks out, the
    // message below names that view. For example, if tv_count is absent, the six earlier lookups
    // succeed, id stays R.id.tv_count and that name is reported.
    missingId: {
      id = R.id.cl_empty_layout;
      ConstraintLayout clEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (clEmptyLayout == null) {
        break missingId;
      }

      id = R.id.common_top_bar;
      // Fetched as a plain View because the included root is passed to the nested binding's bind
      // rather than stored itself.
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_main_layout;
      LinearLayout llMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (llMainLayout == null) {
        break missingId;
      }

      id = R.id.pb_ucloud_storage;
      ProgressBar pbUcloudStorage = ViewBindings.findChildViewById(rootView, id);
      if (pbUcloudStorage == null) {
        break missingId;
      }

      id = R.id.tl_my_ucloud;
      TabLayout tlMyUcloud = ViewBindings.findChildViewById(rootView, id);
      if (tlMyUcloud == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_loop_video;
      TextView tvLoopVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvLoopVideo == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      id = R.id.vp_fragment;
      ViewPager vpFragment = ViewBindings.findChildViewById(rootView, id);
      if (vpFragment == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view.
      return new ActivityUcloudManagerBinding((LinearLayout) rootView, clEmptyLayout, commonTopBar, llBottom, llMainLayout, pbUcloudStorage, tlMyUcloud, tvCount, tvLoopVideo, tvPercent, vpFragment);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
