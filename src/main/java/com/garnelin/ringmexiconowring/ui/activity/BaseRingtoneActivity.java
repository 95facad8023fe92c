/*
 * Connects the screen to MusicService through a media browser and runs the flow that downloads a
 * song or sets it as ringtone, alarm or notification sound. The flow starts in requestSetRingtone,
 * which saves the song, index and download flag in the pending fields. It then asks for storage
 * permission and, for ringtone requests, the write-settings permission. The permission and
 * activity results resume the flow from those saved fields. A song not yet downloaded is sent to
 * the service as a download action; a downloaded one is applied by SetRingtoneTask behind a
 * progress dialog. The queue methods update the view model, then resubscribe and tell the service
 * what to play. Playback changes reach subclasses through abstract hooks.
 */
package com.garnelin.ringmexiconowring.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import base.kit.callback.action.ActionCallback;
import base.kit.util.PermissionUtils;
import base.kit.util.RandomUtils;

import com.garnelin.ringmexiconowring.R;
import com.garnelin.ringmexiconowring.data.helper.image.ArtworkRequest;
import com.garnelin.ringmexiconowring.data.helper.image.ArtworkTarget;
import com.garnelin.ringmexiconowring.data.model.DownloadModel;
import com.garnelin.ringmexiconowring.data.model.OptionItem;
import com.garnelin.ringmexiconowring.data.model.Song;
import com.garnelin.ringmexiconowring.services.MusicService;
import com.makeramen.roundedimageview.RoundedImageView;

import lib.core.app.listener.OnQueueSetListener;
import lib.core.app.listener.OnQueueUpdatedListener;
import lib.core.app.listener.OnSongFoundListener;
import lib.core.app.listener.option.OnOptionClickListener;
import lib.core.app.media.MediaBrowserHelper;
import lib.core.app.ui.adapter.OptionAdapter;
import lib.core.app.ui.fragment.main.ringtone.RingtoneFragment;
import lib.core.app.ui.task.SetRingtoneTask;
import lib.core.app.util.PreferenceHelper;
import lib.core.app.util.SettingsUtils;
import lib.core.app.util.StoragePaths;
import lib.core.app.util.ToastHelper;
import lib.core.app.viewmodel.MusicViewModel;
import lib.dialog.sheet.ListHolder;
import lib.dialog.sheet.SheetDialog;
import lib.dialog.sheet.SheetDialogBuilder;
import lib.image.loader.ImageLoader;

import smarttools.bananaone.ui.screen.BaseActivity;

