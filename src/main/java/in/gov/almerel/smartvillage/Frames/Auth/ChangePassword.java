/*
 * Shows a change-password form and posts the old and new passwords as a JSON body to one of two
 * endpoints, chosen by the isCitizen argument. onCreateView inflates the layout and binds the
 * views and strings. onViewCreated then reads the arguments, sets up the title bar, shared
 * preferences and loader dialog, and wires the two buttons, so it has run before any click can
 * arrive. submitPasswordChange validates the three inputs in order and builds the request with the
 * stored language plus either a mobile number or a bearer token. It handles the reply by clearing
 * the form and then either finishing the host activity on success or showing an error toast.
 */
package in.gov.almerel.smartvillage.Frames.Auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Fragment {

    Activity activity;
    Context context;
    /**
     * Loader built in onViewCreated; shown before each request and dismissed first thing in every
     * response and error callback.
     */
    Dialog progressDialog;
    /**
     * Set from the isFirst argument; when true the info text above the form is made visible.
     */
    private boolean firstTime=false;
    /**
     * Set from the isCitizen argument; selects the endpoint, body fields and headers used in
     * submitPasswordChange.
     */
    private boolean citizen=false;
    @BindView(R.id.edtCurrentPassword) EditText edtCurrentPassword;
    @BindView(R.id.edtNewPassword) EditText edtNewPassword;
    @BindView(R.id.edtConfirmPassword) EditText edtConfirmPassword;
    @BindView(R.id.btnChangePassword) Button btnChangePassword;
    @BindView(R.id.btnBackAction) ImageView btnBack;
    @BindView(R.id.btnExtraAction) ImageView btnExtras;
    @BindView(R.id.txtTitleAction) TextView txtTitle;
    @BindView(R.id.txtLanguageChange) TextView txtLang;
    /**
     * Read in onViewCreated from AppConstants.prefsName; supplies the stored username, token and
     * language for requests.
     */
    private SharedPreferences prefs;
    @BindView(R.id.txtChangePwdInfo) TextView txtChangePwdInfo;
    @BindString(R.string.currentPasswordRequired) String currentPwdRequired;
    @BindString(R.string.newPasswordRequired) String newPasswordRequired;
    @BindString(R.string.confirmNewPasswordRequired) String confirmNewPwdRequired;
    @BindString(R.string.newPasswordCPasswordAreNotSame) String passwordsDonMatch;
    @BindString(R.string.newPasswordConstraint) String newPwdConstraint;
    /**
     * Base URL prefixed to both endpoint paths.
     */
    @BindString(R.string.devUrlstaging) String appUri;
    @BindString(R.string.validConstraintPwd) String passwordConstraintAlphanumeric;
    @BindString(R.string.change_password) String changePwd;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.layout_frame_changepassword,container,false);
        // Binding has to happen here, before onViewCreated touches the bound views, and it also
        // fills the @BindString fields from resources.
        ButterKnife.bind(this, rootView);
        // Used for the prefs lookup, hiding the keyboard and finishing; finishing acts on the host
        // activity, so the whole screen closes, not only this fragment.
        activity=getActivity();
        context = rootView.getContext();
        return(rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If getArguments() is null, firstTime and citizen both stay false. That shows the
        // non-citizen flow with the info text hidden.
        if (getArguments() != null){
            // Bundle.getBoolean returns false for an absent key, so a bundle lacking either key
            // leaves that flag false.
            firstTime = getArguments().getBoolean("isFirst");
            citizen = getArguments().getBoolean("isCitizen");
        }
        if (firstTime){
            txtChangePwdInfo.setVisibility(View.VISIBLE);
        }
        btnBack.setVisibility(View.VISIBLE);
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        btnExtras.setVisibility(View.GONE);
        txtLang.setVisibility(View.GONE);
        // Created here, so a click can only reach submitPasswordChange after this point and always
        // finds a dialog to show.
        progressDialog = CommonUtils.createLoaderDialog(context);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(changePwd);

        btnBack.setOnClickListener((v) -> goBack(v));
        btnChangePassword.setOnClickListener((v) -> submitPasswordChange(v));
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows per click, and no
     * request is sent unless every check passes.
     */
    private void submitPasswordChange(View view) {
        if (edtCurrentPassword.getText().toString().isEmpty()){
            CommonUtils.showToast(context,currentPwdRequired);
        }
        else if (edtNewPassword.getText().toString().isEmpty()){
            CommonUtils.showToast(context,newPasswordRequired);
        }
        else if (edtConfirmPassword.getText().toString().isEmpty()){
            CommonUtils.showToast(context,confirmNewPwdRequired);
        }
        else if (!edtNewPassword.getText().toString().equals(edtConfirmPassword.getText().toString())){
            CommonUtils.showToast(context,passwordsDonMatch);
        }
        else if (!(edtNewPassword.getText().toString().length()>=8 && edtNewPassword.getText().toString().length()<=30)){
            CommonUtils.showToast(context,newPwdConstraint);
        }
        else if (!CommonUtils.isValidPassword(edtNewPassword.getText().toString())){
            CommonUtils.showToast(context,passwordConstraintAlphanumeric);
        }

        else {
            // The citizen flow sends no authorization header. Its body carries MobileNumber, read
            // from CommonUtils.getStoredUsername(prefs), alongside the old and new passwords.
            if (citizen){
                progressDialog.show();
                Log.d("changePwd","eer");
                JSONObject params = new JSONObject();
                // If a put throws, the exception is only printed and the request still goes out
                // with the fields added so far.
                try {
                    params.put("MobileNumber",CommonUtils.getStoredUsername(prefs));
                    params.put("password",edtNewPassword.getText().toString());
                    params.put("oldpassword",edtCurrentPassword.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ANRequest.PostRequestBuilder request =
                        AndroidNetworking.post(appUri+ AppConstants.citizenChangePasswordUrl);
                request.setPriority(Priority.HIGH);
                // The JSON text is sent as raw bytes and setContentType below marks it as JSON;
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                request.addByteBody(params.toString().getBytes());
                ANRequest.PostRequestBuilder requestWithHeaders =
                        request.addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
                requestWithHeaders.setContentType("application/json");
                requestWithHeaders.build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The dialog is dismissed and all three fields are cleared before
                                // parsing, so even a malformed reply leaves an empty form with
                                // focus on the current-password field.
                                progressDialog.dismiss();
                                edtConfirmPassword.setText("");
                                edtNewPassword.setText("");
                                edtCurrentPassword.setText("");
                                edtCurrentPassword.requestFocus();

                                try {
                                    // Success needs statusCodeKey equal to 200 and, inside the
                                    // object under responseKey, a responseKey value of 1. A 200
                                    // with any other inner value shows the server's sysMessageKey
                                    // text as an error.
                                    if (response.getInt(AppConstants.statusCodeKey) == 200) {
                                        JSONObject data = response.getJSONObject(AppConstants.responseKey);
                                        if (data.getInt(AppConstants.responseKey) == 1) {
                                            CommonUtils.showToast(context, data.getString(AppConstants.sysMessageKey));
                                            // Closes the host activity right after the success
                                            // toast.
                                            activity.finish();
                                        } else {
                                            CommonUtils.showErrorToast(context, data.getString(AppConstants.sysMessageKey));
                                        }
                                    } else {
                                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                progressDialog.dismiss();
                                Log.d("changePwd",error.getErrorBody()+error.getErrorCode()+error.getErrorDetail());
                                edtConfirmPassword.setText("");
                                edtNewPassword.setText("");
                                edtCurrentPassword.setText("");
                                edtCurrentPassword.requestFocus();
                                // HTTP 401 gets the session-expired text; every other error code
                                // gets the generic message.
                                if (error.getErrorCode() == 401){
                                    CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                                }
                                else
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            }
                        });

            }
            else {
                // The non-citizen flow identifies the user only through the bearer token, built as
                // bearerPrefix, space and the value from CommonUtils.getStoredToken(prefs).
                progressDialog.show();
                JSONObject params = new JSONObject();
                try {
                    params.put("password", edtNewPassword.getText().toString());
                    params.put("oldpassword", edtCurrentPassword.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ANRequest.PostRequestBuilder request =
                        AndroidNetworking.post(appUri + AppConstants.changePasswordUrl);
                request.setPriority(Priority.HIGH);
                request.addByteBody(params.toString().getBytes());
                ANRequest.PostRequestBuilder requestWithHeaders = request
                        .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space +
                                CommonUtils.getStoredToken(prefs))
                        .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
                requestWithHeaders.setContentType("application/json");
                requestWithHeaders.build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                progressDialog.dismiss();
                                edtConfirmPassword.setText("");
                                edtNewPassword.setText("");
                                edtCurrentPassword.setText("");
                                edtCurrentPassword.requestFocus();

                                try {
                                    // Same success rule as the citizen flow: status 200 and an
                                    // inner responseKey of 1. Only that case finishes the
                                    // activity.
                                    if (response.getInt(AppConstants.statusCodeKey) == 200) {
                                        JSONObject data = response.getJSONObject(AppConstants.responseKey);
                                        if (data.getInt(AppConstants.responseKey) == 1) {
                                            CommonUtils.showToast(context, data.getString(AppConstants.sysMessageKey));
                                            activity.finish();
                                        } else {
                                            CommonUtils.showErrorToast(context, data.getString(AppConstants.sysMessageKey));
                                        }
                                    } else {
                                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                // Logs the error body and code before dismissing; the rest matches
                                // the citizen error handler.
                                CommonUtils.logDebug(error.getErrorBody() + error.getErrorCode());
                                progressDialog.dismiss();
                                edtConfirmPassword.setText("");
                                edtNewPassword.setText("");
                                edtCurrentPassword.setText("");
                                edtCurrentPassword.requestFocus();
                                if (error.getErrorCode() == 401) {
                                    CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                                } else
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            }
                        });
            }
        }
    }

    /**
     * Hides the soft keyboard first so it does not linger after the host activity finishes.
     */
    private void goBack(View view) {
        CommonUtils.hideKeyboard(activity);
        activity.finish();
    }

}
