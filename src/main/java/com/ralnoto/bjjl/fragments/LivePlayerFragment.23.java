package com.ralnoto.bjjl.fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.PTZCalibrateCtrlDialog;
import com.ralnoto.bjjl.ui.PreviewMobileTrackingDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.Arrays;

/**
 * Live preview fragment holding the mobile-tracking and PTZ-calibration actions for the window at
 * mSelectedWindowIndex. Each action checks that the player exists and is playing before it sends
 * any command.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private DeviceInfo mDeviceInfo;
    private MediaPlayerActivity mActivity;
    private LoginHandle mLoginHandle;
    private HSMultiPlayer mMultiPlayer;
    private int mSelectedWindowIndex;
    private int mDoubleChannelMainWindowChn;
    private PreviewMobileTrackingDialog mPreviewMobileTrackingDialog;
    private PTZCalibrateCtrlDialog mPTZCalibrateCtrlDialog;
    private int mSelectedPTZChannel;

    private PreviewMoreFunctionAdapter mMoreFuncAdapter;

    private int mPTZCalibrateThreadID;

    private void clickMobileTracking() {
        LogUtil.d("LivePlayerFragment", "clickMobileTracking: ");
        if (mLoginHandle == null) {
            return;
        }
        // The dialog and its listener are built once and then reused. The listener reads the
        // fields each time it runs, so later changes to the window or device are seen.
        if (mPreviewMobileTrackingDialog == null) {
            mPreviewMobileTrackingDialog = new PreviewMobileTrackingDialog(mActivity)
                    .setListener(new PreviewMobileTrackingDialog.Listener() {
                        @Override
                        public void onMobileTrackingSWChanged(boolean open) {
                            int nChannel = mSelectedPTZChannel;
                            // On the new platform the tracking channel comes from
                            // getMotionTrackChannel, not from the PTZ selection. Either the login
                            // handle or the device info reporting the new platform is enough.
                            if ((mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)
                                    || (mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)) {
                                nChannel = getMotionTrackChannel();
                            }
                            boolean bSetMobileTrackingParam = false;
                            if (mMultiPlayer != null && mMultiPlayer.isPlaying(mSelectedWindowIndex)) {
                                bSetMobileTrackingParam = mMultiPlayer.setMotionTrackParam(mSelectedWindowIndex, nChannel,
                                        1002, open ? 1100 : 1101);
                            }
                            // If the command fails, the dialog switch is set back to the opposite
                            // state so it matches the device. The More panel is only touched while
                            // it is visible.
                            if (bSetMobileTrackingParam) {
                                if (mLoginHandle != null) {
                                    // The stored tracking state is 1 for open and 2 for closed.
                                    mLoginHandle.setMotionTrackStats(open ? 1 : 2);
                                }
                                mPreviewMobileTrackingDialog.updateMobileTrackingSW(open);
                                //更多
                                if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                                    if (mMoreFuncAdapter != null) {
                                        mMoreFuncAdapter.changeViewSelected(PreviewMoreFunctionAdapter.VIEW_TYPE.MOBILE_TRACKING, open, true);
                                    }
                                }
                            } else {
                                mPreviewMobileTrackingDialog.updateMobileTrackingSW(!open);
                            }
                        }

                        @Override
                        public void onClickSetMobileTracking(int position) {
                            if (mMultiPlayer == null || !mMultiPlayer.isPlaying(mSelectedWindowIndex) || mDeviceInfo == null) {
                                return;
                            }
                            // Both values start as the tapped position. On the new platform
                            // nChannel is replaced by the tracking channel. For four-eye or
                            // virtual three-ball splicing, the screenshot window is then mapped
                            // through getViewerWnd.
                            int nChannel = position;
                            int nPTZXChannel = position;
                            if ((mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)
                                    || (mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)) {
                                nChannel = getMotionTrackChannel();
                                int nSplicingType = 0;
                                if (mDeviceInfo != null && mDeviceInfo.getDevAbility() != null) {
                                    nSplicingType = mDeviceInfo.getDevAbility().getVsPos();
                                }
                                boolean isVirtualThreeBalDev = GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo);
                                int nSupportZoomChannel = 0;
                                if (isVirtualThreeBalDev) {
                                    if (mDeviceInfo != null && mDeviceInfo.getDevAbility() != null) {
                                        // The first of channels 0-2 that supports zoom control is
                                        // used. If none does, it stays 0.
                                        for (int k = 0; k < 3; ++k) {
                                            if (mDeviceInfo.getDevAbility().isSupportZoomCtrl(k)) {
                                                nSupportZoomChannel = k;
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(nSplicingType) || isVirtualThreeBalDev) {
                                    nPTZXChannel = HSDisplayUtils.getViewerWnd(nSplicingType, nChannel, isVirtualThreeBalDev,
                                            nSupportZoomChannel, false);
                                }
                            }

                            boolean bSetMobileTrackingParam = mMultiPlayer.setMotionTrackParam(mSelectedWindowIndex,
                                    nChannel, 1001, 0);
                            if (bSetMobileTrackingParam) {
                                // Passing true makes triple-eye cropping follow the tracking
                                // channel rather than the control channel.
                                Bitmap curBitmap = getPTZXImage(nPTZXChannel, true);
                                if (curBitmap != null) {
                                    // The cloud copy is keyed by nChannel, but the dialog
                                    // thumbnail is keyed by the tapped position. The thumbnail
                                    // only changes if the upload succeeds.
                                    boolean bUpdateScreenshotToCloudMemoryResult =
                                            DeviceManager.getInstance().updateMotionTrackInfo(
                                                    mDeviceInfo.getnDevID(),
                                                    nChannel,
                                                    curBitmap
                                            );
                                    if (bUpdateScreenshotToCloudMemoryResult) {
                                        mPreviewMobileTrackingDialog.updateMobileTrackingScreenshot(position,
                                                curBitmap);
                                    }
                                }
                            }
                        }
                    });
        }

        int nChannel = 0;
        if ((mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)
                || (mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)) {
            nChannel = getMotionTrackChannel();
        }
        // mLoginHandle cannot be null here because of the early return above. The panorama image
        // uses the tracking channel, while the PTZX image is always read from channel 1.
        Bitmap fishEyeBitmap = DeviceManager.getInstance().getMotionTrackImage(
                mLoginHandle.getnDeviceID(), nChannel);
        Bitmap PTZXBitmap = DeviceManager.getInstance().getMotionTrackImage(
                mLoginHandle.getnDeviceID(), 1);
        mPreviewMobileTrackingDialog.setMobileTrackingInfo(mLoginHandle.getVideoSplicing() == 5, GlobalDefines.isOpenPTZX(mLoginHandle),
                fishEyeBitmap, PTZXBitmap);
        mPreviewMobileTrackingDialog.show();
    }

    private void setMobileTracking(int... channelArray) {
        if (channelArray == null || mMultiPlayer == null || !mMultiPlayer.isPlaying(mSelectedWindowIndex)
                || mDeviceInfo == null) {
            LogUtil.i("LivePlayerFragment", "setMobileTracking mMultiPlayer:" + mMultiPlayer + " channelArray[]:" + Arrays.toString(channelArray)
                    + " mDeviceInfo:" + mDeviceInfo);
            return;
        }
        LogUtil.i("LivePlayerFragment", "setMobileTracking mSelectedWindowIndex:" + mSelectedWindowIndex + " deviceID:" + mDeviceInfo.getnDevID() + " channelArray[]:" + Arrays.toString(channelArray));
        boolean bSetMobileTrackingParam;
        // A single channel goes through setMotionTrackParam. Any other length, including an empty
        // array, goes through the multi-channel call, and an empty array then adds no screenshots.
        if (channelArray.length == 1) {
            bSetMobileTrackingParam = mMultiPlayer.setMotionTrackParam(mSelectedWindowIndex, channelArray[0], 1001, 0);
        } else {
            bSetMobileTrackingParam = mMultiPlayer.setMotionTrackParamMulti(mSelectedWindowIndex, channelArray, 1001, 0);
        }
        LogUtil.i("LivePlayerFragment", "setMobileTracking setMotionTrackParam result:" + bSetMobileTrackingParam);
        for (int i = 0; i < channelArray.length; i++) {
            // If the command fails, no screenshot is taken for any channel.
            if (bSetMobileTrackingParam) {
                Bitmap curBitmap = getPTZXImage(channelArray[i]);
                if (curBitmap != null) {
                    boolean bUpdateScreenshotToCloudMemoryResult = DeviceManager.getInstance().updateMotionTrackInfo(
                            mDeviceInfo.getnDevID(),
                            channelArray[i],
                            curBitmap
                    );
                    if (bUpdateScreenshotToCloudMemoryResult) {
                        mPreviewMobileTrackingDialog.updateMobileTrackingScreenshot(channelArray[i],
                                curBitmap);
                    }
                    LogUtil.i("LivePlayerFragment", "setMobileTracking updateMotionTrackInfo channel:" + channelArray[i] + ", result:" + bUpdateScreenshotToCloudMemoryResult);
                }
            }
        }
    }

    private Bitmap getPTZXImage(int windowChannel) {
        return getPTZXImage(windowChannel, false);
    }

    private Bitmap getPTZXImage(int windowChannel, boolean bSupportPTZX) {
        if (mMultiPlayer != null && mMultiPlayer.isPlaying(mSelectedWindowIndex)) {
            Bitmap bitmap = null;
            // The pseudo three-camera mode always grabs channel 0, whatever windowChannel was
            // requested.
            if (isThreeCamPlayMode()) {
                bitmap = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 0);
            } else if (isRealThreeCamPlayMode()) {
                int splicingType = 0;
                if (mLoginHandle != null)
                    splicingType = mLoginHandle.getVideoSplicing();
                // windowChannel is only honoured for three-ball splicing. Other real three-camera
                // devices fall back to channel 0.
                if (!isThreeBallDevice(splicingType))
                    windowChannel = 0;
                bitmap = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, windowChannel);
            } else if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                bitmap = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, windowChannel);
            } else if (isDoubleCamPlayMode()) {
                // In split-screen mode, splicing 0 and 1 grab channel 1, splicing 5 grabs the
                // requested channel, and side-by-side splicing grabs channel 0.
                if (mLoginHandle != null && (mLoginHandle.getVideoSplicing() == 1 || mLoginHandle.getVideoSplicing() == 0)) {
                    //ipc分屏
                    bitmap = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 1);
                } else if (mLoginHandle != null && mLoginHandle.getVideoSplicing() == 5) {
                    //上下分屏
                    bitmap = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, windowChannel);
                } else {//左右分屏
                    bitmap = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 0);
                }
            } else {
                bitmap = mMultiPlayer.screenShot(mSelectedWindowIndex);
                if (mLoginHandle != null && GlobalDefines.isDoubleChannelDevice(mLoginHandle.getNewDeviceType())) {
                    // A double-channel device sends both images in one stacked frame. Splicing 0,
                    // 1 and 7 keep the bottom half, and 3 and 8 keep the top half. Any other
                    // splicing keeps the full frame.
                    if (mLoginHandle.getVideoSplicing() == 1 || mLoginHandle.getVideoSplicing() == 0
                            || mLoginHandle.getVideoSplicing() == 7) {
                        bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2,
                                bitmap.getWidth(), bitmap.getHeight() / 2);
                    } else if (mLoginHandle.getVideoSplicing() == 3 || mLoginHandle.getVideoSplicing() == 8) {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight() / 2);
                    } else if (mLoginHandle.getVideoSplicing() == 5) {
                        // With splicing 5 the two channels are stacked in one frame. Channel 0 is
                        // the top half and any other channel is the bottom half. For a 1080-row
                        // frame that is rows 0-539 or 540-1079.
                        if (windowChannel == 0) {
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(), bitmap.getHeight() / 2);
                        } else {
                            bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2,
                                    bitmap.getWidth(), bitmap.getHeight() / 2);
                        }
                    }
                } else if (mLoginHandle != null && GlobalDefines.isTripleChannelDevice(mLoginHandle.getNewDeviceType())) {
                    //三目球分屏
                    if (null != bitmap) {
                        // Triple-channel frames are stacked in thirds. For a height of 1080 each
                        // third is 360 rows, starting at 0, 360 or 720. With an odd height such as
                        // 1081 the last row is dropped.
                        int height = bitmap.getHeight();
                        if (mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(mDeviceInfo.getDevAbility().getVsPos())) {
                            // With three PTZ channels the third comes from the tracking or control
                            // channel, depending on bSupportPTZX. Otherwise it is the first
                            // channel with a PTZ type above 0. If no case matches, the whole frame
                            // is kept.
                            if (mDeviceInfo.getDevAbility().getPtzCount() == 3) {
                                int nChannel = 0;
                                if (bSupportPTZX) {
                                    nChannel = getMotionTrackChannel();
                                } else {
                                    nChannel = getControlChannel();
                                }
                                if (nChannel == 0) {
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height / 3);
                                } else if (nChannel == 1) {
                                    bitmap = Bitmap.createBitmap(bitmap, 0, height / 3, bitmap.getWidth(), height / 3);
                                } else if (nChannel == 2) {
                                    bitmap = Bitmap.createBitmap(bitmap, 0, height / 3 * 2, bitmap.getWidth(), height / 3);
                                }
                            } else {
                                if (mDeviceInfo.getDevAbility().getPtzType(0) > 0) {
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height / 3);
                                } else if (mDeviceInfo.getDevAbility().getPtzType(1) > 0) {
                                    bitmap = Bitmap.createBitmap(bitmap, 0, height / 3, bitmap.getWidth(), height / 3);
                                } else if (mDeviceInfo.getDevAbility().getPtzType(2) > 0) {
                                    bitmap = Bitmap.createBitmap(bitmap, 0, height / 3 * 2, bitmap.getWidth(), height / 3);
                                }
                            }
                        } else {
                            // Without triple-eye splicing the bottom third is always used.
                            bitmap = Bitmap.createBitmap(bitmap, 0, height / 3 * 2, bitmap.getWidth(), height / 3);
                        }
                    }
                }
            }
            if (bitmap == null) {
                return null;
            }
            // The crop is stretched to Defines._PTZXWidth by Defines._PTZXHeight whatever mode
            // produced it, so every stored tracking screenshot has the same size.
            float scaleWidth = Defines._PTZXWidth / bitmap.getWidth();
            float scaleHeight = Defines._PTZXHeight / bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap created = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return created;
        }
        return null;
    }

    private void clickPTZCalibrate() {
        LogUtil.d("LivePlayerFragment", "clickPTZCalibrate: ");
        if (showFuncImpose()) {
            return;
        }
        if (mMultiPlayer != null) {
            int nSplicingType = 0;
            if (mLoginHandle != null) {
                nSplicingType = mLoginHandle.getVideoSplicing();
            }
            // Three-ball and four-eye devices get a choice dialog. All other devices calibrate the
            // control channel straight away.
            boolean isThreeBallDev = isThreeBallDevice(nSplicingType) || Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(nSplicingType);
            if (!isThreeBallDev) {
                int nChannel = getControlChannel();
                LogUtil.d("LivePlayerFragment", "clickPTZCalibrate: channel = " + nChannel);
                boolean ret = mMultiPlayer.callPTZCalibrate(mSelectedWindowIndex, nChannel, 0);
                LogUtil.d("LivePlayerFragment", "clickPTZCalibrate: result = " + ret);
                if (ret) {
                    mActivity.showToast(getString(R.string.ptz_calibrating), 0);
                }
            } else {
                if (mPTZCalibrateCtrlDialog == null) {
                    mPTZCalibrateCtrlDialog = new PTZCalibrateCtrlDialog(mActivity);
                    mPTZCalibrateCtrlDialog.setOnPosClickListener(new PTZCalibrateCtrlDialog.OnPosClickListener() {
                        @Override
                        public void onClick(int which) {
                            LogUtil.d("LivePlayerFragment", "PTZCalibrateCtrlDialog->onClick: position=" + which);

                            mPTZCalibrateCtrlDialog.dismiss();
                            //球机
                            if (which == 0) {
                                // The ball option passes channel 0xFF instead of the control
                                // channel.
                                boolean ret = mMultiPlayer.callPTZCalibrate(mSelectedWindowIndex, 0xFF, 0);
                                LogUtil.d("LivePlayerFragment", "PTZCalibrateCtrlDialog->callPTZCalibrate: result = " + ret);
                                if (ret) {
                                    mActivity.showToast(getString(R.string.ptz_calibrating), 0);
                                }
                            }
                            //全景
                            else if (which == 1) {
                                // The More-panel entry is disabled before the thread starts, so
                                // that entry cannot start a second panorama run.
                                mMoreFuncAdapter.changeViewEnable(PreviewMoreFunctionAdapter.VIEW_TYPE.PTZ_CALIBRATION, false, true);
                                startPTZCalibrateThread();
                            }
                        }
                    });
                }
                // The dialog is shown first, then the panorama button is re-enabled or disabled
                // each time. On the new platform this follows isSupportPtzCalibrate for the
                // control channel. On multi-ball devices it follows a non-zero PTZ type. Otherwise
                // the button keeps its previous state.
                mPTZCalibrateCtrlDialog.show();

                if (mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    int nChannel = getControlChannel();
                    boolean isSupport = false;
                    if (mDeviceInfo.getDevAbility() != null) {
                        isSupport = mDeviceInfo.getDevAbility().isSupportPtzCalibrate(nChannel);
                    }
                    mPTZCalibrateCtrlDialog.changeBtnEnable(1, isSupport);
                } else if (isSupportMultiBallPtzType()) {
                    boolean isSupport = getPtzTypeByChannel(getControlChannel()) != 0;
                    mPTZCalibrateCtrlDialog.changeBtnEnable(1, isSupport);
                }
            }
        }
    }

    private void startPTZCalibrateThread() {
        // Each start gets a new ID, and the control channel is read once at start, so later
        // channel changes do not reach a running thread.
        mPTZCalibrateThreadID++;
        int channel = getControlChannel();
        LogUtil.d("LivePlayerFragment", "startPTZCalibrateThread: channel = " + channel);
        new PTZCalibrateThread(mPTZCalibrateThreadID,
                this,
                channel,
                mDoubleChannelMainWindowChn,
                0,
                mLoginHandle,
                mDeviceInfo).start();
    }

    private void stopPTZCalibrateThread() {
        // Nothing is interrupted here. The only effect is that the ID no longer matches the one
        // handed to any thread already started.
        ++mPTZCalibrateThreadID;
    }

    /**
     * 温度
     */
    private void clickTemperatureMeasure() {
        LogUtil.d("LivePlayerFragment", "clickTemperatureMeasure ");
        showTemperatureHumidityMeasureDialog(11);
    }

    /**
     * 湿度
     */
    private void clickHumidityMeasure() {
        LogUtil.d("LivePlayerFragment", "clickHumidityMeasure ");
        showTemperatureHumidityMeasureDialog(12);
    }


}
