package com.garnelin.ringmexiconowring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.garnelin.ringmexiconowring.R;

import lib.core.app.ui.fragment.main.ringtone.RingtoneFragment;
import lib.core.app.util.PreferenceHelper;
import lib.core.app.util.StoragePaths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class MainActivityTest extends AppTest
{
  @Test
  public void startShowsTheRingtoneList()
  {
    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof RingtoneFragment);
    assertNotNull(activity.findViewById(R.id.nowPlaying));
  }

  @Test
  public void ringtoneListShowsTheFilesOfTheRingtoneFolder() throws Exception
  {
    new File(StoragePaths.RINGTONE_DIR).mkdirs();
    new File(StoragePaths.RINGTONE_DIR, "Bells.mp3").createNewFile();
    new File(StoragePaths.RINGTONE_DIR, "Drums.mp3").createNewFile();
    activity.showRingtoneFragment();
    idle();
    ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    assertEquals(2, list.getAdapter().getCount());
    assertEquals("Bells", list.getAdapter().getItem(0));
    assertEquals("Drums", list.getAdapter().getItem(1));
  }

  @Test
  public void messagesShowTheirText()
  {
    activity.showToast("Hello");
    assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    activity.showComingSoon();
    assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void connectingRestoresTheStoredQueue() throws Exception
  {
    controller.pause().stop();
    PreferenceHelper preferences = PreferenceHelper.getInstance(app);
    preferences.setQueue(Arrays.asList(song("One", new byte[1]), song("Two", new byte[1])));
    preferences.setCurrentIndex(1);
    controller.start().resume();
    idle();
    assertNotNull(activity.mediaController);
    assertEquals("Two", ((TextView) activity.findViewById(R.id.nowPlaying)).getText().toString());
    assertEquals(2, activity.trackNumber);
    assertFalse(activity.isPlaying());
  }

  @Test
  public void tappingTheNowPlayingLinePausesAndPlays() throws Exception
  {
    activity.playListFrom(0, Arrays.asList(song("One", new byte[1])));
    idle();
    TextView nowPlaying = activity.findViewById(R.id.nowPlaying);
    assertEquals("One", nowPlaying.getText().toString());
    assertTrue(activity.isPlaying());
    nowPlaying.performClick();
    idle();
    assertFalse(activity.isPlaying());
    nowPlaying.performClick();
    idle();
    assertTrue(activity.isPlaying());
  }
}
