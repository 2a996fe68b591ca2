/*
 * Receives Firebase Cloud Messaging pushes and logs the sender and any payloads. A message with a
 * notification part is posted as a system notification that opens MainActivity when tapped.
 * Data-only messages are just logged. Refreshed tokens are logged and passed to sendTokenToServer.
 */
package com.zalbevia.pico.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.activity.MainActivity;

public class FirebaseNotificationService extends FirebaseMessagingService {
    /**
     * The same id is given to the builder and to the channel created on Android O and later; the
     * two must match for the notification to appear.
     */
    private final String channelId = "PromotionalNotificationChannelId";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Pico-" + getClass().getSimpleName(), "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("Pico-" + getClass().getSimpleName(), "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("Pico-" + getClass().getSimpleName(), "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Every notification is posted with id 0, so a new one replaces the previous one. The tap
     * intent brings up MainActivity with CLEAR_TOP, closing any activities above an existing
     * instance.
     */
    private void showNotification(String title, String messageBody) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and FLAG_ONE_SHOT mean every notification shares one PendingIntent slot,
        // and it can be used only once; FLAG_IMMUTABLE is required from target SDK 31 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_pico)
                        .setColor(getResources().getColor(R.color.accent_light))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from API 26 on; creating one that already exists has no effect, so doing
        // it on every message is harmless. Older versions ignore the channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, "Channel human readable title", importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The fixed id 0 is what makes each notification replace the last.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Logs only that the token changed, never its value.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("Pico-" + getClass().getSimpleName(), "Refreshed token");
        sendTokenToServer(token);
    }

    private void sendTokenToServer(String token) {

    }
}
