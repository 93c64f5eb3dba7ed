package com.belvirex.myads.listener;

import com.belvirex.myads.bean.MYAdsLoadedBean;
import com.belvirex.myads.bean.MyAdResult;

/**
 * 广告加载回调接口
 */
public interface MyAdLoadListener {

    /**
     * 当广告加载成功时回调
     * @param bean 关联的广告加载任务对象
     */
    void onAdLoaded(MYAdsLoadedBean bean);

    /**
     * 当广告加载失败时回调
     * @param bean 关联的广告加载任务对象
     * @param result 包含失败原因的广告结果对象
     */
    void onAdFailed(MYAdsLoadedBean bean, MyAdResult result);
}
