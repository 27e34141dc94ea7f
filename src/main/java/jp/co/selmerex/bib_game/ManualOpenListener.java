/*
 * Plays the click sound and opens SEA_MANUAL_P for a result with the menu's dir and langType,
 * passing fixed GEAR and GEAR_T values of 17 instead of the menu's gear fields.
 */
package jp.co.selmerex.bib_game;

import android.content.Intent;
import android.view.View;

class ManualOpenListener implements View.OnClickListener {

	final SEA_MENU_P menu;

	ManualOpenListener(SEA_MENU_P _menu) { menu = _menu; }

	@Override
	public void onClick(View _view) {
		menu.unusedCounter = menu.soundPool.play(menu.clickSoundId,1,1,0,0,1);
		Intent intent = new Intent(menu.getApplicationContext(),SEA_MANUAL_P.class);
		intent.putExtra("DIR",menu.dir);
		intent.putExtra("GEAR",17);
		intent.putExtra("GEAR_T",17);
		intent.putExtra("LANGTYPE",menu.langType);
		intent.putExtra("CALL",1);

		menu.startActivityForResult(intent,123);
	}

}
