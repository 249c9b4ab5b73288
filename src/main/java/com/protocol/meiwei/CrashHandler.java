/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it writes a
 * report into the app's files directory, starts the given activity in a fresh task and kills the
 * process. getInstance hands out one shared object. init takes effect only while no context is
 * held, and reset puts back the handler that was in place before init and allows init again.
 */
package com.protocol.meiwei;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * crash信息收集器：未捕获的异常写成报告保存在应用的files目录下，然后重新启动游戏
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    private Context mCtx = null;
    private int mPlatform = 0;
    private Class<?> mRestartActivity = null;
    // 系统原来的异常处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;

    private static CrashHandler mInstance = null;

    // 实现为单例
    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        synchronized (CrashHandler.class) {
            if (mInstance == null) {
                mInstance = new CrashHandler();
            }
        }
        return mInstance;
    }

    // 初始化：on为false时不收集
    public void init(Context ctx, int platform, boolean on, Class<?> restartActivity) {
        // A second init is ignored while one is active, so the saved earlier handler is never
        // overwritten with this object.
        if (!on || mCtx != null) {
            return;
        }
        // Only the application context is kept, so the calling activity is not held after the
        // crash handler is installed.
        mCtx = ctx.getApplicationContext();
        mPlatform = platform;
        mRestartActivity = restartActivity;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    // 反初始化：恢复原来的异常处理器
    public void reset() {
        if (mCtx != null) {
            Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
        }
        mCtx = null;
        mRestartActivity = null;
        mDefaultHandler = null;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveReport(ex);

        // 重新启动游戏
        Intent i = new Intent(mCtx, mRestartActivity);
        // Starting an activity from a non-activity context needs NEW_TASK; CLEAR_TASK removes the
        // crashed task's activities so the relaunch starts alone.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mCtx.startActivity(i);

        // 退出当前进程
        Process.killProcess(Process.myPid());
    }

    // 保存crash报告：平台，时间，异常堆栈
    private void saveReport(Throwable ex) {
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
        // Names follow crash-yyyy-MM-dd_HH-mm-ss.log; FileWriter truncates, so a second crash in
        // the same second replaces the first report.
        File file = new File(mCtx.getFilesDir(), "crash-" + time + ".log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("platform: " + mPlatform);
            out.println("time: " + time);
            ex.printStackTrace(out);
        } catch (Exception e) {
            // A failed write is only logged, so the relaunch and kill still follow.
            Log.e(TAG, "save crash report failed", e);
        }
    }
}
