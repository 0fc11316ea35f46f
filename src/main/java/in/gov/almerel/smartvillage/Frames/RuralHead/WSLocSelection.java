/*
 * Drives a three-step chooser. Lists held in insertion-ordered maps feed a list dialog; a pick
 * writes the chosen id into a field and the name into its button. Once all three ids are set,
 * submit starts ViewManager with type 5 and the chosen values. All three lists load through
 * loadList, and a counter shared by every request decides when the loader shows and hides. The
 * ButterKnife bind in onCreateView must run before onViewCreated uses the bound views and strings.
 */
package in.gov.almerel.smartvillage.Frames.RuralHead;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.ViewManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen where the rural head picks a district, a work type and a proposed work of that type
 * before opening the village work summary list. Districts and work types load when the view is
 * created; proposed works load each time a work type is picked.
 */
public class WSLocSelection extends Fragment {

    /**
     * Bound in onCreateView; the three selector buttons display the chosen names.
     */
    @BindView(R.id.btnSelectDistrict)
    TextViewRichDrawable btnDistrict;
    @BindView(R.id.btnSelectWorkType)
    TextViewRichDrawable btnWorkType;
    @BindView(R.id.btnSelectProposedWork)
    TextViewRichDrawable btnProposedWork;
    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.txtLanguageChange)
    TextView txtLang;
    /**
     * Submit only checks the choices and starts the next screen; it loads nothing itself.
     */
    @BindView(R.id.btnGetWorkSummary)
    Button btnSubmit;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;

    @BindString(R.string.districtRequired)
    String districtRequired;
    @BindString(R.string.workTypeRequired)
    String workTypeRequired;
    /**
     * Base address put in front of every list path below.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;
    @BindString(R.string.surveyDetails)
    String surveyDetails;
    @BindString(R.string.proposedWorkRequired)
    String proposedWorkRequired;

    /**
     * Set in onCreateView from the inflated view.
     */
    Context context;
    /**
     * Created in onViewCreated before the first loadList, which shows it.
     */
    Dialog progressDialog;

    private Activity activity;
    /**
     * Set before the two initial loads, which read the stored language from it.
     */
    private SharedPreferences prefs;
    /**
     * -1 means nothing has been chosen yet. Submit tests each of them in turn.
     */
    private int districtId = -1, workTypeId = -1, proposedWorkId = -1;
    /**
     * Sent as workTitle with the intent; null until a proposed work is picked.
     */
    private String proposedWorkName;
    /**
     * Requests still running; the loader closes when the last one ends.
     */
    private int pendingRequests = 0;

    /**
     * LinkedHashMap keeps server order, so keySet() and values() give lists whose indexes line up.
     * Keys are ids and values are display names.
     */
    Map<String, String> districts = new LinkedHashMap<>();
    /**
     * Filled by the load in onViewCreated.
     */
    Map<String, String> workTypes = new LinkedHashMap<>();
    /**
     * Starts empty and is refilled on every work type pick.
     */
    Map<String, String> proposedWorks = new LinkedHashMap<>();

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public WSLocSelection() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_frame_wslocselection, container, false);
        // Must come before onViewCreated, which touches the bound views and strings.
        ButterKnife.bind(this, view);
        context = view.getContext();
        activity = getActivity();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        progressDialog = CommonUtils.createLoaderDialog(getContext());
        btnExtras.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(surveyDetails);
        txtLang.setVisibility(View.GONE);

        // Both loads run at once, and the counter keeps the loader up until both have ended. The
        // id and name keys are the server's field names for each list.
        loadList(districts, appUri + AppConstants.allDistrictsUrl, "disttId", "disttNameEn");
        loadList(workTypes, appUri + AppConstants.workTypesUrl, "workTypeId", "workType");

        btnBack.setOnClickListener(view1 -> onBackClick(view1));
        btnDistrict.setOnClickListener(view1 -> onDistrictClick(view1));
        btnWorkType.setOnClickListener(view1 -> onWorkTypeClick(view1));
        btnProposedWork.setOnClickListener(view1 -> onProposedWorkClick(view1));
        btnSubmit.setOnClickListener(view1 -> onSubmitClick(view1));
    }

    /**
     * The target map is cleared, then filled from the dataKey array, each row giving its id under
     * idKey and its name under nameKey.
     */
    private void loadList(final Map<String, String> target, String url, final String idKey, final String nameKey) {
        // Cleared before the request, so the old list is gone even if this request fails.
        target.clear();
        // Post-increment: the loader is shown only on the step from 0 to 1. For example, the
        // second initial load finds the count at 1 and leaves the loader as it is.
        if (pendingRequests++ == 0)
            progressDialog.show();
        // Unlike WSListWork, no authorization header is sent here, only the language.
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(url)
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
        request.setPriority(Priority.HIGH);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success needs both an outer status of 200 and an inner response code of 1.
                    if (response.getInt(AppConstants.statusCodeKey) == 200) {
                        JSONObject childResponseNode = response.getJSONObject(AppConstants.responseKey);
                        if (childResponseNode.getInt(AppConstants.responseKey) == 1) {
                            JSONArray array = childResponseNode.getJSONArray(AppConstants.dataKey);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                // A repeated id overwrites the earlier name and keeps its first
                                // position in the map.
                                target.put(item.getString(idKey), item.getString(nameKey));
                            }
                        } else
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                    } else
                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                }
                // Runs on every response path, so the counter comes back down even after a JSON
                // error or a bad status.
                onRequestDone();
            }

            @Override
            public void onError(ANError anError) {
                // Counted down before the toast, as in onResponse.
                onRequestDone();
                // Only 401 gets the session-expired message. Every other value gets the generic
                // error.
                if (anError.getErrorCode() == 401)
                    CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                else
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
            }
        });
    }

    /**
     * Pre-decrement: with two loads running, the first to end takes the count to 1 and keeps the
     * loader; the second takes it to 0 and dismisses it.
     */
    private void onRequestDone() {
        if (--pendingRequests == 0 && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds a one-off list dialog from localMap. Names are shown, and ids are kept in a parallel
     * list for the click handler.
     */
    private void showListDialog(final int requestCode, Map<String, String> localMap) {
        // A new dialog is built on every tap; nothing is reused between taps.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.layout_dialog_listview);
        ListView listView = dialog.findViewById(R.id.listviewDialog);
        // Snapshots taken when the dialog opens; a later reload of the map leaves this dialog's
        // lists as they were.
        ArrayList<String> ids = new ArrayList<>(localMap.keySet());
        ArrayList<String> names = new ArrayList<>(localMap.values());
        // Positions in this adapter match positions in ids, which the click handler relies on.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_expandable_list_item_1, names);
        listView.setAdapter(adapter);

        // requestCode and ids are captured, so one handler serves all three lists.
        listView.setOnItemClickListener((parent, view, position, id) -> onDialogItemSelected(requestCode, ids, dialog, parent, position));

        dialog.show();
    }

    /**
     * requestCode 1 handles a district, 2 a work type and 3 a proposed work. A new work type
     * resets the proposed work and loads the proposed works of that type.
     */
    private void onDialogItemSelected(int requestCode, ArrayList<String> ids, Dialog dialog,
                                      AdapterView<?> parent, int position) {
        // The name is read from the adapter, so it is exactly the text that was shown.
        String name = parent.getItemAtPosition(position).toString();
        // Ids arrive as strings. parseInt throws NumberFormatException if one is not numeric.
        int chosenId = Integer.parseInt(ids.get(position));
        if (requestCode == 1) {
            btnDistrict.setText(name);
            // A new district resets nothing, since the proposed works are loaded by work type
            // alone.
            districtId = chosenId;
        } else if (requestCode == 2) {
            btnWorkType.setText(name);
            workTypeId = chosenId;
            // Resetting the button, id and name keeps a proposed work of the old type from being
            // submitted with the new type.
            btnProposedWork.setText(getString(R.string.proposedWork));
            proposedWorkId = -1;
            proposedWorkName = null;
            // The path ends with the work type id; for example, workTypeId 4 gives
            // proposedWorksUrl followed by 4.
            loadList(proposedWorks, appUri + AppConstants.proposedWorksUrl + workTypeId, "proposedWorkId", "proposedWorkName");
        } else if (requestCode == 3) {
            btnProposedWork.setText(name);
            proposedWorkId = chosenId;
            proposedWorkName = name;
        }
        // Every pick closes the dialog; the choice stays in the fields until the next pick.
        if (dialog.isShowing()) dialog.dismiss();
    }

    /**
     * An empty map means the load failed or returned nothing, so the generic error is shown
     * instead of an empty dialog.
     */
    private void onDistrictClick(View view) {
        if (!districts.isEmpty())
            showListDialog(1, districts);
        else
            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
    }

    /**
     * Same rule as for districts: an empty map shows the generic error.
     */
    private void onWorkTypeClick(View view) {
        if (!workTypes.isEmpty())
            showListDialog(2, workTypes);
        else
            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
    }

    /**
     * Unlike the other two, an empty proposed works map still opens the dialog, for example while
     * the load for the chosen type is still running.
     */
    private void onProposedWorkClick(View view) {
        if (workTypeId == -1) {
            CommonUtils.showToast(context, workTypeRequired);
            return;
        }
        showListDialog(3, proposedWorks);
    }

    /**
     * The checks run in cascade order, so the user is told about the earliest missing choice.
     */
    private void onSubmitClick(View view) {
        if (districtId == -1)
            CommonUtils.showToast(context, districtRequired);
        else if (workTypeId == -1)
            CommonUtils.showToast(context, workTypeRequired);
        else if (proposedWorkId == -1)
            CommonUtils.showToast(context, proposedWorkRequired);
        else {
            // ViewManager is started with typeKey 5; the ids and the title travel as extras.
            Intent intent = new Intent(context, ViewManager.class);
            intent.putExtra(AppConstants.typeKey, 5);
            intent.putExtra("pWorkId", proposedWorkId);
            intent.putExtra("distId", districtId);
            intent.putExtra("workTitle", proposedWorkName);
            startActivity(intent);
        }
    }

    /**
     * Finishes the whole activity, not just this fragment.
     */
    private void onBackClick(View view) {
        this.activity.finish();
    }

}
