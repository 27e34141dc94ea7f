/*
 * Plays the click sound, then rebuilds the menu by clearing menuLayout and adding the main
 * buttons.
 */
package jp.co.selmerex.bib_game;

import android.view.View;

class MenuBackListener implements View.OnClickListener {

	final SEA_MENU_P menu;

	MenuBackListener(SEA_MENU_P _menu) { menu = _menu; }

	@Override
	public void onClick(View _view) {
		menu.unusedCounter = menu.soundPool.play(menu.clickSoundId,1,1,0,0,1);
		menu.menuLayout.removeAllViews();
		menu.addMainButtons();
	}

}
