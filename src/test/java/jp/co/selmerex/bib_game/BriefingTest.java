/*
 * Robolectric tests walk the briefing, challenge, next and retry screens. Each test opens an
 * activity through the Screens helper, may seed stage.dat, record.dat or retry.dat, and clicks
 * buttons by label. It then checks the labels, the saved file text and the extras of the intent
 * that was started. Scrolling is driven by idling the main looper in fixed steps. started()
 * consumes the next recorded intent while checking its class, so its calls must follow the order
 * of the launches.
 */
package jp.co.selmerex.bib_game;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 8, 9, 13 and 14: briefing, challenge, next and retry screens. */
@RunWith(RobolectricTestRunner.class)
public class BriefingTest {
  @Before
  public void knowMedia() {
    Screens.knowMedia();
  }

  /**
   * Opens the menu with STAGENUM -1 and RECORD 0, clicks the given buttons in order, and returns
   * the screen started after them, cast to the type the caller assigns.
   */
  private static <T extends Activity> T fromTheMenu(String... buttons) {
    SEA_MENU_P menu = Screens.open(SEA_MENU_P.class, "DIR", 1, "STAGENUM", -1, "LANGTYPE", 0, "RECORD", 0);
    for (String button : buttons) Screens.click(menu, button);
    return Screens.next(menu);
  }

  /** Lets the scroll frames pass until the buttons show; returns the frames it took. */
  private static int scrollToTheEnd(SEA_COMMAND_P briefing) {
    // Each step moves the main looper's clock on by 35 ms and runs whatever falls due. The
    // 5000-step cap ends the loop if the buttons never appear, in which case the count returned is
    // 5000.
    int frames = 0;
    while (briefing.okButton.getVisibility() != View.VISIBLE && frames < 5000) {
      ShadowLooper.idleMainLooper(35, TimeUnit.MILLISECONDS);
      frames++;
    }
    return frames;
  }

  private static Intent started(Activity from, Class<?> type) {
    // getNextStartedActivity removes the intent it returns, so each call checks the next launch in
    // turn.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return intent;
  }

  @Test
  public void firstMissionShowsTheNoticeThenMission1WhoseYesStartsPlay() throws Exception {
    // A saved stage of "-1" means nothing is cleared, so the menu shows the notice first, and its
    // Yes writes "0".
    Screens.save("stage.dat", "-1\n");
    SEA_COMMAND_P notice = fromTheMenu("Game", "Mission");
    assertEquals("Notice", notice.messageLines[0]);
    assertEquals(View.INVISIBLE, notice.cancelButton.getVisibility());
    scrollToTheEnd(notice);
    assertTrue(notice.scrollOffset >= notice.scrollLimit);
    assertEquals(View.VISIBLE, notice.cancelButton.getVisibility());
    Screens.click(notice, "Yes,sir!");
    assertEquals("0", Screens.read("stage.dat"));

    SEA_COMMAND_P briefing = Screens.next(notice);
    assertEquals("Mission 1", briefing.messageLines[0]);
    // The touch is sent before any frame passes, and the expected count ties the scroll length to
    // scrollSteps.
    briefing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    assertEquals(briefing.scrollSteps + 1, scrollToTheEnd(briefing)); // 待機後の1フレームで終端
    Screens.click(briefing, "Yes,sir!");
    Intent play = started(briefing, SEA_PLAY_P.class);
    assertEquals(1, play.getIntExtra("MODE", -1));
    assertEquals(0, play.getIntExtra("STAGENUM", -1));
    assertTrue(briefing.isFinishing());
  }

  @Test
  public void noClosesTheBriefingAndInRetryModeReturnsToTheRetryScreen() {
    // The same mission differs only in where No leads: in mode 1 the screen just finishes, and in
    // mode 3 it starts the retry screen with mode 3.
    SEA_COMMAND_P mission = Screens.open(SEA_COMMAND_P.class, "MODE", 1, "STAGENUM", 4, "CALL", 1);
    scrollToTheEnd(mission);
    Screens.click(mission, "No way");
    assertTrue(mission.isFinishing());
    assertNull(shadowOf(mission).getNextStartedActivity());

    SEA_COMMAND_P retry = Screens.open(SEA_COMMAND_P.class, "MODE", 3, "STAGENUM", 4, "CALL", 4);
    scrollToTheEnd(retry);
    Screens.click(retry, "No way");
    assertEquals(3, started(retry, SEA_RETRY_P.class).getIntExtra("MODE", -1));
  }

