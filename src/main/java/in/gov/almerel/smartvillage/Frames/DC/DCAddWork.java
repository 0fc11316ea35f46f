/*
 * Runs a form screen for adding a work, in which each dropdown is filled from the server by the
 * choice before it. Blocks for the stored district load when the view is created. Picking a block
 * loads villages, a village loads work types, a work type loads proposed works, and a proposed
 * work loads executing agencies; each pick resets the later picks to their placeholders and clears
 * their ids. Funding amounts are summed with BigDecimal by calculateTotal, which must succeed
 * before validateAndSubmit passes the form to submitWork. submitWork posts one multipart request,
 * and attaches files and coordinates only when files were picked. The state is shared through
 * fields: id-to-name maps, selected ids, amount strings, picked files and the last known location.
 */
package in.gov.almerel.smartvillage.Frames.DC;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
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

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ButterKnife fills all the annotated fields in onCreateView, so none of them can be used earlier.
 * onViewCreated then sets up dialogs, the first fetch and every click handler. Every other method
 * reads and writes the form state kept in the fields below.
 */
public class DCAddWork extends Fragment {
    //constants
    private static final int IMAGE_CODE = 107;
    /**
     * Request code for the PDF picker. It is matched in onActivityResult against the
     * "ResultPickFILE" extra.
     */
    private static final int FILE_CODE = 108;
    // Context
    Context context;
    /**
     * Base URL. Every request in this screen joins it with an AppConstants path, and for some
     * lists with an id as well.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;
    /**
     * Shown when a picker returns with a result code other than RESULT_OK.
     */
    @BindString(R.string.noFileSelected)
    String noFileSelected;
    /**
     * Shown for each picked file whose size, in whole megabytes, is 5 or more.
     */
    @BindString(R.string.fileSizeLimit)
    String fileSizeLimit;
    /**
     * Shown by validateAndSubmit when no block is picked, and by openVillageList while the village
     * map is empty.
     */
    @BindString(R.string.blockRequired)
    String blockRequired;
    /**
     * Shown by validateAndSubmit when no village is picked, and by openWorkTypeList while the work
     * type map is empty.
     */
    @BindString(R.string.blockVIllageRequired)
    String blockVillageRequired;
    /**
     * Shown by openProposedWorkList while the proposed work map is empty.
     */
    @BindString(R.string.blockVillageTypeRequired)
    String blockVillageTypeRequired;
    /**
     * Shown by openAgencyList while the agency map is empty.
     */
    @BindString(R.string.blockVillTypeProposedRequired)
    String blockVillageTypeProposedRequired;
    @BindString(R.string.executingAgencyRequired)
    String executingAgencyRequired;
    @BindString(R.string.sanctionedDateRequired)
    String sanctionedDateRequired;
    @BindString(R.string.sanctionedAmountRequired)
    String sanctionedAmountRequired;
    /**
     * Shown when a submit is attempted while the total still shows its initial text.
     */
    @BindString(R.string.calTotalAmount)
    String calTotalAmount;
    @BindString(R.string.workAddedSuccess)
    String workAddSuccess;
    @BindString(R.string.executingInfoRequiredEdittext)
    String executingInfoRequiredEdt;
    @BindString(R.string.proposedWorkRequired)
    String proposedWorkRequired;
    @BindString(R.string.typeOfWorkRequired)
    String typeOfWorkRequired;
    @BindString(R.string.locationRequired)
    String locationRequired;
    /**
     * Marker text for "total not calculated". validateAndSubmit refuses to submit while
     * total_amount shows it, and calculateTotal puts it back when an amount cannot be parsed.
     */
    @BindString(R.string.initialAddWork)
    String initialTotalAmount;
    /**
     * Shown by calculateTotal when the sanctioned amount and all four funding fields are blank.
     */
    @BindString(R.string.singleFieldRequired)
    String singleFieldRequired;
    /**
     * Shown before the app settings are opened for a permission that was permanently denied.
     */
    @BindString(R.string.permission)
    String permission;
    /**
     * Sent as estimatedAmount. It is not part of the funding total and only has to be non-blank to
     * pass validation.
     */
    @BindView(R.id.edtSanctionedAmount)
    EditText sanctioned_amount;
    @BindView(R.id.rdp)
    EditText rdp;
    @BindView(R.id.rdf)
    EditText rdf;
    /**
     * Shows either initialTotalAmount or the last total computed by calculateTotal. Its text
     * decides whether submission may go on.
     */
    @BindView(R.id.total_amount)
    TextView total_amount;
    @BindView(R.id.mgnrega)
    EditText mgnrega;
    @BindView(R.id.others)
    EditText others;
    /**
     * Free text that is sent as fundingSourceOthers. No check is made on it.
     */
    @BindView(R.id.specifyOtherFundingSource)
    EditText specify_other_funding_source;
    @BindView(R.id.additionalDetails)
    EditText additional_details;
    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    /**
     * Free-text agency name. It is shown only when the chosen agency name is contained in
     * R.string.others, and while it is visible it must be filled before submitting.
     */
    @BindView(R.id.edtExecutingAgency)
    EditText edtExecutingAgency;
    @BindView(R.id.btnBrowseCopyEstimateEWS)
    Button browse_doc;
    @BindView(R.id.calculate)
    Button calculate;
    @BindView(R.id.addwork)
    Button btnAddWork;
    /**
     * Shows the count of accepted files followed by " Selected", or is empty after a reset.
     */
    @BindView(R.id.txtCEEAS)
    TextView txtFilesSelected;
    /**
     * Shown or hidden in onViewCreated according to the stored language code.
     */
    @BindView(R.id.rootViewPunjabiTextReg)
    LinearLayout rootViewText;
    // Picked documents and images
    private ArrayList<NormalFile> normalFiles;
    /**
     * Each picker result replaces this list. Only the files that pass the size check are copied
     * into selectedFiles.
     */
    private ArrayList<ImageFile> imageFiles;
    // Files
    List<File> selectedFiles;
    // Shared Preferences
    private SharedPreferences sharedPrefs;
    // Maps
    Map<String, String> blocks = new LinkedHashMap<>();
    /**
     * All maps go from the id string to the display name. LinkedHashMap keeps the server's order
     * for the dialog, and showSelectionDialog depends on keys and values coming out in matching
     * order. Each map is cleared just before its fetch, so it stays empty while loading or after a
     * failed response.
     */
    Map<String, String> villages = new LinkedHashMap<>();
    Map<String, String> workTypes = new LinkedHashMap<>();
    Map<String, String> proposedWorks = new LinkedHashMap<>();
    Map<String, String> executingAgencies = new LinkedHashMap<>();

