/*
 * Moves SEA_RETRY_P's selected stage back by one and refreshes its label. Below 0 it wraps round
 * to game.stage.
 */
package jp.co.selmerex.bib_game;

import android.view.View;

//ステージ番号を1つ戻すボタン
class MissionDecrementListener implements View.OnClickListener {
	//親クラスへの参照
	final SEA_RETRY_P game;
	
	MissionDecrementListener(SEA_RETRY_P gm) {
		game = gm;
	}
	
	@Override
	public void onClick(View arg0) {
		game.unusedCounter = game.soundPool.play(game.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
		if(game.stageNum > 0){
			game.stageNum--;
		}else{
			game.stageNum = game.stage;
		}
        game.stage_view.setText("Mission\u3000" + (game.stageNum + 1));
	}
}
