/*
 * Provides typed access to a developer info layout whose root is a ScrollView. It has one
 * checkbox, four copy images and eight text views for IDs and connection states. inflate builds
 * the tree and calls bind. bind checks all thirteen IDs in resource-name order and then constructs
 * the holder. Because every field is required, removing any of these views from the layout makes
 * bind throw.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds fragment_developer_get_info: the push, phone and MQTT ids and states, each id with a copy icon.
 */
public final class FragmentDeveloperGetInfoBinding implements ViewBinding {
  /**
   * Unlike most pages here, the root is a ScrollView, and getRoot returns that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as CheckBox, so callers can read and set its checked state without a cast.
   */
  @NonNull
  public final CheckBox cbMqttShowStatus;

  @NonNull
  public final ImageView ivPhoneAndroidIdCopy;

  @NonNull
  public final ImageView ivPhoneGaidCopy;

  @NonNull
  public final ImageView ivPushRegIdCopy;

  @NonNull
  public final ImageView ivPushTagCopy;

  @NonNull
  public final TextView tvGzMqttConnectStatus;

  @NonNull
  public final TextView tvHkMqttConnectStatus;

  @NonNull
  public final TextView tvMqttConnectStatus;

  @NonNull
  public final TextView tvMqttRequestStatus;

  @NonNull
  public final TextView tvPhoneAndroidId;

  @NonNull
  public final TextView tvPhoneGaid;

  @NonNull
  public final TextView tvPushRegId;

  @NonNull
  public final TextView tvPushTag;

  private FragmentDeveloperGetInfoBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox cbMqttShowStatus,
      @NonNull ImageView ivPhoneAndroidIdCopy,
      @NonNull ImageView ivPhoneGaidCopy,
      @NonNull ImageView ivPushRegIdCopy,
      @NonNull ImageView ivPushTagCopy,
      @NonNull TextView tvGzMqttConnectStatus,
      @NonNull TextView tvHkMqttConnectStatus,
      @NonNull TextView tvMqttConnectStatus,
      @NonNull TextView tvMqttRequestStatus,
      @NonNull TextView tvPhoneAndroidId,
      @NonNull TextView tvPhoneGaid,
      @NonNull TextView tvPushRegId,
      @NonNull TextView tvPushTag) {
    this.rootView = rootView;
    this.cbMqttShowStatus = cbMqttShowStatus;
    this.ivPhoneAndroidIdCopy = ivPhoneAndroidIdCopy;
    this.ivPhoneGaidCopy = ivPhoneGaidCopy;
    this.ivPushRegIdCopy = ivPushRegIdCopy;
    this.ivPushTagCopy = ivPushTagCopy;
    this.tvGzMqttConnectStatus = tvGzMqttConnectStatus;
    this.tvHkMqttConnectStatus = tvHkMqttConnectStatus;
    this.tvMqttConnectStatus = tvMqttConnectStatus;
    this.tvMqttRequestStatus = tvMqttRequestStatus;
    this.tvPhoneAndroidId = tvPhoneAndroidId;
    this.tvPhoneGaid = tvPhoneGaid;
    this.tvPushRegId = tvPushRegId;
    this.tvPushTag = tvPushTag;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeveloperGetInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeveloperGetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the returned root is the ScrollView itself rather than
    // parent.
    View root = inflater.inflate(R.layout.fragment_developer_get_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeveloperGetInfoBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      // The checkbox is checked first, then the four copy images, then the text views. When
      // several are missing, the first in this sequence is the one reported.
      id = R.id.cb_mqtt_show_status;
      CheckBox cbMqttShowStatus = ViewBindings.findChildViewById(rootView, id);
      if (cbMqttShowStatus == null) {
        break missingId;
      }

      id = R.id.iv_phone_android_id_copy;
      ImageView ivPhoneAndroidIdCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoneAndroidIdCopy == null) {
        break missingId;
      }

      id = R.id.iv_phone_gaid_copy;
      ImageView ivPhoneGaidCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoneGaidCopy == null) {
        break missingId;
      }

      id = R.id.iv_push_reg_id_copy;
      ImageView ivPushRegIdCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivPushRegIdCopy == null) {
        break missingId;
      }

      id = R.id.iv_push_tag_copy;
      ImageView ivPushTagCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivPushTagCopy == null) {
        break missingId;
      }

      // The three connection-status fields use separate IDs, so each connection's state is shown
      // in its own view.
      id = R.id.tv_gz_mqtt_connect_status;
      TextView tvGzMqttConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGzMqttConnectStatus == null) {
        break missingId;
      }

      id = R.id.tv_hk_mqtt_connect_status;
      TextView tvHkMqttConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvHkMqttConnectStatus == null) {
        break missingId;
      }

      id = R.id.tv_mqtt_connect_status;
      TextView tvMqttConnectStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMqttConnectStatus == null) {
        break missingId;
      }

      id = R.id.tv_mqtt_request_status;
      TextView tvMqttRequestStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMqttRequestStatus == null) {
        break missingId;
      }

      id = R.id.tv_phone_android_id;
      TextView tvPhoneAndroidId = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneAndroidId == null) {
        break missingId;
      }

      id = R.id.tv_phone_gaid;
      TextView tvPhoneGaid = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneGaid == null) {
        break missingId;
      }

      id = R.id.tv_push_reg_id;
      TextView tvPushRegId = ViewBindings.findChildViewById(rootView, id);
      if (tvPushRegId == null) {
        break missingId;
      }

      id = R.id.tv_push_tag;
      TextView tvPushTag = ViewBindings.findChildViewById(rootView, id);
      if (tvPushTag == null) {
        break missingId;
      }

      // The cast to ScrollView fails with ClassCastException if rootView is any other type, even
      // when all thirteen children are present.
      return new FragmentDeveloperGetInfoBinding((ScrollView) rootView,
          cbMqttShowStatus,
          ivPhoneAndroidIdCopy,
          ivPhoneGaidCopy,
          ivPushRegIdCopy,
          ivPushTagCopy,
          tvGzMqttConnectStatus,
          tvHkMqttConnectStatus,
          tvMqttConnectStatus,
          tvMqttRequestStatus,
          tvPhoneAndroidId,
          tvPhoneGaid,
          tvPushRegId,
          tvPushTag);
    }
    // Example: if only tv_push_tag is missing, all twelve earlier checks pass and id ends as
    // R.id.tv_push_tag, which the message then names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