  @Test
  public void challengeShowsTheBestRecordThenTheSpeedBarAndSortiesAtTheChosenSpeed() throws Exception {
    Screens.save("record.dat", "12\n");
    SEA_COMMAND_P briefing = fromTheMenu("Game", "Challenge");
    assertEquals("Best record 12", briefing.messageLines[0]);
    scrollToTheEnd(briefing);
    Screens.click(briefing, "Yes,sir!");
    assertEquals(asList("Speed setting", "Sortie"), Screens.labels(briefing));
    assertEquals(50, briefing.speedBar.getProgress());
    // GEAR and GEAR_T both carry the bar value, which SEA_PLAY_P turns into 1.0 + 70 / 20.0 = 4.5
    // for each.
    briefing.speedBar.setProgress(70);
    Screens.click(briefing, "Sortie");
    Intent play = started(briefing, SEA_PLAY_P.class);
    assertEquals(2, play.getIntExtra("MODE", -1));
    assertEquals(70, play.getIntExtra("GEAR", -1));
    assertEquals(70, play.getIntExtra("GEAR_T", -1));
  }

  @Test
  public void nextAdvancesTheMissionOrSavesTheRecordAndYesReopensTheBriefing() throws Exception {
    // A won mission (NR 0) at stage 3 saves "4", and Yes reopens the briefing for stage 4 with
    // CALL 6.
    SEA_NEXT_P won = Screens.open(SEA_NEXT_P.class, "MODE", 1, "NR", 0, "STAGENUM", 3);
    assertEquals("4", Screens.read("stage.dat"));
    assertEquals(asList("Want next mission?", "Yes,sir!", "No,sir"), Screens.labels(won));
    Screens.click(won, "Yes,sir!");
    Intent briefing = started(won, SEA_COMMAND_P.class);
    assertEquals(6, briefing.getIntExtra("CALL", -1));
    assertEquals(4, briefing.getIntExtra("STAGENUM", -1));

    // In the challenge the record 9 is saved, and the speed bar reopens at the GEAR value of 60.
    SEA_NEXT_P record = Screens.open(SEA_NEXT_P.class, "MODE", 2, "NR", 0, "RECORD", 9, "GEAR", 60);
    assertEquals("9", Screens.read("record.dat"));
    Screens.click(record, "Yes,sir!");
    SEA_COMMAND_P speed = Screens.next(record);
    assertEquals(asList("Speed setting", "Sortie"), Screens.labels(speed));
    assertEquals(60, speed.speedBar.getProgress());

    // The lost mission (NR 1) leaves stage.dat at the "4" written above, even though its stage is
    // 5.
    SEA_NEXT_P lost = Screens.open(SEA_NEXT_P.class, "MODE", 1, "NR", 1, "STAGENUM", 5);
    assertEquals("4", Screens.read("stage.dat"));
    assertEquals("Want sortie again?", Screens.labels(lost).get(0));
    Screens.click(lost, "No,sir");
    assertTrue(lost.isFinishing());
    assertNull(shadowOf(lost).getNextStartedActivity());
  }

  @Test
  public void retryWithNothingClearedOffersOnlyCancel() throws Exception {
    Screens.save("stage.dat", "-1\n");
    SEA_RETRY_P retry = fromTheMenu("Game", "Retry");
    assertEquals(asList("Mission not cleared", "Cancel"), Screens.labels(retry));
    Screens.click(retry, "Cancel");
    assertTrue(retry.isFinishing());
  }

  @Test
  public void retrySteppingWrapsWithinTheClearedMissionsAndKeepsTheChoice() throws Exception {
    Screens.save("stage.dat", "3\n"); // ミッション1〜3をクリア済み
    // retry.dat holds the last zero-based choice, so 1 shows Mission 2. The labels use a
    // full-width space and the step buttons full-width signs, which the strings must match
    // exactly.
    Screens.save("retry.dat", "1\n");
    ActivityController<SEA_RETRY_P> controller = Robolectric.buildActivity(SEA_RETRY_P.class,
        new Intent().putExtra("MODE", 3).putExtra("STAGENUM", 3)).setup();
    SEA_RETRY_P retry = controller.get();
    assertEquals("Mission　2", Screens.labels(retry).get(0));
    // From 2, two minus steps go to 1 and then wrap to 3; the two plus steps below wrap to 1 and
    // then reach 2.
    Screens.click(retry, "－");
    Screens.click(retry, "－");
    assertEquals("Mission　3", Screens.labels(retry).get(0));
    Screens.click(retry, "＋");
    Screens.click(retry, "＋");
    assertEquals("Mission　2", Screens.labels(retry).get(0));
    Screens.click(retry, "Ok");
    Intent briefing = started(retry, SEA_COMMAND_P.class);
    assertEquals(3, briefing.getIntExtra("MODE", -1));
    // The chosen Mission 2 leaves as the zero-based STAGENUM 1.
    assertEquals(1, briefing.getIntExtra("STAGENUM", -1));
    // Pausing and stopping the screen writes the choice back to retry.dat.
    controller.pause().stop();
    assertEquals("1", Screens.read("retry.dat"));
  }
}
