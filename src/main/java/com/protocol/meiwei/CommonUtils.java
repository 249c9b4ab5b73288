/*
 * Asks the home screen to add a launcher shortcut for a given activity, sent as a broadcast from
 * that activity.
 */
package com.protocol.meiwei;

import android.app.Activity;
import android.content.Intent;

/**
 * 各平台共用的工具函数
 */
public class CommonUtils {

    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    // 请求桌面创建启动cls的快捷方式，已有的不重复创建
    public static void setUpShortCut(Activity act, int icon, int name, Class<?> cls) {
        // icon and name are resource ids; MAIN with the LAUNCHER category makes the shortcut open
        // cls the same way the launcher would.
        Intent launch = new Intent(act, cls);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, act.getString(name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(act, icon));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // An explicit false asks the launcher not to add a second copy.
        shortcut.putExtra("duplicate", false);
        act.sendBroadcast(shortcut);
    }
}
