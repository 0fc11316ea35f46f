/*
 * Fills the question text, radio group and two radio buttons of a QuestionnaireAdapter.ViewHolder
 * from a row view, and copies the yes and no strings from that view's resources.
 */
package in.gov.almerel.smartvillage.Adapters.Citizens;

import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

/**
 * ViewHolder Binding for Binding views
 */
public class QuestionnaireAdapter$ViewHolder_ViewBinding implements Unbinder {
    private QuestionnaireAdapter.ViewHolder target;

    public QuestionnaireAdapter$ViewHolder_ViewBinding(QuestionnaireAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is missing or
        // the view has another type, so a layout without these four ids fails when the holder is
        // created.
        target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.rgQuestion, "field 'radioGroup'", RadioGroup.class);
        target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1Question, "field 'rb1'", RadioButton.class);
        target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2Question, "field 'rb2'", RadioButton.class);

        {
            // Read once per holder from the row's context, so the labels follow that context's
            // locale.
            Resources res = source.getContext().getResources();
            target.yes = res.getString(R.string.yes);
            target.no = res.getString(R.string.no);
        }
    }

    @Override
    public void unbind() {
        // target is nulled before the fields, so a second unbind throws; yes and no are left alone
        // because they hold strings, not views.
        QuestionnaireAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtQuestion = null;
        target.radioGroup = null;
        target.rb1 = null;
        target.rb2 = null;
    }
}
