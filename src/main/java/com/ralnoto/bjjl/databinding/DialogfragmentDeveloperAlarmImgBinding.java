/*
 * Maps the views of one layout, rooted at a LinearLayout, to typed fields. inflate builds the view
 * tree and passes it to bind, and bind can also wrap a tree the caller already has. bind looks up
 * the four text views by id in a fixed order and throws if one is absent, so a returned binding
 * has every field set.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds dialogfragment_developer_alarm_img, the progress of fetching a device's alarm messages and pictures.
 */
public final class DialogfragmentDeveloperAlarmImgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alarmImgSize;

  @NonNull
  public final TextView alarmInfoSize;

  @NonNull
  public final TextView reload;

  @NonNull
  public final TextView tvTitle;

  private DialogfragmentDeveloperAlarmImgBinding(@NonNull LinearLayout rootView,
      @NonNull TextView alarmImgSize,
      @NonNull TextView alarmInfoSize,
      @NonNull TextView reload,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.alarmImgSize = alarmImgSize;
    this.alarmInfoSize = alarmInfoSize;
    this.reload = reload;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogfragmentDeveloperAlarmImgBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogfragmentDeveloperAlarmImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so it can build layout params, and the add happens
    // below. With attachToParent true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.dialogfragment_developer_alarm_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogfragmentDeveloperAlarmImgBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    missingId: {
      id = R.id.alarm_img_size;
      TextView alarmImgSize = ViewBindings.findChildViewById(rootView, id);
      if (alarmImgSize == null) {
        break missingId;
      }

      id = R.id.alarm_info_size;
      TextView alarmInfoSize = ViewBindings.findChildViewById(rootView, id);
      if (alarmInfoSize == null) {
        break missingId;
      }

      id = R.id.reload;
      TextView reload = ViewBindings.findChildViewById(rootView, id);
      if (reload == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This cast throws ClassCastException if rootView is not a LinearLayout, and it runs only
      // after all four lookups succeed.
      return new DialogfragmentDeveloperAlarmImgBinding((LinearLayout) rootView,
          alarmImgSize,
          alarmInfoSize,
          reload,
          tvTitle);
    }
    // id is declared outside the labeled block, so it still holds the id that failed.
    // getResourceName turns it into the full package:type/entry name, for example one ending in
    // id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
