/*
 * Connects BLODashboard's annotated fields to the views and strings they name. The constructor
 * looks up each view by id under the given root view and casts it to the field's declared type,
 * then reads the two string resources through that view's context. unbind sets every view field
 * and the stored target to null. A second call to unbind throws.
 */
package in.gov.almerel.smartvillage.Frames;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

public class BLODashboard_ViewBinding implements Unbinder {
    /**
     * Held from construction until unbind; null afterwards.
     */
    private BLODashboard target;

    public BLODashboard_ViewBinding(BLODashboard target, View source) {
        this.target = target;
        // Throws if the id is absent under source or the view is not the stated type; the quoted
        // text names the field in that error.
        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);

        target.txtTw = Utils.findRequiredViewAsType(source, R.id.txtTwBlo, "field 'txtTw'", TextView.class);

        target.txtYs = Utils.findRequiredViewAsType(source, R.id.txtYtBlo, "field 'txtYs'", TextView.class);

        target.txtOw = Utils.findRequiredViewAsType(source, R.id.txtOwBlo, "field 'txtOw'", TextView.class);

        target.txtCw  = Utils.findRequiredViewAsType(source, R.id.txtCwBlo, "field 'txtCw'", TextView.class);

        target.btnAddPS = Utils.findRequiredViewAsType(source, R.id.txtAddPanchayatSecretary, "field 'btnAddPS'", TextViewRichDrawable.class);

        target.btnListPS = Utils.findRequiredViewAsType(source, R.id.txtListPanchayatSecretary, "field 'btnListPS'", TextViewRichDrawable.class);

        target.btnListWork = Utils.findRequiredViewAsType(source, R.id.txtListWorkAssigned, "field 'btnListWork'", TextViewRichDrawable.class);

        target.txtLangChange = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);

        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);

        target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);

        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);

        // The strings are resolved through the source view's context, so they follow the
        // configuration in effect at bind time.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.dashboard = res.getString(R.string.citizenDash);
        target.appUri = res.getString(R.string.devUrlstaging);

    }

    @Override
    public void unbind() {
        BLODashboard target = this.target;
        // Because target is cleared on the first call, this check makes a second call to unbind
        // fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view references are cleared; the dashboard and appUri strings keep their values.
        target.btnExtras = null;
        target.btnBack = null;
        target.txtTw = null;
        target.txtYs = null;
        target.txtOw = null;
        target.txtCw = null;
        target.btnAddPS = null;
        target.btnListPS = null;
        target.btnListWork = null;
        target.txtLangChange = null;
        target.drawerLayout = null;
        target.navigationView = null;
        target.txtTitle = null;
    }
}
