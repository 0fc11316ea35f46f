/*
 * Robolectric tests that log in as a block officer or a panchayat secretary and then drive the
 * dashboards, the add-secretary form and the secretary list by clicks and typed text. Each test
 * checks toasts, view texts and whether a screen finishes. Every test starts from a login, and a
 * screen whose views the server fills is read only after waitForLoaders. The helpers counters and
 * chooseVillages wrap reading the four dashboard figures and working the multi-select village
 * dialog. The last test restarts the server with edited data, and the restart also makes the token
 * already held stale.
 */
package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import in.gov.almerel.smartvillage.Frames.BLODashboard;
import in.gov.almerel.smartvillage.Frames.PSDashboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Block officer and panchayat secretary dashboards, adding and listing secretaries. */
public class BlockOfficerTest extends AppTestBase {

    /**
     * Reads the four counter views in argument order, so a single assertEquals against a
     * four-element list compares a whole dashboard at once.
     */
    static List<String> counters(Activity main, int tw, int yt, int ow, int cw) {
        return Arrays.asList(text(main, tw), text(main, yt), text(main, ow), text(main, cw));
    }

    @Test
    public void dashboardsShowTheServersCountersAndTheEmployee() {
        Activity main = loginEmployee("blo01", "Blo@1234");
        assertTrue(shown(main) instanceof BLODashboard);
        // The counters are filled from the server after the screen shows, so reading them before
        // the loaders finish would see placeholder text.
        waitForLoaders();
        // block 11: works 1-6 and 8 are active (7 is not): status 4, 2, 1, 3, 1, 2, 3
        assertEquals(Arrays.asList("7", "2", "4", "1"),
                counters(main, R.id.txtTwBlo, R.id.txtYtBlo, R.id.txtOwBlo, R.id.txtCwBlo));
        // Header view 0 of the drawer carries the logged-in employee's name and username.
        View header = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals("Harpreet Singh", text(header, R.id.txtCitizenName));
        assertEquals("9812300001", text(header, R.id.txtCitizenUserName));

        // Logging in again replaces the officer's session; the secretary's dashboard is expected
        // to show the same four figures as the officer's.
        main = loginEmployee("ps01", "Ps@12345");
        assertTrue(shown(main) instanceof PSDashboard);
        waitForLoaders();
        assertEquals(Arrays.asList("7", "2", "4", "1"),
                counters(main, R.id.txtTwPs, R.id.txtYtPs, R.id.txtOwPs, R.id.txtCwPs));
        header = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals("Gurpreet Kaur", text(header, R.id.txtCitizenName));
    }

