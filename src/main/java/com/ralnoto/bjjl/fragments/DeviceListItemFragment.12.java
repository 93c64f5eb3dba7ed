package com.ralnoto.bjjl.fragments;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import com.google.gson.Gson;
import com.belvirex.myads.MYAdsManager;
import com.belvirex.myads.bean.MyAdResult;
import com.belvirex.myads.listener.MyAdStartListener;
import com.belvirex.myads.listener.MyAdsAdListener;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.ActivateDeviceDialog;
import com.ralnoto.bjjl.ui.OtaUpdateDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.json.CheckDevOTAJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.OtaInfo;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {

    private volatile List<DeviceInfoWithAlarmMessage> mDeviceListData = new ArrayList<>();
    private int mLoginThreadID;
    private int mActivateDeviceThreadID;
    private BaseActivity mBaseActivity;
    private int mLoginType;
    private ActivateDeviceThread mActivateDeviceThread;
    private ActivateDeviceDialog activateDeviceDialog;
    private Runnable activateTimeoutRunnable;
    private OtaUpdateDialog otaUpdateDialog;
    private DeviceInfo mDeviceinfo;
    private boolean isGoToOta;
    private DeviceListFragment mDeviceListFragment;
    private int mCheck4GLockCardThreadID;
    private Check4GLockCardThread mCheck4GLockCardThread;

    /**
     * Shows a non-cancelable progress dialog, arms a 20-second timeout, then starts a new
     * activation thread. If the timeout fires first, the activity handler gets message 10172 with
     * arg1 10001 and arg2 -257. autoPwdFail maps status -257 to the network-busy toast.
     */
    public void startActivateDeviceThread(Handler activityHandler,
                                          DeviceInfo deviceInfo, LoginHandle loginHandle, Bundle bundle) {
        LogUtil.d("DeviceListItemFragment", "startActivateDeviceThread: param did=" + deviceInfo.getnDevID() + ",IsSynchronized=" + deviceInfo.getIsSynchronized() + ",StrUsername=" + deviceInfo.getStrUsername());

        if (activateDeviceDialog == null) {
            activateDeviceDialog = new ActivateDeviceDialog(mAttachActivity);
            activateDeviceDialog.setCanceledOnTouchOutside(false);
            activateDeviceDialog.setCancelable(false);
        }
        if (!activateDeviceDialog.isShowing()) {
            activateDeviceDialog.show();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The lambda below needs an effectively final reference, and bundle may have been
        // reassigned above. The timeout and the thread share this same Bundle instance.
        Bundle finalBundle = bundle;
        activateTimeoutRunnable = () -> {
            if (activityHandler != null) {
                Message m = activityHandler.obtainMessage(10172, 10001, -257);
                finalBundle.putParcelable("KEY_LOGIN_DEVICE_INFO", deviceInfo);
                m.setData(finalBundle);
                activityHandler.sendMessage(m);
            }
        };
        if (activityHandler != null) {
            activityHandler.postDelayed(activateTimeoutRunnable, 20000L);
        }
        // The pre-increment gives each new thread an ID that differs from any earlier thread's ID.
        mActivateDeviceThread = new ActivateDeviceThread(activityHandler, ++mActivateDeviceThreadID, deviceInfo, loginHandle, finalBundle);
        mActivateDeviceThread.start();
    }

    /**
     * Only the most recently armed timeout runnable can be removed. A null handler leaves that
     * timeout posted.
     */
    public void stopActivateDeviceThread(Handler activityHandler, boolean isCancelDialog) {
        if (activityHandler != null) {
            if (activateTimeoutRunnable != null) {
                activityHandler.removeCallbacks(activateTimeoutRunnable);
            }
        }
        if (isCancelDialog && activateDeviceDialog != null && activateDeviceDialog.isShowing()) {
            activateDeviceDialog.dismiss();
        }
        // The ID is bumped even when no thread exists, so an ID held by any earlier thread no
        // longer equals the current value. The thread is also copied to a local before the field
        // is nulled.
        ActivateDeviceThread thread = mActivateDeviceThread;
        mActivateDeviceThreadID++;
        if (thread != null) {
            thread.interrupt();
            mActivateDeviceThread = null;
        }
    }

    /**
     * Statuses -277, -276 and -257 show the network-busy toast, and every other status shows the
     * activation-failure toast. In both cases HomePageActivity is restarted with a list-refresh
     * flag, and the attached activity is finished.
     */
    public void autoPwdFail(int status, DeviceInfo deviceInfo) {
        LogUtil.d("DeviceListItemFragment", "autoPwdFail errorCode" + status + ",deviceInfo=" + deviceInfo);
        if (status == -277 || status == -276 || status == -257) {
            mBaseFragmentHandler.post(() -> showToast(R.string.str_network_busy));
        } else {
            mBaseFragmentHandler.post(() -> showToast(R.string.str_activation_fail));
        }
        Intent intent = new Intent(mBaseActivity, HomePageActivity.class);
        intent.putExtra("KEY_REFRESH_LIST", true);
        if (deviceInfo != null) {
            intent.putExtra("KEY_DEVICE_ID", deviceInfo.getnDevID());
        }
        startActivity(intent);
        mAttachActivity.finish();
    }

    /**
     * Looks for OTA data in HomePageActivity's cached list first. The network is queried only when
     * no cached entry has the same device ID. When the host is not HomePageActivity, the cache is
     * never consulted.
     */
    public void checkOtaInfo(DeviceInfo deviceInfo, String action, int position, String strQrContent) {
        if (deviceInfo == null) return;
        LogUtil.i("DeviceListItemFragment", "action=" + action + ",checkOtaInfo:" + deviceInfo.getnDevID() + "," + deviceInfo.getModel());
        OtaInfo otaInfo = null;
        if (mBaseActivity instanceof HomePageActivity) {
            for (OtaInfo info : ((HomePageActivity) mBaseActivity).otaInfoList) {
                if (deviceInfo.getnDevID() == info.getDev_id()) {
                    otaInfo = info;
                    break;
                }
            }
        }
        if (otaInfo != null) {
            handleOta(deviceInfo, otaInfo, action, position, strQrContent);
        } else {
            // The bundle carries action, position and QR content with the reply, so the handler of
            // message 10174 can resume the same flow.
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", deviceInfo);
            bundle.putString("KEY_OTA_ACTION", action);
            bundle.putInt("KEY_REFRESH_LIST_SINGLE_ITEM_POSITION", position);
            bundle.putString("KEY_STR_QR_CONTENT", strQrContent);
            // Cancelling the loading dialog cancels the pending OTA check request.
            mBaseActivity.showLoadingDialog(false, "", OkHttpUtils::cancelCheckDeviceOTA);
            OkHttpUtils.checkDeviceOTA(deviceInfo.getnDevID(), deviceInfo.getModel(), OkHttpUtil.getLanguage(mBaseActivity), new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("DeviceListItemFragment", "checkDeviceOTA-onFailure() called with: " + "call = [" + call + "], e = [" + e + "]");
                    sendMsg(10174, 10001, -257, bundle);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil.d("DeviceListItemFragment", "checkDeviceOTA-onResponse() called with: " + "call = [" + call + "], response = [" + response + "]");
                    // The body is read once, since an OkHttp body can only be consumed a single
                    // time. Only a parsed, non-null result returns early. Arg1 10000 carries the
                    // OTA info, and arg1 10001 carries the server code.
                    try {
                        if (response.isSuccessful()) {
                            String strBody = response.body() != null ? response.body().string() : null;
                            LogUtil.d("DeviceListItemFragment", "checkDeviceOTA-onResponse: strBody=[" + strBody + "]");
                            CheckDevOTAJsonParse jsonParse = new Gson().fromJson(strBody, CheckDevOTAJsonParse.class);
                            if (jsonParse != null) {
                                if (jsonParse.getCode() == 200) {
                                    bundle.putParcelable("KEY_OTA_INFO", jsonParse.getData());
                                    sendMsg(10174, 10000, 10000, bundle);
                                } else {
                                    sendMsg(10174, 10001, jsonParse.getCode(), bundle);
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("DeviceListItemFragment", "batchCheckDeviceOTA fromJson e=" + e);
                    }
                    // Reached on HTTP error, empty or unparsable body, or any exception. All of
                    // these report -257, the same code as onFailure.
                    sendMsg(10174, 10001, -257, bundle);
                }
            });
        }
    }

    private void handleOta(DeviceInfo deviceInfo, OtaInfo otaInfo, String action, int position, String strQrContent) {
        LogUtil.i("DeviceListItemFragment", "showOtaDialog otaInfo=" + otaInfo);
        // A position of -1 means "look up by device ID". If the device is not in the current list,
        // nothing happens and no callback is made.
        if (position == -1) {
            for (int i = 0; i < mDeviceListData.size(); i++) {
                if (mDeviceListData.get(i).getnDevID() == deviceInfo.getnDevID()) {
                    position = i;
                    break;
                }
            }
        }
        if (position == -1) return;
        // KEY_GOTO_OTA logs in for OTA at once. KEY_IS_OPEN_PLAYER records upgrade availability
        // and then opens the player. Any other action asks the user through the update dialog
        // first.
        if ("KEY_GOTO_OTA".equals(action)) {
            loginOta(deviceInfo, position);
        } else if ("KEY_IS_OPEN_PLAYER".equals(action)) {
            if (otaInfo != null) {
                deviceInfo.setCanUpdateDevice(true);
                // An upgrade value of 20 marks the update as mandatory, both on the device object
                // and in DeviceManager.
                deviceInfo.setMandatoryUpdate(otaInfo.getUpgrade() == 20);
                DeviceManager.getInstance().updateOtaInfo(deviceInfo.getnDevID(), true, otaInfo.getUpgrade() == 20);
                mBaseFragmentHandler.post(() -> mDeviceListFragment.notifyDeviceListData(4, 0, deviceInfo));
            }
            mDeviceListFragment.openPlayer(position, strQrContent);
        } else {
            if (otaInfo != null) {
                // This copy is needed because position is reassigned above and so cannot be
                // captured by the lambda.
                int finalPosition = position;
                otaUpdateDialog = new OtaUpdateDialog(mBaseActivity, otaInfo, () -> loginOta(deviceInfo, finalPosition));
                otaUpdateDialog.show();
            }
        }
    }

    /**
     * Login type 2 tags this as an OTA login. The ID is bumped before the thread starts, so any
     * earlier login thread holds an older ID. Cancelling the loading dialog clears isGoToOta and
     * stops login, configuration and pano work.
     */
    private void loginOta(DeviceInfo deviceInfo, int finalPosition) {
        isGoToOta = true;
        this.mDeviceinfo = deviceInfo;
        mLoginThreadID++;
        mLoginType = 2;
        mBaseActivity.showLoadingDialog(false, "", () -> {
            isGoToOta = false;
            stopLogin();
            stopDeviceConfigureManagerThread();
            mBaseActivity.stopSetPanoThread();
        });
        new LoginThread(mLoginThreadID, deviceInfo, this, finalPosition, null, 0).start();
    }

    private void cancelOtaDialog() {
        if (otaUpdateDialog != null) {
            otaUpdateDialog.cancel();
            // Nulling the field means the next handleOta builds a fresh dialog rather than reusing
            // a cancelled one.
            otaUpdateDialog = null;
        }
    }

    private void startCheck4GLockCardThread(DeviceInfo pDeviceInfo, int send4GJsonSource, int send4GJsonAccountId, String accessToken, int nSendCount) {

        // This uses the same ID scheme as the activation thread, and stopCheck4GLockCardThread
        // bumps the ID in the same way.
        mCheck4GLockCardThread = new Check4GLockCardThread(++mCheck4GLockCardThreadID, pDeviceInfo, send4GJsonSource, send4GJsonAccountId, accessToken, nSendCount);
        mCheck4GLockCardThread.start();
    }

    private void stopCheck4GLockCardThread() {
        mCheck4GLockCardThreadID++;

        if (mCheck4GLockCardThread != null) {
            mCheck4GLockCardThread.interrupt();
            mCheck4GLockCardThread = null;
        }
    }

    /**
     * Blocks the calling thread until a callback unlocks the lock or the wait expires. Calling it
     * on the main thread would freeze the UI for that long. It returns null only when info is
     * null. Otherwise it returns the same info object, left without 4G type data on failure or
     * timeout.
     */
    private Device4GCardInfo.DataBean query4GType(Device4GCardInfo.DataBean info) {
        LogUtil.i("DeviceListItemFragment", "query4GType area: " + GlobalDefines.sArea);
        // A one-element array lets the anonymous callback hand its result back to this method.
        final Device4GCardInfo.DataBean[] dataBean = {null};
        if (info == null) {
            return null;
        }
        int dev_id = info.getDev_id();
        String iccid = info.getIccid();
        final LockObj lockObj = new LockObj();
        OkHttpUtil.query4GType(iccid, dev_id, Query4gFlowUtils.isUseOverseaUrl(info), mBaseActivity, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("DeviceListItemFragment", "query4GType-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                lockObj.notifyUnlock();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strBody = response.body() != null ? response.body().string() : null;
                LogUtil.d("DeviceListItemFragment", "query4GType-onResponse: onResponse = " + strBody);
                try {
                    JSONObject json = new JSONObject(strBody);
                    // optString yields "" and optInt yields 0 for a missing key, so a sparse reply
                    // still builds a bean. An illegal_sim_tips value of 20 marks the card as
                    // locked.
                    String tips = json.optString("tips_char");
                    int tipsTime = json.optInt("tips_second");
                    boolean isIllegal = json.optInt("illegal_sim_tips") == 20;
                    String applyCardH5 = json.optString("apply_card_h5");

                    // An existing bean in the shared map is updated in place, so fields set
                    // elsewhere are kept.
                    Device4GCardInfo.DataBean bean = HomePageActivity.mDevice4GDataBeanMap.get(info.getDev_id());
                    if (bean == null) {
                        bean = new Device4GCardInfo.DataBean();
                    }

                    bean.setTipsText(tips);
                    bean.setTipsTime(tipsTime);
                    bean.setLockCard(isIllegal);
                    bean.setApplyCardH5Url(applyCardH5);

                    HomePageActivity.mDevice4GDataBeanMap.put(bean.getDev_id(), bean);
                    dataBean[0] = bean;
                    lockObj.notifyUnlock();
                } catch (JSONException e) {
                    lockObj.notifyUnlock();
                    e.printStackTrace();
                    LogUtil.e("DeviceListItemFragment", "query4GType onResponse exception: " + e.toString());
                }
            }
        });
        // Wait up to 10 seconds for the callback to deliver the result
        lockObj.waitLock(10000L);
        if (dataBean[0] != null) {
            info.set4GTypeInfo(dataBean[0]);
        }

        return info;

    }

    private FrameLayout mAdContainer;
    private boolean isViewVisible;
    private boolean isNativeAdLoading;

    /**
     * Synchronized, and guarded by isNativeAdLoading, so overlapping calls start at most one load.
     * Loading happens only while the view is visible and this page shows the default group.
     */
    private synchronized void loadNativeAdDomestic(FrameLayout adContainer) {
        LogUtil.i("AD_TEST", "loadNativeAdDomestic isViewVisible = " + isViewVisible);
        if (!isViewVisible || getFragmentGroupID() != DeviceGroupInfo.GROUP_ID_DEFAULT) {
            return;
        }

        // The first non-null container is kept. Later arguments are ignored while it is set.
        if (mAdContainer == null) {
            LogUtil.i("AD_TEST", "loadNativeAdDomestic mAdContainer is null!!");
            if (adContainer != null) {
                mAdContainer = adContainer;
            } else {
                LogUtil.e("AD_TEST", "loadNativeAdDomestic all container is null!!");
                return;
            }
        }

        if (isAllowShowNativeAd(mBaseActivity) && !isNativeAdLoading) {
            isNativeAdLoading = true;
            LogUtil.i("AD_TEST", "loadNativeAdDomestic call startShowBelviRexFeedAd");
            startShowBelviRexFeedAd();
        } else {
            LogUtil.e("AD_TEST", "loadNativeAdDomestic 不符合条件！！\n" +
                    "groupID = " + getFragmentGroupID() + "\n" +
                    "isViewVisible = " + isViewVisible + "\n" +
                    "sThirdAdType = " + GlobalDefines.sThirdAdType + "\n" +
                    "isNativeAdLoading = " + isNativeAdLoading);
        }

    }

    private void startShowBelviRexFeedAd() {
        LogUtil.i("AD_TEST", "startShowBelviRexFeedAd");
        isNativeAdLoading = true;
        MYAdsManager.getInstance().startWithAdType(mBaseActivity, new MyAdStartListener() {
            @Override
            public void adStartSuccess() {
                LogUtil.i("AD_TEST", "show feed Ad adStartSuccess");
                MYAdsManager.getInstance().loadAd();
            }

            @Override
            public void adStartFail(String msg) {
                LogUtil.e("AD_TEST", "show feed Ad adStartFail error: " + msg);
            }
        }, new MyAdsAdListener() {
            @Override
            public void onStartLoadAd(String s) {
                LogUtil.d("AD_TEST", "show feed Ad onStartLoadAd");
            }

            @Override
            public void onLoadAdFailed(String s, MyAdResult myAdResult) {
                isNativeAdLoading = false;
                LogUtil.e("AD_TEST", "show feed Ad onLoadAdFailed" + " myAdResult: " + myAdResult.toString());
            }

            @Override
            public void onLoadAdSuccess(int i, String s) {
                LogUtil.d("AD_TEST", "show feed Ad onLoadAdSuccess adType: " + i);
            }

            @Override
            public void onRenderAdSuccess(int i, String s) {
                LogUtil.i("AD_TEST", "show feed Ad onRenderAdSuccess adType: " + i);
                // Only ad type 1 is placed into the container. The loading flag is cleared for
                // every type.
                if (i == 1) {
                    MYAdsManager.getInstance().showFeedAd(mAdContainer);
                }
                isNativeAdLoading = false;
            }

            @Override
            public void onAdExposed(String s) {
                LogUtil.i("AD_TEST", "show feed Ad onAdExposed");
                isNativeAdLoading = false;
                // The exposure time is stored so later display decisions can use it.
                SPUtil.setBottomNativeAdShowTimeStamp(mBaseActivity, System.currentTimeMillis());
            }

            @Override
            public void onAdClick(String s) {
                LogUtil.d("AD_TEST", "show feed Ad onAdClick");
            }

            @Override
            public void onAdSkip(String s) {
                LogUtil.d("AD_TEST", "show feed Ad onAdSkip");
            }

            @Override
            public void onAdFinished(String s, int i) {
                LogUtil.d("AD_TEST", "show feed Ad onAdFinished i: " + i);
                // A finish code of 1 or 2 is handled as a user close: the global close flag is
                // set, the container is emptied and the close time is stored.
                if (i == 1 || i == 2) {
                    GlobalDefines.sIsUserCloseAD = true;
                    clearAdContainerDomestic();
                    SPUtil.setBottomNativeAdCloseTimestamp(mBaseActivity, System.currentTimeMillis());
                }
            }

            @Override
            public void unKnownError(String s) {
                isNativeAdLoading = false;
                LogUtil.e("AD_TEST", "show feed Ad unKnownError msg: " + s);
            }

            @Override
            public void extensionCallback(String s, Map<String, ?> map) {
                LogUtil.d("AD_TEST", "show feed Ad extensionCallback");
            }
        }, 1, null);
    }


    /**
     * Also resets the loading flag, so a later loadNativeAdDomestic call can start a new load.
     */
    private void clearAdContainerDomestic() {
        LogUtil.d("AD_TEST", "clearAdContainerDomestic");
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        isNativeAdLoading = false;
    }
}
