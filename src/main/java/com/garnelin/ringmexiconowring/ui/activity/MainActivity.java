package com.garnelin.ringmexiconowring.ui.activity;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import com.garnelin.ringmexiconowring.R;

/** The launcher screen: the ringtone list above a now-playing line that pauses or plays when tapped. */
public class MainActivity extends BaseRingtoneActivity
{
  private TextView nowPlaying;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    nowPlaying = findViewById(R.id.nowPlaying);
    nowPlaying.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (isPlaying())
          mediaBrowser.getTransportControls().pause();
        else
          mediaBrowser.getTransportControls().play();
      }
    });
    if (savedInstanceState == null)
      showRingtoneFragment();
  }

  @Override
  protected void onMediaControllerReady()
  {
    onTrackMetadataChanged(mediaController.getMetadata());
  }

  @Override
  void onTrackMetadataChanged(MediaMetadataCompat mediaMetadata)
  {
    if (mediaMetadata != null)
      nowPlaying.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
  }

  @Override
  void onPlaybackStateUpdated(PlaybackStateCompat state)
  {
  }
}
