package com.belvirex.myads.manager;

/**
 * 第三方广告初始化状态管理接口
 * 该接口定义了对广告SDK初始化状态的管理操作，包括设置初始化状态、检查初始化成功状态以及重置所有初始化状态。
 */
public interface ISdkInitStateManager {

    /**
     * 设置广告SDK的初始化状态。
     * @param sdkType 广告SDK类型
     * @param success 是否初始化成功
     */
    void setSdkInitSuccess(String sdkType, boolean success);

    /**
     * 检查广告SDK是否初始化成功。
     * @param sdkType 广告SDK类型
     * @return 如果广告SDK初始化成功，则返回true；否则返回false。
     */
    boolean isSdkInitSuccess(String sdkType);
    /**
     * 重置所有广告SDK的初始化状态。
     */
    void resetAllInitStates();

}
