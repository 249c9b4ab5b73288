package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for Tencent's MSDK sign-in SDK (not served). Each platform has one local account; a
 * login gives it fresh tokens, kept as the login record. getObserver() lets tests and the phone
 * launcher deliver the platform's other answers.
 */
public class WGPlatform {

    private static WGPlatformObserver sObserver;
    // 当前的登录记录，没有登录时为null
    private static LoginRet sRecord;
    // 每个平台的本地账号
    private static final Map<EPlatform, String> sOpenIds = new HashMap<>();

    /** The local accounts need no app ids or permissions. */
    public static void Initialized(Activity act, MsdkBaseInfo baseInfo) {
    }

    public static void WGSetPermission(int permission) {
    }

    public static void WGSetObserver(WGPlatformObserver observer) {
        sObserver = observer;
    }

    public static WGPlatformObserver getObserver() {
        return sObserver;
    }

    /** No platform app hands this stand-in a callback, so no intent holds one. */
    public static boolean handleCallback(Intent intent) {
        return false;
    }

    /** No hall launches the game here. */
    public static boolean wakeUpFromHall(Intent intent) {
        return false;
    }

    public static void WGLogin(EPlatform platform) {
        LoginRet ret = new LoginRet();
        ret.platform = platform.val();
        if (platform != EPlatform.ePlatform_QQ && platform != EPlatform.ePlatform_Weixin) {
            ret.flag = -1;
            ret.desc = "no platform chosen";
            sObserver.OnLoginNotify(ret);
            return;
        }
        String name = platform == EPlatform.ePlatform_QQ ? "qq" : "wx";
        if (!sOpenIds.containsKey(platform)) {
            sOpenIds.put(platform, newToken());
        }
        ret.flag = 0;
        ret.desc = name + " login";
        ret.open_id = sOpenIds.get(platform);
        ret.pf = name + "-android";
        ret.pf_key = newToken();

        Map<Integer, String> tokens = WeGame.getInstance().mLocalTokens;
        tokens.clear();
        tokens.put(platform == EPlatform.ePlatform_QQ ? 1 : 3, newToken());
        tokens.put(platform == EPlatform.ePlatform_QQ ? 2 : 5, newToken());
        sRecord = ret;
        sObserver.OnLoginNotify(copy(ret, new LoginRet()));
    }

    public static void WGGetLoginRecord(LoginRet ret) {
        if (sRecord == null) {
            ret.flag = -1;
            ret.desc = "no login record";
            return;
        }
        copy(sRecord, ret);
    }

    public static void WGRefreshWXToken() {
        if (sRecord == null || sRecord.platform != EPlatform.ePlatform_Weixin.val()) {
            return;
        }
        WeGame.getInstance().mLocalTokens.put(3, newToken());
        LoginRet ret = copy(sRecord, new LoginRet());
        ret.flag = 2005;
        sObserver.OnLoginNotify(ret);
    }

    public static void WGLogout() {
        sRecord = null;
        WeGame.getInstance().mLocalTokens.clear();
    }

    private static LoginRet copy(LoginRet from, LoginRet to) {
        to.flag = from.flag;
        to.desc = from.desc;
        to.platform = from.platform;
        to.open_id = from.open_id;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        return to;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
