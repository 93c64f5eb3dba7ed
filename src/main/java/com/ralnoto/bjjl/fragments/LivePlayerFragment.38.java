package com.ralnoto.bjjl.fragments;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.entities.View4gLockCardViewInfo;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DevicePrivateControlSetting;
import com.ralnoto.sdk.setting.PrivateModeInfo;
import java.util.List;

/**
 * Live preview fragment. It keeps three per-window overlays (no-preview-permission text, private
 * mode cover, 4G lock card mask) aligned with up to four preview windows. The overlays are placed
 * between the root and the two multi-layout guidelines.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;
    private int mSelectedWindowIndex;
    private int mDevicePosition;
    private DeviceInfo mDeviceInfo;
    private LoginHandle mLoginHandle;
    private List<ConstraintLayout> mClPrivateModeList;
    /**
     * volatile so that a list reference replaced on another thread is seen by the posted callbacks
     * that read it.
     */
    private volatile List<MultiDeviceInfo> mDeviceInfoList;

    private List<TextView> mTvNoPreviewPermissionList;
    private List<View4gLockCardViewInfo> mView4gLockCardList;

    /**
     * Re-anchors the no-preview-permission text of the selected window and hides every other
     * window's text. This holds in multi layout too.
     */
    private void changeNoPreviewPermissionViewLocation(int selectedWindowIndex, boolean isMultiLayout) {
        LogUtil.d("LivePlayerFragment", "changeNoPreviewPermissionViewLocation: " + selectedWindowIndex +
                " " + isMultiLayout);

        for (int i = 0; i < mTvNoPreviewPermissionList.size(); i++) {
            TextView tvNoPreviewPermission = mTvNoPreviewPermissionList.get(i);

            if (i == selectedWindowIndex) {
                ConstraintLayout.LayoutParams clLp =
                        (ConstraintLayout.LayoutParams) tvNoPreviewPermission.getLayoutParams();

                // Quadrants split by the guidelines: 0 top-left, 1 top-right, 2 bottom-left, 3
                // bottom-right. An index above 3 keeps its existing constraints.
                if (isMultiLayout) {
                    switch (i) {
                        case 0:
                            clLp.startToStart = R.id.cl_preview_window_no_preview_permission_root;
                            clLp.topToTop = R.id.cl_preview_window_no_preview_permission_root;
                            clLp.endToEnd = R.id.gl_video_vertical_multi;
                            clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                            break;
                        case 1:
                            clLp.startToStart = R.id.gl_video_vertical_multi;
                            clLp.topToTop = R.id.cl_preview_window_no_preview_permission_root;
                            clLp.endToEnd = R.id.cl_preview_window_no_preview_permission_root;
                            clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                            break;
                        case 2:
                            clLp.startToStart = R.id.cl_preview_window_no_preview_permission_root;
                            clLp.topToTop = R.id.gl_video_horizontal_multi;
                            clLp.endToEnd = R.id.gl_video_vertical_multi;
                            clLp.bottomToBottom = R.id.cl_preview_window_no_preview_permission_root;
                            break;
                        case 3:
                            clLp.startToStart = R.id.gl_video_vertical_multi;
                            clLp.topToTop = R.id.gl_video_horizontal_multi;
                            clLp.endToEnd = R.id.cl_preview_window_no_preview_permission_root;
                            clLp.bottomToBottom = R.id.cl_preview_window_no_preview_permission_root;
                            break;
                    }
                } else {
                    // In single layout the selected view is pinned to all four edges of the root,
                    // so it fills the whole preview.
                    clLp.startToStart = R.id.cl_preview_window_no_preview_permission_root;
                    clLp.topToTop = R.id.cl_preview_window_no_preview_permission_root;
                    clLp.endToEnd = R.id.cl_preview_window_no_preview_permission_root;
                    clLp.bottomToBottom = R.id.cl_preview_window_no_preview_permission_root;
                }
                // getLayoutParams returns the view's own params object, so the fields are already
                // changed. The posted setLayoutParams makes the view lay out again on the
                // handler's thread.
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvNoPreviewPermission.setLayoutParams(clLp);
                    }
                });
            } else {
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvNoPreviewPermission.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Hides every no-preview text and puts each one back into its own quadrant. This touches views
     * directly rather than posting, so it must be called on the UI thread.
     */
    private void refreshNoPreviewPermissionViewLocation() {
        for (int i = 0; i < mTvNoPreviewPermissionList.size(); i++) {
            TextView tvNoPreviewPermission = mTvNoPreviewPermissionList.get(i);
            tvNoPreviewPermission.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams clLp =
                    (ConstraintLayout.LayoutParams) tvNoPreviewPermission.getLayoutParams();

            switch (i) {
                case 0:
                    clLp.startToStart = R.id.cl_preview_window_no_preview_permission_root;
                    clLp.topToTop = R.id.cl_preview_window_no_preview_permission_root;
                    clLp.endToEnd = R.id.gl_video_vertical_multi;
                    clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                    break;
                case 1:
                    clLp.startToStart = R.id.gl_video_vertical_multi;
                    clLp.topToTop = R.id.cl_preview_window_no_preview_permission_root;
                    clLp.endToEnd = R.id.cl_preview_window_no_preview_permission_root;
                    clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                    break;
                case 2:
                    clLp.startToStart = R.id.cl_preview_window_no_preview_permission_root;
                    clLp.topToTop = R.id.gl_video_horizontal_multi;
                    clLp.endToEnd = R.id.gl_video_vertical_multi;
                    clLp.bottomToBottom = R.id.cl_preview_window_no_preview_permission_root;
                    break;
                case 3:
                    clLp.startToStart = R.id.gl_video_vertical_multi;
                    clLp.topToTop = R.id.gl_video_horizontal_multi;
                    clLp.endToEnd = R.id.cl_preview_window_no_preview_permission_root;
                    clLp.bottomToBottom = R.id.cl_preview_window_no_preview_permission_root;
                    break;
            }

            tvNoPreviewPermission.setLayoutParams(clLp);
        }
    }

    private void openPrivateMode() {
        LogUtil.d("LivePlayerFragment", "openPrivateMode() called");
        mActivity.showLoadingDialog(false, "", null);

        // The window index is captured before the thread starts because mSelectedWindowIndex can
        // change while the device request runs. The result is applied to the window that was
        // selected when the user asked, not to the one selected now.
        int playWnd = mSelectedWindowIndex;
        // The SDK call blocks, so it runs on a worker thread. Every view change after it goes
        // through mBaseFragmentHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrivateModeInfo privateModeInfo = new PrivateModeInfo();
                privateModeInfo.setAction(1);
                int result = DevicePrivateControlSetting.setPrivateControlConfig(mDeviceInfo, mLoginHandle, privateModeInfo);
                LogUtil.d("LivePlayerFragment", "openPrivateMode-run: result=" + result);
                // The fragment may be torn down by the time the blocking call returns. The dialog
                // is then left to whoever tears down the activity.
                if (mBaseFragmentHandler == null) {
                    return;
                }
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity == null) {
                            return;
                        }
                        mActivity.dismissLoadingDialog();
                        // The dialog is dismissed before this check, so it never stays open after
                        // the user leaves the live tab. The rest of the result is dropped in that
                        // case.
                        if (!mActivity.isLiveTabSelected()) {
                            return;
                        }
                        // Only a result of 256 counts as success. Any other value leaves playback
                        // and the overlay unchanged and shows a failure toast.
                        if (result == 256) {
                            // Both the current selection and the captured window are passed, since
                            // the selection may have moved during the request.
                            int newDevicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, playWnd);
                            // The index is range-checked because the device list can change while
                            // the request is in flight. Any negative result skips the face update.
                            if (newDevicePosition >= 0 && newDevicePosition < mDeviceInfoList.size()) {
                                final MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(newDevicePosition);
                                if (multiDeviceInfo != null) {
                                    final DeviceInfo deviceInfo = multiDeviceInfo.getDeviceInfo();
                                    final LoginHandle loginHandle = multiDeviceInfo.getLoginHandle();
                                    if (deviceInfo != null && loginHandle != null) {
                                        updateDeviceFace(playWnd, deviceInfo.getnDevID(), deviceInfo.isLanPassMode(), loginHandle.getVideoSplicing(),
                                                deviceInfo.getDevAbility() != null ? deviceInfo.getDevAbility().getVsPos() : 0, GlobalDefines.isThreeZoomFourScenesDevice(deviceInfo));
                                    }
                                }
                            }
                            // Playback is stopped and the overlay shown for playWnd even when the
                            // face update above was skipped.
                            stopPlayWhenOpenPrivateMode(playWnd);
                            changePrivateModeVisible(playWnd, true);
                            if (newDevicePosition >= 0 && mDeviceInfoList != null && newDevicePosition < mDeviceInfoList.size()) {
                                int previousPrivateMode = mDeviceInfoList.get(newDevicePosition).getLoginHandle().getPrivateMode();
                                int newPrivateMode = getNewPrivateMode(previousPrivateMode, true);
                                // The new mode is written back to the list entry's LoginHandle, so
                                // later reads of this device see the updated private mode.
                                mDeviceInfoList.get(newDevicePosition).getLoginHandle().setPrivateMode(newPrivateMode);
                            }
                        } else {
                            mActivity.showToast(R.string.str_operation_failed);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same as the no-preview variant, but in multi layout the other windows' private mode covers
     * stay as they are. They are only hidden when one window goes fullscreen.
     */
    private void changePrivateModeViewLocation(int selectedWindowIndex, boolean isMultiLayout) {
        LogUtil.d("LivePlayerFragment", "changePrivateModeViewLocation: " + selectedWindowIndex +
                " " + isMultiLayout);

        for (int i = 0; i < mClPrivateModeList.size(); i++) {
            ConstraintLayout clPrivateMode = mClPrivateModeList.get(i);

            if (i == selectedWindowIndex) {
                ConstraintLayout.LayoutParams clLp =
                        (ConstraintLayout.LayoutParams) clPrivateMode.getLayoutParams();

                if (isMultiLayout) {
                    switch (i) {
                        case 0:
                            clLp.startToStart = R.id.cl_preview_window_private_mode_root;
                            clLp.topToTop = R.id.cl_preview_window_private_mode_root;
                            clLp.endToEnd = R.id.gl_video_vertical_multi;
                            clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                            break;
                        case 1:
                            clLp.startToStart = R.id.gl_video_vertical_multi;
                            clLp.topToTop = R.id.cl_preview_window_private_mode_root;
                            clLp.endToEnd = R.id.cl_preview_window_private_mode_root;
                            clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                            break;
                        case 2:
                            clLp.startToStart = R.id.cl_preview_window_private_mode_root;
                            clLp.topToTop = R.id.gl_video_horizontal_multi;
                            clLp.endToEnd = R.id.gl_video_vertical_multi;
                            clLp.bottomToBottom = R.id.cl_preview_window_private_mode_root;
                            break;
                        case 3:
                            clLp.startToStart = R.id.gl_video_vertical_multi;
                            clLp.topToTop = R.id.gl_video_horizontal_multi;
                            clLp.endToEnd = R.id.cl_preview_window_private_mode_root;
                            clLp.bottomToBottom = R.id.cl_preview_window_private_mode_root;
                            break;
                    }
                    // The 2 px margins are raw pixels, not dp. They leave a thin gap between
                    // quadrants and are reset to 0 for fullscreen.
                    clLp.setMargins(2, 2, 2, 2);
                } else {
                    // Padding is also cleared so the fullscreen cover reaches the edges of the
                    // root.
                    clPrivateMode.setPadding(0, 0, 0, 0);
                    clLp.setMargins(0, 0, 0, 0);
                    clLp.startToStart = R.id.cl_preview_window_private_mode_root;
                    clLp.topToTop = R.id.cl_preview_window_private_mode_root;
                    clLp.endToEnd = R.id.cl_preview_window_private_mode_root;
                    clLp.bottomToBottom = R.id.cl_preview_window_private_mode_root;
                }
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        clPrivateMode.setLayoutParams(clLp);
                    }
                });
            } else {
                // In multi layout other windows keep their covers, because each quadrant shows its
                // own device.
                if (!isMultiLayout) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            clPrivateMode.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Resets every private mode cover to its quadrant with the same 2 px multi-layout margins and
     * hides it. This runs on the calling thread.
     */
    private void refreshPrivateModeViewLocation() {
        for (int i = 0; i < mClPrivateModeList.size(); i++) {
            ConstraintLayout clPrivateMode = mClPrivateModeList.get(i);
            clPrivateMode.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams clLp =
                    (ConstraintLayout.LayoutParams) clPrivateMode.getLayoutParams();

            switch (i) {
                case 0:
                    clLp.startToStart = R.id.cl_preview_window_private_mode_root;
                    clLp.topToTop = R.id.cl_preview_window_private_mode_root;
                    clLp.endToEnd = R.id.gl_video_vertical_multi;
                    clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                    break;
                case 1:
                    clLp.startToStart = R.id.gl_video_vertical_multi;
                    clLp.topToTop = R.id.cl_preview_window_private_mode_root;
                    clLp.endToEnd = R.id.cl_preview_window_private_mode_root;
                    clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                    break;
                case 2:
                    clLp.startToStart = R.id.cl_preview_window_private_mode_root;
                    clLp.topToTop = R.id.gl_video_horizontal_multi;
                    clLp.endToEnd = R.id.gl_video_vertical_multi;
                    clLp.bottomToBottom = R.id.cl_preview_window_private_mode_root;
                    break;
                case 3:
                    clLp.startToStart = R.id.gl_video_vertical_multi;
                    clLp.topToTop = R.id.gl_video_horizontal_multi;
                    clLp.endToEnd = R.id.cl_preview_window_private_mode_root;
                    clLp.bottomToBottom = R.id.cl_preview_window_private_mode_root;
                    break;
            }
            clLp.setMargins(2, 2, 2, 2);
            clPrivateMode.setLayoutParams(clLp);
        }
    }

    /**
     * Only the mask view is re-anchored. The tip and button inside it are resized to suit a
     * quadrant or fullscreen.
     */
    private void change4GLockCardShadeViewLocation(int selectedWindowIndex, boolean isMultiLayout) {
        LogUtil.d("LivePlayerFragment", "change4GLockCardShadeViewLocation: " + selectedWindowIndex +
                " " + isMultiLayout);

        for (int i = 0; i < mView4gLockCardList.size(); i++) {
            View4gLockCardViewInfo view4gLockCardViewInfo = mView4gLockCardList.get(i);
            final View v4gMasking = view4gLockCardViewInfo.getV4gMasking();
            final ConstraintLayout cl4gLockCardTip = view4gLockCardViewInfo.getCl4gLockCardTip();
            final TextView tv4gLockCardTip = view4gLockCardViewInfo.getTv4gLockCardTip();
            final TextView tv4gLockCardOperate = view4gLockCardViewInfo.getTv4gLockCardOperate();

            if (i == selectedWindowIndex) {
                ConstraintLayout.LayoutParams clLp =
                        (ConstraintLayout.LayoutParams) v4gMasking.getLayoutParams();

                if (isMultiLayout) {
                    switch (i) {
                        case 0:
                            clLp.startToStart = R.id.cl_preview_window_4g_masking_root;
                            clLp.topToTop = R.id.cl_preview_window_4g_masking_root;
                            clLp.endToEnd = R.id.gl_video_vertical_multi;
                            clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                            break;
                        case 1:
                            clLp.startToStart = R.id.gl_video_vertical_multi;
                            clLp.topToTop = R.id.cl_preview_window_4g_masking_root;
                            clLp.endToEnd = R.id.cl_preview_window_4g_masking_root;
                            clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                            break;
                        case 2:
                            clLp.startToStart = R.id.cl_preview_window_4g_masking_root;
                            clLp.topToTop = R.id.gl_video_horizontal_multi;
                            clLp.endToEnd = R.id.gl_video_vertical_multi;
                            clLp.bottomToBottom = R.id.cl_preview_window_4g_masking_root;
                            break;
                        case 3:
                            clLp.startToStart = R.id.gl_video_vertical_multi;
                            clLp.topToTop = R.id.gl_video_horizontal_multi;
                            clLp.endToEnd = R.id.cl_preview_window_4g_masking_root;
                            clLp.bottomToBottom = R.id.cl_preview_window_4g_masking_root;
                            break;
                    }
                    clLp.setMargins(2, 2, 2, 2);

                    // four window
                    tv4gLockCardTip.setTextSize(14);
                    // setTextSize(float) takes sp, so the quadrant sizes are 14 sp and 12 sp. The
                    // fullscreen sizes below are 18 sp and 16 sp.
                    tv4gLockCardOperate.setTextSize(12);
                    // The padding is converted from dp: 10 dp by 3 dp in a quadrant, against 24 dp
                    // by 8 dp in fullscreen.
                    tv4gLockCardOperate.setPadding(DimenUtil.dp2pxInt(mActivity, 10), DimenUtil.dp2pxInt(mActivity, 3),
                            DimenUtil.dp2pxInt(mActivity, 10), DimenUtil.dp2pxInt(mActivity, 3));
                } else {
                    v4gMasking.setPadding(0, 0, 0, 0);
                    clLp.setMargins(0, 0, 0, 0);
                    clLp.startToStart = R.id.cl_preview_window_4g_masking_root;
                    clLp.topToTop = R.id.cl_preview_window_4g_masking_root;
                    clLp.endToEnd = R.id.cl_preview_window_4g_masking_root;
                    clLp.bottomToBottom = R.id.cl_preview_window_4g_masking_root;

                    // fullscreen
                    tv4gLockCardTip.setTextSize(18);
                    tv4gLockCardOperate.setTextSize(16);
                    tv4gLockCardOperate.setPadding(DimenUtil.dp2pxInt(mActivity, 24), DimenUtil.dp2pxInt(mActivity, 8),
                            DimenUtil.dp2pxInt(mActivity, 24), DimenUtil.dp2pxInt(mActivity, 8));
                }

                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        v4gMasking.setLayoutParams(clLp);
                    }
                });
            } else {
                // Fullscreen hides both the mask and the tip of every other window. In multi
                // layout they are left untouched.
                if (!isMultiLayout) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            v4gMasking.setVisibility(View.GONE);
                            cl4gLockCardTip.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }
}
