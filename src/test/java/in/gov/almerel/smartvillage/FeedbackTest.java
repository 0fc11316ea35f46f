/*
 * Submits a citizen's feedback on work 6 and checks it end to end. Answering "no" to the first
 * question lists three follow-up questions. Sending is refused until the answers and a rating
 * exist, and until a location fix exists when a file is attached. What the server kept is read
 * back through the officer's screens or raw GETs. feedbackForm reaches the form through
 * CitizenWorksTest's helpers, answer clicks a radio button in one list row, and get reads a path
 * as UTF-8 text.
 */
package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A citizen's feedback on a work: the questions, the checks before sending, the attachment and what the server keeps. */
public class FeedbackTest extends AppTestBase {

    @Test
    public void answersRatingAndImageReachTheBlockOfficer() throws Exception {
        Activity form = feedbackForm();
        assertEquals("Have you seen this work?", text(form, R.id.txtQuestion));
        // Answering "no" to the first question shows the list of three follow-up questions.
        click(form, R.id.rb2Question);
        RecyclerView list = form.findViewById(R.id.recyclerViewQuestionare);
        assertTrue(list.isShown());
        assertEquals(3, list.getAdapter().getItemCount());
        answer(list, 0, true);
        answer(list, 1, false);
        answer(list, 2, true);
        ((RatingBar) form.findViewById(R.id.ratingBarFeedback)).setRating(4);
        // storageFile makes a 3000-byte file, whose bytes are later compared with the uploaded
        // copy.
        File image = storageFile("site.png", 3000);
        pickFiles(form, R.id.btnSelectDocs, R.string.image, "site.png");
        assertEquals("Selected file(s) : site.png", text(form, R.id.txtSelectedFilePath));
        // The attachment is sent only with a location fix, so one is given before submitting.
        locationFix(30.7041, 76.2219);
        click(form, R.id.btnSubmitFeedbackForm);
        waitForToast(string(R.string.feedbackSuccess));
        assertTrue(form.isFinishing());

        // the block officer's screens: who rated how, then the answers and the file
        Activity raters = start(new Intent(context(), ViewManager.class).putExtra("type", 6).putExtra("workId", "6"));
        RecyclerView rows = raters.findViewById(R.id.recyclerComments);
        waitFor("the feedback list", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
        assertEquals(4f, ((RatingBar) rows.getChildAt(0).findViewById(R.id.ratingBarUserDetailsComment)).getRating(), 0f);
        Activity detail = start(new Intent(context(), ViewManager.class).putExtra("type", 18).putExtra("workId", "6")
                .putExtra("mobile", "9876543210"));
        RecyclerView docs = detail.findViewById(R.id.recyclerCommentsDocs);
        waitFor("the uploaded file", () -> docs.getAdapter() != null && docs.getChildCount() == 1);
        String shown = String.join("|", visibleTexts(detail));
        // Joining the texts with "|" checks their order: the first answer No, then the follow-ups
        // answered Yes, No and Yes above.
        assertTrue(shown, shown.contains("Have you seen this work?|No|"));
        assertTrue(shown, shown.contains("Is the quality of the work good?|Yes|Was the work finished on time?|No|"
                + "Is the work useful to the village?|Yes"));
        docs.getChildAt(0).findViewById(R.id.imgPhotos).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("30.7041", open.getStringExtra("lattitude"));
        // The photo intent's uri downloads the stored file, and byte equality shows the upload
        // arrived unchanged.
        try (InputStream in = new URL(open.getStringExtra("uri")).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void answersAndRatingAreCheckedBeforeSending() throws Exception {
        Activity form = feedbackForm();
        // With nothing answered, the first check is the survey; once "yes" is picked, the missing
        // rating is reported.
        click(form, R.id.btnSubmitFeedbackForm);
        assertEquals(string(R.string.surveyRequired), ShadowToast.getTextOfLatestToast());
        click(form, R.id.rb1Question);
        click(form, R.id.btnSubmitFeedbackForm);
        assertEquals(string(R.string.ratingRequired), ShadowToast.getTextOfLatestToast());

        // after the refused "yes", "no" still takes an answer for every listed question
        click(form, R.id.rb2Question);
        RecyclerView list = form.findViewById(R.id.recyclerViewQuestionare);
        answer(list, 0, true);
        click(form, R.id.btnSubmitFeedbackForm);
        assertEquals(string(R.string.surveyRequired), ShadowToast.getTextOfLatestToast());
        // a row view reused for another question shows that question's own answer
        RecyclerView.ViewHolder reused = list.getAdapter().createViewHolder(list, 0);
        RadioGroup group = reused.itemView.findViewById(R.id.rgQuestion);
        list.getAdapter().bindViewHolder(reused, 0);
        assertEquals(R.id.rb1Question, group.getCheckedRadioButtonId());
        list.getAdapter().bindViewHolder(reused, 1);
        assertEquals(-1, group.getCheckedRadioButtonId());
        answer(list, 1, true);
        answer(list, 2, false);
        click(form, R.id.btnSubmitFeedbackForm);
        assertEquals(string(R.string.ratingRequired), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts sent a PostComment request to the server.
        assertFalse(server.log().toString().contains("PostComment"));

        // "yes" with a rating sends the first answer alone
        click(form, R.id.rb1Question);
        ((RatingBar) form.findViewById(R.id.ratingBarFeedback)).setRating(3);
        click(form, R.id.btnSubmitFeedbackForm);
        waitForToast(string(R.string.feedbackSuccess));
        String stored = get("/api/CommentAPI/GetFeedbackByCitizenAndWokid/9876543210/6");
        assertTrue(stored, stored.contains("\"questionlist\":[{\"question\":\"Have you seen this work?\",\"answer\":\"Yes\""));
        assertFalse(stored, stored.contains("quality"));
        // The server returns the rating as the string "3".
        assertTrue(get("/API/CommentAPI/GetCitizenDetailByWorkid/6").contains("\"rating\":\"3\""));
    }

    @Test
    public void attachmentHasSizeLimitsAndNeedsALocation() throws Exception {
        Activity form = feedbackForm();
        // Images of 5 MiB are refused. A document of 2 MiB (2097152 bytes) is refused, while one
        // byte less (2097151) is accepted.
        storageFile("large.png", 5 * 1024 * 1024);
        storageFile("large.pdf", 2 * 1024 * 1024);
        storageFile("plan.pdf", 2 * 1024 * 1024 - 1);
        TextView selected = form.findViewById(R.id.txtSelectedFilePath);
        String nothing = selected.getText().toString();
        pickFiles(form, R.id.btnSelectDocs, R.string.image, "large.png");
        assertEquals(string(R.string.fileSizeLimit), ShadowToast.getTextOfLatestToast());
        pickFiles(form, R.id.btnSelectDocs, R.string.document, "large.pdf");
        assertEquals(string(R.string.fileSizeLimit), ShadowToast.getTextOfLatestToast());
        // A refused pick leaves the selection label as it was before.
        assertEquals(nothing, selected.getText().toString());
        pickFiles(form, R.id.btnSelectDocs, R.string.document, "plan.pdf");
        assertEquals("Selected file(s) : plan.pdf", selected.getText().toString());

        click(form, R.id.rb1Question);
        ((RatingBar) form.findViewById(R.id.ratingBarFeedback)).setRating(5);
        click(form, R.id.btnSubmitFeedbackForm);
        // With a file attached but no location fix, sending is refused, and the log shows no
        // PostComment request.
        assertEquals(string(R.string.locationRequired), ShadowToast.getTextOfLatestToast());
        assertFalse(server.log().toString().contains("PostComment"));
        locationFix(30.7, 76.2);
        click(form, R.id.btnSubmitFeedbackForm);
        waitForToast(string(R.string.feedbackSuccess));
        // The stored feedback names the attached document.
        assertTrue(get("/api/CommentAPI/GetFeedbackByCitizenAndWokid/9876543210/6").contains("plan.pdf"));
    }

    /** Logs the citizen in, opens the own village's works and the feedback form of the first row (work 6). */
    static Activity feedbackForm() {
        Activity works = CitizenWorksTest.ownVillageWorks();
        RecyclerView list = works.findViewById(R.id.recyclerViewProjectsC);
        // Row 0 is work 6, so the started intent carries surveyId 6.
        CitizenWorksTest.click(CitizenWorksTest.row(list, 0), R.id.btnSubmitFeedbacksCitizens);
        Intent intent = shadowOf(works).getNextStartedActivity();
        assertEquals(6, intent.getIntExtra("surveyId", -1));
        Activity form = start(intent);
        // The switcher shows child 1 once the questions have loaded.
        waitFor("the questions", () -> ((ViewSwitcher) form.findViewById(R.id.viewSwitchFeedback)).getDisplayedChild() == 1);
        return form;
    }

    static void answer(RecyclerView list, int position, boolean yes) {
        // The first idle lets the row be laid out so its holder exists; the second lets the
        // click's handling finish.
        idleFor(100);
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(yes ? R.id.rb1Question : R.id.rb2Question).performClick();
        idleFor(10);
    }

    /**
     * openStream sends no token and throws for an error status, so this helper suits paths that
     * answer 200.
     */
    static String get(String path) throws Exception {
        try (InputStream in = new URL(BASE + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
