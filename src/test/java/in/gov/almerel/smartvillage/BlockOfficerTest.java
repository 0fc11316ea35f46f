package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import in.gov.almerel.smartvillage.Frames.BLODashboard;
import in.gov.almerel.smartvillage.Frames.PSDashboard;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** Block officer and panchayat secretary dashboards, adding and listing secretaries. */
public class BlockOfficerTest extends AppTestBase {

    static String str(int id) {
        return context().getString(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until no dialog (the loader) of a screen still open is showing. */
    static void waitLoaded() {
        waitFor("the loader to close", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog.isShowing() && !finishing(dialog.getContext())));
    }

    private static boolean finishing(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    static List<String> counters(Activity main, int tw, int yt, int ow, int cw) {
        return Arrays.asList(text(main, tw), text(main, yt), text(main, ow), text(main, cw));
    }

    @Test
    public void dashboardsShowTheServersCountersAndTheEmployee() {
        Activity main = loginEmployee("blo01", "Blo@1234");
        assertTrue(shown(main) instanceof BLODashboard);
        waitLoaded();
        // block 11: works 1-6 and 8 are active (7 is not): status 4, 2, 1, 3, 1, 2, 3
        assertEquals(Arrays.asList("7", "2", "4", "1"),
                counters(main, R.id.txtTwBlo, R.id.txtYtBlo, R.id.txtOwBlo, R.id.txtCwBlo));
        View header = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals("Harpreet Singh", ((TextView) header.findViewById(R.id.txtCitizenName)).getText().toString());
        assertEquals("9812300001", ((TextView) header.findViewById(R.id.txtCitizenUserName)).getText().toString());

        main = loginEmployee("ps01", "Ps@12345");
        assertTrue(shown(main) instanceof PSDashboard);
        waitLoaded();
        assertEquals(Arrays.asList("7", "2", "4", "1"),
                counters(main, R.id.txtTwPs, R.id.txtYtPs, R.id.txtOwPs, R.id.txtCwPs));
        header = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals("Gurpreet Kaur", ((TextView) header.findViewById(R.id.txtCitizenName)).getText().toString());
    }

    /** Ticks these villages in the multi-select dialog, confirms, and returns the villages it offered. */
    static List<Object> chooseVillages(Activity screen, String... names) {
        click(screen, R.id.btnSelectVillagesBlo);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            offered.add(list.getItemAtPosition(i));
            if (Arrays.asList(names).contains(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return offered;
    }

    @Test
    public void officerAddsASecretaryWhoThenLogsInToTheirVillages() {
        Activity main = loginEmployee("blo01", "Blo@1234");
        Activity add = open(main, R.id.txtAddPanchayatSecretary);
        waitLoaded();

        // each check in its order, each with its toast
        click(add, R.id.btnAddPanchayatUser);
        assertEquals(str(R.string.usernameRequired), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtUsernameAPS, "ps03");
        click(add, R.id.btnAddPanchayatUser);
        assertEquals(str(R.string.requiredPassword), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtPasswordAPS, "Ps@12345");
        click(add, R.id.btnAddPanchayatUser);
        assertEquals(str(R.string.cPasswordRequired), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtCPasswordAPS, "Ps@1234");
        click(add, R.id.btnAddPanchayatUser);
        assertEquals(str(R.string.passwordCPassword), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtCPasswordAPS, "Ps@12345");
        click(add, R.id.btnAddPanchayatUser);
        assertEquals(str(R.string.selectVillagesPS), ShadowToast.getTextOfLatestToast());

        assertEquals(Arrays.asList("Ablowal", "Bhadson", "Chakohi"), chooseVillages(add, "Chakohi"));
        assertEquals(str(R.string.selectedVillagesBlo) + "[Chakohi]", text(add, R.id.txtSelectedVillages));
        click(add, R.id.btnAddPanchayatUser);
        waitForToast(str(R.string.userCreatedSuccess));
        assertEquals("", text(add, R.id.edtUsernameAPS));

        // the same username again is refused with the server's message
        type(add, R.id.edtUsernameAPS, "ps03");
        type(add, R.id.edtPasswordAPS, "Ps@12345");
        type(add, R.id.edtCPasswordAPS, "Ps@12345");
        chooseVillages(add, "Ablowal");
        click(add, R.id.btnAddPanchayatUser);
        waitForToast("Username already exists");

        main = loginEmployee("ps03", "Ps@12345");
        assertTrue(shown(main) instanceof PSDashboard);
        waitLoaded();
        assertEquals("0", text(main, R.id.txtTwPs));
        Activity works = open(main, R.id.btnListWorkStatusPS);
        waitLoaded();
        click(works, R.id.btnSelectVillageListWork);
        ListView villages = ShadowDialog.getLatestDialog().findViewById(R.id.listviewDialog);
        assertEquals(1, villages.getCount());
        assertEquals("Chakohi", villages.getItemAtPosition(0));
    }

    @Test
    public void officerListsTheBlocksSecretaries() {
        Activity main = loginEmployee("blo01", "Blo@1234");
        Activity list = open(main, R.id.txtListPanchayatSecretary);
        waitLoaded();
        assertEquals(str(R.string.listPanchayatSecretary) + " : 2", text(list, R.id.txtListPanchayatSecretaryCount));
        RecyclerView rows = list.findViewById(R.id.recyclerListPanchayatSec);
        assertEquals(2, rows.getAdapter().getItemCount());
        List<String> texts = visibleTexts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ps01", "Ablowal, Bhadson", "ps02", "Chakohi")));
    }

    /** Restarts the stand-in server on data.json with one text replaced (and with no tokens). */
    static void restartServer(AppTestBase test, String from, String to) {
        try {
            Path data = Paths.get("stubs/server/data.json");
            String seed = new String(Files.readAllBytes(data), StandardCharsets.UTF_8);
            assertTrue(from, seed.contains(from));
            Path changed = Files.createTempFile("data", ".json");
            Files.write(changed, seed.replace(from, to).getBytes(StandardCharsets.UTF_8));
            test.server.stop();
            test.server = StandInServer.start(8765, changed);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aBlockWithoutSecretariesClosesTheListAndAStaleTokenIsRefused() {
        Activity main = loginEmployee("blo01", "Blo@1234");
        // the officer moved to block 12, which has no secretaries; the restart also drops his token
        restartServer(this, "\"districtId\": 1, \"blockId\": 11, \"villageIds\": [],",
                "\"districtId\": 1, \"blockId\": 12, \"villageIds\": [],");
        Activity list = open(main, R.id.txtListPanchayatSecretary);
        waitForToast(str(R.string.sessionExpired));
        assertFalse(list.isFinishing());

        main = loginEmployee("blo01", "Blo@1234");
        list = open(main, R.id.txtListPanchayatSecretary);
        waitForToast(str(R.string.noUsers));
        assertTrue(list.isFinishing());
    }
}
