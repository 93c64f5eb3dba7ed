package com.ralnoto.bjjl.activities;

import static com.ralnoto.bjjl.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.CloudTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ApiData;
import standin.CloudEndpoints;

/** Job 37: the recording manager lists plans and devices with their use, and buys space for an unbound device. */
@RunWith(RobolectricTestRunner.class)
public class UCloudManagerActivityTest {
    private static final int BOUND = 30137001;
    private static final int FREE = 30137002;

    @Test
    public void listsPlansAndDevicesAndOpensThePurchaseForTheUnboundDevice() throws Exception {
        ApiData.Account account = CloudTestSupport.signIn("ucloud-manager", BOUND, FREE);
        // Paid here by the test: billing itself sells nothing.
        CloudEndpoints.addPlan(account.id, "disk", 5, 30).deviceId = BOUND;
        GlobalDefines.sUCloudPlanInfoListJsonParse = null;

        UCloudManagerActivity activity = Robolectric.buildActivity(UCloudManagerActivity.class).setup().get();
        waitFor(() -> activity.binding.llBottom.getVisibility() == View.VISIBLE);
        assertEquals("0/5", activity.binding.tvCount.getText().toString());
        assertEquals("100%", activity.binding.tvPercent.getText().toString());
        RecyclerView plans = activity.findViewById(R.id.vp_fragment).findViewById(R.id.rv_list);
        assertEquals(1, plans.getAdapter().getItemCount());

        // The one device without a plan is checked (unbound) and its purchase page opens.
        activity.findViewById(R.id.btn_expland).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("KEY_URL").contains("/pay/h5?uid=" + account.id + "&type=new-disk"));
        DeviceInfo device = pay.getParcelableExtra("KEY_DEVICE");
        assertNotNull(device);
        assertEquals(FREE, device.getnDevID());
    }

    @Test
    public void anAccountWithoutAPlanGetsTheEmptyPage() throws Exception {
        CloudTestSupport.signIn("ucloud-manager-empty", FREE);
        GlobalDefines.sUCloudPlanInfoListJsonParse = null;

        UCloudManagerActivity activity = Robolectric.buildActivity(UCloudManagerActivity.class).setup().get();
        waitFor(() -> activity.binding.clEmptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.binding.llMainLayout.getVisibility());
    }
}
