/*
 * Displays a list of village works handed in as a JSON argument, with no network call.
 * onViewCreated parses the "data" argument into WorkBundle objects with Gson and passes them to a
 * VillageWorkAdapter in a vertical list. It hides the extra action and the language text and shows
 * the back button, which finishes the hosting activity. toggleLanguage flips the stored "language"
 * preference between "en" and "pa" and passes the new value to setLocale, which updates the
 * resource configuration and recreates the activity.
 */
package in.gov.almerel.smartvillage.Frames.Citizen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Adapters.Citizens.VillageWorkAdapter;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.model.WorkBundle;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class WorkByVillageFragment extends Fragment {

    private TextView txtLanguageChange;
    private List<WorkBundle> works;

    private ImageView btnBack;
    private SharedPreferences preferences;

    Locale locale;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.layout_frame_workbyvill, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.getArguments() != null){
            String worksJson = this.getArguments().getString("data");

            // The TypeToken keeps the List's element type, so Gson builds WorkBundle objects
            // rather than untyped maps. A missing "data" string makes Gson return null for works.
            TypeToken<List<WorkBundle>> typeToken = new TypeToken<List<WorkBundle>>(){};
            works = new Gson().fromJson(worksJson, typeToken.getType());
            // Views are set up only when getContext(), getActivity() and getView() are all non-null. Otherwise the parsed
            // works are never shown.
            if (getContext() != null && getActivity() != null && getView() != null){
                RecyclerView recyclerView = getView().findViewById(R.id.recyclerWorkVill);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                btnBack = getView().findViewById(R.id.btnBackAction);
                txtLanguageChange = getView().findViewById(R.id.txtLanguageChange);
                ImageView btnExtra = getView().findViewById(R.id.btnExtraAction);
                // preferences is assigned only inside this block, and toggleLanguage reads it, so
                // the language toggle depends on this setup having run.
                preferences = getActivity().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
                btnBack.setVisibility(View.VISIBLE);
                btnExtra.setVisibility(View.GONE);

                // The adapter receives the parsed list directly, and nothing in this fragment
                // changes it afterwards.
                VillageWorkAdapter villageWorkAdapter = new VillageWorkAdapter(getContext(), works);
                recyclerView.setAdapter(villageWorkAdapter);

                txtLanguageChange.setVisibility(View.GONE);

                txtLanguageChange.setOnClickListener(this::toggleLanguage);

                btnBack.setOnClickListener(this::onBackClick);
            }
        }
    }

    private void onBackClick(View view) {
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    private void toggleLanguage(View view) {
        // A stored value other than "en" or "pa", including the empty default, matches neither
        // branch and leaves the language unchanged.
        String lang = preferences.getString("language", "");

        if (lang.equals("en")){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("language", "pa");
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the activity recreated by setLocale already reads the new language.
            editor.apply();
            setLocale("pa");
        }
        else if (lang.equals("pa")){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("language", "en");
            editor.apply();
            setLocale("en");
        }
    }

    /**
     * Receives either "pa" or "en".
     */
    private void setLocale(String language) {
        locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        Configuration configuration = res.getConfiguration();
        configuration.locale = locale;
        // Resources are updated before the recreate so the restarted views load strings for the
        // new locale. requireNonNull throws if getActivity() returns null.
        res.updateConfiguration(configuration, displayMetrics);
        Objects.requireNonNull(getActivity()).recreate();

    }
}
