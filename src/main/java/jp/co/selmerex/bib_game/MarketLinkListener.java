package jp.co.selmerex.bib_game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class MarketLinkListener implements View.OnClickListener {

	final SEA_MENU_P menu;

	MarketLinkListener(SEA_MENU_P _menu) { menu = _menu; }

	@Override
	public void onClick(View _view) {
		menu.unusedCounter = menu.soundPool.play(menu.clickSoundId,1,1,0,0,1);

		// Opens the store search through a market URI; with no handler for it, the menu stays.
		Uri marketLink = Uri.parse("market://search?q=pub:%22Example%20Studio%22");
		try {
			menu.startActivity(new Intent(Intent.ACTION_VIEW, marketLink));
		} catch (ActivityNotFoundException e) {
			Log.e("marketLinkError", e.toString());
		}
	}

}
