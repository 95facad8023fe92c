/*
 * Media browser service that plays the stored queue through one MediaPlayer and publishes the
 * title, track number and play state on a media session. The queue and current index live in
 * preferences that other components share. Clients change them there and then load children or
 * send a custom action, and the service rereads them. When a track completes, the service moves to
 * the next song or a random one. A custom action also downloads a file into the ringtone folder on
 * its own thread and can make that file a default sound.
 */
package com.garnelin.ringmexiconowring.services;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.*;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.*;
import android.support.v4.media.session.*;

import androidx.media.MediaBrowserServiceCompat;

import base.kit.util.RandomUtils;

import com.garnelin.ringmexiconowring.data.model.*;

import lib.core.app.ui.task.SetRingtoneTask;
import lib.core.app.util.*;

import java.io.*;
import java.net.URL;
import java.util.*;

public class MusicService extends MediaBrowserServiceCompat
{
  private static final String ACTION = "com.garnelin.ringmexiconowring.services.";
  private final MediaPlayer player = new MediaPlayer();
  private MediaSessionCompat session;
  private PreferenceHelper preferences;
  private List<Song> queue;
  /**
   * Id of the last song that prepared successfully; it is null until the first load, and onPlay
   * checks it before starting.
   */
  private String loadedId;

  @Override
  public void onCreate()
  {
    super.onCreate();
    preferences = PreferenceHelper.getInstance(this);
    queue = preferences.getQueue();
    // Completion always goes through playNext, which may stop at the end of the queue.
    player.setOnCompletionListener(mediaPlayer -> playNext());
    session = new MediaSessionCompat(this, "MusicService");
    session.setCallback(new SessionCallback());
    // Publishing the token lets browser clients build controllers bound to this session.
    setSessionToken(session.getSessionToken());
  }

  @Override
  public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints)
  {
    // Every client gets the same root, and onLoadChildren ignores the parent id.
    return new BrowserRoot("queue", null);
  }

  @Override
  public void onLoadChildren(String parentId, Result<List<MediaItem>> result)
  {
    // Rereading first means that a subscription also applies queue and index changes written by
    // other components.
    reloadQueue();
    List<MediaItem> items = new ArrayList<>();
    for (Song song : queue)
      items.add(new MediaItem(new MediaDescriptionCompat.Builder().setMediaId(song.getId()).build(), MediaItem.FLAG_PLAYABLE));
    result.sendResult(items);
  }

  private void reloadQueue()
  {
    queue = preferences.getQueue();
    int index = preferences.getCurrentIndex();
    // Loads only when the stored index is in range and names a song other than the one held, so a
    // repeated reload keeps the position; the current playing state carries over. For example,
    // with queue A B, index 1 and nothing loaded, B is loaded paused.
    if (index >= 0 && index < queue.size() && !queue.get(index).getId().equals(loadedId))
      load(index, player.isPlaying());
  }

  private void load(int index, boolean play)
  {
    Song song = queue.get(index);
    try
    {
      // Reset returns the player to idle so that a new data source can be set on a used player.
      player.reset();
      player.setDataSource(song.getPath());
      player.prepare();
    }
    catch (IOException e)
    {
      // On failure the loaded id, stored index and session metadata keep their earlier values.
      return;
    }
    if (play)
      player.start();
    loadedId = song.getId();
    // The index and selected id are persisted only after prepare succeeds.
    preferences.setCurrentIndex(index);
    preferences.setSelectedSongId(loadedId);
    session.setMetadata(new MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.getTitle())
        .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, index + 1).build());
    publishState();
  }

  private void publishState()
  {
    int state = player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
    // The position is read from the player at publish time, with speed 1.
    session.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, player.getCurrentPosition(), 1f).build());
  }

  private void playNext()
  {
    // Shuffle may pick any index, the current one included; otherwise it is current plus one. At
    // index 2 of a three-song queue that gives 3, which fails the bound check, so playback stops
    // and only the state is published.
    int next = preferences.isShuffle() ? RandomUtils.nextInt(0, queue.size() - 1) : preferences.getCurrentIndex() + 1;
    if (next < queue.size())
      load(next, true);
    else
      publishState();
  }

  private void download(DownloadModel model)
  {
    // The file is named after the model title, with an mp3 extension, in the ringtone folder.
    File file = new File(StoragePaths.RINGTONE_DIR, model.title + ".mp3");
    try (InputStream in = new URL(model.path).openStream(); OutputStream out = new FileOutputStream(file))
    {
      SetRingtoneTask.copy(in, out);
    }
    catch (IOException e)
    {
      // A partly written file is removed when the download or the write fails.
      file.delete();
      return;
    }
    // A negative index only saves the file. Zero or more also registers it as a default sound,
    // with id and path both set to the file path.
    if (model.index >= 0)
      new SetRingtoneTask(this, new Song(file.getPath(), model.title, file.getName(), file.getPath()), file, model.index, new SetRingtoneTask.Listener()
      {
      }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private class SessionCallback extends MediaSessionCompat.Callback
  {
    @Override
    public void onPlay()
    {
      // With no song loaded the player is not started, but the state is still published.
      if (loadedId != null)
        player.start();
      publishState();
    }

    @Override
    public void onPause()
    {
      player.pause();
      publishState();
    }

    @Override
    public void onCustomAction(String action, Bundle extras)
    {
      switch (action)
      {
        // Actions are matched as the package prefix plus a name; the INDEX extra picks the queue
        // position to load and play.
        case ACTION + "ACTION_ITEM_CLICK":
          load(extras.getInt("INDEX"), true);
          break;
        case ACTION + "ACTION_INIT_QUEUE":
          reloadQueue();
          break;
        case ACTION + "ACTION_REMOVE_QUEUE":
          // Rebuilds the queue without the removed ids. When the loaded song survives, the stored
          // index moves to its new position: removing A and D from A B G D E C F with G loaded
          // gives index 1. The player itself is left untouched.
          List<String> removed = extras.getStringArrayList("ITEM_ID");
          List<Song> kept = new ArrayList<>();
          for (Song song : queue)
            if (!removed.contains(song.getId()))
            {
              if (song.getId().equals(loadedId))
                preferences.setCurrentIndex(kept.size());
              kept.add(song);
            }
          preferences.setQueue(queue = kept);
          break;
        case ACTION + "ACTION_GET_MEDIASESSIONID":
          // Answers by broadcast, reusing the received action as the intent action and carrying
          // the player's audio session id.
          sendBroadcast(new Intent(action).putExtra("ID", player.getAudioSessionId()));
          break;
        case ACTION + "ACTION_START_DOWNLOAD":
          // The extras are read inside the new thread, so the network and file work run off the
          // main thread.
          new Thread(() -> download((DownloadModel) extras.getSerializable("KEY_DOWNLOAD_MODEL"))).start();
      }
    }
  }
}
