/*
 * Callback that reports, with one boolean, whether an action succeeded.
 */
package base.kit.callback.action;

public interface ActionCallback
{
  void onAction(boolean succeed);
}
