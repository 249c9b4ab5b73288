package com.tencent.tmgp.meiwei;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.tmgp.meiwei.engine.AppEngine;
import com.tencent.tmgp.meiwei.engine.SdkQQEngine;
import com.tencent.tmgp.meiwei.engine.TencentUniPayEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
/**
 * STAND-IN for the phone and the game's native side: starts MainActivity as the launcher does, then
 * runs the public calls named in -Dcalls="login qq;pay 6;quit" (the README lists the words).
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

    private int mToasts = 0;

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        MainActivity act = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Unlike on a phone, the run waits for the VersionControl thread to end, so its answer is
        // queued before the first step.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("VersionControl")) {
                t.join(); // the update check
            }
        }
        step();
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] w = call.trim().split("\\s+");
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + call.trim());
            switch (w[0]) {
                case "login": SdkQQEngine.getInstance().login(w[1]); break;
                case "check":
                    System.out.println("checkLastLogin() = " + SdkQQEngine.getInstance().checkLastLogin());
                    break;
                case "logout": SdkQQEngine.getInstance().logout(); break;
                case "pay": TencentUniPayEngine.getInstance().pay(Integer.parseInt(w[1])); break;
                case "notify":
                    LoginRet ret = new LoginRet();
                    ret.flag = Integer.parseInt(w[1]);
                    WGPlatform.getObserver().OnLoginNotify(ret);
                    break;
                case "update": click(DialogInterface.BUTTON_POSITIVE); break;
                case "cancel": click(DialogInterface.BUTTON_NEGATIVE); break;
                case "quit": AppEngine.sharedInstance().shutDown(); break;
                case "restart": AppEngine.sharedInstance().restart(); break;
                default: System.out.println("unknown call: " + w[0]);
            }
            step();
        }
        System.out.println("activity finished: " + act.isFinishing());
    }

    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(button).performClick();
        }
    }

    // runs the main looper a second on, then prints what the phone showed
    private void step() {
        // The looper moves only here, one simulated second per step; a task delayed longer waits
        // for a later step instead of running in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle());
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started: " + started);
        }
        // Robolectric records a kill rather than ending the JVM, so the run goes on.
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("process ended");
        }
    }
}
