package com.ralnoto.bjjl.activities;

import static com.ralnoto.bjjl.CloudTestSupport.started;
import static com.ralnoto.bjjl.JobTestSupport.tap;
import static com.ralnoto.bjjl.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.CloudTestSupport;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiData;
import standin.CloudEndpoints;

/**
 * Job 37: the recording manager a "disk" renewal push opens for an account on the older cloud
 * disk lists its plans and devices with their use, and buys space for a device without a plan.
 */
@RunWith(RobolectricTestRunner.class)
public class UCloudManagerActivityTest {
    private static final int BOUND = 30137001;
    private static final int FREE = 30137002;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @After
    public void logOut() throws Exception {
        CloudTestSupport.logOut();
    }

    /** Logs the account in and taps its "disk" renewal push (JPush hands over its extras as the data): the manager it opens. */
    private static UCloudManagerActivity managerFromPush(ApiData.Account account) throws Exception {
        ActivityController<HomePageActivity> home = CloudTestSupport.logIn(account);
        Uri push = Uri.parse("{\"n_extras\":{\"type\":\"disk\",\"method\":\"renew_servcie\"}}");
        home.newIntent(new Intent(home.get(), HomePageActivity.class).setData(push));
        return Robolectric.buildActivity(UCloudManagerActivity.class, started(home.get(), UCloudManagerActivity.class)).setup().get();
    }

    /** The purchase page the manager opens, and the device it is for. */
    private static DeviceInfo purchasedFor(UCloudManagerActivity manager, ApiData.Account account) throws Exception {
        Intent pay = started(manager, H5PayActivity.class);
        assertTrue(pay.getStringExtra("KEY_URL").contains("/pay/h5?uid=" + account.id + "&type=new-disk"));
        return pay.getParcelableExtra("KEY_DEVICE");
    }

    @Test
    public void listsPlansAndDevicesWithTheirUseAndBuysSpaceForTheDeviceWithoutAPlan() throws Exception {
        ApiData.Account account = CloudTestSupport.account("ucloud-manager", BOUND, FREE);
        account.cloudVersion = 1;
        // Paid here by the test: billing itself sells nothing. The camera has uploaded 3 GB.
        CloudEndpoints.addPlan(account.id, "disk", 5, 30).deviceId = BOUND;
        CloudEndpoints.addRecording(BOUND, System.currentTimeMillis() / 1000 - 3600, 60, 3 * 1024);

        UCloudManagerActivity manager = managerFromPush(account);
        waitFor(() -> manager.binding.llBottom.getVisibility() == View.VISIBLE);
        assertEquals("3/5", manager.binding.tvCount.getText().toString());
        assertEquals("40%", manager.binding.tvPercent.getText().toString());
        RecyclerView plans = manager.findViewById(R.id.vp_fragment).findViewById(R.id.rv_list);
        assertEquals(1, plans.getAdapter().getItemCount());

        // The one device without a plan is checked (unbound) and its purchase page opens.
        tap(manager.findViewById(R.id.btn_expland));
        assertEquals(FREE, purchasedFor(manager, account).getnDevID());
    }

    @Test
    public void withoutAPlanThePickerOffersTheAccountsDevices() throws Exception {
        ApiData.Account account = CloudTestSupport.account("ucloud-manager-empty", BOUND, FREE);
        account.cloudVersion = 1;

        UCloudManagerActivity manager = managerFromPush(account);
        waitFor(() -> manager.binding.clEmptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, manager.binding.llMainLayout.getVisibility());

        tap(manager.findViewById(R.id.tv_reopen));
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        root = (ViewGroup) root.getChildAt(0);
        ListView devices = (ListView) root.getChildAt(1);
        assertEquals(2, devices.getAdapter().getCount());
        int second = String.valueOf(devices.getAdapter().getItem(0)).contains(String.valueOf(FREE)) ? 0 : 1;
        devices.performItemClick(null, second, second);
        tap(root.getChildAt(2));
        assertEquals(FREE, purchasedFor(manager, account).getnDevID());
    }
}
