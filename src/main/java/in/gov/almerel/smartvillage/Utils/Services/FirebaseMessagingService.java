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

import androidx.core.app.e;

import com.google.firebase.messaging.c_2;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.ContextHolder;
import in.gov.almerel.smartvillage.ViewManager;

/**
 * The class shares the library's name, so the superclass must be written fully qualified.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public final void a(c_2 message) {
        super.a(message);
        ContextHolder contextHolder = new ContextHolder(getApplicationContext());
        if (message.a() != null) {
            String newTitle = message.a().a;
            String newBody = message.a().b;
            // CLEAR_TOP with SINGLE_TOP reuses an open ViewManager instead of stacking a new one.
            // The type extra 16 tells it what to show.
            Intent intent = new Intent(contextHolder.context, ViewManager.class).putExtra(AppConstants.typeKey, 16);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The fixed request code 32 with FLAG_UPDATE_CURRENT means each new notification's
            // intent replaces the extras of the previous pending one.
            PendingIntent pendingIntent = PendingIntent.getActivity(contextHolder.context, 32, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The builder and the channel created below must use this same id.
            String channelId = "123421";
            e.d pushBuilder = new e.d(contextHolder.context, channelId);
            pushBuilder.a(R.mipmap.ic_launcher);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pushBuilder = pushBuilder.a(newTitle)
                        .b(newBody)
                        .a(false)
                        .b(-1)
                        .a(Settings.System.DEFAULT_NOTIFICATION_URI);
                pushBuilder.l = 4;
            } else {
                pushBuilder = pushBuilder.a(newTitle)
                        .b(newBody)
                        .a(false)
                        .a(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .b(-1);
                pushBuilder.l = 2;
            }
            pushBuilder.f_3 = pendingIntent;
            NotificationManager notificationService =
                    (NotificationManager) contextHolder.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // NotificationChannel exists only from API 26. After a channel is first created, its
            // importance, lights and vibration cannot be changed by creating it again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelName = "SmartVillage";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                assert notificationService != null;
                pushBuilder.I = channelId;
                notificationService.createNotificationChannel(notificationChannel);
            }

            Log.d("notifier", "Notification received000");
            assert notificationService != null;
            // The fixed id 0 makes each new notification replace the previous one rather than
            // stack.
            notificationService.notify(0, pushBuilder.b());
        }
    }

    @Override
    public final void a(String token) {
        super.a(token);
        // Saves the token under "ntoken", overwriting any earlier value; apply() writes in the
        // background.
        SharedPreferences prefs = getSharedPreferences(AppConstants.smCode, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        final String newToken = "ntoken";
        editor.putString(newToken, token);
        editor.apply();
    }
}
