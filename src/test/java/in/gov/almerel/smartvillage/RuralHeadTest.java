/*
 * Logs in as the rural head and checks the dashboard's four totals and its drawer, then the
 * village work summary. On that screen three pickers (district, work type, proposed work) lead to
 * a list of the villages that have the chosen work. Tapping a row adds a bottom sheet charting
 * that village, and hiding the sheet removes it. The last test shows that each picker needs the
 * one before it, with a toast for each gap, and that a work with no villages closes the list
 * screen. Row counting and row lookup are reused from DistrictOfficerTest's static helpers.
 */
package in.gov.almerel.smartvillage;

import static in.gov.almerel.smartvillage.DistrictOfficerTest.count;
import static in.gov.almerel.smartvillage.DistrictOfficerTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.google.android.material.navigation.NavigationView;

import in.gov.almerel.smartvillage.Frames.RuralHDashboard;
import in.gov.almerel.smartvillage.Frames.RuralHead.WSLocSelection;
import in.gov.almerel.smartvillage.Frames.RuralHead.WorkSummarySheet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rural head's totals and the village work summary: choosing, listing and one village's chart. */
public class RuralHeadTest extends AppTestBase {

    @Test
    public void dashboardShowsTheFourTotalsAndHasTheDrawer() {
        // The rural head's log-in must land on RuralHDashboard.
        Activity main = loginEmployee("rh01", "Rh@12345");
        assertTrue(shown(main) instanceof RuralHDashboard);
        // All active works: 1-6 and 8-10 (7 is inactive).
        waitFor("the totals", () -> text(main, R.id.txtTwRh).equals("9"));
        // The three status counts must add up to the total, 2 + 5 + 2 = 9, so a work counted twice
        // or missed shows up here.
        assertEquals("2/5/2", text(main, R.id.txtYtRh) + "/" + text(main, R.id.txtOwRh) + "/" + text(main, R.id.txtCwRh));

        // The back action on the dashboard is expected to open the drawer, and slide lets the
        // drawer finish opening before it is checked.
        click(main, R.id.btnBackAction);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        slide(drawer, true);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        View header = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        // The drawer header shows the logged-in employee's name.
        assertEquals("Amarjit Gill", text(header, R.id.txtCitizenName));
    }

    @Test
    public void villageSummaryListsTheVillagesOfTheWorkAndChartsOne() {
        Activity selection = open(loginEmployee("rh01", "Rh@12345"), R.id.txtVillageSummary);
        assertTrue(shown(selection) instanceof WSLocSelection);
        // The selection screen's title is the surveyDetails string.
        assertEquals(selection.getString(R.string.surveyDetails), text(selection, R.id.txtTitleAction));
        // The pickers' choices come from loaders, which must finish before choose can find the
        // district.
        waitForLoaders();
        choose(selection, R.id.btnSelectDistrict, "Ludhiana");
        choose(selection, R.id.btnSelectWorkType, "Roads");
        choose(selection, R.id.btnSelectProposedWork, "Link road repair");
        Activity list = open(selection, R.id.btnGetWorkSummary);
        assertEquals("Link road repair", text(list, R.id.txtTitleAction));
        RecyclerView recycler = list.findViewById(R.id.recyclerWorkSummary);
        // Three villages have the chosen work, and count waits until the adapter reports all of
        // them.
        waitFor("the villages", () -> count(recycler) == 3);
        List<String> villages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each entry is the row's block followed by its village, so the expected list also
            // fixes the order in which the rows arrive.
            villages.add(text(row(recycler, i), R.id.txtBlockWS) + " " + text(row(recycler, i), R.id.txtVillageWS));
        }
        assertEquals("[Khanna Ablowal, Khanna Bhadson, Samrala Dhamot]", villages.toString());

        // Row 1 is Bhadson. Tapping it adds a WorkSummarySheet to the shown fragment's child
        // manager under the tag WorkSumDetailed, and the pause lets that transaction and the chart
        // run.
        row(recycler, 1).performClick();
        idleFor(500);
        Fragment fragment = shown(list).getChildFragmentManager().findFragmentByTag("WorkSumDetailed");
        WorkSummarySheet sheet = (WorkSummarySheet) fragment;
        View sheetView = sheet.requireView();
        assertEquals("Bhadson", text(sheetView, R.id.txtVillageWS));
        BarData data = ((BarChart) sheetView.findViewById(R.id.barChartWorkSummary)).getBarData();
        StringBuilder counts = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // The first four entries of the first data set are cast to int and appended, so counts
            // of 1, 0, 1, 0 read as 1010.
            counts.append((int) data.getDataSetByIndex(0).getEntryForIndex(i).getY());
        }
        assertEquals("1010", counts.toString());
        // Hiding must remove the sheet from the child manager, not only hide its view.
        sheetView.findViewById(R.id.btnHide).performClick();
        idleFor(500);
        assertNull(shown(list).getChildFragmentManager().findFragmentByTag("WorkSumDetailed"));

        // Back on the selection screen finishes it.
        click(selection, R.id.btnBackAction);
        assertTrue(selection.isFinishing());
    }

    @Test
    public void eachPickerIsRequiredAndAWorkWithoutVillagesSaysSo() {
        Activity selection = open(loginEmployee("rh01", "Rh@12345"), R.id.txtVillageSummary);
        waitForLoaders();
        // With nothing picked, the district check comes first.
        click(selection, R.id.btnGetWorkSummary);
        assertEquals(selection.getString(R.string.districtRequired), ShadowToast.getTextOfLatestToast());
        // Opening the proposed-work picker before a work type is chosen gives the work-type toast
        // instead of a list.
        click(selection, R.id.btnSelectProposedWork);
        assertEquals(selection.getString(R.string.workTypeRequired), ShadowToast.getTextOfLatestToast());
        choose(selection, R.id.btnSelectDistrict, "Patiala");
        click(selection, R.id.btnGetWorkSummary);
        assertEquals(selection.getString(R.string.workTypeRequired), ShadowToast.getTextOfLatestToast());
        choose(selection, R.id.btnSelectWorkType, "Buildings");
        click(selection, R.id.btnGetWorkSummary);
        assertEquals(selection.getString(R.string.proposedWorkRequired), ShadowToast.getTextOfLatestToast());

        choose(selection, R.id.btnSelectProposedWork, "Community hall");
        // Community hall has no villages, so the list screen shows noDataAvailable and finishes
        // itself.
        Activity list = open(selection, R.id.btnGetWorkSummary);
        waitForToast(list.getString(R.string.noDataAvailable));
        assertTrue(list.isFinishing());
    }
}
