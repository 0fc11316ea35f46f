/*
 * Shows a paged list of work records for a village picked from a dialog. onViewCreated reads the
 * call type from the arguments, loads the village id-to-name map with loadVillages and wires the
 * picker. Picking a village resets paging and calls loadPage, which fetches works with the stored
 * bearer token and language headers, then builds the RecyclerView adapter on the first page or
 * refreshes it on later ones. The scroll listener asks for further pages, and onComplete, the
 * listener hook handed to the adapter, reloads from the first page for call type 1. All these
 * paths share pageOffset, pageEnd, selectedVillageId and the three lists, which exist only once
 * onViewCreated has created them.
 */
package in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest.GetRequestBuilder;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.tolstykh.textviewrichdrawable.TextViewRichDrawable;

import in.gov.almerel.smartvillage.Adapters.BLO.WorkListAdapter;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.callbacks.Callbacks;
import in.gov.almerel.smartvillage.model.FileInfo;
import in.gov.almerel.smartvillage.model.WorkDetail;
import in.gov.almerel.smartvillage.model.WorkDetailBundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListWorkStatusFrame extends Fragment implements Callbacks.Listener {
    /**
     * Base server address; buildUrl and both village URLs are formed by appending paths to it.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;
    @BindString(R.string.workStatusBlo)
    String workStatus;
    @BindString(R.string.noWorkVillage)
    String noWorkFound;
    private WorkListAdapter adapter;
    private Dialog progressDialog;
    /**
     * Stays -1 until onViewCreated reads the "call" argument; 1 and 2 choose the village URL and
     * the JSON keys in loadVillages, and only 1 lets onComplete reload.
     */
    private int callType = -1;
    private Context context;
    private Activity activity;
    LinearLayoutManager layoutManager;
    private SharedPreferences prefs;
    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindView(R.id.btnSelectVillageListWork)
    TextViewRichDrawable btnSelectVillage;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.txtLanguageChange)
    TextView txtLangChange;
    @BindView(R.id.recyclerListWorkBlo)
    RecyclerView recyclerView;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    /**
     * Village id to name, kept in response order by the LinkedHashMap so the dialog's id list and
     * name list line up by position.
     */
    private Map<String, String> villageMap;
    private List<FileInfo> documents;
    private List<WorkDetail> workModels;
    /**
     * Rows shown by the adapter; cleared on the first page and appended to on later pages, so its
     * size sets the next page offset.
     */
    List<WorkDetailBundle> works;
    /**
     * pageOffset and pageEnd are appended to the works URL; 0 and 5 request the first page, and an
     * offset of 0 also makes loadPage create a new adapter.
     */
    int pageOffset = 0;
    int pageEnd = 5;
    /**
     * -1 means no village has been picked yet; onViewCreated calls loadPage only when it has been
     * set.
     */
    int selectedVillageId = -1;
    private boolean villageChanged = false;

    /**
     * Base for the works request; loadPage appends village id, offset and pageEnd separated by
     * slashes, so village 12 on the first page appends "12/0/5".
     */
    private String buildUrl() {
        return appUri + AppConstants.workStatusListUrl;
    }

    private void showErrorMessage() {
        CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
    }

    /**
     * Position indexes both the shown name and the id list built from the same map, so both refer
     * to the same village; Integer.parseInt throws NumberFormatException if a stored id is not
     * numeric.
     */
    private void onVillageSelected(Dialog dialog, ArrayList<String> villageIds, AdapterView<?> parent, View view, int position, long id) {
        btnSelectVillage.setText(parent.getItemAtPosition(position).toString());
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        selectedVillageId = Integer.parseInt(villageIds.get(position));
        // Paging is reset only if a later page was already loaded; villageChanged then makes
        // loadPage detach the adapter once more.
        if (pageOffset != 0) {
            villageChanged = true;
            pageOffset = 0;
            pageEnd = 5;
        }

        // The lists are cleared and the adapter detached before the load, so rows of the previous
        // village are not shown for the new one.
        workModels.clear();
        documents.clear();
        works.clear();
        recyclerView.setAdapter(null);
        loadPage(selectedVillageId);
    }

    /**
     * Fetches the village list from the given URL into villageMap; the map is cleared first, so a
     * failed request leaves it empty and the picker then shows an error instead of a dialog.
     */
    private void loadVillages(String url) {
        progressDialog.show();
        villageMap.clear();
        GetRequestBuilder request = AndroidNetworking.get(url)
                .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(prefs))
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
        request.setPriority(Priority.HIGH);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public final void onError(ANError error) {
                try {
                    // Dismiss is guarded because the loader may already be closed; an
                    // IllegalArgumentException from dismiss is only logged.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException ex) {
                    CommonUtils.logDebug(String.valueOf(ex));
                }
                // 401 shows the session-expired text; any other code, including 0, shows the
                // generic error.
                if (error.getErrorCode() != 0) {
                    if (error.getErrorCode() == 401) {
                        CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                    } else if (error.getErrorCode() == 400) {
                        showErrorMessage();
                    } else {
                        showErrorMessage();
                    }
                } else {
                    showErrorMessage();
                }
            }

            @Override
            public final void onResponse(JSONObject response) {
                try {
                    // Success needs both an outer status of 200 and an inner response value of 1;
                    // anything else shows the generic error.
                    if (response.getInt(AppConstants.statusCodeKey) == 200) {
                        JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                        if (responseObject.getInt(AppConstants.responseKey) == 1) {
                            JSONArray jsonArray = responseObject.getJSONArray(AppConstants.dataKey);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject detailJson = jsonArray.getJSONObject(i);
                                // Call type 1 reads the village id and name under one pair of keys
                                // and every other call type under a second pair.
                                if (callType == 1) {
                                    villageMap.put(detailJson.getString(AppConstants.villageIdKey), detailJson.getString(AppConstants.villageNameKey));
                                } else {
                                    villageMap.put(detailJson.getString(AppConstants.villageIdField), detailJson.getString(AppConstants.villageNameField));
                                }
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
                // The loader is dismissed after parsing whatever the outcome, including after a
                // JSONException.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException ex) {
                    CommonUtils.logDebug(String.valueOf(ex));
                }
            }
        });
    }

    /**
     * Opens a list dialog of village names; with no villages loaded it only shows the error toast.
     */
    private void showVillageDialog(View view) {
        if (villageMap.isEmpty()) {
            showErrorMessage();
            return;
        }

        Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.layout_dialog_listview);
        ListView listView = dialog.findViewById(R.id.listviewDialog);

        // Both lists come from the same map iteration order, so index i in villageIds is the id of
        // name i in the dialog.
        ArrayList<String> villageIds = new ArrayList<>(villageMap.keySet());
        ArrayList<String> villageNames = new ArrayList<>(villageMap.values());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_expandable_list_item_1, villageNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, viewItem, position, id) -> onVillageSelected(dialog, villageIds, parent, viewItem, position, id));
        dialog.show();
    }

    private void onBackClick(View view) {
        activity.finish();
    }

    /**
     * Loads one page of works for the given village and either builds a new adapter at offset 0 or
     * notifies the existing one.
     */
    private void loadPage(int villageId) {
        progressDialog.show();
        // On the first page the earlier rows are removed before the new ones are appended.
        if (pageOffset == 0) {
            works.clear();
        }

        // villageChanged is only set when switching village after paging. The next load clears
        // it and detaches any stale adapter, so later pages keep the new village's adapter.
        if (villageChanged) {
            villageChanged = false;
            recyclerView.setAdapter(null);
        }

        CommonUtils.logDebug(buildUrl() + villageId + "/" + pageOffset + "/" + pageEnd);
        GetRequestBuilder request = AndroidNetworking.get(buildUrl() + villageId + "/" + pageOffset + "/" + pageEnd)
                .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(prefs))
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
        request.setPriority(Priority.HIGH);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public final void onError(ANError error) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException ex) {
                    CommonUtils.logDebug(String.valueOf(ex));
                }
                if (error.getErrorCode() != 0) {
                    if (error.getErrorCode() == 401) {
                        // Unlike loadVillages, a 401 here uses the plain toast rather than the
                        // error toast.
                        CommonUtils.showToast(context, AppConstants.getSessionExpiredMessage(context));
                    } else if (error.getErrorCode() == 400) {
                        showErrorMessage();
                    } else {
                        showErrorMessage();
                    }
                } else {
                    showErrorMessage();
                }
            }

            @Override
            public final void onResponse(JSONObject response) {
                try {
                    if (response.getInt(AppConstants.statusCodeKey) == 200) {
                        JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                        if (responseObject.getInt(AppConstants.responseKey) == 1) {
                            // A data field equal to the null marker string means there are no
                            // works, and the no-works toast is shown.
                            if (!responseObject.getString(AppConstants.dataKey).equals(AppConstants.nullValue)) {
                                JSONArray jsonArray = responseObject.getJSONArray(AppConstants.dataKey);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemJson = jsonArray.getJSONObject(i);
                                    // Each item holds a workModel object, parsed with Gson into a
                                    // WorkDetail and appended to workModels, and a documentModel
                                    // array read field by field into FileInfo objects.
                                    JSONObject modelJson = itemJson.getJSONObject("workModel");
                                    // A new documents list per item, so each bundle gets its own
                                    // files, while every bundle is built with the same workModels
                                    // list.
                                    documents = new ArrayList<>();
                                    WorkDetail model = new Gson().fromJson(modelJson.toString(), WorkDetail.class);
                                    workModels.add(model);

                                    JSONArray documentsArray = itemJson.getJSONArray("documentModel");
                                    for (int j = 0; j < documentsArray.length(); j++) {
                                        JSONObject docJson = documentsArray.getJSONObject(j);
                                        FileInfo fileInfo = new FileInfo();
                                        fileInfo.fileType = docJson.getString("fileType");
                                        fileInfo.filePath = docJson.getString("filePath");
                                        fileInfo.fileName = docJson.getString("fileName");
                                        fileInfo.fileLat = docJson.getString("fileLat");
                                        fileInfo.fileLong = docJson.getString("fileLong");
                                        documents.add(fileInfo);
                                    }

                                    WorkDetailBundle bundle = new WorkDetailBundle(workModels, documents);
                                    works.add(bundle);
                                }

                                // The first page sets the layout manager and a stable-id adapter
                                // over works, passing this fragment as the listener for
                                // onComplete; later pages rely on that adapter built over the same
                                // works list and only notify it.
                                if (works.size() > 0) {
                                    if (pageOffset == 0) {
                                        recyclerView.setLayoutManager(layoutManager);
                                        adapter = new WorkListAdapter(getContext(), works, ListWorkStatusFrame.this);
                                        adapter.setHasStableIds(true);
                                        recyclerView.setAdapter(adapter);
                                    } else if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    CommonUtils.showToast(context, noWorkFound);
                                }
                            } else {
                                CommonUtils.showToast(context, noWorkFound);
                            }
                        } else {
                            // An inner response other than 1 shows the server's own message text.
                            CommonUtils.showToast(context, responseObject.getString(AppConstants.sysMessageKey));
                        }
                    } else {
                        showErrorMessage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorMessage();
                }
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException ex) {
                    CommonUtils.logDebug(String.valueOf(ex));
                }
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must run before any bound field is used; context and activity are captured here
        // for onViewCreated and the request callbacks.
        View view = inflater.inflate(R.layout.layout_frame_listworkstatus, container, false);
        ButterKnife.bind(this, view);
        context = view.getContext();
        activity = this.getActivity();
        return view;
    }

    @Override
    public final void onComplete() {
        // Only call type 1 reloads. Paging goes back to the first page and the lists are cleared
        // before reloading.
        if (callType == 1) {
            pageOffset = 0;
            pageEnd = 5;
            works.clear();
            workModels.clear();
            documents.clear();
            loadPage(selectedVillageId);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments callType stays -1, so neither village URL is requested.
        if (getArguments() != null) {
            callType = getArguments().getInt("call");
        }

        progressDialog = CommonUtils.createLoaderDialog(this.getContext());
        // This relies on activity having been assigned when the view was inflated in
        // onCreateView(LayoutInflater, ViewGroup, Bundle).
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);

        btnBack.setVisibility(View.VISIBLE);
        // Lists and the map are created here, so loadPage and the picker must not run before this
        // point.
        layoutManager = new LinearLayoutManager(context);
        workModels = new ArrayList<>();
        documents = new ArrayList<>();
        works = new ArrayList<>();
        villageMap = new LinkedHashMap<>();
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(workStatus);
        txtLangChange.setVisibility(View.GONE);
        btnExtras.setVisibility(View.GONE);

        // Requests the next page once the last loaded item is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires when the last loaded row becomes visible and more than 4 works are loaded,
                // unless a request still shows the loader. With 5 works the next request uses
                // offset 5 and size 10; with 10 works it uses offset 10 and size 15.
                if (layoutManager.findLastVisibleItemPosition() == works.size() - 1 && works.size() > 4 && !progressDialog.isShowing()) {
                    // The next page starts at the number of rows already loaded.
                    pageOffset = works.size();
                    pageEnd = works.size() + 5;
                    loadPage(selectedVillageId);
                }
            }
        });

        btnBack.setOnClickListener(btn -> onBackClick(btn));
        // Without a network connection the village selection listener is left unset
        setup:
        {
            // Call type 1 lists villages by block and call type 2 lists all villages. Both append
            // the stored block id.
            if (callType == 1) {
                if (!CommonUtils.isNetworkAvailable(context)) {
                    CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
                    // Leaving the block skips the village selection listener, so only back
                    // works.
                    break setup;
                }
                String url = appUri + AppConstants.villagesByBlockUrl + CommonUtils.getStoredBlockId(prefs);
                loadVillages(url);
            }
            if (callType == 2) {
                if (!CommonUtils.isNetworkAvailable(context)) {
                    CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
                    break setup;
                }
                String url = appUri + AppConstants.allVillagesUrl + CommonUtils.getStoredBlockId(prefs);
                loadVillages(url);
            }

            // Also reached with call type -1, where villageMap stays empty and the picker shows
            // only the error toast.
            btnSelectVillage.setOnClickListener(btn -> showVillageDialog(btn));
        }

        // A village id kept from earlier in this fragment instance triggers a load right away
        // without reopening the picker.
        if (selectedVillageId != -1) {
            if (works != null) {
                works.clear();
            }
            loadPage(selectedVillageId);
        }
    }
}
