/*
 * Gives typed access to a dialog layout of five Buttons and one close ImageButton under a
 * LinearLayout root. Callers get an instance from inflate, which inflates the root, may attach it
 * and then delegates to bind, or by calling bind on a root they already have. Either way, a
 * binding exists only if all six children were found.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds dialog_preview_more_func_full: the full-screen column of extra preview buttons.
 */
public final class DialogPreviewMoreFuncFullBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDisplayMode;

  @NonNull
  public final Button btnGunBallDisplayMode;

  @NonNull
  public final Button btnInstallMode;

  @NonNull
  public final Button btnInvert;

  @NonNull
  public final Button btnOpenPrivateMode;

  /**
   * Typed ImageButton, unlike the five Button fields; a different view class under ibt_close in
   * the layout makes bind throw ClassCastException, so this type and the layout must change
   * together.
   */
  @NonNull
  public final ImageButton ibtClose;

  /**
   * Only bind calls this, once every child is non-null.
   */
  private DialogPreviewMoreFuncFullBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDisplayMode, @NonNull Button btnGunBallDisplayMode,
      @NonNull Button btnInstallMode, @NonNull Button btnInvert, @NonNull Button btnOpenPrivateMode,
      @NonNull ImageButton ibtClose) {
    this.rootView = rootView;
    this.btnDisplayMode = btnDisplayMode;
    this.btnGunBallDisplayMode = btnGunBallDisplayMode;
    this.btnInstallMode = btnInstallMode;
    this.btnInvert = btnInvert;
    this.btnOpenPrivateMode = btnOpenPrivateMode;
    this.ibtClose = ibtClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPreviewMoreFuncFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params during inflation; attaching is done by addView
   * afterwards so that bind receives the layout root, not the parent. attachToParent true requires
   * a non-null parent.
   */
  @NonNull
  public static DialogPreviewMoreFuncFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_preview_more_func_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the six children in ID-name order and keeps the ID of the current lookup in id. If
   * btn_install_mode is the first one absent, the thrown message names btn_install_mode and the
   * later lookups are never tried.
   */
  @NonNull
  public static DialogPreviewMoreFuncFullBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_display_mode;
      Button btnDisplayMode = ViewBindings.findChildViewById(rootView, id);
      if (btnDisplayMode == null) {
        break missingId;
      }

      id = R.id.btn_gun_ball_display_mode;
      Button btnGunBallDisplayMode = ViewBindings.findChildViewById(rootView, id);
      if (btnGunBallDisplayMode == null) {
        break missingId;
      }

      id = R.id.btn_install_mode;
      Button btnInstallMode = ViewBindings.findChildViewById(rootView, id);
      if (btnInstallMode == null) {
        break missingId;
      }

      id = R.id.btn_invert;
      Button btnInvert = ViewBindings.findChildViewById(rootView, id);
      if (btnInvert == null) {
        break missingId;
      }

      id = R.id.btn_open_private_mode;
      Button btnOpenPrivateMode = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPrivateMode == null) {
        break missingId;
      }

      id = R.id.ibt_close;
      ImageButton ibtClose = ViewBindings.findChildViewById(rootView, id);
      if (ibtClose == null) {
        break missingId;
      }

      return new DialogPreviewMoreFuncFullBinding((LinearLayout) rootView, btnDisplayMode,
          btnGunBallDisplayMode, btnInstallMode, btnInvert, btnOpenPrivateMode, ibtClose);
    }
    // Reached only through a break, never after all six views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
