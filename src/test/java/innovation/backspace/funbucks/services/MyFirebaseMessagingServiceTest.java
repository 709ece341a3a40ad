/*
 * Hands a RemoteMessage built from a Bundle straight to MyFirebaseMessagingService and inspects
 * what the notification manager then holds. posted requires exactly one notification on
 * NOTIFICATION_CHANNEL_ID. Its tap intent must open MainActivity with the new-task, clear-top and
 * single-top flags, and posted returns the notification for the title and text checks. Both data
 * messages and notification messages must produce a notification carrying their title and body.
 */
package innovation.backspace.funbucks.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;

import innovation.backspace.funbucks.constants;
import innovation.backspace.funbucks.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** Delivers the message to the service and gives the one notification it posted. */
    private static Notification posted(Bundle message) {
        // setupService creates the service through its lifecycle so onMessageReceived runs as it
        // would on delivery.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric gives each test a fresh notification manager, so the single entry here is
        // the one this message posted.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertEquals(constants.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
        // getSavedIntent recovers the Intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // an open main screen comes to the front instead of a second one
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with the three flags checks that all of them are set while allowing any others.
        assertEquals(flags, tap.getFlags() & flags);
        return notification;
    }

    @Test
    public void dataMessagePostsANotificationOpeningMain() {
        Bundle data = new Bundle();
        // "title" and "message" arrive only as data payload entries, with no notification part.
        data.putString("title", "Jackpot");
        data.putString("message", "A new jackpot is open");
        Notification notification = posted(data);
        assertEquals("Jackpot", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new jackpot is open", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationMessagePostsANotificationOpeningMain() {
        Bundle message = new Bundle();
        // "gcm.n.e" set to "1" marks the bundle as carrying a notification payload, whose title
        // and body come from the "gcm.n.title" and "gcm.n.body" keys.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Gems");
        message.putString("gcm.n.body", "Watch a video for gems");
        Notification notification = posted(message);
        assertEquals("Gems", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watch a video for gems", notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
