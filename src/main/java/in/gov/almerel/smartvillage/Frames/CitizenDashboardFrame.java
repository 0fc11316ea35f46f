/*
 * Lets a citizen pick a district, then a tehsil, then a village, each from a list dialog, and then
 * opens the ViewManager activity for the chosen village. onViewCreated loads the district map from
 * the server. Choosing a district clears and refetches the tehsil map, and choosing a tehsil
 * clears and refetches the village map; every request carries the saved language header. The three
 * maps and three ids are shared state: picking a higher level resets the lower ids to -1 and their
 * labels to the placeholder strings. The click handlers compare those labels with the placeholders
 * to decide whether the next level may open, and one loader dialog covers each request.
 */
package in.gov.almerel.smartvillage.Frames;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.ViewManager;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.model.VillageWork;
import in.gov.almerel.smartvillage.model.WorkBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CitizenDashboardFrame extends Fragment {
    private TextView languageText;
    private TextViewRichDrawable villageSelector, tehsilSelector, districtSelector;
    private Button submitButton;
    private List<WorkBundle> items;
    private ArrayList<VillageWork> entries;
    private SharedPreferences prefs;
    /**
     * Id-to-name maps filled from the server responses. They are created as LinkedHashMaps, so the
     * dialogs list entries in the server's order, and keys and values taken from one map line up
     * by position.
     */
    Map<String, String> districts, tehsils, villages;
    /**
     * One loader is shared by all three lookups. onDestroyView sets it to null, which is why the
     * callbacks check for null before dismissing it.
     */
    Dialog progressDialog;

    /**
     * Selected ids, where -1 means nothing is chosen at that level; onSubmitClick looks only at
     * villageId.
     */
    private int districtId = -1, tehsilId = -1, villageId = -1;

    public CitizenDashboardFrame() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_frame_citizendashboard, container, false);
        // prefs must be set here, before onViewCreated runs, because that method and
        // onOptionSelected read the saved "language" value from it for the request header.
        prefs = view.getContext().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        CommonUtils.applySavedLanguage(prefs, view.getContext());

        return view;
    }

    /**
     * level 1, 2 and 3 are district, tehsil and village. keys holds the ids in the same order
     * as the rows shown, so keys.get(position) is the id of the tapped row.
     */
    private void onOptionSelected(int level, ArrayList<String> keys, Dialog dialog, AdapterView<?> parent, View v, int position, long id) {
        if (level == 1) {
            districtSelector.setText(parent.getItemAtPosition(position).toString());

            // The key is stored as a string and parsed here, so a non-numeric id from the server
            // throws NumberFormatException. Example: with keys ["4","9"], tapping the second row
            // gives districtId 9.
            districtId = Integer.parseInt(keys.get(position));
            // Resetting the tehsil label to its placeholder makes onVillageClick refuse to open
            // until a new tehsil is chosen, and the -1 ids make onSubmitClick refuse until a new
            // village is picked.
            tehsilSelector.setText(getResources().getString(R.string.selectTehsil));
            villageSelector.setText(getResources().getString(R.string.selectVillage));
            villageId = -1;
            tehsilId = -1;

            // Show Tehsils
            if (getContext() != null) {

                if (CommonUtils.isNetworkAvailable(getContext())) {
                    progressDialog.show();

                    // Cleared before the request so that, while it runs or if it fails,
                    // onTehsilClick finds an empty map rather than the previous district's
                    // tehsils.
                    tehsils.clear();
                    Log.d("apiCallTehsil", String.valueOf(districtId));

                    // The URL is the staging base string, then the blocks path, then the district
                    // id; for districtId 9 it ends in 9.
                    ANRequest.GetRequestBuilder getRequest = AndroidNetworking
                            .get(getResources().getString(R.string.devUrlstaging) + AppConstants.blocksByDistrictUrl + districtId);

                    getRequest.setTag("TehsilCall");

                    // prefs.getString returns null here when no language has been saved.
                    ANRequest.GetRequestBuilder languageRequest = getRequest.addHeaders("language", prefs.getString("language", null));
                    languageRequest.setPriority(Priority.HIGH);

                    // below line is to make
                    // a json object request.
                    languageRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("apiCall", response.toString());
                            try {
                                // Success needs statusCode "200" at the top level and response "1"
                                // inside the "response" object. Any other value, or a missing key
                                // or malformed body (JSONException), ends in the generic error
                                // toast with the map left empty.
                                if (response.getString("statusCode").equals("200")) {
                                    JSONObject result = response.getJSONObject("response");
                                    if (result.getString("response").equals("1")) {

                                        JSONArray data = result.getJSONArray("data");

                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jsonObject = data.getJSONObject(i);

                                            // Each blockId maps to its blockName. A repeated
                                            // blockId overwrites the name but keeps its first
                                            // position in the LinkedHashMap.
                                            tehsils.put(jsonObject.getString("blockId"), jsonObject.getString("blockName"));

                                        }
                                    } else {
                                        if (getContext() != null)
                                            Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                                    }

                                } else {
                                    if (getContext() != null)
                                        Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getContext() != null)
                                    Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                            }
                            // Reached after every outcome of onResponse, success or failure. The
                            // null check covers a view that was destroyed while the request was in
                            // flight.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Only code 401 gets the session-expired message; 400, any other
                            // non-zero code and 0 all show the generic error message.
                            if (error.getErrorCode() != 0) {
                                if (error.getErrorCode() == 401) {
                                    if (getContext() != null)
                                        Toasty.error(getContext(), AppConstants.getSessionExpiredMessage(getContext())).show();
                                } else {
                                    if (error.getErrorCode() == 400) {
                                        if (getContext() != null)
                                            Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                                    } else {
                                        if (getContext() != null)
                                            Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                                    }
                                }
                            } else {
                                if (getContext() != null)
                                    Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                            }

                        }

                    });
                } else {
                    // No request is made when offline. The labels and ids reset above stay reset.
                    Toasty.error(getContext(), AppConstants.getNetworkIssueMessage(getContext())).show();
                }
            }


        }
        // Level 2: a tehsil was picked. Only the village label and villageId are reset, and the
        // village map is refetched for the new tehsil in the same way as the tehsils above.
        if (level == 2) {
            tehsilSelector.setText(parent.getItemAtPosition(position).toString());

            tehsilId = Integer.parseInt(keys.get(position));

            villageSelector.setText(getResources().getString(R.string.selectVillage));
            villageId = -1;


            // Show Village
            if (getContext() != null) {

                if (CommonUtils.isNetworkAvailable(getContext())) {
                    progressDialog.show();

                    // Cleared first so that, until a successful response arrives, onVillageClick
                    // finds an empty map and shows the error toast instead of listing the previous
                    // tehsil's villages.
                    villages.clear();
                    Log.d("apiCallVillage", String.valueOf(tehsilId));

                    // Same layout as the tehsil URL, with the villages path and tehsilId appended;
                    // for tehsilId 12 it ends in 12.
                    ANRequest.GetRequestBuilder getRequest = AndroidNetworking
                            .get(getResources().getString(R.string.devUrlstaging) + AppConstants.villagesByBlockUrl + tehsilId);

                    getRequest.setTag("TehsilCall");

                    ANRequest.GetRequestBuilder languageRequest = getRequest.addHeaders("language", prefs.getString("language", null));
                    languageRequest.setPriority(Priority.HIGH);

                    // below line is to make
                    // a json object request.
                    languageRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("apiCall", response.toString());
                            try {
                                // Same success rule as the tehsil response: statusCode "200" and
                                // inner response "1".
                                if (response.getString("statusCode").equals("200")) {
                                    JSONObject result = response.getJSONObject("response");
                                    if (result.getString("response").equals("1")) {

                                        JSONArray data = result.getJSONArray("data");

                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jsonObject = data.getJSONObject(i);

                                            // villageId maps to villageName; level 3 later parses
                                            // these keys into this fragment's villageId.
                                            villages.put(jsonObject.getString("villageId"), jsonObject.getString("villageName"));

                                        }
                                    } else {
                                        if (getContext() != null)
                                            Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                                    }

                                } else {
                                    if (getContext() != null)
                                        Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getContext() != null)
                                    Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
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
                            if (error.getErrorCode() != 0) {
                                if (error.getErrorCode() == 401) {
                                    if (getContext() != null)
                                        Toasty.error(getContext(), AppConstants.getSessionExpiredMessage(getContext())).show();
                                } else {
                                    if (error.getErrorCode() == 400) {
                                        if (getContext() != null)
                                            Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                                    } else {
                                        if (getContext() != null)
                                            Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                                    }
                                }
                            } else {
                                if (getContext() != null)
                                    Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                            }

                        }

                    });
                } else {
                    Toasty.error(getContext(), AppConstants.getNetworkIssueMessage(getContext())).show();
                }
            }
        }
        // Level 3 makes no request. It only records the village so onSubmitClick can pass its id
        // on.
        if (level == 3) {
            villageSelector.setText(parent.getItemAtPosition(position).toString());
            villageId = Integer.parseInt(keys.get(position));
        }
        // The list dialog closes for every level right after any request has been started, without
        // waiting for that request to finish.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Lists the map's names in a dialog. keysList and valuesList come from the same map, so index
     * i of one matches index i of the other, and onOptionSelected relies on this to turn a tapped
     * row back into an id. Example: {"4"="A","9"="B"} shows A and B, and tapping B passes position
     * 1, key "9". Nothing is shown if the fragment has no context.
     */
    private void showOptionsDialog(int level, Map<String, String> options) {
        if (getContext() != null) {
            Dialog dialog = new Dialog(getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
            dialog.setContentView(R.layout.layout_dialog_listview);

            ListView listView = dialog.findViewById(R.id.listviewDialog);

            ArrayList<String> keysList = new ArrayList<>(options.keySet());

            ArrayList<String> valuesList = new ArrayList<>(options.values());

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_expandable_list_item_1, valuesList);
            listView.setAdapter(arrayAdapter);

            listView.setOnItemClickListener((parent, v, position, id) -> {
                onOptionSelected(level, keysList, dialog, parent, v, position, id);
            });

            dialog.show();
        }


    }

    /**
     * Starts ViewManager with typeKey 16 and the "villageId" extra only when a village is chosen
     * and the network is available. villageId -1 gives the villageRequired toast instead.
     */
    private void onSubmitClick(View v) {
        if (getContext() != null) {
            if (villageId != -1) {
                if (getContext() != null) {

                    if (CommonUtils.isNetworkAvailable(getContext())) {
                        startActivity(new Intent(getActivity(), ViewManager.class).putExtra(AppConstants.typeKey, 16).putExtra("villageId", villageId));
                    } else {
                        Toasty.error(getContext(), AppConstants.getNetworkIssueMessage(getContext())).show();
                    }
                }
            } else {
                Toasty.normal(getContext(), getResources().getString(R.string.villageRequired), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onVillageClick(View v) {
        if (getContext() != null) {

            // Compares the visible label with the placeholder string, so this check depends on
            // onOptionSelected resetting the labels whenever a higher level changes.
            if (!districtSelector.getText().toString().equals(getResources().getString(R.string.selectDistrict))) {
                if (!tehsilSelector.getText().toString().equals(getResources().getString(R.string.selectTehsil))) {
                    // An empty village map, as while its request runs or after it failed, shows
                    // the generic error toast instead of an empty list.
                    if (!villages.isEmpty())
                        showOptionsDialog(3, villages);
                    else
                        Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                } else
                    Toasty.normal(getContext(), getResources().getString(R.string.tehsilDistrictRequired), Toast.LENGTH_SHORT).show();
            } else
                Toasty.normal(getContext(), getResources().getString(R.string.tehsilDistrictRequired), Toast.LENGTH_SHORT).show();
        }
    }

    private void onTehsilClick(View v) {
        if (getContext() != null) {
            if (!districtSelector.getText().toString().equals(getResources().getString(R.string.selectDistrict))) {
                // Both failure cases, no district chosen and no tehsils loaded, show the same
                // districtRequired toast.
                if (!tehsils.isEmpty())
                    showOptionsDialog(2, tehsils);
                else
                    Toasty.normal(getContext(), getResources().getString(R.string.districtRequired), Toast.LENGTH_SHORT).show();
            } else
                Toasty.normal(getContext(), getResources().getString(R.string.districtRequired), Toast.LENGTH_SHORT).show();
        }
    }

    private void onDistrictClick(View v) {

        // No toast here: until the district response fills the map, or if it failed, tapping
        // simply does nothing.
        if (!districts.isEmpty())
            showOptionsDialog(1, districts);

    }

    /**
     * Back finishes the whole host activity instead of popping this fragment.
     */
    private void onBackClick(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    /**
     * Returns with nothing set up if the fragment has no context, view or activity. Otherwise it
     * builds the loader, finds the views, starts the district request and then wires the four
     * click handlers.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getContext() == null)
            return;
        if (getView() == null)
            return;
        if (getActivity() == null)
            return;


        // The loader must exist before any handler runs, because onOptionSelected calls
        // progressDialog.show() without checking for null.
        progressDialog = CommonUtils.createLoaderDialog(getContext());

        districtSelector = getView().findViewById(R.id.btnSelectDistrict);
        tehsilSelector = getView().findViewById(R.id.btnSelectTehsil);
        submitButton = getView().findViewById(R.id.btnSubmitCitizen);
        villageSelector = getView().findViewById(R.id.btnSelectVillage);

        entries = new ArrayList<>();

        //region Top Bar
        ImageView back = getView().findViewById(R.id.btnBackAction);
        ImageView btnExtra = getView().findViewById(R.id.btnExtraAction);

        // entries and items are set to empty lists here and are not read anywhere in this class.
        items = new ArrayList<WorkBundle>();

        btnExtra.setVisibility(View.GONE);

        //endregion

        // region TopBar
        languageText = getView().findViewById(R.id.txtLanguageChange);
        back.setVisibility(View.VISIBLE);
        back.setEnabled(true);


        TextView titleBar = getView().findViewById(R.id.txtTitleAction);
        titleBar.setText(getResources().getString(R.string.surveyDetails));
        titleBar.setVisibility(View.VISIBLE);

        back.setOnClickListener(v -> {
            onBackClick(back);
        });


        //endregion


        districts = new LinkedHashMap<>();
        tehsils = new LinkedHashMap<>();
        villages = new LinkedHashMap<>();

        progressDialog.show();

        districts.clear();
        Log.d("apiCall", "responded");

        // The district list needs no id; the URL is just the staging base plus the all-districts
        // path.
        ANRequest.GetRequestBuilder getRequest = AndroidNetworking.get(getResources().getString(R.string.devUrlstaging) + AppConstants.allDistrictsUrl);

        getRequest.setTag("districtCall");

        ANRequest.GetRequestBuilder languageRequest = getRequest.addHeaders("language", prefs.getString("language", null));
        languageRequest.setPriority(Priority.HIGH);

        // below line is to make
        // a json object request.
        languageRequest.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("apiCall", response.toString());
                try {
                    if (response.getString("statusCode").equals("200")) {
                        JSONObject result = response.getJSONObject("response");
                        if (result.getString("response").equals("1")) {

                            JSONArray data = result.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);

                                // disttId maps to disttNameEn, and level 1 parses these keys into
                                // districtId.
                                districts.put(jsonObject.getString("disttId"), jsonObject.getString("disttNameEn"));

                            }
                        } else {
                            if (getContext() != null)
                                Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                        }

                    } else {
                        if (getContext() != null)
                            Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getContext() != null)
                        Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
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
                if (error.getErrorCode() != 0) {
                    if (error.getErrorCode() == 401) {
                        if (getContext() != null)
                            Toasty.error(getContext(), AppConstants.getSessionExpiredMessage(getContext())).show();
                    } else {
                        if (error.getErrorCode() == 400) {
                            if (getContext() != null)
                                Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                        } else {
                            if (getContext() != null)
                                Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                        }
                    }
                } else {
                    if (getContext() != null)
                        Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
                }

            }

        });

        // The language switch is hidden on this screen.
        languageText.setVisibility(View.GONE);


        // The listeners are attached after the district request has started, so a tap before it
        // answers meets the empty-map check in onDistrictClick.
        districtSelector.setOnClickListener(v -> {
            onDistrictClick(v);
        });

        tehsilSelector.setOnClickListener(v -> {
            onTehsilClick(v);
        });

        villageSelector.setOnClickListener(v -> {
            onVillageClick(v);
        });

        submitButton.setOnClickListener(v -> {
            onSubmitClick(v);
        });
    }

    /**
     * Dismisses the loader so it does not outlive the view, and sets it to null so callbacks
     * arriving later skip their dismiss. A later onViewCreated creates a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }
}
