/*
 * Shows a two-step picker for a block and then a village, and opens the next screen for the chosen
 * village. When the view is created it fetches the blocks for the stored district into the blocks
 * map. Picking a block from the list dialog stores its id, resets the village choice and fetches
 * that block's villages into the villages map. Picking a village stores its id, and submit checks
 * both ids before starting ViewManager. Both requests share the one progress dialog, and blockId
 * and villageId use -1 to mean nothing is chosen yet.
 */
package in.gov.almerel.smartvillage.Frames.DC;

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
 * Selections live only in fields, so they are not written to the preferences and do not survive
 * this fragment being recreated.
 */
public class DCWorkSelection extends Fragment {

    @BindView(R.id.select_block_dc)
    TextViewRichDrawable btnSelectBlock;
    @BindView(R.id.select_village_dc)
    TextViewRichDrawable btnSelectVillage;
    @BindView(R.id.btnSubmit_wl_dc)
    Button btnSubmit;
    @BindView(R.id.txtLanguageChange)
    TextView txtLangChange;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;

    @BindString(R.string.listWorkStatus)
    String listWorkStatus;
    @BindString(R.string.blockRequired)
    String blockRequired;
    @BindString(R.string.villageRequired)
    String villageRequired;
    @BindString(R.string.selectVillage)
    String selectVillage;
    @BindString(R.string.devUrlstaging)
    String appUri;
    Context context;
    Dialog progressDialog;

    private Activity activity;
    private SharedPreferences prefs;
    /**
     * -1 means no selection; submit and the village picker test for exactly this value, so ids
     * parsed from the server must never be -1.
     */
    private int blockId = -1, villageId = -1;

    /**
     * Keys are ids kept as strings and values are display names; LinkedHashMap keeps the server's
     * order, which the list dialog relies on to match a row position back to its id. A repeated id
     * keeps its first position but takes the later name.
     */
    Map<String, String> blocks = new LinkedHashMap<>();
    Map<String, String> villages = new LinkedHashMap<>();

