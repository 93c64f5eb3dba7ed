/*
 * Binds activity_launch, whose root is a FrameLayout, so its children can stack on top of each
 * other. The children are a background image, a guide ViewPager with its indicator and button, and
 * an ad container with a skip text. inflate creates the tree and calls bind. bind requires all six
 * children, finds them by ID in order and builds the binding. Otherwise it throws a
 * NullPointerException naming the first absent ID.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.widgets.ViewPagerIndicator;

/**
 * Binds activity_launch: the launch image, the guide pager with its indicator and button, and the
 * ad container with its skip button, all in one FrameLayout.
 */
public final class ActivityLaunchBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, the root is a FrameLayout. getRoot returns that type, so
   * callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnImmediateExperience;

  @NonNull
  public final FrameLayout flAdContainer;

  /**
   * A widget from the app's own widgets package. bind requires the view under indicator_guide_page
   * to be of this class.
   */
  @NonNull
  public final ViewPagerIndicator indicatorGuidePage;

  @NonNull
  public final ImageView ivLaunchBackground;

  @NonNull
  public final TextView tvLaunchAdSkip;

  @NonNull
  public final ViewPager vpGuidePager;

  /**
   * Only bind calls this, after every lookup succeeded. The two FrameLayout arguments, root and ad
   * container, must not be swapped; the compiler would accept it.
   */
  private ActivityLaunchBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnImmediateExperience,
      @NonNull FrameLayout flAdContainer,
      @NonNull ViewPagerIndicator indicatorGuidePage,
      @NonNull ImageView ivLaunchBackground,
      @NonNull TextView tvLaunchAdSkip,
      @NonNull ViewPager vpGuidePager) {
    this.rootView = rootView;
    this.btnImmediateExperience = btnImmediateExperience;
    this.flAdContainer = flAdContainer;
    this.indicatorGuidePage = indicatorGuidePage;
    this.ivLaunchBackground = ivLaunchBackground;
    this.tvLaunchAdSkip = tvLaunchAdSkip;
    this.vpGuidePager = vpGuidePager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters, because attaching is passed as false. A true
    // attachToParent then adds the root by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLaunchBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.btn_immediate_experience;
      Button btnImmediateExperience = ViewBindings.findChildViewById(rootView, id);
      if (btnImmediateExperience == null) {
        break missingId;
      }

      id = R.id.fl_ad_container;
      FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (flAdContainer == null) {
        break missingId;
      }

      id = R.id.indicator_guide_page;
      // The generic result is cast to ViewPagerIndicator on assignment. A view of another class
      // under this ID throws ClassCastException here rather than being reported as missing.
      ViewPagerIndicator indicatorGuidePage = ViewBindings.findChildViewById(rootView, id);
      if (indicatorGuidePage == null) {
        break missingId;
      }

      id = R.id.iv_launch_background;
      ImageView ivLaunchBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivLaunchBackground == null) {
        break missingId;
      }

      id = R.id.tv_launch_ad_skip;
      TextView tvLaunchAdSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchAdSkip == null) {
        break missingId;
      }

      id = R.id.vp_guide_pager;
      // The ViewPager comes from androidx.viewpager. Its adapter and pages are not set up here.
      ViewPager vpGuidePager = ViewBindings.findChildViewById(rootView, id);
      if (vpGuidePager == null) {
        break missingId;
      }

      // Reached only when all six views were found. The root is cast to FrameLayout here, so a
      // layout with another root type fails at this point.
      return new ActivityLaunchBinding((FrameLayout) rootView,
          btnImmediateExperience,
          flAdContainer,
          indicatorGuidePage,
          ivLaunchBackground,
          tvLaunchAdSkip,
          vpGuidePager);
    }
    // Reached only through a break, with id on the first view not found. getResourceName turns it
    // into the readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
