/*
 * Start-of-operation handler for SEA_COMMAND_P. In modes 1 and 3 it moves on to another screen,
 * passing the current settings as extras. In other modes it stays on this screen and swaps the
 * layout for the speed setting view.
 */
package jp.co.selmerex.bib_game;

import android.content.Intent;
import android.view.View;

//作戦開始ボタン
class CommandStartListener implements View.OnClickListener {
	//親クラスへの参照
	final SEA_COMMAND_P game;
	
	CommandStartListener(SEA_COMMAND_P gm) {
		game = gm;
	}
	
	@Override
	public void onClick(View arg0) {
		game.unusedSoundId = game.soundPool.play(game.clickSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		if(game.mode == 1 || game.mode == 3){
			// A stageIndex of -1 marks the first run. The stage is set to 0 and saved, then the
			// command screen is reopened for stage 0 rather than going straight to play.
			if (game.stageIndex == -1) { //初回
				game.stageIndex = 0;
				game.saveStage();
				
				Intent intent = new Intent(game.getApplicationContext(), SEA_COMMAND_P.class);
				intent.putExtra("DIR", game.direction);
				intent.putExtra("MODE", game.mode);
				intent.putExtra("STAGENUM", game.stageIndex);
				intent.putExtra("RECORD", game.record);
				intent.putExtra("GEAR", game.gear);
				intent.putExtra("GEAR_T", game.gearTarget);
				intent.putExtra("LANGTYPE", game.languageType);
				intent.putExtra("CALL", 3);
				
				game.startActivityForResult(intent, 123);
		    	game.finish();
			} else {
				// Once a stage has been chosen, play starts, with STAGENUM taken from stageNumber.
				Intent intent = new Intent(game.getApplicationContext(), SEA_PLAY_P.class);
				intent.putExtra("DIR", game.direction);
				intent.putExtra("MODE", game.mode);
				intent.putExtra("STAGENUM", game.stageNumber);
				intent.putExtra("RECORD", game.record);
				intent.putExtra("GEAR", game.gear);
				intent.putExtra("GEAR_T", game.gearTarget);
				intent.putExtra("LANGTYPE", game.languageType);
				intent.putExtra("CALL", 3);
				
				game.startActivityForResult(intent, 123);
		    	game.finish();
			}
		}else{
			// The scroll task is removed before the views are cleared, so it does not run again
			// against the layout being torn down.
			game.handler.removeCallbacks(game.scrollTask);
			game.isSpeedMode = 1;
			game.rootLayout.removeAllViews();
			
			game.showSpeedSetting();
		}
	}
}
