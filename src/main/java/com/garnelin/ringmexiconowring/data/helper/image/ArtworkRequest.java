/*
 * Reads the picture embedded in a song's audio file and hands those bytes to an image loader. A
 * builder is made from a loader and a song. prepare fills the request that the builder owns, and
 * build returns that same request; load then passes the bytes to the loader. If build comes
 * without prepare, or the path cannot be read, the picture stays null.
 */
package com.garnelin.ringmexiconowring.data.helper.image;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.garnelin.ringmexiconowring.data.model.Song;

import lib.image.loader.ImageLoader;

public class ArtworkRequest
{
  private ImageLoader imageLoader;
  private byte[] picture;

  public ImageLoader load()
  {
    return imageLoader.load(picture);
  }

  public static class Builder
  {
    private final ArtworkRequest request = new ArtworkRequest();
    private final Song song;

    private Builder(ImageLoader imageLoader, Song song)
    {
      request.imageLoader = imageLoader;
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
        request.picture = retriever.getEmbeddedPicture();
        retriever.release();
      }
      catch (Exception e)
      {
        // A song that is no readable file has no picture.
      }
    }

    public ArtworkRequest build(Context context)
    {
      return request;
    }
  }
}
