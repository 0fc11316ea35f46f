/*
 * Runs the app from its launcher entry to look at it rather than to assert anything. An optional
 * system property stores a language first, launchApp follows the splash screen to wherever it
 * leads, and the reached activity's name and visible texts are printed.
 */
package in.gov.almerel.smartvillage;

import android.app.Activity;

import in.gov.almerel.smartvillage.Utils.AppConstants;

import org.junit.Test;

/**
 * The start command (README), left out of the ordinary test run: starts the stand-in server, taps the
 * app's icon, lets the splash screen's version check run and prints what the screen it reaches shows.
 * -Dstart.language=en|pa starts it as a later run would, with that language stored.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        String language = System.getProperty("start.language");
        if (language != null) {
            // commit writes before launch, so the splash screen sees the stored language.
            prefs().edit().putString(AppConstants.languageKey, language).commit();
        }
        Activity reached = launchApp();
        idleFor(500);
        System.out.println("=== " + reached.getClass().getSimpleName() + " shows:");
        for (String text : visibleTexts(reached)) {
            System.out.println("  " + text);
        }
    }
}
