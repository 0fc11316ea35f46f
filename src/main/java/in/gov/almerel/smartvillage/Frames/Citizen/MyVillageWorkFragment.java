/*
 * Shows the works of one village in a paged list, fetched from a server endpoint five at a time.
 * The village comes from the "villageId" argument when one is given, otherwise from the village id
 * stored as a string in shared preferences. onViewCreated wires the views and loads the first
 * page. A scroll listener and the refresh button then call loadWorks again, and the offset field
 * decides whether the accumulated lists are cleared and a new adapter is built, or the existing
 * adapter is only notified. Each response item is parsed with Gson into a VillageWork plus its
 * FileInfo documents and appended to villageWorks as a WorkBundle.
 */
package in.gov.almerel.smartvillage.Frames.Citizen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.ViewManager;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.Adapters.Citizens.VillageWorkAdapter;
import in.gov.almerel.smartvillage.model.FileInfo;
import in.gov.almerel.smartvillage.model.WorkBundle;
import in.gov.almerel.smartvillage.model.VillageWork;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment listing the works of a village
 */
public final class MyVillageWorkFragment extends Fragment {

    private TextView txtLanguageChange;

    private RecyclerView recyclerView;
    private TextView txtOtherProjects;

    /**
     * Backing list handed to the adapter. loadWorks appends every page to it and empties it only
     * when offset is 0, so later pages reach the same adapter without replacing it.
     */
    List<WorkBundle> villageWorks;
    /**
     * Parsed VillageWork models, cleared together with villageWorks on a first-page load.
     */
    private List<VillageWork> workModels;

    private VillageWorkAdapter adapter;
    private ImageView btnBack;
    private TextView txtTitle;
    private ImageView btnExtra;


    private Dialog progressDialog;

    SharedPreferences preferences;

    /**
     * offset and limit are appended to the request path as /offset/limit. The scroll listener
     * derives them from the loaded count, and refreshWorks resets them to 0 and 5.
     */
    int offset = 0;
    int limit = 5;

    LinearLayoutManager layoutManager;

    private LinearLayout detailsLayout;
    /**
     * A value of -1 means the stored preference village is used. Any other value also hides the
     * details layout and makes an empty result finish the activity.
     */
    int villageId = -1;

    /**
     * Replaced with a fresh list for each response item, so each WorkBundle receives its own
     * documents.
     */
    private List<FileInfo> documentModels;

