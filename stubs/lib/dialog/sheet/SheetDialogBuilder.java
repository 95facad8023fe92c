package lib.dialog.sheet;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/** Stand-in for the outside bottom-sheet library's builder. */
public class SheetDialogBuilder
{
  private final Context context;
  private ListHolder holder;
  private ListAdapter adapter;
  private int header;
  private int footer;
  private int gravity;
  private boolean cancelable;
  private boolean expanded;

  SheetDialogBuilder(Context context)
  {
    this.context = context;
  }

  public void setContentHolder(ListHolder holder)
  {
    this.holder = holder;
  }

  public void setAdapter(ListAdapter adapter)
  {
    this.adapter = adapter;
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
    this.gravity = gravity;
  }

  public void setCancelable(boolean cancelable)
  {
    this.cancelable = cancelable;
  }

  /** false: the sheet wraps its content; true: it fills the screen's height. */
  public void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }

  public SheetDialog create()
  {
    SheetDialog dialog = new SheetDialog(context, holder.createView(context, header, adapter, footer));
    dialog.setCancelable(cancelable);
    dialog.getWindow().setGravity(gravity);
    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, expanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    return dialog;
  }
}
