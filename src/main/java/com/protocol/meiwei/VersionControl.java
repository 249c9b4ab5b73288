/*
 * Checks once, on a background thread, whether the update server names a higher versionCode than
 * the installed package; if so it shows a dialog through the given Handler. init stores the
 * context, handler and listener and starts the check, and reset clears them. The check and the
 * dialog copy those fields into locals and stop if they are gone. The listener's callbacks get the
 * server's force flag and decide what follows.
 */
package com.protocol.meiwei;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 版本控制：启动时从更新服务器读取最新版本(versionCode, force, url)，有新版本时弹窗提示更新
 */
public class VersionControl {

    public static final String TAG = "VersionControl";

    public interface VersionControlListener {
        // 确认下载更新
        void confirmDownLoad(boolean isForce);

        // 取消下载更新
        void cancelDownLoad(boolean isForce);
    }

    private Context mCtx = null;
    private Handler mHandler = null;
    private VersionControlListener mListener = null;

    private static VersionControl mInstance = null;

    // 实现为单例
    private VersionControl() {
    }

    public static VersionControl getInstance() {
        synchronized (VersionControl.class) {
            if (mInstance == null) {
                mInstance = new VersionControl();
            }
        }
        return mInstance;
    }

    // 初始化：在子线程中检查版本
    public void init(Context ctx, Handler handler, VersionControlListener listener) {
        mCtx = ctx;
        mHandler = handler;
        mListener = listener;
        // The thread is named with TAG; the tests wait for a thread of that name to end before
        // idling the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkVersion();
            }
        }, TAG).start();
    }

    // 反初始化
    public void reset() {
        mCtx = null;
        mHandler = null;
        mListener = null;
    }

    // 读取服务器上的版本信息：没有服务器、文件错误或没有新版本时游戏照常进行
    private void checkVersion() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(CommonConfig.VERSION_URL).openConnection();
            // Connecting and reading each give up after five seconds, which ends in the logged
            // warning and no dialog.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            JSONObject json;
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                // The \\A delimiter matches only at the start of input, so next() returns the
                // whole body as one token; an empty body throws and lands in the catch below.
                json = new JSONObject(in.useDelimiter("\\A").next());
            } finally {
                conn.disconnect();
            }
            // A missing key or wrong type throws a JSONException, which the catch turns into a
            // warning.
            final int versionCode = json.getInt("versionCode");
            final boolean isForce = json.getBoolean("force");
            final String url = json.getString("url");

            Context ctx = mCtx;
            Handler handler = mHandler;
            if (ctx == null || handler == null) {
                return;
            }
            int installed = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            // Only a strictly higher code prompts: in the tests versionCode 2 brings up the dialog
            // and versionCode 1 shows none.
            if (versionCode > installed) {
                // The dialog is posted so it is built on the handler's thread, not on this
                // background thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(isForce, url);
                    }
                });
            }
        } catch (Exception e) {
            Log.w(TAG, "version check failed: " + e);
        }
    }

    // 新版本提示框：只能点更新或取消
    private void showDialog(final boolean isForce, final String url) {
        final Context ctx = mCtx;
        final VersionControlListener listener = mListener;
        if (ctx == null) {
            return;
        }
        // Not cancelable, so the back key cannot close it and a choice must be made with a button.
        new AlertDialog.Builder(ctx)
                .setTitle("发现新版本")
                .setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The url is opened with ACTION_VIEW before the listener hears of the
                        // choice.
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        if (listener != null) {
                            listener.confirmDownLoad(isForce);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.cancelDownLoad(isForce);
                        }
                    }
                })
                .show();
    }
}
