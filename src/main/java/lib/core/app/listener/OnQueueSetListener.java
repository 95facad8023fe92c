/*
 * Called after a new queue has been stored.
 */
package lib.core.app.listener;

public interface OnQueueSetListener
{
  void onQueueSet();
}
