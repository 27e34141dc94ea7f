/*
 * Runs the sea battle screen. onCreate turns the launch extras into a stage row, ship performance,
 * stage conditions and an enemy supply, then sizes the radar and text from the screen. It loads
 * seven sounds, two music players and the textures, and builds the enemy and spray slots before
 * state 0 starts from black. The final tables hold the level data, and waveTable entries pick rows
 * of pathTable and spawnTable. SeaPlayUpdateTask and SeaPlaySurfaceView both receive this
 * activity. Touches are recorded in touchState and soundState under the streamIds monitor, tilt
 * arrives through the sensor callback, and window focus gates the 33 ms frame task, the
 * accelerometer and the background music.
 */
package jp.co.selmerex.bib_game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.FileOutputStream;

/**
 * Play screen: missions (mode 1, retry mode 3) and the challenge (mode 2). frameTask advances the
 * game every 33 ms while the window has focus, and gameView draws it on its own thread.
 */
public class SEA_PLAY_P extends Activity implements SensorEventListener {

	//呼び出し値
	int direction;
	int mode;
	int stageNumber;
	int stageIndex;
	int gear;
	int gearTarget;
	int langType;
	int record;

	//画面サイズ関連
	int screenWidth;
	int screenHeight;
	int screenCenterX;
	int screenCenterY;
	double density;

	//自艦性能
	double gearValue; //1フレームの前進量
	double gearTargetValue; //チャレンジでの敵の基本速度
	double collisionDamage; //衝突1回の装甲損傷
	double fuelUse; //1フレームの燃料消費
	double ammoUse; //1フレームの弾薬消費
	double ammoCapacity = 1500.0; //弾薬搭載量

	//ゲージ (燃料, 装甲, 弾薬)
	double fuel;
	double armour;
	double ammo;
	int gaugesAtBottom; //1のときゲージを画面下に表示

	// 自艦性能 {速度, 衝突損傷, 燃料消費, 弾薬消費}: 作戦6,12,18,24,30 (指令8,14,20,26,32) で向上
	final double[][] performanceTable = {
		{3.0, 3.0, 1.2, 1.0},
		{3.3, 2.4, 1.2, 1.0}, //装甲と速度
		{3.6, 2.4, 1.0, 1.0}, //燃料と速度
		{3.9, 2.4, 1.0, 0.8}, //弾薬と速度
		{4.2, 2.0, 0.85, 0.65}, //全性能
		{4.5, 1.5, 0.7, 0.5}}; //最大

	// 作戦条件 {夜間, レーダーに敵を表示, X地点, 燃料消費率%}
	final int[][] conditionTable = {
		{0,1,0,100}, {0,1,0,100}, {0,1,0,100}, {1,1,0,100}, {0,1,0,100},
		{1,1,0,100}, {0,1,0,100}, {1,1,0,100}, {0,1,0,100}, {0,1,0,100},
		{0,1,0,100}, {1,1,0,250}, {0,1,0,100}, {0,1,0,100}, {1,1,0,100},
		{0,1,0,100}, {0,1,0,100}, {1,0,1,100}, {0,0,0,100}, {1,0,0,100},
		{1,0,0,100}, {1,0,0,100}, {0,0,0,100}, {1,0,1,100}, {0,1,0,100},
		{1,1,0,100}, {0,1,0,100}, {1,1,0,100}, {0,1,0,100}, {0,1,0,100},
		{0,1,0,100}, {0,1,0,100}, {0,1,0,100}, {1,1,0,100}, {0,1,0,100}};

