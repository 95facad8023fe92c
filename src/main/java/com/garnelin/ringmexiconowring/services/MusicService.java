package com.garnelin.ringmexiconowring.services;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;

import base.kit.util.RandomUtils;

import com.garnelin.ringmexiconowring.data.model.DownloadModel;
import com.garnelin.ringmexiconowring.data.model.Song;

import lib.core.app.ui.task.SetRingtoneTask;
import lib.core.app.util.PreferenceHelper;
import lib.core.app.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Plays the stored queue with a MediaPlayer and publishes what it plays on its media session. */
public class MusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnCompletionListener
{
  private static final String ACTION = "com.garnelin.ringmexiconowring.services.";
  private MediaSessionCompat session;
  private MediaPlayer player;
  private PreferenceHelper preferences;
  private List<Song> queue;
  private String loadedId;

  @Override
  public void onCreate()
  {
    super.onCreate();
    preferences = PreferenceHelper.getInstance(this);
    queue = preferences.getQueue();
    player = new MediaPlayer();
    player.setOnCompletionListener(this);
    session = new MediaSessionCompat(this, "MusicService");
    session.setCallback(new SessionCallback());
    session.setActive(true);
    setSessionToken(session.getSessionToken());
  }

  @Override
  public void onDestroy()
  {
    session.release();
    player.release();
    super.onDestroy();
  }

  @Override
  public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints)
  {
    return new BrowserRoot("queue", null);
  }

  @Override
  public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result)
  {
    reloadQueue();
    List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
    for (Song song : queue)
      items.add(new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(song.getId()).setTitle(song.getTitle()).setDescription(song.getDescription()).build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
    result.sendResult(items);
  }

  /** Reads the stored queue again and loads the song at the stored index when it isn't the loaded one. */
  private void reloadQueue()
  {
    queue = preferences.getQueue();
    int index = preferences.getCurrentIndex();
    if (index >= 0 && index < queue.size() && !queue.get(index).getId().equals(loadedId))
      load(index, player.isPlaying());
  }

  private void load(int index, boolean play)
  {
    Song song = queue.get(index);
    try
    {
      player.reset();
      player.setDataSource(song.getPath());
      player.prepare();
    }
    catch (IOException e)
    {
      return;
    }
    if (play)
      player.start();
    loadedId = song.getId();
    preferences.setCurrentIndex(index);
    preferences.setSelectedSongId(song.getId());
    session.setMetadata(new MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle())
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, song.getDescription())
        .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, index + 1)
        .build());
    publishState();
  }

  private void publishState()
  {
    int state = player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
    session.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, player.getCurrentPosition(), 1f).build());
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    int next = preferences.isShuffle() ? RandomUtils.nextInt(0, queue.size() - 1) : preferences.getCurrentIndex() + 1;
    if (next < queue.size())
      load(next, true);
    else
      publishState();
  }

  private void removeFromQueue(List<String> ids)
  {
    List<Song> kept = new ArrayList<>();
    for (Song song : queue)
      if (!ids.contains(song.getId()))
      {
        if (song.getId().equals(loadedId))
          preferences.setCurrentIndex(kept.size());
        kept.add(song);
      }
    queue = kept;
    preferences.setQueue(kept);
  }

  /** Downloads a song into the ringtone folder, then sets it as the sound type of its index, if any. */
  private void download(DownloadModel model)
  {
    File file = new File(StoragePaths.RINGTONE_DIR, model.getTitle() + ".mp3");
    try (InputStream in = new URL(model.getPath()).openStream(); OutputStream out = new FileOutputStream(file))
    {
      byte[] buffer = new byte[8192];
      for (int read; (read = in.read(buffer)) > 0; )
        out.write(buffer, 0, read);
    }
    catch (IOException e)
    {
      file.delete();
      return;
    }
    if (model.getIndex() >= 0)
      new SetRingtoneTask(this, new Song(file.getPath(), model.getTitle(), file.getName(), file.getPath()), file, model.getIndex(), new SetRingtoneTask.Listener()
      {
      }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private class SessionCallback extends MediaSessionCompat.Callback
  {
    @Override
    public void onPlay()
    {
      if (loadedId != null)
      {
        player.start();
        publishState();
      }
    }

    @Override
    public void onPause()
    {
      player.pause();
      publishState();
    }

    @Override
    public void onCustomAction(String action, final Bundle extras)
    {
      switch (action)
      {
        case ACTION + "ACTION_ITEM_CLICK":
          load(extras.getInt("INDEX"), true);
          break;
        case ACTION + "ACTION_INIT_QUEUE":
          reloadQueue();
          break;
        case ACTION + "ACTION_REMOVE_QUEUE":
          removeFromQueue(extras.getStringArrayList("ITEM_ID"));
          break;
        case ACTION + "ACTION_GET_MEDIASESSIONID":
          sendBroadcast(new Intent(action).putExtra("ID", player.getAudioSessionId()));
          break;
        case ACTION + "ACTION_START_DOWNLOAD":
          new Thread(new Runnable()
          {
            @Override
            public void run()
            {
              download((DownloadModel) extras.getSerializable("KEY_DOWNLOAD_MODEL"));
            }
          }).start();
          break;
      }
    }
  }
}
