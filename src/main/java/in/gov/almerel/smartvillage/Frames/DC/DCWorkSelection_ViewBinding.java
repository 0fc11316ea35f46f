/*
 * Fills the annotated fields of a DCWorkSelection from its root view and resources, and clears the
 * view fields again on unbind. The constructor does all the binding at once, and unbind may be
 * called only once per instance.
 */
package in.gov.almerel.smartvillage.Frames.DC;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

public class DCWorkSelection_ViewBinding implements Unbinder {
    private DCWorkSelection target;

    public DCWorkSelection_ViewBinding(DCWorkSelection target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is absent from the layout or
        // the view has another type.
        target.btnSelectBlock = Utils.findRequiredViewAsType(source, R.id.select_block_dc, "field 'btnSelectBlock'", TextViewRichDrawable.class);
        target.btnSelectVillage = Utils.findRequiredViewAsType(source, R.id.select_village_dc, "field 'btnSelectVillage'", TextViewRichDrawable.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit_wl_dc, "field 'btnSubmit'", Button.class);
        target.txtLangChange = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);
        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);

        // Strings come from the view's context, so they follow its current locale.
        Resources res = source.getContext().getResources();
        target.listWorkStatus = res.getString(R.string.listWorkStatus);
        target.blockRequired = res.getString(R.string.blockRequired);
        target.villageRequired = res.getString(R.string.villageRequired);
        target.selectVillage = res.getString(R.string.selectVillage);
        target.appUri = res.getString(R.string.devUrlstaging);
    }

    @Override
    public void unbind() {
        DCWorkSelection target = this.target;
        // target doubles as the bound flag, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view references are cleared; the string fields keep their values.
        target.btnSelectBlock = null;
        target.btnSelectVillage = null;
        target.btnSubmit = null;
        target.txtLangChange = null;
        target.btnExtras = null;
        target.btnBack = null;
        target.txtTitle = null;
    }
}
