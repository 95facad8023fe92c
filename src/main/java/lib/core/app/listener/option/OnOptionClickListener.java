/*
 * Receives the clicked row's view and its position in the option list.
 */
package lib.core.app.listener.option;

import android.view.View;

public interface OnOptionClickListener
{
  void onOptionClick(View view, int position);
}
