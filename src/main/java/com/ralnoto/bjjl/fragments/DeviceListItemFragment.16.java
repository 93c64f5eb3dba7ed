package com.ralnoto.bjjl.fragments;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.adapters.DeviceListRecyclerAdapter;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.ui.CommonNoticeVerticalDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {
    private BaseActivity mBaseActivity;
    private DeviceListRecyclerAdapter mRecyclerAdapter = null;
    private int mPosition;
    private int mLoginType;
    private int mCheck4GLockCardThreadID;

    // Checks whether a 4G device's SIM card is locked before starting the login.
    private class Check4GLockCardThread extends Thread {
        int mThreadID;
        DeviceInfo mDeviceInfo;
        int mPosition;
        int mLoginType;
        String mStrQRContent;
        int mEctx;
        boolean mIsLock = false;

        Check4GLockCardThread(int threadID, DeviceInfo deviceInfo, int position, int loginType, String strQRContent, int ectx) {
            mThreadID = threadID;
            mDeviceInfo = deviceInfo;
            mPosition = position;
            mLoginType = loginType;
            mStrQRContent = strQRContent;
            mEctx = ectx;
        }

        @Override
        public void run() {
            // Only the check whose ID still matches mCheck4GLockCardThreadID does any work. Every
            // callback below re-checks the ID, so a superseded check never dismisses into a login
            // or shows a dialog.
            if (mThreadID == mCheck4GLockCardThreadID && !isInterrupted()) {
                if (null == mDeviceInfo) {
                    return;
                }
                // A device counts as 4G by its device model, or by the exact model string
                // "HsXMPlCD". Any other device skips the flow query and logs in directly.
                if (GlobalDefines.is4GDevice(mDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceInfo.getModel())) {
                    mBaseFragmentHandler.post(() -> {
                        LogUtil.i("LoadingTAG", "run: check4GLockCard showLoading");
                        // Cancelling the loading dialog calls stopCheck4GLockCardThread, so the
                        // user can abandon a slow query.
                        mBaseActivity.showLoadingDialog(false, "", () -> {
                            stopCheck4GLockCardThread();
                        });
                    });
                    //查询 4G 相关信息，判断是否允许预览等
                    Query4gFlowUtils.query4GFlow(mDeviceInfo.getnDevID(), new Query4gFlowUtils.OnQuery4GFlow() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.i("LoadingTAG", "run: check4GLockCard query4GFlow onFailure dismissLoadingDialog");
                            mBaseFragmentHandler.post(() -> {
                                mBaseActivity.dismissLoadingDialog();
                                if (mThreadID == mCheck4GLockCardThreadID) {
                                    LogUtils.c("AI_TEST_4G", mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 4G" + "结束");
                                    startNormalLogin(null);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Device4GCardInfo device4GCardInfo) {
                            LogUtil.i("LoadingTAG", "run: check4GLockCard query4GFlow onResponse device4GCardInfo:" + device4GCardInfo);
                            // With no card data, login goes ahead with a null bean, which
                            // startNormalLogin treats as preview allowed.
                            if (device4GCardInfo != null && device4GCardInfo.getFirstData() != null) {
                                Device4GCardInfo.DataBean dataBean = device4GCardInfo.getFirstData();
                                // This is a one-element array so the anonymous Runnable below can
                                // assign the dialog; a plain local would have to be effectively
                                // final.
                                CommonNoticeVerticalDialog[] mLockCardDialog = {null};
                                if (Query4gFlowUtils.isUseOverseaUrl(dataBean)) {
                                    // This thread waits on lockObj until the overseas callback
                                    // calls notifyUnlock. Every path calls it: failure, parsed
                                    // response and JSONException.
                                    LockObj lockObj = new LockObj();
                                    String iccId = dataBean.getIccid();
                                    int deviceId = dataBean.getDev_id();
                                    LogUtil.i("LoadingTAG", "run: check4GLockCard start queryOverseas4GType");
                                    OkHttpUtil.query4GType(iccId, deviceId, true, mBaseActivity, new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            LogUtils.c("AI_TEST_4G", mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 4G" + "结束");
                                            LogUtil.d("DeviceListItemFragment", "check4GLockCard queryOverseas4GType-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                            mBaseFragmentHandler.post(() -> {
                                                LogUtil.i("LoadingTAG", "run: check4GLockCard dismissLoadingDialog");
                                                mBaseActivity.dismissLoadingDialog();
                                                if (mThreadID == mCheck4GLockCardThreadID) {
                                                    startNormalLogin(dataBean);
                                                }
                                                // On failure the unlock is posted to the handler, so
                                                // it runs only after the login step above.
                                                lockObj.notifyUnlock();
                                            });
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            LogUtils.c("AI_TEST_4G", mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 4G" + "结束");
                                            String onResponse = response.body() != null ? response.body().string() : null;
                                            LogUtil.d("DeviceListItemFragment", "check4GLockCard queryOverseas4GType-onResponse: onResponse = " + onResponse);
                                            try {
                                                JSONObject jsonObject = new JSONObject(onResponse);
                                                String tipsChar = jsonObject.optString("tips_char");
                                                int tipsSecond = jsonObject.optInt("tips_second");
                                                int illegalSimTipsInt = jsonObject.optInt("illegal_sim_tips");
                                                // The card counts as locked only when
                                                // illegal_sim_tips is 20. The lock dialog also needs
                                                // code 1000; otherwise the normal login runs.
                                                boolean isLockCard = (20 == illegalSimTipsInt);
                                                String applyCardH5Url = jsonObject.optString("apply_card_h5");
                                                // The tips fields are merged into the shared
                                                // per-device cache, creating an entry if none
                                                // exists. This happens even for a superseded check,
                                                // because the ID test comes after it.
                                                Device4GCardInfo.DataBean oldData4GBean = HomePageActivity.mDevice4GDataBeanMap.get(dataBean.getDev_id());
                                                if (null == oldData4GBean) {
                                                    oldData4GBean = new Device4GCardInfo.DataBean();
                                                }
                                                oldData4GBean.setTipsText(tipsChar);
                                                oldData4GBean.setTipsTime(tipsSecond);
                                                oldData4GBean.setLockCard(isLockCard);
                                                oldData4GBean.setApplyCardH5Url(applyCardH5Url);
                                                HomePageActivity.mDevice4GDataBeanMap.put(oldData4GBean.getDev_id(), oldData4GBean);
                                                // Only the UI reaction is limited to the current
                                                // check.
                                                if (mThreadID == mCheck4GLockCardThreadID) {
                                                    mBaseFragmentHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LogUtil.i("LoadingTAG", "run: check4GLockCard dismissLoadingDialog");
                                                            mBaseActivity.dismissLoadingDialog();
                                                            if (jsonObject.optInt("code") == 1000 && isLockCard) {
                                                                // When the card is locked no login is started. The
                                                                // user can only open the unlock page or close the
                                                                // dialog.
                                                                mIsLock = true;
                                                                mLockCardDialog[0] = new CommonNoticeVerticalDialog(mBaseActivity, getString(R.string.str_lock_sim_card_tip),
                                                                        getString(R.string.str_apply_for_unlocking_tip),
                                                                        getString(R.string.str_apply_for_unlocking),
                                                                        getString(R.string.str_close), new CommonNoticeVerticalDialog.OnClickListener() {
                                                                    @Override
                                                                    public void onClickBtnTop(CommonNoticeVerticalDialog dialog) {
                                                                        String url = OkHttpUtil.getApplyForUnlockCardUrl(mBaseActivity, deviceId, iccId, applyCardH5Url);
                                                                        H5PayActivity.actionStart(mBaseActivity, url, 12);//申请解锁
                                                                        dialog.dismiss();
                                                                    }

                                                                    @Override
                                                                    public void onClickBtnBottom(CommonNoticeVerticalDialog dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                mLockCardDialog[0].show();
                                                            } else {
                                                                mBaseActivity.dismissLoadingDialog();
                                                                startNormalLogin(dataBean);
                                                            }
                                                        }
                                                    });
                                                }
                                                // Unlock is called directly here, not posted. The
                                                // waiting thread may resume before the posted dialog
                                                // or login runs.
                                                lockObj.notifyUnlock();
                                            } catch (JSONException e) {
                                                // A JSON error still releases the waiting thread. It
                                                // dismisses no dialog and starts no login.
                                                lockObj.notifyUnlock();
                                                e.printStackTrace();
                                                LogUtil.e("DeviceListItemFragment", "queryOverseas4GType onResponse exception: " + e.toString());
                                            }
                                        }
                                    });
                                    // The wait is given 10000L, paired with the notifyUnlock calls
                                    // in the callback above.
                                    lockObj.waitLock(10000L);
                                } else {
                                    LogUtil.i("LoadingTAG", "run: check4GLockCard not Overseas");
                                    mBaseFragmentHandler.post(() -> {
                                        mBaseActivity.dismissLoadingDialog();
                                        if (mThreadID == mCheck4GLockCardThreadID) {
                                            LogUtils.c("AI_TEST_4G", mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 4G" + "结束");
                                            startNormalLogin(dataBean);
                                        }
                                    });
                                }
                                // In the overseas branch this runs after waitLock returns. The
                                // tips fields written by that callback are then normally already
                                // in the entry that receives the flow info.
                                Device4GCardInfo.DataBean oldData4GBean = HomePageActivity.mDevice4GDataBeanMap.get(dataBean.getDev_id());
                                if (null == oldData4GBean) {
                                    oldData4GBean = new Device4GCardInfo.DataBean();
                                }
                                oldData4GBean.set4GFlowInfo(dataBean);
                                HomePageActivity.mDevice4GDataBeanMap.put(oldData4GBean.getDev_id(), oldData4GBean);
                            } else {
                                mBaseFragmentHandler.post(() -> {
                                    mBaseActivity.dismissLoadingDialog();
                                    if (mThreadID == mCheck4GLockCardThreadID) {
                                        LogUtils.c("AI_TEST_4G", mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 4G" + "结束");
                                        startNormalLogin(null);
                                    }
                                });
                            }
                        }

                        private void startNormalLogin(Device4GCardInfo.DataBean dataBean) {
                            //判断是否允许预览，并且是 4G 查询返回的结果
                            boolean isNotAllowPreview = (null != dataBean && 0 == dataBean.getIsAllowPreview());
                            // Only login type 1 is blocked by a denied preview; other types log in
                            // regardless.
                            if (!(1 == mLoginType && isNotAllowPreview)) {
                                startLogin(mDeviceInfo, mPosition, mLoginType, mStrQRContent, mEctx);
                            }
                            // The list item is refreshed whether or not login started, so it
                            // reflects the updated 4G cache.
                            mBaseFragmentHandler.post(() -> {
                                mRecyclerAdapter.notifyItemChanged(mPosition);
                            });
                        }
                    });
                } else {
                    // A non-4G device needs no query. The dialog is still dismissed in case one is
                    // showing, and login starts on the handler thread.
                    mBaseFragmentHandler.post(() -> {
                        mBaseActivity.dismissLoadingDialog();
                        startLogin(mDeviceInfo, mPosition, mLoginType, mStrQRContent, mEctx);
                    });
                }
            }
        }
    }

}
