package in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned.Comments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.a.a_2;

import in.gov.almerel.smartvillage.R;

/**
 * Binds the same ids and strings as the annotations in DetailedCommentFrame. A renamed id or field
 * must be changed on both sides.
 */
public class DetailedCommentFrame_ViewBinding implements Unbinder {
    private DetailedCommentFrame target;

    public DetailedCommentFrame_ViewBinding(DetailedCommentFrame target, View source) {
        this.target = target;

        target.btnBack = a_2.a(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        target.btnExtras = a_2.a(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.txtLang = a_2.a(source, R.id.txtLanguageChange, "field 'txtLang'", TextView.class);
        target.viewSwitcher = a_2.a(source, R.id.viewSwitchComments, "field 'viewSwitcher'", ViewSwitcher.class);
        target.recyclerView = a_2.a(source, R.id.recyclerComments, "field 'recyclerView'", RecyclerView.class);
        target.recyclerViewDocs = a_2.a(source, R.id.recyclerCommentsDocs, "field 'recyclerViewDocs'", RecyclerView.class);
        target.txtTitle = a_2.a(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        target.txtFeedbackComments = a_2.a(source, R.id.txtFeedbackComments, "field 'txtFeedbackComments'", TextView.class);
        target.txtImageFeedback = a_2.a(source, R.id.txtImageFeedback, "field 'txtImageFeedback'", TextView.class);

        Context context = source.getContext();
        Resources resources = context.getResources();
        // The strings are read through the source view's context, so they follow that context's
        // resource configuration, such as locale.
        target.appUri = resources.getString(R.string.devUrlstaging);
        target.feedbackDetails = resources.getString(R.string.view_detailed_feedback);
    }
}
