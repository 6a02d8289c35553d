package com.alvolor.unityplugins.utils;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class StorageUtils
{

  /**
   * True only for MEDIA_MOUNTED. Read-only media counts as not writable.
   */
  public static boolean IsExternalStorageWritable()
  {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) 
    {
      return true;
    }
    
    return false;
  }

  /*
   * Use app-specific external storage for image file storage
   */
  public static String GetExternalFilePath()
  {
    // Stays null, and is returned as null, when external storage is not mounted.
    String imageFilePath = null;

			// Ensure external storage exists and is not read-only
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state))
			{

				Context context = UnityPlayer.currentActivity.getApplicationContext();

				// Index 0 is the primary app-specific directory. Later entries are secondary
				// volumes and may be null while unavailable.
				File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null);
        //prefer the secondary external storage when there is one
        if (externalFilesDirs.length > 1) 
        {
          //fall back to the primary app-specific directory if the secondary one is unavailable
          if(externalFilesDirs[1] == null)
          {
            File imagePathFile = context.getExternalFilesDir(null);
            imageFilePath = imagePathFile.getAbsolutePath();
          } else {
            imageFilePath = externalFilesDirs[1].getAbsolutePath();
          }
        } else {
          File imagePathFile = context.getExternalFilesDir(null);
          imageFilePath = imagePathFile.getAbsolutePath();
        }

			}

    return imageFilePath;
  }

  /*
  Get the internal file path of the screenshot after take screenshot using share manager
  */
  public static String GetInternalScreenshotDirectoryPath()
  {
      Context context = UnityPlayer.currentActivity.getApplicationContext();

      // Lives under the cache directory, so the system may delete these files when storage runs
      // low. The directory is created if absent.
      String imagesDirectoryPath = context.getCacheDir().toString() + File.separator + "images";
      File imagesDirectory = new File(imagesDirectoryPath);

      if (!imagesDirectory.exists()){
        imagesDirectory.mkdirs();
      }

    return imagesDirectoryPath;
  }

}
