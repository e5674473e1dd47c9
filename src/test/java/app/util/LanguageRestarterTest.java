/*
 * Checks the language bookkeeping on start. Launching the app stores the default locale's country
 * and language under lastLanguage. A second MainActivity in the same locale then gets false from
 * checkLanguageChanged, starts no new MainActivity and leaves the process alive.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

import activity.MainActivity;
import launch.AppLauncher;

/**
 * A changed language restarts through System.exit, which would end the test run, so the
 * test covers the stored language and the start that must not restart.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageRestarterTest {

    @Test
    public void firstStartStoresTheLanguageAndAStartInTheSameLanguageDoesNotRestart() {
        MainActivity main = AppLauncher.launch();
        Locale locale = Locale.getDefault();
        // The stored value is the country followed by the language with nothing between, so a
        // default locale of en_US is kept as USen.
        assertEquals(locale.getCountry() + locale.getLanguage(),
                PreferenceManager.getDefaultSharedPreferences(main).getString("lastLanguage", null));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(LanguageRestarter.checkLanguageChanged(again, MainActivity.class));
        // Drains every activity the second screen started; a MainActivity among them would be a
        // restart.
        for (Intent started; (started = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent() != null
                    && MainActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
