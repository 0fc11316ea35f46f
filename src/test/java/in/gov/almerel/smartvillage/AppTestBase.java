/*
 * Provides the shared harness for the app's Robolectric tests. A StandInServer is started on port
 * 8765 before each test and stopped after it, and the helpers drive real activities against it.
 * Server answers arrive on the main looper, so every action idles that looper, and waitFor keeps
 * idling and polling until a condition holds or 15 seconds pass. Screens are chained through
 * follow, which takes the intent an activity started and builds it with start, and dialogs are
 * found as ShadowDialog's latest dialog. The restartServer variants reseed the server mid-test
 * from data.json or a changed copy of it.
 */
package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.gov.almerel.smartvillage.Frames.AppDashboard;
import in.gov.almerel.smartvillage.Frames.Auth.MLoginFrame;
import in.gov.almerel.smartvillage.Utils.AppConstants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Runs the app in Robolectric against a freshly seeded stand-in server on the port devUrlstaging names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The stand-in server's address (devUrlstaging). */
    protected static final String BASE = "http://localhost:8765";
    /**
     * Resolved against the working directory. The restartServer variants read it again and serve
     * changed copies, leaving the file itself untouched.
     */
    private static final Path DATA = Paths.get("stubs/server/data.json");

    /**
     * Replaced by each restartServer variant, so read the field each time rather than keeping an
     * earlier server.
     */
    protected StandInServer server;

    @Before
    public void startServer() {
        // AppConstants keeps these in static fields; they are reset before any screen is launched,
        // so no test starts with a session or dashboard left by an earlier one.
        AppConstants.sessionActive = false;
        AppConstants.dashboardType = -1;
        // A fresh start means every test begins from the seeded data, with no tokens from earlier
        // tests.
        server = StandInServer.start(8765, DATA);
    }

    @After
    public void stopServer() {
        // Stopping frees port 8765 for the next test's start.
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A wall-clock deadline, not the looper's clock: server replies come from real threads, so
        // real time must pass.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs whatever callbacks have been posted so far before the condition is
            // checked, so a condition that is already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                // Gives the server threads real time to post their answers before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        // Unlike idle, this advances the looper's fake clock, running delayed messages that fall
        // due within the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a toast with exactly this text. */
    protected static void waitForToast(String text) {
        // Only the latest toast counts, so a matching toast that is followed by another never
        // satisfies the wait.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id fails with its number rather than a NullPointerException; the idle
        // afterwards runs what the click posted.
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app as tapping its icon does: the launcher activity of the package. */
    protected static Activity launchFromIcon() {
        // getLaunchIntentForPackage resolves the manifest's launcher activity; null means none is
        // declared.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull("no launcher activity", launch);
        return start(launch);
    }

    /** Taps the icon, lets the splash screen's version check run and returns the screen it opens. */
    protected static Activity launchApp() {
        Activity splash = launchFromIcon();
        // Advances the fake clock by 1.5 s, so delayed work the splash screen posted runs before
        // follow waits for the next activity.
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
        // Tab index 1 is the employee tab and 0 the citizen tab, as in loginCitizen.
        selectTab(main, R.id.loginTabLayout, 1);
        type(main, R.id.edtUsernameLogin, username);
        type(main, R.id.edtPasswordLogin, password);
        click(main, R.id.btnSubmitLogin);
        // Success is judged by the fragment leaving MLoginFrame, not by reaching a particular
        // screen.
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
        // Only FragmentActivity hosts are supported; the cast fails for other activities.
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.containerMainActivity);
        // Null when neither container holds a fragment.
        return fragment != null ? fragment : manager.findFragmentById(R.id.frameContainerManager);
    }

    /** Clicks a view that starts another screen and returns that screen. */
    protected static Activity open(Activity activity, int id) {
        click(activity, id);
        return follow(activity);
    }

    /** Picks the row with this text in the list dialog that is showing. */
    protected static void pick(String text) {
        // Polled, because the dialog's adapter may be filled only after the server answers.
        waitFor("a list dialog with " + text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog == null ? null : dialog.findViewById(R.id.listviewDialog);
            return list != null && list.getAdapter() != null && position(list, text) >= 0;
        });
        // Looked up again outside the lambda; the condition above guarantees that the row exists.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listviewDialog);
        int position = position(list, text);
        // performItemClick needs a row view, so one is made from the adapter for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares String.valueOf of each item, so adapters of model objects match through
            // their toString.
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        // -1 means no row, which the callers treat as not found yet.
        return -1;
    }

    /** Builds, creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component; an implicit one has no component and
            // throws NullPointerException here.
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, post-create, resume and visible, so the returned activity
            // is on screen.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one, then starts that one. */
    protected static Activity follow(Activity from) {
        // The one-element array lets the lambda store the intent it polled, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    /** The texts the screen shows, in layout order. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Walks the whole window from the decor view, depth first, which yields layout order.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank and whitespace-only texts are skipped; the others are stored trimmed.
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

    /** The text a TextView (a Button, an EditText...) of the screen shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text a TextView inside this view (a row, a header, a sheet) shows. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A string resource in the app's current language. */
    protected static String string(int id) {
        return context().getString(id);
    }

    /** A string resource in the given language. */
    protected static String string(String language, int id) {
        // A copy, so the app's own resources stay in their current language.
        Configuration config = new Configuration(context().getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context().createConfigurationContext(config).getString(id);
    }

    /** Waits until no dialog (a loader) of a screen still open is showing. */
    protected static void waitForLoaders() {
        // Only dialogs that are still showing and belong to an activity that is not finishing hold
        // up the wait.
        waitFor("the loaders to close", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && !finishing(dialog.getContext())));
    }

    private static boolean finishing(Context context) {
        // A dialog's context is usually a wrapper around its activity; unwrapping reaches the
        // activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A context that never reaches an Activity counts as not finishing, so its dialogs keep
        // the wait going.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * Taps the picker until its list dialog (loaded from the server) offers the row, picks it and waits for the
     * loaders its choice starts.
     */
    protected static void choose(Activity activity, int picker, String row) {
        waitFor("a list with " + row, () -> {
            // Clicking inside the poll reopens the picker each round: before its list is loaded a
            // click only toasts, so the tap is retried until the dialog offers the row.
            click(activity, picker);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // An earlier, dismissed dialog may still be the latest one, hence the isShowing check.
            ListView list = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.listviewDialog);
            return list != null && list.getAdapter() != null && position(list, row) >= 0;
        });
        pick(row);
        // A choice starts loading the next picker's list behind a loader, which must close before
        // the next choose.
        waitForLoaders();
    }

    /** Clicks the row with this text in the item dialog (an android or androidx AlertDialog) that is showing. */
    protected static void chooseItem(String item) {
        ListView list = itemList();
        assertNotNull("no item dialog showing", list);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                // Passes the position as the id, unlike pick, which asks the list for the item id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    private static ListView itemList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The androidx and framework AlertDialog are unrelated classes, so each is tried.
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView() : null;
        // Null until the dialog is showing with its adapter set, which pickFiles polls for.
        return list != null && dialog.isShowing() && list.getAdapter() != null ? list : null;
    }

    /** Answers the latest (androidx) alert dialog with the given button. */
    protected static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Framework AlertDialogs fail this check; only androidx ones are answered.
        assertTrue("no alert dialog showing", dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date in the date picker that is showing and confirms (month from 0). */
    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // The positive button delivers the updated date to the screen's listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer of the dashboard that is showing with its menu button (unless open) and taps an item. */
    protected static void drawer(Activity activity, int item) {
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        // When the drawer is already open, the item is tapped straight away.
        if (!layout.isDrawerOpen(GravityCompat.START)) {
            click(activity, R.id.btnBackAction);
            slide(layout, true);
        }
        NavigationView navigation = activity.findViewById(R.id.navigationView);
        // performIdentifierAction runs the menu's selection handling as a tap would, without
        // drawing the menu.
        navigation.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide until it is open (or closed) and checks that it got there. */
    protected static void slide(DrawerLayout layout, boolean open) {
        // Up to 60 frames of 16 ms, about a second of fake time; the loop ends as soon as the
        // drawer reaches the wanted state.
        for (int frame = 0; frame < 60 && layout.isDrawerOpen(GravityCompat.START) != open; frame++) {
            // Robolectric draws nothing, so the slide advances here, frame by frame.
            idleFor(16);
            layout.computeScroll();
        }
        // Fails if 60 frames were not enough.
        assertEquals(open, layout.isDrawerOpen(GravityCompat.START));
    }

    /** Restarts the stand-in server on data.json as seeded (it forgets every token). */
    protected void restartServer() {
        // Stopped first, because the new server binds the same port.
        server.stop();
        server = StandInServer.start(8765, DATA);
    }

    /** Restarts the stand-in server on a copy of data.json with one text (which must be there) replaced. */
    protected void restartServer(String from, String to) {
        String seed = read(DATA);
        // The text is the assertion message; without this check a missing text would leave the
        // seed unchanged and the test would run on the old data.
        assertTrue(from, seed.contains(from));
        serve(seed.replace(from, to));
    }

    /** Restarts the stand-in server on a copy of data.json changed by change. */
    protected void restartServer(Consumer<JsonObject> change) {
        // Parsed into a JSON tree that change edits in place; toString writes it back.
        JsonObject data = JsonParser.parseString(read(DATA)).getAsJsonObject();
        change.accept(data);
        serve(data.toString());
    }

    private void serve(String data) {
        try {
            // Each call makes a new temp file, deleted when the JVM exits; DATA itself is never
            // written.
            Path copy = Files.createTempFile("data", ".json");
            copy.toFile().deleteOnExit();
            Files.write(copy, data.getBytes(StandardCharsets.UTF_8));
            // Stopped before the start, since both use port 8765.
            server.stop();
            server = StandInServer.start(8765, copy);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String read(Path file) {
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A file of this size in external storage (where the file pickers look), its name written at its start. */
    protected static File storageFile(String name, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates the storage directory when it does not exist yet.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the exact size without writing it all. The name then overwrites the
            // first bytes, so the size stays as asked unless the name's bytes are longer.
            out.setLength(size);
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Taps a browse button, grants what Dexter's screen asks for (when it comes up) as the user does, chooses the
     * source (R.string.image or R.string.document), checks these files in the file picker and hands its result
     * back. Returns the picker's intent.
     */
    protected static Intent pickFiles(Activity screen, int browse, int source, String... names) {
        click(screen, browse);
        // peek leaves the intent queued, so follow below can take it.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        // Dexter's screen comes up only when a permission is missing; with all of them granted the
        // chooser shows directly.
        if (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith("DexterActivity")) {
            Activity dexter = follow(screen);
            ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
            // Null when Dexter asked for nothing.
            if (asked != null) {
                shadowOf((Application) context()).grantPermissions(asked.requestedPermissions);
                // all PERMISSION_GRANTED (0)
                dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
                // Discarded, so it is not mistaken for the picker's intent taken below.
                shadowOf(dexter).getNextStartedActivity(); // the system's permission prompt
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The chooser dialog offers the sources by their string-resource labels, which chooseItem
        // matches.
        waitFor("the chooser", () -> itemList() != null);
        chooseItem(string(source));
        // The intent the chooser started, built here as the picker screen.
        Intent request = shadowOf(screen).getNextStartedActivity();
        Activity picker = start(request);
        View root = picker.getWindow().getDecorView();
        // The picker's first ListView holds the files, and its first Button confirms the
        // selection.
        ListView list = find(root, ListView.class);
        waitFor("the picker's files", () -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by name, and only the names found are clicked; a name with no row
            // is skipped without failing.
            if (Arrays.asList(names).contains(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        find(root, Button.class).performClick();
        // Hands the picker's result to the screen as the answer to the request, since the two
        // activities were built separately.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Returned so tests can read the extras the screen put on it, such as MaxNumber.
        return request;
    }

    /** The first view of this type in the tree, depth first. */
    private static <T> T find(View view, Class<T> type) {
        // Pre-order: the view itself is checked before its children, so an outer match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The system's location manager (its shadow switches providers and sends fixes). */
    protected static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A GPS fix arrives (the GPS provider is switched on for it). */
    protected static void locationFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current wall-clock time rather than left at zero.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).simulateLocation(location);
        // Idles 10 ms of fake time, so listeners run on the main looper before this returns.
        idleFor(10);
    }
}
