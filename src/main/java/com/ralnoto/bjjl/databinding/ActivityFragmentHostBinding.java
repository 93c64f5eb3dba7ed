/*
 * Binds activity_fragment_host, a LinearLayout holding a back button, a title text and a
 * FrameLayout container, to typed fields. inflate creates the tree and passes its root to bind.
 * bind finds the three children by ID and constructs the binding, or throws a NullPointerException
 * that names the first one absent.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralnoto.bjjl.R;

/**
 * Binds activity_fragment_host: a title bar with back over a web page.
 */
public final class ActivityFragmentHostBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout, so another root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTopBar;

  @NonNull
  public final FrameLayout flContainer;

  private ActivityFragmentHostBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvTopBar, @NonNull FrameLayout flContainer) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTopBar = tvTopBar;
    this.flContainer = flContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters because attaching is passed as false. A true
    // attachToParent then adds the root by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_fragment_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFragmentHostBinding bind(@NonNull View rootView) {
    int id;
    // Here the lookups run iv_back, tv_top_bar, fl_container. If the title and the container are
    // both absent, the message names tv_top_bar.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_top_bar;
      TextView tvTopBar = ViewBindings.findChildViewById(rootView, id);
      if (tvTopBar == null) {
        break missingId;
      }

      id = R.id.fl_container;
      // The container is required like the other two. Its content is not bound here.
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views.
      return new ActivityFragmentHostBinding((LinearLayout) rootView, ivBack, tvTopBar, flContainer);
    }
    // Reached only through a break. The failing ID is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