	// 出現位置 {方位, 距離, 船の向き}
	final double[][] pathTable = {
		{0.0, 1500.0, Math.PI}, //正面
		{0.6, 1000.0, -2.54}, //左前
		{-0.6, 1000.0, 2.54}, //右前
		{Math.PI, 900.0, 0.0}, //後方
		{1.57, 900.0, -1.57}, //左
		{-1.57, 900.0, 1.57}, //右
		{0.35, 800.0, -1.57}, //船団 (横切る)
		{0.25, 950.0, -1.57},
		{0.45, 1100.0, -1.57},
		{0.0, 700.0, 0.0}, //停泊
		{0.3, 850.0, 0.0},
		{-0.3, 850.0, 0.0},
		{0.0, 500.0, 0.0}, //逃走 (遠ざかる向き)
		{0.4, 600.0, 0.4},
		{-0.4, 600.0, -0.4}};

	// 敵船性能 {基本速度, 撃沈に必要な命中数, -, -, 旋回量}
	final double[][] spawnTable = {
		{2.5, 10, 0, 0, 0.02}, //標準
		{2.8, 15, 0, 0, 0.025}, //装甲強化
		{3.0, 20, 0, 0, 0.03}, //装甲大幅強化
		{1.8, 12, 0, 0, 0.0}, //輸送船
		{0.0, 20, 0, 0, 0.0}, //停泊船
		{5.0, 10, 0, 0, 0.02}, //偵察船
		{2.0, 10, 0, 0, 0.0}, //模擬敵船
		{3.3, 25, 0, 0, 0.035}}; //最終決戦

