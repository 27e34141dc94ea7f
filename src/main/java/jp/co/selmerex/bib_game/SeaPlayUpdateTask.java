/*
 * Advances one frame of the sea-play game on the shared SEA_PLAY_P object: it smooths tilt into a
 * steering value, steps a numbered state machine of timed fades and sound changes, applies firing
 * while a touch is active, then updates the view and slots and reposts player.frameTask. States
 * 10, 20 and 30 each play a different sound, fade and hold before reaching 100. States 50 and 60
 * start endPlayer, and 60 also runs a scroll before fading to 100. The firing and sound-countdown
 * section runs under a lock on the streamIds array.
 */
package jp.co.selmerex.bib_game;

import java.util.Arrays;

/**
 * 「SEA_PLAY_P」の1フレーム分の更新処理です。
 * 処理の最後に自分自身を33ms後に再投稿します。
 */
class SeaPlayUpdateTask implements Runnable {

	final SEA_PLAY_P player; // 親のplayerオブジェクトを参照する変数

	SeaPlayUpdateTask(SEA_PLAY_P player) {
		this.player = player;
	}

	@Override
	public void run() {

		// 直近36フレーム分の移動平均
		player.tiltHistory[player.tiltIndex] = player.tilt;
		// The new sample is added, the index moves on, and the value in the slot just reached is
		// subtracted before it is overwritten next frame. After this step tiltSum covers every
		// slot except the one at the new tiltIndex.
		player.tiltSum += player.tiltHistory[player.tiltIndex];
		player.tiltIndex++;
		if (player.tiltIndex >= 36) {
			player.tiltIndex = 0;
		}
		player.tiltSum -= player.tiltHistory[player.tiltIndex];
		// The sum is averaged over 36 and scaled by 6. For example, if every stored sample is 0.5,
		// this gives 0.5*35/36*6 ≈ 2.92.
		player.steering = player.tiltSum / 36.0f * 6.0;
		switch (player.gameState) {
			case 0:
				// The timer is decremented before the test, so a timer set to 30 fires on the 30th
				// frame.
				if (--player.stateTimer <= 0) {
					player.gameState = 1;
					player.stateTimer = 30;
					player.engineFade = 0.0f;
				} else {
					if (player.engineFade > 0.0f) {
						// engineFade drops by one fifteenth of volumes[1] per frame. If it starts
						// at volumes[1], it reaches zero after 15 frames.
						player.engineFade -= player.volumes[1] / 15.0f;
					} else {
						player.engineFade = 0.0f;
						player.engineFadedIn = 1;
					}
				}
				// engineFade is subtracted from the full level, so as engineFade falls this stream
				// gets louder.
				player.soundPools[1].setVolume(player.streamIds[1] , player.volumes[1] - player.engineFade, player.volumes[1] - player.engineFade);
				break;
			case 1:
				// Each frame lowers the top (alpha) byte by 8. Over the 30 frames that is 240,
				// after which the colour is cleared to zero.
				player.colorBlack -= 0x08000000;
				if (--player.stateTimer <= 0) {
					player.gameState = 2;
					player.colorBlack = 0x00000000;
					player.stateTimer = 15;
				}
				break;
			case 2:
				if (--player.stateTimer <= 0) {
					if (player.bgmPlayer != null && !player.bgmPlayer.isPlaying()) {
						player.bgmPlayer.start();
						player.bgmStarted = 1;
					}
					player.gameState = 3;
					player.colorBlack = 0x00000000;
					player.stateTimer = 30;
				}
				break;
			case 3:
				if (player.spawnDelay > 1) {
					player.spawnDelay--;
				}
				break;
			case 10:
				// The red overlay alpha rises by 8 per frame while the timer runs.
				player.colorRed += 0x08000000;
				if (--player.stateTimer <= 0) {
					player.bgmPlayer.stop();
					player.bgmStarted = 0;
					player.soundPools[1].stop(player.streamIds[1]);
					// Engine stream 1 is replaced by sound 2, played once (loop 0) at SoundPool's
					// slowest rate of 0.5.
					player.streamIds[2] = player.soundPools[2].play(player.soundIds[2], player.volumes[2], player.volumes[2], 0, 0, 0.5f);
					player.gameState = 11;
					player.stateTimer = 30;
					player.colorBlack = 0x00000000;
				}
				break;
			case 11:
				player.stateTimer--;
				// The black overlay alpha rises by 8 per frame for 30 frames.
				player.colorBlack += 0x08000000;
				if (player.stateTimer <= 0) {
					player.gameState = 12;
					player.stateTimer = 30;
					// Pinning the overlay to opaque lets the fade in state 12 start from full
					// black.
					player.colorBlack = 0xFF000000;
				}
				break;
			case 12:
				player.colorBlack -= 0x08000000;
				if (--player.stateTimer <= 0) {
					player.gameState = 13;
					player.stateTimer = 90;
					player.colorBlack = 0x00000000;
				}
				break;
			case 13:
				if (--player.stateTimer <= 0) {
					player.gameState = 14;
					player.stateTimer = 30;
					player.colorBlack = 0x00000000;
				}
				break;
			case 14:
				if (--player.stateTimer <= 0) {
					player.gameState = 100;
				}
				// The overlay keeps darkening on every frame of this state, including the frame
				// that moves to 100.
				player.colorBlack += 0x08000000;
				break;
			case 20:
				player.colorBlack += 0x08000000;
				if (--player.stateTimer <= 0) {
					player.bgmPlayer.stop();
					player.bgmStarted = 0;
					player.soundPools[1].stop(player.streamIds[1]);
					// Sound 3 plays once at normal rate, so states 20 to 23 mirror states 10 to 14
					// with a different sound.
					player.streamIds[3] = player.soundPools[3].play(player.soundIds[3], player.volumes[3], player.volumes[3], 0, 0, 1.0f);
					player.gameState = 21;
					player.stateTimer = 30;
					player.colorBlack = 0xFF000000;
				}
				break;
			case 21:
				player.colorBlack -= 0x08000000;
				if (--player.stateTimer <= 0) {
					player.gameState = 22;
					player.stateTimer = 90;
				}
				break;
			case 22:
				if (--player.stateTimer <= 0) {
					player.gameState = 23;
					player.stateTimer = 30;
					player.colorBlack = 0x00000000;
				}
				break;
			case 23:
				if (--player.stateTimer <= 0) {
					player.gameState = 100;
				}
				player.colorBlack += 0x08000000;
				break;
			case 30:
				player.colorBlack += 0x08000000;
				if (--player.stateTimer <= 0) {
					player.bgmPlayer.stop();
					player.bgmStarted = 0;
					player.soundPools[1].stop(player.streamIds[1]);
					player.streamIds[5] = player.soundPools[5].play(player.soundIds[5], player.volumes[5], player.volumes[5], 0, 0, 1.0f);
					player.gameState = 31;
					player.stateTimer = 30;
					player.colorBlack = 0xFF000000;
				}
				break;
			case 31:
				player.colorBlack -= 0x08000000;
				if (--player.stateTimer <= 0) {
					player.gameState = 32;
					player.stateTimer = 90;
				}
				break;
			case 32:
				if (--player.stateTimer <= 0) {
					player.gameState = 33;
					player.stateTimer = 30;
					player.colorBlack = 0x00000000;
				}
				break;
			case 33:
				if (--player.stateTimer <= 0) {
					player.gameState = 100;
				}
				player.colorBlack += 0x08000000;
				break;
			case 50:
				// This state is passed through once: it sets up state 51 and stops the BGM on the
				// same frame.
				player.gameState = 51;
				player.stateTimer = 150;
				player.bgmPlayer.stop();
				player.bgmStarted = 0;
				if (player.endPlayer != null && !player.endPlayer.isPlaying()) {
					player.endPlayer.start();
				}
				break;
			case 51:
				if (--player.stateTimer <= 0) {
					player.gameState = 52;
					player.stateTimer = 30;
					player.colorBlack = 0x00000000;
				}
				break;
			case 52:
				if (--player.stateTimer <= 0) {
					player.gameState = 100;
				}
				player.colorBlack += 0x08000000;
				break;
			case 60:
				player.gameState = 61;
				player.stateTimer = 240;
				player.bgmPlayer.stop();
				// Engine volume is cut to a third and stored, so the fade in state 63 starts from
				// this lower level.
				player.volumes[1] = player.volumes[1] / 3.0f;
				player.soundPools[1].setVolume(player.streamIds[1], player.volumes[1], player.volumes[1]);
				player.bgmStarted = 0;
				if (player.endPlayer != null && !player.endPlayer.isPlaying()) {
					player.endPlayer.start();
				}
				break;
			case 61:
				if (--player.stateTimer <= 0) {
					player.gameState = 62;
					// scrollPos is reset so the scroll in state 62 starts from the top.
					player.scrollPos = 0.0;
				}
				break;
			case 62:
				// scrollPos rises by scrollStep each frame until it reaches scrollLimit. The state
				// then waits for endPlayer, if there is one, to stop playing.
				if ((int)player.scrollPos < player.scrollLimit) {
					player.scrollPos += player.scrollStep;
				}
				if ((int)player.scrollPos >= player.scrollLimit) {
					if (player.endPlayer == null) {
						player.gameState = 63;
						// Waiting 84 frames lets the 0x03000000 steps in state 63 raise the alpha
						// from 0 to 252.
						player.stateTimer = 84;
						player.colorBlack = 0x00000000;
					} else {
						if (!player.endPlayer.isPlaying()) {
							player.gameState = 63;
							player.stateTimer = 84;
							player.colorBlack = 0x00000000;
						}
					}
				}
				break;
			case 63:
				if (--player.stateTimer <= 0) {
					player.gameState = 100;
				}
				player.colorBlack += 0x03000000;
				if (player.volumes[1] > 0.0f) {
					// Volume falls by 0.006 per frame. For example, 0.3 reaches zero after 50
					// frames, and it is clamped so it never goes negative.
					player.volumes[1] -= 0.006f;
					if (player.volumes[1] <= 0.0f) {
						player.volumes[1] = 0.0f;
					}
					player.soundPools[1].setVolume(player.streamIds[1], player.volumes[1], player.volumes[1]);
				}
				break;
		}
		// Touch, ammo and sound-state fields change only while holding the streamIds lock, shared
		// with any other code that locks this array.
		synchronized (player.streamIds) {
			if (player.touchState != 0) {
				// Ammo drains by ammoUse on each touched frame. When it runs out, firing ends and
				// looped sound 0 is stopped.
				if (player.ammo > 0.0) {
					player.ammo -= player.ammoUse;
					if (player.ammo <= 0.0) {
						player.ammo = 0.0;
						player.touchState = 0;
						player.soundState = 0;
						player.soundPools[0].stop(player.streamIds[0]);
					}
				}
				// The nearest enemy in the sights takes this frame's hit and plays sound 6;
				// with none in the sights a spray is thrown up ahead instead.
				player.targetHit = 0;
				for (int i=0; i<player.enemySlotCount; i++) {
					// enemySlots is walked in the order left by the sort at the end of the
					// previous frame, so the first hit in that order ends the search.
					if (player.enemySlots[i].checkHit() != 0) {
						player.targetHit = 1;
						player.streamIds[6] = player.soundPools[6].play(player.soundIds[6], player.volumes[6], player.volumes[6], 0, 0, 0.75f);
						break;
					}
				}
				if (player.targetHit == 0) {
					player.spraySlots[player.sprayCursor].startSpray();
					player.sprayCursor++;
					// sprayCursor cycles through the first sprayCount spray slots in turn.
					if (player.sprayCursor >= player.sprayCount) {
						player.sprayCursor = 0;
					}
				}
				// A touchState of 2 lasts a single frame, while other nonzero values persist until
				// ammo empties.
				if (player.touchState == 2) {
					player.touchState = 0;
				}
			}
			// soundState is a frame countdown, and sound 0 is stopped on the frame it reaches
			// zero.
			if (player.soundState > 0) {
				player.soundState--;
				if (player.soundState == 0) {
					player.soundPools[0].stop(player.streamIds[0]);
				}
			}
		}
		player.gameView.update();
		// spawnChecked is cleared before the slot updates run.
		player.spawnChecked = 0;
		int i;
		for (i=0; i<player.totalSlots; i++) {
			player.slots[i].update();
		}
		if (player.hasXpoint == 1) {
			player.xpointTarget.update();
		}
		// Both arrays are sorted by their elements' natural ordering, so they must hold mutually
		// Comparable objects. The new order is what the hit loop walks next frame.
		Arrays.sort(player.slots);
		Arrays.sort(player.enemySlots);


		// At 33 ms per frame the loop runs about 30 times a second, so a timer of 30 lasts about
		// one second and 90 about three.
		player.handler.postDelayed(player.frameTask, 33);
	}
}
