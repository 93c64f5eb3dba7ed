package com.ralnoto.bjjl.activities;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.belvirex.myads.MYAdsManager;
import com.belvirex.myads.bean.MyAdResult;
import com.belvirex.myads.listener.MyAdStartListener;
import com.belvirex.myads.listener.MyAdsAdListener;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.tools.DeviceLanUDPScanner;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.PingNetworkAvailable;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {
	private boolean isShowingAd;

	private SharedPreferences.Editor mEditor;

	// ---- 蓝牙扫描 ----
	/**
	 * 已扫描到的蓝牙设备
	 */
	private List<BluetoothDevice> mScanInfoBle;

	// --- 网络变化 Receiver ---
	private boolean isNetworkChange;

	// --- 广告超时回调 ---
	/** 获取广告类型回调是否已超时 */
	private boolean isSdkAdTypeCallBackTimeOut;
	/** 广告请求回调是否已超时 */
	private boolean isAdRequestCallBackTimeOut;
	/** 广告关闭回调是否已超时 */
	private boolean isAdClosedCallBackTimeOut;

	/**
	 * 启动页展示微普开屏广告
	 */
	private void startShowBelviRexSplashAd() {
		LogUtil.i("AD_TESTHomePageActivity", "startShowBelviRexSplashAd");
		// This stays true after the splash closes here. Only the interstitial skip and finish
		// callbacks reset it to false.
		isShowingAd = true;
		binding.llHomepageLayout.setVisibility(View.GONE);
		setFullScreen(true);
		binding.clThirdAdLayout.setVisibility(View.VISIBLE);
		binding.ivLaunchBackground.setVisibility(View.VISIBLE);
		// The "cn" and "cht" codes share one background. Any code not listed falls through to the
		// generic image.
		switch (getResources().getString(R.string.common_language_code)) {
			case "cn":
			case "cht":
				binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_ch, null));
				break;
			case "en":
				binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_en, null));
				break;
			default:
				binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_other, null));
				break;
		}

		// 获取广告类型成功后再加载广告
		startSdkAdTypeCallBackTimer();
		// Three timers run in a chain: ad type, then ad request, then ad close. Each callback
		// cancels its own timer first. If that timer's flag is already set, the callback does
		// nothing more, so closeWarmStartAd is not called again from a late callback.
		MYAdsManager.getInstance().startWithAdType(HomePageActivity.this, new MyAdStartListener() {
			@Override
			public void adStartSuccess() {
				LogUtil.i("AD_TESTHomePageActivity", "show splash ad adStartSuccess isSdkAdTypeCallBackTimeOut = " + isSdkAdTypeCallBackTimeOut);
				// The timer is cancelled even when the flag is already set, so a late success
				// never leaves a timer running.
				cancelSdkAdTypeCallBackTimer();
				if (!isSdkAdTypeCallBackTimeOut) {
					startAdRequestCallBackTimer();
					MYAdsManager.getInstance().loadAd();
				}
			}

			@Override
			public void adStartFail(String s) {
				LogUtil.e("AD_TESTHomePageActivity", "show splash ad adStartFail error: " + s + "\nisSdkAdTypeCallBackTimeOut = " + isSdkAdTypeCallBackTimeOut);
				cancelSdkAdTypeCallBackTimer();
				if (!isSdkAdTypeCallBackTimeOut) {
					closeWarmStartAd();
				}
			}
		}, new MyAdsAdListener() {
			@Override
			public void onStartLoadAd(String adId) {
				LogUtil.d("AD_TEST", "show splash ad onStartLoadAd");
			}

			@Override
			public void onLoadAdFailed(String adId, MyAdResult myAdResult) {
				LogUtil.e("AD_TEST", "show splash ad onLoadAdFailed myAdResult: " + myAdResult.toString() + "\nisAdRequestCallBackTimeOut = " + isAdRequestCallBackTimeOut);
				cancelAdRequestCallBackTimer();
				if (!isAdRequestCallBackTimeOut) {
					closeWarmStartAd();
				}
			}

			@Override
			public void onLoadAdSuccess(int adType, String adId) {
				LogUtil.d("AD_TESTHomePageActivity", "show splash ad onLoadAdSuccess adType: " + adType);
				// Success only cancels the request timer. The close timer starts later, in
				// onRenderAdSuccess, and only for the splash type.
				cancelAdRequestCallBackTimer();
			}

			@Override
			public void onRenderAdSuccess(int adType, String adId) {
				LogUtil.i("AD_TESTHomePageActivity", "show splash ad onRenderAdSuccess adType: " + adType + "\nisAdRequestCallBackTimeOut = " + isAdRequestCallBackTimeOut);
				// The request flag is checked again here, because rendering can arrive after a
				// timeout that fired between load and render.
				if (!isAdRequestCallBackTimeOut) {
					// 5：开屏广告
					if (adType == 5) {
						startAdClosedCallBackTimer();
						boolean isSupportPersonalized = SPUtil.isSupportPersonalized(HomePageActivity.this);
						// The bottom view is inflated with no parent so that showSplashAd can
						// attach it to its own container.
						ViewGroup adBottomView = (ViewGroup) LayoutInflater.from(HomePageActivity.this).inflate(R.layout.layout_belvirex_ad_bottom_view, null);
						adBottomView.findViewById(R.id.tv_personalized_ad_tag).setVisibility(isSupportPersonalized ? View.VISIBLE : View.INVISIBLE);
						MYAdsManager.getInstance().showSplashAd(binding.flAdContainer, adBottomView);
					} else {
						closeWarmStartAd();
					}
				}
			}

			@Override
			public void onAdExposed(String adId) {
				final long warmStartADTimestamp = System.currentTimeMillis();
				LogUtil.i("AD_TESTHomePageActivity", "show splash ad onAdExposed warmStartADTimestamp = " + warmStartADTimestamp);
				if (binding.ivLaunchBackground != null) {
					binding.ivLaunchBackground.setVisibility(View.GONE);
				}
				// The time is saved at exposure, not at render, so an ad that rendered but never
				// appeared leaves the previous value in place.
				mEditor.putLong("KEY_WARM_START_AD_TIMESTAMP", warmStartADTimestamp).apply();
			}

			@Override
			public void onAdClick(String adId) {
				LogUtil.d("AD_TESTHomePageActivity", "show splash ad onAdClick");
			}

			@Override
			public void onAdSkip(String adId) {
				LogUtil.d("AD_TESTHomePageActivity", "show splash ad onAdSkip isAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
				if (!isAdClosedCallBackTimeOut) {
					closeWarmStartAd();
				}
			}

			@Override
			public void onAdFinished(String adId, int i) {
				LogUtil.d("AD_TESTHomePageActivity", "show splash ad onAdFinished i: " + i + "\nisAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
				if (!isAdClosedCallBackTimeOut) {
					closeWarmStartAd();
				}
			}

			// Unlike load failure, this is gated by the close flag, because it can arrive after
			// the ad is on screen.
			@Override
			public void unKnownError(String s) {
				LogUtil.e("AD_TESTHomePageActivity", "show splash ad unKnownError msg: " + s + "\nisAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
				if (!isAdClosedCallBackTimeOut) {
					closeWarmStartAd();
				}
			}

			@Override
			public void extensionCallback(String adId, Map<String, ?> map) {
				LogUtil.d("AD_TESTHomePageActivity", "show splash ad extensionCallback");
			}
		}, 5, null);
	}

	/**
	 * 判断当前账户是否需要展示插屏广告，当同时满足以下所有条件时，返回true，否则返回false
	 * <ul>
	 *     <li>1、第三方广告类型为微普广告</li>
	 *     <li>2、当前登陆账户开启广告</li>
	 *     <li>3、siAdValues 为 20</li>
	 *     <li>4、距离上一次展示插屏广告超过展示间隔（默认 1 天）</li>
	 * </ul>
	 */
	private boolean isNeedShowInterstitialAd() {
		LogUtil.d("AD_TEST", "isNeedShowInterstitialAd sThirdAdType = " + GlobalDefines.sThirdAdType);
		boolean isNeedShowInterstitialAd = false;
		// Nothing below runs unless the ad type is 115. Any other type always returns false.
		if (GlobalDefines.sThirdAdType == 115) {
			// 当前登陆账户是否开启/关闭广告
			boolean isOpenAdSwitch = SPUtil.getSplashAdSwitch(this);
			long currentTimestamp = System.currentTimeMillis();
			long lastShowInterstitialADTime = SPUtil.getAccountLastShowInterstitialAdTime(this, GlobalDefines.sLoginUserId);
			// 1 天 = 24 * 60 * 60 * 1000 = 86400000 毫秒
			// 测试版支持自定义插屏广告展示间隔
			long showInterstitialAdInterval = GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsCustomizedInterstitialAdShowInterval ? GlobalConfiguration.sCustomizedInterstitialAdShowIntervalValue : 86400000L;
			// Beta mode with the free-account switch forces 10. That never equals 20, so those
			// accounts never pass the check below.
			int siAdValues = GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsModifyAccountFreeInterstitialAD ? 10 : SPUtil.getSiAdValues(this);
			LogUtil.i("AD_TEST", "isNeedShowInterstitialAd \nisOpenAdSwitch = " + isOpenAdSwitch + "\ncurrentTimestamp = " + currentTimestamp + "\nlastShowInterstitialADTime = " + lastShowInterstitialADTime + "\nshowInterstitialAdInterval = " + showInterstitialAdInterval + "\nsiAdValues = " + siAdValues);
			if (isOpenAdSwitch &&
					siAdValues == 20 &&
					// 距离上一次展示插屏广告时间超过展示间隔
					currentTimestamp - lastShowInterstitialADTime > showInterstitialAdInterval) {
				isNeedShowInterstitialAd = true;
			}
		}
		LogUtil.d("AD_TEST", "isNeedShowInterstitialAd isNeedShowInterstitialAd = " + isNeedShowInterstitialAd);
		return isNeedShowInterstitialAd;
	}

	/**
	 * 展示微普插屏广告
	 */
	private void startShowBelviRexInterstitialAd() {
		LogUtil.i("AD_TEST", "startShowBelviRexInterstitialAd");
		if (isNeedShowInterstitialAd()) {
			MYAdsManager.getInstance().startWithAdType(HomePageActivity.this, new MyAdStartListener() {
				@Override
				public void adStartSuccess() {
					LogUtil.i("AD_TEST", "show interstitial Ad adStartSuccess");
					MYAdsManager.getInstance().loadAd();
				}

				@Override
				public void adStartFail(String s) {
					LogUtil.e("AD_TEST", "show interstitial Ad adStartFail error: " + s);
				}
			}, new MyAdsAdListener() {
				@Override
				public void onStartLoadAd(String adId) {
					LogUtil.d("AD_TEST", "show interstitial Ad onStartLoadAd");
				}

				@Override
				public void onLoadAdFailed(String adId, MyAdResult myAdResult) {
					LogUtil.e("AD_TEST", "show interstitial Ad onLoadAdFailed myAdResult: " + myAdResult.toString());
				}

				@Override
				public void onLoadAdSuccess(int adType, String adId) {
					LogUtil.d("AD_TEST", "show interstitial Ad onLoadAdSuccess adType: " + adType);
				}

				@Override
				public void onRenderAdSuccess(int adType, String adId) {
					LogUtil.i("AD_TEST", "show interstitial Ad onRenderAdSuccess adType: " + adType);
					// 4：插屏广告
					if (adType == 4) {
						// Only skip and finish clear this flag. An unKnownError after this point
						// leaves it true.
						isShowingAd = true;
						long currentTimestamp = System.currentTimeMillis();
						SPUtil.setAccountLastShowInterstitialAdTime(HomePageActivity.this, GlobalDefines.sLoginUserId, currentTimestamp);
						MYAdsManager.getInstance().showInterstitialAd();
					}
				}

				@Override
				public void onAdExposed(String adId) {
					LogUtil.i("AD_TEST", "show interstitial Ad onAdExposed");
				}

				@Override
				public void onAdClick(String adId) {
					LogUtil.d("AD_TEST", "show interstitial Ad onAdClick");
				}

				@Override
				public void onAdSkip(String adId) {
					LogUtil.d("AD_TEST", "show interstitial AdonAdSkip");
					isShowingAd = false;
				}

				@Override
				public void onAdFinished(String adId, int i) {
					LogUtil.d("AD_TEST", "show interstitial Ad onAdFinished i: " + i);
					isShowingAd = false;
				}

				@Override
				public void unKnownError(String s) {
					LogUtil.e("AD_TEST", "show interstitial Ad unKnownError msg: " + s);
				}

				@Override
				public void extensionCallback(String adId, Map<String, ?> map) {
					LogUtil.d("AD_TEST", "show interstitial Ad extensionCallback");
				}
			}, 4, null);
		} else {
			LogUtil.i("AD_TEST", "startShowBelviRexInterstitialAd 不符合条件展示插屏广告");
		}
	}

	class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "HomePageActivity NetworkChangeReceiver onReceive call setNeedGetIPInfo");
			EventReportManager.getInstance().setNetType(Functions.isNetworkWifi(context));
			// The first broadcast only sets the flag and reports the network type. The offline
			// reset and list refresh start from the second one.
			if (!isNetworkChange) {
				isNetworkChange = true;
				return;
			}
			searchLanDeviceAllowGetIPInfo(false);
			try {
				FragmentManager fragmentManager = getSupportFragmentManager();
				Fragment topFragment = fragmentManager.findFragmentById(R.id.fl_container);
				// 如果当前 TopFragment 不是 DeviceListFragment，则遍历查找
				if (!(topFragment instanceof DeviceListFragment)) {
					// The loop stops at the first DeviceListFragment found, and uses it only if it
					// is visible. A hidden one leaves topFragment unchanged.
					for (Fragment fragment : fragmentManager.getFragments()) {
						LogUtil.d("HomePageActivity", "onReceive: fragment=" + fragment);
						if (fragment instanceof DeviceListFragment) {
							if (fragment.isVisible()) {
								topFragment = fragment;
							}
							break;
						}
					}
				}

				PingNetworkAvailable.getInstance().resetNetAvailable();
				List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
				// Every stored device is marked with online state 0 and saved, even when no list
				// fragment is found to refresh.
				for (int i = 0, count = deviceList.size(); i < count; i++) {
					DeviceInfoWithAlarmMessage deviceInfo = deviceList.get(i);
					deviceInfo.setnOnLineStat(0);
					// 网络变化后重置设备在线状态并更新数据库
					DatabaseManager.UpdateServerInfoState(deviceInfo);
				}
				if (topFragment != null && topFragment instanceof DeviceListFragment) {
					LogUtil.e("LOADTEST", "run:notifyDeviceListDataSetChanged 00");
					((DeviceListFragment)topFragment).notifyDeviceListData(0, 0, null);
					LogUtil.d("WIFI_TAG", "41");

					// 可请求网络数据且处于正常模式时，同步本地设备数据
					if (GlobalDefines.canRequestDataFromNetwork(HomePageActivity.this) && GlobalDefines.sAPPMode == 1) {
						LogUtil.i("HomePageActivity", "run: HomePageActivity -> NetworkChangeReceiver -> GlobalDefines.sIsSynchronizeDeviceFormLocalData =  " + GlobalDefines.sIsSynchronizeDeviceFormLocalData);
						if (!GlobalDefines.sIsSynchronizeDeviceFormLocalData) {
							((DeviceListFragment)topFragment).SynchronizeDeviceFormLocalData();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface MoreMenuClickListener {
		void onClickSearchDevice();

		void onClickAddDevice();

		void onClickMsgCenter();
	}


	// --- 蓝牙扫描回调 ---
	private static class HomePageScanCallback extends ScanCallback {
		private final HashMap<String, String> addressNameMap = new HashMap<>();
		private final WeakReference<HomePageActivity> weakReference;

		public HomePageScanCallback(HomePageActivity activity) {
			weakReference = new WeakReference<>(activity);
		}

		@Override
		public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
			super.onScanResult(callbackType, result);
			HomePageActivity homePageActivity = weakReference.get();
			if (homePageActivity == null) {
				return;
			}
			BluetoothDevice device = result.getDevice();
			String deviceAddress = device.getAddress();
			// The first name seen for an address is cached, even when it is null. A device first
			// seen without a name stays ignored for the life of this callback.
			String scanBluName = addressNameMap.containsKey(deviceAddress) ? addressNameMap.get(deviceAddress) : device.getName();
			if (!addressNameMap.containsKey(deviceAddress)) {
				addressNameMap.put(deviceAddress, scanBluName);
			}

			if (scanBluName == null) {
				return;
			}
			boolean isOldPlatformDevice = BluetoothUtils.isOldPlatformBleDevice(scanBluName);
			boolean isNewPlatformDevice = BluetoothUtils.isNewPlatformBleDevice(scanBluName);
			if (!isOldPlatformDevice && !isNewPlatformDevice) {
				return;
			}

			// This is a linear check by address against the activity's list, so each device is
			// added and shown at most once.
			for (BluetoothDevice bluetoothDevice : homePageActivity.mScanInfoBle) {
				if (bluetoothDevice.getAddress().equals(deviceAddress)) {
					return;
				}
			}
			LogUtil.i("HomePageActivity", "BLUETOOTH 设备发现：" + scanBluName + " " + deviceAddress + " " + Thread.currentThread() + " rssi=" + result.getRssi());
			homePageActivity.mScanInfoBle.add(device);

			//将设备加入附近设备列表中
			NearbyDeviceInfo nearbyDeviceInfo = new NearbyDeviceInfo();
			nearbyDeviceInfo.setConnectType(2);
			String strId = BluetoothUtils.getDeviceIdFromBleName(device);
			nearbyDeviceInfo.setDeviceId(strId);
			nearbyDeviceInfo.setName(scanBluName);
			nearbyDeviceInfo.setScanBleDevice(device);
			// Each new device opens the nearby dialog with a one-item list, so several devices
			// mean several calls.
			homePageActivity.showNearByDialog(Collections.singletonList(nearbyDeviceInfo));
		}

		@Override
		public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
			super.onBatchScanResults(results);
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
			LogUtil.e("HomePageActivity", "onScanFailed() 蓝牙扫描出错 errorCode = [" + errorCode + "]");
		}
	}
}
