package com.ralnoto.bjjl.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.AddDeviceScanNearbyDeviceAdapter;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.sdk.GlobalConfiguration;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

// The 4G recharge flow, the discovery tips text switcher, and the touch handling
// that folds and unfolds the add-device panel.
public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {
    private final List<SearchDeviceInfo> mSearchDeviceInfoList;
    private final List<SearchDeviceInfo> mSearchBleDeviceInfoList;
    private AddDeviceScanNearbyDeviceAdapter mScanNearbyDeviceAdapter;
    private int mFoldMinHeight;
    private boolean mIsFold;
    private int[] mDiscoveryTipsTxtResIdArray;
    private int mDiscoveryTipsTxtCurPos;
    private Runnable mDiscoveryTipsRunnable;

    /**
     * Shows a loading dialog and queries the card's 4G flow. Both outcomes dismiss the dialog on
     * the handler's thread before touching UI.
     */
    private void click4GReCharge(int devID) {
        showLoadingDialog(false, getResources().getString(R.string.str_loading), null);
        Query4gFlowUtils.query4GFlow(devID, new Query4gFlowUtils.OnQuery4GFlow() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("CaptureActivity", "run: goTo4GReCharge -> onFailure -> exception: " + e.toString());
                // Nothing is posted when the handler is null.
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Device4GCardInfo result) {
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            goTo4GRecharge(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * result and its first data entry are both dereferenced, so neither may be null. The URL
     * depends on whether the card counts as overseas.
     */
    public void goTo4GRecharge(Device4GCardInfo result) {
        int devId = result.getFirstData().getDev_id();
        String iccId = result.getFirstData().getIccid();
        String link2;
        if (!Query4gFlowUtils.is4GOverseas(result.getFirstData())) {
            link2 = OkHttpUtil.get4gRechargeUrl(CaptureActivity.this, devId, iccId);
        } else {
            link2 = OkHttpUtil.getOverseas4gRechargeUrl(CaptureActivity.this, devId, iccId);
        }
        LogUtil.i("CaptureActivity", "run: goTo4GRecharge -> link: " + link2);
        // cpe设备的话，打开浏览器去购买
        if (GlobalDefines.isCPEDevice(devId)) {
            Uri uri = Uri.parse(link2);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }
        // The external browser is used only when auto-renew is supported and the app is
        // customized. Every other non-CPE case opens H5PayActivity.
        if (GlobalConfiguration.sIsSupport4GAutoRenew) {
            LogUtil.i("CaptureActivity", "run: goTo4GRecharge -> 支持签约续费");
            if (!GlobalConfiguration.sIsCustomized) {
                H5PayActivity.actionStart(CaptureActivity.this, link2, 2);
            } else {
                // 定制化的app，直接去浏览器页面购买
                Uri uri = Uri.parse(link2);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else {
            LogUtil.i("CaptureActivity", "run: goTo4GRecharge -> 不支持签约续费");
            H5PayActivity.actionStart(CaptureActivity.this, link2, 2);
        }
    }

    private void setDiscoveryTips(boolean isLoop) {
        if (mDiscoveryTipsTxtResIdArray == null) {
            return;
        }

        if (isLoop) {
            // Advances and wraps the index, e.g. with three tips position 2 moves to 0. Only the
            // timed loop advances; a direct call redisplays the current tip.
            mDiscoveryTipsTxtCurPos = ++mDiscoveryTipsTxtCurPos % mDiscoveryTipsTxtResIdArray.length;
        }
        // Rejects an index outside the array, e.g. a negative start position or an empty array on
        // a direct call, before any view is touched.
        if (mDiscoveryTipsTxtCurPos < 0 || mDiscoveryTipsTxtCurPos >= mDiscoveryTipsTxtResIdArray.length) {
            return;
        }

        // Built once and reused, so every timed repost goes through the same runnable instance.
        if (mDiscoveryTipsRunnable == null) {
            mDiscoveryTipsRunnable = new Runnable() {
                @Override
                public void run() {
                    setDiscoveryTips(true);
                }
            };
        }

        if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.add_device_no_necessary_permissions) {
            View currentView = binding.tsDiscoveryTips.getCurrentView();
            if (currentView instanceof TextView) {
                ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_icon_hint_16, 0, R.drawable.scanning_icon_more_16, 0);
            }
            binding.tsDiscoveryTips.setCurrentText(getString(R.string.add_device_no_necessary_permissions));
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        } else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.add_device_auto_searching_nearby_devices) {
            if (isLoop) {
                // The looped path uses setText, which switches to the next view, so the drawable
                // has to go on the next view rather than the current one.
                View nextView = binding.tsDiscoveryTips.getNextView();
                if (nextView instanceof TextView) {
                    ((TextView) nextView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
                }
                binding.tsDiscoveryTips.setText(getString(R.string.add_device_auto_searching_nearby_devices));
            } else {
                View currentView = binding.tsDiscoveryTips.getCurrentView();
                if (currentView instanceof TextView) {
                    ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
                }
                binding.tsDiscoveryTips.setCurrentText(getString(R.string.add_device_auto_searching_nearby_devices));
            }
            // Only the searching, turn-on/reset and open-permissions tips reschedule the loop
            // after 3 seconds. Every other tip ends the rotation until something calls this method
            // again.
            mBaseActivityHandler.postDelayed(mDiscoveryTipsRunnable, 3000);
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        } else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.add_device_turn_on_or_reset_device) {
            if (isLoop) {
                View nextView = binding.tsDiscoveryTips.getNextView();
                if (nextView instanceof TextView) {
                    ((TextView) nextView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
                }
                binding.tsDiscoveryTips.setText(getString(R.string.add_device_turn_on_or_reset_device));
            } else {
                View currentView = binding.tsDiscoveryTips.getCurrentView();
                if (currentView instanceof TextView) {
                    ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
                }
                binding.tsDiscoveryTips.setCurrentText(getString(R.string.add_device_turn_on_or_reset_device));
            }
            mBaseActivityHandler.postDelayed(mDiscoveryTipsRunnable, 3000);
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        } else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.add_device_open_necessary_permissions) {
            if (isLoop) {
                View nextView = binding.tsDiscoveryTips.getNextView();
                if (nextView instanceof TextView) {
                    ((TextView) nextView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_icon_hint_16, 0, R.drawable.scanning_icon_more_16, 0);
                }
                binding.tsDiscoveryTips.setText(getString(R.string.add_device_open_necessary_permissions));
            } else {
                View currentView = binding.tsDiscoveryTips.getCurrentView();
                if (currentView instanceof TextView) {
                    ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_icon_hint_16, 0, R.drawable.scanning_icon_more_16, 0);
                }
                binding.tsDiscoveryTips.setCurrentText(getString(R.string.add_device_open_necessary_permissions));
            }
            mBaseActivityHandler.postDelayed(mDiscoveryTipsRunnable, 3000);
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        } else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.add_device_no_nearby_devices) {
            View currentView = binding.tsDiscoveryTips.getCurrentView();
            if (currentView instanceof TextView) {
                ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
            }
            binding.tsDiscoveryTips.setCurrentText(getString(R.string.add_device_no_nearby_devices));
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        }else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.device_search_total_found_some_device) {
            View currentView = binding.tsDiscoveryTips.getCurrentView();
            if (currentView instanceof TextView) {
                ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
            }
            // The count is the LAN and BLE discovery lists combined, inserted into an HTML string
            // resource.
            binding.tsDiscoveryTips.setCurrentText(Html.fromHtml(getString(R.string.device_search_total_found_some_device, (mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size()))));
            binding.tvStartSearchDevice.setVisibility(View.GONE);
        } else if (mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos] == R.string.str_auto_search_nearby_device) {
            View currentView = binding.tsDiscoveryTips.getCurrentView();
            if (currentView instanceof TextView) {
                ((TextView) currentView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.scanning_anim_search_16, 0, 0, 0);
            }
            binding.tsDiscoveryTips.setCurrentText(getString(R.string.str_auto_search_nearby_device));
            // The start-search button is shown only with this tip; every other branch hides it.
            binding.tvStartSearchDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mIsFold true means the panel is at full height with add-ways scrolling enabled.
     * mFoldMinHeight is the lower height bound.
     */
    private void initFoldListener() {
        // The scroll setting starts out matching the current fold state.
        binding.svAddWays.setScrollVerticallyEnable(mIsFold);
        binding.clFold.setOnTouchListener(new View.OnTouchListener() {
            float lastDownRawY = 0;
            float lastRawY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.d("CaptureActivity", "onTouch() called with: v = [" + v + "], event = [" + event + "]");
                // Consuming the down event is what makes the later move and up events arrive here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastDownRawY = lastRawY = event.getRawY();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A move with no recorded down, e.g. one after the up/cancel reset, only sets
                    // a baseline and is not consumed.
                    if (lastDownRawY == 0) {
                        lastRawY = lastDownRawY = event.getRawY();
                        return false;
                    }
                    // Positive means the finger moved down. The height change is the negative of
                    // this, so dragging up enlarges the panel.
                    float diffY = event.getRawY() - lastRawY;
                    lastRawY = event.getRawY();
                    LogUtil.d("CaptureActivity", "onTouch: diffY=" + diffY);
                    if (diffY == 0) {
                        return false;
                    }
                    int clFoldHeight = binding.clFold.getHeight();
                    if (diffY < 0) {
                        int maxHeight = binding.rlScanHome.getHeight() - binding.llQrCodeCommonTopBar.getBottom();
                        if (clFoldHeight >= maxHeight) {
                            return false;
                        }
                        // E.g. height 300 and diffY -20 gives 320, then clamped to the space below
                        // the top bar.
                        clFoldHeight -= diffY;
                        if (clFoldHeight > maxHeight) {
                            clFoldHeight = maxHeight;
                        }
                    } else {
                        if (clFoldHeight <= mFoldMinHeight) {
                            return false;
                        }
                        // Dragging down shrinks the panel but never below mFoldMinHeight.
                        clFoldHeight -= diffY;
                        if (clFoldHeight < mFoldMinHeight) {
                            clFoldHeight = mFoldMinHeight;
                        }
                    }
                    binding.clFold.getLayoutParams().height = clFoldHeight;
                    binding.clFold.requestLayout();

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Total travel since the down event decides the snap direction, not the last
                    // move step.
                    float diffRawY = event.getRawY() - lastDownRawY;
                    // Zero marks "no gesture in progress" for the move branch above.
                    lastDownRawY = lastRawY = 0;
                    LogUtil.d("CaptureActivity", "onTouch: diffRawY=" + diffRawY + ", mIsFold=" + mIsFold);
                    // No net travel counts as a tap and is not consumed.
                    if (diffRawY == 0) {
                        return false;
                    }

                    // Holds the state from before this gesture for the visibility choice below,
                    // since mIsFold is overwritten next.
                    boolean tempIsFold = mIsFold;
                    int clFoldHeightFrom = binding.clFold.getHeight();
                    int clFoldHeightTo;
                    if (diffRawY < 0) {
                        // Already at full height: nothing to animate and the visibilities stay as
                        // they are.
                        if (mIsFold && clFoldHeightFrom == binding.rlScanHome.getHeight() - binding.llQrCodeCommonTopBar.getBottom()) {
                            return false;
                        }
                        mIsFold = true;
                        binding.svAddWays.setScrollVerticallyEnable(true);
                        clFoldHeightTo = binding.rlScanHome.getHeight() - binding.llQrCodeCommonTopBar.getBottom();
                    } else {
                        // The scroll is reset even when the early return below skips the collapse.
                        binding.svAddWays.scrollTo(0, 0);
                        if (!mIsFold && clFoldHeightFrom == mFoldMinHeight) {
                            return false;
                        }
                        mIsFold = false;
                        binding.svAddWays.setScrollVerticallyEnable(false);
                        clFoldHeightTo = mFoldMinHeight;
                    }
                    // Snaps from the dragged height to the target over 200 ms, rewriting the
                    // layout height on every frame.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(clFoldHeightFrom, clFoldHeightTo);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int curValue = (int) animator.getAnimatedValue();
                            binding.clFold.getLayoutParams().height = curValue;
                            binding.clFold.requestLayout();
                        }
                    });
                    valueAnimator.setDuration(200);
                    valueAnimator.start();

                    // Matches the "more than 4" check for showing the more-devices link. -1 is
                    // passed on only when the device list replaces the add-ways list.
                    int maxShowSize = 4;
                    int searchDeviceCount = mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size();
                    if (diffRawY < 0) {
                        if (binding.gvDiscoveredDevices.getVisibility() == View.VISIBLE) {
                            // A first upward snap, or one while add-ways is visible, shows
                            // add-ways. A second upward drag at full height instead shows the
                            // whole device list.
                            if (!tempIsFold || binding.svAddWays.getVisibility() == View.VISIBLE) {
                                binding.svAddWays.setVisibility(View.VISIBLE);
                                binding.tvMoreDevices.setText(R.string.add_device_more_devices);
                                binding.tvMoreDevices.setPadding(0, DimenUtil.dp2pxInt(CaptureActivity.this, 10), 0, 0);
                                binding.tvMoreDevices.setVisibility(searchDeviceCount > 4 ? View.VISIBLE : View.GONE);
                                binding.tvMoreAddWays.setVisibility(View.GONE);
                                binding.tvInputDid.setVisibility(View.VISIBLE);
                            } else {
                                maxShowSize = -1;
                                binding.svAddWays.setVisibility(View.GONE);
                                binding.tvMoreDevices.setText(R.string.add_device_see_nearby_devices);
                                binding.tvMoreDevices.setPadding(0, 0, 0, DimenUtil.dp2pxInt(CaptureActivity.this, 10));
                                binding.tvMoreDevices.setVisibility(searchDeviceCount > 4 ? View.VISIBLE : View.GONE);
                                binding.tvMoreAddWays.setVisibility(View.VISIBLE);
                                binding.tvInputDid.setVisibility(View.GONE);
                            }
                        } else {
                            binding.tvMoreDevices.setVisibility(View.GONE);
                            binding.tvMoreAddWays.setVisibility(View.GONE);
                            binding.tvInputDid.setVisibility(View.VISIBLE);
                        }
                        binding.llBottom.setVisibility(View.VISIBLE);
                    } else {
                        if (binding.gvDiscoveredDevices.getVisibility() == View.VISIBLE) {
                            binding.svAddWays.setVisibility(View.GONE);
                            binding.tvMoreDevices.setText(R.string.add_device_more_devices);
                            binding.tvMoreDevices.setPadding(0, 0, 0, DimenUtil.dp2pxInt(CaptureActivity.this, 10));
                            binding.tvMoreDevices.setVisibility(searchDeviceCount > 4 ? View.VISIBLE : View.GONE);
                            binding.tvMoreAddWays.setVisibility(View.VISIBLE);
                            binding.tvInputDid.setVisibility(View.GONE);
                            binding.llBottom.setVisibility(View.VISIBLE);
                        } else {
                            binding.tvMoreDevices.setVisibility(View.GONE);
                            binding.llBottom.setVisibility(View.GONE);
                        }
                    }
                    // Applied on every snap, so the adapter limit always follows the last gesture.
                    mScanNearbyDeviceAdapter.setShowMaxSize(maxShowSize);

                    return true;
                }

                return false;
            }
        });
    }
}
