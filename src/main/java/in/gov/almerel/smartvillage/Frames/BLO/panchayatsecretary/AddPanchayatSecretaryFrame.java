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

import androidx.f.a.d;

import a.a.a.b_2;

import com.abdeveloper.library.a_2;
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

/**
 * Screen for creating a panchayat secretary account. It loads the block's villages once when the
 * view is created, lets the user pick several, then posts the username, password and village ids
 * together.
 */
public class AddPanchayatSecretaryFrame extends d {
    private EditText usernameField;

    private EditText passwordField;

    private EditText confirmPasswordField;

    private Button addUserButton;

    private TextView languageToggleText;

    private TextViewRichDrawable selectVillagesButton;
    private TextView selectedVillagesText;

    private ArrayList<String> selectedVillageNames;
    private ArrayList<Integer> selectedVillageIds;
    ArrayList<com.abdeveloper.library.b_2> villages;

    private SharedPreferences preferences;

    private ImageView backButton;

    private ImageView refreshButton;

    private Dialog villageDialog;

    private Map<String, String> extraParams;

    Locale locale;
    Dialog progressDialog;


    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_frame_addpanchayatsecretary, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // All setup, including the village request and every click listener, runs only when h(),
        // i() and S are all non-null. Otherwise the screen stays without listeners.
        if (h() != null && i() != null && S != null) {
            backButton = S.findViewById(R.id.btnBackAction);
            refreshButton = S.findViewById(R.id.btnExtraAction);
            refreshButton.setImageResource(R.drawable.ic_refresh);
            backButton.setVisibility(View.VISIBLE);
            languageToggleText = S.findViewById(R.id.txtLanguageChange);
            villages = new ArrayList<>();
            selectedVillagesText = S.findViewById(R.id.txtSelectedVillages);
            selectedVillageNames = new ArrayList<>();
            selectedVillageIds = new ArrayList<>();
            progressDialog = CommonUtils.createProgressDialog(h());

            selectVillagesButton = S.findViewById(R.id.btnSelectVillagesBlo);

            villageDialog = new Dialog(h(), android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            villageDialog.setContentView(R.layout.layout_dialog_listview);
            extraParams = new LinkedHashMap<>();

            usernameField = S.findViewById(R.id.edtUsernameAPS);
            passwordField = S.findViewById(R.id.edtPasswordAPS);
            confirmPasswordField = S.findViewById(R.id.edtCPasswordAPS);
            addUserButton = S.findViewById(R.id.btnAddPanchayatUser);


            // The "sm" preferences supply blockId, language and the "authed" value used in the
            // request URL and headers.
            preferences = i().getSharedPreferences("sm", Context.MODE_PRIVATE);
            // The toggle is hidden, so onLanguageToggleClick is wired but cannot be reached from
            // this screen.
            languageToggleText.setVisibility(View.GONE);
            languageToggleText.setOnClickListener(v -> onLanguageToggleClick(v));

            if (h() != null) {
                if (CommonUtils.isNetworkAvailable(h())) {
                    progressDialog.show();
                    extraParams.clear();
                    Log.d("apiCallVillage", preferences.getString("blockId", null));
                    // The village URL ends with the stored blockId. VillageListCallback appends
                    // each returned village into villages.
                    AndroidNetworking.get(j().getString(R.string.devUrlstaging) + AppConstants.villagesByBlockUrl + preferences.getString("blockId", null))
                            .setTag("VillageCall")
                            .setPriority(Priority.HIGH)
                            .addHeaders("language", preferences.getString("language", null))
                            .build()
                            .getAsJSONObject(new VillageListCallback(this));
                } else
                    b_2.b(h(), AppConstants.getNetworkIssueMessage(h())).show();
            }

            backButton.setOnClickListener(v -> onBackClick(v));
            selectVillagesButton.setOnClickListener(v -> onSelectVillagesClick(v));
            refreshButton.setOnClickListener(v -> onResetClick(v));
            addUserButton.setOnClickListener(v->onSubmitClick(v));

        }

    }



    /**
     * Clears both selection lists together so that names and ids stay in step. The loaded village
     * list is kept, so villages can be picked again without reloading.
     */
    void clearForm() {
        usernameField.setText("");
        passwordField.setText("");
        confirmPasswordField.setText("");
        selectedVillagesText.setText(j().getString(R.string.selected));
        selectedVillageIds.clear();
        selectedVillageNames.clear();
    }

