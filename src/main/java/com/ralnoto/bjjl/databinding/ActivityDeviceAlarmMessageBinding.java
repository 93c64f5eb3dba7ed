/*
 * Binds the activity_device_alarm_message layout, whose root is a LinearLayout, to one final field
 * per view that has an id, so callers can reach each widget without their own findViewById calls.
 * Callers either inflate the layout through one of the two inflate overloads, both of which end in
 * bind, or pass an already inflated root straight to bind. bind looks up every id under the root
 * in a fixed order and builds the object only when every lookup succeeds. The first view it cannot
 * find ends the run with a NullPointerException that names that id's resource. The included
 * horizontal list layout is exposed as its own binding object rather than as a bare view. The root
 * view can be reached both through getRoot and through llRoot.
 */
package com.ralnoto.bjjl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.MarqueeTextView;
import com.ralnoto.bjjl.ui.TriangleView;
import com.ralnoto.bjjl.ui.calendar.CalendarPager1;
import com.ralnoto.bjjl.ui.rulerview.RulerViewTypeHorizontal;
import com.ralnoto.bjjl.widgets.AlarmPicFooterView;
import com.ralnoto.bjjl.widgets.AlarmPicHeaderView;
import com.ralnoto.bjjl.widgets.RecyclerViewEmptySupport;
import com.ralnoto.bjjl.widgets.SwipeToLoadLayoutRecyclerEmptyViewSupport;
import com.ralnoto.bjjl.widgets.photo.PhotoView;

import org.libpag.PAGImageView;

/**
 * Holds view references only: it inflates nothing itself and keeps no state beyond the views
 * handed to the private constructor, so each instance belongs to one inflated view tree. Instances
 * come only from bind, because the constructor is private. Every field is final and set once, so a
 * view removed or replaced in the tree after binding is not reflected here.
 */
