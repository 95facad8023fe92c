package com.garnelin.ringmexiconowring.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.media.MediaBrowserServiceCompat;

import com.garnelin.ringmexiconowring.data.model.Song;
import com.garnelin.ringmexiconowring.services.MusicService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/** Launches MainActivity as Android does, with the real MusicService's binder handed to the host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  protected Application app;
  protected MusicService service;
  protected ActivityController<MainActivity> controller;
  protected MainActivity activity;
  private ISessionCallback callback;

  @Before
  public void launch()
  {
    app = RuntimeEnvironment.getApplication();
    // The view model factory keeps the first test's application.
    ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    Class<?>[] types = { ISessionManager.class, ISession.class, ISessionController.class };
    ReflectionHelpers.setField(app.getSystemService(MediaSessionManager.class), "mService", Proxy.newProxyInstance(getClass().getClassLoader(), types, this::sessionService));
    service = Robolectric.buildService(MusicService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    controller = Robolectric.buildActivity(MainActivity.class);
    activity = controller.get();
    controller.setup();
    idle();
  }

  /**
   * Does the host's part of the media session system service, which Robolectric leaves empty: one object is the
   * manager, the session and its controller; it hands the controls to the session and its metadata to the activity.
   */
  private Object sessionService(Object proxy, Method method, Object[] args) throws Exception
  {
    switch (method.getName())
    {
      case "asBinder":
        return new Binder();
      case "createSession":
        callback = (ISessionCallback) args[1];
        return proxy;
      case "getController":
        return proxy;
      case "play":
        callback.onPlay((String) args[0], 0, 0);
        break;
      case "pause":
        callback.onPause((String) args[0], 0, 0);
        break;
      case "sendCustomAction":
        callback.onCustomAction((String) args[0], 0, 0, (String) args[1], (Bundle) args[2]);
        break;
      case "setMetadata":
        MediaController framework = (MediaController) activity.mediaController.getMediaController();
        shadowOf(framework).setMetadata((MediaMetadata) args[0]);
        shadowOf(framework).executeOnMetadataChanged((MediaMetadata) args[0]);
    }
    Class<?> type = method.getReturnType();
    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
  }

  protected static void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A song whose file holds the given bytes and plays for a second. */
  protected Song song(String title, byte[] bytes) throws Exception
  {
    File file = new File(folder.getRoot(), title + ".mp3");
    Files.write(file.toPath(), bytes);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
    return new Song(title, title, title + " song", file.getPath());
  }
}
