/*
 * Called after songs were inserted into the stored queue.
 */
package lib.core.app.listener;

public interface OnQueueUpdatedListener
{
  void onQueueUpdated();
}
