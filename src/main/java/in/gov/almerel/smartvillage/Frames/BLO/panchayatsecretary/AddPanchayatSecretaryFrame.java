/*
 * Shows a form for creating a panchayat secretary account with a username, a password typed twice
 * and one or more villages. When the view is created it requests the villages of the block stored
 * under "blockId" in the "sm" preferences. VillageListCallback fills the villages list, and the
 * multi-select dialog later offers that list. Submitting checks the fields in a fixed order and
 * then POSTs a JSON body. CreateUserCallback reports the result and calls clearForm on success.
 * Both callbacks reach into this fragment's package-visible villages, progressDialog and
 * clearForm, and dismiss the loader that this class shows before each request.
 */
package in.gov.almerel.smartvillage.Frames.BLO.panchayatsecretary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import es.dmoral.toasty.Toasty;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

public class AddPanchayatSecretaryFrame extends Fragment {
    private EditText usernameField;

    private EditText passwordField;

    private EditText confirmPasswordField;

    private Button addUserButton;

    private TextView languageToggleText;

    private TextViewRichDrawable selectVillagesButton;
    private TextView selectedVillagesText;

    /**
     * The selected names and ids are always replaced together in onSelected and cleared together
     * in clearForm, so the two lists stay the same length and in the same order.
     */
    private ArrayList<String> selectedVillageNames;
    private ArrayList<Integer> selectedVillageIds;
    /**
     * Written by VillageListCallback, which appends one entry per village returned; while it is
     * empty the select-villages button does nothing.
     */
    ArrayList<MultiSelectModel> villages;

    private SharedPreferences preferences;

    private ImageView backButton;

    private ImageView refreshButton;

    private Dialog villageDialog;

    private Map<String, String> extraParams;

