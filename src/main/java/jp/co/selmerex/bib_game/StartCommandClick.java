/*
 * Click listener that plays the click sound, then starts SEA_COMMAND_P. It passes on the
 * activity's direction, mode, stage, gear, language and record, plus a fixed CALL value of 6. It
 * then finishes the current activity.
 */
package jp.co.selmerex.bib_game;

import android.content.Intent;
import android.view.View;

class StartCommandClick implements View.OnClickListener
{
  final SEA_NEXT_P activity;

  StartCommandClick(SEA_NEXT_P activity)
  {
    this.activity = activity; }

  @Override
  public void onClick(View view) {
    this.activity.unusedCounter = this.activity.soundPool.play(this.activity.clickSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
    Intent intent = new Intent(this.activity.getApplicationContext(), SEA_COMMAND_P.class);
    intent.putExtra("DIR", this.activity.dir);
    intent.putExtra("MODE", this.activity.mode);
    intent.putExtra("STAGENUM", this.activity.stageNum);
    intent.putExtra("GEAR", this.activity.gear);
    // gearTarget is sent under the key GEAR_T, the key SEA_RETRY_P reads into gearT.
    intent.putExtra("GEAR_T", this.activity.gearTarget);
    intent.putExtra("LANGTYPE", this.activity.langType);
    intent.putExtra("RECORD", this.activity.record);
    intent.putExtra("CALL", 6);
    this.activity.startActivityForResult(intent, 123);
    this.activity.finish();
  }
}
