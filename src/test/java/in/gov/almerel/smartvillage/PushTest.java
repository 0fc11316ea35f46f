/*
 * Drives the app's Firebase messaging service by hand and checks both ends of a push. A received
 * message must become exactly one notification, with its channel created, whose tap intent opens
 * the citizen's village works, whether or not a ViewManager is already on top. A new token must be
 * kept in preferences before anyone logs in. Citizen log-in and the OTP-confirmed registration
 * then each report that stored token, which the test reads back from the server's log. The
 * services are built with Robolectric.buildService and their callbacks are called directly.
 */
package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import in.gov.almerel.smartvillage.Frames.Citizen.MyVillageWorkFragment;
import in.gov.almerel.smartvillage.Utils.Services.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Push messages: the notification they post and where its tap leads; the device token the citizen's log-in and registration send. */
public class PushTest extends AppTestBase {

    @Test
    public void messageIsPostedAndItsTapOpensTheVillageWorks() {
        // The citizen logs in before the message arrives, so the screen the tap opens has a
        // session to load that citizen's village works with.
        loginCitizen("9876543210", "Citizen@123");
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "New work");
        data.putString("gcm.n.body", "A work was added to your village");
        // The bundle is wrapped in a RemoteMessage and passed to onMessageReceived on a created
        // service, the same callback the messaging library would invoke.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is allowed, so a message posted twice, or not at all, fails
        // here.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("123421", notification.getChannelId());
        // The channel must also exist on the manager, not only be named on the notification.
        assertNotNull(manager.getNotificationChannel("123421"));
        assertEquals("New work", shadowOf(notification).getContentTitle().toString());
        assertEquals("A work was added to your village", shadowOf(notification).getContentText().toString());

        // getSavedIntent reads the Intent inside the PendingIntent, so the test can check its
        // extras and flags and then start it itself.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(16, tap.getIntExtra("type", -1));
        Activity works = start(tap);
        RecyclerView list = works.findViewById(R.id.recyclerViewProjectsC);
        // The works load asynchronously and the adapter stays null until they arrive, so both
        // conditions are checked.
        waitFor("the village's works", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        // Tapped while a ViewManager (the privacy policy) is on top: the system hands an intent asking for
        // SINGLE_TOP to that instance; else CLEAR_TOP closes it and starts a new one.
        ActivityController<ViewManager> top = Robolectric.buildActivity(ViewManager.class,
                new Intent(context(), ViewManager.class).putExtra("type", 19)).setup();
        // Whichever flag the notification's intent carries, the branch taken must end with
        // MyVillageWorkFragment shown.
        Activity again = (tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 ? top.newIntent(tap).get() : start(tap);
        assertTrue(shown(again) instanceof MyVillageWorkFragment);
    }

    @Test
    public void newTokenIsStoredAndSentAtLoginAndRegistration() {
        // onNewToken runs before any log-in, so the token can only be kept locally under ntoken
        // until a user exists to send it for.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", prefs().getString("ntoken", null));
        loginCitizen("9876543210", "Citizen@123");
        // Log-in sends the stored token, and the server log records it against the mobile number.
        assertTrue(server.log().contains("Device token of 9876543210: token-1"));

        // commit writes synchronously, so the cleared flag is already in place when the login
        // screen is opened again.
        prefs().edit().putBoolean("isLogged", false).commit();
        Activity main = loginScreen();
        click(main, R.id.txtCitizenRegister);
        type(main, R.id.edtMobileRegister, "9812345678");
        type(main, R.id.edtNameRegister, "Harpreet Singh");
        type(main, R.id.edtPasswordRegister, "Harpreet@1");
        choose(main, R.id.btnSelectDistrictRegister, "Ludhiana");
        choose(main, R.id.btnSelectTehsilRegister, "Khanna");
        choose(main, R.id.btnSelectVillageRegister, "Ablowal");
        click(main, R.id.btnRegister);
        // A one-element array lets the lambda hand back the OTP, since a captured local must be
        // effectively final.
        String[] otp = new String[1];
        // The OTP is taken as the last six characters of the logged SMS line, and count() forces
        // the map to run on each matching line.
        waitFor("the OTP", () -> server.log().stream().filter(line -> line.startsWith("SMS to 9812345678: Your OTP is "))
                .map(line -> otp[0] = line.substring(line.length() - 6)).count() > 0);
        // Waiting for a dialog that contains the OTP field keeps an earlier dialog from being
        // taken for the sheet.
        waitFor("the OTP sheet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edtOtpSent) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edtOtpSent)).setText(otp[0]);
        sheet.findViewById(R.id.btnSubmitOtp).performClick();
        // Registration finishes only after the OTP is submitted, and it too must send the token
        // stored at the start.
        waitFor("the registration", () -> server.log().contains("Device token of 9812345678: token-1"));
    }
}
