/*
 * Checks the app-wide lifecycle on a game started by GameTestBase. Start sets up modules and asks
 * for the shortcut, shutDown ends the process after a delay, restart relaunches, and destroy
 * resets the modules. The crash handler's report, relaunch and restore are checked too. Process
 * kills are only recorded by Robolectric's ShadowProcess, so the test JVM keeps running.
 */
package com.tencent.tmgp.meiwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.protocol.meiwei.CommonConfig;
import com.protocol.meiwei.CommonUtils;
import com.protocol.meiwei.CrashHandler;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.tmgp.meiwei.engine.AppEngine;
import com.tencent.tmgp.meiwei.engine.SdkQQEngine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

public class AppTest extends GameTestBase {

    @Test
    public void startSetsUpEveryModuleAndAsksForTheShortcut() {
        assertSame(mController.get(), AppEngine.sharedInstance().getContext());
        assertNotNull(AppEngine.sharedInstance().getHandler());
        assertNotNull(WGPlatform.getObserver());
        assertNotNull(SdkQQEngine.getInstance().getTokens());

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shortcut request is taken to be the last broadcast sent during start.
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals(CommonUtils.ACTION_INSTALL_SHORTCUT, shortcut.getAction());
        assertEquals("美味", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The default of true lets this pass only if the extra is present and false.
        assertFalse(shortcut.getBooleanExtra("duplicate", true));
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void shutDownFinishesThenEndsTheProcessASecondLater() {
        AppEngine.sharedInstance().shutDown();
        assertTrue(mController.get().isFinishing());
        // The looper is moved 900 ms, then 200 ms more, so the kill must fall after 900 ms and by
        // 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void restartStartsTheLaunchIntentAndEndsTheProcess() {
        AppEngine.sharedInstance().restart();
        // No looper advance is made, so both the start and the kill happen inside restart itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void destroyResetsEveryModule() {
        // The activity goes through pause and stop before destroy, as the system would take it.
        mController.pause().stop().destroy();
        assertNull(AppEngine.sharedInstance().getContext());
        assertNull(AppEngine.sharedInstance().getHandler());
        assertNull(SdkQQEngine.getInstance().getTokens());
    }

    @Test
    public void crashSavesAReportAndStartsTheGameAgain() throws Exception {
        // The earlier handler is saved so the last assertion can show that reset puts it back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        // meiwei_tencent has ordinal 0, which is why the report must begin with platform: 0.
        CrashHandler.getInstance().init(mController.get(), CommonConfig.PLATFORM.meiwei_tencent.ordinal(), true, MainActivity.class);

        // The installed handler is called directly on this thread instead of throwing, so the test
        // survives the crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        // The report is expected to be the first entry in the files directory.
        File[] reports = app.getFilesDir().listFiles();
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        assertTrue(report.startsWith("platform: 0"));
        assertTrue(report.contains("IllegalStateException: boom"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        CrashHandler.getInstance().reset();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
