/*
 * Covers the app from launch to the menu's own actions. The launch screen creates or reads save
 * files and hands their values to the logo as int extras. The logo passes them on to the menu at
 * frame 80. Menu tests click buttons by their visible text and check which labels become visible,
 * which files are written and which intents are started. Save files are seeded with Screens.save
 * before a screen opens and read back trimmed with Screens.read.
 */
package jp.co.selmerex.bib_game;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1 to 6: launch, logo, menu, language, reset and info. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
  /**
   * Alternating key and value pairs for Screens.open, which casts every value to int, so each
   * value must be an Integer.
   */
  private static final Object[] MENU_EXTRAS = {"DIR", 1, "STAGENUM", -1, "LANGTYPE", 0, "RECORD", 0};

  @Before
  public void knowMedia() {
    Screens.knowMedia();
  }

  private static Activity launch() {
    Context app = RuntimeEnvironment.getApplication();
    // Returns the launch activity after setup, so its onCreate work, including file writes and
    // starting the logo, has already run.
    return Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
  }

  @Test
  public void launchWritesMissingSaveFilesAndOpensTheLogoWithThem() throws Exception {
    Activity select = launch();
    assertTrue(select instanceof SEA_SELECT);
    // With no save files present, launch writes a default into each: stage -1, the others 0.
    assertEquals("-1", Screens.read("stage.dat"));
    assertEquals("0", Screens.read("lang.dat"));
    assertEquals("0", Screens.read("record.dat"));
    assertEquals("0", Screens.read("retry.dat"));
    Intent logo = shadowOf(select).getNextStartedActivity();
    assertEquals(SEA_LOGO_P.class.getName(), logo.getComponent().getClassName());
    // The defaults passed to getIntExtra differ from the expected values, so these asserts fail if
    // an extra is missing.
    assertEquals(1, logo.getIntExtra("DIR", 0));
    assertEquals(-1, logo.getIntExtra("STAGENUM", 0));
    assertTrue(select.isFinishing());
  }

  @Test
  public void savedValuesReachTheLogoAndAStageFileThatDoesNotParseKeepsThePreviousValue() throws Exception {
    // "x" does not parse as an int, yet the logo receives STAGENUM 0 and the file keeps "x", so
    // launch does not rewrite it.
    Screens.save("stage.dat", "x\n");
    Screens.save("lang.dat", "1\n");
    Screens.save("record.dat", "12\n");
    Intent logo = shadowOf(launch()).getNextStartedActivity();
    // The default -5 separates a missing extra from a stage value of 0.
    assertEquals(0, logo.getIntExtra("STAGENUM", -5));
    assertEquals(1, logo.getIntExtra("LANGTYPE", 0));
    assertEquals(12, logo.getIntExtra("RECORD", 0));
    assertEquals("x", Screens.read("stage.dat"));
  }

  @Test
  public void logoFadesInAndOpensTheMenuAtFrame80WithTheSameExtras() {
    SEA_LOGO_P logo = Screens.open(SEA_LOGO_P.class, "DIR", 1, "STAGENUM", 3, "LANGTYPE", 1, "RECORD", 7);
    // The logo image is 90% of the window's shorter side, within 1 px; a 480 by 800 window gives
    // 432.
    int shortSide = Math.min(logo.getWindow().getDecorView().getWidth(), logo.getWindow().getDecorView().getHeight());
    assertEquals(shortSide * 0.9, logo.dstRect.width(), 1);
    // 79 frames of 30 ms is 2370 ms: the fade has reached 0, the neon sound has played and nothing
    // has started yet.
    ShadowLooper.idleMainLooper(30L * 79, TimeUnit.MILLISECONDS);
    assertNull(shadowOf(logo).getNextStartedActivity());
    assertEquals(0, logo.alphaColor);
    assertTrue(shadowOf(logo.soundPool).wasResourcePlayed(R.raw.neon));
    // 60 ms more brings the total to 2430 ms, past frame 80 at 2400 ms, so the menu intent is now
    // there.
    ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
    Intent menu = shadowOf(logo).getNextStartedActivity();
    assertEquals(SEA_MENU_P.class.getName(), menu.getComponent().getClassName());
    assertEquals(3, menu.getIntExtra("STAGENUM", 0));
    assertEquals(1, menu.getIntExtra("LANGTYPE", 0));
    assertEquals(7, menu.getIntExtra("RECORD", 0));
    assertTrue(logo.isFinishing());
  }

  @Test
  public void menuSetsGoBackAndExitCloses() {
    SEA_MENU_P menu = Screens.open(SEA_MENU_P.class, MENU_EXTRAS);
    assertTrue(menu.music.isPlaying());
    assertTrue(menu.music.isLooping());
    // labels walks the view tree depth first, so the list order is the layout order of the visible
    // buttons.
    assertEquals(asList("Assist", "Game", "Info", "Exit"), Screens.labels(menu));
    Screens.click(menu, "Assist");
    assertEquals(asList("Usage", "Language", "Back"), Screens.labels(menu));
    Screens.click(menu, "Back");
    Screens.click(menu, "Game");
    assertEquals(asList("Challenge", "Mission", "Retry", "Back"), Screens.labels(menu));
    Screens.click(menu, "Back");
    assertEquals(asList("Assist", "Game", "Info", "Exit"), Screens.labels(menu));
    // Four clicks so far (Assist, Back, Game, Back) each played the click sound once.
    assertEquals(4, shadowOf(menu.soundPool).getResourcePlaybacks(R.raw.click).size());
    Screens.click(menu, "Exit");
    assertTrue(menu.isFinishing());
  }

  @Test
  public void languageIsSavedAndTheLabelsFollowIt() throws Exception {
    SEA_MENU_P menu = Screens.open(SEA_MENU_P.class, MENU_EXTRAS);
    Screens.click(menu, "Assist");
    Screens.click(menu, "Language");
    Screens.click(menu, "Japanese");
    assertEquals("1", Screens.read("lang.dat"));
    assertEquals(asList("補助機能", "ゲーム", "製品案内", "終了"), Screens.labels(menu));
    // Labels are now Japanese, so the buttons must be found by their Japanese text.
    Screens.click(menu, "補助機能");
    Screens.click(menu, "言語設定");
    Screens.click(menu, "英語");
    assertEquals("0", Screens.read("lang.dat"));
    assertEquals(asList("Assist", "Game", "Info", "Exit"), Screens.labels(menu));
  }

  @Test
  public void resetIsOfferedOnlyAfterTheLastMissionAndCancelWritesNothing() throws Exception {
    // A saved stage of 35, the value the final mission writes, is what makes Reset appear under
    // Assist.
    Screens.save("stage.dat", "35\n");
    Screens.save("retry.dat", "20\n");
    SEA_MENU_P menu = Screens.open(SEA_MENU_P.class, MENU_EXTRAS);
    Screens.click(menu, "Assist");
    assertEquals(asList("Usage", "Language", "Reset", "Back"), Screens.labels(menu));
    Screens.click(menu, "Reset");
    assertEquals(asList("Execute", "Cancel"), Screens.labels(menu));
    // Cancel brings back the top menu, since Assist is clicked again next, and it leaves both
    // files as they were.
    Screens.click(menu, "Cancel");
    assertEquals("35", Screens.read("stage.dat"));
    assertEquals("20", Screens.read("retry.dat"));
    Screens.click(menu, "Assist");
    Screens.click(menu, "Reset");
    Screens.click(menu, "Execute");
    // Execute writes the same defaults that launch writes into missing files, and Reset then
    // disappears.
    assertEquals("-1", Screens.read("stage.dat"));
    assertEquals("0", Screens.read("retry.dat"));
    Screens.click(menu, "Assist");
    assertFalse(Screens.labels(menu).contains("Reset"));
  }

  @Test
  public void infoOpensTheMarketSearchAndWithNoStoreTheMenuStays() {
    SEA_MENU_P menu = Screens.open(SEA_MENU_P.class, MENU_EXTRAS);
    Screens.click(menu, "Info");
    // By default Robolectric records the started intent without checking that any activity can
    // handle it.
    Intent market = shadowOf(menu).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    assertEquals("market", market.getData().getScheme());
    // With checkActivities on, starting an intent that no activity resolves throws; the second
    // Info click must leave the menu open with its top labels.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    Screens.click(menu, "Info");
    assertEquals(asList("Assist", "Game", "Info", "Exit"), Screens.labels(menu));
  }
}
