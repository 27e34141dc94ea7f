/*
 * Plays the click sound, sets langType to 1 and saves it, then clears menuLayout and adds the main
 * buttons.
 */
package jp.co.selmerex.bib_game;

import android.view.View;

class MenuModeOneListener implements View.OnClickListener {

	final SEA_MENU_P menu;

	MenuModeOneListener(SEA_MENU_P _menu) { menu = _menu; }

	@Override
	public void onClick(View _view) {
		menu.unusedCounter = menu.soundPool.play(menu.clickSoundId,1,1,0,0,1);
		menu.langType = 1;
		menu.saveLanguage(); // 言語の保存
		menu.menuLayout.removeAllViews();
		menu.addMainButtons();
	}

}
