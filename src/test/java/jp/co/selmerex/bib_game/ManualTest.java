/*
 * Opens the usage screen the way a player would, by clicking Assist and then Usage on a fresh
 * menu. One test runs the screen's render loop on the test thread until the screen closes itself.
 * The other advances 33 ms looper frames around a touch and release, counting particles in state 2
 * and gun sounds.
 */
package jp.co.selmerex.bib_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: the usage demo opened from the menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualTest {
  @Before
  public void knowMedia() {
    Screens.knowMedia();
  }

  private static SEA_MANUAL_P openFromTheMenu() {
    SEA_MENU_P menu = Screens.open(SEA_MENU_P.class, "DIR", 1, "STAGENUM", -1, "LANGTYPE", 0, "RECORD", 0);
    Screens.click(menu, "Assist");
    Screens.click(menu, "Usage");
    // Screens.next fails if the Usage click started nothing; otherwise it opens the started
    // screen.
    return Screens.next(menu);
  }

  private static int sprays(SEA_MANUAL_P manual) {
    int count = 0;
    // Counts particles in state 2, the sprays that the touch test watches.
    for (Particle particle : manual.particles) if (particle.state == 2) count++;
    return count;
  }

  @Test
  public void usageFadesInScrollsItsTextThenFadesOutAndClosesItself() {
    SEA_MANUAL_P manual = openFromTheMenu();
    assertEquals(0, manual.state);
    // With thread set to the test thread, renderer.run executes here synchronously and only
    // returns once the screen has reached state 100 and is finishing.
    manual.thread = Thread.currentThread();
    manual.renderer.run();
    assertEquals(100, manual.state);
    assertTrue(manual.scrollPos >= manual.scrollLimit);
    assertEquals(1, manual.musicState);
    assertEquals(0xFC000000, manual.overlayColor);
    assertTrue(manual.isFinishing());
  }

  @Test
  public void aTouchThrowsUpSpraysAndItsReleaseStopsThem() {
    SEA_MANUAL_P manual = openFromTheMenu();
    PlayTest.touch(manual, MotionEvent.ACTION_DOWN);
    // Five 33 ms frames while held give five sprays, one per frame, yet the gun sound plays only
    // once for the whole press.
    for (int i = 0; i < 5; i++) PlayTest.frame();
    assertEquals(5, sprays(manual));
    assertEquals(1, shadowOf(manual.soundPools[0]).getResourcePlaybacks(R.raw.gun).size());
    PlayTest.touch(manual, MotionEvent.ACTION_UP);
    // Twenty frames after the release are enough for every spray to leave state 2.
    for (int i = 0; i < 20; i++) PlayTest.frame();
    assertEquals(0, sprays(manual));
  }
}
