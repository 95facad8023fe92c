package lib.core.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnelin.ringmexiconowring.data.model.OptionItem;

import lib.core.app.listener.option.OnOptionClickListener;

import java.util.List;

/** A row per option: its icon and title; a tap on a row calls the listener with its position. */
public class OptionAdapter extends ArrayAdapter<OptionItem>
{
  private final OnOptionClickListener listener;

  public OptionAdapter(Context context, List<OptionItem> options, OnOptionClickListener listener)
  {
    super(context, android.R.layout.simple_list_item_1, options);
    this.listener = listener;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    TextView view = (TextView) super.getView(position, convertView, parent);
    view.setText(getItem(position).getTitle());
    view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), 0, 0, 0);
    view.setCompoundDrawablePadding(24);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        listener.onOptionClick(v, position);
      }
    });
    return view;
  }
}
