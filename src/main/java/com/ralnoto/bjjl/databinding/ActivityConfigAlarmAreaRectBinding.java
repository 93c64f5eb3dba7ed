/*
 * Wraps an inflated activity_config_alarm_area_rect tree and exposes thirteen required child views
 * as final fields, one of them the included top bar wrapped in its own binding and one an
 * AlarmAreaRectLayout. Both inflate overloads end in bind, which looks up each ID in declaration
 * order, hands the top bar's view to LayoutCommonTopBarBinding.bind, and builds the binding only
 * when every lookup succeeds. The binding keeps no state beyond these final references, so reading
 * a field is all a caller does to reach a view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.widgets.AlarmAreaRectLayout;

/**
 * Binds activity_config_alarm_area_rect, the detection area editor: the picture with its areas,
 * the area actions and the list of areas.
 */
public final class ActivityConfigAlarmAreaRectBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to LinearLayout, so any other root type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built from the view found under ID common_top_bar; this class declares no field for anything
   * inside that bar.
   */
  @NonNull
  public final LayoutCommonTopBarBinding commonTopBar;

  @NonNull
  public final ImageView ivAreaDelete;

  /**
   * Typed as AlarmAreaRectLayout, so the view under layout_rect_area must be that class or a
   * subclass; the typed assignment from findChildViewById casts, and a view of another class there
   * throws ClassCastException.
   */
  @NonNull
  public final AlarmAreaRectLayout layoutRectArea;

  /**
   * Required like every other view, as is llLoadingAnim; a layout lacking either makes bind throw.
   */
  @NonNull
  public final LinearLayout llConnectTimeout;

  @NonNull
  public final LinearLayout llLoadingAnim;

  /**
   * Only the RecyclerView itself is bound; no layout manager or adapter is set here.
   */
  @NonNull
  public final RecyclerView rvAreaRelatedAlarm;

  @NonNull
  public final TextView tvAddArea;

  @NonNull
  public final TextView tvAreaDelete;

  @NonNull
  public final TextView tvAvailableArea;

  @NonNull
  public final TextView tvChannelId;

  @NonNull
  public final TextView tvCleanArea;

  @NonNull
  public final TextView tvCutPreview;

  @NonNull
  public final TextView tvSaveConfig;

  private ActivityConfigAlarmAreaRectBinding(@NonNull LinearLayout rootView, @NonNull LayoutCommonTopBarBinding commonTopBar, @NonNull ImageView ivAreaDelete, @NonNull AlarmAreaRectLayout layoutRectArea, @NonNull LinearLayout llConnectTimeout, @NonNull LinearLayout llLoadingAnim, @NonNull RecyclerView rvAreaRelatedAlarm, @NonNull TextView tvAddArea, @NonNull TextView tvAreaDelete, @NonNull TextView tvAvailableArea, @NonNull TextView tvChannelId, @NonNull TextView tvCleanArea, @NonNull TextView tvCutPreview, @NonNull TextView tvSaveConfig) {
    this.rootView = rootView;
    this.commonTopBar = commonTopBar;
    this.ivAreaDelete = ivAreaDelete;
    this.layoutRectArea = layoutRectArea;
    this.llConnectTimeout = llConnectTimeout;
    this.llLoadingAnim = llLoadingAnim;
    this.rvAreaRelatedAlarm = rvAreaRelatedAlarm;
    this.tvAddArea = tvAddArea;
    this.tvAreaDelete = tvAreaDelete;
    this.tvAvailableArea = tvAvailableArea;
    this.tvChannelId = tvChannelId;
    this.tvCleanArea = tvCleanArea;
    this.tvCutPreview = tvCutPreview;
    this.tvSaveConfig = tvSaveConfig;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigAlarmAreaRectBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root is left detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigAlarmAreaRectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root, which bind needs to cast; attachToParent true
    // then adds it via addView and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_config_alarm_area_rect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigAlarmAreaRectBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.common_top_bar;
      View commonTopBarView = ViewBindings.findChildViewById(rootView, id);
      if (commonTopBarView == null) {
        break missingId;
      }
      // Runs before iv_area_delete is looked up, so any exception from the nested bind propagates
      // first and the remaining IDs are never checked.
      LayoutCommonTopBarBinding commonTopBar = LayoutCommonTopBarBinding.bind(commonTopBarView);

      id = R.id.iv_area_delete;
      ImageView ivAreaDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivAreaDelete == null) {
        break missingId;
      }

      id = R.id.layout_rect_area;
      AlarmAreaRectLayout layoutRectArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutRectArea == null) {
        break missingId;
      }

      id = R.id.ll_connect_timeout;
      LinearLayout llConnectTimeout = ViewBindings.findChildViewById(rootView, id);
      if (llConnectTimeout == null) {
        break missingId;
      }

      id = R.id.ll_loading_anim;
      LinearLayout llLoadingAnim = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingAnim == null) {
        break missingId;
      }

      id = R.id.rv_area_related_alarm;
      RecyclerView rvAreaRelatedAlarm = ViewBindings.findChildViewById(rootView, id);
      if (rvAreaRelatedAlarm == null) {
        break missingId;
      }

      id = R.id.tv_add_area;
      TextView tvAddArea = ViewBindings.findChildViewById(rootView, id);
      if (tvAddArea == null) {
        break missingId;
      }

      id = R.id.tv_area_delete;
      TextView tvAreaDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaDelete == null) {
        break missingId;
      }

      id = R.id.tv_available_area;
      TextView tvAvailableArea = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableArea == null) {
        break missingId;
      }

      id = R.id.tv_channel_id;
      TextView tvChannelId = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelId == null) {
        break missingId;
      }

      id = R.id.tv_clean_area;
      TextView tvCleanArea = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanArea == null) {
        break missingId;
      }

      id = R.id.tv_cut_preview;
      TextView tvCutPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvCutPreview == null) {
        break missingId;
      }

      // Last lookup; reaching the constructor below means all thirteen views were found.
      id = R.id.tv_save_config;
      TextView tvSaveConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveConfig == null) {
        break missingId;
      }

      return new ActivityConfigAlarmAreaRectBinding((LinearLayout) rootView, commonTopBar, ivAreaDelete, layoutRectArea, llConnectTimeout, llLoadingAnim, rvAreaRelatedAlarm, tvAddArea, tvAreaDelete, tvAvailableArea, tvChannelId, tvCleanArea, tvCutPreview, tvSaveConfig);
    }
    // id is the ID of the lookup that broke out; for example, with tv_cut_preview missing, the
    // message ends in id/tv_cut_preview and tv_save_config is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