	// 出現データ {場の敵数がこれ以下で出現, 動作モード, 出現位置, 敵船性能}
	// 動作モード 0:旋回して接近 1:最後の1隻は逃走 2:停泊 3:逃走 4:直進
	final int[][][] waveTable = {
		{{9,0,0,0},{0,0,0,0}}, //0: 2隻
		{{9,0,0,0},{9,0,1,0},{1,0,2,0}}, //1: 3隻
		{{9,1,0,0},{9,1,1,0},{1,1,2,0},{1,1,3,0}}, //2: 4隻 (逃げる敵)
		{{9,0,0,0},{9,0,4,0},{1,0,5,0},{1,0,3,0}}, //3: 4隻 (夜間)
		{{9,0,0,0},{9,0,1,0},{9,0,2,0},{1,0,3,0},{1,0,4,0},{1,0,5,0}}, //4: 6隻
		{{9,4,6,3},{9,4,7,3},{9,4,8,3},{0,4,6,3}}, //5: 輸送船団 4隻
		{{9,0,0,1},{9,0,1,1},{1,0,2,1},{1,0,3,1}}, //6: 4隻 (装甲強化)
		{{9,0,0,0},{9,0,4,0},{9,0,5,0},{1,0,1,0},{1,0,2,0}}, //7: 5隻
		{{9,2,9,4},{9,2,10,4},{9,2,11,4},{2,2,9,4}}, //8: 集結 4隻
		{{9,0,0,1},{9,0,1,1},{9,0,2,1},{2,0,3,1},{2,0,4,1},{2,0,5,1},{1,0,0,1}}, //9: 7隻
		{{9,0,0,1},{9,0,1,1},{9,0,2,1},{0,0,3,1},{0,0,4,1},{0,0,5,1},{0,0,1,1},{0,0,2,1}}, //10: 8隻 波状攻撃
		{{9,3,12,5},{9,3,13,5},{9,3,14,5}}, //11: 偵察船 3隻
		{{9,0,0,1},{9,0,1,1},{9,0,2,1},{2,1,3,1},{2,1,4,1},{1,1,5,1},{1,1,0,1}}, //12: 7隻
		{{9,0,0,2},{9,0,1,2},{2,0,2,2},{2,0,3,2},{2,0,4,2},{1,0,5,2},{1,0,1,2},{1,0,2,2}}, //13: 8隻 (装甲大幅強化)
		{{9,0,0,1},{9,0,1,1},{9,0,2,1},{2,0,3,1},{2,0,4,1},{2,0,5,1},{1,0,0,1},{1,0,1,1},{1,0,2,1}}, //14: 9隻
		{{9,0,0,2},{9,0,1,2},{9,0,2,2},{0,0,3,2},{0,0,4,2},{0,0,5,2},{0,0,0,2},{0,0,1,2},{0,0,2,2},{0,0,3,2}}, //15: 10隻 波状攻撃
		{{9,0,0,2},{9,0,1,2},{9,0,2,2},{9,0,3,2},{2,0,4,2},{2,0,5,2},{2,0,0,2},{2,0,1,2},{1,0,2,2},{1,0,3,2},{1,0,4,2}}, //16: 11隻
		{{9,0,3,1},{9,0,4,1},{1,0,5,1}}, //17: ステルス船の待ち伏せ
		{{9,4,6,6},{9,4,7,6},{9,4,8,6},{0,4,6,6}}, //18: 訓練 模擬敵船4隻
		{{9,0,3,1},{9,0,4,1},{1,0,5,1}}, //19: ステルス船 少数
		{{9,0,0,2},{9,0,3,2},{9,0,4,2},{1,0,5,2},{1,0,1,2}}, //20: ステルス船 前回より多数
		{{9,0,0,2},{9,0,3,2},{9,0,4,2},{2,0,5,2},{2,0,1,2},{1,0,2,2}}, //21
		{{9,0,0,2},{9,0,1,2},{9,0,2,2},{2,0,3,2},{2,0,4,2},{1,0,5,2}}, //22: 6隻
		{{9,2,9,4},{9,2,10,4},{9,2,11,4},{2,0,3,2},{2,0,4,2},{1,0,5,2}}, //23: 集結
		{{9,4,6,3},{9,4,7,3},{9,4,8,3},{2,4,6,3},{2,4,7,3},{2,4,8,3}}, //24: 輸送船団
		{{9,4,6,3},{9,4,7,3},{9,4,8,3},{9,4,6,3},{3,4,7,3},{3,4,8,3},{3,4,6,3},{2,4,7,3},{2,4,8,3},{2,4,6,3},{1,4,7,3},{1,4,8,3}}, //25: 輸送船団 12隻
		{{9,2,9,4},{9,2,10,4},{9,2,11,4},{9,2,9,4},{1,0,3,2},{1,0,4,2},{1,0,5,2}}, //26: 停泊4隻と増援
		{{9,2,9,4},{9,2,10,4},{9,2,11,4},{9,2,9,4},{3,2,10,4},{3,2,11,4}}, //27: 停泊6隻
		{{9,0,0,2},{9,0,1,2},{9,0,2,2},{9,0,3,2},{3,0,4,2},{3,0,5,2},{3,0,0,2},{3,0,1,2},{2,0,2,2},{2,0,3,2},{2,0,4,2},{1,0,5,2},{1,0,0,2},{1,0,1,2}}, //28: 14隻
		{{9,2,9,4},{9,2,10,4},{9,2,11,4},{9,2,9,4},{0,4,6,3},{0,4,7,3},{0,4,8,3},{0,4,6,3}}, //29: 停泊4隻の後に輸送船4隻
		{{9,0,0,2},{9,0,1,2},{9,0,2,2},{9,0,3,2},{3,0,4,2},{3,0,5,2},{3,0,0,2},{3,0,1,2},{2,0,2,2},{2,0,3,2},{2,0,4,2},{2,0,5,2},{1,0,0,2},{1,0,1,2},{1,0,2,2},{1,0,3,2}}, //30: 多数
		{{9,0,0,2},{9,0,1,2},{9,0,2,2},{9,0,3,2},{0,0,4,2},{0,0,5,2},{0,0,0,2},{0,0,1,2},{0,0,2,2},{0,0,3,2},{0,0,4,2},{0,0,5,2},{0,0,0,2},{0,0,1,2},{0,0,2,2},{0,0,3,2}}, //31: 15隻以上 波状攻撃
		{{9,0,0,7},{9,0,1,7},{9,0,2,7},{9,0,3,7},{3,0,4,7},{3,0,5,7},{3,0,0,7},{3,0,1,7},{2,0,2,7},{2,0,3,7},{2,0,4,7},{2,0,5,7},{1,0,0,7},{1,0,1,7},{1,0,2,7},{1,0,3,7}}, //32: 不明
		{{9,0,0,7},{9,0,4,7},{9,0,5,7},{9,0,3,7},{3,0,1,7},{3,0,2,7},{3,0,0,7},{3,0,4,7},{2,0,5,7},{2,0,3,7},{2,0,1,7},{2,0,2,7},{1,0,0,7},{1,0,4,7},{1,0,5,7},{1,0,3,7}}, //33: 夜間奇襲 多数
		{{9,0,0,7},{9,0,1,7},{9,0,2,7},{9,0,3,7},{9,0,4,7},{3,0,5,7},{3,0,0,7},{3,0,1,7},{3,0,2,7},{3,0,3,7},{2,0,4,7},{2,0,5,7},{2,0,0,7},{2,0,1,7},{2,0,2,7},{1,0,3,7},{1,0,4,7},{1,0,5,7},{1,0,0,7},{1,0,1,7}}}; //34: 最終決戦

