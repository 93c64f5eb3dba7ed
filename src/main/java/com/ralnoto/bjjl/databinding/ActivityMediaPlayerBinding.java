/*
 * Inflates activity_media_player, whose root is a ConstraintLayout, and resolves its fourteen
 * required descendants into public final fields. Both inflate overloads end in bind. bind looks
 * the views up in a fixed order and calls the private constructor only when none is missing. Three
 * fields are typed as plain View (layoutSkeleton, view4gCountDownMask, viewTabSkeleton), so
 * callers reach only View-level members on them unless they cast.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds activity_media_player: the top bar with its title and live/replay tabs, the fragment
 * container, the replay page (its player, state and recordings), the 4G countdown mask and the loading skeleton.
 */
public final class ActivityMediaPlayerBinding implements ViewBinding {
  /**
   * The root of the inflated layout. getRoot returns it as a ConstraintLayout, so callers need no
   * cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTopBar;

  @NonNull
  public final FrameLayout flFragmentContainer;

  @NonNull
  public final ImageView ivBack;

  /**
   * Declared as View, so bind accepts any view class under this ID. The same holds for
   * view4gCountDownMask and viewTabSkeleton.
   */
  @NonNull
  public final View layoutSkeleton;

  @NonNull
  public final FrameLayout flReplayPlayer;

  @NonNull
  public final LinearLayout llReplay;

  @NonNull
  public final LinearLayout llTopTab;

  /**
   * A ListView whose rows come from whatever adapter the caller sets; the binding only holds the
   * reference.
   */
  @NonNull
  public final ListView lvReplayFiles;

  @NonNull
  public final TextView tvReplay;

  @NonNull
  public final TextView tvTabLive;

  @NonNull
  public final TextView tvTabReplay;

  @NonNull
  public final TextView tvTopBarTitle;

  @NonNull
  public final View view4gCountDownMask;

  @NonNull
  public final View viewTabSkeleton;

  /**
   * Arguments are positional, and several share a type (two FrameLayouts, three Views, four
   * TextViews), so the argument order in bind must match this list exactly. A swap compiles but
   * puts views in the wrong fields.
   */
  private ActivityMediaPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTopBar, @NonNull FrameLayout flFragmentContainer,
      @NonNull ImageView ivBack, @NonNull View layoutSkeleton, @NonNull FrameLayout flReplayPlayer,
      @NonNull LinearLayout llReplay, @NonNull LinearLayout llTopTab, @NonNull ListView lvReplayFiles,
      @NonNull TextView tvReplay, @NonNull TextView tvTabLive, @NonNull TextView tvTabReplay,
      @NonNull TextView tvTopBarTitle, @NonNull View view4gCountDownMask,
      @NonNull View viewTabSkeleton) {
    this.rootView = rootView;
    this.clTopBar = clTopBar;
    this.flFragmentContainer = flFragmentContainer;
    this.ivBack = ivBack;
    this.layoutSkeleton = layoutSkeleton;
    this.flReplayPlayer = flReplayPlayer;
    this.llReplay = llReplay;
    this.llTopTab = llTopTab;
    this.lvReplayFiles = lvReplayFiles;
    this.tvReplay = tvReplay;
    this.tvTabLive = tvTabLive;
    this.tvTabReplay = tvTabReplay;
    this.tvTopBarTitle = tvTopBarTitle;
    this.view4gCountDownMask = view4gCountDownMask;
    this.viewTabSkeleton = viewTabSkeleton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The returned root has no parent and no parent-derived layout params; the caller must attach it
   * itself.
   */
  @NonNull
  public static ActivityMediaPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ActivityMediaPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root rather than parent. Parent
    // only supplies layout params, and the explicit addView does the attaching.
    View root = inflater.inflate(R.layout.activity_media_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaPlayerBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up. A labelled break leaves the block with it still set, and
    // the code after the block reports that ID.
    int id;
    missingId: {
      // The first absent ID in this sequence stops the remaining lookups, so each failed call
      // reports exactly one missing view.
      id = R.id.cl_top_bar;
      ConstraintLayout clTopBar = ViewBindings.findChildViewById(rootView, id);
      if (clTopBar == null) {
        break missingId;
      }

      id = R.id.fl_fragment_container;
      FrameLayout flFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_skeleton;
      // A plain View lookup accepts any class under the ID, so only absence can fail it. The typed
      // lookups can also throw ClassCastException on a view of the wrong class.
      View layoutSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (layoutSkeleton == null) {
        break missingId;
      }

      id = R.id.fl_replay_player;
      FrameLayout flReplayPlayer = ViewBindings.findChildViewById(rootView, id);
      if (flReplayPlayer == null) {
        break missingId;
      }

      id = R.id.ll_replay;
      LinearLayout llReplay = ViewBindings.findChildViewById(rootView, id);
      if (llReplay == null) {
        break missingId;
      }

      id = R.id.ll_top_tab;
      LinearLayout llTopTab = ViewBindings.findChildViewById(rootView, id);
      if (llTopTab == null) {
        break missingId;
      }

      id = R.id.lv_replay_files;
      ListView lvReplayFiles = ViewBindings.findChildViewById(rootView, id);
      if (lvReplayFiles == null) {
        break missingId;
      }

      id = R.id.tv_replay;
      TextView tvReplay = ViewBindings.findChildViewById(rootView, id);
      if (tvReplay == null) {
        break missingId;
      }

      id = R.id.tv_tab_live;
      TextView tvTabLive = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLive == null) {
        break missingId;
      }

      id = R.id.tv_tab_replay;
      TextView tvTabReplay = ViewBindings.findChildViewById(rootView, id);
      if (tvTabReplay == null) {
        break missingId;
      }

      id = R.id.tv_top_bar_title;
      TextView tvTopBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBarTitle == null) {
        break missingId;
      }

      id = R.id.view_4g_count_down_mask;
      View view4gCountDownMask = ViewBindings.findChildViewById(rootView, id);
      if (view4gCountDownMask == null) {
        break missingId;
      }

      id = R.id.view_tab_skeleton;
      View viewTabSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (viewTabSkeleton == null) {
        break missingId;
      }

      // Each argument goes to the constructor parameter at the same position. The root cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityMediaPlayerBinding((ConstraintLayout) rootView, clTopBar,
          flFragmentContainer, ivBack, layoutSkeleton, flReplayPlayer, llReplay, llTopTab, lvReplayFiles, tvReplay, tvTabLive, tvTabReplay,
          tvTopBarTitle, view4gCountDownMask, viewTabSkeleton);
    }
    // Gives the package:type/entry name of the missing ID; with iv_back absent, for example, the
    // name ends in id/iv_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
