package lib.image.loader;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.*;

/** Stand-in for the outside image loader: decodes image bytes, or hands on a placeholder. */
public class ImageLoader
{
  private byte[] data;

  public static ImageLoader with(Context context)
  {
    return new ImageLoader();
  }

  public ImageLoader load(byte[] data)
  {
    this.data = data;
    return this;
  }

  public void into(Target target)
  {
    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    if (bitmap != null)
      target.onBitmapReady(bitmap);
    else
      target.onLoadFailed(new ColorDrawable(Color.LTGRAY));
  }

  public interface Target
  {
    void onBitmapReady(Bitmap bitmap);

    void onLoadFailed(Drawable placeholder);
  }
}
