// Part of the stand-in for the MultiType file picker (com.vincent.filepicker), which no registry here serves (see README).
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.vincent.filepicker.filter.entity.BaseFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for MultiType-FilePicker (com.vincent.filepicker), which no registry here serves: the
 * common picker screen, built in code. It lists the matching files found under the external
 * storage directory (hidden folders skipped, newest first) in a multiple-choice list, lets at most
 * "MaxNumber" of them be checked, and "Done" returns the checked ones with RESULT_OK under the
 * subclass's result key. Back leaves the result RESULT_CANCELED.
 */
abstract class BaseActivity<T extends BaseFile> extends Activity {

    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private int maxNumber;

    /** Whether a file of this lower-case name belongs in the list. */
    abstract boolean matches(String name);

    abstract T newFile();

    abstract String resultKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxNumber = getIntent().getIntExtra("MaxNumber", 9);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxNumber) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "At most " + maxNumber + " can be chosen", Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(view -> returnChecked());
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // Files come from walking the external storage directory, and no storage permission is
        // asked for, unlike the library's pickers, which request it and query MediaStore.
        final File storage = Environment.getExternalStorageDirectory();
        new Thread(() -> {
            List<File> found = new ArrayList<>();
            collect(storage, found);
            Collections.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            runOnUiThread(() -> show(storage, found));
        }).start();
    }

    private void collect(File dir, List<File> found) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, found);
            } else if (matches(child.getName().toLowerCase(Locale.ROOT))) {
                found.add(child);
            }
        }
    }

    private void show(File storage, List<File> found) {
        if (isFinishing()) {
            return;
        }
        files.addAll(found);
        List<String> labels = new ArrayList<>();
        String prefix = storage.getAbsolutePath() + File.separator;
        for (File file : files) {
            String path = file.getAbsolutePath();
            labels.add(path.startsWith(prefix) ? path.substring(prefix.length()) : path);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
    }

    private void returnChecked() {
        ArrayList<T> picked = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            if (listView.isItemChecked(i)) {
                File file = files.get(i);
                T entry = newFile();
                entry.setPath(file.getAbsolutePath());
                entry.setName(file.getName());
                entry.setSize(file.length());
                picked.add(entry);
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(resultKey(), picked));
        finish();
    }
}
