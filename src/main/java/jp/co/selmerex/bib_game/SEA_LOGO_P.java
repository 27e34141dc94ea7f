/*
 * Shows a full-screen splash logo and plays nothing until other code uses the sound loaded here.
 * onCreate reads the DIR, LANGTYPE, STAGENUM and RECORD extras, loads one sound into a
 * single-stream SoundPool and decodes the logo bitmap. It then computes a destination rectangle
 * that centres the logo at 90% of the shorter screen side. A LogoView built with this activity is
 * placed in a centred layout. Window focus posts or cancels the shared frameTask on the handler,
 * and onDestroy frees the sound pool and the bitmap.
 */
package jp.co.selmerex.bib_game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class SEA_LOGO_P extends Activity{
	
	int dir;
	int stageNum;
	int langType;
	int record;
	
	// テクスチャ
	Bitmap logoBitmap;
	
	// 描画領域
	Rect srcRect;
	Rect dstRect;
	
	LogoView logoView;
	LinearLayout layout;
	int frame;
	/**
	 * alpha starts at 255 as a char, and alphaColor holds the same value moved into the top byte
	 * of an ARGB int; both are set at the end of onCreate.
	 */
	char alpha;
	int alphaColor;
	
	SoundPool soundPool;
	int streamId;
	int soundId;
	
	// ゲームスレッドを定期的に起動するためのもの
	Handler handler = new Handler();
	
	// フレーム間隔[ms]
	long frameDelay = 30;
	
	/**
	 * One instance is shared so that removeCallbacks in onWindowFocusChanged matches exactly the
	 * task that postDelayed queued.
	 */
	Runnable frameTask = new LogoTimerTask(this);

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // タイトルバーを消す設定（setContentViewの前に呼ぶ必要あり）
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// フルスクリーン設定を行う
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
        Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// These defaults hold only when the intent has no extras at all. With extras present, a
		// missing key reads as 0, so stageNum becomes 0, not -1.
		dir = 2;
		langType = 0;
		stageNum = -1;
		record = 0;
		// 情報を取得
		if(extras != null) {
			dir = extras.getInt("DIR");
			langType = extras.getInt("LANGTYPE");
			stageNum = extras.getInt("STAGENUM");
			record = extras.getInt("RECORD");
		}
		
		// サウンドプールの作成
		@SuppressWarnings("deprecation")
		SoundPool	sp =
			new SoundPool(1,
				AudioManager.STREAM_MUSIC, 0);
		soundPool = sp;
		
		// サウンドの読み込み	
		soundId = soundPool.load(getApplicationContext(), R.raw.neon, 1);
		
        // テクスチャの作成
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo2, null);
        srcRect = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()); 
        
        //ディスプレイの大きさに合わせてリサイズ
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		int disp_w = disp.getWidth();
		int disp_h = disp.getHeight();
		
		double disp_scale;
		// The scale base is 90% of the shorter side, so the logo fits either orientation. For
		// example, 1280x720 gives 648.
		if(disp_w > disp_h) {
			disp_scale = disp_h * 0.9;
		}
		else {
			disp_scale = disp_w * 0.9;
		}
		
		double new_x = disp_scale;
		// Width is fitted to disp_scale and height follows the bitmap's aspect ratio. A 400x100
		// bitmap gives scale 1.62 and new_y 162.
		double scale = new_x / (double)logoBitmap.getWidth();
		double new_y = logoBitmap.getHeight() * scale;
		
		int half_w = disp_w / 2;
		int half_h = disp_h / 2;
        // Continuing the 1280x720 example, with half sizes 640 and 360, the rectangle is (316,
        // 279, 964, 441).
        dstRect = new Rect(
        	half_w - (int)(new_x/2), half_h - (int)(new_y/2),
        	half_w + (int)(new_x/2), half_h + (int)(new_y/2)
        );
			   
        // ロゴ描画用のビューを作成してレイアウトに配置する
        logoView = new LogoView(this, this);
        layout = new LinearLayout(this);
        
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        
        setContentView(layout);
        
        layout.addView(logoView);
        
        frame = 0;
        alphaColor = 0xff;
        alpha = (char)alphaColor;
        alphaColor <<= 24;
    }
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Runs before release, because release frees every loaded sound and stream id held by the
		// pool.
		soundPool.stop(streamId);
		soundPool.release();
		soundPool = null;
		
		layout = null;
		logoView = null;
		
		// ゲームスレッドを定期的に起動するためのHandler
		handler = null;
		
		if(logoBitmap != null) {
			logoBitmap.recycle();
			logoBitmap = null;
		}
		
		// リサイクル処理を確実にするために、ガーベージコレクタを呼んでおく
		System.gc();
		System.gc();
		System.gc();
		System.gc();
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		// フォーカスの変更に連動してゲームスレッドの開始停止を行う
		if(hasFocus) {
			// A gain of focus starts the frame task after 30 ms, and a loss removes any pending
			// run, so the task only runs while the window is focused.
			handler.postDelayed(frameTask, 30);
		} else {
			handler.removeCallbacks(frameTask);
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
