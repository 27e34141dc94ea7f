/*
 * Frame step for the logo screen, reposted every 30 ms until frame reaches 80, after which it
 * opens SEA_MENU_P and closes the logo screen. The sound plays at frame 14, and from frame 16 on
 * each step fades alpha and redraws the logo.
 */
package jp.co.selmerex.bib_game;

import android.content.Intent;

//ロゴ表示のフレーム処理
class LogoTimerTask implements Runnable {
//親クラスへの参照
final SEA_LOGO_P game;

LogoTimerTask(SEA_LOGO_P gm) {
	game = gm;
}

@Override
public void run() {
	// Clearing pending posts first keeps a single frameTask queued.
	game.handler.removeCallbacks(game.frameTask);
	if (80 > game.frame) {
		game.frame++;
		if (game.frame == 14) game.streamId = game.soundPool.play(game.soundId, 0.5f, 0.5f, 0, 0, 1.0f);
		if (game.frame > 15) {
			game.logoView.redraw();
			if (game.alpha >= 24) {
				game.alpha -= 24;
			} else {
				game.alpha = 0;
			}
			// Alpha drops by 24 per frame and stops at 0; starting from 255 it reaches 15 after
			// ten steps and 0 on the next. Shifting by 24 puts it in the top byte, as in an ARGB
			// colour.
			game.alphaColor = game.alpha << 24;
		}
		game.handler.postDelayed(game.frameTask, 30);
	} else {
		//メニュー画面へ
		Intent intent = new Intent(game.getApplicationContext(), SEA_MENU_P.class);
		intent.putExtra("DIR", game.dir);
		intent.putExtra("STAGENUM", game.stageNum);
		intent.putExtra("LANGTYPE", game.langType);
		intent.putExtra("RECORD", game.record);

		game.startActivityForResult(intent, 123);
		game.finish();
	}
}
}
