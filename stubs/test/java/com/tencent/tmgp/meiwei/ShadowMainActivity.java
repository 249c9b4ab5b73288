package com.tencent.tmgp.meiwei;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the game's native library (the C++ engine and game), which can't be had: a
 * Robolectric shadow of MainActivity. It skips the library load and prints each native callback
 * with its value, one line each, keeping them in CALLS for tests to read.
 */
@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {

    public static final List<String> CALLS = new ArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    private static void call(String name, Object value) {
        String line = name + "(" + value + ")";
        System.out.println(line);
        CALLS.add(line);
    }

    @Implementation
    protected static void nativeIdSuccess(String openId) {
        call("nativeIdSuccess", openId);
    }

    @Implementation
    protected static void nativeKeySuccess(String openKey) {
        call("nativeKeySuccess", openKey);
    }

    @Implementation
    protected static void nativePfSuccess(String pf) {
        call("nativePfSuccess", pf);
    }

    @Implementation
    protected static void nativePfKeySuccess(String pfKey) {
        call("nativePfKeySuccess", pfKey);
    }

    @Implementation
    protected static void nativePayTokenSuccess(String payToken) {
        call("nativePayTokenSuccess", payToken);
    }

    @Implementation
    protected static void nativeLoginSuccess(int result) {
        call("nativeLoginSuccess", result);
    }

    @Implementation
    protected static void nativeRechargeClose(int result) {
        call("nativeRechargeClose", result);
    }
}
