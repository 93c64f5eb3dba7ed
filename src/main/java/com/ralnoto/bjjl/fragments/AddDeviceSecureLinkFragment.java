/*
 * Shows a looping animation while a background thread polls the server until the device reports
 * online, then moves on to the nickname screen, or to the pre-record screen when the activity asks
 * for it. Two handler runnables gate the move: one marks that a two-second minimum display has
 * passed, and the other forces the move after fifteen seconds. The polling thread and the handler
 * share mQueryOnlineStateThreadId as a stop token and two flags. Navigation happens once the query
 * has succeeded and the minimum time has passed, or when the timeout fires first.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceSecureLinkBinding;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.libpag.PAGFile;

public class AddDeviceSecureLinkFragment extends BaseFragment<FragmentAddDeviceSecureLinkBinding> {

    private static final String TAG = "AddDeviceSecureLinkFragment";
    private AddDeviceActivity mActivity;
    private boolean mIssAddNewDevice = false;
    private boolean mIsRefreshList = false;
    private int mDeviceID = 0;
    private int mPver;
    private String mStrDeviceUserName = null;
    private String mStrDevicePassword = null;

    /**
     * Stop token for the poller. The loop runs only while its captured copy matches, so any
     * increment, from the timeout or onDestroyView, ends it after the current attempt.
     */
    private int mQueryOnlineStateThreadId;

    private Runnable mQueryTimeoutRunnable = null;
    /**
     * Set on the handler when a poll sees the device online; the minimum-time runnable reads it to
     * decide whether to navigate.
     */
    private boolean mIsQuerySuccess = false;
    /**
     * Set once the two-second runnable has run, so a later successful poll can navigate
     * immediately.
     */
    private boolean mIsReachAtLeastTime = false;
    private Runnable mAtLeastTimeRunnable = null;
    private int mPlatform;

    public static AddDeviceSecureLinkFragment newInstance() {
        return new AddDeviceSecureLinkFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    public void initViews(View view) {
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.establishing_secure_link);
        binding.commonTopBar.btnLeftCommonTopBar.setVisibility(View.INVISIBLE);
        // Missing keys fall back to 0, false or null. Every value except mPver is forwarded
        // unchanged to the next screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIssAddNewDevice = bundle.getBoolean("KEY_NEW_ADD_DEVICE", false);
            mIsRefreshList = bundle.getBoolean("KEY_REFRESH_LIST", false);
            mDeviceID = bundle.getInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", 0);
            mPver = bundle.getInt("KEY_REFRESH_LIST_SINGLE_ITEM_DEVICE_PVER", 0);
            mStrDeviceUserName = bundle.getString("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", null);
            mStrDevicePassword = bundle.getString("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", null);
            mPlatform = bundle.getInt("KEY_PLATFORM_TYPE", 0);
        }
        // Picks the night or day animation asset by dark mode and starts it with repeat count -1.
        PAGFile pagFile = BaseActivity.getDarkModeStatus(mActivity)
                ? PAGFile.Load(mActivity.getAssets(), "adddevice_secure_bmp_night.pag")
                : PAGFile.Load(mActivity.getAssets(), "adddevice_secure_bmp.pag");
        binding.pivSecureLink.setComposition(pagFile);
        binding.pivSecureLink.setRepeatCount(-1);
        binding.pivSecureLink.play();
        // Polling starts as soon as the view is built, while the minimum-time runnable is posted
        // later in onResume.
        queryOnlineState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The runnable is created once and posted again on every resume.
        if (mAtLeastTimeRunnable == null) {
            mAtLeastTimeRunnable = () -> {
                LogUtil.d(TAG, "mAtLeastTimeRunnable-run: mIsQuerySuccess=" + mIsQuerySuccess);
                mIsReachAtLeastTime = true;
                if (mIsQuerySuccess) {
                    // For example, a success at 1.2 s only sets the flag, and this run at 2 s
                    // performs the navigation. A success at 3 s finds this flag already set and
                    // navigates by itself.
                    goToSetNickname();
                }
            };
        }
        mBaseFragmentHandler.postDelayed(mAtLeastTimeRunnable, 2000);
    }

    @Override
    public void onDestroyView() {
        // Raising the token stops the poller and makes any success already posted skip navigation.
        // Removing both runnables keeps them from navigating after the view is gone.
        mQueryOnlineStateThreadId++;
        mBaseFragmentHandler.removeCallbacks(mAtLeastTimeRunnable);
        mBaseFragmentHandler.removeCallbacks(mQueryTimeoutRunnable);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed with no action, and the top-bar back button is hidden, so the user
        // cannot leave this step.
        return true;
    }

    @Override
    protected int[] bindClickId() {
        return new int[0];
    }

    @Override
    protected void onClicked(View v) {

    }

    private void queryOnlineState() {
        // Each call takes a fresh token for its thread; the timeout runnable is built once and
        // reused.
        final int tid = ++mQueryOnlineStateThreadId;
        if (mQueryTimeoutRunnable == null) {
            mQueryTimeoutRunnable = new Runnable() {

                @Override
                public void run() {
                    // The timeout stops the poller and navigates even though the device was never
                    // seen online, regardless of the two-second minimum.
                    mQueryOnlineStateThreadId++;
                    goToSetNickname();
                }
            };
        }
        new Thread(() -> {
            LogUtil.d(TAG, "pver =" + mPver);
            while (tid == mQueryOnlineStateThreadId) {
                List<DeviceStatus> deviceStatusList = new ArrayList<>();
                // Devices with pver 5 or higher are checked through the application's
                // searchMqDeviceOnlineStateFromHttp with the id as a string. Older ones go through
                // LoginHelper's synchronous HTTPS call with the id as an integer.
                if (mPver >= 5) {
                    List<String> deviceIdList = Collections.singletonList(mDeviceID + "");
                    deviceStatusList = ((BJJLApplication) mActivity.getApplication()).searchMqDeviceOnlineStateFromHttp(deviceIdList, 15000);
                    LogUtil.d(TAG, "deviceStatusList" + deviceStatusList);
                } else {
                    deviceStatusList = LoginHelper.getDeviceStatusFromHttpsSync(Collections.singletonList(mDeviceID), new ArrayList<>(), 15000);
                }
                LogUtil.d(TAG, "queryOnlineState-run: " + deviceStatusList);
                // Success needs a non-empty list whose first entry has result 1001 and online
                // state 1. Anything else, including an empty list, retries after 500 ms.
                if (deviceStatusList.size() > 0 && deviceStatusList.get(0).getnResult() == 1001 && deviceStatusList.get(0).getnOnlineStat() == 1) {
                    LogUtil.d(TAG, "queryOnlineState-run: tid=" + tid + " " + mQueryOnlineStateThreadId + ", mIsReachAtLeastTime=" + mIsReachAtLeastTime);
                    if (mBaseFragmentHandler != null) {
                        mBaseFragmentHandler.post(() -> {
                            // The flag is set even if the token has moved on. Removing the timeout
                            // and navigating happen only for the current query.
                            mIsQuerySuccess = true;
                            if (tid == mQueryOnlineStateThreadId) {
                                mBaseFragmentHandler.removeCallbacks(mQueryTimeoutRunnable);
                                if (mIsReachAtLeastTime) {
                                    goToSetNickname();
                                }
                            }
                        });
                    }

                    // The thread ends right after posting the success and does not wait for the
                    // handler to run it.
                    return;
                }
                // An interrupt is ignored, so the loop stops only through the token.
                try {
                    //noinspection BusyWait
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {

                }
            }
        }).start();
        // Query is considered timed out after 15 seconds
        mBaseFragmentHandler.postDelayed(mQueryTimeoutRunnable, 15_000);
    }

    /**
     * Builds the next screen's arguments from the values read in initViews. A positive
     * preRecordService on the activity replaces the nickname fragment with
     * ReceiveUcloudPreRecordFragment, which receives the same bundle.
     */
    private void goToSetNickname() {
        //进入下一界面
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_REFRESH_LIST", mIsRefreshList);
        bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", mDeviceID);
        bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", mStrDeviceUserName);
        bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", mStrDevicePassword);
        bundle.putBoolean("KEY_NEW_ADD_DEVICE", mIssAddNewDevice);
        bundle.putInt("KEY_PLATFORM_TYPE", mPlatform);
        Fragment fragment = NewDeviceSetNicknameFragment.newInstance();
        if (mActivity.preRecordService > 0) {
            fragment = new ReceiveUcloudPreRecordFragment();
        }
        fragment.setArguments(bundle);
        mActivity.addFragmentToBackStack(fragment);
    }
}
