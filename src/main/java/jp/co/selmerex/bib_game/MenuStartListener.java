/*
 * Plays the click sound, empties menuLayout and puts the option buttons in it in place of the
 * current ones.
 */
package jp.co.selmerex.bib_game;

import android.view.View;

class MenuStartListener implements View.OnClickListener {

	final SEA_MENU_P menu;

	MenuStartListener(SEA_MENU_P _menu) { menu = _menu; }

	@Override
	public void onClick(View _view) {
		menu.unusedCounter = menu.soundPool.play(menu.clickSoundId,1,1,0,0,1);
		menu.menuLayout.removeAllViews();
		menu.addOptionButtons();
	}

}