    /** Ticks these villages in the multi-select dialog, confirms, and returns the villages it offered. */
    static List<Object> chooseVillages(Activity screen, String... names) {
        // The village dialog is only offered once the add screen's loaders have brought the
        // block's villages.
        click(screen, R.id.btnSelectVillagesBlo);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        List<Object> offered = new ArrayList<>();
        // Every item is recorded before the membership test, so the returned list holds all
        // offered villages in dialog order, ticked or not.
        for (int i = 0; i < list.getCount(); i++) {
            offered.add(list.getItemAtPosition(i));
            if (Arrays.asList(names).contains(list.getItemAtPosition(i))) {
                // getChildAt counts only laid-out rows, so this relies on the whole short list
                // being laid out at once.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Confirming with the positive button is what copies the ticks into the screen's
        // selection.
        answer(DialogInterface.BUTTON_POSITIVE);
        return offered;
    }

    @Test
    public void officerAddsASecretaryWhoThenLogsInToTheirVillages() {
        Activity main = loginEmployee("blo01", "Blo@1234");
        Activity add = open(main, R.id.txtAddPanchayatSecretary);
        waitForLoaders();

        // each check in its order, each with its toast
        click(add, R.id.btnAddPanchayatUser);
        assertEquals(string(R.string.usernameRequired), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtUsernameAPS, "ps03");
        click(add, R.id.btnAddPanchayatUser);
        assertEquals(string(R.string.requiredPassword), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtPasswordAPS, "Ps@12345");
        click(add, R.id.btnAddPanchayatUser);
        assertEquals(string(R.string.cPasswordRequired), ShadowToast.getTextOfLatestToast());
        // The confirmation differs from the password by one character, which reaches the mismatch
        // check.
        type(add, R.id.edtCPasswordAPS, "Ps@1234");
        click(add, R.id.btnAddPanchayatUser);
        assertEquals(string(R.string.passwordCPassword), ShadowToast.getTextOfLatestToast());
        type(add, R.id.edtCPasswordAPS, "Ps@12345");
        click(add, R.id.btnAddPanchayatUser);
        // With every text field valid, the last local check is that at least one village is
        // chosen.
        assertEquals(string(R.string.selectVillagesPS), ShadowToast.getTextOfLatestToast());

        // The officer's block offers three villages, alphabetically; only one is ticked.
        assertEquals(Arrays.asList("Ablowal", "Bhadson", "Chakohi"), chooseVillages(add, "Chakohi"));
        // The label is the prefix string followed by the list's bracketed form, here "[Chakohi]".
        assertEquals(string(R.string.selectedVillagesBlo) + "[Chakohi]", text(add, R.id.txtSelectedVillages));
        click(add, R.id.btnAddPanchayatUser);
        // Creation goes to the server, so the toast arrives later and must be awaited; on success
        // the form is cleared.
        waitForToast(string(R.string.userCreatedSuccess));
        assertEquals("", text(add, R.id.edtUsernameAPS));

        // the same username again is refused with the server's message
        type(add, R.id.edtUsernameAPS, "ps03");
        type(add, R.id.edtPasswordAPS, "Ps@12345");
        type(add, R.id.edtCPasswordAPS, "Ps@12345");
        chooseVillages(add, "Ablowal");
        click(add, R.id.btnAddPanchayatUser);
        waitForToast("Username already exists");
        // A refused username leaves the form filled, so the user can correct it and retry.
        assertEquals("ps03", text(add, R.id.edtUsernameAPS));

        main = loginEmployee("ps03", "Ps@12345");
        assertTrue(shown(main) instanceof PSDashboard);
        waitForLoaders();
        // The new secretary's only village has no works, so the first counter reads 0.
        assertEquals("0", text(main, R.id.txtTwPs));
        Activity works = open(main, R.id.btnListWorkStatusPS);
        waitForLoaders();
        click(works, R.id.btnSelectVillageListWork);
        // The village picker of the work list offers only the villages assigned at creation.
        ListView villages = ShadowDialog.getLatestDialog().findViewById(R.id.listviewDialog);
        assertEquals(1, villages.getCount());
        assertEquals("Chakohi", villages.getItemAtPosition(0));
    }

    @Test
    public void officerListsTheBlocksSecretaries() {
        Activity main = loginEmployee("blo01", "Blo@1234");
        Activity list = open(main, R.id.txtListPanchayatSecretary);
        waitForLoaders();
        // The count label is the title, " : " and the number of secretaries in the officer's
        // block.
        assertEquals(string(R.string.listPanchayatSecretary) + " : 2", text(list, R.id.txtListPanchayatSecretaryCount));
        RecyclerView rows = list.findViewById(R.id.recyclerListPanchayatSec);
        assertEquals(2, rows.getAdapter().getItemCount());
        List<String> texts = visibleTexts(list);
        // Passing texts.toString() as the message shows every visible text if the check fails;
        // each secretary's villages appear joined by ", ".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ps01", "Ablowal, Bhadson", "ps02", "Chakohi")));
    }

    @Test
    public void aBlockWithoutSecretariesClosesTheListAndAStaleTokenIsRefused() {
        Activity main = loginEmployee("blo01", "Blo@1234");
        // the officer moved to block 12, which has no secretaries; the restart also drops his token
        restartServer("\"districtId\": 1, \"blockId\": 11, \"villageIds\": [],",
                "\"districtId\": 1, \"blockId\": 12, \"villageIds\": [],");
        // The list is opened with the token from before the restart.
        Activity list = open(main, R.id.txtListPanchayatSecretary);
        waitForToast(string(R.string.sessionExpired));
        // A stale token only toasts; the list screen stays open.
        assertFalse(list.isFinishing());

        // A fresh login gets a valid token, and the officer's new block has no secretaries, so the
        // list toasts and closes itself.
        main = loginEmployee("blo01", "Blo@1234");
        list = open(main, R.id.txtListPanchayatSecretary);
        waitForToast(string(R.string.noUsers));
        assertTrue(list.isFinishing());
    }
}
