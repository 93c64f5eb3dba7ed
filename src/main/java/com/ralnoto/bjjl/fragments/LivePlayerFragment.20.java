package com.ralnoto.bjjl.fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Toast;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private DeviceInfo mDeviceInfo;
    private boolean mIsRecording;
    private MediaPlayerActivity mActivity;
    private LoginHandle mLoginHandle;
    private HSMultiPlayer mMultiPlayer;
    private boolean mIsAllViewEnable;
    private int mSelectedWindowIndex;
    private int mDoubleChannelMainWindowChn;
    private boolean mIsMultiMode;

    /**
     * Captures the selected window, with one picture per channel in multi-camera modes. It
     * processes and joins the pictures, saves them as JPEG, registers them with the media store
     * and shows a preview. Disabled buttons are re-enabled in every case.
     */
    private void clickScreenshot(boolean fromBottomMenu) {
        LogUtil.d("LivePlayerFragment", "clickScreenshot: ");
        // Requires the selected window to be both playing and rendering. Otherwise the limit toast
        // is shown.
        if (mMultiPlayer != null && mMultiPlayer.isPlaying(mSelectedWindowIndex) && mMultiPlayer.isRender(mSelectedWindowIndex)) {
            // When the permission check fails, this method does nothing further.
            if (mActivity.checkPermissionForSaveScreenshotsAndVideos()) {
                List<String> listScreenshotFileName = new ArrayList<>();
                try {
                    String mFileDirScreenshotPath = GlobalDefines.getImageFilePath();
                    if (mFileDirScreenshotPath != null) {
                        // Disables the pressed button while capturing, to block repeated taps.
                        if (fromBottomMenu) {
                            binding.clBottomMenuScreenshot.setEnabled(false);
                        } else {
                            binding.ibtScreenshotFull.setEnabled(false);
                        }
                        if (fromBottomMenu) {
                            binding.ivBottomMenuScreenshot.setVisibility(View.INVISIBLE);
                            binding.lavBottomMenuScreenshot.setVisibility(View.VISIBLE);
                            binding.lavBottomMenuScreenshot.playAnimation();
                        }
                        // What each slot means depends on the play mode. In the four-camera modes
                        // the index is the position in the spliced picture.
                        Bitmap[] bitmapArr = new Bitmap[4];
                        int[] screenshotChnArr = null;
                        if (isDoubleCamPlayMode()) {
                            bitmapArr[0] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 0);
                            bitmapArr[1] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 1);
                        } else if (isThreeCamPlayMode()) {
                            bitmapArr[0] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 0);
                            bitmapArr[1] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 1);
                            bitmapArr[2] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 2);
                            LogUtil.d("LivePlayerFragment", "bitmapArr[1] width height=" + bitmapArr[1].getWidth() + " " + bitmapArr[1].getHeight());
                            LogUtil.d("LivePlayerFragment", "bitmapArr[2] width height=" + bitmapArr[2].getWidth() + " " + bitmapArr[2].getHeight());
                        } else if (isRealThreeCamPlayMode()) {
                            bitmapArr[0] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 0);
                            bitmapArr[1] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 1);
                            bitmapArr[2] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, 2);
                        } else if (isFourCamPlayMode()) {
                            IoTDevAbility devAbility = mDeviceInfo != null ? mDeviceInfo.getDevAbility() : null;
                            // Splicing position comes from the device ability, or 0 when there is
                            // none.
                            int vsPos = devAbility != null ? mDeviceInfo.getDevAbility().getVsPos() : 0;
                            int zoomPos = 0;
                            if (devAbility != null) {
                                // zoomPos is the first of channels 0 to 2 that supports zoom
                                // control, or 0 when none does.
                                for (int i = 0; i < 3; i++) {
                                    if (devAbility.isSupportZoomCtrl(i)) {
                                        zoomPos = i;
                                        break;
                                    }
                                }
                            }
                            // Maps each played channel to its position in the spliced picture
                            screenshotChnArr = new int[4];
                            for (int j = 0; j < 4; j++) {
                                int vsChn = HSDisplayUtils.getVsChn(vsPos, 0, j, true, zoomPos);
                                // This channel is forced into slot 3 regardless of what getVsChn
                                // returned.
                                if (HSDisplayUtils.isThreeZoomFourScenesZoomCrop(vsPos, zoomPos, j)) {
                                    vsChn = 3;
                                }
                                // Channels whose slot falls outside 0 to 3 are not captured.
                                if (vsChn >= 0 && vsChn < 4) {
                                    bitmapArr[vsChn] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, j);
                                    screenshotChnArr[j] = vsChn;
                                }
                            }
                        } else if (isRealFourCamPlayMode()) {
                            int vsPos = 0;
                            if (mLoginHandle != null) {
                                // In the real four-camera mode, the splicing position comes from
                                // the login handle rather than the device ability.
                                vsPos = mLoginHandle.getVideoSplicing();
                            }
                            // On stream 1, only the main window's channel is captured, at its
                            // spliced slot. No channel map is built, so the save loop falls back
                            // to the slot index.
                            if (mMultiPlayer.getStream(mSelectedWindowIndex) == 1) {
                                int vsChn = HSDisplayUtils.getVsChn(vsPos, mDoubleChannelMainWindowChn);
                                if (vsChn >= 0 && vsChn < 4) {
                                    bitmapArr[vsChn] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, mDoubleChannelMainWindowChn);
                                }
                            } else {
                                screenshotChnArr = new int[4];
                                for (int i2 = 0; i2 < 4; i2++) {
                                    int vsChn2 = HSDisplayUtils.getVsChn(vsPos, i2);
                                    if (vsChn2 >= 0 && vsChn2 < 4) {
                                        bitmapArr[vsChn2] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, i2);
                                        screenshotChnArr[i2] = vsChn2;
                                    }
                                }
                            }
                        } else {
                            bitmapArr[0] = mMultiPlayer.screenShot(mSelectedWindowIndex);
                        }
                        // Per-mode quality processing is applied only when the selected window
                        // plays stream 1.
                        if (mMultiPlayer.getStream(mSelectedWindowIndex) == 1) {
                            LogUtil.d("LivePlayerFragment", "resolutionSp:" + mLoginHandle.getResolutionSp());
                            if (GlobalDefines.sIsOpenCamFixOptimize && (isThreeCamPlayMode() || isRealThreeCamPlayMode())) {
                                LogUtil.d("LivePlayerFragment", "三目且打开固定800w插值开关");
                                // The real three-camera mode uses factor 3 and the three-camera
                                // mode uses 5. Slots 1 and 2 always use 3.
                                bitmapArr[0] = GlobalDefines.screenShotOptimizeCustom(bitmapArr[0], !isThreeCamPlayMode() ? 3 : 5);
                                if (GlobalDefines.sIsOpenScreenShotOptimize && isThreeCamPlayMode()) {
                                    Matrix matrix = new Matrix();
                                    // Stretches the width to 4:3 of the height and leaves the
                                    // height as is. For example, 1920x1080 becomes 1440 wide, a
                                    // scale of 0.75.
                                    matrix.postScale((float) ((((double) bitmapArr[1].getHeight()) * 4.0d) / 3.0d) / ((float) bitmapArr[1].getWidth()), 1.0f);
                                    bitmapArr[1] = Bitmap.createBitmap(bitmapArr[1], 0, 0, bitmapArr[1].getWidth(), bitmapArr[1].getHeight(), matrix, true);
                                    Matrix matrix2 = new Matrix();
                                    matrix2.postScale((float) ((((double) bitmapArr[2].getHeight()) * 4.0d) / 3.0d) / ((float) bitmapArr[2].getWidth()), 1.0f);
                                    bitmapArr[2] = Bitmap.createBitmap(bitmapArr[2], 0, 0, bitmapArr[2].getWidth(), bitmapArr[2].getHeight(), matrix2, true);
                                }
                                bitmapArr[1] = GlobalDefines.screenShotOptimizeCustom(bitmapArr[1], 3);
                                bitmapArr[2] = GlobalDefines.screenShotOptimizeCustom(bitmapArr[2], 3);
                            } else if (GlobalDefines.sIsOpenCamFixOptimize && isFourCamPlayMode()) {
                                for (int i3 = 0; i3 < 4; i3++) {
                                    bitmapArr[i3] = GlobalDefines.screenShotOptimizeCustom(bitmapArr[i3], 7);
                                }
                            } else if (GlobalDefines.isDoubleChannelDevice(mLoginHandle.getNewDeviceType())) {
                                if (GlobalDefines.sIsOpenCamFixOptimize) {
                                    LogUtil.d("LivePlayerFragment", "兜底插值，800w固定插值开关开启才会进入这里  应该都是双目设备");
                                    if (isDoubleCamPlayMode()) {
                                        bitmapArr[0] = GlobalDefines.screenShotOptimizeCustom(bitmapArr[0], 5);
                                        bitmapArr[1] = GlobalDefines.screenShotOptimizeCustom(bitmapArr[1], 5);
                                    } else {
                                        LogUtil.d("LivePlayerFragment", "兜底插值，800w固定插值开关开启 不是双目设备");
                                        bitmapArr[0] = GlobalDefines.screenShotOptimizeCustom(bitmapArr[0], 7);
                                    }
                                }
                            } else {
                                LogUtil.d("LivePlayerFragment", "非枪球");
                                if (mLoginHandle != null && GlobalDefines.isLowPowerDevice(mLoginHandle.getNewDeviceType(), mActivity.mLoginHandle.getDeviceModelType())) {
                                    LogUtil.d("LivePlayerFragment", "低功耗");
                                    int bitmapIndex = 0;
                                    if (isRealFourCamPlayMode()) {
                                        // In the real four-camera mode, the one captured picture
                                        // may sit in any slot, so the first non-null slot is
                                        // optimized. Otherwise slot 0 is used.
                                        for (int i = 0; i < 4; i++) {
                                            if (bitmapArr[i] != null) {
                                                bitmapIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                    bitmapArr[bitmapIndex] = GlobalDefines.screenShotOptimizeLowPower(bitmapArr[bitmapIndex]);
                                } else if (mMultiPlayer.getCamType(mSelectedWindowIndex) == 0) {
                                    LogUtil.d("LivePlayerFragment", "普通镜头");
                                    int bitmapIndex2 = 0;
                                    if (isRealFourCamPlayMode()) {
                                        // Same slot search as the low-power branch, for the same
                                        // reason.
                                        for (int i = 0; i < 4; i++) {
                                            if (bitmapArr[i] != null) {
                                                bitmapIndex2 = i;
                                                break;
                                            }
                                        }
                                    }
                                    bitmapArr[bitmapIndex2] = GlobalDefines.screenShotOptimizeNew(bitmapArr[bitmapIndex2]);
                                }
                            }
                        }
                        if (isDoubleCamPlayMode()) {
                            bitmapArr[0] = GlobalDefines.addBitmapHorizontalSplitLine(bitmapArr[0], bitmapArr[1]);
                        } else if (isThreeCamPlayMode()) {
                            bitmapArr[0] = GlobalDefines.addThreeCamBitmapHorizontalSplitLine(bitmapArr[0], bitmapArr[1], bitmapArr[2], mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0);
                        } else if (isRealThreeCamPlayMode()) {
                            // The bitmaps are passed in the order slot 1, slot 2, slot 0.
                            bitmapArr[0] = GlobalDefines.addRealThreeCamBitmapVertical(bitmapArr[1], bitmapArr[2], bitmapArr[0], mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0, mDeviceInfo != null ? (!(mDeviceInfo.getDevAbility() != null)) ? 0 : mDeviceInfo.getDevAbility().getVsPos() : 0);
                        } else if (!isRealFourCamPlayMode() && !isFourCamPlayMode() && mIsMultiMode && mLoginHandle != null && GlobalDefines.isDoubleChannelDevice(mLoginHandle.getNewDeviceType())) {
                            if (isThreeCam(mLoginHandle.getVideoSplicing())) {
                                bitmapArr[0] = GlobalDefines.addThreeCamBitmapHorizontalSplitLine(bitmapArr[0], mLoginHandle.getVideoSplicing());
                            } else {
                                bitmapArr[0] = GlobalDefines.addBitmapHorizontalSplitLine(bitmapArr[0]);
                            }
                        }
                        // Outside the four-camera modes, slots 1 to 3 have already been merged
                        // into slot 0, so they are freed and only slot 0 is saved.
                        if (!isRealFourCamPlayMode() && !isFourCamPlayMode()) {
                            for (int i = 1; i < 4; i++) {
                                if (bitmapArr[i] != null) {
                                    bitmapArr[i].recycle();
                                    bitmapArr[i] = null;
                                }
                            }
                        }
                        // Saves from the first non-null slot. If all four slots are null, the
                        // capture is reported as failed. The save block runs at most once.
                        int i4 = 0;
                        while (true) {
                            if (i4 >= 4) {
                                mActivity.showToast(getString(R.string.str_screenshot_failed), Toast.LENGTH_SHORT);
                                break;
                            } else if (bitmapArr[i4] != null) {
                                File mFileDirDestScreenshot = new File(mFileDirScreenshotPath);
                                // Creates the screenshot directory on first use.
                                if (!mFileDirDestScreenshot.exists()) {
                                    mFileDirDestScreenshot.mkdirs();
                                }
                                // One timestamp is shared by every file of a single capture, so
                                // the channel files are named as a group.
                                String date = GlobalDefines.getFileNameSimpleDateFormat().format(new Date());
                                int firstSaveChn = -1;
                                int i5 = 0;
                                while (i5 < 4) {
                                    int chnScreenshot = screenshotChnArr != null ? screenshotChnArr[i5] : i5;
                                    // Without a channel map, slot i5 is read directly. With one,
                                    // the entry for played channel i5 names the slot that holds
                                    // its picture.
                                    if (bitmapArr[chnScreenshot] != null) {
                                        if (firstSaveChn == -1) {
                                            firstSaveChn = chnScreenshot;
                                        }
                                        int chn = -1;
                                        // Only the four-camera modes put a channel into the file
                                        // name. Every other mode passes -1 and saves a single
                                        // file.
                                        if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                                            chn = chnScreenshot;
                                        }
                                        File desFile = new File(mFileDirDestScreenshot.getAbsolutePath() + File.separator + GlobalDefines.getScreenshotFileName(date, mDeviceInfo.getnDevID(), chn));
                                        // The path is recorded before the write, so a failure
                                        // during compress still lets the cleanup delete the
                                        // half-written file.
                                        listScreenshotFileName.add(desFile.getAbsolutePath());
                                        FileOutputStream mFileOutputStream = new FileOutputStream(desFile);
                                        bitmapArr[chnScreenshot].compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
                                        mFileOutputStream.flush();
                                        mFileOutputStream.close();
                                    }
                                    i5++;
                                }
                                // The array is sized exactly, so toArray fills it in place.
                                String[] filePaths = new String[listScreenshotFileName.size()];
                                GlobalDefines.updateMediaStore(mActivity, listScreenshotFileName.toArray(filePaths));
                                // The first saved bitmap is kept alive for the dialog preview, so
                                // it is left out of the recycling below.
                                showScreenshotDialog(listScreenshotFileName, false, bitmapArr[firstSaveChn]);
                                for (int i6 = 0; i6 < 4; i6++) {
                                    if (i6 != firstSaveChn) {
                                        // If recycling throws, recycling of the remaining slots
                                        // stops.
                                        try {
                                            if (bitmapArr[i6] != null) {
                                                bitmapArr[i6].recycle();
                                                bitmapArr[i6] = null;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                }
                                break;
                            } else {
                                i4++;
                            }
                        }
                    } else {
                        mActivity.showToast(getString(R.string.str_no_sdcard), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    mActivity.showToast(getString(R.string.str_screenshot_failed), Toast.LENGTH_SHORT);
                    // Deletes whatever files this capture had already created.
                    handleSaveFileFailed(listScreenshotFileName);
                } finally {
                    // Re-enable the screenshot button however the capture ended
                    if (fromBottomMenu) {
                        // Restores the button to mIsAllViewEnable rather than true, so a disabled
                        // control bar stays disabled.
                        binding.clBottomMenuScreenshot.setEnabled(mIsAllViewEnable);
                    } else {
                        binding.ibtScreenshotFull.setEnabled(mIsAllViewEnable);
                    }
                }
            }
        } else {
            mActivity.showToast(getString(R.string.str_screenshot_limit), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Deletes each listed file that exists. A null list is ignored, and an error on one file does
     * not stop the others.
     */
    private void handleSaveFileFailed(List<String> listFileName) {
        File mFileSaveFailed;
        if (listFileName != null) {
            for (int i = 0; i < listFileName.size(); i++) {
                try {
                    mFileSaveFailed = new File(listFileName.get(i));
                    if (mFileSaveFailed.exists()) {
                        mFileSaveFailed.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void clickRecording(boolean fromBottomMenu) {
        LogUtil.d("LivePlayerFragment", "clickRecording: " + mIsRecording);
        // Recording is only offered in single-window mode.
        if (mIsMultiMode) {
            mActivity.showToast(getString(R.string.str_switch_single_screen_to_use_function), Toast.LENGTH_SHORT);
        } else if (mMultiPlayer != null && mMultiPlayer.isPlaying(mSelectedWindowIndex) && mMultiPlayer.isRender(mSelectedWindowIndex)) {
            // Toggles between recording and not recording. Stopping passes true, and starting
            // passes where the tap came from.
            if (mIsRecording) {
                stopRecord(true);
            } else {
                startRecord(fromBottomMenu);
            }
        } else {
            mActivity.showToast(getString(R.string.str_record_limit), Toast.LENGTH_SHORT);
        }
    }
}
