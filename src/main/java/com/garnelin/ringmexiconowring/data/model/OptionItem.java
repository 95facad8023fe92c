/*
 * Icon resource and title for one row of an option list.
 */
package com.garnelin.ringmexiconowring.data.model;

public class OptionItem
{
  public final int icon;
  public final String title;

  public OptionItem(int icon, String title)
  {
    this.icon = icon;
    this.title = title;
  }
}
