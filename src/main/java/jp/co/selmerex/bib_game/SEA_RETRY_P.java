/*
 * Retry screen that shows a mission number with minus, plus, OK and cancel buttons, each wired to
 * a listener that gets this activity. Launch values come from intent extras. The cleared stage
 * comes from stage.dat, and the retry mission from retry.dat, which overrides the STAGENUM extra
 * when it reads cleanly. With no cleared mission, only a message and the cancel button appear.
 * stageNum is written back to retry.dat in onStop, and the sound pool is released in onDestroy.
 */
package jp.co.selmerex.bib_game;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioManager;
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
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

//ミッション選択画面
public class SEA_RETRY_P extends Activity {

  //画面サイズ関連
  int screenWidth;
  int screenHeight;
  /**
   * Shorter screen side in pixels; the button width and margin are derived from it.
   */
  int screenMin;
  double scale;

  //テキスト関連
  private float textSize = 20;
  private int textColor = Color.BLACK;
  //マージン量
  private int margin = 10;

  //ボタンパラメータ
  private int buttonWidth;
  ViewGroup.MarginLayoutParams retryLParam;

  //サウンド関連
  SoundPool soundPool;
  int soundId;
  int unusedCounter;

  //呼び出し値
  int dir, stageNum, stage, gear, gearT, mode, langType;

  //記録
  int  record;

  //ミッション番号表示
  TextView stage_view;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, which is called further down.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    //スクリーンサイズを取得
    Display disp = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    screenWidth = disp.getWidth();
    screenHeight = disp.getHeight();
    if(screenWidth>screenHeight) screenMin = screenHeight;
    else screenMin = screenWidth;
    // Example: on 720 by 1280, screenMin is 720, scale is 1.5 and buttonWidth is 216.
    scale = (double)screenMin / 480;
    buttonWidth = (int)((float)screenMin*0.3f);
    // margin is an int, so the compound assignment truncates: 10 times 1.5 gives 15, and 10 times
    // 1.25 gives 12.
    margin *= scale;

    Bundle extras = getIntent().getExtras();

    // These defaults hold only with no extras, and then record keeps its field default of 0. When
    // extras exist, any missing key reads as 0 through Bundle.getInt.
    dir = 0;
    mode = -1;
    stageNum = -1;
    gear = 17;
    gearT = 17;
    langType = 0;
    if(extras!=null){
      dir = extras.getInt("DIR");
      mode = extras.getInt("MODE");
      stageNum = extras.getInt("STAGENUM");
      gear = extras.getInt("GEAR");
      gearT = extras.getInt("GEAR_T");
      langType = extras.getInt("LANGTYPE");
      record = extras.getInt("RECORD");
    }
    
    // クリア済みステージ番号読み込み
    this.loadStage();
    // A stored 5 becomes 4, and 0 or below becomes -1. A stored value above 36 is set to 35 and
    // then decremented to 34.
    if(this.stage>36)this.stage=35;
    if(this.stage >= 1)
      --this.stage;
    else
      this.stage=-1;//ミッションクリア無し
    // 現在のリトライ番号読み込み
    this.loadRetry();

    LinearLayout mLayout = new LinearLayout(this);
    mLayout.setOrientation(LinearLayout.VERTICAL);
    mLayout.setGravity(Gravity.CENTER);
    setContentView(mLayout);

    LinearLayout buttonLayout = new LinearLayout(this);
    buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
    buttonLayout.setGravity(Gravity.CENTER);

    //音読み込み
    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    soundId = soundPool.load(getApplicationContext(), R.raw.click, 1);

