/*
 * Copies eight views and five string resources from an inflated layout into fields of a
 * WSLocSelection, and clears the view fields again on unbind. The constructor runs once per
 * binding; unbind must follow at most once, since a second call throws. Unbind resets only the
 * eight view fields and leaves the string fields as they are.
 */
package in.gov.almerel.smartvillage.Frames.RuralHead;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

public class WSLocSelection_ViewBinding implements Unbinder {

    private WSLocSelection target;

    public WSLocSelection_ViewBinding(WSLocSelection target, View source) {

        this.target = target;

        // Each lookup throws if the id is absent from the layout or the view is not of the given
        // class; the quoted text names the field in that error.
        target.btnDistrict = Utils.findRequiredViewAsType(source, R.id.btnSelectDistrict, "field 'btnDistrict'", TextViewRichDrawable.class);

        target.btnWorkType = Utils.findRequiredViewAsType(source, R.id.btnSelectWorkType, "field 'btnWorkType'", TextViewRichDrawable.class);

        target.btnProposedWork = Utils.findRequiredViewAsType(source, R.id.btnSelectProposedWork, "field 'btnProposedWork'", TextViewRichDrawable.class);

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);

        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);

        target.txtLang = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLang'", TextView.class);

        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnGetWorkSummary, "field 'btnSubmit'", Button.class);

        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);

        // Strings come from the source view's context, so they follow that context's current
        // locale and configuration.
        Resources resources = source.getContext().getResources();
        target.districtRequired = resources.getString(R.string.districtRequired);
        target.workTypeRequired = resources.getString(R.string.workTypeRequired);
        target.appUri = resources.getString(R.string.devUrlstaging);
        target.surveyDetails = resources.getString(R.string.surveyDetails);
        target.proposedWorkRequired = resources.getString(R.string.proposedWorkRequired);
    }

    @Override
    public void unbind() {

        WSLocSelection target = this.target;

        // A second unbind finds the reference already nulled and fails here instead of touching a
        // released target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The binding drops its own reference before clearing fields, so this instance no longer
        // keeps the target reachable.
        this.target = null;

        target.btnDistrict = null;

        target.btnBack = null;

        target.btnExtras = null;

        target.txtLang = null;

        target.btnSubmit = null;

        target.txtTitle = null;

        target.btnWorkType = null;

        target.btnProposedWork = null;
    }
}
