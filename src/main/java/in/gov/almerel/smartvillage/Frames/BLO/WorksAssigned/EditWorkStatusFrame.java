/*
 * Loads one work's status record by its id, fills an edit form with it, and lets the user change
 * the status, start and completion dates, installments and attached files before sending
 * everything back as a multipart upload. onViewCreated reads workId, creates the file lists and
 * loader dialog, wires the click handlers and calls loadWorkDetails, whose parsed record lands in
 * workDetails. Picking a status runs one of four setters that enable or lock the dependent inputs.
 * Browse buttons go through requestPickPermissions and launchFilePicker, and onActivityResult
 * appends the picked files to one of four lists. onUpdateClick validates the form, and
 * validateAndSubmit then calls submitWorkStatus, first waiting for a location fix when files are
 * attached.
 */
package in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.Utils.CustomLocationProvider;
import in.gov.almerel.smartvillage.callbacks.Callbacks;
import in.gov.almerel.smartvillage.model.WorkStatus;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditWorkStatusFrame extends Fragment {
    /**
     * Set from getActivity in onViewCreated. It hosts the permission request and is finished on
     * back, on a successful update and when there is no network at start.
     */
    Activity activity;
    /**
     * The view, color, drawable and string fields are filled by ButterKnife.bind in onCreateView,
     * so none of them may be touched before that call returns.
     */
    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    /**
     * The status is stored only as this label's text. getStatusType and onUpdateClick read it back
     * by exact comparison with the four status strings, so the label must hold one of them
     * verbatim to count as chosen.
     */
    @BindView(R.id.spinnerStatusEWS)
    TextViewRichDrawable txtSelectStatus;
    /**
     * Completion date field. It shows the dateOfComplete placeholder until a date is picked or
     * loaded, and getCompletedDate turns that placeholder into an empty value.
     */
    @BindView(R.id.txtDocEWS)
    TextViewRichDrawable txtSelectDoc;
    /**
     * Start date field. It shows the startDate placeholder until a date is picked or loaded, and
     * onUpdateClick rejects that placeholder for every status except the first.
     */
    @BindView(R.id.txtDosEWS)
    TextViewRichDrawable txtSelectDos;
    @BindView(R.id.btnUpdateEWS)
    Button btnUpdate;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    @BindView(R.id.edtSanctionedAmountEWS)
    EditText edtSanctionedAmount;
    /**
     * Filled from the loaded record and sent back unchanged as totalAmountRecieved. The user has
     * no input that edits it here.
     */
    @BindView(R.id.txtTotalAmountReceived)
    TextViewRichDrawable txtAmountRecieved;
    @BindView(R.id.edtFcsInstallmentEWS)
    EditText edt1stInstallment;
    @BindView(R.id.edtScndInstallmentEWS)
    EditText edt2ndInstallment;
    /**
     * Sent as installmentPending "true" or "false". The first two status setters uncheck and
     * disable it.
     */
    @BindView(R.id.checkBox2ndInstallmentEWS)
    CheckBox is2ndInstallment;
    /**
     * These four labels show how many files each category list holds, written as the count
     * followed by selectedDocs.
     */
    @BindView(R.id.txtCEEWS)
    TextViewRichDrawable txtEstimatedDocFiles;
    @BindView(R.id.txtPicsBSEWS)
    TextViewRichDrawable txtBeforeWorkFiles;
    @BindView(R.id.txtPicsASEWS)
    TextViewRichDrawable txtAfterWorkFiles;
    @BindView(R.id.txtPicsAS1EWS)
    TextViewRichDrawable txtCurrentWorkFiles;
    @BindView(R.id.btnBrowseCopyEstimateEWS)
    Button btnBrowseEstimatedDoc;
    @BindView(R.id.btnBrowsePicsBSEWS)
    Button btnBrowseBeforeWork;
    @BindView(R.id.btnBrowsePicsASEWS)
    Button btnBrowseAfterWork;
    @BindView(R.id.btnBrowsePicsAS1EWS)
    Button btnBrowseCurrentWork;
    @BindColor(R.color.colorPrimaryText)
    int colorPrimaryText;
    @BindColor(R.color.colorSeperator)
    int colorSeparator;
    @BindDrawable(R.drawable.background_spinners)
    Drawable backgroundSpinnerActive;
    @BindDrawable(R.drawable.background_spinners_inactive)
    Drawable backgroundSpinnerInActive;
    @BindDrawable(R.drawable.background_edt_)
    Drawable backgroundEdtActive;
    @BindDrawable(R.drawable.background_edt_inactive)
    Drawable backgroundEdtInActive;
    /**
     * The four status labels map to codes 1 to 4, in this order, both in getStatusType and in the
     * statusType switch in loadWorkDetails.
     */
    @BindString(R.string.yetToBeStarted)
    String yetToBeStarted;
    @BindString(R.string.justStarted)
    String justStarted;
    @BindString(R.string.fullyCompleted)
    String fullyComplete;
    @BindString(R.string.fiftyCompleted)
    String fiftyCompleted;
    /**
     * Placeholder texts for the two date fields. Any comparison against them means no date has
     * been chosen.
     */
    @BindString(R.string.dateOfCompletetion)
    String dateOfComplete;
    @BindString(R.string.selectStatus)
    String selectStatus;
    @BindString(R.string.dateOfStart)
    String startDate;
    @BindString(R.string.sanctionedAmountRequired)
    String sanctionedAmountRequired;
    @BindString(R.string.fstInstallmentRequired)
    String firstInstallmentRequired;
    @BindString(R.string.installmentLimit)
    String fixedInstallmentLimit;
    @BindString(R.string.scndInstallmentRequired)
    String secondInstallmentRequired;
    @BindString(R.string.startDateLimit)
    String startDateLimits;
    @BindString(R.string.noFileSelected)
    String noFileSelected;
    @BindString(R.string.fileSizeLimit)
    String fileSizeLimit;
    @BindString(R.string.selectedDocs)
    String selectedDocs;
    @BindString(R.string.completeDateRequired)
    String dateOfCompleteRequired;
    @BindString(R.string.validStartDate)
    String validStartDateRequired;
    @BindString(R.string.workUpdateSuccess)
    String workUpdateSuccess;
    @BindString(R.string.uploadDocsImages)
    String selectDocument;
    @BindString(R.string.image)
    String myImage;
    @BindString(R.string.document)
    String myDocument;
    @BindString(R.string.permission)
    String permissionRequired;
    @BindString(R.string.noWorkVillage)
    String noWorkFoundInVillage;
    @BindString(R.string.edit)
    String editDetails;
    @BindString(R.string.locationRequired)
    String locationIsRequired;
    /**
     * Base URL prefix shared by getDetailsUrl and getUpdateUrl.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;

    /**
     * Opened in onViewCreated from the "sm" preferences. Each request reads the stored token and
     * language from it for its headers.
     */
    private SharedPreferences preferences;
    private Context context;
    /**
     * Created in onViewCreated. It is shown at the start of each request and during the location
     * wait, and each callback dismisses it inside a guard.
     */
    private Dialog progressDialog;
    /**
     * Copied from AppConstants.workUpdatedListener in onViewCreated and invoked once after a
     * successful update, just before the activity finishes.
     */
    private Callbacks.Listener.Callback updateCallback;
    /**
     * Holds only the latest PDF picker result and is overwritten on each result. The File lists
     * below are what gets uploaded.
     */
    private ArrayList<NormalFile> normalFiles;
    /**
     * Files for one upload category. They build up over repeated picks until onRefreshClick clears
     * them, and an empty list is passed as null to the upload. All four lists are created in
     * onViewCreated.
     */
    private List<File> estimatedDocFiles;
    /**
     * Holds only the latest image picker result and is overwritten on each result.
     */
    private ArrayList<ImageFile> imageFiles;
    /**
     * Read from the fragment arguments and appended directly to the details URL.
     */
    private String workId;
    /**
     * Assigned in onUpdateClick right before validateAndSubmit, because submitWorkStatus calls
     * isEmpty on it.
     */
    private String selectedStartDate;
    /**
     * Null until loadWorkDetails parses a record. onUpdateClick refuses to continue while it is
     * null, and its workStatusId and workId identify the record in the upload.
     */
    private WorkStatus workDetails;
    private List<File> beforeWorkFiles;
    private List<File> afterWorkFiles;
    private List<File> currentWorkFiles;

    /**
     * Together with longitude, -1 means no location callback has arrived yet.
     * checkLocationAndSubmit needs both to differ from -1 before it uploads files.
     */
    private double latitude = -1;
    private double longitude = -1;
    @BindView(R.id.txtLanguageChange)
    TextView txtLangChange;
    /**
     * Null until the first startLocationUpdates call, which happens when a picker choice is made
     * in launchFilePicker.
     */
    private CustomLocationProvider locationProvider;

    /**
     * A new provider is built on each call and replaces the field; the one it replaces is stopped
     * and removed from the lifecycle. The callback only records the latest coordinates for the
     * submit check to read.
     */
    private void startLocationUpdates() {
        CustomLocationProvider.LocationRequestBuilder builder = new CustomLocationProvider.LocationRequestBuilder(getContext()).setDefaults().enableLocationUpdates();
        builder.priority = 100;

        // Runs on each location update and overwrites both fields, so the upload carries whatever
        // fix arrived last.
        builder.callback = new CustomLocationProvider.LocationCallback() {
            @Override
            public void onLocationChanged(double latitude, double longitude) {
                EditWorkStatusFrame.this.latitude = latitude;
                EditWorkStatusFrame.this.longitude = longitude;

            }
        };

        // The old provider is sent ON_STOP directly before removal, because removing an observer
        // from a Lifecycle does not itself dispatch any event to it.
        if (locationProvider != null) {
            locationProvider.onStateChanged(this, Lifecycle.Event.ON_STOP);
            getLifecycle().removeObserver(locationProvider);
        }
        locationProvider = builder.build();

        // On addObserver, a Lifecycle brings the new observer up to its current state, so the
        // provider gets the start events it would have missed.
        getLifecycle().addObserver(locationProvider);

    }


    /**
     * Sends the form fields, the four file lists and the last coordinates as one multipart upload
     * carrying the token and language headers. A reply of status 200 whose nested response value
     * is 1 shows the success toast, invokes updateCallback and finishes the activity. Any other
     * outcome dismisses the dialog and shows an error toast.
     */
    private void submitWorkStatus() {
        progressDialog.show();
        ANRequest.MultiPartBuilder uploadRequest = AndroidNetworking.upload(getUpdateUrl());
        uploadRequest.setTag("UpdateStatus");
        // Empty optional text is sent as a single space, not an empty string. The sanctioned
        // amount and first installment are sent as typed, since onUpdateClick already required
        // them. Without attachments no location is awaited, so FileLat and FileLong can go out as
        // "-1.0".
        ANRequest.MultiPartBuilder anRequest = uploadRequest
                .addMultipartParameter("workStatusId", workDetails.workStatusId)
                .addMultipartParameter("workId", workDetails.workId)
                .addMultipartParameter("statusType", String.valueOf(getStatusType()))
                .addMultipartParameter("sanctionedAmount", edtSanctionedAmount.getText().toString())
                .addMultipartParameter("firstInstallment", edt1stInstallment.getText().toString())
                .addMultipartParameter("secondInstallment", edt2ndInstallment.getText().toString().isEmpty() ? " " : edt2ndInstallment.getText().toString())
                .addMultipartParameter("totalAmountRecieved", txtAmountRecieved.getText().toString().isEmpty() ? " " : txtAmountRecieved.getText().toString())
                .addMultipartParameter("startDate", selectedStartDate.isEmpty() ? " " : selectedStartDate)
                .addMultipartParameter("completedDate", getCompletedDate().isEmpty() ? " " : getCompletedDate())
                .addMultipartParameter("isPending", "false")
                .addMultipartParameter("installmentPending", is2ndInstallment.isChecked() ? "true" : "false")
                .addMultipartFileList("estimatedDoc", estimatedDocFiles.size() > 0 ? estimatedDocFiles : null)
                .addMultipartFileList("beforeWork", beforeWorkFiles.size() > 0 ? beforeWorkFiles : null)
                .addMultipartFileList("afterWork", afterWorkFiles.size() > 0 ? afterWorkFiles : null)
                .addMultipartFileList("currentWork", currentWorkFiles.size() > 0 ? currentWorkFiles : null)
                .addMultipartParameter("FileLat", String.valueOf(latitude))
                .addMultipartParameter("FileLong", String.valueOf(longitude));
        anRequest.setContentType("multipart/form-data");
        // The authorization value is bearerPrefix, then space, then the stored token. The language
        // header carries the stored language.
        ANRequest.MultiPartBuilder headerRequest = anRequest
                .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(preferences))
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(preferences));
        headerRequest.setPriority(Priority.HIGH);
        headerRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError error) {
                // The catch keeps an IllegalArgumentException from dismiss from stopping the error
                // toast below. The exception is only logged.
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    CommonUtils.logDebug(String.valueOf(e));
                }

                // 401 gets the session-expired message; any other error code, including 0,
                // falls through to the generic error message.
                if (error.getErrorCode() != 0) {
                    if (error.getErrorCode() == 401)
                        CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                    else if (error.getErrorCode() == 400)
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                    else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } else
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
            }

            @Override
            public void onResponse(JSONObject response) {
                // Logs the full response body under the tag "responder".
                Log.d("responder", response.toString());
                try {
                    // Success needs two checks. The top-level status code must be 200, and the
                    // object under responseKey must carry 1 under that same key. A missing key
                    // throws JSONException and ends in the generic error toast.
                    if (response.getInt(AppConstants.statusCodeKey) == 200) {
                        JSONObject object = response.getJSONObject(AppConstants.responseKey);

                        if (object.getInt(AppConstants.responseKey) == 1) {
                            CommonUtils.showToast(context, workUpdateSuccess);
                            // The callback runs before finish. The return skips the dismiss block
                            // below, leaving the dialog to go away with the finishing activity.
                            updateCallback.invoke();
                            activity.finish();
                            return;
                        } else
                            CommonUtils.showErrorToast(context, object.getString(AppConstants.sysMessageKey));

                    } else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                }

                // Reached on every outcome except success, including a nested failure whose
                // sysMessageKey text was already shown.
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    CommonUtils.logDebug(String.valueOf(e));
                }
            }

        });
    }

    /**
     * Maps the status label back to a code by exact text match: yetToBeStarted gives 1,
     * justStarted 2, fiftyCompleted 3 and fullyComplete 4. Any other text, such as the statusWork
     * label set by onRefreshClick, gives -1, and -1 is sent as the statusType.
     */
    private int getStatusType() {

        if (txtSelectStatus.getText().toString().equals(yetToBeStarted))
            return 1;

        if (txtSelectStatus.getText().toString().equals(justStarted))
            return 2;

        if (txtSelectStatus.getText().toString().equals(fiftyCompleted))
            return 3;

        if (txtSelectStatus.getText().toString().equals(fullyComplete))
            return 4;

        return -1;
    }

    /**
     * Fetches the record for workId and fills the form from it. Error handling mirrors
     * submitWorkStatus. The dialog is dismissed on every path, and workDetails is only assigned
     * when a non-null data object arrives.
     */
    private void loadWorkDetails() {
        progressDialog.show();
        // The id is appended with no separator. If the fragment had no arguments, workId is null
        // and string concatenation appends the text "null".
        ANRequest.GetRequestBuilder getRequest = AndroidNetworking.get(getDetailsUrl() + workId)
                .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(preferences))
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(preferences))
                ;
        getRequest.setPriority(Priority.HIGH);
        getRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError error) {
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    CommonUtils.logDebug(String.valueOf(e));
                }

                if (error.getErrorCode() != 0) {
                    if (error.getErrorCode() == 401)
                        CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                    else if (error.getErrorCode() == 400)
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                    else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } else
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
            }

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response.getInt(AppConstants.statusCodeKey) == 200) {
                        JSONObject returnedData = response.getJSONObject(AppConstants.responseKey);

                        if (returnedData.getInt(AppConstants.responseKey) == 1) {

                            // The data entry is compared as a string with nullValue first, because
                            // getJSONObject would throw JSONException on a value that is not an
                            // object.
                            if (!returnedData.getString(AppConstants.dataKey).equals(AppConstants.nullValue)) {
                                JSONObject object = returnedData.getJSONObject(AppConstants.dataKey);
                                Gson gson = new Gson();

                                workDetails = gson.fromJson(String.valueOf(object), WorkStatus.class);

                                // The received amount first shows the sanctioned amount and is
                                // replaced at the end only when totalAmountReceived holds real
                                // text.
                                edtSanctionedAmount.setText(workDetails.sanctionedAmount);
                                txtAmountRecieved.setText(workDetails.sanctionedAmount);
                                edt1stInstallment.setText(workDetails.firstInstallment);
                                edt2ndInstallment.setText(workDetails.secondInstallment);
                                // A null or empty date from the server leaves the matching
                                // placeholder in place, so the validations treat it as not chosen.
                                txtSelectDos.setText(workDetails.startDate == null || workDetails.startDate.equals("") ? startDate : workDetails.startDate);
                                txtSelectDoc.setText(workDetails.completedDate == null || workDetails.completedDate.equals("") ? dateOfComplete : workDetails.completedDate);

                                // The checkbox is only ever set here, never cleared.
                                // onRefreshClick unchecks it before reloading.
                                if (workDetails.installmentPending != null && workDetails.installmentPending.equals("true"))
                                    is2ndInstallment.setChecked(true);

                                // The setters run after the date texts are filled. For codes 1 and
                                // 2 they overwrite a loaded completion date with its placeholder
                                // and clear the second installment. A code other than "1" to "4"
                                // leaves the status label as it was.
                                if (workDetails.statusType != null) {
                                    switch (workDetails.statusType) {
                                        case "1":
                                            setStatusYetToBeStarted();
                                            break;
                                        case "2":
                                            setStatusJustStarted();
                                            break;
                                        case "3":
                                            setStatusFiftyCompleted();
                                            break;
                                        case "4":
                                            setStatusFullyComplete();
                                            break;
                                    }
                                }

                                // For example, a total of "2500" replaces the sanctioned amount
                                // shown above, while a total that is null, empty or the literal
                                // text "null" leaves the sanctioned amount in place.
                                if (workDetails.totalAmountReceived != null && !workDetails.totalAmountReceived.isEmpty() && !workDetails.totalAmountReceived.equals("null"))
                                    txtAmountRecieved.setText(workDetails.totalAmountReceived);
                            } else
                                CommonUtils.showToast(context, noWorkFoundInVillage);
                        } else
                            CommonUtils.showErrorToast(context, returnedData.getString(AppConstants.sysMessageKey));

                    } else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                }

                // Reached on every path of onResponse, since the success branch here does not
                // return early.
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    CommonUtils.logDebug(String.valueOf(e));
                }
            }

        });
    }

    /**
     * Returns empty while the field shows the dateOfComplete placeholder, and otherwise the date
     * text as picked or loaded. submitWorkStatus then sends a single space for the empty case.
     */
    private String getCompletedDate() {

        if (txtSelectDoc.getText().toString().equals(dateOfComplete))
            return "";
        else
            return txtSelectDoc.getText().toString();
    }

    /**
     * Locks every status-dependent input. Both date fields are disabled, the completion date is
     * reset to its placeholder, the second installment is cleared and disabled, and the checkbox
     * is unchecked, disabled and greyed. The start date text stays, but onUpdateClick sends an
     * empty start date for this status.
     */
    @SuppressLint("SetTextI18n")
    private void setStatusYetToBeStarted() {
        txtSelectStatus.setText(yetToBeStarted);
        txtSelectDoc.setEnabled(false);
        txtSelectDoc.setBackground(backgroundSpinnerInActive);
        txtSelectDoc.setText(dateOfComplete);
        edt2ndInstallment.setEnabled(false);
        edt2ndInstallment.setBackground(backgroundEdtInActive);
        edt2ndInstallment.setText("");
        is2ndInstallment.setEnabled(false);
        is2ndInstallment.setTextColor(colorSeparator);
        is2ndInstallment.setChecked(false);
        txtSelectDos.setEnabled(false);
        txtSelectDos.setBackground(backgroundSpinnerInActive);
    }

    /**
     * Only the start date becomes editable. The completion date, second installment and checkbox
     * are reset and locked just as in setStatusYetToBeStarted.
     */
    @SuppressLint("SetTextI18n")
    private void setStatusJustStarted() {
        txtSelectStatus.setText(justStarted);
        txtSelectDoc.setEnabled(false);
        txtSelectDoc.setBackground(backgroundSpinnerInActive);
        txtSelectDos.setEnabled(true);
        txtSelectDos.setBackground(backgroundSpinnerActive);
        txtSelectDoc.setText(dateOfComplete);
        edt2ndInstallment.setEnabled(false);
        edt2ndInstallment.setBackground(backgroundEdtInActive);
        edt2ndInstallment.setText("");
        is2ndInstallment.setEnabled(false);
        is2ndInstallment.setTextColor(colorSeparator);
        is2ndInstallment.setChecked(false);
    }

    /**
     * Opens the second installment and its checkbox and locks both dates. Unlike the first two
     * setters it clears nothing, so earlier entries stay and are sent. With the start date locked,
     * a still-placeholder start date can only be fixed by picking it under justStarted before
     * switching.
     */
    @SuppressLint("SetTextI18n")
    private void setStatusFiftyCompleted() {
        txtSelectStatus.setText(fiftyCompleted);
        edt2ndInstallment.setEnabled(true);
        edt2ndInstallment.setBackground(backgroundEdtActive);
        txtSelectDos.setEnabled(false);
        txtSelectDos.setBackground(backgroundSpinnerInActive);
        is2ndInstallment.setEnabled(true);
        txtSelectDoc.setEnabled(false);
        txtSelectDoc.setBackground(backgroundSpinnerInActive);
        is2ndInstallment.setTextColor(colorPrimaryText);
    }

    /**
     * Opens the second installment, the checkbox and the completion date, and locks the start date
     * as setStatusFiftyCompleted does. onUpdateClick then requires both a second installment and a
     * completion date.
     */
    @SuppressLint("SetTextI18n")
    private void setStatusFullyComplete() {
        txtSelectDos.setEnabled(false);
        txtSelectDos.setBackground(backgroundSpinnerInActive);
        txtSelectStatus.setText(fullyComplete);
        edt2ndInstallment.setEnabled(true);
        edt2ndInstallment.setBackground(backgroundEdtActive);
        is2ndInstallment.setEnabled(true);
        is2ndInstallment.setTextColor(colorPrimaryText);
        txtSelectDoc.setEnabled(true);
        txtSelectDoc.setBackground(backgroundSpinnerActive);
    }

    /**
     * Inflates the layout and binds the annotated fields to it. onViewCreated is the first place
     * that uses them.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_frame_editworkstatus, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * The caller appends workId to this path.
     */
    private String getDetailsUrl() {
        return appUri + AppConstants.workStatusEditUrl;
    }

    /**
     * Submits at once when no file is attached. Otherwise a location fix is required: location
     * updates are restarted if a provider exists, and after a fixed 3000 ms wait
     * checkLocationAndSubmit decides whether to upload.
     */
    private void validateAndSubmit() {
        boolean isFile = false;

        if (estimatedDocFiles.size() > 0 || beforeWorkFiles.size() > 0 || afterWorkFiles.size() > 0 || currentWorkFiles.size() > 0)
            isFile = true;

        // A provider exists only after a picker choice, and restarting builds a new one so updates
        // can arrive during the wait.
        if (isFile) {
            if (locationProvider != null)
                startLocationUpdates();
        }


        if (isFile) {
            // The dialog shown here stays up through the wait. checkLocationAndSubmit dismisses it
            // on failure, and the request callbacks dismiss it after submit.
            progressDialog.show();
            // give the location provider time to deliver a fix before uploading
            new Handler().postDelayed(() -> checkLocationAndSubmit(), 3000);

        } else {
            // Without files no coordinates are needed, so the network check alone gates the
            // upload. In this path submitWorkStatus shows the dialog itself.
            if (CommonUtils.isNetworkAvailable(context)) {
                submitWorkStatus();
            } else
                CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));

        }
    }

    /**
     * Zeroing the time first and then setting hour, minute and second to 0 yields midnight with
     * zero milliseconds. DatePicker months are zero-based and the formatter adds one, so month 2,
     * day 5 prints as "03/05/" followed by the four-digit year. Locale.ENGLISH keeps ASCII digits
     * in any device locale.
     */
    private void onStartDateSet(DatePicker view, int year, int month, int day) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        c.set(year, month, day, 0, 0, 0);
        Date chosenDate = c.getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        String startDateStr = df.format(chosenDate.getTime());
        txtSelectDos.setText(startDateStr);
    }

    /**
     * imageRequestCode is the request code for the image picker and documentRequestCode for the PDF
     * picker. The result handler reads ResultPickImage for the first and ResultPickFILE for the
     * second.
     */
    private void launchFilePicker(int imageRequestCode, int documentRequestCode) {
        // The tapped choice is matched by its label text, so myImage and myDocument must be
        // different strings.
        final CharSequence[] items = {myImage, myDocument};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(selectDocument);
        builder.setItems(items, (dialog, item) -> {

            if (items[item].equals(myImage)) {
                // The image picker allows the camera and at most 5 images per pick, returned under
                // ResultPickImage.
                Intent intent = new Intent(context, ImagePickActivity.class);
                intent.putExtra("IsNeedCamera", true);
                intent.putExtra("MaxNumber", 5);
                startActivityForResult(intent, imageRequestCode);

            } else if (items[item].equals(myDocument)) {
                // The document picker allows at most 5 files per pick, limited to the pdf suffix
                // and returned under ResultPickFILE.
                Intent intent = new Intent(context, NormalFilePickActivity.class);
                intent.putExtra("MaxNumber", 5);
                intent.putExtra("Suffix", new String[]{"pdf"});
                startActivityForResult(intent, documentRequestCode);
            }
            // Runs after the picker has been launched, so location updates are already running
            // while the user picks. The recorded fix can then be ready by the time the update is
            // sent.
            startLocationUpdates();
        });
        builder.show();
    }

    /**
     * Applies the chosen label through its setter. The else branch disables the completion date,
     * second installment and checkbox without touching the label or backgrounds.
     */
    private void onStatusOptionSelected(CharSequence[] items, DialogInterface dialog, int item) {
        if (items[item].equals(fiftyCompleted))
            setStatusFiftyCompleted();
        else if (items[item].equals(fullyComplete))
            setStatusFullyComplete();
        else if (items[item].equals(yetToBeStarted))
            setStatusYetToBeStarted();
        else if (items[item].equals(justStarted))
            setStatusJustStarted();
        else {
            txtSelectDoc.setEnabled(false);
            edt2ndInstallment.setEnabled(false);
            is2ndInstallment.setEnabled(false);
        }
    }

    /**
     * Shares the same appUri prefix as getDetailsUrl, with the update path appended.
     */
    private String getUpdateUrl() {
        return appUri + AppConstants.workStatusUpdateUrl;
    }

    /**
     * Removes the location provider from the lifecycle before super.onDestroy().
     */
    @Override
    public final void onDestroy() {
        if (locationProvider != null)
            getLifecycle().removeObserver(locationProvider);
        super.onDestroy();
    }

    /**
     * Runs 3000 ms after validateAndSubmit, on the thread that posted it. A coordinate still at -1
     * means no callback arrived, so the upload is refused with locationIsRequired. With a fix but
     * no network, the dialog is dismissed and the network toast is shown.
     */
    private void checkLocationAndSubmit() {
        boolean isAllow = latitude != -1 && longitude != -1;
        if (!isAllow) {
            progressDialog.dismiss();
            CommonUtils.showErrorToast(context, locationIsRequired);
        } else {
            if (CommonUtils.isNetworkAvailable(context)) {
                submitWorkStatus();
            } else {
                progressDialog.dismiss();
                CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
            }
        }
    }

    /**
     * Requests storage, camera and both location permissions together. The picker opens only when
     * all five are granted, so refusing location alone also blocks file picking. A permanent
     * denial of any of them shows a toast and opens this app's settings page. The request codes
     * pass unchanged to launchFilePicker.
     */
    private void requestPickPermissions(final int imageRequestCode, final int documentRequestCode) {
        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted

                if (report.areAllPermissionsGranted()) {
                    launchFilePicker(imageRequestCode, documentRequestCode);
                }

                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    CommonUtils.showErrorToast(context, permissionRequired);
                    // permission is denied permanently, navigate user to app settings
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues without showing a rationale, which lets the system permission dialog
                // appear again for permissions that were denied before.
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Handles eight request codes in pairs: 101/102 for the estimated document, 103/104 for
     * before-work files, 105/106 for after-work files and 107/108 for current-work files. Odd
     * codes read images from ResultPickImage and even codes read PDFs from ResultPickFILE. Each
     * accepted file is appended to its list, and the label shows the running count.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public final void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        /*
         * Estimated Document Selection
         * */
        if (requestCode == 101) {
            // Only RESULT_OK with a non-null intent is processed. A cancelled picker shows
            // noFileSelected, and a missing intent shows the generic error.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    imageFiles = data.getParcelableArrayListExtra("ResultPickImage");
                    if (imageFiles != null && imageFiles.size() > 0) {
                        for (int i = 0; i < imageFiles.size(); i++) {
                            ImageFile imageFile = imageFiles.get(i);
                            File file = new File(imageFile.getPath());
                            // Integer division truncates to whole megabytes, so a file is kept
                            // only if it is under 5 × 1024 × 1024 bytes. For example, 5,242,879
                            // bytes gives 4 and is added, while 5,242,880 gives 5 and is rejected
                            // with fileSizeLimit. A path that doesn't exist has length 0.
                            long fileSizeInMB = file.length() / 1024 / 1024;
                            if (fileSizeInMB < 5) {
                                // Nothing removes duplicates, so picking the same file twice adds
                                // it, and counts it, twice.
                                estimatedDocFiles.add(file);
                                txtEstimatedDocFiles.setText(estimatedDocFiles.size() + " " + selectedDocs);
                            } else
                                CommonUtils.showToast(context, fileSizeLimit);
                        }
                    }
                } else
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
            } else
                CommonUtils.showToast(context, noFileSelected);
        }


    /*
     * Estimated Document Selection(PDF)
     * */
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // PDFs picked for the estimated document share the same list, and the same
                    // count, as its images.
                    normalFiles = data.getParcelableArrayListExtra("ResultPickFILE");
                    if (normalFiles != null && normalFiles.size() > 0) {
                        for (int i = 0; i < normalFiles.size(); i++) {
                            NormalFile normalFile = normalFiles.get(i);
                            File file = new File(normalFile.getPath());
                            long fileSizeInMB = file.length() / 1024 / 1024;
                            if (fileSizeInMB < 5) {
                                estimatedDocFiles.add(file);
                                txtEstimatedDocFiles.setText(estimatedDocFiles.size() + " " + selectedDocs);
                            } else
                                CommonUtils.showToast(context, fileSizeLimit);
                        }
                    }
                } else
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
            } else
                CommonUtils.showToast(context, noFileSelected);
        }

    /*
     * Before Work Image Selection
     * */

        if (requestCode == 103) {
            // This branch and the later ones only act while getContext() is non-null, that is
            // while the fragment is attached.
            if (getContext() != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        imageFiles = data.getParcelableArrayListExtra("ResultPickImage");
                        if (imageFiles != null && imageFiles.size() > 0) {
                            for (int i = 0; i < imageFiles.size(); i++) {
                                ImageFile imageFile = imageFiles.get(i);
                                File file = new File(imageFile.getPath());
                                long fileSizeInMB = file.length() / 1024 / 1024;
                                if (fileSizeInMB < 5) {
                                    // Before-work images and PDFs go into the same list under the
                                    // beforeWork part.
                                    beforeWorkFiles.add(file);
                                    txtBeforeWorkFiles.setText(beforeWorkFiles.size() + " " + selectedDocs);
                                } else
                                    CommonUtils.showToast(context, fileSizeLimit);
                            }
                        }
                    } else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } else
                    CommonUtils.showToast(context, noFileSelected);

            }
        }

    /*
     * Before Work Document Selection
     * */
        if (requestCode == 104) {
            if (getContext() != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The PDF half of the before-work pair, handled exactly like the image
                        // half.
                        normalFiles = data.getParcelableArrayListExtra("ResultPickFILE");
                        if (normalFiles != null && normalFiles.size() > 0) {
                            for (int i = 0; i < normalFiles.size(); i++) {
                                NormalFile normalFile = normalFiles.get(i);
                                File file = new File(normalFile.getPath());
                                long fileSizeInMB = file.length() / 1024 / 1024;
                                if (fileSizeInMB < 5) {
                                    beforeWorkFiles.add(file);
                                    txtBeforeWorkFiles.setText(beforeWorkFiles.size() + " " + selectedDocs);
                                } else
                                    CommonUtils.showToast(context, fileSizeLimit);
                            }
                        }
                    } else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } else
                    CommonUtils.showToast(context, noFileSelected);

            }
        }

    /*
     * After Work Image Selection
     * */

        if (requestCode == 105) {
            if (getContext() != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // After-work images, sent under the afterWork part.
                        imageFiles = data.getParcelableArrayListExtra("ResultPickImage");
                        if (imageFiles != null && imageFiles.size() > 0) {
                            for (int i = 0; i < imageFiles.size(); i++) {
                                ImageFile imageFile = imageFiles.get(i);
                                File file = new File(imageFile.getPath());
                                long fileSizeInMB = file.length() / 1024 / 1024;
                                if (fileSizeInMB < 5) {
                                    afterWorkFiles.add(file);
                                    txtAfterWorkFiles.setText(afterWorkFiles.size() + " " + selectedDocs);
                                } else
                                    CommonUtils.showToast(context, fileSizeLimit);
                            }
                        }
                    } else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } else
                    CommonUtils.showToast(context, noFileSelected);
            }
        }

    /*
     * After Work Document Selection
     * */
        if (requestCode == 106) {
            if (getContext() != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // After-work PDFs join the same list as the after-work images.
                        normalFiles = data.getParcelableArrayListExtra("ResultPickFILE");
                        if (normalFiles != null && normalFiles.size() > 0) {
                            for (int i = 0; i < normalFiles.size(); i++) {
                                NormalFile normalFile = normalFiles.get(i);
                                File file = new File(normalFile.getPath());
                                long fileSizeInMB = file.length() / 1024 / 1024;
                                if (fileSizeInMB < 5) {
                                    afterWorkFiles.add(file);
                                    txtAfterWorkFiles.setText(afterWorkFiles.size() + " " + selectedDocs);
                                } else
                                    CommonUtils.showToast(context, fileSizeLimit);
                            }
                        }
                    } else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } else
                    CommonUtils.showToast(context, noFileSelected);
            }
        }

    /*
     * Current Work Image Selection
     * */

        if (requestCode == 107) {
            if (getContext() != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Current-work images, sent under the currentWork part.
                        imageFiles = data.getParcelableArrayListExtra("ResultPickImage");
                        if (imageFiles != null && imageFiles.size() > 0) {
                            for (int i = 0; i < imageFiles.size(); i++) {
                                ImageFile imageFile = imageFiles.get(i);
                                File file = new File(imageFile.getPath());
                                long fileSizeInMB = file.length() / 1024 / 1024;
                                if (fileSizeInMB < 5) {
                                    currentWorkFiles.add(file);
                                    txtCurrentWorkFiles.setText(currentWorkFiles.size() + " " + selectedDocs);
                                } else
                                    CommonUtils.showToast(context, fileSizeLimit);
                            }
                        }
                    } else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } else
                    CommonUtils.showToast(context, noFileSelected);
            }
        }

    /*
     * Current Work Document Selection
     * */
        if (requestCode == 108) {
            if (getContext() != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Current-work PDFs join the same list as the current-work images.
                        normalFiles = data.getParcelableArrayListExtra("ResultPickFILE");
                        if (normalFiles != null && normalFiles.size() > 0) {
                            for (int i = 0; i < normalFiles.size(); i++) {
                                NormalFile normalFile = normalFiles.get(i);
                                File file = new File(normalFile.getPath());
                                long fileSizeInMB = file.length() / 1024 / 1024;
                                if (fileSizeInMB < 5) {
                                    currentWorkFiles.add(file);
                                    txtCurrentWorkFiles.setText(currentWorkFiles.size() + " " + selectedDocs);
                                } else
                                    CommonUtils.showToast(context, fileSizeLimit);
                            }
                        }
                    } else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } else
                    CommonUtils.showToast(context, noFileSelected);
            }
        }

    }

    /**
     * Sets up state in a fixed order: context and activity, workId, the initially locked inputs,
     * the lists and dialog, preferences, the toolbar and listeners, then the details load. The
     * lists, dialog and preferences must exist before loadWorkDetails or any click handler runs.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = view.getContext();
        activity = getActivity();

        // Without arguments workId stays null.
        if (getArguments() != null) {
            workId = getArguments().getString("workId");
        }
        btnBack.setVisibility(View.VISIBLE);
        // Captured once here, so a successful update invokes whatever listener AppConstants held
        // at this moment.
        updateCallback = AppConstants.workUpdatedListener;
        // The completion date, second installment and checkbox start locked until a status setter
        // decides.
        txtSelectDoc.setEnabled(false);
        edt2ndInstallment.setEnabled(false);
        is2ndInstallment.setEnabled(false);
        normalFiles = new ArrayList<>();
        imageFiles = new ArrayList<>();
        estimatedDocFiles = new ArrayList<>();
        beforeWorkFiles = new ArrayList<>();
        afterWorkFiles = new ArrayList<>();
        currentWorkFiles = new ArrayList<>();
        progressDialog = CommonUtils.createLoaderDialog(getContext());

        preferences = activity.getSharedPreferences("sm", Context.MODE_PRIVATE);

        txtTitle.setText(editDetails);
        txtLangChange.setVisibility(View.GONE);
        txtTitle.setVisibility(View.VISIBLE);
        btnExtras.setImageResource(R.drawable.ic_refresh);

        btnBack.setOnClickListener(this::onBackClick);
        btnExtras.setOnClickListener(this::onRefreshClick);
        txtSelectDoc.setOnClickListener(this::onCompleteDateClick);
        txtSelectDos.setOnClickListener(this::onStartDateClick);
        txtSelectStatus.setOnClickListener(this::onStatusClick);
        btnUpdate.setOnClickListener(this::onUpdateClick);
        btnBrowseEstimatedDoc.setOnClickListener(this::onBrowseEstimatedDocClick);
        btnBrowseBeforeWork.setOnClickListener(this::onBrowseBeforeWorkClick);
        btnBrowseAfterWork.setOnClickListener(this::onBrowseAfterWorkClick);
        btnBrowseCurrentWork.setOnClickListener(this::onBrowseCurrentWorkClick);


        // Without network the host activity is finished and a toast is shown using the context
        // captured above.
        if (CommonUtils.isNetworkAvailable(context))
            loadWorkDetails();
        else {
            activity.finish();
            CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
        }
    }

    /**
     * Each browse handler passes its category's image and document request codes, which
     * onActivityResult maps back to the matching list.
     */
    private void onBrowseCurrentWorkClick(View view) {
        requestPickPermissions(107, 108);
    }

    /**
     * Same midnight construction and MM/dd/yyyy format as onStartDateSet, written to the
     * completion date field.
     */
    private void onCompleteDateSet(DatePicker view, int year, int month, int day) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        c.set(year, month, day, 0, 0,0);
        Date chosenDate = c.getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        String completeDateStr = df.format(chosenDate.getTime());
        txtSelectDoc.setText(completeDateStr);
    }

    private void onBrowseAfterWorkClick(View view) {
        requestPickPermissions(105, 106);
    }

    private void onBrowseBeforeWorkClick(View view) {
        requestPickPermissions(103, 104);
    }

    private void onBrowseEstimatedDocClick(View view) {
        requestPickPermissions(101, 102);
    }

    /**
     * Checks run in order and stop at the first failure: a loaded work, sanctioned amount, first
     * installment, the installment cap, then the per-status rules.
     */
    private void onUpdateClick(View view) {
        boolean isSubmit = false;
        if (workDetails == null)
            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
        else if (edtSanctionedAmount.getText().toString().isEmpty())
            CommonUtils.showToast(context, sanctionedAmountRequired);
        else if (edt1stInstallment.getText().toString().isEmpty())
            CommonUtils.showToast(context, firstInstallmentRequired);
        else {
            BigDecimal first = edt1stInstallment.getText().toString().isEmpty() ? new BigDecimal(0) : new BigDecimal(edt1stInstallment.getText().toString());
            BigDecimal second = edt2ndInstallment.getText().toString().isEmpty() ? new BigDecimal(0) : new BigDecimal(edt2ndInstallment.getText().toString());
            BigDecimal total = edtSanctionedAmount.getText().toString().isEmpty() ? new BigDecimal(0) : new BigDecimal(edtSanctionedAmount.getText().toString());

            int result = first.add(second).compareTo(total);
            boolean overLimit = result != 0 && result >= 0;
            if (overLimit)
                CommonUtils.showErrorToast(context, fixedInstallmentLimit);
            else {
                // Every path into validateAndSubmit assigns selectedStartDate first, here or in the
                // branch below, because submitWorkStatus calls isEmpty on it. Status 1 skips all
                // date checks and sends an empty start date.
                if (getStatusType() == 1) {
                    selectedStartDate = "";
                    validateAndSubmit();
                } else {
                    // The start date is rejected while the field still shows the placeholder
                    // instead of a picked or loaded date.
                    if (txtSelectDos.getText().toString().equals(startDate)) {
                        CommonUtils.showToast(context, validStartDateRequired);
                    } else {
                        if (txtSelectStatus.getText().toString().equals(fiftyCompleted)) {
                            if (!edt2ndInstallment.getText().toString().isEmpty())
                                isSubmit = true;
                            else
                                CommonUtils.showToast(context, secondInstallmentRequired);
                        } else if (txtSelectStatus.getText().toString().equals(fullyComplete)) {
                            if (!edt2ndInstallment.getText().toString().isEmpty()) {
                                if (txtSelectDoc.getText().toString().equals(dateOfComplete))
                                    CommonUtils.showToast(context, dateOfCompleteRequired);
                                else
                                    isSubmit = true;
                            } else
                                CommonUtils.showToast(context, secondInstallmentRequired);
                        } else
                            isSubmit = true;

                        if (isSubmit) {
                            selectedStartDate = txtSelectDos.getText().toString();
                            validateAndSubmit();
                        }
                    }
                }
            }

        }
    }

    /**
     * The labels are listed in code order 1 to 4, and the tapped one is applied through
     * onStatusOptionSelected. Without a context no dialog is shown.
     */
    private void onStatusClick(View view) {
        if (getContext() != null) {
            final CharSequence[] items = {yetToBeStarted, justStarted, fiftyCompleted, fullyComplete};
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(selectStatus);
            builder.setItems(items, (dialog, item) -> {
                onStatusOptionSelected(items, dialog, item);
            });
            builder.show();
        }
    }

    /**
     * The picker opens on today's date, whatever date the field currently shows.
     */
    private void onStartDateClick(View view) {
        new DatePickerDialog(context, (view1, year, month, day) -> {
            onStartDateSet(view1, year, month, day);
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
    }

    private void onCompleteDateClick(View view) {
        new DatePickerDialog(context, (view1, year, month, day) -> {
            onCompleteDateSet(view1, year, month, day);
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Drops all attached files and picker results, clears the counts and locks the
     * status-dependent inputs. It then sets the label to the statusWork string and reloads the
     * record, whose status code sets the label again through its setter. The location provider is
     * left running.
     */
    private void onRefreshClick(View view) {
        estimatedDocFiles.clear();
        beforeWorkFiles.clear();
        afterWorkFiles.clear();
        currentWorkFiles.clear();
        normalFiles.clear();
        imageFiles.clear();
        txtSelectStatus.setText(getResources().getString(R.string.statusWork));
        txtEstimatedDocFiles.setText("");
        txtBeforeWorkFiles.setText("");
        txtAfterWorkFiles.setText("");
        txtCurrentWorkFiles.setText("");
        is2ndInstallment.setChecked(false);
        txtSelectDoc.setEnabled(false);
        edt2ndInstallment.setEnabled(false);
        is2ndInstallment.setEnabled(false);
        loadWorkDetails();
    }

    /**
     * Finishes the host activity without invoking updateCallback.
     */
    private void onBackClick(View view) {
        activity.finish();
    }

}
