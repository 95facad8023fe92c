/*
 * Keeps player state in one private preferences file: the current index, the selected song id, the
 * shuffle flag and the queue. Each instance reads and writes that same file, so changes made
 * through one instance are seen by the others.
 */
package lib.core.app.util;

import android.content.*;

import com.garnelin.ringmexiconowring.data.model.Song;

import org.json.*;

import java.util.*;

public class PreferenceHelper
{
  private final SharedPreferences preferences;

  private PreferenceHelper(Context context)
  {
    preferences = context.getSharedPreferences("player", Context.MODE_PRIVATE);
  }

  public static PreferenceHelper getInstance(Context context)
  {
    return new PreferenceHelper(context);
  }

  public int getCurrentIndex()
  {
    // -1 means that there is no current song.
    return preferences.getInt("current_index", -1);
  }

  public void setCurrentIndex(int index)
  {
    preferences.edit().putInt("current_index", index).apply();
  }

  public String getSelectedSongId()
  {
    return preferences.getString("selected_song_id", "");
  }

  public void setSelectedSongId(String id)
  {
    preferences.edit().putString("selected_song_id", id).apply();
  }

  public boolean isShuffle()
  {
    return preferences.getBoolean("shuffle", false);
  }

  public void setShuffle(boolean shuffle)
  {
    preferences.edit().putBoolean("shuffle", shuffle).apply();
  }

  public List<Song> getQueue()
  {
    List<Song> songs = new ArrayList<>();
    try
    {
      // The queue is one flat JSON array with four strings per song, in the order id, title,
      // description, path, so two songs make eight entries.
      JSONArray array = new JSONArray(preferences.getString("queue", "[]"));
      for (int i = 0; i < array.length(); i += 4)
        songs.add(new Song(array.getString(i), array.getString(i + 1), array.getString(i + 2), array.getString(i + 3)));
    }
    catch (JSONException e)
    {
      // Any parse error yields an empty queue rather than a partial one.
      songs.clear();
    }
    return songs;
  }

  public void setQueue(List<Song> songs)
  {
    JSONArray array = new JSONArray();
    for (Song song : songs)
      array.put(song.getId()).put(song.getTitle()).put(song.getDescription()).put(song.getPath());
    // apply updates the in-memory values at once, so a following getQueue sees the new queue
    // before the disk write ends.
    preferences.edit().putString("queue", array.toString()).apply();
  }
}
