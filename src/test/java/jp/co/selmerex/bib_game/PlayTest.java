package jp.co.selmerex.bib_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 10 to 12: missions, the challenge and the final mission, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
  @Before
  public void knowMedia() {
    Screens.knowMedia();
  }

  static SEA_PLAY_P play(int mode, int stage, int record) {
    return Screens.open(SEA_PLAY_P.class, "DIR", 1, "MODE", mode, "STAGENUM", stage, "GEAR", 20,
        "GEAR_T", 20, "LANGTYPE", 0, "RECORD", record);
  }

  /** Lets frames pass until the fade-in is over and the battle has begun. */
  static void untilBattle(SEA_PLAY_P game) {
    while (game.gameState != 3) frame();
  }

  static void frame() {
    ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
  }

  static void touch(Activity screen, int action) {
    screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 100, 0));
  }

  /** Runs the view's drawing loop, which the display paces frame by frame, until it hands over. */
  static void drawUntilHandedOver(SEA_PLAY_P game) {
    game.gameThread = Thread.currentThread();
    game.gameView.run();
  }

  private static Intent handedTo(SEA_PLAY_P game, Class<?> next) {
    assertTrue(game.isFinishing());
    Intent intent = shadowOf(game).getNextStartedActivity();
    assertEquals(next.getName(), intent.getComponent().getClassName());
    return intent;
  }

  @Test
  public void missionWonWhileHoldingTheTriggerOpensNextWithNr0() {
    SEA_PLAY_P game = play(1, 0, 0);
    untilBattle(game);
    touch(game, MotionEvent.ACTION_DOWN);
    drawUntilHandedOver(game);
    assertEquals(2, game.pendingHits);
    Intent next = handedTo(game, SEA_NEXT_P.class);
    assertEquals(0, next.getIntExtra("NR", -1));
    assertEquals(0, next.getIntExtra("STAGENUM", -1));
    assertEquals("Mission completed!", game.hintTextX);
  }

  @Test
  public void missionLostWithoutFiringEndsOnAnEmptyGauge() {
    SEA_PLAY_P game = play(1, 0, 0);
    drawUntilHandedOver(game);
    assertTrue(game.shipSpeed <= 0 || game.fuelMax <= 0 || game.fuelLeft <= 0);
    assertEquals(1, handedTo(game, SEA_NEXT_P.class).getIntExtra("NR", -1));
  }

  @Test
  public void retryModeHandsOverToTheRetryScreen() {
    SEA_PLAY_P game = play(3, 0, 0);
    untilBattle(game);
    game.fuelMax = 1;
    drawUntilHandedOver(game);
    assertEquals(3, handedTo(game, SEA_RETRY_P.class).getIntExtra("MODE", -1));
  }

  @Test
  public void challengeEndsWhenFuelRunsOutWithANewRecord() {
    SEA_PLAY_P game = play(2, 0, 0);
    untilBattle(game);
    touch(game, MotionEvent.ACTION_DOWN);
    drawUntilHandedOver(game);
    assertTrue(game.pendingHits > 0);
    Intent next = handedTo(game, SEA_NEXT_P.class);
    assertEquals(0, next.getIntExtra("NR", -1));
    assertEquals(game.pendingHits, next.getIntExtra("RECORD", -1));
  }

  @Test
  public void finalMissionEndingSavesStage35AndGoesBackToTheMenu() throws Exception {
    SEA_PLAY_P game = play(1, 34, 0);
    untilBattle(game);
    game.enemyCount = 0; // 全敵撃沈
    game.spawnCounter = 0;
    drawUntilHandedOver(game);
    assertTrue(game.wobble >= game.textBlockHeight);
    assertEquals("35", Screens.read("stage.dat"));
    assertTrue(game.isFinishing());
    assertNull(shadowOf(game).getNextStartedActivity());
  }
}
