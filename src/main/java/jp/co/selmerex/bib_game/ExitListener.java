/*
 * Plays the menu's click sound and then finishes the menu when the bound view is clicked.
 */
package jp.co.selmerex.bib_game;

import android.view.View;

class ExitListener implements View.OnClickListener {

	final SEA_MENU_P menu;

	ExitListener(SEA_MENU_P _menu) { menu = _menu; }

	@Override
	public void onClick(View _view) {
		menu.unusedCounter = menu.soundPool.play(menu.clickSoundId,1,1,0,0,1);
		menu.finish();
	}

}
