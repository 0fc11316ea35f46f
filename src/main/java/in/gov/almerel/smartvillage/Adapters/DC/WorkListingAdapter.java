/*
 * Shows registered works as list rows and lets the user deactivate one. For each position the
 * adapter takes a MasterBundle, reads one WorkSurvey and the bundle's photos, and fills a
 * ButterKnife-bound ViewHolder. When photos exist it also attaches a horizontal photo strip. The
 * delete button opens a yes/no dialog, and a yes sends an authorized GET to the server and shows a
 * toast with the result. On success it runs the listener passed to the constructor. The holder
 * supplies both the views and the strings used along this path: the base URL, the dialog texts and
 * the success text.
 */
package in.gov.almerel.smartvillage.Adapters.DC;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Adapters.Citizens.PhotoListAdapter;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.callbacks.Callbacks;
import in.gov.almerel.smartvillage.model.FileInfo;
import in.gov.almerel.smartvillage.model.MasterBundle;
import in.gov.almerel.smartvillage.model.WorkSurvey;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public final class WorkListingAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * One bundle per row; getItemCount returns the size of this list.
     */
    private List<MasterBundle> works;
    /**
     * Source of the stored token and language that are sent as request headers.
     */
    private SharedPreferences prefs;
    /**
     * Runs once after the server confirms a deactivation; the adapter itself neither changes works
     * nor notifies itself.
     */
    Callbacks.Action listener;
    public WorkListingAdapter(Context context, List<MasterBundle> works, SharedPreferences prefs, Callbacks.Action listener) {

        this.context = context;
        this.works = works;
        this.prefs = prefs;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false, because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.item_registered_work_listing, parent, false);
        return new WorkListingAdapter.ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Takes the bundle at this position and the work at the same index inside it, then parses
        // its workSurveyId; a non-numeric id throws NumberFormatException.
        return Long.parseLong( works.get(position).works.get(position).workSurveyId);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkListingAdapter.ViewHolder finalHolder = (WorkListingAdapter.ViewHolder) holder;
        // The same position indexes both lists, as in getItemId, so the bundle at position p must
        // hold at least p+1 works or this throws.
        final WorkSurvey work = works.get(position).works.get(position);
        // The photos come from the bundle, not from the work.
        List<FileInfo> photos = works.get(position).files;
        // Currency format for the en-IN locale.
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
        // Both a real null and the literal text "null" count as missing. A missing value empties
        // the view, so a recycled row shows nothing of the work it showed before.
        if (work.blockNames != null && !work.blockNames.equals("null"))
            finalHolder.block.setText(work.blockNames);
        else finalHolder.block.setText("");

        if (work.villageNames != null && !work.villageNames.equals("null"))
            finalHolder.village.setText(work.villageNames);
        else finalHolder.village.setText("");


        if (work.workType != null && !work.workType.equals("null"))
            finalHolder.typeofwork.setText(work.workType);
        else finalHolder.typeofwork.setText("");


        if (work.proposedWorkName != null && !work.proposedWorkName.equals("null"))
            finalHolder.proposedwork.setText(work.proposedWorkName);
        else finalHolder.proposedwork.setText("");


        if (work.executingAgency != null && !work.executingAgency.equals("null"))
            finalHolder.executingAgency.setText(work.executingAgency);
        else finalHolder.executingAgency.setText("");


        if (work.estimatedAmount != null && !work.estimatedAmount.equals("null")) {
            // Quote marks are stripped first, so "250000" wrapped in quotes parses as 250000 and
            // is shown as a rupee amount.
            String amount = work.estimatedAmount.replace("\"", "");
            try {
                finalHolder.sanctionedamount.setText(format.format(Long.parseLong(amount)));
            } catch (NumberFormatException e) {
                // A value that is not a whole number, such as 12.5, fails parseLong and is shown
                // as it is after a rupee sign, giving "₹ 12.5".
                finalHolder.sanctionedamount.setText("₹ " + amount);
            }
        } else finalHolder.sanctionedamount.setText("");

        // Unlike the fields above, a missing date shows "NA".
        if (work.submittedDate != null && !work.submittedDate.equals("null"))
            finalHolder.worksubmitteddate.setText(work.submittedDate);
        else finalHolder.worksubmitteddate.setText("NA");



        // An empty photo list hides the strip instead of attaching an adapter; a row with photos
        // shows it again, since a recycled row may have had it hidden.
        if (photos.size() >0) {
            finalHolder.recyclerView.setVisibility(View.VISIBLE);
            // Photos of the work are shown as a horizontal strip
            finalHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            PhotoListAdapter adapter = new PhotoListAdapter(context, photos, false);
            adapter.setHasStableIds(true);
            finalHolder.recyclerView.setAdapter(adapter);
        } else finalHolder.recyclerView.setVisibility(View.GONE);

        // Each bind sets a new listener that captures this row's work, so a recycled holder
        // deletes the work it now shows.
        finalHolder.btnDelete.setOnClickListener(v-> showDeleteConfirm(finalHolder, work, v));

    }

    /**
     * The dialog texts come from the holder's bound strings, and No only closes the dialog.
     */
    private void showDeleteConfirm(ViewHolder holder, WorkSurvey work, View v) {
        new AlertDialog.Builder(context)
                .setTitle(holder.confirmTitle)
                .setMessage(holder.deleteWorkInfo)
                .setPositiveButton(holder.yes, (dialog, which) ->
                        deleteWork(work, holder, dialog, which))
                .setNegativeButton(holder.no, null)
                .show();
    }

    // Asks the server to deactivate the work survey, then notifies the listener
    private void deleteWork(WorkSurvey work, ViewHolder holder,DialogInterface dialog, int which) {

        // Parsing happens when Yes is pressed. A non-numeric id throws at that point, and leading
        // zeros vanish, so "007" becomes 7.
        int workSurveyId = Integer.parseInt(work.workSurveyId);
        // For id 42 the URL is the base, then toggleWorkStatusUrl, then "42/1".
        String url = holder.appUri + AppConstants.toggleWorkStatusUrl + workSurveyId + "/" + 1;
        ANRequest.GetRequestBuilder request = AndroidNetworking.get(url)
                .setPriority(Priority.HIGH);
        // The authorization header is the bearer prefix, a space, and the token saved in prefs.
        // The language header also comes from prefs.
        request.addHeaders(AppConstants.authorizationHeader, AppConstants.bearerPrefix + AppConstants.space + CommonUtils.getStoredToken(prefs))
                .addHeaders(AppConstants.languageKey, CommonUtils.getStoredLanguage(prefs))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // A 401 shows the session-expired message; any other failure shows the
                        // generic error.
                        if (error.getErrorCode() == 401)
                            CommonUtils.showErrorToast(context, AppConstants.getSessionExpiredMessage(context));
                        else
                            CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing or non-integer status key throws JSONException, which is
                            // caught below.
                            int statusCode = response.getInt(AppConstants.statusCodeKey);
                            if (statusCode == 200) {
                                JSONObject responseObject = response.getJSONObject(AppConstants.responseKey);
                                // The inner object holds its own code under the same responseKey.
                                // A code of 1 means deactivated, and any other value shows the
                                // server's message.
                                int responseCode = responseObject.getInt(AppConstants.responseKey);

                                if (responseCode == 1) {
                                    CommonUtils.showToast(context,holder.deactivateSuccess);
                                    listener.run();

                                } else
                                    CommonUtils.showErrorToast(context, responseObject.getString(AppConstants.sysMessageKey));

                            } else
                                CommonUtils.showErrorToast(context, AppConstants.getErrorMessage(context));
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the user sees no toast.
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public int getItemCount() {
        // Counts bundles, not works.
        return works.size();
    }

    /**
     * The class is not static, so each holder keeps a reference to the adapter. Its fields are
     * filled through WorkListingAdapter$ViewHolder_ViewBinding.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtBlock)
        TextView block;
        @BindView(R.id.txtVillage)
        TextView village;
        @BindView(R.id.txtWorkType)
        TextView typeofwork;
        @BindView(R.id.txtproposedWork)
        TextView proposedwork;
        @BindView(R.id.txtExecutingAgency)
        TextView executingAgency;
        @BindView(R.id.txtSanctionedAmount)
        TextView sanctionedamount;
        @BindView(R.id.txtworksubmitteddate)
        TextView worksubmitteddate;

        @BindView(R.id.recyclerChildPhotos)
        RecyclerView recyclerView;

        @BindView(R.id.btnDeleteWork)
        Button btnDelete;

        /**
         * Base of the delete URL, read for each holder from a string resource.
         */
        @BindString(R.string.devUrlstaging) String appUri;
        @BindString(R.string.confirmDcDelete) String confirmTitle;
        @BindString(R.string.deleteWorkDcInfo) String deleteWorkInfo;
        @BindString(R.string.yes) String yes;
        @BindString(R.string.no) String no;
        @BindString(R.string.deactivateSuccess) String deactivateSuccess;

        ViewHolder(View itemView) {
            super(itemView);
            // Must run before the holder is bound to data, since every view and string field
            // starts as null.
            ButterKnife.bind(this, itemView);
        }


    }
}
