/*
 * Renders the manual scene on a SurfaceView from its own thread about every 33 ms, reading scene
 * state from the shared SEA_MANUAL_P object. The constructor sizes everything once from the sea
 * bitmap and screen halves, writing halfViewAngle, viewRadius, viewLeft and a scaled spraySize
 * back into that object for the sprites to use. surfaceCreated starts the loop and
 * surfaceDestroyed stops it by clearing manual.thread, which the loop checks each pass.
 * ManualTicker calls updateScroll each tick to turn steering and scrollSpeed into the rotation and
 * source offsets run draws with. Each frame paints sky, ground and sprites under one rotation,
 * then lines, marker, gauges and a state-driven overlay.
 */
package jp.co.selmerex.bib_game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

	//-----------------------------------------------------------------------------
	// スクロール処理
	//-----------------------------------------------------------------------------
	class ManualRenderer extends SurfaceView implements SurfaceHolder.Callback,Runnable {

		/**
		 * Source of bitmaps, screen metrics, sprites and the state value, read again on every
		 * frame.
		 */
		final SEA_MANUAL_P manual;

		//-----------------------------------------------------------------------------
		// 描画用ペイント
		//-----------------------------------------------------------------------------

		Paint shadowPaint = new Paint();//影描画用
		Paint bluePaint = new Paint();//ゲージの色用
		Paint redPaint = new Paint();//ゲージの色用
		Paint grayPaint = new Paint();//ゲージの色用
		Paint textPaint = new Paint();//文字色用
		Paint strokePaint = new Paint();//ライン用

		// マーカー
		int markerRadius;
		/**
		 * Scratch rectangles reused by several bitmap draws in a frame, so each draw sets all four
		 * sides first.
		 */
		Rect srcRect;
		Rect dstRect;

		// アニメーション
		Rect frameSrcRect;
		Rect frameDstRect;
		/**
		 * Cell of the three-cell flash strip; cells are 194 px wide, so index 2 reads x 388 to
		 * 582.
		 */
		int frameIndex;

		//-----------------------------------------------------------------------------
		// スクロール制御データ（天球＆地面）
		//-----------------------------------------------------------------------------

		float pixelsPerFrame;
		/**
		 * Rotation beyond which the ground shift stops growing; the constructor sets it to 60 *
		 * 0.65 = 39.
		 */
		float maxAngle;
		/**
		 * Source x into the sea bitmap for the sky slice, derived from angleRad in updateScroll.
		 */
		double tileOffset;
		/**
		 * Ground phase kept in [0, 40); its integer part picks a 400 px slice of the wave bitmap.
		 */
		double phase;
		/**
		 * Range of tileOffset over one full turn: sea bitmap width minus twice its height.
		 */
		float scrollWidth;
		/**
		 * doubleHeight is the width of the sky slice taken from the sea bitmap each frame.
		 */
		int viewWidth, viewHeight, doubleHeight;
		/**
		 * Screen bounds widened on each side so the rotated sky and ground still cover the
		 * corners.
		 */
		int clipLeft, clipRight, clipTop, clipBottom;
		float rotation;
		double angleRad;
		/**
		 * 1 until the first drawn frame does its one-time clear, then 0.
		 */
		int needsClear;
		/**
		 * Source x range of the ground slice in the wave bitmap, 400 px wide.
		 */
		int tileStart;
		int tileEnd;
		/**
		 * Source pixels the ground edge shifts per degree of rotation.
		 */
		float scrollSpan;

		//-----------------------------------------------------------------------------
		// ゲージ情報
		//-----------------------------------------------------------------------------

		double fuelRatio;
		/**
		 * Each bar's right edge is left plus width times its ratio, so a ratio of 1.0 gives the
		 * full width.
		 */
		int fuelBarWidth, fuelBarLeft, fuelBarRight, fuelBarBottom, fuelBarTop;
		double armourRatio;
		int armourBarWidth, armourBarLeft, armourBarRight, armourBarBottom, armourBarTop;
		double ammoRatio;
		int ammoBarWidth, ammoBarLeft, ammoBarRight, ammoBarBottom, ammoBarTop;

		//-----------------------------------------------------------------------------
		// ライン情報
		//-----------------------------------------------------------------------------

		int lineX1, lineLength, lineX2, lineY2;

		/**
		 * Horizontal line across the screen 13 * trSc below center; the flash animation also
		 * starts at this y.
		 */
		int lineStartX, lineStartY, lineEndX, lineEndY;

		//-----------------------------------------------------------------------------
		// テキスト描画設定（一括）
		//-----------------------------------------------------------------------------

		int textRectLeft, textRectTop, textRectRight, textRectBottom;

		/**
		 * manual.seaBitmap and the screen metrics on manual must be set before construction, since
		 * sizes are read from them here.
		 */
		public ManualRenderer(SEA_MANUAL_P _manual, Context _con) {
			super(_con);
			manual = _manual;

			// マーカー

			markerRadius = (int)(10.0 * manual.density);
			srcRect = new Rect(0, 0, 1, 1);
			dstRect = new Rect(0, 0, 1, 1);

			// アニメーション

			frameSrcRect = new Rect();
			frameDstRect = new Rect();

			pixelsPerFrame = 60.0f;
			maxAngle = pixelsPerFrame * 0.65f;

			// スクロール関連の初期化

			viewWidth = manual.seaBitmap.getWidth();
			viewHeight = manual.seaBitmap.getHeight();
			doubleHeight = viewHeight * 2;
			// For example a 2400 x 300 sea bitmap gives doubleHeight 600 and scrollWidth 1800.
			scrollWidth = viewWidth - doubleHeight;

			int cx2 = manual.halfWidth * manual.halfWidth;
			int cy2 = manual.halfHeight * manual.halfHeight;
			// off is the half-diagonal, the farthest a corner gets from the rotation center; for a
			// 1080 x 1920 screen, halves 540 and 960 give off = 1101.
			int off = (int)(Math.sqrt(cx2 + cy2));
			int offW = off - manual.halfWidth;
			int offH = off - manual.halfHeight;
			// Extending each edge by off minus the half size covers the screen at any rotation;
			// with the numbers above clipLeft is -561 and clipTop is -141.
			clipLeft = -offW;
			clipRight = manual.screenWidth + offW;
			clipTop = -offH;
			clipBottom = manual.screenHeight + offH;

			// 回転／移動用のパラメータ初期化

			manual.halfViewAngle = ((double)doubleHeight / scrollWidth);
			manual.halfViewAngle *= (Math.PI * 2);
			manual.viewRadius = (off * 2.0) / manual.halfViewAngle;
			manual.halfViewAngle /= 2;

			// Sprites measure screen x from this left edge so they line up with the sky drawing.
			manual.viewLeft = clipLeft;
			double farPlaneWidth = off * 2;
			// Scale from sea bitmap height to the diagonal width; this also scales spraySize and the
			// horizon line offset.
			double trSc = farPlaneWidth / viewHeight / 4.89;
			manual.spraySize *= trSc;

			// Starts at heading 0, so the first sky slice begins at the left of the sea bitmap.
			rotation = 0f;
			angleRad = 0.0;
			tileOffset = 0;

			shadowPaint.setColor(Color.argb(0x4d,0x00,0x00,0x00));

			// ゲージ描画情報

			needsClear = 1;
			phase = 0.0;
			tileStart = 0;
			tileEnd = tileStart + 400;
			// The ground slice starts at x 0; scrollSpan comes to 400 / 60, about 6.67.
			scrollSpan = (tileEnd - tileStart) / pixelsPerFrame;

			// shortSide is the shorter screen side, so gauges fit in either orientation.
			int shortSide = (manual.screenHeight > manual.screenWidth)?manual.screenWidth:manual.screenHeight;

			bluePaint.setColor(Color.argb(0x4d,0x00,0x00,0xff));
			redPaint.setColor(Color.argb(0x4d,0xff,0x00,0x00));
			grayPaint.setColor(Color.argb(0x4d,0x50,0x50,0x50));

			// Gauges start full: each value is set to its own divisor, so every ratio is 1.0.
			manual.fuel = 5400.0;
			fuelRatio = manual.fuel / 5400.0;
			// 94 percent of shortSide, centered on halfWidth.
			fuelBarWidth = (int)(shortSide * 0.94);
			fuelBarLeft = manual.halfWidth - fuelBarWidth / 2;
			fuelBarRight = fuelBarLeft + (int)(fuelBarWidth * fuelRatio);
			// With gaugesAtBottom 0 the fuel bar's bottom is at 8 percent of shortSide, leaving
			// room for three 2 percent bars and two 0.5 percent gaps so the ammo bar's top lands
			// at 1 percent.
			if (manual.gaugesAtBottom == 0)
				fuelBarBottom = (int)(shortSide * (0.01 + 3.0 * 0.02 + 2.0 * 0.005));
			else
				fuelBarBottom = shortSide - (int)(shortSide * 0.01);
			fuelBarTop = fuelBarBottom - (int)(shortSide * 0.02);

			textPaint.setAntiAlias(true);
			textPaint.setTextSize(48);
			textPaint.setColor(Color.YELLOW);

			manual.armour = 300.0;
			armourRatio = manual.armour / 300.0;
			armourBarWidth = (int)(shortSide * 0.94);
			armourBarLeft = manual.halfWidth - armourBarWidth / 2;
			armourBarRight = armourBarLeft + (int)(armourBarWidth * armourRatio);
			// Gauges stack upward, each 2 percent of shortSide tall with a 0.5 percent gap.
			armourBarBottom = fuelBarTop - (int)(shortSide * 0.005);
			armourBarTop = armourBarBottom - (int)(shortSide * 0.02);

			manual.ammo = 1500.0;
			ammoRatio = manual.ammo / 1500.0;
			ammoBarWidth = (int)(shortSide * 0.94);
			ammoBarLeft = manual.halfWidth - ammoBarWidth / 2;
			ammoBarRight = ammoBarLeft + (int)(ammoBarWidth * ammoRatio);
			ammoBarBottom = armourBarTop - (int)(shortSide * 0.005);
			ammoBarTop = ammoBarBottom - (int)(shortSide * 0.02);

			// スプライト描画情報－フォーカス円
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(Color.argb(0x4d,0x00,0x00,0x00));
			strokePaint.setStrokeWidth(2f);

			// Vertical line down the center; lineLength serves as its start y.
			lineX1  = manual.screenWidth / 2;
			lineLength = (int)(shortSide * 0.1f);
			lineX2 = manual.screenWidth / 2;
			lineY2 = manual.screenHeight;

			lineStartX = 0;
			lineStartY = manual.halfHeight + (int)(13.0 * trSc);
			lineEndX = manual.screenWidth;
			lineEndY = manual.halfHeight + (int)(trSc * 13.0);

			// テキスト描画設定（一括）

			textRectLeft = (int)(manual.halfWidth - manual.textWidth / 2.0);
			textRectTop = (int)(manual.halfHeight - manual.textHeight / 2.0);
			textRectRight = textRectLeft + manual.textWidth;
			textRectBottom = textRectTop + manual.textHeight;

			frameIndex = 0;
			// First flash cell, 194 x 240 source pixels, drawn from the horizon line to the
			// bottom, flashHalfWidth each side of center.
			frameSrcRect.left = frameIndex * 194;
			frameSrcRect.top = 0;
			frameSrcRect.right = frameSrcRect.left + 194;
			frameSrcRect.bottom = 240;
			frameDstRect.left = manual.halfWidth - manual.flashHalfWidth;
			frameDstRect.top = lineStartY;
			frameDstRect.right = manual.halfWidth + manual.flashHalfWidth;
			frameDstRect.bottom = manual.screenHeight;

			// Registering this object lets surfaceCreated and surfaceDestroyed start and stop the
			// draw thread.
			getHolder().addCallback(this);
		}

		/**
		 * run reads manual.seaBitmap on every frame, so the draw loop is expected to have stopped
		 * before this.
		 */
		public void releaseBackground() {
			if (manual.seaBitmap != null) {
				manual.seaBitmap.recycle();
				manual.seaBitmap = null;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder _holder) {
			// A new thread per surface; the loop runs only while manual.thread still refers to it.
			manual.thread = new Thread(this);
			manual.thread.start();
		}

		@Override
		public void surfaceChanged(SurfaceHolder _holder, int _par1, int _par2, int _par3) { }

		/**
		 * Clearing manual.thread makes run exit after its current pass; it does not wait for the
		 * thread.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder _holder) { manual.thread = null; }

		public void updateScroll() {
			rotation = (float)manual.steering;

			// Heading turns opposite to steering at 1/400 rad per unit; the while loop and modulo
			// keep angleRad in [0, 2π).
			angleRad -= manual.steering / 400.0;

			while (angleRad < 0) {
				angleRad += Math.PI * 2.0;
			}
			angleRad %= Math.PI * 2.0;
			// With scrollWidth 1800, angleRad π gives tileOffset 900.
			tileOffset = (int) (angleRad / (Math.PI * 2.0) * scrollWidth);
			phase += manual.scrollSpeed / 2.0;
			if (phase >= 40.0) phase -= 40.0;

			// The cast applies to phase before the multiply, so phase 3.7 gives tileStart 1200 and
			// a slice from 1200 to 1600.
			tileStart = (int) phase * 400;
			tileEnd = tileStart + 400;
		}

		@Override
		public void run() {
			// Fixed-rate loop: next moves 33 ms per pass from the start time, not from when a
			// frame ends.
			long next = SystemClock.uptimeMillis();

			while (manual.thread == Thread.currentThread()) {
				next += 33L;
				// A pass whose deadline has already gone draws nothing and skips the sleep, so the
				// loop catches up by dropping frames.
				if (next > SystemClock.uptimeMillis()) {
					Canvas canvas = getHolder().lockCanvas();
					// lockCanvas gives null when the surface is not ready; that pass then draws
					// nothing.
					if (canvas != null) {

						// 全画面クリア
						if (needsClear == 1) {
							// One-time clear on the first frame: a 1 x 1 draw from sprayBitmap,
							// then a translucent red fill over the whole canvas.
							needsClear = 0;
							srcRect.left = 0;
							srcRect.top = 0;
							srcRect.right = 1;
							srcRect.bottom = 1;
							dstRect.left = 0;
							dstRect.top = 0;
							dstRect.right = 1;
							dstRect.bottom = 1;
							canvas.drawBitmap(manual.sprayBitmap,srcRect,dstRect,null);
							canvas.drawColor(0x77ff0000);//赤色
						}
            
						// 天球
						canvas.save();
						// Sky, ground and sprites share one rotation about the screen center;
						// restore undoes it before the flat overlays.
						canvas.rotate(rotation, manual.halfWidth, manual.halfHeight);

						// Sky: a doubleHeight wide slice starting at tileOffset, drawn into the
						// upper half of the widened clip area.
						srcRect.left = (int)tileOffset;
						srcRect.top = 0;
						srcRect.right = (int)(tileOffset) + doubleHeight;
						srcRect.bottom = viewHeight;
						dstRect.left = clipLeft;
						dstRect.top = clipTop;
						dstRect.right = clipRight;
						dstRect.bottom = (clipBottom - clipTop) / 2 + clipTop;
						canvas.drawBitmap(manual.seaBitmap,srcRect,dstRect,null);

						// 地面
						srcRect.left = tileStart;
						// Ground: the 400 x 200 slice picked by phase, drawn into the lower half.
						srcRect.top = 0;
						srcRect.right = tileEnd;
						srcRect.bottom = 200;
						dstRect.left = clipLeft;
						dstRect.top = (clipBottom - clipTop) / 2 + clipTop;
						dstRect.right = clipRight;
						dstRect.bottom = clipBottom;
						// Positive rotation moves the slice's left edge in and negative rotation
						// its right edge, capped at 39 * 6.67, about 260 px; rotation 10 moves the
						// left edge 66 px.
						if (rotation > 0) {
							if (rotation >= maxAngle) {
								srcRect.left += maxAngle * scrollSpan;
							} else {
								srcRect.left += rotation * scrollSpan;
							}
						} else {
							if (-rotation >= maxAngle) {
								srcRect.right += -maxAngle * scrollSpan;
							} else {
								srcRect.right += rotation * scrollSpan;
							}
						}
						canvas.drawBitmap(manual.waveBitmap,srcRect,dstRect,null);

						// スプライト
						int maxSprite = manual.spriteCount - 1;
						// Drawn in reverse array order, so the sprite at index 0 ends up on top.
						for(int id = maxSprite; id >= 0; id --) manual.sprites[id].draw(canvas);
						canvas.restore();

						// アニメーション
						if (manual.firing != 0) {
							// Cycles through three 194 px cells, one per drawn frame, while firing
							// is non-zero and flashBitmap is loaded.
							if (manual.flashBitmap != null) {
								frameSrcRect.left = frameIndex * 194;
								frameSrcRect.right = frameSrcRect.left + 194;
								canvas.drawBitmap(manual.flashBitmap, frameSrcRect, frameDstRect, null);
								frameIndex++;
								if (frameIndex >= 3) frameIndex = 0;
							}
						}

						// ライン
						canvas.drawLine(lineX1, lineLength, lineX2, lineY2, strokePaint);

						canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, strokePaint);

						// マーカー
						srcRect.left = 0;
						// The 20 x 20 top-left of deltaShadowBitmap scaled to a 2 * markerRadius
						// square, centered radarOffset below the screen center.
						srcRect.top = 0;
						srcRect.right = 20;
						srcRect.bottom = 20;
						dstRect.left = manual.halfWidth - markerRadius;
						dstRect.top = manual.halfHeight + manual.radarOffset - markerRadius;
						dstRect.right = manual.halfWidth + markerRadius;
						dstRect.bottom = manual.halfHeight + manual.radarOffset + markerRadius;
						canvas.drawBitmap(manual.deltaShadowBitmap, srcRect, dstRect,null);

						// スプライト
						for (int i = 0; i < manual.spriteCount; i++) {
							// Runs after restore, so overlays are drawn unrotated.
							manual.sprites[i].drawOverlay(canvas);
						}

						// フォーカス円
						canvas.drawCircle(manual.halfWidth, manual.halfHeight + manual.radarOffset, manual.radarRadius, strokePaint);

						// ゲージ描画
						if (ammoRatio > 0.1) {
							// Each gauge switches paint once its ratio is 0.1 or less.
							canvas.drawRect(ammoBarLeft, ammoBarTop, ammoBarRight, ammoBarBottom, redPaint);
						} else {
							canvas.drawRect(ammoBarLeft, ammoBarTop, ammoBarRight, ammoBarBottom, bluePaint);
						}

						// ゲージ描画
						if (armourRatio > 0.1) {
							canvas.drawRect(armourBarLeft, armourBarTop, armourBarRight, armourBarBottom, grayPaint);
						} else {
							canvas.drawRect(armourBarLeft, armourBarTop, armourBarRight, armourBarBottom, redPaint);
						}

						// ゲージ描画
						if (fuelRatio > 0.1) {
							canvas.drawRect(fuelBarLeft, fuelBarTop, fuelBarRight, fuelBarBottom, bluePaint);
						} else {
							canvas.drawRect(fuelBarLeft, fuelBarTop, fuelBarRight, fuelBarBottom, redPaint);
						}

						// オーバーレイ
						switch (manual.state) 
						{
						// State 0 blacks out the frame; state 1 fills with overlayColor, whose
						// alpha ManualTicker lowers each tick.
						case 0:
							canvas.drawColor(0xFF000000);
							break;
						case 1:
							canvas.drawColor(manual.overlayColor);
							break;
						case 62:
						case 63:	{// メッセージ・スクロール
								canvas.save();
								canvas.clipRect(new Rect(textRectLeft,textRectTop,textRectRight,textRectBottom));
								// Messages start below the window and rise as scrollPos grows;
								// with textSize 40, lineGap 10 and scrollPos 0 the first baseline
								// sits 50 px below the window's bottom.
								int justY = (int)(textRectBottom + manual.textSize + manual.lineGap - (int)manual.scrollPos);
								for(int id = 0; id < manual.messages.length; id++) {
									canvas.drawText(manual.messages[id],textRectLeft,justY,manual.textPaint);
									justY += (manual.textSize + manual.lineGap);
								}
								// In state 63 overlayColor, its alpha raised by ManualTicker each
								// tick, is laid over the whole frame so the screen goes dark.
								if (manual.state != 62) {
									canvas.restore();
									canvas.drawColor(manual.overlayColor);
								}
							}
							break;
						case 100:
							// State 100 stops the ticker callbacks, clears manual.thread so this
							// loop ends after posting, and calls manual.finish().
							manual.handler.removeCallbacks(manual.tick);
							canvas.drawColor(Color.BLACK);
							manual.thread = null;
							manual.finish(); // 終了
							break;
						}

						getHolder().unlockCanvasAndPost(canvas);
					}
				}
	
				try {
					// Sleeps only for the time left until next; an interrupt or other exception
					// just ends the wait early.
					if (next > SystemClock.uptimeMillis()) {
						Thread.sleep(next - SystemClock.uptimeMillis());
					}
				} catch(Exception e) { }
			}
		}

	}
