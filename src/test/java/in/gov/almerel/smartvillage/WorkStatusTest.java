/*
 * Covers the paged work lists of the block officer and the secretary, and the screen that edits a
 * work's status. officerWorks logs in, opens the list and picks a village. bind drives the list's
 * adapter directly, so any row can be read or a holder reused at another position, and edit taps a
 * row's edit button and follows it to the edit screen. Pages hold five works, and the request path
 * ends with the page's range (0/5 for the first page, 5/10 for the second), so the tests count
 * those log lines to show each page was asked for once. The edit tests check which fields each
 * status enables, the toast each validation gives, and that a successful update reloads the list
 * from its first page.
 */
package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Work lists of the block officer and the secretary, and editing a work's status. */
public class WorkStatusTest extends AppTestBase {

    /** Opens the officer's work list and picks the village. */
    static Activity officerWorks(String village) {
        Activity main = loginEmployee("blo01", "Blo@1234");
        // Loaders must settle once before the list button can be used, and again before the
        // village picker has its villages.
        waitForLoaders();
        Activity works = open(main, R.id.txtListWorkAssigned);
        waitForLoaders();
        choose(works, R.id.btnSelectVillageListWork, village);
        return works;
    }

    static RecyclerView rows(Activity works) {
        return works.findViewById(R.id.recyclerListWorkBlo);
    }

    /** Binds row i into a holder (the given one, or a new one) and returns the holder. */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder bind(Activity works, int i, RecyclerView.ViewHolder holder) {
        // Creating and binding through the adapter skips layout, so rows off screen can still be
        // read; every row uses view type 0.
        RecyclerView list = rows(works);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // When a holder is passed in it is rebound to the new position, which is how a recycled
        // row is checked for leftovers from the row it showed before.
        if (holder == null) {
            holder = adapter.createViewHolder(list, 0);
        }
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    @Test
    public void workListsShowAVillagesWorksFiveAPage() {
        Activity works = officerWorks("Ablowal");
        // works 1-6 are active in Ablowal, newest first: the first page holds 6 to 2
        RecyclerView list = rows(works);
        // Only the first page is loaded so far, five rows.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Water tank", text(bind(works, 0, null).itemView, R.id.txtProposedWorkLW));
        // Bringing the fifth row, the last one loaded, into view triggers the next page, and
        // idling the main looper runs the scroll callbacks.
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 6);
        // The second page is requested with the range 5/10.
        assertTrue(server.log().contains("GET /API/BlockAPI/WorkStatusList/101/5/10 -> 200"));

        // after paging, switching village and back pages again into the shown list
        choose(works, R.id.btnSelectVillageListWork, "Bhadson");
        waitForLoaders();
        choose(works, R.id.btnSelectVillageListWork, "Ablowal");
        waitForLoaders();
        // Switching village resets the list to one page, and paging again must append to the list
        // now shown, which the count of six confirms.
        assertEquals(5, list.getAdapter().getItemCount());
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter may be replaced when the village changes, so it is checked for null.
        waitFor("the second page again", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);

        // a row recycled from one without files (work 6) shows work 1 with its files again
        RecyclerView.ViewHolder row = bind(works, 0, null);
        View photos = row.itemView.findViewById(R.id.recyclerChildPhotos);
        // Row 0 is work 6, which has no files, so its photo strip is hidden.
        assertEquals(View.GONE, photos.getVisibility());
        // Rebinding the same holder to row 5 (work 1) must show that work's three photos again.
        bind(works, 5, row);
        // Dates read month/day/year, and amounts are in rupees with thousands separators and two
        // decimals.
        assertEquals(Arrays.asList("Completed", "01/15/2024", "Link road repair", "₹500,000.00", "₹250,000.00", "₹250,000.00",
                        "Public Works Department"),
                Arrays.asList(text(row.itemView, R.id.txtStatusLW), text(row.itemView, R.id.txtSanctionedDateLW),
                        text(row.itemView, R.id.txtProposedWorkLW), text(row.itemView, R.id.txtSanctionedAmountLW),
                        text(row.itemView, R.id.txt1stInstallmentLW), text(row.itemView, R.id.txt2ndInstallmentLW),
                        text(row.itemView, R.id.txtAgencyNameLW)));
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(3, ((RecyclerView) photos).getAdapter().getItemCount());
        // work 6 has no 2nd installment: the reused row shows none
        bind(works, 0, row);
        assertEquals("", text(row.itemView, R.id.txt2ndInstallmentLW));

        // the secretary picks from his own villages
        Activity main = loginEmployee("ps01", "Ps@12345");
        waitForLoaders();
        works = open(main, R.id.btnListWorkStatusPS);
        waitForLoaders();
        click(works, R.id.btnSelectVillageListWork);
        // The village dialog lists only the secretary's two villages, in this order.
        ListView villages = ShadowDialog.getLatestDialog().findViewById(R.id.listviewDialog);
        assertEquals(Arrays.asList("Ablowal", "Bhadson"), Arrays.asList(villages.getItemAtPosition(0), villages.getItemAtPosition(1)));
        pick("Bhadson");
        waitForLoaders();
        assertEquals(1, rows(works).getAdapter().getItemCount());
        // Bhadson has a single work, and its status is 50% Completed.
        assertEquals("50% Completed", text(bind(works, 0, null).itemView, R.id.txtStatusLW));
    }

