/*
 * Shows a dashboard of work counts (total, yet to start, ongoing, completed) and a navigation
 * drawer for the signed-in user. onCreateView inflates the layout and binds the views through
 * ButterKnife. onViewCreated then fills the drawer header from stored preferences and, when a
 * network is available, fetches the counts with a bearer-token GET whose callback writes them into
 * four views. Drawer items switch the app language, change the password, open the privacy policy
 * or go back, and a button opens the work status list. The preferences, context and loading dialog
 * fields are set in the two lifecycle methods and shared by the callbacks and handlers.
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
import java.util.Objects;

public class PSDashboard extends Fragment {
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindString(R.string.citizenDash)
    String dashboard;
    /**
     * Set only by setLanguage, where it holds the last locale applied to the resources.
     */
    Locale locale;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    @BindView(R.id.txtLanguageChange)
    TextView txtLangChange;
    @BindView(R.id.txtCwPs)
    TextView txtCw;
    @BindView(R.id.txtYtPs)
    TextView txtYt;
    @BindView(R.id.txtOwPs)
    TextView txtOw;
    @BindView(R.id.txtTwPs)
    TextView txtTw;
    @BindView(R.id.btnListWorkStatusPS)
    TextViewRichDrawable btnListWorkStatus;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigationView)
    NavigationView navigationView;
    /**
     * Host activity captured in onCreateView, used to open the preferences and for the logout
     * item's back handling.
     */
    private Activity activity;
    private SharedPreferences preferences;
    Context context;
    /**
     * Loader shown while the dashboard request runs; both request callbacks dismiss it if it is
     * still showing.
     */
    Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.layout_frame_psdashboard, viewGroup, false);
        // Binding must run before onViewCreated touches any annotated field; it fills the views
        // from the inflated layout and loads the dashboard string.
        ButterKnife.bind(this, view);
        activity = getActivity();
        // The view's context is kept for toasts and network checks in callbacks that run after
        // onViewCreated returns.
        context = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        btnBack.setVisibility(View.VISIBLE);
        // Created before the request so that onError and onResponse dismiss this same instance.
        loadingDialog = CommonUtils.createLoaderDialog(getContext());
        btnExtras.setImageResource(R.drawable.ic_logout);
        // The preferences file named by AppConstants.prefsName holds the token, name, mobile and
        // language code read below. The drawer's language toggle writes to the same file.
        preferences = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        txtTitle.setVisibility(View.VISIBLE);
        // Clearing first means the app menu's items replace any already present rather than being
        // added beside them.
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.app_menu);
        txtTitle.setText(dashboard);
        // The back button becomes the drawer toggle: it gets the menu icon and its click opens or
        // closes the drawer.
        btnBack.setImageResource(R.drawable.ic_menu);
        btnBack.setOnClickListener(this::toggleDrawer);
        // The header's two text fields show the stored employee name and mobile number.
        View headerView = navigationView.getHeaderView(0);
        TextView txtCitizenName = headerView.findViewById(R.id.txtCitizenName);
        TextView txtCitizenUserName = headerView.findViewById(R.id.txtCitizenUserName);
        txtCitizenName.setText(CommonUtils.getStoredEmpName(preferences));
        txtCitizenUserName.setText(CommonUtils.getStoredMobileNo(preferences));
        navigationView.setNavigationItemSelectedListener(this::handleNavigationItem);

        txtLangChange.setVisibility(View.GONE);
        // With no network the request is skipped, the loader never appears and a network-issue
        // toast is shown, so the counts keep their layout text.
        if (CommonUtils.isNetworkAvailable(context)) {
            loadingDialog.show();
            // The Authorization header is bearerPrefix, one space, then the stored token. The
            // stored language code goes under AppConstants.languageKey.
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(getResources().getString(R.string.devUrlstaging) + AppConstants.roleDashboardUrl)
                    .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(preferences))
                    .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(preferences));
            requestBuilder.setPriority(Priority.HIGH);
            // Callbacks arrive after onViewCreated returns, so they reach state through the
            // context and loadingDialog fields rather than locals.
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError anError) {

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // A 401 means the stored token was refused and gives the session-expired
                    // message; any other error code gives the generic error message.
                    if (anError.getErrorCode() == 401) {
                        CommonUtils.showErrorToast(context,
                                AppConstants.getSessionExpiredMessage(context));
                    } else {
                        CommonUtils.showErrorToast(context,
                                AppConstants.getErrorMessage(context));
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Counts are read only when statusCodeKey is 200 and the nested
                        // responseKey int is 1. For example, a first data element
                        // {"totalWorks":"12","yetToStart":"3","ongoing":"5","completed":"4"} sets
                        // the four views to 12, 3, 5 and 4.
                        if (response.getInt(AppConstants.statusCodeKey) == 200) {
                            JSONObject jsonObject = response.getJSONObject(AppConstants.responseKey);
                            if (jsonObject.getInt(AppConstants.responseKey) == 1) {
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                // An empty data array or a missing count key throws JSONException,
                                // which the catch below turns into the generic error toast.
                                JSONObject dataObject = dataArray.getJSONObject(0);
                                // A count whose string equals AppConstants.nullValue is skipped,
                                // so that view keeps the text it had.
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
                    // Placed after the try/catch, so the loader closes whether the counts were
                    // shown, the status or flag did not match, or the JSON was malformed.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                }
            });
        } else {

            CommonUtils.showErrorToast(context,
                    AppConstants.getNetworkIssueMessage(context));
        }
        // Hidden after the request starts, so the logout icon set above stays out of view and
        // logging out goes through the drawer's logout item.
        btnExtras.setVisibility(View.GONE);
        btnListWorkStatus.setOnClickListener(this::openWorkStatusList);
    }


    /**
     * Applies the language code to the fragment's resources, then recreates the host activity so
     * its views are rebuilt with strings for that locale. Objects.requireNonNull throws
     * NullPointerException if the fragment is no longer attached.
     */
    private void setLanguage(String code) {
        locale = new Locale(code);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);
        Objects.requireNonNull(getActivity()).recreate();
    }

    private void openWorkStatusList(View view) {
        // Checks connectivity first: offline, a network-issue toast shows and ViewManager is not
        // started. The launch passes typeKey 8 and call 2.
        if (CommonUtils.isNetworkAvailable(context)) {
            // opens the work status list screen
            startActivity(new Intent(getActivity(), ViewManager.class)
                    .putExtra(AppConstants.typeKey, 8)
                    .putExtra("call", 2));
        } else {
            CommonUtils.showErrorToast(context,
                    AppConstants.getNetworkIssueMessage(context));
        }

    }

    /**
     * Opens the drawer from the start edge when it is closed and closes it otherwise.
     */
    private void toggleDrawer(View view) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.openDrawer(GravityCompat.START);
        else
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Returns true for the four items matched below, which marks the tapped item as selected, and
     * false for any other item.
     */
    private boolean handleNavigationItem(MenuItem item) {
        if (item.getItemId() == R.id.nav_ChangeLang) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            // If the stored code is neither englishCode nor punjabiCode, no preference is written
            // and the language does not change, but the tap still counts as handled.
            String lang = CommonUtils.getStoredLanguage(preferences);
            // These statics are set before setLanguage rebuilds the activity, so they outlast the
            // rebuild, unlike this screen's fields. This screen uses dashboardType 0.
            AppConstants.sessionActive = true;
            AppConstants.dashboardType = 0;
            if (lang.equals(AppConstants.englishCode)) {
                // apply updates the in-memory preferences at once, so reads after the recreate see
                // the new code even if the disk write is still pending.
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
            // Logout is handed to the host activity's back handling.
            activity.onBackPressed();


            return true;
        } else if (item.getItemId() == R.id.nav_changePwd) {
            // The change-password screen opens with typeKey 11 and isFirst false; the privacy
            // policy below uses typeKey 19.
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