	// 出現順ごとの旋回量のゆらぎ
	final double[] wobbleTable = {0.0, 0.004, -0.003, 0.008, 0.002, -0.005, 0.006, 0.0, -0.002, 0.01,
		0.003, -0.004, 0.007, 0.001, -0.006, 0.005, 0.0, 0.009, -0.001, 0.004};

	// チャレンジの出現データ {距離 (2*halfRangeに対する値), 方位, 船の向き, 旋回量, 撃沈に必要な命中数}
	final double[][] challengeTable = {
		{300.0, 0.0, Math.PI, 0.02, 10},
		{250.0, 0.8, -2.34, 0.03, 12},
		{250.0, -0.8, 2.34, 0.03, 12},
		{220.0, Math.PI, 0.0, 0.025, 10},
		{280.0, 1.57, -1.57, 0.035, 15}};

	int enemyCount; //これから出現する敵の数
	int enemyIndex;
	int spawnCounter; //場にいる敵の数
	int sunkCount; //撃沈数
	int spawnDelay; //出現待ち
	int spawnChecked;
	int challengeIndex;

	/**
	 * In missions these three flags come from conditionTable; in the challenge isNight and
	 * hasXpoint keep 0, so the day textures load and no X-point target is made.
	 */
	int isNight;
	int showTargets;
	int hasXpoint;
	Target xpointTarget;

	//レーダーと照準
	double halfRange = 2.0;
	/**
	 * radarScale is in pixels per distance unit, so a distance of 1000 lands on the radar's rim.
	 */
	double radarScale;
	int radarRadius;
	int radarOffset;
	int flashHalfWidth;
	double shipSize = 20.0; //敵船の大きさ
	double aimWidth = 20.0; //照準の幅
	double spraySize = 10.0; //水しぶきの大きさ
	double halfViewAngle;
	double viewRadius;
	int viewLeft;

	//入力
	int touchState;
	int soundState;
	float tilt;
	float[] tiltHistory = new float[36];
	int tiltIndex;
	float tiltSum;
	double steering;
	SensorManager sensorManager;

	//状態
	int gameState;
	int stateTimer;
	/**
	 * Both colours are ARGB: colorBlack starts opaque and colorRed fully transparent (alpha 0x00).
	 */
	int colorBlack;
	int colorRed;
	float engineFade;
	int engineFadedIn;
	int bgmStarted;
	int collisionFlash;

	//サウンド (0:機銃 1:エンジン 2:爆発 3:ペナルティ 4:衝突 5:弾切れ 6:命中)
	final int[] soundResources = {R.raw.gun, R.raw.engine, R.raw.bomb, R.raw.penalty, R.raw.crash, R.raw.empty, R.raw.hit};
	SoundPool[] soundPools = new SoundPool[7];
	int[] soundIds = new int[7];
	int[] streamIds = new int[7];
	float[] volumes = {0.5f, 0.6f, 1.0f, 1.0f, 1.0f, 1.0f, 0.8f};
	MediaPlayer bgmPlayer;
	MediaPlayer endPlayer;

