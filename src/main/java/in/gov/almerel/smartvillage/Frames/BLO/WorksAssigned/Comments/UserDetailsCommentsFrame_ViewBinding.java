/*
 * Assigns UserDetailsCommentsFrame's six view fields and two strings from the bound view and its
 * resources, and nulls the view fields on unbind. Each lookup throws if the id is absent or the
 * view has another type. A second unbind throws IllegalStateException.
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

public class UserDetailsCommentsFrame_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; set to null by unbind.
     */
    private UserDetailsCommentsFrame target;

    public UserDetailsCommentsFrame_ViewBinding(UserDetailsCommentsFrame target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.txtLang = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLang'", TextView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewSwitchComments, "field 'viewSwitcher'", ViewSwitcher.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerComments, "field 'recyclerView'", RecyclerView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);

        Context context = source.getContext();
        Resources resources = context.getResources();
        // Both strings are read once from the source view's resources and are not cleared by
        // unbind.
        target.appUri = resources.getString(R.string.devUrlstaging);
        target.feedbackDetails = resources.getString(R.string.feedbackDetails);
    }

    @Override
    public void unbind() {
        UserDetailsCommentsFrame target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the six view references are nulled; the string fields keep their values.
        target.btnBack = null;
        target.btnExtras = null;
        target.txtLang = null;
        target.viewSwitcher = null;
        target.recyclerView = null;
        target.txtTitle = null;
    }
}
