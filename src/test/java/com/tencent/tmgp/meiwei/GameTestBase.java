/*
 * Base for the Robolectric tests. Before each test it clears the login and the recorded native
 * calls, starts MainActivity with a launcher intent and waits for the version check to end. idle
 * runs what has been posted to the main looper.
 */
package com.tencent.tmgp.meiwei;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.msdk.api.WGPlatform;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the game as the launcher does; the native side's callbacks land in ShadowMainActivity.CALLS. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected ActivityController<MainActivity> mController;

    @Before
    public void startGame() throws InterruptedException {
        WGPlatform.WGLogout();
        ShadowMainActivity.CALLS.clear();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        mController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // getAllStackTraces lists live threads only, so a check that already ended is skipped;
        // joining the VersionControl thread makes sure any update dialog is queued before idle.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("VersionControl")) {
                t.join();
            }
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
