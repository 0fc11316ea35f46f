package in.gov.almerel.smartvillage.Frames;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.navigation.NavigationView;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

/**
 * Binds each view and string field of DCDashboard from the inflated root.
 */
public class DCDashboard_ViewBinding implements Unbinder {
  private DCDashboard target;

  public DCDashboard_ViewBinding(DCDashboard target, View source) {
    this.target = target;

    target.barChart = butterknife.a.a_2.a(source, R.id.barChartDc, "field 'barChart'", BarChart.class);
    target.btnAddWork = butterknife.a.a_2.a(source, R.id.txtAddWork, "field 'btnAddWork'", TextViewRichDrawable.class);
    target.btnWorkList = butterknife.a.a_2.a(source, R.id.txtWorkListing, "field 'btnWorkList'", TextViewRichDrawable.class);
    target.btnExtras = butterknife.a.a_2.a(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
    target.txtLang = butterknife.a.a_2.a(source, R.id.txtLanguageChange, "field 'txtLang'", TextView.class);
    target.txtTitle = butterknife.a.a_2.a(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
    target.drawerLayout = butterknife.a.a_2.a(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = butterknife.a.a_2.a(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
    target.btnBack = butterknife.a.a_2.a(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);

    // The three strings are resolved once, at bind time, from the root view's resources, so they
    // follow the locale active when the layout was inflated. After a language change, they refresh
    // only when the screen is rebuilt.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.dashboard = res.getString(R.string.citizenDash);
    target.appUri = res.getString(R.string.devUrlstaging);
    target.noDataAvailable = res.getString(R.string.noDataAvailable);
  }
}