    /**
     * Rewrites the resource locale, then calls recreate() so that text is reloaded under the new
     * language.
     */
    private void setLocale(String languageName) {
        locale = new Locale(languageName);
        Resources resources = j();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, metrics);
        Objects.requireNonNull(i()).recreate();
    }

    /*
     * Listeners
     */

    private void onSubmitClick(View view) {
        // Checks run in a fixed order: username, password, confirm password, match, then at least
        // one village. Only the first failing check shows its message, and nothing is sent.
        if (h() != null) {
            if (!usernameField.getText().toString().isEmpty()) {
                if (passwordField.getText().toString().isEmpty()) {
                    b_2.a(h(), j().getString(R.string.requiredPassword), Toast.LENGTH_SHORT).show();
                } else {
                    if (confirmPasswordField.getText().toString().isEmpty()) {
                        b_2.a(h(), j().getString(R.string.cPasswordRequired), Toast.LENGTH_SHORT).show();
                    } else {
                        // This runs only after both fields are known to be non-empty, so the
                        // mismatch message never shows for a blank field.
                        if (!confirmPasswordField.getText().toString().equals(passwordField.getText().toString()))
                            b_2.a(h(), j().getString(R.string.passwordCPassword), Toast.LENGTH_SHORT).show();
                        else if (selectedVillageIds.size() > 0) {
                            if (h() != null) {
                                if (CommonUtils.isNetworkAvailable(h())) {
                                    progressDialog.show();

                                    // User input is quoted so that it cannot break the JSON body
                                    String jsonBody = "{" +
                                            "    \"username\": " + JSONObject.quote(usernameField.getText().toString()) + "," +
                                            "    \"password\": " + JSONObject.quote(passwordField.getText().toString()) + "," +
                                            "    \"confirmPassword\": " + JSONObject.quote(confirmPasswordField.getText().toString()) + "," +
                                            "    \"villageId\": " + selectedVillageIds + "}";
                                    // The stored "authed" value is sent as a Bearer token.
                                    // CreateUserCallback clears the form when the reply has status
                                    // 200.
                                    ANRequest request = AndroidNetworking.post(j().getString(R.string.devUrlstaging) + AppConstants.addPanchayatSecretaryUrl)
                                            .setTag("NewUserCall")
                                            .addByteBody(jsonBody.getBytes())
                                            .addHeaders("Authorization", "Bearer " + preferences.getString("authed", null))
                                            .addHeaders("language", preferences.getString("language", null))
                                            .setContentType("application/json")
                                            .setPriority(Priority.HIGH)
                                            .build();
                                    request.getAsJSONObject(new CreateUserCallback(this));

                                } else
                                    b_2.b(h(), AppConstants.getNetworkIssueMessage(h())).show();

                            }
                        } else
                            b_2.a(h(), j().getString(R.string.selectVillagesPS), Toast.LENGTH_SHORT).show();

                    }
                }
            } else {
                b_2.a(h(), j().getString(R.string.usernameRequired), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onResetClick(View view) {
        clearForm();
    }

    private void onSelectVillagesClick(View view) {
        // Does nothing until the village list has loaded with at least one entry.
        if (!villages.isEmpty()) {
            // A copy is handed to the dialog, so selectedVillageIds only changes when the user
            // confirms.
            ArrayList<Integer> selectedItems = new ArrayList<>(selectedVillageIds);

            // Set up the village multi-select dialog
            a_2 dialog = new a_2();
            dialog.ai = a(R.string.selectVillages);
            dialog.aj = 20.0F;
            dialog.ak = a(R.string.continue_submit);
            dialog.al = a(R.string.cancel);
            dialog.ar = 0;
            dialog.am = selectedItems;
            dialog.an = new ArrayList<>(dialog.am);
            dialog.aq = villages.size();
            ArrayList<com.abdeveloper.library.b_2> villageList = dialog.ah = villages;
            dialog.ao = new ArrayList<>(dialog.ah);
            if (dialog.aq == 0) {
                dialog.aq = villageList.size();
            }
            dialog.ap = new a_2.a_3() {
                @Override
                @SuppressLint("SetTextI18n")
                public void a(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames) {
                    // The lists are replaced rather than merged, so they always equal the latest
                    // confirmed choice. For example, picking "A" and "B" shows the
                    // selectedVillagesBlo text followed by "[A, B]".
                    selectedVillageIds.clear();
                    selectedVillageNames.clear();
                    selectedVillageIds.addAll(selectedIds);
                    selectedVillageNames.addAll(selectedNames);
                    selectedVillagesText.setText(AddPanchayatSecretaryFrame.this.a(R.string.selectedVillagesBlo) + selectedVillageNames.toString());
                }

                @Override
                public void a() {
                    Log.d("Cancel", "Cancel");
                }
            };
            // Shown only when B is non-null; otherwise the click does nothing.
            if (B != null) {
                dialog.a(B, "MultiSelectFragment");
            }

        }
    }


    private void onBackClick(View view) {
        if (i() != null) {
            i().finish();
        }
    }

    /**
     * Switches between "en" and "pa". Any other stored value, including the "" default, leaves the
     * language unchanged.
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
