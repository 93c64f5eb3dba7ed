/*
 * Binds the views of the activity_home_page layout to typed, final fields for callers. Both
 * inflate overloads build a tree and pass it to bind. bind looks up each required id beneath the
 * root in a fixed order, stops at the first one that is absent, and throws an exception naming
 * that id. Only when every id is found does it call the private constructor. The binding holds
 * view references and nothing else: each field is set once and points into the tree that getRoot
 * returns.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.widgets.CustomRoundAngleImageView;

import org.libpag.PAGView;

/**
 * Instances come only from bind, because the constructor is private. Every field is final, so a
 * binding always points at the tree it was built from. A newly inflated copy of the layout needs a
 * new binding.
 */
public final class ActivityHomePageBinding implements ViewBinding {
   /**
    * Kept private and exposed through getRoot, which returns it with its concrete LinearLayout
    * type. bind casts the view it receives to LinearLayout before storing it here.
    */
   @NonNull
   private final LinearLayout rootView;
   /**
    * bottom_tab_bar is the first id bind checks. A layout missing it reports bottom_tab_bar no
    * matter what else is also absent.
    */
   @NonNull
   public final TabLayout bottomTabBar;
   @NonNull
   public final ConstraintLayout clContentLayout;
   @NonNull
   public final ConstraintLayout clGuideLayout1;
   @NonNull
   public final ConstraintLayout clGuideLayout2;
   @NonNull
   public final ConstraintLayout clGuideLayoutProfile;
   @NonNull
   public final ConstraintLayout clIntegralEntrance;
   @NonNull
   public final ConstraintLayout clIntegralGuide;
   @NonNull
   public final ConstraintLayout clMe;
   @NonNull
   public final ConstraintLayout clMeAccountInfo;
   @NonNull
   public final ConstraintLayout clMenuAdd;
   @NonNull
   public final ConstraintLayout clMenuAddGuide;
   @NonNull
   public final ConstraintLayout clMenuMsg;
   @NonNull
   public final ConstraintLayout clMenuMsgGuide;
   @NonNull
   public final ConstraintLayout clMenuSearch;
   @NonNull
   public final ConstraintLayout clMenuSearchGuide;
   /**
    * Typed as LinearLayout, although the cl-prefixed fields around it are ConstraintLayout. Code
    * that uses it must treat it as a LinearLayout, and bind looks it up with that type.
    */
   @NonNull
   public final LinearLayout clMoreMenuGuide;
   @NonNull
   public final ConstraintLayout clMoreMenuLayout;
   @NonNull
   public final ConstraintLayout clThirdAdLayout;
   /**
    * Its class comes from the app's own widgets package. bind requests exactly this type, so the
    * layout must declare that class, or a subclass of it, at cv_integral_bg.
    */
   @NonNull
   public final CustomRoundAngleImageView cvIntegralBg;
   @NonNull
   public final FrameLayout flAdContainer;
   @NonNull
   public final FrameLayout flContainer;
   /**
    * The three Guideline fields come from ConstraintLayout, where a Guideline is an invisible
    * helper view used only as a positioning anchor. They are still bound like any other view and
    * fail bind the same way if absent.
    */
   @NonNull
   public final Guideline gl1;
   @NonNull
   public final Guideline gl2;
   @NonNull
   public final Guideline glMe;
   @NonNull
   public final ImageView ivIntegralBg2;
   @NonNull
   public final ImageView ivLaunchBackground;
   @NonNull
   public final ImageView ivMeAvatar;
   @NonNull
   public final ImageView ivMenuAdd;
   @NonNull
   public final ImageView ivMenuAddGuide;
   @NonNull
   public final ImageView ivMenuMsg;
   @NonNull
   public final ImageView ivMenuMsgGuide;
   @NonNull
   public final ImageView ivMenuMsgRedDot;
   @NonNull
   public final ImageView ivMenuMsgRedDotGuide;
   @NonNull
   public final ImageView ivMenuSearch;
   @NonNull
   public final ImageView ivMenuSearchGuide;
   @NonNull
   public final ImageView ivTopNext;
   @NonNull
   public final LinearLayout llGuideLayout;
   @NonNull
   public final LinearLayout llHomepageLayout;
   @NonNull
   public final LinearLayout llIntegralMore;
   @NonNull
   public final LinearLayout llMoreMenu;
   /**
    * The four tips layouts are bound separately. The unnumbered field maps to ll_tips_layout, not
    * to an ll_tips_layout_1 id, and the numbered ones map to ll_tips_layout_2 through
    * ll_tips_layout_4.
    */
   @NonNull
   public final LinearLayout llTipsLayout;
   @NonNull
   public final LinearLayout llTipsLayout2;
   @NonNull
   public final LinearLayout llTipsLayout3;
   @NonNull
   public final LinearLayout llTipsLayout4;
   /**
    * A PAGView from the libpag library. This binding only holds the reference and configures
    * nothing on it.
    */
   @NonNull
   public final PAGView pivIntegralEntrance;
   @NonNull
   public final TextView tvExperience;
   @NonNull
   public final TextView tvIKnow;
   @NonNull
   public final TextView tvIKnowProfile;
   @NonNull
   public final TextView tvIntegral;
   @NonNull
   public final TextView tvIntegralTips;
   @NonNull
   public final TextView tvMeAccount;
   @NonNull
   public final TextView tvMeDeviceCountDesc;
   @NonNull
   public final TextView tvMyHomeGuide1;
   @NonNull
   public final TextView tvMyHomeGuide2;
   @NonNull
   public final TextView tvMyHomeMore;
   /**
    * Typed as a plain View, so only View methods are available without a cast. The field name and
    * the id view_line_buttom_bar use the same spelling and must stay paired.
    */
   @NonNull
   public final View viewLineButtomBar;

