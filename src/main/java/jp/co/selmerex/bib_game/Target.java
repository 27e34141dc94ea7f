/*
 * Holds one enemy ship, or a radar marker, as a position relative to the player's ship: radius and
 * heading, with dx and dy derived from them, where heading 0 is straight ahead. Each update shifts
 * the target for the ship's steering and speed, turns and moves it through steer, and tests it for
 * collision. checkHit counts aim time, while drawSprite and drawTarget paint the target in the
 * scope and on the radar. A spawned target goes from state 1 to 3 when sunk, then to 5, then is
 * relaunched; startSpray runs state 2 to 0. compareTo orders targets by distance.
 */
package jp.co.selmerex.bib_game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

//ターゲットクラス
class Target implements Comparable {
//親クラスへの参照
final SEA_PLAY_P game;

//状態 (0:未使用, 1:移動中, 2:水しぶきアニメーション中, 3:命中アニメーション中, 5:インターバル中, 7:レーダー用)
int state;

//ターゲットから艦までの距離
double radius;

//ターゲットから艦への方位角
double heading;

int mode; //動作モード
double turnSpeed; //1回あたりの旋回量
double maxSpeed; //1回あたりの移動量
double baseSpeed; //基本の移動量
double angle; //船の向き
double angleDelta; //船の向きと方位角との差
int direction; //旋回方向の符号

/**
 * Fill colour for the dot drawn when a target lies beyond the radar's rim.
 */
Paint paint;

/**
 * Frames this target has spent straddling the aim centre; reset by launch.
 */
int hitCount;
int hitThreshold; //命中に必要な回数
double hitRadius; //艦との衝突判定距離
int noCollision; //1のとき衝突判定を行わない
double hitAngle; //衝突判定の角度幅

/**
 * Angular edges of the target around its heading, worked out in checkHit.
 */
double leftBound;
double rightBound;
/**
 * Heading and ship angle, folded by update for the collision test.
 */
double leftAngle;
double rightAngle;

/**
 * Half the side of a radar icon in pixels: 10 density-scaled units.
 */
int halfDest;

/**
 * Animation frame counter and the x range of the current source strip for the spray and hit
 * animations.
 */
int frame, srcX, srcXEnd;
/**
 * Which of the 64 facing frames of the ship sprite sheet matches angle.
 */
int frameIndex;

int srcLeft, srcRight, srcTop, srcBottom;
/**
 * Rectangles reused on every draw. srcRectSmall and srcRectLarge keep fixed heights of 50 and 150,
 * and only their x range is changed.
 */
Rect srcRect, srcRectSmall, srcRectLarge, iconRect, destRect;

/**
 * Offset from the ship, with negative dy ahead; recomputed whenever radius or heading change.
 */
double dx, dy, relativeAngle, halfWidth;
double halfSize;
int screenLeft, screenRight, halfHeight;

//コンストラクタ
//gm = 親クラスへの参照
//targetState = ターゲットの状態初期値 (1:出現させる, 7:レーダー用)
//radius = ターゲットから艦への距離初期値
//heading = ターゲットから艦への方位角初期値
//angle = 船の向き
//turnSpeed = 旋回量
//baseSpeed = 移動量
//hitThreshold = 命中に必要な回数
//mode = 動作モード
public Target(SEA_PLAY_P gm, int targetState, double radius, double heading, double angle, double turnSpeed, double baseSpeed, double hitThreshold, int mode) {
	game = gm;

	paint = new Paint();

	// These defaults are replaced in launch when the target spawns.
	this.hitThreshold = 10;
	this.hitRadius = 75.0;
	noCollision = 0;

	srcRect = new Rect(0, 0, 1, 1);
	srcRectSmall = new Rect(0, 0, 0, 50);
	srcRectLarge = new Rect(0, 0, 0, 150);
	iconRect = new Rect(0, 0, 20, 20);
	destRect = new Rect(0, 0, 1, 1);
	halfDest = (int) (10.0 * game.density);

	//レーダー表示の色と透明度
    if (game.isNight == 0) {
        paint.setColor(Color.argb(180, 255, 0, 0));
    } else {
        paint.setColor(Color.argb(255, 255, 0, 0));
    }

	state = targetState;

	if (state == 7) { //レーダー用
		//座標の原点は自船の位置
		this.radius = radius;
		// Java's % keeps the sign, so headings stay within (-2π, 2π) rather than being wrapped to
		// one side.
		this.heading = heading % (Math.PI * 2.0);

		dx = -Math.sin(this.heading) * this.radius;
		dy = -Math.cos(this.heading) * this.radius;
	} else {
		if (state == 1) {
			if (game.mode == 1 || game.mode == 3) {
				launch(radius, heading, angle, turnSpeed, baseSpeed, hitThreshold, mode); //出現
			} else {
				// Outside modes 1 and 3, the radius argument is multiplied by the full range,
				// halfRange × 2.
				launch(game.halfRange * 2.0 * radius, heading, angle, turnSpeed, baseSpeed, hitThreshold, mode); //出現
			}
		}
	}
}

//出現時設定
//radius = ターゲットから艦への距離
//heading = ターゲットから艦への方位
//angle = 船の向き
//turnSpeed = 旋回量
//baseSpeed = 移動量
//hitThreshold = 命中に必要な回数
//mode = 動作モード
private void launch(double radius, double heading, double angle, double turnSpeed, double baseSpeed, double hitThreshold, int mode) {
	// With no enemies left to spawn, nothing is changed.
	if (game.enemyCount > 0) {
		state = 1; //移動中

		this.mode = mode;

		this.radius = radius;
		this.heading = heading % (Math.PI * 2.0);
		dx =-Math.sin(this.heading) * this.radius;
		dy =-Math.cos(this.heading) * this.radius;

		this.angle = angle;
		this.baseSpeed = baseSpeed;

		direction = 1;
		hitRadius = 75.0;

		switch (game.mode) {
		case 1:
		case 3:
			this.turnSpeed = Math.abs(turnSpeed);
			maxSpeed = baseSpeed;

			switch (this.mode) {
			case 2:
				this.hitRadius = 70.0;
				maxSpeed = 0.0;
				this.turnSpeed = 0.0;
				// Mode-2 targets sit still, with a smaller collision radius. They move, at 0.8 ×
				// gearValue, only when gearValue is not above 0.
				if (game.gearValue <= maxSpeed) maxSpeed = game.gearValue * 0.8;
				break;

			case 3:
				// Mode 3 turns the other way and, when gearValue is at most baseSpeed, is held to
				// 0.8 of it. For example, baseSpeed 2 and gear 1.5 give maxSpeed 1.2.
				direction = -1;
				if (game.gearValue <= baseSpeed) {
					maxSpeed = game.gearValue * 0.8;
				} else {
					maxSpeed = baseSpeed;
				}
				break;

			case 4:
				this.turnSpeed = 0.0;
				if (game.gearValue <= maxSpeed) maxSpeed = game.gearValue * 0.8;
				break;

			default:
				// Other modes add a per-enemy wobble from wobbleTable to the turn rate.
				this.turnSpeed += game.wobbleTable[game.enemyIndex];
			}
			break;

		case 2:
			this.turnSpeed = Math.abs(turnSpeed);
			maxSpeed = baseSpeed;
			break;

		default:
			this.turnSpeed = 0.0;
			maxSpeed = 0.0;
		}

		// One fewer enemy remains to spawn and one more is live; checkHit takes it off
		// spawnCounter when it sinks.
		game.enemyCount--;
		game.spawnCounter++;

		hitCount = 0;
		this.hitThreshold = (int) hitThreshold;
		hitAngle = 0.05;
		// The collision angle window grows with halfRange. A value of 10000 for mode-2 targets
		// means only the distance check decides collision.
		hitAngle *= game.halfRange;
		if ((game.mode == 1 || game.mode == 3) && this.mode == 2) hitAngle = 10000.0;
		//ステージ18では衝突判定を行わない
		if ((game.mode == 1 || game.mode == 3) && game.stageIndex == 18) noCollision = 1;

		// Sets the sprite frame for the new angle before the first draw.
		updateFrame();
	}
}

//水しぶきアニメーション開始
public void startSpray() {
	// Places the spray straight ahead at about the 130-unit aim limit and plays it over 20 frames
	// of 50px strips.
	state = 2;

	radius = 130.0;
	heading = 0.0;
	radius += Math.random() * 10.0 - 5; //130±5
	heading += Math.random() * 0.02 - 0.01; //0±0.01

	frame = 0;
	srcX = 0;
	srcXEnd = srcX + 50;
}

//角度更新＆再配置
public void update() {
	if (state != 0) {
		if (state == 5) {
			//インターバル中の再出現
			if (game.enemyCount > 0) {
				if (game.mode == 1 || game.mode == 3) {
					// A new target waits until the live count, spawnCounter, is no more than
					// column 0 of the current wave entry.
					if (game.waveTable[game.stageIndex][game.enemyIndex][0] < game.spawnCounter)
						return;
					if (game.spawnChecked == 0) {
						game.spawnChecked = 1;
						// The first pass arms a 90-count spawnDelay and returns; launch happens
						// only once spawnDelay reaches 1, and spawnDelay is counted down outside
						// this class.
						if (game.spawnDelay == 0) {
							game.spawnDelay = 90;
							return;
						} else {
							if (game.spawnDelay != 1) return;
							game.spawnDelay = 0;
						}
					}
				}
				//モードごとに出現パラメータを切り替える
				if (game.mode == 1 || game.mode == 3) {
					// The wave entry picks a pathTable row (column 2) for distance, heading and
					// angle, and a spawnTable row (column 3) for turn, speed and hit count; column
					// 1 gives the target mode.
					launch(game.pathTable[game.waveTable[game.stageIndex][game.enemyIndex][2]][1],
								game.pathTable[game.waveTable[game.stageIndex][game.enemyIndex][2]][0],
								game.pathTable[game.waveTable[game.stageIndex][game.enemyIndex][2]][2],
										game.spawnTable[game.waveTable[game.stageIndex][game.enemyIndex][3]][4],
											game.spawnTable[game.waveTable[game.stageIndex][game.enemyIndex][3]][0],
												game.spawnTable[game.waveTable[game.stageIndex][game.enemyIndex][3]][1],
													game.waveTable[game.stageIndex][game.enemyIndex][1]);
					game.enemyIndex++;
				} else {
					if (game.mode == 2) {
						launch(game.halfRange * 2.0 * game.challengeTable[game.challengeIndex][0],
								game.challengeTable[game.challengeIndex][1],
										game.challengeTable[game.challengeIndex][2],
												game.challengeTable[game.challengeIndex][3], game.gearTargetValue, game.challengeTable[game.challengeIndex][4], 0);
						game.challengeIndex++;
						// challengeTable is cycled through its first five rows.
						if (game.challengeIndex >= 5) game.challengeIndex = 0;
					} else {
						// Any other mode launches with fixed values and a speed of
						// gearTargetValue.
						launch(game.halfRange * 2.0 * 300.0, Math.PI, 2.356194490192345, 0.02, game.gearTargetValue, 10.0, 0);
					}
				}
			}
		} else {
			if (state == 2) {
				// The spray runs frames 1 to 19. At 20 the target is freed (state 0), and this
				// step skips moving it.
				frame++;
				if (frame >= 20) {
					state = 0;
					return;
				}
				srcX = frame * 50;
				srcXEnd = srcX + 50;
			} else if(state == 3) {
				// The hit animation uses 200px strips up to frame 28. At 29 the target waits in
				// state 5 for relaunch.
				frame++;
				if (frame >= 29) {
					state = 5;
					return;
				}
				srcX = frame * 200;
				srcXEnd = srcX + 200;
			}
			//艦の旋回と前進に合わせて相対位置を更新
			heading += -(game.steering / 400.0);
			heading = heading % (Math.PI * 2.0);

			// Going to x/y, shifting dy by the ship's forward move and converting back keeps
			// radius and heading in step. A target dead ahead at 100 with gear 2 goes from dy -100
			// to -98, so radius becomes 98.
			dx = -Math.sin(heading) * radius;
			dy = -Math.cos(heading) * radius;
			dy = dy + game.gearValue;

			radius = Math.sqrt(dx * dx + dy * dy);
			heading = Math.atan2(-dx, -dy);
			heading = heading % (Math.PI * 2.0);

			dx = -Math.sin(heading) * radius;
			dy = -Math.cos(heading) * radius;

			// Radar markers only follow the ship, and spray keeps its own angle; other states also
			// turn with the steering and steer themselves.
			if (state != 7) {
				if (state != 2) {
					angle += -(game.steering / 400.0);
					angle = angle % (Math.PI * 2.0);

					steer();

					//艦との衝突判定
					if (noCollision == 0 && state == 1 && game.gameState == 3) {
						// A collision needs the target inside hitRadius and the folded heading and
						// angle to sum to less than hitAngle; a negative value is folded as
						// -(value + π).
						if (radius < hitRadius) {
							if (heading < -0.0) {
								leftAngle = (heading + Math.PI) * -1.0;
							} else {
								leftAngle = heading;
							}
							if (angle < -0.0) {
								rightAngle = (angle + Math.PI) * -1.0;
							} else {
								rightAngle = angle;
							}
							if (Math.abs(leftAngle + rightAngle) < hitAngle) {
								if (game.armour > 0.0) {
									game.armour -= game.collisionDamage;
									// Armour is clamped so it never goes below 0.
									if (game.armour < 0.0) game.armour = 0.0;
								}
								// The flash and sound 4 play on every collision, while armour is
								// only reduced while it is above 0.
								game.collisionFlash = 1;
								game.streamIds[4] = game.soundPools[4].play(game.soundIds[4], game.volumes[4], game.volumes[4], 0, 0, 1.0f);
							}
						}
					}
				}
			}
		}
	}
}

//向きを艦の方向へ変えて前進させる
private void steer() {
	// One 2π step pulls angleDelta back toward [-π, π] before the turn side is chosen.
	angleDelta = angle - heading;
	if (angleDelta > Math.PI) {
		angleDelta = angleDelta - Math.PI * 2.0;
	} else if (angleDelta < -Math.PI) {
		angleDelta = angleDelta + Math.PI * 2.0;
	}

	if (game.mode == 1 || game.mode == 3) {
		if (mode == 1) {
			// A mode-1 target reverses its turn and is held to 0.8 × gear only while it is the
			// sole live target; otherwise it turns normally at baseSpeed.
			if (game.spawnCounter == 1) {
				direction = -1;
				if (game.gearValue <= maxSpeed) maxSpeed = game.gearValue * 0.8;
			} else {
				direction = 1;
				maxSpeed = baseSpeed;
			}
		}
	}

	// A negative delta turns angle down, otherwise up, by turnSpeed × direction, then wraps it
	// back past ±π.
	if (angleDelta < 0.0 || angleDelta > Math.PI) {
		angle = angle - turnSpeed * direction;
		angle = angle % (Math.PI * 2.0);

		if (angle < -Math.PI) {
			angle = angle + Math.PI * 2.0;
		}
	} else {
		angle = angle + turnSpeed * direction;
		angle = angle % (Math.PI * 2.0);

		if (angle > Math.PI) {
			angle = angle - Math.PI * 2.0;
		}
	}

	double wdx, wdy;
	// Moves the target along its own angle by maxSpeed, then refreshes radius and heading from the
	// new offset.
	wdx = -Math.sin(angle) * maxSpeed;
	wdy = -Math.cos(angle) * maxSpeed;
	dx += wdx;
	dy += wdy;

	radius = Math.sqrt(dx * dx + dy * dy);

	heading = Math.atan2(-dx, -dy);
	heading = heading % (Math.PI * 2.0);

	updateFrame();
}

private void updateFrame() {
	//ラジアン→64枚アニメーションの添字番号
	if (angle < 0.0) {
		// A negative angle is shifted by 2π first.
		frameIndex = (int) ((angle + Math.PI * 2.0) / (Math.PI * 2.0) * 64.0) % 64;
	} else {
		// For example, π/2 gives 0.25 × 64 = 16: column 16 % 8 = 0 and row 2, so srcLeft is 0 and
		// srcTop is 100.
		frameIndex = (int) (angle / (Math.PI * 2.0) * 64.0) % 64;
	}

	//アニメーション座標計算
	srcLeft = frameIndex % 8 * 200;
	srcRight = srcLeft + 200;
	// Frames are 200×50 cells, eight per row.
	srcTop = frameIndex / 8 * 50;
	srcBottom = srcTop + 50;
}

//命中判定
//照準範囲内なら1
public int checkHit() {
	// Returns 1 on every frame the target straddles the aim, even before it sinks.
	int hit = 0;

	if (state == 1) {
		if (game.gameState == 3) {
			// Targets outside the scope's half angle (halfViewAngle) or beyond a distance of 130
			// cannot be hit.
			if (Math.abs(heading) > game.halfViewAngle) return hit;
			if (radius > 130.0) return hit;

			// The angular half-width shrinks with distance and is widest broadside: |sin angle| of
			// 1 gives a factor of 1, and nose-on gives 0.25.
			halfWidth = (game.aimWidth / radius) * (Math.abs(Math.sin(angle)) * 0.75 + 0.25);

			leftBound = heading - halfWidth;
			rightBound = heading + halfWidth;

			//ターゲットが照準の中心をまたいでいるか否か
			if (leftBound * rightBound < 0.0) {
				// hitCount is never reset here, so sinking takes hitThreshold straddling frames in
				// total, not in a row.
				hitCount++;
				if (hitCount >= hitThreshold) {
					//命中
					game.streamIds[2] = game.soundPools[2].play(game.soundIds[2], game.volumes[2], game.volumes[2], 0, 0, 1.0f);

					state = 3;
					frame = 0;
					srcX = 0;
					srcXEnd = srcX + 200;

					// Sinking removes the target from the live count and adds to sunkCount; state
					// 3 starts the hit animation.
					game.spawnCounter--;
					game.sunkCount++;
				}
				hit = 1;
			}
		}
	}

	return hit;
}

//照準画面上のターゲット描画
public void drawSprite(Canvas canvas) {
	if (state == 0)
		return; //未使用
	if (state == 5)
		return; //インターバル中
	if (Math.abs(heading) > game.halfViewAngle)
		return; //画角外

	// relativeAngle is measured from the scope's left edge: a heading equal to halfViewAngle lands
	// at viewLeft, and smaller headings go further right.
	relativeAngle = heading - game.halfViewAngle;

	switch (state) {
	case 1:
	case 3:
		// In state 3 the ship is still drawn up to frame 11 with the explosion over it; in state 1
		// drawing stops after the ship.
		if ((state == 3 && frame <= 11) || state == 1) {
			// halfSize is an angle, shipSize / radius, so nearer targets draw larger.
			halfSize = (game.shipSize / radius);
			// viewRadius converts radians to pixels and viewLeft is the x-offset; the sprite's
			// width and height follow the same span.
			screenRight = (int) (-(relativeAngle - halfSize) * game.viewRadius) + game.viewLeft;
			screenLeft = (int) (-(relativeAngle + halfSize) * game.viewRadius) + game.viewLeft;

			// Height is a quarter of the width, matching the 200×50 frames.
			halfHeight = (int) ((screenRight - screenLeft) * 0.125);

			srcRect.left = srcLeft;
			srcRect.top = srcTop;
			srcRect.right = srcRight;
			srcRect.bottom = srcBottom;

			destRect.left = screenLeft;
			destRect.top = game.screenCenterY - halfHeight;
			destRect.right = screenRight;
			destRect.bottom = game.screenCenterY + halfHeight;
			canvas.drawBitmap(game.targetBitmap, srcRect, destRect, null);

			if (state == 1) break;
		}
		//命中アニメーション
		halfSize = (game.shipSize / radius);
		screenRight = (int) (-(relativeAngle - halfSize) * game.viewRadius) + game.viewLeft;
		screenLeft = (int) (-(relativeAngle + halfSize) * game.viewRadius) + game.viewLeft;

		// Height is three quarters of the width, matching the 200×150 explosion frames.
		halfHeight = (int) ((screenRight - screenLeft) * 0.375);

		srcRectLarge.left = srcX;
		srcRectLarge.right = srcXEnd;

		destRect.left = screenLeft;
		destRect.top = game.screenCenterY - halfHeight;
		destRect.right = screenRight;
		destRect.bottom = game.screenCenterY + halfHeight;
		canvas.drawBitmap(game.explosionBitmap, srcRectLarge, destRect, null);
		break;

	case 2:
		halfSize = (game.spraySize / radius);
		screenRight = (int) (-(relativeAngle - halfSize) * game.viewRadius) + game.viewLeft;
		screenLeft = (int) (-(relativeAngle + halfSize) * game.viewRadius) + game.viewLeft;

		// Square, matching the 50×50 spray frames.
		halfHeight = (int) ((screenRight - screenLeft) * 0.5);

		srcRectSmall.left = srcX;
		srcRectSmall.right = srcXEnd;

		destRect.left = screenLeft;
		destRect.top = game.screenCenterY - halfHeight;
		destRect.right = screenRight;
		destRect.bottom = game.screenCenterY + halfHeight;
		canvas.drawBitmap(game.sprayBitmap, srcRectSmall, destRect, null);
		break;
	}
}

//レーダー内ターゲット描画
public void drawTarget(Canvas canvas) {
	if (state == 0) return; //未使用
	if (state == 2) return; //水しぶきアニメーション中
	if (state == 5) return; //インターバル中

	if (state == 7) {
		// Anything beyond the radar radius is pinned to the rim along its heading.
		if (game.radarScale * radius > game.radarRadius) {
			destRect.left = (int) (-Math.sin(heading) * game.radarRadius) + game.screenCenterX - halfDest;
			destRect.top = (int) (-Math.cos(heading) * game.radarRadius) + game.screenCenterY + game.radarOffset - halfDest;
			destRect.right = (int) (-Math.sin(heading) * game.radarRadius) + game.screenCenterX + halfDest;
			destRect.bottom = (int) (-Math.cos(heading) * game.radarRadius) + game.screenCenterY + game.radarOffset + halfDest;
		} else {
			destRect.left = (int) (dx * game.radarScale) + game.screenCenterX - halfDest;
			destRect.top = (int) (dy * game.radarScale) + game.screenCenterY + game.radarOffset - halfDest;
			destRect.right = (int) (dx * game.radarScale) + game.screenCenterX + halfDest;
			destRect.bottom = (int) (dy * game.radarScale) + game.screenCenterY + game.radarOffset + halfDest;
		}
		canvas.drawBitmap(game.xpointBitmap, iconRect, destRect, null);
	} else {
		if (game.radarScale * radius > game.radarRadius) {
			// Off-radar enemies show as a dot of radius 5 density units.
			canvas.drawCircle((float) (-Math.sin(heading) * game.radarRadius + game.screenCenterX), (float) (-Math.cos(heading) * game.radarRadius + game.screenCenterY) + game.radarOffset, (float) (5.0 * game.density), paint);
		} else {
			// The icon is rotated by -angle in degrees about its own centre; save and restore keep
			// the rotation off later drawing.
			canvas.save();
			canvas.rotate((float) (-angle * 180.0 / Math.PI), (int) (dx * game.radarScale) + game.screenCenterX, (int) (dy * game.radarScale) + game.screenCenterY + game.radarOffset);
			destRect.left = (int) (dx * game.radarScale) + game.screenCenterX - halfDest;
			destRect.top = (int) (dy * game.radarScale) + game.screenCenterY + game.radarOffset - halfDest;
			destRect.right = (int) (dx * game.radarScale) + game.screenCenterX + halfDest;
			destRect.bottom = (int) (dy * game.radarScale) + game.screenCenterY + game.radarOffset + halfDest;
			canvas.drawBitmap(game.deltaBitmap, iconRect, destRect, null);
			canvas.restore();
		}
	}
}

//距離順ソート
@Override
public int compareTo(Object another) {
  // Both radii are truncated before subtracting. 12.7 and 5.9 give 12 − 5 = 7, so nearer targets
  // sort first, and radii within the same whole unit compare equal.
  return (int) this.radius - (int) ((Target)another).radius;
}
}
