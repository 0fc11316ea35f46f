package in.gov.almerel.smartvillage;

import static in.gov.almerel.smartvillage.DistrictOfficerTest.bars;
import static in.gov.almerel.smartvillage.DistrictOfficerTest.count;
import static in.gov.almerel.smartvillage.DistrictOfficerTest.row;
import static in.gov.almerel.smartvillage.DistrictOfficerTest.rowTexts;
import static in.gov.almerel.smartvillage.DistrictOfficerTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;

import in.gov.almerel.smartvillage.Utils.AppConstants;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The district officer's add-work form: the whole job, its checks, its cascade and its sending rules. */
public class AddWorkTest extends AppTestBase {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void addingAWorkStoresItReloadsTheChartAndCloses() throws Exception {
        Activity main = loginEmployee("dc01", "Dc@12345");
        BarChart chart = main.findViewById(R.id.barChartDc);
        waitFor("the chart", () -> chart.getBarData() != null);
        Activity form = open(main, R.id.txtAddWork);
        settle();
        fillForm(form, "Others");
        assertEquals("03-05-2024", text(form, R.id.edtSanctionedDate));
        assertTrue(form.findViewById(R.id.edtExecutingAgency).isShown());
        type(form, R.id.edtExecutingAgency, "Gram Sabha");
        type(form, R.id.rdp, "1200.50");
        type(form, R.id.mgnrega, "300");
        click(form, R.id.calculate);
        assertEquals("1500.50", text(form, R.id.total_amount));

