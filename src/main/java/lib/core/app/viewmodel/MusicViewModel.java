package lib.core.app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.garnelin.ringmexiconowring.data.model.Song;

import lib.core.app.listener.OnQueueSetListener;
import lib.core.app.listener.OnQueueUpdatedListener;
import lib.core.app.listener.OnSongFoundListener;
import lib.core.app.util.PreferenceHelper;

import java.util.Collections;
import java.util.List;

/** Edits the stored queue that the music service plays from. */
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
    List<Song> queue = preferences.getQueue();
    queue.addAll(preferences.getCurrentIndex() + 1, songs);
    preferences.setQueue(queue);
    listener.onQueueUpdated();
  }

  public void queueSongsLast(List<Song> songs, OnQueueUpdatedListener listener)
  {
    List<Song> queue = preferences.getQueue();
    queue.addAll(songs);
    preferences.setQueue(queue);
    listener.onQueueUpdated();
  }

  public void playSongNow(Song song, OnQueueUpdatedListener listener)
  {
    int index = preferences.getCurrentIndex() + 1;
    List<Song> queue = preferences.getQueue();
    queue.add(index, song);
    preferences.setQueue(queue);
    preferences.setCurrentIndex(index);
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
    listener.onSongFound(null);
  }
}
