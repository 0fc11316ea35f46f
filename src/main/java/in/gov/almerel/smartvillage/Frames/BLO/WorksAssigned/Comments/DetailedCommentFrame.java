/*
 * Fetches one citizen's feedback on a work and shows it in two sections: question groups and
 * uploaded photos. onCreateView inflates and binds the layout. onViewCreated then reads the workId
 * and mobile arguments, shows a loader and sends one GET request. The listener callbacks fill the
 * lists from the JSON and set up the adapters, so the three list fields hold data only after the
 * response arrives. Child 1 of the ViewSwitcher is shown on network errors, on non-success status
 * codes and when there is nothing to display.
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

import in.gov.almerel.smartvillage.Adapters.BLO.DetailedCommentAdapter;
import in.gov.almerel.smartvillage.Adapters.Citizens.PhotoListAdapter;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.model.FileInfo;
import in.gov.almerel.smartvillage.model.SurveyList;
import in.gov.almerel.smartvillage.model.SurveyQuestion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by an activity; the back button finishes that whole activity instead of popping this
 * fragment.
 */
public class DetailedCommentFrame extends Fragment {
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
    @BindView(R.id.recyclerCommentsDocs)
    RecyclerView recyclerViewDocs;
    @BindView(R.id.txtFeedbackComments)
    TextView txtFeedbackComments;
    @BindView(R.id.txtImageFeedback)
    TextView txtImageFeedback;
    /**
     * Base URL; the feedback endpoint path, the mobile number, a slash and the workId are appended
     * to it.
     */
    @BindString(R.string.devUrlstaging)
    String appUri;
    @BindString(R.string.view_detailed_feedback)
    String feedbackDetails;

    /**
     * Both come from the fragment arguments; if no arguments are set they stay null and string
     * concatenation puts the text "null" into the request URL.
     */
    private String workId, mobile;
    private Activity activity;
    /**
     * Read only to get the stored language for the request header.
     */
    private SharedPreferences preferences;

    Context context;
    Dialog progressDialog;

    /**
     * One SurveyList per feedback entry that has at least one question; given to
     * DetailedCommentAdapter.
     */
    List<SurveyList> feedbackGroups;
    /**
     * Reassigned with each feedback's parsed question list, so after the loop it holds only the
     * last feedback's questions.
     */
    List<SurveyQuestion> questions;
    /**
     * Photo entries built from the feedbackDocs array and shown in the horizontal list.
     */
    List<FileInfo> feedbackDocs;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated with attachToRoot false, so the returned view is not attached here.
        // Binding follows at once so the annotated fields are filled before onViewCreated uses
        // them.
        View view = layoutInflater.inflate(R.layout.layout_frame_detailedcomments, viewGroup, false);
        ButterKnife.bind(this, view);
        activity = getActivity();
        context = view.getContext();
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Without arguments, workId and mobile keep their current values (null on a first
        // creation).
        if (getArguments() != null) {
            workId = getArguments().getString("workId");
            mobile = getArguments().getString("mobile");
        }

        preferences = activity.getSharedPreferences("sm", Context.MODE_PRIVATE);
        // The lists are recreated on every onViewCreated, so a recreated view starts empty instead
        // of appending to earlier results.
        feedbackGroups = new ArrayList<>();
        questions = new ArrayList<>();
        feedbackDocs = new ArrayList<>();
        // The dialog is shown before the request and dismissed in both handlers.
        progressDialog = CommonUtils.createLoaderDialog(context);
        // Header setup: this screen has no language switch or extra action, only back and a title.
        txtLang.setVisibility(View.GONE);
        btnExtras.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);

        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(feedbackDetails);

        btnBack.setOnClickListener(v -> onBackClicked(v));