import toast.styled.core.StyledToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseRingtoneActivity extends BaseActivity
{
  /**
   * Built non-cancelable and indeterminate in onCreate. The SetRingtoneTask listener shows it when
   * the task starts and dismisses it on success or failure.
   */
  protected ProgressDialog progressDialog;
  protected PreferenceHelper preferences;
  protected MusicViewModel viewModel;
  protected MediaControllerCompat mediaController;
  public MediaBrowserHelper mediaBrowser;
  /**
   * Set by PlaybackCallback. It is true only for STATE_PLAYING, so a buffering session counts as
   * not playing here.
   */
  protected boolean playing;
  /**
   * Track number from the latest non-null metadata; it is refreshed just before refreshPlayerUi is
   * called.
   */
  protected long trackNumber;
  public int accentColor;
  protected SetRingtoneTask setRingtoneTask;
  protected String pendingName;
  /**
   * Both storage permissions are requested together under code 10101. hasStoragePermission needs
   * both of them before the ringtone flow goes on.
   */
  protected String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
  /**
   * Set to true once playListFrom has sent its item click; nothing in this class resets it.
   */
  protected boolean itemClicked = false;
  /**
   * Ringtone type index used when the selected song is downloaded or applied. It stays at -1 until
   * requestSetRingtone stores a caller's index.
   */
  protected int pendingIndex = -1;
  /**
   * Chooses between the plain-download branch and the set-ringtone branch when a storage
   * permission result comes back.
   */
  protected boolean pendingDownload = false;
  /**
   * Song kept across the permission and settings round trips. Null means the song saved as
   * selected in preferences is used instead.
   */
  protected Song pendingSong = null;
  /**
   * Holds the most recent sheet built by showRingtoneOptions, so the option click listener can
   * dismiss it.
   */
  private SheetDialog dialog;
  /**
   * Receives broadcasts with the media-session-id action, registered only between onResume and
   * onPause. It opens the equalizer for the int session id carried in the "ID" extra.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      int id = intent.getExtras().getInt("ID");
      SettingsUtils.openEqualizer(BaseRingtoneActivity.this, id);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // MusicServiceBrowser is created here, but it connects only in onStart. Its onConnected stores
    // the controller and calls onMediaControllerReady.
    mediaBrowser = new MusicServiceBrowser(this);
    preferences = PreferenceHelper.getInstance(this);
    viewModel = ViewModelProviders.of(this).get(MusicViewModel.class);
    // Uses the context field inherited from BaseActivity, which is also used for toasts and image
    // loading below.
    progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
    progressDialog.setCancelable(false);
    progressDialog.setIndeterminate(true);
    // Registered before onStart connects, so the first metadata and state updates after connection
    // reach PlaybackCallback.
    mediaBrowser.registerCallback(new PlaybackCallback());
    TypedValue typedValue = new TypedValue();
    // Passing true resolves references, so typedValue.data holds the final accent color int rather
    // than a resource id.
    context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
    accentColor = typedValue.data;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // Connects here and disconnects in onStop, so the controller is only live while the activity
    // is started.
    mediaBrowser.onStart();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // 23234 is the request code used by requestWriteSettings. If the user came back without
    // granting the permission, the flow just ends here.
    if (requestCode == 23234)
    {
      if (SettingsUtils.canWriteSettings(this))
      {
        // The same choice as in requestSetRingtone: show the type options for the pending song, or
        // download the song selected in preferences.
        if (pendingSong != null)
          showRingtoneOptions(pendingSong);
        else
          downloadSelected();
      }
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // 10101 matches requestStoragePermissions. The permission is checked again instead of reading
    // grantResults, so a denial falls through and nothing happens.
    if (requestCode == 10101)
    {
      if (hasStoragePermission())
      {
        // Follows the same branches as requestSetRingtone, using the values it stored before
        // asking for permission.
        if (pendingDownload)
        {
          if (pendingSong != null)
            downloadSong(pendingSong, -1, true);
        }
        else
        {
          if (SettingsUtils.canWriteSettings(this))
          {
            if (pendingSong != null)
              showRingtoneOptions(pendingSong);
            else
              downloadSelected();
          }
          else
            requestWriteSettings();
        }
      }
    }
  }

  @Override
  public void onStop()
  {
    super.onStop();
    mediaBrowser.onStop();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Paired with the registration in onResume, so the equalizer broadcast is handled only while
    // the activity is in the foreground.
    unregisterReceiver(receiver);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    registerReceiver(receiver, new IntentFilter("com.garnelin.ringmexiconowring.services.ACTION_GET_MEDIASESSIONID"));
  }

  private void downloadSelected()
  {
    // Looks up the selected song id in preferences. An empty id and an id the view model cannot
    // resolve both show the same "does not exist" toast.
    if (!preferences.getSelectedSongId().isEmpty())
    {
      viewModel.findSong(preferences.getSelectedSongId(), new OnSongFoundListener()
      {
        @Override
        public void onSongFound(Song song)
        {
          // Uses showUi false, so the song goes on to the ringtone step with pendingIndex instead
          // of being saved only.
          if (song != null)
            downloadSong(song, pendingIndex, false);
          else
            StyledToast.makeText(context, R.string.this_ringtone_file_does_not_exist, Toast.LENGTH_SHORT).show();
        }
      });
    }
    else
      StyledToast.makeText(context, R.string.this_ringtone_file_does_not_exist, Toast.LENGTH_SHORT).show();
  }

  private void downloadSong(Song song, int index, boolean showUi)
  {
    // Makes sure the ringtone directory exists before the service or SetRingtoneTask writes to it.
    // The result of mkdirs is not checked.
    File destination = new File(StoragePaths.RINGTONE_DIR);
    if (!destination.exists())
      destination.mkdirs();

    if (!song.isDownloaded())
    {
      // If the browser has no transport controls, for example before it connects, the download
      // request is dropped without any message.
      if (mediaBrowser != null && mediaBrowser.getTransportControls() != null)
      {
        Bundle bundle = new Bundle();
        // For a plain download the index sent is always -1, whatever the caller passed. For
        // example, requestSetRingtone(song, 2, true) reaches here as downloadSong(song, -1, true)
        // and sends -1. Tapping the alarm option sends index 1.
        bundle.putSerializable("KEY_DOWNLOAD_MODEL", new DownloadModel(song.getPath(), song.getTitle(), showUi ? -1 : index));
        mediaBrowser.getTransportControls().sendCustomAction("com.garnelin.ringmexiconowring.services.ACTION_START_DOWNLOAD", bundle);
      }
    }
    else
    {
      // An already downloaded song only shows a toast on a plain download. For a ringtone request,
      // the file at its path is applied right away.
      if (showUi)
        StyledToast.makeText(context, R.string.ringtone_is_existing, Toast.LENGTH_SHORT).show();
      else
        setRingtone(song, new File(song.getPath()), index);
    }
  }

  private void setRingtone(Song song, File file, int index)
  {
    // The task reports back through this listener, which only controls the progress dialog; it
    // does not show any message on failure.
    setRingtoneTask = new SetRingtoneTask(context, song, file, index, new SetRingtoneTask.Listener()
    {
      @Override
      public void onSuccess()
      {
        progressDialog.dismiss();
      }

      @Override
      public void onFailure()
      {
        progressDialog.dismiss();
      }

      @Override
      public void start()
      {
        // Shows the dialog only if it is not already visible, so a repeated start call updates the
        // message instead of stacking dialogs.
        if (!progressDialog.isShowing())
          progressDialog.show();
        progressDialog.setMessage(getString(R.string.loading));
      }
    });
    // THREAD_POOL_EXECUTOR runs the task in parallel instead of behind other AsyncTasks on the
    // default serial executor.
    setRingtoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public void requestStoragePermissions()
  {
    ActivityCompat.requestPermissions(this, permissions, 10101);
  }

  public boolean hasStoragePermission()
  {
    return PermissionUtils.hasPermissions(context, permissions);
  }

  /**
   * Checks happen in this order: storage permission, then write-settings permission, only when not
   * saving to downloads, then the options sheet or the preferences song. The pending fields are
   * written first so the result callbacks can pick up where this left off.
   */
  public void requestSetRingtone(Song song, int selectedIndex, boolean saveToDownload)
  {
    pendingIndex = selectedIndex;
    pendingDownload = saveToDownload;
    pendingSong = song;
    if (hasStoragePermission())
    {
      if (saveToDownload)
      {
        if (song != null)
          downloadSong(song, -1, true);
      }
      else
      {
        if (SettingsUtils.canWriteSettings(this))
        {
          if (song != null)
            showRingtoneOptions(song);
          else
            downloadSelected();
        }
        else
        {
          requestWriteSettings();
        }
      }
    }
    else
    {
      requestStoragePermissions();
    }
  }

  /**
   * Tells the service to play the queue item at this index. The browser and its transport controls
   * must already be connected.
   */
  public void sendItemClick(int selectedIndex)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("INDEX", selectedIndex);
    mediaBrowser.getTransportControls().sendCustomAction("com.garnelin.ringmexiconowring.services.ACTION_ITEM_CLICK", bundle);
  }

  /**
   * Asks the service for its media session id under the same action string the receiver listens
   * for.
   */
  public void requestMediaSessionId()
  {
    if (mediaBrowser != null)
      mediaBrowser.getTransportControls().sendCustomAction("com.garnelin.ringmexiconowring.services.ACTION_GET_MEDIASESSIONID", null);
  }

  public void removeFromQueue(ArrayList<String> itemIds)
  {
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("ITEM_ID", itemIds);
    mediaBrowser.getTransportControls().sendCustomAction("com.garnelin.ringmexiconowring.services.ACTION_REMOVE_QUEUE", bundle);
  }

  /**
   * The queue is stored in the view model first. After resubscribing, the service's children are
   * loaded again, and only then is the item click sent, so the index refers to the new queue. A
   * null or empty list shows an empty-list toast.
   */
  public void playListFrom(int index, List<Song> songs)
  {
    if (songs != null && !songs.isEmpty())
      viewModel.setQueue(songs, new OnQueueSetListener()
      {
        @Override
        public void onQueueSet()
        {
          mediaBrowser.subscribe(new MediaBrowserCompat.SubscriptionCallback()
          {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children)
            {
              super.onChildrenLoaded(parentId, children);
              Bundle bundle = new Bundle();
              bundle.putInt("INDEX", index);
              mediaBrowser.getTransportControls().sendCustomAction("com.garnelin.ringmexiconowring.services.ACTION_ITEM_CLICK", bundle);
              itemClicked = true;
            }
          });
        }
      });
    else
      showToast(getString(R.string.empty_list));
  }

  public void playShuffled(List<Song> songs)
  {
    if (songs != null && !songs.isEmpty())
    {
      // Picks a random start position. Shuffle is turned on and onSongsQueued fires before the
      // queue is set, then once more after the start item is sent.
      final int index = RandomUtils.nextInt(0, songs.size() - 1);
      preferences.setShuffle(true);
      onSongsQueued();
      viewModel.setQueue(songs, new OnQueueSetListener()
      {
        @Override
        public void onQueueSet()
        {
          mediaBrowser.subscribe(new MediaBrowserCompat.SubscriptionCallback()
          {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children)
            {
              super.onChildrenLoaded(parentId, children);
              Bundle bundle = new Bundle();
              bundle.putInt("INDEX", index);
              mediaBrowser.getTransportControls().sendCustomAction("com.garnelin.ringmexiconowring.services.ACTION_ITEM_CLICK", bundle);
              onSongsQueued();
            }
          });
        }
      });
    }
    else
      showToast(getString(R.string.empty_list));
  }

  /**
   * Empty hook that subclasses can override; playShuffled calls it twice per shuffle.
   */
  protected void onSongsQueued()
  {
  }

  public void setPendingName(String name)
  {
    this.pendingName = name;
  }

  /**
   * Below API 23, or when writing settings is already allowed, no screen is opened and nothing
   * else happens. Otherwise the result comes back to onActivityResult under 23234.
   */
  protected void requestWriteSettings()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
    {
      if (!Settings.System.canWrite(context))
      {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        startActivityForResult(intent, 23234);
      }
    }
  }

  /**
   * After the view model updates the queue, resubscribing reloads it into the service. play is
   * called only when there is no playback state or the state is neither playing nor buffering, so
   * a track already running is not interrupted.
   */
  public void addSongToQueue(Song song)
  {
    viewModel.addSongToQueue(song, new OnQueueUpdatedListener()
    {
      @Override
      public void onQueueUpdated()
      {
        mediaBrowser.subscribe(new MediaBrowserCompat.SubscriptionCallback()
        {
          @Override
          public void onChildrenLoaded(String rootId, List<MediaBrowserCompat.MediaItem> children)
          {
            super.onChildrenLoaded(rootId, children);
            if (mediaBrowser.getMediaController().getPlaybackState() == null || (mediaBrowser.getMediaController().getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING && mediaBrowser.getMediaController().getPlaybackState().getState() != PlaybackStateCompat.STATE_BUFFERING))
              mediaBrowser.getTransportControls().play();
          }
        });
      }
    });
  }

  /**
   * Uses the same resubscribe-then-play-if-idle steps as addSongToQueue, after inserting the songs
   * as next in the queue.
   */
  public void queueSongsNext(List<Song> songs)
  {
    viewModel.queueSongsNext(songs, new OnQueueUpdatedListener()
    {
      @Override
      public void onQueueUpdated()
      {
        mediaBrowser.subscribe(new MediaBrowserCompat.SubscriptionCallback()
        {
          @Override
          public void onChildrenLoaded(String rootId, List<MediaBrowserCompat.MediaItem> children)
          {
            super.onChildrenLoaded(rootId, children);
            if (mediaBrowser.getMediaController().getPlaybackState() == null || (mediaBrowser.getMediaController().getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING && mediaBrowser.getMediaController().getPlaybackState().getState() != PlaybackStateCompat.STATE_BUFFERING))
              mediaBrowser.getTransportControls().play();
          }
        });
      }
    });

  }

  /**
   * Uses the same resubscribe-then-play-if-idle steps, after adding the songs at the end of the
   * queue.
   */
  public void queueSongsLast(List<Song> songs)
  {
    viewModel.queueSongsLast(songs, new OnQueueUpdatedListener()
    {
      @Override
      public void onQueueUpdated()
      {
        mediaBrowser.subscribe(new MediaBrowserCompat.SubscriptionCallback()
        {
          @Override
          public void onChildrenLoaded(String rootId, List<MediaBrowserCompat.MediaItem> children)
          {
            super.onChildrenLoaded(rootId, children);
            if (mediaBrowser.getMediaController().getPlaybackState() == null || (mediaBrowser.getMediaController().getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING && mediaBrowser.getMediaController().getPlaybackState().getState() != PlaybackStateCompat.STATE_BUFFERING))
              mediaBrowser.getTransportControls().play();
          }
        });
      }
    });

  }

  /**
   * Uses the same resubscribe-then-play-if-idle steps; if the session is already playing, no play
   * command is sent here.
   */
  public void playSongNow(Song song)
  {
    viewModel.playSongNow(song, new OnQueueUpdatedListener()
    {
      @Override
      public void onQueueUpdated()
      {
        mediaBrowser.subscribe(new MediaBrowserCompat.SubscriptionCallback()
        {
          @Override
          public void onChildrenLoaded(String rootId, List<MediaBrowserCompat.MediaItem> children)
          {
            super.onChildrenLoaded(rootId, children);
            if (mediaBrowser.getMediaController().getPlaybackState() == null || (mediaBrowser.getMediaController().getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING && mediaBrowser.getMediaController().getPlaybackState().getState() != PlaybackStateCompat.STATE_BUFFERING))
              mediaBrowser.getTransportControls().play();
          }
        });
      }
    });

  }

  public void showComingSoon()
  {
    ToastHelper.with(context).show("Coming Soon");
  }

  public void showToast(String message)
  {
    ToastHelper.with(context).show(message);
  }

  /**
   * Replaces whatever is in R.id.content and adds it to the back stack under the fragment's class
   * name, so the back button returns to the previous content.
   */
  public void showRingtoneFragment()
  {
    runAction(new ActionCallback()
    {
      @Override
      public void onAction(boolean succeed)
      {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, RingtoneFragment.newInstance());
        transaction.addToBackStack(RingtoneFragment.class.getSimpleName());
        transaction.commit();
      }
    });
  }

  /**
   * The options are added in this order, so click positions 0, 1 and 2 mean ringtone, alarm and
   * notification. That position is passed to downloadSong as the ringtone index.
   */
  public void showRingtoneOptions(final Song song)
  {
    final List<OptionItem> options = new ArrayList<>();
    options.add(new OptionItem(R.drawable.phone_in_talk, getString(R.string.set_as_default_ringtone)));
    options.add(new OptionItem(R.drawable.alarm, getString(R.string.set_as_default_alarm)));
    options.add(new OptionItem(R.drawable.bell_ring, getString(R.string.set_as_default_notification)));
    OptionAdapter adapter = new OptionAdapter(this, options, new OnOptionClickListener()
    {
      @Override
      public void onOptionClick(View view, int position)
      {
        downloadSong(song, position, false);
        dialog.dismiss();
      }
    });
    SheetDialogBuilder builder = SheetDialog.newDialog(this);
    builder.setContentHolder(new ListHolder());
    builder.setCancelable(true);
    builder.setExpanded(false);
    builder.setAdapter(adapter);

    builder.setHeader(R.layout.layout_dialog_header);
    builder.setFooter(R.layout.layout_dialog_footer);
    builder.setGravity(Gravity.BOTTOM);
    dialog = builder.create();
    // The header views are looked up only after create(), so layout_dialog_header must contain
    // these three ids.
    TextView txtTitle = dialog.getHolderView().findViewById(R.id.myTextViewTitle);
    TextView txtDescription = dialog.getHolderView().findViewById(R.id.myTextViewDes);
    RoundedImageView imageView = dialog.getHolderView().findViewById(R.id.myImageViewIcon);
    ArtworkRequest.Builder helper = ArtworkRequest.Builder.from(ImageLoader.with(context), song);
    helper.prepare(context);
    // Loads the song's artwork into the header icon. The extracted color is ignored because
    // onColorReady is empty.
    helper.build(context).load().into(new ArtworkTarget(imageView)
    {
      @Override
      public void onLoadFailed(Drawable placeholder)
      {
        super.onLoadFailed(placeholder);
      }

      @Override
      public void onColorReady(int color)
      {
      }
    });

    txtTitle.setText(song.getTitle());
    txtDescription.setText(song.getDescription());
    dialog.show();
  }

  /**
   * Pauses playback before opening the editor, passing the file path in the "data" extra and false
   * for was_get_content_intent.
   */
  public void editRingtone(String path)
  {
    if (mediaBrowser != null)
      mediaBrowser.getTransportControls().pause();
    runAction(new ActionCallback()
    {
      @Override
      public void onAction(boolean succeed)
      {
        Intent intent = new Intent(context, EditRingtoneActivity.class);
        intent.putExtra("was_get_content_intent", false);
        intent.putExtra("data", path);
        startActivity(intent);
      }
    });
  }

  public MusicViewModel getViewModel()
  {
    return viewModel;
  }

  /**
   * Called at the end of every onConnected, after the mediaController field has been set.
   */
  protected abstract void onMediaControllerReady();

  public boolean isPlaying()
  {
    return playing;
  }

  public String getPendingName()
  {
    return pendingName;
  }

  /**
   * Empty hook that runs after each non-null metadata change and after each playback state change.
   */
  protected void refreshPlayerUi()
  {
  }

  abstract void onTrackMetadataChanged(MediaMetadataCompat mediaMetadata);

  abstract void onPlaybackStateUpdated(PlaybackStateCompat state);

  private class PlaybackCallback extends MediaControllerCompat.Callback
  {
    @Override
    public void onMetadataChanged(MediaMetadataCompat mediaMetadata)
    {
      // The subclass hook also receives null metadata; trackNumber and the UI refresh are updated
      // only for non-null metadata.
      onTrackMetadataChanged(mediaMetadata);
      if (mediaMetadata != null)
      {
        trackNumber = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER);
        refreshPlayerUi();
      }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state)
    {
      super.onPlaybackStateChanged(state);
      // A null state counts as not playing. The subclass hook and the UI refresh then run with the
      // new flag already set.
      playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
      onPlaybackStateUpdated(state);
      refreshPlayerUi();
    }
  }

  /**
   * Media browser helper bound to MusicService. When it connects, it hands the controller to the
   * activity and may ask the service to rebuild its queue.
   */
  private class MusicServiceBrowser extends MediaBrowserHelper
  {
    private MusicServiceBrowser(Context context)
    {
      super(context, MusicService.class);
    }

    @Override
    protected void onConnected(MediaControllerCompat mediaController)
    {
      BaseRingtoneActivity.this.mediaController = mediaController;
      // Rebuild the service queue when a saved position exists or playback is not running
      if ((preferences.getCurrentIndex() >= 0 && mediaController.getPlaybackState() == null)
              || (mediaController.getPlaybackState() != null && mediaController.getPlaybackState().getState() != PlaybackStateCompat.STATE_PLAYING && mediaController.getPlaybackState().getState() != PlaybackStateCompat.STATE_BUFFERING))
      {
        // The condition is true when there is no state but a saved index of 0 or more, or when a
        // state exists that is neither playing nor buffering. For example, a null state with a
        // saved index of -1 skips the rebuild, and a paused state always triggers it.
        mediaBrowser.subscribe(new MediaBrowserCompat.SubscriptionCallback()
        {
          @Override
          public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children)
          {
            super.onChildrenLoaded(parentId, children);
            // Sent only after the subscription has delivered its children, so the service has the
            // view model's queue loaded before it initializes playback from it.
            mediaBrowser.getTransportControls().sendCustomAction("com.garnelin.ringmexiconowring.services.ACTION_INIT_QUEUE", null);
          }
        });
      }

      // This runs right after subscribe is called and does not wait for the subscription's
      // children to load.
      onMediaControllerReady();
    }
  }
}
