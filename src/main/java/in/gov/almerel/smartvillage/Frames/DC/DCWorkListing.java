/*
 * Shows a village's registered works as a list that loads five items at a time from a server and
 * loads more as the user scrolls. onCreateView inflates and binds the layout and keeps the context
 * and activity. onViewCreated reads villageId, creates the lists, loader dialog and preferences
 * that loadWorks needs, attaches the scroll listener and starts the first load. loadWorks sends a
 * GET request and appends the parsed MasterBundle items to workItems, the list the adapter shows.
 * run, the callback handed to the adapter, drops all loaded items and reloads from the first page.
 */
package in.gov.almerel.smartvillage.Frames.DC;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import in.gov.almerel.smartvillage.Adapters.DC.WorkListingAdapter;
import in.gov.almerel.smartvillage.callbacks.Callbacks;
import in.gov.almerel.smartvillage.model.FileInfo;
import in.gov.almerel.smartvillage.model.MasterBundle;
import in.gov.almerel.smartvillage.model.WorkSurvey;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Callbacks.Action passed to each WorkListingAdapter, so the adapter can trigger run.
 */
public class DCWorkListing extends Fragment implements Callbacks.Action {
    /**
     * Read from the fragment arguments. It stays 0 when there are none, and a value of -1 stops
     * the first load in onViewCreated.
     */
    int villageId;
    /**
     * Every parsed WorkSurvey in load order; it is cleared when a first-page load starts and in
     * run.
     */
    private List<WorkSurvey> workModels;
    /**
     * Replaced with a new list for each parsed response item, so it holds only the documents of
     * the most recent item.
     */
    private List<FileInfo> documentModels;
    private SharedPreferences preferences;
    private Context context;
    private WorkListingAdapter adapter;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindView(R.id.txtErrorMessage)
    TextView txtNoWorkFound;
    /**
     * Created in onViewCreated and shared with the scroll listener, which asks it for the last
     * visible position.
     */
    LinearLayoutManager layoutManager;
    @BindView(R.id.recyclerListWorkDC)
    RecyclerView recyclerView;
    @BindView(R.id.txtLanguageChange)
    TextView txtLangChange;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    @BindView(R.id.viewSwitchDcList)
    ViewSwitcher viewSwitcher;
    /**
     * The adapter's data; its size sets the bounds of the next page in the scroll listener.
     */
    List<MasterBundle> workItems;
    @BindString(R.string.workStatusBlo)
    String workStatus;
    @BindString(R.string.noWorkVillage)
    String noWorkVillage;
    @BindString(R.string.devUrlstaging)
    String appUri;
    // URL of the last page requested, used to avoid loading the same page twice
    String lastRequestUrl = AppConstants.nullValue;
    private Activity activity;
    /**
     * Shown at the start of every load and dismissed once the response or error handler finishes.
     */
    private Dialog progressDialog;
    /**
     * pageStart and pageEnd become the last two path segments of each request. They start at the
     * first page of five.
     */
    int pageStart = 0, pageEnd = 5;
    /**
     * A request path is this base, then villageId, pageStart and pageEnd separated by slashes.
     */
    final String baseUrl()

    {
        // No separator is added between this base and villageId, so with villageId 12 the first
        // request is this base followed by 12/0/5.
        return appUri + AppConstants.registeredWorksUrl;
    }

