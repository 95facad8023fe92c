/*
 * Background task that copies an audio file into the shared media store and makes it the default
 * ringtone, alarm or notification sound. The index picks the type, 0, 1 or 2 in that order, in
 * both tables. The listener hears start on the main thread before the work, then success or
 * failure after it.
 */
package lib.core.app.ui.task;

import android.content.*;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.garnelin.ringmexiconowring.data.model.Song;

import java.io.*;

public class SetRingtoneTask extends AsyncTask<Void, Void, Boolean>
{
  private static final String[] COLUMNS = { MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION };
  private static final int[] TYPES = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION };
  private final Context context;
  private final Song song;
  private final File file;
  private final int index;
  private final Listener listener;

  public SetRingtoneTask(Context context, Song song, File file, int index, Listener listener)
  {
    // The application context keeps the task from holding an activity while it runs.
    this.context = context.getApplicationContext();
    this.song = song;
    this.file = file;
    this.index = index;
    this.listener = listener;
  }

  @Override
  protected void onPreExecute()
  {
    listener.start();
  }

  @Override
  protected Boolean doInBackground(Void... params)
  {
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
    // The index must be 0, 1 or 2; it flags the matching column on the new entry.
    values.put(COLUMNS[index], true);
    Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    // A failed insert or copy reports failure, and the default sound is set only after the copy
    // succeeds.
    try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(uri))
    {
      copy(in, out);
    }
    catch (Exception e)
    {
      return false;
    }
    RingtoneManager.setActualDefaultRingtoneUri(context, TYPES[index], uri);
    return true;
  }

  public static void copy(InputStream in, OutputStream out) throws IOException
  {
    byte[] buffer = new byte[8192];
    // Copies in 8 KB chunks until read returns no bytes; the end of the stream gives -1 and ends
    // the loop.
    for (int read; (read = in.read(buffer)) > 0; )
      out.write(buffer, 0, read);
  }

  @Override
  protected void onPostExecute(Boolean succeed)
  {
    if (succeed)
      listener.onSuccess();
    else
      listener.onFailure();
  }

  public interface Listener
  {
    default void start()
    {
    }

    default void onSuccess()
    {
    }

    default void onFailure()
    {
    }
  }
}