	//スプライト
	Target[] slots;
	/**
	 * slots lists the enemy slots first and the spray slots after them, holding the same objects
	 * as enemySlots and spraySlots; totalSlots is their combined length.
	 */
	int totalSlots;
	Target[] enemySlots;
	int enemySlotCount;
	Target[] spraySlots;
	int sprayCount = 20;
	int sprayCursor;
	int targetHit;

	// テクスチャ
	Bitmap seaBitmap;
	Bitmap waveBitmap;
	Bitmap targetBitmap;
	Bitmap explosionBitmap;
	Bitmap sprayBitmap;
	Bitmap flashBitmap;
	Bitmap deltaShadowBitmap;
	Bitmap deltaBitmap;
	Bitmap xpointBitmap;

	// 結果メッセージ (描画ビューが設定)
	String completedText, damagedText, fuelOutText, ammoOutText, sunkText, recordText;

	// エンディングメッセージ
	String[] messages;
	Paint paint;
	float textSize;
	float lineSpacing;
	int textWidth;
	int textHeight;
	int scrollLimit;
	double scrollStep;
	double scrollPos;

	// ゲームスレッドを定期的に起動するためのもの
	Handler handler = new Handler();
	/**
	 * The handler is created with the activity on the main thread, so frameTask runs on that
	 * thread.
	 */
	Runnable frameTask = new SeaPlayUpdateTask(this);
	Thread gameThread;
	SeaPlaySurfaceView gameView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle bundle = getIntent().getExtras();
		// These defaults hold only without extras; with extras every key is read, and a missing
		// one yields 0 from getInt, so a missing MODE becomes 0 rather than -1.
		direction = 0;
		mode = -1;
		stageNumber = -1;
		langType = 0;
		gear = 50;
		gearTarget = 17;
		if (bundle != null) {
			direction = bundle.getInt("DIR");
			mode = bundle.getInt("MODE");
			stageNumber = bundle.getInt("STAGENUM");
			langType = bundle.getInt("LANGTYPE");
			gear = bundle.getInt("GEAR");
			gearTarget = bundle.getInt("GEAR_T");
			record = bundle.getInt("RECORD");
		}
		// 作戦35以降は最終作戦を繰り返す
		stageIndex = stageNumber;
		// For example, stageNumber 40 plays row 34, while stageNumber itself is kept, so
		// saveStageFile still writes 41.
		if (stageIndex >= 35) {
			stageIndex = 34;
		}

		// ウィンドウサイズを取得
		Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		screenCenterX = screenWidth / 2;
		screenCenterY = screenHeight / 2;
		density = getResources().getDisplayMetrics().density;
		// Sizes scale against a 480-pixel short side, so scale is 1.0 on a 480x800 screen.
		int screenMin = Math.min(screenWidth, screenHeight);
		double scale = screenMin / 480.0;

