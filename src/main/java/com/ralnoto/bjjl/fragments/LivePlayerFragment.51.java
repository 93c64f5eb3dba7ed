package com.ralnoto.bjjl.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.DeviceCloudServiceInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.glideTransformation.ThreeCamBitmapTransformation;
import com.ralnoto.bjjl.widgets.CustomRoundAngleImageView;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private final List<PreviewRecentRecordingsAdapter.ItemInfo> mRecentRecordItemInfoList;
    private PreviewRecentRecordingsAdapter mRecentRecordingsAdapter;
    private MediaPlayerActivity mActivity;
    private LoginHandle mLoginHandle;
    private boolean mIsCloudDoubleTime;
    private Timer mCloudServiceRecOneDayFastTimer;
    private int mCloudServiceRecOneDayFastImagePosition;
    private int mBindMiniPlanStatus;
    private int mBindThreeDaysPlanStatus;
    private DeviceInfo mDeviceInfo;
    private HSMultiPlayer mMultiPlayer;
    private ConstraintLayout mClCloudServiceRecOneDayFast;
    private CustomRoundAngleImageView mIvCloudServiceExpiredThumbnail;
    private CustomRoundAngleImageView mIvCloudServiceExpiredThumbnailMask;
    private ImageView mIvCloudServiceRecOneDayFast;
    private NestedScrollView mNsvCloudServiceBind;
    private NestedScrollView mNsvCloudServiceExpired;
    private NestedScrollView mNsvCloudServicePromotion;
    private NestedScrollView mNsvCloudServiceRec;
    private NestedScrollView mNsvConvenientFunc;
    private RecyclerView mRvCloudServiceRecRecentRecordings;
    private int mSelectedWindowIndex;
    private ConstraintLayout mTvCloudServiceExpiredGiveDoubleDuration;
    private TextView mTvCloudServiceRecNoVideo;
    private TextView mTvCloudServiceRecRecentRecordingsSeeAll;

    private void startCloudServiceRecOneDayFastTimer() {
        // Thumbnails decode to software ARGB_8888 bitmaps rather than hardware ones. No animation
        // is used because the image is swapped every 500 ms. If a load fails, the
        // preview_img_speeddefault drawable from error() is handed to onLoadFailed.
        RequestOptions requestOptions = new RequestOptions().disallowHardwareConfig()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.preview_img_speeddefault);
        mCloudServiceRecOneDayFastTimer = new Timer();
        mCloudServiceRecOneDayFastImagePosition = 0;
        // Starts immediately and ticks every 500 ms, showing one recording thumbnail per tick.
        mCloudServiceRecOneDayFastTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mActivity != null && binding != null && mBaseFragmentHandler != null) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment can lose its activity or binding between the timer
                            // thread posting this and the handler running it, so the same checks
                            // are repeated here.
                            if (mActivity != null && binding != null) {
                                String imageUrl = "";
                                int deviceModel = 0;
                                int platformType = 0;
                                int vsPos = 0;
                                // With an empty list the load still runs with model, platform and
                                // vsPos all 0, so no three-camera transformation is applied.
                                if (!mRecentRecordItemInfoList.isEmpty()) {
                                    // The list is cleared and refilled by
                                    // showRecentRecordingLayout while this timer runs, so the
                                    // position is reduced modulo the current size on every tick.
                                    // With 3 items it cycles 0, 1, 2, 0; if the list shrinks to 2
                                    // while the position is 2, it wraps to 0 instead of going out
                                    // of range.
                                    mCloudServiceRecOneDayFastImagePosition %= mRecentRecordItemInfoList.size();
                                    if (mCloudServiceRecOneDayFastImagePosition >= 0 && mCloudServiceRecOneDayFastImagePosition < mRecentRecordItemInfoList.size()) {
                                        PreviewRecentRecordingsAdapter.ItemInfo itemInfo = mRecentRecordItemInfoList.get(mCloudServiceRecOneDayFastImagePosition);
                                        imageUrl = itemInfo.getImageUrl();
                                        deviceModel = itemInfo.getNewDeviceType();
                                        platformType = itemInfo.getPlatformType();
                                        vsPos = itemInfo.getVsPos();
                                    }
                                }

                                RequestBuilder<Drawable> requestBuilder = Glide.with(mActivity).load(imageUrl).apply(requestOptions);
                                // Three-channel models, triple-eye splicing and new-platform
                                // devices get the three-camera transformation, which receives the
                                // item's platform type and vsPos.
                                if (GlobalDefines.isTripleChannelDevice(deviceModel) || Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(vsPos) || platformType >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                    requestBuilder = requestBuilder.transform(new ThreeCamBitmapTransformation(platformType, vsPos));
                                }

                                requestBuilder.into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        mIvCloudServiceRecOneDayFast.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        mIvCloudServiceRecOneDayFast.setImageDrawable(errorDrawable);
                                    }
                                });
                                // Advances even when the list is empty; the modulo on the next
                                // non-empty tick brings it back into range.
                                ++mCloudServiceRecOneDayFastImagePosition;
                            }
                        }
                    });
                }
            }
        }, 0, 500);
    }

    /**
     * Nulling the field after cancel lets this be called repeatedly and lets a later start create
     * a fresh Timer.
     */
    private void stopCloudServiceRecOneDayFastTimer() {
        if (mCloudServiceRecOneDayFastTimer != null) {
            mCloudServiceRecOneDayFastTimer.cancel();
            mCloudServiceRecOneDayFastTimer = null;
        }
    }

    private void showRecentRecordingLayout(boolean isSearchOK, List<PreviewRecentRecordingsAdapter.ItemInfo> recordItemInfoList) {
        LogUtil.d("LivePlayerFragment", "showRecentRecordingLayout: isSearchOK=" + isSearchOK + ", size=" + (recordItemInfoList != null ? recordItemInfoList.size() : null));
        // Both statuses are reset before the lookup, so a device with no entry in the map never
        // keeps another device's plan status.
        mBindMiniPlanStatus = -1;
        mBindThreeDaysPlanStatus = -1;
        if (mDeviceInfo != null) {
            // mActivity is dereferenced without a check whenever mDeviceInfo is set.
            DeviceCloudServiceInfo deviceCloudServiceInfo = mActivity.mDevCloudServiceInfoMap.get(mDeviceInfo.getnDevID());
            if (deviceCloudServiceInfo != null) {
                mBindMiniPlanStatus = deviceCloudServiceInfo.getDeviceUCloudInfo().getMini();
                mBindThreeDaysPlanStatus = deviceCloudServiceInfo.getDeviceUCloudInfo().getNorm();
            }
        }

        mRecentRecordItemInfoList.clear();
        boolean hasRecordVideo = false;
        if (recordItemInfoList != null && !recordItemInfoList.isEmpty()) {
            hasRecordVideo = true;
            if (GlobalDefines.isBindMiniPlan(mBindMiniPlanStatus)) {
                // Mini plan: keep only today's recordings (recording times are in GMT+8)
                Date curDate = new Date(System.currentTimeMillis());
                SimpleDateFormat curDateSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat itemInfoSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                itemInfoSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                for (PreviewRecentRecordingsAdapter.ItemInfo itemInfo : recordItemInfoList) {
                    // getTime() is in seconds. Multiplying by the long 1000L keeps the product out
                    // of int range: 1,700,000,000 s becomes 1,700,000,000,000 ms.
                    Date itemInfoDate = new Date(itemInfo.getTime() * 1000L);
                    if (curDateSimpleDateFormat.format(curDate).equals(itemInfoSimpleDateFormat.format(itemInfoDate))) {
                        mRecentRecordItemInfoList.add(itemInfo);
                    }
                }
                // After filtering, only today's recordings count. A mini-plan device whose
                // recordings are all from earlier days therefore gets the "no record" layout.
                hasRecordVideo = !mRecentRecordItemInfoList.isEmpty();
            } else if (GlobalDefines.isBindPreRecordPlan3Day(mBindThreeDaysPlanStatus)) {
                mRecentRecordItemInfoList.addAll(recordItemInfoList);
            } else {
                mRecentRecordItemInfoList.addAll(recordItemInfoList);
            }
        }

        // The timer is always stopped before a possible restart, because
        // startCloudServiceRecOneDayFastTimer replaces the field without cancelling an existing
        // timer.
        stopCloudServiceRecOneDayFastTimer();
        // The fast-preview timer only runs when there are recordings and neither plan is bound,
        // which matches the case below where the fast-preview block can be visible.
        if (hasRecordVideo && !GlobalDefines.isBindMiniPlan(mBindMiniPlanStatus) && !GlobalDefines.isBindPreRecordPlan3Day(mBindThreeDaysPlanStatus)) {
            startCloudServiceRecOneDayFastTimer();
        }
        // 四合一的设备不显秒推荐套餐
        int vsPos = mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0;
        if (Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mDeviceInfo != null && mDeviceInfo.getDevAbility() != null ? mDeviceInfo.getDevAbility().getVsPos() : 0)
                || Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(vsPos)
                || GlobalDefines.isBindMiniPlan(mBindMiniPlanStatus)
                || GlobalDefines.isBindPreRecordPlan3Day(mBindThreeDaysPlanStatus)) {
            mClCloudServiceRecOneDayFast.setVisibility(View.GONE);
        } else {
            mClCloudServiceRecOneDayFast.setVisibility(hasRecordVideo ? View.VISIBLE : View.GONE);
        }
        mRecentRecordingsAdapter.setBindMiniPlan(GlobalDefines.isBindMiniPlan(mBindMiniPlanStatus));
        mRecentRecordingsAdapter.notifyDataSetChanged();
        if (hasRecordVideo) {
            mTvCloudServiceRecRecentRecordingsSeeAll.setVisibility(View.VISIBLE);
            mTvCloudServiceRecNoVideo.setVisibility(View.GONE);
            mRvCloudServiceRecRecentRecordings.setVisibility(View.VISIBLE);
        } else {
            mTvCloudServiceRecRecentRecordingsSeeAll.setVisibility(View.GONE);
            mRvCloudServiceRecRecentRecordings.setVisibility(View.GONE);
            // isSearchOK separates a successful search that found nothing from a failed search,
            // and each case gets its own icon and text.
            if (isSearchOK) {
                mTvCloudServiceRecNoVideo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.preview_img_norecord_48, 0, 0);
                mTvCloudServiceRecNoVideo.setText(R.string.preview_no_record_file);
            } else {
                mTvCloudServiceRecNoVideo.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.preview_img_novideo_48, 0, 0);
                mTvCloudServiceRecNoVideo.setText(R.string.preview_search_record_fail);
            }
            mTvCloudServiceRecNoVideo.setVisibility(View.VISIBLE);
        }

        // Only the recording panel is left visible; the other four scroll views are hidden.
        stopCloudServicePromotionCountDown();
        mNsvCloudServicePromotion.setVisibility(View.GONE);
        mNsvCloudServiceRec.setVisibility(View.VISIBLE);
        mNsvCloudServiceExpired.setVisibility(View.GONE);
        mNsvConvenientFunc.setVisibility(View.GONE);
        mNsvCloudServiceBind.setVisibility(View.GONE);
    }

    private void showCloudServiceExpiredLayout(int did, boolean isCloudDoubleTime) {
        LogUtil.d("LivePlayerFragment", "showCloudServiceExpiredLayout() called with: did = [" + did + "], doubleTime = [" + isCloudDoubleTime + "]");
        // Results for any device other than the one currently shown are ignored.
        if (mDeviceInfo != null && mDeviceInfo.getnDevID() == did) {
            int saveType = mDeviceInfo.getnSaveType();
            int deviceModel = mDeviceInfo.getDeviceModel();
            int version = 0;
            if (mLoginHandle != null && mLoginHandle.getnResult() == 256) {
                deviceModel = mLoginHandle.getNewDeviceType();
                version = mLoginHandle.getVersion();
            }
            // When cloud info can't be fetched for this device, the convenient-function layout is
            // shown instead, and nothing else in this method runs.
            if (!mActivity.canGetDeviceUCloudInfo(did, saveType, deviceModel, version)) {
                showConvenientFuncLayout(1);
                return;
            }

            if (mLoginHandle != null && mLoginHandle.getnResult() == -277) {
                showConvenientFuncLayout(!isCloudDoubleTime ? 2 : 5);
                return;
            }

            mIsCloudDoubleTime = isCloudDoubleTime;
            // The stored time is written by clickCloudServiceExpiredClose. With no stored value
            // the default 0 is always in the past, so the layout shows.
            long endTime = SPUtil.getAppSharePreferences(mActivity).getLong("KEY_PREVIEW_CLOUD_SERVICE_EXPIRED_NEXT_SHOW_TIME_" + did, 0);
            // The layout may show again once the current time reaches the stored time.
            boolean isCanShow = System.currentTimeMillis() - endTime >= 0;
            if (!isCanShow) {
                showConvenientFuncLayout(!isCloudDoubleTime ? 2 : 5);
                return;
            }

            // A stored face image is preferred. A live screenshot of the selected window is used
            // only when there is none and that window is playing.
            Bitmap bitmap = null;
            if (mDeviceInfo != null) {
                bitmap = mDeviceInfo.getFaceImage();
            }
            if (bitmap != null) {
                mIvCloudServiceExpiredThumbnail.setImageBitmap(bitmap);
                mIvCloudServiceExpiredThumbnailMask.setVisibility(View.VISIBLE);
            } else {
                if (mMultiPlayer != null && mMultiPlayer.isPlaying(mSelectedWindowIndex)) {
                    if (isThreeCamPlayMode()) {
                        // Each channel is captured separately and combined into one bitmap. The
                        // per-channel bitmaps are recycled afterwards, and a failed recycle is
                        // only logged.
                        Bitmap bitmap1 = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 0);
                        Bitmap bitmap2 = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 1);
                        Bitmap bitmap3 = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 2);
                        bitmap = GlobalDefines.addThreeCamBitmapHorizontalSplitLine(bitmap1, bitmap2, bitmap3, mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0);
                        try {
                            if (bitmap1 != null) {
                                bitmap1.recycle();
                            }
                            if (bitmap2 != null) {
                                bitmap2.recycle();
                            }
                            if (bitmap3 != null) {
                                bitmap3.recycle();
                            }
                        } catch (Exception e) {
                            LogUtil.e("LivePlayerFragment", "isThreeCamPlayMode showCloudServiceExpiredLayout: recycle bitmap error=" + e);
                        }
                    } else if (isRealThreeCamPlayMode()) {
                        Bitmap bitmap1 = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 0);
                        Bitmap bitmap2 = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 1);
                        Bitmap bitmap3 = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 2);
                        bitmap = GlobalDefines.addRealThreeCamBitmapVertical(bitmap1, bitmap2, bitmap3, mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0, mDeviceInfo != null && mDeviceInfo.getDevAbility() != null ? mDeviceInfo.getDevAbility().getVsPos() : 0);
                        try {
                            if (bitmap1 != null) {
                                bitmap1.recycle();
                            }
                            if (bitmap2 != null) {
                                bitmap2.recycle();
                            }
                            if (bitmap3 != null) {
                                bitmap3.recycle();
                            }
                        } catch (Exception e) {
                            LogUtil.e("LivePlayerFragment", "isRealThreeCamPlayMode showCloudServiceExpiredLayout: recycle bitmap error=" + e);
                        }
                    } else if (isDoubleCamPlayMode()) {
                        Bitmap bitmap1 = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 0);
                        Bitmap bitmap2 = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 1);
                        bitmap = GlobalDefines.addBitmapHorizontalSplitLine(bitmap1, bitmap2);
                        try {
                            if (bitmap1 != null) {
                                bitmap1.recycle();
                            }
                            if (bitmap2 != null) {
                                bitmap2.recycle();
                            }
                        } catch (Exception e) {
                            LogUtil.e("LivePlayerFragment", "isDoubleCamPlayMode showCloudServiceExpiredLayout: recycle bitmap error=" + e);
                        }
                    } else {
                        bitmap = mMultiPlayer.screenShot(mSelectedWindowIndex);
                    }
                }

                if (bitmap != null) {
                    mIvCloudServiceExpiredThumbnail.setImageBitmap(bitmap);
                    mIvCloudServiceExpiredThumbnailMask.setVisibility(View.VISIBLE);
                } else {
                    // With no image available, a plain colour is shown and the mask is hidden so
                    // it doesn't cover an empty thumbnail.
                    mIvCloudServiceExpiredThumbnail.setImageResource(R.color.color_FFF0F0F0_2);
                    mIvCloudServiceExpiredThumbnailMask.setVisibility(View.GONE);
                }
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                    } catch (Exception e) {
                        LogUtil.e("LivePlayerFragment", "showCloudServiceExpiredLayout: recycle bitmap error=" + e);
                    }
                }
            }

            if (mIsCloudDoubleTime) {
                mTvCloudServiceExpiredGiveDoubleDuration.setVisibility(View.VISIBLE);
                // The view shifts up to 10 px along x. CycleInterpolator(2) makes each run swing
                // back and forth twice, and with repeat count 2 there are three runs of 1000 ms
                // each. The first run starts 1000 ms after this call.
                TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
                animation.setInterpolator(new CycleInterpolator(2));
                animation.setRepeatCount(2);
                animation.setDuration(1000);
                animation.setStartOffset(1000);
                mTvCloudServiceExpiredGiveDoubleDuration.startAnimation(animation);
            } else {
                mTvCloudServiceExpiredGiveDoubleDuration.setVisibility(View.GONE);
            }
            stopCloudServicePromotionCountDown();
            mNsvCloudServicePromotion.setVisibility(View.GONE);
            // The recording panel is hidden here, so its polling and fast-preview timer are
            // stopped as well.
            stopPollingRecentRecording();
            stopCloudServiceRecOneDayFastTimer();
            mNsvCloudServiceRec.setVisibility(View.GONE);
            mNsvCloudServiceExpired.setVisibility(View.VISIBLE);
            mNsvConvenientFunc.setVisibility(View.GONE);
            mNsvCloudServiceBind.setVisibility(View.GONE);
        }
    }

    private void clickCloudServiceExpiredClose() {
        mActivity.showToast(GlobalDefines.isSupportNewCloudStorage() ? R.string.preview_new_cloud_storage_close_tips : R.string.preview_cloud_service_close_tips);
        // Uses the same double-time choice of layout that showCloudServiceExpiredLayout makes.
        showConvenientFuncLayout(mIsCloudDoubleTime ? 5 : 2);
        // The suppression time is keyed per device ID; with no device it is stored under ID 0.
        int did = mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0;
        // Show the expired layout again after 7 days
        SPUtil.getAppSharePreferences(mActivity).edit()
                .putLong("KEY_PREVIEW_CLOUD_SERVICE_EXPIRED_NEXT_SHOW_TIME_" + did, System.currentTimeMillis() + 604800000L).apply();
    }

    private boolean isTwoWayCallEnable() {
        // Device ability is only read for new-platform devices. Older platforms, or a missing
        // login handle or device, report no two-way call.
        IoTDevAbility iotDevAbility = mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && mDeviceInfo != null ? mDeviceInfo.getDevAbility() : null;
        LogUtil.e("test_iotAbility", "iotDevAbility null=" + (iotDevAbility == null));
        if (iotDevAbility != null) {
            return iotDevAbility.isSupportTwoWayCall();
        }
        return false;
    }

    private boolean isCanShowVideoCall() {
        if (mDeviceInfo != null) {
            // Video calls are excluded for LAN-pass, LAN-added, LAN-searched and shared devices.
            // They also require a positive decode type and screen size.
            return !mDeviceInfo.isLanPassMode() && mDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD
                    && mDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH
                    && mDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE && isVideoCallDevice();
        }
        return false;
    }

    private boolean isHasIntercomMonitoring() {
        // Older platforms and an unknown device default to having intercom monitoring; only
        // new-platform devices have their permission bits checked.
        if (mLoginHandle == null || mLoginHandle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
            return true;
        }
        if (mDeviceInfo == null) {
            return true;
        }
        IoTDevPermission iotDevPermission = new IoTDevPermission(mDeviceInfo.getPermission());
        return iotDevPermission.isHasIntercomMonitoring();
    }

    private boolean isVideoCallDevice() {
        return getDeviceDecodeType() > 0 &&
                getDeviceScreenWidth() > 0 && getDeviceScreenHeight() > 0;
    }
}
