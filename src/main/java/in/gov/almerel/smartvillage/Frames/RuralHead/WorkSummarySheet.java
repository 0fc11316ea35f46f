/*
 * Reads a JSON work summary from the fragment arguments and, if one is present, draws it as a
 * four-bar chart with block and village names above it. The layout is inflated in onCreateView,
 * and all lookups and chart setup happen afterwards in onViewCreated. Bars and axis labels are
 * built as two parallel lists whose positions 0 to 3 must stay in the same order. Without data it
 * shows only a short error toast.
 */
package in.gov.almerel.smartvillage.Frames.RuralHead;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.model.VillageWorkSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet charting a village's four work counts, parsed as JSON from the "work" argument string.
 */
public final class WorkSummarySheet extends BottomSheetDialogFragment {

    private TextView blockView;
    private TextView villageView;
    private BarChart barChart;
    private VillageWorkSummary workData;
    private ImageView hideButton;

    // Dismiss only while the sheet is added, not hidden and its view is attached and visible
    private void onHideClick(View view) {
        if (isVisible()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_sheet_worksummary_detailed, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // With no arguments, or a null "work" string, workData stays null and the error message
        // branch runs. Text that is not valid JSON makes Gson throw instead.
        if(getArguments() != null) workData = new Gson().fromJson(getArguments().getString("work"), VillageWorkSummary.class);

        // getView() is non-null here because onCreateView returned the inflated layout; the hide
        // button is found in both branches but gets its listener only when data exists.
        hideButton = getView().findViewById(R.id.btnHide);

        if (workData != null) {

            barChart = getView().findViewById(R.id.barChartWorkSummary);
            blockView = getView().findViewById(R.id.txtBlockWS);
            villageView = getView().findViewById(R.id.txtVillageWS);

            hideButton.setOnClickListener(view1 -> onHideClick(view1));

            Log.d("dataWork", workData.totalWorks + "/" + workData.yetToStart + "/" + workData.ongoing + "/" + workData.completed);

            List<BarEntry> barEntries = new ArrayList<>();
            // The counts are strings parsed to floats, so a null field throws NullPointerException
            // and a non-numeric one throws NumberFormatException; for example totalWorks "12"
            // gives a bar of height 12 at x = 0.
            barEntries.add(new BarEntry(0, Float.parseFloat(workData.totalWorks)));
            barEntries.add(new BarEntry(1, Float.parseFloat(workData.yetToStart)));
            barEntries.add(new BarEntry(2, Float.parseFloat(workData.ongoing)));
            barEntries.add(new BarEntry(3, Float.parseFloat(workData.completed)));

            // Labels are added in the same order as the bar x indices, so IndexAxisValueFormatter
            // maps x = 0 to the total-works label, x = 2 to the ongoing label, and so on.
            ArrayList<String> xVals = new ArrayList<String>();

            xVals.add(getString(R.string.totalWorks));
            xVals.add(getString(R.string.yetToStart));
            xVals.add(getString(R.string.ongoingwork));
            xVals.add(getString(R.string.completedWork));

            BarDataSet barDataSet = new BarDataSet(barEntries, getString(R.string.workSummaryReport));

            // Bars grow upward from zero over 2000 milliseconds.
            barChart.animateY(2000);
            // Width is in x-axis units, so each bar fills a tenth of the one-unit gap between
            // neighbouring indices.
            float barWidth = 0.1f;

            XAxis xAxis = barChart.getXAxis();

            xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(10f);
            xAxis.setTextColor(Color.RED);
            xAxis.setDrawAxisLine(true);
            // A granularity of 1 keeps labels on whole-number positions, one per bar, so the
            // formatter never gets a fractional index.
            xAxis.setGranularity(1f);
            xAxis.setDrawGridLines(false);

            BarData barData = new BarData(barDataSet);
            barData.setBarWidth(barWidth);

            // Fitting pads the visible x range by half a bar width at each end so the bars at 0
            // and 3 are not clipped.
            barChart.setFitBars(true);

            // Colours are set on the data set already wrapped in barData, and the chart reads them
            // when it draws.
            barDataSet.setColors(ColorTemplate.COLORFUL_COLORS);
            barChart.setData(barData);
            // Forces a redraw so the new data and axis settings show at once.
            barChart.invalidate();

            blockView.setText(workData.blockNameEn);
            villageView.setText(workData.villageNameEn);

        } else {
            // The sheet stays open with its empty layout; only the toast tells the user the data
            // could not be read.
            Toasty.normal(getContext(), AppConstants.getErrorMessage(getContext()), Toast.LENGTH_SHORT).show();
        }
    }
}
