/*
 * Robolectric tests of the citizen's side: the home page with its profile header and web content
 * or error text, the paged works list of the own village, another village's works reached through
 * a picker, and opening a work's files full screen, on a map or in a viewer app. ownVillageWorks
 * brings up the first page of five works. row scrolls a position into view so its holder exists,
 * fields reads a row's ten texts in a fixed order, and strip gets the row's nested file
 * thumbnails. The file tests also fetch the served addresses to check what the server returns.
 */
package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import in.gov.almerel.smartvillage.Utils.AppConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The citizen's home page, the works of the own village and of another village, and their files. */
public class CitizenWorksTest extends AppTestBase {

    @Test
    public void homeShowsProfileAndContent() {
        Activity main = loginCitizen("9876543210", "Citizen@123");
        View header = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals("Jaswinder Kaur", text(header, R.id.txtCitizenName));
        assertEquals("9876543210", text(header, R.id.txtCitizenUserName));
        ViewSwitcher switcher = main.findViewById(R.id.viewSwitchAppDash);
        // The switcher's child 1 is the web content, shown only after the content has loaded.
        waitFor("the content page", () -> switcher.getDisplayedChild() == 1);
        // The page HTML is read from the last loadDataWithBaseURL call the WebView shadow
        // recorded.
        String html = shadowOf((WebView) main.findViewById(R.id.webviewDashboard)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h2>Village works</h2>"));
    }

    @Test
    public void homeShowsTheErrorTextWhenTheContentFails() {
        // Marking the user logged in, with commit so it is written at once, lets the splash screen
        // go straight to the main screen.
        prefs().edit().putString(AppConstants.languageKey, AppConstants.englishCode).putBoolean("isLogged", true)
                .putString("name", "Jaswinder Kaur").putString("username", "9876543210").commit();
        Activity splash = launchFromIcon();
        // Idling 1.5 seconds of looper time runs out the splash delay.
        idleFor(1500);
        Intent[] next = new Intent[1];
        waitFor("the main screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The server is stopped before the main screen starts, so its content request fails.
        server.stop();
        Activity main = start(next[0]);
        waitFor("the error text", () -> main.findViewById(R.id.txtErrorMessage).isShown());
        // The switcher stays on child 0, the error text.
        assertEquals(0, ((ViewSwitcher) main.findViewById(R.id.viewSwitchAppDash)).getDisplayedChild());
        assertEquals(string(R.string.errorMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownVillageWorksPageAndRefresh() {
        Activity works = ownVillageWorks();
        RecyclerView list = works.findViewById(R.id.recyclerViewProjectsC);
        // The amount is shown with the rupee sign and grouping, and a work with no completion date
        // shows "NA".
        assertEquals(Arrays.asList("Water tank", "Water Supply", "Ludhiana", "Khanna", "Ablowal",
                "Water Supply and Sanitation", "Just Started", "₹800,000.00", "05/02/2024", "NA"), fields(row(list, 0)));
        // only works 4 and 2 have files so far; row views are reused while scrolling down
        for (int position = 0; position < 5; position++) {
            // Only positions 2 and 4 have a visible file strip, which shows reused row views are
            // reset rather than keeping an earlier row's files.
            assertEquals(position == 2 || position == 4 ? View.VISIBLE : View.GONE, strip(row(list, position)).getVisibility());
        }

        // scrolled to its end the list asks for works 5..9; the village has 6
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 6);
        // The second page request for village 101 is logged with the parameters 5 and 10.
        assertTrue(server.log().contains("GET /API/CommentAPI/GetAllWorkSurveyByVillageId/101/5/10 -> 200"));
        View last = row(list, 5);
        assertEquals(Arrays.asList("Link road repair", "Roads", "Ludhiana", "Khanna", "Ablowal",
                "Public Works Department", "Completed", "₹500,000.00", "02/01/2024", "06/28/2024"), fields(last));
        assertEquals(View.VISIBLE, strip(last).getVisibility());
        // The last work has three files in its strip.
        assertEquals(3, strip(last).getAdapter().getItemCount());

        // past the last page nothing more comes and nothing breaks
        list.scrollBy(0, 100000);
        waitForLoaders();
        assertEquals(6, list.getAdapter().getItemCount());
        // Scrolling past the last page leaves the count at six and raises no error toast.
        assertFalse(string(R.string.errorMessage).equals(ShadowToast.getTextOfLatestToast()));

        click(works, R.id.btnExtraAction);
        // The refresh action drops the loaded pages and reloads the first five, so the first-page
        // request appears twice in the log.
        waitFor("the first page again", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        assertEquals(2, server.log().stream().filter(line -> line.contains("/101/0/5 ")).count());
    }

    @Test
    public void otherVillageNeedsAVillageAndShowsItsWorks() {
        Activity works = ownVillageWorks();
        Activity picker = open(works, R.id.txtOtherProjects);
        click(picker, R.id.btnSubmitCitizen);
        // Submitting before a village is chosen is refused locally.
        assertEquals(string(R.string.villageRequired), ShadowToast.getTextOfLatestToast());
        choose(picker, R.id.btnSelectDistrict, "Ludhiana");
        choose(picker, R.id.btnSelectTehsil, "Khanna");
        choose(picker, R.id.btnSelectVillage, "Bhadson");
        Activity other = open(picker, R.id.btnSubmitCitizen);
        RecyclerView list = other.findViewById(R.id.recyclerViewProjectsC);
        waitFor("the village's works", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bhadson", fields(row(list, 0)).get(4));
        // The details view is hidden on another village's works list.
        assertFalse(other.findViewById(R.id.viewDetailProjects).isShown());

        // The picker keeps its district and tehsil, so only the village is changed here.
        choose(picker, R.id.btnSelectVillage, "Chakohi");
        Activity empty = open(picker, R.id.btnSubmitCitizen);
        waitForToast(string(R.string.noWorkVillage));
        // A village without works toasts and closes its list screen.
        assertTrue(empty.isFinishing());
    }

    @Test
    public void filesOpenFullScreenWithTheirPlace() throws Exception {
        Activity works = ownVillageWorks();
        RecyclerView list = works.findViewById(R.id.recyclerViewProjectsC);
        // In the own village, row 2 is a work with an image file.
        click(strip(row(list, 2)).getChildAt(0), R.id.imgPhotos);
        Intent intent = shadowOf(works).getNextStartedActivity();
        // Type 13 opens the full-screen image, with the file's server address in the "uri" extra.
        assertEquals(13, intent.getIntExtra("type", -1));
        Activity image = start(intent);
        assertEquals("Current Work", text(image, R.id.txtTitleAction));
        // The full image takes a pinch-to-zoom touch handler.
        assertTrue(shadowOf((View) image.findViewById(R.id.imageFullView)).getOnTouchListener()
                instanceof com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler);
        assertEquals(BASE + "/Uploads/Works/4/progress.png", intent.getStringExtra("uri"));
        assertEquals("image/png", new URL(intent.getStringExtra("uri")).openConnection().getContentType());

        click(image, R.id.txtLocationTaggedDocs);
        // With no app able to show a geo address, the location link only toasts.
        assertEquals(string(R.string.noMapsFound), ShadowToast.getTextOfLatestToast());
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        // A fake maps activity with a geo view filter makes the same click resolve and start it.
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(maps, filter);
        click(image, R.id.txtLocationTaggedDocs);
        // The geo address carries the file's latitude and longitude, followed by a "(Location)"
        // label.
        assertEquals("geo:0,0?q=30.7039,76.2207(Location)", shadowOf(image).getNextStartedActivity().getDataString());

        // a document is handed to the viewer app, and the server serves it at that address
        click(strip(row(list, 4)).getChildAt(0), R.id.imgPhotos);
        intent = shadowOf(works).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(BASE + "/Uploads/Works/2/estimate.pdf", intent.getDataString());
        HttpURLConnection connection = (HttpURLConnection) new URL(intent.getDataString()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertEquals("application/pdf", connection.getContentType());
            // The bytes are read as ISO-8859-1, so each byte maps to one character when the "%PDF"
            // header is compared.
            assertTrue(new String(in.readAllBytes(), "ISO-8859-1").startsWith("%PDF"));
        }
    }

    @Test
    public void imageByUrlAndWorksGivenAsJson() {
        // Type 14 loads an image from the "url" extra.
        Activity image = start(new Intent(context(), ViewManager.class).putExtra("type", 14)
                .putExtra("url", BASE + "/Uploads/Works/8/before.png"));
        waitFor("the image", () -> server.log().contains("GET /Uploads/Works/8/before.png -> 200"));
        View view = image.findViewById(R.id.imgFullImg);
        // A drawable not created from a resource id means the downloaded bitmap replaced any
        // resource placeholder.
        waitFor("the bitmap", () -> shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId() <= 0);

        String work = "{\"surveyId\":\"3\",\"districtName\":\"Ludhiana\",\"blockName\":\"Khanna\",\"villageName\":\"Ablowal\","
                + "\"workType\":\"Roads\",\"proposedWorkName\":\"Street lights\",\"sanctionedAmount\":\"1200\",\"workStatus\":\"Yet to Start\","
                + "\"executingAgency\":\"Panchayati Raj\"}";
        // The second file has no path at all, which is the case the reuse check below exercises.
        String data = "[{\"works\":[" + work + "],\"files\":[{\"filePath\":\"/Uploads/Works/1/before.png\",\"fileName\":\"before.png\","
                + "\"fileType\":\"BeforeWork\",\"fileLat\":\"30.7\",\"fileLong\":\"76.2\"},{\"fileType\":\"SitePhoto\"}]}]";
        // Type 0 shows works handed over as JSON in "data1"; the amount "1200" is shown as
        // ₹1,200.00, and the absent dates as "NA".
        Activity given = start(new Intent(context(), ViewManager.class).putExtra("type", 0).putExtra("data1", data));
        RecyclerView list = given.findViewById(R.id.recyclerWorkVill);
        assertEquals(Arrays.asList("Street lights", "Roads", "Ludhiana", "Khanna", "Ablowal", "Panchayati Raj",
                "Yet to Start", "₹1,200.00", "NA", "NA"), fields(row(list, 0)));
        RecyclerView photos = strip(row(list, 0));
        assertEquals(2, photos.getAdapter().getItemCount());
        // a thumbnail reused for a file without a path opens nothing, not the earlier file
        RecyclerView.ViewHolder reused = photos.getAdapter().createViewHolder(photos, 0);
        photos.getAdapter().bindViewHolder(reused, 0);
        photos.getAdapter().bindViewHolder(reused, 1);
        reused.itemView.findViewById(R.id.imgPhotos).performClick();
        assertEquals(null, shadowOf(given).getNextStartedActivity());
    }

    /** Logs the citizen in and opens "View Work": the first page of the own village's works. */
    static Activity ownVillageWorks() {
        Activity main = loginCitizen("9876543210", "Citizen@123");
        Activity works = open(main, R.id.btnCitizenDashboard);
        RecyclerView list = works.findViewById(R.id.recyclerViewProjectsC);
        // Waits for the adapter and the full first page of five, since both arrive only after the
        // server answers.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        return works;
    }

    /** Scrolls the row into view and returns it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling lets the scroll lay the row out; without it findViewHolderForAdapterPosition can
        // return null.
        idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView strip(View row) {
        return row.findViewById(R.id.recyclerChildPhotos);
    }

    /** Proposed work, work type, district, block, village, agency, status, amount, start date, documents. */
    static List<String> fields(View row) {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.txtproposedWork, R.id.txtWorkType, R.id.txtDistrict, R.id.txtBlock, R.id.txtVillage,
                R.id.txtExecutingAgency, R.id.txtstatus, R.id.txtSanctionedAmount, R.id.txtdos, R.id.txtdoc}) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /**
     * This overload clicks a view inside a row, and its short idle lets the click's posted work
     * run.
     */
    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idleFor(10);
    }
}
