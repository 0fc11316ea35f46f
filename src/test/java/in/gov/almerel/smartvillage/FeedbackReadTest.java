/*
 * Reads citizens' feedback from the block officer's side, reusing WorkStatusTest's helpers to log
 * in and list a village's works. feedbackOf presses a row's feedback button, starts the activity
 * that press launched and waits for its loads. workOneFeedback first pages the list so the sixth
 * row is reachable. The tests then check the list, the detail answers, the photo intent, row
 * recycling in the question list, and the failure path with the server stopped.
 */
package in.gov.almerel.smartvillage;

import static in.gov.almerel.smartvillage.WorkStatusTest.bind;
import static in.gov.almerel.smartvillage.WorkStatusTest.officerWorks;
import static in.gov.almerel.smartvillage.WorkStatusTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The citizens' feedback on a work, as the block officer reads it. */
public class FeedbackReadTest extends AppTestBase {

    /** Opens the feedback list from the row's feedback button. */
    static Activity feedbackOf(Activity works, int row) {
        // follow starts the activity the button launched, and waitForLoaders lets its feedback
        // request finish before it is returned.
        bind(works, row, null).itemView.findViewById(R.id.btnViewFeedbacksLW).performClick();
        Activity feedback = follow(works);
        waitForLoaders();
        return feedback;
    }

    static Activity workOneFeedback() {
        Activity works = officerWorks("Ablowal");
        RecyclerView list = rows(works);
        // Scrolling to position 4 loads the second page; the work at index 5 exists only once the
        // count reaches six.
        list.scrollToPosition(4);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 6);
        return feedbackOf(works, 5);
    }

    @Test
    public void officerReadsACitizensFeedbackAndItsDetail() {
        Activity feedback = workOneFeedback();
        RecyclerView citizens = feedback.findViewById(R.id.recyclerComments);
        assertEquals(1, citizens.getAdapter().getItemCount());
        // The list holds one citizen, so child 0 is that citizen's row.
        View row = citizens.getChildAt(0);
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBarUserDetailsComment)).getRating(), 0f);
        assertTrue(visibleTexts(feedback).containsAll(Arrays.asList("Jaswinder Kaur", "Ablowal", "02 Jul 24")));

        row.findViewById(R.id.txtViewDetailedFeedback).performClick();
        Activity detail = follow(feedback);
        waitForLoaders();
        List<String> texts = visibleTexts(detail);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Have you seen this work?", "07/02/2024",
                "Was the work finished on time?", "No", "Is the work useful to the village?")));

        // the citizen's photo opens with its place
        RecyclerView docs = detail.findViewById(R.id.recyclerCommentsDocs);
        assertEquals(1, docs.getAdapter().getItemCount());
        docs.getChildAt(0).findViewById(R.id.imgPhotos).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(13, photo.getIntExtra("type", -1));
        // The photo address joins the staging URL resource with the upload path, and the place
        // goes in the "lattitude" extra under that key as spelled.
        assertEquals(string(R.string.devUrlstaging) + "/Uploads/Feedback/1/road.png", photo.getStringExtra("uri"));
        assertEquals("30.7045", photo.getStringExtra("lattitude"));

        // a recycled question row shows the date again at the first question
        RecyclerView questions = ((RecyclerView) detail.findViewById(R.id.recyclerComments))
                .getChildAt(0).findViewById(R.id.recyclerDetailedComment);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = questions.getAdapter();
        // A fresh holder is bound to question 1 and then to question 0. The date is hidden on
        // later questions and must be shown again when the same views are bound to the first one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(questions, 0);
        View date = holder.itemView.findViewById(R.id.txtDateDetailed);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, date.getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, date.getVisibility());
    }

    @Test
    public void noFeedbackShowsTheEmptyViewAndAFailedDetailClosesItsLoader() {
        Activity works = officerWorks("Ablowal");
        // work 6 has no feedback
        Activity feedback = feedbackOf(works, 0);
        assertEquals(1, ((ViewSwitcher) feedback.findViewById(R.id.viewSwitchComments)).getDisplayedChild());

        feedback = workOneFeedback();
        // The server stops after the list has loaded, so only the detail request fails: the error
        // toast appears and the loader gives way to the empty view.
        server.stop();
        ((RecyclerView) feedback.findViewById(R.id.recyclerComments)).getChildAt(0)
                .findViewById(R.id.txtViewDetailedFeedback).performClick();
        Activity detail = follow(feedback);
        waitForLoaders();
        assertEquals(string(R.string.errorMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewSwitcher) detail.findViewById(R.id.viewSwitchComments)).getDisplayedChild());
        // a device's Log throws on a null message, and a failed connection has no body
        assertTrue(ShadowLog.getLogsForTag("logger").stream().allMatch(log -> log.msg != null));
        // The server is restarted so it is running again after this test.
        restartServer();
    }
}
