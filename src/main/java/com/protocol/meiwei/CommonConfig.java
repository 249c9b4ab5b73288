/*
 * Settings shared by all platform builds: the release platform list and the update server's
 * version file address.
 */
package com.protocol.meiwei;

/**
 * 各平台共用的配置项
 */
public class CommonConfig {
    // 游戏发布的平台
    public enum PLATFORM {
        meiwei_tencent
    }

    // 版本更新服务器上的最新版本信息(versionCode, force, url)：指向本机
    public static final String VERSION_URL = "http://127.0.0.1:8765/version.json";
}
