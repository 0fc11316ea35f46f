// Part of the stand-in for MultiSelectDialog (com.abdeveloper.library), which no registry here serves (see README).
package com.abdeveloper.library;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;

/**
 * Stand-in for MultiSelectDialog (com.abdeveloper.library), which no registry here serves: an
 * AlertDialog with a checkbox per model, pre-checked from preSelectIDsList. The positive button
 * reports the checked ids and names (and the names joined with ", ") when their number is within
 * the minimum and maximum limits; otherwise it shows a short toast and the dialog stays open. The
 * negative button reports onCancel. When no maximum was set, multiSelectList sets it to the
 * number of models.
 */
public class MultiSelectDialog extends AppCompatDialogFragment {

    /** Receives the outcome of the dialog. */
    public interface SubmitCallbackListener {

        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String commonSeparatedData);

        void onCancel();
    }

    private String title;
    private float titleSize = 0f;
    private String positiveText = "Done";
    private String negativeText = "Cancel";
    private int minSelectionLimit = 1;
    private int maxSelectionLimit = 0;
    private ArrayList<Integer> preSelectedIds = new ArrayList<>();
    private ArrayList<MultiSelectModel> models = new ArrayList<>();
    private SubmitCallbackListener submitCallbackListener;
    private boolean[] checked;

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int limit) {
        this.minSelectionLimit = limit;
        return this;
    }

    public MultiSelectDialog setMaxSelectionLimit(int limit) {
        this.maxSelectionLimit = limit;
        return this;
    }

    public MultiSelectDialog preSelectIDsList(ArrayList<Integer> ids) {
        this.preSelectedIds = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> list) {
        this.models = list == null ? new ArrayList<>() : new ArrayList<>(list);
        if (maxSelectionLimit == 0) {
            maxSelectionLimit = models.size();
        }
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener listener) {
        this.submitCallbackListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[models.size()];
        checked = new boolean[models.size()];
        for (int i = 0; i < models.size(); i++) {
            names[i] = models.get(i).getName();
            checked[i] = preSelectedIds.contains(models.get(i).getId());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, (dialog, which) -> {
                    if (submitCallbackListener != null) {
                        submitCallbackListener.onCancel();
                    }
                });
        if (title != null) {
            TextView titleView = new TextView(requireContext());
            titleView.setText(title);
            int padding = (int) (20 * getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, 0);
            if (titleSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            }
            builder.setCustomTitle(titleView);
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here, after the dialog is shown, so a failed limit check does not dismiss it.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> submit());
        }
    }

    private void submit() {
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (checked[i]) {
                ids.add(models.get(i).getId());
                names.add(models.get(i).getName());
            }
        }
        if (ids.size() < minSelectionLimit) {
            Toast.makeText(requireContext(), "Choose at least " + minSelectionLimit, Toast.LENGTH_SHORT).show();
        } else if (ids.size() > maxSelectionLimit) {
            Toast.makeText(requireContext(), "Choose at most " + maxSelectionLimit, Toast.LENGTH_SHORT).show();
        } else {
            if (submitCallbackListener != null) {
                submitCallbackListener.onSelected(ids, names, TextUtils.join(", ", names));
            }
            dismiss();
        }
    }
}
