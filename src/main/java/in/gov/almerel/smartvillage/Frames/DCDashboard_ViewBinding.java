/*
 * Connects DCDashboard's annotated fields to the views in the layout passed to ButterKnife.bind
 * and to three string resources, and clears the view fields again on unbind. The constructor fills
 * every field at once, and unbind can be called only once.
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

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.navigation.NavigationView;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;

public class DCDashboard_ViewBinding implements Unbinder {
  private DCDashboard target;

  /**
   * Each lookup requires the view id to exist with the given type; otherwise ButterKnife throws an
   * exception that names the field from the description string.
   */
  public DCDashboard_ViewBinding(DCDashboard target, View source) {
    this.target = target;

    target.barChart = Utils.findRequiredViewAsType(source, R.id.barChartDc, "field 'barChart'", BarChart.class);
    target.btnAddWork = Utils.findRequiredViewAsType(source, R.id.txtAddWork, "field 'btnAddWork'", TextViewRichDrawable.class);
    target.btnWorkList = Utils.findRequiredViewAsType(source, R.id.txtWorkListing, "field 'btnWorkList'", TextViewRichDrawable.class);
    target.btnExtras = Utils.findRequiredViewAsType(source, R.id.btnExtraAction, "field 'btnExtras'", ImageView.class);
    target.txtLang = Utils.findRequiredViewAsType(source, R.id.txtLanguageChange, "field 'txtLang'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleAction, "field 'txtTitle'", TextView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBackAction, "field 'btnBack'", ImageView.class);

    // The strings are resolved with the source view's context, so they follow the locale that
    // context has at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.dashboard = res.getString(R.string.citizenDash);
    target.appUri = res.getString(R.string.devUrlstaging);
    target.noDataAvailable = res.getString(R.string.noDataAvailable);
  }

  @Override
  public void unbind() {
    DCDashboard target = this.target;
    // A binding can be cleared only once; a second unbind throws. The strings keep their values.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the check above.
    this.target = null;

    // Only the view fields are nulled, so the fragment stops holding references into the view
    // hierarchy.
    target.barChart = null;
    target.btnAddWork = null;
    target.btnWorkList = null;
    target.btnExtras = null;
    target.txtLang = null;
    target.txtTitle = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.btnBack = null;
  }
}
