/*
 * Checks that each pay answer from UnipayAPI reaches native as one nativeRechargeClose call with
 * the matching toast: 1 only for a paid answer, 0 for unpaid, cancelled, or a pay with no login.
 */
package com.tencent.tmgp.meiwei;

import static org.junit.Assert.assertEquals;

import com.tencent.tmgp.meiwei.engine.SdkQQEngine;
import com.tencent.tmgp.meiwei.engine.TencentUniPayEngine;
import com.tencent.unipay.UnipayAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PayTest extends GameTestBase {

    /**
     * Logs in first so pay has tokens, then clears CALLS so only the recharge result remains.
     */
    private static void payAfterLogin(String platform, int amount) {
        SdkQQEngine.getInstance().login(platform);
        idle();
        ShadowMainActivity.CALLS.clear();
        TencentUniPayEngine.getInstance().pay(amount);
        idle();
    }

    @After
    public void unpaidAgain() {
        // answerForTest is static, so each test ends by restoring the unpaid answer; the unpaid
        // test sets none itself.
        UnipayAPI.answerForTest(UnipayAPI.RESULT_NOT_PAID);
    }

    @Test
    public void unpaidRechargeClosesWithZero() {
        payAfterLogin("qq", 6);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("nativeRechargeClose(0)"), ShadowMainActivity.CALLS);
    }

    @Test
    public void paidRechargeClosesWithOneOnEitherPlatform() {
        UnipayAPI.answerForTest(UnipayAPI.RESULT_PAID);
        // One paid answer serves both logins; payAfterLogin clears CALLS each time.
        for (String platform : new String[] {"qq", "wx"}) {
            payAfterLogin(platform, 6);
            assertEquals("支付已成功，若未即时到账请稍后点击“充值”按钮刷新。", ShadowToast.getTextOfLatestToast());
            assertEquals(platform, Arrays.asList("nativeRechargeClose(1)"), ShadowMainActivity.CALLS);
        }
    }

    @Test
    public void cancelledRechargeClosesWithZero() {
        UnipayAPI.answerForTest(UnipayAPI.RESULT_CANCELLED);
        payAfterLogin("qq", 6);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("nativeRechargeClose(0)"), ShadowMainActivity.CALLS);
    }

    @Test
    public void payWithNoLoginIsAParameterError() {
        UnipayAPI.answerForTest(UnipayAPI.RESULT_PAID);
        // Even with the paid answer set, no login makes the result a parameter error.
        TencentUniPayEngine.getInstance().pay(6);
        idle();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("nativeRechargeClose(0)"), ShadowMainActivity.CALLS);
    }
}
