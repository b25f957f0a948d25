/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. onMessageReceived
 * copies the data payload into a Race and reads a list type and a target activity name. Only when
 * the message also carries a notification part does it pass the body and these values to
 * sendNotification. That method opens RaceActivity with the race fields as extras when a race
 * exists and the target name matches; otherwise it opens MainActivity.
 */
package nl.nordenix.mxvideos.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import nl.nordenix.mxvideos.Constants;
import nl.nordenix.mxvideos.MainActivity;
import nl.nordenix.mxvideos.R;
import nl.nordenix.mxvideos.RaceActivity;
import nl.nordenix.mxvideos.model.Race;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String msg = "";
        String activity = null;
        // This default holds only for messages with an empty data map; otherwise it is overwritten
        // by the type entry, which is null if that key is absent.
        String messageType = Constants.RACE_TYPE_DEFAULT;
        Race race = null;

        // The Race is built only when data entries exist, so a notification-only message leaves
        // race null and a tap opens MainActivity.
        if (remoteMessage.getData().size() > 0) {
            race = new Race();

            race.title = remoteMessage.getData().get(Constants.DESCRIPTION);
            race.race1 = remoteMessage.getData().get(Constants.RACE1);
            race.race2 = remoteMessage.getData().get(Constants.RACE2);
            race.race3 = remoteMessage.getData().get(Constants.RACE3);
            race.winner = remoteMessage.getData().get(Constants.WINNER);
            race.setYear(remoteMessage.getData().get(Constants.YEAR));

            messageType = remoteMessage.getData().get(Constants.NOTIFICATION_TYPE);
            activity = remoteMessage.getData().get(Constants.NOTIFICATION_ACTIVITY);
        }

        // A data-only message, with no notification part, shows nothing, and its payload is
        // dropped.
        if (remoteMessage.getNotification() != null) {
            msg = remoteMessage.getNotification().getBody();

            sendNotification(msg, activity, race, messageType);
        }
    }

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, String activity, Race race, String listType) {
        Intent intent;

        // The target is matched against the simple class name, so the payload must send exactly
        // "RaceActivity" to get the detail screen.
        if (race != null && RaceActivity.class.getSimpleName().equals(activity)) {
            intent = new Intent(this, RaceActivity.class);
            intent.putExtra(Constants.DESCRIPTION, race.title);
            intent.putExtra(Constants.RACE1, race.race1);
            intent.putExtra(Constants.RACE2, race.race2);
            intent.putExtra(Constants.RACE3, race.race3);
            intent.putExtra(Constants.WINNER, race.winner);
            intent.putExtra(Constants.YEAR, race.getYear());
            intent.putExtra(Constants.TYPE, listType);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent that still exists
        // gets these newer extras. FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the one shown before rather than
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
