/*
 * Robolectric tests of a citizen's account: registration with its form checks, place pickers and
 * OTP sheet, forgot-password, and password change for a citizen and for an employee on first
 * login. Bottom sheets are found by fragment tag and used only once their dialog shows. press
 * idles the main looper so a click's effects land before any assertion. Codes and new passwords
 * are never made up by the test; lastSms reads them from the server's log of sent messages.
 * Registered place ids and login state are checked in the app's shared preferences.
 */
package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import in.gov.almerel.smartvillage.Frames.AppDashboard;
import in.gov.almerel.smartvillage.Frames.Auth.ChangePassword;
import in.gov.almerel.smartvillage.Frames.Auth.RegisterFrame;
import in.gov.almerel.smartvillage.Frames.PSDashboard;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 5: the citizen's account (registration with OTP, forgot password, change password, also
 * an employee's).
 */
public class CitizenAccountTest extends AppTestBase {

    // region helpers

    static List<String> rows(ListView list) {
        // Reads items from the adapter rather than from child views, so rows that are not laid out
        // are included too.
        return java.util.stream.IntStream.range(0, list.getAdapter().getCount())
                .mapToObj(i -> String.valueOf(list.getAdapter().getItem(i))).collect(Collectors.toList());
    }

    /**
     * Asserts the latest toast right after the click, so it suits only checks the app makes
     * locally; server answers need waitForToast.
     */
    static void tap(Activity activity, int id, String toast) {
        click(activity, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The bottom sheet shown under this tag, once it shows. */
    static DialogFragment sheet(Activity activity, String tag) {
        // A one-element array lets the polling lambda hand the fragment out, since a lambda cannot
        // assign a local variable.
        DialogFragment[] sheet = new DialogFragment[1];
        waitFor("the sheet " + tag, () -> {
            sheet[0] = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
            // A fragment can be attached before its dialog exists or shows, so all three
            // conditions are polled together.
            return sheet[0] != null && sheet[0].getDialog() != null && sheet[0].getDialog().isShowing();
        });
        return sheet[0];
    }

    static void enter(DialogFragment sheet, int id, String text) {
        ((EditText) sheet.requireView().findViewById(id)).setText(text);
    }

    static void press(DialogFragment sheet, int id) {
        sheet.requireView().findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread, such as a toast or a sheet
        // dismissal, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last SMS the server sent to this mobile, without its "SMS to ...: " head. */
    String lastSms(String mobile) {
        // Only the last matching log line counts. For example, "SMS to 9123456780: Your OTP is
        // 123456" yields "Your OTP is 123456". It returns null when the server sent that number
        // nothing.
        List<String> sms = server.log().stream().filter(l -> l.startsWith("SMS to " + mobile + ": ")).collect(Collectors.toList());
        return sms.isEmpty() ? null : sms.get(sms.size() - 1).substring(("SMS to " + mobile + ": ").length());
    }

    /** Fills the registration form (Patiala / Rajpura / Jansla) and waits for the OTP sheet. */
    DialogFragment register(Activity main, String mobile, String password, String name) {
        // Places are chosen district, tehsil, village in that order, because each picker refuses
        // to open until the one before it is set.
        click(main, R.id.txtCitizenRegister);
        type(main, R.id.edtMobileRegister, mobile);
        type(main, R.id.edtPasswordRegister, password);
        type(main, R.id.edtNameRegister, name);
        choose(main, R.id.btnSelectDistrictRegister, "Patiala");
        choose(main, R.id.btnSelectTehsilRegister, "Rajpura");
        choose(main, R.id.btnSelectVillageRegister, "Jansla");
        click(main, R.id.btnRegister);
        return sheet(main, "OtpVerification");
    }

    /** Opens ChangePassword from the drawer of the dashboard that is showing. */
    static Activity changePasswordFromDrawer(Activity main) {
        // Choosing the drawer item starts another activity, and follow returns the one started.
        drawer(main, R.id.nav_changePwd);
        Activity change = follow(main);
        // Type 11 is the extra that makes the started screen show ChangePassword.
        assertEquals(11, change.getIntent().getIntExtra("type", -1));
        assertTrue(shown(change) instanceof ChangePassword);
        return change;
    }

    /**
     * All three fields are overwritten on every call, so passing "" clears a field left over from
     * an earlier step.
     */
    static void fillPasswords(Activity change, String current, String next, String confirm) {
        type(change, R.id.edtCurrentPassword, current);
        type(change, R.id.edtNewPassword, next);
        type(change, R.id.edtConfirmPassword, confirm);
    }

    // endregion

    @Test
    public void registrationChecksTheFormInOrderAndPicksPlaceByPlace() {
        Activity main = loginScreen();
        click(main, R.id.txtCitizenRegister);
        assertTrue(shown(main) instanceof RegisterFrame);
        // The checks run strictly in order: each toast appears only once every field before it is
        // valid.
        tap(main, R.id.btnRegister, string("en", R.string.enterMobileNumber));
        type(main, R.id.edtMobileRegister, "98765");
        // Five digits are too short; the next number has ten digits but is still refused for its
        // leading 5.
        tap(main, R.id.btnRegister, string("en", R.string.validMobileNumber));
        type(main, R.id.edtMobileRegister, "5876543210");
        tap(main, R.id.btnRegister, string("en", R.string.validMobileNumber));
        type(main, R.id.edtMobileRegister, "9123456780");
        tap(main, R.id.btnRegister, string("en", R.string.requiredPasswordReg));
        type(main, R.id.edtPasswordRegister, "simran123");
        tap(main, R.id.btnRegister, string("en", R.string.nameRequired));
        type(main, R.id.edtNameRegister, "Simran Kaur");
        tap(main, R.id.btnRegister, string("en", R.string.districtRequired));
        // The tehsil picker will not open before a district is chosen, and says so with the same
        // toast.
        tap(main, R.id.btnSelectTehsilRegister, string("en", R.string.districtRequired));

        choose(main, R.id.btnSelectDistrictRegister, "Ludhiana");
        tap(main, R.id.btnRegister, string("en", R.string.blockRequired));
        // The village picker needs the tehsil, and its toast names both tehsil and district.
        tap(main, R.id.btnSelectVillageRegister, string("en", R.string.tehsilDistrictRequired));
        choose(main, R.id.btnSelectTehsilRegister, "Khanna");
        tap(main, R.id.btnRegister, string("en", R.string.villageRequired));
        choose(main, R.id.btnSelectVillageRegister, "Bhadson");

        // Changing the district resets the tehsil and village buttons to their prompts, so the
        // stale choices cannot be submitted.
        choose(main, R.id.btnSelectDistrictRegister, "Patiala");
        assertEquals(string("en", R.string.selectTehsil), text(main, R.id.btnSelectTehsilRegister));
        assertEquals(string("en", R.string.selectVillage), text(main, R.id.btnSelectVillageRegister));
        tap(main, R.id.btnRegister, string("en", R.string.blockRequired));
        choose(main, R.id.btnSelectTehsilRegister, "Rajpura");
        choose(main, R.id.btnSelectVillageRegister, "Jansla");
        // The latest dialog is still the village picker for the chosen tehsil; it lists two
        // villages.
        assertEquals(List.of("Jansla", "Khelan"), rows(ShadowDialog.getLatestDialog().findViewById(R.id.listviewDialog)));
        assertEquals("Jansla", text(main, R.id.btnSelectVillageRegister));

        type(main, R.id.edtMobileRegister, "9876543210");
        click(main, R.id.btnRegister);
        // An already registered number is refused by the server before any OTP is sent, which the
        // null SMS confirms.
        waitForToast("This mobile number is already registered");
        assertEquals(null, lastSms("9876543210"));

        type(main, R.id.edtMobileRegister, "9123456780");
        click(main, R.id.btnRegister);
        assertNotNull(sheet(main, "OtpVerification"));
        // A new number opens the OTP sheet, and the server texts a six-digit code.
        assertTrue(lastSms("9123456780").matches("Your OTP is [0-9]{6}"));
    }

    @Test
    public void otpRegistersTheCitizenWhoCanThenLogIn() {
        Activity main = loginScreen();
        DialogFragment otp = register(main, "9123456780", "simran123", "Simran Kaur");
        String first = lastSms("9123456780").substring("Your OTP is ".length());

        // Five digits fail the local length check, with no server call.
        enter(otp, R.id.edtOtpSent, "12345");
        press(otp, R.id.btnSubmitOtp);
        assertEquals(string("en", R.string.otpLimit), ShadowToast.getTextOfLatestToast());
        // Always six digits that differ from the code sent, so the server answers "Invalid OTP".
        enter(otp, R.id.edtOtpSent, first.equals("000000") ? "111111" : "000000");
        press(otp, R.id.btnSubmitOtp);
        waitForToast("Invalid OTP");
        assertTrue(otp.getDialog().isShowing());

        TextView resend = otp.requireView().findViewById(R.id.txtResendOtp);
        // Resending is locked at first; idling 30 seconds of looper time runs out the timer and
        // unlocks it.
        assertFalse(resend.isEnabled());
        idleFor(30000);
        assertTrue(resend.isEnabled());
        press(otp, R.id.txtResendOtp);
        waitForToast(string("en", R.string.otpResent));
        // Exactly two OTP messages prove the resend reached the server; only the second code is
        // used.
        assertEquals(2, server.log().stream().filter(l -> l.startsWith("SMS to 9123456780: Your OTP")).count());
        String second = lastSms("9123456780").substring("Your OTP is ".length());

        enter(otp, R.id.edtOtpSent, second);
        press(otp, R.id.btnSubmitOtp);
        waitFor("the citizen home", () -> shown(main) instanceof AppDashboard);
        assertEquals(string("en", R.string.registrationSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(otp.getDialog() == null || !otp.getDialog().isShowing());
        // After registration the app is logged in, with the chosen places stored as ids: district
        // 2, block 21, village 211.
        assertTrue(prefs().getBoolean("isLogged", false));
        assertEquals("9123456780", prefs().getString("username", null));
        assertEquals("Simran Kaur", prefs().getString("name", null));
        assertEquals("2", prefs().getString("districtID", null));
        assertEquals("21", prefs().getString("blockId", null));
        assertEquals("211", prefs().getString("villageId", null));

        Activity works = open(main, R.id.btnCitizenDashboard);
        // Type 16 opens the works list, which requests the first page of the stored village from
        // the server.
        assertEquals(16, works.getIntent().getIntExtra("type", -1));
        waitFor("the works of village 211", () -> server.log().stream()
                .anyMatch(l -> l.startsWith("GET /API/CommentAPI/GetAllWorkSurveyByVillageId/211/0/5 ")));

        drawer(main, R.id.nav_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        // A fresh login restores the stored village from the server's account data.
        Activity again = loginCitizen("9123456780", "simran123");
        assertEquals("211", prefs().getString("villageId", null));
        assertTrue(shown(again) instanceof AppDashboard);
    }

    @Test
    public void forgotPasswordSendsANewOneThatLogsIn() {
        Activity main = loginScreen();
        click(main, R.id.btnForgotPwd);
        DialogFragment forgot = sheet(main, "forgotPwd");
        press(forgot, R.id.btnSubmitRecover);
        // An empty and then a short number are refused locally before anything is sent.
        assertEquals(string("en", R.string.enterMobileNumber), ShadowToast.getTextOfLatestToast());
        enter(forgot, R.id.edtMobileNoRecover, "12345");
        press(forgot, R.id.btnSubmitRecover);
        assertEquals(string("en", R.string.validMobileNumber), ShadowToast.getTextOfLatestToast());
        enter(forgot, R.id.edtMobileNoRecover, "9123456789");
        press(forgot, R.id.btnSubmitRecover);
        // A well-formed but unregistered number gets only the generic error, and the sheet stays
        // open.
        waitForToast(string("en", R.string.errorMessage));
        assertTrue(forgot.getDialog().isShowing());

        enter(forgot, R.id.edtMobileNoRecover, "9876543210");
        press(forgot, R.id.btnSubmitRecover);
        waitForToast(string("en", R.string.sentPassword));
        // On success the sheet is dismissed, or has no dialog any more, and the new password
        // arrives by SMS.
        assertTrue(forgot.getDialog() == null || !forgot.getDialog().isShowing());
        String sms = lastSms("9876543210");
        assertTrue(sms, sms.startsWith("Your new password is "));
        assertTrue(shown(loginCitizen("9876543210", sms.substring("Your new password is ".length()))) instanceof AppDashboard);
    }

    @Test
    public void citizenChangesPasswordAfterTheChecks() {
        Activity main = loginCitizen("9876543210", "Citizen@123");
        Activity change = changePasswordFromDrawer(main);
        // The explanatory text is hidden for a citizen; it shows only when the screen is opened
        // after an employee's first login.
        assertFalse(change.findViewById(R.id.txtChangePwdInfo).isShown());
        tap(change, R.id.btnChangePassword, string("en", R.string.currentPasswordRequired));
        fillPasswords(change, "Citizen@123", "", "");
        tap(change, R.id.btnChangePassword, string("en", R.string.newPasswordRequired));
        fillPasswords(change, "Citizen@123", "newpass123", "");
        tap(change, R.id.btnChangePassword, string("en", R.string.confirmNewPasswordRequired));
        fillPasswords(change, "Citizen@123", "newpass123", "newpass124");
        tap(change, R.id.btnChangePassword, string("en", R.string.newPasswordCPasswordAreNotSame));
        fillPasswords(change, "Citizen@123", "new123", "new123");
        // A new password that is too short, and then one in capitals only, is each refused by its
        // own rule before any server call.
        tap(change, R.id.btnChangePassword, string("en", R.string.newPasswordConstraint));
        fillPasswords(change, "Citizen@123", "NEWPASS123", "NEWPASS123");
        tap(change, R.id.btnChangePassword, string("en", R.string.validConstraintPwd));

        fillPasswords(change, "Wrong@123", "newpass123", "newpass123");
        click(change, R.id.btnChangePassword);
        waitForToast("Old password is incorrect");
        // A wrong current password is refused by the server, and the screen stays open for another
        // try.
        assertFalse(change.isFinishing());
        fillPasswords(change, "Citizen@123", "newpass123", "newpass123");
        click(change, R.id.btnChangePassword);
        waitForToast("Password changed successfully");
        // The screen finishes after a successful change, and the old password no longer matters:
        // only the new one is used to log in.
        assertTrue(change.isFinishing());

        drawer(main, R.id.nav_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(loginCitizen("9876543210", "newpass123")) instanceof AppDashboard);
    }

    @Test
    public void firstLoginEmployeeChangesPasswordWithTheToken() {
        Activity main = loginScreen();
        // Tab 1 of the login tabs is the employee login.
        selectTab(main, R.id.loginTabLayout, 1);
        type(main, R.id.edtUsernameLogin, "ps02");
        type(main, R.id.edtPasswordLogin, "Ps@12345");
        click(main, R.id.btnSubmitLogin);
        // This employee's first login leads to the password change instead of a dashboard, and the
        // login form's username is cleared.
        Activity change = follow(main);
        assertEquals(11, change.getIntent().getIntExtra("type", -1));
        assertTrue(shown(change) instanceof ChangePassword);
        assertTrue(change.findViewById(R.id.txtChangePwdInfo).isShown());
        assertEquals("", text(main, R.id.edtUsernameLogin));
        fillPasswords(change, "Wrong@123", "secret2024", "secret2024");
        click(change, R.id.btnChangePassword);
        waitForToast("Old password is incorrect");
        fillPasswords(change, "Ps@12345", "secret2024", "secret2024");
        click(change, R.id.btnChangePassword);
        waitForToast("Password changed successfully");
        assertTrue(change.isFinishing());

        Activity dashboard = loginEmployee("ps02", "secret2024");
        assertTrue(shown(dashboard) instanceof PSDashboard);

        // Restarting the server drops the token from the login just made, so the change is refused
        // as an expired session.
        restartServer();
        change = changePasswordFromDrawer(dashboard);
        fillPasswords(change, "secret2024", "secret2025", "secret2025");
        click(change, R.id.btnChangePassword);
        waitForToast(string("en", R.string.sessionExpired));
        // The screen's own back button closes it.
        click(change, R.id.btnBackAction);
        assertTrue(change.isFinishing());
    }
}
