/*
 * Broadcasts JPush intents to the receiver declared in the manifest and runs the main looper so
 * the receiver handles them. push then returns the activity intent the receiver started, if any.
 * An opened notification whose extra JSON holds nid must open the details activity with that nid.
 */
package cn.selteren.information.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.selteren.information.AppHost;
import cn.selteren.information.ui.NewsDetailsActivity;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push notification opened, through the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private static Intent push(String action, String extra) {
        Intent intent = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "消息");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // nextStarted gives null when no activity was started, which is what the negative cases
        // check.
        return AppHost.nextStarted();
    }

    @Test
    public void openedNotificationOpensItsArticle() {
        Intent details = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"nid\":\"7\"}");
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7", details.getStringExtra("nid"));
    }

    @Test
    public void badExtraOrOtherActionsOpenNothing() {
        // Malformed JSON, JSON without nid, and the message or notification-received actions must
        // all start nothing.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{nid"));
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"title\":\"x\"}"));
        assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"nid\":\"7\"}"));
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"nid\":\"7\"}"));
    }
}
