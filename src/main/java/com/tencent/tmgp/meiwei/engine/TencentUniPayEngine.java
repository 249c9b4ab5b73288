/*
 * Lets the native game start recharges through UnipayAPI. init creates and configures the API
 * object and keeps the handler, and initOfferId sets the offer id. pay reads the current login
 * from SdkQQEngine and turns the asynchronous result code into one of four message codes sent to
 * that handler. pay and initOfferId use the object made in init, so init must come first; reset
 * releases it.
 */
package com.tencent.tmgp.meiwei.engine;

import android.app.Activity;

import com.tencent.tmgp.meiwei.data.Config;
import com.tencent.tmgp.meiwei.utils.TencentTokens;
import com.tencent.unipay.UnipayAPI;

/**
 * This is a singleton wrapper around the Unipay billing SDK. It posts payment results to the
 * MwMsgHandler given in init.
 */
public class TencentUniPayEngine {

    public static final String TAG = "TencentUniPayEngine";

    private MwMsgHandler mHandler = null;
    private UnipayAPI mUnipay = null;

    //unipay engine instance
    private static TencentUniPayEngine mInstance = null;

    // 实现为单例
    private TencentUniPayEngine() {
    }

    public static TencentUniPayEngine getInstance() {
        synchronized (TencentUniPayEngine.class) {
            if (mInstance == null) {
                mInstance = new TencentUniPayEngine();
            }
        }
        return mInstance;
    }

    //初始化
    public void init(Activity act, MwMsgHandler handler) {
        mHandler = handler;
        mUnipay = new UnipayAPI();
        mUnipay.setEnv(Config.Unipay.ENV_UNIPAY);
        mUnipay.setLogEnable(Config.Unipay.SWITCH_UNIPAY_LOG);
    }

    // 支付使用的offerId与QQ的APP_ID相同
    public void initOfferId() {
        mUnipay.setOfferId(Config.QQ.APP_ID);
    }

    // 反初始化
    public void reset() {
        if (mUnipay != null) {
            mUnipay.release();
        }
        mUnipay = null;
        mHandler = null;
    }

    // 充值：由游戏native层调用，saveValue为充值数额
    public void pay(int saveValue) {
        // 刷新当前登录信息
        SdkQQEngine qq = SdkQQEngine.getInstance();
        qq.getLastRecord();
        TencentTokens tokens = qq.getTokens();

        // qq用pay_token支付，微信用access token支付
        String sessionId = qq.checkQQPlat() ? "qq" : "wx";
        String sessionType = qq.checkQQPlat() ? "pay_token" : "access_token";
        String key = qq.checkQQPlat() ? tokens.mPayToken : tokens.mAccessToken;

        mUnipay.pay(tokens.mOpenId, key, sessionId, sessionType, Config.Unipay.ZONE_ID,
                tokens.mPf, tokens.mPfKey, Config.Unipay.CUSTOM_PART, saveValue,
                new UnipayAPI.PayCallback() {
                    @Override
                    public void onPayResult(int resultCode) {
                        // RESULT_PAID maps to success, cancel and parameter error to their own
                        // codes, and any other code, RESULT_NOT_PAID included, to failure. Tests
                        // see nativeRechargeClose(1) only for success and 0 for the rest.
                        int what;
                        switch (resultCode) {
                            case UnipayAPI.RESULT_PAID:
                                what = MwMsgHandler.TENCENT_UNIPAY_SUCC;
                                break;
                            case UnipayAPI.RESULT_CANCELLED:
                                what = MwMsgHandler.TENCENT_UNIPAY_CANCEL;
                                break;
                            case UnipayAPI.RESULT_PARAM_ERROR:
                                what = MwMsgHandler.TENCENT_UNIPAY_INVALID_PARAMS;
                                break;
                            default:
                                what = MwMsgHandler.TENCENT_UNIPAY_FAILED;
                                break;
                        }
                        // sendToTarget queues the message on the handler's thread instead of
                        // handling it inside the SDK callback.
                        mHandler.obtainMessage(what).sendToTarget();
                    }
                });
    }
}
