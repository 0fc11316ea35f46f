/*
 * Shows work counts (total, yet to start, ongoing, completed) with a navigation drawer. After
 * ButterKnife binds the views in onCreateView, onViewCreated fills the drawer header from stored
 * preferences and, when a network is available, issues a bearer-token GET whose callback writes
 * the four counts into their views. A drawer tap can toggle the stored language and recreate the
 * activity, open the change-password or privacy screens, or go back, and a summary button opens
 * the village summary. Context, preferences, activity and the loading dialog are fields so the
 * asynchronous callbacks and handlers can reach them.
 */
package in.gov.almerel.smartvillage.Frames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.google.android.material.navigation.NavigationView;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.ViewManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class RuralHDashboard extends Fragment {
    @BindView(R.id.txtCwRh)
    TextView txtCw;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    @BindView(R.id.txtOwRh)
    TextView txtOw;
    @BindView(R.id.txtTwRh)
    TextView txtTw;
    @BindView(R.id.txtYtRh)
    TextView txtYt;
    @BindView(R.id.txtLanguageChange)
    TextView txtLangChange;
    @BindView(R.id.txtVillageSummary)
    TextViewRichDrawable txtVillageSummary;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigationView)
    NavigationView navigationView;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    Context context;
    Dialog loadingDialog;
    Locale locale;
    @BindString(R.string.citizenDash)
    String dashboard;
    /**
     * Filled by ButterKnife from devUrlstaging at bind time, so it stays null until onCreateView
     * has run.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;
    private SharedPreferences preferences;
    /**
     * Captured in onCreateView and reused by setLanguage and the logout item, so both need the
     * fragment's view to have been created first.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.layout_frame_rhdashboard, viewGroup, false);
        // Must run before onViewCreated reads the bound views and strings.
        ButterKnife.bind(this, view);

        activity = getActivity();
        // Kept for toasts and network checks in callbacks that fire after onViewCreated returns.
        context = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Made before the request so both callbacks dismiss this same instance.
        loadingDialog = CommonUtils.createLoaderDialog(getContext());
        // The preferences file named by AppConstants.prefsName holds the access token, name, mobile
        // and language code. The language toggle below writes to the same file.
        preferences = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        txtTitle.setVisibility(View.VISIBLE);

        btnBack.setVisibility(View.VISIBLE);
        // The extra action button and the language text stay hidden; language change and logout
        // are reached through the drawer.
        btnExtras.setVisibility(View.GONE);
        txtLangChange.setVisibility(View.GONE);

        // Clearing before inflating keeps the app menu's items from being added beside existing
        // ones.
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.app_menu);
        btnBack.setImageResource(R.drawable.ic_menu);
        txtTitle.setText(dashboard);
        // The header fields show the stored employee name and mobile number.
        View headerView = navigationView.getHeaderView(0);
        TextView txtCitizenName = headerView.findViewById(R.id.txtCitizenName);
        TextView txtCitizenUserName = headerView.findViewById(R.id.txtCitizenUserName);
        txtCitizenName.setText(CommonUtils.getStoredEmpName(preferences));
        txtCitizenUserName.setText(CommonUtils.getStoredMobileNo(preferences));
        navigationView.setNavigationItemSelectedListener(this::handleNavigationItem);

        // The back button, given the menu icon above, opens and closes the drawer.
        btnBack.setOnClickListener(this::toggleDrawer);
        // Offline, no request is sent, the loader stays hidden and a network-issue toast appears,
        // so the counts keep their layout text.
        if (CommonUtils.isNetworkAvailable(context)) {
            loadingDialog.show();
            // The base address is the bound appUri string. Headers carry bearerPrefix, a space and
            // the stored token, plus the stored language code.
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(appUri + AppConstants.roleDashboardUrl)
                    .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(preferences))
                    .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(preferences));
            requestBuilder.setPriority(Priority.HIGH);
            // The listener runs after onViewCreated returns and reaches state through the fields.
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError anError) {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Only 401 gets the session-expired message; 400, 0 and every other code end
                    // in the same generic error toast.
                    if (anError.getErrorCode() != 0 && anError.getErrorCode() == 401) {
                        CommonUtils.showErrorToast(context,
                                AppConstants.getSessionExpiredMessage(context));
                    } else if (anError.getErrorCode() != 0 && anError.getErrorCode() == 400) {
                        CommonUtils.showErrorToast(context,
                                AppConstants.getErrorMessage(context));
                    } else {
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Counts are read only when statusCodeKey is 200 and the nested
                        // responseKey int is 1. For example, a first data element
                        // {"totalWorks":"20","yetToStart":"6","ongoing":"9","completed":"5"} shows
                        // 20, 6, 9 and 5. Any other status or flag gives the generic error toast.
                        if (response.getInt(AppConstants.statusCodeKey) == 200) {
                            JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                            if (responseObject.getInt(AppConstants.responseKey) == 1) {
                                // An empty array or a missing count key throws JSONException,
                                // which the catch below turns into the generic error toast.
                                JSONArray dataArray = responseObject.getJSONArray(AppConstants.dataKey);
                                JSONObject dataObject = dataArray.getJSONObject(0);
                                // A value equal to AppConstants.nullValue is not written, leaving
                                // that view's previous text.
                                if (!dataObject.getString("totalWorks").equals(AppConstants.nullValue)) {
                                    txtTw.setText(dataObject.getString("totalWorks"));
                                }

                                if (!dataObject.getString("yetToStart").equals(AppConstants.nullValue)) {
                                    txtYt.setText(dataObject.getString("yetToStart"));
                                }
                                if (!dataObject.getString("ongoing").equals(AppConstants.nullValue)) {
                                    txtOw.setText(dataObject.getString("ongoing"));
                                }
                                if (!dataObject.getString("completed").equals(AppConstants.nullValue)) {
                                    txtCw.setText(dataObject.getString("completed"));
                                }
                            } else {
                                CommonUtils.showErrorToast(context,
                                        AppConstants.getErrorMessage(context));
                            }
                        } else {

                            CommonUtils.showErrorToast(context,
                                    AppConstants.getErrorMessage(context));
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();

                        CommonUtils.showErrorToast(context,
                                AppConstants.getErrorMessage(context));
                    }
                    // Placed after the try/catch, so the loader closes on success, on a status or
                    // flag mismatch and on malformed JSON.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
        } else {

            CommonUtils.showErrorToast(context,
                    AppConstants.getNetworkIssueMessage(context));
        }


        // Set regardless of connectivity, so the summary button responds even when the request was
        // skipped.
        txtVillageSummary.setOnClickListener(this::openVillageSummary);
    }


    /**
     * Applies the code to the resources' configuration, then recreates the stored host activity so
     * its views reload their strings in the new locale.
     */
    private void setLanguage(String code) {
        locale = new Locale(code);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);
        activity.recreate();
    }

    /**
     * No connectivity check happens here; ViewManager is started with typeKey 17 and no other
     * extras.
     */
    private void openVillageSummary(View view) {
        // opens the village summary screen
        startActivity(new Intent(getActivity(), ViewManager.class).putExtra(AppConstants.typeKey, 17));
    }

    /**
     * Opens the start-edge drawer when it is closed and closes it when it is open.
     */
    private void toggleDrawer(View view) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.openDrawer(GravityCompat.START);
        else
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Returns true for the four items matched below, which marks the tapped item as selected, and
     * false for anything else.
     */
    private boolean handleNavigationItem(MenuItem item) {
        if (item.getItemId() == R.id.nav_ChangeLang) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            // An unrecognized stored code leaves the preferences and language unchanged, yet the
            // tap is still reported as handled.
            String lang = CommonUtils.getStoredLanguage(preferences);
            // These statics are set before the rebuild and survive it. This screen uses dashboardType
            // 3.
            AppConstants.sessionActive = true;
            AppConstants.dashboardType = 3;
            if (lang.equals(AppConstants.englishCode)) {
                // apply updates the in-memory preferences at once, so the code read after the
                // recreate is the new one even if the disk write is still pending.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(AppConstants.languageKey,
                        AppConstants.punjabiCode);
                editor.apply();

                setLanguage(AppConstants.punjabiCode);
            } else if (lang.equals(AppConstants.punjabiCode)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(AppConstants.languageKey,
                        AppConstants.englishCode);
                editor.apply();
                setLanguage(AppConstants.englishCode);
            }
            return true;
        } else if (item.getItemId() == R.id.nav_logout) {
            // Logout hands over to the host activity's back handling.
            activity.onBackPressed();


            return true;
        } else if (item.getItemId() == R.id.nav_changePwd) {
            // Change password opens with typeKey 11 and isFirst false; the privacy policy below
            // uses typeKey 19.
            startActivity(new Intent(context, ViewManager.class)
                    .putExtra(AppConstants.typeKey, 11)
                    .putExtra("isFirst", false));
            return true;
        } else if (item.getItemId() == R.id.nav_PrivacyPolicy) {
            startActivity(new Intent(context, ViewManager.class)
                    .putExtra(AppConstants.typeKey, 19));

            return true;
        }

        return false;
    }
}
