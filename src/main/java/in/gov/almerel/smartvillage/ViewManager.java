/*
 * Hosts one screen chosen by an integer extra. onCreate applies the stored language, inflates the
 * container layout and reads the type extra. For a known type on a fresh start, it builds the
 * matching fragment, copies the needed extras of the launching intent into its arguments and adds
 * it through showFragment. A missing type (-1) or a value with no case leaves the container empty.
 * UserDetailsCommentsAdapter starts this activity with 18 under "type" to open the detailed
 * comment screen.
 */
package in.gov.almerel.smartvillage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import in.gov.almerel.smartvillage.Frames.Auth.ChangePassword;
import in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned.Comments.DetailedCommentFrame;
import in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned.Comments.UserDetailsCommentsFrame;
import in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned.EditWorkStatusFrame;
import in.gov.almerel.smartvillage.Frames.BLO.WorksAssigned.ListWorkStatusFrame;
import in.gov.almerel.smartvillage.Frames.BLO.panchayatsecretary.AddPanchayatSecretaryFrame;
import in.gov.almerel.smartvillage.Frames.BLO.panchayatsecretary.ViewPanchayatSecretaryFrame;
import in.gov.almerel.smartvillage.Frames.Citizen.MyVillageWorkFragment;
import in.gov.almerel.smartvillage.Frames.Citizen.WorkByVillageFragment;
import in.gov.almerel.smartvillage.Frames.CitizenDashboardFrame;
import in.gov.almerel.smartvillage.Frames.DC.DCAddWork;
import in.gov.almerel.smartvillage.Frames.DC.DCWorkListing;
import in.gov.almerel.smartvillage.Frames.DC.DCWorkSelection;
import in.gov.almerel.smartvillage.Frames.FullImageFrame;
import in.gov.almerel.smartvillage.Frames.FullImageViewFrame;
import in.gov.almerel.smartvillage.Frames.RuralHead.WSListWork;
import in.gov.almerel.smartvillage.Frames.RuralHead.WSLocSelection;
import in.gov.almerel.smartvillage.Frames.VersionUpdaterFrame;
import in.gov.almerel.smartvillage.Frames.WebViewFrame;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.Utils.LocaleUtils;

import java.util.Locale;

public class ViewManager extends AppCompatActivity {

    /**
     * Copy of the launching intent made in onCreate; only type 0 reads from it, and the other
     * branches call getIntent(), which carries the same extras.
     */
    private Intent intent;
    /**
     * -1 means no screen was requested; onCreate overwrites it from the type extra and keeps -1 as
     * the default when that extra is absent.
     */
    private int fragmentType = -1;

    public ViewManager() {
        // Runs at construction, before onCreate.
        LocaleUtils.applyLocaleToWrapper(this);
    }

    /**
     * Adds the fragment to R.id.frameContainerManager. Each first create call with a valid type
     * adds exactly one fragment here; a recreated activity keeps the restored one.
     */
    private void showFragment(final Fragment fragment) {
        // commit schedules the add on the main thread rather than running it immediately.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frameContainerManager, fragment);
        transaction.commit();
    }

    private void setLocale(String lang) {
        // lang is one of the AppConstants language codes, and the Locale is built from it alone,
        // without a country.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // Setting the locale on the live Configuration and pushing it through updateConfiguration
        // makes later resource lookups in this activity use that language, which is why onCreate
        // calls this before setContentView.
        res.updateConfiguration(conf, dm);
    }

    @Override
    public void onBackPressed() {
        // The keyboard helper runs first, so the keyboard is dealt with before the default back
        // handling pops the fragment or closes the activity.
        CommonUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The language choice is read from the app's private preferences each time the activity is
        // created.
        SharedPreferences prefs = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);


        // The two checks are independent; a stored value matching neither code leaves the
        // resources' current locale untouched.
        if (CommonUtils.getStoredLanguage(prefs).equals(AppConstants.punjabiCode))
            setLocale(AppConstants.punjabiCode);

