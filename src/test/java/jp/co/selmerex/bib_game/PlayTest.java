/*
 * Opens the play screen with int extras for mode, stage and record. A test either steps it with 33
 * ms looper frames or runs its view's drawing loop on the test thread until the game hands over.
 * End-to-end tests check which screen is started next and with which extras, or which file is
 * written. Rule tests change a field-side target's radius, heading and angle, or a gauge, between
 * frames to check hits, sprays, ramming, refills, wave gating and tilt steering.
 */
package jp.co.selmerex.bib_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** Jobs 10 to 12: missions, the challenge and the final mission, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {
  @Before
  public void knowMedia() {
    Screens.knowMedia();
  }

  static SEA_PLAY_P play(int mode, int stage, int record) {
    // GEAR and GEAR_T are fixed at 50 for every test; all extras go in as ints.
    return Screens.open(SEA_PLAY_P.class, "DIR", 1, "MODE", mode, "STAGENUM", stage, "GEAR", 50,
        "GEAR_T", 50, "LANGTYPE", 0, "RECORD", record);
  }

  /** Lets frames pass until the fade-in is over and the battle has begun. */
  static void untilBattle(SEA_PLAY_P game) {
    while (game.gameState != 3) frame();
  }

  /**
   * One frame here is 33 ms of main-looper time.
   */
  static void frame() {
    ShadowLooper.idleMainLooper(33, TimeUnit.MILLISECONDS);
  }

  static void touch(Activity screen, int action) {
    // MotionEvent.obtain takes down time, event time, action, x, y and meta state, so each touch
    // lands at (100, 100).
    screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, 100, 0));
  }

  /** Runs the view's drawing loop, which the display paces frame by frame, until it hands over. */
  static void drawUntilHandedOver(SEA_PLAY_P game) {
    // With gameThread set to the test thread, gameView.run loops here and blocks the test until
    // the game hands over.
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
    // Holding the trigger from the start of battle at mission stage 0 sinks two enemies and ends
    // with NR 0.
    drawUntilHandedOver(game);
    assertEquals(2, game.sunkCount);
    Intent next = handedTo(game, SEA_NEXT_P.class);
    assertEquals(0, next.getIntExtra("NR", -1));
    assertEquals(0, next.getIntExtra("STAGENUM", -1));
    assertEquals("Mission completed!", game.completedText);
  }

  @Test
  public void missionLostWithoutFiringEndsOnAnEmptyGauge() {
    SEA_PLAY_P game = play(1, 0, 0);
    // With no touch and no wait for the battle, the run ends only when a gauge empties, and the
    // next screen gets NR 1.
    drawUntilHandedOver(game);
    assertTrue(game.armour <= 0 || game.fuel <= 0 || game.ammo <= 0);
    assertEquals(1, handedTo(game, SEA_NEXT_P.class).getIntExtra("NR", -1));
  }

  @Test
  public void retryModeHandsOverToTheRetryScreen() {
    SEA_PLAY_P game = play(3, 0, 0);
    untilBattle(game);
    // Fuel 1 ends the battle quickly; in mode 3 the game hands over to the retry screen and passes
    // MODE 3 on.
    game.fuel = 1;
    drawUntilHandedOver(game);
    assertEquals(3, handedTo(game, SEA_RETRY_P.class).getIntExtra("MODE", -1));
  }

  @Test
  public void challengeEndsWhenFuelRunsOutWithANewRecord() {
    SEA_PLAY_P game = play(2, 0, 0);
    untilBattle(game);
    touch(game, MotionEvent.ACTION_DOWN);
    drawUntilHandedOver(game);
    assertTrue(game.sunkCount > 0);
    Intent next = handedTo(game, SEA_NEXT_P.class);
    assertEquals(0, next.getIntExtra("NR", -1));
    // RECORD carries the sunk count because it beats the record of 0 passed in.
    assertEquals(game.sunkCount, next.getIntExtra("RECORD", -1));
  }

  @Test
  public void finalMissionEndingSavesStage35AndGoesBackToTheMenu() throws Exception {
    SEA_PLAY_P game = play(1, 34, 0);
    untilBattle(game);
    game.enemyCount = 0; // 全敵撃沈
    game.spawnCounter = 0;
    drawUntilHandedOver(game);
    // The ending scroll ran to its limit before stage 35 was written; the game then finishes
    // without starting another screen.
    assertTrue(game.scrollPos >= game.scrollLimit);
    assertEquals("35", Screens.read("stage.dat"));
    assertTrue(game.isFinishing());
    assertNull(shadowOf(game).getNextStartedActivity());
  }

  private static Target onField(SEA_PLAY_P game) {
    // Picks the first enemy slot in state 1, the state a live target on the field has in these
    // tests.
    for (Target target : game.enemySlots) if (target.state == 1) return target;
    throw new AssertionError("no enemy on the field");
  }

  @Test
  public void theTriggerHitsAnEnemyInTheSightsUntilItSinksAndElseThrowsUpASpray() {
    SEA_PLAY_P game = play(1, 0, 0);
    untilBattle(game);
    Target enemy = onField(game);
    touch(game, MotionEvent.ACTION_DOWN);
    // Radius 500 keeps the enemy out of reach for this frame, so the shot misses and throws a
    // spray instead.
    enemy.radius = 500; // out of reach
    frame();
    // One shot costs ammoUse, so after one frame the ammo is ammoCapacity minus ammoUse.
    assertEquals(game.ammoCapacity - game.ammoUse, game.ammo, 1e-9);
    assertEquals(2, game.spraySlots[0].state);
    assertEquals(0, enemy.hitCount);
    // Each round puts the enemy back at radius 100, heading 0 and lands one hit per frame; after
    // hitThreshold hits it is in state 3, one sink is counted and pool 6 has played the hit sound
    // once per hit.
    for (int i = 1; i <= enemy.hitThreshold; i++) {
      assertEquals(1, enemy.state);
      enemy.radius = 100;
      enemy.heading = 0;
      frame();
    }
    assertEquals(3, enemy.state);
    assertEquals(1, game.sunkCount);
    assertEquals(enemy.hitThreshold, shadowOf(game.soundPools[6]).getResourcePlaybacks(R.raw.hit).size());
  }

  private static void ramFrom(SEA_PLAY_P game, Target enemy, double heading, double angle) {
    // Radius 50 puts the enemy close enough to ram.
    enemy.radius = 50;
    enemy.heading = heading;
    enemy.angle = angle;
    frame();
  }

  @Test
  public void aRammingEnemyCostsArmourButNotWhenFacingAwayNorInTraining() {
    SEA_PLAY_P game = play(1, 0, 0);
    untilBattle(game);
    Target enemy = onField(game);
    // With heading equal to angle, no armour is lost; subtracting π from the angle makes the same
    // ram cost collisionDamage and play the crash sound once.
    ramFrom(game, enemy, 0.3, 0.3); // 向こう向き
    assertEquals(300, game.armour, 1e-9);
    ramFrom(game, enemy, 0.3, 0.3 - Math.PI); // 自艇に向かう
    assertEquals(300 - game.collisionDamage, game.armour, 1e-9);
    assertEquals(1, shadowOf(game.soundPools[4]).getResourcePlaybacks(R.raw.crash).size());

    // The same ram at stage 18 leaves the armour at 300.
    SEA_PLAY_P training = play(1, 18, 0);
    untilBattle(training);
    ramFrom(training, onField(training), 0.3, 0.3 - Math.PI);
    assertEquals(300, training.armour, 1e-9);
  }

  @Test
  public void emptyArmourEndsAMissionButTheChallengeRefillsArmourAndAmmoAtAFuelPenalty() {
    SEA_PLAY_P mission = play(1, 0, 0);
    untilBattle(mission);
    mission.armour = 0;
    frame();
    // One frame with empty armour takes a mission to gameState 10.
    assertEquals(10, mission.gameState);

    SEA_PLAY_P challenge = play(2, 0, 0);
    untilBattle(challenge);
    double fuel = challenge.fuel;
    challenge.armour = 0;
    challenge.ammo = 0;
    frame();
    assertEquals(3, challenge.gameState);
    assertEquals(300, challenge.armour, 1e-9);
    assertEquals(challenge.ammoCapacity, challenge.ammo, 1e-9);
    // Two emptied gauges cost 1350 fuel each on top of one frame's fuelUse: fuel minus fuelUse
    // minus 2700. The penalty sound plays once per gauge.
    assertEquals(fuel - challenge.fuelUse - 2 * 1350, challenge.fuel, 1e-6);
    assertEquals(2, shadowOf(challenge.soundPools[3]).getResourcePlaybacks(R.raw.penalty).size());
  }

  @Test
  public void aWaveEntryWaitsUntilNoMoreThanItsGateAreOnTheField() {
    SEA_PLAY_P game = play(1, 1, 0); // 2隻が同時に, 3隻目は場が1隻以下で出現
    frame();
    // After one frame two entries are spawned while enemyCount reads 1.
    assertEquals(2, game.spawnCounter);
    assertEquals(1, game.enemyCount);
    untilBattle(game);
    // A hundred more frames leave both counts unchanged, so the next entry is still held back.
    for (int i = 0; i < 100; i++) frame();
    assertEquals(2, game.spawnCounter);
    assertEquals(1, game.enemyCount);
    Target enemy = onField(game);
    enemy.radius = 100;
    enemy.heading = 0;
    // Calls checkHit directly, bypassing trigger and ammo, to sink the enemy within one frame.
    for (int i = 0; i < enemy.hitThreshold; i++) enemy.checkHit();
    frame();
    // With the field now empty the count falls to 0, while spawnCounter still reads 2 at the end
    // of this frame.
    assertEquals(0, game.enemyCount);
    assertEquals(2, game.spawnCounter);
  }

  @Test
  public void tiltingThePhoneTurnsTheBoat() {
    SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    // Robolectric's SensorManager lists no accelerometer until one is added, so the game would
    // have no sensor to listen to.
    shadowOf(sensors).addSensor(accelerometer);
    SEA_PLAY_P game = play(1, 0, 0);
    shadowOf(sensors).sendSensorEventToListeners(
        SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 5, 0}).build());
    for (int i = 0; i < 36; i++) frame();
    // One reading of 5 seen over 36 frames gives 5 × 35 / 36 ≈ 4.861, and times 6 that is about
    // 29.17.
    assertEquals(5 * 35 / 36.0 * 6, game.steering, 1e-3); // 移動平均 × 6
    // The game view's drawn angle follows steering exactly.
    assertEquals(game.steering, game.gameView.angle, 1e-3);
  }
}
