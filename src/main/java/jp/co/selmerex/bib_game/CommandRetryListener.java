/*
 * Back-button handler for SEA_COMMAND_P. After the click sound, it always closes the screen, but
 * only in mode 3 does it first open SEA_RETRY_P with the current stage, gear, record and language,
 * tagged CALL 3.
 */
package jp.co.selmerex.bib_game;

import android.content.Intent;
import android.view.View;

//戻るボタン（モード3ではリトライ画面へ）
class CommandRetryListener implements View.OnClickListener {
	//親クラスへの参照
	final SEA_COMMAND_P game;
	
	CommandRetryListener(SEA_COMMAND_P gm) {
		game = gm;
	}
	
	@Override
	public void onClick(View v) {
		game.unusedSoundId = game.soundPool.play(game.clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		if(game.mode == 3){
			Intent intent = new Intent(game.getApplicationContext(), SEA_RETRY_P.class);
			intent.putExtra("DIR", game.direction);
			intent.putExtra("MODE", game.mode);
			intent.putExtra("STAGENUM", game.stageIndex);
			intent.putExtra("RECORD", game.record);
			intent.putExtra("GEAR", game.gear);
			intent.putExtra("GEAR_T", game.gearTarget);
			intent.putExtra("LANGTYPE", game.languageType);
			intent.putExtra("CALL", 3);

			game.startActivityForResult(intent, 123);
		}
		game.finish();
	}
}
