package jp.co.selmerex.bib_game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test shadow standing in for the display: Robolectric's surface holder gives no canvas, so this
 * one hands out a canvas on a bitmap. Each frame locked lets one 33 ms frame pass on the main
 * looper, as the display's refresh paces a real device.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceShadow extends ShadowSurfaceView {
  private final DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
  /**
   * Sized from the display metrics; every frame draws onto this one bitmap.
   */
  private final Bitmap screen =
      Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
  private final FakeSurfaceHolder holder =
      new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
          // The looper advances before the canvas is handed out, so the 33 ms frame task runs once
          // per drawn frame and game state moves in step with drawing.
          ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
          return new Canvas(screen);
        }
      };

  @Implementation
  @Override
  protected SurfaceHolder getHolder() {
    return holder;
  }
}
