/*
 * Starts the app the way a launcher would, with StandIns running, and walks the screens in order:
 * the launch screen's consent dialog, the login screen with an account added to ApiData, the home
 * page's region dialog, then the home page's three bottom tabs. Each screen is built by
 * Robolectric from the intent the previous one started, and the next step waits by idling the main
 * looper between real sleeps, since the answers arrive in real time. After each step shot() writes
 * that activity's window, with any dialog it shows on top, as a PNG under SCREENS.
 */
package com.ralnoto.bjjl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.android.material.tabs.TabLayout;

import com.ralnoto.bjjl.activities.LaunchActivityBelviRexDomestic;
import com.ralnoto.bjjl.activities.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiData;
import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the program as Android would (BJJLApplication, then the
 * launcher activity) with the stand-ins running, and writes a PNG of each screen it reaches to
 * target/screens. The build leaves it out of the tests: run it with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
    /**
     * A relative path, so the PNGs land under the working directory the test runs in.
     */
    private static final File SCREENS = new File("target/screens");

    /**
     * Runs once for the class, so the servers are up before the launch activity's first request.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void start() throws Exception {
        // The result is ignored: an existing directory is fine, and a failed mkdirs only surfaces
        // when the first PNG cannot be opened.
        SCREENS.mkdirs();
        // The same action, category and component a launcher sends, so the launch screen sees a
        // normal cold start.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivityBelviRexDomestic.class.getName());
        // setup() takes the activity through create, start, resume and visible, so its consent
        // dialog is already showing.
        ActivityController<LaunchActivityBelviRexDomestic> launch = Robolectric.buildActivity(LaunchActivityBelviRexDomestic.class, main).setup();
        shot("01-launch-consent", launch.get());
        // The latest dialog shown is the launch screen's consent dialog; ticking the box first
        // lets the confirm click go through.
        Dialog consent = ShadowDialog.getLatestDialog();
        ((CheckBox) consent.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        consent.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        shot("02-launch-certificate-check", launch.get());

        // The unsigned build stops at the certificate check. Behind it the launch screen opens the
        // login screen (app_mode 0): started here the same way, with an account the stand-in holds.
        ApiData.addAccount("demo@example.com", "demo1234");
        // Built directly rather than from an intent the launch screen started, because that screen
        // stops at the certificate check.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.et_account)).setText("demo@example.com");
        ((EditText) login.get().findViewById(R.id.et_pwd)).setText("demo1234");
        ((CheckBox) login.get().findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        shot("03-login", login.get());
        login.get().findViewById(R.id.tv_login_operation).performClick();
        // Logging in reaches the server in real time, so the home page's intent comes through the
        // polling helper below.
        Intent home = waitForStartedActivity(login.get());
        // The home page class is taken from the started intent, so the screen built is whichever
        // one the login screen actually chose.
        ActivityController<Activity> homePage = Robolectric.buildActivity(classOf(home), home).setup();
        ShadowLooper.idleMainLooper();
        // The new account has no region yet: the home page asks for it.
        shot("04-home-region", homePage.get());
        Dialog region = ShadowDialog.getLatestDialog();
        ((RadioGroup) region.findViewById(R.id.rg_area)).getChildAt(3).performClick();
        region.findViewById(R.id.tv_confirm).performClick();
        // Polls at most 100 times with 100 ms sleeps, about 10 seconds, and then goes on to the
        // shot even if the dialog is still showing.
        for (int i = 0; i < 100 && region.isShowing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        shot("05-home-devices", homePage.get());
        TabLayout tabs = homePage.get().findViewById(R.id.bottom_tab_bar);
        // Selecting a tab switches the page in place; each shot idles first, so the switch has
        // been drawn.
        tabs.getTabAt(1).select();
        shot("06-home-cloud", homePage.get());
        tabs.getTabAt(2).select();
        shot("07-home-me", homePage.get());
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component whose class is on the test classpath;
        // otherwise Class.forName throws ClassNotFoundException.
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Waits for the answer from the stand-in and the activity the screen starts on it. */
    private static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        // Up to 100 rounds of idling and then sleeping 100 ms, about 10 seconds in all, before it
        // gives up with an AssertionError.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no screen was started");
    }

    private static boolean belongsTo(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        // A dialog's context is often a theme wrapper around the activity, so the check walks
        // getBaseContext() down the wrapper chain and stops at the first context that is not a
        // wrapper.
        while (context instanceof ContextWrapper) {
            if (context == activity) {
                return true;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    /** Draws the activity's window and, over it, a dialog it shows, into a PNG. */
    private static void shot(String name, Activity activity) throws Exception {
        // Idling first runs any posted layout or redraw, so the window is measured before its size
        // is read.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a width or height of 0, so a window that was never laid out
        // still yields a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to an earlier screen, such as the consent dialog when the
        // login screen is shot, so only a showing dialog of this activity is drawn.
        if (dialog != null && dialog.isShowing() && belongsTo(dialog, activity)) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            // The dialog is centred horizontally and sits on the bottom edge; for example, a 720
            // px wide bitmap and a 600 px wide dialog give an x offset of 60.
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, bitmap.getHeight() - dialogView.getHeight());
            dialogView.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            // The PNG format is lossless and ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
