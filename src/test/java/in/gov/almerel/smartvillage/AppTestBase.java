package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import in.gov.almerel.smartvillage.Frames.AppDashboard;
import in.gov.almerel.smartvillage.Frames.Auth.MLoginFrame;
import in.gov.almerel.smartvillage.Utils.AppConstants;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Runs the app in Robolectric against a freshly seeded stand-in server on the port devUrlstaging names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() {
        AppConstants.sessionActive = false;
        AppConstants.invalidId = -1;
        server = StandInServer.start(8765, Paths.get("stubs/server/data.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences(AppConstants.smCode, Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a toast with exactly this text. */
    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app as tapping its icon does: the launcher activity of the package. */
    protected static Activity launchFromIcon() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull("no launcher activity", launch);
        return start(launch);
    }

    /** Taps the icon, lets the splash screen's version check run and returns the screen it opens. */
    protected static Activity launchApp() {
        Activity splash = launchFromIcon();
        idleFor(1500);
        return follow(splash);
    }

    /** A later run: English stored, the app opens on the login screen. */
    protected static Activity loginScreen() {
        prefs().edit().putString(AppConstants.languageKey, AppConstants.englishCode).commit();
        return launchApp();
    }

    /** Logs in on the employee tab and waits until the login screen gives way. */
    protected static Activity loginEmployee(String username, String password) {
        Activity main = loginScreen();
        selectTab(main, R.id.loginTabLayout, 1);
        type(main, R.id.edtUsernameLogin, username);
        type(main, R.id.edtPasswordLogin, password);
        click(main, R.id.btnSubmitLogin);
        waitFor("the screen after login", () -> !(shown(main) instanceof MLoginFrame));
        return main;
    }

    /** Logs in on the citizen tab and waits for the citizen home. */
    protected static Activity loginCitizen(String mobile, String password) {
        Activity main = loginScreen();
        selectTab(main, R.id.loginTabLayout, 0);
        type(main, R.id.edtUsernameCLogin, mobile);
        type(main, R.id.edtPasswordCLogin, password);
        click(main, R.id.btnUserLoginSubmit);
        waitFor("the citizen home", () -> shown(main) instanceof AppDashboard);
        return main;
    }

    protected static void selectTab(Activity activity, int tabLayoutId, int index) {
        ((TabLayout) activity.findViewById(tabLayoutId)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment in the activity's container (MainActivity's or ViewManager's). */
    protected static Fragment shown(Activity activity) {
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.containerMainActivity);
        return fragment != null ? fragment : manager.findFragmentById(R.id.frameContainerManager);
    }

    /** Clicks a view that starts another screen and returns that screen. */
    protected static Activity open(Activity activity, int id) {
        click(activity, id);
        return follow(activity);
    }

    /** Picks the row with this text in the list dialog that is showing. */
    protected static void pick(String text) {
        waitFor("a list dialog with " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog == null ? null : dialog.findViewById(R.id.listviewDialog);
            return list != null && list.getAdapter() != null && position(list, text) >= 0;
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listviewDialog);
        int position = position(list, text);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Builds, creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one, then starts that one. */
    protected static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** The texts the screen shows, in layout order. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
