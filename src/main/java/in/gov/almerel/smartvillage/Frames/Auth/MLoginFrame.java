package in.gov.almerel.smartvillage.Frames.Auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.f.a.d;
import androidx.f.a.n;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.b.e;
import com.google.android.material.tabs.TabLayout;

import in.gov.almerel.smartvillage.Frames.AppDashboard;
import in.gov.almerel.smartvillage.Frames.BLODashboard;
import in.gov.almerel.smartvillage.Frames.DCDashboard;
import in.gov.almerel.smartvillage.Frames.PSDashboard;
import in.gov.almerel.smartvillage.Frames.RuralHDashboard;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.ViewManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen with two forms: employee (token login, role-based dashboard) and citizen (profile
 * login, AppDashboard). The employee form's response is handled by MLoginFrame$3 and the citizen
 * form's by MLoginFrame$2.
 */
public class MLoginFrame extends d {
    @BindString(R.string.usernameRequiredLogin)
    String usernameRequired;
    @BindString(R.string.passwordRequiredLogin)
    String requiredPassword;
    @BindString(R.string.loginSuccess)
    String loginSuccess;
    /**
     * Base address for both login calls; the endpoint path from AppConstants is appended to it.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;

    @BindView(R.id.viewSwitchLogin)
    ViewSwitcher viewSwitcher;

    //Employee
    @BindView(R.id.edtUsernameLogin)
    EditText edtUsernameLogin;
    @BindView(R.id.edtPasswordLogin)
    EditText edtPasswordLogin;

    //Citizen
    @BindView(R.id.edtUsernameCLogin)
    EditText edtUsername;
    @BindView(R.id.edtPasswordCLogin)
    EditText edtPassword;

    @BindView(R.id.btnSubmitLogin)
    Button btnEmpLoginSubmit;
    @BindView(R.id.btnUserLoginSubmit)
    Button btnUserLoginSubmit;
    @BindView(R.id.txtCitizenRegister)
    TextView txtRegister;
    @BindView(R.id.btnForgotPwd)
    TextView btnForgotPwd;
    @BindView(R.id.loginTabLayout)
    TabLayout tabLayout;
    @BindView(R.id.imgLogoLogin)
    ImageView imgLogoLogin;
    @BindView(R.id.txtPrivacy)
    TextView txtPrivacy;
    @BindView(R.id.txtPrivacyEmployee)
    TextView txtPrivacyEmp;

    Context context;
    private Activity activity;
    Dialog progressDialog;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_frame_nlogin, container, false);
        ButterKnife.a(this, view);
        // Kept because the next callback reads shared preferences through it.
        activity = i();
        context = view.getContext();
        return view;
    }

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Opened before any click handler is bound, since both response callbacks write to these
        // prefs.
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        // No return follows, so the pending-dashboard block below can still show a different
        // fragment after this one.
        if (prefs.getBoolean(AppConstants.loggedInKey, false)) {
            showFragment(new AppDashboard());
        }

        // Open the pending dashboard when an employee session is stored
        if (AppConstants.pendingDashboard) {
            // Types map as 0 PSDashboard, 1 BLODashboard, 2 DCDashboard, 3 RuralHDashboard. Any
            // other value leaves the flag set.
            if (AppConstants.pendingDashboardType == 0)
                if ((prefs.getString(AppConstants.authKey, null) != null)) {
                    showFragment(new PSDashboard());
                    AppConstants.pendingDashboard = false;
                    AppConstants.pendingDashboardType = -1;
                }
            if (AppConstants.pendingDashboardType == 1)
                if (prefs.getString(AppConstants.authKey, null) != null) {
                    showFragment(new BLODashboard());
                    AppConstants.pendingDashboard = false;
                    AppConstants.pendingDashboardType = -1;
                }
            if (AppConstants.pendingDashboardType == 2)
                if (prefs.getString(AppConstants.authKey, null) != null) {
                    showFragment(new DCDashboard());
                    AppConstants.pendingDashboard = false;
                    AppConstants.pendingDashboardType = -1;
                }
            if (AppConstants.pendingDashboardType == 3)
                if (prefs.getString(AppConstants.authKey, null) != null) {
                    showFragment(new RuralHDashboard());
                    AppConstants.pendingDashboard = false;
                    AppConstants.pendingDashboardType = -1;
                }
        }
        // Created before the click listeners below, because both login handlers call show() on it.
        progressDialog = CommonUtils.createLoaderDialog(h());
        //Bind click Listeners
        tabLayout.a(new MLoginFrame$1(this));
        txtRegister.setOnClickListener(this::onRegisterClick);
        btnEmpLoginSubmit.setOnClickListener(this::onEmpLoginClick);
        btnUserLoginSubmit.setOnClickListener(this::onUserLoginClick);
        btnForgotPwd.setOnClickListener(this::onForgotPwdClick);

        // SPANNABLE makes getText() return a Spannable, and the accent step below styles part of
        // that text.
        txtPrivacy.setText(a(R.string.by_signing_in_you_agree_to_our_privacy_policy), TextView.BufferType.SPANNABLE);
        txtPrivacyEmp.setText(a(R.string.by_signing_in_you_agree_to_our_privacy_policy), TextView.BufferType.SPANNABLE);
        // The English and Punjabi texts each get their own range pair. A stored language matching
        // neither keeps the layout's default logo and no accent.
        if (CommonUtils.getStoredStatus(prefs).equals(AppConstants.englishCode)) {
            imgLogoLogin.setImageResource(R.drawable.new_logo_en);
            CommonUtils.applyAccentColor(context, txtPrivacy, 32, 46);
            CommonUtils.applyAccentColor(context, txtPrivacyEmp, 32, 46);
        }
        if (CommonUtils.getStoredStatus(prefs).equals(AppConstants.punjabiCode)) {
            imgLogoLogin.setImageResource(R.drawable.new_logo_pa);
            CommonUtils.applyAccentColor(context, txtPrivacy, 25, 38);
            CommonUtils.applyAccentColor(context, txtPrivacyEmp, 25, 38);
        }
        txtPrivacy.setOnClickListener(this::onPrivacyClick);
        txtPrivacyEmp.setOnClickListener(this::onPrivacyEmpClick);
    }

    /**
     * Checks username before password, so only one toast appears at a time. Empty means zero
     * characters; a blank made of spaces passes.
     */
    private void onEmpLoginClick(View view) {
        if (edtUsernameLogin.getText().toString().isEmpty()) {
            CommonUtils.showToast(context, usernameRequired);
        } else if (edtPasswordLogin.getText().toString().isEmpty()) {
            CommonUtils.showToast(context, requiredPassword);
        } else {

            // The dialog is shown only when a request is actually sent. The response callback
            // dismisses it.
            if (CommonUtils.isNetworkAvailable(context)) {
                progressDialog.show();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Username", edtUsernameLogin.getText().toString());
                    jsonObject.put("Password", edtPasswordLogin.getText().toString());
                    jsonObject.put("ReturnUrl", "");

                    com.androidnetworking.b.a_2.c_2 request = com.androidnetworking.a_2.b(appUri + AppConstants.loginUrl)
                            .a(AppConstants.languageKey, CommonUtils.getStoredStatus(prefs));
                    request.g = jsonObject.toString().getBytes();
                    request.r = "application/json";
                    request.a = e.HIGH;
                    request.a().a(new MLoginFrame$3(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtils.showToast(context, AppConstants.getNetworkIssueMessage(context));
            }

        }
    }

    /**
     * Same steps as showFragment, with a new RegisterFrame.
     */
    private void onRegisterClick(View view) {
        if (B != null) {
            n transaction = B.a();
            transaction.a(R.id.containerMainActivity, new RegisterFrame());
            transaction.c();
        }
    }

    /**
     * Does nothing while B is null, so no screen change happens in that state.
     */
    void showFragment(d fragment) {
        if (B != null) {
            n transaction = B.a();
            transaction.a(R.id.containerMainActivity, fragment);
            transaction.c();
        }
    }

    private void onForgotPwdClick(View view) {
        //add forgotPassword Fragment
        if (B != null)
            new ForgotPasswordFrame().a(B, "forgotPwd");
    }

    private void onUserLoginClick(View view) {
        if (edtUsername.getText().toString().isEmpty()) {
            CommonUtils.showLongToast(context, usernameRequired);
        } else if (edtPassword.getText().toString().isEmpty()) {
            CommonUtils.showLongToast(context, requiredPassword);
        } else {
            if (CommonUtils.isNetworkAvailable(context)) {
                progressDialog.show();
                JSONObject jsonObject = new JSONObject();
                try {
                    // JSON keys are case-sensitive. This lowercase key is not interchangeable with
                    // the employee body's "Username".
                    jsonObject.put("username", edtUsername.getText().toString());
                    jsonObject.put("Password", edtPassword.getText().toString());
                    // Falls back to an empty string when no "ntoken" is stored.
                    jsonObject.put("DeviceToken", prefs.getString("ntoken", ""));
                    // Taken from CommonUtils.generateUuid() on every attempt, not read from prefs.
                    jsonObject.put("Deviceid", CommonUtils.generateUuid());
                    jsonObject.put("Devicetype", "Android");
                    com.androidnetworking.b.a_2.c_2 request = com.androidnetworking.a_2.b(appUri + AppConstants.citizenLoginUrl)
                            .a(AppConstants.languageKey, CommonUtils.getStoredStatus(prefs));
                    request.g = jsonObject.toString().getBytes();
                    request.r = "application/json";
                    request.a = e.HIGH;
                    request.a().a(new MLoginFrame$2(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtils.showLongToast(context, AppConstants.getNetworkIssueMessage(context));
            }
        }

    }

    // View type 19 shows the privacy policy
    private void openPrivacyPolicy() {
        Intent intent = new Intent(h(), ViewManager.class);
        intent.putExtra(AppConstants.viewTypeKey, 19);
        a(intent);
    }

    private void onPrivacyClick(View view) {
        openPrivacyPolicy();
    }

    private void onPrivacyEmpClick(View view) {
        openPrivacyPolicy();
    }
}
