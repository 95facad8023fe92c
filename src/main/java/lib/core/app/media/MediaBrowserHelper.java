package lib.core.app.media;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

/** Connects a MediaBrowserCompat to a service while started, and hands its session's controller on. */
public abstract class MediaBrowserHelper
{
  private final Context context;
  private final Class<? extends MediaBrowserServiceCompat> serviceClass;
  private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
  private MediaBrowserCompat browser;
  private MediaControllerCompat controller;

  public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass)
  {
    this.context = context;
    this.serviceClass = serviceClass;
  }

  protected abstract void onConnected(MediaControllerCompat mediaController);

  public void onStart()
  {
    browser = new MediaBrowserCompat(context, new ComponentName(context, serviceClass), new MediaBrowserCompat.ConnectionCallback()
    {
      @Override
      public void onConnected()
      {
        controller = new MediaControllerCompat(context, browser.getSessionToken());
        for (MediaControllerCompat.Callback callback : callbacks)
          controller.registerCallback(callback);
        MediaBrowserHelper.this.onConnected(controller);
      }
    }, null);
    browser.connect();
  }

  public void onStop()
  {
    if (controller != null)
      for (MediaControllerCompat.Callback callback : callbacks)
        controller.unregisterCallback(callback);
    controller = null;
    browser.disconnect();
  }

  public void registerCallback(MediaControllerCompat.Callback callback)
  {
    callbacks.add(callback);
    if (controller != null)
      controller.registerCallback(callback);
  }

  public MediaControllerCompat getMediaController()
  {
    return controller;
  }

  public MediaControllerCompat.TransportControls getTransportControls()
  {
    return controller == null ? null : controller.getTransportControls();
  }

  /** Subscribes to the root again, so that the service loads its children again. */
  public void subscribe(MediaBrowserCompat.SubscriptionCallback callback)
  {
    browser.subscribe(browser.getRoot(), callback);
  }
}
