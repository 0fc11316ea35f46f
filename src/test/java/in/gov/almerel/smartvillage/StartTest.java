/*
 * Checks the splash screen's two exits: with no stored language the app reaches MainActivity's
 * language choice, and with English stored it reaches the login tabs.
 */
package in.gov.almerel.smartvillage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.gov.almerel.smartvillage.Utils.AppConstants;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunReachesTheLanguageScreen() {
        Activity reached = launchApp();
        assertEquals(MainActivity.class, reached.getClass());
        assertTrue(reached.findViewById(R.id.btnEnglish).isShown());
        assertTrue(visibleTexts(reached).contains("English"));
    }

    @Test
    public void storedLanguageReachesTheLoginScreen() {
        // commit writes synchronously, so the language is stored before launchApp runs.
        prefs().edit().putString(AppConstants.languageKey, AppConstants.englishCode).commit();
        Activity reached = launchApp();
        assertTrue(reached.findViewById(R.id.loginTabLayout).isShown());
    }
}
