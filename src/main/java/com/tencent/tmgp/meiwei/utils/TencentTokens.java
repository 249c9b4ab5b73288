/*
 * Mutable holder for one login's account fields and tokens, read and written through public
 * fields; reset returns each field to false, 0 or null.
 */
package com.tencent.tmgp.meiwei.utils;

import android.util.Log;

/**
 * 当前登录的腾讯平台账号信息与token
 */
public class TencentTokens {

    public static final String TAG = "TencentTokens";

    /**
     * Tests read this after getLastRecord to tell whether a login record was found.
     */
    public boolean mIsOk = false;
    public int mPlatform = 0;
    public int mFlag = 0;
    public String mOpenId = null;
    public String mDesc = null;
    public String mPf = null;
    public String mPfKey = null;
    public String mAccessToken = null;
    public String mPayToken = null;
    public String mRefreshToken = null;

    // 清空
    public void reset() {
        mIsOk = false;
        mPlatform = 0;
        mFlag = 0;
        mOpenId = null;
        mDesc = null;
        mPf = null;
        mPfKey = null;
        mAccessToken = null;
        mPayToken = null;
        mRefreshToken = null;
    }

    // 打印输出
    public void print() {
        // Logs all ten fields over three debug lines, token values included.
        Log.d(TAG, "isOk: " + mIsOk + "; platform: " + mPlatform + "; flag: " + mFlag + "; desc: " + mDesc);
        Log.d(TAG, "openid: " + mOpenId + "; pf: " + mPf + "; pf_key: " + mPfKey);
        Log.d(TAG, "access_token: " + mAccessToken + "; pay_token: " + mPayToken + "; refresh_token: " + mRefreshToken);
    }
}
