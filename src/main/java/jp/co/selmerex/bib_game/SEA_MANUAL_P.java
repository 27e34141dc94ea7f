/*
 * Shows how to play by running the play screen's sea view with no enemies. onCreate reads the
 * launch extras and sizes the radar, muzzle flash and text from the screen. It then loads the gun
 * and engine sounds, the music and the textures, and sets a ManualRenderer as the content view.
 * ManualTicker and ManualRenderer both receive this activity. Window focus starts and stops the 33
 * ms tick, the accelerometer listener and the music, and a touch sets firing and loops the gun
 * sound. onDestroy stops the tick, waits for the draw thread, then releases the background, the
 * sound pools and the music.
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

/**
 * Usage screen: the play view without enemies. Tilting turns the view, touching fires, and the
 * usage text scrolls up before the screen fades out and closes itself.
 */
public class SEA_MANUAL_P extends Activity implements SensorEventListener {

	/**
	 * These are the launch settings; the defaults set in onCreate apply only when the intent
	 * carries no extras at all.
	 */
	int dir;
	int gear;
	int gearT;
	int langType;

	//画面サイズ関連
	int screenWidth;
	int screenHeight;
	int halfWidth;
	int halfHeight;
	double density;

	// テクスチャ (プレイ画面と同じ画像)
	Bitmap seaBitmap;
	Bitmap waveBitmap;
	Bitmap sprayBitmap;
	Bitmap flashBitmap;
	Bitmap deltaShadowBitmap;

	double spraySize = 10.0; //水しぶきの大きさ
	double halfViewAngle;
	double viewRadius;
	int viewLeft;
	double fuel, armour, ammo;
	int gaugesAtBottom; //1のときゲージを画面下に表示
	int radarOffset; //レーダー中心の画面中央からの距離
	int radarRadius; //レーダーの半径
	int flashHalfWidth; //発射炎の半幅

	//入力
	double steering;
	float tilt;
	float[] tiltHistory = new float[36];
	int tiltIndex;
	float tiltSum;
	double scrollSpeed; //1フレームの前進量
	int firing; //1のとき射撃中
	SensorManager sensorManager;

	//状態
	int state;
	int stateTimer;
	int overlayColor;
	float engineFade;
	int engineFadedIn;

	//サウンド (0:機銃 1:エンジン)
	float[] volumes = {0.5f, 0.6f};
	SoundPool[] soundPools = new SoundPool[2];
	int[] soundIds = new int[2];
	int[] streamIds = new int[2];
	MediaPlayer music;
	int musicState;

	//水しぶき
	Particle[] particles;
	int particleCount = 20;
	int particleIndex;
	Particle[] sprites;
	int spriteCount;
	Particle[] spriteOrder = new Particle[0]; //敵なし

	//説明文
	String[] messages;
	Paint textPaint;
	float textSize;
	float lineGap;
	int textWidth;
	int textHeight;
	double scrollPos;
	double scrollStep;
	int scrollLimit;

	/**
	 * The handler is created with the activity on the main thread, so tick runs on that thread
	 * whenever it is posted.
	 */
	Handler handler = new Handler();
	Runnable tick = new ManualTicker(this);
	Thread thread;
	ManualRenderer renderer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Bundle extras = getIntent().getExtras();
		dir = 0;
		gear = 17;
		gearT = 17;
		langType = 0;
		// With extras present every key is read, and a missing one comes back from getInt as 0; a
		// missing GEAR therefore makes scrollSpeed 1.0 + 0 / 20.0 = 1.0 instead of the default
		// 1.85.
		if (extras != null) {
			dir = extras.getInt("DIR");
			gear = extras.getInt("GEAR");
			gearT = extras.getInt("GEAR_T");
			langType = extras.getInt("LANGTYPE");
		}
		// プレイ画面のチャレンジと同じ換算
		scrollSpeed = 1.0 + gear / 20.0;

		Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		halfWidth = screenWidth / 2;
		halfHeight = screenHeight / 2;
		density = getResources().getDisplayMetrics().density;
		// Sizes scale against a 480-pixel short side: on a 480x800 screen scale is 1.0,
		// radarRadius is 86 (86.4 truncated) and radarOffset is 400 - 86 - 48 = 266.
		int screenMin = Math.min(screenWidth, screenHeight);
		double scale = screenMin / 480.0;
		radarRadius = (int) (screenMin * 0.18);
		radarOffset = halfHeight - radarRadius - (int) (screenMin * 0.1);
		// The flash half-width follows the screen height, not the short side.
		flashHalfWidth = (int) (screenHeight * 0.2);

