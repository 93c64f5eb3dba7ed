package com.ralnoto.bjjl.fragments;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.DatetimeUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.libpag.PAGImageView;

/**
 * 预览播放界面
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;
    // 前台预览播放窗口正在播放的设备头点信息，用于最近视频
    private DeviceInfo mDeviceInfo;
    // 前台预览播放窗口号，用于最近视频
    private int mSelectedWindowIndex;
    // 前台预览播放窗口正在播放的设备位置，用于最近视频
    private int mDevicePosition;
    /**
     * Volatile because it is read from the OkHttp callback thread in
     * doOnGetRecentRecordingsFinish.
     */
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private boolean mIsCloudOneCent;
    private boolean mIsCloudPreRecord;
    private int mBindMiniPlanStatus;
    private LoginHandle mLoginHandle;
    private NestedScrollView mNsvCloudServiceBind;
    private NestedScrollView mNsvConvenientFunc;
    private PAGImageView mPivClick;
    private ConstraintLayout mClCloudServicePromotion;
    private ImageView mIvCloudServicePromotion;
    private TextView mTvCloudServicePromotionTitle;
    private ImageView mIvCloudServicePromotionContentIcon;
    private TextView mTvCloudServicePromotionContentTitle;
    private TextView mTvCloudServicePromotionContentDesc;
    private TextView mTvCloudServicePromotionTurnOnNew;
    private TextView mTvCloudServicePromotionTurnOnDoubleTime;
    private TextView mTvCloudServicePromotionLimitedTimeOffer;
    private ConstraintLayout mClCloudServicePromotionDistanceDiscountEnds;
    private TextView mTvCloudServicePromotionDistanceDiscountEndsDay;
    private TextView mTvCloudServicePromotionDistanceDiscountEndsHour;
    private TextView mTvCloudServicePromotionDistanceDiscountEndsMin;
    private TextView mTvCloudServicePromotionDistanceDiscountEndsSec;
    private TextView mTvCloudServicePromotionExclusiveForInvitedUsers;
    private NestedScrollView mNsvCloudServicePromotion;
    private RecyclerView mRvCloudServiceRecRecentRecordings;
    private NestedScrollView mNsvCloudServiceRec;
    private NestedScrollView mNsvCloudServiceExpired;
    // ==================== 最近录像 ====================
    private final List<PreviewRecentRecordingsAdapter.ItemInfo> mRecentRecordItemInfoList;
    private PreviewRecentRecordingsAdapter mRecentRecordingsAdapter;
    // key为did，value为是否正在获取该设备的最近视频列表
    private final Map<Integer, Boolean> mRecentRecordingsGettingMap;
    // ==================== 最近录像 ====================

    private void showCloudServicePromotionLayout(int did, int oneCentUpToDate, boolean isNewCloudStorageDoubleTime) {
        LogUtil.d("LivePlayerFragment", "showCloudServicePromotionLayout() called with: did = [" + did + "], oneCentUpToTimestampSec = [" + oneCentUpToDate + "], isNewCloudStorageDoubleTime = [" + isNewCloudStorageDoubleTime + "]");
        // Replies for a device that is no longer in the foreground are ignored.
        if (mDeviceInfo == null || mDeviceInfo.getnDevID() != did) {
            return;
        }
        int saveType = mDeviceInfo.getnSaveType();
        int deviceType = mDeviceInfo.getDeviceModel();
        int deviceAbility = 0;
        // When the login handle reports 256, its device type and version replace the stored model.
        // Otherwise the ability stays 0.
        if (mLoginHandle != null && mLoginHandle.getnResult() == 256) {
            deviceType = mLoginHandle.getNewDeviceType();
            deviceAbility = mLoginHandle.getVersion();
        }
        if (!mActivity.canGetDeviceUCloudInfo(did, saveType, deviceType, deviceAbility)) {
            showConvenientFuncLayout(1);
            return;
        }
        if (mLoginHandle != null && mLoginHandle.getnResult() == -277) {
            // A positive oneCentUpToDate selects layout 3, otherwise 4. The same rule is used when
            // the card is snoozed and when it is closed.
            showConvenientFuncLayout(oneCentUpToDate <= 0 ? 4 : 3);
            return;
        }
        // Set before the snooze check so a later close picks the matching convenient layout.
        mIsCloudOneCent = oneCentUpToDate > 0;
        long curTime = System.currentTimeMillis();
        SharedPreferences sp = SPUtil.getAppSharePreferences(mActivity);
        // Per-device snooze time written when the card is closed. The default of 0 means it was
        // never closed, so the card shows.
        long nextShowTime = sp.getLong("KEY_PREVIEW_CLOUD_SERVICE_PROMOTION_NEXT_SHOW_TIME_" + did, 0);
        long nextShowTimeDiff = curTime - nextShowTime;
        if (nextShowTimeDiff < 0) {
            showConvenientFuncLayout(oneCentUpToDate <= 0 ? 4 : 3);
            return;
        }
        if (oneCentUpToDate > 0) {
            // Cleared first so only one pending tick exists. The update below schedules the next
            // one.
            stopCloudServicePromotionCountDown();
            updateCloudServicePromotionCountDownUI(oneCentUpToDate);
            mTvCloudServicePromotionTurnOnNew.setVisibility(View.VISIBLE);
            mTvCloudServicePromotionTurnOnDoubleTime.setVisibility(View.GONE);
            mTvCloudServicePromotionTurnOnNew.setText(R.string.preview_turn_it_on_now);
            mTvCloudServicePromotionLimitedTimeOffer.setVisibility(View.VISIBLE);
            mTvCloudServicePromotionExclusiveForInvitedUsers.setVisibility(View.GONE);
            mClCloudServicePromotionDistanceDiscountEnds.setVisibility(View.VISIBLE);
        } else {
            if (!isNewCloudStorageDoubleTime) {
                mTvCloudServicePromotionTurnOnNew.setVisibility(View.VISIBLE);
                mTvCloudServicePromotionTurnOnDoubleTime.setVisibility(View.GONE);
            } else {
                mTvCloudServicePromotionTurnOnNew.setVisibility(View.INVISIBLE);
                mTvCloudServicePromotionTurnOnDoubleTime.setVisibility(View.VISIBLE);
            }
            mTvCloudServicePromotionTurnOnNew.setText(R.string.preview_tryout_for_free);
            mTvCloudServicePromotionLimitedTimeOffer.setVisibility(View.GONE);
            mTvCloudServicePromotionExclusiveForInvitedUsers.setVisibility(View.VISIBLE);
            mClCloudServicePromotionDistanceDiscountEnds.setVisibility(View.GONE);
        }
        // Unlike the snooze key, this key has no did suffix, so the click animation's three-day
        // gap is shared across devices.
        long nextShowTimeFromClick = sp.getLong("KEY_PREVIEW_CLOUD_SERVICE_PROMOTION_CLICK_NEXT_SHOW_TIME", 0);
        boolean shouldStartPlayAnimTimer;
        // Both times go through getDayStartTimeZone before they are compared, not as raw
        // milliseconds.
        if (nextShowTimeFromClick == 0
                || DatetimeUtils.getDayStartTimeZone(curTime)
                >= DatetimeUtils.getDayStartTimeZone(nextShowTimeFromClick)) {
            shouldStartPlayAnimTimer = true;
        } else {
            shouldStartPlayAnimTimer = false;
        }
        if (shouldStartPlayAnimTimer) {
            mPivClick.setCurrentFrame(0);
            mPivClick.setVisibility(View.VISIBLE);
            mPivClick.play();
            // 3 days = 259,200,000 ms after now.
            long threeDaysAfterMs = curTime + 3 * 24 * 60 * 60 * 1000L;
            SPUtil.getAppSharePreferences(mActivity).edit().putLong("KEY_PREVIEW_CLOUD_SERVICE_PROMOTION_CLICK_NEXT_SHOW_TIME", threeDaysAfterMs).apply();
        }
        mNsvCloudServicePromotion.setVisibility(View.VISIBLE);
        // The recent-recording poll and the fast timer serve the recording panel, so they stop
        // while the promotion is shown.
        stopPollingRecentRecording();
        stopCloudServiceRecOneDayFastTimer();
        mNsvCloudServiceRec.setVisibility(View.GONE);
        mNsvCloudServiceExpired.setVisibility(View.GONE);
        mNsvConvenientFunc.setVisibility(View.GONE);
        mNsvCloudServiceBind.setVisibility(View.GONE);
    }

    /**
     * Sends one delayed tick. Callers clear pending ticks through
     * stopCloudServicePromotionCountDown.
     */
    private void startCloudServicePromotionCountDown(int oneCentUpToDate) {
        Message message = mBaseFragmentHandler.obtainMessage();
        message.what = 10901;
        message.arg1 = oneCentUpToDate;
        mBaseFragmentHandler.sendMessageDelayed(message, 1000);
    }

    private void stopCloudServicePromotionCountDown() {
        mBaseFragmentHandler.removeMessages(10901);
    }

    private void updateCloudServicePromotionCountDownUI(int oneCentUpToDate) {
        // oneCentUpToDate is a deadline in epoch seconds. For example, 90,061 seconds left shows 1
        // day, 1 hour, 1 minute and 1 second.
        int oneCentUpToDateDiff = (int) (oneCentUpToDate - System.currentTimeMillis() / 1000L);
        if (oneCentUpToDateDiff > 0) {
            int oneCentUpToDateDay = oneCentUpToDateDiff / (24 * 60 * 60);
            oneCentUpToDateDiff %= 24 * 60 * 60;
            int oneCentUpToDateHour = oneCentUpToDateDiff / (60 * 60);
            oneCentUpToDateDiff %= 60 * 60;
            int oneCentUpToDateMinute = oneCentUpToDateDiff / 60;
            int oneCentUpToDateSecond = oneCentUpToDateDiff % 60;
            mTvCloudServicePromotionDistanceDiscountEndsDay.setText(String.valueOf(oneCentUpToDateDay));
            mTvCloudServicePromotionDistanceDiscountEndsHour.setText(String.valueOf(oneCentUpToDateHour));
            mTvCloudServicePromotionDistanceDiscountEndsMin.setText(String.valueOf(oneCentUpToDateMinute));
            mTvCloudServicePromotionDistanceDiscountEndsSec.setText(String.valueOf(oneCentUpToDateSecond));
            // Each tick schedules the next one a second later, carrying the same deadline in arg1.
            startCloudServicePromotionCountDown(oneCentUpToDate);
        } else {
            // 倒计时结束，重新查询云服务信息
            queryCloudServiceInfo();
        }
    }

    private void showPreRecordServicePromotionLayout(int did, boolean isYellowStyle) {
        LogUtil.d("LivePlayerFragment", "showPreRecordServicePromotionLayout() called with: did = [" + did + "]");
        if (mDeviceInfo == null || mDeviceInfo.getnDevID() != did) {
            return;
        }
        int saveType = mDeviceInfo.getnSaveType();
        int deviceType = mDeviceInfo.getDeviceModel();
        int deviceAbility = 0;
        if (mLoginHandle != null && mLoginHandle.getnResult() == 256) {
            deviceType = mLoginHandle.getNewDeviceType();
            deviceAbility = mLoginHandle.getVersion();
        }
        if (!mActivity.canGetDeviceUCloudInfo(did, saveType, deviceType, deviceAbility)) {
            showConvenientFuncLayout(1);
            return;
        }
        // Unlike the one-cent card, every early exit here falls back to layout 1.
        if (mLoginHandle != null && mLoginHandle.getnResult() == -277) {
            showConvenientFuncLayout(1);
            return;
        }
        // Marks the promotion as pre-record, so a close picks layout 1.
        mIsCloudPreRecord = true;
        long curTime = System.currentTimeMillis();
        // This shares the per-device snooze key with the one-cent promotion, so closing either
        // card hides both for that device.
        long nextShowTime = SPUtil.getAppSharePreferences(mActivity).getLong("KEY_PREVIEW_CLOUD_SERVICE_PROMOTION_NEXT_SHOW_TIME_" + did, 0);
        long nextShowTimeDiff = curTime - nextShowTime;
        if (nextShowTimeDiff < 0) {
            showConvenientFuncLayout(1);
            return;
        }
        // The title's number argument is 3 for the yellow style and 1 otherwise.
        mTvCloudServicePromotionTitle.setText(getString(R.string.str_pre_record_service_title, isYellowStyle ? 3 : 1));
        mTvCloudServicePromotionTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.color_FF935B00));
        mIvCloudServicePromotion.setImageResource(R.drawable.preview_card_icon_cloud);
        mClCloudServicePromotion.setBackgroundResource(R.drawable.img_cardyellow_355_nor);
        mIvCloudServicePromotionContentIcon.setImageResource(R.drawable.icon_yellow_cloud_44_nor);
        mTvCloudServicePromotionContentTitle.setText(R.string.preview_cloud_storage);
        mTvCloudServicePromotionContentDesc.setText(R.string.preview_cloud_storage_desc);
        mTvCloudServicePromotionTurnOnNew.setVisibility(View.VISIBLE);
        mTvCloudServicePromotionTurnOnDoubleTime.setVisibility(View.GONE);
        mTvCloudServicePromotionTurnOnNew.setText(R.string.str_receive_for_free);
        mTvCloudServicePromotionTurnOnNew.setTextColor(ContextCompat.getColor(mActivity, R.color.color_FF935B00));
        mTvCloudServicePromotionTurnOnNew.setBackgroundResource(R.drawable.shape_fill_invariant_ffffe5bb_invariant_ffffd99b_invariant_fffac86e_r22);
        mTvCloudServicePromotionLimitedTimeOffer.setVisibility(View.GONE);
        mTvCloudServicePromotionExclusiveForInvitedUsers.setTypeface(null, Typeface.BOLD);
        mTvCloudServicePromotionExclusiveForInvitedUsers.setVisibility(View.VISIBLE);
        mClCloudServicePromotionDistanceDiscountEnds.setVisibility(View.GONE);
        mNsvCloudServicePromotion.setVisibility(View.VISIBLE);
        stopPollingRecentRecording();
        stopCloudServiceRecOneDayFastTimer();
        mNsvCloudServiceRec.setVisibility(View.GONE);
        mNsvCloudServiceExpired.setVisibility(View.GONE);
        mNsvConvenientFunc.setVisibility(View.GONE);
        mNsvCloudServiceBind.setVisibility(View.GONE);
    }

    private void clickCloudServicePromotionClose() {
        int tipsRes;
        if (GlobalDefines.isSupportNewCloudStorage()) {
            tipsRes = R.string.preview_new_cloud_storage_close_tips;
        } else {
            tipsRes = R.string.preview_cloud_service_close_tips;
        }
        mActivity.showToast(tipsRes);
        // This mirrors the layouts chosen when the card is snoozed: pre-record gives 1, otherwise
        // 3 with a one-cent offer and 4 without one.
        showConvenientFuncLayout(mIsCloudPreRecord ? 1 : (!mIsCloudOneCent ? 4 : 3));
        // With no foreground device, the snooze is stored under did 0.
        int did = 0;
        if (mDeviceInfo != null) {
            did = mDeviceInfo.getnDevID();
        }
        // 7 days = 604,800,000 ms after now.
        long nextShowTime = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L;
        SPUtil.getAppSharePreferences(mActivity).edit().putLong("KEY_PREVIEW_CLOUD_SERVICE_PROMOTION_NEXT_SHOW_TIME_" + did, nextShowTime).apply();
    }

    // ==================== 最近录像 ====================
    private void initRecentRecordings() {
        mRecentRecordingsAdapter = new PreviewRecentRecordingsAdapter(mRecentRecordItemInfoList, new PreviewRecentRecordingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The position is bounds-checked because the list can be replaced between layout
                // and click.
                if (position < 0 || mRecentRecordItemInfoList == null || position >= mRecentRecordItemInfoList.size()) {
                    return;
                }
                PreviewRecentRecordingsAdapter.ItemInfo itemInfo = mRecentRecordItemInfoList.get(position);
                // The replay mode is 10 when the mini plan is bound, otherwise 4.
                clickReplay(GlobalDefines.isBindMiniPlan(mBindMiniPlanStatus) ? 10 : 4, itemInfo);
            }
        });
        mRvCloudServiceRecRecentRecordings.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mRvCloudServiceRecRecentRecordings.setAdapter(mRecentRecordingsAdapter);
    }

    private void getRecentRecordings(int did, int selectedWindowIndex, int devicePosition, String recImageHost, boolean isFirstSearch) {
        LogUtil.d("LivePlayerFragment", "getRecentRecordings() called with: did = [" + did + "], windowIndex = [" + selectedWindowIndex + "], devicePosition = [" + devicePosition + "], host = [" + recImageHost + "], isFirstSearch = [" + isFirstSearch + "]");
        LogUtil.d("LivePlayerFragment", "getRecentRecordings: host size=" + (GlobalDefines.sUCloudRecHostList == null ? "null" : GlobalDefines.sUCloudRecHostList.size()));
        // An empty host falls back to the first entry of the global host list, if there is one.
        if ((recImageHost == null || recImageHost.length() == 0) && GlobalDefines.sUCloudRecHostList != null && GlobalDefines.sUCloudRecHostList.size() > 0) {
            recImageHost = GlobalDefines.sUCloudRecHostList.get(0).getList();
        }
        LogUtil.d("LivePlayerFragment", "getRecentRecordings: host=" + recImageHost);
        if (recImageHost == null || recImageHost.length() == 0) {
            // With no host, a poll just stops, while a first search still reports a failure so the
            // card can leave its loading state.
            if (isFirstSearch) {
                doOnGetRecentRecordingsFinish(did, selectedWindowIndex, devicePosition, isFirstSearch, false, null);
            }
            return;
        }
        // Set before the request. doOnGetRecentRecordingsFinish clears it on each outcome.
        mRecentRecordingsGettingMap.put(did, true);
        OkHttpUtil.getUserUCloudImageInfo(GlobalDefines.sLoginUserId, did, recImageHost, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("LivePlayerFragment", "getRecentRecordings-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                doOnGetRecentRecordingsFinish(did, selectedWindowIndex, devicePosition, isFirstSearch, false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("LivePlayerFragment", "getRecentRecordings-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                if (!response.isSuccessful()) {
                    doOnGetRecentRecordingsFinish(did, selectedWindowIndex, devicePosition, isFirstSearch, false, null);
                    return;
                }

                String body = null;
                if (response.body() != null) {
                    body = response.body().string();
                }
                LogUtil.d("LivePlayerFragment", "getRecentRecordings-onResponse: body=" + body);
                if (body != null && body.length() != 0) {
                    boolean isJsonParseSuccess;
                    List<PreviewRecentRecordingsAdapter.ItemInfo> recentRecordItemInfoList = null;
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int result = jsonObject.optInt("result");
                        // A result of 401 reports failure first, then hands token handling to the
                        // activity on the main thread. This callback runs off the main thread.
                        if (result == 401) {
                            doOnGetRecentRecordingsFinish(did, selectedWindowIndex, devicePosition, isFirstSearch, false, null);
                            if (mBaseFragmentHandler == null) {
                                return;
                            }
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.handleToken401();
                                }
                            });
                            return;
                        }
                        if (result != 200) {
                            doOnGetRecentRecordingsFinish(did, selectedWindowIndex, devicePosition, isFirstSearch, false, null);
                            return;
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A missing data object counts as a successful search with no recordings.
                        if (data == null) {
                            doOnGetRecentRecordingsFinish(did, selectedWindowIndex, devicePosition, isFirstSearch, true, null);
                            return;
                        }
                        Iterator<String> keys = data.keys();
                        String key = null;
                        boolean isKeyFound = false;
                        while (keys.hasNext()) {
                            key = keys.next();
                            // The data object is keyed by the did as a string, so 123 matches the
                            // key "123".
                            if (String.valueOf(did).equals(key)) {
                                isKeyFound = true;
                                break;
                            }
                        }

                        // 没有该设备的数据时视为查询成功但无录像
                        if (isKeyFound) {
                            JSONObject dataMap = data.getJSONObject(key);
                            JSONArray array = dataMap.optJSONArray("items");
                            // An empty or missing items array yields a null list, the same as a
                            // device with no key.
                            if (array == null || array.length() == 0) {
                                recentRecordItemInfoList = null;
                            } else {
                                recentRecordItemInfoList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // An entry that is not an object makes recordInfo null, and
                                    // the catch below turns the whole reply into a parse failure.
                                    JSONObject recordInfo = array.optJSONObject(i);
                                    PreviewRecentRecordingsAdapter.ItemInfo itemInfo = new PreviewRecentRecordingsAdapter.ItemInfo();
                                    itemInfo.setDid(did);
                                    itemInfo.setId(recordInfo.optInt("id"));
                                    itemInfo.setImageUrl(recordInfo.optString("image_url"));
                                    itemInfo.setTime(recordInfo.optInt("rec_time"));
                                    recentRecordItemInfoList.add(itemInfo);
                                }
                                // The list is ordered by ItemInfo's own comparison before the
                                // adapter sees it.
                                Collections.sort(recentRecordItemInfoList);
                            }
                        }
                        isJsonParseSuccess = true;
                    } catch (Exception e) {
                        isJsonParseSuccess = false;
                    }
                    doOnGetRecentRecordingsFinish(did, selectedWindowIndex, devicePosition, isFirstSearch, isJsonParseSuccess, recentRecordItemInfoList);
                    return;
                }
                // A successful response with an empty or missing body is treated as a failure.
                doOnGetRecentRecordingsFinish(did, selectedWindowIndex, devicePosition, isFirstSearch, false, null);
            }
        });
    }

    private void doOnGetRecentRecordingsFinish(int did, int selectedWindowIndex, int devicePosition, boolean isFirstSearch, boolean isSearchOK, List<PreviewRecentRecordingsAdapter.ItemInfo> recentRecordItemInfoList) {
        // A failed poll keeps the last good list: it returns before the cache is touched. Only a
        // first search records the failure.
        if (!isSearchOK && !isFirstSearch) {
            // 获取视频列表失败
            mRecentRecordingsGettingMap.put(did, false);
            return;
        }
        // The cached entry is updated only while the list position still holds the same did, since
        // the list may have changed while the request was in flight.
        if (devicePosition >= 0 && mDeviceInfoList != null && devicePosition < mDeviceInfoList.size()) {
            MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
            if (multiDeviceInfo != null && multiDeviceInfo.getDeviceInfo() != null && multiDeviceInfo.getDeviceInfo().getnDevID() == did) {
                multiDeviceInfo.setRecentRecordSearchOK(isSearchOK);
                multiDeviceInfo.setRecentRecordItemInfoList(recentRecordItemInfoList);
                multiDeviceInfo.setRecentRecordUpdateTime(System.currentTimeMillis());
            }
        }
        // The request may finish after the user has switched window or device, so a reply for a
        // device no longer in the foreground only updates its cached entry and is never drawn.
        if (mDeviceInfo == null || mDeviceInfo.getnDevID() != did
                || mSelectedWindowIndex != selectedWindowIndex
                || mDevicePosition != devicePosition) {
            mRecentRecordingsGettingMap.put(did, false);
            return;
        }
        if (mBaseFragmentHandler == null) {
            mRecentRecordingsGettingMap.put(did, false);
            return;
        }
        mBaseFragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because the selection can change between
                // posting and running.
                if (mDeviceInfo == null || mDeviceInfo.getnDevID() != did
                        || mSelectedWindowIndex != selectedWindowIndex
                        || mDevicePosition != devicePosition) {
                    return;
                }
                // A null binding means the view is gone, so there is nothing to draw into.
                if (binding == null) {
                    return;
                }
                showRecentRecordingLayout(isSearchOK, recentRecordItemInfoList);
            }
        });
        // Every path through this method clears the in-progress flag set in getRecentRecordings.
        mRecentRecordingsGettingMap.put(did, false);
    }

    /**
     * 定时轮询最近录像
     */
    private void startPollingRecentRecording(int did, String host) {
        // Any earlier poll is removed so only one is pending, for the latest did and host.
        mBaseFragmentHandler.removeMessages(10900);
        Message message = mBaseFragmentHandler.obtainMessage();
        message.what = 10900;
        message.arg1 = did;
        message.obj = host;
        // 5 minutes = 300,000 ms. The did rides in arg1 and the host in obj.
        mBaseFragmentHandler.sendMessageDelayed(message, 5 * 60 * 1000L);
    }

    private void stopPollingRecentRecording() {
        mBaseFragmentHandler.removeMessages(10900);
    }
    // ==================== 最近录像 ====================
}
