package jp.co.selmerex.bib_game;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MarketLinkListener implements View.OnClickListener {

	final SEA_MENU_P menu;

	MarketLinkListener(SEA_MENU_P _menu) { menu = _menu; }

	@Override
	public void onClick(View _view) {
		menu.unusedCounter = menu.soundPool.play(menu.clickSoundId,1,1,0,0,1);

		// Opens the store search through a market URI; with no handler for it, startActivity
		// throws.
		Uri marketLink = Uri.parse("market://search?q=pub:%22Example%20Studio%22");
		menu.startActivity(new Intent(Intent.ACTION_VIEW, marketLink));
	}

}
