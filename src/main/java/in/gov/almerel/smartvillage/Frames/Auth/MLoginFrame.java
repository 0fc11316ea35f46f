/*
 * Runs the login screen for two kinds of user and routes each one to a dashboard fragment inside
 * containerMainActivity. When the view is created it first checks stored preferences and the
 * pending session flags in AppConstants, and may replace itself at once; it then wires the tabs,
 * buttons and privacy text. Each submit button validates its two fields, shows the shared loader
 * dialog and posts a JSON body. The static listener classes hold a reference to the fragment, read
 * its fields and preferences, save the returned profile, dismiss the loader and pick the next
 * screen, changing screens only while the fragment is added.
 */
package in.gov.almerel.smartvillage.Frames.Auth;

import android.annotation.SuppressLint;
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

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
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
 * login, AppDashboard). The employee form's response is handled by EmployeeLoginListener and the
 * citizen form's by CitizenLoginListener.
 */
public class MLoginFrame extends Fragment {
    /**
     * Resolved from string resources once, during binding; the two "required" strings are reused
     * by the validation of both forms.
     */
    @BindString(R.string.usernameRequiredLogin)
    String usernameRequired;
    @BindString(R.string.passwordRequiredLogin)
    String requiredPassword;
    @BindString(R.string.loginSuccess)
    String loginSuccess;
    /**
     * Base URL; each request appends an endpoint path from AppConstants to it.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;

    /**
     * Holds the two login forms; TabSwitchListener chooses which child is shown from the selected
     * tab position.
     */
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

    /**
     * Taken from the inflated view in onCreateView and used by the response listeners for their
     * toasts.
     */
    Context context;
    /**
     * Cached in onCreateView because onViewCreated needs it to open the preferences.
     */
    private Activity activity;
    /**
     * Created once in onViewCreated, shown just before a request is sent and dismissed by the
     * listeners on both response and error.
     */
    Dialog progressDialog;
    /**
     * Opened in onViewCreated; supplies the language header and device token, and receives the
     * logged-in user's data.
     */
    SharedPreferences prefs;
    /**
     * Set and used only by EmployeeLoginListener; the citizen listener uses its own local editor.
     */
    SharedPreferences.Editor editor;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds the annotated views and strings before any of them is
        // touched; activity and context are kept for the later callbacks.
        View view = inflater.inflate(R.layout.layout_frame_nlogin, container, false);
        ButterKnife.bind(this, view);
        activity = getActivity();
        context = view.getContext();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        // A stored logged-in flag sends the user straight to AppDashboard, but the method does not
        // return here, so the session checks and the listener setup below still run.
        if (prefs.getBoolean(AppConstants.isLoggedKey, false)) {
            showFragment(new AppDashboard());
        }

        // Open the pending dashboard when an employee session is stored
        if (AppConstants.sessionActive) {
            // dashboardType selects the dashboard: 0 PSDashboard, 1 BLODashboard, 2 DCDashboard, 3
            // RuralHDashboard. A dashboard opens only if an auth token is stored, and both flags
            // are then reset so it is not opened again; without a token the flags keep their
            // values. Example: sessionActive true, dashboardType 2, token present gives
            // DCDashboard, then dashboardType becomes -1, so the following check for 3 does not
            // match.
            if (AppConstants.dashboardType == 0)
                if ((prefs.getString(AppConstants.authedKey, null) != null)) {
                    showFragment(new PSDashboard());
                    AppConstants.sessionActive = false;
                    AppConstants.dashboardType = -1;
                }
            if (AppConstants.dashboardType == 1)
                if (prefs.getString(AppConstants.authedKey, null) != null) {
                    showFragment(new BLODashboard());
                    AppConstants.sessionActive = false;
                    AppConstants.dashboardType = -1;
                }
            if (AppConstants.dashboardType == 2)
                if (prefs.getString(AppConstants.authedKey, null) != null) {
                    showFragment(new DCDashboard());
                    AppConstants.sessionActive = false;
                    AppConstants.dashboardType = -1;
                }
            if (AppConstants.dashboardType == 3)
                if (prefs.getString(AppConstants.authedKey, null) != null) {
                    showFragment(new RuralHDashboard());
                    AppConstants.sessionActive = false;
                    AppConstants.dashboardType = -1;
                }
        }
        // The loader is built from getContext() here and shared by both forms.
        progressDialog = CommonUtils.createLoaderDialog(getContext());
        //Bind click Listeners
        tabLayout.addOnTabSelectedListener(new TabSwitchListener(this));
        txtRegister.setOnClickListener(this::onRegisterClick);
        btnEmpLoginSubmit.setOnClickListener(this::onEmpLoginClick);
        btnUserLoginSubmit.setOnClickListener(this::onUserLoginClick);
        btnForgotPwd.setOnClickListener(this::onForgotPwdClick);

