/*
 * Lists village work summaries, showing the English block and village names. Tapping a row
 * serializes that summary to JSON with Gson. It then shows a WorkSummarySheet through the fragment
 * manager given to the constructor, passing the JSON in the sheet's arguments.
 */
package in.gov.almerel.smartvillage.Adapters.RuralHead;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Frames.RuralHead.WorkSummarySheet;
import in.gov.almerel.smartvillage.model.VillageWorkSummary;

import java.util.List;

public final class WorkSummaryAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VillageWorkSummary> summaries;
    /**
     * Manager in which the detail sheet is shown.
     */
    private FragmentManager fragmentManager;

    public WorkSummaryAdapter(Context context, List<VillageWorkSummary> summaries, FragmentManager fragmentManager) {
        this.context = context;
        this.summaries = summaries;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_worksummary, parent, false);
        return new WorkSummaryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkSummaryHolder finalHolder = (WorkSummaryHolder) holder;
        VillageWorkSummary  summary = summaries.get(position);
        finalHolder.block.setText(summary.blockNameEn);
        finalHolder.village.setText(summary.villageNameEn);
        // The listener is set on the row's layout, so a tap anywhere in it opens the detail. The
        // listener captures the summary at this position.
        finalHolder.summaryLayout.setOnClickListener(v-> openDetail(summary, v));

    }



    // Opens the detail sheet with the summary passed as JSON
    private void openDetail(VillageWorkSummary villageWorkSummary, View v) {
        Gson gson = new Gson();
        String summaryJson = gson.toJson(villageWorkSummary, VillageWorkSummary.class);
        WorkSummarySheet workSummarySheet = new WorkSummarySheet();
        Bundle bundle = new Bundle();
        // The summary is stored under the key "work", and the sheet must read it back with that
        // same key.
        bundle.putString("work", summaryJson);
        workSummarySheet.setArguments(bundle);
        // Each tap creates and shows a new sheet under the tag WorkSumDetailed.
        workSummarySheet.show(fragmentManager, "WorkSumDetailed");

    }

    @Override
    public int getItemCount() {
        // One row per summary.
        return summaries.size();
    }

    /**
     * Looks up its three views once, at creation, so binding only sets the text and a listener.
     */
    final class WorkSummaryHolder extends RecyclerView.ViewHolder{
        TextView block, village;
        LinearLayout summaryLayout;
        WorkSummaryHolder(View v) {
            super(v);

            block = v.findViewById(R.id.txtBlockWS);
            village = v.findViewById(R.id.txtVillageWS);
            summaryLayout = v.findViewById(R.id.viewWorkSummary);

        }
    }
}
