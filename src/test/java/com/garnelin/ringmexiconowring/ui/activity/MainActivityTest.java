package com.garnelin.ringmexiconowring.ui.activity;

import static android.media.RingtoneManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.media.*;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.provider.Settings;
import android.widget.*;

import com.garnelin.ringmexiconowring.R;
import com.garnelin.ringmexiconowring.data.model.Song;
import com.sun.net.httpserver.HttpServer;

import lib.core.app.ui.fragment.main.ringtone.RingtoneFragment;
import lib.core.app.util.StoragePaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

/** A test a job of shared/JOBS.md. */
public class MainActivityTest extends AppTest
{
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
    for (int i = 0; i < 100 && getActualDefaultRingtoneUri(app, type) == null; i++)
      Thread.sleep(50);
    return new String(app.getContentResolver().openInputStream(getActualDefaultRingtoneUri(app, type)).readAllBytes());
  }

  private String saved(String name) throws Exception
  {
    File file = new File(StoragePaths.RINGTONE_DIR, name);
    for (int i = 0; i < 100 && file.length() == 0; i++)
      Thread.sleep(50);
    return new String(Files.readAllBytes(file.toPath()));
  }

  private Song remoteSong(String title) throws Exception
  {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange ->
    {
      exchange.sendResponseHeaders(200, 6);
      exchange.getResponseBody().write("remote".getBytes());
      exchange.close();
    });
    server.start();
    return new Song(title, title, title, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }

  private void allowWriteSettings(int mode)
  {
    shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), mode);
  }

  @Test
  public void job1StartShowsTheRingtoneList()
  {
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof RingtoneFragment);
  }

  @Test
  public void job2ConnectRestoresTheQueue() throws Exception
  {
    controller.pause().stop();
    activity.preferences.setQueue(Arrays.asList(song("A"), song("B")));
    activity.preferences.setCurrentIndex(1);
    controller.start().resume();
    idle();
    assertEquals("B", nowPlaying());
    assertEquals(2, activity.trackNumber);
    assertFalse(activity.isPlaying());
  }

  @Test
  public void job4PlayListFrom() throws Exception
  {
    play(1, "A", "B", "C");
    assertEquals("B", nowPlaying());
    assertTrue(activity.isPlaying());
    activity.findViewById(R.id.nowPlaying).performClick();
    idle();
    assertFalse(activity.isPlaying());
    activity.playListFrom(0, new ArrayList<>());
    assertEquals(app.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void job5PlayShuffled() throws Exception
  {
    activity.playShuffled(Arrays.asList(song("A"), song("B")));
    idle();
    assertTrue(activity.preferences.isShuffle());
    assertTrue(activity.isPlaying());
  }

  @Test
  public void job5NextSongUntilTheLast() throws Exception
  {
    play(0, "A", "B");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    assertEquals("B", nowPlaying());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    assertFalse(activity.isPlaying());
  }

  @Test
  public void job6SendItemClick() throws Exception
  {
    play(0, "A", "B", "C");
    activity.sendItemClick(2);
    idle();
    assertEquals(3, activity.trackNumber);
  }

  @Test
  public void job7QueueEdits() throws Exception
  {
    play(0, "A", "B");
    activity.findViewById(R.id.nowPlaying).performClick();
    activity.addSongToQueue(song("C"));
    idle();
    assertTrue(activity.isPlaying());
    activity.queueSongsNext(Arrays.asList(song("D"), song("E")));
    activity.queueSongsLast(Arrays.asList(song("F")));
    activity.playSongNow(song("G"));
    idle();
    assertEquals("AGDEBCF", queue());
    assertEquals("G", nowPlaying());
  }

  @Test
  public void job8RemoveFromQueue() throws Exception
  {
    play(2, "A", "B", "C", "D");
    activity.removeFromQueue(new ArrayList<>(Arrays.asList("A", "D")));
    idle();
    assertEquals("BC", queue());
    assertEquals(1, activity.preferences.getCurrentIndex());
  }

  @Test
  public void job9Equalizer()
  {
    activity.requestMediaSessionId();
    idle();
    Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, intent.getAction());
    int session = ReflectionHelpers.<MediaPlayer>getField(service, "player").getAudioSessionId();
    assertEquals(session, intent.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
  }

  @Test
  public void job10PermissionsThenSheet() throws Exception
  {
    shadowOf(app).denyPermissions(activity.permissions);
    activity.requestSetRingtone(song("Bells"), -1, false);
    assertArrayEquals(activity.permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    shadowOf(app).grantPermissions(activity.permissions);
    allowWriteSettings(AppOpsManager.MODE_ERRORED);
    activity.onRequestPermissionsResult(10101, activity.permissions, new int[2]);
    Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
    allowWriteSettings(AppOpsManager.MODE_ALLOWED);
    shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertEquals("Bells", ((TextView) sheet.findViewById(R.id.myTextViewTitle)).getText().toString());
    assertEquals("Bells song", ((TextView) sheet.findViewById(R.id.myTextViewDes)).getText().toString());
    assertNotNull(((ImageView) sheet.findViewById(R.id.myImageViewIcon)).getDrawable());
    assertEquals(3, sheetRows().getCount());
  }

  @Test
  public void job12RowSetsSound() throws Exception
  {
    activity.showRingtoneOptions(song("Bells"));
    sheetRows().getAdapter().getView(1, null, sheetRows()).performClick();
    assertEquals("Bells", sound(TYPE_ALARM));
    assertNull(getActualDefaultRingtoneUri(app, TYPE_RINGTONE));
    activity.showRingtoneOptions(remoteSong("Remote"));
    sheetRows().getAdapter().getView(2, null, sheetRows()).performClick();
    idle();
    assertEquals("remote", sound(TYPE_NOTIFICATION));
    assertEquals("remote", saved("Remote.mp3"));
  }

  @Test
  public void job13Save() throws Exception
  {
    activity.requestSetRingtone(remoteSong("Saved"), -1, true);
    idle();
    assertEquals("remote", saved("Saved.mp3"));
    assertNull(getActualDefaultRingtoneUri(app, TYPE_RINGTONE));
    activity.requestSetRingtone(song("Local"), -1, true);
    assertEquals(app.getString(R.string.ringtone_is_existing), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void job14SelectedSong() throws Exception
  {
    activity.requestSetRingtone(null, 1, false);
    assertEquals(app.getString(R.string.this_ringtone_file_does_not_exist), ShadowToast.getTextOfLatestToast());
    play(0, "Chime");
    activity.requestSetRingtone(null, 1, false);
    assertEquals("Chime", sound(TYPE_ALARM));
  }

  @Test
  public void job15RingtoneList() throws Exception
  {
    new File(StoragePaths.RINGTONE_DIR).mkdirs();
    new File(StoragePaths.RINGTONE_DIR, "Drums.mp3").createNewFile();
    new File(StoragePaths.RINGTONE_DIR, "Bells.mp3").createNewFile();
    activity.showRingtoneFragment();
    idle();
    ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    assertEquals(2, list.getCount());
    assertEquals("Bells", list.getItemAtPosition(0));
    assertEquals("Drums", list.getItemAtPosition(1));
  }

  @Test
  public void job16EditRingtone() throws Exception
  {
    play(0, "0123456789");
    activity.editRingtone(activity.preferences.getQueue().get(0).getPath());
    idle();
    assertFalse(activity.isPlaying());
    Intent intent = shadowOf(activity).getNextStartedActivity();
    ShadowMediaMetadataRetriever.addMetadata(intent.getStringExtra("data"), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
    EditRingtoneActivity editor = Robolectric.buildActivity(EditRingtoneActivity.class, intent).setup().get();
    EditText end = editor.findViewById(R.id.end);
    end.setText("");
    editor.findViewById(R.id.save).performClick();
    assertEquals(app.getString(R.string.wrong_start_or_end), ShadowToast.getTextOfLatestToast());
    ((EditText) editor.findViewById(R.id.start)).setText("2");
    end.setText("5");
    editor.findViewById(R.id.save).performClick();
    assertArrayEquals(new String[] { "0123456789_2_5.mp3" }, new File(StoragePaths.RINGTONE_DIR).list());
    assertEquals("234", saved("0123456789_2_5.mp3"));
  }

  @Test
  public void job17Messages()
  {
    activity.showToast("Hello");
    assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    activity.showComingSoon();
    assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
  }
}