        setLocation(true);
        File photo = file("site.png", 4096);
        click(form, R.id.btnBrowseCopyEstimateEWS);
        // Dexter's screen asks the system, and the user grants everything.
        Activity dexter = follow(form);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        shadowOf((Application) context()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        pickFiles(form, 0, photo);
        assertEquals("1 Selected", text(form, R.id.txtCEEAS));
        fix();

        click(form, R.id.addwork);
        waitForToast(form.getString(R.string.workAddedSuccess));
        assertTrue(form.isFinishing());
        waitFor("the reloaded chart", () -> bars(chart).get(0).equals("Khanna 8/3/4/1"));

        Activity list = DistrictOfficerTest.openWorkList(main, "Khanna", "Chakohi");
        RecyclerView recycler = list.findViewById(R.id.recyclerListWorkDC);
        waitFor("the new work", () -> count(recycler) == 1);
        assertEquals("[Street paving, Roads, Khanna, Chakohi, Gram Sabha]", rowTexts(recycler, 0).subList(0, 5).toString());
        RecyclerView photos = row(recycler, 0).findViewById(R.id.recyclerChildPhotos);
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    @Test
    public void checksToastInTheCodesOrderAndCalculateSumsTheFunding() {
        Activity form = openForm();
        String[] expected = {"blockRequired", "blockVIllageRequired", "typeOfWorkRequired", "proposedWorkRequired",
                "executingAgencyRequired", "sanctionedDateRequired"};
        int[] pickers = {R.id.spinnerBlock, R.id.spinnerVillage, R.id.spinnerTypeofWork, R.id.spinnerProposedWork,
                R.id.spinnerExecutingAgency};
        String[] choices = {"Khanna", "Chakohi", "Roads", "Street paving", "Others"};
        for (int i = 0; i < expected.length; i++) {
            click(form, R.id.addwork);
            assertEquals(string(form, expected[i]), ShadowToast.getTextOfLatestToast());
            if (i < pickers.length) {
                choose(form, pickers[i], choices[i]);
            }
        }
        setDate(form);
        click(form, R.id.addwork);
        assertEquals(form.getString(R.string.sanctionedAmountRequired), ShadowToast.getTextOfLatestToast());
        click(form, R.id.calculate);
        assertEquals(form.getString(R.string.singleFieldRequired), ShadowToast.getTextOfLatestToast());
        type(form, R.id.edtSanctionedAmount, "900");
        click(form, R.id.addwork);
        assertEquals(form.getString(R.string.calTotalAmount), ShadowToast.getTextOfLatestToast());
        // The sanctioned amount is not part of the funding total.
        type(form, R.id.rdf, "250.25");
        type(form, R.id.others, "100");
        click(form, R.id.calculate);
        assertEquals("350.25", text(form, R.id.total_amount));
        click(form, R.id.addwork);
        assertEquals(form.getString(R.string.executingInfoRequiredEdittext), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachChoiceResetsTheLaterOnesAndRefreshClearsTheForm() {
        Activity form = openForm();
        // A picker whose list is not loaded yet names the earlier choices.
        int[] pickers = {R.id.spinnerVillage, R.id.spinnerTypeofWork, R.id.spinnerProposedWork, R.id.spinnerExecutingAgency};
        String[] expected = {"blockRequired", "blockVIllageRequired", "blockVillageTypeRequired", "blockVillTypeProposedRequired"};
        for (int i = 0; i < pickers.length; i++) {
            click(form, pickers[i]);
            assertEquals(string(form, expected[i]), ShadowToast.getTextOfLatestToast());
        }
        fillForm(form, "Others");
        choose(form, R.id.spinnerProposedWork, "Link road repair");
        assertEquals(Arrays.asList("Khanna", "Chakohi", "Roads", "Link road repair",
                form.getString(R.string.executingAgency)).toString(), labels(form));
        assertEquals(View.GONE, form.findViewById(R.id.edtExecutingAgency).getVisibility());
        choose(form, R.id.spinnerExecutingAgency, "Panchayati Raj");
        choose(form, R.id.spinnerTypeofWork, "Buildings");
        assertEquals(Arrays.asList("Khanna", "Chakohi", "Buildings", form.getString(R.string.proposedWork),
                form.getString(R.string.executingAgency)).toString(), labels(form));
        choose(form, R.id.spinnerProposedWork, "Community hall");
        choose(form, R.id.spinnerVillage, "Ablowal");
        assertEquals(Arrays.asList("Khanna", "Ablowal", form.getString(R.string.type_of_work),
                form.getString(R.string.proposedWork), form.getString(R.string.executingAgency)).toString(), labels(form));
        choose(form, R.id.spinnerBlock, "Samrala");
        assertEquals(Arrays.asList("Samrala", form.getString(R.string.selectVillage), form.getString(R.string.type_of_work),
                form.getString(R.string.proposedWork), form.getString(R.string.executingAgency)).toString(), labels(form));

        type(form, R.id.rdp, "10");
        click(form, R.id.calculate);
        click(form, R.id.btnExtraAction);
        assertEquals(Arrays.asList(form.getString(R.string.select_block), form.getString(R.string.selectVillage),
                form.getString(R.string.type_of_work), form.getString(R.string.proposedWork),
                form.getString(R.string.executingAgency)).toString(), labels(form));
        assertEquals(form.getString(R.string.sanctioned_date), text(form, R.id.edtSanctionedDate));
        assertEquals("", text(form, R.id.edtSanctionedAmount) + text(form, R.id.rdp));
        assertEquals(form.getString(R.string.initialAddWork), text(form, R.id.total_amount));
        click(form, R.id.spinnerVillage);
        assertEquals(form.getString(R.string.blockRequired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filesNeedToBeSmallAndALocationFixAndSendingNeedsASession() throws Exception {
        Activity form = openForm();
        shadowOf((Application) context()).grantPermissions(PERMISSIONS);
        setLocation(false);
        File big = file("big.png", 5 * 1024 * 1024);
        File small = file("small.png", 4096);
        click(form, R.id.btnBrowseCopyEstimateEWS);
        pickFiles(form, 0, big, small);
        assertEquals(form.getString(R.string.fileSizeLimit), ShadowToast.getTextOfLatestToast());
        assertEquals("1 Selected", text(form, R.id.txtCEEAS));
        // Documents are PDFs, and the pickers share the five files.
        click(form, R.id.btnBrowseCopyEstimateEWS);
        Intent documents = pickFiles(form, 1, file("estimate.pdf", 2048));
        assertEquals(4, documents.getIntExtra("MaxNumber", 0));
        assertEquals("2 Selected", text(form, R.id.txtCEEAS));

        fillForm(form, "Panchayati Raj");
        type(form, R.id.rdp, "10");
        click(form, R.id.calculate);
        click(form, R.id.addwork);
        assertEquals(form.getString(R.string.locationRequired), ShadowToast.getTextOfLatestToast());

        setLocation(true);
        fix();
        prefs().edit().putString(AppConstants.authedKey, "expired").commit();
        click(form, R.id.addwork);
        waitForToast(AppConstants.getSessionExpiredMessage(form));
        assertFalse(form.isFinishing());
    }

    private static Activity openForm() {
        Activity form = open(loginEmployee("dc01", "Dc@12345"), R.id.txtAddWork);
        settle();
        return form;
    }

    /** Picks block, village, work type, proposed work and the agency, the date and the amount. */
    private static void fillForm(Activity form, String agency) {
        choose(form, R.id.spinnerBlock, "Khanna");
        choose(form, R.id.spinnerVillage, "Chakohi");
        choose(form, R.id.spinnerTypeofWork, "Roads");
        choose(form, R.id.spinnerProposedWork, "Street paving");
        choose(form, R.id.spinnerExecutingAgency, agency);
        setDate(form);
        type(form, R.id.edtSanctionedAmount, "250000");
    }

    private static void choose(Activity form, int picker, String name) {
        click(form, picker);
        pick(name);
        settle();
    }

    /** Picks 5 March 2024 in the date dialog. */
    private static void setDate(Activity form) {
        click(form, R.id.edtSanctionedDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses image (0) or document (1) in the chooser, checks these files in the picker and returns them. */
    private static Intent pickFiles(Activity form, int choice, File... files) {
        waitFor("the chooser", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = start(request.intent);
        ListView list = (ListView) find(picker.getWindow().getDecorView(), ListView.class);
        waitFor("the picker's files", () -> list.getAdapter() != null);
        for (File file : files) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (file.getName().equals(list.getAdapter().getItem(i))) {
                    list.performItemClick(list, i, i);
                }
            }
        }
        ((View) find(picker.getWindow().getDecorView(), Button.class)).performClick();
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return request.intent;
    }

    private static Object find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Object found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static File file(String name, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    private static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void setLocation(boolean on) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private static void fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.71);
        location.setLongitude(76.22);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String labels(Activity form) {
        return Arrays.asList(text(form, R.id.spinnerBlock), text(form, R.id.spinnerVillage), text(form, R.id.spinnerTypeofWork),
                text(form, R.id.spinnerProposedWork), text(form, R.id.spinnerExecutingAgency)).toString();
    }

    private static String string(Activity activity, String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }
}
