/*
 * Loads all citizen feedback entries for one work and shows them in a vertical list. onViewCreated
 * reads workId from the arguments, shows a loader and sends one GET request. The listener parses
 * data as a Feedback array with Gson and passes it, together with workId, to
 * UserDetailsCommentsAdapter. Child 1 of the ViewSwitcher is shown only when the server returns an
 * empty array; the other failure paths show a toast and leave the current child.
 */
package in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned.Comments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.google.gson.reflect.TypeToken;

import in.gov.almerel.smartvillage.Adapters.BLO.UserDetailsCommentsAdapter;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.model.Feedback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back finishes the host activity rather than popping the fragment.
 */
public class UserDetailsCommentsFrame extends Fragment {
    @BindView(R.id.btnBackAction)
    ImageView btnBack;
    @BindView(R.id.btnExtraAction)
    ImageView btnExtras;
    @BindView(R.id.txtLanguageChange)
    TextView txtLang;
    @BindView(R.id.recyclerComments)
    RecyclerView recyclerView;
    @BindView(R.id.viewSwitchComments)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.txtTitleAction)
    TextView txtTitle;
    @BindString(R.string.devUrlstaging)
    String appUri;
    /**
     * Title text shown in the header.
     */
    @BindString(R.string.feedbackDetails)
    String feedbackDetails;

    /**
     * Package-visible, read from the arguments and passed to the adapter; null if no arguments are
     * set, which puts "null" into the URL.
     */
    String workId;
    private Activity activity;
    private SharedPreferences preferences;

    Context context;
    Dialog progressDialog;

    /**
     * Replaced wholesale by the Gson result in onResponse.
     */
    List<Feedback> comments;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.layout_frame_comments, viewGroup, false);
        ButterKnife.bind(this, view);
        context = view.getContext();
        activity = getActivity();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        if (getArguments() != null) {
            workId = getArguments().getString("workId");
        }

        // The loader is created here but shown only just before the request.
        progressDialog = CommonUtils.createLoaderDialog(context);
        comments = new ArrayList<>();
        // Preferences file "sm" supplies the language header value.
        preferences = activity.getSharedPreferences("sm", Context.MODE_PRIVATE);
        txtLang.setVisibility(View.GONE);
        btnExtras.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);

        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(feedbackDetails);

        btnBack.setOnClickListener(v -> onBackClicked(v));

        progressDialog.show();
        // URL is base + citizenDetailUrl + workId, with no separator added here; for example
        // workId "7" is appended directly. The header is set before the priority, which the
        // builder accepts in either order.
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(appUri + AppConstants.citizenDetailUrl + workId)
                .addHeaders("language", CommonUtils.getStoredLanguage(preferences));
        // request priority
        builder.setPriority(Priority.HIGH);
        builder.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("logger", jsonObject.toString());
                try {
                    // Same three-step check as the detailed view: statusCode 200,
                    // response.response equal to 1, and data not being null.
                    if (jsonObject.getInt("statusCode") == 200) {
                        JSONObject jsonResponse = jsonObject.getJSONObject("response");
                        if (jsonResponse.getInt("response") == 1) {
                            if (!jsonResponse.getString("data").equals("null")) {
                                // Here data must be a JSON array; a missing key or an object
                                // throws JSONException and goes to the catch.
                                JSONArray data = jsonResponse.getJSONArray("data");
                                Type type = new TypeToken<List<Feedback>>() {
                                }.getType();

                                comments = new Gson().fromJson(data.toString(), type);
                                // An empty array shows the empty child; a non-empty one gets an
                                // adapter.
                                if (comments.size() > 0) {
                                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                    recyclerView.setAdapter(new UserDetailsCommentsAdapter(context, comments, workId));
                                } else {
                                    viewSwitcher.setDisplayedChild(1);
                                }
                            } else {
                                // Null data gives only a toast; the switcher is not changed.
                                CommonUtils.showToast(context, AppConstants.getErrorMessage(context));
                            }
                        } else {
                            CommonUtils.showToast(context, AppConstants.getErrorMessage(context));
                        }
                    } else {
                        CommonUtils.showToast(context, AppConstants.getErrorMessage(context));
                    }

                    // A JSONException thrown above skips this dismissal; the catch below closes the
                    // loader then.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // Parse failures close the loader and show a toast; the switcher keeps its
                    // current child.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    CommonUtils.showToast(context, AppConstants.getErrorMessage(context));
                }
            }

            @Override
            public void onError(ANError anError) {
                // Network or HTTP failure: log the error body, show a toast and close the loader
                // without switching children.
                Log.d("logger", String.valueOf(anError.getErrorBody()));
                CommonUtils.showToast(context, AppConstants.getErrorMessage(context));
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Ends the host activity.
     */
    private void onBackClicked(View view) {
        activity.finish();
    }
}
