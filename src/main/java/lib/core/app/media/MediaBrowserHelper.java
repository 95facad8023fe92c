/*
 * Connects to a media browser service and keeps a list of controller callbacks tied to the
 * connection. onStart creates and connects the browser. On connection, each registered callback is
 * attached to a new controller, and the subclass's onConnected then receives that controller.
 * onStop detaches the callbacks and disconnects. onStart must run before onStop or subscribe,
 * because both use the browser it creates.
 */
package lib.core.app.media;

import android.content.*;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.media.MediaBrowserServiceCompat;

import java.util.*;

public abstract class MediaBrowserHelper
{
  private final Context context;
  private final ComponentName service;
  private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
  private MediaBrowserCompat browser;
  private MediaControllerCompat controller;

  public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass)
  {
    this.context = context;
    service = new ComponentName(context, serviceClass);
  }

  protected abstract void onConnected(MediaControllerCompat mediaController);

  public void onStart()
  {
    browser = new MediaBrowserCompat(context, service, new MediaBrowserCompat.ConnectionCallback()
    {
      @Override
      public void onConnected()
      {
        // The controller exists only once connected; before that, getMediaController and
        // getTransportControls both return null.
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
    browser.disconnect();
  }

  public void registerCallback(MediaControllerCompat.Callback callback)
  {
    // A callback added after connecting is attached only at the next connection.
    callbacks.add(callback);
  }

  public MediaControllerCompat getMediaController()
  {
    return controller;
  }

  public MediaControllerCompat.TransportControls getTransportControls()
  {
    return controller == null ? null : controller.getTransportControls();
  }

  public void subscribe(MediaBrowserCompat.SubscriptionCallback callback)
  {
    // Subscribes to the service's root, so it needs a connected browser.
    browser.subscribe(browser.getRoot(), callback);
  }
}