        progressDialog.show();
        // For example, mobile "M" and workId "7" give base + endpoint + "M/7".
        ANRequest.GetRequestBuilder builder = AndroidNetworking.get(appUri + AppConstants.feedbackByCitizenUrl + mobile + "/" + workId);
        // request priority
        builder.setPriority(Priority.HIGH);
        builder.addHeaders("language", CommonUtils.getStoredLanguage(preferences))
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("logger", jsonObject.toString());
                try {
                    // Three nested checks guard the payload: statusCode 200 in the body, then
                    // response.response equal to 1, then data not being null.
                    if (jsonObject.getInt("statusCode") == 200) {
                        JSONObject response = jsonObject.getJSONObject("response");
                        if (response.getInt("response") == 1) {
                            // getString returns the text "null" when data is JSON null, so this
                            // string comparison detects a missing payload.
                            if (!response.getString("data").equals("null")) {
                                JSONObject data = response.getJSONObject("data");

                                JSONArray feedbacks;
                                // getJSONArray throws JSONException if feedbacks is missing or is
                                // not an array; that skips every UI update below, but the loader
                                // is still dismissed after the try.
                                if (data.getJSONArray("feedbacks").length() > 0) {
                                    feedbacks = data.getJSONArray("feedbacks");
                                    JSONArray questionArray;
                                    for (int i = 0; i < feedbacks.length(); i++) {
                                        JSONObject feedback = feedbacks.getJSONObject(i);
                                        questionArray = feedback.getJSONArray("questionlist");
                                        Type type = new TypeToken<List<SurveyQuestion>>() {
                                        }.getType();

                                        // Gson maps each question object onto SurveyQuestion by
                                        // field name; a feedback with an empty questionlist adds
                                        // no group.
                                        questions = new Gson().fromJson(questionArray.toString(), type);
                                        if (questions.size() > 0) {
                                            feedbackGroups.add(new SurveyList(questions));
                                        }
                                    }
                                }

                                JSONArray feedbackDocsArray;
                                if (data.getJSONArray("feedbackDocs").length() > 0) {
                                    feedbackDocsArray = data.getJSONArray("feedbackDocs");
                                    for (int i = 0; i < feedbackDocsArray.length(); i++) {
                                        JSONObject object = feedbackDocsArray.getJSONObject(i);
                                        FileInfo fileInfo = new FileInfo();
                                        // getString throws if any of these four keys is missing;
                                        // the path key is the lowercase "filepath".
                                        fileInfo.fileLat = object.getString("fileLat");
                                        fileInfo.fileLong = object.getString("fileLong");
                                        fileInfo.fileName = object.getString("fileName");
                                        fileInfo.filePath = object.getString("filepath");
                                        // Labels (fileType) are numbered from 0 in response order,
                                        // e.g. "User Upload 0", "User Upload 1".
                                        fileInfo.fileType = "User Upload " + i;

                                        feedbackDocs.add(fileInfo);
                                    }
                                }

                                // Each section hides its heading and list independently, so one
                                // section can show while the other is gone.
                                if (feedbackGroups.size() > 0) {
                                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                    recyclerView.setAdapter(new DetailedCommentAdapter(context, feedbackGroups));
                                } else {
                                    txtFeedbackComments.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                }

                                if (feedbackDocs.size() > 0) {
                                    // Photos scroll horizontally in a single row.
                                    recyclerViewDocs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                                    recyclerViewDocs.setAdapter(new PhotoListAdapter(context, feedbackDocs, true));
                                } else {
                                    txtImageFeedback.setVisibility(View.GONE);
                                    recyclerViewDocs.setVisibility(View.GONE);
                                }

                                // nothing to show at all: switch to the second child
                                if (feedbackGroups.size() == 0 && feedbackDocs.size() == 0) {
                                    viewSwitcher.setDisplayedChild(1);
                                }
                            } else {
                                // Null data shows the empty child without a toast.
                                viewSwitcher.setDisplayedChild(1);
                            }
                        } else {
                            // A server-level failure shows a toast and the empty child.
                            CommonUtils.showToast(context, AppConstants.getErrorMessage(context));
                            viewSwitcher.setDisplayedChild(1);
                        }
                    } else {
                        CommonUtils.showToast(context, AppConstants.getErrorMessage(context));
                        viewSwitcher.setDisplayedChild(1);
                    }
                } catch (JSONException e) {
                    // A parse failure only logs; the switcher keeps its current child and any
                    // adapter already set stays in place.
                    e.printStackTrace();
                }

                // Outside the try, so this runs after both success and a parse failure.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(ANError anError) {
                // Network or HTTP failure: close the loader, log the error body (String.valueOf
                // tolerates null), show a toast and switch to the empty child.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("logger", String.valueOf(anError.getErrorBody()));
                CommonUtils.showToast(context, AppConstants.getErrorMessage(context));
                viewSwitcher.setDisplayedChild(1);
            }
        });
    }

    /**
     * Ends the host activity instead of using the fragment back stack.
     */
    private void onBackClicked(View view) {
        activity.finish();
    }
}
