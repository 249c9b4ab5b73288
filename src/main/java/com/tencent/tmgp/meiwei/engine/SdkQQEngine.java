/*
 * Drives QQ and WeChat login through the MSDK WGPlatform API and turns its results into
 * MwMsgHandler messages. init stores the activity and handler, creates the shared TencentTokens
 * and registers an observer whose OnLoginNotify receives login results; checkLastLogin instead
 * reads the stored login record directly. Both paths fill mTokens through getLastRecord and post
 * it as msg.obj, and both update mPlatId, which login calls and checkQQPlat/checkWxPlat use. init
 * must run before any other call, since mTokens, mHandler and mAct are set only there and reset
 * clears them.
 */
package com.tencent.tmgp.meiwei.engine;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CallbackRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;
import com.tencent.tmgp.meiwei.data.Config;
import com.tencent.tmgp.meiwei.utils.LocalSaveCenter;
import com.tencent.tmgp.meiwei.utils.TencentTokens;
import com.tencent.tmgp.meiwei.utils.UtilsForTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SdkQQEngine {

    public static final String TAG = "SdkQQEngine";

    private Activity mAct = null;
    private TencentTokens mTokens = null;
    private MwMsgHandler mHandler = null;
    /**
     * The observer is kept in a field so that the object passed to WGSetObserver is built once per
     * init and stays referenced.
     */
    private WGPlatformObserver mPlatObserver = null;
    //当前登入分方式：QQ或者微信
    private EPlatform mPlatId = EPlatform.ePlatform_None;

    //sdk qq engine instance
    private static SdkQQEngine mInstance = null;

    // 实现为单例
    private SdkQQEngine() {
    }

    public static SdkQQEngine getInstance() {
        synchronized (SdkQQEngine.class) {
            if (mInstance == null) {
                mInstance = new SdkQQEngine();
            }
        }
        return mInstance;
    }

    //初始化
    public void init(Activity ctx, MwMsgHandler handler) {
        mAct = ctx;
        mHandler = handler;
        mTokens = new TencentTokens();
        // This runs after mAct is set because initPlatInfo reads the activity's intent.
        initPlatInfo();
    }

    // 反初始化
    public void reset() {
        // mPlatId is not cleared here, so a later init keeps the previous platform until a login
        // or a login record sets it again.
        mTokens = null;
        mHandler = null;
        mAct = null;
    }

    // 初始化平台信息
    private void initPlatInfo(){
        // 初始化Tencent SDK设置相关资料
        WGPlatform.Initialized(mAct, createTencentAccount());

        // 设置全部授权权限
        WGPlatform.WGSetPermission(16777215);
        // 设置平台回调观察者
        initPlatObserver();
        WGPlatform.WGSetObserver(mPlatObserver);
        // handleCallback runs here for every launch intent, and again below when the launch is not
        // from the hall, so a non-hall start passes the intent twice.
        WGPlatform.handleCallback(mAct.getIntent());

        // 判断游戏是否是从大厅启动的
        if (WGPlatform.wakeUpFromHall(mAct.getIntent())) {
            Logger.d("LoginPlatform is Hall");
        } else {
            Logger.d("LoginPlatform is not Hall");
            WGPlatform.handleCallback(mAct.getIntent());
        }
    }

    //账号设置函数
    private MsdkBaseInfo createTencentAccount() {
        final MsdkBaseInfo baseInfo = new MsdkBaseInfo();
        // QQ账户
        baseInfo.qqAppId = Config.QQ.APP_ID;
        baseInfo.qqAppKey = Config.QQ.APP_KEY;

        // 微信账户
        baseInfo.wxAppId = Config.WeChat.APP_ID;
        baseInfo.wxAppKey = Config.WeChat.APP_KEY;

        // 支付使用的offerId与QQ的APP_ID相同
        baseInfo.offerId = Config.QQ.APP_ID; 
        return baseInfo;
    }

    // 用户登陆
    public void login(String platform) {
        // A null platform throws here. Any string other than "qq" or "wx" leaves mPlatId as it
        // was, so the login repeats the last platform, or ePlatform_None if none was ever set.
        if (platform.equals("qq")) {
            UtilsForTest.toastForTest("qq登录");
            mPlatId = EPlatform.ePlatform_QQ;
        } else if (platform.equals("wx")) {
            UtilsForTest.toastForTest("微信登录");
            mPlatId = EPlatform.ePlatform_Weixin;
        }
        login(mPlatId);
    }

    // 用户登陆
    public void login(EPlatform platform){
        mPlatId = platform;
        login();
    }

    // 用户登陆
    public void login(){
        // Tencent Unipay 进行init
        TencentUniPayEngine.getInstance().initOfferId();

        // 登陆:从什么地方登录取决于 mPlatId：qq or weixin
        WGPlatform.WGLogin(mPlatId);
    }

    // 检查上一次登录状态
    public boolean checkLastLogin() {
        // 声明返回值对象
        LoginRet ret = new LoginRet();
        //获得上次登入情况
        WGPlatform.WGGetLoginRecord(ret);

        //重置tokens
        mTokens.reset();

        //是不是qq登入成功了
        if (ret.platform == EPlatform.ePlatform_QQ.val()) {
            // Only the platform is taken from the record here; the tokens are filled later by
            // getLastRecord in case 0.
            mPlatId = EPlatform.ePlatform_QQ;
            //是不是微信登入成功了
        } else if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
            mPlatId = EPlatform.ePlatform_Weixin;
        }

        //其他状态：更新，登陆，或错误
        boolean needLogin = false;
        // Flags 1006 and 2008 start a new login, and flag 2007 refreshes the WeChat token. All
        // three return false, so the caller should not start another login. The default case, and
        // a QQ record whose pay_token is due for an update, return true.
        switch (ret.flag) { // 发送不同消息。通知游戏账号登录结果
            // Case 0 is a valid stored login. A QQ record whose saved login time is missing or
            // older than 40 hours (144000000 ms) asks for a new login to get a fresh pay_token.
            // Otherwise the stored tokens are posted as a success.
            case 0:
                //获取上次登陆的信息
                getLastRecord(ret);

                //是否上次为QQ登陆：true时，当上次pay_token过期时，再调登陆函数
                if (checkQQPlat() && checkNeedLoginByPayToken()) {
                    needLogin = true;
                } else {
                    // msg stays null when mPlatId is neither QQ nor WeChat, so nothing is posted
                    // and the caller gets false.
                    Message msg = null;
                    if (checkQQPlat()) {
                        msg = mHandler.obtainMessage(MwMsgHandler.QQ_LOGIN_SUCC);
                    } else if (checkWxPlat()) {
                        msg = mHandler.obtainMessage(MwMsgHandler.WX_LOGIN_SUCC);
                    }
                    if (msg != null) {
                        msg.obj = mTokens;
                        msg.sendToTarget();
                    }

                    //本地保存的TOKEN打印输出 
                    mTokens.print();
                }
                break;
            case 1006: {
                login(EPlatform.ePlatform_QQ);
            }
                break;
            case 2007: {
                WGPlatform.WGRefreshWXToken();
            }
                break;
            case 2008: {
                login(EPlatform.ePlatform_Weixin);
            }
                break;
            default: { // 无登陆态或登陆失败
                needLogin = true;
            }
                break;
        }

        // Tencent Unipay 进行init
        TencentUniPayEngine.getInstance().initOfferId();

        //是否需要重新进行登陆
        return needLogin;
    }

    //获取上一次有效登陆
    public void getLastRecord(){
        // This overload reads the record itself; the 2005 case in OnLoginNotify uses it instead of
        // the LoginRet it received.
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        getLastRecord(ret);
    }

    public void getLastRecord(LoginRet ret){
        // Tokens are cleared first. A record with a nonzero flag therefore leaves an empty
        // TencentTokens, and mPlatId keeps its previous value.
        mTokens.reset();
        if (ret.flag == 0) {
            //登陆成功
            mTokens.mIsOk = true;
            //qq登陆
            if(ret.platform == EPlatform.ePlatform_QQ.val()){
                mPlatId = EPlatform.ePlatform_QQ;
                //微信登陆
            }else if(ret.platform == EPlatform.ePlatform_Weixin.val()){
                mPlatId = EPlatform.ePlatform_Weixin;
            }
            //平台相关：按token类型读取本地保存的token
            if (checkQQPlat()) {
                // The type number passed to getLocalTokenByType decides which field each value
                // lands in: 1 and 2 for QQ, 3 and 5 for WeChat. A WeChat record leaves mPayToken
                // as reset left it.
                mTokens.mAccessToken = WeGame.getInstance().getLocalTokenByType(1);
                mTokens.mPayToken = WeGame.getInstance().getLocalTokenByType(2);
            } else if (checkWxPlat()) {
                mTokens.mAccessToken = WeGame.getInstance().getLocalTokenByType(3);
                mTokens.mRefreshToken = WeGame.getInstance().getLocalTokenByType(5);
            }
            mTokens.mPlatform = ret.platform;
            mTokens.mOpenId = ret.open_id; 
            mTokens.mFlag = ret.flag;
            mTokens.mDesc = ret.desc;
            mTokens.mPf = ret.pf;
            mTokens.mPfKey = ret.pf_key;
        }
    }

    //登出
    public void logout(){
        // This only signs out through the SDK; mTokens and mPlatId are left as they were.
        WGPlatform.WGLogout();
    }

    // 初始化腾讯平台观察者
    private void initPlatObserver(){
        // 回调观察者
        mPlatObserver = new WGPlatformObserver(){

            @Override
            public void OnShareNotify(ShareRet shareRet) {
                Logger.d("called");
                // Share results are only logged; both groups of flags log the same description.
                switch (shareRet.flag) {
                    case 1001:
                    case 1003:
                        Logger.d(shareRet.desc);
                        break;
                    case 2000:
                    case 2001:
                    case 2002:
                        Logger.d(shareRet.desc);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
                logCallbackRet(wakeupRet);
                Logger.d("OnWakeupNotify called");
            }

            // Logs the flag, desc and platform of any callback result, each prefixed by the
            // result's toString.
            private void logCallbackRet(CallbackRet cr) {
                Logger.d(cr.toString() + ":flag:" + cr.flag);
                Logger.d(cr.toString() + "desc:" + cr.desc);
                Logger.d(cr.toString() + "platform:" + cr.platform);
            }

            @Override
            public void OnLoginNotify(LoginRet loginRet) {
                UtilsForTest.toastForTest("onLoginNotify");

                //重置tokens
                mTokens.reset();

                //状态提示
                switch (loginRet.flag) {// 发送不同消息。通知游戏账号登录结果
                    // All four of these negative flags, and -2 below, post TENCENT_LOGIN_FAILED;
                    // -2 also shows a toast first.
                    case -5:
                    case -4:
                    case -3:
                    case -1:
                        mHandler.obtainMessage(MwMsgHandler.TENCENT_LOGIN_FAILED).sendToTarget();
                        break;
                    case -2: {
                        Toast.makeText(mAct, "eFlag_Local_Invalid", Toast.LENGTH_LONG).show();
                        mHandler.obtainMessage(MwMsgHandler.TENCENT_LOGIN_FAILED).sendToTarget();
                    }
                    break;
                    case 0: {// 登陆成功
                        // Fills mTokens and mPlatId from the result. For QQ the login time is
                        // saved under the openid so that checkNeedLoginByPayToken can later judge
                        // the pay_token's age.
                        getLastRecord(loginRet);
                        if (checkQQPlat()) {
                            recordLoginTime(mTokens.mOpenId);
                            mHandler.obtainMessage(MwMsgHandler.QQ_LOGIN_SUCC, mTokens).sendToTarget();
                        }else if(checkWxPlat()){
                            mHandler.obtainMessage(MwMsgHandler.WX_LOGIN_SUCC, mTokens).sendToTarget();
                        }
                    }
                    break;
                    case 1000:
                    case 1002:
                    case 1003:
                        mHandler.obtainMessage(MwMsgHandler.QQ_LOGIN_FAILED).sendToTarget();
                        break;
                    case 1001: {
                        mHandler.obtainMessage(MwMsgHandler.QQ_LOGIN_CANCEL).sendToTarget();
                    }
                    break;
                    case 1004:
                    case 1005: {
                        mHandler.obtainMessage(MwMsgHandler.INVALID_QQ).sendToTarget();
                    }
                    break;
                    // These flags start a new QQ login through login(EPlatform), which also sets
                    // mPlatId to QQ; no message is posted from this case.
                    case 1006:
                    case 1007: {
                        login(EPlatform.ePlatform_QQ);
                    }
                    break;
                    case 2000:
                    case 2001:
                        mHandler.obtainMessage(MwMsgHandler.INVALID_WX).sendToTarget();
                        break;
                    case 2002:
                        mHandler.obtainMessage(MwMsgHandler.WX_LOGIN_CANCEL).sendToTarget();
                        break;
                    case 2003:
                    case 2004:
                    case 2006:
                        mHandler.obtainMessage(MwMsgHandler.WX_LOGIN_FAILED).sendToTarget();
                        break;
                    // The tokens were reset above: the login record refills them before the refreshed
                    // WeChat tokens are stored and sent.
                    case 2005: {
                        getLastRecord();
                        mTokens.mRefreshToken = WeGame.getInstance().getLocalTokenByType(5);
                        mTokens.mAccessToken = WeGame.getInstance().getLocalTokenByType(3);
                        mHandler.obtainMessage(MwMsgHandler.WX_LOGIN_SUCC, mTokens).sendToTarget();
                        break;
                    }
                    // Asks the SDK to refresh the WeChat token; no message is posted from this
                    // case.
                    case 2007: {
                        WGPlatform.WGRefreshWXToken();
                    }
                    break;
                    case 2008: {
                        login(EPlatform.ePlatform_Weixin);
                    }
                    break;
                    default: {
                        // 无网络或其他错误信息
                        mHandler.obtainMessage(MwMsgHandler.TENCENT_LOGIN_FAILED).sendToTarget();
                    }
                    break;
                }
            }

            @Override
            public void OnRelationNotify(RelationRet ret) {
                Logger.d("OnRelationNotify" + ret);
            }

            @Override
            public void OnLocationNotify(RelationRet ret) {
                Logger.d(ret); // TODO:根据需要处理
            }

            @Override // 反馈游戏后台处理结果
            public void OnFeedbackNotify(int flag, String params) {
                // Only logged; the format uses Locale.CHINA for the number.
                Logger.d(String.format(Locale.CHINA, "flag: %d; desc: %s;", flag, params));
            }

            @Override
            public String OnCrashExtMessageNotify() {
                // 添加异常崩溃需要上报的额外日志
                Logger.d("OnCrashExtMessageNotify called");
                // A new SimpleDateFormat is built on each call, and the returned text is the extra
                // line for the crash report.
                Date nowTime = new Date(System.currentTimeMillis());
                SimpleDateFormat sTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return "Upload extra crashing message on " + sTimeFormat.format(nowTime);
            }
        };
    }

    //获取token信息
    public TencentTokens getTokens(){
        // Returns the shared instance, not a copy. It is null before init and after reset, and its
        // contents change with each later login result.
        return mTokens;
    }

    //检查当前登录的qq wx平台
    /** 微信登入 */
    public boolean checkWxPlat(){
        return mPlatId == EPlatform.ePlatform_Weixin;
    }

    /** qq登入 */
    public boolean checkQQPlat(){
        return mPlatId == EPlatform.ePlatform_QQ;
    }
    
    //record the login time of the current openid
    private void recordLoginTime(String openId){
        LocalSaveCenter.getInstance().saveLoginTime(openId);
    }
    
    /**
     * True when no login time is kept for the current openid, or it is older than
     * Config.QQ.TIME_UPDATE_QQ_PAY_TOKEN: the pay_token needs a new login.
     */
    private boolean checkNeedLoginByPayToken(){
        // Example: a login time saved 41 hours ago gives 147600000 ms, over the 144000000 limit,
        // so the result is true; one saved 30 hours ago gives 108000000, so the result is false. A
        // stored value of 0 also gives true.
        long time = LocalSaveCenter.getInstance().getLoginTime(mTokens.mOpenId);
        return time == 0 || System.currentTimeMillis() - time > Config.QQ.TIME_UPDATE_QQ_PAY_TOKEN;
    }
}
