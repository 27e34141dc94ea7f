/*
 * Builds a menu screen by appending a set of buttons to one vertical, centred LinearLayout.
 * onCreate adds the main set, and the other add methods build further sets in the same pattern.
 * Each set begins with an invisible blank button that takes up space, and each visible button gets
 * a bottom margin and its own listener. Labels are Japanese when langType is 1 and English
 * otherwise. Progress and settings persist as one integer plus a newline in private files
 * (stage.dat, record.dat, retry.dat, lang.dat). Looping menu music is created in onStart, paused
 * in onPause, released in onStop and restarted from the beginning when focus returns.
 */
package jp.co.selmerex.bib_game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class SEA_MENU_P extends Activity
{	
	/**
	 * Passed to setTextSize, which reads it as scaled pixels. It is not multiplied by scale.
	 */
	private float textSize = 20;
	/**
	 * Opaque ARGB colour used for every button label.
	 */
	private int textColor = 0xff000080;
	/**
	 * Base value for a 480-pixel reference side. onCreate scales it once per instance.
	 */
	private int padding = 10;
	
	private int buttonWidth;
	int dir;
	int langType;
	int stageNum;
	int record;
	
	int screenWidth;
	int screenHeight;
	
	int minSize;
	
	int gearTarget;
	int gear;
	
	double scale;
	
	MediaPlayer music;
	
	SoundPool soundPool;
	int clickSoundId;
	
	/**
	 * Reused scratch reference to the layout params of whichever button was added last.
	 */
	ViewGroup.MarginLayoutParams mlp;
	
	LinearLayout menuLayout;
	
	int unusedCounter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		
        // タイトルバーを消す設定（setContentViewの前に呼ぶ必要あり）
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// フルスクリーン設定を行う
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//ディスプレイの大きさから適切なボタンの幅を設定
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();
		
		// minSize is the shorter screen side, so sizing does not depend on orientation.
		if(screenWidth > screenHeight) minSize = screenHeight;
		else minSize = screenWidth;
		
		// For example, minSize 720 gives scale 1.5, buttonWidth 288 and padding 15.
		scale = (double)minSize / 480;
		buttonWidth = (int)(minSize * 0.4f);
		padding = (int)(padding * scale);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// Defaults used only without extras. record has no default here and stays at the field's
		// 0.
		dir = 0;
		langType = 0;
		stageNum = -1;
		
		// 情報を取得
		if(extras != null) {
			dir = extras.getInt("DIR");
			langType = extras.getInt("LANGTYPE");
			stageNum = extras.getInt("STAGENUM");
			record = extras.getInt("RECORD");
		}
		
		// Set unconditionally, not from the intent.
		gear = 50;
		gearTarget = 17;
		
		// サウンドプールの作成
		@SuppressWarnings("deprecation")
		SoundPool	sp =
			new SoundPool(1,
				AudioManager.STREAM_MUSIC, 0);
		soundPool = sp;
		
		// サウンドの読み込み	
		clickSoundId = soundPool.load(getApplicationContext(), R.raw.click, 1);
		
		//// Main Layout項目 ////
		menuLayout = new LinearLayout(this);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuLayout.setGravity(Gravity.CENTER);
        setContentView(menuLayout);
        // The background is set after setContentView and before any buttons are added.
        menuLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_p3_f));
        
        addMainButtons();
    }
	
	final void addMainButtons() {
		//ダミー
		MenuFitButton btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		btn.setText("");
		btn.setVisibility(View.INVISIBLE);
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		// Each button gets fresh WRAP_CONTENT params, and setWidth fixes its width at buttonWidth,
		// so every button in a set lines up.
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		
		//ASSIST
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		// Only langType 1 selects the Japanese label; any other value, including the default 0,
		// gives English.
		if(langType == 1) btn.setText("補助機能");
		else btn.setText("Assist");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		// The cast works because LinearLayout.LayoutParams extends MarginLayoutParams. The margin
		// is changed on the params object after addView, and the layout pass that addView
		// requested then reads it.
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        // Each button gets its own listener instance, built with this activity.
        btn.setOnClickListener(new MenuStartListener(this));
		
		//GAME
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("ゲーム");
		else btn.setText("Game");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new MenuDetailListener(this));
		
		//INFO
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("製品案内");
		else btn.setText("Info");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new MarketLinkListener(this));
		
		//終了
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("終了");
		else btn.setText("Exit");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new ExitListener(this));
		
	}
	
	/**
	 * Builds the option set: blank, Usage, Language, an optional Reset, and Back.
	 */
	final void addOptionButtons() {
		//ダミー
		MenuFitButton btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		btn.setText("");
		btn.setVisibility(View.INVISIBLE);
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		
		//使い方
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("使い方");
		else btn.setText("Usage");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new ManualOpenListener(this));
		
		//言語設定
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("言語設定");
		else btn.setText("Language");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new MenuSectionListener(this));
        
        // ステージ番号を読み込んで変数に格納
		loadStage();
		
		//リセットボタン
		if(stageNum == 35) {
			btn=new MenuFitButton(this, this);
			btn.setHorizontallyScrolling(true);
			if(langType == 1) btn.setText("リセット");
			else btn.setText("Reset");
			btn.setTextSize(textSize);
			btn.setTextColor(textColor);
			btn.setWidth(buttonWidth);
			menuLayout.addView(btn, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
			mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
			mlp.setMargins(0, 0, 0, padding);
            btn.setOnClickListener(new MenuOptionsListener(this));
		}
		
		//戻る
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("戻る");
		else btn.setText("Back");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new SeaMenuClickListener(this));
	}
	
	/**
	 * Builds the language set: blank, English, Japanese. The labels follow the current langType.
	 */
	final void addLanguageButtons() {
		//ダミー
		MenuFitButton btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		btn.setText("");
		btn.setVisibility(View.INVISIBLE);
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		
		//英語
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("英語");
		else btn.setText("English");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new MenuResetClick(this));
		
		//日本語
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("日本語");
		else btn.setText("Japanese");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new MenuModeOneListener(this));
	}
	
	/**
	 * Builds the challenge set: blank, Challenge, Mission, Retry, Back.
	 */
	final void addChallengeButtons() {
		//ダミー
		MenuFitButton btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		btn.setText("");
		btn.setVisibility(View.INVISIBLE);
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		
		//CHALLENGE
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("チャレンジ");
		else btn.setText("Challenge");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new CommandPlayListener2(this));
		
		//MISSION
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("ミッション");
		else btn.setText("Mission");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new CommandStageListener(this));
		
		//リトライ
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("リトライ");
		else btn.setText("Retry");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new RetryListener(this));
		
		//戻る
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("戻る");
		else btn.setText("Back");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new MenuBackListener(this));
	}
	
	/**
	 * Builds the confirm set: blank, Execute, Cancel.
	 */
	final void addExecuteButtons() {
		//ダミー
		MenuFitButton btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		btn.setText("");
		btn.setVisibility(View.INVISIBLE);
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		
		//実行
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("実行");
		else btn.setText("Execute");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new MenuNewGameListener(this));
		
		//キャンセル
		btn=new MenuFitButton(this, this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("取り消し");
		else btn.setText("Cancel");
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		menuLayout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
        btn.setOnClickListener(new MenuReloadListener(this));
	}
	
	// 言語を保存
	final void saveLanguage() {
		try{
			// MODE_PRIVATE truncates the file, so each save replaces the previous value with a
			// single line.
			FileOutputStream fosSave = openFileOutput("lang.dat",Context.MODE_PRIVATE);
		
			// Written as decimal text plus a newline, for example "1\n", so a readLine/parseInt
			// pair can read it back.
			String wFmt = String.valueOf(langType) + "\n";
			fosSave.write(wFmt.getBytes()); 
			fosSave.close();
		}
		catch (Exception e) {
			// A failed write is only logged; langType in memory is unchanged.
			Log.e("langfileError",e.toString());
		}
	}
	
	// ミッション
	final void saveStage() {
		//文字ファイルに上書き
		try{
			FileOutputStream fosSave = openFileOutput("stage.dat",Context.MODE_PRIVATE);
		
			String wFmt = String.valueOf(stageNum) + "\n";
			fosSave.write(wFmt.getBytes()); 
			fosSave.close();
		}
		catch (Exception e) {
			Log.e("stagefileError",e.toString());
		}
	}
	
	/**
	 * Reads the first line of stage.dat into stageNum. An empty file makes readLine return null,
	 * parseInt then throws, and the exception is logged with stageNum left as it was.
	 */
	final void loadStage() {
		File f = getFileStreamPath("stage.dat");
		// If there is no file, stageNum is set to -1 and the file is created with that value, so
		// later loads find it.
		if (f.exists()){
			try {
				// ファイルから読み込み
				FileInputStream fis = openFileInput("stage.dat");
				BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			
				String buf = br.readLine();
				br.close();
				fis.close();
				stageNum = Integer.parseInt(buf);
			}
			catch(Exception e) {
				Log.e("stagefileError",e.toString());
			}
		}
		else {
			//ミッションが無い状態で初期化
			stageNum  = -1;
			saveStage();
		}
	}
	
	// 記録
	private void saveRecord() {
		//文字ファイルに上書き
		try{
			FileOutputStream fosSave = openFileOutput("record.dat",Context.MODE_PRIVATE);
		
			String wFmt = String.valueOf(record) + "\n";
			fosSave.write(wFmt.getBytes()); 
			fosSave.close();
		}
		catch (Exception e) {
			Log.e("recordfileError",e.toString());
		}
	}
	
	/**
	 * Same pattern as loadStage, for record.dat. A missing file sets record to 0 and writes it.
	 */
	final void loadRecord() {
		File f = getFileStreamPath("record.dat");
		if (f.exists()){
			try {
				// ファイルから読み込み
				FileInputStream fis = openFileInput("record.dat");
				BufferedReader br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
			
				String buf = br.readLine();
				br.close();
				fis.close();
				record = Integer.parseInt(buf);
			}
			catch(Exception e) {
				Log.e("recordfileError",e.toString());
			}
		}
		else {
			//記録が無い状態で初期化
			record  = 0;
			saveRecord();
		}
	}
	
	// リトライモード
	final void saveRetry() {
		//文字ファイルに上書き
		try{
			FileOutputStream fosSave = openFileOutput("retry.dat",Context.MODE_PRIVATE);
		
			// Always writes "0\n", whatever the current state.
			String wFmt = String.valueOf(0) + "\n";
			fosSave.write(wFmt.getBytes()); 
			fosSave.close();
		}
		catch (Exception e) {
			Log.e("retryfileError",e.toString());
		}
	}
	
	public void onStart() {
		super.onStart();
		
		// Releases any player left from an earlier start before creating a new one, so only one
		// MediaPlayer exists at a time.
		if (music != null){
			music.release();
		}
		music = MediaPlayer.create(this, R.raw.menu2);
		// Looping keeps the menu music playing for as long as the activity is started.
		music.setLooping(true); //リピート設定
		music.start();
	}
		
	public void onPause() {
		super.onPause();
		// Pauses without releasing, so the same player can start again on focus.
		if(music != null && music.isPlaying()){
			music.pause();
		}
	}
	
	public void onStop() {
		// The player is released and nulled before super.onStop. The focus handler then skips a
		// released player, and the next onStart builds a new one.
		if (music != null){
			music.stop();
			music.release();
			music = null;
		}
		
		super.onStop();
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Frees the click sound; clickSoundId is not valid after this.
		soundPool.release();
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) { 
			if(music != null){
				// A player paused by onPause restarts from position 0, not from where it paused.
				if(music.isPlaying()== false){
					music.seekTo(0);
					music.start();
				}
			}
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
}
