/*
 * Assigns DetailedCommentFrame's annotated view fields and its two string fields from the bound
 * view and that view's resources, and clears the view fields again on unbind. The constructor runs
 * when ButterKnife.bind is called in onCreateView. Each listed id must exist in the source view
 * with the stated type, or findRequiredViewAsType throws. unbind may succeed only once.
 */
package in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned.Comments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

public class DetailedCommentFrame_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null afterwards marks the binding as cleared.
     */
    private DetailedCommentFrame target;

    public DetailedCommentFrame_ViewBinding(DetailedCommentFrame target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.txtLang = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLang'", TextView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewSwitchComments, "field 'viewSwitcher'", ViewSwitcher.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerComments, "field 'recyclerView'", RecyclerView.class);
        target.recyclerViewDocs = Utils.findRequiredViewAsType(source, R.id.recyclerCommentsDocs, "field 'recyclerViewDocs'", RecyclerView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        target.txtFeedbackComments = Utils.findRequiredViewAsType(source, R.id.txtFeedbackComments, "field 'txtFeedbackComments'", TextView.class);
        target.txtImageFeedback = Utils.findRequiredViewAsType(source, R.id.txtImageFeedback, "field 'txtImageFeedback'", TextView.class);

        // Strings are copied from the source view's resources at bind time, so the fragment holds
        // plain values rather than ids.
        Context context = source.getContext();
        Resources resources = context.getResources();
        target.appUri = resources.getString(R.string.devUrlstaging);
        target.feedbackDetails = resources.getString(R.string.view_detailed_feedback);
    }

    @Override
    public void unbind() {
        DetailedCommentFrame target = this.target;
        // A second unbind fails here with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second call is caught by the check above.
        this.target = null;

        // Only the view references are nulled; appUri and feedbackDetails keep their values after
        // unbind.
        target.btnBack = null;
        target.btnExtras = null;
        target.txtLang = null;
        target.viewSwitcher = null;
        target.recyclerView = null;
        target.recyclerViewDocs = null;
        target.txtTitle = null;
        target.txtFeedbackComments = null;
        target.txtImageFeedback = null;
    }
}
