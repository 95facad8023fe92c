package lib.core.app.ui.fragment.main.ringtone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garnelin.ringmexiconowring.data.model.Song;
import com.garnelin.ringmexiconowring.ui.activity.BaseRingtoneActivity;

import lib.core.app.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists the files in the ringtone folder as songs: a tap plays the list from there, a long press opens the options. */
public class RingtoneFragment extends Fragment
{
  public static RingtoneFragment newInstance()
  {
    return new RingtoneFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    final List<Song> songs = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    File[] files = new File(StoragePaths.RINGTONE_DIR).listFiles();
    if (files != null)
    {
      Arrays.sort(files);
      for (File file : files)
      {
        String title = file.getName().replaceFirst("\\.\\w+$", "");
        songs.add(new Song(file.getPath(), title, file.getName(), file.getPath()));
        titles.add(title);
      }
    }
    final BaseRingtoneActivity activity = (BaseRingtoneActivity) getActivity();
    ListView list = new ListView(activity);
    list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        activity.playListFrom(position, songs);
      }
    });
    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
      {
        activity.requestSetRingtone(songs.get(position), -1, false);
        return true;
      }
    });
    return list;
  }
}
