package com.tencent.unipay;

import android.util.Log;

/**
 * STAND-IN for Tencent's Unipay billing SDK, which no registry serves. It takes no money: a request
 * without a user, key or positive amount gets RESULT_PARAM_ERROR, any other RESULT_NOT_PAID, unless
 * a test's own call to answerForTest has chosen another answer.
 */
public class UnipayAPI {

    public static final String TAG = "UnipayAPI";

    public static final int RESULT_PAID = 0;
    public static final int RESULT_NOT_PAID = 1;
    public static final int RESULT_CANCELLED = 2;
    public static final int RESULT_PARAM_ERROR = 3;

    public interface PayCallback {
        void onPayResult(int resultCode);
    }

    // only tests set this
    private static int sAnswer = RESULT_NOT_PAID;

    private String mEnv;
    private boolean mLog;
    private String mOfferId;

    /** For tests only: the answer to every valid request from now on. */
    public static void answerForTest(int resultCode) {
        sAnswer = resultCode;
    }

    public void setEnv(String env) {
        mEnv = env;
    }

    public void setLogEnable(boolean on) {
        mLog = on;
    }

    public void setOfferId(String offerId) {
        mOfferId = offerId;
    }

    /** A released SDK has no offerId, so it pays nothing. */
    public void release() {
        mOfferId = null;
    }

    public void pay(String userId, String userKey, String sessionId, String sessionType, String zoneId,
                    String pf, String pfKey, String customPart, int saveValue, PayCallback callback) {
        int result = isEmpty(userId) || isEmpty(userKey) || isEmpty(mOfferId) || saveValue <= 0
                ? RESULT_PARAM_ERROR : sAnswer;
        if (mLog) {
            Log.d(TAG, mEnv + " " + mOfferId + " " + zoneId + " " + sessionType + " " + saveValue + ": " + result);
        }
        callback.onPayResult(result);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
