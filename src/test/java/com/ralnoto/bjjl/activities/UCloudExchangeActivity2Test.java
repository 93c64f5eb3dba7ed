/*
 * Drives two flows of the cloud tab's web page through its JavaScript bridge, with accounts,
 * devices and plans held in ApiData and CloudEndpoints. In the first flow, the bridge call
 * "ExchangeCode" opens the scanner and a QR picture carrying a registered code is fed to it. The
 * device picker that follows is answered with BACK, and the scanner's result is passed back to the
 * home page, which starts UCloudExchangeActivity2 to redeem the code. In the second flow, the
 * tab's loaded URL is reopened in H5PayActivity through "OpenNewPage", and that page's order-type
 * and payment-method dialogs answer it by evaluating JavaScript callbacks. Each test logs in its
 * own account, and logOut clears it afterwards.
 */
package com.ralnoto.bjjl.activities;

import static com.ralnoto.bjjl.CloudTestSupport.started;
import static com.ralnoto.bjjl.JobTestSupport.tap;
import static com.ralnoto.bjjl.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.AddDeviceTestSupport;
import com.ralnoto.bjjl.CloudTestSupport;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiData;
import standin.CloudEndpoints;

/**
 * Job 38: a new-cloud code scanned from the cloud tab is redeemed for the device picked, and the
 * tab's pay page asks the app for the order type and payment method.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCloudExchangeActivity2Test {
    /**
     * Device ids of the test accounts; the exchange test checks that the plan lands on BACK while
     * FRONT keeps a cloudBind of 0.
     */
    private static final int FRONT = 30138001;
    private static final int BACK = 30138002;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @After
    public void logOut() throws Exception {
        CloudTestSupport.logOut();
    }

    @Test
    public void aNewCloudCodeScannedOnTheCloudTabGivesItsPlanToThePickedDevice() throws Exception {
        ApiData.Account account = CloudTestSupport.account("exchange", FRONT, BACK);
        // Registers the code the QR picture carries, so the scanner's read resolves to a new-cloud
        // plan.
        CloudEndpoints.addExchangeCode("FREE-7", "new_cloud_free", 7);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The phone is on vibrate: the scanner plays no beep.
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        HomePageActivity home = CloudTestSupport.logIn(account).get();

        // The tab's page asks for the scanner; the code is read from a picture.
        WebView tabPage = CloudTestSupport.cloudTab(home).requireView().findViewById(R.id.wv_new_cloud_storage);
        CloudTestSupport.callBridge(tabPage, "ExchangeCode", "");
        Intent scan = started(home, CaptureActivity.class);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        AddDeviceTestSupport.pickPicture(capture, AddDeviceTestSupport.qrPicture("FREE-7"));

        // The code is the new cloud storage's: the devices are offered, the second one is picked.
        Dialog[] picker = new Dialog[1];
        // Polls until the latest dialog is showing and its content holds a ListView; the
        // assignment inside the condition keeps that dialog for the steps below.
        waitFor(() -> (picker[0] = ShadowDialog.getLatestDialog()) != null && picker[0].isShowing()
                && picker[0].findViewById(android.R.id.content) != null && find(picker[0], ListView.class) != null);
        ListView devices = find(picker[0], ListView.class);
        // The picker's row order is not fixed here, so the row whose text holds BACK's id is
        // chosen: if row 0 names 30138002 the index is 0, otherwise 1.
        int back = String.valueOf(devices.getAdapter().getItem(0)).contains(String.valueOf(BACK)) ? 0 : 1;
        devices.performItemClick(null, back, back);
        // The button row is taken as the third child of the list's parent, and its second button
        // confirms the choice; a change to the picker's layout order breaks this lookup.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) devices.getParent()).getChildAt(2);
        tap(buttons.getChildAt(1));
        waitFor(capture::isFinishing);
        // Robolectric does not deliver activity results by itself, so the scanner's result is
        // handed to the home page here, and the home page then starts the exchange page.
        shadowOf(home).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        UCloudExchangeActivity2 exchange = Robolectric.buildActivity(UCloudExchangeActivity2.class,
                started(home, UCloudExchangeActivity2.class)).setup().get();
        tap(exchange.binding.tvAction);
        waitFor(() -> exchange.getString(R.string.str_exchange_success).equals(exchange.binding.tvContent.getText().toString()));
        // The plan is looked up through the id stored in BACK's cloudBind, so a missing bind makes
        // the owner check fail.
        CloudEndpoints.Plan plan = CloudEndpoints.plans.get(ApiData.devices.get(BACK).cloudBind);
        assertEquals(account.id, plan.ownerId);
        assertEquals(BACK, plan.deviceId);
        assertEquals(0, ApiData.devices.get(FRONT).cloudBind);
    }

    @Test
    public void theCloudTabsPayPageGetsTheOrderTypeAndPaymentMethodPicked() throws Exception {
        ApiData.Account account = CloudTestSupport.account("exchange-pay", FRONT);
        HomePageActivity home = CloudTestSupport.logIn(account).get();
        WebView tabPage = CloudTestSupport.cloudTab(home).requireView().findViewById(R.id.wv_new_cloud_storage);
        // The tab's page must have loaded a URL before it can be reopened through the bridge.
        waitFor(() -> shadowOf(tabPage).getLastLoadedUrl() != null);
        CloudTestSupport.callBridge(tabPage, "OpenNewPage", shadowOf(tabPage).getLastLoadedUrl());
        H5PayActivity pay = Robolectric.buildActivity(H5PayActivity.class, started(home, H5PayActivity.class)).setup().get();
        WebView page = pay.binding.webView;

        CloudTestSupport.callBridge(page, "ChooseOrderType");
        pick(pay, "OrderTypeSelectionDialog", R.id.tv_confirm);
        assertEquals("onOrderTypeSelected(1)", shadowOf(page).getLastEvaluatedJavascript());

        CloudTestSupport.callBridge(page, "ChoosePaymentMethod", "new-disk");
        pick(pay, "PaymentMethodDialog", R.id.tv_cancel);
        assertEquals("onPaymentMethodSelected(\"new-disk\",2)", shadowOf(page).getLastEvaluatedJavascript());
    }

    /**
     * Returns null while the dialog has no content view yet, so the polling condition above reads
     * false instead of throwing.
     */
    private static <T> T find(Dialog dialog, Class<T> type) {
        ViewGroup root = dialog.findViewById(android.R.id.content);
        return root == null ? null : find(root, type);
    }

    /**
     * Depth-first search in child order: a matching child is returned before any view nested in it
     * is searched, and null comes back when nothing in the tree matches.
     */
    private static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                T found = find((ViewGroup) group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pick(H5PayActivity pay, String tag, int button) {
        DialogFragment dialog = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.requireView().findViewById(button).performClick();
        // Idling runs the click's posted work, so the page's JavaScript callback has been
        // evaluated before the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
