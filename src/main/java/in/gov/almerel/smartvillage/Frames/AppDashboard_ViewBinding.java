/*
 * Binds AppDashboard's views and strings for ButterKnife. The constructor finds each required view
 * by id, casts it to the field's declared type, and reads the bound strings from the view's
 * resources. unbind nulls the view fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package in.gov.almerel.smartvillage.Frames;

import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import in.gov.almerel.smartvillage.R;

public class AppDashboard_ViewBinding implements Unbinder {
    private AppDashboard target;

    /**
     * findRequiredViewAsType throws when an id is missing from the view tree, naming the field in
     * its message, so a layout lacking any of these ids fails here and not on first use.
     */
    public AppDashboard_ViewBinding(AppDashboard target, View view) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(view, R.id.webviewDashboard, "field 'webView'", WebView.class);

        target.btnExtras = Utils.findRequiredViewAsType(view, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
        target.btnLang = Utils.findRequiredViewAsType(view, R.id.txtLanguageChange, "field 'btnLang'", TextView.class);
        target.btnViewProjects = Utils.findRequiredViewAsType(view, R.id.btnCitizenDashboard, "field 'btnViewProjects'", Button.class);
        target.txtTitle = Utils.findRequiredViewAsType(view, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
        target.viewSwitcher = Utils.findRequiredViewAsType(view, R.id.viewSwitchAppDash, "field 'viewSwitcher'", ViewSwitcher.class);
        target.txtErrorMessage = Utils.findRequiredViewAsType(view, R.id.txtErrorMessage, "field 'txtErrorMessage'", TextView.class);
        target.btnMenu = Utils.findRequiredViewAsType(view, R.id.btnBackAction, "field 'btnMenu'", ImageView.class);
        target.navigationView = Utils.findRequiredViewAsType(view, R.id.navigationView, "field 'navigationView'", NavigationView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);

        // Strings come from the view's context resources, so they follow that context's locale at
        // bind time.
        Resources res = view.getContext().getResources();
        target.dashboard = res.getString(R.string.citizenDash);
        target.logoutSuccess = res.getString(R.string.logoutSuccess);
        target.viewProjects = res.getString(R.string.viewProjects);
        target.appUri = res.getString(R.string.devUrlstaging);
    }

    @Override
    public void unbind() {
        AppDashboard target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the null check above.
        this.target = null;

        // Only view fields are released; the four string fields keep their values.
        target.webView = null;
        target.btnExtras = null;
        target.btnLang = null;
        target.btnViewProjects = null;
        target.txtTitle = null;
        target.viewSwitcher = null;
        target.txtErrorMessage = null;
        target.btnMenu = null;
        target.navigationView = null;
        target.drawerLayout = null;
    }
}
