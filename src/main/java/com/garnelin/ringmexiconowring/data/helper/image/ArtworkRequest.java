package com.garnelin.ringmexiconowring.data.helper.image;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.garnelin.ringmexiconowring.R;
import com.garnelin.ringmexiconowring.data.model.Song;

import lib.image.loader.ImageLoader;

/** Loads the picture embedded in a song's file, with a placeholder when it has none. */
public class ArtworkRequest
{
  private final ImageLoader imageLoader;
  private final byte[] picture;

  private ArtworkRequest(ImageLoader imageLoader, byte[] picture)
  {
    this.imageLoader = imageLoader;
    this.picture = picture;
  }

  public ImageLoader load()
  {
    return imageLoader.load(picture).placeholder(R.drawable.artwork_placeholder);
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

    /** Reads the embedded picture; a song that isn't a readable file has none. */
    public Builder prepare(Context context)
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
      return this;
    }

    public ArtworkRequest build(Context context)
    {
      return new ArtworkRequest(imageLoader, picture);
    }
  }
}
