package com.tencent.msdk;

import java.util.HashMap;
import java.util.Map;

/* STAND-IN for Tencent's MSDK sign-in SDK (not served). */
public class WeGame {

    private static final WeGame sInstance = new WeGame();

    /** The login record's tokens by type: 1 QQ access, 2 QQ pay, 3 WeChat access, 5 WeChat refresh. */
    public final Map<Integer, String> mLocalTokens = new HashMap<>();

    public static WeGame getInstance() {
        return sInstance;
    }

    public String getLocalTokenByType(int type) {
        return mLocalTokens.get(type);
    }
}
