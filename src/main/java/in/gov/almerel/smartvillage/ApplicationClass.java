/*
 * Sets up crash reporting and the app-wide locale when the process starts, and reapplies that
 * locale whenever the device configuration changes. onCreate reads the stored language code from
 * the shared preferences file and, for the Punjabi or English code, rewrites the resources
 * configuration. It then stores a Locale for that code in LocaleUtils.appLocale and as the JVM
 * default, and passes the base configuration to LocaleUtils.applyLocaleToApp.
 */
package in.gov.almerel.smartvillage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.crashlytics.android.Crashlytics;

import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.Utils.CommonUtils;
import in.gov.almerel.smartvillage.Utils.LocaleUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class ApplicationClass extends Application {


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called after the superclass handler, so LocaleUtils works on the configuration the
        // system has just delivered.
        LocaleUtils.applyLocaleToApp(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        // The same preferences file, named by AppConstants.prefsName, is read by MainActivity and
        // SplashActivity for the stored language.
        SharedPreferences prefs = ApplicationClass.this.getSharedPreferences(
                AppConstants.prefsName, Context.MODE_PRIVATE);

        if (CommonUtils.getStoredLanguage(prefs).equals(AppConstants.punjabiCode)) {
            changeLocale(AppConstants.punjabiCode);
        }

        if (CommonUtils.getStoredLanguage(prefs).equals(AppConstants.englishCode)) {
            changeLocale(AppConstants.englishCode);
        }

        // The Locale is built from whatever code is stored, even one that matched neither branch
        // above, and the same object is shared through LocaleUtils.appLocale.
        Locale.setDefault(LocaleUtils.appLocale = new Locale(CommonUtils.getStoredLanguage(prefs)));

        LocaleUtils.applyLocaleToApp(this, this.getBaseContext().getResources().getConfiguration());

    }

    /**
     * Overwrites the locale of the shared Resources configuration in place; updateConfiguration
     * then reloads resources for it.
     */
    private void changeLocale(String language) {
        Locale locale = new Locale(language);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
