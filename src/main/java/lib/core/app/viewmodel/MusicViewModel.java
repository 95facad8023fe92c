/*
 * Edits the stored queue through preferences and tells the listener right after each change. Each
 * insertion rereads the queue, adds songs at one position and writes the queue back. The current
 * index changes only in playSongNow.
 */
package lib.core.app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.garnelin.ringmexiconowring.data.model.Song;

import lib.core.app.listener.*;
import lib.core.app.util.PreferenceHelper;

import java.util.*;

public class MusicViewModel extends AndroidViewModel
{
  private final PreferenceHelper preferences;

  public MusicViewModel(Application application)
  {
    super(application);
    preferences = PreferenceHelper.getInstance(application);
  }

  public void setQueue(List<Song> songs, OnQueueSetListener listener)
  {
    preferences.setQueue(songs);
    listener.onQueueSet();
  }

  public void addSongToQueue(Song song, OnQueueUpdatedListener listener)
  {
    queueSongsLast(Collections.singletonList(song), listener);
  }

  public void queueSongsNext(List<Song> songs, OnQueueUpdatedListener listener)
  {
    // Inserts right after the current song; with no current song (-1) the songs go first.
    insert(preferences.getCurrentIndex() + 1, songs, listener);
  }

  public void queueSongsLast(List<Song> songs, OnQueueUpdatedListener listener)
  {
    insert(preferences.getQueue().size(), songs, listener);
  }

  public void playSongNow(Song song, OnQueueUpdatedListener listener)
  {
    // Moves the current index forward first, so the new song lands at the new current index. With
    // B current at 1 in A B D E C F, the index becomes 2 and G is put at 2, giving A B G D E C F.
    preferences.setCurrentIndex(preferences.getCurrentIndex() + 1);
    insert(preferences.getCurrentIndex(), Collections.singletonList(song), listener);
  }

  private void insert(int index, List<Song> songs, OnQueueUpdatedListener listener)
  {
    List<Song> queue = preferences.getQueue();
    // addAll shifts the song at the index and those after it to the right.
    queue.addAll(index, songs);
    preferences.setQueue(queue);
    listener.onQueueUpdated();
  }

  public void findSong(String id, OnSongFoundListener listener)
  {
    for (Song song : preferences.getQueue())
      if (song.getId().equals(id))
      {
        listener.onSongFound(song);
        return;
      }
    // Null is reported when no song in the queue has the id.
    listener.onSongFound(null);
  }
}
