/*
 * Robolectric tests for the main screen, run against the real music service. Setup grants the
 * activity's permissions. It replaces the system media session service with a proxy that routes
 * controller calls straight to the service's session callback. It binds the browser to one service
 * instance, empties the ringtone folder, and takes the activity through its lifecycle. Helpers
 * make small fake audio files and run the main looper. Others poll for results from background
 * threads, or read the queue, the now-playing label and the rows of the latest sheet dialog.
 */
package com.garnelin.ringmexiconowring.ui.activity;

import static android.media.RingtoneManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.*;
import android.media.audiofx.AudioEffect;
import android.media.session.*;
import android.media.session.MediaController;
import android.os.*;
import android.view.ViewGroup;
import android.widget.*;

import androidx.lifecycle.ViewModelProvider;
import androidx.media.MediaBrowserServiceCompat;

import com.garnelin.ringmexiconowring.R;
import com.garnelin.ringmexiconowring.data.model.Song;
import com.garnelin.ringmexiconowring.services.MusicService;

import lib.core.app.ui.fragment.main.ringtone.RingtoneFragment;
import lib.core.app.util.StoragePaths;
import lib.dialog.sheet.SheetDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  private final Application app = RuntimeEnvironment.getApplication();
  private final org.robolectric.android.controller.ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
  private final MainActivity activity = controller.get();
  private MusicService service;
  private ISessionCallback session;

  @Before
  public void launch()
  {
    // Clearing the static factory makes view models bind to this test's application instead of a
    // factory cached earlier.
    ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null); // an old app
    shadowOf(app).grantPermissions(activity.permissions);
    Class<?>[] types = { ISessionManager.class, ISession.class, ISessionController.class };
    // Swaps the manager's binder service for a proxy, so session creation and all controller calls
    // reach sessionService.
    ReflectionHelpers.setField(app.getSystemService(MediaSessionManager.class), "mService", Proxy.newProxyInstance(getClass().getClassLoader(), types, this::sessionService));
    service = Robolectric.buildService(MusicService.class).create().get();
    // Bind requests for the service get this instance's browser binder, so the activity talks to
    // the same service the tests inspect.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    new File(StoragePaths.RINGTONE_DIR).listFiles(File::delete); // left by earlier tests
    // setup runs create, start and resume, and idling then lets the connection and the first queue
    // load finish.
    controller.setup();
    idle();
  }

  /** Android's media session service, which Robolectric leaves empty: manager, session and controller in one. */
  private Object sessionService(Object proxy, Method method, Object[] args) throws Exception
  {
    switch (method.getName())
    {
      case "asBinder":
        return new Binder();
      case "createSession":
        // The session's callback binder is the second argument, and the proxy then serves as both
        // session and controller.
        session = (ISessionCallback) args[1]; // and falls through
      case "getController":
        return proxy;
      case "play":
        session.onPlay("", 0, 0);
        break;
      case "pause":
        session.onPause("", 0, 0);
        break;
      case "sendCustomAction":
        session.onCustomAction("", 0, 0, (String) args[1], (Bundle) args[2]);
        break;
      case "setMetadata":
        // Metadata is pushed through the activity controller's shadow, so the activity's metadata
        // callback runs and updates the label.
        shadowOf((MediaController) activity.mediaController.getMediaController()).executeOnMetadataChanged((MediaMetadata) args[0]);
    }
    Class<?> type = method.getReturnType();
    // A primitive return type gets its zero value, read from a fresh one-element array; objects
    // and void get null.
    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
  }

  private static void idle()
  {
    ShadowLooper.idleMainLooper();
  }

  private Song song(String title) throws Exception
  {
    File file = new File(app.getCacheDir(), title + ".mp3");
    Files.write(file.toPath(), title.getBytes());
    // Registers each file with a 1000 ms duration and no preparation delay, so the shadow player
    // can prepare it and later complete it.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
    // The title serves as id, title and description, so queue() reads as a string of titles.
    return new Song(title, title, title, file.getPath());
  }

  private void play(int index, String... titles) throws Exception
  {
    List<Song> songs = new ArrayList<>();
    for (String title : titles)
      songs.add(song(title));
    activity.playListFrom(index, songs);
    idle();
  }

  private String nowPlaying()
  {
    return ((TextView) activity.findViewById(R.id.nowPlaying)).getText().toString();
  }

  private String queue()
  {
    String ids = "";
    for (Song song : activity.preferences.getQueue())
      ids += song.getId();
    return ids;
  }

  private String sound(int type) throws Exception
  {
    // Polls up to 100 times at 50 ms, about five seconds, for the background task to set the
    // default sound.
    for (int i = 0; i < 100 && getActualDefaultRingtoneUri(app, type) == null; i++)
      Thread.sleep(50);
    return new String(app.getContentResolver().openInputStream(getActualDefaultRingtoneUri(app, type)).readAllBytes());
  }

  private String saved(String name) throws Exception
  {
    File file = new File(StoragePaths.RINGTONE_DIR, name);
    // Waits for the file to get content, with the same five-second limit, since the download runs
    // on its own thread.
    for (int i = 0; i < 100 && file.length() == 0; i++)
      Thread.sleep(50);
    return new String(Files.readAllBytes(file.toPath()));
  }

  private ListView sheetRows()
  {
    // The second child of the sheet's holder view is taken as the option list.
    return (ListView) ((ViewGroup) ((SheetDialog) ShadowDialog.getLatestDialog()).getHolderView()).getChildAt(1);
  }

  @Test
  public void startShowsTheRingtoneList() throws Exception
  {
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof RingtoneFragment);
    new File(StoragePaths.RINGTONE_DIR).mkdirs();
    new File(StoragePaths.RINGTONE_DIR, "Drums.mp3").createNewFile();
    new File(StoragePaths.RINGTONE_DIR, "Bells.mp3").createNewFile();
    activity.showRingtoneFragment();
    idle();
    ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    assertEquals(2, list.getCount());
    // Sorting by path puts Bells before Drums.
    assertEquals("Bells", list.getItemAtPosition(0));
  }

  @Test
  public void connectRestoresTheQueue() throws Exception
  {
    // The queue is stored while the activity is stopped, so the next connection makes the service
    // load B at index 1, paused.
    controller.pause().stop();
    activity.preferences.setQueue(Arrays.asList(song("A"), song("B")));
    activity.preferences.setCurrentIndex(1);
    controller.start().resume();
    idle();
    assertEquals("B", nowPlaying());
    assertFalse(activity.isPlaying());
  }

  @Test
  public void playListFromAndShuffled() throws Exception
  {
    play(1, "A", "B", "C");
    assertEquals(2, activity.trackNumber);
    // 2100 ms covers two 1000 ms tracks. B ends and C starts; then C ends and playNext finds no
    // index 3, so playback stops on C.
    ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS); // B ends, then C, the last
    assertEquals("C", nowPlaying());
    assertFalse(activity.isPlaying());
    activity.findViewById(R.id.nowPlaying).performClick();
    idle();
    assertTrue(activity.isPlaying());
    // An empty list shows only a toast.
    activity.playListFrom(0, new ArrayList<>());
    assertEquals(app.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
    activity.playShuffled(Arrays.asList(song("D")));
    idle();
    assertTrue(activity.preferences.isShuffle());
    assertEquals("D", nowPlaying());
  }

  @Test
  public void queueEdits() throws Exception
  {
    play(0, "A", "B");
    // Clicking index 1 loads B, and the label click pauses it.
    activity.sendItemClick(1);
    activity.findViewById(R.id.nowPlaying).performClick();
    // Adding C at the end keeps B current as track 2, and the service still reports it playing.
    activity.addSongToQueue(song("C"));
    idle();
    assertEquals(2, activity.trackNumber);
    assertTrue(activity.isPlaying());
    activity.queueSongsNext(Arrays.asList(song("D"), song("E")));
    activity.queueSongsLast(Arrays.asList(song("F")));
    activity.playSongNow(song("G"));
    idle();
    // With B current at 1, D and E go in at 2, F goes at the end, and playSongNow moves the index
    // to 2 and puts G there.
    assertEquals("ABGDECF", queue());
    assertEquals("G", nowPlaying());
    activity.removeFromQueue(new ArrayList<>(Arrays.asList("A", "D")));
    idle();
    assertEquals("BGECF", queue());
    // Removing A and D leaves the loaded G at position 1.
    assertEquals(1, activity.preferences.getCurrentIndex());
  }

  @Test
  public void opensTheEqualizer()
  {
    activity.requestMediaSessionId();
    idle();
    Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, intent.getAction());
    // The intent carries the audio session id of the service's own player.
    assertEquals(ReflectionHelpers.<MediaPlayer>getField(service, "player").getAudioSessionId(), intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
  }

  @Test
  public void permissionsThenSheet() throws Exception
  {
    shadowOf(app).denyPermissions(activity.permissions);
    activity.requestSetRingtone(song("Bells"), -1, false);
    assertNotNull(shadowOf(activity).getLastRequestedPermission());
    shadowOf(app).grantPermissions(activity.permissions);
    // new int[2] holds two zeros, the value of PERMISSION_GRANTED, so the request counts as
    // approved.
    activity.onRequestPermissionsResult(10101, activity.permissions, new int[2]);
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertEquals("Bells", ((TextView) sheet.findViewById(R.id.myTextViewTitle)).getText().toString());
    // The sheet lists three option rows.
    assertEquals(3, sheetRows().getCount());
  }

  @Test
  public void saveThenSet() throws Exception
  {
    // The path is a file URI, so the download opens the cached file as a URL; save true with index
    // -1 only writes the copy.
    Song song = new Song("Remote", "Remote", "", new File(song("Remote").getPath()).toURI().toString());
    activity.requestSetRingtone(song, -1, true);
    idle();
    assertEquals("Remote", saved("Remote.mp3"));
    // No notification sound is set until an option row is chosen.
    assertNull(getActualDefaultRingtoneUri(app, TYPE_NOTIFICATION));
    activity.showRingtoneOptions(song);
    // Row 2 sets the notification sound, which the next assertion checks.
    sheetRows().getAdapter().getView(2, null, sheetRows()).performClick();
    idle();
    assertEquals("Remote", sound(TYPE_NOTIFICATION));
  }

  @Test
  public void setsTheSelectedSong() throws Exception
  {
    play(0, "Chime");
    // A null song with index 1 acts on the selected song, Chime, and sets it as the alarm.
    activity.requestSetRingtone(null, 1, false);
    assertEquals("Chime", sound(TYPE_ALARM));
  }

  @Test
  public void editRingtone() throws Exception
  {
    play(0, "0123456789");
    activity.editRingtone(activity.preferences.getQueue().get(0).getPath());
    idle();
    // Opening the editor pauses playback.
    assertFalse(activity.isPlaying());
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // A duration of 10 s over the 10-byte file gives one byte per second, so 2 to 5 keeps the
    // bytes 2, 3 and 4.
    ShadowMediaMetadataRetriever.addMetadata(intent.getStringExtra("data"), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
    EditRingtoneActivity editor = Robolectric.buildActivity(EditRingtoneActivity.class, intent).setup().get();
    assertEquals("0123456789.mp3", editor.getTitle());
    ((EditText) editor.findViewById(R.id.start)).setText("2");
    ((EditText) editor.findViewById(R.id.end)).setText("5");
    editor.findViewById(R.id.save).performClick();
    assertEquals("234", saved("0123456789_2_5.mp3"));
  }

  @Test
  public void showsMessages()
  {
    activity.showToast("Hello");
    assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    activity.showComingSoon();
    assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
  }
}