    public DCWorkSelection() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_frame_worklisting, container, false);
        // Fills every @BindView and @BindString field, including appUri, which the requests in
        // onViewCreated need.
        ButterKnife.bind(this, view);
        // context and activity are cached here because onViewCreated and the click handlers use
        // them without re-fetching.
        context = view.getContext();
        activity = getActivity();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The preferences file named by AppConstants.prefsName supplies the stored district id and
        // language value used in the requests below.
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        btnExtras.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        // Created before the request below, which shows it, and shared with the village request.
        progressDialog = CommonUtils.createLoaderDialog(getContext());
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(listWorkStatus);
        txtLangChange.setVisibility(View.GONE);


        //Start fetching blocks
        final String districtId = CommonUtils.getStoredDistrictId(prefs);
        progressDialog.show();
        // Cleared first so entries from an earlier view of this fragment do not mix with the new
        // response.
        blocks.clear();
        // The URL is plain concatenation: appUri, then the block path constant, then the district
        // id, so the path constant must end where the id begins.
        ANRequest.GetRequestBuilder blocksRequest = AndroidNetworking
                .get(appUri + AppConstants.blocksByDistrictUrl + districtId);
        blocksRequest.setPriority(Priority.HIGH);
        blocksRequest
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int statusCode = response.getInt(AppConstants.statusCodeKey);
                            // Two checks must pass: the outer status must be 200 and the inner
                            // success value must be 1. Only then is the data array read.
                            if (statusCode == 200) {
                                JSONObject childResponseNode = response.getJSONObject(AppConstants.responseKey);
                                int successCode = childResponseNode.getInt(AppConstants.responseKey);
                                if (successCode == 1) {
                                    JSONArray blockArray = childResponseNode.getJSONArray(AppConstants.dataKey);
                                    for (int i = 0; i < blockArray.length(); i++) {
                                        JSONObject blockObject = blockArray.getJSONObject(i);
                                        // A missing blockId or blockName throws JSONException;
                                        // blocks already put into the map before that stay in it.
                                        blocks.put(blockObject.getString("blockId"),
                                                blockObject.getString("blockName"));
                                    }
                                } else
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            } else
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }
                        // Runs after success and after every handled failure, so the loader never
                        // stays up once a response arrives.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // 401 shows the session-expired message; every other code, and 0 for
                        // failures with no HTTP status, shows the generic error.
                        if (anError.getErrorCode() != 0) {
                            if (anError.getErrorCode() == 401)
                                CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                            else if (anError.getErrorCode() == 400)
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            else
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        } else
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                    }
                });
        //Stop fetching blocks

        //Start events listening
        btnBack.setOnClickListener(view1 -> onBackClick(view1));

        // Listeners are attached while the block request may still be running; a tap before it
        // fills the map hits the empty-map error in onBlockSelectClick.
        btnSelectBlock.setOnClickListener(view1 -> onBlockSelectClick(view1));

        btnSelectVillage.setOnClickListener(view1 -> onVillageSelectClick(view1));

        btnSubmit.setOnClickListener(view1 -> onSubmitClick(view1));
    }

    /**
     * requestCode 1 handles a block row and 2 a village row; ids is the key list built in
     * showListDialog, so position picks the id of the tapped name.
     */
    private void onDialogItemSelected(int requestCode, ArrayList ids, Dialog dialog,
                                      AdapterView<?> parent, View view, int position, long id) {
        if (requestCode == 1) {
            btnSelectBlock.setText(parent.getItemAtPosition(position).toString());
            // Example: with blocks {"7":"North","9":"South"}, tapping position 1 gives "9" and
            // blockId 9. A non-numeric id throws NumberFormatException here.
            blockId = Integer.parseInt((String) ids.get(position));
            btnSelectVillage.setText(selectVillage);
            // Resetting here stops a village from the previous block being submitted with the new
            // block.
            villageId = -1;
            progressDialog.show();
            // Cleared before the request, so opening the village dialog before the response
            // arrives shows an empty or partial list.
            villages.clear();
            ANRequest.GetRequestBuilder villagesRequest = AndroidNetworking
                    .get(appUri + AppConstants.villagesByBlockUrl + blockId)
                    .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
            villagesRequest.setPriority(Priority.HIGH);
            villagesRequest
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int statusCode = response.getInt(AppConstants.statusCodeKey);
                                if (statusCode == 200) {
                                    JSONObject childResponseNode = response.getJSONObject(AppConstants.responseKey);
                                    int successCode = childResponseNode.getInt(AppConstants.responseKey);
                                    if (successCode == 1) {
                                        JSONArray villageArray = childResponseNode.getJSONArray(AppConstants.dataKey);
                                        for (int i = 0; i < villageArray.length(); i++) {
                                            JSONObject villageObject = villageArray.getJSONObject(i);
                                            villages.put(villageObject.getString("villageId"),
                                                    villageObject.getString("villageName"));
                                        }
                                    } else
                                        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                } else
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            }
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (anError.getErrorCode() != 0) {
                                if (anError.getErrorCode() == 401)
                                    CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                                else if (anError.getErrorCode() == 400)
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                                else
                                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            } else
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }
                    });
        }
        if (requestCode == 2) {
            btnSelectVillage.setText(parent.getItemAtPosition(position).toString());
            // blockId is left unchanged, so the block chosen earlier stays paired with this
            // village.
            villageId = Integer.parseInt((String) ids.get(position));
        }
        // Dismissed for both request codes once the row is handled.
        if (dialog.isShowing()) dialog.dismiss();
    }

    private void showListDialog(final int requestCode, Map<String, String> localMap) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.layout_dialog_listview);
        ListView listView = dialog.findViewById(R.id.listviewDialog);
        // ids and names are copied from keySet and values of the same map, which iterate in the
        // same order, so index k in both refers to one entry. An empty map gives an empty list.
        ArrayList ids = new ArrayList(localMap.keySet());
        ArrayList names = new ArrayList(localMap.values());
        // Each row shows only the name; the id stays in the ids list.
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_expandable_list_item_1, names);
        listView.setAdapter(adapter);

        // The lambda carries the requestCode, ids list and dialog of this call, so each dialog
        // resolves taps against its own snapshot.
        listView.setOnItemClickListener((parent, view, position, id) -> onDialogItemSelected(requestCode, ids, dialog, parent, view, position, id));

        dialog.show();
    }

    private void onSubmitClick(View view) {
        // The block is checked first, so with nothing chosen only the block message appears.
        if (blockId == -1)
            CommonUtils.showErrorToast(context, blockRequired);
        else if (villageId == -1)
            CommonUtils.showErrorToast(context, villageRequired);
        else {
            Intent intent = new Intent(context, ViewManager.class);
            // ViewManager reads the type value and the village id from these extras; only the
            // village id is passed, not the block.
            intent.putExtra(AppConstants.typeKey, 12);
            intent.putExtra("villageId", villageId);
            startActivity(intent);
        }
    }

    private void onVillageSelectClick(View view) {
        if (blockId == -1) {
            CommonUtils.showErrorToast(context, blockRequired);
            return;
        }
        // Opens even when the village fetch failed, in which case the list is empty.
        showListDialog(2, villages);
    }

    private void onBlockSelectClick(View view) {
        if (!blocks.isEmpty())
            showListDialog(1, blocks);
        else
            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
    }

    private void onBackClick(View view) {
        // Finishes the whole host activity rather than popping this fragment.
        this.activity.finish();
    }

}
