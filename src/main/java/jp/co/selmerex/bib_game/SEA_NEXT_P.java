/*
 * Shows a prompt after play asking whether to go again, with Yes and No buttons. onCreate reads
 * the play results from extras, and when nr is 0 it saves progress first. In mode 1 it advances
 * stageNum and writes stage.dat; in mode 2 it writes the received record to record.dat. The prompt
 * text depends on mode, nr and langType. Yes gets a StartCommandClick and No a FinishClick, both
 * built with this activity.
 */
package jp.co.selmerex.bib_game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.io.FileOutputStream;

public class SEA_NEXT_P extends Activity
{	
	int dir;
	int mode;
	int stageNum;
	int gear;
	int gearTarget;
	int langType;
	int record;
	
	/**
	 * Read only from the NR extra; it stays 0 when there are no extras. Only the value 0 triggers
	 * saving below.
	 */
	private int nr;

	private float textSize = 20;
	private int textColor = Color.BLACK;
	private int padding = 10;
	
	private int buttonWidth;
	
	ViewGroup.MarginLayoutParams mlp;
	
	int screenWidth;
	int screenHeight;
	
	int minSize;
	
	double scale;
	
	SoundPool soundPool;
	int clickSoundId;
	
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
		
		if(screenWidth > screenHeight) minSize = screenHeight;
		else minSize = screenWidth;
		
		scale = (double)minSize / 480;
		// Narrower than the menu's 0.4. For example, minSize 720 gives buttonWidth 216 and padding
		// 15.
		buttonWidth = (int)(minSize * 0.3f);
		padding = (int)(padding * scale);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		dir = 0;
		mode = -1;
		stageNum = -1;
		// These defaults apply only without extras. With extras, any missing key reads as 0
		// instead.
		gear = 17;
		gearTarget = 17;
		langType = 0;
		
		if(extras != null) {
			dir = extras.getInt("DIR");
			mode = extras.getInt("MODE");
			stageNum = extras.getInt("STAGENUM");
			gear = extras.getInt("GEAR");
			gearTarget = extras.getInt("GEAR_T");
			nr = extras.getInt("NR");
			langType = extras.getInt("LANGTYPE");
			record = extras.getInt("RECORD");
		}
		
		// Without extras, mode is -1, so neither branch saves. For example, mode 1, nr 0 and
		// stageNum 4 write "5\n" to stage.dat, and stageNum stays 5 in memory.
		if(mode == 1) {
			if(nr == 0) {
				stageNum++;
				saveStage();
			}
		}//mission
		else
		if(mode == 2) {
			if(nr == 0) {
				// Writes the record value received in the RECORD extra, as it is, with no
				// comparison against the stored one.
				saveRecord();
			}
		}//free
		
		LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        setContentView(layout);
        
        // サウンドプールの作成
		@SuppressWarnings("deprecation")
		SoundPool	sp =
			new SoundPool(1,
				AudioManager.STREAM_MUSIC, 0);
		soundPool = sp;
		
		// サウンドの読み込み	
		clickSoundId = soundPool.load(getApplicationContext(), R.raw.click, 1);
		
		//// Main Layout項目 ////
		TextView text=new TextView(this);
		
		// Mission mode with nr 0 asks about the next mission. Any other nr asks about going out
		// again.
		if(mode == 1) {
			if(nr == 0) {
				if(langType == 1) text.setText("任務継続？");
				else text.setText("Want next mission?");
			}
			else {
				if(langType == 1) text.setText("再出撃？");
				else text.setText("Want sortie again?");
			}
		}
		
		// For a mode other than 1 or 2, no text is set, but the empty TextView and its margin are
		// still added.
		if(mode == 2) {
			if(langType == 1) text.setText("再出撃？");
			else text.setText("Want sortie again?");
		}
		
		text.setTextSize(32);
        text.setTextColor(Color.WHITE);
        layout.addView(text, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
			
		// The bottom margin separates the prompt from the Yes button. The No button, added last,
		// gets no margin.
		mlp = (ViewGroup.MarginLayoutParams)text.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
		
		//はい
		NextFitButton btn=new NextFitButton(this,this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("はい");
		else btn.setText("Yes,sir!");
		btn.setVisibility(View.VISIBLE);
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		layout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
			
		mlp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		mlp.setMargins(0, 0, 0, padding);
		// Listener built with this activity, which it can use to read the fields set above.
		btn.setOnClickListener(new StartCommandClick(this));
		
		btn=new NextFitButton(this,this);
		btn.setHorizontallyScrolling(true);
		if(langType == 1) btn.setText("いいえ");
		else btn.setText("No,sir");
		btn.setVisibility(View.VISIBLE);
		btn.setTextSize(textSize);
		btn.setTextColor(textColor);
		btn.setWidth(buttonWidth);
		layout.addView(btn, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT));
			
		btn.setOnClickListener(new FinishClick(this));
    }
	
	// ミッション
	private void saveStage() {
		//文字ファイルに上書き
		try{
			// MODE_PRIVATE truncates, so stage.dat holds only the newest stage number, in the same
			// one-line format that the menu's loadStage parses.
			FileOutputStream fosSave = openFileOutput("stage.dat",Context.MODE_PRIVATE);
		
			String wFmt = String.valueOf(stageNum) + "\n";
			fosSave.write(wFmt.getBytes()); 
			fosSave.close();
		}
		catch (Exception e) {
			Log.e("stagefileError",e.toString());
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the pool created in onCreate; clickSoundId is no longer usable after this.
		soundPool.release();
	}
	
}
