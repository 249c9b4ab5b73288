package com.tencent.tmgp.meiwei.data;

/**
 * 一些配置项放这里
 */
public class Config {
    //environment
    public final static boolean ENV_BUGLY  = false;
    
    //switches for debug 
    public final static boolean SWITCH_ENV_TEST     = false;
    public final static boolean SWITCH_CRASH_HANDLER= false;
    
    //unipay相关配置
    public interface Unipay{
        //the current supported environment key
        String ENV_UNIPAY  = "release";
        
        //the unipay customized session id
         String CUSTOM_PART = "mwll";

        /** 是否打开unipay日志 */
        boolean SWITCH_UNIPAY_LOG  = true;
        
        //zone id
        String ZONE_ID  = "2";
    }
    
    //QQ平台KEY信息
    public interface QQ {
        String APP_ID = "QQ_APP_ID_PLACEHOLDER";
        String APP_KEY = "QQ_APP_KEY_PLACEHOLDER";
        
        /**
         * Values are in milliseconds: 40 × 3,600,000 = 144,000,000 for the update interval, which
         * comes 8 hours before the 48 × 3,600,000 = 172,800,000 discard time below.
         */
        int    TIME_UPDATE_QQ_PAY_TOKEN  = 144000000; // 40小时进行一次pay_token更新
        /**
         * Keep this larger than TIME_UPDATE_QQ_PAY_TOKEN, or a saved pay_token would be dropped
         * before its update is due.
         */
        int    TIME_OUT_QQ_PAY_TOKEN     = 172800000; // 48小时丢弃一次本地保存的
    }
    
    //微信KEY信息
    public interface WeChat {
        String APP_ID = "WX_APP_ID_PLACEHOLDER";
        String APP_KEY = "WX_APP_KEY_PLACEHOLDER";
    }
}
