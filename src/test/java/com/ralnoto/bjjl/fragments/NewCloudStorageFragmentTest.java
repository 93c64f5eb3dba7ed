package com.ralnoto.bjjl.fragments;

import static com.ralnoto.bjjl.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.CloudTestSupport;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.NewCloudStorageSmartServicePageActivity;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.ApiData;
import standin.CloudEndpoints;

/** Job 36: the cloud tab offers the purchase, binds the device paid for, shows its plan, and opens renewal and the smart services. */
@RunWith(RobolectricTestRunner.class)
public class NewCloudStorageFragmentTest {
    private static final int DEVICE = 30136001;
    private static final int BULB = 30136002;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @After
    public void logOut() throws Exception {
        CloudTestSupport.logOut();
    }

    @Test
    public void bindsThePaidDeviceAndShowsItsPlan() throws Exception {
        ApiData.Account account = CloudTestSupport.account("cloud-tab", DEVICE);
        ApiData.devices.get(DEVICE).nickname = "Gate";
        ActivityController<HomePageActivity> controller = CloudTestSupport.logIn(account);
        HomePageActivity home = controller.get();

        // No device has a plan: the cloud tab shows the purchase page.
        NewCloudStorageFragment tab = CloudTestSupport.cloudTab(home);
        waitFor(() -> tab.binding.wvNewCloudStorage.getVisibility() == View.VISIBLE
                && shadowOf(tab.binding.wvNewCloudStorage).getLastLoadedUrl() != null);
        assertTrue(shadowOf(tab.binding.wvNewCloudStorage).getLastLoadedUrl().contains("/pay/h5?uid=" + account.id + "&type=new-disk"));

        // From the device list the device's plan is bought (paid here by the test: billing sells
        // nothing); the pay page hands the device back to the home page.
        ((TabLayout) home.findViewById(R.id.bottom_tab_bar)).getTabAt(0).select();
        CloudEndpoints.addPlan(account.id, "Cloud 30 days", 1, 30);
        H5PayActivity.actionStart(home, "about:blank", 1, CloudTestSupport.device(DEVICE));
        H5PayActivity pay = Robolectric.buildActivity(H5PayActivity.class, CloudTestSupport.started(home, H5PayActivity.class)).setup().get();
        CloudTestSupport.callBridge(pay.findViewById(R.id.web_view), "PaySuccess");
        controller.newIntent(CloudTestSupport.started(pay, HomePageActivity.class));
        waitFor(() -> "Cloud 30 days".equals(tab.binding.tvPlanName.getText().toString()));
        assertEquals("Gate", tab.binding.tvCurrentDevice.getText().toString());
        assertEquals(DEVICE, CloudEndpoints.plans.get(ApiData.devices.get(DEVICE).cloudBind).deviceId);

        JobTestSupport.tap(tab.binding.tvRenew);
        Intent renew = started(home, H5PayActivity.class, "&did=" + DEVICE + "&renew=1");
        assertTrue(renew.getStringExtra("KEY_URL").contains("/pay/h5?uid=" + account.id + "&type=new-disk"));

        JobTestSupport.tap(home.findViewById(R.id.ll_smart_service_layout));
        started(home, NewCloudStorageSmartServicePageActivity.class, "");
    }

    /** An older panoramic bulb's plan that records on alarms is shown like any other. */
    @Test
    public void anOlderPanoramicBulbsAlarmPlanIsShown() throws Exception {
        ApiData.Account account = CloudTestSupport.account("cloud-bulb", BULB);
        ApiData.devices.get(BULB).platformType = 0;
        CloudEndpoints.Plan plan = CloudEndpoints.addPlan(account.id, "Alarm 7 days", 1, 7);
        plan.eventType = 1;
        plan.deviceId = BULB;
        ActivityController<HomePageActivity> controller = CloudTestSupport.logIn(account);
        DeviceManager.getInstance().setPanoBulb(BULB, true);

        NewCloudStorageFragment tab = CloudTestSupport.cloudTab(controller.get());
        waitFor(() -> "Alarm 7 days".equals(tab.binding.tvPlanName.getText().toString()));
    }

    /**
     * The page the home page opened whose address holds the text. The tab keeps one pay link at a
     * time, so a link asked for earlier that answers late opens its page too: that one is passed.
     */
    private static Intent started(HomePageActivity home, Class<?> page, String url) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && page.getName().equals(next.getComponent().getClassName())
                    && String.valueOf(next.getStringExtra("KEY_URL")).contains(url)) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
