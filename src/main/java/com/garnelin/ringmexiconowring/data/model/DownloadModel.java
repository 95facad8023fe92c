/*
 * Serializable download request: the source path to open as a URL, the title used as the file
 * name, and an index that also picks the default sound to set, or none when negative.
 */
package com.garnelin.ringmexiconowring.data.model;

import java.io.Serializable;

public class DownloadModel implements Serializable
{
  public final String path;
  public final String title;
  public final int index;

  public DownloadModel(String path, String title, int index)
  {
    this.path = path;
    this.title = title;
    this.index = index;
  }
}
