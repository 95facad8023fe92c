/*
 * Immutable song record of id, title, description and file path; isDownloaded checks on each call
 * whether a file exists at that path.
 */
package com.garnelin.ringmexiconowring.data.model;

import java.io.File;

public class Song
{
  private final String id;
  private final String title;
  private final String description;
  private final String path;

  public Song(String id, String title, String description, String path)
  {
    this.id = id;
    this.title = title;
    this.description = description;
    this.path = path;
  }

  public String getId()
  {
    return id;
  }

  public String getTitle()
  {
    return title;
  }

  public String getDescription()
  {
    return description;
  }

  public String getPath()
  {
    return path;
  }

  /**
   * A path in URL form, such as a file URI, does not name a local file here and gives false.
   */
  public boolean isDownloaded()
  {
    return new File(path).exists();
  }
}