		// 作戦ごとの性能と条件
		double[] performance = performanceTable[mode == 2 ? 0 : stageIndex / 6];
		// Missions use performance row stageIndex / 6: stage index 13 gives row 2 {3.6, 2.4, 1.0,
		// 1.0}, and 34 gives row 5. The challenge always takes row 0 and then replaces the speed.
		gearValue = performance[0];
		collisionDamage = performance[1];
		fuelUse = performance[2];
		ammoUse = performance[3];
		// In the challenge a bar value of 70 becomes 1.0 + 70 / 20.0 = 4.5 per frame; the double
		// divisor keeps the fraction.
		if (mode == 2) {
			// 速度設定バー (0-100) を前進量に換算
			gearValue = 1.0 + gear / 20.0;
			gearTargetValue = 1.0 + gearTarget / 20.0;
			enemyCount = Integer.MAX_VALUE; //無制限
			showTargets = 1;
			gaugesAtBottom = 1;
			// The challenge gets 4 enemy slots, against 6 in missions.
			enemySlotCount = 4;
		} else {
			isNight = conditionTable[stageIndex][0];
			showTargets = conditionTable[stageIndex][1];
			hasXpoint = conditionTable[stageIndex][2];
			// The fuel rate is a percentage: stage index 11 takes 1.2 from row 1, times 250 / 100,
			// for 3.0 per frame.
			fuelUse = fuelUse * conditionTable[stageIndex][3] / 100.0;
			// Each waveTable entry is one enemy, so the entry count is how many will appear. An
			// entry such as {9,4,6,3} uses pathTable row 6 and spawnTable row 3.
			enemyCount = waveTable[stageIndex].length;
			enemySlotCount = 6;
		}

