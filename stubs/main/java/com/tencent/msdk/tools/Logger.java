package com.tencent.msdk.tools;

import android.util.Log;

/* STAND-IN for Tencent's MSDK sign-in SDK (not served). */
public class Logger {
    public static void d(Object msg) {
        Log.d("MSDK", String.valueOf(msg));
    }
}
