/*
 * Checks StorageUtils paths against the activity's own Context directories, with ShadowEnvironment
 * setting the external storage state for each test. Mounted storage counts as writable and maps to
 * getExternalFilesDir(null), while removed storage gives false and a null path. The screenshot
 * path is the images folder under the cache directory, and asking for the path creates the folder.
 */
package com.alvolor.unityplugins.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.alvolor.unityplugins.example.ExampleActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {
    private Context context;

    @Before
    public void setUp() {
        // StorageUtils methods take no context, so a running activity is built first.
        context = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    @Test
    public void mountedStorageGivesTheAppSpecificExternalDirectory() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageUtils.IsExternalStorageWritable());
        assertEquals(context.getExternalFilesDir(null).getAbsolutePath(), StorageUtils.GetExternalFilePath());
    }

    @Test
    public void storageThatIsNotMountedIsNotWritableAndHasNoPath() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(StorageUtils.IsExternalStorageWritable());
        assertNull(StorageUtils.GetExternalFilePath());
    }

    @Test
    public void screenshotDirectoryIsCreatedUnderTheCache() {
        String path = StorageUtils.GetInternalScreenshotDirectoryPath();
        assertEquals(new File(context.getCacheDir(), "images").getPath(), path);
        assertTrue(new File(path).isDirectory());
    }
}
