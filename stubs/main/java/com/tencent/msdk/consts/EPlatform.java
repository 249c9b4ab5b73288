package com.tencent.msdk.consts;

/* STAND-IN for Tencent's MSDK sign-in SDK (not served). */
public enum EPlatform {
    ePlatform_None(0), ePlatform_Weixin(1), ePlatform_QQ(2);

    private final int mVal;

    EPlatform(int val) {
        mVal = val;
    }

    public int val() {
        return mVal;
    }
}
