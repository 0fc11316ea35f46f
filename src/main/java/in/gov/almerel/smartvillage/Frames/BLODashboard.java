/*
 * Shows a dashboard screen with four work counts fetched from the server, plus a navigation drawer
 * and three shortcut buttons. onCreateView inflates the layout, binds the annotated fields and
 * captures the context and host activity. onViewCreated then loads shared preferences, sets up the
 * toolbar, drawer header and click handlers, and sends one authenticated GET request whose result
 * fills the count fields. While that request runs, a loader dialog is shown; it is dismissed in
 * both the success and error callbacks. Drawer items switch the stored language and recreate the
 * activity, go back, or start ViewManager with a numeric type extra, as the shortcut buttons also
 * do.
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

public class BLODashboard extends Fragment {
    /**
     * Taken from the inflated view in onCreateView and used for toasts and the network check, so
     * it is only valid once the view exists.
     */
    Context context;
    /**
     * Assigned only by changeLocale.
     */
    Locale locale;
    /**
     * Null until onViewCreated loads it; the token, language, name and mobile number all come from
     * here.
     */
    private SharedPreferences prefs;
    /**
     * Captured in onCreateView because onViewCreated and the drawer handlers call it directly.
     */
    private Activity activity;

    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigationView)
    NavigationView navigationView;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    @BindString(R.string.citizenDash)
    String dashboard;
    /**
     * Created in onViewCreated, shown just before the request and dismissed in whichever callback
     * runs.
     */
    Dialog progressDialog;

    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.txtLanguageChange)
    TextView txtLangChange;

    /**
     * These four count fields keep their layout text whenever the server sends a null value.
     */
    @BindView(R.id.txtTwBlo)
    TextView txtTw;
    @BindView(R.id.txtYtBlo)
    TextView txtYs;
    @BindView(R.id.txtOwBlo)
    TextView txtOw;
    @BindView(R.id.txtCwBlo)
    TextView txtCw;

    @BindView(R.id.txtAddPanchayatSecretary)
    TextViewRichDrawable btnAddPS;
    @BindView(R.id.txtListPanchayatSecretary)
    TextViewRichDrawable btnListPS;
    @BindView(R.id.txtListWorkAssigned)
    TextViewRichDrawable btnListWork;
    /**
     * Base address, joined with AppConstants.roleDashboardUrl to form the request URL.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_frame_blodashboard, container, false);
        // Binding must happen before any bound field is touched in onViewCreated.
        ButterKnife.bind(this, view);
        context = view.getContext();
        activity = getActivity();
        return view;
    }


    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preferences must be loaded here, before the header texts and request headers read from
        // them.
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        progressDialog = CommonUtils.createLoaderDialog(getContext());
        btnExtras.setVisibility(View.GONE);
        txtLangChange.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        txtTitle.setText(dashboard);
        txtTitle.setVisibility(View.VISIBLE);

        // inflateMenu appends items, so clearing first stops the menu from duplicating when the
        // view is created again.
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.app_menu);

        // The back button is reused as the drawer toggle by swapping its icon and click handler.
        btnBack.setImageResource(R.drawable.ic_menu);
        btnBack.setOnClickListener(v -> toggleDrawer(v));

        // Only the first header view is read; the name and mobile number are shown in it.
        View headerView= navigationView.getHeaderView(0);
        TextView txtCitizenName= headerView.findViewById(R.id.txtCitizenName);
        TextView txtCitizenType= headerView.findViewById(R.id.txtCitizenUserName);
        txtCitizenName.setText(CommonUtils.getStoredEmpName(prefs));
        txtCitizenType.setText(CommonUtils.getStoredMobileNo(prefs));

        navigationView.setNavigationItemSelectedListener(item -> onNavItemSelected(item));

        btnAddPS.setOnClickListener(v -> openAddPanchayatSecretary(v));
        btnListPS.setOnClickListener(v -> openPanchayatSecretaryList(v));
        btnListWork.setOnClickListener(v -> openWorkList(v));

        // With no network the request is skipped and the loader is never shown; only a toast
        // appears.
        if (CommonUtils.isNetworkAvailable(context)) {
            progressDialog.show();
            // The Authorization header is bearerPrefix, a space and the stored token; the stored
            // language code is sent under languageKey.
            AndroidNetworking.get(appUri + AppConstants.roleDashboardUrl)
                    .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(prefs))
                    .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Success needs the outer status integer to equal 200 and the
                                // nested responseKey object to hold the integer 1; only the first
                                // element of its data array is read.
                                if (response.getInt(AppConstants.statusCodeKey) == 200) {
                                    JSONObject objResponse = response.getJSONObject(AppConstants.responseKey);
                                    if (objResponse.getInt(AppConstants.responseKey) == 1) {
                                        JSONArray jArray = objResponse.getJSONArray(AppConstants.dataKey);
                                        // An empty array makes getJSONObject(0) throw
                                        // JSONException, which the catch below turns into an error
                                        // toast.
                                        JSONObject respObject = jArray.getJSONObject(0);
                                        // org.json's getString returns the text "null" for a JSON
                                        // null, so this check leaves the field's existing text in
                                        // place; a value of 5 is shown as "5".
                                        if (!respObject.getString("totalWorks").equals("null")) {
                                            txtTw.setText(respObject.getString("totalWorks"));
                                        }
                                        if (!respObject.getString("yetToStart").equals("null")) {
                                            txtYs.setText(respObject.getString("yetToStart"));
                                        }
                                        if (!respObject.getString("ongoing").equals("null")) {
                                            txtOw.setText(respObject.getString("ongoing"));
                                        }
                                        if (!respObject.getString("completed").equals("null")) {
                                            txtCw.setText(respObject.getString("completed"));
                                        }
                                    } else {
                                        CommonUtils.showErrorToast(context,AppConstants.getErrorMessage(context));
                                    }
                                }else{
                                    CommonUtils.showErrorToast(context,AppConstants.getErrorMessage(context));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.showErrorToast(context,AppConstants.getErrorMessage(context));
                            }
                            // Runs after every branch above, so the loader closes whether the data
                            // was shown or an error toast was raised.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // The loader is closed before any message is shown.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // A code of 0 means no HTTP status came back; 401 gets the
                            // session-expired message and every other case the general error
                            // message.
                            if (anError.getErrorCode() != 0) {
                                if (anError.getErrorCode() == 401) {
                                    CommonUtils.showErrorToast(context,AppConstants.getSessionExpiredMessage(context));
                                } else if (anError.getErrorCode() == 400) {
                                    CommonUtils.showErrorToast(context,AppConstants.getErrorMessage(context));
                                } else {
                                    CommonUtils.showErrorToast(context,AppConstants.getErrorMessage(context));
                                }
                            } else {
                                CommonUtils.showErrorToast(context,AppConstants.getErrorMessage(context));
                            }
                        }
                    });
        }else{
            CommonUtils.showErrorToast(context,AppConstants.getNetworkIssueMessage(context));
        }
    }

    /**
     * Opens the drawer from the start edge if it is closed, otherwise closes it.
     */
    private void toggleDrawer(View view) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Returns true for the four handled item ids; any other id returns false, so the
     * NavigationView does not mark it as selected.
     */
    private boolean onNavItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.nav_ChangeLang) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            // switch between the two supported languages and restart with the new locale
            String storedLang = CommonUtils.getStoredLanguage(prefs);
            // Static flags are set before the activity is recreated so the new instance can read
            // them.
            AppConstants.sessionActive = true;
            AppConstants.dashboardType = 1;
            // Only the English and Punjabi codes are toggled; any other stored value leaves the
            // language unchanged, though the drawer still closes and true is returned.
            if (storedLang.equals(AppConstants.englishCode)) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString(AppConstants.languageKey, AppConstants.punjabiCode);
                // apply updates the in-memory preferences at once, so the recreated screen reads
                // the new code even before the disk write finishes.
                prefsEditor.apply();
                changeLocale(AppConstants.punjabiCode);
            } else if (storedLang.equals(AppConstants.punjabiCode)) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString(AppConstants.languageKey, AppConstants.englishCode);
                prefsEditor.apply();
                changeLocale(AppConstants.englishCode);
            }
            return true;
        } else if (menuItem.getItemId() == R.id.nav_logout) {
            // Logging out is delegated to the activity's back handling.
            activity.onBackPressed();
            return true;
        }else if (menuItem.getItemId() == R.id.nav_changePwd) {
            // ViewManager gets type 11 with isFirst set to false; the privacy item below sends
            // type 19.
            startActivity(new Intent(context, ViewManager.class).putExtra(AppConstants.typeKey, 11)
                    .putExtra("isFirst",false));
            return true;
        }  else if (menuItem.getItemId() == R.id.nav_PrivacyPolicy) {
            startActivity(new Intent(context, ViewManager.class)
                    .putExtra(AppConstants.typeKey, 19));
            return true;
        }
        return false;
    }

    /**
     * Sets the new locale on the shared resource configuration, then recreates the activity so
     * every screen reinflates with strings in that language.
     */
    private void changeLocale(String language) {
        locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        activity.recreate();
    }

    /**
     * Each shortcut starts ViewManager with a different type code: 1 here, 2 for the list, and 3
     * with call set to 1 for works.
     */
    private void openAddPanchayatSecretary(View v) {
        startActivity(new Intent(getActivity(), ViewManager.class).putExtra(AppConstants.typeKey, 1));
    }
    private void openPanchayatSecretaryList(View v) {
        startActivity(new Intent(getActivity(), ViewManager.class).putExtra(AppConstants.typeKey, 2));
    }
    private void openWorkList(View v) {
        startActivity(new Intent(getActivity(), ViewManager.class).putExtra(AppConstants.typeKey, 3).putExtra("call",1));
    }
}
