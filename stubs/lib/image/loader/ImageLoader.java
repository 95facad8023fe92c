package lib.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/** Stand-in for the outside image-loading library: decodes image bytes at once and hands the bitmap to a target. */
public class ImageLoader
{
  private final Context context;
  private byte[] data;
  private int placeholder;

  private ImageLoader(Context context)
  {
    this.context = context;
  }

  public static ImageLoader with(Context context)
  {
    return new ImageLoader(context);
  }

  public ImageLoader load(byte[] data)
  {
    this.data = data;
    return this;
  }

  public ImageLoader placeholder(int drawable)
  {
    placeholder = drawable;
    return this;
  }

  /** Hands the decoded bitmap to the target, or the placeholder when there is nothing to decode. */
  public void into(Target target)
  {
    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    if (bitmap != null)
      target.onBitmapReady(bitmap);
    else
      target.onLoadFailed(context.getDrawable(placeholder));
  }

  public interface Target
  {
    void onBitmapReady(Bitmap bitmap);

    void onLoadFailed(Drawable placeholder);
  }
}
