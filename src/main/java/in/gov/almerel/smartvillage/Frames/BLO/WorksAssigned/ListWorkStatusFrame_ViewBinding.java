/*
 * Connects ListWorkStatusFrame to its layout: the constructor finds each required view in the
 * source view by id, casts it and stores it in the fragment's field, then reads three string
 * resources into their fields. unbind clears the view fields and the stored target, so a second
 * unbind throws IllegalStateException; the string fields keep their values.
 */
package in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

public class ListWorkStatusFrame_ViewBinding implements Unbinder {
    private ListWorkStatusFrame target;

    public ListWorkStatusFrame_ViewBinding(ListWorkStatusFrame target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name is used in that error message.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.txtLangChange = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerListWorkBlo, "field 'recyclerView'", RecyclerView.class);
        target.btnSelectVillage = Utils.findRequiredViewAsType(source, R.id.btnSelectVillageListWork, "field 'btnSelectVillage'", TextViewRichDrawable.class);
        Context context = source.getContext();
        Resources res = context.getResources();
        // Strings come from the resources of the source view's context, so they follow that
        // context's configuration, such as its locale.
        target.appUri = res.getString(R.string.devUrlstaging);
        target.workStatus = res.getString(R.string.workStatusBlo);
        target.noWorkFound = res.getString(R.string.noWorkVillage);
    }

    @Override
    public void unbind() {
        ListWorkStatusFrame target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtTitle = null;
        target.btnBack = null;
        target.btnExtras = null;
        target.txtLangChange = null;
        target.recyclerView = null;
        target.btnSelectVillage = null;
    }
}
