package com.garnelin.ringmexiconowring.ui.activity;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnelin.ringmexiconowring.R;

import lib.core.app.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Cuts the part of a sound file between a start and an end (in seconds) into a new file in the ringtone folder. */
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
    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    ((TextView) findViewById(R.id.name)).setText(source.getName());
    start = findViewById(R.id.start);
    end = findViewById(R.id.end);
    start.setText("0");
    end.setText(String.valueOf(duration / 1000));
    findViewById(R.id.save).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        save();
      }
    });
  }

  /** Cuts the bytes in proportion to the duration, which is right for constant-bitrate mp3. */
  private void save()
  {
    try
    {
      long from = Long.parseLong(start.getText().toString()) * 1000;
      long to = Long.parseLong(end.getText().toString()) * 1000;
      if (from < 0 || to <= from || to > duration)
        throw new NumberFormatException();
      long first = source.length() * from / duration;
      byte[] part = new byte[(int) (source.length() * to / duration - first)];
      try (RandomAccessFile in = new RandomAccessFile(source, "r"))
      {
        in.seek(first);
        in.readFully(part);
      }
      String suffix = "_" + from / 1000 + "_" + to / 1000 + "$1";
      File target = new File(StoragePaths.RINGTONE_DIR, source.getName().replaceFirst("(\\.\\w+)?$", suffix));
      try (FileOutputStream out = new FileOutputStream(target))
      {
        out.write(part);
      }
      Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
      finish();
    }
    catch (NumberFormatException e)
    {
      Toast.makeText(this, R.string.wrong_start_or_end, Toast.LENGTH_SHORT).show();
    }
    catch (IOException e)
    {
      Toast.makeText(this, R.string.not_saved, Toast.LENGTH_SHORT).show();
    }
  }
}