public final class ActivityDeviceAlarmMessageBinding implements ViewBinding {
/**
 * The view the whole binding was built from, and the value getRoot returns. Unlike every other
 * field it is private, so outside code reaches it only through getRoot's LinearLayout return type.
 * llRoot holds the same object.
 */
@NonNull
private final LinearLayout rootView;

/**
 * Not a view but a nested binding, built by SwipeToLoadLayoutAlarmMessageHorizontalBinding.bind
 * from the view found under alarm_message_horizontal. Views inside that included subtree are
 * reached through that object's fields, not through fields of this class.
 */
@NonNull
public final SwipeToLoadLayoutAlarmMessageHorizontalBinding alarmMessageHorizontal;

/**
 * The four top-bar buttons are separate fields. The 2-suffixed ones come from their own ids,
 * btn_left_common_top_bar2 and btn_right_common_top_bar2, so each pair is two distinct Button
 * objects and both must exist in the layout for bind to succeed.
 */
@NonNull
public final Button btnLeftCommonTopBar;

@NonNull
public final Button btnLeftCommonTopBar2;

@NonNull
public final Button btnRightCommonTopBar;

@NonNull
public final Button btnRightCommonTopBar2;

/**
 * Container fields typed as ConstraintLayout. The lookup in bind casts to this type, so a layout
 * that puts this id on another container class fails with ClassCastException rather than taking
 * the NullPointerException path.
 */
@NonNull
public final ConstraintLayout clActiveAlarmContent;

@NonNull
public final ConstraintLayout clActiveAlarmTap;

@NonNull
public final ConstraintLayout clAiDetectTips;

@NonNull
public final ConstraintLayout clAiSearching;

@NonNull
public final ConstraintLayout clAiTagLayout;

@NonNull
public final ConstraintLayout clAlarmBigImage;

/**
 * Declared as LinearLayout even though its name starts with cl, like the ConstraintLayout fields
 * around it. Go by the type: bind assigns the view found at cl_alarm_msg_bar to a LinearLayout
 * variable.
 */
@NonNull
public final LinearLayout clAlarmMsgBar;

@NonNull
public final ConstraintLayout clBg;

@NonNull
public final ConstraintLayout clDeviceIdAndTime;

/**
 * Filled from cl_device_id_and_time_2, which has an underscore before the digit that the field
 * name drops. Renaming the id in the layout means changing the constant used in bind; the field
 * name does not have to follow.
 */
@NonNull
public final ConstraintLayout clDeviceIdAndTime2;

@NonNull
public final ConstraintLayout clMessageListHorizontal;

@NonNull
public final ConstraintLayout clMessageListHorizontalTop;

@NonNull
public final ConstraintLayout clOpenUcloudTips;

@NonNull
public final ConstraintLayout clTitleBarHorizontalLayout;

@NonNull
public final ConstraintLayout clViewTheVideo2LockShadow;

@NonNull
public final ConstraintLayout clViewTheVideoLockShadow;

/**
 * Typed as the app's CalendarPager1 class. bind only finds and casts it and calls nothing on it,
 * so any setup it needs is left to the code holding this binding.
 */
@NonNull
public final CalendarPager1 cpCalendarView;

/**
 * The only EditText in the binding. The binding copies no values out of its views, so reading the
 * entered text always goes through this reference at the time of the read.
 */
@NonNull
public final EditText etAiSearch;

/**
 * The two FrameLayout fields are bound like any other view. bind adds no children to them and
 * changes none of their properties.
 */
@NonNull
public final FrameLayout flAiDetectLayout;

@NonNull
public final FrameLayout flShortVideoPlayerContainer;

/**
 * A ConstraintLayout Guideline, which takes part in layout but draws nothing. It is still a
 * required lookup in bind, so removing it from the layout makes bind throw. The same holds for
 * rectGuideLine and triangleGuideLine.
 */
@NonNull
public final Guideline glVertical;

/**
 * Each ImageView field from here through ivUcloudRecShcreenshotHorizontal is a required lookup in
 * bind. Numbered names such as ivAudioSwitch2 or ivFullScreen2 map to their own ids with an
 * underscore before the digit, as in iv_audio_switch_2, and are independent views.
 */
@NonNull
public final ImageView ivAdjust;

@NonNull
public final ImageView ivAiDetectDislike;

@NonNull
public final ImageView ivAiDetectLike;

@NonNull
public final ImageView ivAiSearchClean;

@NonNull
public final ImageView ivAiSearchTag;

/**
 * Seven tag icons are bound as fixed fields (flame, license, package, person, pet, smoke,
 * vehicle). Adding another icon to this set means adding a field, a constructor parameter, a
 * constructor assignment, a lookup in bind and an argument in the final constructor call, each at
 * the matching position.
 */
@NonNull
public final ImageView ivAiTagFlame;

@NonNull
public final ImageView ivAiTagLicense;

@NonNull
public final ImageView ivAiTagPackage;

@NonNull
public final ImageView ivAiTagPerson;

@NonNull
public final ImageView ivAiTagPet;

@NonNull
public final ImageView ivAiTagSmoke;

@NonNull
public final ImageView ivAiTagVehicle;

/**
 * Day navigation comes in two sets, one plain and one with a Horizontal suffix, each with its own
 * ids. The binding links neither set to the other; each is a separate view.
 */
@NonNull
public final ImageView ivAlarmMessageNextDay;

@NonNull
public final ImageView ivAlarmMessageNextDayHorizontal;

@NonNull
public final ImageView ivAlarmMessagePreviousDay;

@NonNull
public final ImageView ivAlarmMessagePreviousDayHorizontal;

/**
 * ivAudioSwitch and ivAudioSwitch2 come from iv_audio_switch and iv_audio_switch_2. Code that
 * updates one through this binding does not touch the other.
 */
@NonNull
public final ImageView ivAudioSwitch;

@NonNull
public final ImageView ivAudioSwitch2;

@NonNull
public final ImageView ivBackHorizontal;

@NonNull
public final ImageView ivBottomBg;

@NonNull
public final ImageView ivClose;

@NonNull
public final ImageView ivCloseActiveAlarm;

@NonNull
public final ImageView ivCloseCalendar;

@NonNull
public final ImageView ivCloseGuideBugUcloud;

@NonNull
public final ImageView ivCloseMessageList;

@NonNull
public final ImageView ivDownloadAlarmMsg;

@NonNull
public final ImageView ivDownloadHorizontal;

@NonNull
public final ImageView ivFoldBigImg;

@NonNull
public final ImageView ivFullScreen;

@NonNull
public final ImageView ivFullScreen2;

@NonNull
public final ImageView ivGunBallDisplayModeFull;

@NonNull
public final ImageView ivMoveToTop;

@NonNull
public final ImageView ivNextAlarmMsg;

@NonNull
public final ImageView ivNotOfficial;

@NonNull
public final ImageView ivPictureHorizontal;

/**
 * Three play icons, each with a Lock counterpart, for six required ImageView lookups in all. The
 * Lock field for the unnumbered icon is named ivPlayAlarmVideoLock and sits after the numbered
 * ones in field order; field order matters nowhere except in the positional constructor call.
 */
@NonNull
public final ImageView ivPlayAlarmVideo;

@NonNull
public final ImageView ivPlayAlarmVideo2;

@NonNull
public final ImageView ivPlayAlarmVideo2Lock;

@NonNull
public final ImageView ivPlayAlarmVideo3;

@NonNull
public final ImageView ivPlayAlarmVideo3Lock;

@NonNull
public final ImageView ivPlayAlarmVideoLock;

@NonNull
public final ImageView ivPlayerHorizontalPlayViewSwitch;

@NonNull
public final ImageView ivPlayerPauseVideoHorizontal;

@NonNull
public final ImageView ivPlayerVerticalPlayViewPictureSwitch;

@NonNull
public final ImageView ivPreviousAlarmMsg;

@NonNull
public final ImageView ivScreenshotAlarmMsg;

@NonNull
public final ImageView ivScreenshotHorizontal;

@NonNull
public final ImageView ivShareAlarmMsg;

@NonNull
public final ImageView ivShareHorizontal;

@NonNull
public final ImageView ivSwitch;

@NonNull
public final ImageView ivTopBg;

@NonNull
public final ImageView ivUcloudRecDownloadHorizontal;

/**
 * The field keeps the spelling Shcreenshot from its id, iv_ucloud_rec_shcreenshot_horizontal.
 * Changing the spelling in the layout alone would break the lookup in bind; changing it in the
 * field alone would break every reference to the field.
 */
@NonNull
public final ImageView ivUcloudRecShcreenshotHorizontal;

@NonNull
public final LinearLayout llAiSearch;

@NonNull
public final LinearLayout llAlamScreenSelection;

/**
 * Typed as ConstraintLayout although its name begins with ll; the lookup at
 * ll_alarm_message_list_layout casts to ConstraintLayout.
 */
@NonNull
public final ConstraintLayout llAlarmMessageListLayout;

@NonNull
public final LinearLayout llAlarmMsgOperationBarHorizontal;

@NonNull
public final LinearLayout llAlarmPictureOperationLayout;

/**
 * llCalendarDateNext and llCalendarDatePre are ImageView instances despite the ll prefix, so only
 * ImageView members are available through them.
 */
@NonNull
public final ImageView llCalendarDateNext;

@NonNull
public final ImageView llCalendarDatePre;

/**
 * Another ll-prefixed field that holds a ConstraintLayout, found at ll_guide_buy_ucloud.
 */
@NonNull
public final ConstraintLayout llGuideBuyUcloud;

@NonNull
public final LinearLayout llLowPowerDeviceState;

@NonNull
public final LinearLayout llPlayerHorizontalProgressControl;

@NonNull
public final LinearLayout llPlayerStartTime;

@NonNull
public final LinearLayout llRight;

/**
 * The same object as rootView, not a separate child. bind fills it by casting the root rather than
 * by an id lookup, so changes made through llRoot and through getRoot act on one view.
 */
@NonNull
public final LinearLayout llRoot;

@NonNull
public final LinearLayout llSelectDate;

@NonNull
public final LinearLayout llViewTheVideo;

@NonNull
public final LinearLayout llViewTheVideo2;

/**
 * PAGImageView comes from the libpag library. The binding only stores the reference and loads
 * nothing into it.
 */
@NonNull
public final PAGImageView pagAiSearching;

/**
 * A ProgressBar bound next to the SeekBar below. They are two separate widgets, and nothing here
 * keeps their progress values in step.
 */
@NonNull
public final ProgressBar pbPlayerProgressbar;

@NonNull
public final Guideline rectGuideLine;

/**
 * recyclerEmptySupportEmptyView and recyclerEmptySupportRecyclerView are bound as two unrelated
 * fields. bind does not connect the list to this LinearLayout in any way.
 */
@NonNull
public final LinearLayout recyclerEmptySupportEmptyView;

@NonNull
public final RecyclerViewEmptySupport recyclerEmptySupportRecyclerView;

/**
 * ConstraintLayout, despite the rl prefix; the lookup at rl_device_alarm_message_top_bar casts to
 * that type.
 */
@NonNull
public final ConstraintLayout rlDeviceAlarmMessageTopBar;

/**
 * A plain androidx RecyclerView, unlike recyclerEmptySupportRecyclerView, which uses the app's
 * RecyclerViewEmptySupport class. Only the methods of the declared type are available through each
 * field.
 */
@NonNull
public final RecyclerView rvAiTag;

@NonNull
public final SeekBar seekbarPlayerHorizontal;

/**
 * The swipe footer, header, target and layout are all found by searching down from the root. Each
 * is therefore exposed directly even when it sits deep inside another bound container.
 */
@NonNull
public final AlarmPicFooterView swipeLoadMoreFooter;

@NonNull
public final AlarmPicHeaderView swipeRefreshHeader;

@NonNull
public final RelativeLayout swipeTarget;

@NonNull
public final SwipeToLoadLayoutRecyclerEmptyViewSupport swipeToLoadLayoutAlarmMessage;

/**
 * Typed as the app's RulerViewTypeHorizontal; bind casts to it and calls nothing on it.
 */
@NonNull
public final RulerViewTypeHorizontal timerulerviewNormalPlayerHorizontal;

@NonNull
public final Guideline triangleGuideLine;

@NonNull
public final TriangleView triangleView;

/**
 * tvActiveAlarmContent and tvNotOfficial use MarqueeTextView rather than TextView. Code that needs
 * that class's own members must use these fields, not a TextView-typed reference to the same view.
 */
@NonNull
public final MarqueeTextView tvActiveAlarmContent;

@NonNull
public final TextView tvAiDetectInfo;

@NonNull
public final TextView tvAiSearchCancel;

@NonNull
public final TextView tvAiSearching;

@NonNull
public final TextView tvAlarmMsgTypeSelection;

@NonNull
public final TextView tvAlarmScreenSelection;

/**
 * tvAlarmTime and tvAlarmTime2 come from tv_alarm_time and tv_alarm_time_2. They are two views,
 * and setting text on one leaves the other unchanged.
 */
@NonNull
public final TextView tvAlarmTime;

@NonNull
public final TextView tvAlarmTime2;

@NonNull
public final TextView tvCalendarTitle;

@NonNull
public final TextView tvDataEmptyTip;

@NonNull
public final TextView tvDate;

@NonNull
public final TextView tvDateHorizontal;

@NonNull
public final TextView tvDeviceId;

@NonNull
public final TextView tvFirstItemTime;

@NonNull
public final TextView tvGuideBuyUcloud;

@NonNull
public final TextView tvGuideBuyUcloudTip;

@NonNull
public final TextView tvLowPowerDeviceState;

@NonNull
public final TextView tvMessageListHorizontal;

@NonNull
public final MarqueeTextView tvNotOfficial;

@NonNull
public final TextView tvOpen;

/**
 * tvOsd and tvOsdVertical are separate TextViews with separate ids; neither is derived from the
 * other.
 */
@NonNull
public final TextView tvOsd;

@NonNull
public final TextView tvOsdVertical;

/**
 * Start and end time labels exist in a plain pair and a Horizontal pair, four required TextView
 * lookups in all.
 */
@NonNull
public final TextView tvPlayerEndTime;

@NonNull
public final TextView tvPlayerHorizontalEndTime;

@NonNull
public final TextView tvPlayerHorizontalStartTime;

@NonNull
public final TextView tvPlayerStartTime;

@NonNull
public final TextView tvRightCommonTopBar;

@NonNull
public final TextView tvTextCommonTopBar;

@NonNull
public final TextView tvTipsContent;

@NonNull
public final TextView tvTitleHorizontal;

/**
 * Fields typed as plain View. The cast in bind accepts any view class for these ids, so the layout
 * can change their concrete class without any change here.
 */
@NonNull
public final View viewAnchor;

@NonNull
public final View viewMessageListHorizontalBackground;

@NonNull
public final View viewTemp;

/**
 * PhotoView from the app's widgets.photo package, bound under a vp-prefixed name. Only the
 * declared PhotoView type is known to this class.
 */
@NonNull
public final PhotoView vpExpandImage;

/**
 * Receives every view already found and cast by bind and stores each in the field of the same
 * name. Arguments are positional, so this parameter order must match the argument order of the
 * call in bind exactly. Two same-typed parameters swapped in one place but not the other would
 * still compile and would bind views to the wrong fields. No argument is checked here; non-null
 * values come from the checks in bind.
 */
private ActivityDeviceAlarmMessageBinding(@NonNull LinearLayout rootView,
    @NonNull SwipeToLoadLayoutAlarmMessageHorizontalBinding alarmMessageHorizontal,
    @NonNull Button btnLeftCommonTopBar, @NonNull Button btnLeftCommonTopBar2,
    @NonNull Button btnRightCommonTopBar, @NonNull Button btnRightCommonTopBar2,
    @NonNull ConstraintLayout clActiveAlarmContent, @NonNull ConstraintLayout clActiveAlarmTap,
    @NonNull ConstraintLayout clAiDetectTips, @NonNull ConstraintLayout clAiSearching,
    @NonNull ConstraintLayout clAiTagLayout, @NonNull ConstraintLayout clAlarmBigImage,
    @NonNull LinearLayout clAlarmMsgBar, @NonNull ConstraintLayout clBg,
    @NonNull ConstraintLayout clDeviceIdAndTime, @NonNull ConstraintLayout clDeviceIdAndTime2,
    @NonNull ConstraintLayout clMessageListHorizontal,
    @NonNull ConstraintLayout clMessageListHorizontalTop,
    @NonNull ConstraintLayout clOpenUcloudTips,
    @NonNull ConstraintLayout clTitleBarHorizontalLayout,
    @NonNull ConstraintLayout clViewTheVideo2LockShadow,
    @NonNull ConstraintLayout clViewTheVideoLockShadow, @NonNull CalendarPager1 cpCalendarView,
    @NonNull EditText etAiSearch, @NonNull FrameLayout flAiDetectLayout,
    @NonNull FrameLayout flShortVideoPlayerContainer, @NonNull Guideline glVertical,
    @NonNull ImageView ivAdjust, @NonNull ImageView ivAiDetectDislike,
    @NonNull ImageView ivAiDetectLike, @NonNull ImageView ivAiSearchClean,
    @NonNull ImageView ivAiSearchTag, @NonNull ImageView ivAiTagFlame,
    @NonNull ImageView ivAiTagLicense, @NonNull ImageView ivAiTagPackage,
    @NonNull ImageView ivAiTagPerson, @NonNull ImageView ivAiTagPet,
    @NonNull ImageView ivAiTagSmoke, @NonNull ImageView ivAiTagVehicle,
    @NonNull ImageView ivAlarmMessageNextDay,
    @NonNull ImageView ivAlarmMessageNextDayHorizontal,
    @NonNull ImageView ivAlarmMessagePreviousDay,
    @NonNull ImageView ivAlarmMessagePreviousDayHorizontal,
    @NonNull ImageView ivAudioSwitch, @NonNull ImageView ivAudioSwitch2,
    @NonNull ImageView ivBackHorizontal, @NonNull ImageView ivBottomBg,
    @NonNull ImageView ivClose, @NonNull ImageView ivCloseActiveAlarm,
    @NonNull ImageView ivCloseCalendar, @NonNull ImageView ivCloseGuideBugUcloud,
    @NonNull ImageView ivCloseMessageList, @NonNull ImageView ivDownloadAlarmMsg,
    @NonNull ImageView ivDownloadHorizontal, @NonNull ImageView ivFoldBigImg,
    @NonNull ImageView ivFullScreen, @NonNull ImageView ivFullScreen2,
    @NonNull ImageView ivGunBallDisplayModeFull, @NonNull ImageView ivMoveToTop,
    @NonNull ImageView ivNextAlarmMsg, @NonNull ImageView ivNotOfficial,
    @NonNull ImageView ivPictureHorizontal, @NonNull ImageView ivPlayAlarmVideo,
    @NonNull ImageView ivPlayAlarmVideo2, @NonNull ImageView ivPlayAlarmVideo2Lock,
    @NonNull ImageView ivPlayAlarmVideo3, @NonNull ImageView ivPlayAlarmVideo3Lock,
    @NonNull ImageView ivPlayAlarmVideoLock,
    @NonNull ImageView ivPlayerHorizontalPlayViewSwitch,
    @NonNull ImageView ivPlayerPauseVideoHorizontal,
    @NonNull ImageView ivPlayerVerticalPlayViewPictureSwitch,
    @NonNull ImageView ivPreviousAlarmMsg, @NonNull ImageView ivScreenshotAlarmMsg,
    @NonNull ImageView ivScreenshotHorizontal, @NonNull ImageView ivShareAlarmMsg,
    @NonNull ImageView ivShareHorizontal, @NonNull ImageView ivSwitch,
    @NonNull ImageView ivTopBg, @NonNull ImageView ivUcloudRecDownloadHorizontal,
    @NonNull ImageView ivUcloudRecShcreenshotHorizontal, @NonNull LinearLayout llAiSearch,
    @NonNull LinearLayout llAlamScreenSelection,
    @NonNull ConstraintLayout llAlarmMessageListLayout,
    @NonNull LinearLayout llAlarmMsgOperationBarHorizontal,
    @NonNull LinearLayout llAlarmPictureOperationLayout, @NonNull ImageView llCalendarDateNext,
    @NonNull ImageView llCalendarDatePre, @NonNull ConstraintLayout llGuideBuyUcloud,
    @NonNull LinearLayout llLowPowerDeviceState,
    @NonNull LinearLayout llPlayerHorizontalProgressControl,
    @NonNull LinearLayout llPlayerStartTime, @NonNull LinearLayout llRight,
    @NonNull LinearLayout llRoot, @NonNull LinearLayout llSelectDate,
    @NonNull LinearLayout llViewTheVideo, @NonNull LinearLayout llViewTheVideo2,
    @NonNull PAGImageView pagAiSearching, @NonNull ProgressBar pbPlayerProgressbar,
    @NonNull Guideline rectGuideLine, @NonNull LinearLayout recyclerEmptySupportEmptyView,
    @NonNull RecyclerViewEmptySupport recyclerEmptySupportRecyclerView,
    @NonNull ConstraintLayout rlDeviceAlarmMessageTopBar, @NonNull RecyclerView rvAiTag,
    @NonNull SeekBar seekbarPlayerHorizontal,
    @NonNull AlarmPicFooterView swipeLoadMoreFooter,
    @NonNull AlarmPicHeaderView swipeRefreshHeader, @NonNull RelativeLayout swipeTarget,
    @NonNull SwipeToLoadLayoutRecyclerEmptyViewSupport swipeToLoadLayoutAlarmMessage,
    @NonNull RulerViewTypeHorizontal timerulerviewNormalPlayerHorizontal,
    @NonNull Guideline triangleGuideLine, @NonNull TriangleView triangleView,
    @NonNull MarqueeTextView tvActiveAlarmContent, @NonNull TextView tvAiDetectInfo,
    @NonNull TextView tvAiSearchCancel, @NonNull TextView tvAiSearching,
    @NonNull TextView tvAlarmMsgTypeSelection, @NonNull TextView tvAlarmScreenSelection,
    @NonNull TextView tvAlarmTime, @NonNull TextView tvAlarmTime2,
    @NonNull TextView tvCalendarTitle, @NonNull TextView tvDataEmptyTip,
    @NonNull TextView tvDate, @NonNull TextView tvDateHorizontal, @NonNull TextView tvDeviceId,
    @NonNull TextView tvFirstItemTime, @NonNull TextView tvGuideBuyUcloud,
    @NonNull TextView tvGuideBuyUcloudTip, @NonNull TextView tvLowPowerDeviceState,
    @NonNull TextView tvMessageListHorizontal, @NonNull MarqueeTextView tvNotOfficial,
    @NonNull TextView tvOpen, @NonNull TextView tvOsd, @NonNull TextView tvOsdVertical,
    @NonNull TextView tvPlayerEndTime, @NonNull TextView tvPlayerHorizontalEndTime,
    @NonNull TextView tvPlayerHorizontalStartTime, @NonNull TextView tvPlayerStartTime,
    @NonNull TextView tvRightCommonTopBar, @NonNull TextView tvTextCommonTopBar,
    @NonNull TextView tvTipsContent, @NonNull TextView tvTitleHorizontal,
    @NonNull View viewAnchor, @NonNull View viewMessageListHorizontalBackground,
    @NonNull View viewTemp, @NonNull PhotoView vpExpandImage) {
  // The root is stored apart from the public fields, so getRoot's only source is this assignment.
  this.rootView = rootView;
  // Keeps the nested binding object itself, so the included subtree's own fields stay reachable
  // through this one reference.
  this.alarmMessageHorizontal = alarmMessageHorizontal;
  this.btnLeftCommonTopBar = btnLeftCommonTopBar;
  this.btnLeftCommonTopBar2 = btnLeftCommonTopBar2;
  this.btnRightCommonTopBar = btnRightCommonTopBar;
  this.btnRightCommonTopBar2 = btnRightCommonTopBar2;
  this.clActiveAlarmContent = clActiveAlarmContent;
  this.clActiveAlarmTap = clActiveAlarmTap;
  this.clAiDetectTips = clAiDetectTips;
  this.clAiSearching = clAiSearching;
  this.clAiTagLayout = clAiTagLayout;
  this.clAlarmBigImage = clAlarmBigImage;
  this.clAlarmMsgBar = clAlarmMsgBar;
  this.clBg = clBg;
  this.clDeviceIdAndTime = clDeviceIdAndTime;
  this.clDeviceIdAndTime2 = clDeviceIdAndTime2;
  this.clMessageListHorizontal = clMessageListHorizontal;
  this.clMessageListHorizontalTop = clMessageListHorizontalTop;
  this.clOpenUcloudTips = clOpenUcloudTips;
  this.clTitleBarHorizontalLayout = clTitleBarHorizontalLayout;
  this.clViewTheVideo2LockShadow = clViewTheVideo2LockShadow;
  this.clViewTheVideoLockShadow = clViewTheVideoLockShadow;
  this.cpCalendarView = cpCalendarView;
  this.etAiSearch = etAiSearch;
  this.flAiDetectLayout = flAiDetectLayout;
  this.flShortVideoPlayerContainer = flShortVideoPlayerContainer;
  this.glVertical = glVertical;
  this.ivAdjust = ivAdjust;
  this.ivAiDetectDislike = ivAiDetectDislike;
  this.ivAiDetectLike = ivAiDetectLike;
  this.ivAiSearchClean = ivAiSearchClean;
  this.ivAiSearchTag = ivAiSearchTag;
  this.ivAiTagFlame = ivAiTagFlame;
  this.ivAiTagLicense = ivAiTagLicense;
  this.ivAiTagPackage = ivAiTagPackage;
  this.ivAiTagPerson = ivAiTagPerson;
  this.ivAiTagPet = ivAiTagPet;
  this.ivAiTagSmoke = ivAiTagSmoke;
  this.ivAiTagVehicle = ivAiTagVehicle;
  this.ivAlarmMessageNextDay = ivAlarmMessageNextDay;
  this.ivAlarmMessageNextDayHorizontal = ivAlarmMessageNextDayHorizontal;
  this.ivAlarmMessagePreviousDay = ivAlarmMessagePreviousDay;
  this.ivAlarmMessagePreviousDayHorizontal = ivAlarmMessagePreviousDayHorizontal;
  this.ivAudioSwitch = ivAudioSwitch;
  this.ivAudioSwitch2 = ivAudioSwitch2;
  this.ivBackHorizontal = ivBackHorizontal;
  this.ivBottomBg = ivBottomBg;
  this.ivClose = ivClose;
  this.ivCloseActiveAlarm = ivCloseActiveAlarm;
  this.ivCloseCalendar = ivCloseCalendar;
  this.ivCloseGuideBugUcloud = ivCloseGuideBugUcloud;
  this.ivCloseMessageList = ivCloseMessageList;
  this.ivDownloadAlarmMsg = ivDownloadAlarmMsg;
  this.ivDownloadHorizontal = ivDownloadHorizontal;
  this.ivFoldBigImg = ivFoldBigImg;
  this.ivFullScreen = ivFullScreen;
  this.ivFullScreen2 = ivFullScreen2;
  this.ivGunBallDisplayModeFull = ivGunBallDisplayModeFull;
  this.ivMoveToTop = ivMoveToTop;
  this.ivNextAlarmMsg = ivNextAlarmMsg;
  this.ivNotOfficial = ivNotOfficial;
  this.ivPictureHorizontal = ivPictureHorizontal;
  this.ivPlayAlarmVideo = ivPlayAlarmVideo;
  this.ivPlayAlarmVideo2 = ivPlayAlarmVideo2;
  this.ivPlayAlarmVideo2Lock = ivPlayAlarmVideo2Lock;
  this.ivPlayAlarmVideo3 = ivPlayAlarmVideo3;
  this.ivPlayAlarmVideo3Lock = ivPlayAlarmVideo3Lock;
  this.ivPlayAlarmVideoLock = ivPlayAlarmVideoLock;
  this.ivPlayerHorizontalPlayViewSwitch = ivPlayerHorizontalPlayViewSwitch;
  this.ivPlayerPauseVideoHorizontal = ivPlayerPauseVideoHorizontal;
  this.ivPlayerVerticalPlayViewPictureSwitch = ivPlayerVerticalPlayViewPictureSwitch;
  this.ivPreviousAlarmMsg = ivPreviousAlarmMsg;
  this.ivScreenshotAlarmMsg = ivScreenshotAlarmMsg;
  this.ivScreenshotHorizontal = ivScreenshotHorizontal;
  this.ivShareAlarmMsg = ivShareAlarmMsg;
  this.ivShareHorizontal = ivShareHorizontal;
  this.ivSwitch = ivSwitch;
  this.ivTopBg = ivTopBg;
  this.ivUcloudRecDownloadHorizontal = ivUcloudRecDownloadHorizontal;
  this.ivUcloudRecShcreenshotHorizontal = ivUcloudRecShcreenshotHorizontal;
  this.llAiSearch = llAiSearch;
  this.llAlamScreenSelection = llAlamScreenSelection;
  this.llAlarmMessageListLayout = llAlarmMessageListLayout;
  this.llAlarmMsgOperationBarHorizontal = llAlarmMsgOperationBarHorizontal;
  this.llAlarmPictureOperationLayout = llAlarmPictureOperationLayout;
  // These two ImageView parameters sit where a name-based guess would expect LinearLayout; their
  // position must keep matching the arguments llCalendarDateNext and llCalendarDatePre in bind.
  this.llCalendarDateNext = llCalendarDateNext;
  this.llCalendarDatePre = llCalendarDatePre;
  this.llGuideBuyUcloud = llGuideBuyUcloud;
  this.llLowPowerDeviceState = llLowPowerDeviceState;
  this.llPlayerHorizontalProgressControl = llPlayerHorizontalProgressControl;
  this.llPlayerStartTime = llPlayerStartTime;
  this.llRight = llRight;
  // Receives the same reference as rootView above, because bind passes the cast root in both
  // positions.
  this.llRoot = llRoot;
  this.llSelectDate = llSelectDate;
  this.llViewTheVideo = llViewTheVideo;
  this.llViewTheVideo2 = llViewTheVideo2;
  this.pagAiSearching = pagAiSearching;
  this.pbPlayerProgressbar = pbPlayerProgressbar;
  this.rectGuideLine = rectGuideLine;
  this.recyclerEmptySupportEmptyView = recyclerEmptySupportEmptyView;
  this.recyclerEmptySupportRecyclerView = recyclerEmptySupportRecyclerView;
  this.rlDeviceAlarmMessageTopBar = rlDeviceAlarmMessageTopBar;
  this.rvAiTag = rvAiTag;
  this.seekbarPlayerHorizontal = seekbarPlayerHorizontal;
  this.swipeLoadMoreFooter = swipeLoadMoreFooter;
  this.swipeRefreshHeader = swipeRefreshHeader;
  this.swipeTarget = swipeTarget;
  this.swipeToLoadLayoutAlarmMessage = swipeToLoadLayoutAlarmMessage;
  this.timerulerviewNormalPlayerHorizontal = timerulerviewNormalPlayerHorizontal;
  this.triangleGuideLine = triangleGuideLine;
  this.triangleView = triangleView;
  this.tvActiveAlarmContent = tvActiveAlarmContent;
  this.tvAiDetectInfo = tvAiDetectInfo;
  this.tvAiSearchCancel = tvAiSearchCancel;
  this.tvAiSearching = tvAiSearching;
  this.tvAlarmMsgTypeSelection = tvAlarmMsgTypeSelection;
  this.tvAlarmScreenSelection = tvAlarmScreenSelection;
  this.tvAlarmTime = tvAlarmTime;
  this.tvAlarmTime2 = tvAlarmTime2;
  this.tvCalendarTitle = tvCalendarTitle;
  this.tvDataEmptyTip = tvDataEmptyTip;
  this.tvDate = tvDate;
  this.tvDateHorizontal = tvDateHorizontal;
  this.tvDeviceId = tvDeviceId;
  this.tvFirstItemTime = tvFirstItemTime;
  this.tvGuideBuyUcloud = tvGuideBuyUcloud;
  this.tvGuideBuyUcloudTip = tvGuideBuyUcloudTip;
  this.tvLowPowerDeviceState = tvLowPowerDeviceState;
  this.tvMessageListHorizontal = tvMessageListHorizontal;
  this.tvNotOfficial = tvNotOfficial;
  this.tvOpen = tvOpen;
  this.tvOsd = tvOsd;
  this.tvOsdVertical = tvOsdVertical;
  this.tvPlayerEndTime = tvPlayerEndTime;
  this.tvPlayerHorizontalEndTime = tvPlayerHorizontalEndTime;
  this.tvPlayerHorizontalStartTime = tvPlayerHorizontalStartTime;
  this.tvPlayerStartTime = tvPlayerStartTime;
  this.tvRightCommonTopBar = tvRightCommonTopBar;
  this.tvTextCommonTopBar = tvTextCommonTopBar;
  this.tvTipsContent = tvTipsContent;
  this.tvTitleHorizontal = tvTitleHorizontal;
  this.viewAnchor = viewAnchor;
  this.viewMessageListHorizontalBackground = viewMessageListHorizontalBackground;
  this.viewTemp = viewTemp;
  // Last assignment. Every public field is now set and none is written again for the life of the
  // object.
  this.vpExpandImage = vpExpandImage;
}

/**
 * Implements the ViewBinding contract with the narrower LinearLayout return type, which Java
 * allows as a covariant return. Callers holding this class get a LinearLayout without a cast;
 * callers holding a ViewBinding still see a View.
 */
@Override
@NonNull
public LinearLayout getRoot() {
  // Returns the stored reference each time, so repeated calls return the same object.
  return rootView;
}

/**
 * Inflates with no parent and without attaching. The root therefore gets no layout params
 * generated from a parent, and the caller places it.
 */
@NonNull
public static ActivityDeviceAlarmMessageBinding inflate(@NonNull LayoutInflater inflater) {
  // Delegates to the three-argument overload, so both inflate paths share the same inflation and
  // the same bind checks.
  return inflate(inflater, null, false);
}

/**
 * Inflates the layout and binds it in one call. parent may be null only while attachToParent is
 * false; with attachToParent true, addView is called on parent.
 */
@NonNull
public static ActivityDeviceAlarmMessageBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot is always false here, even when attaching is wanted. LayoutInflater still uses a
  // non-null parent to build matching layout params for the new root, and it returns that new root
  // rather than the parent. Passing true would make inflate return the parent, and bind would then
  // be run against the wrong view.
  View root = inflater.inflate(R.layout.activity_device_alarm_message, parent, false);
  if (attachToParent) {
    // Attaching happens before binding. If bind then throws, the inflated root stays added to the
    // parent.
    parent.addView(root);
  }
  // Every inflate path ends here, so a layout without a required id fails at inflate time with the
  // same exception bind throws.
  return bind(root);
}

