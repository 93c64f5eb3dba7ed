package com.ralnoto.bjjl.fragments;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.example.hyfisheyepano.HSDisplayViewContext;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.LoginHandle;
import java.util.Arrays;

/**
 * Fragment for live playback. It keeps the double-channel PTZ flag views and button enable states
 * in step with orientation, display mode and main-window channel.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private LoginHandle mLoginHandle;
    private int mSelectedPTZChannel = 0; // 当前选中的云台控制通道（0 为左通道，1 为右通道）
    private boolean mIsOpenPicInPic;//是否处于子母画面状态
    private boolean mIsPortrait;//是否竖屏
    private int mDoubleChannelMainWindowChn = 0;// 取值为 0 或 1，0 代表当前左通道为主画面
    private MediaPlayerActivity mActivity;
    private int mDoubleChannelDisplayMode;
    private int mDoubleChannelModeType;
    /**
     * 更新双通道云台标识的显示
     */
    private void updateDoubleBallPtzFlagView(){
        LogUtil.d("LivePlayerFragment", "updateDoubleBallPtzFlagView() called");
        // Returns early when the view binding is not available, so the method can be called at any
        // time without effect.
        if (binding == null) {
            return;
        }
        // Both flags are shown only in double-camera play with getVideoSplicing() == 5. Any other
        // case, including a null login handle, hides both and returns before touching the layout.
        if (!isDoubleCamPlayMode() || mLoginHandle == null || mLoginHandle.getVideoSplicing() != 5) {
            binding.tvDoubleBallPtzFlagLeft.setVisibility(View.GONE);
            binding.tvDoubleBallPtzFlagRight.setVisibility(View.GONE);
            return;
        }

        // The selected state and end drawable mark the PTZ channel in use. A value other than 0 or
        // 1 leaves both flags unselected.
        binding.tvDoubleBallPtzFlagLeft.setSelected(mSelectedPTZChannel == 0);
        binding.tvDoubleBallPtzFlagLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,mSelectedPTZChannel == 0 ? R.drawable.preview_icon_yt_sel_14 : 0,0);
        binding.tvDoubleBallPtzFlagRight.setSelected(mSelectedPTZChannel == 1);
        binding.tvDoubleBallPtzFlagRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,mSelectedPTZChannel == 1 ? R.drawable.preview_icon_yt_sel_14 : 0,0);

        // This cast assumes both flags are direct children of a ConstraintLayout, or it throws
        // ClassCastException.
        ConstraintLayout.LayoutParams lpFlagLeft = (ConstraintLayout.LayoutParams) binding.tvDoubleBallPtzFlagLeft.getLayoutParams();
        ConstraintLayout.LayoutParams lpFlagRight = (ConstraintLayout.LayoutParams) binding.tvDoubleBallPtzFlagRight.getLayoutParams();

        // The same LayoutParams objects are mutated on every call, so margins are reset first.
        // Otherwise a picture-in-picture or 24dp offset from an earlier layout would remain.
        if (mIsPortrait){
            //竖屏
            lpFlagLeft.topMargin = DimenUtil.dp2pxInt(mActivity,12);
            lpFlagLeft.leftMargin = 0;
            lpFlagRight.topMargin=DimenUtil.dp2pxInt(mActivity,12);
            lpFlagRight.leftMargin=0;
            if (mDoubleChannelModeType==3) {//竖屏单画面
                if (mDoubleChannelMainWindowChn == 0) {
                    //左是主通道
                    lpFlagLeft.startToStart = R.id.cl_player_layout;
                    lpFlagLeft.endToEnd = R.id.cl_player_layout;
                    lpFlagLeft.topToTop = R.id.cl_player_layout;
                    binding.tvDoubleBallPtzFlagLeft.setLayoutParams(lpFlagLeft);
                    //左是主通道，需要隐藏右通道虚拟标识
                    if (binding.clVideoMultiControlMenu.getVisibility()==View.VISIBLE) {
                        binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                    }
                    binding.tvDoubleBallPtzFlagRight.setVisibility(View.GONE);
                } else {
                    //右是主通道
                    lpFlagRight.startToStart = R.id.cl_player_layout;
                    lpFlagRight.endToEnd = R.id.cl_player_layout;
                    lpFlagRight.topToTop = R.id.cl_player_layout;
                    binding.tvDoubleBallPtzFlagRight.setLayoutParams(lpFlagRight);
                    if (binding.clVideoMultiControlMenu.getVisibility()==View.VISIBLE) {
                        binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                    }
                    //右是主通道，需要隐藏左通道虚拟标识
                    binding.tvDoubleBallPtzFlagLeft.setVisibility(View.GONE);
                }
            }else{//竖屏多画面
                //左通道在上,右通道在下
                lpFlagLeft.startToStart = R.id.cl_player_layout;
                lpFlagLeft.endToEnd = R.id.cl_player_layout;
                lpFlagLeft.topToTop = R.id.cl_player_layout;
                binding.tvDoubleBallPtzFlagLeft.setLayoutParams(lpFlagLeft);

                //右通道在下
                lpFlagRight.startToStart=R.id.cl_player_layout;
                lpFlagRight.endToEnd=R.id.cl_player_layout;
                // The right flag is anchored to the horizontal guideline, so it sits at the top of
                // the lower picture.
                lpFlagRight.topToTop=R.id.gl_video_horizontal_multi;
                binding.tvDoubleBallPtzFlagRight.setLayoutParams(lpFlagRight);

                //多画面时显示两个通道的虚拟标识
                if (binding.clVideoMultiControlMenu.getVisibility()==View.VISIBLE) {
                    //左通道在上,右通道在下
                    binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                    binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                }
            }
        }else {
            //横屏
            lpFlagLeft.topMargin = DimenUtil.dp2pxInt(mActivity,40);
            lpFlagLeft.leftMargin = 0;
            lpFlagRight.topMargin=DimenUtil.dp2pxInt(mActivity,40);
            lpFlagRight.leftMargin=0;
            // Display mode 2 is checked before mDoubleChannelModeType, so in that mode the mode
            // type is ignored.
            if (mDoubleChannelDisplayMode==2) {
                if (mIsOpenPicInPic) {
                    float[] picInPicLocationInfo = HSDisplayViewContext.getPicInPicLocationInfo();
                    LogUtil.d("LivePlayerFragment", "updateDoubleBallPtzFlagView: picInPicLocationInfo=" + Arrays.toString(picInPicLocationInfo));
                    // 子画面标识的左侧偏移和顶部偏移
                    float[] fl = new float[]{picInPicLocationInfo[4], picInPicLocationInfo[1]-picInPicLocationInfo[5]-picInPicLocationInfo[3]};
                    if(mDoubleChannelMainWindowChn==0) {
                        //左是主通道
                        lpFlagLeft.startToStart=R.id.cl_player_layout;
                        lpFlagLeft.endToEnd=R.id.cl_player_layout;
                        lpFlagLeft.topToTop=R.id.cl_player_layout;
                        binding.tvDoubleBallPtzFlagLeft.setLayoutParams(lpFlagLeft);

                        //右是副通道
                        lpFlagRight.startToStart=R.id.cl_player_layout;
                        // -1 clears the end constraint. With only the start anchored, leftMargin
                        // places the flag over the sub-picture instead of centring it across the
                        // player.
                        lpFlagRight.endToEnd=-1;
                        lpFlagRight.topToTop=R.id.cl_player_layout;
                        // A 6dp inset keeps the flag inside the sub-picture corner rather than on
                        // its edge.
                        lpFlagRight.topMargin = (int) fl[1] + DimenUtil.dp2pxInt(mActivity, 6);
                        lpFlagRight.leftMargin = (int) fl[0] + DimenUtil.dp2pxInt(mActivity, 6);
                        binding.tvDoubleBallPtzFlagRight.setLayoutParams(lpFlagRight);
                    }else{
                        //右是主画面
                        //左是副通道
                        lpFlagLeft.startToStart=R.id.cl_player_layout;
                        lpFlagLeft.endToEnd=-1;
                        lpFlagLeft.topToTop=R.id.cl_player_layout;
                        lpFlagLeft.topMargin=(int) fl[1] + DimenUtil.dp2pxInt(mActivity, 6);
                        lpFlagLeft.leftMargin=(int) fl[0] + DimenUtil.dp2pxInt(mActivity, 6);
                        binding.tvDoubleBallPtzFlagLeft.setLayoutParams(lpFlagLeft);

                        lpFlagRight.startToStart=R.id.cl_player_layout;
                        lpFlagRight.endToEnd=R.id.cl_player_layout;
                        lpFlagRight.topToTop=R.id.cl_player_layout;
                        binding.tvDoubleBallPtzFlagRight.setLayoutParams(lpFlagRight);
                    }

                    // In landscape, visibility follows llTitleFull instead of
                    // clVideoMultiControlMenu.
                    if (binding.llTitleFull.getVisibility()==View.VISIBLE) {
                        binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                        binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                    }
                }else{
                    if (mDoubleChannelMainWindowChn == 0) {
                        //左是主通道
                        lpFlagLeft.startToStart = R.id.cl_player_layout;
                        lpFlagLeft.endToEnd = R.id.cl_player_layout;
                        lpFlagLeft.topToTop = R.id.cl_player_layout;
                        binding.tvDoubleBallPtzFlagLeft.setLayoutParams(lpFlagLeft);
                        //左是主通道，需要隐藏右通道虚拟标识
                        if (binding.llTitleFull.getVisibility()==View.VISIBLE){
                            binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                        }
                        binding.tvDoubleBallPtzFlagRight.setVisibility(View.GONE);
                    } else {
                        //右是主通道
                        lpFlagRight.startToStart = R.id.cl_player_layout;
                        lpFlagRight.endToEnd = R.id.cl_player_layout;
                        lpFlagRight.topToTop = R.id.cl_player_layout;
                        binding.tvDoubleBallPtzFlagRight.setLayoutParams(lpFlagRight);
                        if (binding.llTitleFull.getVisibility()==View.VISIBLE) {
                            binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                        }
                        //右是主通道，需要隐藏左通道虚拟标识
                        binding.tvDoubleBallPtzFlagLeft.setVisibility(View.GONE);
                    }
                }

            }else if (mDoubleChannelModeType==3){//横屏单画面
                if (mDoubleChannelMainWindowChn == 0) {
                    //左是主通道
                    lpFlagLeft.startToStart=R.id.cl_player_layout;
                    lpFlagLeft.endToEnd=R.id.cl_player_layout;
                    lpFlagLeft.topToTop=R.id.cl_player_layout;
                    binding.tvDoubleBallPtzFlagLeft.setLayoutParams(lpFlagLeft);
                    //左是主通道，需要隐藏右通道虚拟标识
                    if (binding.llTitleFull.getVisibility()==View.VISIBLE) {
                        binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                    }
                    binding.tvDoubleBallPtzFlagRight.setVisibility(View.GONE);
                }else{
                    //右是主通道
                    lpFlagRight.startToStart=R.id.cl_player_layout;
                    lpFlagRight.endToEnd=R.id.cl_player_layout;
                    lpFlagRight.topToTop=R.id.cl_player_layout;
                    binding.tvDoubleBallPtzFlagRight.setLayoutParams(lpFlagRight);
                    if (binding.llTitleFull.getVisibility()==View.VISIBLE) {
                        binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                    }
                    //右是主通道，需要隐藏左通道虚拟标识
                    binding.tvDoubleBallPtzFlagLeft.setVisibility(View.GONE);
                }

            }else{//横屏多画面
                lpFlagLeft.leftMargin=DimenUtil.dp2pxInt(mActivity,24);
                lpFlagRight.leftMargin=DimenUtil.dp2pxInt(mActivity,24);
                //左通道在左,右通道在右
                lpFlagLeft.startToStart=R.id.cl_player_layout;
                lpFlagLeft.endToEnd=-1;
                lpFlagLeft.topToTop=R.id.cl_player_layout;
                binding.tvDoubleBallPtzFlagLeft.setLayoutParams(lpFlagLeft);

                //右通道在右
                lpFlagRight.startToStart=R.id.gl_video_vertical_multi;
                lpFlagRight.endToEnd=-1;
                lpFlagRight.topToTop=R.id.cl_player_layout;
                binding.tvDoubleBallPtzFlagRight.setLayoutParams(lpFlagRight);

                //多画面时显示两个通道的虚拟标识
                if (binding.llTitleFull.getVisibility()==View.VISIBLE) {
                    //左通道在左,右通道在右
                    binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                    binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * 判断更多功能菜单中的全景画面按钮是否可用
     * 支持反转、全景相机、私有模式或处于双通道播放时可以点击
     */
    private void supportMoreFull() {
        LogUtil.i("LivePlayerFragment", "supportMoreFull");
        // The button is disabled only when a login handle exists and it supports none of the
        // listed features. With a null handle it stays enabled. This method reads binding without
        // a null check, so it needs the view to exist.
        if(null != mLoginHandle && !GlobalDefines.isSupportReverse(mLoginHandle) && !GlobalDefines.isPanoramicDevice(mLoginHandle) && !GlobalDefines.isSupportPrivateMode(mLoginHandle) && !isDoubleCamPlayMode()){
            binding.ibtMoreFull.setEnabled(false);
        }else{
            binding.ibtMoreFull.setEnabled(true);
        }
    }

    /*
     * 功能状态
     * 0 - 全部功能
     * 1 - 视频停止状态
     * 2 - 视频录像状态
     * 3 - 语音对讲状态
     * 4 - 私有模式操作中
     */

    /**
     * 全部功能是否可用
     */
    private void changeViewEnableAll(boolean isEnable) {
        // Passes state code 0 from the list above. The wrappers below pass codes 1 to 4 in the
        // same order.
        changeViewEnable(isEnable, 0);
    }

    /**
     * 视频停下后，哪些功能可用
     */
    private void changeViewEnableWhenStopPlay(boolean isEnableWhenStopPlayed) {
        changeViewEnable(isEnableWhenStopPlayed, 1);
    }

    /**
     * 录像中，哪些功能可用/不可用
     */
    private void changeViewEnableWhenRecording(boolean isEnableWhenRecording) {
        changeViewEnable(isEnableWhenRecording, 2);
    }

    /**
     * 语音中，哪些功能可用/不可用
     */
    private void changeViewEnableWhenSpeaking(boolean isEnableWhenSpeaking) {
        changeViewEnable(isEnableWhenSpeaking, 3);
    }

    /**
     * 私有模式，哪些功能可用/不可用
     */
    private void changeViewEnableWhenOperatePrivateMode(boolean isEnableWhenSpeaking) {
        // Passes state code 4, the private mode operation state.
        changeViewEnable(isEnableWhenSpeaking, 4);
    }
}
