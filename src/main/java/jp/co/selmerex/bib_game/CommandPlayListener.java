/*
 * Click handler on the command screen. It plays the click sound, opens SEA_PLAY_P with the chosen
 * direction, mode, stage, speed, language and record as extras, and closes the command screen.
 */
package jp.co.selmerex.bib_game;

import android.content.Intent;
import android.view.View;

//開始ボタン
class CommandPlayListener implements View.OnClickListener {
	//親クラスへの参照
	final SEA_COMMAND_P game;
	
	CommandPlayListener(SEA_COMMAND_P gm) {
		game = gm;
	}
	
	@Override
	public void onClick(View v) {
		game.unusedSoundId = game.soundPool.play(game.clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		Intent intent = new Intent(game.getApplicationContext(), SEA_PLAY_P.class);
		intent.putExtra("DIR", game.direction);
		intent.putExtra("MODE", game.mode);
		intent.putExtra("STAGENUM", game.stageIndex);
		// GEAR and GEAR_T both take the speed bar's progress as it is at the moment of the click.
		intent.putExtra("GEAR", game.speedBar.getProgress());
		intent.putExtra("GEAR_T", game.speedBar.getProgress());
		intent.putExtra("LANGTYPE", game.languageType);
		intent.putExtra("RECORD", game.record);
		intent.putExtra("CALL", 3);
		
		game.startActivityForResult(intent, 123);
    	game.finish();
	}
}