    @Test
    public void scrollingOnWhileAPageLoadsAsksForItOnce() {
        Activity works = officerWorks("Ablowal");
        RecyclerView list = rows(works);
        // the last row comes into view, and the list moves on before the page arrives
        list.scrollBy(0, 10000);
        list.scrollBy(0, -1);
        waitFor("the second page", () -> list.getAdapter().getItemCount() >= 6);
        waitForLoaders();
        // One request proves the second scroll did not ask again, and six rows prove the page was
        // not appended twice.
        assertEquals(1, Collections.frequency(server.log(), "GET /API/BlockAPI/WorkStatusList/101/5/10 -> 200"));
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowThatCannotBeShownIsReported() {
        // work 5 (Ablowal's second row) comes without its sanctioned date
        restartServer("\"sanctionedDate\": \"06/01/2024\"", "\"sanctionedDate\": null");
        Activity works = officerWorks("Ablowal");
        // Binding row 1 while its date is null must end in an error report to the server that
        // carries user id 12 and the work's name.
        bind(works, 1, null);
        waitFor("the error report", () -> server.log().stream().anyMatch(line -> line.startsWith("Error report: ")
                && line.contains("\"UserID\":\"12\"") && line.contains("School boundary wall")));
    }

    /** Opens the edit screen from the row's edit button. */
    static Activity edit(Activity works, int row) {
        // The edit button is taken from a freshly bound holder, so the row need not be on screen,
        // and follow returns the activity the click started.
        bind(works, row, null).itemView.findViewById(R.id.btnEditLW).performClick();
        Activity edit = follow(works);
        waitForLoaders();
        return edit;
    }

    @Test
    public void officerUpdatesAWorkWithFilesAndTheListReloads() throws IOException {
        Activity works = officerWorks("Ablowal");
        RecyclerView list = rows(works);
        // Loading the second page first lets the later reload be seen as the list dropping back to
        // five rows.
        list.scrollToPosition(4);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 6);

        // work 3 is yet to be started: only the amounts can be edited
        Activity edit = edit(works, 3);
        assertEquals(string(R.string.yetToBeStarted), text(edit, R.id.spinnerStatusEWS));
        // The start date stays locked until the status is changed.
        assertFalse(edit.findViewById(R.id.txtDosEWS).isEnabled());
        click(edit, R.id.spinnerStatusEWS);
        chooseItem(string(R.string.justStarted));
        assertTrue(edit.findViewById(R.id.txtDosEWS).isEnabled());
        type(edit, R.id.edtFcsInstallmentEWS, "600000");
        // the start date is still the placeholder
        click(edit, R.id.btnUpdateEWS);
        // With the date still a placeholder, the update is refused.
        assertEquals(string(R.string.validStartDate), ShadowToast.getTextOfLatestToast());
        click(edit, R.id.txtDosEWS);
        // The month argument counts from zero, as in Android's date picker, so 6 is shown as 07
        // and the date reads 07/01/2024.
        pickDate(2024, 6, 1);
        assertEquals("07/01/2024", text(edit, R.id.txtDosEWS));

        // files need a location fix
        storageFile("site.png", 3);
        // Picking a file sets its counter text to 1 followed by selectedDocs.
        pickFiles(edit, R.id.btnBrowsePicsAS1EWS, R.string.image, "site.png");
        assertEquals("1 " + string(R.string.selectedDocs), text(edit, R.id.txtPicsAS1EWS));
        storageFile("estimate.pdf", 3);
        pickFiles(edit, R.id.btnBrowseCopyEstimateEWS, R.string.document, "estimate.pdf");
        assertEquals("1 " + string(R.string.selectedDocs), text(edit, R.id.txtCEEWS));
        click(edit, R.id.btnUpdateEWS);
        // The pause lets the update attempt finish, and with no location fix it stops at the
        // locationRequired toast.
        idleFor(3000);
        assertEquals(string(R.string.locationRequired), ShadowToast.getTextOfLatestToast());

        // With a fix in place, the same update succeeds and the edit screen finishes.
        locationFix(30.7046, 76.2214);
        click(edit, R.id.btnUpdateEWS);
        idleFor(3000);
        waitForToast(string(R.string.workUpdateSuccess));
        assertTrue(edit.isFinishing());

        // the list reloads from its first page, work 3 now just started with its files
        waitFor("the reloaded list", () -> list.getAdapter().getItemCount() == 5);
        // The first page has now been requested twice: once for the first load and once for the
        // reload after the edit.
        assertEquals(2, Collections.frequency(server.log(), "GET /API/BlockAPI/WorkStatusList/101/0/5 -> 200"));
        RecyclerView.ViewHolder row = bind(works, 3, null);
        assertEquals("Just Started", text(row.itemView, R.id.txtStatusLW));
        assertEquals("₹600,000.00", text(row.itemView, R.id.txt1stInstallmentLW));
        RecyclerView photos = row.itemView.findViewById(R.id.recyclerChildPhotos);
        // Both picked files, the image and the document, now appear in the row's strip.
        assertEquals(2, photos.getAdapter().getItemCount());

        Activity main = loginEmployee("blo01", "Blo@1234");
        waitForLoaders();
        // After the update the dashboard's counts still add up, 1 + 5 + 1 = 7.
        assertEquals(Arrays.asList("7", "1", "5", "1"), BlockOfficerTest.counters(main,
                R.id.txtTwBlo, R.id.txtYtBlo, R.id.txtOwBlo, R.id.txtCwBlo));
    }

