/*
 * Keeps, per openid, the time of the last login in a private SharedPreferences file; init must run
 * before saving or reading, and after reset init is needed again.
 */
package com.tencent.tmgp.meiwei.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储中心：保存每个openid的登录时间
 */
public class LocalSaveCenter {

    public static final String PREFS_NAME = "meiwei_local_save";

    private SharedPreferences mPrefs = null;

    private static LocalSaveCenter mInstance = null;

    // 实现为单例
    private LocalSaveCenter() {
    }

    public static LocalSaveCenter getInstance() {
        synchronized (LocalSaveCenter.class) {
            if (mInstance == null) {
                mInstance = new LocalSaveCenter();
            }
        }
        return mInstance;
    }

    public void init(Context ctx) {
        mPrefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void reset() {
        mPrefs = null;
    }

    // 保存openid的登录时间
    public void saveLoginTime(String openId) {
        // Stored as milliseconds since the epoch under the openid key; apply writes to disk in the
        // background.
        mPrefs.edit().putLong(openId, System.currentTimeMillis()).apply();
    }

    // 读取openid的登录时间，没有时为0
    public long getLoginTime(String openId) {
        return mPrefs.getLong(openId, 0);
    }
}
