package com.ralnoto.bjjl.fragments;
import android.view.View;
import android.widget.TextView;
import com.example.hyfisheyepano.HSOpenGLESDisplayLibrary;
import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PresetAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewLensCtrlBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYzwBinding;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.widgets.ViewPagerAdapter;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.PtzPresetInfo;
import java.util.ArrayList;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;

    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    /**
     * Static, so the last zoom value is shared across fragment instances. It starts at 1.0.
     */
    private static float mDeviceCurrentZoom = 1.0f;
    
    // UI 控制相关
    private boolean mIsYtOperating;
    private boolean mIsYtLeftPressed;
    private boolean mIsYtRightPressed;
    private boolean mIsYtUpPressed;
    private boolean mIsYtDownPressed;
    private boolean mIsInitZoomMultiple;

    private boolean mIsMultiMode;

    private final ArrayList<View> mYtLayoutViewArrayList;
    private ViewPagerAdapter mYtLayoutViewPageAdapter;
    
    // 预置位相关
    private PresetAdapter mPresetAdapter;

    // YT 布局子视图
    private LayoutPreviewYtBinding mLayoutYtBinding;
    private LayoutPreviewYzwBinding mLayoutYzwBinding;
    private LayoutPreviewLensCtrlBinding mLayoutLensCtrlBinding;
    
    // 通道相关
    private int mSelectedPTZChannel; // 当前选中的控制通道索引
    private int mDoubleChannelModeType; // 双通道窗口类型
    private boolean mIsPortrait;


    private void onYtTouch(boolean isPress, boolean isUp, boolean isDown, boolean isLeft, boolean isRight) {
        LogUtil.d("LivePlayerFragment", "onYtTouch() called with: press = [" + isPress + "], up = [" + isUp + "], down = [" + isDown + "], left = [" + isLeft + "], right = [" + isRight + "]");
        mIsYtOperating = isPress;
        mIsYtUpPressed = isUp;
        mIsYtDownPressed = isDown;
        mIsYtLeftPressed = isLeft;
        mIsYtRightPressed = isRight;
        // 更新方向盘背景和按钮状态
        int ytImageRes = R.drawable.preview_btn_yt_nor_600;
        // The pad background shows the first pressed direction in the order up, down, left, right.
        if (isUp) {
            ytImageRes = R.drawable.preview_btn_yt_up_pre_600;
        } else if (isDown) {
            ytImageRes = R.drawable.preview_btn_yt_down_pre_600;
        } else if (isLeft) {
            ytImageRes = R.drawable.preview_btn_yt_left_pre_600;
        } else if (isRight) {
            ytImageRes = R.drawable.preview_btn_yt_right_pre_600;
        }
        mLayoutYtBinding.ivYtAllBg.setImageResource(ytImageRes);
        mLayoutYtBinding.ibtYtUp.setSelected(isUp);
        mLayoutYtBinding.ibtYtDown.setSelected(isDown);
        mLayoutYtBinding.ibtYtLeft.setSelected(isLeft);
        mLayoutYtBinding.ibtYtRight.setSelected(isRight);
    }

    private void initYtLayoutListener() {
        // Swiping is off, so pages change only through the tabs. The two listeners below keep the
        // tabs and the pager in step.
        binding.vpYtLayout.setCanSwipe(false);
        mYtLayoutViewPageAdapter = new ViewPagerAdapter(mYtLayoutViewArrayList);
        binding.vpYtLayout.setAdaptiveHeightView(mLayoutYtBinding.getRoot());
        binding.vpYtLayout.setAdapter(mYtLayoutViewPageAdapter);
        binding.vpYtLayout.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tlYtLayoutTitle));
        binding.tlYtLayoutTitle.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.vpYtLayout) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                changeTabViewStyle(tab, true);
                if (tab.getId() == 2) { // 预置位 Tab，显示编辑按钮
                    // The delete button is INVISIBLE, so it keeps its space next to the edit
                    // button. On other tabs both are GONE.
                    binding.tvPresetDelete.setVisibility(View.INVISIBLE);
                    binding.tvPresetEdit.setVisibility(View.VISIBLE);
                } else {
                    binding.tvPresetDelete.setVisibility(View.GONE);
                    binding.tvPresetEdit.setVisibility(View.GONE);
                }
                if (tab.getId() == 3) {
                    // The zoom dial is moved to the stored zoom only after the zoom multiple has
                    // been initialised.
                    if (mIsInitZoomMultiple) {
                        mLayoutLensCtrlBinding.zoomRouletteView.setCurrentMultiple(mDeviceCurrentZoom, true);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                changeTabViewStyle(tab, false);
                // 如果离开预置位 Tab，退出编辑模式
                if (tab.getId() == 2) {
                    // Leaving the preset tab always ends edit mode.
                    setPresetEditMode(false);
                }
            }
        });
    }

    private void changeTabViewStyle(TabLayout.Tab tab, boolean selected) {
        TextView tabView;
        try {
            // Expects the tab's text at child index 1. If the layout differs, the exception is
            // swallowed and the style stays unchanged.
            tabView = (TextView) tab.view.getChildAt(1);
            tabView.setTextAppearance(selected? R.style.PreviewYtTitleTabLayoutTextSelected : R.style.PreviewYtTitleTabLayoutTextUnSelected);
        } catch (Exception ignore) {
        }
    }

    /**
     * Looks up the tab by id 3 because its position depends on whether the preset tab exists.
     */
    private boolean isAddedLensCtrlTab() {
        boolean isAdded = false;
        for (int i = 0; i < binding.tlYtLayoutTitle.getTabCount(); i++) {
            TabLayout.Tab tabAt = binding.tlYtLayoutTitle.getTabAt(i);
            if (tabAt != null && tabAt.getId() == 3) {
                isAdded = true;
                break;
            }
        }
        return isAdded;
    }

    private boolean isSelectedLensCtrlTab() {
        TabLayout.Tab tabAt = binding.tlYtLayoutTitle.getTabAt(binding.tlYtLayoutTitle.getSelectedTabPosition());
        return tabAt != null && tabAt.getId() == 3;
    }

    private void selectLensCtrlTab() {
        for (int i = 0; i < binding.tlYtLayoutTitle.getTabCount(); i++) {
            TabLayout.Tab tabAt = binding.tlYtLayoutTitle.getTabAt(i);
            if (tabAt != null && tabAt.getId() == 3) {
                tabAt.select();
                break;
            }
        }
    }

    /**
     * 点击云台
     */
    private void clickYt() {
        if (binding.clYtLayout.getVisibility() == View.VISIBLE) {
            setYtLayoutVisibility(false, true);
        } else {
            showYt(0, true);
        }
        // 保存云台显示状态
        if (mDeviceInfo != null) {
            // This runs after the toggle, so it saves the new visibility, keyed by device id.
            SPUtil.setPreviewShowYT(mActivity, mDeviceInfo.getnDevID(), binding.clYtLayout.getVisibility() == View.VISIBLE);
        }
    }
    /**
     * 恢复上次退出时云台的显示状态
     */
    private void restoreShowYt() {
        if (!mIsPortrait || !GlobalDefines.isSupportYT(mLoginHandle)) {
            return;
        }
        // The admin user with an empty password restores the panel only when the device is saved
        // as the share type.
        if ("admin".equals(mLoginHandle.getStrUsername()) && "".equals(mLoginHandle.getStrPassword())) {
            if (mDeviceInfo != null && mDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                return;
            }
        }
        // Private mode wins over the saved preference, and the panel stays hidden.
        if (!GlobalDefines.isOpenPrivateMode(mLoginHandle.getPrivateMode()) && SPUtil.getPreviewShowYT(mActivity, mLoginHandle.getnDeviceID())) {
            showYt(0, false);
        }
    }
    
    private void showYt(int tab, boolean anim) {
        LogUtil.d("LivePlayerFragment", "showYt: visibility=" + binding.clYtLayout.getVisibility());
        // Opening is a no-op while the panel is already visible, so clickYt acts as a toggle.
        if (binding.clYtLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        boolean isMultiDevice = mLoginHandle != null && mLoginHandle.getVideoSplicing() == 5;
        boolean isThreeZoomFourScenesDevice = GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo);
        // 云台 Tab
        boolean isSupportYt = GlobalDefines.isSupportYT(mLoginHandle);
        if (isSupportYt) {
            mLayoutYtBinding.tvYtChannelLeft.setSelected(mSelectedPTZChannel == 0);
            mLayoutYtBinding.tvYtChannelRight.setSelected(mSelectedPTZChannel == 1);
            mLayoutYtBinding.llYtChannel.setVisibility(isMultiDevice ? View.VISIBLE : View.GONE);
            // The enlargement button shows only in a four-camera play mode with window type 22.
            boolean isVisibility = (isRealFourCamPlayMode() || isFourCamPlayMode()) && mDoubleChannelModeType == 22;
            mLayoutYtBinding.ivScreenEnlargement.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
            mLayoutYtBinding.ivScreenEnlargement.setSelected(HSOpenGLESDisplayLibrary.isFullScreen());

            int ptzType = mLoginHandle.getPtzType();
            if (isSupportMultiBallPtzType()) { // 是否为多球机设备
                ptzType = getPtzTypeByChannel(getControlChannel());
            }
            // Bit pattern 3 is tested before bit 2 so a type with both bits set gets the up/down
            // layout. Swapping the tests would send it to left/right. For example 3 gives up/down,
            // 2 gives left/right, and 0 or 1 gives the all-direction pad.
            if ((ptzType & 3) == 3) { // 上下型
                mLayoutYtBinding.clYtAll.setVisibility(View.GONE);
                mLayoutYtBinding.llYtLeftRight.setVisibility(View.GONE);
                mLayoutYtBinding.llYtUpDown.setVisibility(View.VISIBLE);
            } else if ((ptzType & 2) == 2) { // 左右型
                mLayoutYtBinding.clYtAll.setVisibility(View.GONE);
                mLayoutYtBinding.llYtLeftRight.setVisibility(View.VISIBLE);
                mLayoutYtBinding.llYtUpDown.setVisibility(View.GONE);
            } else { // 全方位
                mLayoutYtBinding.clYtAll.setVisibility(View.VISIBLE);
                mLayoutYtBinding.llYtLeftRight.setVisibility(View.GONE);
                mLayoutYtBinding.llYtUpDown.setVisibility(View.GONE);
            }

            mLayoutYtBinding.clYt.setVisibility(View.VISIBLE);
        } else {
            mLayoutYtBinding.clYt.setVisibility(View.GONE);
        }
        // 预置位 Tab
        // 是否支持预置位控制
        boolean isSupportYzw = GlobalDefines.isSupportPTZ(mLoginHandle);
        if (isSupportYzw) {
            // With no login handle, a four-eye IoT splicing device or a three-zoom four-scene
            // device, the preset tab also needs a preset count above 0 for the control channel.
            if (mLoginHandle == null || Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mLoginHandle.getVideoSplicing()) || isThreeZoomFourScenesDevice) {
                isSupportYzw = mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().getPresetCount(getControlChannel()) > 0;
            }
        }
        if (isSupportYzw) {
            mLayoutYzwBinding.tvYzwChannelLeft.setSelected(mSelectedPTZChannel == 0);
            mLayoutYzwBinding.tvYzwChannelRight.setSelected(mSelectedPTZChannel == 1);
            mLayoutYzwBinding.llYzwChannel.setVisibility(isMultiDevice ? View.VISIBLE : View.GONE);
            if (mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && mLoginHandle.getPtzPresetInfoList() != null) {
                for (int i = 0; i < mLoginHandle.getPtzPresetInfoList().size(); i++) {
                    if (((PtzPresetInfo) mLoginHandle.getPtzPresetInfoList().get(i)).getPtzPresetUsedNum() == 0) {
                        ((PtzPresetInfo) mLoginHandle.getPtzPresetInfoList().get(i)).setPtzPresetUsedNum(-2);
                        // On the new platform type, a preset whose used number is 0 is marked -2
                        // and its stored record is cleared. This runs every time the panel opens.
                        DatabaseManager.ClearPTZXInfo(mLoginHandle.getnDeviceID(), ((PtzPresetInfo) mLoginHandle.getPtzPresetInfoList().get(i)).getVs());
                    }
                }
            }
            // The edit button is enabled from the result of initPresetInfo.
            binding.tvPresetEdit.setEnabled(initPresetInfo());
            mPresetAdapter.notifyDataSetChanged();
            // Edit mode is reset and the list scrolled to the top on every open.
            setPresetEditMode(false);
            mLayoutYzwBinding.rvPreset.scrollToPosition(0);
        }
        // 镜头控制 Tab
        boolean isSupportZoom = GlobalDefines.isSupportZoom(mLoginHandle);
        boolean isSupportMultiple = GlobalDefines.isSupportZoomMultiple(mLoginHandle);
        boolean isSupportFocusZoom = GlobalDefines.isSupportFocusZoom(mLoginHandle);
        boolean isSelectedChnSupportZoomCtrl = isSelectedChnSupportZoomCtrl();
        LogUtil.d("LivePlayerFragment", "showYt: isSupportZoom=" + isSupportZoom+ ", isSupportMultiple=" + isSupportMultiple+
               ", isSupportFocusZoom=" + isSupportFocusZoom + ", isSelectedChnSupportZoomCtrl=" + isSelectedChnSupportZoomCtrl);

        // Multi mode hides focus zoom here and leaves out the lens tab below.
        if (mIsMultiMode) {
            mLayoutYtBinding.rvFocusZoom.setVisibility(View.GONE);
        } else {
            mLayoutLensCtrlBinding.llZoomMultiple.setVisibility(isSupportZoom || isSupportMultiple? View.VISIBLE : View.GONE);
            mLayoutLensCtrlBinding.llZoom.setVisibility(isSupportMultiple ? View.VISIBLE : View.GONE);
            if (isSupportFocusZoom && isSelectedChnSupportZoomCtrl && mIsInitZoomMultiple) {
                mLayoutYtBinding.rvFocusZoom.setVisibility(View.VISIBLE);
                mLayoutLensCtrlBinding.rvFocusZoom.setVisibility(View.VISIBLE);
                setZoomRouletteVisibility(true, false);
            } else {
                mLayoutYtBinding.rvFocusZoom.setVisibility(View.GONE);
                mLayoutLensCtrlBinding.rvFocusZoom.setVisibility(View.GONE);
                setZoomRouletteVisibility(false, false);
            }
        }
        // Tabs and pages are cleared and re-added in the same order, so tab position i always
        // shows page i. The ids 1, 2 and 3 name the content whatever its position, which is why
        // other code matches tabs by id and not by index.
        binding.tlYtLayoutTitle.removeAllTabs();
        mYtLayoutViewArrayList.clear();
        binding.tlYtLayoutTitle.addTab(binding.tlYtLayoutTitle.newTab().setId(1).setText(R.string.preview_yt));
        mYtLayoutViewArrayList.add(mLayoutYtBinding.getRoot());
        if (isSupportYzw) {
            binding.tlYtLayoutTitle.addTab(binding.tlYtLayoutTitle.newTab().setId(2).setText(R.string.str_yzw));
            mYtLayoutViewArrayList.add(mLayoutYzwBinding.getRoot());
        }
        // Uses the same focus-zoom condition as the branch above, so the tab appears exactly when
        // its controls are shown.
        if (!mIsMultiMode && (isSupportZoom || isSupportMultiple || (isSupportFocusZoom && isSelectedChnSupportZoomCtrl && mIsInitZoomMultiple))) {
            binding.tlYtLayoutTitle.addTab(binding.tlYtLayoutTitle.newTab().setId(3).setText(R.string.cam_control));
            mYtLayoutViewArrayList.add(mLayoutLensCtrlBinding.getRoot());
        }
        mYtLayoutViewPageAdapter.notifyDataSetChanged();

        int tabPosition;
        // Clamps the requested tab into the tabs just built. The PTZ tab is always added, so the
        // count is at least 1. For example, tab 5 with two tabs selects position 1.
        if (tab < 0) {
            tabPosition = 0;
        } else if (tab >= binding.tlYtLayoutTitle.getTabCount()) {
            tabPosition = binding.tlYtLayoutTitle.getTabCount() - 1;
        } else {
            tabPosition = tab;
        }
        TabLayout.Tab tabAt = binding.tlYtLayoutTitle.getTabAt(tabPosition);
        if (tabAt != null) {
            tabAt.select();
        }
        // Sets the pager without animation, so the page matches the tab before the panel is shown.
        binding.vpYtLayout.setCurrentItem(tabPosition, false);
        setYtLayoutVisibility(true, anim);
    }
}