		// サウンドの読み込み (エンジン音は読み込み後に無音でループ開始し, フェードインさせる)
		for (int i = 0; i < 7; i++) {
			soundPools[i] = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		}
		// The listener is attached before the loads below, so the engine loops at volume 0 as soon
		// as it is ready; until then streamIds[1] holds 0.
		soundPools[1].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				streamIds[1] = pool.play(sampleId, 0.0f, 0.0f, 0, -1, 1.0f);
			}
		});
		for (int i = 0; i < 7; i++) {
			soundIds[i] = soundPools[i].load(getApplicationContext(), soundResources[i], 1);
		}
		// MediaPlayer.create returns null on failure; bgmPlayer loops, while endPlayer is left
		// non-looping.
		bgmPlayer = MediaPlayer.create(this, R.raw.battle);
		if (bgmPlayer != null) bgmPlayer.setLooping(true);
		endPlayer = MediaPlayer.create(this, R.raw.ending);

		// テクスチャの作成 (夜間は暗視装置の視界)
		seaBitmap = BitmapFactory.decodeResource(getResources(), isNight == 1 ? R.drawable.sea_n : R.drawable.sea);
		waveBitmap = BitmapFactory.decodeResource(getResources(), isNight == 1 ? R.drawable.wave_n : R.drawable.wave);
		targetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.target);
		explosionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.explosion);
		sprayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spray);
		flashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flash);
		deltaShadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.deltashadow);
		deltaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.delta);
		xpointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xpoint);

		// レーダーは画面中央より下, 1000の距離まで表示
		radarRadius = (int) (screenMin * 0.18);
		radarOffset = screenCenterY - radarRadius - (int) (screenMin * 0.1);
		radarScale = radarRadius / 1000.0;
		flashHalfWidth = (int) (screenHeight * 0.2);

		// エンディングメッセージ
		if (langType == 1) {
			messages = new String[] {"全任務完了。", "", "敵艦隊は壊滅し,", "海に平和が戻った。", "", "よくやった。"};
		} else {
			messages = new String[] {"All missions completed.", "", "The enemy fleet is gone", "and the sea is calm again.", "", "Well done."};
		}
		textSize = (float) (32 * scale);
		lineSpacing = textSize * 0.2f;
		textWidth = (int) (415 * scale);
		textHeight = (int) (300 * scale);
		// Six lines at scale 1.0 give 6 * (32 + 6.4) + 150 = 380 after truncation.
		scrollLimit = (int) (messages.length * (textSize + lineSpacing) + textHeight / 2);
		scrollStep = scale;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);

		gameView = new SeaPlaySurfaceView(this, this);
		setContentView(gameView);

		// 敵は出現待ち (状態5) から waveTable / challengeTable に従って出現する
		enemySlots = new Target[enemySlotCount];
		spraySlots = new Target[sprayCount];
		totalSlots = enemySlotCount + sprayCount;
		slots = new Target[totalSlots];
		// Enemy slots fill the front of slots and sprays follow, 6 + 20 = 26 entries in a mission;
		// because the arrays share the objects, a change made through one is seen through the
		// other.
		for (int i = 0; i < enemySlotCount; i++) {
			enemySlots[i] = new Target(this, 5, 0, 0, 0, 0, 0, 0, 0);
			slots[i] = enemySlots[i];
		}
		for (int i = 0; i < sprayCount; i++) {
			spraySlots[i] = new Target(this, 0, 0, 0, 0, 0, 0, 0, 0);
			slots[enemySlotCount + i] = spraySlots[i];
		}
		// xpointTarget stays null on every stage whose condition row lacks the X-point flag.
		if (hasXpoint == 1) {
			xpointTarget = new Target(this, 7, 1400.0, 0.4, 0, 0, 0, 0, 0);
		}

		// 黒画面からエンジン音をフェードイン
		gameState = 0;
		// State 0 starts with a count of 30, an opaque black and a transparent red.
		stateTimer = 30;
		colorBlack = 0xFF000000;
		colorRed = 0x00FF0000;
		engineFade = volumes[1];

		// Only the manager is fetched here; the accelerometer is registered while the window has
		// focus.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	// 最終作戦完了時のミッション番号保存
	final void saveStageFile() {
		// Writes stageNumber + 1 and a newline, replacing the file's contents, so stageNumber 34
		// gives "35\n". Any exception is only logged, and the caller gets no sign of it.
		try {
			FileOutputStream stageOutput = openFileOutput("stage.dat", MODE_PRIVATE);
			stageOutput.write((String.valueOf(stageNumber + 1) + "\n").getBytes());
			stageOutput.close();
		} catch (Exception ex) {
			Log.e("stagefileError", ex.toString());
		}
	}

	// タッチ中は射撃
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The streamIds monitor is held while touchState, soundState and the gun stream change.
		synchronized (streamIds) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Firing starts only in state 3 with ammo left; the old gun stream is stopped
				// before the new loop starts, so one press never leaves two loops running.
				if (gameState == 3 && ammo > 0.0) {
					touchState = 1;
					soundState = 0;
					soundPools[0].stop(streamIds[0]);
					streamIds[0] = soundPools[0].play(soundIds[0], volumes[0], volumes[0], 0, -1, 1.0f);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release is acted on only if a press actually started firing, so an up after a
				// refused press leaves soundState untouched.
				if (touchState != 0) {
					touchState = 0;
					soundState = 3; //余韻の後に停止
				}
				break;
			}
		}
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[1] is the accelerometer's Y axis; only the latest reading is kept.
		tilt = event.values[1];
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending frame tasks are removed first so none runs during teardown.
		handler.removeCallbacks(frameTask);
		// 描画ループの終了を待ってから背景を解放
		Thread thread = gameThread;
		// The field is cleared before the join; the current-thread check keeps join from waiting
		// on its own thread forever.
		gameThread = null;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Log.e("threadError", e.toString());
			}
		}
		gameView.releaseBackground();

		// Every pool is released, and both players are set to null so later checks see them gone.
		for (SoundPool pool : soundPools) {
			pool.release();
		}
		if (bgmPlayer != null) {
			bgmPlayer.release();
			bgmPlayer = null;
		}
		if (endPlayer != null) {
			endPlayer.release();
			endPlayer = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// フォーカスに連動してゲーム処理, 加速度センサー, BGMを開始停止
		if (hasFocus) {
			// 33 ms gives about 30 frames a second; focus loss removes the task and the sensor
			// listener again.
			handler.postDelayed(frameTask, 33);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			// The music resumes only when bgmStarted is 1; losing focus pauses it without clearing
			// that flag.
			if (bgmStarted == 1 && !bgmPlayer.isPlaying()) {
				bgmPlayer.start();
			}
		} else {
			handler.removeCallbacks(frameTask);
			sensorManager.unregisterListener(this);
			if (bgmPlayer != null && bgmPlayer.isPlaying()) {
				bgmPlayer.pause();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
