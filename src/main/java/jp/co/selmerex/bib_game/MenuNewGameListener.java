/*
 * Plays the click sound, resets stageNum to -1 and saves the stage and retry values before
 * rebuilding the menu with the main buttons.
 */
package jp.co.selmerex.bib_game;

import android.view.View;

class MenuNewGameListener implements View.OnClickListener {

	final SEA_MENU_P menu;

	MenuNewGameListener(SEA_MENU_P _menu) { menu = _menu; }

	@Override
	public void onClick(View _view) {
		menu.unusedCounter = menu.soundPool.play(menu.clickSoundId,1,1,0,0,1);
		menu.stageNum = -1; // 初期化
		menu.saveStage(); // ステージ番号の保存
		menu.saveRetry(); // リトライフラグの保存
		menu.menuLayout.removeAllViews();
		menu.addMainButtons();
	}

}
