/*
 * Advances the manual scene every 33 ms: it smooths tilt into steering, steps a state machine that
 * fades in, starts music, scrolls the messages and fades out, spawns spray particles while firing,
 * updates the renderer's scroll and every sprite, then reposts itself through manual.handler. The
 * renderer reads the values written here from its own thread.
 */
package jp.co.selmerex.bib_game;

import java.util.Arrays;

//-----------------------------------------------------------------------------
// タイマ割り込み処理
//-----------------------------------------------------------------------------
class ManualTicker implements Runnable {

	final SEA_MANUAL_P manual;

	ManualTicker(SEA_MANUAL_P _manual) { manual = _manual; }

	@Override
	public void run() {

		int id;

		// ティルト値平均化
		manual.tiltHistory[manual.tiltIndex] = manual.tilt;
		// Running sum of the 36 newest tilt samples: add the newest, then subtract the slot the
		// index moves onto next.
		manual.tiltSum += manual.tiltHistory[manual.tiltIndex];
		manual.tiltIndex++;
		if (manual.tiltIndex >= 36) manual.tiltIndex = 0;
		manual.tiltSum -= manual.tiltHistory[manual.tiltIndex];
		// Average of 36 samples scaled by 6; for example a steady tilt of 2 gives a steering of 12.
		manual.steering = manual.tiltSum / 36.0F * 6.0;

		// シーン制御
		switch (manual.state) {
		case 0:	//オープニング
			manual.stateTimer --;
			if (manual.stateTimer <= 0) {
				manual.state = 1;
				manual.stateTimer = 30;
				manual.engineFade = 0f;
			} else {
				// フェードイン中
				if (manual.engineFade > 0) {
					// engineFade drops by a fifteenth of volumes[1] per tick, so the engine
					// volume, volumes[1] minus engineFade, ramps up over about 15 ticks.
					manual.engineFade -= (manual.volumes[1] / 15f);
				} else {
					manual.engineFade = 0f;
					manual.engineFadedIn = 1;
				}
			}
			manual.soundPools[1].setVolume(manual.streamIds[1],manual.volumes[1] - manual.engineFade,manual.volumes[1] - manual.engineFade);
			break;
		case 1:	//開始
			// Lowers the overlay alpha by 8 per tick for 30 ticks, 240 in all; state 2 then zeroes
			// it.
			manual.overlayColor -= 8 << 24;
			manual.stateTimer --;
			if (manual.stateTimer <= 0) {
				manual.state = 2;
				manual.overlayColor = 0;
				manual.stateTimer = 15;
			}
			break;
		case 2:
			manual.stateTimer --;
			if (manual.stateTimer <= 0) {
				//BGM再生
				if (manual.music != null && !manual.music.isPlaying()) {
					manual.music.start();
					manual.musicState = 1;
				}
				// The message scroll starts from position 0 after 15 ticks in state 2.
				manual.state = 62;
				manual.scrollPos = 0.0;
			}
			break;
		case 62:
			manual.scrollPos += manual.scrollStep;
			// The scroll ends once the integer position reaches scrollLimit.
			if ((int)manual.scrollPos >= manual.scrollLimit) {
				manual.state = 63;
				// 84 ticks adding 3 to the alpha of a cleared overlay reach 252, nearly opaque
				// black.
				manual.stateTimer = 84;
				manual.overlayColor = 0;
			}
			break;
		case 63:
			manual.stateTimer --;
			manual.overlayColor += 3 << 24; // 色をだんだん黒に
			if (manual.stateTimer <= 0) {
				manual.state = 100;
			}
			break;
		case 100:	// 終了
			break;			// 空ループに入る
		}

		// 水面波紋スプライトの生成
		if (manual.firing == 1) {
			// Particles are reused round-robin: the index wraps to 0 at particleCount, so the
			// oldest spray restarts.
			manual.particles[manual.particleIndex].startSpray();
			manual.particleIndex ++;
			if (manual.particleIndex >= manual.particleCount) manual.particleIndex = 0;
		}

		// 描画スクロール情報の更新
		manual.renderer.updateScroll();

		// スプライト処理
		for(id = 0; id < manual.spriteCount; id ++) manual.sprites[id].update();
		// Sorting uses the sprites' compareTo; the renderer then draws them in reverse of that
		// order.
		Arrays.sort(manual.sprites);
		Arrays.sort(manual.spriteOrder);

		// 次回タイマ呼び出し登録
		manual.handler.postDelayed(manual.tick,33L);
	}

}
