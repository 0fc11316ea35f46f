/*
 * Shows a dashboard whose main content is a grouped bar chart of work counts per block, fetched
 * from the server. onViewCreated sets up the header, navigation drawer and click handlers, then
 * calls loadDashboardData if a network is available. That method sends a GET request carrying the
 * stored token and language, parses each array element into a BlockWorkSummary and builds four bar
 * series: total, yet to start, ongoing and completed. The response callback, later reloads through
 * execute, and the chart all share the entry lists, label list and loader dialog held in fields.
 * Drawer items switch the language, open other screens through ViewManager with a type code, or go
 * back.
 */
package in.gov.almerel.smartvillage.Frames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.callbacks.Callbacks;
import in.gov.almerel.smartvillage.model.BlockWorkSummary;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCDashboard extends Fragment implements Callbacks.Task {

    @BindString(R.string.citizenDash)
    String dashboard;
    @BindString(R.string.devUrlstaging)
    String appUri;
    @BindString(R.string.noDataAvailable)
    String noDataAvailable;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindView(R.id.txtAddWork)
    TextViewRichDrawable btnAddWork;
    @BindView(R.id.txtWorkListing)
    TextViewRichDrawable btnWorkList;
    @BindView(R.id.barChartDc)
    BarChart barChart;
    @BindView(R.id.navigationView)
    NavigationView navigationView;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.txtLanguageChange)
    TextView txtLang;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    /**
     * Holds the locale most recently applied by setLocale.
     */
    Locale myLocale;
    private Activity activity;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Parallel series that are rebuilt on every successful load, so index i of each list and of
     * labels describes the same block.
     */
    private ArrayList<BarEntry> totalEntries, completedEntries, ongoingEntries, yetToStartEntries;
    private ArrayList<String> labels;
    private Dialog progressDialog;
    private List<BlockWorkSummary> workItems;

    /**
     * Shows the loader and sends the request, then handles the result asynchronously in the
     * listener; every outcome except a missing progressDialog ends with the dialog dismissed.
     */
    private void loadDashboardData() {
        progressDialog.show();
        // Cleared before each request, so a reload replaces the old summaries instead of adding to
        // them.
        workItems.clear();
        // The Authorization-style header joins bearerPrefix, a space and the stored token; the
        // language header lets the server reply in the user's chosen language.
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(getDashboardUrl())
                .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(prefs))
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
        builder.setPriority(Priority.HIGH);
        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An HTTP 401 gets the session-expired message, and every other failure gets the
                // generic error toast.
                if (anError.getErrorCode() == 401) {
                    CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                } else {
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Two checks must both pass: the outer status code must be 200, and the object
                    // under responseKey must hold the int 1 under that same key; for example,
                    // status 200 with an inner value of 0 still produces the error toast.
                    if (response.getInt(AppConstants.statusCodeKey) == 200) {
                        JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                        if (responseObject.getInt(AppConstants.responseKey) == 1) {
                            JSONArray workArray = responseObject.getJSONArray(AppConstants.dataKey);
                            for (int i = 0; i < workArray.length(); i++) {
                                // Each element is turned back into JSON text and parsed with Gson
                                // into a BlockWorkSummary, whose count fields are read below as
                                // strings.
                                String workItem = String.valueOf(workArray.getJSONObject(i));
                                Gson gson = new Gson();
                                workItems.add(gson.fromJson(workItem, BlockWorkSummary.class));
                            }
                            CommonUtils.logDebug(workItems.toString());
                            // isAdded guards the getResources calls below, which need an attached
                            // fragment; an empty data array reaches the else branch and only sets
                            // the no-data text.
                            if (isAdded() && workItems.size() > 0) {
                                labels.clear();
                                completedEntries.clear();
                                ongoingEntries.clear();
                                totalEntries.clear();
                                yetToStartEntries.clear();
                                // Bars are placed at x = 1, 2, 3 ... one group per block
                                int counter = 1;
                                for (int i = 0; i < workItems.size(); i++) {
                                    BlockWorkSummary workSummary = workItems.get(i);
                                    // Each count field must be a numeric string, such as "12", for
                                    // Float.parseFloat to accept it.
                                    totalEntries.add(new BarEntry(counter, Float.parseFloat(workSummary.totalWorks)));
                                    yetToStartEntries.add(new BarEntry(counter, Float.parseFloat(workSummary.yetToStart)));
                                    ongoingEntries.add(new BarEntry(counter, Float.parseFloat(workSummary.ongoing)));
                                    completedEntries.add(new BarEntry(counter, Float.parseFloat(workSummary.completed)));
                                    labels.add(workSummary.blockName);
                                    counter++;
                                }
                                BarDataSet totalDataSet = new BarDataSet(totalEntries, getResources().getString(R.string.TotalWork));
                                totalDataSet.setColor(Color.parseColor("#00c0ef"));
                                totalDataSet.setDrawValues(false);
                                BarDataSet yetToStartDataSet = new BarDataSet(yetToStartEntries, getResources().getString(R.string.yettostart));
                                yetToStartDataSet.setColor(Color.parseColor("#dd4b39"));
                                yetToStartDataSet.setDrawValues(false);
                                BarDataSet ongoingDataSet = new BarDataSet(ongoingEntries, getResources().getString(R.string.ongoingwork));
                                ongoingDataSet.setColor(Color.parseColor("#f39c12"));
                                ongoingDataSet.setDrawValues(false);
                                BarDataSet completedDataSet = new BarDataSet(completedEntries, getResources().getString(R.string.completedWork));
                                completedDataSet.setColor(Color.parseColor("#00a65a"));
                                completedDataSet.setDrawValues(false);
                                barChart.getDescription().setEnabled(false);
                                // The order of the data sets fixes the bar order inside each
                                // block's group: total, yet to start, ongoing, completed.
                                BarData data = new BarData(totalDataSet, yetToStartDataSet, ongoingDataSet, completedDataSet);
                                XAxis xAxis = barChart.getXAxis();
                                // IndexAxisValueFormatter picks the label by the x value's index,
                                // so label i is drawn under axis position i.
                                xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
                                barChart.getAxisLeft().setAxisMinimum(0);
                                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                                xAxis.setGranularity(1f);
                                xAxis.setCenterAxisLabels(false);
                                xAxis.setGranularityEnabled(true);
                                // Group width is 4 × (barWidth + barSpace) + groupSpace = 4 × 0.17
                                // + 0.3 = 0.98; with 3 blocks the x axis therefore ends at 2.94.
                                float groupSpace = 0.3f;
                                float barSpace = 0.02f;
                                float barWidth = 0.15f;
                                data.setBarWidth(barWidth);
                                barChart.setHorizontalScrollBarEnabled(true);
                                barChart.getXAxis().setAxisMinimum(0);
                                // Limits the visible x range to one unit per block, so horizontal
                                // scrolling or zooming is needed when the groups extend past it.
                                barChart.setVisibleXRangeMaximum(labels.size());
                                barChart.setPinchZoom(true);
                                barChart.setData(data);
                                // This has to follow setData, because getBarData returns the data
                                // set on the line above.
                                barChart.getXAxis().setAxisMaximum(0 + barChart.getBarData().getGroupWidth(groupSpace, barSpace) * labels.size());
                                // groupBars moves every entry into consecutive groups starting at
                                // x = 0, which replaces the x values 1, 2, 3 given to the entries
                                // earlier.
                                barChart.groupBars(0, groupSpace, barSpace);
                                barChart.invalidate();
                            } else {
                                // The chart draws this text only while it holds no data.
                                barChart.setNoDataText(noDataAvailable);
                            }
                        } else {
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }
                    } else {
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The base URL comes from the devUrlstaging string resource, and roleDashboardUrl is appended
     * to it.
     */
    private String getDashboardUrl() {
        return appUri + AppConstants.roleDashboardUrl;
    }

    /**
     * Sets the locale on the shared Resources configuration, then recreates the activity so its
     * views are inflated again with strings in the new language.
     */
    private void setLocale(String lang) {
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        activity.recreate();
    }

    /**
     * Opens ViewManager with type code 10.
     */
    private void onWorkListClick(View view) {
        startActivity(new Intent(getActivity(), ViewManager.class).putExtra(AppConstants.typeKey, 10));
    }

    /**
     * Sends a back press to the host activity; btnExtras is set to GONE in onViewCreated, so it
     * cannot be tapped unless its visibility changes.
     */
    private void onExtrasClick(View view) {
        activity.onBackPressed();
    }

    /**
     * Returns true for the four handled menu ids and false for any other, which the NavigationView
     * treats as unhandled.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_ChangeLang) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            String checkLang = CommonUtils.getStoredLanguage(prefs);
            // These static flags are set before the activity is recreated, so they are already in
            // place after the restart.
            AppConstants.sessionActive = true;
            AppConstants.dashboardType = 2;
            // Switch between English and Punjabi
            if (checkLang.equals(AppConstants.englishCode)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(AppConstants.languageKey, AppConstants.punjabiCode);
                editor.apply();
                setLocale(AppConstants.punjabiCode);
            } else if (checkLang.equals(AppConstants.punjabiCode)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(AppConstants.languageKey, AppConstants.englishCode);
                editor.apply();
                setLocale(AppConstants.englishCode);
            }
            // Returns true even when the stored language matches neither code; in that case only
            // the drawer closes.
            return true;
        } else if (item.getItemId() == R.id.nav_logout) {
            // Logout is handled only as a back press on the host activity.
            activity.onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.nav_changePwd) {
            // Opens ViewManager with type code 11 and isFirst set to false.
            startActivity(new Intent(context, ViewManager.class).putExtra(AppConstants.typeKey, 11).putExtra("isFirst", false));
            return true;
        } else if (item.getItemId() == R.id.nav_PrivacyPolicy) {
            startActivity(new Intent(context, ViewManager.class).putExtra(AppConstants.typeKey, 19));
            return true;
        }
        return false;
    }

    private void onAddWorkClick(View view) {
        // Stores this instance in AppConstants.workAddedListener before the add-work screen opens.
        AppConstants.workAddedListener = this;
        startActivity(new Intent(getActivity(), ViewManager.class).putExtra(AppConstants.typeKey, 9));
    }

    /**
     * Toggles the drawer from the start edge, using btnBack, whose icon is set to the menu icon in
     * onViewCreated.
     */
    private void onMenuButtonClick(View view) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Callbacks.Task entry point, reached through the reference stored in onAddWorkClick, that
     * fetches the data again and redraws the chart.
     */
    @Override
    public void execute() {
        loadDashboardData();
    }

    /**
     * Binds the annotated fields to the inflated view and caches the activity and context for use
     * by later callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_frame_dcdashboard, container, false);
        ButterKnife.bind(this, root);
        activity = getActivity();
        context = root.getContext();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // prefs, progressDialog, workItems and the entry lists must all exist before
        // loadDashboardData runs at the end of this method.
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        progressDialog = CommonUtils.createLoaderDialog(getContext());
        workItems = new ArrayList<>();
        txtTitle.setText(dashboard);
        txtTitle.setVisibility(View.VISIBLE);
        btnExtras.setVisibility(View.GONE);
        txtLang.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        totalEntries = new ArrayList<>();
        completedEntries = new ArrayList<>();
        ongoingEntries = new ArrayList<>();
        yetToStartEntries = new ArrayList<>();
        labels = new ArrayList<>();
        // Header view 0 shows the employee name and mobile number stored in preferences.
        View header = navigationView.getHeaderView(0);
        TextView txtEmpName = header.findViewById(R.id.txtCitizenName);
        TextView txtMobileNo = header.findViewById(R.id.txtCitizenUserName);
        txtEmpName.setText(CommonUtils.getStoredEmpName(prefs));
        txtMobileNo.setText(CommonUtils.getStoredMobileNo(prefs));
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        btnBack.setImageResource(R.drawable.ic_menu);
        btnBack.setOnClickListener(this::onMenuButtonClick);
        btnAddWork.setOnClickListener(this::onAddWorkClick);
        btnExtras.setOnClickListener(this::onExtrasClick);
        btnWorkList.setOnClickListener(this::onWorkListClick);
        // When no network is available, only a toast is shown; the chart stays empty until execute
        // is called.
        if (CommonUtils.isNetworkAvailable(context)) {
            loadDashboardData();
        } else {
            CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
        }
    }
}
