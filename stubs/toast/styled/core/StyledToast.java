package toast.styled.core;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the outside styled-toast library: a plain toast. */
public class StyledToast
{
  public static Toast makeText(Context context, int resId, int duration)
  {
    return Toast.makeText(context, resId, duration);
  }
}
