/*
 * Hands push messages to FirebaseNotificationService the way the messaging library would, then
 * checks what reaches the notification manager. A message with notification fields must post one
 * notification. Its tap intent must be immutable and must open the main screen with clear-top set.
 * A message carrying only data must post nothing. setUp creates the service through Robolectric,
 * and message gives each test a bundle holding the sender field.
 */
package com.zalbevia.pico.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Push messages delivered to the app's messaging service, as the system delivers them. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseNotificationServiceTest {
    private Application app;
    private FirebaseNotificationService service;

    @Before
    public void setUp() {
        app = Host.prepare();
        service = Robolectric.buildService(FirebaseNotificationService.class).create().get();
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheHomeScreen() throws Exception {
        // The title and body keys below hold the text the notification has to show.
        Bundle message = message();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "New colours");
        message.putString("gcm.notification.body", "The spring collection is here");
        service.onMessageReceived(new RemoteMessage(message));

        List<Notification> shown = shownNotifications();
        assertEquals(1, shown.size());
        assertEquals("New colours", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("The spring collection is here", shadowOf(shown.get(0)).getContentText().toString());
        // The notification's content intent has to be immutable.
        assertTrue(shadowOf(shown.get(0).contentIntent).isImmutable());

        // Sending the pending intent starts the activity, which is then recorded on the
        // application.
        shown.get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The intent has the CLEAR_TOP bit set.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        Bundle message = message();
        // A custom data entry with no notification keys.
        message.putString("promo", "spring");
        service.onMessageReceived(new RemoteMessage(message));
        assertTrue(shownNotifications().isEmpty());
    }

    private static Bundle message() {
        Bundle message = new Bundle();
        message.putString("from", "123456789012");
        return message;
    }

    private List<Notification> shownNotifications() {
        // Every notification posted during the test, read through the manager's shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
