/*
 * Handles a menu click by playing the click sound, reloading the record into the menu, and
 * launching SEA_COMMAND_P for a result with MODE 2 and the menu's dir, langType, record, gear and
 * gearTarget as extras.
 */
package jp.co.selmerex.bib_game;

import android.content.Intent;
import android.view.View;

class CommandPlayListener2 implements View.OnClickListener {

	final SEA_MENU_P menu;

	CommandPlayListener2(SEA_MENU_P _menu) { menu = _menu; }

	@Override
	public void onClick(View _view) {
		menu.unusedCounter = menu.soundPool.play(menu.clickSoundId,1,1,0,0,1);
		
		Intent intent = new Intent(menu.getApplicationContext(),SEA_COMMAND_P.class);
		// Called before any extra is added, so the RECORD value below reads whatever loadRecord
		// has just set on the menu.
		menu.loadRecord(); // 記録の取得
		intent.putExtra("DIR",menu.dir);
		intent.putExtra("MODE",2);
		intent.putExtra("LANGTYPE",menu.langType);
		intent.putExtra("RECORD",menu.record);
		intent.putExtra("GEAR",menu.gear);
		intent.putExtra("GEAR_T",menu.gearTarget);
		intent.putExtra("CALL",1);
	
		menu.startActivityForResult(intent,123);
	}

}
