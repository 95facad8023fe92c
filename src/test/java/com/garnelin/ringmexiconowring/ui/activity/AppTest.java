package com.garnelin.ringmexiconowring.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.media.MediaMetadata;
import android.media.session.*;
import android.os.*;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;
import androidx.media.MediaBrowserServiceCompat;

import com.garnelin.ringmexiconowring.data.model.Song;
import com.garnelin.ringmexiconowring.services.MusicService;

import lib.core.app.util.StoragePaths;
import lib.dialog.sheet.SheetDialog;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.*;
import java.nio.file.Files;

/** Launches MainActivity as Android does, with the real MusicService's binder handed to the host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  protected Application app = RuntimeEnvironment.getApplication();
  protected MusicService service;
  protected ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
  protected MainActivity activity = controller.get();
  private ISessionCallback session;

  @Before
  public void launch()
  {
    // The view model factory would keep the first test's application.
    ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    shadowOf(app).grantPermissions(activity.permissions);
    Class<?>[] types = { ISessionManager.class, ISession.class, ISessionController.class };
    ReflectionHelpers.setField(app.getSystemService(MediaSessionManager.class), "mService", Proxy.newProxyInstance(getClass().getClassLoader(), types, this::sessionService));
    service = Robolectric.buildService(MusicService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    new File(StoragePaths.RINGTONE_DIR).listFiles(File::delete); // what earlier tests left there
    controller.setup();
    idle();
  }

  /** Android's media session service, which Robolectric leaves empty: manager, session and controller in one. */
  private Object sessionService(Object proxy, Method method, Object[] args) throws Exception
  {
    switch (method.getName())
    {
      case "asBinder":
        return new Binder();
      case "createSession":
        session = (ISessionCallback) args[1]; // and falls through
      case "getController":
        return proxy;
      case "play":
        session.onPlay("", 0, 0);
        break;
      case "pause":
        session.onPause("", 0, 0);
        break;
      case "sendCustomAction":
        session.onCustomAction("", 0, 0, (String) args[1], (Bundle) args[2]);
        break;
      case "setMetadata":
        ShadowMediaController controller = shadowOf((MediaController) activity.mediaController.getMediaController());
        controller.setMetadata((MediaMetadata) args[0]);
        controller.executeOnMetadataChanged((MediaMetadata) args[0]);
    }
    Class<?> type = method.getReturnType();
    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
  }

  protected static void idle()
  {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A song whose file holds its title; it plays for a second. */
  protected Song song(String title) throws Exception
  {
    File file = new File(folder.getRoot(), title + ".mp3");
    Files.write(file.toPath(), title.getBytes());
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
    return new Song(title, title, title + " song", file.getPath());
  }

  protected ListView sheetRows()
  {
    return (ListView) ((ViewGroup) ((SheetDialog) ShadowDialog.getLatestDialog()).getHolderView()).getChildAt(1);
  }
}
