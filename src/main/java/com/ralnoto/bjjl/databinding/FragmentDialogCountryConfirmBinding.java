/*
 * Wraps one inflated fragment_dialog_country_confirm tree and keeps direct references to seven of
 * its views, so callers need no ID lookups of their own. Both inflate methods build the tree and
 * pass it to bind, and bind can also wrap a tree inflated elsewhere. bind returns a complete
 * binding or throws, so no instance ever holds a null view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_dialog_country_confirm: the title, the region row, the is-correct tick, confirm
 * and close.
 */
public final class FragmentDialogCountryConfirmBinding implements ViewBinding {
  /**
   * The layout root itself. bind casts the view it is given to LinearLayout, so the root is never
   * looked up as a child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clCorrectConfirm;

  @NonNull
  public final ImageView ivCorrectConfirm;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCorrectConfirm;

  @NonNull
  public final TextView tvTitle;

  private FragmentDialogCountryConfirmBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clCorrectConfirm, @NonNull ImageView ivCorrectConfirm, @NonNull TextView tvArea, @NonNull TextView tvClose, @NonNull TextView tvConfirm, @NonNull TextView tvCorrectConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clCorrectConfirm = clCorrectConfirm;
    this.ivCorrectConfirm = ivCorrectConfirm;
    this.tvArea = tvArea;
    this.tvClose = tvClose;
    this.tvConfirm = tvConfirm;
    this.tvCorrectConfirm = tvCorrectConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogCountryConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are created from the root's layout_ attributes, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogCountryConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded. The parent only supplies layout params here, and the view
    // is added by hand below before bind runs, so a bind failure leaves it already in the parent.
    View root = inflater.inflate(R.layout.fragment_dialog_country_confirm, parent, false);
    // When true, parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogCountryConfirmBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.cl_correct_confirm;
      ConstraintLayout clCorrectConfirm = ViewBindings.findChildViewById(rootView, id);
      if (clCorrectConfirm == null) {
        break missingId;
      }

      id = R.id.iv_correct_confirm;
      ImageView ivCorrectConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivCorrectConfirm == null) {
        break missingId;
      }

      // Example: if the tree lacks tv_area, the first two lookups succeed and id becomes
      // R.id.tv_area. The break then skips the return, and the message ends with the full name in
      // package:id/tv_area form.
      id = R.id.tv_area;
      TextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_correct_confirm;
      TextView tvCorrectConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvCorrectConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only when all seven lookups found a view. A root that is not a LinearLayout fails
      // here with a ClassCastException rather than the missing-view error.
      return new FragmentDialogCountryConfirmBinding((LinearLayout) rootView, clCorrectConfirm, ivCorrectConfirm, tvArea, tvClose, tvConfirm, tvCorrectConfirm, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
