package com.garnelin.ringmexiconowring.data.helper.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import lib.image.loader.ImageLoader;

/** Shows a song's picture and tells its average colour, or shows the placeholder when there is none. */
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
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    long red = 0, green = 0, blue = 0;
    for (int pixel : pixels)
    {
      red += Color.red(pixel);
      green += Color.green(pixel);
      blue += Color.blue(pixel);
    }
    onColorReady(Color.rgb((int) (red / pixels.length), (int) (green / pixels.length), (int) (blue / pixels.length)));
  }

  @Override
  public void onLoadFailed(Drawable placeholder)
  {
    imageView.setImageDrawable(placeholder);
  }

  public abstract void onColorReady(int color);
}