    //region Overrided Methods for Setting up the properties and data
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.layout_frame_myvillagework, viewGroup, false);
    }

    /**
     * on ui bound method
     * @param view : binded view
     * @param bundle : bundle
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (getArguments() != null){
            // If the arguments exist but lack "villageId", getInt yields 0 rather than -1, so the
            // preference fallback is not taken.
            villageId = getArguments().getInt("villageId");
            Log.d("villId", villageId + "aa");
        }
        txtOtherProjects = getView().findViewById(R.id.txtOtherProjects);
        txtLanguageChange = getView().findViewById(R.id.txtLanguageChange);
        recyclerView  = getView().findViewById(R.id.recyclerViewProjectsC);
        villageWorks = new ArrayList<>();
        // With a change duration of 0, the refresh that follows notifyDataSetChanged after a page
        // load is not cross-faded.
        recyclerView.getItemAnimator().setChangeDuration(0);
        btnBack = getView().findViewById(R.id.btnBackAction);
        txtTitle = getView().findViewById(R.id.txtTitleAction);
        txtTitle.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(getContext());
        detailsLayout = getView().findViewById(R.id.viewDetailProjects);
        btnExtra = getView().findViewById(R.id.btnExtraAction);
        documentModels = new ArrayList<>();
        workModels = new ArrayList<>();
        // The loader doubles as an in-flight marker: the scroll listener requests no new page
        // while it is showing.
        progressDialog = CommonUtils.createLoaderDialog(getContext());
        // Supplies the "villageId" fallback, stored as a string and parsed to int, and the
        // "language" request header.
        preferences = getContext().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);

        txtTitle.setText(getResources().getString(R.string.project_details));
        txtLanguageChange.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(this::onBackClick);
        btnExtra.setImageResource(R.drawable.ic_refresh);
        btnExtra.setOnClickListener(this::refreshWorks);

        // Fetches the next page when findLastVisibleItemPosition() reaches the last loaded work. Paging starts
        // only once at least five works are loaded, so a shorter first page never requests more, and a page
        // still loading (its loader shown) is not asked for again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int responseLimit = 5;
                if (layoutManager.findLastVisibleItemPosition() == villageWorks.size() - 1) {
                    if (villageWorks.size() > (responseLimit - 1) && !progressDialog.isShowing()) {

                        // For example, with 5 works loaded and the last one visible, offset
                        // becomes 5 and limit becomes 10, so the request path ends in /5/10.
                        offset = villageWorks.size();
                        limit = villageWorks.size() + responseLimit;

                        if (villageId == -1){
                            // parseInt throws if the stored value is not numeric. The default "-1"
                            // parses to -1.
                            loadWorks(Integer.parseInt(preferences.getString("villageId", "-1")));
                        }else {
                            loadWorks(villageId);
                        }

                    }
                }
            }
        });

        txtOtherProjects.setOnClickListener(this::openViewManager);

        // An argument village hides the details layout, while the preference village leaves it
        // visible.
        int vId = 0;
        if (villageId == -1){
            vId = Integer.parseInt(preferences.getString("villageId", "-1"));
        }else {
            vId = villageId;
            detailsLayout.setVisibility(View.GONE);
        }
        loadWorks(vId);
    }

    //endregion

    //region View Specfic Click Events
    private void refreshWorks(View view) {
        // Resetting offset to 0 makes loadWorks empty both lists and build a new adapter instead
        // of appending.
        offset = 0;
        limit = 5;

        // The adapter is detached first, so the RecyclerView does not keep reading villageWorks
        // while loadWorks empties it.
        recyclerView.setAdapter(null);
        if (villageId == -1){
            loadWorks(Integer.parseInt(preferences.getString("villageId", "-1")));
        }else {
            loadWorks(villageId);
        }
    }

    private void onBackClick(View view) {
        finishActivity();
    }

    public void finishActivity(){
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void openViewManager(View view) {
        startActivity(new Intent(getActivity(), ViewManager.class).putExtra(AppConstants.typeKey, 15));
    }
    //endregion

    //region Network Api Call
    private String getBaseUrl(){
        // loadWorks appends villId/offset/limit to this base. For example, village 12's first page
        // ends in 12/0/5.
        return getResources().getString(R.string.devUrlstaging) + AppConstants.workSurveysByVillageUrl;
    }

    private void loadWorks(int villId){
        // The dialog is shown before the request is built, so a scroll during the call sees
        // isShowing and does not ask for the same page again.
        progressDialog.show();
        // An offset of 0 marks a first page or a refresh. Later pages keep what is already loaded.
        if (offset == 0){
            workModels.clear();
            villageWorks.clear();
        }

        Log.d("uri", getBaseUrl() + villId + "/" + offset + "/" + limit);
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(getBaseUrl() + villId + "/" + offset + "/" + limit);
        builder.setTag("WorkCall");
        // The header value is the stored "language" preference, which is null when none has been
        // saved.
        ANRequest.GetRequestBuilder request = builder.addHeaders("language", preferences.getString("language", null));
        request.setPriority(Priority.HIGH);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("apiCall", response.toString());

                try{
                    // Success needs both the outer statusCode "200" and an inner response.response
                    // of "1". getString also turns a numeric value into its text, so 200 as a
                    // number still matches.
                    if (response.getString("statusCode").equals("200")){

                        JSONObject responseObject = response.getJSONObject("response");
                        if (responseObject.getString("response").equals("1")){

                            JSONArray jsonArray = responseObject.getJSONArray("data");

                            for (int i =0; i < jsonArray.length(); i++){
                                JSONObject item = jsonArray.getJSONObject(i);

                                JSONObject workObject = item.getJSONObject("workModel");

                                documentModels = new ArrayList<>();

                                // Gson fills VillageWork from the workModel object by matching
                                // field names.
                                VillageWork workModel = new Gson().fromJson(workObject.toString(), VillageWork.class);
                                workModels.add(workModel);

                                JSONArray docs = item.getJSONArray("documentModel");
                                for (int j = 0; j < docs.length(); j++){
                                    JSONObject docObj = docs.getJSONObject(j);

                                    FileInfo document = new Gson().fromJson(docObj.toString(), FileInfo.class);
                                    documentModels.add(document);
                                }

                                WorkBundle work = new WorkBundle(workModels, documentModels);
                                villageWorks.add(work);
                            }
                            // villageWorks holds every page so far, so on later pages this stays
                            // true even when the new page added nothing, and the empty-result
                            // branch is reached only on a first load.
                            if (villageWorks.size() > 0){
                                // The first page attaches the layout manager and a new adapter
                                // over villageWorks. Later pages only notify, because the adapter
                                // already holds that same list.
                                if (offset == 0){
                                    recyclerView.setLayoutManager(layoutManager);
                                    adapter = new VillageWorkAdapter(getContext(), villageWorks);
                                    adapter.setHasStableIds(true);
                                    recyclerView.setAdapter(adapter);
                                }else {
                                    if (adapter != null){
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            else {
                                // An empty first result shows a toast. When the fragment was
                                // opened for a specific village through its argument, the activity
                                // is also finished.
                                if (getContext() != null){
                                    Toasty.normal(getContext(), getResources().getString(R.string.noWorkVillage), Toast.LENGTH_SHORT).show();
                                    if (villageId != -1){
                                        finishActivity();
                                    }
                                }
                            }
                        }
                        else {
                            showErrorToast();
                        }

                    }
                    else {
                        showErrorToast();
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                    showErrorToast();
                }

                // This runs after the success path, every error toast and the JSONException catch,
                // so the loader closes and the scroll listener can page again.
                dismissProgress();
            }

            @Override
            public void onError(ANError anError) {
                // The loader is closed before any toast logic, so it does not stay up whatever
                // branch follows.
                dismissProgress();
                Log.d("apiError", anError.getErrorDetail() + anError.getErrorCode() + anError.getErrorBody());

                // 401 shows the session-expired message. 400 shows sys_message read from the
                // "response" object in anError.getErrorBody(). Any other value, or 0, shows the generic error.
                if (anError.getErrorCode() != 0) {
                    // received ANError from server

                    if (anError.getErrorCode() == 401) {

                        if (getContext() != null) {
                            Toasty.error(getContext(), AppConstants.getSessionExpiredMessage(getContext())).show();
                        }

                    }
                    else if (anError.getErrorCode() == 400){
                        String responseError = anError.getErrorBody();

                        try {
                            // A 400 body that is not JSON, or that lacks response.sys_message,
                            // falls to the catch and shows the generic error.
                            JSONObject jsonObject = new JSONObject(responseError);
                            jsonObject = jsonObject.getJSONObject("response");

                            if (getContext() != null) {
                                Toasty.normal(getContext(), jsonObject.getString("sys_message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showErrorToast();
                        }

                    } else {
                        showErrorToast();
                    }

                } else {
                    showErrorToast();

                }
            }
        });
    }
    //endregion

    //region helper methods
    private void showErrorToast() {
        // The toast is skipped when getContext() returns null.
        if (getContext() != null) {
            Toasty.error(getContext(), AppConstants.getErrorMessage(getContext())).show();
        }
    }

    /**
     * Calling this when the dialog is null or already hidden does nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    //endregion
}
