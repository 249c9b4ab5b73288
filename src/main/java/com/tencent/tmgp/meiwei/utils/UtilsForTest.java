/*
 * Shows a short toast through AppEngine's context only when Config.SWITCH_ENV_TEST is on;
 * otherwise it does nothing.
 */
package com.tencent.tmgp.meiwei.utils;

import android.widget.Toast;

import com.tencent.tmgp.meiwei.data.Config;
import com.tencent.tmgp.meiwei.engine.AppEngine;

/**
 * 调试用：只在测试环境开关打开时提示
 */
public class UtilsForTest {

    public static void toastForTest(String text) {
        if (Config.SWITCH_ENV_TEST) {
            Toast.makeText(AppEngine.sharedInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