    //Progress Bar
    Dialog progressDialog;
    // ListView Dialog
    private Dialog listDialog;
    // Selected Param's
    private String districtId;
    /**
     * Set from selectedVillageId at the start of validateAndSubmit and sent as VillageId.
     */
    private String villageIdText;
    /**
     * Filled by the date picker in "MM-dd-yyyy" form and sent as ProjectSanctionedDate. It stays
     * null until a date is picked, but validation blocks submission until then.
     */
    private String sanctionDateText;
    /**
     * The four amount strings are written by calculateTotal as the field text, or "0.0" when
     * blank. validateAndSubmit may later overwrite them with "0" for blank fields.
     */
    private String rdfAmount;
    private String rdpAmount;
    private String mgnregaAmount;
    private String othersAmount;
    /**
     * The total as text, set only when calculateTotal succeeds, and sent as
     * fundingSourceTotalAmount.
     */
    private String totalFundingAmount;
    /**
     * The rdf, rdp and mgnrega funding values are copied from the amounts at the start of
     * validateAndSubmit. submitWork sends these copies.
     */
    private String rdfFunding;
    private String rdpFunding;
    private String mgnregaFunding;
    //Views
    @BindView(R.id.spinnerExecutingAgency)
    TextViewRichDrawable txtExecutingAgency;
    /**
     * Each of these views works as a list picker whose text is either its placeholder string or
     * the chosen name. validateAndSubmit compares the text with the placeholder to find steps not
     * yet done.
     */
    @BindView(R.id.spinnerTypeofWork)
    TextViewRichDrawable txtTypeOfWork;
    @BindView(R.id.spinnerProposedWork)
    TextViewRichDrawable txtProposedWork;
    @BindView(R.id.spinnerBlock)
    TextViewRichDrawable block;
    @BindView(R.id.spinnerVillage)
    TextViewRichDrawable village;
    /**
     * Opens a date picker when clicked. Its text stays sanctionedDate until a date is picked.
     */
    @BindView(R.id.edtSanctionedDate)
    TextViewRichDrawable sanctioned_date;
    /**
     * Placeholder texts. resetForm and the selection handlers restore them, and validation
     * compares the pickers against them.
     */
    @BindString(R.string.type_of_work)
    String typeOfWork;
    @BindString(R.string.proposedWork)
    String proposedWork;
    @BindString(R.string.executingAgency)
    String executingAgency;
    @BindString(R.string.sanctioned_date)
    String sanctionedDate;
    @BindString(R.string.select_block)
    String selectBlock;
    @BindString(R.string.selectVillage)
    String selectVillage;
    // Work added Listener
    Callbacks.Task workAddedListener;
    /**
     * Hidden in onViewCreated, so the language switch is not offered on this screen.
     */
    @BindView(R.id.txtLanguageChange)
    TextView txtLangChange;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    // Parent Activity
    Activity activity;
    // Location fetching Class
    CustomLocationProvider locationProvider;
    // Selected Items id
    private int selectedBlockId = -1;
    /**
     * -1 means nothing is picked. A new block resets the work type, proposed work and agency ids,
     * but not the village id. The village text goes back to its placeholder instead, so validation
     * blocks submission until a village is picked again.
     */
    private int selectedVillageId = -1;
    private int selectedWorkTypeId = -1;
    private int selectedProposedWorkId = -1;
    private int selectedAgencyId = -1;
    // Location Params
    private double latitude = -1, longitude = -1;

