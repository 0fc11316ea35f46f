// Part of the stand-in for the MultiType file picker (com.vincent.filepicker), which no registry here serves (see README).
package com.vincent.filepicker.activity;

import android.os.Bundle;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.util.Locale;

/**
 * Stand-in for MultiType-FilePicker (com.vincent.filepicker), which no registry here serves: picks
 * files whose extension is one of the "Suffix" extra's (any file when none are given) and returns
 * them under "ResultPickFILE".
 */
public class NormalFilePickActivity extends BaseActivity<NormalFile> {

    private String[] suffixes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        suffixes = getIntent().getStringArrayExtra("Suffix");
        super.onCreate(savedInstanceState);
    }

    @Override
    boolean matches(String name) {
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        for (String suffix : suffixes) {
            if (name.endsWith("." + suffix.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    @Override
    NormalFile newFile() {
        return new NormalFile();
    }

    @Override
    String resultKey() {
        return "ResultPickFILE";
    }
}
