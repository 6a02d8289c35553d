/*
 * Checks both region lookups. getRegion follows Locale.getDefault, while getLocaleCountry follows
 * the locale that Robolectric configures for the app.
 */
package com.alvolor.unityplugins.utils;

import static org.junit.Assert.assertEquals;

import com.alvolor.unityplugins.example.ExampleActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {

    @Test
    public void regionIsTheDefaultLocalesCountry() {
        Locale before = Locale.getDefault();
        // The default locale is shared across the whole JVM, so it is restored in finally even
        // when the assertion fails.
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals("DE", Region.getRegion());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void localeCountryIsTheConfiguredLocalesCountry() {
        // Building the activity applies the fr-rFR qualifiers and sets currentActivity before the
        // lookup.
        Robolectric.buildActivity(ExampleActivity.class).setup();
        assertEquals("FR", Region.getLocaleCountry());
    }
}
