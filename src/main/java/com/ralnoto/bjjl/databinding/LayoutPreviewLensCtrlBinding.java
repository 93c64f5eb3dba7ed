/*
 * Gives typed references to the views of an inflated lens-control layout, including a
 * ZoomRouletteView from the app's own ui package. The inflate methods inflate the layout and call
 * bind. bind looks up each required view under the root in a fixed order, throws on the first one
 * absent, and passes the rest to the private constructor. Its public final fields then stay fixed
 * for the binding's life.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.ZoomRouletteView;

/**
 * Binds layout_preview_lens_ctrl: the lens page of the preview's control panel (zoom, focus,
 * zoom row and ruler).
 */
public final class LayoutPreviewLensCtrlBinding implements ViewBinding {
  /**
   * The same LinearLayout that bind received, cast rather than looked up; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clZoomRouletteView;

  @NonNull
  public final ImageButton ibtZoomAdd;

  @NonNull
  public final ImageButton ibtZoomMultipleAdd;

  @NonNull
  public final ImageButton ibtZoomMultipleReduce;

  @NonNull
  public final ImageButton ibtZoomReduce;

  @NonNull
  public final ImageView ivUnfoldZoomRouletteView;

  @NonNull
  public final LinearLayout llZoom;

  @NonNull
  public final LinearLayout llZoomMultiple;

  @NonNull
  public final RecyclerView rvFocusZoom;

  @NonNull
  public final TextView tvZoom;

  @NonNull
  public final TextView tvZoomMultiple;

  /**
   * A custom view class. bind casts the view found under zoom_roulette_view to it, so the layout
   * must declare that class for this id or binding fails with ClassCastException.
   */
  @NonNull
  public final ZoomRouletteView zoomRouletteView;

  /**
   * Private, so instances come only from bind, after every argument has passed its null test. The
   * constructor copies by position, so the parameter order must match bind's argument list.
   */
  private LayoutPreviewLensCtrlBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clZoomRouletteView, @NonNull ImageButton ibtZoomAdd,
      @NonNull ImageButton ibtZoomMultipleAdd, @NonNull ImageButton ibtZoomMultipleReduce,
      @NonNull ImageButton ibtZoomReduce, @NonNull ImageView ivUnfoldZoomRouletteView,
      @NonNull LinearLayout llZoom, @NonNull LinearLayout llZoomMultiple,
      @NonNull RecyclerView rvFocusZoom, @NonNull TextView tvZoom, @NonNull TextView tvZoomMultiple,
      @NonNull ZoomRouletteView zoomRouletteView) {
    this.rootView = rootView;
    this.clZoomRouletteView = clZoomRouletteView;
    this.ibtZoomAdd = ibtZoomAdd;
    this.ibtZoomMultipleAdd = ibtZoomMultipleAdd;
    this.ibtZoomMultipleReduce = ibtZoomMultipleReduce;
    this.ibtZoomReduce = ibtZoomReduce;
    this.ivUnfoldZoomRouletteView = ivUnfoldZoomRouletteView;
    this.llZoom = llZoom;
    this.llZoomMultiple = llZoomMultiple;
    this.rvFocusZoom = rvFocusZoom;
    this.tvZoom = tvZoom;
    this.tvZoomMultiple = tvZoomMultiple;
    this.zoomRouletteView = zoomRouletteView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreviewLensCtrlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to resolve the root's layout_ attributes; the caller adds
    // getRoot() wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewLensCtrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout root, not the parent. Attaching happens on
    // the next lines, and a null parent with attachToParent true makes addView run on null.
    View root = inflater.inflate(R.layout.layout_preview_lens_ctrl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each field by id under rootView and returns only if all were found. A failed lookup
   * breaks out of the labelled block with id still set to that lookup's id. So a layout lacking
   * both ibt_zoom_add and tv_zoom reports ibt_zoom_add, the earlier of the two.
   */
  @NonNull
  public static LayoutPreviewLensCtrlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_zoom_roulette_view;
      ConstraintLayout clZoomRouletteView = ViewBindings.findChildViewById(rootView, id);
      if (clZoomRouletteView == null) {
        break missingId;
      }

      id = R.id.ibt_zoom_add;
      ImageButton ibtZoomAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibtZoomAdd == null) {
        break missingId;
      }

      id = R.id.ibt_zoom_multiple_add;
      ImageButton ibtZoomMultipleAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibtZoomMultipleAdd == null) {
        break missingId;
      }

      id = R.id.ibt_zoom_multiple_reduce;
      ImageButton ibtZoomMultipleReduce = ViewBindings.findChildViewById(rootView, id);
      if (ibtZoomMultipleReduce == null) {
        break missingId;
      }

      id = R.id.ibt_zoom_reduce;
      ImageButton ibtZoomReduce = ViewBindings.findChildViewById(rootView, id);
      if (ibtZoomReduce == null) {
        break missingId;
      }

      id = R.id.iv_unfold_zoom_roulette_view;
      ImageView ivUnfoldZoomRouletteView = ViewBindings.findChildViewById(rootView, id);
      if (ivUnfoldZoomRouletteView == null) {
        break missingId;
      }

      id = R.id.ll_zoom;
      LinearLayout llZoom = ViewBindings.findChildViewById(rootView, id);
      if (llZoom == null) {
        break missingId;
      }

      id = R.id.ll_zoom_multiple;
      LinearLayout llZoomMultiple = ViewBindings.findChildViewById(rootView, id);
      if (llZoomMultiple == null) {
        break missingId;
      }

      id = R.id.rv_focus_zoom;
      RecyclerView rvFocusZoom = ViewBindings.findChildViewById(rootView, id);
      if (rvFocusZoom == null) {
        break missingId;
      }

      id = R.id.tv_zoom;
      TextView tvZoom = ViewBindings.findChildViewById(rootView, id);
      if (tvZoom == null) {
        break missingId;
      }

      id = R.id.tv_zoom_multiple;
      TextView tvZoomMultiple = ViewBindings.findChildViewById(rootView, id);
      if (tvZoomMultiple == null) {
        break missingId;
      }

      id = R.id.zoom_roulette_view;
      ZoomRouletteView zoomRouletteView = ViewBindings.findChildViewById(rootView, id);
      if (zoomRouletteView == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast needs the root to be a LinearLayout.
      return new LayoutPreviewLensCtrlBinding((LinearLayout) rootView, clZoomRouletteView,
          ibtZoomAdd, ibtZoomMultipleAdd, ibtZoomMultipleReduce, ibtZoomReduce,
          ivUnfoldZoomRouletteView, llZoom, llZoomMultiple, rvFocusZoom, tvZoom, tvZoomMultiple,
          zoomRouletteView);
    }
    // Reached only via a break; the first absent id is turned into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