    /**
     * Fetches one page for villageId between pageStart and pageEnd, so the caller sets both fields
     * first. progressDialog, workModels and preferences must already exist, and onViewCreated
     * creates them before its first call.
     */
    final void loadWorks() {
        progressDialog.show();
        // A first-page load starts workModels afresh, but workItems is cleared only by run.
        if (pageStart == 0)
            workModels.clear();
        // Recorded before sending, so the scroll listener can skip a repeated request for the same
        // page even while this one is still in flight.
        lastRequestUrl = baseUrl() + villageId + "/" + pageStart + "/" + pageEnd;
        ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(baseUrl() + villageId + "/" + pageStart + "/" + pageEnd);
        requestBuilder.setPriority(Priority.HIGH);
        // Sends the stored language code and a bearer token read from preferences as headers.
        requestBuilder.addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(preferences))
                .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(preferences))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public final void onResponse(JSONObject baseResponse) {
                        try {
                            // This status code is read from the JSON body, separate from the HTTP
                            // status handled in onError.
                            int responseCode = baseResponse.getInt(AppConstants.statusCodeKey);
                            if (responseCode == 200) {
                                JSONObject responseObject = baseResponse.getJSONObject(AppConstants.responseKey);
                                // The nested object is read under the same responseKey again to
                                // get a message code, and only 1 means works follow.
                                int messageCode = responseObject.getInt(AppConstants.responseKey);
                                if (messageCode == 1) {
                                    // A data value whose string form equals nullValue means there
                                    // are no works, and it switches to the second child of the
                                    // switcher with the no-work text.
                                    if (!responseObject.getString(AppConstants.dataKey).equals(AppConstants.nullValue)) {
                                        JSONArray responseArray = responseObject.getJSONArray(AppConstants.dataKey);
                                        for (int itemIndex = 0; itemIndex < responseArray.length(); itemIndex++) {
                                            JSONObject arrayObject = responseArray.getJSONObject(itemIndex);
                                            // Each element pairs a workModel object with a
                                            // documentModel array. Gson maps the first to
                                            // WorkSurvey and each entry of the second to FileInfo,
                                            // and a missing key throws JSONException, which is
                                            // caught below.
                                            JSONObject workModelJson = arrayObject.getJSONObject("workModel");
                                            documentModels = new ArrayList<>();
                                            workModels.add(new Gson().fromJson(workModelJson.toString(), WorkSurvey.class));
                                            JSONArray documentArray = arrayObject.getJSONArray("documentModel");
                                            for (int documentIndex = 0; documentIndex < documentArray.length(); documentIndex++) {
                                                JSONObject documentObject = documentArray.getJSONObject(documentIndex);
                                                documentModels.add(new Gson().fromJson(documentObject.toString(), FileInfo.class));
                                            }
                                            // Each bundle gets the fragment-wide workModels list
                                            // together with this element's own document list.
                                            workItems.add(new MasterBundle(workModels, documentModels));
                                        }
                                        if (workItems.size() > 0) {
                                            // The first page installs a new adapter over
                                            // workItems and shows the list again, which an
                                            // earlier empty answer may have switched away from.
                                            // Later pages only notify the existing adapter,
                                            // because their items were appended to the same list.
                                            if (pageStart == 0) {
                                                viewSwitcher.setDisplayedChild(0);
                                                recyclerView.setLayoutManager(layoutManager);
                                                adapter = new WorkListingAdapter(context, workItems, preferences, DCWorkListing.this);
                                                adapter.setHasStableIds(true);
                                                recyclerView.setAdapter(adapter);
                                            } else {
                                                if (adapter != null) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        } else {
                                            // Reached only when a first page returns an empty
                                            // array, because pageStart above zero comes from a
                                            // non-empty workItems.
                                            CommonUtils.showToast(context, noWorkVillage);
                                        }
                                    } else {
                                        viewSwitcher.setDisplayedChild(1);
                                        txtNoWorkFound.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    viewSwitcher.setDisplayedChild(1);
                                    txtNoWorkFound.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A body status other than 200 keeps the current list and only
                                // shows the generic error.
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            }
                        } catch (JSONException e) {

                            // Any missing or mistyped key lands here, and items appended before
                            // the failure stay in workItems.
                            e.printStackTrace();
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }
                        // Placed after the try block, so the dialog is dismissed on both the
                        // parsed path and the failed path.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }

                    @Override
                    public final void onError(ANError anError) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Only 401 shows the session-expired message; code 0 and every other code
                        // show the generic error.
                        if (anError.getErrorCode() != 0) {
                            if (anError.getErrorCode() == 401) {
                                CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                            } else if (anError.getErrorCode() == 400) {
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            } else {
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                            }
                        } else {
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        }
                    }

                });

    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            villageId = arguments.getInt("villageId");
        }
        btnExtras.setVisibility(View.INVISIBLE);
        workItems = new ArrayList<>();
        // Uses the context that onCreateView stored, so this must run after view creation.
        layoutManager = new LinearLayoutManager(context);
        btnBack.setVisibility(View.VISIBLE);
        progressDialog = CommonUtils.createLoaderDialog(getContext());
        // Supplies the language and token headers for every request, so it must exist before
        // loadWorks runs.
        preferences = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        workModels = new ArrayList<WorkSurvey>();
        txtLangChange.setVisibility(View.GONE);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(workStatus);
        // Requests the next page once the last loaded item is visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 5 items and position 4 visible, pageStart becomes 5 and pageEnd
                // 10. With no items, findLastVisibleItemPosition returns -1, which equals size
                // minus one and gives 0 and 5; that matches the first request's URL, so nothing is
                // sent.
                if (layoutManager.findLastVisibleItemPosition() == workItems.size() - 1) {
                    // The bounds are overwritten even when the request is then skipped.
                    pageStart = workItems.size();
                    pageEnd = workItems.size() + 5;
                    // Comparing with the last URL stops repeated scroll events from loading the
                    // same page twice, and it also means scrolling does not request again a page
                    // that returned nothing.
                    if (!lastRequestUrl.equals(baseUrl() + villageId + "/" + pageStart + "/" + pageEnd))
                        loadWorks();
                }
            }
        });
        btnBack.setOnClickListener(this :: onBackClicked);

        // With villageId -1 nothing is loaded, and without a network only a message is shown; no
        // retry is set up here.
        if (villageId != -1) {
            if (CommonUtils.isNetworkAvailable(context))
                loadWorks();
            else
                CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
        }

    }

    private void onBackClicked(View view) {
        // Back closes the whole host activity rather than leaving only this fragment.
        activity.finish();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.layout_view_work_listing_frame, viewGroup, false);
        // Fills the @BindView and @BindString fields, which onViewCreated uses right away.
        ButterKnife.bind(this, view);
        context = view.getContext();
        activity = getActivity();
        return view;
    }

    @Override
    public final void run() {
        pageStart = 0;
        pageEnd = 5;
        lastRequestUrl = AppConstants.nullValue;
        recyclerView.setAdapter(null);
        workModels.clear();
        workItems.clear();
        documentModels.clear();
        loadWorks();
    }
}
