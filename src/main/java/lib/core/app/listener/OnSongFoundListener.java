/*
 * Receives the song found by id, or null when none matched.
 */
package lib.core.app.listener;

import com.garnelin.ringmexiconowring.data.model.Song;

public interface OnSongFoundListener
{
  void onSongFound(Song song);
}
