/*
 * Binds PSDashboard's annotated fields. The constructor looks up each view id in the inflated
 * layout, casts the view to the field's type and stores it on the fragment, then loads the
 * citizenDash string from the view's resources. unbind reverses this by dropping the view
 * references and the link to the fragment, and it can succeed only once.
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

public class PSDashboard_ViewBinding implements Unbinder {
    private PSDashboard target;

    /**
     * Each findRequiredViewAsType call fails with an exception naming the quoted field if the id
     * is absent or the view has another type, so a layout missing one of these ids makes binding
     * fail.
     */
    public PSDashboard_ViewBinding(PSDashboard target, View sourceView) {
        this.target = target;

        target.txtTw = Utils.findRequiredViewAsType(sourceView, R.id.txtTwPs, "field 'txtTw'", TextView.class);
        target.txtCw = Utils.findRequiredViewAsType(sourceView, R.id.txtCwPs, "field 'txtCw'", TextView.class);
        target.txtOw = Utils.findRequiredViewAsType(sourceView, R.id.txtOwPs, "field 'txtOw'", TextView.class);
        target.txtYt = Utils.findRequiredViewAsType(sourceView, R.id.txtYtPs, "field 'txtYt'", TextView.class);
        target.btnListWorkStatus = Utils.findRequiredViewAsType(sourceView, R.id.btnListWorkStatusPS, "field 'btnListWorkStatus'", TextViewRichDrawable.class);
        target.txtLangChange = Utils.findRequiredViewAsType(sourceView, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);
        target.btnExtras = Utils.findRequiredViewAsType(sourceView, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(sourceView, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(sourceView, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findRequiredViewAsType(sourceView, R.id.navigationView, "field 'navigationView'", NavigationView.class);
        target.btnBack = Utils.findRequiredViewAsType(sourceView, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        // The string comes from the view context's resources, so it follows that context's current
        // locale.
        Context context = sourceView.getContext();
        Resources res = context.getResources();
        target.dashboard = res.getString(R.string.citizenDash);

    }

    @Override
    public void unbind() {
        PSDashboard target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtTw = null;
        target.txtCw = null;
        target.txtOw = null;
        target.txtYt = null;
        target.btnListWorkStatus = null;
        target.txtLangChange = null;
        target.btnExtras = null;
        target.txtTitle = null;
        target.drawerLayout = null;
        target.navigationView = null;
        target.btnBack = null;
    }
}
