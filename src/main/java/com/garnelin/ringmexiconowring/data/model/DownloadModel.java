package com.garnelin.ringmexiconowring.data.model;

import java.io.Serializable;

/** A download for the music service: index is the sound type to set afterwards, or -1 to only save. */
public class DownloadModel implements Serializable
{
  private final String path;
  private final String title;
  private final int index;

  public DownloadModel(String path, String title, int index)
  {
    this.path = path;
    this.title = title;
    this.index = index;
  }

  public String getPath()
  {
    return path;
  }

  public String getTitle()
  {
    return title;
  }

  public int getIndex()
  {
    return index;
  }
}
