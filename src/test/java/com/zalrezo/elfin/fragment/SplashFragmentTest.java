/*
 * Drives SplashActivity against a local AdServer, which it reaches by setting elfin.api.host;
 * BuildConfig.getBuilder reads that property in place of the built-in host. Each test checks the
 * next started activity: none while the ad or its countdown shows, then ElfinFreeActivity with the
 * splash finishing. launch waits until the ad view is visible or the activity finishes, while
 * start returns at once for tests that act mid-load.
 */
package com.zalrezo.elfin.fragment;

import static com.zalrezo.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.Host;
import com.zalrezo.elfin.R;
import com.zalrezo.elfin.activity.SplashActivity;

import example.vendor.AdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.ResponseCache;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    private static final String MOVED_ON = "com.zalrezo.elfin.activity.ElfinFreeActivity, finishing";
    private AdServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Resets the JVM-wide response cache so that no cached reply carries over into the next
        // test.
        ResponseCache.setDefault(null);
    }

    /** Launches the splash against the stand-in serving this data file; launch waits for the ad or the move on. */
    private ActivityController<SplashActivity> start(String data) throws Exception {
        // Stopping the previous server first lets one test launch several times; port 0 lets the
        // system pick a free port, and click counts start again from zero.
        tearDown();
        server = new AdServer(Path.of(data), 0);
        System.setProperty("elfin.api.host", "127.0.0.1:" + server.port());
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private ActivityController<SplashActivity> launch(String data) throws Exception {
        ActivityController<SplashActivity> controller = start(data);
        View ad = controller.get().findViewById(R.id.id_rl_splash_ad);
        Host.runUntil(() -> ad.getVisibility() == View.VISIBLE || controller.get().isFinishing());
        return controller;
    }

    private static String next(SplashActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Appends ", finishing" only while the splash finishes, matching MOVED_ON; gives "none"
        // when nothing was started.
        return next == null ? "none" : next.getComponent().getClassName() + (activity.isFinishing() ? ", finishing" : "");
    }

    @Test
    public void adShowsThenCountdownOpensElfinFree() throws Exception {
        SplashActivity activity = launch("stubs/adserver/ads.json").get();
        TextView countdown = activity.findViewById(R.id.id_countdown_time);
        // The text counts from "跳过 5" down to "跳过 1", one step per fake second, and the splash
        // moves on after the fifth idle.
        for (int second = 5; second >= 1; second--) {
            assertEquals("跳过 " + second, countdown.getText().toString());
            assertEquals("none", next(activity));
            idle(1);
        }
        assertEquals(MOVED_ON, next(activity));
    }

    @Test
    public void requestErrorEmptyListOrImageErrorOpensElfinFreeAtOnce() throws Exception {
        String empty = Files.writeString(Files.createTempFile("ads", ".json"), "{\"Data\": []}").toString();
        String noImage = Files.writeString(Files.createTempFile("ads", ".json"),
                "{\"Data\": [{\"Id\": \"8\", \"Url\": \"http://{host}/img/none.png\", \"Link\": \"https://www.example.org/\"}]}").toString();
        // none.json does not exist, so the list request gets a 404; empty has no ads; noImage
        // points at a missing image. All three must move on without a countdown.
        for (String data : new String[] {"none.json", empty, noImage}) {
            assertEquals(data, MOVED_ON, next(launch(data).get()));
        }
    }

    @Test
    public void leavingWhileTheImageLoadsStartsNothingLater() throws Exception {
        ActivityController<SplashActivity> controller = start("stubs/adserver/ads.json");
        // The ad JSON appearing in the log means the list has arrived while the image may still be
        // loading, and that is the moment to destroy.
        Host.runUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("\"Data\"")));
        controller.destroy();
        // Runs the full 5 s so that any late callback would already have started an activity.
        Host.runUntil(() -> false);
        assertEquals("none", next(controller.get()));
    }

    @Test
    public void tappingCountdownOpensElfinFreeAtOnce() throws Exception {
        SplashActivity activity = launch("stubs/adserver/ads.json").get();
        activity.findViewById(R.id.id_countdown_time).performClick();
        assertEquals(MOVED_ON, next(activity));
    }

    @Test
    public void adClickReportedOncePerIdOpensLinkAndMovesOnWhenBack() throws Exception {
        ActivityController<SplashActivity> controller = launch("stubs/adserver/ads.json");
        controller.get().findViewById(R.id.id_img_splash_ad).performClick();
        // Click reports travel over a real socket, so the test waits for the server's count.
        Host.runUntil(() -> server.clicks("7") == 1);
        assertEquals(1, server.clicks("7"));
        Intent link = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://www.example.org/ad/7 " + Intent.FLAG_ACTIVITY_NEW_TASK,
                link.getAction() + " " + link.getDataString() + " " + link.getFlags());

        // No countdown while the link shows; coming back moves on.
        idle(6);
        assertEquals("none", next(controller.get()));
        // This lifecycle round trip stands for returning from the opened link.
        controller.pause().stop().restart().start().resume();
        assertEquals(MOVED_ON, next(controller.get()));

        // The same ad id again: no second report.
        launch("stubs/adserver/ads.json").get().findViewById(R.id.id_img_splash_ad).performClick();
        // launch restarted the server, so the count began at 0; the wait ends early only if a
        // report arrives, so 0 shows that none was sent within about 5 s.
        Host.runUntil(() -> server.clicks("7") > 0);
        assertEquals(0, server.clicks("7"));
    }
}
