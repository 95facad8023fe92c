/*
 * Image loader target that shows a loaded bitmap in an image view and reports the bitmap's average
 * color to subclasses; on failure it shows the placeholder and reports no color.
 */
package com.garnelin.ringmexiconowring.data.helper.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import lib.image.loader.ImageLoader;

public abstract class ArtworkTarget implements ImageLoader.Target
{
  private final ImageView imageView;

  public ArtworkTarget(ImageView imageView)
  {
    this.imageView = imageView;
  }

  @Override
  public void onBitmapReady(Bitmap bitmap)
  {
    imageView.setImageBitmap(bitmap);
    // Scaling to a single pixel with filtering blends the whole image, so that one pixel serves as
    // its average color.
    onColorReady(Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0));
  }

  @Override
  public void onLoadFailed(Drawable placeholder)
  {
    imageView.setImageDrawable(placeholder);
  }

  public abstract void onColorReady(int color);
}
