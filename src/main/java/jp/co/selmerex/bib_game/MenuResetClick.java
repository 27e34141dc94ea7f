package jp.co.selmerex.bib_game;

import android.view.View;

class MenuResetClick implements View.OnClickListener {
    final SEA_MENU_P activity;

    MenuResetClick (SEA_MENU_P pSEA_MENU_P) {
      activity = pSEA_MENU_P;
    }

    @Override
    public void onClick(View view) {
      activity.unusedCounter = activity.soundPool.play(activity.clickSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
      // Sets English (0), persists it, then rebuilds the menu from scratch to show it.
      activity.langType = 0;
      activity.saveLanguage();
      activity.menuLayout.removeAllViews();
      activity.addMainButtons();
    }
}