    /**
     * The order is start date, completion date, 2nd installment, pending box, which the asserted
     * lists follow.
     */
    static List<Boolean> enabled(Activity edit) {
        return Arrays.asList(edit.findViewById(R.id.txtDosEWS).isEnabled(), edit.findViewById(R.id.txtDocEWS).isEnabled(),
                edit.findViewById(R.id.edtScndInstallmentEWS).isEnabled(),
                edit.findViewById(R.id.checkBox2ndInstallmentEWS).isEnabled());
    }

    /**
     * The latest toast is read right after the click, so this helper only fits checks that show
     * their toast before any request is sent.
     */
    static void update(Activity edit, int toast) {
        click(edit, R.id.btnUpdateEWS);
        assertEquals(string(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStatusDecidesTheFieldsAndEachCheckHasItsToast() throws IOException {
        Activity works = officerWorks("Ablowal");
        // work 4: 50% completed, 200000 = 100000 + 50000, 2nd installment pending
        Activity edit = edit(works, 2);
        assertEquals(string(R.string.fiftyCompleted), text(edit, R.id.spinnerStatusEWS));
        assertEquals("03/01/2024", text(edit, R.id.txtDosEWS));
        assertTrue(((CheckBox) edit.findViewById(R.id.checkBox2ndInstallmentEWS)).isChecked());
        // start date, completion date, 2nd installment, pending box
        assertEquals(Arrays.asList(false, false, true, true), enabled(edit));

        type(edit, R.id.edtSanctionedAmountEWS, "");
        update(edit, R.string.sanctionedAmountRequired);
        type(edit, R.id.edtSanctionedAmountEWS, "200000");
        type(edit, R.id.edtFcsInstallmentEWS, "");
        update(edit, R.string.fstInstallmentRequired);
        // 150001 plus the 50000 second installment makes 200001, over the 200000 sanctioned, so it
        // hits installmentLimit, while 150000 passes.
        type(edit, R.id.edtFcsInstallmentEWS, "150001");
        update(edit, R.string.installmentLimit);
        type(edit, R.id.edtFcsInstallmentEWS, "150000");
        type(edit, R.id.edtScndInstallmentEWS, "");
        update(edit, R.string.scndInstallmentRequired);

        click(edit, R.id.spinnerStatusEWS);
        chooseItem(string(R.string.fullyCompleted));
        // Fully completed also enables the completion date.
        assertEquals(Arrays.asList(false, true, true, true), enabled(edit));
        type(edit, R.id.edtScndInstallmentEWS, "50000");
        // Fully completed without a completion date is refused.
        update(edit, R.string.completeDateRequired);
        click(edit, R.id.spinnerStatusEWS);
        chooseItem(string(R.string.justStarted));
        // Just started enables only the start date and clears the 2nd installment.
        assertEquals(Arrays.asList(true, false, false, false), enabled(edit));
        assertEquals("", text(edit, R.id.edtScndInstallmentEWS));
        click(edit, R.id.spinnerStatusEWS);
        chooseItem(string(R.string.yetToBeStarted));
        // Yet to be started enables none of the four.
        assertEquals(Arrays.asList(false, false, false, false), enabled(edit));

        // refresh drops the picked files and reloads the work: it goes out without them, so without a location fix
        storageFile("old.png", 3);
        pickFiles(edit, R.id.btnBrowsePicsAS1EWS, R.string.image, "old.png");
        // The refresh button reloads the work as it was stored and drops the picked file.
        click(edit, R.id.btnExtraAction);
        waitForLoaders();
        assertEquals("", text(edit, R.id.txtPicsAS1EWS));
        assertEquals(string(R.string.fiftyCompleted), text(edit, R.id.spinnerStatusEWS));
        click(edit, R.id.btnUpdateEWS);
        // With no files to send, the update succeeds without a location fix.
        waitForToast(string(R.string.workUpdateSuccess));
    }

    @Test
    public void aWorkThatFailedToLoadIsNotUpdated() {
        Activity works = officerWorks("Ablowal");
        // the restarted server knows no token
        restartServer();
        // Loading the work fails with sessionExpired, so the update then gives the general error
        // toast and the screen stays open.
        Activity edit = edit(works, 0);
        assertEquals(string(R.string.sessionExpired), ShadowToast.getTextOfLatestToast());
        update(edit, R.string.errorMessage);
        assertFalse(edit.isFinishing());
    }
}
