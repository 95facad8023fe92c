package smarttools.bananaone.ui.screen;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import base.kit.callback.action.ActionCallback;

/** Stand-in for the outside app kit's base screen; its ad gate is not rebuilt: runAction runs the action at once. */
public class BaseActivity extends FragmentActivity
{
  protected Context context = this;

  public void runAction(ActionCallback callback)
  {
    callback.onAction(true);
  }
}
