/*
 * Main screen that shows the ringtone list when first created. It has a now-playing label that
 * toggles play and pause through the session's transport controls. The label takes its text from
 * track metadata changes.
 */
package com.garnelin.ringmexiconowring.ui.activity;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.TextView;

import com.garnelin.ringmexiconowring.R;

public class MainActivity extends BaseRingtoneActivity
{
  private TextView nowPlaying;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    nowPlaying = findViewById(R.id.nowPlaying);
    nowPlaying.setOnClickListener(view ->
    {
      if (isPlaying())
        mediaBrowser.getTransportControls().pause();
      else
        mediaBrowser.getTransportControls().play();
    });
    // Skipped on recreation, when the fragment manager restores the fragment that already exists.
    if (savedInstanceState == null)
      showRingtoneFragment();
  }

  @Override
  protected void onMediaControllerReady()
  {
  }

  @Override
  void onTrackMetadataChanged(MediaMetadataCompat mediaMetadata)
  {
    // Null metadata leaves the previous title in place.
    if (mediaMetadata != null)
      nowPlaying.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
  }

  @Override
  void onPlaybackStateUpdated(PlaybackStateCompat state)
  {
  }
}
