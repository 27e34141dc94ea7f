/*
 * Proceed button on SEA_RETRY_P. It plays the click sound, opens SEA_COMMAND_P with the chosen
 * stage, gear, mode, language and record, sends CALL 4 so the caller can be told apart, and closes
 * the retry screen.
 */
package jp.co.selmerex.bib_game;

import android.content.Intent;
import android.view.View;

//作戦画面へ進むボタン
class StartCommandListener implements View.OnClickListener {
	//親クラスへの参照
	final SEA_RETRY_P game;
	
	StartCommandListener(SEA_RETRY_P gm) {
		game = gm;
	}
	
	@Override
	public void onClick(View arg0) {
		game.unusedCounter = game.soundPool.play(game.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
		Intent intent = new Intent(game.getApplicationContext(), SEA_COMMAND_P.class);
		intent.putExtra("DIR", game.dir);
		intent.putExtra("MODE", game.mode);
		intent.putExtra("STAGENUM", game.stageNum);
		intent.putExtra("GEAR", game.gear);
		intent.putExtra("GEAR_T", game.gearT);
		intent.putExtra("LANGTYPE", game.langType);
		intent.putExtra("RECORD", game.record);
		intent.putExtra("CALL", 4);
		
    	game.startActivityForResult(intent, 123);
    	game.finish();
	}
}
