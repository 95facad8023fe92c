/*
 * Screen that cuts a section out of an audio file by seconds and saves it in the ringtone folder.
 * On create it reads the file's duration and fills the start and end fields with the full range.
 * On save it maps the seconds to byte offsets in proportion to the file length and copies those
 * bytes unchanged.
 */
package com.garnelin.ringmexiconowring.ui.activity;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.*;

import com.garnelin.ringmexiconowring.R;

import lib.core.app.util.StoragePaths;

import java.io.*;

public class EditRingtoneActivity extends Activity
{
  private File source;
  private long duration;
  private EditText start;
  private EditText end;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_ringtone);
    source = new File(getIntent().getStringExtra("data"));
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    retriever.setDataSource(source.getPath());
    // The duration is in milliseconds, and the end field shows it in whole seconds.
    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    setTitle(source.getName());
    start = findViewById(R.id.start);
    end = findViewById(R.id.end);
    start.setText("0");
    end.setText(String.valueOf(duration / 1000));
    findViewById(R.id.save).setOnClickListener(view -> save());
  }

  private void save()
  {
    try
    {
      long from = Long.parseLong(start.getText().toString());
      long to = Long.parseLong(end.getText().toString());
      // A bad range reuses the number-format path to reach the failure toast; the end may equal
      // the full duration but not exceed it.
      if (from < 0 || to <= from || to * 1000 > duration)
        throw new NumberFormatException();
      // Offsets scale linearly. A 10-byte file lasting 10000 ms, cut from 2 to 5 seconds, gives a
      // first byte of 10*2000/10000 = 2 and a length of 5 - 2 = 3, so the cut holds bytes 2 to 4.
      long first = source.length() * from * 1000 / duration;
      byte[] part = new byte[(int) (source.length() * to * 1000 / duration - first)];
      try (RandomAccessFile in = new RandomAccessFile(source, "r"))
      {
        in.seek(first);
        in.readFully(part);
      }
      // Inserts _from_to before the last extension, or appends it when there is none, because an
      // unmatched group adds nothing: Song.mp3 cut from 2 to 5 becomes Song_2_5.mp3.
      File target = new File(StoragePaths.RINGTONE_DIR, source.getName().replaceFirst("(\\.\\w+)?$", "_" + from + "_" + to + "$1"));
      // Creates the ringtone folder if it is missing, so that the write can open the target.
      target.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(target))
      {
        out.write(part);
      }
      Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
      finish();
    }
    catch (NumberFormatException | IOException e)
    {
      Toast.makeText(this, R.string.not_saved, Toast.LENGTH_SHORT).show();
    }
  }
}
