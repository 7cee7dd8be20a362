package com.altadex.mymitsubishiconnect.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The language the user chose is kept in the preferences and applied to every context afterwards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesLocalizationTest {

    private static Context freshContext() {
        Context app = RuntimeEnvironment.getApplication();
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.setLocale(Locale.US);
        return app.createConfigurationContext(configuration);
    }

    @Test
    public void aChosenLanguageHoldsForContextsMadeLater() {
        ResourcesLocalization localization = ResourcesLocalization.getInstance();
        Context started = freshContext();
        assertNull("nothing chosen yet: activities keep the device language", localization.localize(started));
        localization.applyLocale(started);
        assertEquals(Locale.US, started.getResources().getConfiguration().getLocales().get(0));

        localization.apply(freshContext(), "fr", "FR");

        Context next = freshContext();
        localization.applyLocale(next);
        assertEquals(new Locale("fr", "FR"), next.getResources().getConfiguration().getLocales().get(0));
        assertEquals(new Locale("fr", "FR"),
                localization.localize(freshContext()).getResources().getConfiguration().getLocales().get(0));
    }
}
