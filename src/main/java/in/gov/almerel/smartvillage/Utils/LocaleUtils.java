/*
 * Applies one process-wide locale, held in the static appLocale, to a themed context wrapper or to
 * the application's resources; while appLocale is null, both methods do nothing.
 */
package in.gov.almerel.smartvillage.Utils;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public final class LocaleUtils {
    public static Locale appLocale = null;

    /**
     * applyOverrideConfiguration may be called only once per wrapper, and before its resources are
     * first read.
     */
    public static void applyLocaleToWrapper(ContextThemeWrapper wrapper) {
        if (appLocale != null) {
            Configuration config = new Configuration();
            config.setLocale(appLocale);
            wrapper.applyOverrideConfiguration(config);
        }
    }

    public static void applyLocaleToApp(Application app, Configuration config) {
        if (appLocale != null) {
            // Works on a copy, so the caller's configuration object is left unchanged.
            Configuration copied = new Configuration(config);
            copied.locale = appLocale;
            Resources res = app.getBaseContext().getResources();
            res.updateConfiguration(copied, res.getDisplayMetrics());
        }
    }
}
