/*
 * Moves the selected stage forward by one and refreshes the label, which shows stageNum + 1. With
 * stage 4 the label cycles Mission 1 to 5.
 */
package jp.co.selmerex.bib_game;

import android.view.View;

//ステージ番号を1つ進めるボタン
class MissionIncrementListener implements View.OnClickListener {
	//親クラスへの参照
	final SEA_RETRY_P game;
	
	MissionIncrementListener(SEA_RETRY_P gm) {
		game = gm;
	}
	
	@Override
	public void onClick(View arg0) {
		game.unusedCounter = game.soundPool.play(game.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
		//上限に達していれば0に戻す
		if(game.stage > game.stageNum){
			game.stageNum = game.stageNum + 1;
		}else{
			game.stageNum = 0;
		}
        game.stage_view.setText("Mission\u3000" + (game.stageNum + 1));
	}
}
