/*
 * Drives the district officer's add-work form end to end in Robolectric with AppTestBase's
 * helpers. Each test logs in as dc01, opens the form from the dashboard and waits for its loader
 * dialogs before touching it. The pickers must be chosen in cascade order (block, village, type,
 * proposed work, agency), since each choice loads the next list from the server, and fillForm does
 * that for every test that needs a complete form. Row and chart helpers come from
 * DistrictOfficerTest, and the success test reads the new work back through its work list.
 */
package in.gov.almerel.smartvillage;

import static in.gov.almerel.smartvillage.DistrictOfficerTest.bars;
import static in.gov.almerel.smartvillage.DistrictOfficerTest.count;
import static in.gov.almerel.smartvillage.DistrictOfficerTest.row;
import static in.gov.almerel.smartvillage.DistrictOfficerTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;

import in.gov.almerel.smartvillage.Utils.AppConstants;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The district officer's add-work form: the whole job, its checks, its cascade and its sending rules. */
public class AddWorkTest extends AppTestBase {

    /**
     * Granted up front in the file test, so pickFiles finds no Dexter screen and goes straight to
     * the chooser.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void addingAWorkStoresItReloadsTheChartAndCloses() throws Exception {
        Activity main = loginEmployee("dc01", "Dc@12345");
        BarChart chart = main.findViewById(R.id.barChartDc);
        // The chart's first load must finish here, so the later wait sees the reload and not this
        // first load.
        waitFor("the chart", () -> chart.getBarData() != null);
        Activity form = open(main, R.id.txtAddWork);
        waitForLoaders();
        fillForm(form, "Others");
        // pickDate(2024, 2, 5) shows as 03-05-2024: month index 2 plus one gives 03, then the day
        // 05.
        assertEquals("03-05-2024", text(form, R.id.edtSanctionedDate));
        // Choosing the agency Others shows the free-text agency field.
        assertTrue(form.findViewById(R.id.edtExecutingAgency).isShown());
        type(form, R.id.edtExecutingAgency, "Gram Sabha");
        type(form, R.id.rdp, "1200.50");
        type(form, R.id.mgnrega, "300");
        click(form, R.id.calculate);
        // 1200.50 + 300 = 1500.50.
        assertEquals("1500.50", text(form, R.id.total_amount));
        // Edited after Calculate: the funding sent is the form's, the total calculated again.
        type(form, R.id.mgnrega, "400");

        setLocation(true);
        storageFile("site.png", 4096);
        // Dexter's screen asks the system, and the user grants everything.
        pickFiles(form, R.id.btnBrowseCopyEstimateEWS, R.string.image, "site.png");
        assertEquals("1 Selected", text(form, R.id.txtCEEAS));
        // The fix arrives after the files are picked; without it the add click toasts
        // locationRequired, as the file test checks.
        locationFix(30.71, 76.22);

        click(form, R.id.addwork);
        waitForToast(form.getString(R.string.workAddedSuccess));
        assertTrue(form.isFinishing());
        // 1200.50 + 400 = 1600.50: adding calculated the total again from the edited MGNREGA
        // amount.
        assertEquals("1600.50", text(form, R.id.total_amount));
        // Polled, because the chart reloads from the server after the form closes.
        waitFor("the reloaded chart", () -> bars(chart).get(0).equals("Khanna 8/3/4/1"));

        // Opened from main, the dashboard, which is still alive under the closing form.
        Activity list = DistrictOfficerTest.openWorkList(main, "Khanna", "Chakohi");
        RecyclerView recycler = list.findViewById(R.id.recyclerListWorkDC);
        waitFor("the new work", () -> count(recycler) == 1);
        // The first five row texts: proposed work, type, block, village and the typed agency.
        assertEquals("[Street paving, Roads, Khanna, Chakohi, Gram Sabha]", rowTexts(recycler, 0).subList(0, 5).toString());
        RecyclerView photos = row(recycler, 0).findViewById(R.id.recyclerChildPhotos);
        // One photo row for the one picked image.
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    @Test
    public void checksToastInTheCodesOrderAndCalculateSumsTheFunding() {
        Activity form = openForm();
        int[] expected = {R.string.blockRequired, R.string.blockVIllageRequired, R.string.typeOfWorkRequired,
                R.string.proposedWorkRequired, R.string.executingAgencyRequired, R.string.sanctionedDateRequired};
        int[] pickers = {R.id.spinnerBlock, R.id.spinnerVillage, R.id.spinnerTypeofWork, R.id.spinnerProposedWork,
                R.id.spinnerExecutingAgency};
        String[] choices = {"Khanna", "Chakohi", "Roads", "Street paving", "Others"};
        // Each round clicks add, expects the toast for the first missing field, then fills that
        // field; the sixth round has no picker, because the date is set after the loop.
        for (int i = 0; i < expected.length; i++) {
            click(form, R.id.addwork);
            assertEquals(string(expected[i]), ShadowToast.getTextOfLatestToast());
            if (i < pickers.length) {
                choose(form, pickers[i], choices[i]);
            }
        }
        setDate(form);
        click(form, R.id.addwork);
        assertEquals(form.getString(R.string.sanctionedAmountRequired), ShadowToast.getTextOfLatestToast());
        // Calculate with no funding amount filled toasts singleFieldRequired.
        click(form, R.id.calculate);
        assertEquals(form.getString(R.string.singleFieldRequired), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edtSanctionedAmount, "900");
        click(form, R.id.addwork);
        // With an amount but no calculated total, adding toasts calTotalAmount.
        assertEquals(form.getString(R.string.calTotalAmount), ShadowToast.getTextOfLatestToast());
        // The sanctioned amount is not part of the funding total.
        type(form, R.id.rdf, "250.25");
        type(form, R.id.others, "100");
        click(form, R.id.calculate);
        // 250.25 + 100 = 350.25, not 1250.25.
        assertEquals("350.25", text(form, R.id.total_amount));
        click(form, R.id.addwork);
        // With the agency Others, the free-text field is required and still empty.
        assertEquals(form.getString(R.string.executingInfoRequiredEdittext), ShadowToast.getTextOfLatestToast());
        // A lone "." is no amount: the total is to be calculated again.
        type(form, R.id.rdf, ".");
        click(form, R.id.calculate);
        assertEquals(form.getString(R.string.validAmount), ShadowToast.getTextOfLatestToast());
        // After the invalid amount the total returns to its initial text.
        assertEquals(form.getString(R.string.initialAddWork), text(form, R.id.total_amount));
    }

    @Test
    public void eachChoiceResetsTheLaterOnesAndRefreshClearsTheForm() {
        Activity form = openForm();
        // A picker whose list is not loaded yet names the earlier choices.
        int[] pickers = {R.id.spinnerVillage, R.id.spinnerTypeofWork, R.id.spinnerProposedWork, R.id.spinnerExecutingAgency};
        int[] expected = {R.string.blockRequired, R.string.blockVIllageRequired, R.string.blockVillageTypeRequired,
                R.string.blockVillTypeProposedRequired};
        // Clicked before any choice, each picker toasts the list of earlier choices it needs.
        for (int i = 0; i < pickers.length; i++) {
            click(form, pickers[i]);
            assertEquals(string(expected[i]), ShadowToast.getTextOfLatestToast());
        }
        fillForm(form, "Others");
        // Changing the proposed work resets the agency to its placeholder and hides the free-text
        // field that Others had shown.
        choose(form, R.id.spinnerProposedWork, "Link road repair");
        assertEquals(Arrays.asList("Khanna", "Chakohi", "Roads", "Link road repair",
                form.getString(R.string.executingAgency)).toString(), labels(form));
        assertEquals(View.GONE, form.findViewById(R.id.edtExecutingAgency).getVisibility());
        choose(form, R.id.spinnerExecutingAgency, "Panchayati Raj");
        // Changing the type resets the proposed work and the agency.
        choose(form, R.id.spinnerTypeofWork, "Buildings");
        assertEquals(Arrays.asList("Khanna", "Chakohi", "Buildings", form.getString(R.string.proposedWork),
                form.getString(R.string.executingAgency)).toString(), labels(form));
        choose(form, R.id.spinnerProposedWork, "Community hall");
        // Changing the village resets the type and everything after it; changing the block, below,
        // resets the village too.
        choose(form, R.id.spinnerVillage, "Ablowal");
        assertEquals(Arrays.asList("Khanna", "Ablowal", form.getString(R.string.type_of_work),
                form.getString(R.string.proposedWork), form.getString(R.string.executingAgency)).toString(), labels(form));
        choose(form, R.id.spinnerBlock, "Samrala");
        assertEquals(Arrays.asList("Samrala", form.getString(R.string.selectVillage), form.getString(R.string.type_of_work),
                form.getString(R.string.proposedWork), form.getString(R.string.executingAgency)).toString(), labels(form));

        type(form, R.id.rdp, "10");
        click(form, R.id.calculate);
        // The refresh button clears every picker, the date, the amounts and the total.
        click(form, R.id.btnExtraAction);
        assertEquals(Arrays.asList(form.getString(R.string.select_block), form.getString(R.string.selectVillage),
                form.getString(R.string.type_of_work), form.getString(R.string.proposedWork),
                form.getString(R.string.executingAgency)).toString(), labels(form));
        assertEquals(form.getString(R.string.sanctioned_date), text(form, R.id.edtSanctionedDate));
        assertEquals("", text(form, R.id.edtSanctionedAmount) + text(form, R.id.rdp));
        assertEquals(form.getString(R.string.initialAddWork), text(form, R.id.total_amount));
        // The village list is cleared as well, so the picker asks for a block again.
        click(form, R.id.spinnerVillage);
        assertEquals(form.getString(R.string.blockRequired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filesNeedToBeSmallAndALocationFixAndSendingNeedsASession() throws Exception {
        Activity form = openForm();
        // Granting up front skips Dexter's screen in pickFiles.
        shadowOf((Application) context()).grantPermissions(PERMISSIONS);
        // Both providers are off, so the add click later toasts locationRequired.
        setLocation(false);
        storageFile("big.png", 5 * 1024 * 1024);
        storageFile("small.png", 4096);
        // A file of 5 MiB is over the form's limit: big.png is refused with a toast while
        // small.png is kept.
        pickFiles(form, R.id.btnBrowseCopyEstimateEWS, R.string.image, "big.png", "small.png");
        assertEquals(form.getString(R.string.fileSizeLimit), ShadowToast.getTextOfLatestToast());
        assertEquals("1 Selected", text(form, R.id.txtCEEAS));
        // Documents are PDFs, and the pickers share the five files.
        storageFile("estimate.pdf", 2048);
        Intent documents = pickFiles(form, R.id.btnBrowseCopyEstimateEWS, R.string.document, "estimate.pdf");
        // The pickers share five files and one image is already picked, so 5 - 1 = 4 are left for
        // documents.
        assertEquals(4, documents.getIntExtra("MaxNumber", 0));
        assertEquals("2 Selected", text(form, R.id.txtCEEAS));

        fillForm(form, "Panchayati Raj");
        type(form, R.id.rdp, "10");
        click(form, R.id.calculate);
        click(form, R.id.addwork);
        // Every other check passes, so the missing location is what stops the add.
        assertEquals(form.getString(R.string.locationRequired), ShadowToast.getTextOfLatestToast());

        setLocation(true);
        locationFix(30.71, 76.22);
        // The stored token is replaced with one the server does not know; the test expects the
        // session-expired toast and the form left open.
        prefs().edit().putString(AppConstants.authedKey, "expired").commit();
        click(form, R.id.addwork);
        waitForToast(AppConstants.getSessionExpiredMessage(form));
        assertFalse(form.isFinishing());
    }

    private static Activity openForm() {
        Activity form = open(loginEmployee("dc01", "Dc@12345"), R.id.txtAddWork);
        // The form loads its first list behind a loader; touching it earlier would race that load.
        waitForLoaders();
        return form;
    }

    /** Picks block, village, work type, proposed work and the agency, the date and the amount. */
    private static void fillForm(Activity form, String agency) {
        // Chosen in cascade order, since each list loads only after the earlier choice.
        choose(form, R.id.spinnerBlock, "Khanna");
        choose(form, R.id.spinnerVillage, "Chakohi");
        choose(form, R.id.spinnerTypeofWork, "Roads");
        choose(form, R.id.spinnerProposedWork, "Street paving");
        choose(form, R.id.spinnerExecutingAgency, agency);
        setDate(form);
        type(form, R.id.edtSanctionedAmount, "250000");
    }

    /** Picks 5 March 2024 in the date dialog. */
    private static void setDate(Activity form) {
        // Tapping the date field opens the DatePickerDialog that pickDate answers.
        click(form, R.id.edtSanctionedDate);
        pickDate(2024, 2, 5);
    }

    /** Switches the GPS and network providers on or off. */
    private static void setLocation(boolean on) {
        // locationFix switches only GPS back on, which is enough for a fix to arrive.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private static String labels(Activity form) {
        // Joined with List.toString, the same format the tests build with Arrays.asList to compare
        // against.
        return Arrays.asList(text(form, R.id.spinnerBlock), text(form, R.id.spinnerVillage), text(form, R.id.spinnerTypeofWork),
                text(form, R.id.spinnerProposedWork), text(form, R.id.spinnerExecutingAgency)).toString();
    }
}
