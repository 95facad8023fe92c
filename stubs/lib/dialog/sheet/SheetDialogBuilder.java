package lib.dialog.sheet;

import android.content.Context;
import android.view.*;
import android.widget.*;

/** Stand-in for the outside bottom-sheet library's builder: the header, the list and the footer, one under another. */
public class SheetDialogBuilder
{
  private final SheetDialog dialog;
  private final LinearLayout holderView;
  private final ListView list;
  private int header;
  private int footer;

  SheetDialogBuilder(Context context)
  {
    holderView = new LinearLayout(context);
    holderView.setOrientation(LinearLayout.VERTICAL);
    list = new ListView(context);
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
    header = layout;
  }

  public void setFooter(int layout)
  {
    footer = layout;
  }

  public void setGravity(int gravity)
  {
    dialog.getWindow().setGravity(gravity);
  }

  public void setCancelable(boolean cancelable)
  {
    dialog.setCancelable(cancelable);
  }

  /** false: the sheet wraps its content; true: it fills the screen. */
  public void setExpanded(boolean expanded)
  {
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public SheetDialog create()
  {
    LayoutInflater inflater = LayoutInflater.from(holderView.getContext());
    holderView.addView(inflater.inflate(header, holderView, false));
    holderView.addView(list);
    holderView.addView(inflater.inflate(footer, holderView, false));
    return dialog;
  }
}
