/*
 * Drives the app under Robolectric from its launcher intent to the menu. Each activity a screen
 * starts is opened in turn, and while nothing new has started the main looper advances in 30 ms
 * steps. The menu's decor view is then drawn into a bitmap and saved as a PNG, and each screen's
 * class name and the menu labels are printed along the way.
 */
package jp.co.selmerex.bib_game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): runs the app under Robolectric as a launcher would, from the manifest's
 * launcher intent through each screen that it opens to the menu, and writes target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
  @Test
  public void start() throws Exception {
    // Registered before the first screen opens, so media players created during activity setup get
    // media info.
    Screens.knowMedia();
    Context app = RuntimeEnvironment.getApplication();
    // getLaunchIntentForPackage resolves the manifest's launcher activity, and Screens.open takes
    // it through create, start, resume and focus.
    Activity screen = Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    System.out.println("screen: " + screen.getClass().getSimpleName());
    // 画面が次の画面を開くまで, その画面自身のフレーム処理を進める
    for (int frames = 0; !(screen instanceof SEA_MENU_P) && frames < 1000; frames++) {
      // getNextStartedActivity consumes the intent, so each started screen is followed only once.
      Intent started = shadowOf(screen).getNextStartedActivity();
      if (started == null) {
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        continue;
      }
      screen = Screens.open(started);
      System.out.println("screen: " + screen.getClass().getSimpleName());
    }
    System.out.println("menu buttons: " + Screens.labels(screen));
    View root = screen.getWindow().getDecorView();
    // Sized to the decor view's laid-out bounds; the class-level native graphics mode makes draw
    // produce real pixels.
    Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(shot));
    // The path is relative to the working directory, so FileOutputStream throws if target does not
    // exist there.
    try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("menu screen written to target/menu.png");
  }
}
