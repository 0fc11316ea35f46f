package in.gov.almerel.smartvillage.Frames;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import com.google.android.material.navigation.NavigationView;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

/**
 * Copies each bound view and string into a PSDashboard. The target fields are package-private, so
 * this class, being in the same package, can assign them.
 */
public class PSDashboard_ViewBinding implements Unbinder {
    private PSDashboard target;

    /**
     * The layout must contain every id below. The views use ids with a Ps suffix, e.g. txtTw comes
     * from R.id.txtTwPs. Renaming an id in the layout needs the matching change here.
     */
    public PSDashboard_ViewBinding(PSDashboard target, View sourceView) {
        this.target = target;

        target.txtTw = butterknife.a.a_2.a(sourceView, R.id.txtTwPs, "field 'txtTw'", TextView.class);
        target.txtCw = butterknife.a.a_2.a(sourceView, R.id.txtCwPs, "field 'txtCw'", TextView.class);
        target.txtOw = butterknife.a.a_2.a(sourceView, R.id.txtOwPs, "field 'txtOw'", TextView.class);
        target.txtYt = butterknife.a.a_2.a(sourceView, R.id.txtYtPs, "field 'txtYt'", TextView.class);
        target.btnListWorkStatus = butterknife.a.a_2.a(sourceView, R.id.btnListWorkStatusPS, "field 'btnListWorkStatus'", TextViewRichDrawable.class);
        target.txtLangChange = butterknife.a.a_2.a(sourceView, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);
        target.btnExtras = butterknife.a.a_2.a(sourceView, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.txtTitle = butterknife.a.a_2.a(sourceView, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        target.drawerLayout = butterknife.a.a_2.a(sourceView, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = butterknife.a.a_2.a(sourceView, R.id.navigationView, "field 'navigationView'", NavigationView.class);
        target.btnBack = butterknife.a.a_2.a(sourceView, R.id.btnBackAction, "field 'btnBack'", ImageView.class);
        Context context = sourceView.getContext();
        Resources res = context.getResources();
        // The dashboard title comes from R.string.citizenDash.
        target.dashboard = res.getString(R.string.citizenDash);

    }
}
