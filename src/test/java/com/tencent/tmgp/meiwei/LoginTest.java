/*
 * Drives logins through SdkQQEngine and through the observer registered with WGPlatform. It then
 * checks the native calls in order, the toasts shown and the stored tokens. A success yields six
 * calls ending in nativeLoginSuccess(1); a failure yields just nativeLoginSuccess(0).
 */
package com.tencent.tmgp.meiwei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.tmgp.meiwei.engine.SdkQQEngine;
import com.tencent.tmgp.meiwei.utils.LocalSaveCenter;
import com.tencent.tmgp.meiwei.utils.TencentTokens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LoginTest extends GameTestBase {

    private final SdkQQEngine mEngine = SdkQQEngine.getInstance();

    /**
     * Only the flag is set on the LoginRet; idle then runs what the observer posted.
     */
    private static void notifyLogin(int flag) {
        LoginRet ret = new LoginRet();
        ret.flag = flag;
        WGPlatform.getObserver().OnLoginNotify(ret);
        idle();
    }

    @Test
    public void qqLoginSendsTheTokensThenOne() {
        mEngine.login("qq");
        idle();
        TencentTokens t = mEngine.getTokens();
        assertEquals("手Q授权成功", ShadowToast.getTextOfLatestToast());
        // For qq the order is openid, access token, pf, pf key, pay token, then the result.
        assertEquals(Arrays.asList("nativeIdSuccess(" + t.mOpenId + ")", "nativeKeySuccess(" + t.mAccessToken + ")",
                "nativePfSuccess(" + t.mPf + ")", "nativePfKeySuccess(" + t.mPfKey + ")",
                "nativePayTokenSuccess(" + t.mPayToken + ")", "nativeLoginSuccess(1)"), ShadowMainActivity.CALLS);
        assertNotNull(t.mPayToken);

        // the last record reads the same login back
        mEngine.getLastRecord();
        assertTrue(mEngine.getTokens().mIsOk && mEngine.checkQQPlat() && !mEngine.checkWxPlat());
        // CALLS was not cleared, so index 0 is still the login's first call, tying the record read
        // back to the same openid.
        assertEquals("nativeIdSuccess(" + mEngine.getTokens().mOpenId + ")", ShadowMainActivity.CALLS.get(0));
    }

    @Test
    public void weChatLoginSendsTheAccessTokenAsPayToken() {
        mEngine.login("wx");
        idle();
        TencentTokens t = mEngine.getTokens();
        assertEquals("微信授权成功", ShadowToast.getTextOfLatestToast());
        // For wx the order differs, with pf and pf key first and openid fourth, and the access
        // token is sent again in the pay token slot.
        assertEquals(Arrays.asList("nativePfSuccess(" + t.mPf + ")", "nativePfKeySuccess(" + t.mPfKey + ")",
                "nativeKeySuccess(" + t.mAccessToken + ")", "nativeIdSuccess(" + t.mOpenId + ")",
                "nativePayTokenSuccess(" + t.mAccessToken + ")", "nativeLoginSuccess(1)"), ShadowMainActivity.CALLS);
        assertTrue(mEngine.checkWxPlat() && !mEngine.checkQQPlat());
    }

    @Test
    public void failedAnswersReachNativeAsZero() {
        // flags and toasts pair by index; a null toast means the shown count must not change, so
        // flag 1002 shows nothing while 1004 must show the toast at index 4.
        int[] flags = {1001, 2002, 1002, 2004, 1004, 2000, -1, -2};
        String[] toasts = {"取消登录", "取消登录", null, null, "QQ版本太低或者没有安装！！", "微信版本太低或者没有安装！！", null,
                "eFlag_Local_Invalid"};
        for (int i = 0; i < flags.length; i++) {
            // Cleared on every pass so each flag is judged on its own calls.
            ShadowMainActivity.CALLS.clear();
            int shown = ShadowToast.shownToastCount();
            notifyLogin(flags[i]);
            assertEquals("flag " + flags[i], Arrays.asList("nativeLoginSuccess(0)"), ShadowMainActivity.CALLS);
            if (toasts[i] == null) {
                assertEquals(shown, ShadowToast.shownToastCount());
            } else {
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void expiredTokensLogInAgainOrRefresh() {
        // Flag 1006 ends in a qq login and 2008 in a wx login, each with the result at index 5,
        // the sixth call.
        notifyLogin(1006);
        assertTrue(mEngine.checkQQPlat());
        assertEquals("nativeLoginSuccess(1)", ShadowMainActivity.CALLS.get(5));

        ShadowMainActivity.CALLS.clear();
        notifyLogin(2008);
        assertTrue(mEngine.checkWxPlat());
        assertEquals("nativeLoginSuccess(1)", ShadowMainActivity.CALLS.get(5));

        String before = mEngine.getTokens().mAccessToken;
        String openId = mEngine.getTokens().mOpenId;
        ShadowMainActivity.CALLS.clear();
        // After 2007 the access token is new but the openid is kept, and it appears at index 3 as
        // in the wx order.
        notifyLogin(2007);
        assertNotNull(mEngine.getTokens().mAccessToken);
        assertNotEquals(before, mEngine.getTokens().mAccessToken);
        assertEquals("nativeIdSuccess(" + openId + ")", ShadowMainActivity.CALLS.get(3));
        assertEquals("nativeLoginSuccess(1)", ShadowMainActivity.CALLS.get(5));
    }

    @Test
    public void checkLastLoginResendsAValidRecord() {
        // Right after start, with no login, it returns true.
        assertTrue(mEngine.checkLastLogin());

        mEngine.login("qq");
        idle();
        ShadowMainActivity.CALLS.clear();
        // With a valid record it returns false, and after idle the six login calls have been sent
        // again.
        assertFalse(mEngine.checkLastLogin());
        idle();
        assertEquals(6, ShadowMainActivity.CALLS.size());
        assertEquals("nativeLoginSuccess(1)", ShadowMainActivity.CALLS.get(5));

        mEngine.logout();
        // After logout it returns true again.
        assertTrue(mEngine.checkLastLogin());
    }

    @Test
    public void aQQLoginOlderThanFortyHoursMustLogInAgain() {
        mEngine.login("qq");
        idle();
        String openId = mEngine.getTokens().mOpenId;
        assertTrue(LocalSaveCenter.getInstance().getLoginTime(openId) > 0);
        // The stored time is moved 41 hours back, 41 × 3600 × 1000 = 147,600,000 ms, in the same
        // preferences file LocalSaveCenter uses.
        RuntimeEnvironment.getApplication().getSharedPreferences(LocalSaveCenter.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putLong(openId, System.currentTimeMillis() - 41 * 3600 * 1000L).commit();
        ShadowMainActivity.CALLS.clear();

        // A record that old is treated as missing: true is returned and no native call follows.
        assertTrue(mEngine.checkLastLogin());
        idle();
        assertTrue(ShadowMainActivity.CALLS.isEmpty());
    }

    @Test
    public void otherNoticesAreLoggedAndTheCrashMessageCarriesTheHourOfDay() {
        WGPlatformObserver observer = WGPlatform.getObserver();
        // These notices only need to return without throwing.
        observer.OnWakeupNotify(new WakeupRet());
        observer.OnShareNotify(new ShareRet());
        observer.OnRelationNotify(new RelationRet());
        observer.OnLocationNotify(new RelationRet());
        observer.OnFeedbackNotify(0, "ok");

        // in a zone where it is now afternoon a 12-hour clock would show another hour
        TimeZone saved = TimeZone.getDefault();
        // The default zone is shifted so the local hour is 15: with a UTC hour of 9 the id is
        // GMT+06:00, and HH prints 15 where a 12-hour clock would show 3.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 15 - utcHour)));
        try {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:", Locale.CHINA).format(new Date());
            assertTrue(observer.OnCrashExtMessageNotify().contains(" on " + now));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