    /**
     * Holds the last locale applied by setLocale.
     */
    Locale locale;
    /**
     * Shown here before each request and dismissed by whichever callback handles the response, on
     * both the error and the response path.
     */
    Dialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_frame_addpanchayatsecretary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All setup, including the village request and every click listener, runs only when the
        // context, activity and view are all non-null. Otherwise the screen has no listeners.
        if (getContext() != null && getActivity() != null && getView() != null) {
            backButton = getView().findViewById(R.id.btnBackAction);
            refreshButton = getView().findViewById(R.id.btnExtraAction);
            refreshButton.setImageResource(R.drawable.ic_refresh);
            backButton.setVisibility(View.VISIBLE);
            languageToggleText = getView().findViewById(R.id.txtLanguageChange);
            // Created fresh on each view creation, so a rebuilt view starts with no villages
            // before VillageListCallback appends to it.
            villages = new ArrayList<>();
            selectedVillagesText = getView().findViewById(R.id.txtSelectedVillages);
            selectedVillageNames = new ArrayList<>();
            selectedVillageIds = new ArrayList<>();
            progressDialog = CommonUtils.createLoaderDialog(getContext());

            selectVillagesButton = getView().findViewById(R.id.btnSelectVillagesBlo);

            villageDialog = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            villageDialog.setContentView(R.layout.layout_dialog_listview);
            extraParams = new LinkedHashMap<>();

            usernameField = getView().findViewById(R.id.edtUsernameAPS);
            passwordField = getView().findViewById(R.id.edtPasswordAPS);
            confirmPasswordField = getView().findViewById(R.id.edtCPasswordAPS);
            addUserButton = getView().findViewById(R.id.btnAddPanchayatUser);


            // The "sm" preferences supply blockId for the village request, language for the
            // request headers, and the "authed" token used on submit.
            preferences = getActivity().getSharedPreferences("sm", Context.MODE_PRIVATE);
            // The language control is hidden, so its listener only runs if something makes the
            // view visible again.
            languageToggleText.setVisibility(View.GONE);
            languageToggleText.setOnClickListener(v -> onLanguageToggleClick(v));

            if (getContext() != null) {
                if (CommonUtils.isNetworkAvailable(getContext())) {
                    progressDialog.show();
                    extraParams.clear();
                    Log.d("apiCallVillage", preferences.getString("blockId", null));
                    // The request URL is the staging base string, then villagesByBlockUrl, then
                    // the stored block id; the language header comes straight from the stored
                    // "language" value.
                    AndroidNetworking.get(getResources().getString(R.string.devUrlstaging) + AppConstants.villagesByBlockUrl + preferences.getString("blockId", null))
                            .setTag("VillageCall")
                            .setPriority(Priority.HIGH)
                            .addHeaders("language", preferences.getString("language", null))
                            .build()
                            .getAsJSONObject(new VillageListCallback(this));
                } else
                    Toasty.error(getContext(), AppConstants.getNetworkIssueMessage(getContext())).show();
            }

            backButton.setOnClickListener(v -> onBackClick(v));
            selectVillagesButton.setOnClickListener(v -> onSelectVillagesClick(v));
            refreshButton.setOnClickListener(v -> onResetClick(v));
            addUserButton.setOnClickListener(v->onSubmitClick(v));

        }

    }



    /**
     * Called by the refresh button and by CreateUserCallback after a user is created. Emptying
     * selectedVillageIds also means the next multi-select dialog opens with nothing preselected.
     */
    void clearForm() {
        usernameField.setText("");
        passwordField.setText("");
        confirmPasswordField.setText("");
        selectedVillagesText.setText(getResources().getString(R.string.selected));
        selectedVillageIds.clear();
        selectedVillageNames.clear();
    }

    /**
     * Changes the locale on the shared Resources configuration, then recreates the activity so its
     * views are rebuilt with strings from the new locale. requireNonNull throws if the fragment is
     * no longer attached to an activity.
     */
    private void setLocale(String languageName) {
        locale = new Locale(languageName);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, metrics);
        Objects.requireNonNull(getActivity()).recreate();
    }

    /*
     * Listeners
     */

    private void onSubmitClick(View view) {
        // The checks run in this order: username present, password present, confirmation present,
        // both passwords equal, at least one village chosen. The first check that fails shows its
        // own toast and no request is sent. For example, password "x" with confirmation "y" shows
        // passwordCPassword. The emptiness checks use isEmpty, so a username made of spaces
        // passes.
        if (getContext() != null) {
            if (!usernameField.getText().toString().isEmpty()) {
                if (passwordField.getText().toString().isEmpty()) {
                    Toasty.normal(getContext(), getResources().getString(R.string.requiredPassword), Toast.LENGTH_SHORT).show();
                } else {
                    if (confirmPasswordField.getText().toString().isEmpty()) {
                        Toasty.normal(getContext(), getResources().getString(R.string.cPasswordRequired), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!confirmPasswordField.getText().toString().equals(passwordField.getText().toString()))
                            Toasty.normal(getContext(), getResources().getString(R.string.passwordCPassword), Toast.LENGTH_SHORT).show();
                        else if (selectedVillageIds.size() > 0) {
                            if (getContext() != null) {
                                if (CommonUtils.isNetworkAvailable(getContext())) {
                                    // villageId is written with ArrayList.toString, so ids 3 and 7
                                    // become [3, 7], which is a valid JSON array inside the body.
                                    progressDialog.show();

                                    // User input is quoted so that it cannot break the JSON body
                                    String jsonBody = "{" +
                                            "    \"username\": " + JSONObject.quote(usernameField.getText().toString()) + "," +
                                            "    \"password\": " + JSONObject.quote(passwordField.getText().toString()) + "," +
                                            "    \"confirmPassword\": " + JSONObject.quote(confirmPasswordField.getText().toString()) + "," +
                                            "    \"villageId\": " + selectedVillageIds + "}";
                                    // The stored "authed" value is sent as a Bearer token.
                                    // CreateUserCallback clears the form once the user is
                                    // created.
                                    ANRequest request = AndroidNetworking.post(getResources().getString(R.string.devUrlstaging) + AppConstants.addPanchayatSecretaryUrl)
                                            .setTag("NewUserCall")
                                            .addByteBody(jsonBody.getBytes())
                                            .addHeaders("Authorization", "Bearer " + preferences.getString("authed", null))
                                            .addHeaders("language", preferences.getString("language", null))
                                            .setContentType("application/json")
                                            .setPriority(Priority.HIGH)
                                            .build();
                                    request.getAsJSONObject(new CreateUserCallback(this));

                                } else
                                    Toasty.error(getContext(), AppConstants.getNetworkIssueMessage(getContext())).show();

                            }
                        } else
                            Toasty.normal(getContext(), getResources().getString(R.string.selectVillagesPS), Toast.LENGTH_SHORT).show();

                    }
                }
            } else {
                Toasty.normal(getContext(), getResources().getString(R.string.usernameRequired), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only resets the form fields and the selection; the village list is not fetched again.
     */
    private void onResetClick(View view) {
        clearForm();
    }

    /**
     * Does nothing until VillageListCallback has added at least one village. The selection limits
     * run from zero up to the number of villages, so any subset can be chosen, including none.
     */
    private void onSelectVillagesClick(View view) {
        if (!villages.isEmpty()) {
            // A copy of the current ids is passed as the preselection, so the dialog reopens
            // showing the previous choice without sharing the live list.
            ArrayList<Integer> selectedItems = new ArrayList<>(selectedVillageIds);

            // Set up the village multi-select dialog
            MultiSelectDialog dialog = new MultiSelectDialog()
                    .title(getString(R.string.selectVillages))
                    .titleSize(20.0F)
                    .positiveText(getString(R.string.continue_submit))
                    .negativeText(getString(R.string.cancel))
                    .setMinSelectionLimit(0)
                    .preSelectIDsList(selectedItems)
                    .setMaxSelectionLimit(villages.size())
                    .multiSelectList(villages)
                    .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                // The new choice replaces the old one instead of being merged with it. The label
                // appends the names through List.toString, so picking two villages gives the
                // selectedVillagesBlo text followed by "[NameA, NameB]".
                @Override
                @SuppressLint("SetTextI18n")
                public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String selectedText) {
                    selectedVillageIds.clear();
                    selectedVillageNames.clear();
                    selectedVillageIds.addAll(selectedIds);
                    selectedVillageNames.addAll(selectedNames);
                    selectedVillagesText.setText(AddPanchayatSecretaryFrame.this.getString(R.string.selectedVillagesBlo) + selectedVillageNames.toString());
                }

                // Cancelling only logs; the earlier selection and label stay as they were.
                @Override
                public void onCancel() {
                    Log.d("Cancel", "Cancel");
                }
            });
            // Shown on the parent fragment manager, which is set while the fragment is attached.
            if (getParentFragmentManager() != null) {
                dialog.show(getParentFragmentManager(), "MultiSelectFragment");
            }

        }
    }


    /**
     * Finishes the whole host activity rather than popping this fragment.
     */
    private void onBackClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Switches only between "en" and "pa". Any other stored value, including the "" default when
     * nothing is stored, leaves the language unchanged. The preference is saved before setLocale
     * recreates the activity, so the rebuilt screen sends the new value in its language header.
     */
    private void onLanguageToggleClick(View view) {
        String language = preferences.getString("language", "");
        assert language != null;
        if (language.equals("en")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("language", "pa");
            editor.apply();
            setLocale("pa");
        } else if (language.equals("pa")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("language", "en");
            editor.apply();
            setLocale("en");

        }
    }


}
