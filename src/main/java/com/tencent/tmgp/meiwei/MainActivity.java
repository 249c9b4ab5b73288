/*
 * Game entry activity: the static block loads the meiwei native library when the class loads,
 * onCreate hands this activity to AppEngine, and onDestroy resets AppEngine before the superclass
 * call.
 */
package com.tencent.tmgp.meiwei;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tmgp.meiwei.engine.AppEngine;

/**
 * 游戏主界面：启动时初始化APP，销毁时重置各模块。
 * 游戏的native层(C++)通过下面的回调接收登录与支付结果。
 */
public class MainActivity extends Activity {

    static {
        // 加载游戏native库
        System.loadLibrary("meiwei");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEngine.sharedInstance().init(this);
    }

    @Override
    protected void onDestroy() {
        AppEngine.sharedInstance().reset();
        super.onDestroy();
    }

    /**
     * Tests record these calls in order; a good login ends with nativeLoginSuccess(1), a failed
     * one sends only nativeLoginSuccess(0).
     */
    public static native void nativeIdSuccess(String openId);

    public static native void nativeKeySuccess(String openKey);

    public static native void nativePfSuccess(String pf);

    public static native void nativePfKeySuccess(String pfKey);

    public static native void nativePayTokenSuccess(String payToken);

    public static native void nativeLoginSuccess(int result);

    public static native void nativeRechargeClose(int result);
}