    /**
     * @param view this will empty all the field on Refresh Click
     */
    private void resetForm(View view) {
        // The blocks map is not cleared, so the block list still opens after a reset without
        // another fetch. Selected ids are left as they are, because the restored placeholder texts
        // already stop validation until each step is picked again.
        villages.clear();
        workTypes.clear();
        proposedWorks.clear();
        executingAgencies.clear();
        // Putting the placeholders back is what validateAndSubmit reads as "not chosen".
        sanctioned_date.setText(sanctionedDate);
        sanctioned_amount.setText("");
        rdp.setText("");
        rdf.setText("");
        block.setText(selectBlock);
        village.setText(selectVillage);
        txtTypeOfWork.setText(typeOfWork);
        txtProposedWork.setText(proposedWork);
        txtExecutingAgency.setText(executingAgency);
        mgnrega.setText("");
        others.setText("");
        specify_other_funding_source.setText("");
        // The initial total text forces calculateTotal to run again before the next submit.
        total_amount.setText(getResources().getString(R.string.initialAddWork));
        additional_details.setText("");
        // Clearing the list also raises the picker's MaxNumber back to 5.
        selectedFiles.clear();
        txtFilesSelected.setText("");
        edtExecutingAgency.setText("");
        // With the field hidden, validateAndSubmit no longer asks for an agency name.
        edtExecutingAgency.setVisibility(View.GONE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, as a Fragment is expected to do.
        View view = inflater.inflate(R.layout.layout_frame_addwork, container, false);
        // Binding has to come first, because every @BindView and @BindString field stays null
        // until it runs.
        ButterKnife.bind(this, view);
        // The view's context is used for toasts, dialogs and adapters across the screen.
        context = view.getContext();
        activity = getActivity();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is read once when the view is created, so a later change to
        // AppConstants.workAddedListener is not seen by this screen.
        workAddedListener = AppConstants.workAddedListener;
        // Init the Items
        btnBack.setVisibility(View.VISIBLE);
        // The extra action button becomes a refresh icon, and its click is wired to resetForm
        // below.
        btnExtras.setImageResource(R.drawable.ic_refresh);
        txtLangChange.setVisibility(View.GONE);

        // These preferences supply the district id, language code and access token for every
        // request.
        sharedPrefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        progressDialog = CommonUtils.createLoaderDialog(context);
        // One dialog is created here and reused by showSelectionDialog, which swaps in a new
        // adapter and click handler each time it opens.
        listDialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        listDialog.setContentView(R.layout.layout_dialog_listview);

        // Keeps the sanctioned amount field from starting with focus.
        sanctioned_amount.clearFocus();

        // Both picker lists start empty and are replaced by each picker result.
        normalFiles = new ArrayList<>();
        imageFiles = new ArrayList<>();

        txtTitle.setText(getResources().getString(R.string.add_work));
        txtTitle.setVisibility(View.VISIBLE);

        // Files
        selectedFiles = new ArrayList<>();

        // Read once here and sent as districtId when the work is submitted.
        districtId = CommonUtils.getStoredDistrictId(sharedPrefs);

        // The stored language decides whether rootViewText shows. A code matching neither
        // constant leaves the layout's own visibility.
        if (CommonUtils.getStoredLanguage(sharedPrefs).equals(AppConstants.englishCode)) {
            rootViewText.setVisibility(View.GONE);
        }

        if (CommonUtils.getStoredLanguage(sharedPrefs).equals(AppConstants.punjabiCode)) {
            rootViewText.setVisibility(View.VISIBLE);
        }

        // API CALL for Blocks
        String storedDistrictId = CommonUtils.getStoredDistrictId(sharedPrefs);
        // The loader stays up until either callback dismisses it. Both callbacks check isShowing
        // first, so a loader that was already dismissed is not dismissed again.
        progressDialog.show();
        // Emptied before the fetch, so openBlockList shows the generic error until the response
        // fills it.
        blocks.clear();
        String url = appUri + AppConstants.blocksByDistrictUrl;
        // The district id is appended straight after the path, so the path constant must end where
        // the id begins.
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(url + storedDistrictId);
        request.setPriority(Priority.HIGH);
        // The stored language code is sent as a header on this request and on every later fetch.
        request.addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(sharedPrefs)).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // 401 gets the session-expired message. Any other error code, or a network
                // failure, gets the generic error.
                if (anError.getErrorCode() == 401) {
                    CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                } else {
                    showErrorMessage();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response is used only when the outer status code is 200 and the nested
                    // response flag is 1. Then each data item becomes one map entry; any other
                    // shape, or a missing key, shows the generic error.
                    if (response.getInt(AppConstants.statusCodeKey) == 200) {
                        JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                        if (responseObject.getInt(AppConstants.responseKey) == 1) {
                            JSONArray dataArray = responseObject.getJSONArray(AppConstants.dataKey);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.getJSONObject(i);
                                // An id that repeats overwrites the earlier name but keeps its
                                // first position in the LinkedHashMap.
                                blocks.put(item.getString("blockId"), item.getString("blockName"));
                            }
                        } else {
                            showErrorMessage();
                        }
                    } else {
                        showErrorMessage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorMessage();
                }
                // Dismissed after parsing, whatever the outcome, so a bad response does not leave
                // the loader on screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        // The refresh button passes its own view to resetForm, which does not use it.
        btnExtras.setOnClickListener(this::resetForm);

        // Back click
        btnBack.setOnClickListener(this::onBackClicked);

        // The browse button asks for permissions first, and only a full grant offers the image or
        // document choice.
        browse_doc.setOnClickListener(this::requestFilePermissions);

        // Open Dialog List for block
        block.setOnClickListener(this::openBlockList);

        // Open Dialog List for Villages
        village.setOnClickListener(this::openVillageList);

        // Open List for Type of Work
        txtTypeOfWork.setOnClickListener(this::openWorkTypeList);
        // Open List For Proposed Work
        txtProposedWork.setOnClickListener(this::openProposedWorkList);
        // Open List For Executing Agencies
        txtExecutingAgency.setOnClickListener(this::openAgencyList);
        // Open Date Picker for Sanction Date
        sanctioned_date.setOnClickListener(this::openDatePicker);
        // Calculate total Amount
        calculate.setOnClickListener(this::calculateTotal);
        // Validate the form and submit the work
        btnAddWork.setOnClickListener(this::validateAndSubmit);
    }

    /**
     * Checks run in form order, and only the first failing check shows its message. The amounts
     * are recalculated before the checks so that the copies sent reflect the fields as they are
     * when submit is pressed.
     */
    private void validateAndSubmit(View view) {
        // Taken before validation, so a value of -1 is possible here but is never sent, because
        // the village check below stops it.
        villageIdText = String.valueOf(selectedVillageId);
        // Once calculated, the total is calculated again from the fields as they are now, so the
        // funding parts copied below and the total sent match the form.
        if (!total_amount.getText().toString().equals(initialTotalAmount))
            calculateTotal(view);
        // String.valueOf keeps the exact text that calculateTotal stored, such as "1500.50" or
        // "0.0".
        rdfFunding = String.valueOf(rdfAmount);
        rdpFunding = String.valueOf(rdpAmount);
        mgnregaFunding = String.valueOf(mgnregaAmount);

        // Each picker whose text still equals its placeholder counts as not chosen.
        if (block.getText().toString().equals(selectBlock)) {
            CommonUtils.showToast(context, blockRequired);
        } else if (village.getText().toString().equals(selectVillage)) {
            CommonUtils.showToast(context, blockVillageRequired);
        } else if (txtTypeOfWork.getText().toString().equals(typeOfWork)) {
            CommonUtils.showToast(context, typeOfWorkRequired);
        } else if (txtProposedWork.getText().toString().equals(proposedWork)) {
            CommonUtils.showToast(context, proposedWorkRequired);
        } else if (txtExecutingAgency.getText().toString().equals(executingAgency)) {
            CommonUtils.showToast(context, executingAgencyRequired);
        } else if (sanctioned_date.getText().toString().equals(sanctionedDate)) {
            CommonUtils.showToast(context, sanctionedDateRequired);
        } else if (sanctioned_amount.getText().toString().isEmpty()) {
            CommonUtils.showToast(context, sanctionedAmountRequired);
        } else {
            // These defaults come after the funding copies were taken above. Of the four, only
            // othersAmount is read later, by submitWork when the others field is blank.
            if (rdp.getText().toString().isEmpty()) {
                rdpAmount = "0";
            }
            if (rdf.getText().toString().isEmpty()) {
                rdfAmount = "0";
            }
            if (mgnrega.getText().toString().isEmpty()) {
                mgnregaAmount = "0";
            }
            if (others.getText().toString().isEmpty()) {
                othersAmount = "0";
            }

            // Submission waits until calculateTotal has replaced the initial total text. Its run
            // at the top of this method filled rdfAmount, rdpAmount and mgnregaAmount from the
            // fields before their copies were taken.
            if (total_amount.getText().toString().equals(initialTotalAmount)) {
                CommonUtils.showToast(context, calTotalAmount);
            } else {

                // A visible agency field must hold text before submitWork is called; otherwise its
                // message is shown.
                if (edtExecutingAgency.getVisibility() == View.VISIBLE) {
                    if (!edtExecutingAgency.getText().toString().isEmpty()) {
                        submitWork();
                    } else {
                        CommonUtils.showToast(context, executingInfoRequiredEdt);
                    }
                }

                // Nothing changes the field's visibility between these two checks, so submitWork
                // runs at most once per click.
                if (edtExecutingAgency.getVisibility() != View.VISIBLE) {
                    submitWork();
                }

            }
        }
    }

