/*
 * Handles a click on a sea menu by playing its click sound, then clearing the menu layout and
 * adding its main buttons again.
 */
package jp.co.selmerex.bib_game;

import android.view.View;

class SeaMenuClickListener implements View.OnClickListener {
    final SEA_MENU_P menu;

    SeaMenuClickListener(SEA_MENU_P menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v){
        // SoundPool.play returns the new stream ID, or zero on failure.
        menu.unusedCounter = menu.soundPool.play(menu.clickSoundId, 1, 1, 0, 0, 1);

        // Clear the current menu views and rebuild them
        menu.menuLayout.removeAllViews();
        menu.addMainButtons();
    }
}
