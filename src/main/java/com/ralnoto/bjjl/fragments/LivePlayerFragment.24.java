package com.ralnoto.bjjl.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;
import com.example.hyfisheyepano.HSDisplayViewContext;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.PreviewDisplayModeDialog;
import com.ralnoto.bjjl.ui.PreviewDisplayModeFullDialog;
import com.ralnoto.bjjl.ui.PreviewFourEyeDisplayModeDialog;
import com.ralnoto.bjjl.ui.PreviewInstallModeDialog;
import com.ralnoto.bjjl.ui.PreviewMoreFuncFullDialog;
import com.ralnoto.bjjl.ui.PreviewThreeEyeDisplayModeDialog;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.FourCamTvVisibleState;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.ThreeCamTvVisibleState;
import com.ralnoto.bjjl.widgets.StreamSelectPopupWindow;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;

/**
 * Live preview screen. The install mode and display mode actions work on the window at
 * mSelectedWindowIndex, and each is saved per device under a key that ends in the device ID.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private LoginHandle mLoginHandle;
    private HSMultiPlayer mMultiPlayer;
    // 选择的播放窗口
    private int mSelectedWindowIndex;
    // 网络取流类型选择弹出窗口
    private StreamSelectPopupWindow mStreamSelectPopupWindow;
    // 安装模式
    private PreviewInstallModeDialog mPreviewInstallModeDialog;
    // 显示模式
    private PreviewDisplayModeDialog mPreviewDisplayModeDialog;
    // 显示模式（全屏）
    private PreviewDisplayModeFullDialog mPreviewDisplayModeFullDialog;
    // 更多功能（全屏）
    private PreviewMoreFuncFullDialog mPreviewMoreFuncFullDialog;
    // 鹰眼下的显示模式
    private PreviewThreeEyeDisplayModeDialog mPreviewThreeEyeDisplayModeDialog;
    private PreviewFourEyeDisplayModeDialog mPreviewFourEyeDisplayModeDialog;
    // 是否为竖直模式
    private boolean mIsPortrait;
    // 是否为多窗口播放模式
    private boolean mIsMultiMode;
    // 聚焦开关状态
    private boolean mFocusSwitchStatus;
    private CommonBottomDialog certificationDialog;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;

    /**
     * The three-eye and four-eye play contexts are made once and never replaced. Display mode
     * choices are passed to them rather than to mMultiPlayer.
     */
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;
    private final ThreeCamTvVisibleState mThreeCamTvVisibleState;

    private final RealFourEyePlayContext mRealFourEyePlayContext;
    private final FourCamTvVisibleState mFourCamTvVisibleState;

    // 单机模式下的视频缩放标志
    private boolean mIsScaleON;
    // 多机(枪球)模式下的视频缩放标志
    private boolean mIsScaleONForGunBall;
    // 鹰眼模式下的视频缩放标志
    private boolean mIsScaleONForThreeCam;


    // 安装模式
    private void clickInstallMode() {
        // This is the portrait path. The dialog and its listener are made on the first call only.
        // Later calls reuse that listener and the SharedPreferences it captured.
        LogUtil.d("LivePlayerFragment", "clickInstallMode: ");
        // Install mode works on one window only, so in multi-window mode this shows a toast and
        // stops.
        if (mIsMultiMode) {
            mActivity.showToast(getString(R.string.str_switch_single_screen_to_use_function), Toast.LENGTH_SHORT);
            return;
        }
        final SharedPreferences sp = SPUtil.getAppSharePreferences(mActivity);
        if (mPreviewInstallModeDialog == null) {
            mPreviewInstallModeDialog = new PreviewInstallModeDialog(mActivity).setListener(new PreviewInstallModeDialog
                    .Listener() {
                @Override
                public void onCheckedChanged(int checkedId) {
                    if (mMultiPlayer != null && checkedId != -1) {
                        mMultiPlayer.setFixType(mSelectedWindowIndex, checkedId);
                        // A new install mode always resets the display mode to 0, on the player
                        // and in the saved settings. This keeps the stored display mode valid for
                        // the new install type.
                        mMultiPlayer.setMode(mSelectedWindowIndex, 0);
                        mPreviewInstallModeDialog.dismiss();
                        if (mLoginHandle != null) {
                            mLoginHandle.setFixType(checkedId);
                            mLoginHandle.setDisplayMode(0);
                            sp.edit().putInt("KEY_INSTALL_MODE_" + mLoginHandle.getnDeviceID(), checkedId).apply();
                            sp.edit().putInt("KEY_DISPLAY_MODE_" + mLoginHandle.getnDeviceID(), 0).apply();
                        }
                        // The more-functions panel is only refreshed while it is shown. When
                        // hidden, it will not reflect the change until it is rebuilt.
                        if (binding.clMoreLayout.getVisibility() == View.VISIBLE && mMoreFuncAdapter != null) {
                            mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.INSTALL_MODE, checkedId, false);
                            mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.DISPLAY_MODE,
                                    0, true);
                        }
                    }
                }
            });
        }
        // The dialog may already exist at this point, but it is only shown when there is a player
        // to read the current fix type from.
        if (mMultiPlayer == null) {
            return;
        }
        mPreviewInstallModeDialog.setInstallMode(mMultiPlayer.getFixType(mSelectedWindowIndex)).show();
    }

    // 安装模式（全屏）
    private void clickInstallModeFull() {
        // This is the landscape variant. It shows no dialog and just toggles the mode. It calls
        // mMultiPlayer and mLoginHandle without null checks, so both must already be set.
        if (mIsMultiMode) {
            mActivity.showToast(getString(R.string.str_switch_single_screen_to_use_function), Toast.LENGTH_SHORT);
            return;
        }
        SharedPreferences sp = SPUtil.getAppSharePreferences(mActivity);
        // 安装方式
        int install;
        // A fix type of 0 becomes 1, and any other value becomes 0. For example, a stored 2
        // switches to 0, not to 1.
        if (mMultiPlayer.getFixType(mSelectedWindowIndex) == 0) {
            install = 1;
        } else {
            install = 0;
        }
        mMultiPlayer.setFixType(mSelectedWindowIndex, install);
        mLoginHandle.setFixType(install);
        sp.edit().putInt("KEY_INSTALL_MODE_" + mLoginHandle.getnDeviceID(), install).apply();
        // 显示模式
        mMultiPlayer.setMode(mSelectedWindowIndex, 0);
        mLoginHandle.setDisplayMode(0);
        sp.edit().putInt("KEY_DISPLAY_MODE_" + mLoginHandle.getnDeviceID(),
                0).apply();
        // This keeps the open full-screen more-functions dialog in step with the new install mode
        // and reset display mode.
        if (mPreviewMoreFuncFullDialog != null) {
            mPreviewMoreFuncFullDialog.setPanoMode(true, install, 0, mLoginHandle.getPlatformType());
        }
    }

    // 显示模式
    private void clickDisplayMode() {
        LogUtil.d("LivePlayerFragment", "clickDisplayMode: ");
        if (mIsMultiMode) {
            mActivity.showToast(getString(R.string.str_switch_single_screen_to_use_function), Toast.LENGTH_SHORT);
            return;
        }
        final SharedPreferences sp = SPUtil.getAppSharePreferences(mActivity);
        if (mPreviewDisplayModeDialog == null) {
            mPreviewDisplayModeDialog = new PreviewDisplayModeDialog(mActivity).setListener(new PreviewDisplayModeDialog.Listener() {
                @Override
                public void onCheckedChanged(int checkedId) {
                    if (mMultiPlayer != null && checkedId != -1) {
                        mMultiPlayer.setMode(mSelectedWindowIndex, checkedId);
                        mPreviewDisplayModeDialog.dismiss();
                        if (mLoginHandle != null) {
                            mLoginHandle.setDisplayMode(checkedId);
                            sp.edit().putInt("KEY_DISPLAY_MODE_" + mLoginHandle.getnDeviceID(), checkedId)
                                    .apply();
                        }
                        if (binding.clMoreLayout.getVisibility() == View.VISIBLE && mMoreFuncAdapter != null) {
                            mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.DISPLAY_MODE, checkedId, true);
                        }
                    }
                }
            });
        }
        if (mMultiPlayer!= null && mMultiPlayer.getGLFisheyeView() != null) {
            mPreviewDisplayModeDialog.initDisplayMode(mMultiPlayer.getFixType(mSelectedWindowIndex),
                    mMultiPlayer.getGLFisheyeView().getMode()).show();
        }

    }

    // 显示模式（全屏）
    private void clickDisplayModeFull() {
        LogUtil.d("LivePlayerFragment", "clickDisplayModeFull: ");
        if (mIsMultiMode) {
            mActivity.showToast(getString(R.string.str_switch_single_screen_to_use_function), Toast.LENGTH_SHORT);
            return;
        }
        final SharedPreferences sp = SPUtil.getAppSharePreferences(mActivity);
        // The more-functions dialog is closed first so only one landscape function dialog is on
        // screen at a time.
        if (mPreviewMoreFuncFullDialog != null) {
            mPreviewMoreFuncFullDialog.dismiss();
        }
        if (mPreviewDisplayModeFullDialog == null) {
            (mPreviewDisplayModeFullDialog = new PreviewDisplayModeFullDialog(mActivity).setListener(new PreviewDisplayModeFullDialog.Listener() {
                @Override
                public void onCheckedChanged(int checkedId) {
                    // Unlike the portrait dialog, this one stays open after a choice, so several
                    // modes can be tried in a row.
                    if (mMultiPlayer != null && checkedId != -1) {
                        mMultiPlayer.setMode(mSelectedWindowIndex, checkedId);
                        if (mLoginHandle != null) {
                            mLoginHandle.setDisplayMode(checkedId);
                            sp.edit().putInt("KEY_DISPLAY_MODE_" + mLoginHandle.getnDeviceID(), checkedId)
                                    .apply();
                        }
                    }
                }
            }))
                    .setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // While this dialog is shown the zoom label sits at 80. On dismiss it
                            // goes back to 45 before the shared landscape dismiss handling runs.
                            changeTvZoomViewLocation(80);
                        }
                    });
            mPreviewDisplayModeFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeTvZoomViewLocation(45);
                            doOnLandscapeFunctionDialogDismiss();
                        }
                    });
        }
        if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
            mPreviewDisplayModeFullDialog.setDisplayMode(mMultiPlayer.getFixType(mSelectedWindowIndex),
                    mMultiPlayer.getGLFisheyeView().getMode()).show();
        }
    }

    // 聚焦
    private void clickFocusSwitch() {
        LogUtil.d("LivePlayerFragment", "clickFocusSwitch: ");
        // Focus is only toggled while the selected window is playing. Otherwise mFocusSwitchStatus
        // stays unchanged.
        if (mMultiPlayer != null && mMultiPlayer.isPlaying(mSelectedWindowIndex)) {
            boolean lastStatus = mFocusSwitchStatus;
            mFocusSwitchStatus = !lastStatus;
            // Both the new and the previous focus state are passed to sendZoomAction.
            mMultiPlayer.sendZoomAction(mSelectedWindowIndex, mFocusSwitchStatus, lastStatus, 1);
        }
    }

    // 鹰眼显示模式切换
    private void clickThreeEyeDisplayModeSwitch(){
        LogUtil.d("LivePlayerFragment", "clickThreeEyeDisplayModeSwitch: ");
        if (mPreviewThreeEyeDisplayModeDialog == null) {
            mPreviewThreeEyeDisplayModeDialog = new PreviewThreeEyeDisplayModeDialog(mActivity)
                    .setListener(new PreviewThreeEyeDisplayModeDialog.Listener() {
                @Override
                public void onCheckedChanged(int checkedId) {
                    // The device ID is read when a choice is made, not when the dialog was
                    // created, so the choice is saved for the device playing now.
                    int gId = getCurrentPlayDeviceID();
                    // A dialog id of 1 selects pin mode (saved as true), and any other id selects
                    // vertical mode. The adapter gets 1 for pin and 2 for vertical.
                    if(checkedId == 1){
                        SPUtil.setThreeEyeDisplayMode(mActivity, gId, true);
                        mRealThreeEyePlayContext.switchPinAndVerticalThreeState(true);
                        if (mMoreFuncAdapter != null) { // 界面
                            mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.THREE_EYE_DISPLAY_MODE,
                                    1, true);
                        }
                    } else{
                        SPUtil.setThreeEyeDisplayMode(mActivity, gId, false);
                        mRealThreeEyePlayContext.switchPinAndVerticalThreeState(false);
                        if (mMoreFuncAdapter != null) { // 界面
                            mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.THREE_EYE_DISPLAY_MODE,
                                    2, true);
                        }
                    }
                }
            });
        }
        // The dialog is preselected from the saved setting: 1 if pin mode is stored, else 2.
        int checkedID = 1;
        if (!SPUtil.isThreeEyeDisplayModePin(mActivity, getCurrentPlayDeviceID())) {
            checkedID = 2;
        }
        mPreviewThreeEyeDisplayModeDialog.setDisplayMode(checkedID).show();
    }
    // 四目显示模式切换
    private void clickFourEyeDisplayModeSwitch(){
        LogUtil.d("LivePlayerFragment", "clickFourEyeDisplayModeSwitch: ");
        if (mPreviewFourEyeDisplayModeDialog == null) {
            mPreviewFourEyeDisplayModeDialog = new PreviewFourEyeDisplayModeDialog(mActivity)
                    .setListener(new PreviewFourEyeDisplayModeDialog.Listener() {
                        @Override
                        public void onCheckedChanged(int checkedId) {
                            int gId = getCurrentPlayDeviceID();
                            // A dialog id of 1 selects grid mode. Note that the adapter is given 3
                            // for grid here, not 1, and 2 otherwise.
                            if(checkedId == 1){
                                SPUtil.setFourEyeDisplayMode(mActivity, gId, true);
                                mRealFourEyePlayContext.switchGridAndVerticalFourState(true);
                                if (mMoreFuncAdapter != null) { // 界面
                                    mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.FOUR_EYE_DISPLAY_MODE,
                                            3, true);
                                }
                            } else{
                                SPUtil.setFourEyeDisplayMode(mActivity, gId, false);
                                mRealFourEyePlayContext.switchGridAndVerticalFourState(false);
                                if (mMoreFuncAdapter != null) { // 界面
                                    mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.FOUR_EYE_DISPLAY_MODE,
                                            2, true);
                                }
                            }
                        }
                    });
        }
        int checkedID = 1;
        if (!SPUtil.isFourEyeDisplayModeGrid(mActivity, getCurrentPlayDeviceID())) {
            checkedID = 2;
        }
        mPreviewFourEyeDisplayModeDialog.setDisplayMode(checkedID).show();
    }

    //竖屏/横屏（页面）切换
    private void portrait(boolean isOrientationPortrait) {
        // Both visibility states must know the new orientation before the portrait or landscape
        // view is built.
        mIsPortrait = isOrientationPortrait;
        mThreeCamTvVisibleState.setPortrait(mIsPortrait);
        mFourCamTvVisibleState.setPortrait(mIsPortrait);
        if (mIsPortrait) {
            showPortraitView();//竖屏页面
            // In portrait, three-eye playback stretches the image to fill the view, and every
            // other mode forces scaling on. The saved per-mode flags are left untouched.
            if (isThreeCamPlayMode()) {//鹰眼
                HSDisplayViewContext.setDisplayImageStretch(true);//拉伸铺满
            } else {//非鹰眼
                setScaleON(true);
            }
        } else { //横屏
            showLandscapeView();//横屏页面
            // In landscape, each play mode gets back its own saved scale flag: three-eye,
            // multi-camera, or single.
            if (isThreeCamPlayMode()) {
                setScaleON(mIsScaleONForThreeCam);// 鹰眼
            } else if(isMultiCamPlayMode()){//多机
                setScaleON(mIsScaleONForGunBall);
            } else {
                setScaleON(mIsScaleON);
            }
        }
        if (certificationDialog != null) {
            certificationDialog.setLocation(mActivity);
        }

        // The stream select popup is closed on every orientation change.
        if (mStreamSelectPopupWindow != null) {
            mStreamSelectPopupWindow.dismiss();
        }

        // The zoom scale is hidden now and prepared to show again after 5 * 1000 = 5000 ms.
        hideVideoZoomScale();
        binding.tvVideoZoom.setVisibility(View.GONE);
        showAppropriatePrivateMode(mIsMultiMode, mIsPortrait);
        updateDoubleBallPtzFlagView();

        prepareShowVideoZoomScale(5 * 1000, false);
        //关掉设备昵称设置对话框
        closeScreenNicknameSettingDialog();
    }
}