    //ミッション番号
    stage_view = new TextView(this);
    if(this.stage == -1){
      if(this.langType==1) stage_view.setText("クリアミッション無し");
      else stage_view.setText("Mission not cleared");
    }
    else
      stage_view.setText("Mission　"+(this.stageNum+1));
    stage_view.setTextSize(32);
    stage_view.setTextColor(Color.WHITE);
    mLayout.addView(stage_view, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // LinearLayout.LayoutParams extends MarginLayoutParams, so this cast holds; only a bottom
    // margin is set.
    retryLParam = (ViewGroup.MarginLayoutParams)stage_view.getLayoutParams();
    retryLParam.setMargins(0, 0, 0, margin);
    
    // ミッションクリア無しの場合 マイナスボタン、プラスボタンは必要なし
    if(this.stage != -1){
      //マイナスボタン
      RetryAutoSizeButton stagebutton = new RetryAutoSizeButton(this, this);
      // Reached only when some mission is cleared; otherwise the screen holds just the message and
      // the cancel button.
      stagebutton.setHorizontallyScrolling(true);
      stagebutton.setText("－");
      stagebutton.setVisibility(View.VISIBLE);
      stagebutton.setTextSize(textSize);
      stagebutton.setTextColor(textColor);
      stagebutton.setWidth(buttonWidth);
      buttonLayout.addView(stagebutton, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      stagebutton.setOnClickListener(new MissionDecrementListener(this));
      // Added without params, so LinearLayout supplies its own default LinearLayout.LayoutParams,
      // which the cast below needs. The plus button is then added to this same row, to the right
      // of the minus button.
      mLayout.addView(buttonLayout);
      retryLParam = (ViewGroup.MarginLayoutParams)buttonLayout.getLayoutParams();
      retryLParam.setMargins(0, 0, 0, margin);
      
      //プラスボタン
      RetryAutoSizeButton stage2button = new RetryAutoSizeButton(this, this);
      stage2button.setHorizontallyScrolling(true);
      stage2button.setText("＋");
      stage2button.setVisibility(View.VISIBLE);
      stage2button.setTextSize(textSize);
      stage2button.setTextColor(textColor);
      stage2button.setWidth(buttonWidth);
      buttonLayout.addView(stage2button, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      stage2button.setOnClickListener(new MissionIncrementListener(this));
      //完了ボタン
      RetryAutoSizeButton ok = new RetryAutoSizeButton(this, this);
      ok.setHorizontallyScrolling(true);
      if(this.langType==1) ok.setText("決定");
      else ok.setText("Ok");
      ok.setVisibility(View.VISIBLE);
      ok.setTextSize(textSize);
      ok.setTextColor(textColor);
      ok.setWidth(buttonWidth);
      mLayout.addView(ok, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      retryLParam = (ViewGroup.MarginLayoutParams)ok.getLayoutParams();
      retryLParam.setMargins(0, 0, 0, margin);
      ok.setOnClickListener(new StartCommandListener(this));
    }
    
    //キャンセルボタン
    RetryAutoSizeButton cancel = new RetryAutoSizeButton(this, this);
    cancel.setHorizontallyScrolling(true);
    if(this.langType==1) cancel.setText("中止");
    else cancel.setText("Cancel");
    cancel.setVisibility(View.VISIBLE);
    cancel.setTextSize(textSize);
    cancel.setTextColor(textColor);
    cancel.setWidth(buttonWidth);
    mLayout.addView(cancel, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    cancel.setOnClickListener(new FinishListener(this));
  }

  @Override
  public void onStart() {
      super.onStart();
  }
  
  @Override
  public void onStop() {
      // 終了時に現在のリトライ番号保管
    this.saveRetry();
      super.onStop();
  }
  
  @Override
  public void onDestroy() {
      super.onDestroy();
      soundPool.release();
  }
  
  //データ部
  /////////////////////////////////////////////////////////////////
  private void saveRetry() {
    try {
        FileOutputStream retrymessage_out;
        // MODE_PRIVATE replaces the file, so a successful write leaves one line with the decimal
        // value.
        retrymessage_out = openFileOutput("retry.dat", MODE_PRIVATE);
        retrymessage_out.write((String.valueOf(this.stageNum)+"\n").getBytes());
        retrymessage_out.close();
    } catch (Exception e) {
        // Failures are only logged, and the screen carries on.
        Log.e("retryfileError", e.toString());
    }
  }
  private void loadRetry() {
    if (getFileStreamPath("retry.dat").exists()) {
        try {
            FileInputStream retrymessage_in;
            retrymessage_in = openFileInput("retry.dat");
            BufferedReader retryReader = new BufferedReader(new InputStreamReader(retrymessage_in, "UTF-8"));
            String retrystrBuffer = retryReader.readLine();
            retryReader.close();
            retrymessage_in.close();
            // A missing line or non-numeric text makes parseInt throw, and stageNum then keeps its
            // earlier value.
            this.stageNum = Integer.parseInt(retrystrBuffer);
        } catch (Exception e) {
            Log.e("retryfileError", e.toString());
        }
    } 
    else {
        // A first visit starts at mission index 0 and creates the file at once.
        this.stageNum = 0;
      this.saveRetry();
    }
  }
  
  private void saveStage() {
    try {
        FileOutputStream stagemessage_out;
        stagemessage_out = openFileOutput("stage.dat", MODE_PRIVATE);
        stagemessage_out.write((String.valueOf(this.stage)+"\n").getBytes());
        stagemessage_out.close();
    } catch (Exception e) {
        Log.e("stagefileError", e.toString());
    }
  }
  private void loadStage() {
    if (getFileStreamPath("stage.dat").exists()) {
        try {
            FileInputStream stagemessage_in;
            stagemessage_in = openFileInput("stage.dat");
            BufferedReader stageReader = new BufferedReader(new InputStreamReader(stagemessage_in, "UTF-8"));
            String strBuffer = stageReader.readLine();
            stageReader.close();
            stagemessage_in.close();
            // stage is not set before this call, so a failed parse leaves 0, which the step in
            // onCreate turns into -1.
            this.stage = Integer.parseInt(strBuffer);
        } catch (Exception e) {
            Log.e("stagefileError", e.toString());
        }
    } 
    else {
      // -1 means no mission is cleared, and it is saved so the file exists next time.
      this.stage=-1;
      this.saveStage();
    }
  }
}
