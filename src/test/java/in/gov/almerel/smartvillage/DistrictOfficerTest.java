/*
 * Drives the district officer's screens with the base class's helpers: log in, wait for the
 * asynchronous loads, then check the bar chart, the drawer, a village's paged work list and the
 * deactivation of a work. Some tests first restart the server with its JSON data edited by a
 * lambda, so the app sees a changed record from its first request. The static helpers bars, count,
 * row and rowTexts turn widget state into strings and lists, so each assertion compares one
 * readable value. The package-visible helpers are reused by other test classes. openWorkList needs
 * a logged-in dashboard, because it starts from the dashboard's work-listing link.
 */
package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonNull;

import in.gov.almerel.smartvillage.Frames.DCDashboard;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The district officer's dashboard chart, the list of a village's works and deactivating one. */
public class DistrictOfficerTest extends AppTestBase {

    @Test
    public void dashboardChartsTheDistrictsBlocksAndHasTheDrawer() {
        Activity main = loginEmployee("dc01", "Dc@12345");
        assertTrue(shown(main) instanceof DCDashboard);
        BarChart chart = main.findViewById(R.id.barChartDc);
        // The chart is filled after a network reply, so the test polls until bar data exists
        // instead of reading an empty chart.
        waitFor("the chart", () -> chart.getBarData() != null);
        // Khanna: works 1-6 and 8 (7 is inactive); Samrala: work 9; Rajpura is another district.
        assertEquals("[Khanna 7/2/4/1, Samrala 1/0/0/1]", bars(chart).toString());

        // The action button toggles the drawer, and slide finishes the animation so isDrawerOpen
        // reports the final state.
        click(main, R.id.btnBackAction);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        slide(drawer, true);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView navigation = main.findViewById(R.id.navigationView);
        View header = navigation.getHeaderView(0);
        assertEquals("Manjit Sandhu", text(header, R.id.txtCitizenName));
        assertEquals("9812300003", text(header, R.id.txtCitizenUserName));
        // performIdentifierAction dispatches the menu item as if it were tapped, and the activity
        // it starts carries the type extra checked here.
        navigation.getMenu().performIdentifierAction(R.id.nav_changePwd, 0);
        assertEquals(11, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void aDistrictWithoutBlocksShowsNoData() {
        // Sets districtId to 3 on the third employee entry before the server restarts, so the
        // officer logs in to a district whose chart has nothing to draw.
        restartServer(data -> data.getAsJsonArray("employees").get(2).getAsJsonObject().addProperty("districtId", 3));

        Activity main = loginEmployee("dc01", "Dc@12345");
        BarChart chart = main.findViewById(R.id.barChartDc);
        // The chart keeps its no-data message in a field without a getter here, so noDataText
        // reads it by reflection and compares it with the resource string.
        waitFor("the no-data text", () -> main.getString(R.string.noDataAvailable).equals(noDataText(chart)));
        // A null BarData shows the app set no data at all, rather than drawing empty bars.
        assertNull(chart.getBarData());
    }

    @Test
    public void listsAVillagesWorksFiveAPageWithTheirDetails() {
        // Nulls the first work's executingAgency so that the row bound to that work must cope with
        // a JSON null.
        restartServer(data -> data.getAsJsonArray("works").get(0).getAsJsonObject().add("executingAgency", JsonNull.INSTANCE));
        Activity list = openWorkList("Khanna", "Ablowal");
        RecyclerView recycler = list.findViewById(R.id.recyclerListWorkDC);
        // The first page holds five works, so the count settles at 5 before any scrolling.
        waitFor("the first page", () -> count(recycler) == 5);
        // Newest first: work 6 leads.
        assertEquals("[Water tank, Water Supply, Khanna, Ablowal, Water Supply and Sanitation, "
                + NumberFormat.getCurrencyInstance(new Locale("en", "in")).format(800000) + ", 04/10/2024]",
                rowTexts(recycler, 0).toString());
        assertEquals(View.GONE, row(recycler, 0).findViewById(R.id.recyclerChildPhotos).getVisibility());

        // Scrolling far past the end makes the list ask for its next page; the server log must
        // record that exact request answered with 200.
        recycler.scrollBy(0, 100000);
        waitFor("the second page", () -> count(recycler) == 6);
        assertTrue(server.log().contains("GET /api/villageapi/GetRegisteredWorkListByVillage/101/5/10 -> 200"));
        // scrollToPosition only schedules the layout; the short idle lets row 5 be bound before
        // its views are read.
        recycler.scrollToPosition(5);
        idleFor(100);
        assertEquals("Link road repair", rowTexts(recycler, 5).get(0));
        // Work 1 names no agency: the row reused for it shows none.
        assertEquals("", rowTexts(recycler, 5).get(4));
        RecyclerView photos = row(recycler, 5).findViewById(R.id.recyclerChildPhotos);
        assertEquals(View.VISIBLE, photos.getVisibility());
        // This work has photos, so its nested photo list is shown and holds three items, while
        // work 6 above hides it.
        assertEquals(3, photos.getAdapter().getItemCount());
    }

    @Test
    public void aVillageWithoutWorksShowsTheEmptyView() {
        Activity list = openWorkList("Khanna", "Chakohi");
        TextView empty = list.findViewById(R.id.txtErrorMessage);
        // The empty view appears only after the reply, so the test waits for it to be shown before
        // reading its text.
        waitFor("the empty view", empty::isShown);
        assertEquals(list.getString(R.string.noWorkVillage), empty.getText().toString());
    }

    @Test
    public void deactivatingAWorkDropsItFromTheListAndTheCounts() {
        Activity list = openWorkList("Khanna", "Ablowal");
        RecyclerView recycler = list.findViewById(R.id.recyclerListWorkDC);
        waitFor("the list", () -> count(recycler) == 5);
        assertEquals("Water tank", rowTexts(recycler, 0).get(0));
        // The delete button opens a confirmation dialog, and the positive answer sends the
        // deactivation.
        row(recycler, 0).findViewById(R.id.btnDeleteWork).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitForToast(list.getString(R.string.deactivateSuccess));
        // row(recycler, 0) is null while the list is being rebuilt, so it is checked before its
        // texts are read.
        waitFor("the reloaded list without it", () -> row(recycler, 0) != null
                && rowTexts(recycler, 0).get(0).equals("School boundary wall"));
        // The reloaded first page is still full: five works remain after one is removed.
        assertEquals(5, count(recycler));

        // A fresh login reloads the chart. Khanna goes from 7/2/4/1 to 6/2/3/1: the total and the
        // third figure each drop by one for the removed work.
        Activity main = loginEmployee("dc01", "Dc@12345");
        BarChart chart = main.findViewById(R.id.barChartDc);
        waitFor("the chart", () -> chart.getBarData() != null);
        assertEquals("[Khanna 6/2/3/1, Samrala 1/0/0/1]", bars(chart).toString());
    }

    /** Logs in as the district officer and opens the works of the village picked. */
    private static Activity openWorkList(String block, String village) {
        return openWorkList(loginEmployee("dc01", "Dc@12345"), block, village);
    }

    /** From the dashboard, opens the works of the village picked. */
    static Activity openWorkList(Activity main, String block, String village) {
        Activity selection = open(main, R.id.txtWorkListing);
        waitForLoaders();
        choose(selection, R.id.select_block_dc, block);
        choose(selection, R.id.select_village_dc, village);
        return open(selection, R.id.btnSubmit_wl_dc);
    }

    /** "label total/yet/ongoing/completed" for each group of the chart. */
    static List<String> bars(BarChart chart) {
        // Walks the x positions of the first data set; the x-axis formatter gives each group's
        // label, and every data set gives one value at that index. Example: label Khanna with sets
        // holding 7, 2, 4 and 1 gives "Khanna 7/2/4/1". Every set must have an entry at each index
        // of set 0.
        BarData data = chart.getBarData();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < data.getDataSetByIndex(0).getEntryCount(); i++) {
            StringBuilder text = new StringBuilder(chart.getXAxis().getValueFormatter().getFormattedValue(i));
            for (int set = 0; set < data.getDataSetCount(); set++) {
                // The first value follows the label after a space and later values follow a slash;
                // the cast to int drops any fraction of the y value.
                text.append(set == 0 ? " " : "/").append((int) data.getDataSetByIndex(set).getEntryForIndex(i).getY());
            }
            groups.add(text.toString());
        }
        return groups;
    }

    private static String noDataText(BarChart chart) {
        try {
            // Reflection failure becomes an AssertionError, so the test fails instead of passing
            // with an unknown text.
            Field field = BarChart.class.getDeclaredField("noDataText");
            field.setAccessible(true);
            return (String) field.get(chart);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int count(RecyclerView recycler) {
        // The adapter is set only once data arrives, so a missing adapter counts as zero and
        // waitFor conditions can poll from the start.
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    static View row(RecyclerView recycler, int position) {
        // Returns null for a position that is not laid out at the moment; callers scroll or wait
        // first.
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /** Proposed work, work type, block, village, agency, amount and date of one row. */
    static List<String> rowTexts(RecyclerView recycler, int position) {
        // The row must be laid out; the texts come back in the same order as the ids below.
        View row = row(recycler, position);
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.txtproposedWork, R.id.txtWorkType, R.id.txtBlock, R.id.txtVillage,
                R.id.txtExecutingAgency, R.id.txtSanctionedAmount, R.id.txtworksubmitteddate}) {
            texts.add(text(row, id));
        }
        return texts;
    }
}