   private ActivityHomePageBinding(
      @NonNull LinearLayout rootView,
      @NonNull TabLayout bottomTabBar,
      @NonNull ConstraintLayout clContentLayout,
      @NonNull ConstraintLayout clGuideLayout1,
      @NonNull ConstraintLayout clGuideLayout2,
      @NonNull ConstraintLayout clGuideLayoutProfile,
      @NonNull ConstraintLayout clIntegralEntrance,
      @NonNull ConstraintLayout clIntegralGuide,
      @NonNull ConstraintLayout clMe,
      @NonNull ConstraintLayout clMeAccountInfo,
      @NonNull ConstraintLayout clMenuAdd,
      @NonNull ConstraintLayout clMenuAddGuide,
      @NonNull ConstraintLayout clMenuMsg,
      @NonNull ConstraintLayout clMenuMsgGuide,
      @NonNull ConstraintLayout clMenuSearch,
      @NonNull ConstraintLayout clMenuSearchGuide,
      @NonNull LinearLayout clMoreMenuGuide,
      @NonNull ConstraintLayout clMoreMenuLayout,
      @NonNull ConstraintLayout clThirdAdLayout,
      @NonNull CustomRoundAngleImageView cvIntegralBg,
      @NonNull FrameLayout flAdContainer,
      @NonNull FrameLayout flContainer,
      @NonNull Guideline gl1,
      @NonNull Guideline gl2,
      @NonNull Guideline glMe,
      @NonNull ImageView ivIntegralBg2,
      @NonNull ImageView ivLaunchBackground,
      @NonNull ImageView ivMeAvatar,
      @NonNull ImageView ivMenuAdd,
      @NonNull ImageView ivMenuAddGuide,
      @NonNull ImageView ivMenuMsg,
      @NonNull ImageView ivMenuMsgGuide,
      @NonNull ImageView ivMenuMsgRedDot,
      @NonNull ImageView ivMenuMsgRedDotGuide,
      @NonNull ImageView ivMenuSearch,
      @NonNull ImageView ivMenuSearchGuide,
      @NonNull ImageView ivTopNext,
      @NonNull LinearLayout llGuideLayout,
      @NonNull LinearLayout llHomepageLayout,
      @NonNull LinearLayout llIntegralMore,
      @NonNull LinearLayout llMoreMenu,
      @NonNull LinearLayout llTipsLayout,
      @NonNull LinearLayout llTipsLayout2,
      @NonNull LinearLayout llTipsLayout3,
      @NonNull LinearLayout llTipsLayout4,
      @NonNull PAGView pivIntegralEntrance,
      @NonNull TextView tvExperience,
      @NonNull TextView tvIKnow,
      @NonNull TextView tvIKnowProfile,
      @NonNull TextView tvIntegral,
      @NonNull TextView tvIntegralTips,
      @NonNull TextView tvMeAccount,
      @NonNull TextView tvMeDeviceCountDesc,
      @NonNull TextView tvMyHomeGuide1,
      @NonNull TextView tvMyHomeGuide2,
      @NonNull TextView tvMyHomeMore,
      @NonNull View viewLineButtomBar
   ) {
      this.rootView = rootView;
      this.bottomTabBar = bottomTabBar;
      this.clContentLayout = clContentLayout;
      this.clGuideLayout1 = clGuideLayout1;
      this.clGuideLayout2 = clGuideLayout2;
      this.clGuideLayoutProfile = clGuideLayoutProfile;
      this.clIntegralEntrance = clIntegralEntrance;
      this.clIntegralGuide = clIntegralGuide;
      this.clMe = clMe;
      this.clMeAccountInfo = clMeAccountInfo;
      this.clMenuAdd = clMenuAdd;
      this.clMenuAddGuide = clMenuAddGuide;
      this.clMenuMsg = clMenuMsg;
      this.clMenuMsgGuide = clMenuMsgGuide;
      this.clMenuSearch = clMenuSearch;
      this.clMenuSearchGuide = clMenuSearchGuide;
      this.clMoreMenuGuide = clMoreMenuGuide;
      this.clMoreMenuLayout = clMoreMenuLayout;
      this.clThirdAdLayout = clThirdAdLayout;
      this.cvIntegralBg = cvIntegralBg;
      this.flAdContainer = flAdContainer;
      this.flContainer = flContainer;
      this.gl1 = gl1;
      this.gl2 = gl2;
      this.glMe = glMe;
      this.ivIntegralBg2 = ivIntegralBg2;
      this.ivLaunchBackground = ivLaunchBackground;
      this.ivMeAvatar = ivMeAvatar;
      this.ivMenuAdd = ivMenuAdd;
      this.ivMenuAddGuide = ivMenuAddGuide;
      this.ivMenuMsg = ivMenuMsg;
      this.ivMenuMsgGuide = ivMenuMsgGuide;
      this.ivMenuMsgRedDot = ivMenuMsgRedDot;
      this.ivMenuMsgRedDotGuide = ivMenuMsgRedDotGuide;
      this.ivMenuSearch = ivMenuSearch;
      this.ivMenuSearchGuide = ivMenuSearchGuide;
      this.ivTopNext = ivTopNext;
      this.llGuideLayout = llGuideLayout;
      this.llHomepageLayout = llHomepageLayout;
      this.llIntegralMore = llIntegralMore;
      this.llMoreMenu = llMoreMenu;
      this.llTipsLayout = llTipsLayout;
      this.llTipsLayout2 = llTipsLayout2;
      this.llTipsLayout3 = llTipsLayout3;
      this.llTipsLayout4 = llTipsLayout4;
      this.pivIntegralEntrance = pivIntegralEntrance;
      this.tvExperience = tvExperience;
      this.tvIKnow = tvIKnow;
      this.tvIKnowProfile = tvIKnowProfile;
      this.tvIntegral = tvIntegral;
      this.tvIntegralTips = tvIntegralTips;
      this.tvMeAccount = tvMeAccount;
      this.tvMeDeviceCountDesc = tvMeDeviceCountDesc;
      this.tvMyHomeGuide1 = tvMyHomeGuide1;
      this.tvMyHomeGuide2 = tvMyHomeGuide2;
      this.tvMyHomeMore = tvMyHomeMore;
      this.viewLineButtomBar = viewLineButtomBar;
   }

