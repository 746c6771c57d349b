/*
 * Static getters and setters over the app's default SharedPreferences for web-service connection
 * settings, push-server port, notification values and an auto-update flag. Each getter reads one
 * key through getSettingDb() and falls back to a constant or a string resource when nothing is
 * stored. Setters ignore empty input, and the port and notification-count setters also ignore
 * non-digit input; values are written with commit(). The image and endpoint URLs are built from
 * the server and port getters, but a stored "ws_endpoint" value replaces any of them.
 */
package com.et.schcomm.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;

/**
 * Global application settings.
 *
 */
public final class Settings {
    public static final String DB_NAME = "ydyx.db";
    public static final int DB_VERSION = 1;
    public static final int PAGE_SIZE =1;

    /**
     * 日志级别
     */
    public static final int LOG_LEVEL_ASSERT = 0x100000;
    /**
     * Each level sits in its own hex digit, so the levels can be combined and tested as bit flags.
     */
    public static final int LOG_LEVEL_ERROR = 0x10000;
    public static final int LOG_LEVEL_WARN = 0x1000;
    public static final int LOG_LEVEL_INFO = 0x100;
    public static final int LOG_LEVEL_DEBUG = 0x10;
    /**
     * ORs all five flags, giving 0x111110, so every level from debug to assert is enabled.
     */
    public static final int LOG_LEVEL = LOG_LEVEL_DEBUG | LOG_LEVEL_INFO | LOG_LEVEL_WARN | LOG_LEVEL_ERROR | LOG_LEVEL_ASSERT;

    // 工程名称空间
    private static final String namespace = "http://webservice.example/";

    /**
     * Private constructor: the class is only a holder of static methods.
     */
    private Settings() {
    }

    //更新选项
    private static final boolean autoUpdate=true;

    /**
     * WebService namespace.
     */
    public static String getWSNameSpace() {
        // Returns the built-in namespace until setWSNameSpace has stored a value.
        return getSettingDb().getString("ws_namespace", namespace);
    }

    public static void setWSNameSpace(String s) {
        // Null or empty input returns early, so a stored value cannot be blanked through this
        // setter.
        if (TextUtils.isEmpty(s)) {
            return;
        }

        // commit() writes synchronously before returning, so a following get sees the new value.
        Settings.getSettingDb().edit().putString("ws_namespace", s).commit();
    }

    /**
     * WebService server.
     */
    public static String getWSServer() {
        // The fallback comes from a string resource through BaseApplication.getInstance(), so the
        // application instance must already exist.
        return getSettingDb().getString("ws_server",
                BaseApplication.getInstance().getResources().getString(R.string.ws_server_name));
    }

    public static void setWSServer(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }

        Settings.getSettingDb().edit().putString("ws_server", s).commit();
        System.err.println("===========>" + getWSServer());
    }


    public static String getImageBaseDir() {
        return getSettingDb().getString("ws_endpoint", "http://" + Settings.getWSServer() + ":" + Settings.getWSPort() + "/haoxiaotong/upload/image/");
    }
    /**
     * WebService server port.
     */
    public static String getWSPort() {
        return getSettingDb().getString("ws_port",
                BaseApplication.getInstance().getResources().getString(R.string.ws_server_port));
    }

    /**
     * 消息推送 server port.
     */
    public static String getMSPort() {
        return getSettingDb().getString("ms_port",
                BaseApplication.getInstance().getResources().getString(R.string.ms_server_port));
    }

    public static void setMSPort(String s) {
        // isDigitsOnly rejects values such as "80a" or "-1", but the range is not checked, so
        // "99999" is accepted.
        if (TextUtils.isEmpty(s) || !TextUtils.isDigitsOnly(s)) {
            return;
        }

        Settings.getSettingDb().edit().putString("ms_port", s).commit();
    }

    public static void setWSPort(String s) {
        if (TextUtils.isEmpty(s)  || !TextUtils.isDigitsOnly(s)) {
            return;
        }

        Settings.getSettingDb().edit().putString("ws_port", s).commit();

        System.err.println("===========>" + getWSPort());
    }

    /**
     * WebService endpoint URL.
     */
    public static String getWSEndPoint() {
        // Reads the same key as getImageBaseDir and getWSEndPointPro, so one stored value is
        // returned by all three.
        return getSettingDb().getString("ws_endpoint", "http://" + Settings.getWSServer() + ":" + Settings.getWSPort() + "/haoxiaotong/services");
    }

    public static String getWSEndPointPro() {
        return getSettingDb().getString("ws_endpoint", "http://" + Settings.getWSServer() + ":" + Settings.getWSPort() + "/haoxiaotong");
    }
    /**
     * Auto app update flag.
     */
    public static boolean getAutoUpdate() {
        // Defaults to true when the flag has never been stored.
        return Settings.getSettingDb().getBoolean("auto_update", autoUpdate);
    }

    public static void setAutoUpdate(boolean update) {
        Settings.getSettingDb().edit().putBoolean("auto_update", update).commit();
    }
    public static String getNotificationTime(){
        // Returns null when no time has been stored.
        return Settings.getSettingDb().getString("notification_time", null);
    }
    public static void setNotificationTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }

        Settings.getSettingDb().edit().putString("notification_time", time).commit();
    }
    public static String getNotificationTimes() {
        // Kept as a string, default "0"; callers must parse it.
        return getSettingDb().getString("notification_times", "0");
    }
    public static void setNotificationTimes(String times) {
        if (TextUtils.isEmpty(times) || !TextUtils.isDigitsOnly(times)){
            return;
        }

        Settings.getSettingDb().edit().putString("notification_times", times).commit();
    }

    /**
     * 获取SharedPreferences默认配置文件
     */
    public static SharedPreferences getSettingDb() {
        // Uses the application context, so the same preference file is returned on every call.
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }
}
