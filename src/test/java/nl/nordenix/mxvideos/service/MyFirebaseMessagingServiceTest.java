/*
 * Checks that the messaging service turns an incoming race message into a notification whose tap
 * intent opens the named activity with the race's fields. message() builds the incoming message,
 * deliver() passes it to a freshly created service and returns the intent inside the posted
 * notification, or null when none is posted. The one test chains four deliveries through
 * deliver().
 */
package nl.nordenix.mxvideos.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import nl.nordenix.mxvideos.Constants;
import nl.nordenix.mxvideos.MainActivity;
import nl.nordenix.mxvideos.R;
import nl.nordenix.mxvideos.RaceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /** A message as the host hands it: race data, and a notification when there is a body. */
    private static RemoteMessage message(String activity, String description, String body) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.NOTIFICATION_ACTIVITY, activity);
        bundle.putString(Constants.NOTIFICATION_TYPE, Constants.RACE_TYPE_SX);
        bundle.putString(Constants.DESCRIPTION, description);
        bundle.putString(Constants.RACE1, "https://youtu.be/a1");
        bundle.putString(Constants.WINNER, "Rider");
        bundle.putString(Constants.YEAR, "2017");
        // Without a body the bundle holds only data keys, so the message has no notification part;
        // the last case in the test relies on this to expect no notification at all.
        if (body != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.body", body);
        }
        return new RemoteMessage(bundle);
    }

    private static Intent deliver(RemoteMessage message) {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first empties the shadow manager, so index 0 below is the notification this
        // message posts; without it, a notification from an earlier delivery in the same test
        // could be read instead.
        manager.cancelAll();
        ShadowNotificationManager notifications = shadowOf(manager);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        if (notifications.size() == 0) {
            return null;
        }
        Notification notification = notifications.getNotification(0);
        assertEquals(context.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("New race online", shadowOf(notification).getContentText());
        // The pending intent's saved intent is what a tap would start, so the extras are checked
        // there without launching any activity.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void postsANotificationThatOpensTheRace() {
        Intent race = deliver(message("RaceActivity", "Anaheim 1", "New race online"));
        assertEquals(RaceActivity.class.getName(), race.getComponent().getClassName());
        assertEquals("Anaheim 1", race.getStringExtra(Constants.DESCRIPTION));
        assertEquals("https://youtu.be/a1", race.getStringExtra(Constants.RACE1));
        assertEquals("Rider", race.getStringExtra(Constants.WINNER));
        assertEquals("2017", race.getStringExtra(Constants.YEAR));
        // The type arrives under Constants.NOTIFICATION_TYPE but must reach the intent under
        // Constants.TYPE.
        assertEquals(Constants.RACE_TYPE_SX, race.getStringExtra(Constants.TYPE));
        // A next race, before the first notification is tapped, opens that race
        Intent next = deliver(message("RaceActivity", "San Diego", "New race online"));
        assertEquals("San Diego", next.getStringExtra(Constants.DESCRIPTION));

        // Same race data as the first case, but the activity field picks MainActivity as the
        // target.
        Intent main = deliver(message("MainActivity", "Anaheim 1", "New race online"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        assertNull(deliver(message("RaceActivity", "Anaheim 1", null)));
    }
}
