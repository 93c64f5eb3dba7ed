package com.ralnoto.bjjl.activities;

import static com.ralnoto.bjjl.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.CloudTestSupport;
import com.ralnoto.bjjl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiData;
import standin.CloudEndpoints;

/** Job 38: a scanned code is redeemed (one the service does not know is refused); the pay page asks the app for the order type and payment method. */
@RunWith(RobolectricTestRunner.class)
public class UCloudExchangeActivity2Test {
    private static final int DEVICE = 30138001;

    private String redeem(String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UCloudExchangeActivity2.class)
                .putExtra("KEY_QR_CODE", code).putExtra("KEY_QR_CODE_TYPE", "new_cloud_free")
                .putExtra("KEY_EXCHANGE_DEVICE_ID", DEVICE).putExtra("KEY_SCANNER_TYPE", 6);
        UCloudExchangeActivity2 activity = Robolectric.buildActivity(UCloudExchangeActivity2.class, intent).setup().get();
        String before = activity.binding.tvContent.getText().toString();
        activity.binding.tvAction.performClick();
        waitFor(() -> !before.equals(activity.binding.tvContent.getText().toString()));
        return activity.binding.tvContent.getText().toString();
    }

    @Test
    public void refusesAnUnknownCodeAndRedeemsAKnownOneForTheDevice() throws Exception {
        ApiData.Account account = CloudTestSupport.signIn("exchange", DEVICE);
        CloudEndpoints.addExchangeCode("FREE-7", "new_cloud_free", 7);
        String refused = RuntimeEnvironment.getApplication().getString(R.string.str_exchange_service_code_error);

        assertEquals(refused, redeem("NOT-A-CODE"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_exchange_success), redeem("FREE-7"));
        assertEquals(refused, redeem("FREE-7"));
        CloudEndpoints.Plan plan = CloudEndpoints.plans.get(ApiData.devices.get(DEVICE).cloudBind);
        assertEquals(account.id, plan.ownerId);
        assertEquals(DEVICE, plan.deviceId);
    }

    @Test
    public void payPageGetsTheOrderTypeAndPaymentMethodPicked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PayActivity.class)
                .putExtra("KEY_URL", "about:blank").putExtra("KEY_TYPE", 10);
        H5PayActivity pay = Robolectric.buildActivity(H5PayActivity.class, intent).setup().get();
        WebView page = pay.binding.webView;

        CloudTestSupport.callBridge(page, "ChooseOrderType");
        pick(pay, "OrderTypeSelectionDialog", R.id.tv_confirm);
        assertEquals("onOrderTypeSelected(1)", shadowOf(page).getLastEvaluatedJavascript());

        CloudTestSupport.callBridge(page, "ChoosePaymentMethod", "new-disk");
        pick(pay, "PaymentMethodDialog", R.id.tv_cancel);
        assertEquals("onPaymentMethodSelected(\"new-disk\",2)", shadowOf(page).getLastEvaluatedJavascript());
    }

    private static void pick(H5PayActivity pay, String tag, int button) {
        DialogFragment dialog = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
