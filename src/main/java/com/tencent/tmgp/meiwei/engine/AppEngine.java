/*
 * Holds the app-wide singleton that wires up the game's startup and teardown. init stores the
 * activity, builds the shared MwMsgHandler and hands it to version control, the QQ/WeChat login
 * engine and the payment engine, so all their results come back through one handler. reset undoes
 * those modules and clears both fields. shutDown and restart both end the process; shutDown does
 * so after a one-second delay posted on that handler.
 */
package com.tencent.tmgp.meiwei.engine;

import android.content.Intent;
import android.os.Process;

import com.protocol.meiwei.CommonConfig;
import com.protocol.meiwei.CommonUtils;
import com.protocol.meiwei.CrashHandler;
import com.protocol.meiwei.VersionControl;
import com.tencent.tmgp.meiwei.MainActivity;
import com.tencent.tmgp.meiwei.R;
import com.tencent.tmgp.meiwei.data.Config;
import com.tencent.tmgp.meiwei.utils.LocalSaveCenter;

/**
 * APP 全局性相关的逻辑统一在这儿处理
 */
public class AppEngine {

    public final static String TAG = "AppEngine";

    private MainActivity mCtx;
    private MwMsgHandler mHandler = null;

    //app engine instance
    private static AppEngine mInstance = null;

    // 实现为单例
    private AppEngine() {
    }

    /**
     * Creates the single instance lazily under the class lock. Later calls return the same object,
     * even after reset, because reset only clears its fields.
     */
    public static AppEngine sharedInstance() {
        synchronized (AppEngine.class) {
            if (mInstance == null) {
                mInstance = new AppEngine();
            }
        }
        return mInstance;
    }

    //初始化APP
    public void init(MainActivity act) {
        // A null activity leaves the engine untouched, so getHandler and getContext keep returning
        // null until a valid init.
        if (null == act) {
            return;
        }
        mCtx = act;
        
        //初始化crash信息收集器
        CrashHandler.getInstance().init(mCtx, CommonConfig.PLATFORM.meiwei_tencent.ordinal(), Config.SWITCH_CRASH_HANDLER, MainActivity.class);
       
        //定义全局的消息处理链
        mHandler = new MwMsgHandler(mCtx);
        
        // 初始化本地存储中心
        LocalSaveCenter.getInstance().init(mCtx);
       
        //以下是立即初始化的模块
        {
            //版本控制初始化
            VersionControl.getInstance().init(mCtx, mHandler, new VersionControl.VersionControlListener() {
                @Override
                public void confirmDownLoad(boolean isForce) {
                }

                @Override
                public void cancelDownLoad(boolean isForce) {
                    // 强制更新被取消时关闭游戏
                    if(isForce){ 
                        // A forced update that the player declines ends the game exactly like a
                        // normal shutDown.
                        AppEngine.sharedInstance().shutDown();
                    }
                }
            });
                  
            //关于qq平台初始化
            SdkQQEngine.getInstance().init(act, mHandler);
            
            //初始化unipay sdk
            TencentUniPayEngine.getInstance().init(act, mHandler);

            // 设置桌面快捷方式
            CommonUtils.setUpShortCut(act, R.drawable.icon, R.string.app_name, MainActivity.class);
        }
    }

    // 重置各种资源与状态
    public void reset() {
        //关于qq平台反初始化
        SdkQQEngine.getInstance().reset();

        //unipay 反初始化
        TencentUniPayEngine.getInstance().reset();

        //版本控制反初始化
        VersionControl.getInstance().reset();

        //本地存储中心反初始化
        LocalSaveCenter.getInstance().reset();

        //crash信息收集器反初始化
        CrashHandler.getInstance().reset();

        // Once these are null, shutDown neither finishes an activity nor schedules the process
        // kill, because both steps check these fields.
        mHandler = null;
        mCtx = null;
    }

    public void shutDown() {
        if(mCtx != null){
            // 退出游戏窗口
            mCtx.finish();
        }

        // 退出游戏程序
        if(mHandler != null){
            // The kill waits 1000 ms on the handler after finish is requested. Without a handler
            // (before init or after reset) no kill is scheduled.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Process.killProcess(Process.myPid());
                }
            }, 1000);
        }
    }

    // 重启
    public void restart() {
        // Starts this package's launch intent with CLEAR_TOP and then kills the process at once,
        // without the delay that shutDown uses. mCtx must already be set by init.
        Intent i = mCtx.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(
                        mCtx.getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mCtx.startActivity(i);

        // 退出游戏程序
        Process.killProcess(Process.myPid());
    }

    //定义全局的消息处理链
    public MwMsgHandler getHandler(){
        return mHandler;
    }

    public MainActivity getContext(){
        return mCtx;
    }
}
