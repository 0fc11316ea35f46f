/*
 * Shows a citizen dashboard whose body is HTML fetched from the server and rendered in a WebView,
 * with a side drawer for language switching, logout, password change and a privacy page.
 * onCreateView inflates the layout, binds views and opens SharedPreferences. onViewCreated then
 * sets up the toolbar, WebView and drawer, and sends one GET request tagged with the stored
 * language. The result either switches the ViewSwitcher to child 1 or reveals txtErrorMessage. One
 * loader dialog is shown and dismissed around both the network call and WebView page loads, and
 * several actions open ViewManager with an integer screen type under AppConstants.typeKey.
 */
package in.gov.almerel.smartvillage.Frames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.navigation.NavigationView;

import es.dmoral.toasty.Toasty;

import in.gov.almerel.smartvillage.Frames.Auth.MLoginFrame;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.ViewManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Fields marked BindView and BindString are filled by ButterKnife.bind in onCreateView, so they
 * are null until that call has run.
 */
public class AppDashboard extends Fragment {
    @BindView(R.id.webviewDashboard)
    WebView webView;

    @BindView(R.id.btnBackAction)
    ImageView btnMenu;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.txtLanguageChange)
    TextView btnLang;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.viewSwitchAppDash)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    @BindView(R.id.btnCitizenDashboard)
    Button btnViewProjects;
    @BindView(R.id.txtErrorMessage)
    TextView txtErrorMessage;

    @BindView(R.id.navigationView)
    NavigationView navigationView;

    /**
     * Prefix joined with AppConstants.contentUrl to form the address of the content request.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;

    /**
     * Set from the inflated view in onCreateView and used for toasts, dialogs, intents and the
     * network callbacks.
     */
    Context context;
    @BindString(R.string.logoutSuccess)
    String logoutSuccess;

    /**
     * Opened in private mode under AppConstants.prefsName; holds isLogged, the language code and
     * villageId, and CommonUtils helpers read the name and username from it.
     */
    private SharedPreferences prefs;

    /**
     * Created in onViewCreated before any request or page load starts, and shared by the WebView
     * client and both network callbacks.
     */
    Dialog progressDialog;

    @BindString(R.string.viewProjects)
    String viewProjects;

    @BindString(R.string.citizenDash)
    String dashboard;

    /**
     * Captured in onCreateView; used to recreate the activity on a language change and to read its
     * launch intent.
     */
    private Activity activity;

    /**
     * Clears the isLogged flag and replaces containerMainActivity with MLoginFrame. When the
     * fragment is not added, nothing happens, not even the flag reset.
     */
    private void logout(DialogInterface dialog, int which) {
        // getParentFragmentManager throws when the fragment is not attached, and this runs from a
        // dialog button that may be pressed after detachment.
        if (isAdded()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isLogged", false);
            editor.apply();
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            // Replaces the dashboard without a back-stack entry, so Back does not return to it
            // after logout.
            transaction.replace(R.id.containerMainActivity, new MLoginFrame());
            transaction.commit();
            CommonUtils.showToast(context, logoutSuccess);
        }
    }

    /**
     * Sets the locale on the shared Resources configuration, then recreates the host activity so
     * every view is rebuilt. Callers store the new code first, because the rebuilt screen reads
     * the language from prefs, not from this call. Example: passing the Punjabi code sets
     * conf.locale to a Locale built from that code before recreate.
     */
    private void changeLanguage(String lang) {
        Locale locale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        activity.recreate();
    }

    private void openProjects(View view) {
        // Checks connectivity before starting ViewManager with type 16; unlike the launch-intent
        // path below, no villageId extra is passed here.
        if (CommonUtils.isNetworkAvailable(context)) {
            startActivity(new Intent(getActivity(), ViewManager.class).putExtra(AppConstants.typeKey, 16));
        } else CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
    }

    private void toggleDrawer(View view) {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Returns true for every handled item, false for anything else. The language item toggles
     * between the two codes. If the stored language is neither code, nothing changes but the item
     * still counts as handled.
     */
    private boolean onNavItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_ChangeLang) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            // Switch between the two supported languages and reload the screen
            String language = CommonUtils.getStoredLanguage(prefs);
            // Example: a stored English code saves and applies Punjabi; a stored Punjabi code
            // saves and applies English. The preference is written before changeLanguage because
            // recreate rebuilds the screen from the stored value.
            if (language.equals(AppConstants.englishCode)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(AppConstants.languageKey, AppConstants.punjabiCode);
                editor.apply();
                changeLanguage(AppConstants.punjabiCode);
                return true;
            } else if (language.equals(AppConstants.punjabiCode)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(AppConstants.languageKey, AppConstants.englishCode);
                editor.apply();
                changeLanguage(AppConstants.englishCode);
                return true;
            }
            return true;
        } else if (item.getItemId() == R.id.nav_logout) {
            // Logout runs only on the positive button; the negative button has no listener, so it
            // just closes the dialog.
            new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.logout))
                    .setMessage(getResources().getString(R.string.logoutInfo)).setPositiveButton(getResources().getString(R.string.yes), (dialogInterface, i) -> logout(dialogInterface, i))
                    .setNegativeButton(getResources().getString(R.string.no), null).show();
            return true;
        } else if (item.getItemId() == R.id.nav_changePwd) {
            // Sends isFirst false and isCitizen true alongside type 11 for the target screen to
            // read.
            startActivity(new Intent(context, ViewManager.class).putExtra(AppConstants.typeKey, 11)
                    .putExtra("isFirst", false).putExtra("isCitizen", true));
            return true;
        } else if (item.getItemId() == R.id.nav_PrivacyPolicy) {
            startActivity(new Intent(context, ViewManager.class).putExtra(AppConstants.typeKey, 19));
            return true;
        }
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.layout_frame_app, container, false);
        ButterKnife.bind(this, view);
        prefs = view.getContext().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        // Runs on every inflation, including the one after recreate, so the stored language is
        // applied to the view's resources each time.
        CommonUtils.applySavedLanguage(prefs, view.getContext());
        context = view.getContext();
        activity = getActivity();

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides the extras icon and turns the back slot into a menu button that toggles the
        // drawer.
        btnExtras.setVisibility(View.GONE);

        btnMenu.setImageResource(R.drawable.ic_menu);
        btnMenu.setVisibility(View.VISIBLE);

        txtTitle.setText(dashboard);
        txtTitle.setVisibility(View.VISIBLE);

        // JavaScript is enabled so scripts inside the server-supplied HTML run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        // Each page load, including the loadDataWithBaseURL call below, shows the loader on start
        // and dismisses it on finish.
        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // progressDialog is assigned further down, before any page can start loading, so
                // it is non-null here.
                progressDialog.show();
            }
        });

        progressDialog = CommonUtils.createLoaderDialog(getContext());

        // Clearing before inflating keeps the drawer from showing a menu already present in the
        // layout alongside app_menu.
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.app_menu);
        // Header 0 shows the name and username read from prefs.
        View header = navigationView.getHeaderView(0);
        TextView txtCitizenName = header.findViewById(R.id.txtCitizenName);
        TextView txtCitizenUserName = header.findViewById(R.id.txtCitizenUserName);
        txtCitizenName.setText(CommonUtils.getStoredName(prefs));
        txtCitizenUserName.setText(CommonUtils.getStoredUsername(prefs));
        navigationView.setNavigationItemSelectedListener(menuItem -> onNavItemSelected(menuItem));

        btnMenu.setOnClickListener(this::toggleDrawer);

        // When the host activity was launched with callType 1, opens the type 16 screen at once
        // with the stored villageId as an int; any other or missing value (default -1) skips this.
        if (activity.getIntent().getIntExtra("callType", -1) == 1) {
            startActivity(new Intent(getActivity(), ViewManager.class).putExtra(AppConstants.typeKey, 16)
                    .putExtra("villageId", Integer.parseInt(prefs.getString("villageId", ""))));
        }
        // Language is switched from the drawer, so the toolbar language button stays hidden.
        btnLang.setVisibility(View.GONE);
        // The label follows the stored code; with a code that is neither, the layout's own label
        // stays.
        if (CommonUtils.getStoredLanguage(prefs).equals(AppConstants.englishCode))
            btnViewProjects.setText("View Work");

        if (CommonUtils.getStoredLanguage(prefs).equals(AppConstants.punjabiCode)) {
            btnViewProjects.setText("ਕੰਮ ਵੇਖੋ");
        }

        btnViewProjects.setOnClickListener(this::openProjects);

        // Without a connection no request is sent; the error text shows and the switcher stays on
        // its first child.
        if (CommonUtils.isNetworkAvailable(context)) {
            progressDialog.show();
            ANRequest.GetRequestBuilder builder =
                    AndroidNetworking.get(appUri + AppConstants.contentUrl)
                            .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
            builder.setPriority(Priority.HIGH);
            builder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public final void onError(ANError anError) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.d("aiCa", anError.getErrorDetail() + anError.getErrorCode() + anError.getErrorBody());
                    // A 401 shows the session-expired dialog, but only while getContext() is non-null.
                    // Every other error gets the generic toast. Both paths reveal txtErrorMessage.
                    if (anError.getErrorCode() != 0 && anError.getErrorCode() == 401) {
                        if (getContext() != null)
                            Toasty.error(getContext(), AppConstants.getSessionExpiredMessage(getContext())).show();
                    } else CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                    txtErrorMessage.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onResponse(JSONObject response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        // Expected shape: status key 200, then a response object whose own
                        // response key is 1, then a data array whose first element holds a content
                        // string. Any other value at any level shows the error text and toast, and
                        // a missing key throws JSONException, which is handled the same way.
                        if (response.getInt(AppConstants.statusCodeKey) == 200) {
                            JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                            if (responseObject.getInt(AppConstants.responseKey) == 1) {
                                JSONObject contentObject = responseObject.getJSONArray(AppConstants.dataKey).getJSONObject(0);
                                // A content string equal to AppConstants.nullValue counts as no
                                // content.
                                if (!contentObject.getString("content").equals(AppConstants.nullValue)) {
                                    String data = contentObject.getString("content");
                                    // With a null base URL the HTML loads as about:blank, so
                                    // relative links in it do not resolve against the server.
                                    webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                                    // Only this success path changes the displayed child; every
                                    // failure path leaves the switcher where it was.
                                    viewSwitcher.setDisplayedChild(1);
                                } else {
                                    txtErrorMessage.setVisibility(View.VISIBLE);
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                }
                            } else {
                                txtErrorMessage.setVisibility(View.VISIBLE);
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            }
                        } else {
                            txtErrorMessage.setVisibility(View.VISIBLE);
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        txtErrorMessage.setVisibility(View.VISIBLE);
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                    }
                }

            });

        } else {
            CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
            txtErrorMessage.setVisibility(View.VISIBLE);
        }
    }
}
