/*
 * Path of the public ringtones folder on shared storage, read once when the class loads.
 */
package lib.core.app.util;

import android.os.Environment;

public class StoragePaths
{
  public static final String RINGTONE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getPath();
}
