/*
 * Hosts the app's fragments in R.id.containerMainActivity and decides what Back does on each
 * screen. onCreate applies the stored language, initialises AndroidNetworking, inflates the layout
 * and picks a first fragment from the caller extra, while onNewIntent forwards any type extra to
 * ViewManager. On login-style screens Back swaps in MLoginFrame, and on the dashboards named in
 * onBackPressed it asks for logout confirmation. Anywhere else it needs two presses within two
 * seconds to leave, tracked by the backPressed flag.
 */
package in.gov.almerel.smartvillage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.google.firebase.messaging.FirebaseMessaging;

import es.dmoral.toasty.Toasty;

import in.gov.almerel.smartvillage.Frames.AppDashboard;
import in.gov.almerel.smartvillage.Frames.Auth.MLoginFrame;
import in.gov.almerel.smartvillage.Frames.LanguageSelection;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.Utils.LocaleUtils;

import java.util.Locale;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    /**
     * These five strings are filled by ButterKnife.bind in onCreate through
     * MainActivity_ViewBinding.
     */
    @BindString(R.string.yes)
    String yes;

    @BindString(R.string.no)
    String no;

    @BindString(R.string.logout)
    String logout;

    @BindString(R.string.logoutInfo)
    String logoutInfo;

    @BindString(R.string.logoutSuccess)
    String logoutSuccess;

    /**
     * Set by the first Back press and cleared 2000 ms later by resetBackPressFlag; a second press
     * while it is true finishes through super.onBackPressed.
     */
    boolean backPressed = false;

    public MainActivity() {
        // Called from the constructor, so it runs before the activity is attached to a context and
        // before onCreate.
        LocaleUtils.applyLocaleToWrapper(this);
        }

    private void handleBackPress() {
        if (backPressed) {
            super.onBackPressed();
            return;
        }

        this.backPressed = true;
        Toasty.normal(this, AppConstants.backToExitMessage, Toast.LENGTH_SHORT).show();

        // The Handler uses the main thread's looper; after 2000 ms the flag clears, so a later
        // single press shows the toast again.
        new Handler().postDelayed(this::resetBackPressFlag, 2000);
    }

    /**
     * Matches DialogInterface.OnClickListener so it can be passed as a method reference to the
     * positive button.
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        CommonUtils.showToast(this, logoutSuccess);
        replaceFragment(new MLoginFrame());
    }

    private void replaceFragment(Fragment fragment) {
        // The commit is applied asynchronously, and replace removes whatever fragment the
        // container held.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.containerMainActivity, fragment);
        fragmentTransaction.commit();
    }

    private void changeLocale(String language) {
        Locale locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }

    private void showLogoutDialog() {
        // The negative button has a null listener, so No only dismisses the dialog and the current
        // screen stays.
        new AlertDialog.Builder(this)
                .setTitle(logout).setMessage(logoutInfo)
                .setPositiveButton(yes, this::onLogoutConfirmed)
                .setNegativeButton(no, null) .show();
    }

    private void resetBackPressFlag() {
        this.backPressed = false;
    }

    @Override
    public void onBackPressed() {
        // Dispatches on the simple class name of the fragment now in the container; requireNonNull
        // throws NullPointerException if the container is empty, for example Back before any
        // fragment was added.
        String tag = Objects.requireNonNull(getSupportFragmentManager()
                .findFragmentById(R.id.containerMainActivity)).getClass().getSimpleName();

        switch (tag) {
            case "CitizenDashboard": {
                replaceFragment(new AppDashboard());}break;

            case "LoginFrame":{
                replaceFragment(new MLoginFrame());}break;

            case "RegisterFrame":{
                replaceFragment(new MLoginFrame());}break;

            case "DCDashboard":
                showLogoutDialog();break;

            case "BLODashboard":
                showLogoutDialog();break;

            case "PSDashboard":
                showLogoutDialog();break;

            case "RuralHDashboard":
                showLogoutDialog();break;

            case "AppDashboard":
                handleBackPress();break;

            // Any other screen, like AppDashboard, uses the double-press exit.
            default:
                handleBackPress();break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Handles the launching intent the same way as later ones, so a type extra present at
        // launch opens ViewManager at once.
        onNewIntent(getIntent());
        FirebaseMessaging.getInstance().isAutoInitEnabled();

        SharedPreferences prefs = MainActivity.this.getSharedPreferences(
                AppConstants.prefsName, Context.MODE_PRIVATE);

        if (CommonUtils.getStoredLanguage(prefs).equals(AppConstants.punjabiCode)) {
            changeLocale(AppConstants.punjabiCode);
        }

        if (CommonUtils.getStoredLanguage(prefs).equals(AppConstants.englishCode)) {
            changeLocale(AppConstants.englishCode);
        }

        AndroidNetworking.initialize(getApplicationContext());

        // Must come before replaceFragment, since the container view comes from this layout.
        setContentView(R.layout.activity_main);

        // -1 is returned when the extra is absent; that and any value other than 0 or 1 add no
        // fragment.
        switch (getIntent().getIntExtra(AppConstants.callerKey, -1)) {
            case 0:
                replaceFragment(new MLoginFrame());
                break;

            case 1:
                replaceFragment(new LanguageSelection());
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an intent carrying the type extra is forwarded, with its type copied unchanged; -1
        // is sent if the extra does not hold an int.
        if (intent.hasExtra(AppConstants.typeKey)) {
            int type = intent.getIntExtra(AppConstants.typeKey, -1);

            startActivity(new Intent(this, ViewManager.class)
                    .putExtra(AppConstants.typeKey, type));
        }
    }
}