   /**
    * Narrows the return type declared by ViewBinding from View to LinearLayout. An activity can
    * pass the result to setContentView or call LinearLayout methods on it without a cast.
    */
   @NonNull
   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static ActivityHomePageBinding inflate(@NonNull LayoutInflater inflater) {
      // Passing a null parent means the layout root's own layout_ attributes have no parent to
      // resolve against, so the tree carries no parent-specific layout params. attachToParent is
      // false because there is nothing to attach to.
      return inflate(inflater, null, false);
   }

   /**
    * Inflates against the given parent but attaches separately, so the root this method works with
    * is always the layout's own root. Passing true for attachToParent requires a non-null parent,
    * because addView is called on it directly.
    */
   @NonNull
   public static ActivityHomePageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
   ) {
      // attachToRoot is fixed at false. With true, LayoutInflater would return the parent instead
      // of the new root, and bind would then search the wrong tree and cast the parent. Supplying
      // parent still lets layout params for the root be generated for that parent's type.
      View root = inflater.inflate(R.layout.activity_home_page, parent, false);
      if (attachToParent) {
         // addView appends root as the parent's last child, using the layout params created during
         // inflation. This runs before bind, so if bind then throws, the root is already attached
         // to parent.
         parent.addView(root);
      }

      // Inflated trees go through exactly the same checks as a tree handed to bind directly.
      return bind(root);
   }

   /**
    * Accepts an existing tree, for example one inflated elsewhere. rootView must be a
    * LinearLayout, and every id looked up below must exist beneath it, or this method throws.
    */
   @NonNull
   public static ActivityHomePageBinding bind(@NonNull View rootView) {
      // A missing child view leaves the block with its id, which is reported below.
      int id;
      // Labelled block: each break jumps past the return to the error path, with id still holding
      // the lookup that failed. The label has the same name as the String local declared after the
      // block; Java keeps labels and variables in separate namespaces, so both compile.
      missingId: {
         // id is reassigned before each lookup, not after, so at a break it holds the failing id.
         // For example, if bottom_tab_bar is found but cl_content_layout is not, id equals
         // R.id.cl_content_layout when control reaches the throw.
         id = R.id.bottom_tab_bar;
         // findChildViewById searches beneath rootView and returns a generic result, which is cast
         // to the declared local type. A view of a different class at this id therefore throws
         // ClassCastException here instead of the missing-view error.
         TabLayout bottomTabBar = ViewBindings.findChildViewById(rootView, id);
         if (bottomTabBar == null) {
            break missingId;
         }

         id = R.id.cl_content_layout;
         ConstraintLayout clContentLayout = ViewBindings.findChildViewById(rootView, id);
         if (clContentLayout == null) {
            break missingId;
         }

         // Lookups run in the order of the fields, and only the first absent id is reported. If
         // both cl_guide_layout_1 and cl_guide_layout_2 were missing, the message would name only
         // cl_guide_layout_1; the second gap shows up only after the first is restored.
         id = R.id.cl_guide_layout_1;
         ConstraintLayout clGuideLayout1 = ViewBindings.findChildViewById(rootView, id);
         if (clGuideLayout1 == null) {
            break missingId;
         }

         id = R.id.cl_guide_layout_2;
         ConstraintLayout clGuideLayout2 = ViewBindings.findChildViewById(rootView, id);
         if (clGuideLayout2 == null) {
            break missingId;
         }

         id = R.id.cl_guide_layout_profile;
         ConstraintLayout clGuideLayoutProfile = ViewBindings.findChildViewById(rootView, id);
         if (clGuideLayoutProfile == null) {
            break missingId;
         }

         id = R.id.cl_integral_entrance;
         ConstraintLayout clIntegralEntrance = ViewBindings.findChildViewById(rootView, id);
         if (clIntegralEntrance == null) {
            break missingId;
         }

         id = R.id.cl_integral_guide;
         ConstraintLayout clIntegralGuide = ViewBindings.findChildViewById(rootView, id);
         if (clIntegralGuide == null) {
            break missingId;
         }

         id = R.id.cl_me;
         ConstraintLayout clMe = ViewBindings.findChildViewById(rootView, id);
         if (clMe == null) {
            break missingId;
         }

         id = R.id.cl_me_account_info;
         ConstraintLayout clMeAccountInfo = ViewBindings.findChildViewById(rootView, id);
         if (clMeAccountInfo == null) {
            break missingId;
         }

         id = R.id.cl_menu_add;
         ConstraintLayout clMenuAdd = ViewBindings.findChildViewById(rootView, id);
         if (clMenuAdd == null) {
            break missingId;
         }

         id = R.id.cl_menu_add_guide;
         ConstraintLayout clMenuAddGuide = ViewBindings.findChildViewById(rootView, id);
         if (clMenuAddGuide == null) {
            break missingId;
         }

         id = R.id.cl_menu_msg;
         ConstraintLayout clMenuMsg = ViewBindings.findChildViewById(rootView, id);
         if (clMenuMsg == null) {
            break missingId;
         }

         id = R.id.cl_menu_msg_guide;
         ConstraintLayout clMenuMsgGuide = ViewBindings.findChildViewById(rootView, id);
         if (clMenuMsgGuide == null) {
            break missingId;
         }

         id = R.id.cl_menu_search;
         ConstraintLayout clMenuSearch = ViewBindings.findChildViewById(rootView, id);
         if (clMenuSearch == null) {
            break missingId;
         }

         id = R.id.cl_menu_search_guide;
         ConstraintLayout clMenuSearchGuide = ViewBindings.findChildViewById(rootView, id);
         if (clMenuSearchGuide == null) {
            break missingId;
         }

         id = R.id.cl_more_menu_guide;
         // Looked up as LinearLayout, unlike the ConstraintLayout lookups around it. The tag at
         // cl_more_menu_guide must be a LinearLayout or a subclass, or this cast fails.
         LinearLayout clMoreMenuGuide = ViewBindings.findChildViewById(rootView, id);
         if (clMoreMenuGuide == null) {
            break missingId;
         }

         id = R.id.cl_more_menu_layout;
         ConstraintLayout clMoreMenuLayout = ViewBindings.findChildViewById(rootView, id);
         if (clMoreMenuLayout == null) {
            break missingId;
         }

         id = R.id.cl_third_ad_layout;
         ConstraintLayout clThirdAdLayout = ViewBindings.findChildViewById(rootView, id);
         if (clThirdAdLayout == null) {
            break missingId;
         }

         id = R.id.cv_integral_bg;
         // Requests the app's own image view class. A plain ImageView at cv_integral_bg would fail
         // the cast even though the id exists.
         CustomRoundAngleImageView cvIntegralBg = ViewBindings.findChildViewById(rootView, id);
         if (cvIntegralBg == null) {
            break missingId;
         }

         id = R.id.fl_ad_container;
         FrameLayout flAdContainer = ViewBindings.findChildViewById(rootView, id);
         if (flAdContainer == null) {
            break missingId;
         }

         id = R.id.fl_container;
         FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
         if (flContainer == null) {
            break missingId;
         }

         id = R.id.gl_1;
         // gl_1 and gl_2 map to gl1 and gl2; the underscore before the digit is dropped in the
         // field names.
         Guideline gl1 = ViewBindings.findChildViewById(rootView, id);
         if (gl1 == null) {
            break missingId;
         }

         id = R.id.gl_2;
         Guideline gl2 = ViewBindings.findChildViewById(rootView, id);
         if (gl2 == null) {
            break missingId;
         }

         id = R.id.gl_me;
         Guideline glMe = ViewBindings.findChildViewById(rootView, id);
         if (glMe == null) {
            break missingId;
         }

         id = R.id.iv_integral_bg_2;
         ImageView ivIntegralBg2 = ViewBindings.findChildViewById(rootView, id);
         if (ivIntegralBg2 == null) {
            break missingId;
         }

         id = R.id.iv_launch_background;
         ImageView ivLaunchBackground = ViewBindings.findChildViewById(rootView, id);
         if (ivLaunchBackground == null) {
            break missingId;
         }

         id = R.id.iv_me_avatar;
         ImageView ivMeAvatar = ViewBindings.findChildViewById(rootView, id);
         if (ivMeAvatar == null) {
            break missingId;
         }

         id = R.id.iv_menu_add;
         ImageView ivMenuAdd = ViewBindings.findChildViewById(rootView, id);
         if (ivMenuAdd == null) {
            break missingId;
         }

         id = R.id.iv_menu_add_guide;
         ImageView ivMenuAddGuide = ViewBindings.findChildViewById(rootView, id);
         if (ivMenuAddGuide == null) {
            break missingId;
         }

         id = R.id.iv_menu_msg;
         ImageView ivMenuMsg = ViewBindings.findChildViewById(rootView, id);
         if (ivMenuMsg == null) {
            break missingId;
         }

         id = R.id.iv_menu_msg_guide;
         ImageView ivMenuMsgGuide = ViewBindings.findChildViewById(rootView, id);
         if (ivMenuMsgGuide == null) {
            break missingId;
         }

         id = R.id.iv_menu_msg_red_dot;
         ImageView ivMenuMsgRedDot = ViewBindings.findChildViewById(rootView, id);
         if (ivMenuMsgRedDot == null) {
            break missingId;
         }

         id = R.id.iv_menu_msg_red_dot_guide;
         ImageView ivMenuMsgRedDotGuide = ViewBindings.findChildViewById(rootView, id);
         if (ivMenuMsgRedDotGuide == null) {
            break missingId;
         }

         id = R.id.iv_menu_search;
         ImageView ivMenuSearch = ViewBindings.findChildViewById(rootView, id);
         if (ivMenuSearch == null) {
            break missingId;
         }

         id = R.id.iv_menu_search_guide;
         ImageView ivMenuSearchGuide = ViewBindings.findChildViewById(rootView, id);
         if (ivMenuSearchGuide == null) {
            break missingId;
         }

         id = R.id.iv_top_next;
         ImageView ivTopNext = ViewBindings.findChildViewById(rootView, id);
         if (ivTopNext == null) {
            break missingId;
         }

         id = R.id.ll_guide_layout;
         LinearLayout llGuideLayout = ViewBindings.findChildViewById(rootView, id);
         if (llGuideLayout == null) {
            break missingId;
         }

         id = R.id.ll_homepage_layout;
         LinearLayout llHomepageLayout = ViewBindings.findChildViewById(rootView, id);
         if (llHomepageLayout == null) {
            break missingId;
         }

         id = R.id.ll_integral_more;
         LinearLayout llIntegralMore = ViewBindings.findChildViewById(rootView, id);
         if (llIntegralMore == null) {
            break missingId;
         }

         id = R.id.ll_more_menu;
         LinearLayout llMoreMenu = ViewBindings.findChildViewById(rootView, id);
         if (llMoreMenu == null) {
            break missingId;
         }

         id = R.id.ll_tips_layout;
         LinearLayout llTipsLayout = ViewBindings.findChildViewById(rootView, id);
         if (llTipsLayout == null) {
            break missingId;
         }

         id = R.id.ll_tips_layout_2;
         LinearLayout llTipsLayout2 = ViewBindings.findChildViewById(rootView, id);
         if (llTipsLayout2 == null) {
            break missingId;
         }

         id = R.id.ll_tips_layout_3;
         LinearLayout llTipsLayout3 = ViewBindings.findChildViewById(rootView, id);
         if (llTipsLayout3 == null) {
            break missingId;
         }

         id = R.id.ll_tips_layout_4;
         LinearLayout llTipsLayout4 = ViewBindings.findChildViewById(rootView, id);
         if (llTipsLayout4 == null) {
            break missingId;
         }

         id = R.id.piv_integral_entrance;
         // PAGView is the only class in this binding that comes from outside the framework,
         // AndroidX, Material and the app's own packages.
         PAGView pivIntegralEntrance = ViewBindings.findChildViewById(rootView, id);
         if (pivIntegralEntrance == null) {
            break missingId;
         }

         id = R.id.tv_experience;
         TextView tvExperience = ViewBindings.findChildViewById(rootView, id);
         if (tvExperience == null) {
            break missingId;
         }

         id = R.id.tv_i_know;
         TextView tvIKnow = ViewBindings.findChildViewById(rootView, id);
         if (tvIKnow == null) {
            break missingId;
         }

         id = R.id.tv_i_know_profile;
         TextView tvIKnowProfile = ViewBindings.findChildViewById(rootView, id);
         if (tvIKnowProfile == null) {
            break missingId;
         }

         id = R.id.tv_integral;
         TextView tvIntegral = ViewBindings.findChildViewById(rootView, id);
         if (tvIntegral == null) {
            break missingId;
         }

         id = R.id.tv_integral_tips;
         TextView tvIntegralTips = ViewBindings.findChildViewById(rootView, id);
         if (tvIntegralTips == null) {
            break missingId;
         }

         id = R.id.tv_me_account;
         TextView tvMeAccount = ViewBindings.findChildViewById(rootView, id);
         if (tvMeAccount == null) {
            break missingId;
         }

         id = R.id.tv_me_device_count_desc;
         TextView tvMeDeviceCountDesc = ViewBindings.findChildViewById(rootView, id);
         if (tvMeDeviceCountDesc == null) {
            break missingId;
         }

         id = R.id.tv_my_home_guide_1;
         TextView tvMyHomeGuide1 = ViewBindings.findChildViewById(rootView, id);
         if (tvMyHomeGuide1 == null) {
            break missingId;
         }

         id = R.id.tv_my_home_guide_2;
         TextView tvMyHomeGuide2 = ViewBindings.findChildViewById(rootView, id);
         if (tvMyHomeGuide2 == null) {
            break missingId;
         }

         id = R.id.tv_my_home_more;
         TextView tvMyHomeMore = ViewBindings.findChildViewById(rootView, id);
         if (tvMyHomeMore == null) {
            break missingId;
         }

         id = R.id.view_line_buttom_bar;
         // Requested as a plain View, so any view class at this id passes. This is the last
         // lookup: passing it means every required child view exists.
         View viewLineButtomBar = ViewBindings.findChildViewById(rootView, id);
         if (viewLineButtomBar == null) {
            break missingId;
         }

         // Reached only when no break fired, so every argument is non-null. The cast of rootView
         // to LinearLayout happens here, after all lookups. A tree whose root has a different
         // class, but which contains every child id, fails with ClassCastException rather than the
         // missing-view message.
         return new ActivityHomePageBinding((LinearLayout) rootView, bottomTabBar, clContentLayout,
             clGuideLayout1, clGuideLayout2, clGuideLayoutProfile, clIntegralEntrance, clIntegralGuide,
             clMe, clMeAccountInfo, clMenuAdd, clMenuAddGuide, clMenuMsg, clMenuMsgGuide,
             clMenuSearch, clMenuSearchGuide, clMoreMenuGuide, clMoreMenuLayout, clThirdAdLayout,
             cvIntegralBg, flAdContainer, flContainer, gl1, gl2, glMe, ivIntegralBg2,
             ivLaunchBackground, ivMeAvatar, ivMenuAdd, ivMenuAddGuide, ivMenuMsg, ivMenuMsgGuide,
             ivMenuMsgRedDot, ivMenuMsgRedDotGuide, ivMenuSearch, ivMenuSearchGuide, ivTopNext,
             llGuideLayout, llHomepageLayout, llIntegralMore, llMoreMenu, llTipsLayout, llTipsLayout2,
             llTipsLayout3, llTipsLayout4, pivIntegralEntrance, tvExperience, tvIKnow, tvIKnowProfile,
             tvIntegral, tvIntegralTips, tvMeAccount, tvMeDeviceCountDesc, tvMyHomeGuide1,
             tvMyHomeGuide2, tvMyHomeMore, viewLineButtomBar);
      }

      // getResourceName yields the full "package:type/entry" form. For example, a missing
      // fl_container is reported as "com.ralnoto.bjjl:id/fl_container", which names the exact
      // tag to restore in the layout.
      String missingId = rootView.getResources().getResourceName(id);
      // Throws instead of returning null, so callers of bind and of both inflate overloads never
      // receive a partial binding, and views found before the failure are dropped. concat appends
      // the resource name after the fixed prefix.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
