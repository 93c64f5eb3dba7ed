/*
 * Ad display helpers tied to one Application. trans sizes the second window from the screen's long
 * and short sides, and addAdCount and addHotAdCount keep per-day counters in SharedPrefsManager.
 * isTopActivity checks the front task, two methods copy response entries into request beans, and
 * isValidAdsConfigInfo returns a cached delivery config only within its effective duration. The
 * constructor registers itself in a static field read by getInstance, so the most recently
 * constructed instance is the one returned.
 */
package com.belvirex.myads.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.belvirex.myads.MyAdConfig;
import com.belvirex.myads.bean.MYAdsApplyForBean;
import com.belvirex.myads.bean.MYAdsApplyResponse;
import com.belvirex.myads.bean.MYAdsDeliveryResponse;
import com.belvirex.myads.bean.MYAdsSourceInfoBean;
import com.belvirex.sdk.logger.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdDisplayUtil {

    /**
     * Overwritten by every construction and never cleared.
     */
    private static AdDisplayUtil instance;
    private final Application app;
    //预加载页与底层页（第二窗口）的高度，竖屏与横屏
    private int secondWindowHeight;
    /**
     * Landscape counterpart, derived by trans from the screen's short side.
     */
    private int secondWindowHeightLand;

    public AdDisplayUtil(Application app) {
        new Handler();
        //-- ecpm 比价
        new BiddingImpl(app);
        this.app = app;
        instance = this;
    }

    /**
     * The one the SDK's manager made at initialisation; null before it.
     */
    public static AdDisplayUtil getInstance() {
        return instance;
    }

    public void setSecondWindowHeight(int height) {
        secondWindowHeight = height;
    }

    public void setSecondWindowHeightLand(int height) {
        secondWindowHeightLand = height;
    }

    /**
     * 转换显示区域：第二窗口占屏幕高度的比例，竖屏按长边、横屏按短边
     * @param ratio 屏幕占比
     */
    public void trans(float ratio) {
        // Sides are taken as the max and min of width and height, so the result does not depend on
        // the current orientation. For example, 1080 by 2400 with ratio 0.5 gives 1200 portrait
        // and 540 landscape, with the casts truncating.
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        setSecondWindowHeight((int) (longSide * ratio));
        setSecondWindowHeightLand((int) (shortSide * ratio));
    }

    public void queryBackAdIsDisplay(Activity activity) {
    }

    public void addAdCount() {
        // Daily counter: the stored last-call time is formatted to a day and passed to
        // DateUtil.isToday. If that is true, the stored count is incremented; otherwise it
        // restarts at 1. The 0 default formats to an epoch date.
        long initTime = SharedPrefsManager.getLong("AdInitTime", 0);
        Date date = new Date(initTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dateStr = sdf.format(date);
        int initCount;
        if (DateUtil.INSTANCE.isToday(dateStr)) {
            initCount = SharedPrefsManager.getInt("AdInitCount", 0);
            initCount += 1;
        } else {
            initCount = 1;
        }
        // The time is rewritten on every call, so the next comparison uses the day of this call.
        SharedPrefsManager.putLong("AdInitTime", System.currentTimeMillis());
        SharedPrefsManager.putInt("AdInitCount", initCount);
    }

    public void addHotAdCount() {
        // Same scheme as addAdCount under separate Hot keys, so the two counters never affect each
        // other.
        long initTime = SharedPrefsManager.getLong("HotAdInitTime", 0);
        Date date = new Date(initTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String dateStr = sdf.format(date);
        int initCount;
        if (DateUtil.INSTANCE.isToday(dateStr)) {
            initCount = SharedPrefsManager.getInt("HotAdInitCount", 0);
            initCount += 1;
        } else {
            initCount = 1;
        }
        SharedPrefsManager.putLong("HotAdInitTime", System.currentTimeMillis());
        SharedPrefsManager.putInt("HotAdInitCount", initCount);
    }

    public static boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests one task, the front one; since Android 5 this list holds only the caller's own
        // tasks.
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo != null && !tasksInfo.isEmpty()) {
            // 找到了位于前台的应用，获取其最顶部的Activity组件
            ComponentName topActivity = tasksInfo.get(0).topActivity;
            // 判断当前activity是否在前台
            if (topActivity != null) {
                // A substring test of the simple name within the top component's full class name,
                // e.g. MainActivity matches a.b.MainActivity. No task or no top activity returns
                // false.
                return topActivity.getClassName().contains(activity.getClass().getSimpleName());
            }
        }
        return false;

    }

    /**
     * 查询广告是否展示
     */
    public interface QueryAdIsDisplayListener {
        /**
         * @param isFirst 是否首次启动 true:首次启动 false:到了时间间隔
         * @param value   广告间隔是否生效
         */
        void onQueryAdIsDisplayListener(Boolean isFirst, Boolean value);
    }

    /**
     * Copies each entry's source and segment ids and request ids into a new MYAdsApplyForBean,
     * keeping order. An empty list gives an empty list, and a null list throws because nothing
     * here catches.
     */
    public List<MYAdsApplyForBean> getApplyForList(List<MYAdsApplyResponse.MYAdsApplyInfo> adSourceList) {
        List<MYAdsApplyForBean> applyForList = new ArrayList<>();
        for (int i = 0; i < adSourceList.size(); i++) {
            MYAdsApplyResponse.MYAdsApplyInfo bean = adSourceList.get(i);
            MYAdsApplyForBean applyForBean = new MYAdsApplyForBean();
            applyForBean.setSourceId(bean.getSourceId());
            applyForBean.setSegmentId(bean.getSegmentId());
            applyForBean.setSourceRequestId(bean.getSourceRequestId());
            applyForBean.setSegmentRequestId(bean.getSegmentRequestId());
            applyForList.add(applyForBean);
        }
        return applyForList;
    }

    public List<MYAdsSourceInfoBean> getSourceInfoList(List<MYAdsDeliveryResponse.AdSourceInfo> adSourceList) {
        List<MYAdsSourceInfoBean> sourceList = new ArrayList<>();
        // A failing entry is logged and skipped while the rest are kept. A null list is caught by
        // the outer try and yields an empty list.
        try {
            for (int i = 0; i < adSourceList.size(); i++) {
                try {
                    MYAdsSourceInfoBean bean = new MYAdsSourceInfoBean();
                    bean.setAdSourceId(adSourceList.get(i).getAdSourceId());
                    bean.setAdSourcePrice(adSourceList.get(i).getAdSourcePrice());
                    bean.setAdSourcePositionId(adSourceList.get(i).getAdSourcePositionId());
                    bean.setAdSourceType(adSourceList.get(i).getAdSourceType());
                    bean.setPlatformCode(adSourceList.get(i).getPlatformCode());
                    bean.setPlatformAppId(adSourceList.get(i).getPlatformAppId());
                    sourceList.add(bean);
                } catch (Exception e) {
                    LogUtils.e("AdDisplayUtil", "[关键节点] getSourceInfoList error is : " + e);
                }

            }
        } catch (Exception e) {
            LogUtils.e("AdDisplayUtil", "[关键节点] getSourceInfoList error is : " + e);
        }

        return sourceList;
    }

    /**
     * 判断缓存的广告配置是否有效：
     * 当前时间与上次获取配置的时间戳之差大于 0，且换算成的分钟数不超过广告有效时长(effective_duration)时有效
     */
    public MYAdsDeliveryResponse.Data isValidAdsConfigInfo(int type) {
        // type chooses which configured id keys the cache: 1 uses the feed id, 4 the interstitial
        // id, and 5 or any other value the default position id.
        String positionId = MyAdConfig.Companion.getInstance().getPositionId();
        switch (type) {
            case 1:
                positionId = MyAdConfig.Companion.getInstance().getFeedAdId();
                break;
            case 4:
                positionId = MyAdConfig.Companion.getInstance().getInterstitialAdId();
                break;
            case 5:
                positionId = MyAdConfig.Companion.getInstance().getPositionId();
                break;
        }

        String adInfo = AdsDataUtils.getAdsConfigInfoByPositionId(positionId, type);
        // No cached entry for that id and type means no valid config.
        if (TextUtils.isEmpty(adInfo)) return null;
        Gson gson = new Gson();
        try {
            MYAdsDeliveryResponse.Data data = gson.fromJson(adInfo, MYAdsDeliveryResponse.Data.class);
            //判断广告投放信息是否有效
            if (data != null && data.getAdvancedConfiguration() != null) {
                long storedTime = data.getTimeStamp();
                int interval = data.getAdvancedConfiguration().getEffectiveDuration();
                //现在的时间差
                long differenceInTimeStamp = System.currentTimeMillis() - storedTime;
                if (differenceInTimeStamp > 0) {
                    if (interval > 0) {
                        // Example: a config stored 10 min 59 s ago gives 659000 ms, which
                        // integer-divides to 10 minutes and is valid when the duration is at least
                        // 10. A duration of 0 or less, or a timestamp at or after now, returns
                        // null.
                        long differenceMinute = differenceInTimeStamp / 60 / 1000;
                        if (differenceMinute <= interval) {
                            return data;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // Parse failures are swallowed, so malformed JSON is treated like a missing or expired
        // config.
        return null;
    }
}
