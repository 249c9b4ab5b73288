/*
 * Turns login and payment result codes into toasts and native callbacks on MainActivity.
 * SdkQQEngine and the payment engine post messages with the codes below. handleMessage runs on the
 * looper of the thread that built this handler. For a login success it reads a TencentTokens from
 * msg.obj and pushes its fields to native code before the final nativeLoginSuccess(1). Every login
 * failure, cancel, unsupported-client or show-login-view code ends in nativeLoginSuccess(0), and
 * every payment code ends in nativeRechargeClose, with 1 only for success.
 */
package com.tencent.tmgp.meiwei.engine;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tmgp.meiwei.MainActivity;
import com.tencent.tmgp.meiwei.utils.TencentTokens;

public class MwMsgHandler extends Handler {
    /** qq登入成功 */
    public static final int QQ_LOGIN_SUCC = 1;
    /** qq登入失败 */
    public static final int QQ_LOGIN_FAILED = 2;
    /** qq登入取消 */
    public static final int QQ_LOGIN_CANCEL = 3;

    /** 微信登入成功 */
    public static final int WX_LOGIN_SUCC = 5;
    /** 微信登入失败 */
    public static final int WX_LOGIN_FAILED = 6;
    /** 微信登入取消 */
    public static final int WX_LOGIN_CANCEL = 7;

    /** qq显示登入界面 */
    public static final int QQ_SHOW_LOGIN_VIEW = 9;
    /** 微信显示登入界面 */
    public static final int WX_SHOW_LOGIN_VIEW = 8;

    /** qq版本不支援 */
    public static final int INVALID_QQ = 10;
    /** 微信版本不支援 */
    public static final int INVALID_WX = 11;
    
    /** 支付成功 */
    public static final int TENCENT_UNIPAY_SUCC     = 12;
    /** 支付失败 */
    public static final int TENCENT_UNIPAY_FAILED   = 13;
    /** 支付取消 */
    public static final int TENCENT_UNIPAY_CANCEL   = 14;
    /** 支付参数错误 */
    public static final int TENCENT_UNIPAY_INVALID_PARAMS   = 15;

    /** 登录失败 */
    public static final int TENCENT_LOGIN_FAILED   = 16;

    /**
     * This activity is the context for the toasts. While it is null, handleMessage drops every
     * message.
     */
    private MainActivity mAct = null;

    public MwMsgHandler(MainActivity act) {
        mAct = act;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mAct == null) {
            return;
        }
        
        switch (msg.what) {
            case QQ_LOGIN_SUCC: {
                Toast.makeText(mAct, "手Q授权成功", Toast.LENGTH_LONG).show();
                // msg.obj must be a TencentTokens. SdkQQEngine attaches its own live instance, so
                // the fields are read when the message is handled, not when it was sent.
                TencentTokens tokensQQ = (TencentTokens) msg.obj;

                //openid
                MainActivity.nativeIdSuccess(tokensQQ.mOpenId);
                //openkey 
                MainActivity.nativeKeySuccess(tokensQQ.mAccessToken);
                //pf
                MainActivity.nativePfSuccess(tokensQQ.mPf);
                //pfkey
                MainActivity.nativePfKeySuccess(tokensQQ.mPfKey);
                //pay_token
                MainActivity.nativePayTokenSuccess(tokensQQ.mPayToken);         
                //login: 1 成功
                MainActivity.nativeLoginSuccess(1);
            }
                break;
            // A QQ failure shows no toast, unlike the cancel case below; native code still gets 0.
            case QQ_LOGIN_FAILED: {
                MainActivity.nativeLoginSuccess(0);
            }
                break;
            case QQ_LOGIN_CANCEL: {
                Toast.makeText(mAct, "取消登录", Toast.LENGTH_LONG).show();
                MainActivity.nativeLoginSuccess(0);
            }
                break;
            case WX_LOGIN_SUCC: {
                Toast.makeText(mAct, "微信授权成功", Toast.LENGTH_LONG).show();
                // For WeChat the access token is also passed as the pay token, because
                // getLastRecord reads no separate pay token for this platform. The setter order
                // differs from QQ, but each setter is called once before nativeLoginSuccess(1).
                TencentTokens tokensWX = (TencentTokens) msg.obj;

                //pf
                MainActivity.nativePfSuccess(tokensWX.mPf);
                //pfkey
                MainActivity.nativePfKeySuccess(tokensWX.mPfKey);
                //openkey
                MainActivity.nativeKeySuccess(tokensWX.mAccessToken);
                //openid
                MainActivity.nativeIdSuccess(tokensWX.mOpenId);
                //pay_token
                MainActivity.nativePayTokenSuccess(tokensWX.mAccessToken);
                //login: 1 成功
                MainActivity.nativeLoginSuccess(1);
            }
                break;
            case WX_LOGIN_FAILED: {
                MainActivity.nativeLoginSuccess(0);
            }
                break;
            case WX_LOGIN_CANCEL: {
                Toast.makeText(mAct, "取消登录", Toast.LENGTH_LONG).show();
                MainActivity.nativeLoginSuccess(0);
            }
                break;
            // Showing a login view is reported to native code as not logged in, the same as a
            // failure, with no toast.
            case QQ_SHOW_LOGIN_VIEW:
                MainActivity.nativeLoginSuccess(0);
                break;
            case WX_SHOW_LOGIN_VIEW:
                MainActivity.nativeLoginSuccess(0);
                break;
            case INVALID_QQ:
                Toast.makeText(mAct, "QQ版本太低或者没有安装！！", Toast.LENGTH_LONG).show();
                MainActivity.nativeLoginSuccess(0);
                break;
            case INVALID_WX:
                Toast.makeText(mAct, "微信版本太低或者没有安装！！", Toast.LENGTH_LONG).show();
                MainActivity.nativeLoginSuccess(0);
                break;
            // Payment codes go to nativeRechargeClose instead of the login callback: 1 here, and 0
            // for the three other payment outcomes below.
            case TENCENT_UNIPAY_SUCC:
                Toast.makeText(mAct, "支付已成功，若未即时到账请稍后点击“充值”按钮刷新。", Toast.LENGTH_LONG).show();
                MainActivity.nativeRechargeClose(1);
                break;
            case TENCENT_UNIPAY_FAILED:
                Toast.makeText(mAct, "支付失败", Toast.LENGTH_LONG).show();
                MainActivity.nativeRechargeClose(0);
                break;
            case TENCENT_UNIPAY_CANCEL:
                Toast.makeText(mAct, "取消支付", Toast.LENGTH_LONG).show();
                MainActivity.nativeRechargeClose(0);
                break;
            case TENCENT_UNIPAY_INVALID_PARAMS:
                Toast.makeText(mAct, "参数错误", Toast.LENGTH_LONG).show();
                MainActivity.nativeRechargeClose(0);
                break;
            // This code gets no toast; the native side hears not logged in (0).
            case TENCENT_LOGIN_FAILED:
                MainActivity.nativeLoginSuccess(0);
                break;
            // Unknown codes are ignored with no toast and no native call.
            default:
                break;
        }
    }
}
