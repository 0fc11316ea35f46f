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

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.f.a.d;
import androidx.f.a.n;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.b.e;
import com.androidnetworking.f.g;
import com.google.android.material.navigation.NavigationView;

import in.gov.almerel.smartvillage.Frames.Auth.MLoginFrame;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.ViewManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Dashboard screen: fills the side menu and header from stored prefs, then fetches HTML content
 * for the stored language and shows it in the WebView. Any failure path shows txtErrorMessage.
 */
public class AppDashboard extends d {
    @BindView
    WebView webView;

    @BindView
    ImageView btnMenu;
    @BindView
    ImageView btnExtras;
    @BindView
    TextView btnLang;
    @BindView
    DrawerLayout drawerLayout;
    @BindView
    ViewSwitcher viewSwitcher;
    @BindView
    TextView txtTitle;
    @BindView
    Button btnViewProjects;
    @BindView
    TextView txtErrorMessage;

    @BindView
    NavigationView navigationView;

    @BindString
    String appUri;

    Context context;
    @BindString
    String logoutSuccess;

    private SharedPreferences prefs;

    Dialog progressDialog;

    @BindString
    String viewProjects;

    @BindString
    String dashboard;

    private Activity activity;

    /**
     * Clears the isLogged flag and replaces containerMainActivity with MLoginFrame. When B is
     * null, nothing happens, not even the flag reset.
     */
    private void logout(DialogInterface dialog, int which) {
        if (B != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isLogged", false);
            editor.apply();
            n n1 = B.a();
            n1.a(R.id.containerMainActivity, new MLoginFrame());
            n1.c();
            CommonUtils.showToast(context, logoutSuccess);
        }
    }

    /**
     * Recreating the activity reloads every string under the new locale. Callers store the code in
     * prefs first, so applySavedLanguage picks it up again after recreate.
     */
    private void changeLanguage(String lang) {
        Locale locale = new Locale(lang);
        Resources res = j();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        activity.recreate();
    }

    private void openProjects(View view) {
        if (CommonUtils.isNetworkAvailable(context)) {
            a(new Intent(i(), ViewManager.class).putExtra("type", 16));
        } else CommonUtils.showLongToast(context, AppConstants.getNetworkIssueMessage(context));
    }

    private void toggleDrawer(View view) {
        if (!drawerLayout.b()) {
            drawerLayout.a();
        } else drawerLayout.b(5);
    }

