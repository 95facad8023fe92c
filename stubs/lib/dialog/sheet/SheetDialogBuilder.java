package lib.dialog.sheet;

import static android.view.ViewGroup.LayoutParams.*;

import android.content.Context;
import android.view.*;
import android.widget.*;

/** Stand-in for the outside bottom-sheet builder: a header, a list and a footer. */
public class SheetDialogBuilder
{
  private final LinearLayout holderView;
  private final ListView list;
  private final SheetDialog dialog;

  SheetDialogBuilder(Context context)
  {
    holderView = new LinearLayout(context);
    holderView.setOrientation(LinearLayout.VERTICAL);
    list = new ListView(context);
    holderView.addView(list);
    dialog = new SheetDialog(holderView);
  }

  public void setContentHolder(ListHolder holder)
  {
  }

  public void setAdapter(ListAdapter adapter)
  {
    list.setAdapter(adapter);
  }

  public void setHeader(int layout)
  {
    holderView.addView(LayoutInflater.from(holderView.getContext()).inflate(layout, holderView, false), 0);
  }

  public void setFooter(int layout)
  {
    holderView.addView(LayoutInflater.from(holderView.getContext()).inflate(layout, holderView, false));
  }

  public void setGravity(int gravity)
  {
    dialog.getWindow().setGravity(gravity);
  }

  public void setCancelable(boolean cancelable)
  {
    dialog.setCancelable(cancelable);
  }

  public void setExpanded(boolean expanded)
  {
    dialog.getWindow().setLayout(MATCH_PARENT, expanded ? MATCH_PARENT : WRAP_CONTENT);
  }

  public SheetDialog create()
  {
    return dialog;
  }
}
