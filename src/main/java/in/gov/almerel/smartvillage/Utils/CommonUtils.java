/*
 * Static helpers shared by the app's screens. They read stored user values from SharedPreferences,
 * validate mobile numbers and passwords, reformat dates, read version and forced-update flags from
 * the first row of a server JSON array, check connectivity, and show toasts, a loader dialog or a
 * map. Every getStored getter reads one AppConstants key and falls back to AppConstants.defaultId;
 * only getStoredToken also accepts a null prefs. Language handling reads the stored language code
 * and writes the matching locale into the Resources configuration. The class keeps no state of its
 * own.
 */
package in.gov.almerel.smartvillage.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import in.gov.almerel.smartvillage.MainActivity;
import in.gov.almerel.smartvillage.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Returns a random version 4 UUID in its 36-character hyphenated form, so each call gives a
     * new value.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Unlike the other getters, returns an empty string for a null prefs instead of throwing; a
     * missing key still yields AppConstants.defaultId.
     */
    public static String getStoredToken(SharedPreferences prefs) {
        if (prefs != null) {
            return prefs.getString(AppConstants.authedKey, AppConstants.defaultId);
        }
        return "";
    }

    /**
     * Builds but does not show the loader; back presses and outside touches are both ignored, so
     * the caller must dismiss it.
     */
    public static Dialog createLoaderDialog(Context context) {
        Dialog dialog = new Dialog(context,
                android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        dialog.setContentView(R.layout.layout_view_loader);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * Returns null when parsing fails (the exception is only printed) or yields no date, so
     * callers must handle null.
     */
    private static String reformatDate(String value, SimpleDateFormat fromFormat, SimpleDateFormat toFormat) {
        String result = null;
        try {
            Date parsed = fromFormat.parse(value);
            if (parsed != null)
                result = toFormat.format(parsed);
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Compares by plain string equality, so any difference in either direction counts as outdated:
     * online "1.3" against local "1.2" gives true, and so does "1.2" against "1.3". An empty array
     * or a missing key is caught and gives false; a null array is not caught.
     */
    public static boolean isVersionOutdated(Context context, JSONArray data) {
        try {
            JSONObject jsonRow = data.getJSONObject(0);
            String onlineVersion = jsonRow.getString(AppConstants.androidVersionKey);
            String localVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return !onlineVersion.equals(localVersion);
        } catch (JSONException | PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentView = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in, so there is always a view to ask
        // for a window token.
        if (currentView == null) {
            currentView = new View(activity);
        }
        assert manager != null;
        manager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    // Ten digits, starting with 6, 7, 8 or 9.
    public static boolean isValidMobile(CharSequence phone) {
        // "9876543210" passes; "5876543210" fails on its first digit, and "98765a4321" fails the
        // digits-only match. The length check runs first, so an empty input never reaches
        // charAt(0).
        return phone.length() == 10 && "6789".indexOf(phone.charAt(0)) >= 0 && phone.toString().matches("[0-9]+");
    }

    /**
     * "03/15/21" becomes "15 Mar 21"; Locale.US keeps month names in English whatever the device
     * language. New formatters per call mean no SimpleDateFormat is shared between threads.
     */
    public static String formatDateString(String value) {
        return reformatDate(value, new SimpleDateFormat("MM/dd/yy", Locale.US), new SimpleDateFormat("dd MMM yy", Locale.US));
    }

    /**
     * An empty array, or a missing or non-boolean value, gives false, so an unreadable response
     * never forces an update.
     */
    public static boolean isUpdateForced(JSONArray sourceArray) {
        try {
            JSONObject jsonRow = sourceArray.getJSONObject(0);
            return jsonRow.getBoolean(AppConstants.isForcedKey);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return false;
    }

    public static void applyAccentColor(Context context, TextView view, int start, int end) {
        // The cast succeeds only if the TextView holds Spannable text; otherwise it throws
        // ClassCastException.
        Spannable spannable = (Spannable) view.getText();
        int accentColor = context.getResources().getColor(R.color.colorAccent);
        // start is inclusive and end exclusive: for "Hello World", start 6 and end 11 colour
        // "World". Indices outside the text throw.
        spannable.setSpan(new ForegroundColorSpan(accentColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public static void showToast(Context context, String message) {
        Toasty.normal(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorToast(Context context, String message) {
        Toasty.error(context, message).show();
    }

    public static void openMap(Context context, String latitude, String longitude) {
        // The query is latitude and longitude joined by AppConstants.comma, followed by
        // AppConstants.locationKey in parentheses as the pin label.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + latitude + AppConstants.comma + longitude + "(" + AppConstants.locationKey + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Only the Google Maps app may handle the intent; when it is absent, resolveActivity
        // returns null and a toast is shown instead of an ActivityNotFoundException.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(mapIntent);
        } else {
            showToast(context, context.getResources().getString(R.string.noMapsFound));
        }
    }

    /**
     * Only the Punjabi and English codes change the locale; any other stored value, including the
     * default when nothing was saved, leaves the configuration as it is.
     */
    public static void applySavedLanguage(SharedPreferences prefs, Context context) {
        if (getStoredLanguage(prefs).equals(AppConstants.punjabiCode)) {
            setLocale(AppConstants.punjabiCode, context);
        }
        if (getStoredLanguage(prefs).equals(AppConstants.englishCode)) {
            setLocale(AppConstants.englishCode, context);
        }
    }

    private static void setLocale(String language, Context context) {
        Locale myLocale = new Locale(language);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changes the live Resources configuration in place, so strings loaded afterwards use the
        // new locale; text already on screen is not reloaded.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    public static void startMainAndFinish(SharedPreferences prefs, Context context, Activity activity) {
        // A null default, not AppConstants.defaultId, tells a never-saved language apart: the
        // caller extra is 0 when a language was saved and 1 when it was not.
        if (prefs.getString(AppConstants.languageKey, null) != null) {
            context.startActivity(new Intent(context, MainActivity.class).putExtra(AppConstants.callerKey, 0));
        } else {
            context.startActivity(new Intent(context, MainActivity.class).putExtra(AppConstants.callerKey, 1));
        }
        // Finishing after startActivity removes the current screen from the back stack once the
        // next one has been launched.
        activity.finish();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Below API 23 getActiveNetwork is unavailable, so the older NetworkInfo path is used,
            // which also requires the network to report connected.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                return activeNetwork != null &&
                        activeNetwork.isConnected() &&
                        (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
            } else {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    NetworkCapabilities capabilities =
                            connectivityManager.getNetworkCapabilities(activeNetwork);
                    // Only cellular or Wi-Fi transports count; a network with any other transport
                    // alone gives false.
                    return capabilities != null &&
                            (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                }
            }
        }
        return false;
    }

    // At least one digit and one lowercase letter, 6 to 32 characters.
    public static boolean isValidPassword(String password) {
        // "abc123" passes; "ABC123" fails for lack of a lowercase letter, and "abc12" fails
        // because it has five characters. matches() tests the whole string, so the length bounds
        // are exact.
        String expression = "((?=.*\\d)(?=.*[a-z]).{6,32})";
        return password.matches(expression);
    }

    /**
     * This getter and the ones below read one string each and return AppConstants.defaultId when
     * the key is absent; a null prefs throws NullPointerException.
     */
    public static String getStoredMobileNo(SharedPreferences prefs) {
        return prefs.getString(AppConstants.mobileNoKey, AppConstants.defaultId);
    }

    public static String getStoredEmpName(SharedPreferences prefs) {
        return prefs.getString(AppConstants.empNameKey, AppConstants.defaultId);
    }

    public static String getStoredDistrictId(SharedPreferences prefs) {
        return prefs.getString(AppConstants.districtIdKey, AppConstants.defaultId);
    }

    public static String getStoredLanguage(SharedPreferences prefs) {
        return prefs.getString(AppConstants.languageKey, AppConstants.defaultId);
    }

    public static String getStoredUsername(SharedPreferences prefs) {
        return prefs.getString(AppConstants.usernameKey, AppConstants.defaultId);
    }

    public static String getStoredBlockId(SharedPreferences prefs) {
        return prefs.getString(AppConstants.blockIdKey, AppConstants.defaultId);
    }

    public static String getStoredName(SharedPreferences prefs) {
        return prefs.getString(AppConstants.nameKey, AppConstants.defaultId);
    }

    public static void logDebug(String msg) {
        // Null messages are dropped rather than passed to Log.d.
        if (msg != null) {
            Log.d(AppConstants.logTag, msg);
        }
    }
}
