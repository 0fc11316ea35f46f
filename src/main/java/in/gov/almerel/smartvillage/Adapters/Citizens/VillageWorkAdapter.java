/*
 * Binds work bundles into citizen-facing rows showing district, block, village, work type,
 * proposed work, dates, sanctioned amount, status, agency and a photo strip. Each row also has a
 * button that opens FeedbackForm for the work's survey. Only the amount parse is wrapped in a try,
 * so an index or null-list failure in onBindViewHolder propagates out of the bind.
 */
package in.gov.almerel.smartvillage.Adapters.Citizens;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.gov.almerel.smartvillage.Frames.Citizen.FeedbackForm;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.model.FileInfo;
import in.gov.almerel.smartvillage.model.VillageWork;
import in.gov.almerel.smartvillage.model.WorkBundle;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public final class VillageWorkAdapter extends RecyclerView.Adapter<VillageWorkAdapter.VillageWorkViewHolder> {

    /**
     * Used to inflate rows, build the photo strip, start FeedbackForm and check the network.
     */
    private Context context;
    private List<WorkBundle> workGroups;

    public VillageWorkAdapter(Context context, List<WorkBundle> workGroups) {
        this.context = context;
        this.workGroups = workGroups;
    }

    /**
     * Row n reads works.get(n) of bundle n, and surveyId must parse as a long; otherwise
     * IndexOutOfBoundsException or NumberFormatException propagates.
     */
    @Override
    public long getItemId(int index) {
        return Long.parseLong(workGroups.get(index).works.get(index).surveyId);
    }

    @Override
    public VillageWorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_workbyvill, parent, false);
        return new VillageWorkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VillageWorkViewHolder holder, int index) {

        WorkBundle bundle = workGroups.get(index);

        List<VillageWork> works = bundle.works;
        List<FileInfo> pics = bundle.files;
        // The position indexes both lists, so position 1 shows the second work of the second
        // bundle; a bundle with fewer works throws IndexOutOfBoundsException, uncaught.
        VillageWork workDetail = works.get(index);
        holder.district.setText(workDetail.district);
        holder.block.setText(workDetail.block);
        holder.village.setText(workDetail.village);
        holder.workType.setText(workDetail.workType);
        holder.proposedWork.setText(workDetail.proposedWork);

        // Only null shows naValue; an empty string is shown as is.
        if (workDetail.startDate == null) {
            holder.startDate.setText(AppConstants.naValue);
        } else {
            holder.startDate.setText(workDetail.startDate);
        }

        if (workDetail.completedDate == null) {
            holder.completedDate.setText(AppConstants.naValue);
        } else {
            holder.completedDate.setText(workDetail.completedDate);
        }

        // Same locale as WorkListAdapter: the englishCode language with country "in", normalized
        // to IN.
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale(AppConstants.englishCode, "in"));
        //Check if Amount is available
        if (workDetail.sanctionedAmount != null && workDetail.sanctionedAmount.length() > 0) {
            // There are three outcomes. Null or empty shows naValue. A whole number such as 250000
            // goes through the currency format. Anything Long.parseLong rejects, such as 2.5,
            // shows the rupee symbol, a space and the raw text.
            try {
                holder.sanctionedAmount.setText(format.format(Long.parseLong(workDetail.sanctionedAmount)));

            } catch (Exception e) {
                holder.sanctionedAmount.setText(AppConstants.rupeeSymbol + AppConstants.space + workDetail.sanctionedAmount);
            }
        } else {
            holder.sanctionedAmount.setText(AppConstants.naValue);
        }

        holder.status.setText(workDetail.status);
        holder.executingAgency.setText(workDetail.executingAgency);
        // A new horizontal layout manager is set on every bind, even when the strip ends up
        // hidden.
        holder.photos.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // pics must not be null; an empty list hides the strip, and a reused holder keeps its
        // earlier adapter attached while hidden.
        if (pics.size() > 0) {
            holder.photos.setVisibility(View.VISIBLE);
            PhotoListAdapter adapter = new PhotoListAdapter(context, pics, false);
            adapter.setHasStableIds(true);
            holder.photos.setAdapter(adapter);
        } else {
            holder.photos.setVisibility(View.GONE);
        }

        //Submit Feedback
        holder.submitFeedbackButton.setOnClickListener(v -> openFeedbackForm(workDetail, v));
    }

    /**
     * Runs on click, not at bind. With a network, surveyId is parsed as an int, so a value such as
     * 3000000000 passes getItemId's long parse but throws NumberFormatException here. Without a
     * network, only a short toast appears.
     */
    private void openFeedbackForm(VillageWork workDetail, View v) {
        if (CommonUtils.isNetworkAvailable(context))
            context.startActivity(new Intent(context, FeedbackForm.class)
                    .putExtra("surveyId", Integer.parseInt(workDetail.surveyId))
            );
        else
            Toast.makeText(context, AppConstants.getNetworkIssueMessage(context), Toast.LENGTH_SHORT).show();
    }

    /**
     * One row per bundle, whatever its works list holds.
     */
    @Override
    public int getItemCount() {
        return workGroups.size();
    }

    /**
     * txtdos holds the start date and txtdoc the completed date; the views are looked up once per
     * inflated row.
     */
    final class VillageWorkViewHolder extends RecyclerView.ViewHolder {

        TextView district;
        TextView block;
        TextView village;
        TextView workType;
        TextView executingAgency;
        TextView status;
        TextView proposedWork;
        TextView sanctionedAmount;
        TextView completedDate;
        TextView startDate;
        TextView submitFeedbackButton;
        RecyclerView photos;

        VillageWorkViewHolder(View itemView) {
            super(itemView);
            district = itemView.findViewById(R.id.txtDistrict);
            block = itemView.findViewById(R.id.txtBlock);
            village = itemView.findViewById(R.id.txtVillage);
            workType = itemView.findViewById(R.id.txtWorkType);
            proposedWork = itemView.findViewById(R.id.txtproposedWork);
            executingAgency = itemView.findViewById(R.id.txtExecutingAgency);
            status = itemView.findViewById(R.id.txtstatus);
            sanctionedAmount = itemView.findViewById(R.id.txtSanctionedAmount);
            completedDate = itemView.findViewById(R.id.txtdoc);
            startDate = itemView.findViewById(R.id.txtdos);
            submitFeedbackButton = itemView.findViewById(R.id.btnSubmitFeedbacksCitizens);
            photos = itemView.findViewById(R.id.recyclerChildPhotos);
        }
    }
}
