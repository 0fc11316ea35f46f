/*
 * Collects a six-digit one-time code in a bottom sheet, checks it with the server against the
 * mobile number of a pending registration, and on a match posts that registration and reports
 * completion to the caller's listener. The registration arrives as JSON in the fragment arguments
 * and is decoded in onViewCreated, which also creates the loader dialog and opens the preferences
 * that both request methods share. Submit runs verifyOtp, whose success branch starts the
 * registration POST, while the resend link runs resendOtp. A 30-second countdown starts with the
 * view and, when it ends, hides the timer and enables the resend link in link colour.
 */
package in.gov.almerel.smartvillage.Frames.Auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.callbacks.Callbacks;
import in.gov.almerel.smartvillage.model.RegistrationRequest;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerification extends BottomSheetDialogFragment {

    @BindView(R.id.edtOtpSent)
    EditText edtOtp;
    @BindView(R.id.txtResendOtp)
    TextView btnResendOtp;
    @BindView(R.id.txttimerOtp)
    TextView txtTimer;
    @BindView(R.id.btnSubmitOtp)
    Button btnSubmit;
    @BindView(R.id.btnHide)
    ImageView btnHide;

    @BindString(R.string.otpLimit)
    String otpLimit;
    @BindString(R.string.otpVerification)
    String otpSuccess;
    @BindString(R.string.otpResent)
    String otpResendSuccess;
    /**
     * Base address for every request here; the compare, resend and register URLs are built by
     * plain string concatenation with AppConstants paths.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;
    @BindString(R.string.registrationSuccess)
    String regSuccess;

    /**
     * Loader shown while a request is in flight; created in onViewCreated and closed by the
     * response and error handlers.
     */
    Dialog progressDialog;
    /**
     * Pending registration decoded from the arguments; it stays null when no arguments were
     * supplied.
     */
    RegistrationRequest user;
    /**
     * Supplies the language header and the stored device token, and receives the saved profile
     * after registration succeeds.
     */
    SharedPreferences prefs;
    Context context;
    private Activity activity;

    /**
     * Called only after a successful registration, once the sheet has been dismissed.
     */
    Callbacks.Completion listener;

    /**
     * The listener is the only constructor input; the registration data must be supplied
     * separately through the fragment arguments.
     */
    public OtpVerification(Callbacks.Completion listener) {
        this.listener = listener;
    }

    /**
     * The checks run in this order: code length, network, then user. Each failure shows a toast
     * and returns before the loader opens, so no request is sent.
     */
    private void verifyOtp(View view) {
        if (edtOtp.getText().toString().isEmpty()) {
            CommonUtils.showErrorToast(context, otpLimit);
            return;
        } else if (edtOtp.getText().toString().length() != 6) {
            CommonUtils.showErrorToast(context, otpLimit);
            return;
        }
        if (!CommonUtils.isNetworkAvailable(context)) {
            CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
            return;
        }
        if (user == null) {
            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
            return;
        }
        progressDialog.show();

        String compareOtpUrl = appUri + AppConstants.compareOtpUrl;

        // The entered code and the mobile number become path segments, e.g. code 123456 and mobile
        // 9876543210 give compareOtpUrl + "123456/9876543210".
        String url = compareOtpUrl + edtOtp.getText().toString() + "/" + user.mobile;

        // Each request carries the stored language under AppConstants.languageKey.
        AndroidNetworking.get(url)
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The body carries its own status code, and only 200 goes on; any
                            // other value shows the generic error.
                            int statusCode = response.getInt(AppConstants.statusCodeKey);
                            if (statusCode == 200) {
                                JSONObject otpResult = response.getJSONObject(AppConstants.responseKey);

                                // The nested result's integer under the same responseKey must be 1
                                // to count as a match; any other value shows the server's
                                // sysMessage text.
                                if (otpResult.getInt(AppConstants.responseKey) == 1) {
                                    CommonUtils.showToast(context, otpSuccess);

                                    //register api call here
                                    progressDialog.show();

                                    // The password fills both Password and ConfirmPassword,
                                    // tehsilId is sent as BlockId, EmailId is empty, and DeviceId
                                    // comes from CommonUtils.generateUuid() on each call.
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("username", user.mobile);
                                        jsonObject.put("Password", user.password);
                                        jsonObject.put("ConfirmPassword", user.password);
                                        jsonObject.put("DistrictId", user.districtId);
                                        jsonObject.put("BlockId", user.tehsilId);
                                        jsonObject.put("VillageId", user.villageId);
                                        jsonObject.put("Name", user.name);
                                        jsonObject.put("EmailId", "");
                                        jsonObject.put("DeviceId", CommonUtils.generateUuid());
                                        // An empty token is sent when "ntoken" was never stored.
                                        jsonObject.put("DeviceToken", prefs.getString("ntoken", ""));
                                        jsonObject.put("DeviceType", "Android");
                                        // The body is sent as raw JSON bytes with an explicit JSON
                                        // content type.
                                        AndroidNetworking.post(appUri + AppConstants.registerCitizenUrl)
                                                .addByteBody(jsonObject.toString().getBytes())
                                                .setContentType("application/json")
                                                .setPriority(Priority.HIGH)
                                                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                                                .build()
                                                .getAsJSONObject(new JSONObjectRequestListener() {

                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        try {
                                                            int statusCode = response.getInt(AppConstants.statusCodeKey);
                                                            // The same two-level check as the code comparison: a
                                                            // status of 200, then a nested result of 1.
                                                            if (statusCode == 200) {

                                                                JSONObject object = response.getJSONObject(AppConstants.responseKey);

                                                                if (object.getInt(AppConstants.responseKey) == 1) {
                                                                    CommonUtils.showToast(context, regSuccess);

                                                                    // The profile is saved (as citizen login saves it) before the listener is
                                                                    // called. apply() updates the in-memory preferences
                                                                    // at once, so the listener can read them even though
                                                                    // the disk write happens later.
                                                                    SharedPreferences.Editor editor = prefs.edit();
                                                                    editor.putString("username", user.mobile);
                                                                    editor.putString("districtID", user.districtId);
                                                                    editor.putString("blockId", user.tehsilId);
                                                                    editor.putString("villageId", user.villageId);
                                                                    editor.putString("name", user.name);
                                                                    editor.apply();

                                                                    // The sheet is dismissed before the listener runs,
                                                                    // so the listener's work happens after the sheet is
                                                                    // closed.
                                                                    dismiss();

                                                                    listener.onFinished();
                                                                } else {
                                                                    // When the server refuses the registration, the
                                                                    // sheet closes and the server's message is shown;
                                                                    // the listener is not called.
                                                                    dismiss();
                                                                    CommonUtils.showErrorToast(context, object.getString(AppConstants.sysMessageKey));
                                                                }
                                                            } else {
                                                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                                        }
                                                        // Runs after every branch above, including a parse
                                                        // failure, so the loader cannot stay open after a
                                                        // response.
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(ANError anError) {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                        // A 401 shows the session message, a 400 tries to
                                                        // show the server's own message from the error body,
                                                        // and every other code shows the generic error.
                                                        switch (anError.getErrorCode()) {
                                                            case 401:
                                                                CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                                                                break;
                                                            case 400:
                                                                String errorBody = anError.getErrorBody();
                                                                // If the 400 body is not the expected JSON, the generic
                                                                // error is shown.
                                                                try {
                                                                    JSONObject jsonObject = new JSONObject(errorBody);
                                                                    JSONObject object = jsonObject.getJSONObject(AppConstants.responseKey);

                                                                    CommonUtils.showErrorToast(context, object.getString(AppConstants.sysMessageKey));
                                                                } catch (JSONException e1) {
                                                                    e1.printStackTrace();
                                                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                                                }
                                                                break;
                                                            default:
                                                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                                                break;
                                                        }
                                                    }
                                                });
                                        // The loader stays up until the registration answers; its
                                        // handlers close it.
                                        return;
                                    } catch (JSONException e1) {
                                        // If building the body throws, the return is skipped and
                                        // control falls through to the loader close below, with no
                                        // message shown.
                                        e1.printStackTrace();
                                    }
                                } else {
                                    CommonUtils.showErrorToast(context, otpResult.getString(AppConstants.sysMessageKey));
                                }
                            } else
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }

                        // Reached on every path except a started registration, which returned
                        // early and leaves the loader to the registration handlers.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Unlike the registration handler, a 400 here gets no body parsing and
                        // shows the generic error.
                        switch (anError.getErrorCode()) {
                            case 401:
                                CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                                break;
                            default:
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }
                    }
                });
    }

    /**
     * Only the mobile number is sent, appended straight after the resend path; the code field is
     * not read.
     */
    private void resendOtp(View view) {
        // As in verifyOtp, nothing can be sent without the user from the arguments bundle.
        if (user == null) {
            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
            return;
        }
        progressDialog.show();

        String resendOtpUrl = appUri + AppConstants.resendOtpUrl;

        String url = resendOtpUrl + user.mobile;

        AndroidNetworking.get(url)
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int statusCode = response.getInt(AppConstants.statusCodeKey);
                    if (statusCode == 200) {
                        JSONObject object = response.getJSONObject(AppConstants.responseKey);
                        // Unlike verifyOtp, a refused resend shows the generic error rather than
                        // the server's sysMessage.
                        if (object.getInt(AppConstants.responseKey) == 1) {
                            CommonUtils.showToast(context, otpResendSuccess);
                        }
                        else
                        {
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

            @Override
            public void onError(ANError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                switch (error.getErrorCode()) {
                    case 401:
                        CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                        break;
                    default:
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                }
            }
        });
    }

    /**
     * Closes the sheet without calling the listener, so the caller sees no completion.
     */
    private void onHideClick(View view)
    {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_frame_otpverification, container, false);
        // Binding fills the views and the string fields, so it must come before anything that
        // reads them.
        ButterKnife.bind(this, view);
        activity = getActivity();
        // The view's context is kept for toasts in the callbacks, which may run after the sheet is
        // dismissed.
        context = view.getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If no bundle is present, user stays null and verifyOtp and resendOtp refuse to submit.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The registration is stored as a JSON string under dataKey, and Gson maps its fields
            // by name onto RegistrationRequest.
            String encodedJson = bundle.getString(AppConstants.dataKey);
            Gson gson = new Gson();
            user = gson.fromJson(encodedJson, RegistrationRequest.class);
        }
        // The loader is built here, so both request methods rely on onViewCreated having run
        // before any click.
        progressDialog = CommonUtils.createLoaderDialog(getContext());
        // activity is assigned in onCreateView, so that method must run before
        // this line.
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);

        // The resend link starts in the secondary text colour and switches to the link colour when
        // the countdown finishes.
        btnResendOtp.setTextColor(getResources().getColor(R.color.colorSecondaryText));

        btnHide.setOnClickListener(e -> onHideClick(e));

        // 30000 ms in 1000 ms steps, so the sheet shows about thirty ticks before onFinish.
        CountDownTimer timer = new CountDownTimer(30000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates to whole seconds, e.g. 29500 ms shows "00 : 29"; the
                // prefix stays "00" because the countdown is under a minute.
                txtTimer.setText("00 : " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // The timer is not cancelled when the sheet closes; without this check a detached
                // fragment would reach getResources(), which throws when the fragment is not
                // attached.
                if (!isAdded())
                    return;
                if (getContext() != null) {
                    txtTimer.setVisibility(View.GONE);
                    btnResendOtp.setEnabled(true);
                    btnResendOtp.setTextColor(getResources().getColor(R.color.colorLinks));
                }
            }
        };

        timer.start();

        // Click handlers are wired last, after user, prefs and the loader are ready for them.
        btnResendOtp.setOnClickListener(e -> resendOtp(e));
        btnSubmit.setOnClickListener(e -> verifyOtp(e));
    }
}
