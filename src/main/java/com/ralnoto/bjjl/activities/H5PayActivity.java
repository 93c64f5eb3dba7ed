package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityWebPageBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.json.JSONObject;

/**
 * A service or payment page of the billing system (cloud plans, 4G data, integral, rating
 * service), opened on the link the caller got; the type says which kind of page it is. The page
 * talks to the app through "android": it asks for the order type and the payment method, and
 * reports a completed payment, after which a device handed in here is bound on the cloud tab.
 */
public class H5PayActivity extends BaseActivity<ActivityWebPageBinding> {
    private static final String KEY_URL = "KEY_URL";
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_DEVICE = "KEY_DEVICE";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    /**
     * Set before a cloud purchase page opens: whether the page also sells the AI service.
     */
    public static boolean isAIServiceIncludingPage = false;
    /**
     * Set before an ad's page opens here: on closing, the account's cloud service type is read
     * again, as the page may have sold one.
     */
    public static boolean sIsBreakCloudService = false;

    private int mType;
    private DeviceInfo mDeviceInfo;
    private int mDeviceID;

    public static void actionStart(Context context, String url, int type) {
        context.startActivity(intent(context, url, type));
    }

    /**
     * A purchase for the device: once paid, the cloud tab binds it.
     */
    public static void actionStart(Context context, String url, int type, DeviceInfo deviceInfo) {
        Intent intent = intent(context, url, type);
        intent.putExtra(KEY_DEVICE, deviceInfo);
        context.startActivity(intent);
    }

    /**
     * A purchase for the device with the ID.
     */
    public static void actionStart(Context context, String url, int type, int deviceID) {
        Intent intent = intent(context, url, type);
        intent.putExtra(KEY_DEVICE_ID, deviceID);
        context.startActivity(intent);
    }

    private static Intent intent(Context context, String url, int type) {
        Intent intent = new Intent(context, H5PayActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TYPE, type);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Asks the home page for the pay link of the service type, which then opens here (renew id -2:
     * not in the cloud tab's page, which need not be the one showing).
     */
    public static void startGetH5PayLink(String type, HomePageActivity activity) {
        activity.startGetH5PayLink(type, -2, true);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mType = intent.getIntExtra(KEY_TYPE, 0);
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE);
        mDeviceID = intent.getIntExtra(KEY_DEVICE_ID, mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.addJavascriptInterface(new PayBridge(), "android");
        String url = intent.getStringExtra(KEY_URL);
        if (url != null) {
            binding.webView.loadUrl(url);
        }
    }

    public int getType() {
        return mType;
    }

    public int getDeviceID() {
        return mDeviceID;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (sIsBreakCloudService) {
            sIsBreakCloudService = false;
            GlobalDefines.refreshCloudServiceType = true;
        }
        super.onDestroy();
    }

    /**
     * Hands a choice made in the app back to the page.
     */
    private void callPage(String function, String argument) {
        if (binding != null) {
            binding.webView.evaluateJavascript(function + "(" + argument + ")", null);
        }
    }

    /**
     * The paid device goes back to the home page's cloud tab, which binds it.
     */
    private void onPaid() {
        GlobalDefines.sIsNeedRefreshNewCloudStorageData = true;
        GlobalDefines.sIsNeedRefreshUCloudManagerData = true;
        if (mDeviceInfo != null) {
            GlobalDefines.isChangeFragment = true;
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("show_index", 1);
            intent.putExtra("KEY_CLOUD_DEVICE", mDeviceInfo);
            intent.putExtra("KEY_CLOUD_PAY", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * What the page calls on the app.
     */
    private class PayBridge {
        @JavascriptInterface
        public void ChooseOrderType() {
            runOnUiThread(() -> showOrderTypeSelectionDialog(orderType -> callPage("onOrderTypeSelected", String.valueOf(orderType))));
        }

        @JavascriptInterface
        public void ChoosePaymentMethod(String type) {
            runOnUiThread(() -> showPaymentMethodDialog(type, false, (selectedType, method) ->
                    callPage("onPaymentMethodSelected", JSONObject.quote(String.valueOf(selectedType)) + "," + method)));
        }

        @JavascriptInterface
        public void PaySuccess() {
            runOnUiThread(H5PayActivity.this::onPaid);
        }
    }
}
