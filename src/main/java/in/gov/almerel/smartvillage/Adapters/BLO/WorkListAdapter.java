/*
 * Binds a list of work bundles into rows that show one work's status, sanctioned date, proposed
 * work, three rupee amounts, agency and a horizontal strip of the bundle's files. onBindViewHolder
 * fills a reused holder from the bundle at the row's position and points the edit and feedback
 * buttons at ViewManager screens. On a null, parse or index failure it posts the bundle as JSON to
 * an error endpoint instead of throwing. Before opening the edit screen the adapter registers
 * itself in AppConstants.workUpdatedListener, and invoke() later passes the signal to the Listener
 * given to the constructor.
 */
package in.gov.almerel.smartvillage.Adapters.BLO;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import in.gov.almerel.smartvillage.Adapters.Citizens.PhotoListAdapter;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.ViewManager;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.callbacks.Callbacks.Listener;
import in.gov.almerel.smartvillage.callbacks.Callbacks.Listener.Callback;
import in.gov.almerel.smartvillage.model.FileInfo;
import in.gov.almerel.smartvillage.model.WorkDetail;
import in.gov.almerel.smartvillage.model.WorkDetailBundle;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row shows one WorkDetailBundle. The adapter also acts as a Callback, so the edit screen it
 * opens can report back through invoke().
 */
public final class WorkListAdapter extends RecyclerView.Adapter<WorkListAdapter.WorkViewHolder> implements Callback {

    /**
     * Used to inflate rows, build layout managers and photo adapters, start ViewManager screens
     * and read the string resource that starts the error URL.
     */
    private Context context;
    /**
     * One bundle per row; each bundle's works and files lists are read only at bind time.
     */
    private List<WorkDetailBundle> workGroups;
    /**
     * Receives onComplete() each time invoke() runs; the adapter never reloads workGroups itself,
     * so any refresh is up to this Listener.
     */
    private Listener callback;

    public WorkListAdapter(Context context, List<WorkDetailBundle> workGroups, Listener callback) {
        this.context = context;
        this.workGroups = workGroups;
        this.callback = callback;
    }