    /**
     * Builds the funding total from the RDP, RDF, MGNREGA and others fields and keeps each part
     * for submission. A blank part counts as "0.0". Each non-blank part must be plain decimal
     * text, since it goes straight into the BigDecimal constructor; other text, such as a lone
     * ".", shows a toast and puts the total back to its initial text. The sanctioned amount only
     * takes part in the all-blank check and is never added to the total.
     */
    private void calculateTotal(View view) {
        // Sanctioned amount is part of this check, so a form that has only a sanctioned amount
        // passes it. Its total is then 0.0 + 0.0 + (0.0 + 0.0) = "0.0".
        if (sanctioned_amount.getText().toString().isEmpty() && rdp.getText().toString().isEmpty()
                && rdf.getText().toString().isEmpty() && mgnrega.getText().toString().isEmpty()
                && others.getText().toString().isEmpty()) {
            CommonUtils.showToast(context, singleFieldRequired);
        } else {
            // Blank fields become "0.0" so that every part parses. These strings are kept in the
            // fields for validateAndSubmit and submitWork.
            rdpAmount = !rdp.getText().toString().isEmpty() ? rdp.getText().toString() : "0.0";
            rdfAmount = !rdf.getText().toString().isEmpty() ? rdf.getText().toString() : "0.0";
            mgnregaAmount = !mgnrega.getText().toString().isEmpty() ? mgnrega.getText().toString() : "0.0";
            othersAmount = !others.getText().toString().isEmpty() ? others.getText().toString() : "0.0";

            try {
                BigDecimal rdpValue = new BigDecimal(rdpAmount);
                BigDecimal rdfValue = new BigDecimal(rdfAmount);
                BigDecimal mgnregaValue = new BigDecimal(mgnregaAmount);
                BigDecimal othersValue = new BigDecimal(othersAmount);

                // BigDecimal addition keeps the larger scale. For example, rdp "1500.50", rdf
                // blank, mgnrega "200" and others blank give 1500.50 + 0.0 = 1500.50 and 200 + 0.0
                // = 200.0, for a total of "1700.50".
                BigDecimal totalAmt = rdpValue.add(rdfValue).add(mgnregaValue.add(othersValue));
                total_amount.setText(String.valueOf(totalAmt));
                // Set only on success. After a parse failure it keeps its earlier value, but the
                // reset total text still blocks submission.
                totalFundingAmount = String.valueOf(totalAmt);
            } catch (NumberFormatException e) {
                // The work cannot be sent until the amounts are mended and calculated again.
                total_amount.setText(initialTotalAmount);
                CommonUtils.showToast(context, getString(R.string.validAmount));
            }
        }
    }

