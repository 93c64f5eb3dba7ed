/*
 * Wraps an inflated activity_authorize tree and exposes six required views as final fields: back
 * icon, title, tip, user name and password EditTexts and the confirm text. Inflate delegates to
 * bind, which resolves the IDs one by one in declaration order and only constructs the binding
 * when all six are present.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralnoto.bjjl.R;

/**
 * Binds activity_authorize: a title bar with back, a tip, the device user name and password
 * fields and the confirm button.
 */
public final class ActivityAuthorizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTopBar;

  @NonNull
  public final TextView tvTip;

  /**
   * The binding keeps only the view reference and never reads its text; the current input is read
   * from this view.
   */
  @NonNull
  public final EditText etUsername;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final TextView tvConfirm;

  private ActivityAuthorizeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull TextView tvTopBar, @NonNull TextView tvTip, @NonNull EditText etUsername, @NonNull EditText etPassword, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTopBar = tvTopBar;
    this.tvTip = tvTip;
    this.etUsername = etUsername;
    this.etPassword = etPassword;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthorizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthorizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means bind always gets the layout's root,
    // whichever way attachToParent is set; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_authorize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthorizeBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Each argument is non-null here because every null lookup broke out earlier; the root cast
      // throws ClassCastException if the tree's root is not a LinearLayout.
      return new ActivityAuthorizeBinding((LinearLayout) rootView, ivBack, tvTopBar, tvTip, etUsername, etPassword, tvConfirm);
    }
    // Example: a layout lacking et_password gives a message ending in id/et_password, since
    // et_username was found first and tv_confirm was never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
