/*
 * Startup screen that loads saved progress and then hands off to the logo screen. It reads
 * stage.dat, lang.dat and record.dat, each holding one decimal line. Any of these files that is
 * missing is created with a default. It also creates retry.dat holding 0 if that file is absent.
 * It then starts SEA_LOGO_P with the loaded values and finishes itself. The same files are read by
 * other screens, so the one-number-per-line format is shared.
 */
package jp.co.selmerex.bib_game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

// 保存データを読み込みロゴ画面を起動

public class SEA_SELECT extends Activity {

	//画面サイズ関連
	private int screenWidth;
	private int screenHeight;
	double scale;

	//ファイル読み込み関連
	private int stageNum;
  private int langType;
  
	// 記録
	private int	record;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//スクリーンサイズを取得
		Display disp = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();
		if(screenWidth>screenHeight) scale = (double)screenHeight / 480;
		else scale = (double)screenWidth / 480;

		LinearLayout mLayout = new LinearLayout(this);
		mLayout.setGravity(Gravity.CENTER);
		// An empty layout is on screen only until finish.
		setContentView(mLayout);

		//ファイル読み込み処理
		this.loadStage(); //ステージ番号
    this.loadLang(); //言語種別
		// 記録読み込み
		this.loadRecord();
		// リトライファイルが無ければ0で保存
		this.ensureRetryFile();
		// DIR 1 plus stage, language and record go to the logo screen; finishing right after keeps
		// this screen off the back stack.
		Intent intent = new Intent(getApplicationContext(), SEA_LOGO_P.class);
		intent.putExtra("DIR", 1);
		intent.putExtra("STAGENUM", this.stageNum);
		intent.putExtra("LANGTYPE", this.langType);
		intent.putExtra("RECORD", this.record);
		startActivityForResult(intent, 123);
		finish();
	}
	
	//データ部
	/////////////////////////////////////////////////////////////////
	private void saveStage() {
		try {
			FileOutputStream stagemessage_out;
			stagemessage_out = openFileOutput("stage.dat", MODE_PRIVATE);
			stagemessage_out.write((String.valueOf(stageNum)+"\n").getBytes());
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
				String stagestrBuffer = stageReader.readLine();
				stageReader.close();
				stagemessage_in.close();
				// On a read or parse failure, stageNum keeps its field default of 0, unlike the -1
				// written for a missing file.
				stageNum = Integer.parseInt(stagestrBuffer);
			} catch (Exception e) {
				Log.e("stagefileError", e.toString());
			}
		} else {
			stageNum = -1;
			saveStage();
		}  
	}
  //////////////////////////////////
  // 語種別保存
  private void saveLang() {
		try {
			FileOutputStream langmessage_out;
			langmessage_out = openFileOutput("lang.dat", MODE_PRIVATE);
			langmessage_out.write((String.valueOf(this.langType)+"\n").getBytes());
			langmessage_out.close();
		} catch (Exception e) {
			Log.e("langfileError", e.toString());
		}
	}
	private void loadLang() {
		if (getFileStreamPath("lang.dat").exists()) {
			try {
				FileInputStream langmessage_in;
				langmessage_in = openFileInput("lang.dat");
				BufferedReader langReader = new BufferedReader(new InputStreamReader(langmessage_in, "UTF-8"));
				String langstrBuffer = langReader.readLine();
				langReader.close();
				langmessage_in.close();
				this.langType = Integer.parseInt(langstrBuffer);
			} catch (Exception e) {
				Log.e("langfileError", e.toString());
			}
		} else {
			// This parse sits outside the try, so the resource must hold an integer or a
			// NumberFormatException leaves onCreate.
			this.langType = Integer.parseInt(getString(R.string.langtype));
			saveLang();
		}  
	}
	
	///////////////////////////////////////////
	// 記録保存
	private void saveRecord() {
		try {
			FileOutputStream recordmessage_out;
			recordmessage_out = openFileOutput("record.dat", MODE_PRIVATE);
			recordmessage_out.write((String.valueOf(this.record)+"\n").getBytes());
			recordmessage_out.close();
		} catch (Exception e) {
			Log.e("recordfileError", e.toString());
		}
	}
	//------------------------------------------------
	// 記録取得
	private void loadRecord() {
		if (getFileStreamPath("record.dat").exists()) {
			try {
				FileInputStream recordmessage_in;
				recordmessage_in = openFileInput("record.dat");
				BufferedReader recordReader = new BufferedReader(new InputStreamReader(recordmessage_in, "UTF-8"));
				String recordstrBuffer = recordReader.readLine();
				recordReader.close();
				recordmessage_in.close();
				// A failed parse leaves record at its field default of 0.
				this.record = Integer.parseInt(recordstrBuffer);
			} catch (Exception e) {
				Log.e("recordfileError", e.toString());
			}
		} else {
			this.record=0;
			saveRecord();
		}  
	}
	
	///////////////////////////////////////////
	// リトライデータ作成
	private void saveRetryZero() {
		try {
			FileOutputStream retrymessage_out;
			retrymessage_out = openFileOutput("retry.dat", MODE_PRIVATE);
			retrymessage_out.write((String.valueOf(0)+"\n").getBytes());
			retrymessage_out.close();
		} catch (Exception e) {
			Log.e("retryfileError", e.toString());
		}
	}	
	//-------------------------------------------------
	// ゲーム開始時にRETRYデータファイルが無ければ作成
	private void ensureRetryFile() {
		// Checks for the file only, so a file with bad contents is kept as it is.
		if (!getFileStreamPath("retry.dat").exists()) {
				saveRetryZero();
		}
	}

}
