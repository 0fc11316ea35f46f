/*
 * Fetches one list of village work summaries and shows it in a RecyclerView. onCreateView keeps
 * the context and activity. onViewCreated then reads the arguments and preferences, sets up the
 * toolbar, and calls loadSummaries only when a network is available. loadSummaries needs prefs and
 * progressDialog to be set first. Each row of the response is read by Gson into a
 * VillageWorkSummary, and the list goes to WorkSummaryAdapter together with the child fragment
 * manager.
 */
package in.gov.almerel.smartvillage.Frames.RuralHead;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import in.gov.almerel.smartvillage.Adapters.RuralHead.WorkSummaryAdapter;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.model.VillageWorkSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the per-village work summaries of one proposed work in one district. Tapping a row opens
 * WorkSummarySheet through WorkSummaryAdapter. Arguments: workId, distId (int) and workTitle.
 */
public class WSListWork extends Fragment {

    /**
     * Taken from the inflated view and used for toasts, the layout manager and the adapter.
     */
    private Context context;
    /**
     * Finished by the back button and after an empty result.
     */
    private Activity activity;
    private SharedPreferences prefs;
    private Dialog progressDialog;
    private RecyclerView recyclerView;
    /**
     * If an argument is missing, -1 stays and goes into the request path as it is.
     */
    private int workId = -1, distId = -1;
    /**
     * Null when absent, which leaves the title blank.
     */
    private String workTitle;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_frame_wslistwork, container, false);
        context = view.getContext();
        activity = getActivity();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            workId = arguments.getInt("workId", -1);
            distId = arguments.getInt("distId", -1);
            workTitle = arguments.getString("workTitle");
        }
        // Must be set before loadSummaries, which reads the stored token and language from it.
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        // Shown by loadSummaries and dismissed in both of its callbacks.
        progressDialog = CommonUtils.createLoaderDialog(getContext());

        ImageView btnBack = view.findViewById(R.id.btnBackAction);
        ImageView btnExtras = view.findViewById(R.id.btnExtraAction);
        TextView txtLang = view.findViewById(R.id.txtLanguageChange);
        TextView txtTitle = view.findViewById(R.id.txtTitleAction);
        recyclerView = view.findViewById(R.id.recyclerWorkSummary);

        // The shared toolbar also holds extra and language controls; this screen hides them and
        // shows only back and the title.
        btnExtras.setVisibility(View.GONE);
        txtLang.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(workTitle);
        // Back finishes the whole activity, not just this fragment.
        btnBack.setOnClickListener(view1 -> activity.finish());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Offline, only a toast appears and the list stays empty; nothing retries later.
        if (CommonUtils.isNetworkAvailable(context))
            loadSummaries();
        else
            CommonUtils.showErrorToast(context, AppConstants.getNetworkIssueMessage(context));
    }

    /**
     * The path ends with the proposed work id and then the district id, e.g. .../12/3.
     */
    private void loadSummaries() {
        progressDialog.show();
        String url = getString(R.string.devUrlstaging) + AppConstants.villageWorkSummaryUrl + workId + "/" + distId;
        // The authorization value is bearerPrefix, a space, then the stored token; the stored
        // language goes under languageKey.
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(url)
                .addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(prefs))
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs));
        request.setPriority(Priority.HIGH);
        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success needs a top-level status of 200 and an inner response code of 1.
                    if (response.getInt(AppConstants.statusCodeKey) == 200) {
                        // The inner object is read under responseKey, and its own responseKey
                        // field holds the inner code.
                        JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                        if (responseObject.getInt(AppConstants.responseKey) == 1) {
                            JSONArray dataArray = responseObject.getJSONArray(AppConstants.dataKey);
                            List<VillageWorkSummary> summaries = new ArrayList<>();
                            Gson gson = new Gson();
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Each element is turned back into JSON text and read by Gson, so
                                // the list keeps the server's order.
                                summaries.add(gson.fromJson(dataArray.getJSONObject(i).toString(), VillageWorkSummary.class));
                            }
                            if (summaries.isEmpty()) {
                                // Nothing to list: say so and go back to the selection screen.
                                CommonUtils.showToast(context, context.getString(R.string.noDataAvailable));
                                activity.finish();
                            } else {
                                // The adapter gets this fragment's child fragment manager for what
                                // it opens on a tap.
                                recyclerView.setAdapter(new WorkSummaryAdapter(context, summaries, getChildFragmentManager()));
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
                // Runs after every outcome of onResponse, including the JSON error path.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onError(ANError anError) {
                // The loader closes before any toast, whatever the error.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Only 401 gets the session-expired message. Every other value gets the generic
                // error.
                if (anError.getErrorCode() == 401)
                    CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                else
                    CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
            }
        });
    }
}
