/*
 * Close button for SEA_RETRY_P: it plays the click sound and finishes the screen.
 */
package jp.co.selmerex.bib_game;

import android.view.View;

//画面を閉じるボタン
class FinishListener implements View.OnClickListener {
	//親クラスへの参照
	final SEA_RETRY_P game;
	
	FinishListener(SEA_RETRY_P gm) {
		game = gm;
	}
	
	@Override
	public void onClick(View arg0) {
		game.unusedCounter = game.soundPool.play(game.soundId, 1.0f, 1.0f, 0, 0, 1.0f);
		game.finish();
	}
}
