/*
 * Lets the user choose English or Punjabi, marking the stored choice with a check image when the
 * view is created. A tap updates the check marks, saves the language code to shared preferences,
 * applies it through CommonUtils and shows a loader. Two seconds later, restartApp starts
 * MainActivity in a cleared task and ends the process.
 */
package in.gov.almerel.smartvillage.Frames;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.gov.almerel.smartvillage.MainActivity;
import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;

public class LanguageSelection extends Fragment {

    @BindView(R.id.btnEnglish)
    FrameLayout btnEnglish;
    @BindView(R.id.btnPunjabi)
    FrameLayout btnPunjabi;
    @BindView(R.id.imgCheckEnglish)
    ImageView imgCheckEnglish;
    @BindView(R.id.imgCheckPunjabi)
    ImageView imgCheckPunjabi;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Activity activity;
    private Context context;
    private Dialog progressDialog;

    // Relaunches the app in a fresh task and ends the process so the new language is loaded
    private void restartApp() {
        // The dialog is dismissed before the process exits.
        progressDialog.dismiss();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("caller", 0);
        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so MainActivity
        // becomes the only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Ending the process drops all static state, including AppConstants fields, so the new
        // process starts from the saved preferences.
        Runtime.getRuntime().exit(0);
    }

    private void scheduleRestart() {
        // Uses a Handler on the creating thread's looper, here the main thread of the click, and
        // runs restartApp 2000 ms later.
        new Handler().postDelayed(this::restartApp, 2000);
    }

    /**
     * Steps run in order: show the loader, swap the check marks, save the code, apply it to the
     * context, then schedule the restart.
     */
    private void onPunjabiClick(View view) {
        progressDialog.show();
        imgCheckPunjabi.setVisibility(View.VISIBLE);
        imgCheckEnglish.setVisibility(View.GONE);
        prefsEditor = prefs.edit();
        prefsEditor.putString(AppConstants.languageKey, AppConstants.punjabiCode);
        prefsEditor.apply();
        CommonUtils.applySavedLanguage(prefs, getContext());
        scheduleRestart();
    }

    /**
     * Mirrors onPunjabiClick with the English code and the check marks swapped.
     */
    private void onEnglishClick(View view) {
        progressDialog.show();
        imgCheckEnglish.setVisibility(View.VISIBLE);
        imgCheckPunjabi.setVisibility(View.GONE);
        prefsEditor = prefs.edit();
        prefsEditor.putString(AppConstants.languageKey, AppConstants.englishCode);
        prefsEditor.apply();
        CommonUtils.applySavedLanguage(prefs, getContext());
        scheduleRestart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_frame_language_selection, container, false);
        ButterKnife.bind(this, root);
        activity = getActivity();
        context = root.getContext();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // prefs and progressDialog must be set here, before any click handler can run.
        prefs = activity.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        progressDialog = CommonUtils.createLoaderDialog(getContext());
        btnEnglish.setOnClickListener(this::onEnglishClick);
        btnPunjabi.setOnClickListener(this::onPunjabiClick);
        // If the stored language matches neither code, no check mark is made visible.
        String lang = CommonUtils.getStoredLanguage(prefs);
        if (lang.equals(AppConstants.englishCode)) {
            imgCheckEnglish.setVisibility(View.VISIBLE);
        }
        if (lang.equals(AppConstants.punjabiCode)) {
            imgCheckPunjabi.setVisibility(View.VISIBLE);
        }
    }
}