/**
 * Builds the binding from a root that is already inflated. Each required view is looked up in a
 * fixed sequence, and a lookup returning null breaks out of the labeled block, skipping the
 * constructor. Every call repeats a full tree search for each field, so calling it again on the
 * same root gives a new object holding the same views.
 */
@NonNull
public static ActivityDeviceAlarmMessageBinding bind(@NonNull View rootView) {
  // Holds the constant of the lookup in progress. It is declared outside the labeled block so the
  // throw after the block can read the last value assigned, which is the id that failed.
  int id;
  // A labeled block used for early exit. A break jumps to the code after the block, while full
  // success returns from inside it, so the code after the block runs only when a view is not
  // found.
  missingId: {
    id = R.id.alarm_message_horizontal;
    // ViewBindings.findChildViewById goes through the root's children and calls findViewById on
    // each. It finds descendants at any depth but never matches the root itself. If rootView is
    // not a ViewGroup it returns null, and bind stops at this first id.
    View alarmMessageHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (alarmMessageHorizontal == null) {
      break missingId;
    }
    // The included layout's own bind runs right away on the found subtree, before the remaining
    // lookups. Any exception it throws propagates out of this method unchanged.
    SwipeToLoadLayoutAlarmMessageHorizontalBinding binding_alarmMessageHorizontal = SwipeToLoadLayoutAlarmMessageHorizontalBinding.bind(alarmMessageHorizontal);

    id = R.id.btn_left_common_top_bar;
    // findChildViewById is generic, so the result is cast to the declared type on assignment. A
    // view with this id but of an unrelated class raises ClassCastException here instead of taking
    // the null path.
    Button btnLeftCommonTopBar = ViewBindings.findChildViewById(rootView, id);
    if (btnLeftCommonTopBar == null) {
      break missingId;
    }

    id = R.id.btn_left_common_top_bar2;
    Button btnLeftCommonTopBar2 = ViewBindings.findChildViewById(rootView, id);
    if (btnLeftCommonTopBar2 == null) {
      break missingId;
    }

    id = R.id.btn_right_common_top_bar;
    Button btnRightCommonTopBar = ViewBindings.findChildViewById(rootView, id);
    if (btnRightCommonTopBar == null) {
      break missingId;
    }

    id = R.id.btn_right_common_top_bar2;
    Button btnRightCommonTopBar2 = ViewBindings.findChildViewById(rootView, id);
    if (btnRightCommonTopBar2 == null) {
      break missingId;
    }

    id = R.id.cl_active_alarm_content;
    ConstraintLayout clActiveAlarmContent = ViewBindings.findChildViewById(rootView, id);
    if (clActiveAlarmContent == null) {
      break missingId;
    }

    id = R.id.cl_active_alarm_tap;
    ConstraintLayout clActiveAlarmTap = ViewBindings.findChildViewById(rootView, id);
    if (clActiveAlarmTap == null) {
      break missingId;
    }

    id = R.id.cl_ai_detect_tips;
    ConstraintLayout clAiDetectTips = ViewBindings.findChildViewById(rootView, id);
    if (clAiDetectTips == null) {
      break missingId;
    }

    id = R.id.cl_ai_searching;
    ConstraintLayout clAiSearching = ViewBindings.findChildViewById(rootView, id);
    if (clAiSearching == null) {
      break missingId;
    }

    id = R.id.cl_ai_tag_layout;
    ConstraintLayout clAiTagLayout = ViewBindings.findChildViewById(rootView, id);
    if (clAiTagLayout == null) {
      break missingId;
    }

    id = R.id.cl_alarm_big_image;
    ConstraintLayout clAlarmBigImage = ViewBindings.findChildViewById(rootView, id);
    if (clAlarmBigImage == null) {
      break missingId;
    }

    id = R.id.cl_alarm_msg_bar;
    // The view at cl_alarm_msg_bar must be a LinearLayout or a subclass of it, or this assignment
    // throws ClassCastException.
    LinearLayout clAlarmMsgBar = ViewBindings.findChildViewById(rootView, id);
    if (clAlarmMsgBar == null) {
      break missingId;
    }

    id = R.id.cl_bg;
    ConstraintLayout clBg = ViewBindings.findChildViewById(rootView, id);
    if (clBg == null) {
      break missingId;
    }

    id = R.id.cl_device_id_and_time;
    ConstraintLayout clDeviceIdAndTime = ViewBindings.findChildViewById(rootView, id);
    if (clDeviceIdAndTime == null) {
      break missingId;
    }

    id = R.id.cl_device_id_and_time_2;
    // The constant has an underscore before the digit (cl_device_id_and_time_2), unlike the field
    // name it fills.
    ConstraintLayout clDeviceIdAndTime2 = ViewBindings.findChildViewById(rootView, id);
    if (clDeviceIdAndTime2 == null) {
      break missingId;
    }

    id = R.id.cl_message_list_horizontal;
    ConstraintLayout clMessageListHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (clMessageListHorizontal == null) {
      break missingId;
    }

    id = R.id.cl_message_list_horizontal_top;
    ConstraintLayout clMessageListHorizontalTop = ViewBindings.findChildViewById(rootView, id);
    if (clMessageListHorizontalTop == null) {
      break missingId;
    }

    id = R.id.cl_open_ucloud_tips;
    ConstraintLayout clOpenUcloudTips = ViewBindings.findChildViewById(rootView, id);
    if (clOpenUcloudTips == null) {
      break missingId;
    }

    id = R.id.cl_title_bar_horizontal_layout;
    ConstraintLayout clTitleBarHorizontalLayout = ViewBindings.findChildViewById(rootView, id);
    if (clTitleBarHorizontalLayout == null) {
      break missingId;
    }

    id = R.id.cl_view_the_video2_lock_shadow;
    ConstraintLayout clViewTheVideo2LockShadow = ViewBindings.findChildViewById(rootView, id);
    if (clViewTheVideo2LockShadow == null) {
      break missingId;
    }

    id = R.id.cl_view_the_video_lock_shadow;
    ConstraintLayout clViewTheVideoLockShadow = ViewBindings.findChildViewById(rootView, id);
    if (clViewTheVideoLockShadow == null) {
      break missingId;
    }

    id = R.id.cp_calendar_view;
    CalendarPager1 cpCalendarView = ViewBindings.findChildViewById(rootView, id);
    if (cpCalendarView == null) {
      break missingId;
    }

    id = R.id.et_ai_search;
    EditText etAiSearch = ViewBindings.findChildViewById(rootView, id);
    if (etAiSearch == null) {
      break missingId;
    }

    id = R.id.fl_ai_detect_layout;
    FrameLayout flAiDetectLayout = ViewBindings.findChildViewById(rootView, id);
    if (flAiDetectLayout == null) {
      break missingId;
    }

    id = R.id.fl_short_video_player_container;
    FrameLayout flShortVideoPlayerContainer = ViewBindings.findChildViewById(rootView, id);
    if (flShortVideoPlayerContainer == null) {
      break missingId;
    }

    id = R.id.gl_vertical;
    // A Guideline is found like any other view. If it is absent from the layout, bind ends here
    // even though it draws nothing.
    Guideline glVertical = ViewBindings.findChildViewById(rootView, id);
    if (glVertical == null) {
      break missingId;
    }

    id = R.id.iv_adjust;
    ImageView ivAdjust = ViewBindings.findChildViewById(rootView, id);
    if (ivAdjust == null) {
      break missingId;
    }

    id = R.id.iv_ai_detect_dislike;
    ImageView ivAiDetectDislike = ViewBindings.findChildViewById(rootView, id);
    if (ivAiDetectDislike == null) {
      break missingId;
    }

    id = R.id.iv_ai_detect_like;
    ImageView ivAiDetectLike = ViewBindings.findChildViewById(rootView, id);
    if (ivAiDetectLike == null) {
      break missingId;
    }

    id = R.id.iv_ai_search_clean;
    ImageView ivAiSearchClean = ViewBindings.findChildViewById(rootView, id);
    if (ivAiSearchClean == null) {
      break missingId;
    }

    id = R.id.iv_ai_search_tag;
    ImageView ivAiSearchTag = ViewBindings.findChildViewById(rootView, id);
    if (ivAiSearchTag == null) {
      break missingId;
    }

    id = R.id.iv_ai_tag_flame;
    ImageView ivAiTagFlame = ViewBindings.findChildViewById(rootView, id);
    if (ivAiTagFlame == null) {
      break missingId;
    }

    id = R.id.iv_ai_tag_license;
    ImageView ivAiTagLicense = ViewBindings.findChildViewById(rootView, id);
    if (ivAiTagLicense == null) {
      break missingId;
    }

    id = R.id.iv_ai_tag_package;
    ImageView ivAiTagPackage = ViewBindings.findChildViewById(rootView, id);
    if (ivAiTagPackage == null) {
      break missingId;
    }

    id = R.id.iv_ai_tag_person;
    ImageView ivAiTagPerson = ViewBindings.findChildViewById(rootView, id);
    if (ivAiTagPerson == null) {
      break missingId;
    }

    id = R.id.iv_ai_tag_pet;
    ImageView ivAiTagPet = ViewBindings.findChildViewById(rootView, id);
    if (ivAiTagPet == null) {
      break missingId;
    }

    id = R.id.iv_ai_tag_smoke;
    ImageView ivAiTagSmoke = ViewBindings.findChildViewById(rootView, id);
    if (ivAiTagSmoke == null) {
      break missingId;
    }

    id = R.id.iv_ai_tag_vehicle;
    ImageView ivAiTagVehicle = ViewBindings.findChildViewById(rootView, id);
    if (ivAiTagVehicle == null) {
      break missingId;
    }

    id = R.id.iv_alarm_message_next_day;
    ImageView ivAlarmMessageNextDay = ViewBindings.findChildViewById(rootView, id);
    if (ivAlarmMessageNextDay == null) {
      break missingId;
    }

    id = R.id.iv_alarm_message_next_day_horizontal;
    ImageView ivAlarmMessageNextDayHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (ivAlarmMessageNextDayHorizontal == null) {
      break missingId;
    }

    id = R.id.iv_alarm_message_previous_day;
    ImageView ivAlarmMessagePreviousDay = ViewBindings.findChildViewById(rootView, id);
    if (ivAlarmMessagePreviousDay == null) {
      break missingId;
    }

    id = R.id.iv_alarm_message_previous_day_horizontal;
    ImageView ivAlarmMessagePreviousDayHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (ivAlarmMessagePreviousDayHorizontal == null) {
      break missingId;
    }

    id = R.id.iv_audio_switch;
    ImageView ivAudioSwitch = ViewBindings.findChildViewById(rootView, id);
    if (ivAudioSwitch == null) {
      break missingId;
    }

    id = R.id.iv_audio_switch_2;
    ImageView ivAudioSwitch2 = ViewBindings.findChildViewById(rootView, id);
    if (ivAudioSwitch2 == null) {
      break missingId;
    }

    id = R.id.iv_back_horizontal;
    ImageView ivBackHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (ivBackHorizontal == null) {
      break missingId;
    }

    id = R.id.iv_bottom_bg;
    ImageView ivBottomBg = ViewBindings.findChildViewById(rootView, id);
    if (ivBottomBg == null) {
      break missingId;
    }

    id = R.id.iv_close;
    ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
    if (ivClose == null) {
      break missingId;
    }

    id = R.id.iv_close_active_alarm;
    ImageView ivCloseActiveAlarm = ViewBindings.findChildViewById(rootView, id);
    if (ivCloseActiveAlarm == null) {
      break missingId;
    }

    id = R.id.iv_close_calendar;
    ImageView ivCloseCalendar = ViewBindings.findChildViewById(rootView, id);
    if (ivCloseCalendar == null) {
      break missingId;
    }

    id = R.id.iv_close_guide_bug_ucloud;
    ImageView ivCloseGuideBugUcloud = ViewBindings.findChildViewById(rootView, id);
    if (ivCloseGuideBugUcloud == null) {
      break missingId;
    }

    id = R.id.iv_close_message_list;
    ImageView ivCloseMessageList = ViewBindings.findChildViewById(rootView, id);
    if (ivCloseMessageList == null) {
      break missingId;
    }

    id = R.id.iv_download_alarm_msg;
    ImageView ivDownloadAlarmMsg = ViewBindings.findChildViewById(rootView, id);
    if (ivDownloadAlarmMsg == null) {
      break missingId;
    }

    id = R.id.iv_download_horizontal;
    ImageView ivDownloadHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (ivDownloadHorizontal == null) {
      break missingId;
    }

    id = R.id.iv_fold_big_img;
    ImageView ivFoldBigImg = ViewBindings.findChildViewById(rootView, id);
    if (ivFoldBigImg == null) {
      break missingId;
    }

    id = R.id.iv_full_screen;
    ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
    if (ivFullScreen == null) {
      break missingId;
    }

    id = R.id.iv_full_screen_2;
    ImageView ivFullScreen2 = ViewBindings.findChildViewById(rootView, id);
    if (ivFullScreen2 == null) {
      break missingId;
    }

    id = R.id.iv_gun_ball_display_mode_full;
    ImageView ivGunBallDisplayModeFull = ViewBindings.findChildViewById(rootView, id);
    if (ivGunBallDisplayModeFull == null) {
      break missingId;
    }

    id = R.id.iv_move_to_top;
    ImageView ivMoveToTop = ViewBindings.findChildViewById(rootView, id);
    if (ivMoveToTop == null) {
      break missingId;
    }

    id = R.id.iv_next_alarm_msg;
    ImageView ivNextAlarmMsg = ViewBindings.findChildViewById(rootView, id);
    if (ivNextAlarmMsg == null) {
      break missingId;
    }

    id = R.id.iv_not_official;
    ImageView ivNotOfficial = ViewBindings.findChildViewById(rootView, id);
    if (ivNotOfficial == null) {
      break missingId;
    }

    id = R.id.iv_picture_horizontal;
    ImageView ivPictureHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (ivPictureHorizontal == null) {
      break missingId;
    }

    id = R.id.iv_play_alarm_video;
    ImageView ivPlayAlarmVideo = ViewBindings.findChildViewById(rootView, id);
    if (ivPlayAlarmVideo == null) {
      break missingId;
    }

    id = R.id.iv_play_alarm_video_2;
    // The numbered play icons and their Lock variants are looked up one after another. Each needs
    // its own id, and the first absent one decides which name appears in the exception.
    ImageView ivPlayAlarmVideo2 = ViewBindings.findChildViewById(rootView, id);
    if (ivPlayAlarmVideo2 == null) {
      break missingId;
    }

    id = R.id.iv_play_alarm_video_2_lock;
    ImageView ivPlayAlarmVideo2Lock = ViewBindings.findChildViewById(rootView, id);
    if (ivPlayAlarmVideo2Lock == null) {
      break missingId;
    }

    id = R.id.iv_play_alarm_video_3;
    ImageView ivPlayAlarmVideo3 = ViewBindings.findChildViewById(rootView, id);
    if (ivPlayAlarmVideo3 == null) {
      break missingId;
    }

    id = R.id.iv_play_alarm_video_3_lock;
    ImageView ivPlayAlarmVideo3Lock = ViewBindings.findChildViewById(rootView, id);
    if (ivPlayAlarmVideo3Lock == null) {
      break missingId;
    }

    id = R.id.iv_play_alarm_video_lock;
    ImageView ivPlayAlarmVideoLock = ViewBindings.findChildViewById(rootView, id);
    if (ivPlayAlarmVideoLock == null) {
      break missingId;
    }

    id = R.id.iv_player_horizontal_play_view_switch;
    ImageView ivPlayerHorizontalPlayViewSwitch = ViewBindings.findChildViewById(rootView, id);
    if (ivPlayerHorizontalPlayViewSwitch == null) {
      break missingId;
    }

    id = R.id.iv_player_pause_video_horizontal;
    ImageView ivPlayerPauseVideoHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (ivPlayerPauseVideoHorizontal == null) {
      break missingId;
    }

    id = R.id.iv_player_vertical_play_view_picture_switch;
    ImageView ivPlayerVerticalPlayViewPictureSwitch = ViewBindings.findChildViewById(rootView, id);
    if (ivPlayerVerticalPlayViewPictureSwitch == null) {
      break missingId;
    }

    id = R.id.iv_previous_alarm_msg;
    ImageView ivPreviousAlarmMsg = ViewBindings.findChildViewById(rootView, id);
    if (ivPreviousAlarmMsg == null) {
      break missingId;
    }

    id = R.id.iv_screenshot_alarm_msg;
    ImageView ivScreenshotAlarmMsg = ViewBindings.findChildViewById(rootView, id);
    if (ivScreenshotAlarmMsg == null) {
      break missingId;
    }

    id = R.id.iv_screenshot_horizontal;
    ImageView ivScreenshotHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (ivScreenshotHorizontal == null) {
      break missingId;
    }

    id = R.id.iv_share_alarm_msg;
    ImageView ivShareAlarmMsg = ViewBindings.findChildViewById(rootView, id);
    if (ivShareAlarmMsg == null) {
      break missingId;
    }

    id = R.id.iv_share_horizontal;
    ImageView ivShareHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (ivShareHorizontal == null) {
      break missingId;
    }

    id = R.id.iv_switch;
    ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
    if (ivSwitch == null) {
      break missingId;
    }

    id = R.id.iv_top_bg;
    ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
    if (ivTopBg == null) {
      break missingId;
    }

    id = R.id.iv_ucloud_rec_download_horizontal;
    ImageView ivUcloudRecDownloadHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (ivUcloudRecDownloadHorizontal == null) {
      break missingId;
    }

    id = R.id.iv_ucloud_rec_shcreenshot_horizontal;
    // The constant keeps the spelling Shcreenshot, matching both the layout id and the field it
    // fills.
    ImageView ivUcloudRecShcreenshotHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (ivUcloudRecShcreenshotHorizontal == null) {
      break missingId;
    }

    id = R.id.ll_ai_search;
    LinearLayout llAiSearch = ViewBindings.findChildViewById(rootView, id);
    if (llAiSearch == null) {
      break missingId;
    }

    id = R.id.ll_alam_screen_selection;
    LinearLayout llAlamScreenSelection = ViewBindings.findChildViewById(rootView, id);
    if (llAlamScreenSelection == null) {
      break missingId;
    }

    id = R.id.ll_alarm_message_list_layout;
    ConstraintLayout llAlarmMessageListLayout = ViewBindings.findChildViewById(rootView, id);
    if (llAlarmMessageListLayout == null) {
      break missingId;
    }

    id = R.id.ll_alarm_msg_operation_bar_horizontal;
    LinearLayout llAlarmMsgOperationBarHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (llAlarmMsgOperationBarHorizontal == null) {
      break missingId;
    }

    id = R.id.ll_alarm_picture_operation_layout;
    LinearLayout llAlarmPictureOperationLayout = ViewBindings.findChildViewById(rootView, id);
    if (llAlarmPictureOperationLayout == null) {
      break missingId;
    }

    id = R.id.ll_calendar_date_next;
    // ll_calendar_date_next must resolve to an ImageView here, regardless of its ll prefix.
    ImageView llCalendarDateNext = ViewBindings.findChildViewById(rootView, id);
    if (llCalendarDateNext == null) {
      break missingId;
    }

    id = R.id.ll_calendar_date_pre;
    ImageView llCalendarDatePre = ViewBindings.findChildViewById(rootView, id);
    if (llCalendarDatePre == null) {
      break missingId;
    }

    id = R.id.ll_guide_buy_ucloud;
    // ll_guide_buy_ucloud must resolve to a ConstraintLayout.
    ConstraintLayout llGuideBuyUcloud = ViewBindings.findChildViewById(rootView, id);
    if (llGuideBuyUcloud == null) {
      break missingId;
    }

    id = R.id.ll_low_power_device_state;
    LinearLayout llLowPowerDeviceState = ViewBindings.findChildViewById(rootView, id);
    if (llLowPowerDeviceState == null) {
      break missingId;
    }

    id = R.id.ll_player_horizontal_progress_control;
    LinearLayout llPlayerHorizontalProgressControl = ViewBindings.findChildViewById(rootView, id);
    if (llPlayerHorizontalProgressControl == null) {
      break missingId;
    }

    id = R.id.ll_player_start_time;
    LinearLayout llPlayerStartTime = ViewBindings.findChildViewById(rootView, id);
    if (llPlayerStartTime == null) {
      break missingId;
    }

    id = R.id.ll_right;
    LinearLayout llRight = ViewBindings.findChildViewById(rootView, id);
    if (llRight == null) {
      break missingId;
    }

    // The root is taken by cast rather than by lookup, because findChildViewById never returns the
    // root itself. A root that is not a LinearLayout throws ClassCastException here, which happens
    // only after every earlier lookup has succeeded.
    LinearLayout llRoot = (LinearLayout) rootView;

    id = R.id.ll_select_date;
    LinearLayout llSelectDate = ViewBindings.findChildViewById(rootView, id);
    if (llSelectDate == null) {
      break missingId;
    }

    id = R.id.ll_view_the_video;
    LinearLayout llViewTheVideo = ViewBindings.findChildViewById(rootView, id);
    if (llViewTheVideo == null) {
      break missingId;
    }

    id = R.id.ll_view_the_video_2;
    LinearLayout llViewTheVideo2 = ViewBindings.findChildViewById(rootView, id);
    if (llViewTheVideo2 == null) {
      break missingId;
    }

    id = R.id.pag_ai_searching;
    // The libpag view is found and cast like the platform views; bind needs nothing else from that
    // library.
    PAGImageView pagAiSearching = ViewBindings.findChildViewById(rootView, id);
    if (pagAiSearching == null) {
      break missingId;
    }

    id = R.id.pb_player_progressbar;
    // The ProgressBar must exist even in layouts that only show the SeekBar looked up below; both
    // are required.
    ProgressBar pbPlayerProgressbar = ViewBindings.findChildViewById(rootView, id);
    if (pbPlayerProgressbar == null) {
      break missingId;
    }

    id = R.id.rect_guide_line;
    Guideline rectGuideLine = ViewBindings.findChildViewById(rootView, id);
    if (rectGuideLine == null) {
      break missingId;
    }

    id = R.id.recycler_empty_support_empty_view;
    LinearLayout recyclerEmptySupportEmptyView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerEmptySupportEmptyView == null) {
      break missingId;
    }

    id = R.id.recycler_empty_support_recycler_view;
    // Cast to the app's RecyclerViewEmptySupport. A plain RecyclerView at this id would fail the
    // cast.
    RecyclerViewEmptySupport recyclerEmptySupportRecyclerView = ViewBindings.findChildViewById(rootView, id);
    if (recyclerEmptySupportRecyclerView == null) {
      break missingId;
    }

    id = R.id.rl_device_alarm_message_top_bar;
    ConstraintLayout rlDeviceAlarmMessageTopBar = ViewBindings.findChildViewById(rootView, id);
    if (rlDeviceAlarmMessageTopBar == null) {
      break missingId;
    }

    id = R.id.rv_ai_tag;
    // A plain RecyclerView is enough here, so any RecyclerView subclass at rv_ai_tag also passes
    // the cast.
    RecyclerView rvAiTag = ViewBindings.findChildViewById(rootView, id);
    if (rvAiTag == null) {
      break missingId;
    }

    id = R.id.seekbar_player_horizontal;
    SeekBar seekbarPlayerHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (seekbarPlayerHorizontal == null) {
      break missingId;
    }

    id = R.id.swipe_load_more_footer;
    // The footer and header must be the app's AlarmPicFooterView and AlarmPicHeaderView classes; a
    // generic view at these ids throws ClassCastException.
    AlarmPicFooterView swipeLoadMoreFooter = ViewBindings.findChildViewById(rootView, id);
    if (swipeLoadMoreFooter == null) {
      break missingId;
    }

    id = R.id.swipe_refresh_header;
    AlarmPicHeaderView swipeRefreshHeader = ViewBindings.findChildViewById(rootView, id);
    if (swipeRefreshHeader == null) {
      break missingId;
    }

    id = R.id.swipe_target;
    // swipeTarget is required to be a RelativeLayout; a different container class here fails the
    // cast.
    RelativeLayout swipeTarget = ViewBindings.findChildViewById(rootView, id);
    if (swipeTarget == null) {
      break missingId;
    }

    id = R.id.swipe_to_load_layout_alarm_message;
    // Looked up by id from the root like every other view, so its position relative to the header
    // and footer in the tree does not affect the lookup.
    SwipeToLoadLayoutRecyclerEmptyViewSupport swipeToLoadLayoutAlarmMessage = ViewBindings.findChildViewById(rootView, id);
    if (swipeToLoadLayoutAlarmMessage == null) {
      break missingId;
    }

    id = R.id.timerulerview_normal_player_horizontal;
    // Must resolve to the app's RulerViewTypeHorizontal.
    RulerViewTypeHorizontal timerulerviewNormalPlayerHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (timerulerviewNormalPlayerHorizontal == null) {
      break missingId;
    }

    id = R.id.triangle_guide_line;
    Guideline triangleGuideLine = ViewBindings.findChildViewById(rootView, id);
    if (triangleGuideLine == null) {
      break missingId;
    }

    id = R.id.triangle_view;
    TriangleView triangleView = ViewBindings.findChildViewById(rootView, id);
    if (triangleView == null) {
      break missingId;
    }

    id = R.id.tv_active_alarm_content;
    // Cast to MarqueeTextView; a plain TextView at this id would throw ClassCastException.
    MarqueeTextView tvActiveAlarmContent = ViewBindings.findChildViewById(rootView, id);
    if (tvActiveAlarmContent == null) {
      break missingId;
    }

    id = R.id.tv_ai_detect_info;
    TextView tvAiDetectInfo = ViewBindings.findChildViewById(rootView, id);
    if (tvAiDetectInfo == null) {
      break missingId;
    }

    id = R.id.tv_ai_search_cancel;
    TextView tvAiSearchCancel = ViewBindings.findChildViewById(rootView, id);
    if (tvAiSearchCancel == null) {
      break missingId;
    }

    id = R.id.tv_ai_searching;
    TextView tvAiSearching = ViewBindings.findChildViewById(rootView, id);
    if (tvAiSearching == null) {
      break missingId;
    }

    id = R.id.tv_alarm_msg_type_selection;
    TextView tvAlarmMsgTypeSelection = ViewBindings.findChildViewById(rootView, id);
    if (tvAlarmMsgTypeSelection == null) {
      break missingId;
    }

    id = R.id.tv_alarm_screen_selection;
    TextView tvAlarmScreenSelection = ViewBindings.findChildViewById(rootView, id);
    if (tvAlarmScreenSelection == null) {
      break missingId;
    }

    id = R.id.tv_alarm_time;
    // tv_alarm_time and tv_alarm_time_2 are looked up separately; the second has the underscore
    // before the digit.
    TextView tvAlarmTime = ViewBindings.findChildViewById(rootView, id);
    if (tvAlarmTime == null) {
      break missingId;
    }

    id = R.id.tv_alarm_time_2;
    TextView tvAlarmTime2 = ViewBindings.findChildViewById(rootView, id);
    if (tvAlarmTime2 == null) {
      break missingId;
    }

    id = R.id.tv_calendar_title;
    TextView tvCalendarTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvCalendarTitle == null) {
      break missingId;
    }

    id = R.id.tv_data_empty_tip;
    TextView tvDataEmptyTip = ViewBindings.findChildViewById(rootView, id);
    if (tvDataEmptyTip == null) {
      break missingId;
    }

    id = R.id.tv_date;
    TextView tvDate = ViewBindings.findChildViewById(rootView, id);
    if (tvDate == null) {
      break missingId;
    }

    id = R.id.tv_date_horizontal;
    TextView tvDateHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (tvDateHorizontal == null) {
      break missingId;
    }

    id = R.id.tv_device_id;
    TextView tvDeviceId = ViewBindings.findChildViewById(rootView, id);
    if (tvDeviceId == null) {
      break missingId;
    }

    id = R.id.tv_first_item_time;
    TextView tvFirstItemTime = ViewBindings.findChildViewById(rootView, id);
    if (tvFirstItemTime == null) {
      break missingId;
    }

    id = R.id.tv_guide_buy_ucloud;
    TextView tvGuideBuyUcloud = ViewBindings.findChildViewById(rootView, id);
    if (tvGuideBuyUcloud == null) {
      break missingId;
    }

    id = R.id.tv_guide_buy_ucloud_tip;
    TextView tvGuideBuyUcloudTip = ViewBindings.findChildViewById(rootView, id);
    if (tvGuideBuyUcloudTip == null) {
      break missingId;
    }

    id = R.id.tv_low_power_device_state;
    TextView tvLowPowerDeviceState = ViewBindings.findChildViewById(rootView, id);
    if (tvLowPowerDeviceState == null) {
      break missingId;
    }

    id = R.id.tv_message_list_horizontal;
    TextView tvMessageListHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (tvMessageListHorizontal == null) {
      break missingId;
    }

    id = R.id.tv_not_official;
    // Second MarqueeTextView lookup; the same cast rule applies as for tv_active_alarm_content.
    MarqueeTextView tvNotOfficial = ViewBindings.findChildViewById(rootView, id);
    if (tvNotOfficial == null) {
      break missingId;
    }

    id = R.id.tv_open;
    TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
    if (tvOpen == null) {
      break missingId;
    }

    id = R.id.tv_osd;
    // tv_osd and tv_osd_vertical are independent lookups, and either one being absent stops bind.
    TextView tvOsd = ViewBindings.findChildViewById(rootView, id);
    if (tvOsd == null) {
      break missingId;
    }

    id = R.id.tv_osd_vertical;
    TextView tvOsdVertical = ViewBindings.findChildViewById(rootView, id);
    if (tvOsdVertical == null) {
      break missingId;
    }

    id = R.id.tv_player_end_time;
    TextView tvPlayerEndTime = ViewBindings.findChildViewById(rootView, id);
    if (tvPlayerEndTime == null) {
      break missingId;
    }

    id = R.id.tv_player_horizontal_end_time;
    TextView tvPlayerHorizontalEndTime = ViewBindings.findChildViewById(rootView, id);
    if (tvPlayerHorizontalEndTime == null) {
      break missingId;
    }

    id = R.id.tv_player_horizontal_start_time;
    TextView tvPlayerHorizontalStartTime = ViewBindings.findChildViewById(rootView, id);
    if (tvPlayerHorizontalStartTime == null) {
      break missingId;
    }

    id = R.id.tv_player_start_time;
    TextView tvPlayerStartTime = ViewBindings.findChildViewById(rootView, id);
    if (tvPlayerStartTime == null) {
      break missingId;
    }

    id = R.id.tv_right_common_top_bar;
    TextView tvRightCommonTopBar = ViewBindings.findChildViewById(rootView, id);
    if (tvRightCommonTopBar == null) {
      break missingId;
    }

    id = R.id.tv_text_common_top_bar;
    TextView tvTextCommonTopBar = ViewBindings.findChildViewById(rootView, id);
    if (tvTextCommonTopBar == null) {
      break missingId;
    }

    id = R.id.tv_tips_content;
    TextView tvTipsContent = ViewBindings.findChildViewById(rootView, id);
    if (tvTipsContent == null) {
      break missingId;
    }

    id = R.id.tv_title_horizontal;
    TextView tvTitleHorizontal = ViewBindings.findChildViewById(rootView, id);
    if (tvTitleHorizontal == null) {
      break missingId;
    }

    id = R.id.view_anchor;
    // Typed as View, so any view class at view_anchor satisfies this step; only its absence can
    // stop bind here.
    View viewAnchor = ViewBindings.findChildViewById(rootView, id);
    if (viewAnchor == null) {
      break missingId;
    }

    id = R.id.view_message_list_horizontal_background;
    View viewMessageListHorizontalBackground = ViewBindings.findChildViewById(rootView, id);
    if (viewMessageListHorizontalBackground == null) {
      break missingId;
    }

    id = R.id.view_temp;
    View viewTemp = ViewBindings.findChildViewById(rootView, id);
    if (viewTemp == null) {
      break missingId;
    }

    id = R.id.vp_expand_image;
    // Last lookup. Getting past it means every required view exists with a compatible type.
    PhotoView vpExpandImage = ViewBindings.findChildViewById(rootView, id);
    if (vpExpandImage == null) {
      break missingId;
    }

    // Passes the cast root and the found views in the constructor's parameter order. The root
    // appears twice, once as rootView and once as llRoot.
    return new ActivityDeviceAlarmMessageBinding((LinearLayout) rootView,
        binding_alarmMessageHorizontal, btnLeftCommonTopBar, btnLeftCommonTopBar2,
        btnRightCommonTopBar, btnRightCommonTopBar2, clActiveAlarmContent, clActiveAlarmTap,
        clAiDetectTips, clAiSearching, clAiTagLayout, clAlarmBigImage, clAlarmMsgBar, clBg,
        clDeviceIdAndTime, clDeviceIdAndTime2, clMessageListHorizontal,
        clMessageListHorizontalTop, clOpenUcloudTips, clTitleBarHorizontalLayout,
        clViewTheVideo2LockShadow, clViewTheVideoLockShadow, cpCalendarView, etAiSearch,
        flAiDetectLayout, flShortVideoPlayerContainer, glVertical, ivAdjust, ivAiDetectDislike,
        ivAiDetectLike, ivAiSearchClean, ivAiSearchTag, ivAiTagFlame, ivAiTagLicense,
        ivAiTagPackage, ivAiTagPerson, ivAiTagPet, ivAiTagSmoke, ivAiTagVehicle,
        ivAlarmMessageNextDay, ivAlarmMessageNextDayHorizontal, ivAlarmMessagePreviousDay,
        ivAlarmMessagePreviousDayHorizontal, ivAudioSwitch, ivAudioSwitch2, ivBackHorizontal,
        ivBottomBg, ivClose, ivCloseActiveAlarm, ivCloseCalendar, ivCloseGuideBugUcloud,
        ivCloseMessageList, ivDownloadAlarmMsg, ivDownloadHorizontal, ivFoldBigImg, ivFullScreen,
        ivFullScreen2, ivGunBallDisplayModeFull, ivMoveToTop, ivNextAlarmMsg, ivNotOfficial,
        ivPictureHorizontal, ivPlayAlarmVideo, ivPlayAlarmVideo2, ivPlayAlarmVideo2Lock,
        ivPlayAlarmVideo3, ivPlayAlarmVideo3Lock, ivPlayAlarmVideoLock,
        ivPlayerHorizontalPlayViewSwitch, ivPlayerPauseVideoHorizontal,
        ivPlayerVerticalPlayViewPictureSwitch, ivPreviousAlarmMsg, ivScreenshotAlarmMsg,
        ivScreenshotHorizontal, ivShareAlarmMsg, ivShareHorizontal, ivSwitch, ivTopBg,
        ivUcloudRecDownloadHorizontal, ivUcloudRecShcreenshotHorizontal, llAiSearch,
        llAlamScreenSelection, llAlarmMessageListLayout, llAlarmMsgOperationBarHorizontal,
        llAlarmPictureOperationLayout, llCalendarDateNext, llCalendarDatePre, llGuideBuyUcloud,
        llLowPowerDeviceState, llPlayerHorizontalProgressControl, llPlayerStartTime, llRight,
        llRoot, llSelectDate, llViewTheVideo, llViewTheVideo2, pagAiSearching, pbPlayerProgressbar,
        rectGuideLine, recyclerEmptySupportEmptyView, recyclerEmptySupportRecyclerView,
        rlDeviceAlarmMessageTopBar, rvAiTag, seekbarPlayerHorizontal, swipeLoadMoreFooter,
        swipeRefreshHeader, swipeTarget, swipeToLoadLayoutAlarmMessage,
        timerulerviewNormalPlayerHorizontal, triangleGuideLine, triangleView, tvActiveAlarmContent,
        tvAiDetectInfo, tvAiSearchCancel, tvAiSearching, tvAlarmMsgTypeSelection,
        tvAlarmScreenSelection, tvAlarmTime, tvAlarmTime2, tvCalendarTitle, tvDataEmptyTip, tvDate,
        tvDateHorizontal, tvDeviceId, tvFirstItemTime, tvGuideBuyUcloud, tvGuideBuyUcloudTip,
        tvLowPowerDeviceState, tvMessageListHorizontal, tvNotOfficial, tvOpen, tvOsd, tvOsdVertical,
        tvPlayerEndTime, tvPlayerHorizontalEndTime, tvPlayerHorizontalStartTime, tvPlayerStartTime,
        tvRightCommonTopBar, tvTextCommonTopBar, tvTipsContent, tvTitleHorizontal, viewAnchor,
        viewMessageListHorizontalBackground, viewTemp, vpExpandImage);
  }
  // Reached only through a break, with id still set to the lookup that failed. Example: if
  // iv_close is the first view not found, every lookup before it succeeded, id holds the iv_close
  // constant, and getResourceName returns its full name in the form package:type/entry, which goes
  // into the message.
  String missingId = rootView.getResources().getResourceName(id);
  // Thrown as an unchecked NullPointerException, so callers are not forced to catch it, and
  // inflate callers receive it too. No binding object is created on this path, so callers never
  // get an object with only some of its fields set.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
