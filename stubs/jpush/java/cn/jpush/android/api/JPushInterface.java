// A small stand-in for the JPush client (cn.jpush.android), written for this project: no push
// service is reached; after init the device has a registration id and a udid (made once, kept
// in SharedPreferences), and push can be stopped and resumed.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    /** Intent actions JPushMessageReceiver dispatches to its callbacks, with the extras below. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_RID = "registration_id";
    private static final String KEY_UDID = "udid";
    private static final String KEY_STOPPED = "push_stopped";

    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_RID)) {
            prefs.edit()
                    .putString(KEY_RID, UUID.randomUUID().toString().replace("-", "").substring(0, 19))
                    .putString(KEY_UDID, UUID.randomUUID().toString())
                    .apply();
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** The registration id, or "" before init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_RID, "");
    }

    /** The device's udid, or "" before init. */
    public static String getUdid(Context context) {
        return prefs(context).getString(KEY_UDID, "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }
}
