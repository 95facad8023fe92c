package com.garnelin.ringmexiconowring.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnelin.ringmexiconowring.R;
import com.garnelin.ringmexiconowring.data.model.Song;

import lib.core.app.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerTest extends AppTest
{
  private List<Song> songs(String... titles) throws Exception
  {
    List<Song> songs = new ArrayList<>();
    for (String title : titles)
      songs.add(song(title, new byte[1]));
    return songs;
  }

  private String queueIds()
  {
    StringBuilder ids = new StringBuilder();
    for (Song song : PreferenceHelper.getInstance(app).getQueue())
      ids.append(song.getId());
    return ids.toString();
  }

  @Test
  public void playListFromPlaysTheChosenSong() throws Exception
  {
    activity.playListFrom(1, songs("A", "B", "C"));
    idle();
    assertTrue(activity.isPlaying());
    assertEquals(2, activity.trackNumber);
    assertEquals("ABC", queueIds());
    activity.playListFrom(0, new ArrayList<>());
    assertEquals(app.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void playShuffledStoresShuffleAndPlaysOneOfTheSongs() throws Exception
  {
    activity.playShuffled(songs("A", "B", "C"));
    idle();
    assertTrue(PreferenceHelper.getInstance(app).isShuffle());
    assertTrue(activity.isPlaying());
    assertTrue(activity.trackNumber >= 1 && activity.trackNumber <= 3);
  }

  @Test
  public void sendItemClickPlaysThatItem() throws Exception
  {
    activity.playListFrom(0, songs("A", "B", "C"));
    idle();
    activity.sendItemClick(2);
    idle();
    assertEquals(3, activity.trackNumber);
    assertEquals("C", PreferenceHelper.getInstance(app).getSelectedSongId());
  }

  @Test
  public void queueEditsKeepTheirOrderAndPlay() throws Exception
  {
    activity.playListFrom(0, songs("A", "B"));
    idle();
    activity.mediaBrowser.getTransportControls().pause();
    idle();
    activity.addSongToQueue(songs("C").get(0));
    idle();
    assertTrue(activity.isPlaying());
    activity.queueSongsNext(songs("D", "E"));
    activity.queueSongsLast(songs("F"));
    activity.playSongNow(songs("G").get(0));
    idle();
    assertEquals("AGDEBCF", queueIds());
    assertEquals(2, activity.trackNumber);
    assertEquals("G", PreferenceHelper.getInstance(app).getSelectedSongId());
  }

  @Test
  public void removeFromQueueKeepsTheCurrentSong() throws Exception
  {
    activity.playListFrom(2, songs("A", "B", "C", "D"));
    idle();
    activity.removeFromQueue(new ArrayList<>(Arrays.asList("A", "D")));
    idle();
    assertEquals("BC", queueIds());
    assertEquals(1, PreferenceHelper.getInstance(app).getCurrentIndex());
  }

  @Test
  public void anEndedSongIsFollowedByTheNextUntilTheLast() throws Exception
  {
    activity.playListFrom(0, songs("A", "B"));
    idle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    assertEquals(2, activity.trackNumber);
    assertTrue(activity.isPlaying());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    assertFalse(activity.isPlaying());
  }
}
