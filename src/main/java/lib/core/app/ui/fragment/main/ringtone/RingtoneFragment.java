/*
 * Fragment that lists the files in the ringtone folder, sorted by path and shown by name without
 * extension. A tap asks the host activity to play the list from that row. A long press asks the
 * host to set that file as a sound. Each file becomes a Song whose id and path are both the file
 * path.
 */
package lib.core.app.ui.fragment.main.ringtone;

import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.garnelin.ringmexiconowring.data.model.Song;
import com.garnelin.ringmexiconowring.ui.activity.BaseRingtoneActivity;

import lib.core.app.util.StoragePaths;

import java.io.File;
import java.util.*;

public class RingtoneFragment extends Fragment
{
  public static RingtoneFragment newInstance()
  {
    return new RingtoneFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The host must be a BaseRingtoneActivity, or this cast fails.
    BaseRingtoneActivity activity = (BaseRingtoneActivity) getActivity();
    List<Song> songs = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    // listFiles returns null when the folder is missing or unreadable, and the list then stays
    // empty.
    File[] files = new File(StoragePaths.RINGTONE_DIR).listFiles();
    if (files != null)
    {
      Arrays.sort(files);
      for (File file : files)
      {
        // Strips only the final extension: Bells.mp3 shows as Bells.
        String title = file.getName().replaceFirst("\\.\\w+$", "");
        titles.add(title);
        songs.add(new Song(file.getPath(), title, file.getName(), file.getPath()));
      }
    }
    ListView list = new ListView(activity);
    list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
    list.setOnItemClickListener((parent, view, position, id) -> activity.playListFrom(position, songs));
    list.setOnItemLongClickListener((parent, view, position, id) ->
    {
      // Index -1 and false are passed for a long press, with this file's song.
      activity.requestSetRingtone(songs.get(position), -1, false);
      return true;
    });
    return list;
  }
}
