package com.ralnoto.bjjl.fragments;

import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.utils.LogUtil;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private boolean mIsFirstEnter;
    private boolean mIsOnStarted;
    private MediaPlayerActivity mActivity;

    @Override
    public void onStart() {
        super.onStart();
        // Set before the tab check, so the start is recorded even while the live tab is hidden.
        mIsOnStarted = true;
        // Like onResume, this does nothing more unless the live tab is selected.
        if (!mActivity.isLiveTabSelected()) {
            return;
        }
        doOnResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mActivity.isLiveTabSelected()) {
            return;
        }
        LogUtil.i("LivePlayerFragment-SytemSwitchTest", "run: onResume -> isXiaoMi = " + mActivity.isXiaoMi);
        if (mActivity.isXiaoMi) {
            long onResumeTimestamp = System.currentTimeMillis();
            LogUtil.e("LivePlayerFragment-SytemSwitchTest", new Object[]{"run: onResume xiaomi -> onResumeTimestamp = " + onResumeTimestamp});
            // Milliseconds since the last pause: paused at 1000, resumed at 1200 gives 200, under
            // 250.
            long currentInterval = onResumeTimestamp - mActivity.mOnPauseTimestamp;
            LogUtil.e("LivePlayerFragment-SytemSwitchTest", new Object[]{"间隔时间：" + currentInterval});
            // A resume this soon after the pause is treated as a system switch and ignored
            if (currentInterval < 250L) {
                LogUtil.e("LivePlayerFragment-SytemSwitchTest", "run: onResume xiaomi -> 忽略处理");
                // Set only here; this fragment never clears it.
                mActivity.isSystemSwitch = true;
                return;
            }
        }
        LogUtil.e("LivePlayerFragment-SytemSwitchTest", "run: onResume -> 正常执行");
        if (mIsFirstEnter) {
            // Posted so the skeleton is hidden after the layout's queued UI work, not inside
            // onResume.
            binding.clPlayerLayout.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("LivePlayerFragment", "live clPlayerLayout post");
                    mActivity.hideSkeletonLayout();
                }
            });
        }
    }
}
