/*
 * Handles Firebase Cloud Messaging pushes and token refreshes. A message with a notification
 * payload is posted as a notification with its title and body, and tapping it opens ViewManager; a
 * message without that payload posts nothing. On Android 8 and later, the notification goes to a
 * high-importance channel created under the builder's channel id. onNewToken keeps the latest
 * registration token in the app's private preferences.
 */
package in.gov.almerel.smartvillage.Utils.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.ContextHolder;
import in.gov.almerel.smartvillage.ViewManager;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        ContextHolder contextHolder = new ContextHolder(getApplicationContext());
        if (message.getNotification() != null) {
            String title = message.getNotification().getTitle();
            String body = message.getNotification().getBody();
            // CLEAR_TOP closes an open ViewManager (and what is above it) and starts it anew instead
            // of stacking a new one. The type extra 16 tells it what to show.
            Intent intent = new Intent(contextHolder.context, ViewManager.class).putExtra(AppConstants.typeKey, 16);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 32 with FLAG_UPDATE_CURRENT reuses one PendingIntent across pushes and
            // replaces its extras each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(contextHolder.context, 32, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The builder and the channel must share this id, or on Android 8 and later the
            // notification is not shown.
            String channelId = "123421";
            NotificationCompat.Builder pushBuilder = new NotificationCompat.Builder(contextHolder.context, channelId);
            pushBuilder.setSmallIcon(R.mipmap.ic_launcher);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setAutoCancel(false) keeps the notification in the shade after it is tapped.
                pushBuilder = pushBuilder.setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(false)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
                // The branches differ only in the priority value; on Android 8 and later, the
                // channel importance decides this instead.
                pushBuilder.setPriority(4);
            } else {
                pushBuilder = pushBuilder.setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(false)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setDefaults(NotificationCompat.DEFAULT_ALL);
                pushBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            }
            pushBuilder.setContentIntent(pendingIntent);
            NotificationManager notificationService =
                    (NotificationManager) contextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "SmartVillage";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Creating a channel whose id already exists does nothing, so repeated calls make
                // it only once, but its lights, vibration and importance stay as first created.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                assert notificationService != null;
                pushBuilder.setChannelId(channelId);
                notificationService.createNotificationChannel(notificationChannel);
            }

            Log.d("notifier", "Notification received000");
            assert notificationService != null;
            // The fixed id 0 makes each new push replace the notification already shown.
            notificationService.notify(0, pushBuilder.build());
        }
    }

    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        SharedPreferences prefs = getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ntoken", token);
        // apply() writes to disk asynchronously, while readers of these preferences see the new
        // token at once.
        editor.apply();
    }
}
