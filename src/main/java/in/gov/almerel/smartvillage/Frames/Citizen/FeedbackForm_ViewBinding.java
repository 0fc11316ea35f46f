/*
 * Binds a FeedbackForm's views and string resources from one root view and later clears the view
 * references. The constructor finds each required view by id and assigns it, cast to the field's
 * widget type, to the matching FeedbackForm field. It then reads string resources through the
 * source view's Context into the target's string fields. unbind may run only once per binding, and
 * it nulls the view fields but leaves the string fields holding their values.
 */
package in.gov.almerel.smartvillage.Frames.Citizen;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

/**
 * Butterknife library for view binding UI considerations
 */
public class FeedbackForm_ViewBinding implements Unbinder {
    /**
     * Holds the bound form until unbind sets it to null. A null here is how a second unbind call
     * is detected.
     */
    private FeedbackForm target;

    public FeedbackForm_ViewBinding(FeedbackForm target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception if the id is absent from source or the
        // view is not of the given class. The quoted field name appears in that error.
        target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
        // The field names differ from the layout ids: btnReturn is bound to btnBackAction and
        // btnExtras to btnExtraAction.
        target.btnReturn = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnReturn'", ImageView.class);
        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        target.txtSelected = Utils.findRequiredViewAsType(source, R.id.txtSelectedFilePath, "field 'txtSelected'", TextView.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmitFeedbackForm, "field 'btnSubmit'", Button.class);
        target.btnSelectDocs = Utils.findRequiredViewAsType(source, R.id.btnSelectDocs, "field 'btnSelectDocs'", Button.class);
        target.txtLanguageChange = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLanguageChange'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBarFeedback, "field 'ratingBar'", RatingBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewQuestionare, "field 'recyclerView'", RecyclerView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewSwitchFeedback, "field 'viewSwitcher'", ViewSwitcher.class);
        target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);

        // The survey question's radio group and its two answer buttons are bound as separate
        // fields, so the form can read either the group or a single button.
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rgQuestion, "field 'radioGroup'", RadioGroup.class);
        target.rb1Button = Utils.findRequiredViewAsType(source, R.id.rb1Question, "field 'rb1Button'", RadioButton.class);
        target.rb2Button = Utils.findRequiredViewAsType(source, R.id.rb2Question, "field 'rb2Button'", RadioButton.class);

        target.txtDetailedFeedback = Utils.findRequiredViewAsType(source, R.id.txtDetailedFeedback, "field 'txtDetailedFeedback'", TextView.class);

        // Each string is resolved once, in the locale of the source view's Context at bind time. A
        // later locale change reaches these fields only through a new binding.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.feedbackForm = res.getString(R.string.feedbackform);
        target.permissionRequired = res.getString(R.string.permission);
        target.selectDocument = res.getString(R.string.uploadDocsImages);
        target.myImage = res.getString(R.string.image);
        target.myDocument = res.getString(R.string.document);
        target.selectedDocs = res.getString(R.string.selectedDocs);
        target.noFileSelected = res.getString(R.string.noFileSelected);
        target.fileSizeLimit = res.getString(R.string.fileSizeLimit);
        // selectedNone is filled from R.string.selected, and serverUri from
        // R.string.devUrlstaging, so the field names do not match the resource names.
        target.selectedNone = res.getString(R.string.selected);
        target.serverUri = res.getString(R.string.devUrlstaging);
        target.yes = res.getString(R.string.yes);
        target.no = res.getString(R.string.no);
        target.locationRequired = res.getString(R.string.locationRequired);
        target.ratingRequired = res.getString(R.string.ratingRequired);
        target.surveyRequired = res.getString(R.string.surveyRequired);
        target.feedbackSuccess = res.getString(R.string.feedbackSuccess);
        target.detailedFeedback = res.getString(R.string.detailedFeedback);

    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is nulled, so the views can still be
        // cleared through it.
        FeedbackForm target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only widget references are released here; none of the string fields assigned in the
        // constructor are touched.
        target.txtErrorMessage = null;
        target.btnReturn = null;
        target.btnExtras = null;
        target.txtTitle = null;
        target.txtSelected = null;
        target.btnSubmit = null;
        target.btnSelectDocs = null;
        target.txtLanguageChange = null;
        target.ratingBar = null;
        target.recyclerView = null;
        target.viewSwitcher = null;
        target.txtQuestion = null;
        target.radioGroup = null;
        target.rb1Button = null;
        target.rb2Button = null;
        target.txtDetailedFeedback = null;
    }
}
