package lib.dialog.sheet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** Stand-in for the outside bottom-sheet dialog: a plain dialog. */
public class SheetDialog extends Dialog
{
  private final View holderView;

  SheetDialog(View holderView)
  {
    super(holderView.getContext());
    this.holderView = holderView;
    setContentView(holderView);
  }

  public static SheetDialogBuilder newDialog(Context context)
  {
    return new SheetDialogBuilder(context);
  }

  public View getHolderView()
  {
    return holderView;
  }
}