    /**
     * Returns true for every handled item, false for anything else. The language item toggles
     * between the two codes. If the stored status is neither code, nothing changes but the item
     * still counts as handled.
     */
    private boolean onNavItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_ChangeLang) {
            drawerLayout.b(3);
            // Switch between the two supported languages and reload the screen
            String status = CommonUtils.getStoredStatus(prefs);
            if (status.equals(AppConstants.englishCode)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(AppConstants.languageKey, AppConstants.punjabiCode);
                editor.apply();
                changeLanguage(AppConstants.punjabiCode);
                return true;
            } else if (status.equals(AppConstants.punjabiCode)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(AppConstants.languageKey, AppConstants.englishCode);
                editor.apply();
                changeLanguage(AppConstants.englishCode);
                return true;
            }
            return true;
        } else if (item.getItemId() == R.id.nav_logout) {
            // Only the Yes button runs logout. No has a null listener, so it just closes the
            // dialog.
            new androidx.appcompat.app.c_2.a_2(context).a(j().getString(R.string.logout))
                    .b(j().getString(R.string.logoutInfo)).a(j().getString(R.string.yes), (dialogInterface, i) -> logout(dialogInterface, i))
                    .b(j().getString(R.string.no), null).c();
            return true;
        } else if (item.getItemId() == R.id.nav_changePwd) {
            a(new Intent(context, ViewManager.class).putExtra(AppConstants.typeKey, 11)
                    .putExtra("isFirst", false).putExtra("isCitizen", true));
            return true;
        } else if (item.getItemId() == R.id.nav_PrivacyPolicy) {
            a(new Intent(context, ViewManager.class).putExtra(AppConstants.typeKey, 19));
            return true;
        }
        return false;
    }

    /**
     * prefs must be set before applySavedLanguage reads it. context and activity are kept for the
     * menu actions and network callbacks that run later.
     */
    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_frame_app, container, false);
        ButterKnife.a(this, view);
        prefs = view.getContext().getSharedPreferences(AppConstants.smCode, android.content.Context.MODE_PRIVATE);
        CommonUtils.applySavedLanguage(prefs, view.getContext());
        context = view.getContext();
        activity = i();

        return view;
    }

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        btnExtras.setVisibility(View.GONE);

        btnMenu.setImageResource(R.drawable.ic_menu);
        btnMenu.setVisibility(View.VISIBLE);

        txtTitle.setText(dashboard);
        txtTitle.setVisibility(View.VISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        // The loader assigned below already exists when onPageStarted fires. Pages only start
        // loading from the content response, which comes after that assignment.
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
                progressDialog.show();
            }
        });

        progressDialog = CommonUtils.createLoaderDialog(h());

        // Clearing before inflating app_menu keeps items from being added twice when the view is
        // built again.
        navigationView.getMenu().clear();
        navigationView.a(R.menu.app_menu);
        View header = navigationView.getHeaderView$7529eef0();
        TextView txtCitizenName = (TextView) header.findViewById(R.id.txtCitizenName);
        TextView txtCitizenUserName = (TextView) header.findViewById(R.id.txtCitizenUserName);
        txtCitizenName.setText(CommonUtils.getStoredVillage(prefs));
        txtCitizenUserName.setText(CommonUtils.getStoredDistrict(prefs));
        navigationView.setNavigationItemSelectedListener(menuItem -> onNavItemSelected(menuItem));

        btnMenu.setOnClickListener(this::toggleDrawer);

        // When callType is 1, the projects screen opens straight away. villageId must be stored as
        // a numeric string here, or parseInt throws.
        if (activity.getIntent().getIntExtra("callType", -1) == 1) {
            a(new Intent(i(), ViewManager.class).putExtra("type", 16)
                    .putExtra("villageId", Integer.parseInt(prefs.getString("villageId", ""))));
        }
        btnLang.setVisibility(View.GONE);
        // The label is only replaced for the two known codes. Any other stored value keeps the
        // layout's text.
        if (CommonUtils.getStoredStatus(prefs).equals(AppConstants.englishCode))
            btnViewProjects.setText("View Work");

        if (CommonUtils.getStoredStatus(prefs).equals(AppConstants.punjabiCode)) {
            btnViewProjects.setText("ਕੰਮ ਵੇਖੋ");
        }

        btnViewProjects.setOnClickListener(this::openProjects);

        // The stored language is sent as a request parameter, so the content matches the UI
        // language.
        if (CommonUtils.isNetworkAvailable(context)) {
            progressDialog.show();
            com.androidnetworking.b.a_2.a_3 builder =
                    com.androidnetworking.a_2.a(appUri + AppConstants.contentUrl)
                            .a(AppConstants.languageKey, CommonUtils.getStoredStatus(prefs));
            builder.a = e.HIGH;
            builder.a().a(new g() {
                @Override
                public final void a(com.androidnetworking.d.a_2 anError) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.d("aiCa", anError.c + anError.b + anError.a);
                    // A 401 shows the session-expired dialog, but only while h() is non-null.
                    // Every other error gets the generic toast. Both paths reveal txtErrorMessage.
                    if (anError.b != 0 && anError.b == 401) {
                        if (h() != null)
                            a.a.a.b_2.b(h(), AppConstants.getSessionExpiredMessage(h())).show();
                    } else CommonUtils.showLongToast(context, AppConstants.getErrorMessage(context));
                    txtErrorMessage.setVisibility(View.VISIBLE);
                }

                @Override
                public final void a(JSONObject response) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    try {
                        // Expected shape is {statusCode: 200, response: {response: 1, data:
                        // [{content: "<html>"}]}}, using the key names from AppConstants. Only the
                        // first data entry is read. Any other value takes the error path.
                        if (response.getInt(AppConstants.statusCodeKey) == 200) {
                            JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                            if (responseObject.getInt(AppConstants.responseKey) == 1) {
                                JSONObject jsonObject = responseObject.getJSONArray(AppConstants.dataKey).getJSONObject(0);
                                if (!jsonObject.getString("content").equals(AppConstants.noContentValue)) {
                                    String data = jsonObject.getString("content");
                                    // The HTML is loaded with a null base URL. Switching to child
                                    // 1 reveals the WebView only after content has arrived.
                                    webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                                    viewSwitcher.setDisplayedChild(1);
                                } else {
                                    txtErrorMessage.setVisibility(View.VISIBLE);
                                    CommonUtils.showLongToast(context, AppConstants.getErrorMessage(context));
                                }
                            } else {
                                txtErrorMessage.setVisibility(View.VISIBLE);
                                CommonUtils.showLongToast(context, AppConstants.getErrorMessage(context));
                            }
                        } else {
                            txtErrorMessage.setVisibility(View.VISIBLE);
                            CommonUtils.showLongToast(context, AppConstants.getErrorMessage(context));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        txtErrorMessage.setVisibility(View.VISIBLE);
                        CommonUtils.showLongToast(context, AppConstants.getErrorMessage(context));
                    }
                }

            });

        } else {
            CommonUtils.showLongToast(context, AppConstants.getNetworkIssueMessage(context));
            txtErrorMessage.setVisibility(View.VISIBLE);
        }
    }
}
