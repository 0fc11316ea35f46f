/*
 * Binds DCWorkListing's seven views and three strings from the inflated layout and its context's
 * resources, and unbind later nulls the views. Each lookup throws if its id is missing or the view
 * has another type, so the layout must include all seven. The strings are read once at bind time
 * and keep their values after unbind.
 */
package in.gov.almerel.smartvillage.Frames.DC;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.gov.almerel.smartvillage.R;

public class DCWorkListing_ViewBinding implements Unbinder {
    private DCWorkListing target;

    /**
     * Reached through ButterKnife.bind in onCreateView, and every field set here is used by
     * onViewCreated immediately after.
     */
    public DCWorkListing_ViewBinding(DCWorkListing target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerListWorkDC, "field 'recyclerView'", RecyclerView.class);
        target.txtLangChange = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);
        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        target.txtNoWorkFound = Utils.findRequiredViewAsType(source, R.id.txtErrorMessage, "field 'txtNoWorkFound'", TextView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewSwitchDcList, "field 'viewSwitcher'", ViewSwitcher.class);
        Resources resources = source.getContext().getResources();
        target.workStatus = resources.getString(R.string.workStatusBlo);
        target.noWorkVillage = resources.getString(R.string.noWorkVillage);
        target.appUri = resources.getString(R.string.devUrlstaging);
    }

    @Override
    public void unbind() {
        // Read into a local before clearing the field, so the views below can still be nulled on
        // the fragment.
        DCWorkListing target = this.target;
        // A binding can be cleared only once; a second unbind throws. The strings keep their values.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any use of these view fields on the fragment, for example by a late network
        // callback, sees null.
        target.recyclerView = null;
        target.txtLangChange = null;
        target.btnExtras = null;
        target.btnBack = null;
        target.txtTitle = null;
        target.txtNoWorkFound = null;
        target.viewSwitcher = null;
    }
}
