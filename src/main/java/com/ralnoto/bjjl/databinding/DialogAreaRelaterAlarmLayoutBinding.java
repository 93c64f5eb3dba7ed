/*
 * Wraps the inflated alarm-link dialog layout in an object that holds typed references to its
 * views. Both inflate overloads inflate the layout without attaching it, may add it to a parent,
 * and then pass the root to bind. bind looks up every required child by ID and either builds the
 * binding or throws, naming the first ID it could not find. The views are fixed at construction,
 * so callers can read the public fields and getRoot for as long as the binding lives.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;

/**
 * Binds dialog_area_relater_alarm_layout, the sheet that links an area to alarm types (moving
 * objects, people, vehicles, pets).
 */
public final class DialogAreaRelaterAlarmLayoutBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is the same view that bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The cl, iv, iv…Check, iv…Close, text and tvOpen…Tips fields form parallel groups keyed by the
   * suffixes Car, Human, Moving and Pet, so code that handles one of these four must use the
   * matching field from each group.
   */
  @NonNull
  public final LinearLayout clCar;

  @NonNull
  public final LinearLayout clHuman;

  @NonNull
  public final LinearLayout clMoving;

  @NonNull
  public final LinearLayout clPet;

  @NonNull
  public final ImageView ivCar;

  @NonNull
  public final ImageView ivCarCheck;

  @NonNull
  public final ImageView ivCarClose;

  @NonNull
  public final ImageView ivHuman;

  @NonNull
  public final ImageView ivHumanCheck;

  @NonNull
  public final ImageView ivHumanClose;

  @NonNull
  public final ImageView ivMoving;

  @NonNull
  public final ImageView ivMovingCheck;

  @NonNull
  public final ImageView ivMovingClose;

  @NonNull
  public final ImageView ivPet;

  @NonNull
  public final ImageView ivPetCheck;

  @NonNull
  public final ImageView ivPetClose;

  @NonNull
  public final TextView textCar;

  @NonNull
  public final TextView textHuman;

  @NonNull
  public final TextView textMoving;

  @NonNull
  public final TextView textPet;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvOpenCarTips;

  @NonNull
  public final TextView tvOpenHumanTips;

  @NonNull
  public final TextView tvOpenMovingTips;

  @NonNull
  public final TextView tvOpenPetTips;

  private DialogAreaRelaterAlarmLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clCar, @NonNull LinearLayout clHuman, @NonNull LinearLayout clMoving, @NonNull LinearLayout clPet, @NonNull ImageView ivCar, @NonNull ImageView ivCarCheck, @NonNull ImageView ivCarClose, @NonNull ImageView ivHuman, @NonNull ImageView ivHumanCheck, @NonNull ImageView ivHumanClose, @NonNull ImageView ivMoving, @NonNull ImageView ivMovingCheck, @NonNull ImageView ivMovingClose, @NonNull ImageView ivPet, @NonNull ImageView ivPetCheck, @NonNull ImageView ivPetClose, @NonNull TextView textCar, @NonNull TextView textHuman, @NonNull TextView textMoving, @NonNull TextView textPet, @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvOpenCarTips, @NonNull TextView tvOpenHumanTips, @NonNull TextView tvOpenMovingTips, @NonNull TextView tvOpenPetTips) {
    this.rootView = rootView;
    this.clCar = clCar;
    this.clHuman = clHuman;
    this.clMoving = clMoving;
    this.clPet = clPet;
    this.ivCar = ivCar;
    this.ivCarCheck = ivCarCheck;
    this.ivCarClose = ivCarClose;
    this.ivHuman = ivHuman;
    this.ivHumanCheck = ivHumanCheck;
    this.ivHumanClose = ivHumanClose;
    this.ivMoving = ivMoving;
    this.ivMovingCheck = ivMovingCheck;
    this.ivMovingClose = ivMovingClose;
    this.ivPet = ivPet;
    this.ivPetCheck = ivPetCheck;
    this.ivPetClose = ivPetClose;
    this.textCar = textCar;
    this.textHuman = textHuman;
    this.textMoving = textMoving;
    this.textPet = textPet;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvOpenCarTips = tvOpenCarTips;
    this.tvOpenHumanTips = tvOpenHumanTips;
    this.tvOpenMovingTips = tvOpenMovingTips;
    this.tvOpenPetTips = tvOpenPetTips;
  }

  /**
   * Returns the root that bind was given; the LinearLayout return type narrows the View declared
   * by ViewBinding, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so layout_ attributes on the XML root are not turned
   * into layout params and the caller must place the root itself.
   */
  @NonNull
  public static DialogAreaRelaterAlarmLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent is passed to the inflater only to build the root's layout params. Attaching is
   * done afterwards by addView, because asking the inflater to attach would make it return the
   * parent instead of the layout root that bind needs. attachToParent true requires a non-null
   * parent, since parent.addView is then called directly.
   */
  @NonNull
  public static DialogAreaRelaterAlarmLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_area_relater_alarm_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child ID under rootView in ID-name order, from cl_car to tv_open_pet_tips, and
   * stores every ID in id before its lookup so that a break leaves id naming the missing view. For
   * example, if cl_car through iv_car are found but iv_car_check is not, the break happens with id
   * equal to R.id.iv_car_check, and the message ends with its resource name in the form
   * package:id/iv_car_check. A child of the wrong view type fails earlier, with a
   * ClassCastException at the typed assignment.
   */
  @NonNull
  public static DialogAreaRelaterAlarmLayoutBinding bind(@NonNull View rootView) {
    // The first missing required view breaks out and is reported by its resource ID.
    int id;
    // A labeled block rather than a loop, because each lookup has its own type and local variable;
    // break missingId skips straight to the exception code after the block.
    missingId: {
      id = R.id.cl_car;
      LinearLayout clCar = ViewBindings.findChildViewById(rootView, id);
      if (clCar == null) {
        break missingId;
      }

      id = R.id.cl_human;
      LinearLayout clHuman = ViewBindings.findChildViewById(rootView, id);
      if (clHuman == null) {
        break missingId;
      }

      id = R.id.cl_moving;
      LinearLayout clMoving = ViewBindings.findChildViewById(rootView, id);
      if (clMoving == null) {
        break missingId;
      }

      id = R.id.cl_pet;
      LinearLayout clPet = ViewBindings.findChildViewById(rootView, id);
      if (clPet == null) {
        break missingId;
      }

      id = R.id.iv_car;
      ImageView ivCar = ViewBindings.findChildViewById(rootView, id);
      if (ivCar == null) {
        break missingId;
      }

      id = R.id.iv_car_check;
      ImageView ivCarCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCarCheck == null) {
        break missingId;
      }

      id = R.id.iv_car_close;
      ImageView ivCarClose = ViewBindings.findChildViewById(rootView, id);
      if (ivCarClose == null) {
        break missingId;
      }

      id = R.id.iv_human;
      ImageView ivHuman = ViewBindings.findChildViewById(rootView, id);
      if (ivHuman == null) {
        break missingId;
      }

      id = R.id.iv_human_check;
      ImageView ivHumanCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivHumanCheck == null) {
        break missingId;
      }

      id = R.id.iv_human_close;
      ImageView ivHumanClose = ViewBindings.findChildViewById(rootView, id);
      if (ivHumanClose == null) {
        break missingId;
      }

      id = R.id.iv_moving;
      ImageView ivMoving = ViewBindings.findChildViewById(rootView, id);
      if (ivMoving == null) {
        break missingId;
      }

      id = R.id.iv_moving_check;
      ImageView ivMovingCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivMovingCheck == null) {
        break missingId;
      }

      id = R.id.iv_moving_close;
      ImageView ivMovingClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMovingClose == null) {
        break missingId;
      }

      id = R.id.iv_pet;
      ImageView ivPet = ViewBindings.findChildViewById(rootView, id);
      if (ivPet == null) {
        break missingId;
      }

      id = R.id.iv_pet_check;
      ImageView ivPetCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivPetCheck == null) {
        break missingId;
      }

      id = R.id.iv_pet_close;
      ImageView ivPetClose = ViewBindings.findChildViewById(rootView, id);
      if (ivPetClose == null) {
        break missingId;
      }

      id = R.id.text_car;
      TextView textCar = ViewBindings.findChildViewById(rootView, id);
      if (textCar == null) {
        break missingId;
      }

      id = R.id.text_human;
      TextView textHuman = ViewBindings.findChildViewById(rootView, id);
      if (textHuman == null) {
        break missingId;
      }

      id = R.id.text_moving;
      TextView textMoving = ViewBindings.findChildViewById(rootView, id);
      if (textMoving == null) {
        break missingId;
      }

      id = R.id.text_pet;
      TextView textPet = ViewBindings.findChildViewById(rootView, id);
      if (textPet == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_open_car_tips;
      TextView tvOpenCarTips = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenCarTips == null) {
        break missingId;
      }

      id = R.id.tv_open_human_tips;
      TextView tvOpenHumanTips = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenHumanTips == null) {
        break missingId;
      }

      id = R.id.tv_open_moving_tips;
      TextView tvOpenMovingTips = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenMovingTips == null) {
        break missingId;
      }

      id = R.id.tv_open_pet_tips;
      TextView tvOpenPetTips = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenPetTips == null) {
        break missingId;
      }

      // Reached only when all 26 lookups succeeded; the cast throws ClassCastException if the root
      // passed in is not a LinearLayout.
      return new DialogAreaRelaterAlarmLayoutBinding((LinearLayout) rootView, clCar, clHuman, clMoving, clPet, ivCar, ivCarCheck, ivCarClose, ivHuman, ivHumanCheck, ivHumanClose, ivMoving, ivMovingCheck, ivMovingClose, ivPet, ivPetCheck, ivPetClose, textCar, textHuman, textMoving, textPet, tvCancel, tvConfirm, tvOpenCarTips, tvOpenHumanTips, tvOpenMovingTips, tvOpenPetTips);
    }
    // Only a break reaches this line, so id holds the first missing ID; getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a missing view must catch NullPointerException, the type thrown
    // here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
