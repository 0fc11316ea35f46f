/*
 * Wires a RuralHDashboard's view fields and two string fields when the constructor runs, and
 * clears only the view fields on unbind. Each lookup goes through Utils.findRequiredViewAsType,
 * which fails at bind time if an id is absent or its view has the wrong type, so a layout change
 * shows up as soon as the screen opens. The constructor must run before unbind, and unbind may run
 * once.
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

/**
 * Copies each bound view and string into a RuralHDashboard, like the other dashboards' bindings.
 * The four counts use ids with an Rh suffix, e.g. txtTw comes from R.id.txtTwRh.
 */
public class RuralHDashboard_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the fields; null after unbind marks the binding as spent.
     */
    private RuralHDashboard target;

    public RuralHDashboard_ViewBinding(RuralHDashboard target, View source) {
        this.target = target;

        // The quoted text is used only in the error message of a failed lookup.
        target.txtTw = Utils.findRequiredViewAsType(source, R.id.txtTwRh, "field 'txtTw'", TextView.class);
        target.txtYt = Utils.findRequiredViewAsType(source, R.id.txtYtRh, "field 'txtYt'", TextView.class);
        target.txtOw = Utils.findRequiredViewAsType(source, R.id.txtOwRh, "field 'txtOw'", TextView.class);
        target.txtCw = Utils.findRequiredViewAsType(source, R.id.txtCwRh, "field 'txtCw'", TextView.class);
        // Requested as TextViewRichDrawable, so the layout's view at this id must be that type or
        // a subclass.
        target.txtVillageSummary = Utils.findRequiredViewAsType(source, R.id.txtVillageSummary, "field 'txtVillageSummary'", TextViewRichDrawable.class);
        target.txtLangChange = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);
        target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        // The drawer and navigation view come from the same source view as the toolbar views, so
        // the layout passed in must contain all of them.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);

        // Strings are read once at bind time from the view's own context.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.dashboard = res.getString(R.string.citizenDash);
        // appUri takes the same devUrlstaging string that WSListWork and WSLocSelection put in
        // front of their request paths.
        target.appUri = res.getString(R.string.devUrlstaging);
    }

    @Override
    public void unbind() {
        RuralHDashboard target = this.target;
        // A binding can be cleared only once; a second unbind throws. The strings keep their values.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second call fails at the check above.
        this.target = null;

        // Only view fields are nulled, which drops the target's hold on the view tree.
        target.txtTw = null;
        target.txtYt = null;
        target.txtOw = null;
        target.txtCw = null;
        target.txtVillageSummary = null;
        target.txtLangChange = null;
        target.btnExtras = null;
        target.txtTitle = null;
        target.drawerLayout = null;
        target.navigationView = null;
        target.btnBack = null;
    }
}
