package com.garnelin.ringmexiconowring.data.helper.image;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.garnelin.ringmexiconowring.data.model.Song;

import lib.image.loader.ImageLoader;

public class ArtworkRequest
{
  private final Builder builder;

  private ArtworkRequest(Builder builder)
  {
    this.builder = builder;
  }

  public ImageLoader load()
  {
    return builder.imageLoader.load(builder.picture);
  }

  public static class Builder
  {
    private final ImageLoader imageLoader;
    private final Song song;
    private byte[] picture;

    private Builder(ImageLoader imageLoader, Song song)
    {
      this.imageLoader = imageLoader;
      this.song = song;
    }

    public static Builder from(ImageLoader imageLoader, Song song)
    {
      return new Builder(imageLoader, song);
    }

    public void prepare(Context context)
    {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try
      {
        retriever.setDataSource(song.getPath());
        picture = retriever.getEmbeddedPicture();
        retriever.release();
      }
      catch (Exception e)
      {
        picture = null;
      }
    }

    public ArtworkRequest build(Context context)
    {
      return new ArtworkRequest(this);
    }
  }
}
