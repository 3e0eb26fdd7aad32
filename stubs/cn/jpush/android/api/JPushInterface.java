/* Stand-in for the JPush Android client, which no registry serves: only the members this app calls or overrides. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

/**
 * Talks to the app's receiver with broadcasts of {@link #ACTION}, as the push service does. There is
 * no push server here: alias calls are answered at once, as the server would answer them.
 */
public class JPushInterface {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_SEQUENCE = "sequence";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_EXTRA = "extra";
    public static final String KIND_ALIAS = "alias";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";

    /**
     * There is no push connection to open here.
     */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        answerAlias(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        answerAlias(context, sequence, null);
    }

    /**
     * Always answers at once with error code 0, unlike JPush, which asks its server.
     */
    private static void answerAlias(Context context, int sequence, String alias) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra(EXTRA_KIND, KIND_ALIAS)
                .putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ALIAS, alias));
    }
}
