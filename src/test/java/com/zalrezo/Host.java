/*
 * Test helpers and two walk-through tests under Robolectric. runUntil alternates the paused main
 * looper with real sleeps, so replies from real network threads can arrive and be delivered; idle
 * only advances the fake clock. shownTexts reads the shadow window manager, and the IPC tests
 * compare against its list. The splash test follows the manifest's launcher activity until it
 * finishes, and the ipc test replays one script run per stop code.
 */
package com.zalrezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrezo.elfin.R;
import com.zalrezo.mobileanjian.ipc.IpcService;
import com.zalrezo.mobileanjian.ipc.share.proto.UiMessage;
import com.zalrezo.rootipc.ScriptEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part under Robolectric, and the starts of the splash screen and of IpcService (README). */
@RunWith(RobolectricTestRunner.class)
public class Host {

    /** Runs the main looper 10 ms at a time beside real time, for the network threads, until done or about 5 s. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        int steps = 0;
        // The body always runs once, so even an already-true condition advances 10 ms; 500 steps
        // of 10 ms fake and 10 ms real time give the cap of about 5 s.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (++steps < 500 && !done.getAsBoolean());
    }

    /** Lets the fake clock run on the main looper. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The texts of the floating windows shown now, with " @y" for those placed from the top. */
    public static List<String> shownTexts(Context context) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        List<String> texts = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            if (view instanceof TextView) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                // Only pos -1 sets CENTER gravity, so mid-screen texts stay bare while pos 120
                // reads "第 2 关 @120".
                texts.add(((TextView) view).getText() + (params.gravity == Gravity.CENTER ? "" : " @" + params.y));
            }
        }
        return texts;
    }

    @Test
    public void splash() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("screen: " + name);
        TextView countdown = splash.findViewById(R.id.id_countdown_time);
        // Each runUntil(() -> true) advances a single 10 ms step; the loop ends only when the
        // splash finishes, and a line is printed only when the countdown text changes.
        for (String text = ""; !splash.isFinishing(); runUntil(() -> true)) {
            if (!text.equals(countdown.getText().toString())) {
                System.out.println("countdown: " + (text = countdown.getText().toString()));
            }
        }
        System.out.println("screen: " + shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ipc() {
        IpcService service = Robolectric.buildService(IpcService.class).create().get();
        ScriptEngine engine = service.getEngine();
        // codes is a comma-separated list of stop codes, defaulting to 0; each code gets a full
        // start, message, label and stop cycle.
        for (String code : System.getProperty("codes", "0").split(",")) {
            engine.start(null);
            engine.message("第 1 关");
            engine.uiCommand(UiMessage.CommandToUi.newBuilder().setId(1).setText("血量 100").build().toByteString());
            // idle(0) runs the tasks already due, so the posted handler work reaches the window
            // manager before the read.
            idle(0);
            System.out.println("shown: " + shownTexts(service));
            engine.stop(Integer.parseInt(code));
            idle(0);
            System.out.println("shown: " + shownTexts(service));
            // Five fake seconds let the stop message expire before the next cycle.
            idle(5);
        }
    }
}
