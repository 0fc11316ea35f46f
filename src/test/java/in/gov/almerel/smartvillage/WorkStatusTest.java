package in.gov.almerel.smartvillage;

import static in.gov.almerel.smartvillage.BlockOfficerTest.str;
import static in.gov.almerel.smartvillage.BlockOfficerTest.text;
import static in.gov.almerel.smartvillage.BlockOfficerTest.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Work lists of the block officer and the secretary, and editing a work's status. */
public class WorkStatusTest extends AppTestBase {

    /** Opens the officer's work list and picks the village. */
    static Activity officerWorks(String village) {
        Activity main = loginEmployee("blo01", "Blo@1234");
        waitLoaded();
        Activity works = open(main, R.id.txtListWorkAssigned);
        waitLoaded();
        click(works, R.id.btnSelectVillageListWork);
        pick(village);
        waitLoaded();
        return works;
    }

    static RecyclerView rows(Activity works) {
        return works.findViewById(R.id.recyclerListWorkBlo);
    }

    /** Binds row i into a holder (the given one, or a new one) and returns the holder. */
    @SuppressWarnings("unchecked")
    static RecyclerView.ViewHolder bind(Activity works, int i, RecyclerView.ViewHolder holder) {
        RecyclerView list = rows(works);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        if (holder == null) {
            holder = adapter.createViewHolder(list, 0);
        }
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    static String rowText(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void workListsShowAVillagesWorksFiveAPage() {
        Activity works = officerWorks("Ablowal");
        // works 1-6 are active in Ablowal, newest first: the first page holds 6 to 2
        RecyclerView list = rows(works);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Water tank", rowText(bind(works, 0, null), R.id.txtProposedWorkLW));
        list.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 6);
        assertTrue(server.log().contains("GET /API/BlockAPI/WorkStatusList/101/5/10 -> 200"));

        // a row recycled from one without files (work 6) shows work 1 with its files again
        RecyclerView.ViewHolder row = bind(works, 0, null);
        View photos = row.itemView.findViewById(R.id.recyclerChildPhotos);
        assertEquals(View.GONE, photos.getVisibility());
        bind(works, 5, row);
        assertEquals(Arrays.asList("Completed", "01/15/2024", "Link road repair", "₹ 500000", "₹ 250000", "₹ 250000",
                        "Public Works Department"),
                Arrays.asList(rowText(row, R.id.txtStatusLW), rowText(row, R.id.txtSanctionedDateLW),
                        rowText(row, R.id.txtProposedWorkLW), rowText(row, R.id.txtSanctionedAmountLW),
                        rowText(row, R.id.txt1stInstallmentLW), rowText(row, R.id.txt2ndInstallmentLW),
                        rowText(row, R.id.txtAgencyNameLW)));
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(3, ((RecyclerView) photos).getAdapter().getItemCount());

        // the secretary picks from his own villages
        Activity main = loginEmployee("ps01", "Ps@12345");
        waitLoaded();
        works = open(main, R.id.btnListWorkStatusPS);
        waitLoaded();
        click(works, R.id.btnSelectVillageListWork);
        ListView villages = ShadowDialog.getLatestDialog().findViewById(R.id.listviewDialog);
        assertEquals(Arrays.asList("Ablowal", "Bhadson"), Arrays.asList(villages.getItemAtPosition(0), villages.getItemAtPosition(1)));
        pick("Bhadson");
        waitLoaded();
        assertEquals(1, rows(works).getAdapter().getItemCount());
        assertEquals("50% Completed", rowText(bind(works, 0, null), R.id.txtStatusLW));
    }

    @Test
    public void aRowThatCannotBeShownIsReported() {
        // work 5 (Ablowal's second row) comes without its sanctioned date
        BlockOfficerTest.restartServer(this, "\"sanctionedDate\": \"06/01/2024\"", "\"sanctionedDate\": null");
        Activity works = officerWorks("Ablowal");
        bind(works, 1, null);
        waitFor("the error report", () -> server.log().stream().anyMatch(line -> line.startsWith("Error report: ")
                && line.contains("\"UserID\":\"12\"") && line.contains("School boundary wall")));
    }

    /** Clicks the row of this text in the item dialog that is showing. */
    static void choose(String item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Sets the date in the date picker that is showing and confirms. */
    static void date(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Browses with this button: grants Dexter's permissions as the user does, picks the file as an image or document. */
    static void pickFile(Activity edit, int browseId, String fileName, int kind) throws IOException {
        Files.write(new File(Environment.getExternalStorageDirectory(), fileName).toPath(), new byte[] {1, 2, 3});
        click(edit, browseId);
        Intent next = shadowOf(edit).peekNextStartedActivity();
        if (next != null && next.getComponent().getClassName().endsWith("DexterActivity")) {
            Activity dexter = follow(edit);
            ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
            shadowOf(dexter.getApplication()).grantPermissions(request.requestedPermissions);
            dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            shadowOf(dexter).getNextStartedActivity(); // the system's permission prompt
            shadowOf(Looper.getMainLooper()).idle();
        }
        choose(str(kind));
        Intent pickIntent = shadowOf(edit).peekNextStartedActivity();
        Activity picker = follow(edit);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(0);
        waitFor("the picker's files", () -> list.getAdapter() != null && list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (fileName.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        root.getChildAt(1).performClick();
        shadowOf(edit).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the edit screen from the row's edit button. */
    static Activity edit(Activity works, int row) {
        bind(works, row, null).itemView.findViewById(R.id.btnEditLW).performClick();
        Activity edit = follow(works);
        waitLoaded();
        return edit;
    }

    @Test
    public void officerUpdatesAWorkWithFilesAndTheListReloads() throws IOException {
        Activity works = officerWorks("Ablowal");
        RecyclerView list = rows(works);
        list.scrollToPosition(4);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 6);

        // work 3 is yet to be started: only the amounts can be edited
        Activity edit = edit(works, 3);
        assertEquals(str(R.string.yetToBeStarted), text(edit, R.id.spinnerStatusEWS));
        assertFalse(edit.findViewById(R.id.txtDosEWS).isEnabled());
        click(edit, R.id.spinnerStatusEWS);
        choose(str(R.string.justStarted));
        assertTrue(edit.findViewById(R.id.txtDosEWS).isEnabled());
        type(edit, R.id.edtFcsInstallmentEWS, "600000");
        // the start date is still the placeholder
        click(edit, R.id.btnUpdateEWS);
        assertEquals(str(R.string.validStartDate), ShadowToast.getTextOfLatestToast());
        click(edit, R.id.txtDosEWS);
        date(2024, 6, 1);
        assertEquals("07/01/2024", text(edit, R.id.txtDosEWS));

        // files need a location fix
        pickFile(edit, R.id.btnBrowsePicsAS1EWS, "site.png", R.string.image);
        assertEquals("1 " + str(R.string.selectedDocs), text(edit, R.id.txtPicsAS1EWS));
        pickFile(edit, R.id.btnBrowseCopyEstimateEWS, "estimate.pdf", R.string.document);
        assertEquals("1 " + str(R.string.selectedDocs), text(edit, R.id.txtCEEWS));
        click(edit, R.id.btnUpdateEWS);
        idleFor(3000);
        assertEquals(str(R.string.locationRequired), ShadowToast.getTextOfLatestToast());

        ShadowLocationManager location = shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.7046);
        fix.setLongitude(76.2214);
        location.simulateLocation(fix);
        click(edit, R.id.btnUpdateEWS);
        idleFor(3000);
        waitForToast(str(R.string.workUpdateSuccess));
        assertTrue(edit.isFinishing());

        // the list reloads from its first page, work 3 now just started with its files
        waitFor("the reloaded list", () -> list.getAdapter().getItemCount() == 5);
        assertEquals(2, Collections.frequency(server.log(), "GET /API/BlockAPI/WorkStatusList/101/0/5 -> 200"));
        RecyclerView.ViewHolder row = bind(works, 3, null);
        assertEquals("Just Started", rowText(row, R.id.txtStatusLW));
        assertEquals("₹ 600000", rowText(row, R.id.txt1stInstallmentLW));
        RecyclerView photos = row.itemView.findViewById(R.id.recyclerChildPhotos);
        assertEquals(2, photos.getAdapter().getItemCount());

        Activity main = loginEmployee("blo01", "Blo@1234");
        waitLoaded();
        assertEquals(Arrays.asList("7", "1", "5", "1"), BlockOfficerTest.counters(main,
                R.id.txtTwBlo, R.id.txtYtBlo, R.id.txtOwBlo, R.id.txtCwBlo));
    }

    static List<Boolean> enabled(Activity edit) {
        return Arrays.asList(edit.findViewById(R.id.txtDosEWS).isEnabled(), edit.findViewById(R.id.txtDocEWS).isEnabled(),
                edit.findViewById(R.id.edtScndInstallmentEWS).isEnabled(),
                edit.findViewById(R.id.checkBox2ndInstallmentEWS).isEnabled());
    }

    static void update(Activity edit, int toast) {
        click(edit, R.id.btnUpdateEWS);
        assertEquals(str(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStatusDecidesTheFieldsAndEachCheckHasItsToast() throws IOException {
        Activity works = officerWorks("Ablowal");
        // work 4: 50% completed, 200000 = 100000 + 50000, 2nd installment pending
        Activity edit = edit(works, 2);
        assertEquals(str(R.string.fiftyCompleted), text(edit, R.id.spinnerStatusEWS));
        assertEquals("03/01/2024", text(edit, R.id.txtDosEWS));
        assertTrue(((CheckBox) edit.findViewById(R.id.checkBox2ndInstallmentEWS)).isChecked());
        // start date, completion date, 2nd installment, pending box
        assertEquals(Arrays.asList(false, false, true, true), enabled(edit));

        type(edit, R.id.edtSanctionedAmountEWS, "");
        update(edit, R.string.sanctionedAmountRequired);
        type(edit, R.id.edtSanctionedAmountEWS, "200000");
        type(edit, R.id.edtFcsInstallmentEWS, "");
        update(edit, R.string.fstInstallmentRequired);
        type(edit, R.id.edtFcsInstallmentEWS, "150001");
        update(edit, R.string.installmentLimit);
        type(edit, R.id.edtFcsInstallmentEWS, "150000");
        type(edit, R.id.edtScndInstallmentEWS, "");
        update(edit, R.string.scndInstallmentRequired);

        click(edit, R.id.spinnerStatusEWS);
        choose(str(R.string.fullyCompleted));
        assertEquals(Arrays.asList(false, true, true, true), enabled(edit));
        type(edit, R.id.edtScndInstallmentEWS, "50000");
        update(edit, R.string.completeDateRequired);
        click(edit, R.id.spinnerStatusEWS);
        choose(str(R.string.justStarted));
        assertEquals(Arrays.asList(true, false, false, false), enabled(edit));
        assertEquals("", text(edit, R.id.edtScndInstallmentEWS));
        click(edit, R.id.spinnerStatusEWS);
        choose(str(R.string.yetToBeStarted));
        assertEquals(Arrays.asList(false, false, false, false), enabled(edit));

        // refresh drops the picked files and reloads the work: it goes out without them, so without a location fix
        pickFile(edit, R.id.btnBrowsePicsAS1EWS, "old.png", R.string.image);
        click(edit, R.id.btnExtraAction);
        waitLoaded();
        assertEquals("", text(edit, R.id.txtPicsAS1EWS));
        assertEquals(str(R.string.fiftyCompleted), text(edit, R.id.spinnerStatusEWS));
        click(edit, R.id.btnUpdateEWS);
        waitForToast(str(R.string.workUpdateSuccess));
    }

    @Test
    public void aWorkThatFailedToLoadIsNotUpdated() {
        Activity works = officerWorks("Ablowal");
        // the restarted server knows no token
        BlockOfficerTest.restartServer(this, "", "");
        Activity edit = edit(works, 0);
        assertEquals(str(R.string.sessionExpired), ShadowToast.getTextOfLatestToast());
        update(edit, R.string.errorMessage);
        assertFalse(edit.isFinishing());
    }
}
