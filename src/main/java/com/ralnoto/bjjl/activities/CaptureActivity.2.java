package com.ralnoto.bjjl.activities;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.AddDeviceScanNearbyDeviceAdapter;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {
    private int scannerType = 0;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private RemoteView remoteView;
    private FinishReceiver finishReceiver;
    private Runnable mDiscoveryTipsRunnable;
    private int mDiscoveryTipsTxtCurPos;
    private int[] mDiscoveryTipsTxtResIdArray;
    private AddDeviceScanNearbyDeviceAdapter mScanNearbyDeviceAdapter;
    private boolean mIsFold;
    private final List<SearchDeviceInfo> mSearchDeviceInfoList = new ArrayList<>();
    private final List<SearchDeviceInfo> mSearchBleDeviceInfoList = new ArrayList<>();
    private MediaPlayer.OnCompletionListener beepListener;

    @Override
    protected void onClicked(View v) {
        // Taps that come within 500 ms of an accepted tap are ignored.
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_add_device) {
            AddDeviceActivity.actionStart(this);
            return;
        } else if (id == R.id.iv_input_id_add_device_2 || id == R.id.tv_input_id_add_device) {
            AddDeviceActivity.actionStart(this, 12, null);
            return;
        } else if (id == R.id.tv_no_ucloud_card_tips) {
            showToast(getString(R.string.no_ucloud_card_tips_2), 0);
            return;
        } else if (id == R.id.btn_left_common_top_bar) {
            onBackPressed();
            return;
        } else if (id == R.id.tv_manual_input) {
            // Types 3 and 4 return RESULT_OK with an empty code to the caller. Types 2, 6 and 7
            // show the manual entry layout instead. Other types do nothing.
            if (scannerType == 3 || scannerType == 4) {
                Intent intent = new Intent();
                intent.putExtra("KEY_QR_CODE", "");
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.slide_left_out);
            } else if (scannerType == 2 || scannerType == 6 || scannerType == 7) {
                showManualLayout();
            }
            return;
        } else if (id == R.id.tv_confirm) {
            String s = binding.etSeriesNumber.getText().toString();
            // Empty input only shows a toast; no query is made.
            if (TextUtils.isEmpty(s)) {
                showToast(getResources().getString(R.string.str_top_up_vcoin_tip2), 0);
            } else {
                LogUtil.d("exchange_code_tag", "onClicked check QRCode");
                queryQRCode(s);
            }
            return;
        } else if (id == R.id.tv_photo_album || id == R.id.iv_photo_album || id == R.id.iv_photo_album_2) {
            // The torch is switched off and its icons reset before leaving for the image picker.
            // Request code 100 marks the picker result.
            setFlashLight(false);
            binding.ivFlashlight.setImageResource(R.drawable.icon_light_nor_56);
            binding.ivFlashlight2.setImageResource(R.drawable.common_scan_btn_closelight);
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
            innerIntent.setType("image/*");
            startActivityForResult(innerIntent, 100);
            return;
        } else if (id == R.id.tv_flashlight || id == R.id.iv_flashlight || id == R.id.iv_flashlight_2) {
            clickFlashlight();
        } else if (id == R.id.cl_wifi_connect_tips) {
            // nothing to do
        } else if (id == R.id.tv_wifi_connect_close) {
            binding.clWifiConnectTips.setVisibility(View.GONE);
            binding.llWifiConnect.setVisibility(View.GONE);
            binding.llWifiConnect.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_popup_exit));
            finish();
        } else if (id == R.id.iv_light || id == R.id.iv_instruction_light) {
             clickFlashlight();
        } else if (id == R.id.iv_picture || id == R.id.iv_instruction_picture) {
             // Same as the album path above, but for the instruction layout's button.
             setFlashLight(false);
             binding.ivLight.setSelected(false);
             Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
             innerIntent.setType("image/*");
             startActivityForResult(innerIntent, 100);
        } else if (id == R.id.ts_discovery_tips) {
             // The position is bounds-checked before indexing. Only the two permission tips react
             // to a tap.
             if (mDiscoveryTipsTxtCurPos >= 0) {
                 if (mDiscoveryTipsTxtResIdArray != null && mDiscoveryTipsTxtCurPos < mDiscoveryTipsTxtResIdArray.length) {
                     int txtResId = mDiscoveryTipsTxtResIdArray[mDiscoveryTipsTxtCurPos];
                     if (txtResId == R.string.add_device_no_necessary_permissions || txtResId == R.string.add_device_open_necessary_permissions) {
                         AddDeviceActivity.actionStart(this, 30, null);
                     }
                 }
             }
         } else if (id == R.id.cl_wifi_selection) {
              showAddDeviceTipsDialog(0);
          } else if (id == R.id.cl_4g_selection) {
              showAddDeviceTipsDialog(1);
          } else if (id == R.id.cl_wired_selection) {
              showAddDeviceTipsDialog(2);
          } else if (id == R.id.cl_local_network_selection) {
              showAddDeviceTipsDialog(3);
          } else if (id == R.id.tv_more_devices) {
              // The first tap expands the panel. Once expanded, a tap either swaps the add-ways
              // list for the nearby list or opens the full device list.
              if (mIsFold) {
                  if (binding.svAddWays.getVisibility() == View.VISIBLE) {
                      mScanNearbyDeviceAdapter.setShowMaxSize(-1);
                      binding.svAddWays.setVisibility(View.GONE);
                      binding.tvMoreDevices.setText(R.string.add_device_see_nearby_devices);
                      binding.tvMoreDevices.setPadding(0, 0, 0, DimenUtil.dp2pxInt(this, 10));
                      binding.tvMoreDevices.setVisibility(View.VISIBLE);
                      binding.tvMoreAddWays.setVisibility(View.VISIBLE);
                      binding.tvInputDid.setVisibility(View.GONE);
                      binding.llBottom.setVisibility(View.VISIBLE);
                  } else {
                      // Both lists are created as ArrayList and are final, so these casts always
                      // succeed.
                      AddDeviceActivity.actionStart(this, 29, (ArrayList<SearchDeviceInfo>) mSearchDeviceInfoList, (ArrayList<SearchDeviceInfo>) mSearchBleDeviceInfoList);
                  }
              } else {
                  mIsFold = true;
                  // Grows the panel from its current height to all the space below the top bar.
                  // For example, a 2000 px root and a bar ending at 200 px give 1800 px.
                  ValueAnimator anim = ValueAnimator.ofInt(binding.clFold.getHeight(), binding.rlScanHome.getHeight() - binding.llQrCodeCommonTopBar.getBottom());
                  anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                      @Override
                      public void onAnimationUpdate(ValueAnimator valueAnimator) {
                          int animatedValue = (int) valueAnimator.getAnimatedValue();
                          binding.clFold.getLayoutParams().height = animatedValue;
                          binding.clFold.requestLayout();
                      }
                  });
                  anim.setDuration(200);
                  anim.start();
                  mScanNearbyDeviceAdapter.setShowMaxSize(-1);
                  binding.svAddWays.setVisibility(View.GONE);
                  binding.tvMoreDevices.setText(R.string.add_device_see_nearby_devices);
                  binding.tvMoreDevices.setPadding(0, 0, 0, DimenUtil.dp2pxInt(this, 10));
                  binding.tvMoreDevices.setVisibility(View.VISIBLE);
                  binding.tvMoreAddWays.setVisibility(View.VISIBLE);
                  binding.tvInputDid.setVisibility(View.GONE);
                  binding.llBottom.setVisibility(View.VISIBLE);
              }
          } else if (id == R.id.tv_more_add_ways) {
             mIsFold = true;
             binding.svAddWays.setScrollVerticallyEnable(true);
             ValueAnimator anim2 = ValueAnimator.ofInt(binding.clFold.getHeight(), binding.rlScanHome.getHeight() - binding.llQrCodeCommonTopBar.getBottom());
             anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                 @Override
                 public void onAnimationUpdate(ValueAnimator valueAnimator) {
                     int animatedValue2 = (int) valueAnimator.getAnimatedValue();
                     binding.clFold.getLayoutParams().height = animatedValue2;
                     binding.clFold.requestLayout();
                 }
             });
             anim2.setDuration(200);
             anim2.start();
             // Wi-Fi and BLE results are counted together. The "more" link shows only when they
             // exceed the 4 rows the adapter is given here, e.g. 3 + 2 = 5.
             int nearbyDeviceCount2 = mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size();
             mScanNearbyDeviceAdapter.setShowMaxSize(4);
             binding.svAddWays.setVisibility(View.VISIBLE);
             binding.tvMoreDevices.setText(R.string.add_device_more_devices);
             binding.tvMoreDevices.setPadding(0, DimenUtil.dp2pxInt(this, 10), 0, 0);
             // Shown only when the combined count is above 4.
             binding.tvMoreDevices.setVisibility(nearbyDeviceCount2 > 4 ? View.VISIBLE : View.GONE);
             binding.tvMoreAddWays.setVisibility(View.GONE);
             binding.tvInputDid.setVisibility(View.VISIBLE);
             binding.llBottom.setVisibility(View.VISIBLE);
         } else if (id == R.id.tv_input_did) {
              showAddDeviceTipsDialog(4);
          } else if (id == R.id.tv_start_search_device) {
              startSearchNearbyDevice(0);
          }
      }

    private void clickFlashlight() {
        // A false return means the light could not be toggled. Otherwise the icons follow the
        // status read back from the view rather than an assumed toggle.
        if (!remoteView.switchLight()) {
            showToast(R.string.can_not_open_flash, 0);
        } else {
            boolean selected = remoteView.getLightStatus();
            if (selected) {
                binding.ivFlashlight.setImageResource(R.drawable.icon_light_sel_56);
                binding.ivFlashlight2.setImageResource(R.drawable.icon_light_sel_56);
            } else {
                binding.ivFlashlight.setImageResource(R.drawable.icon_light_nor_56);
                binding.ivFlashlight2.setImageResource(R.drawable.icon_light_nor_56);
            }
            binding.ivLight.setSelected(selected);
            binding.ivInstructionLight.setSelected(selected);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The beep is allowed only in normal ringer mode; silent and vibrate modes suppress it. It
        // is set before initBeepSound runs.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        remoteView.onResume();
        // The flag passed to restart depends only on whether the device runs API 26 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            restart(true);
        } else {
            restart(false);
        }

        // For type 0 each resume starts from empty lists and a fresh search. onPause stops these
        // searches, so they run only while the screen is in front.
        if (scannerType == 0) {
            mSearchDeviceInfoList.clear();
            mSearchBleDeviceInfoList.clear();
            refreshUI(true);
            startSearchNearbyDevice(SPUtil.getPromptsBeforeSearchDevice(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i("CaptureActivity", "onPause");
        // remoteView is created in initRemoteView; this path tolerates it still being null.
        if (remoteView != null) {
            boolean lightStatus = remoteView.getLightStatus();
            // An active torch is switched off on pause, and the icons are reset to match.
            if (lightStatus) {
                binding.ivFlashlight.setImageResource(R.drawable.icon_light_nor_56);
                binding.ivFlashlight2.setImageResource(R.drawable.common_scan_btn_closelight);
                setFlashLight(false);
                binding.ivLight.setSelected(false);
            }
            remoteView.onPause();
        }
        stopDiscoveryTimeout();
        stopDeviceSearchThread();
        stopBLEDeviceSearch();
        if (mDiscoveryTipsRunnable != null) {
            mBaseActivityHandler.removeCallbacks(mDiscoveryTipsRunnable);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
        stopLanSearch();
    }

    @Override
    protected void onDestroy() {
        // The completion listener is detached before teardown so the player no longer calls back
        // into this activity.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
        }
        if (beepListener != null) {
            beepListener = null;
        }
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }
        // It is unregistered only if it was ever created.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    private void initRemoteView() {
        // 创建DisplayMetrics对象
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        // Type 0 only decodes inside the top 65% of the screen, e.g. 0..1300 px of a 2000 px
        // display. Every other type uses the whole screen.
        Rect scanFrameRect = scannerType == 0
                ? new Rect(0, 0, screenWidth, (int) (screenHeight * 0.65))
                : new Rect(0, 0, screenWidth, screenHeight);
        // Continuous scanning keeps decoding after a hit, so results can arrive more than once.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(scanFrameRect).setFormat(8191).
                setContinuouslyScan(true).build();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mBindingAddRemoteView(layoutParams);

        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Only the first result with a non-empty value is handled. With continuous
                // scanning this callback can fire again on later frames.
                if (result != null && result.length > 0 && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    handleDecode(result[0].getOriginalValue());
                    for (HmsScan hmsScan : result) {
                        LogUtil.i("CaptureActivity", "获取到的二维码格式：" + hmsScan.getOriginalValue());
                    }
                } else {
                    LogUtil.i("CaptureActivity", "扫码结果为空" + Arrays.toString(result));
                }
            }
        });
    }

    private void initScannerBarAnimation() {
        if (scannerType == 0) {
            binding.viewScanner.setVisibility(View.GONE);
            // Posted so the frame has been laid out; before layout getTop and getBottom are 0. The
            // bar travels the frame's inner height, e.g. top 100, bottom 700 and padding 20 on
            // each side give 700-20-100-20 = 560 px.
            binding.clRootLayout.post(() -> {
                int toY = binding.clScannerNew.getBottom() - binding.clScannerNew.getPaddingBottom() - binding.clScannerNew.getTop() - binding.clScannerNew.getPaddingTop();
                final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toY);
                animation.setDuration(1500);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.RESTART);
                binding.viewScannerNew.setBackgroundResource(R.drawable.shape_capture_scanner_new);
                binding.viewScannerNew.startAnimation(animation);
            });
        } else {
            binding.clScannerNew.setVisibility(View.GONE);
            binding.viewScannerNew.setVisibility(View.GONE);
            // Types 2, 6 and 7 get a bar 78% of the screen wide and 2 dp tall that runs from 25%
            // to 56% of the height. Other types get 50% width and run from 38% to 60%. On a 2000
            // px tall screen the first runs from 500 px over 620 px, the second from 760 px over
            // 440 px.
            boolean isWideLayout = scannerType == 2 || scannerType == 6 || scannerType == 7;
            if (isWideLayout) {
                binding.viewScanner.setBackgroundResource(R.drawable.shape_capture_scanner_new);
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.viewScanner.getLayoutParams();
            if (isWideLayout) {
                layoutParams.height = DimenUtil.dp2pxInt(this, 2);
            }
            // 创建DisplayMetrics对象
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            layoutParams.width = (int) (screenWidth * (isWideLayout ? 0.78 : 0.5));
            // With the bottom constraint cleared, topMargin alone places the bar at startY.
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            int startY = (int) (screenHeight * (isWideLayout ? 0.25 : 0.38));
            int toY = (int) (screenHeight * (isWideLayout ? 0.56 : 0.6)) - startY;
            layoutParams.topMargin = startY;
            binding.viewScanner.setLayoutParams(layoutParams);
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, toY);
            animation.setDuration(1500);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);// 动画的重复次数
            animation.setRepeatMode(Animation.RESTART);// 动画的重复模式
            animation.start();
            binding.viewScanner.setAnimation(animation);
        }
    }

    private void initFulScreenLightStatsBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Same flags as the method above plus SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which draws dark
     * status-bar icons. Both let content extend under the status and navigation bars.
     */
    private void initFulScreenDarkStatsBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Any broadcast delivered here closes the activity. It is unregistered in onDestroy.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("CaptureActivity", "FinishReceiver onReceive");
            finish();
        }
    }
}
