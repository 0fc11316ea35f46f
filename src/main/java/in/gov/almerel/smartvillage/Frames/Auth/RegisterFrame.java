/*
 * Runs a sign-up screen where the user enters a mobile number, name and password and picks a
 * district, block and village from three cascading list dialogs filled by network requests.
 * onViewCreated sets up preferences, dialogs and the three id-to-name maps, wires the click
 * handlers and fetches the district list. Picking a district fetches its blocks, and picking a
 * block fetches its villages. The three ids, with -1 meaning nothing chosen, and the three maps
 * are the state these handlers share. Registering validates every field, then requests an OTP for
 * the mobile number and opens OtpVerification with a JSON RegistrationRequest and this fragment as
 * its completion callback; onFinished then stores a logged-in flag and swaps in the dashboard.
 */
package in.gov.almerel.smartvillage.Frames.Auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.tolstykh.textviewrichdrawable.EditTextRichDrawable;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.Frames.AppDashboard;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.callbacks.Callbacks;
import in.gov.almerel.smartvillage.model.RegistrationRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Callbacks.Completion so it can be handed to OtpVerification in onRegisterClick;
 * onFinished is the step taken after that completion.
 */
public class RegisterFrame extends Fragment implements Callbacks.Completion {

    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.edtMobileRegister)
    EditTextRichDrawable edtMobile;
    @BindView(R.id.edtNameRegister)
    EditTextRichDrawable edtName;
    @BindView(R.id.edtPasswordRegister)
    EditTextRichDrawable edtPassword;
    @BindView(R.id.btnSelectDistrictRegister)
    TextViewRichDrawable btnDistrict;
    @BindView(R.id.btnSelectTehsilRegister)
    TextViewRichDrawable btnTehsil;
    @BindView(R.id.btnSelectVillageRegister)
    TextViewRichDrawable btnVillage;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    @BindView(R.id.txtLanguageChange)
    TextView txtLangChange;
    @BindView(R.id.btnRegister)
    Button btnReg;
    //-------------For punjabi text----------------
    @BindView(R.id.rootViewPunjabiTextReg)
    LinearLayout rootViewText;
    @BindString(R.string.register_submit)
    String register_submit;
    /**
     * selectDistrict, selectTehsil and selectVillage are also the "nothing chosen" placeholders:
     * onTehsilClick and onVillageClick compare the button text to them by string equality to
     * decide whether a level has been picked.
     */
    @BindString(R.string.selectDistrict)
    String selectDistrict;
    @BindString(R.string.districtRequired)
    String districtRequired;
    @BindString(R.string.selectTehsil)
    String selectTehsil;
    @BindString(R.string.tehsilDistrictRequired)
    String tehsilDistrictRequired;
    @BindString(R.string.selectVillage)
    String selectVillage;
    @BindString(R.string.blockRequired)
    String blockRequired;
    @BindString(R.string.villageRequired)
    String villageRequired;
    @BindString(R.string.nameRequired)
    String nameRequired;
    @BindString(R.string.requiredPasswordReg)
    String requiredPassword;
    @BindString(R.string.enterMobileNumber)
    String enterMobileNumber;
    @BindString(R.string.validMobileNumber)
    String validMobileNumber;

    /**
     * Taken from the inflated view in onCreateView; toasts, the list adapter and the dialogs all
     * use it.
     */
    Context context;
    /**
     * Used only in onViewCreated to open the shared preferences.
     */
    private Activity activity;
    /**
     * Supplies the stored language for every request header and the "ntoken" value put into the
     * registration request; onFinished writes "isLogged" here.
     */
    SharedPreferences prefs;
    /**
     * Shown before each request and dismissed in both the response and the error callback, so it
     * covers the wait for the network.
     */
    Dialog loadingDialog;
    /**
     * LinkedHashMap keyed by the server's id string with the display name as value; insertion
     * order keeps the server's order, which showListDialog relies on to keep ids and names
     * aligned.
     */
    Map<String, String> districtMap;
    Map<String, String> tehsilMap;
    Map<String, String> villageMap;
    /**
     * -1 means the level is not chosen; a pick at a higher level resets the lower ids to -1, and
     * onRegisterClick refuses to continue while any of them is -1.
     */
    int districtId = -1;
    int tehsilId = -1;
    int villageId = -1;
    /**
     * A single dialog is reused for all three levels; showListDialog swaps its adapter and click
     * listener on every call.
     */
    private Dialog listDialog;

    /**
     * Handles a tap in the list dialog. level is the one picked (1 district, 2 block, 3 village),
     * and locationIds runs parallel to the adapter's names, so position indexes both. A pick
     * clears every level below it, both id and label. For levels 1 and 2 it also loads the next
     * level's list.
     */
    private void onLocationItemSelected(int level, ArrayList<String> locationIds, AdapterView<?> parent, View v, int position, long id) {
        if (level == 1) {
            btnDistrict.setText(parent.getItemAtPosition(position).toString());
            // Integer.parseInt throws NumberFormatException if the server id is not a decimal
            // integer.
            districtId = Integer.parseInt(locationIds.get(position));
            btnTehsil.setText(selectTehsil);
            btnVillage.setText(selectVillage);
            // The primary colour marks a label that still shows its placeholder, and
            // primary_text_light marks a label holding a chosen value.
            btnVillage.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnTehsil.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnDistrict.setTextColor(getResources().getColor(android.R.color.primary_text_light));
            villageId = -1;
            tehsilId = -1;

            // The request URL is the base string resource, then the endpoint constant, then the
            // id: for districtId 7 it is base + blocksByDistrictUrl + "7".
            String url = getResources().getString(R.string.devUrlstaging);
            // Cleared before the request so blocks of the previous district cannot be offered;
            // if the request fails or cannot be sent the map stays empty and onTehsilClick refuses
            // to open. villageMap is not cleared here, but the reset block label keeps
            // onVillageClick closed until a new block is picked.
            tehsilMap.clear();
            //call blocks by district api here
            if (CommonUtils.isNetworkAvailable(context)) {
                // The loader is shown only when a request is actually sent; the no-network branch
                // shows a toast and no loader.
                loadingDialog.show();
                String mUrl = url + AppConstants.blocksByDistrictUrl;
                AndroidNetworking.get(mUrl + districtId)
                        .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // Data is read only when the top-level status is 200 and the
                                    // nested responseKey object carries its own responseKey equal
                                    // to 1; any other shape shows the generic error and leaves
                                    // tehsilMap empty.
                                    int code = response.getInt(AppConstants.statusCodeKey);
                                    if (code == 200) {
                                        JSONObject object = response.getJSONObject(AppConstants.responseKey);
                                        if (object.getInt(AppConstants.responseKey) == 1) {
                                            JSONArray array = object.getJSONArray(AppConstants.dataKey);
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject locObject = array.getJSONObject(i);
                                                String locId = locObject.getString("blockId");
                                                String locName = locObject.getString("blockName");
                                                // A repeated blockId overwrites the earlier entry,
                                                // so the dialog shows one row per id, using the last
                                                // name received.
                                                tehsilMap.put(locId, locName);
                                            }
                                        } else {
                                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                        }
                                    } else {
                                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                }

                                // Dismissed after parsing on every path, whether parsing succeeded
                                // or threw.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // A 401 gets the session-expired message and every other failure
                                // the generic one; in both cases tehsilMap stays empty.
                                if (anError.getErrorCode() == 401) {
                                    CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                                } else {
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                }
                            }
                        });

            } else {
                // No request is made, and since tehsilMap was already cleared, the block dialog
                // will not open until a district is picked again with network available.
                CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
            }
        }
        // These are separate ifs rather than else-ifs, but level has a single value, so at most
        // one branch runs per tap.
        if (level == 2) {
            btnTehsil.setText(parent.getItemAtPosition(position).toString());
            tehsilId = Integer.parseInt(locationIds.get(position));
            btnVillage.setText(selectVillage);
            btnVillage.setTextColor(getResources().getColor(R.color.colorPrimary));
            btnTehsil.setTextColor(getResources().getColor(android.R.color.primary_text_light));
            villageId = -1;
            // Cleared so that villages of the previously chosen block cannot be offered;
            // onVillageClick refuses to open while this map is empty.
            villageMap.clear();

            if (CommonUtils.isNetworkAvailable(context)) {
                loadingDialog.show();
                String url = getResources().getString(R.string.devUrlstaging);
                //call villages by block api here
                String mUrl = url + AppConstants.villagesByBlockUrl;
                AndroidNetworking.get(mUrl + tehsilId)
                        .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    int code = response.getInt(AppConstants.statusCodeKey);
                                    if (code == 200) {
                                        JSONObject object = response.getJSONObject(AppConstants.responseKey);
                                        if (object.getInt(AppConstants.responseKey) == 1) {
                                            JSONArray array = object.getJSONArray(AppConstants.dataKey);
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject locObject = array.getJSONObject(i);
                                                String locId = locObject.getString("villageId");
                                                String locName = locObject.getString("villageName");
                                                villageMap.put(locId, locName);
                                            }
                                        } else {
                                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                        }
                                    } else {
                                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                }

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                if (anError.getErrorCode() == 401) {
                                    CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                                } else {
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                }
                            }
                        });
            } else {
                CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
            }
        }
        // Village is the last level, so a pick only records the id and label and starts no
        // request.
        if (level == 3) {
            btnVillage.setText(parent.getItemAtPosition(position).toString());
            villageId = Integer.parseInt(locationIds.get(position));
            btnVillage.setTextColor(getResources().getColor(android.R.color.primary_text_light));
        }

        // The list dialog closes right after the pick even though the follow-up request is still
        // running; the loader then covers the wait.
        if (listDialog.isShowing())
            listDialog.dismiss();
    }

    /**
     * Builds both lists from the same map, so keySet and values iterate in the same order and
     * index i of arrayLocIds is the id for name i. level is passed through unchanged to
     * onLocationItemSelected.
     */
    private void showListDialog(int level, Map<String, String> data) {
        // Finds the list inside the layout set on listDialog in onViewCreated, so this must not
        // run before onViewCreated.
        ListView dialogListView = listDialog.findViewById(R.id.listviewDialog);

        //setup data for the listview
        ArrayList<String> arrayLocIds = new ArrayList<>(data.keySet());
        // Example: a map {"3":"A","5":"B"} gives ids ["3","5"] and names ["A","B"], so tapping row
        // 1 selects the name "B" with the id "5".
        ArrayList<String> arrayLocNames = new ArrayList<>(data.values());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_expandable_list_item_1,
                arrayLocNames
        );
        dialogListView.setAdapter(adapter);
        // The lambda captures this call's level and id list; because the listener is replaced on
        // each call, a tap always refers to the list currently shown.
        dialogListView.setOnItemClickListener((parent, v, position, id) -> onLocationItemSelected(level, arrayLocIds, parent, v, position, id));

        listDialog.show();
    }

    /**
     * Checks, in order, an empty mobile number, an invalid mobile, an empty password, an empty
     * name, then the district, block and village ids. The first failing check shows its toast and
     * returns before any request. If all pass, it asks the server for an OTP for the mobile
     * number.
     */
    private void onRegisterClick(View view) {
        if (Objects.requireNonNull(edtMobile.getText()).toString().isEmpty()) {
            CommonUtils.showToast(context, enterMobileNumber);
            return;
        }
        if (!CommonUtils.isValidMobile(edtMobile.getText().toString())) {
            CommonUtils.showToast(context, validMobileNumber);
            return;
        }
        if (Objects.requireNonNull(edtPassword.getText()).toString().isEmpty()) {
            CommonUtils.showToast(context, requiredPassword);
            return;
        }
        if (Objects.requireNonNull(edtName.getText()).toString().isEmpty()) {
            CommonUtils.showToast(context, nameRequired);
            return;
        }
        if (districtId == -1) {
            CommonUtils.showToast(context, districtRequired);
            return;
        }
        if (tehsilId == -1) {
            CommonUtils.showToast(context, blockRequired);
            return;
        }
        if (villageId == -1) {
            CommonUtils.showToast(context, villageRequired);
            return;
        }
        // From here the loader stays up until one of the callbacks below dismisses it.
        loadingDialog.show();
        String url = getResources().getString(R.string.devUrlstaging);
        String mUrl = url + AppConstants.generateCitizenOtpUrl;
        // The mobile number is appended directly to the endpoint path, so it is sent in the URL of
        // a GET request.
        AndroidNetworking.get(mUrl + Objects.requireNonNull(edtMobile.getText()).toString())
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt(AppConstants.statusCodeKey);
                            if (code == 200) {
                                JSONObject object = response.getJSONObject(AppConstants.responseKey);
                                // Name, mobile, password and the ids are read when the response
                                // arrives, not when the button was tapped, so edits made during
                                // the wait are the values sent on.
                                if (object.getInt(AppConstants.responseKey) == 1) {
                                    //pass data and go to otp verification screen
                                    OtpVerification verification = new OtpVerification(RegisterFrame.this);
                                    Bundle otpData = new Bundle();
                                    // Also includes a fresh UUID from CommonUtils.generateUuid and
                                    // the stored "ntoken", or an empty string when none is stored.
                                    RegistrationRequest request = new RegistrationRequest(Objects.requireNonNull(edtName.getText()).toString(), edtMobile.getText().toString(), Objects.requireNonNull(edtPassword.getText()).toString()
                                            , String.valueOf(districtId), String.valueOf(tehsilId), String.valueOf(villageId)
                                            , CommonUtils.generateUuid(), prefs.getString("ntoken", ""));
                                    // The whole request travels to OtpVerification as one Gson
                                    // JSON string under the "data" argument key.
                                    otpData.putString("data", new Gson().toJson(request));
                                    verification.setArguments(otpData);
                                    // getParentFragmentManager throws if the fragment is no longer
                                    // attached, which can happen while the request is in flight;
                                    // in that case the OTP dialog is simply not shown.
                                    if (isAdded()) {
                                        verification.show(getParentFragmentManager(), "OtpVerification");
                                    }
                                } else {
                                    //show error
                                    CommonUtils.showErrorToast(context, object.getString(AppConstants.sysMessageKey));
                                }
                            } else {
                                // A top-level status other than 200 gets the generic message; a
                                // 200 response with an inner code other than 1 shows the server's
                                // own sysMessageKey text instead.
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (anError.getErrorCode() == 401) {
                            CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                        } else {
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }
                    }
                });
    }

    /**
     * Replaces the whole main container with a new MLoginFrame without adding to the back stack;
     * it does nothing if the fragment is detached.
     */
    private void onBackClick(View v) {
        if (isAdded()) {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.containerMainActivity, new MLoginFrame());
            transaction.commit();
        }
    }

    private void onVillageClick(View v) {
        // A level counts as unchosen while its button still shows its placeholder text, so both
        // the district and the block must have been picked.
        if (btnDistrict.getText().toString().equals(selectDistrict) || btnTehsil.getText().toString().equals(selectTehsil)) {
            CommonUtils.showToast(context, tehsilDistrictRequired);
            return;
        }
        //show dialog for villages
        if (!villageMap.isEmpty()) {
            showListDialog(3, villageMap);
        } else {
            // An empty villageMap shows the generic error; this covers a villages request that
            // failed, returned no rows or has not finished yet.
            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
        }
    }

    private void onTehsilClick(View v) {
        // An empty tehsilMap shows the "district required" toast even when a district was picked
        // but its block request failed or is still running.
        if (btnDistrict.getText().toString().equals(selectDistrict) || tehsilMap.isEmpty()) {
            CommonUtils.showToast(context, districtRequired);
            return;
        }
        //show dialog for tehsil
        showListDialog(2, tehsilMap);

    }

    /**
     * With no districts loaded, for example after the initial request failed, the tap does nothing
     * and shows no message.
     */
    private void onDistrictClick(View v) {
        if (!districtMap.isEmpty()) {
            //show dialog for districts
            showListDialog(1, districtMap);
        }
    }

    /**
     * Binding happens here, before onViewCreated, so every view and string field is ready when
     * onViewCreated wires the listeners.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_frame_register, container, false);
        ButterKnife.bind(this, view);
        // context comes from the inflated view, and activity is kept only for the preferences
        // lookup in onViewCreated.
        context = view.getContext();
        activity = getActivity();
        return view;
    }

    /**
     * Called once OTP verification completes. The "isLogged" flag is written with apply, which
     * saves in the background, and it is written even if the fragment has already been detached;
     * only the switch to AppDashboard is guarded by isAdded.
     */
    @Override
    public final void onFinished() {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("isLogged", true);
        ed.apply();
        if (isAdded()) {
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.containerMainActivity, new AppDashboard());
            transaction.commit();
        }
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // prefs must be set before anything calls getStoredLanguage, including the language check
        // and the language header of the district request.
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        // Built once per view with the layout holding the list; showListDialog only changes its
        // adapter and listener.
        listDialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        listDialog.setContentView(R.layout.layout_dialog_listview);
        btnBack.setVisibility(View.VISIBLE);
        btnExtras.setVisibility(View.GONE);
        loadingDialog = CommonUtils.createLoaderDialog(getContext());
        // The maps are created here, so any click handler or request callback that runs depends on
        // onViewCreated having completed.
        districtMap = new LinkedHashMap<>();
        tehsilMap = new LinkedHashMap<>();
        villageMap = new LinkedHashMap<>();
        txtTitle.setText(register_submit);
        txtTitle.setVisibility(View.VISIBLE);
        txtLangChange.setVisibility(View.GONE);
        //---------------For Punjabi language text only--------------
        String lang = CommonUtils.getStoredLanguage(prefs);
        // Only the English and Punjabi codes change visibility; any other stored value leaves the
        // block as the layout defines it.
        if (lang.equals(AppConstants.englishCode))
            rootViewText.setVisibility(View.GONE);
        if (lang.equals(AppConstants.punjabiCode))
            rootViewText.setVisibility(View.VISIBLE);
        //-------------------End here------------------------
        btnDistrict.setOnClickListener(this::onDistrictClick);
        btnTehsil.setOnClickListener(this::onTehsilClick);
        btnVillage.setOnClickListener(this::onVillageClick);
        btnBack.setOnClickListener(this::onBackClick);
        btnReg.setOnClickListener(this::onRegisterClick);

        // Unlike the block and village requests, this first request is sent without a network
        // check; when offline, the error callback dismisses the loader.
        loadingDialog.show();
        //get the list of districts
        String url = getResources().getString(R.string.devUrlstaging);
        String mUrl = url + AppConstants.allDistrictsUrl;
        districtMap.clear();
        AndroidNetworking.get(mUrl)
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int code = response.getInt(AppConstants.statusCodeKey);
                            if (code == 200) {
                                JSONObject object = response.getJSONObject(AppConstants.responseKey);
                                if (object.getInt(AppConstants.responseKey) == 1) {
                                    JSONArray array = object.getJSONArray(AppConstants.dataKey);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject locObject = array.getJSONObject(i);
                                        // Districts are keyed by "disttId" and shown by
                                        // "disttNameEn"; the same success checks as the other
                                        // requests decide whether any rows are stored.
                                        String locId = locObject.getString("disttId");
                                        String locName = locObject.getString("disttNameEn");
                                        districtMap.put(locId, locName);
                                    }
                                } else {
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                }
                            } else {
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }

                        // Dismissed on every response path; an empty districtMap afterwards makes
                        // onDistrictClick do nothing.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (anError.getErrorCode() == 401) {
                            CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                        } else {
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }
                    }
                });
    }
}
