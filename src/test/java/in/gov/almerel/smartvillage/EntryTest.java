/*
 * Exercises entering the app: the first language choice and the process exit it causes, citizen
 * and employee login with their field checks, the dashboard picked for each role, logout through
 * back or the drawer, the drawer's privacy page and language switch, and the version-update
 * screen. Tests read the shared preferences the app writes to confirm what it kept. recreated
 * captures the activity a language switch or recreate produces by listening to lifecycle
 * callbacks. get sends raw HTTP requests so tests can see how the server answers a token or a path
 * without the app in between.
 */
package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import in.gov.almerel.smartvillage.Frames.AppDashboard;
import in.gov.almerel.smartvillage.Frames.Auth.MLoginFrame;
import in.gov.almerel.smartvillage.Frames.BLODashboard;
import in.gov.almerel.smartvillage.Frames.DCDashboard;
import in.gov.almerel.smartvillage.Frames.LanguageSelection;
import in.gov.almerel.smartvillage.Frames.PSDashboard;
import in.gov.almerel.smartvillage.Frames.RuralHDashboard;
import in.gov.almerel.smartvillage.Frames.VersionUpdaterFrame;
import in.gov.almerel.smartvillage.Frames.WebViewFrame;
import in.gov.almerel.smartvillage.Utils.AppConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 4: entering the app (language choice, both logins, role dashboards, logout and back, the
 * drawer's language switch, privacy policy, version update).
 */
public class EntryTest extends AppTestBase {

    // region helpers

    /** Runs an action that recreates activities and returns the last activity created meanwhile. */
    static Activity recreated(Runnable action) {
        // A one-element array lets the anonymous callback store the activity, since a local
        // captured by it must be effectively final.
        Activity[] created = new Activity[1];
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            // Only creation is recorded, and each new activity overwrites the last, so the
            // activity created last is returned.
            public void onActivityCreated(Activity activity, Bundle state) { created[0] = activity; }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        };
        ((Application) context()).registerActivityLifecycleCallbacks(callbacks);
        try {
            action.run();
            // Idling the main looper runs the recreation the action posted while the callbacks are
            // still registered.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ((Application) context()).unregisterActivityLifecycleCallbacks(callbacks);
        }
        assertNotNull("no activity was recreated", created[0]);
        return created[0];
    }

    static String title(Activity activity) {
        return text(activity, R.id.txtTitleAction);
    }

    /** GETs a path of the stand-in server; returns the status and the body. */
    static String[] get(String path, String token) throws IOException {
        // Every path is resolved against BASE, the address the app itself uses in these tests.
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        if (token != null) {
            // A null token sends the request without an Authorization header.
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        // getResponseCode sends the request and waits for the status.
        int status = connection.getResponseCode();
        // getInputStream throws for statuses of 400 and above, so those bodies are read from the
        // error stream instead. Both are decoded as UTF-8.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String[] {String.valueOf(status), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    // endregion

    @Test
    public void languageChoiceStoresItAndRestartsIntoThePunjabiLogin() {
        // On a first launch, with no language stored, the app shows the language choice.
        Activity main = launchApp();
        assertTrue(shown(main) instanceof LanguageSelection);
        click(main, R.id.btnPunjabi);
        assertTrue(main.findViewById(R.id.imgCheckPunjabi).isShown());
        // Saving the language ends the process. This security manager allows every permission but
        // turns System.exit into a SecurityException the test can catch, keeping the test JVM
        // alive.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the exit status so the assertion below can check it was 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exit happens while the looper runs delayed work; if two seconds pass without it,
            // the test fails.
            idleFor(2000);
            fail("the app did not end its process");
        } catch (RuntimeException e) {
            // The looper may wrap the SecurityException in other runtime exceptions, so the cause
            // chain is walked until it is found or ends.
            Throwable cause = e;
            while (!(cause instanceof SecurityException) && cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("exit 0", cause.getMessage());
        } finally {
            // The previous security manager is always restored so later tests can exit normally.
            System.setSecurityManager(before);
        }
        assertEquals(AppConstants.punjabiCode, prefs().getString("language", null));
        // Before exiting, the app queued a restart of MainActivity with caller 0 in a new, cleared
        // task.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(0, restart.getIntExtra("caller", -1));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking the flags lets the check pass whatever other flags the intent carries.
        assertEquals(flags, restart.getFlags() & flags);

        // Starting that intent shows the login in Punjabi: the button text and the logo drawable
        // both come from the pa resources.
        Activity login = start(restart);
        assertTrue(shown(login) instanceof MLoginFrame);
        assertEquals(string("pa", R.string.login), text(login, R.id.btnUserLoginSubmit));
        ImageView logo = login.findViewById(R.id.imgLogoLogin);
        assertEquals(R.drawable.new_logo_pa, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void employeesLogInToTheirRolesDashboards() throws IOException {
        Activity main = loginEmployee("blo01", "Blo@1234");
        assertTrue(shown(main) instanceof BLODashboard);
        assertEquals(string("en", R.string.loginSuccess), ShadowToast.getTextOfLatestToast());
        // A successful employee login keeps the role, name, mobile number and district in
        // preferences.
        assertEquals("138", prefs().getString("roleId", null));
        assertEquals("Harpreet Singh", prefs().getString("empName", null));
        assertEquals("9812300001", prefs().getString("mobileNo", null));
        assertEquals("1", prefs().getString("disttId", null));
        // The stored token must be accepted by the role dashboard endpoint, while a made-up token
        // is refused with 401.
        String token = prefs().getString("authed", null);
        assertEquals("200", get(AppConstants.roleDashboardUrl, token)[0]);
        assertEquals("401", get(AppConstants.roleDashboardUrl, "not-a-token")[0]);

        // Each employee account lands on the dashboard of its own role.
        assertTrue(shown(loginEmployee("ps01", "Ps@12345")) instanceof PSDashboard);
        assertTrue(shown(loginEmployee("dc01", "Dc@12345")) instanceof DCDashboard);
        assertTrue(shown(loginEmployee("rh01", "Rh@12345")) instanceof RuralHDashboard);
    }

    @Test
    public void employeeLoginRefusesEmptyFieldsWrongPasswordAndUnknownRoles() {
        Activity main = loginScreen();
        // Tab 1 is the employee form. Empty fields are checked on the device, username first and
        // then password, so their toasts appear at once.
        selectTab(main, R.id.loginTabLayout, 1);
        click(main, R.id.btnSubmitLogin);
        assertEquals(string("en", R.string.usernameRequiredLogin), ShadowToast.getTextOfLatestToast());
        type(main, R.id.edtUsernameLogin, "blo01");
        click(main, R.id.btnSubmitLogin);
        assertEquals(string("en", R.string.passwordRequiredLogin), ShadowToast.getTextOfLatestToast());
        type(main, R.id.edtPasswordLogin, "Wrong@123");
        click(main, R.id.btnSubmitLogin);
        // A wrong password does reach the server; its message is shown and no token is stored.
        waitForToast("Invalid username or password");
        assertTrue(shown(main) instanceof MLoginFrame);
        assertNull(prefs().getString("authed", null));

        // Restarts the server with the first employee's roleId set to 150. Toasts are reset so
        // waitForToast cannot match the earlier message.
        restartServer(data -> data.getAsJsonArray("employees").get(0).getAsJsonObject().addProperty("roleId", 150));
        ShadowToast.reset();
        click(main, R.id.btnSubmitLogin);
        // The wrong password is still typed, so the server refuses again. With the right password,
        // the login succeeds on a role that has no dashboard, and the app shows its generic error.
        waitForToast("Invalid username or password");
        type(main, R.id.edtPasswordLogin, "Blo@1234");
        click(main, R.id.btnSubmitLogin);
        waitForToast(string("en", R.string.errorMessage));
        assertTrue(shown(main) instanceof MLoginFrame);
    }

    @Test
    public void citizenLogsInAndComesStraightBackNextTime() {
        Activity main = loginScreen();
        ViewSwitcher forms = main.findViewById(R.id.viewSwitchLogin);
        selectTab(main, R.id.loginTabLayout, 1);
        assertTrue(main.findViewById(R.id.btnSubmitLogin).isShown());
        selectTab(main, R.id.loginTabLayout, 0);
        // Switching back to tab 0 returns the switcher to its first child, the citizen form.
        assertEquals(0, forms.getDisplayedChild());
        assertTrue(main.findViewById(R.id.btnUserLoginSubmit).isShown());

        click(main, R.id.btnUserLoginSubmit);
        assertEquals(string("en", R.string.usernameRequiredLogin), ShadowToast.getTextOfLatestToast());
        type(main, R.id.edtUsernameCLogin, "9876543210");
        click(main, R.id.btnUserLoginSubmit);
        assertEquals(string("en", R.string.passwordRequiredLogin), ShadowToast.getTextOfLatestToast());
        type(main, R.id.edtPasswordCLogin, "Wrong@123");
        click(main, R.id.btnUserLoginSubmit);
        // The wrong citizen password is refused by the server, and isLogged stays false.
        waitForToast("Invalid mobile number or password");
        assertFalse(prefs().getBoolean("isLogged", false));

        type(main, R.id.edtPasswordCLogin, "Citizen@123");
        click(main, R.id.btnUserLoginSubmit);
        // Login loads the citizen dashboard and stores the profile fields in preferences.
        waitFor("the citizen home", () -> shown(main) instanceof AppDashboard);
        assertTrue(prefs().getBoolean("isLogged", false));
        assertEquals("9876543210", prefs().getString("username", null));
        assertEquals("1", prefs().getString("districtID", null));
        assertEquals("11", prefs().getString("blockId", null));
        assertEquals("101", prefs().getString("villageId", null));
        assertEquals("Jaswinder Kaur", prefs().getString("name", null));
        assertEquals("jaswinder@example.org", prefs().getString("emailid", null));
        ViewSwitcher content = main.findViewById(R.id.viewSwitchAppDash);
        // Child 1 of the dashboard's switcher is the content page, shown once its data loads; the
        // error text stays hidden.
        waitFor("the content page", () -> content.getDisplayedChild() == 1);
        assertFalse(main.findViewById(R.id.txtErrorMessage).isShown());

        // Because isLogged is now true, a new launch goes straight to the dashboard, and the
        // drawer header shows the stored name.
        Activity next = launchApp();
        assertTrue(shown(next) instanceof AppDashboard);
        TextView name = ((NavigationView) next.findViewById(R.id.navigationView)).getHeaderView(0).findViewById(R.id.txtCitizenName);
        assertEquals("Jaswinder Kaur", name.getText().toString());
    }

    @Test
    public void employeeLogsOutThroughBackOrTheDrawer() {
        Activity main = loginEmployee("blo01", "Blo@1234");
        // Back on an employee dashboard asks to log out: the negative answer keeps the dashboard
        // and the positive one returns to the login.
        main.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown(main) instanceof BLODashboard);
        main.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(main) instanceof MLoginFrame);
        assertEquals(string("en", R.string.logoutSuccess), ShadowToast.getTextOfLatestToast());

        main = loginEmployee("dc01", "Dc@12345");
        // Logging out through the drawer uses the same confirmation dialog.
        drawer(main, R.id.nav_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(main) instanceof MLoginFrame);
    }

    @Test
    public void citizenLogsOutAndBackTwiceLeavesTheApp() {
        Activity main = loginCitizen("9876543210", "Citizen@123");
        drawer(main, R.id.nav_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(main) instanceof MLoginFrame);
        // The default is true, so this assertion passes only if the app actually wrote false.
        assertFalse(prefs().getBoolean("isLogged", true));
        assertEquals(string("en", R.string.logoutSuccess), ShadowToast.getTextOfLatestToast());

        // The register link shows another screen; the first back and an idle return to the login.
        click(main, R.id.txtCitizenRegister);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MLoginFrame);
        // On the login screen the first back only shows the exit toast. After an idle of 2100 ms
        // the window has passed, so the next back counts as a first press again; the press right
        // after it finishes the activity.
        main.onBackPressed();
        assertEquals(AppConstants.backToExitMessage, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        idleFor(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void everyDrawerOpensThePrivacyPolicyAndSwitchesLanguage() {
        // Each row holds a username, a password and the dashboard expected; the citizen row logs
        // in through the citizen form.
        Object[][] cases = {
                {"blo01", "Blo@1234", BLODashboard.class},
                {"ps01", "Ps@12345", PSDashboard.class},
                {"dc01", "Dc@12345", DCDashboard.class},
                {"rh01", "Rh@12345", RuralHDashboard.class},
                {"9876543210", "Citizen@123", AppDashboard.class},
        };
        for (Object[] c : cases) {
            Activity main = c[2] == AppDashboard.class
                    ? loginCitizen((String) c[0], (String) c[1]) : loginEmployee((String) c[0], (String) c[1]);
            assertEquals(string("en", R.string.citizenDash), title(main));
            // The menu button opens the drawer and, pressed again, closes it.
            DrawerLayout layout = main.findViewById(R.id.drawer_layout);
            // The menu button opens the drawer and slide completes the animation; pressed again,
            // it closes it.
            click(main, R.id.btnBackAction);
            slide(layout, true);
            click(main, R.id.btnBackAction);
            slide(layout, false);
            drawer(main, R.id.nav_PrivacyPolicy);
            // follow starts the activity the drawer item launched, which must show the web page.
            assertTrue(shown(follow(main)) instanceof WebViewFrame);
            // The language item toggles English and Punjabi and recreates the screen; the new
            // activity must show the same dashboard with a Punjabi title.
            Activity again = recreated(() -> drawer(main, R.id.nav_ChangeLang));
            assertEquals(AppConstants.punjabiCode, prefs().getString("language", null));
            Fragment back = shown(again);
            // The username is the failure message, so a failing row can be identified.
            assertEquals(c[0].toString(), c[2], back.getClass());
            assertEquals(string("pa", R.string.citizenDash), title(again));
            // A second switch returns the same dashboard to English, which leaves English as the
            // state for the next row.
            Activity third = recreated(() -> drawer(again, R.id.nav_ChangeLang));
            assertEquals(c[2], shown(third).getClass());
            assertEquals(string("en", R.string.citizenDash), title(third));
        }
    }

    @Test
    public void privacyPolicyOpensFromTheLoginTextsInEitherLanguage() throws IOException {
        Activity main = loginScreen();
        Activity policy = open(main, R.id.txtPrivacy);
        assertEquals(19, policy.getIntent().getIntExtra("type", -1));
        assertTrue(shown(policy) instanceof WebViewFrame);
        WebView web = policy.findViewById(R.id.webViewFrame);
        // The web view loads BASE plus the English policy path when no language is stored.
        assertEquals(BASE + AppConstants.privacyPolicyUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals(string("en", R.string.privacyPolicy), title(policy));
        click(policy, R.id.btnBackAction);
        // The title bar's back button finishes the policy screen.
        assertTrue(policy.isFinishing());
        selectTab(main, R.id.loginTabLayout, 1);
        assertTrue(shown(open(main, R.id.txtPrivacyEmployee)) instanceof WebViewFrame);

        // Both policy pages are fetched without a token and must answer 200 with text in their own
        // language.
        String[] en = get(AppConstants.privacyPolicyUrl, null);
        String[] pa = get(AppConstants.privacyPolicyPbUrl, null);
        assertEquals("200", en[0]);
        assertTrue(en[1].contains("Privacy policy"));
        assertEquals("200", pa[0]);
        assertTrue(pa[1].contains("ਪਰਦੇਦਾਰੀ"));

        // commit writes synchronously, so the launch below already reads Punjabi.
        prefs().edit().putString("language", "pa").commit();
        policy = open(launchApp(), R.id.txtPrivacy);
        assertEquals(BASE + AppConstants.privacyPolicyPbUrl,
                shadowOf((WebView) policy.findViewById(R.id.webViewFrame)).getLastLoadedUrl());
        assertEquals(string("pa", R.string.privacyPolicy), title(policy));
        // Turned (recreated with its saved state), the screen shows its page once, not a second copy over it.
        Activity turned = recreated(policy::recreate);
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.frameContainerManager)).getChildCount());
        assertTrue(shown(turned) instanceof WebViewFrame);
    }

    @Test
    public void newerOptionalVersionOffersTheUpdateAndLetsTheUserGoOn() {
        // With androidVersion 1.1 on the server, the launch opens the update screen, and its
        // intent carries type 4.
        restartServer(data -> data.getAsJsonObject("version").addProperty("androidVersion", "1.1"));
        Activity updater = launchApp();
        assertEquals(4, updater.getIntent().getIntExtra("type", -1));
        assertTrue(shown(updater) instanceof VersionUpdaterFrame);
        assertTrue(visibleTexts(updater).contains(string("en", R.string.updateAvailable)));
        click(updater, R.id.btnUpdateApp);
        // The update button opens an ACTION_VIEW link to the store page for this app's package.
        Intent store = shadowOf(updater).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + context().getPackageName()));
        assertTrue(updater.findViewById(R.id.btnSkipUpdate).isShown());
        // Skipping finishes the update screen and continues to the language choice, as on a first
        // launch.
        Activity next = open(updater, R.id.btnSkipUpdate);
        assertTrue(updater.isFinishing());
        assertTrue(shown(next) instanceof LanguageSelection);
    }

    @Test
    public void forcedUpdateCannotBeSkipped() {
        // With isForced true, the update button is shown and the skip button is hidden.
        restartServer(data -> {
            data.getAsJsonObject("version").addProperty("androidVersion", "2.0");
            data.getAsJsonObject("version").addProperty("isForced", true);
        });
        Activity updater = launchApp();
        assertTrue(shown(updater) instanceof VersionUpdaterFrame);
        assertTrue(updater.findViewById(R.id.btnUpdateApp).isShown());
        assertFalse(updater.findViewById(R.id.btnSkipUpdate).isShown());
    }
}
