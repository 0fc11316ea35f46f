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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.common.Priority;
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
public class MLoginFrame extends Fragment {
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
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_frame_nlogin, container, false);
        ButterKnife.bind(this, view);
        // Kept because the next callback reads shared preferences through it.
        activity = getActivity();
        context = view.getContext();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opened before any click handler is bound, since both response callbacks write to these
        // prefs.
        prefs = activity.getSharedPreferences(AppConstants.smCode, Context.MODE_PRIVATE);
        // No return follows, so the pending-dashboard block below can still show a different
        // fragment after this one.
        if (prefs.getBoolean(AppConstants.isLoggedKey, false)) {
            showFragment(new AppDashboard());
        }

        // Open the pending dashboard when an employee session is stored
        if (AppConstants.sessionActive) {
            // Types map as 0 PSDashboard, 1 BLODashboard, 2 DCDashboard, 3 RuralHDashboard. Any
            // other value leaves the flag set.
            if (AppConstants.invalidId == 0)
                if ((prefs.getString(AppConstants.authedKey, null) != null)) {
                    showFragment(new PSDashboard());
                    AppConstants.sessionActive = false;
                    AppConstants.invalidId = -1;
                }
            if (AppConstants.invalidId == 1)
                if (prefs.getString(AppConstants.authedKey, null) != null) {
                    showFragment(new BLODashboard());
                    AppConstants.sessionActive = false;
                    AppConstants.invalidId = -1;
                }
            if (AppConstants.invalidId == 2)
                if (prefs.getString(AppConstants.authedKey, null) != null) {
                    showFragment(new DCDashboard());
                    AppConstants.sessionActive = false;
                    AppConstants.invalidId = -1;
                }
            if (AppConstants.invalidId == 3)
                if (prefs.getString(AppConstants.authedKey, null) != null) {
                    showFragment(new RuralHDashboard());
                    AppConstants.sessionActive = false;
                    AppConstants.invalidId = -1;
                }
        }
        // Created before the click listeners below, because both login handlers call show() on it.
        progressDialog = CommonUtils.createLoaderDialog(getContext());
        //Bind click Listeners
        tabLayout.addOnTabSelectedListener(new MLoginFrame$1(this));
        txtRegister.setOnClickListener(this::onRegisterClick);
        btnEmpLoginSubmit.setOnClickListener(this::onEmpLoginClick);
        btnUserLoginSubmit.setOnClickListener(this::onUserLoginClick);
        btnForgotPwd.setOnClickListener(this::onForgotPwdClick);

        // SPANNABLE makes getText() return a Spannable, and the accent step below styles part of
        // that text.
        txtPrivacy.setText(getString(R.string.by_signing_in_you_agree_to_our_privacy_policy), TextView.BufferType.SPANNABLE);
        txtPrivacyEmp.setText(getString(R.string.by_signing_in_you_agree_to_our_privacy_policy), TextView.BufferType.SPANNABLE);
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

                    com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post(appUri + AppConstants.loginUrl)
                            .addHeaders(AppConstants.languageKey, CommonUtils.getStoredStatus(prefs));
                    request.addByteBody(jsonObject.toString().getBytes());
                    request.setContentType("application/json");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsJSONObject(new MLoginFrame$3(this));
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
        if (isAdded()) {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.containerMainActivity, new RegisterFrame());
            transaction.commit();
        }
    }

    /**
     * Does nothing while the fragment is not added, so no screen change happens in that state.
     */
    void showFragment(Fragment fragment) {
        if (isAdded()) {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.containerMainActivity, fragment);
            transaction.commit();
        }
    }

    private void onForgotPwdClick(View view) {
        //add forgotPassword Fragment
        if (isAdded())
            new ForgotPasswordFrame().show(getParentFragmentManager(), "forgotPwd");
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
                    com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post(appUri + AppConstants.citizenLoginUrl)
                            .addHeaders(AppConstants.languageKey, CommonUtils.getStoredStatus(prefs));
                    request.addByteBody(jsonObject.toString().getBytes());
                    request.setContentType("application/json");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsJSONObject(new MLoginFrame$2(this));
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
        Intent intent = new Intent(getContext(), ViewManager.class);
        intent.putExtra(AppConstants.typeKey, 19);
        startActivity(intent);
    }

    private void onPrivacyClick(View view) {
        openPrivacyPolicy();
    }

    private void onPrivacyEmpClick(View view) {
        openPrivacyPolicy();
    }
}
