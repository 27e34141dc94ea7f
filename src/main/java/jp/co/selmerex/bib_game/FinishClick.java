/*
 * Click listener that plays the activity's click sound at full volume without looping, then
 * finishes that activity.
 */
package jp.co.selmerex.bib_game;

import android.view.View;

class FinishClick implements View.OnClickListener
{
  final SEA_NEXT_P activity;

  FinishClick(SEA_NEXT_P activity)
  {
    this.activity = activity; }

  @Override
  public void onClick(View view) {
    this.activity.unusedCounter = this.activity.soundPool.play(this.activity.clickSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
    this.activity.finish();
  }
}
