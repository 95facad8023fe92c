/*
 * Checks whether the app may write system settings, and opens the system equalizer panel for one
 * audio session.
 */
package lib.core.app.util;

import android.app.Activity;
import android.content.*;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.provider.Settings;

public class SettingsUtils
{
  public static boolean canWriteSettings(Context context)
  {
    // Settings.System.canWrite exists from Android 6.0, and earlier versions are treated as
    // allowed.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
  }

  public static void openEqualizer(Activity activity, int audioSessionId)
  {
    Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
    intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
    intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, activity.getPackageName());
    // Started for a result with request code 0; the extras name the session to adjust and the
    // calling package.
    activity.startActivityForResult(intent, 0);
  }
}
