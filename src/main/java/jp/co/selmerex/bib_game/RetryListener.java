/*
 * Handles a menu click by playing the click sound, reloading the stage number, and launching
 * SEA_RETRY_P for a result with MODE 3 and the menu's dir, langType, stageNum, gear and gearTarget
 * as extras.
 */
package jp.co.selmerex.bib_game;

import android.content.Intent;
import android.view.View;

class RetryListener implements View.OnClickListener {

	final SEA_MENU_P menu;

	RetryListener(SEA_MENU_P _menu) { menu = _menu; }

	@Override
	public void onClick(View _view) {
		menu.unusedCounter = menu.soundPool.play(menu.clickSoundId,1,1,0,0,1);
		
		Intent intent = new Intent(menu.getApplicationContext(),SEA_RETRY_P.class);
		menu.loadStage(); // ステージ番号の取得
		intent.putExtra("DIR",menu.dir);
		intent.putExtra("MODE",3);
		intent.putExtra("LANGTYPE",menu.langType);
		intent.putExtra("STAGENUM",menu.stageNum);
		intent.putExtra("GEAR",menu.gear);
		intent.putExtra("GEAR_T",menu.gearTarget);
		intent.putExtra("CALL",1);
		
		menu.startActivityForResult(intent,123);
	}

}