		// Each sound gets its own pool limited to one stream, so a new play of that sound replaces
		// the previous stream instead of mixing with it.
		soundPools[0] = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundIds[0] = soundPools[0].load(getApplicationContext(), R.raw.gun, 1);
		soundPools[1] = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// The listener is attached before the engine load, so the engine starts looping (-1) at
		// volume 0 once loading completes; until then streamIds[1] holds 0.
		soundPools[1].setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				streamIds[1] = pool.play(sampleId, 0.0f, 0.0f, 0, -1, 1.0f);
			}
		});
		soundIds[1] = soundPools[1].load(getApplicationContext(), R.raw.engine, 1);
		music = MediaPlayer.create(this, R.raw.battle);
		// MediaPlayer.create returns null when no player can be made, hence the null checks before
		// music is used.
		if (music != null) music.setLooping(true);

		seaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sea);
		waveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wave);
		sprayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spray);
		flashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.flash);
		deltaShadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.deltashadow);

		// langType 1 selects the Japanese text; any other value, including the default 0, gives
		// English.
		if (langType == 1) {
			messages = new String[] {"操作方法", "", "端末を傾けて舵を取る。", "画面に触れて射撃する。", "",
				"上部のゲージ", "赤: 弾薬", "灰: 装甲", "青: 燃料", "",
				"円はレーダー。", "中心が自艇,", "赤い印が敵船。"};
		} else {
			messages = new String[] {"How to play", "", "Tilt the phone to steer.", "Touch the screen to fire.", "",
				"Gauges at the top", "red: ammunition", "gray: armour", "blue: fuel", "",
				"The circle is the radar.", "Your boat is the centre,", "red marks are enemies."};
		}
		textSize = (float) (32 * scale);
		lineGap = textSize * 0.2f;
		textWidth = (int) (415 * scale);
		textHeight = (int) (300 * scale);
		// scrollStep equals scale, so the scroll distance grows with the screen just as the text
		// size does.
		scrollStep = scale;
		// At scale 1.0 the 13 lines give 13 * (32 + 6.4) + 300 / 2 = 649 after truncation;
		// textHeight / 2 is integer division.
		scrollLimit = (int) (messages.length * (textSize + lineGap) + textHeight / 2);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);

		renderer = new ManualRenderer(this, this);
		setContentView(renderer);

		// sprites is a shallow clone, so both arrays hold the same 20 Particle objects and
		// spriteCount covers all of them.
		particles = new Particle[particleCount];
		for (int i = 0; i < particleCount; i++) {
			particles[i] = new Particle(this, 0, 0, 0, 0, 0, 0);
		}
		sprites = particles.clone();
		spriteCount = particleCount;

		// 黒画面からエンジン音をフェードイン
		state = 0;
		// State 0 begins with a count of 30 and an overlay of opaque black (alpha 0xFF).
		stateTimer = 30;
		overlayColor = 0xFF000000;
		engineFade = volumes[1];

		// Only the manager is fetched here; the accelerometer is registered while the window has
		// focus.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	// タッチ中は射撃
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down action sets firing and loops the gun at volumes[0]; up or cancel clears it and
		// stops that stream. Other actions, such as moves, are ignored but still reported as
		// handled.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firing = 1;
			streamIds[0] = soundPools[0].play(soundIds[0], volumes[0], volumes[0], 0, -1, 1.0f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			firing = 0;
			soundPools[0].stop(streamIds[0]);
			break;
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
		// Pending ticks are removed first so none runs once teardown has begun.
		handler.removeCallbacks(tick);
		// 描画ループの終了を待ってから背景を解放
		Thread drawThread = thread;
		// The field is read into a local and cleared before the join; the current-thread check
		// keeps join from waiting on its own thread forever.
		thread = null;
		if (drawThread != null && drawThread != Thread.currentThread()) {
			try {
				drawThread.join();
			} catch (InterruptedException e) {
				Log.e("threadError", e.toString());
			}
		}
		renderer.releaseBackground();
		// Every pool is released here, and music is set to null so later code sees it as gone.
		for (SoundPool pool : soundPools) {
			pool.release();
		}
		if (music != null) {
			music.release();
			music = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// 33 ms gives about 30 frames a second; the tick is posted on each focus gain and
			// removed on each loss, together with the sensor listener.
			handler.postDelayed(tick, 33);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
			// Music resumes only when musicState is 1; losing focus pauses it without changing
			// musicState.
			if (musicState == 1 && !music.isPlaying()) {
				music.start();
			}
		} else {
			handler.removeCallbacks(tick);
			sensorManager.unregisterListener(this);
			if (music != null && music.isPlaying()) {
				music.pause();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