        // Set as SPANNABLE so the text can later be styled in place as a Spannable.
        txtPrivacy.setText(getString(R.string.by_signing_in_you_agree_to_our_privacy_policy), TextView.BufferType.SPANNABLE);
        txtPrivacyEmp.setText(getString(R.string.by_signing_in_you_agree_to_our_privacy_policy), TextView.BufferType.SPANNABLE);
        // Each supported language gets its own logo and its own start and end offsets for the
        // accent color; a language matching neither code keeps the layout's logo and plain text.
        if (CommonUtils.getStoredLanguage(prefs).equals(AppConstants.englishCode)) {
            imgLogoLogin.setImageResource(R.drawable.new_logo_en);
            CommonUtils.applyAccentColor(context, txtPrivacy, 32, 46);
            CommonUtils.applyAccentColor(context, txtPrivacyEmp, 32, 46);
        }
        if (CommonUtils.getStoredLanguage(prefs).equals(AppConstants.punjabiCode)) {
            imgLogoLogin.setImageResource(R.drawable.new_logo_pa);
            CommonUtils.applyAccentColor(context, txtPrivacy, 25, 38);
            CommonUtils.applyAccentColor(context, txtPrivacyEmp, 25, 38);
        }
        txtPrivacy.setOnClickListener(this::onPrivacyClick);
        txtPrivacyEmp.setOnClickListener(this::onPrivacyEmpClick);
    }

    /**
     * Validates username before password, so an empty form reports only the username toast. With
     * network available it shows the loader and posts Username, Password and an empty ReturnUrl to
     * the employee login endpoint with the stored language header, and EmployeeLoginListener
     * handles the outcome. Without network it only shows the network message and sends nothing.
     */
    private void onEmpLoginClick(View view) {
        if (edtUsernameLogin.getText().toString().isEmpty()) {
            CommonUtils.showToast(context, usernameRequired);
        } else if (edtPasswordLogin.getText().toString().isEmpty()) {
            CommonUtils.showToast(context, requiredPassword);
        } else {

            if (CommonUtils.isNetworkAvailable(context)) {
                progressDialog.show();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Username", edtUsernameLogin.getText().toString());
                    jsonObject.put("Password", edtPasswordLogin.getText().toString());
                    jsonObject.put("ReturnUrl", "");

                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(appUri + AppConstants.loginUrl)
                            .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
                    // The body goes out as the raw bytes of the JSON string, which is why the
                    // content type is set explicitly on the next line.
                    request.addByteBody(jsonObject.toString().getBytes());
                    request.setContentType("application/json");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsJSONObject(new EmployeeLoginListener(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtils.showToast(context, AppConstants.getNetworkIssueMessage(context));
            }

        }
    }

    /**
     * Replaces the whole container with RegisterFrame, without a back stack entry, and only while
     * the fragment is added.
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
            // Replacing containerMainActivity removes this login fragment; no back stack entry is
            // added, so Back does not undo the change.
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.containerMainActivity, fragment);
            transaction.commit();
        }
    }

    /**
     * Shown through the parent fragment manager under the tag "forgotPwd", only while the fragment
     * is added.
     */
    private void onForgotPwdClick(View view) {
        //add forgotPassword Fragment
        if (isAdded())
            new ForgotPasswordFrame().show(getParentFragmentManager(), "forgotPwd");
    }

    /**
     * Citizen form: same validation order as the employee form, but with error-styled toasts. The
     * JSON body carries a lowercase "username" key, the password, the device token stored under
     * "ntoken" (an empty string if none), an id from CommonUtils.generateUuid() and the fixed type
     * "Android"; CitizenLoginListener handles the response.
     */
    private void onUserLoginClick(View view) {
        if (edtUsername.getText().toString().isEmpty()) {
            CommonUtils.showErrorToast(context, usernameRequired);
        } else if (edtPassword.getText().toString().isEmpty()) {
            CommonUtils.showErrorToast(context, requiredPassword);
        } else {
            if (CommonUtils.isNetworkAvailable(context)) {
                progressDialog.show();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("username", edtUsername.getText().toString());
                    jsonObject.put("Password", edtPassword.getText().toString());
                    jsonObject.put("DeviceToken", prefs.getString("ntoken", ""));
                    jsonObject.put("Deviceid", CommonUtils.generateUuid());
                    jsonObject.put("Devicetype", "Android");
                    ANRequest.PostRequestBuilder request = AndroidNetworking.post(appUri + AppConstants.citizenLoginUrl)
                            .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
                    request.addByteBody(jsonObject.toString().getBytes());
                    request.setContentType("application/json");
                    request.setPriority(Priority.HIGH);
                    request.build().getAsJSONObject(new CitizenLoginListener(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
            }
        }

    }

    // View type 19 shows the privacy policy
    private void openPrivacyPolicy() {
        Intent intent = new Intent(getContext(), ViewManager.class);
        intent.putExtra(AppConstants.typeKey, 19);
        startActivity(intent);
    }

    /**
     * Both privacy texts open the same screen.
     */
    private void onPrivacyClick(View view) {
        openPrivacyPolicy();
    }

    private void onPrivacyEmpClick(View view) {
        openPrivacyPolicy();
    }

    /**
     * Maps tab positions 0 and 1 to the switcher child with the same index; any other position
     * leaves the switcher as it is. Unselect and reselect need no action.
     */
    static final class TabSwitchListener implements TabLayout.OnTabSelectedListener {

        final MLoginFrame frame;

        TabSwitchListener(MLoginFrame frame) {
            this.frame = frame;
        }

        @Override
        public final void onTabSelected(TabLayout.Tab tab) {
            if (tab.getPosition() == 0) {
                frame.viewSwitcher.setDisplayedChild(0);
            }
            if (tab.getPosition() == 1) {
                frame.viewSwitcher.setDisplayedChild(1);
            }
        }

        @Override
        public final void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public final void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * Handles the citizen login response. Success needs an outer status code of 200 and an inner
     * response value of 1. The first row of data.newTable is then saved with isLogged true, and
     * AppDashboard replaces the login screen. Any other inner value shows the server's sysMessage,
     * any other status shows the generic error, and a missing or mistyped key reaches the generic
     * error through the JSONException path. The loader is dismissed after every branch.
     */
    static final class CitizenLoginListener implements JSONObjectRequestListener {

        final MLoginFrame frame;

        CitizenLoginListener(MLoginFrame frame) {
            this.frame = frame;
        }

        @Override
        @SuppressLint("ApplySharedPref")
        public final void onResponse(JSONObject response) {
            CommonUtils.logDebug(response.toString());
            try {
                if (response.getInt(AppConstants.statusCodeKey) == 200) {
                    JSONObject jObj = response.getJSONObject(AppConstants.responseKey);
                    if (jObj.getInt(AppConstants.responseKey) == 1) {
                        CommonUtils.showToast(frame.context, frame.loginSuccess);
                        // Only index 0 of newTable is read; an empty array throws JSONException
                        // and ends in the generic error.
                        JSONObject userRow = jObj.getJSONObject(AppConstants.dataKey).getJSONArray("newTable").getJSONObject(0);
                        SharedPreferences.Editor editor = frame.prefs.edit();
                        editor.putString("username", userRow.getString("username"));
                        editor.putString("districtID", userRow.getString("districtID"));
                        editor.putString("blockId", userRow.getString("blockId"));
                        editor.putString("villageId", userRow.getString("villageId"));
                        editor.putString("name", userRow.getString("name"));
                        editor.putString("emailid", userRow.getString("emailid"));
                        editor.putBoolean("isLogged", true);
                        // commit() writes synchronously before the dashboard transaction below;
                        // the lint warning for this is suppressed on the method.
                        editor.commit();

                        // The fragment may have been detached while the request ran; in that case
                        // the data is still saved but the screen does not change.
                        if (frame.isAdded()) {
                            FragmentTransaction transaction = frame.getParentFragmentManager().beginTransaction();
                            transaction.replace(R.id.containerMainActivity, new AppDashboard());
                            transaction.commit();
                        }
                    } else {
                        CommonUtils.showToast(frame.context, jObj.getString(AppConstants.sysMessageKey));
                    }
                } else {
                    CommonUtils.showErrorToast(frame.context, AppConstants.getErrorMessage(frame.context));
                }
            } catch (JSONException e) {
                CommonUtils.showErrorToast(frame.context, AppConstants.getErrorMessage(frame.context));
            }
            if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
                frame.progressDialog.dismiss();
            }
        }

        @Override
        public final void onError(ANError error) {
            // The loader goes away first, whatever the error code.
            if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
                frame.progressDialog.dismiss();
            }
            // 401 gives the session message. 400 shows the server's message from the body; if that
            // body does not parse, the generic error.
            if (error.getErrorCode() == 401) {
                CommonUtils.showErrorToast(frame.context, AppConstants.getSessionExpiredMessage(frame.context));
            } else if (error.getErrorCode() == 400) {
                try {
                    CommonUtils.showErrorToast(frame.context, new JSONObject(error.getErrorBody()).getJSONObject(AppConstants.responseKey).getString(AppConstants.sysMessageKey));
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showErrorToast(frame.context, AppConstants.getErrorMessage(frame.context));
                }
            } else {
                CommonUtils.showErrorToast(frame.context, AppConstants.getErrorMessage(frame.context));
            }
        }
    }

    /**
     * Handles the employee login response with the same 200 and inner-1 checks as the citizen
     * listener. On success it stores the access token under "authed", together with the district,
     * block, role and contact fields, using apply(). It then opens either the first-login screen
     * or the dashboard for the role. Missing keys fall into the generic error, and the loader is
     * dismissed at the end.
     */
    static final class EmployeeLoginListener implements JSONObjectRequestListener {

        final MLoginFrame frame;

        EmployeeLoginListener(MLoginFrame frame) {
            this.frame = frame;
        }

        @Override
        public final void onResponse(JSONObject response) {
            try {
                if (response.getInt(AppConstants.statusCodeKey) == 200) {
                    JSONObject jObj = response.getJSONObject(AppConstants.responseKey);
                    if (jObj.getInt(AppConstants.responseKey) == 1) {
                        JSONObject data = jObj.getJSONObject(AppConstants.dataKey);
                        frame.editor = frame.prefs.edit();
                        frame.editor.putString("authed", data.getString("accessToken"));
                        frame.editor.putString("disttId", data.getString("disttId"));
                        frame.editor.putString("blockId", data.getString("blockId"));
                        frame.editor.putString("roleId", data.getString("roleId"));
                        frame.editor.putString("empName", data.getString("empName"));
                        frame.editor.putString("emailId", data.getString("emailId"));
                        frame.editor.putString("mobileNo", data.getString("mobileNo"));
                        frame.editor.apply();
                        CommonUtils.showToast(frame.context, frame.loginSuccess);
                        // firstLoginFlag arrives as a string, and Boolean.parseBoolean treats only
                        // "true", in any letter case, as true; values such as "1" or "yes" go to
                        // the dashboard branch.
                        if (Boolean.parseBoolean(data.getString("firstLoginFlag"))) {
                            if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
                                frame.progressDialog.dismiss();
                            }
                            // Clearing and refocusing the fields leaves an empty form when the
                            // user comes back to this screen.
                            frame.edtUsernameLogin.setText("");
                            frame.edtPasswordLogin.setText("");
                            frame.edtUsernameLogin.requestFocus();
                            // Opens ViewManager with view type 11 and isFirst, which is always
                            // true in this branch.
                            frame.startActivity(new Intent(frame.getContext(), ViewManager.class).putExtra(AppConstants.typeKey, 11).putExtra("isFirst", Boolean.parseBoolean(data.getString("firstLoginFlag"))));
                        } else {
                            // Each employee role opens its own dashboard
                            switch (data.getString("roleId")) {
                                // Role ids are compared as strings; 139 and 163 both open
                                // PSDashboard.
                                case "138":
                                    frame.showFragment(new BLODashboard());
                                    break;
                                case "139":
                                    frame.showFragment(new PSDashboard());
                                    break;
                                case "143":
                                    frame.showFragment(new DCDashboard());
                                    break;
                                case "144":
                                    frame.showFragment(new RuralHDashboard());
                                    break;
                                case "163":
                                    frame.showFragment(new PSDashboard());
                                    break;
                                // An unknown role shows the generic error and stays on the login
                                // screen, although the token and profile were already stored
                                // above.
                                default:
                                    CommonUtils.showErrorToast(frame.context, AppConstants.getErrorMessage(frame.context));
                                    break;
                            }
                        }
                    } else {
                        CommonUtils.showToast(frame.context, jObj.getString(AppConstants.sysMessageKey));
                    }
                } else {
                    CommonUtils.showErrorToast(frame.context, AppConstants.getErrorMessage(frame.context));
                }
            } catch (JSONException e) {
                CommonUtils.showErrorToast(frame.context, AppConstants.getErrorMessage(frame.context));
            }
            if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
                frame.progressDialog.dismiss();
            }
        }

        /**
         * Unlike the citizen listener, a 400 here gets the generic message; only 401 is handled
         * separately.
         */
        @Override
        public final void onError(ANError error) {
            if (frame.progressDialog != null && frame.progressDialog.isShowing()) {
                frame.progressDialog.dismiss();
            }
            if (error.getErrorCode() == 401) {
                CommonUtils.showErrorToast(frame.context, AppConstants.getSessionExpiredMessage(frame.context));
            } else {
                CommonUtils.showErrorToast(frame.context, AppConstants.getErrorMessage(frame.context));
            }
        }
    }
}
