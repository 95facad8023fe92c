package lib.dialog.sheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Stand-in for the outside bottom-sheet library's list holder: the header, the adapter's rows and the footer, one under the other. */
public class ListHolder
{
  View createView(Context context, int header, ListAdapter adapter, int footer)
  {
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    LayoutInflater inflater = LayoutInflater.from(context);
    layout.addView(inflater.inflate(header, layout, false));
    ListView list = new ListView(context);
    list.setAdapter(adapter);
    layout.addView(list);
    layout.addView(inflater.inflate(footer, layout, false));
    return layout;
  }
}
