/*
 * Shows short toasts in one context; an instance is made through with(context).
 */
package lib.core.app.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper
{
  private final Context context;

  private ToastHelper(Context context)
  {
    this.context = context;
  }

  public static ToastHelper with(Context context)
  {
    return new ToastHelper(context);
  }

  public void show(String message)
  {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }
}