        if (CommonUtils.getStoredLanguage(prefs).equals(AppConstants.englishCode))
            setLocale(AppConstants.englishCode);
        // Inflated after setLocale, so the container layout already uses the chosen language.
        setContentView(R.layout.activity_view_manager);
        intent = new Intent(getIntent());
        // Defaults to -1 when the launcher sent no type, which skips the switch below.
        fragmentType = intent.getIntExtra(AppConstants.typeKey, -1);

        // The savedInstanceState check stops a duplicate fragment on recreation, for example after
        // a rotation, because the FragmentManager restores the fragment added earlier into the
        // same container.
        if (fragmentType != -1 && savedInstanceState == null)
            switch (fragmentType) {
                case 0:
                    Bundle workByVillageArgs = new Bundle();
                    // The launcher's "data1" extra is renamed to "data" in the fragment arguments,
                    // and a missing extra stores null.
                    workByVillageArgs.putString("data", intent.getStringExtra("data1"));
                    WorkByVillageFragment fragment = new WorkByVillageFragment();
                    fragment.setArguments(workByVillageArgs);
                    showFragment(fragment);
                    break;
                case 1:
                    showFragment(new AddPanchayatSecretaryFrame());
                    break;

                case 2:
                    showFragment(new ViewPanchayatSecretaryFrame());
                    break;

                case 3:
                    Bundle listWorkStatusArgs = new Bundle();
                    // An absent "call" extra becomes -1 in the arguments.
                    listWorkStatusArgs.putInt("call", getIntent().getIntExtra("call", -1));
                    ListWorkStatusFrame listWorkStatusFrame = new ListWorkStatusFrame();
                    listWorkStatusFrame.setArguments(listWorkStatusArgs);

                    showFragment(listWorkStatusFrame);
                    break;
                case 4:
                    Bundle versionUpdaterArgs = new Bundle();
                    // isForced defaults to true, so a launch without that extra passes true to
                    // VersionUpdaterFrame.
                    versionUpdaterArgs.putBoolean(AppConstants.isForcedKey, getIntent().getBooleanExtra(AppConstants.isForcedKey, true));
                    VersionUpdaterFrame versionUpdaterFrame = new VersionUpdaterFrame();
                    versionUpdaterFrame.setArguments(versionUpdaterArgs);
                    showFragment(versionUpdaterFrame);
                    break;

                case 5:
                    Bundle wsListWorkArgs = new Bundle();
                    // The launcher sends the work id as "pWorkId" and the fragment receives it as
                    // "workId". Both ints default to -1 and workTitle to null when absent.
                    wsListWorkArgs.putInt("workId", getIntent().getIntExtra("pWorkId", -1));
                    wsListWorkArgs.putInt("distId", getIntent().getIntExtra("distId", -1));
                    wsListWorkArgs.putString("workTitle", getIntent().getStringExtra("workTitle"));
                    WSListWork wsListWork = new WSListWork();
                    wsListWork.setArguments(wsListWorkArgs);
                    showFragment(wsListWork);
                    break;

                case 6:
                    Bundle userDetailsCommentsArgs = new Bundle();
                    // workId travels as a string here, unlike the int "workId" of type 5.
                    userDetailsCommentsArgs.putString("workId", getIntent().getStringExtra("workId"));
                    UserDetailsCommentsFrame userDetailsCommentsFrame = new UserDetailsCommentsFrame();
                    userDetailsCommentsFrame.setArguments(userDetailsCommentsArgs);
                    showFragment(userDetailsCommentsFrame);
                    break;

                case 7:
                    Bundle editWorkStatusArgs = new Bundle();
                    editWorkStatusArgs.putString("workId", getIntent().getStringExtra("workId"));
                    EditWorkStatusFrame editWorkStatusFrame = new EditWorkStatusFrame();
                    editWorkStatusFrame.setArguments(editWorkStatusArgs);
                    showFragment(editWorkStatusFrame);
                    break;

                case 8:
                    Bundle listWorkStatusArgs2 = new Bundle();
                    // Builds the same "call" argument as type 3 does for ListWorkStatusFrame.
                    listWorkStatusArgs2.putInt("call", getIntent().getIntExtra("call", -1));
                    ListWorkStatusFrame listWorkStatusFrame2 = new ListWorkStatusFrame();
                    listWorkStatusFrame2.setArguments(listWorkStatusArgs2);
                    showFragment(listWorkStatusFrame2);
                    break;
                case 9:
                    showFragment(new DCAddWork());
                    break;
                case 10:
                    showFragment(new DCWorkSelection());
                    break;
                case 11:
                    Bundle changePasswordArgs = new Bundle();
                    // Both flags default to false when the launcher omits them.
                    changePasswordArgs.putBoolean("isFirst", getIntent().getBooleanExtra("isFirst", false));
                    changePasswordArgs.putBoolean("isCitizen", getIntent().getBooleanExtra("isCitizen", false));
                    ChangePassword changePassword = new ChangePassword();
                    changePassword.setArguments(changePasswordArgs);
                    showFragment(changePassword);
                    break;
                case 12:
                    Bundle dcWorkListingArgs = new Bundle();
                    // villageId defaults to -1 when absent.
                    dcWorkListingArgs.putInt("villageId", getIntent().getIntExtra("villageId", -1));
                    DCWorkListing dcWorkListing = new DCWorkListing();
                    dcWorkListing.setArguments(dcWorkListingArgs);
                    showFragment(dcWorkListing);
                    break;

                case 13:
                    Bundle imageViewArgs = new Bundle();
                    // Passes "uri" and "info", while type 14 passes "url"; the coordinate keys are
                    // spelled "lattitude" and "longitude" on both sides.
                    imageViewArgs.putString("uri", getIntent().getStringExtra("uri"));
                    imageViewArgs.putString("info", getIntent().getStringExtra("info"));
                    imageViewArgs.putString("lattitude", getIntent().getStringExtra("lattitude"));
                    imageViewArgs.putString("longitude", getIntent().getStringExtra("longitude"));
                    FullImageViewFrame imageViewFrame = new FullImageViewFrame();
                    imageViewFrame.setArguments(imageViewArgs);
                    showFragment(imageViewFrame);
                    break;

                case 14:
                    Bundle fullImageArgs = new Bundle();
                    fullImageArgs.putString("url", getIntent().getStringExtra("url"));
                    fullImageArgs.putString("lattitude", getIntent().getStringExtra("lattitude"));
                    fullImageArgs.putString("longitude", getIntent().getStringExtra("longitude"));
                    FullImageFrame fullImageFrame = new FullImageFrame();
                    fullImageFrame.setArguments(fullImageArgs);
                    showFragment(fullImageFrame);
                    break;

                case 15:
                    showFragment(new CitizenDashboardFrame());
                    break;

                case 16:
                    Bundle myVillageWorkArgs = new Bundle();
                    // villageId defaults to -1 when the launcher omits it, as in type 12.
                    myVillageWorkArgs.putInt("villageId", getIntent().getIntExtra("villageId", -1));
                    MyVillageWorkFragment myVillageWorkFragment = new MyVillageWorkFragment();
                    myVillageWorkFragment.setArguments(myVillageWorkArgs);
                    showFragment(myVillageWorkFragment);
                    break;

                case 17:
                    showFragment(new WSLocSelection());
                    break;
                case 18:
                    Bundle detailedCommentArgs = new Bundle();
                    // These are the "workId" and "mobile" extras put by
                    // UserDetailsCommentsAdapter.onDetailClick, and both arrive as strings.
                    detailedCommentArgs.putString("workId", getIntent().getStringExtra("workId"));
                    detailedCommentArgs.putString("mobile", getIntent().getStringExtra("mobile"));
                    DetailedCommentFrame detailedCommentFrame = new DetailedCommentFrame();
                    detailedCommentFrame.setArguments(detailedCommentArgs);
                    showFragment(detailedCommentFrame);
                    break;
                case 19:
                    // WebViewFrame gets no arguments; types 1, 2, 9, 10, 15, 17 and 19 all add a
                    // fragment built only with its default constructor.
                    showFragment(new WebViewFrame());
                    break;
            }


    }
}
