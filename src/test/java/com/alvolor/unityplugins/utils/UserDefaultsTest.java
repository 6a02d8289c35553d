/*
 * Checks UserDefaults, a static wrapper over one SharedPreferences file that init opens. setUp
 * nulls the private static PREFERENCES field by reflection, so every test starts uninitialised. It
 * then builds an activity so that UnityPlayer.currentActivity can serve as the context.
 */
package com.alvolor.unityplugins.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvolor.unityplugins.example.ExampleActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDefaultsTest {

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field preferences = UserDefaults.class.getDeclaredField("PREFERENCES");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Robolectric.buildActivity(ExampleActivity.class).setup();
    }

    @Test
    public void keepsValuesInOnePreferencesFile() {
        Context context = UnityPlayer.currentActivity;
        UserDefaults.init(context, "game");
        UserDefaults.setBoolean("sound", true);
        UserDefaults.setString("name", "Ada");
        UserDefaults.setInt("level", 12);

        assertTrue(UserDefaults.getBoolean("sound", false));
        assertEquals("Ada", UserDefaults.getString("name", ""));
        assertEquals(12, UserDefaults.getInt("level", 0));
        // Reading the file directly confirms that the values land in the preferences file named at
        // init.
        SharedPreferences file = context.getSharedPreferences("game", Context.MODE_PRIVATE);
        assertEquals(12, file.getInt("level", 0));

        // A second init with another name does not switch files: the write of 13 still shows up in
        // "game", so only the first init takes effect.
        UserDefaults.init(context, "other");
        UserDefaults.setInt("level", 13);
        assertEquals(13, file.getInt("level", 0));
    }

    @Test
    public void beforeInitSettersDoNothingAndGettersGiveTheDefault() {
        // While PREFERENCES is null, the setters do nothing and the getters return the default the
        // caller passed.
        UserDefaults.setBoolean("sound", true);
        UserDefaults.setString("name", "Ada");
        UserDefaults.setInt("level", 12);
        assertFalse(UserDefaults.getBoolean("sound", false));
        assertEquals("none", UserDefaults.getString("name", "none"));
        assertEquals(-1, UserDefaults.getInt("level", -1));

        // Initialising afterwards shows the earlier writes were not kept anywhere, because level
        // still reads as unset.
        UserDefaults.init(UnityPlayer.currentActivity, "game");
        assertEquals(-1, UserDefaults.getInt("level", -1));
    }
}
