/*
 * Checks the JPush receiver: alias replies are logged with their sequence, a fresh custom message
 * becomes a JS event, and stale or malformed messages are dropped. It also checks that a tapped
 * notification starts MainActivity. Messages are faked by a broadcast carrying the kind and extra
 * that the receiver reads.
 */
package com.evnenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evnenix.jpush.PushMessageReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTestBase {
    private static void push(String kind, String extra) {
        // setPackage limits the broadcast to this app's receivers.
        app().sendBroadcast(new Intent(JPushInterface.ACTION).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_KIND, kind).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        idle(0);
    }

    private static String notice(Object timestamp) throws Exception {
        // msgInfo is a JSON string inside the notice, which is itself a string inside the outer
        // object. The event check shows the receiver turns msgInfo into an object.
        JSONObject notice = new JSONObject().put("msgType", "1").put("msgInfo", "{\"orderId\":\"7\"}")
                .put("timestamp", String.valueOf(timestamp));
        return new JSONObject().put("notice", notice.toString()).toString();
    }

    private static String aliasLog() {
        return ShadowLog.getLogsForTag("PushMessageReceiver").get(0).msg;
    }

    @Test
    public void setAliasIsAnswered() {
        module().setAlias("driver1");
        idle(0);
        // The log is passed as the assertion message, so a failure shows the whole line.
        assertTrue(aliasLog(), aliasLog().contains("sequence = " + PushMessageReceiver.SET + " alias = driver1 "));
    }

    @Test
    public void deleteAliasIsAnswered() {
        module().deleteAlias();
        idle(0);
        assertTrue(aliasLog(), aliasLog().contains("sequence = " + PushMessageReceiver.DELETE + " "));
    }

    @Test
    public void customMessageReachesJs() throws Exception {
        launch(null);
        push(JPushInterface.KIND_MESSAGE, notice(System.currentTimeMillis()));
        JSONObject event = events().get(0);
        assertEquals("WycOrderReceivePassener", event.getString("name"));
        assertEquals("1", event.getJSONObject("params").getString("msgType"));
        assertEquals("7", event.getJSONObject("params").getJSONObject("msgInfo").getString("orderId"));
    }

    @Test
    public void staleOrMalformedMessageIsDropped() throws Exception {
        launch(null);
        // A notice 181 s old is dropped, and so is one whose timestamp is not a number.
        push(JPushInterface.KIND_MESSAGE, notice(System.currentTimeMillis() - 181_000));
        push(JPushInterface.KIND_MESSAGE, notice("soon"));
        assertFalse(names().contains("WycOrderReceivePassener"));
    }

    @Test
    public void tappedNotificationOpensApp() {
        // No launch comes first here, because the receiver starts MainActivity itself.
        push(JPushInterface.KIND_NOTIFICATION_OPENED, null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }
}