    /**
     * The same index picks both the bundle and the work inside it, so row 2 takes works.get(2) of
     * bundle 2. A bundle with two or fewer works throws IndexOutOfBoundsException, and a workId
     * that is not a whole number throws NumberFormatException; neither is caught here.
     */
    @Override
    public long getItemId(int index) {
        return Long.parseLong(workGroups.get(index).works.get(index).workId);
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView, not the inflater, adds the row, while parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_listwork, parent, false);
        return new WorkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkViewHolder holder, int position) {
        // Declared outside the try so the catch can serialize whatever bundle was reached; if
        // workGroups.get itself fails it stays null and Gson writes the text null.
        WorkDetailBundle bundle = null;
        try {
            bundle = workGroups.get(position);
            List<WorkDetail> works = bundle.works;
            List<FileInfo> pics = bundle.files;
            // As in getItemId, position also indexes the bundle's works: position 0 shows the
            // first work of the first bundle, and position 3 the fourth work of the fourth bundle.
            WorkDetail workDetail = works.get(position);
            holder.status.setText(workDetail.workStatus);

            //Set sanctioned date and proposed work
            if (workDetail.projectSanctionedDate.equals("")) {
                holder.sanctionedDate.setText(AppConstants.naValue);
            } else {
                holder.sanctionedDate.setText(workDetail.projectSanctionedDate);
            }
            // A null date or name makes equals throw NullPointerException, which goes to the
            // reporting catch. An empty string shows AppConstants.naValue instead.
            if (workDetail.proposedWorkName.equals("")) {
                holder.proposedWork.setText(AppConstants.naValue);
            } else {
                holder.proposedWork.setText(workDetail.proposedWorkName);
            }

            //Set Amounts
            NumberFormat format = NumberFormat.getCurrencyInstance(new Locale(AppConstants.englishCode, "in"));

            // String.valueOf turns a null reference into the text "null", which passes this length
            // check. An empty value leaves the field empty, as cleared here for a reused row.
            holder.sanctionedAmount.setText("");
            holder.secondInstallment.setText("");
            holder.firstInstallment.setText("");
            // For a null amount, Long.parseLong(null) throws NumberFormatException, which is
            // caught just below, so the field reads the rupee symbol, a space and null.
            if (String.valueOf(workDetail.sanctionedAmount).length() > 0) {
                try {
                    // The amount is formatted as a whole number. Text that Long.parseLong rejects
                    // falls back to rupeeSymbol, a space, then the raw value, e.g. 5000.50 becomes
                    // the symbol, " ", "5000.50".
                    String amountSanc = format.format(Long.parseLong(workDetail.sanctionedAmount));
                    holder.sanctionedAmount.setText(amountSanc);
                } catch (Exception e) {
                    String amountSanc = AppConstants.rupeeSymbol + AppConstants.space + workDetail.sanctionedAmount;
                    holder.sanctionedAmount.setText(amountSanc);
                }
            }
            // Same parse-or-fallback rule as the sanctioned amount; each inner catch keeps a bad
            // number from reaching the outer NumberFormatException handler.
            if (String.valueOf(workDetail.secondInstallment).length() > 0) {
                try {
                    String amountSec = format.format(Long.parseLong(workDetail.secondInstallment));
                    holder.secondInstallment.setText(amountSec);
                } catch (Exception e) {
                    String amountSec = AppConstants.rupeeSymbol + AppConstants.space + workDetail.secondInstallment;
                    holder.secondInstallment.setText(amountSec);
                }
            }
            if (String.valueOf(workDetail.firstInstallment).length() > 0) {
                try {
                    String amountFirst = format.format(Long.parseLong(workDetail.firstInstallment));
                    holder.firstInstallment.setText(amountFirst);
                } catch (Exception e) {
                    String amountFirst = AppConstants.rupeeSymbol + AppConstants.space + workDetail.firstInstallment;
                    holder.firstInstallment.setText(amountFirst);
                }
            }
            CommonUtils.logDebug(String.valueOf(workDetail.firstInstallment));

            //Agency Name
            holder.agencyName.setText(workDetail.implementingAgencyName);

            //Attaching event listeners
            holder.workView.setOnClickListener(WorkListAdapter::doNothing);
            // The row itself gets a listener with no action, which also makes it clickable and
            // replaces any earlier listener. The button listeners are replaced on each bind too,
            // so a reused holder acts on this row's workDetail.
            holder.editButton.setOnClickListener(v -> openEditWorkStatus(workDetail, v));
            holder.feedbacksButton.setOnClickListener(v -> openWorkFeedbacks(workDetail, v));

            //Set Child Data including photos etc.

            if (pics.size() > 0) {
                // Reached only for a non-empty files list; a null list throws NullPointerException
                // into the catch below. A new layout manager and a new PhotoListAdapter, with
                // names shown, are made on every bind.
                holder.childPhotos.setVisibility(View.VISIBLE);
                holder.childPhotos.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                PhotoListAdapter adapter = new PhotoListAdapter(context, pics, false);
                adapter.setHasStableIds(true);
                holder.childPhotos.setAdapter(adapter);
            } else {
                // GONE rather than INVISIBLE so an empty strip takes no space; a reused holder's
                // earlier photo adapter stays attached but hidden.
                holder.childPhotos.setVisibility(View.GONE);
            }

        } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException bindError) {
            // Nothing is reset here, so views set before the failing step keep this row's values,
            // and every later view keeps what the reused holder last showed.
            AppConstants.getErrorMessage(context);

            // Report the failing item to the error endpoint
            JSONObject json = new JSONObject();
            // UserID is the fixed text 12 and StackTrace carries the bundle as Gson JSON; a
            // JSONException is ignored, leaving whatever keys were already put.
            try {
                json.put("UserID", "12");
                Gson gson = new Gson();
                String stackTrace = gson.toJson(bundle);
                json.put("StackTrace", stackTrace);

            } catch (JSONException e) {
            }
            String jsonString = String.valueOf(json);

            // Posted to the devUrlstaging string plus AppConstants.errorUrl as a raw JSON byte
            // body at IMMEDIATE priority; getBytes() uses the platform default charset.
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(context.getString(R.string.devUrlstaging) + AppConstants.errorUrl);
            requestBuilder.addByteBody(jsonString.getBytes());
            requestBuilder.setPriority(Priority.IMMEDIATE);
            requestBuilder.setContentType("application/json");
            ANRequest errorRequest = requestBuilder.build();

            // Runs asynchronously and does not touch the row again; both the reply and the error
            // body are only logged under the tag Log.Me.
            errorRequest.getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("Log.Me", String.valueOf(response));
                }

                @Override
                public void onError(ANError anError) {
                    Log.d("Log.Me", String.valueOf(anError.getErrorBody()));

                }
            });

        }
    }

    private void openWorkFeedbacks(WorkDetail workDetail, View v) {
        context.startActivity(new Intent(context, ViewManager.class)
                .putExtra("type", 6)
                .putExtra("workId", workDetail.workId)
                .putExtra("call", 2)
        );
    }

    /**
     * The static listener is set before startActivity, so it is in place when the screen runs. It
     * keeps referring to this adapter, and through it to the context, until it is reassigned, and
     * an edit opened from another adapter instance overwrites it.
     */
    private void openEditWorkStatus(WorkDetail workDetail, View v) {
        AppConstants.workUpdatedListener = this;
        context.startActivity(new Intent(context, ViewManager.class)
                .putExtra("type", 7)
                .putExtra("workId", workDetail.workId)
        );
    }

    /**
     * Counts bundles, not works, so each bundle yields exactly one row whatever its works list
     * holds.
     */
    @Override
    public int getItemCount() {
        return workGroups.size();
    }

    @Override
    public void invoke() {
        callback.onComplete();
    }

    /**
     * Target of the row's click listener; it gives the row a listener that does nothing.
     */
    private static void doNothing(View v) {
    }

    /**
     * Non-static inner class, so each holder also refers to its adapter; views are looked up once
     * per inflated row and reused on every bind.
     */
    final class WorkViewHolder extends RecyclerView.ViewHolder {
        TextView agencyName;
        TextView editButton;
        TextView feedbacksButton;
        TextView proposedWork;
        TextView status;
        TextView sanctionedDate;
        TextView sanctionedAmount;
        TextView firstInstallment;
        TextView secondInstallment;
        LinearLayout workView;
        RecyclerView childPhotos;

        WorkViewHolder(View itemView) {
            super(itemView);
            agencyName = itemView.findViewById(R.id.txtAgencyNameLW);
            firstInstallment = itemView.findViewById(R.id.txt1stInstallmentLW);
            secondInstallment = itemView.findViewById(R.id.txt2ndInstallmentLW);
            sanctionedAmount = itemView.findViewById(R.id.txtSanctionedAmountLW);
            sanctionedDate = itemView.findViewById(R.id.txtSanctionedDateLW);
            status = itemView.findViewById(R.id.txtStatusLW);
            workView = itemView.findViewById(R.id.viewListWork);
            editButton = itemView.findViewById(R.id.btnEditLW);
            feedbacksButton = itemView.findViewById(R.id.btnViewFeedbacksLW);
            childPhotos = itemView.findViewById(R.id.recyclerChildPhotos);
            proposedWork = itemView.findViewById(R.id.txtProposedWorkLW);
        }
    }
}
