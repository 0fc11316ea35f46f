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
    private BLODashboard target;

    public BLODashboard_ViewBinding(BLODashboard target, View source) {
        this.target = target;
        target.btnExtras = Utils.a(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);

        target.btnBack = Utils.a(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);

        target.txtTw = Utils.a(source, R.id.txtTwBlo, "field 'txtTw'", TextView.class);

        target.txtYs = Utils.a(source, R.id.txtYtBlo, "field 'txtYs'", TextView.class);

        target.txtOw = Utils.a(source, R.id.txtOwBlo, "field 'txtOw'", TextView.class);

        target.txtCw  = Utils.a(source, R.id.txtCwBlo, "field 'txtCw'", TextView.class);

        target.btnAddPS = Utils.a(source, R.id.txtAddPanchayatSecretary, "field 'btnAddPS'", TextViewRichDrawable.class);

        target.btnListPS = Utils.a(source, R.id.txtListPanchayatSecretary, "field 'btnListPS'", TextViewRichDrawable.class);

        target.btnListWork = Utils.a(source, R.id.txtListWorkAssigned, "field 'btnListWork'", TextViewRichDrawable.class);

        target.txtLangChange = Utils.a(source, R.id.txtLanguageChange, "field 'txtLangChange'", TextView.class);

        target.drawerLayout = Utils.a(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);

        target.navigationView = Utils.a(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);

        target.txtTitle = Utils.a(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);

        // Strings come from the view's own context, so after a locale change and recreate they
        // follow the new language.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.dashboard = res.getString(R.string.citizenDash);
        target.appUri = res.getString(R.string.devUrlstaging);

    }
}
