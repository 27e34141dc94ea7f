package jp.co.selmerex.bib_game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView that runs its own render thread at about 30 frames per second; update() advances
 * state and run() draws, both reading and writing fields of the parent activity, which holds the
 * shared game state.
 */
class SeaPlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	final SEA_PLAY_P activity; // 親アクティビティ

	Paint dimPaint = new Paint(); // 影用の設定
	Paint bluePaint = new Paint(); // 青色塗りつぶし設定
	Paint redPaint = new Paint(); // 赤色塗りつぶし設定
	Paint grayPaint = new Paint(); // 灰色塗りつぶし設定
	Paint textPaint = new Paint(); // 文字色・サイズの設定
	Paint strokePaint = new Paint(); // 照準器用の線描設定

	int markerRadius; // センターマーカーの半径

	Rect srcRect; // 事前描画用の切り取り座標(1ピクセル)
	Rect dstRect; // 事前描画用の貼り付け座標(1ピクセル)
	Rect scrollRect; // 背景の切り取り座標
	Rect upperRect; // 背景の貼り付け座標
	Rect bandSrcRect; // 波画像の切り取り座標
	Rect lowerRect; // 波画像の貼り付け座標
	Rect frameSrcRect; // アイコン画像の切り取り座標
	Rect frameDstRect; // アイコン画像の貼り付け座標
	Rect iconSrcRect; // センターマーカーの切り取り座標
	Rect markerRect; // センターマーカーの貼り付け座標

	float unitSize; // 画像の切り取り加重(ゲーム画面の角度とのマッチング用)

	float maxTilt; // 画像の傾き限界値

	int viewWidth; // 背景(海&空)画像の幅
	int viewHeight; // 背景(海&空)画像の高さ
	int scrollWidth; // 背景画像の切り取り幅
	float travel; // 背景画像の最大スクロール可能幅

	int leftBound; // 描画範囲左端
	int rightBound; // 描画範囲右端
	int topBound; // 描画範囲上端
	int bottomBound; // 描画範囲下端

	float angle; // 画面の回転角度
	double phase; // 背景画像上での現在地(0-2π)
	double scrollOffset; // 現在のスクロール位置ピクセル

	int needsBackdrop; // 初回の事前描画フラグ
	double animTime; // 波のアニメーション時間値
	int frameLeft; // 波画像の切り取り左座標
	int frameRight; // 波画像の切り取り右座標
	float frameScale; // 波画像切り取り加重(角度マッチング用)

	double fuelRatio; // ゲージ比率(燃料)
	int fuelBarWidth; // ゲージ行列幅(燃料)
	int fuelBarLeft; // ゲージ行列左側(燃料)
	int fuelBarRight; // ゲージ行列右側(燃料)
	int fuelBarBottom; // ゲージ行列下端(燃料)
	int fuelBarTop; // ゲージ行列上端(燃料)

	float missionTextX; // 文字出力用(任務完了)
	float damagedTextX; // 文字出力用(大破)
	float fuelTextX; // 文字出力用(燃料切れ)
	float ammoTextX; // 文字出力用(弾切れ)
	float sunkTextX; // 文字出力用(撃沈)
	float recordTextX; // 文字出力用(記録更新)

	double armourRatio; // ゲージ比率(装甲)
	int armourBarWidth; // ゲージ行列幅(装甲)
	int armourBarLeft; // ゲージ行列左側(装甲)
	int armourBarRight; // ゲージ行列右側(装甲)
	int armourBarBottom; // ゲージ行列下端(装甲)
	int armourBarTop; // ゲージ行列上端(装甲)

	double ammoRatio; // ゲージ比率(弾薬)
	int ammoBarWidth; // ゲージ行列幅(弾薬)
	int ammoBarLeft; // ゲージ行列左側(弾薬)
	int ammoBarRight; // ゲージ行列右側(弾薬)
	int ammoBarBottom; // ゲージ行列下端(弾薬)
	int ammoBarTop; // ゲージ行列上端(弾薬)

	int lineX1; // 縦線始点X座標
	int lineY1; // 縦線始点Y座標
	int lineX2; // 縦線終点X座標
	int lineY2; // 縦線終点Y座標

	int guideX1; // 横線始点X座標
	int guideY1; // 横線始点Y座標
	int guideX2; // 横線終点X座標
	int guideY2; // 横線終点Y座標

	int showMessage; // 結果表示フラグ
	/* 0:通常 1:任務完了または記録更新 */

	int clipLeft; // メッセージ表示領域の左座標
	int clipTop; // メッセージ表示領域の上座標
	int clipRight; // メッセージ表示領域の右座標
	int clipBottom; // メッセージ表示領域の下座標

	int frameIndex; // アイコン表示フレーム(繰り返し表示)

	public SeaPlaySurfaceView(SEA_PLAY_P parent, Context context) {
		super(context);

		activity = parent;

		markerRadius = (int) (10 * activity.density); // センターマーカーの半径を決定

		srcRect = new Rect(0, 0, 1, 1); // 事前描画用の切り取り座標の初期化
		dstRect = new Rect(0, 0, 1, 1); // 事前描画用の貼り付け座標の初期化
		scrollRect = new Rect(); // 背景の切り取り座標の初期化
		upperRect = new Rect(); // 背景の貼り付け座標の初期化
		bandSrcRect = new Rect(); // 波画像の切り取り座標の初期化
		lowerRect = new Rect(); // 波画像の貼り付け座標の初期化
		frameSrcRect = new Rect(); // アイコン画像の切り取り座標の初期化
		frameDstRect = new Rect(); // アイコン画像の貼り付け座標の初期化
		iconSrcRect = new Rect(); // センターマーカーの切り取り座標の初期化
		markerRect = new Rect(); // センターマーカーの貼り付け座標の初期化

		unitSize = 60; // 画像の切り取り加重(ゲーム画面の角度とのマッチング用)
		// Tilt beyond 39 degrees (0.65 × 60) no longer narrows the wave crop.
		maxTilt = unitSize * 0.65f; // 画像の傾き限界値を設定

		viewWidth = activity.seaBitmap.getWidth(); // 背景(海&空)画像の幅
		viewHeight = activity.seaBitmap.getHeight(); // 背景(海&空)画像の高さ
		// The visible crop is twice as wide as it is tall, so travel is the width left to scroll;
		// the background must be wider than 2 × its height or travel is zero or negative.
		scrollWidth = viewHeight * 2; // 背景画像の切り取り幅
		travel = viewWidth - scrollWidth; // 背景画像の最大スクロール可能幅

		// Half the screen diagonal; the background is drawn larger than the screen by this margin
		// so no corner shows empty when the canvas is rotated about the center.
		int halfDiagonal = (int) Math.sqrt(activity.screenCenterX
				* activity.screenCenterX + activity.screenCenterY
				* activity.screenCenterY); // 中心からの対角距離

		int dx = halfDiagonal - activity.screenCenterX; // 画像の横方向への余裕値
		int dy = halfDiagonal - activity.screenCenterY; // 画像の縦方向への余裕値

		leftBound = -dx; // 描画範囲左端を設定
		rightBound = dx + activity.screenWidth; // 描画範囲右端を設定
		topBound = -dy; // 描画範囲上端を設定
		bottomBound = activity.screenHeight + dy; // 描画範囲下端を設定

		// Derives the scroll geometry from one background width: halfViewAngle becomes the half
		// angle in radians covered by one visible crop, and viewRadius the radius that maps the
		// screen diagonal onto that angle. The order matters because viewRadius uses the full angle
		// before halfViewAngle is halved.
		activity.halfViewAngle = ((double) scrollWidth / travel); // 切り取り幅とスクロール幅の比率
		activity.halfViewAngle = activity.halfViewAngle * (2.0 * Math.PI); // ラジアンに換算
		activity.viewRadius = halfDiagonal * 2.0 / activity.halfViewAngle; // スクロールの半径(距離)を設定
		activity.halfViewAngle = activity.halfViewAngle / 2.0; // 半分のラジアンを設定

		activity.viewLeft = leftBound; // スクロールの初期X座標を設定

		// Scales the sprite sizes to the screen: for example, a diagonal of 1000 pixels and a
		// background 250 pixels high gives 1000 / 250 / 4.89 ≈ 0.82.
		double adjust = (double) (halfDiagonal * 2) / viewHeight / 4.89; // 画面サイズに応じた補正比率

		activity.shipSize = activity.shipSize * adjust; // 敵船の大きさを修正
		activity.aimWidth = activity.aimWidth * adjust; // 照準の幅を修正
		activity.spraySize = activity.spraySize * adjust; // 水しぶきの大きさを修正

		angle = 0;
		phase = 0; // 背景画像上での現在地(0-2π)
		scrollOffset = 0; // 現在のX座標(画像のスクロール位置)

		dimPaint.setColor(Color.argb(77, 0, 0, 0)); // 影をつける設定

		needsBackdrop = 1; // 初回の事前描画フラグを設定
		animTime = 0; // 波のアニメーション時間値を設定

		frameLeft = 0; // 波画像の切り取り左座標を設定
		frameRight = frameLeft + 400; // 波画像の切り取り右座標を設定
		// Wave crop pixels per degree of tilt: 400 / 60 ≈ 6.67, so the crop narrows by that much
		// for each degree of rotation.
		frameScale = (float) (frameRight - frameLeft) / (float) unitSize; // 波画像切り取り加重(角度マッチング用)を設定

		int shortSide; // スクリーンの短い辺を格納
		if (activity.screenHeight > activity.screenWidth)
			shortSide = activity.screenWidth;
		else
			shortSide = activity.screenHeight;

		if (activity.isNight == 0) { // 昼間ならば
			bluePaint.setColor(Color.argb(77, 0, 0, 255)); // 青色
			redPaint.setColor(Color.argb(77, 255, 0, 0)); // 赤色
			grayPaint.setColor(Color.argb(77, 80, 80, 80)); // 灰色
		} else { // さもなくば(夜)
			bluePaint.setColor(Color.argb(255, 0, 0, 255)); // 青色
			redPaint.setColor(Color.argb(255, 255, 0, 0)); // 赤色
			grayPaint.setColor(Color.argb(255, 160, 160, 160)); // 灰色
		}

		activity.fuel = 5400.0; // ゲージ最大値を設定(燃料)
		fuelRatio = activity.fuel / 5400.0; // ゲージ比率を初期化(燃料)

		fuelBarWidth = (int) (shortSide * 0.94); // ゲージの全長(燃料)を設定

		fuelBarLeft = activity.screenCenterX - fuelBarWidth / 2; // 左端座標を設定(燃料)

		fuelBarRight = fuelBarLeft + (int) (fuelBarWidth * fuelRatio); // 右端座標を設定(燃料)

		// Unless the gauges go at the bottom, the fuel bar sits near the top, leaving room for the
		// three stacked bars and gaps above it; otherwise it sits at the bottom edge.
		if (activity.gaugesAtBottom == 0) // ゲージを画面上部に表示する場合
			fuelBarBottom = (int) (shortSide * (0.01 + 3 * 0.02 + 2 * 0.005));
		else
			fuelBarBottom = shortSide - (int) (shortSide * 0.01); // 下端座標を設定

		fuelBarTop = fuelBarBottom - (int) (shortSide * 0.02); // 上端座標を設定

		textPaint.setAntiAlias(true); // テキスト描画時のアンチエイリアス適用設定
		textPaint.setTextSize(48 * (float) activity.density); // テキストサイズを設定
		textPaint.setColor(Color.YELLOW); // テキストカラーを設定

		if (activity.langType == 1) { // 日本語設定ならば
			activity.completedText = "任務完了!"; // 任務完了メッセージを作成
			activity.damagedText = "大破"; // 大破メッセージを作成
			activity.fuelOutText = "燃料切れ"; // 燃料切れメッセージを作成
			activity.ammoOutText = "弾切れ"; // 弾切れを作成
			activity.sunkText = "撃沈数 "; // 得点メッセージを作成
			activity.recordText = "記録更新！"; // 記録更新メッセージを作成

			missionTextX = activity.screenCenterX
					- textPaint.measureText("任務完了!") / 2; // 出力用X座標(任務完了)
			damagedTextX = activity.screenCenterX
					- textPaint.measureText("大破") / 2; // 出力用X座標(大破)
			fuelTextX = activity.screenCenterX
					- textPaint.measureText("燃料切れ") / 2; // 出力用X座標(燃料切れ)
			ammoTextX = activity.screenCenterX
					- textPaint.measureText("弾切れ") / 2; // 出力用X座標(弾切れ)
			sunkTextX = activity.screenCenterX
					- textPaint.measureText("撃沈数 ") / 2; // 出力用X座標(撃沈)
			recordTextX = activity.screenCenterX
					- textPaint.measureText("記録更新！") / 2; // 出力用X座標(記録更新)
		} else { // さもなくば(英語)
			activity.completedText = "Mission completed!"; // 任務完了メッセージを作成
			activity.damagedText = "Badly damaged"; // 大破メッセージを作成
			activity.fuelOutText = "Out of fuel"; // 燃料切れメッセージを作成
			activity.ammoOutText = "Out of ammo"; // 弾切れを作成
			activity.sunkText = "Sunk number is "; // 得点メッセージを作成
			activity.recordText = "New record!"; // 記録更新メッセージを作成

			missionTextX = activity.screenCenterX
					- textPaint.measureText("Mission completed!") / 2; // 出力用X座標(任務完了)
			damagedTextX = activity.screenCenterX
					- textPaint.measureText("Badly damaged") / 2; // 出力用X座標(大破)
			fuelTextX = activity.screenCenterX - textPaint.measureText("Out of fuel")
					/ 2; // 出力用X座標(燃料切れ)
			ammoTextX = activity.screenCenterX - textPaint.measureText("Out of ammo")
					/ 2; // 出力用X座標(弾切れ)
			sunkTextX = activity.screenCenterX
					- textPaint.measureText("Sunk number is ") / 2; // 出力用X座標(撃沈)
			recordTextX = activity.screenCenterX - textPaint.measureText("New record!")
					/ 2; // 出力用X座標(記録更新)
		}

		activity.armour = 300.0; // ゲージ最大値を設定(装甲)
		armourRatio = activity.armour / 300.0; // ゲージ比率を初期化(装甲)

		armourBarWidth = (int) (shortSide * 0.94); // ゲージの全長(装甲)を設定
		armourBarLeft = activity.screenCenterX - armourBarWidth / 2; // 左端座標を設定(装甲)
		armourBarRight = armourBarLeft + (int) (armourBarWidth * armourRatio); // 右端座標を設定(装甲)
		// The armour and ammo bars stack upward from the fuel bar, each 2% of the short side tall
		// with 0.5% gaps.
		armourBarBottom = fuelBarTop - (int) (shortSide * 0.005); // 下端座標を設定(装甲)
		armourBarTop = armourBarBottom - (int) (shortSide * 0.02); // 上端座標を設定(装甲)

		activity.ammo = activity.ammoCapacity; // 弾薬ゲージ最大値を設定
		// Divides by ammoCapacity; a zero capacity gives NaN or infinity and the ammo bar width
		// becomes meaningless.
		ammoRatio = activity.ammo / activity.ammoCapacity; // ゲージ比率を初期化(弾薬)

		ammoBarWidth = (int) (shortSide * 0.94); // ゲージの全長(弾薬)を設定
		ammoBarLeft = activity.screenCenterX - ammoBarWidth / 2; // 左端座標を設定(弾薬)
		ammoBarRight = ammoBarLeft + (int) (ammoBarWidth * ammoRatio); // 右端座標を設定(弾薬)
		ammoBarBottom = armourBarTop - (int) (0.005 * shortSide); // 下端座標を設定(弾薬)
		ammoBarTop = ammoBarBottom - (int) (0.02 * shortSide); // 上端座標を設定(弾薬)

		strokePaint.setStyle(Paint.Style.STROKE);

		if (activity.isNight == 0) // 昼間ならば
			strokePaint.setColor(Color.argb(77, 0, 0, 0)); // 黒設定
		else
			// さもなくば(夜)
			strokePaint.setColor(Color.argb(77, 0, 255, 0)); // 緑設定

		strokePaint.setStrokeWidth(2);

		lineX1 = activity.screenWidth / 2; // 縦線始点X座標=画面中央

		lineY1 = (int) (shortSide * 0.10f);

		lineX2 = activity.screenWidth / 2; // 縦線終点X座標=画面中央

		lineY2 = activity.screenHeight; // 縦線終点Y座標=画面下

		guideX1 = 0; // 横線始点X座標=画面左端

		guideY1 = activity.screenCenterY + (int) (13 * adjust); // 横線始点Y座標=画面中央より少し下

		guideX2 = activity.screenWidth; // 横線終点X座標=画面右端

		guideY2 = activity.screenCenterY + (int) (13 * adjust); // 横線終点Y座標=画面中央より少し下

		showMessage = 0; // 結果表示フラグを初期化

		clipLeft = (int) (activity.screenCenterX - activity.textWidth / 2.0); // メッセージ表示領域の左座標を算出
		clipTop = (int) (activity.screenCenterY - activity.textHeight / 2.0); // メッセージ表示領域の上座標を算出
		clipRight = clipLeft + activity.textWidth; // メッセージ表示領域の右座標を算出
		clipBottom = clipTop + activity.textHeight; // メッセージ表示領域の下座標を算出

		frameIndex = 0; // アイコン表示フレームを初期化

		scrollRect.left = (int) scrollOffset; // 背景切り取り座標左端を初期化
		scrollRect.top = 0; // 背景切り取り座標上端を初期化
		scrollRect.right = (int) scrollOffset + scrollWidth; // 背景切り取り座標右端を初期化
		scrollRect.bottom = viewHeight; // 背景切り取り座標下端を初期化

		upperRect.left = leftBound; // 背景貼り付け座標左端を初期化
		upperRect.top = topBound; // 背景貼り付け座標上端を初期化
		upperRect.right = rightBound; // 背景貼り付け座標右端を初期化
		// The background fills the upper half of the enlarged draw area and the wave image the
		// lower half, and both share the midline.
		upperRect.bottom = (bottomBound - topBound) / 2 + topBound; // 貼り付け座標下端(背景)を初期化

		bandSrcRect.left = frameLeft; // 波画像切り取り座標左端を初期化
		bandSrcRect.top = 0; // 波画像切り取り座標上端を初期化
		bandSrcRect.right = frameRight; // 波画像切り取り座標右端を初期化
		bandSrcRect.bottom = 200; // 波画像切り取り座標下端を初期化

		lowerRect.left = leftBound; // 波画像貼り付け座標左端を初期化
		lowerRect.top = (bottomBound - topBound) / 2 + topBound; // 波画像貼り付け座標上端を初期化
		lowerRect.right = rightBound; // 波画像貼り付け座標右端を初期化
		lowerRect.bottom = bottomBound; // 波画像貼り付け座標下端を初期化

		frameSrcRect.left = frameIndex * 194; // アイコン切り取り座標左端を初期化
		frameSrcRect.top = 0; // アイコン切り取り座標上端を初期化
		frameSrcRect.right = frameSrcRect.left + 194; // アイコン切り取り座標右端を初期化
		frameSrcRect.bottom = 240; // アイコン切り取り座標下端を初期化

		frameDstRect.left = activity.screenCenterX - activity.flashHalfWidth; // アイコン貼り付け座標左端を初期化
		frameDstRect.top = guideY1; // アイコン貼り付け座標上端を初期化
		frameDstRect.right = activity.screenCenterX + activity.flashHalfWidth; // アイコン貼り付け座標右端を初期化
		frameDstRect.bottom = activity.screenHeight; // アイコン貼り付け座標下端を初期化

		iconSrcRect.left = 0; // マーカー切り取り左座標初期化
		iconSrcRect.top = 0; // マーカー切り取り上座標初期化
		iconSrcRect.right = 20; // マーカー切り取り右座標初期化
		iconSrcRect.bottom = 20; // マーカー切り取り下座標初期化

		markerRect.left = activity.screenCenterX - markerRadius; // スクリーンマーカー貼り付け座標左端を初期化
		markerRect.top = activity.screenCenterY + activity.radarOffset - markerRadius; // スクリーンマーカー貼り付け座標上端を初期化
		markerRect.right = activity.screenCenterX + markerRadius; // スクリーンマーカー貼り付け座標右端を初期化
		markerRect.bottom = activity.screenCenterY + activity.radarOffset + markerRadius; // スクリーンマーカー貼り付け座標下端を初期化

		getHolder().addCallback(this); // SurfaceHolderにコールバック登録

	}

	/**
	 * Recycles the shared background bitmap; run() draws it every frame, so this must only be
	 * called once the render loop has stopped.
	 */
	public void releaseBackground() {
		if (activity.seaBitmap != null) {
			activity.seaBitmap.recycle();
			activity.seaBitmap = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) { // サーフェス作成時

		activity.gameThread = new Thread(this); // スレッドにrun()実装
		activity.gameThread.start(); // 処理を開始

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) { // サーフェス切り替え時
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { // サーフェス破棄時
		// Clearing the reference ends the run() loop on its next check; the thread is not joined,
		// so one more frame may still be in progress.
		activity.gameThread = null; // スレッドを消す(これで描画ループ終了)
	}

	public void update() { // 画面更新時処理

		angle = (float) activity.steering; // 現在の角度を保存

		// The phase decreases with rotation and is wrapped into [0, 2π), so scrollOffset always
		// stays within 0 to travel.
		phase = phase - activity.steering / 400.0;

		// 0 - 2πの範囲に収まるようにする(負の側)
		while (phase < 0.0d)
			phase += 2.0d * Math.PI;

		// 0 - 2πの範囲に収まるようにする(正の側)
		phase = phase % (2.0d * Math.PI);

		// スクロールオフセットを移動させる
		scrollOffset = (int) ((phase / (2.0d * Math.PI)) * travel);

		// Wave frames cycle through 0 to 39 and each frame is a 400-pixel-wide strip, so the wave
		// bitmap must be at least 16000 pixels wide.
		animTime = animTime + activity.gearValue / 2.0;

		if (animTime >= 40) {
			animTime = animTime - 40; // 波画像のアニメーション
		}

		frameLeft = (int) animTime * 400; // 波画像の切り取りX座標の左端を初期化
		frameRight = frameLeft + 400; // 波画像の切り取りX座標の右端を初期化

		if (activity.gameState == 3) { // ゲーム状態が進行中の場合

			// A stage clears only when every enemy has spawned and none remain; stage 34 leads to
			// the final completion state 60 instead of 50.
			if (activity.spawnCounter == 0 && activity.enemyCount == 0) { // 敵が出現し切っていて全滅した場合
				if (activity.stageIndex == 34)
					activity.gameState = 60; // 最終ステージの完了
				else
					activity.gameState = 50; // 次ステージに向けて状態を変更

			} else {

				// In survival mode (mode 2) fuel acts as the life gauge: running out of armour or
				// ammo costs 1350 of 5400, a quarter, and restores that gauge instead of ending
				// the game.
				activity.fuel -= activity.fuelUse;

				if (activity.fuel <= 0) {

					activity.fuel = 0; // もしも0以下ならば0に設定

					if (activity.mode == 1 || activity.mode == 3) {
						activity.gameState = 20; // 状態を変更
						activity.soundPools[0].stop(activity.streamIds[0]); // 再生中の音を止める
						activity.touchState = 0;
					} else if (activity.mode == 2) { // サバイバルモードのとき
						activity.gameState = 50; // 結果表示へ
						activity.soundPools[0].stop(activity.streamIds[0]); // 再生中の音を止める
						activity.touchState = 0;
						// 撃沈数を含めた文字列が中央に来るよう出力位置を補正
						sunkTextX -= textPaint.measureText(String.valueOf(activity.sunkCount)) / 2;
					}
				}

				if (activity.armour <= 0) {

					if (activity.mode == 2) { // サバイバルモードのとき

						activity.streamIds[3] = activity.soundPools[3].play(
								activity.soundIds[3], activity.volumes[3],
								activity.volumes[3], 0, 0, 1f); // 効果音を再生

						activity.armour = 300; // 回復

						activity.fuel -= 1350; // ペナルティ

						if (activity.fuel < 0)
							activity.fuel = 0;

					} else { // 非サバイバルモードのとき
						activity.gameState = 10; // 状態を変更
						activity.soundPools[0].stop(activity.streamIds[0]); // 再生中の音を止める
						activity.touchState = 0;
					}
				}

				if (activity.ammo <= 0) {

					if (activity.mode == 2) { // サバイバルモードのとき

						activity.streamIds[3] = activity.soundPools[3].play(
								activity.soundIds[3], activity.volumes[3],
								activity.volumes[3], 0, 0, 1f); // 効果音を再生

						activity.ammo = activity.ammoCapacity; // 弾薬を回復
						activity.fuel -= 1350; // ペナルティ
						if (activity.fuel < 0)
							activity.fuel = 0;

					} else { // 非サバイバルモードのとき
						activity.gameState = 30; // 状態を変更
						activity.soundPools[0].stop(activity.streamIds[0]); // 再生中の音を止める
						activity.touchState = 0;
					}
				}

				fuelRatio = activity.fuel / 5400.0; // ゲージ(燃料)比率を更新
				fuelBarRight = fuelBarLeft + (int) (fuelBarWidth * fuelRatio); // 右端座標を設定(燃料)

				armourRatio = activity.armour / 300.0; // ゲージ(装甲)比率を更新
				armourBarRight = armourBarLeft + (int) (armourBarWidth * armourRatio); // 右端座標を設定(装甲)

				ammoRatio = activity.ammo / activity.ammoCapacity; // 弾薬比率を更新
				ammoBarRight = ammoBarLeft + (int) (ammoBarWidth * ammoRatio); // バー右端座標を更新(弾薬)
			}
		}

	}

	public void run() { // 更新処理用のメソッド
		long nextRender = SystemClock.uptimeMillis(); // 次の描画実行時刻をミリ秒単位で
		while (activity.gameThread == Thread.currentThread()) { // 動作中の場合(画面からの離脱等で消される)
			nextRender = nextRender + 33; // 次の描画時刻を33ミリ秒後に設定(毎秒約30回更新)
			// If a frame is already late, drawing is skipped so the schedule catches up instead of
			// drifting.
			if (nextRender > SystemClock.uptimeMillis()) { // 次の描画時刻がまだ先なら
				Canvas canvas = getHolder().lockCanvas(); // キャンバス領域をロック
				if (canvas != null) { // キャンバス領域が正常に読めたら
					// On the first frame each sprite bitmap is drawn once at one pixel, so its
					// first real use does not stall a frame; the tinted fill that follows is
					// covered by the background drawn next.
					if (needsBackdrop == 1) { // 初回のみ
						needsBackdrop = 0;
						// 各画像を1ピクセル分だけ先に描画しておく
						canvas.drawBitmap(activity.targetBitmap, srcRect,
								dstRect, null);
						canvas.drawBitmap(activity.explosionBitmap, srcRect,
								dstRect, null);
						canvas.drawBitmap(activity.sprayBitmap, srcRect, dstRect,
								null);
						canvas.drawBitmap(activity.flashBitmap, srcRect, dstRect,
								null);
						canvas.drawColor(0x77FF0000); // カラーを設定(半透明)

					}

					// The background, waves and sprites rotate about the screen center; the HUD
					// drawn after restore() stays upright.
					canvas.save(); // 現在の座標系状態を保存
					canvas.rotate(angle, activity.screenCenterX,
							activity.screenCenterY); // 回転座標系作成

					scrollRect.left = (int) scrollOffset; // 左座標をscrollOffsetに設定
					scrollRect.right = (int) scrollOffset + scrollWidth; // 右座標をscrollOffsetから切り出し幅scrollWidth右にした位置に設定
					canvas.drawBitmap(activity.seaBitmap, scrollRect, upperRect,
							null); // 背景を貼り付け

					bandSrcRect.left = frameLeft; // 波画像の切り取りX座標の左端を初期化
					bandSrcRect.right = frameRight; // 波画像の切り取りX座標の右端を初期化

					// Narrowing the wave crop on the side of the tilt compensates for rotation;
					// the negative branch moves the right edge left, because angle is negative
					// there.
					if (angle > 0) { // 向き先プラス

						if (angle >= maxTilt) { // 限界点を超えている場合
							bandSrcRect.left += maxTilt * frameScale; // 左端を寄せる
						} else {
							bandSrcRect.left += angle * frameScale; // 左端を寄せる
						}

					} else {
						if (-angle >= maxTilt) {
							bandSrcRect.right += -maxTilt * frameScale;
						} else {
							bandSrcRect.right += angle * frameScale; // 右端を寄せる
						}

					}

					// 波画像をキャンバスへ出力
					canvas.drawBitmap(activity.waveBitmap, bandSrcRect,
							lowerRect, null); // 貼り付け

					// 全スロットを後ろから描画する
					for (int i = activity.totalSlots - 1; i >= 0; i--)
						activity.slots[i].drawSprite(canvas); // スプライトを描画

					canvas.restore(); // 座標系を元に戻す

					if (activity.touchState != 0) {

						if (activity.flashBitmap != null) {

							frameSrcRect.left = frameIndex * 194; // アイコン切り取り座標左端を初期化
							frameSrcRect.right = frameSrcRect.left + 194; // アイコン切り取り座標右端を初期化
							canvas.drawBitmap(activity.flashBitmap,
									frameSrcRect, frameDstRect, null);

							frameIndex = frameIndex + 1;
							// The touch icon cycles through three 194-pixel frames of the flash
							// bitmap, one per rendered frame.
							if (frameIndex >= 3)
								frameIndex = 0;

						}
					}
					// 縦線を描く
					canvas.drawLine(lineX1, lineY1, lineX2, lineY2, strokePaint);
					// 横線を描く
					canvas.drawLine(guideX1, guideY1, guideX2, guideY2,
							strokePaint);

					canvas.drawBitmap(activity.deltaShadowBitmap, iconSrcRect,
							markerRect, null); // センターマーカー描画

					if (activity.showTargets == 1) {
						for (int i = 0; i < activity.totalSlots; i++)
							activity.slots[i].drawTarget(canvas);
					}

					if (activity.hasXpoint == 1) { // 特殊地点が有効な場合
						activity.xpointTarget.drawTarget(canvas);
					}

					canvas.drawCircle(activity.screenCenterX,
							activity.screenCenterY + activity.radarOffset,
							activity.radarRadius, strokePaint); // 円を描画(スクリーンマーカー)

					// Each gauge changes color at 10%, and the colors differ by gauge, so a change
					// here must keep them distinct.
					if (ammoRatio > 0.1) // 弾薬が10%を超えているか
						canvas.drawRect(ammoBarLeft, ammoBarTop,
								ammoBarRight, ammoBarBottom, redPaint); // 10%を超えていれば赤色領域を描画
					else
						canvas.drawRect(ammoBarLeft, ammoBarTop,
								ammoBarRight, ammoBarBottom, bluePaint); // 10%以下なら青色領域を描画

					if (armourRatio > 0.1) // 装甲が10%を超えているか
						canvas.drawRect(armourBarLeft, armourBarTop, armourBarRight,
								armourBarBottom, grayPaint); // 10%を超えていれば灰色領域を描画
					else
						canvas.drawRect(armourBarLeft, armourBarTop, armourBarRight,
								armourBarBottom, redPaint); // 10%以下なら赤色領域を描画

					if (fuelRatio > 0.1) // 燃料が10%を超えているか
						canvas.drawRect(fuelBarLeft, fuelBarTop, fuelBarRight,
								fuelBarBottom, bluePaint); // 10%を超えていれば青色領域を描画
					else
						canvas.drawRect(fuelBarLeft, fuelBarTop, fuelBarRight,
								fuelBarBottom, redPaint); // 10%以下なら赤色領域を描画

					// A nonzero collisionFlash flashes a translucent red over one frame and is then
					// cleared.
					if (activity.collisionFlash != 0) {
						canvas.drawColor(0x77FF0000);

						activity.collisionFlash = 0;
					}

					// State codes in the same decade form sequences for one outcome; the middle
					// state (13, 22, 32) shows the message without the fade overlay, while the
					// others also draw colorBlack on top.
					switch (activity.gameState) { // ゲーム状態に応じた描画

					case 0:
						canvas.drawColor(Color.BLACK); // 黒を設定
						break;

					case 1:
						canvas.drawColor(activity.colorBlack);
						break;

					case 10:
						canvas.drawColor(activity.colorRed);
						break;

					case 11:
						canvas.drawColor(Color.RED);
						canvas.drawColor(activity.colorBlack);
						break;

					case 12: // 大破
					case 13:
					case 14:
						canvas.drawColor(Color.BLACK); // 黒を設定(大破)

						canvas.drawText(activity.damagedText, damagedTextX,
								activity.screenCenterY, textPaint);

						if (activity.gameState != 13)
							canvas.drawColor(activity.colorBlack);

						break;

					case 20:
					case 30:
						canvas.drawColor(activity.colorBlack);
						break;

					case 21: // 燃料切れ
					case 22:
					case 23:
						canvas.drawColor(Color.BLACK); // 黒を設定(燃料切れ)

						canvas.drawText(activity.fuelOutText, fuelTextX,
								activity.screenCenterY, textPaint);

						if (activity.gameState != 22)
							canvas.drawColor(activity.colorBlack);

						break;

					case 31: // 弾切れ
					case 32:
					case 33:
						canvas.drawColor(Color.BLACK); // 黒を設定(弾切れ)

						canvas.drawText(activity.ammoOutText, ammoTextX,
								activity.screenCenterY, textPaint);

						if (activity.gameState != 32)
							canvas.drawColor(activity.colorBlack);

						break;

					case 50: // 結果表示
					case 51:
					case 52:
						showMessage = 1;
						if (activity.mode == 1 || activity.mode == 3) {

							canvas.drawText(activity.completedText, missionTextX,
									activity.screenCenterY, textPaint);

						} else {
							canvas.drawText(activity.sunkText
									+ activity.sunkCount,
									sunkTextX, activity.screenCenterY, textPaint);

							// The new-record line is drawn red, then the text color goes back
							// to yellow.
							if (activity.record < activity.sunkCount) {
								textPaint.setColor(Color.RED);
								canvas.drawText(activity.recordText,
										recordTextX, activity.screenCenterY
												+ (int) (50 * activity.density),
										textPaint);
								textPaint.setColor(Color.YELLOW);
							} else {
								showMessage = 0; // 記録更新なし
							}

						}

						if (activity.gameState == 52)
							canvas.drawColor(activity.colorBlack);

						break;

					case 60: // 全ステージ完了の場合
					case 61:
						showMessage = 1;
						canvas.drawText(activity.completedText, missionTextX,
								activity.screenCenterY, textPaint);

						break;

					case 62:
					case 63:
						// The clip is only undone in state 63; in state 62 the canvas is posted
						// with save() left unmatched, which is harmless because the next
						// lockCanvas starts fresh.
						canvas.save();

						canvas.clipRect(new Rect(clipLeft, clipTop, clipRight,
								clipBottom));

						// Text lines start below the clip area and rise as scrollPos grows, producing
						// a credits-style scroll.
						int lineY = (int) (clipBottom + activity.textSize
								+ activity.lineSpacing - (int) activity.scrollPos);
						for (int i = 0; i < activity.messages.length; i++) {
							canvas.drawText(activity.messages[i], clipLeft,
									lineY, activity.paint);
							lineY += (activity.textSize + activity.lineSpacing);
						}

						if (activity.gameState != 62) {
							canvas.restore();
							canvas.drawColor(activity.colorBlack);
						}

						break;

					case 100:
						// The loop is stopped before launching the next activity so no further
						// frame runs after finish().
						activity.handler.removeCallbacks(activity.frameTask); // フレームタスクの消去

						canvas.drawColor(Color.BLACK); // 画面を黒で塗る

						activity.gameThread = null; // スレッドを消す(これで描画ループ終了)
						if (activity.mode == 1 || activity.mode == 2) {
							Intent intent = new Intent(
									activity.getApplicationContext(),
									SEA_NEXT_P.class);
							/* 次ステージ */
							intent.putExtra("DIR", activity.direction);
							intent.putExtra("MODE", activity.mode);
							intent.putExtra("STAGENUM", activity.stageIndex);
							intent.putExtra("GEAR", activity.gear);
							intent.putExtra("GEAR_T", activity.gearTarget);
							intent.putExtra("LANGTYPE", activity.langType);
							intent.putExtra("CALL", 5);

							if (activity.record < activity.sunkCount) { // 旧記録を上回っている場合
								intent.putExtra("RECORD", activity.sunkCount);
							} else {
								intent.putExtra("RECORD", activity.record);
							}
							// showMessage is 1 after a completed stage or a new record. Finishing
							// stage 34 outside survival mode saves progress, but only when
							// stageNumber is also 34, and it launches no next screen.
							if (showMessage == 1) {
								intent.putExtra("NR", 0);

								if (activity.mode == 2) {
									activity.startActivityForResult(intent, 123); // SEA_NEXT_Pアクティビティを起動

								} else {

									if (activity.stageIndex == 34) {
										if (activity.stageNumber == 34)
											activity.saveStageFile();

									} else {
										activity.startActivityForResult(intent,
												123);
									}

								}

							} else {
								intent.putExtra("NR", 1);
								activity.startActivityForResult(intent, 123); // SEA_NEXT_Pアクティビティを起動
							}

						} else {
							Intent intent = new Intent(
									activity.getApplicationContext(),
									SEA_RETRY_P.class);
							intent.putExtra("DIR", activity.direction);
							intent.putExtra("MODE", activity.mode);
							intent.putExtra("STAGENUM", activity.stageIndex);
							intent.putExtra("GEAR", activity.gear);
							intent.putExtra("GEAR_T", activity.gearTarget);
							intent.putExtra("LANGTYPE", activity.langType);
							intent.putExtra("CALL", 5);

							activity.startActivityForResult(intent, 123); // SEA_RETRY_Pアクティビティを起動

						}

						activity.finish();

						break;

					default:

						break;

					}

					getHolder().unlockCanvasAndPost(canvas); // キャンバス領域をアンロックして内容を反映
				}

			}

			// Sleeps until the next 33 ms slot; an interruption just ends the wait early.
			if (nextRender > SystemClock.uptimeMillis()) { // 次の描画時刻がまだ先ならば
				try {
					Thread.sleep(nextRender - SystemClock.uptimeMillis());
				} catch (@SuppressWarnings("unused") Exception e) {
				} // 次の描画時刻までスリープする
			}

		}

	}

}