    /**
     * The picker opens on today's date. Only the chosen date is kept, in sanctionDateText and as
     * the view's text.
     */
    private void openDatePicker(View view) {
        //date picker dialog
        DatePickerDialog picker = new DatePickerDialog(context,
                (view1, year, monthOfYear, dayOfMonth) -> {
                    Calendar calendar = Calendar.getInstance();
                    // Zeroing the time in milliseconds first, then setting the fields, leaves no
                    // milliseconds from the current time in the chosen date.
                    calendar.setTimeInMillis(0);
                    // monthOfYear counts from 0, as Calendar does, so January arrives as 0 and is
                    // formatted below as "01".
                    calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    Date chosenDate = calendar.getTime();
                    // Locale.ENGLISH keeps the digits in ASCII whatever the device locale is. The
                    // pattern puts the month first, then the day, then the four-digit year.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
                    sanctionDateText = dateFormat.format(chosenDate.getTime());
                    sanctioned_date.setText(sanctionDateText);
                }, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    /**
     * Each opener checks its own map before showing the list. An empty map means the earlier step
     * has not been picked or its fetch failed, and the toast names that earlier step.
     */
    private void openAgencyList(View view) {
        if (executingAgencies.isEmpty()) {
            CommonUtils.showToast(context, blockVillageTypeProposedRequired);
        } else {
            // Code 5 selects the agency branch in showSelectionDialog.
            showSelectionDialog(5, executingAgencies);
        }
    }

    private void openProposedWorkList(View view) {
        if (proposedWorks.isEmpty()) {
            CommonUtils.showToast(context, blockVillageTypeRequired);
        } else {
            // Code 4 selects the proposed work branch, which goes on to fetch agencies.
            showSelectionDialog(4, proposedWorks);
        }
    }

    private void openWorkTypeList(View view) {
        if (workTypes.isEmpty()) {
            CommonUtils.showToast(context, blockVillageRequired);
        } else {
            // Code 3 selects the work type branch, which goes on to fetch proposed works.
            showSelectionDialog(3, workTypes);
        }
    }

    private void openVillageList(View view) {
        if (villages.isEmpty()) {
            CommonUtils.showToast(context, blockRequired);
        } else {
            // Code 2 selects the village branch, which goes on to fetch work types.
            showSelectionDialog(2, villages);
        }
    }

    /**
     * Blocks load only once, in onViewCreated, so an empty map here means that fetch failed, and
     * the generic error is shown instead of a hint.
     */
    private void openBlockList(View view) {
        if (blocks.isEmpty()) {
            showErrorMessage();
        } else {
            showSelectionDialog(1, blocks);
        }
    }

    /**
     * Asks for storage, camera and location permissions, then lets the user pick images or documents
     */
    private void requestFilePermissions(View view) {
        // Dexter requests all five permissions together and reports back once, in
        // onPermissionsChecked.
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
                // The image or document choice is offered only when every permission is granted.
                if (report.areAllPermissionsGranted()) {

                    // Show Dialog to pick the file either image or doc
                    final CharSequence[] items = {getString(R.string.image), getString(R.string.document)};

                    //Creating a builder opening Dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getString(R.string.uploadDocsImages));
                    builder.setItems(items, (dialogInterface, item) -> {
                        // The chosen item is matched by its text against the same string resources
                        // used to build the list.
                        if (items[item].equals(getString(R.string.image))) {

                            Intent intent = new Intent(getContext(), ImagePickActivity.class);
                            intent.putExtra("IsNeedCamera", true);
                            // MaxNumber limits how many more files may be picked. For example, 3
                            // files already selected allow 5 - 3 = 2 more.
                            intent.putExtra("MaxNumber", (5 - selectedFiles.size()));
                            startActivityForResult(intent, IMAGE_CODE);

                        } else if (items[item].equals(getString(R.string.document))) {

                            Intent intent = new Intent(getContext(), NormalFilePickActivity.class);
                            intent.putExtra("MaxNumber", (5 - selectedFiles.size()));
                            // The document picker is limited to the "pdf" suffix.
                            intent.putExtra("Suffix", new String[]{"pdf"});
                            startActivityForResult(intent, FILE_CODE);

                        }
                        // Location updates start right after a picker is launched, whichever item
                        // was chosen, so coordinates can arrive before submitWork needs them for
                        // the attached files.
                        startLocationUpdates();
                    });
                    builder.show();

                }
                // Tell the user and open the app settings if a permission is permanently denied
                if (report.isAnyPermissionPermanentlyDenied()) {
                    CommonUtils.showErrorToast(context, permission);
                    //Goto Permission Settings
                    Intent settingIntent = new Intent();
                    settingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    settingIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    startActivity(settingIntent);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request goes on without showing a rationale first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Shows the list dialog for the given map and handles the selection
     *
     * @param code which list is shown: 1 block, 2 village, 3 work type, 4 proposed work, 5 executing agency
     * @param choices ids mapped to the names shown
     */
    private void showSelectionDialog(int code, Map<String, String> choices) {
        // Each call replaces the adapter and handler on the shared dialog, so the handler below
        // sees only the code and choices of this opening.
        ListView listView = listDialog.findViewById(R.id.listviewDialog);

        // ids and names are copied from the same LinkedHashMap, so index i of one matches index i
        // of the other. The click handler relies on this to turn a list position back into the id
        // of the name shown there.
        ArrayList<String> ids = new ArrayList<>(choices.keySet());

        // Copies the values in the same order as the key copy above, so that ids.get(position) is
        // the id of names.get(position).
        ArrayList<String> names = new ArrayList<>(choices.values());

        //Create Adapter
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_expandable_list_item_1, names));

        // The position is that of the tapped row in the names list, and the same index is used in
        // ids to recover the id.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Codes follow the order of the cascade. Each branch stores its id, resets later
            // steps, and for codes 1 to 4 fetches the next list.
            switch (code) {

                //Block Selected
                case 1:
                    //Set text to block
                    block.setText(parent.getItemAtPosition(position).toString());
                    //block id
                    selectedBlockId = Integer.parseInt(ids.get(position));

                    // The later pickers go back to their placeholders, so validation requires them
                    // to be picked again.
                    village.setText(getResources().getString(R.string.selectVillage));
                    txtTypeOfWork.setText(getResources().getString(R.string.type_of_work));
                    txtProposedWork.setText(getResources().getString(R.string.proposedWork));
                    txtExecutingAgency.setText(getResources().getString(R.string.executingAgency));

                    //set everything to default
                    selectedWorkTypeId = -1;
                    selectedProposedWorkId = -1;
                    selectedAgencyId = -1;

                    // Fetch villages
                    progressDialog.show();
                    // Cleared before the request, so the village list shows its hint toast while
                    // this fetch is running.
                    villages.clear();
                    String villagesUrl = appUri + AppConstants.villagesByBlockUrl;
                    // The block id is appended to the villages path in the same way the district
                    // id is appended for blocks.
                    ANRequest.GetRequestBuilder villagesRequest = AndroidNetworking.get(villagesUrl + selectedBlockId);
                    villagesRequest.setPriority(Priority.HIGH);
                    villagesRequest.addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(sharedPrefs)).build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (anError.getErrorCode() == 401) {
                                        CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                                    } else {
                                        showErrorMessage();
                                    }
                                }

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        if (response.getInt(AppConstants.statusCodeKey) == 200) {
                                            JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                                            if (responseObject.getInt(AppConstants.responseKey) == 1) {
                                                JSONArray dataArray = responseObject.getJSONArray(AppConstants.dataKey);
                                                for (int i = 0; i < dataArray.length(); i++) {
                                                    JSONObject item = dataArray.getJSONObject(i);
                                                    // villageId becomes the key and villageName becomes
                                                    // the text shown in the list.
                                                    villages.put(item.getString("villageId"), item.getString("villageName"));
                                                }
                                            } else {
                                                showErrorMessage();
                                            }
                                        } else {
                                            showErrorMessage();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showErrorMessage();
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                    break;

                // Picking a village resets the work type, proposed work and agency picks.
                case 2:
                    // Set the text to village
                    village.setText(parent.getItemAtPosition(position).toString());
                    // Set the Id of the selected village
                    selectedVillageId = Integer.parseInt(ids.get(position));

                    //set everything to default
                    selectedWorkTypeId = -1;
                    selectedProposedWorkId = -1;
                    selectedAgencyId = -1;

                    txtTypeOfWork.setText(getResources().getString(R.string.type_of_work));
                    txtProposedWork.setText(getResources().getString(R.string.proposedWork));
                    txtExecutingAgency.setText(getResources().getString(R.string.executingAgency));

                    // Fetch work Types
                    progressDialog.show();
                    // The work type URL carries no id, so each village pick fetches the same list
                    // again.
                    workTypes.clear();
                    ANRequest.GetRequestBuilder workTypesRequest = AndroidNetworking.get(appUri
                            + AppConstants.workTypesUrl);
                    workTypesRequest.setPriority(Priority.HIGH);
                    workTypesRequest.addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(sharedPrefs)).build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (anError.getErrorCode() == 401) {
                                        CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                                    } else {
                                        showErrorMessage();
                                    }
                                }

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        if (response.getInt(AppConstants.statusCodeKey) == 200) {
                                            JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                                            if (responseObject.getInt(AppConstants.responseKey) == 1) {
                                                JSONArray dataArray = responseObject.getJSONArray(AppConstants.dataKey);
                                                for (int i = 0; i < dataArray.length(); i++) {
                                                    JSONObject item = dataArray.getJSONObject(i);
                                                    // workTypeId becomes the key and workType becomes
                                                    // the text shown.
                                                    workTypes.put(item.getString("workTypeId"), item.getString("workType"));
                                                }
                                            } else {
                                                showErrorMessage();
                                            }
                                        } else {
                                            showErrorMessage();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showErrorMessage();
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                    break;

                case 3:
                    // Set the text to Work type
                    txtTypeOfWork.setText(parent.getItemAtPosition(position).toString());
                    // Set the id of the selected work type
                    selectedWorkTypeId = Integer.parseInt(ids.get(position));

                    // The proposed work and agency ids are cleared because they depend on the work
                    // type.
                    selectedProposedWorkId = -1;
                    selectedAgencyId = -1;
                    txtProposedWork.setText(getResources().getString(R.string.proposedWork));
                    txtExecutingAgency.setText(getResources().getString(R.string.executingAgency));

                    //Fetch proposed Works
                    progressDialog.show();
                    // Cleared before the fetch so that a proposed-work list from an earlier work
                    // type cannot be picked while this one loads.
                    proposedWorks.clear();
                    String proposedWorksBaseUrl = appUri + AppConstants.proposedWorksUrl;
                    // The work type id is appended to the proposed works path. This builder sets
                    // its header before its priority, unlike the others, which makes no difference
                    // to the request.
                    ANRequest.GetRequestBuilder proposedWorksRequest = AndroidNetworking.get(proposedWorksBaseUrl + selectedWorkTypeId)
                            .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(sharedPrefs));
                    proposedWorksRequest.setPriority(Priority.HIGH);
                    proposedWorksRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (anError.getErrorCode() == 401) {
                                CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                            } else {
                                showErrorMessage();
                            }

                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getInt(AppConstants.statusCodeKey) == 200) {
                                    JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                                    if (responseObject.getInt(AppConstants.responseKey) == 1) {
                                        JSONArray dataArray = responseObject.getJSONArray(AppConstants.dataKey);
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject item = dataArray.getJSONObject(i);
                                            // proposedWorkId becomes the key and proposedWorkName
                                            // becomes the text shown.
                                            proposedWorks.put(item.getString("proposedWorkId"), item.getString("proposedWorkName"));
                                        }
                                    } else {
                                        showErrorMessage();
                                    }
                                } else {
                                    showErrorMessage();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showErrorMessage();
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    break;

                case 4:
                    // Set the text to proposed work
                    txtProposedWork.setText(parent.getItemAtPosition(position).toString());
                    // Set the id of the selected proposed work
                    selectedProposedWorkId = Integer.parseInt(ids.get(position));

                    selectedAgencyId = -1;
                    txtExecutingAgency.setText(getResources().getString(R.string.executingAgency));
                    // The agency field is hidden because the agency pick it belonged to has just
                    // been cleared.
                    edtExecutingAgency.setVisibility(View.GONE);
                    //fetch executing agencies
                    progressDialog.show();
                    executingAgencies.clear();
                    // Agencies come from one fixed URL and do not depend on the proposed work id.
                    ANRequest.GetRequestBuilder agenciesRequest = AndroidNetworking.get(appUri
                            + AppConstants.executingAgenciesUrl);
                    agenciesRequest.setPriority(Priority.HIGH);
                    agenciesRequest.addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(sharedPrefs)).build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (anError.getErrorCode() == 401) {
                                        CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                                    } else {
                                        showErrorMessage();
                                    }
                                }

                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        if (response.getInt(AppConstants.statusCodeKey) == 200) {
                                            JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                                            if (responseObject.getInt(AppConstants.responseKey) == 1) {
                                                JSONArray dataArray = responseObject.getJSONArray(AppConstants.dataKey);
                                                for (int i = 0; i < dataArray.length(); i++) {
                                                    JSONObject item = dataArray.getJSONObject(i);
                                                    // executingAgencyId becomes the key and
                                                    // executingAgencyName becomes the text shown.
                                                    executingAgencies.put(item.getString("executingAgencyId"), item.getString("executingAgencyName"));
                                                }
                                            } else {
                                                showErrorMessage();
                                            }
                                        } else {
                                            showErrorMessage();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showErrorMessage();
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                    break;

                case 5:
                    // Set the text to executing agency
                    txtExecutingAgency.setText(parent.getItemAtPosition(position).toString());
                    // Set the id to selected agency
                    selectedAgencyId = Integer.parseInt(ids.get(position));

                    // The check uses contains on the others string, so the field shows whenever
                    // the chosen name appears in that string, for example when the name is exactly
                    // that string.
                    edtExecutingAgency.setVisibility(getString(R.string.others).contains(txtExecutingAgency.getText().toString())
                            ? View.VISIBLE : View.GONE);
                    break;
            }
            // The dialog closes after any row is handled, including rows whose branch started a
            // fetch.
            if (listDialog.isShowing()) {
                listDialog.dismiss();
            }
        });
        // The dialog is shown after its adapter and handler are replaced, so taps always reach
        // this opening's code and choices.
        listDialog.show();
    }

    /**
     * Adds the picked images or documents under 5 MB to the selected files
     *
     * @param requestCode 107 for images and 108 for docs
     * @param resultCode  this gives the result code of the activity
     * @param data        this contains the files clicked / selected
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image and document branches are separate if statements with the same steps. Only the
        // request code decides which result extra is read.
        if (requestCode == IMAGE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Only the files picked in this run are returned. They are added to the ones
                    // already in selectedFiles and do not replace them.
                    imageFiles = data.getParcelableArrayListExtra("ResultPickImage");
                    if (imageFiles != null) {
                        for (int i = 0; i < imageFiles.size(); i++) {
                            ImageFile imageFile = imageFiles.get(i);
                            File file = new File(imageFile.getPath());
                            // Integer division gives whole megabytes and rounds down. For example,
                            // 5,200,000 bytes / 1,048,576 = 4, so the file is accepted, while
                            // 5,242,880 bytes gives 5 and is rejected.
                            long sizeInMB = file.length() / (1024 * 1024);
                            if (sizeInMB < 5) {
                                selectedFiles.add(file);
                                // The label is updated after each accepted file, so at the end it
                                // shows the total count.
                                txtFilesSelected.setText(selectedFiles.size() + " Selected");
                            } else {
                                CommonUtils.showToast(context, fileSizeLimit);
                            }
                        }
                    }
                } else {
                    // A RESULT_OK return without data shows the generic error.
                    showErrorMessage();
                }
            } else {
                // A cancelled picker, or any result other than RESULT_OK, shows the no-file
                // message.
                CommonUtils.showToast(context, noFileSelected);
            }
        }
        if (requestCode == FILE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The document picker returns its list under the "ResultPickFILE" key.
                    normalFiles = data.getParcelableArrayListExtra("ResultPickFILE");
                    if (normalFiles != null) {
                        for (int i = 0; i < normalFiles.size(); i++) {
                            NormalFile normalFile = normalFiles.get(i);
                            File file = new File(normalFile.getPath());
                            long sizeInMB = file.length() / (1024 * 1024);
                            if (sizeInMB < 5) {
                                selectedFiles.add(file);
                                txtFilesSelected.setText(selectedFiles.size() + " Selected");
                            } else {
                                CommonUtils.showToast(context, fileSizeLimit);
                            }
                        }
                    }
                } else {
                    showErrorMessage();
                }
            } else {
                CommonUtils.showToast(context, noFileSelected);
            }
        }
    }

    /**
     * @param view , which call the back
     */
    private void onBackClicked(View view) {
        // Finishing the host activity closes this screen along with it.
        activity.finish();
    }

    /**
     * Sends the work to the server; with files attached the current location is required and sent too
     */
    private void submitWork() {
        // With files attached, the request needs a known location. Without files, the separate
        // branch below sends "0.0" coordinates.
        if (selectedFiles.size() > 0) {
            // When a provider exists, updates are restarted. The callback is asynchronous, so the
            // check below uses the last coordinates already received.
            if (locationProvider != null) {
                startLocationUpdates();
            }

            // The -1 defaults of latitude and longitude mean no fix has arrived yet. The work is
            // not sent until one has.
            if (latitude == -1 || longitude == -1) {
                CommonUtils.showErrorToast(context, locationRequired);
            } else {

                if (!CommonUtils.isNetworkAvailable(context)) {
                    CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
                } else {

                    // API CALL TO PUSH THE Work Order data
                    String url = buildAddWorkUrl();
                    progressDialog.show();
                    // otherExecutingAgency holds the typed name, or "" when the field is empty.
                    // fundingSourceOthersAmount falls back to othersAmount when the others field
                    // is blank.
                    ANRequest.MultiPartBuilder multiPartRequest = AndroidNetworking.upload(url)
                            .addMultipartParameter("districtId", districtId)
                            .addMultipartParameter("blockId", String.valueOf(selectedBlockId))
                            .addMultipartParameter("VillageId", villageIdText)
                            .addMultipartParameter("workTypeId", String.valueOf(selectedWorkTypeId))
                            .addMultipartParameter("additionalDetails", additional_details.getText().toString())
                            .addMultipartParameter("executingAgencyId", String.valueOf(selectedAgencyId))
                            .addMultipartParameter("otherExecutingAgency", edtExecutingAgency.getText().toString().isEmpty() ? "" : edtExecutingAgency.getText().toString())
                            .addMultipartParameter("fundingSourceRDP", rdpFunding)
                            .addMultipartParameter("fundingSourceRDF", rdfFunding)
                            .addMultipartParameter("fundingSourceMGNREGA", mgnregaFunding)
                            .addMultipartParameter("fundingSourceOthersAmount", others.getText().toString().isEmpty() ? othersAmount : others.getText().toString())
                            .addMultipartParameter("fundingSourceTotalAmount", String.valueOf(totalFundingAmount))
                            .addMultipartParameter("proposedWorkId", String.valueOf(selectedProposedWorkId))
                            .addMultipartParameter("estimatedAmount", sanctioned_amount.getText().toString())
                            .addMultipartParameter("fundingSourceOthers", specify_other_funding_source.getText().toString())
                            .addMultipartParameter("ProjectSanctionedDate", sanctionDateText)
                            .addMultipartFileList("estimatedDoc", selectedFiles)
                            .addMultipartParameter("FileLat", String.valueOf(latitude))
                            .addMultipartParameter("FileLong", String.valueOf(longitude));
                    // The content type is set to multipart/form-data to match the builder.
                    multiPartRequest.setContentType("multipart/form-data");
                    // The Authorization value joins bearerPrefix, space and the saved access
                    // token, in that order.
                    ANRequest.MultiPartBuilder headerRequest = multiPartRequest.addHeaders(AppConstants.languageKey,
                            CommonUtils.getStoredLanguage(sharedPrefs))
                            .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix
                            + AppConstants.space + CommonUtils.getStoredToken(sharedPrefs));
                    headerRequest.setPriority(Priority.HIGH);
                    headerRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // 401 gets the session-expired message. 400 shows the server's
                            // sysMessageKey text from the error body. Any other error gets the
                            // generic error.
                            if (anError.getErrorCode() == 401) {
                                CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                            } else if (anError.getErrorCode() == 400) {
                                // When the 400 body cannot be parsed as the expected JSON, only a
                                // stack trace is printed and no toast is shown.
                                String errorBody = anError.getErrorBody();
                                try {
                                    JSONObject errorJson = new JSONObject(errorBody);
                                    JSONObject responseObject = errorJson.getJSONObject(AppConstants.responseKey);
                                    CommonUtils.showToast(context, responseObject.getString(AppConstants.sysMessageKey));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showErrorMessage();
                            }
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            // The full response is logged under the "apiCallUpdate" tag before
                            // parsing.
                            Log.d("apiCallUpdate", response.toString());
                            try {
                                if (response.getInt(AppConstants.statusCodeKey) == 200) {
                                    JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                                    // A response flag other than 1 shows the server's own
                                    // sysMessageKey text, and the screen stays open.
                                    if (responseObject.getInt(AppConstants.responseKey) == 1) {
                                        CommonUtils.showToast(context, workAddSuccess);
                                        if (workAddedListener != null) {
                                            // The listener runs before the screen closes. It is
                                            // null-checked because AppConstants.workAddedListener may
                                            // hold null.
                                            workAddedListener.execute();
                                        }
                                        // The screen closes only after success. Failures leave the
                                        // form as it is so the user can retry.
                                        activity.finish();
                                    } else {
                                        CommonUtils.showToast(context, responseObject.getString(AppConstants.sysMessageKey));
                                    }
                                } else {
                                    showErrorMessage();
                                }
                            } catch (JSONException e) {
                                showErrorMessage();
                            }
                            // The loader is dismissed at the end of every onResponse path,
                            // including the one that finishes the activity.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        }
        // Nothing changes selectedFiles between this check and the one at the top, so only one of
        // the two branches ever runs.
        if (selectedFiles.size() == 0) {
            if (!CommonUtils.isNetworkAvailable(context)) {
                CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
            } else {

                // API CALL TO PUSH THE Work Order data
                String url = buildAddWorkUrl();
                progressDialog.show();
                // This builder matches the file branch field for field, except that estimatedDoc
                // is left out and the coordinates are fixed at "0.0".
                ANRequest.MultiPartBuilder multiPartRequest = AndroidNetworking.upload(url)
                        .addMultipartParameter("districtId", districtId)
                        .addMultipartParameter("blockId", String.valueOf(selectedBlockId))
                        .addMultipartParameter("VillageId", villageIdText)
                        .addMultipartParameter("workTypeId", String.valueOf(selectedWorkTypeId))
                        .addMultipartParameter("additionalDetails", additional_details.getText().toString())
                        .addMultipartParameter("executingAgencyId", String.valueOf(selectedAgencyId))
                        .addMultipartParameter("otherExecutingAgency", edtExecutingAgency.getText().toString().isEmpty() ? "" : edtExecutingAgency.getText().toString())
                        .addMultipartParameter("fundingSourceRDP", rdpFunding)
                        .addMultipartParameter("fundingSourceRDF", rdfFunding)
                        .addMultipartParameter("fundingSourceMGNREGA", mgnregaFunding)
                        .addMultipartParameter("fundingSourceOthersAmount", others.getText().toString().isEmpty() ? othersAmount : others.getText().toString())
                        .addMultipartParameter("fundingSourceTotalAmount", String.valueOf(totalFundingAmount))
                        .addMultipartParameter("proposedWorkId", String.valueOf(selectedProposedWorkId))
                        .addMultipartParameter("estimatedAmount", sanctioned_amount.getText().toString())
                        .addMultipartParameter("fundingSourceOthers", specify_other_funding_source.getText().toString())
                        .addMultipartParameter("ProjectSanctionedDate", sanctionDateText)
                        .addMultipartParameter("FileLat", "0.0")
                        .addMultipartParameter("FileLong", "0.0");
                multiPartRequest.setContentType("multipart/form-data");
                ANRequest.MultiPartBuilder headerRequest = multiPartRequest.addHeaders(AppConstants.languageKey,
                        CommonUtils.getStoredLanguage(sharedPrefs))
                        .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix
                        + AppConstants.space + CommonUtils.getStoredToken(sharedPrefs));
                headerRequest.setPriority(Priority.HIGH);
                headerRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The error body is logged before the code is checked.
                        CommonUtils.logDebug(anError.getErrorBody());
                        if (anError.getErrorCode() == 401) {
                            CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                        } else if (anError.getErrorCode() == 400) {
                            String errorBody = anError.getErrorBody();
                            try {
                                JSONObject errorJson = new JSONObject(errorBody);
                                JSONObject responseObject = errorJson.getJSONObject(AppConstants.responseKey);
                                CommonUtils.showToast(context, responseObject.getString(AppConstants.sysMessageKey));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showErrorMessage();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The parse and outcome rules here are the same as in the file branch.
                            if (response.getInt(AppConstants.statusCodeKey) == 200) {
                                JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                                if (responseObject.getInt(AppConstants.responseKey) == 1) {
                                    CommonUtils.showToast(context, workAddSuccess);
                                    if (workAddedListener != null) {
                                        workAddedListener.execute();
                                    }
                                    // Success runs the listener read in onViewCreated and then
                                    // closes the screen.
                                    activity.finish();
                                } else {
                                    CommonUtils.showToast(context, responseObject.getString(AppConstants.sysMessageKey));
                                }
                            } else {
                                showErrorMessage();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorMessage();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * This Function build the API URL for the work add function
     *
     * @return url
     */
    private String buildAddWorkUrl() {
        // The base URL and the add-work path are joined with no separator, so any separator must
        // already be in one of the two strings.
        return appUri + AppConstants.addWorkUrl;
    }

    /**
     * Location updater to fetch the location for images
     */
    final void startLocationUpdates() {
        // setDefaults and enableLocationUpdates configure the builder before the priority and
        // callback are set on its fields.
        CustomLocationProvider.LocationRequestBuilder builder = new CustomLocationProvider.LocationRequestBuilder(getContext())
                .setDefaults().enableLocationUpdates();
        builder.priority = 100;
        // The callback writes into this fragment's latitude and longitude, which submitWork reads.
        builder.callback = (latitude, longitude) -> {
            this.latitude = latitude;
            this.longitude = longitude;
        };
        // The provider of an earlier call is stopped and removed, so only one gets updates.
        if (locationProvider != null) {
            // The old provider is sent ON_STOP by hand before it is removed from the lifecycle,
            // since removing it alone does not deliver that event.
            locationProvider.onStateChanged(this, Lifecycle.Event.ON_STOP);
            getLifecycle().removeObserver(locationProvider);
        }
        locationProvider = builder.build();
        // The new provider is registered as a lifecycle observer, so the fragment's lifecycle
        // events reach it from now on.
        getLifecycle().addObserver(locationProvider);
    }

    /**
     * This Function showError Messages
     */
    final void showErrorMessage() {
        // Shows the same generic error message for every fetch or submit failure that has no more
        // specific message.
        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
    }

    @Override
    public final void onDestroy() {
        // The provider is unregistered before super.onDestroy runs. Without a provider, for
        // example when no file picker was ever opened, nothing is removed.
        if (locationProvider != null)
            getLifecycle().removeObserver(locationProvider);
        super.onDestroy();
    }

}
