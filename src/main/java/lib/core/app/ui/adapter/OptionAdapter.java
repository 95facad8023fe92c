/*
 * List adapter that shows option items as one-line text rows with an icon on the left and forwards
 * row clicks, with their position, to a listener.
 */
package lib.core.app.ui.adapter;

import android.content.Context;
import android.view.*;
import android.widget.*;

import com.garnelin.ringmexiconowring.data.model.OptionItem;

import lib.core.app.listener.option.OnOptionClickListener;

import java.util.List;

public class OptionAdapter extends ArrayAdapter<OptionItem>
{
  private final OnOptionClickListener listener;

  public OptionAdapter(Context context, List<OptionItem> options, OnOptionClickListener listener)
  {
    super(context, android.R.layout.simple_list_item_1, options);
    this.listener = listener;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The base adapter builds or recycles a one-line row, and its text is then replaced with the
    // option title instead of the item's toString.
    TextView view = (TextView) super.getView(position, convertView, parent);
    view.setText(getItem(position).title);
    view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).icon, 0, 0, 0);
    // The listener is set on each bind, so a recycled row reports the position it now shows.
    view.setOnClickListener(row -> listener.onOptionClick(row, position));
    return view;
  }
}
