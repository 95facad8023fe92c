package com.garnelin.ringmexiconowring.data.model;

public class OptionItem
{
  private final int icon;
  private final String title;

  public OptionItem(int icon, String title)
  {
    this.icon = icon;
    this.title = title;
  }

  public int getIcon()
  {
    return icon;
  }

  public String getTitle()
  {
    return title;
  }
}
