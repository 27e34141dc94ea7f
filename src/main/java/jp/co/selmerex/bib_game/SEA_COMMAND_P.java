/*
 * Shows a full-screen briefing screen: a scrolling mission text with accept and decline buttons,
 * or a speed slider with a sortie button when asked for it. onCreate sizes everything from the
 * shorter screen side, reads the caller's extras, picks a background and then builds exactly one
 * of the two layouts. The text scrolls only while the window has focus, because
 * onWindowFocusChanged posts scrollTask on the shared handler and removes it again. Looping music
 * starts in onStart, pauses in onPause, resumes on focus and is released in onStop; the sound pool
 * and bitmaps are freed in onDestroy.
 */
package jp.co.selmerex.bib_game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.FileOutputStream;

public class SEA_COMMAND_P extends Activity {
	Handler handler = new Handler();
	private float buttonTextSize = 20.0f;
	private int textColor = Color.BLACK;
	private int gap = 10;
	/**
	 * Delay in milliseconds between scroll frames; the same value is used when scrollTask is
	 * posted.
	 */
	long frameInterval = 35;
	/**
	 * Whole number of frames in 500 ms: 500/35 gives 14, not 14.29. It is reset to the same value
	 * in setupMessageViews.
	 */
	int scrollSteps = (int)(500/frameInterval);

	int screenWidth;// 横幅
	int screenHeight;// 縦幅
	double screenMin;// 縦横の短い方
	double scale;// スケール
	/**
	 * Scroll step per frame, 1 pixel at the 480-pixel base size; onCreate multiplies it by scale.
	 */
	float scrollDelta = 1.0f;
	private int buttonWidth;// ボタンの幅
	private int messageWidth;// メッセージパネルの幅
	private int messageHeight;// メッセージパネルの高さ
	float textSize = 32.0f;
	float lineSpacing;
	LineTextView messageView;
	private final int frameDelay = 35;
	/**
	 * Each entry is one message, and '@' marks a line break. Entry 0 is the record-mode text,
	 * entry 1 is the notice shown before the first mission, and entry n+2 is the briefing for
	 * stageIndex n. "@@@@@" leaves four empty lines before the closing call.
	 */
	private final String[] japaneseTexts = { // 日本語メッセージ
	"敵撃沈数の記録更新に挑め。@行動可能時間は燃料が尽き@るまでだ。@弾薬及び装甲は０になれば@再び補填されるが,その際に@ペナルティとして燃料が低下@するので注意せよ。@戦闘速度は出撃前に決定@できる。@健闘を祈る。@@@@@ソーシャーク,出撃！", // 0
					"君に特殊戦闘艇ソーシャーク@への搭乗を命じる。@全てのミッションを遂行する@事が君の使命だ。@厳しい戦いが予想されるが,@君ならば全ての任務を遂行@できるだろう。@@@@@健闘を祈る。",// 1
					"敵戦闘艇が接近中である。@船影は２隻。@直ちに発進,これを迎撃せよ。@作戦中は弾薬,装甲,燃料の@残量に気を配れ。@レーダーを活用し,敵の背後@を取れ。回避中の敵への側面@集中攻撃が有効だ。@@@@@ソーシャーク,出撃！",// 2
					"敵戦闘艇が接近中である。@船影は３隻。@直ちに発進,これを迎撃せよ。@敵に背後を取られたら直ちに@旋回して敵を振り切れ。@同時に次の攻撃目標を見定め@すばやく攻撃へと転じろ。@@@@@ソーシャーク,出撃！",// 3
					"敵戦闘艇が接近中である。@船影は４隻。@直ちに発進,これを迎撃せよ。@形勢不利となり,逃げる敵も@逃がしてはならない。@@@@@ソーシャーク,出撃！",// 4
					"敵戦闘艇が接近中である。@船影は４隻。@直ちに発進,これを迎撃せよ。@初の夜間任務である。@暗視装置での視界となるので@注意せよ。@@@@@ソーシャーク,出撃！",// 5
					"敵戦闘艇が接近中である。@船影は６隻。@直ちに発進,これを迎撃せよ。@@@@@ソーシャーク,出撃！",// 6
					"敵の輸送船団が確認された。@船影は４隻。@これを急襲,全て撃沈せよ。@夜間任務につき暗視装置での@視界となる。@@@@@ソーシャーク,出撃！",// 7
					"敵戦闘艇が接近中である。@船影は４隻。@直ちに発進、これを迎撃せよ。@敵船は性能を強化している。@ソーシャークも装甲と戦闘@速度の向上を図っている。@戦闘速度の違いに注意せよ。@@@@@ソーシャーク,出撃！",// 8
					"敵戦闘艇が接近中である。@船影は５隻。@直ちに発進,これを迎撃せよ。@夜間につき暗視装置での視界@となる。@@@@@ソーシャーク,出撃！",// 9
					"敵船団の集結が確認された。@重要海域の制圧を目論んで@いる模様だ。@船影は４隻,これを奇襲し@撃滅せよ。@敵船への接近時は激しい応戦@が予想される。外周の敵から@船側をヒットアンドアウェイで@狙え。@@@@@ソーシャーク,出撃！",// 10
					"敵戦闘艇が接近中である。@敵船数は７隻。@直ちに発進,これを迎撃せよ。@敵の攻撃は激しさを増して@いる。油断するな。@@@@@ソーシャーク,出撃！",// 11
					"敵戦闘艇が接近中である。@敵船数は８隻。@直ちに発進,これを迎撃せよ。@波状攻撃が予想される為,@気を抜くな。@@@@@ソーシャーク,出撃！",// 12
					"敵偵察船が３隻確認された。@現在,高速度にて逃避中だ。@最高速度にてこれを追尾,@撃沈せよ。@夜間につき暗視装置での視界@となる。@燃料の消費が激しいので@作戦時間は限られる。@正確な操舵を心がけよ。@@@@@ソーシャーク,出撃!",// 13
					"敵の戦闘艇が接近中である。@敵船数は７隻。@直ちに発進,これを迎撃せよ。@なお,敵戦力の増大に伴い@ソーシャーク号の燃料搭載量,@及び戦闘速度の向上が施され@ている。@@@@@ソーシャーク,出撃!",// 14
					"敵の戦闘艇が接近中である。@敵船数は８隻。@直ちに発進,これを迎撃せよ。@敵船は装甲を大幅に強化した@との情報が入っている。@弾薬消費を抑える為,正確な@射撃を心得よ。@@@@@ソーシャーク,出撃!",// 15
					"敵の戦闘艇が接近中である。@敵船数は９隻。@直ちに発進,これを迎撃せよ。@夜間につき暗視装置での視界@となる。@@@@@ソーシャーク,出撃!",// 16
					"敵の戦闘艇が接近中である。@敵船数は１０隻。@直ちに発進,これを迎撃せよ。@波状攻撃が予想される為,@気を抜くな。@@@@@ソーシャーク,出撃!",// 17
					"敵の戦闘艇が接近中である。@敵船数は１１隻。@直ちに発進,これを迎撃せよ。@@@@@ソーシャーク,出撃!",// 18
					"味方巡視艇の船影が消えた。@原因不明だが既に沈没したと@思われる。@確認の為に現場へ向かえ。@現場海域の座標はXで示され@ている。夜間につき暗視装置@での視界となる。@レーダー上に敵の存在は確認@されていないが不審な点が@多い。十分警戒せよ@@@@@ソーシャーク,発進!", // 19
					"味方巡視艇は敵が新たに配備@したステルス船に撃沈された@事が判明した。これに対抗@した新型レーダーの開発が@進められている。完成までの@間はレーダー不能での戦いが@強いられる為,直接視界のみ@での戦闘訓練を行う。@自動航行中の模擬敵船４隻@を全て破壊せよ。@なお,ソーシャーク号の弾薬@搭載量と戦闘速度の向上が@施されている。@@@@@ソーシャーク,発進!",// 20
					"敵ステルス船による奇襲が@始まった。敵船数は不明だが@ステルス船の部隊は少数構成@である事が判明した。@勝機はある。@直ちに発進,応戦せよ。@夜間につき暗視装置での@視界となる。厳しい戦いと@なるが,善戦を期待する。@@@@@ソーシャーク,出撃!",// 21
					"敵ステルス船による奇襲が@再度開始された。敵船数は@不明だが前回より多数と予想@される。直ちに発進,応戦@せよ。夜間につき暗視装置@での視界となる。@敵は攻勢を強めている。@だが乗り越えねばならない。@@@@@ソーシャーク,出撃!", // 22
					"敵ステルス船による奇襲を@受けている。@直ちに発進,応戦せよ。@夜間につき暗視装置での視界@となる。新型レーダーは開発@に遅れが生じている。しかし@今は耐えねばならない。@@@@@ソーシャーク,出撃!", // 23
					"敵ステルス船による奇襲を@受けている。敵船数は６を@確認。直ちに発進,応戦せよ。@新型レーダーの完成まで@あとわずかだ。@@@@@ソーシャーク,出撃!", // 24
					"敵船が重要海域へ集結中との@情報が入った。@海域封鎖が予想され,何とし@ても阻止せねばならない。@これを急襲し,撃破せよ。@夜間につき暗視装置での視界@となる。目標座標はXで示さ@れている。@@@@@ソーシャーク,出撃!", // 25
					"新型レーダーがついに完成@した。敵のステルス性能は@無力化されるはずだ。@同時にソーシャーク号の装甲@燃料搭載量,弾薬搭載量,及び@戦闘速度の向上も施された。@@先ほど敵の輸送船団が確認@された。直ちに発進,これを@撃滅せよ。@@@@@ソーシャーク,出撃!", // 26
					"敵の輸送船団が確認された。@船影数は１２隻。@直ちに追撃,これを撃沈せよ。@夜間につき暗視装置での視界@となる。@@@@@ソーシャーク,出撃!", // 27
					"敵は戦力を集結しつつある。@敵側が体制を整える前に@最大限のダメージを与える。@停泊中の敵船４隻を強襲,@撃沈せよ。@ヒットアンドアウェイにて@敵の攻撃を最小限に抑えて@戦え。敵の増援も予想され@るので警戒せよ。@@@@@ソーシャーク,出撃!", // 28
					"停泊中の敵船団６隻が確認@された。これを急襲,撃沈@せよ。夜間につき暗視装置@での視界となる。@敵船からは激しい応戦が予想@される為,油断するな。@@@@@ソーシャーク,出撃!", // 29
					"敵の戦闘艇が接近中である。@船影数は１４隻。@直ちに発進,これを迎撃せよ。@@@@@ソーシャーク,出撃！", // 30
					"敵は短期決戦を挑む様子だ。@先制攻撃をかけ,敵戦力を@半減させる。@停泊中の敵船４隻を強襲後,@輸送船４隻を撃沈せよ。@@@@@ソーシャーク,出撃!", // 31
					"敵の船団が接近中である。@敵船数は不明だがかなりの@数が予想される。@直ちに発進,これを迎撃せよ。@ソーシャーク号の性能は@最大限に高めてある。@しかし油断はするな。@@@@@ソーシャーク、出撃!", // 32
					"敵の船団が接近中である。@敵船は１５隻以上を確認。@直ちに発進,これを迎撃せよ。@波状攻撃が予想される為,@気を抜くな。@@@@@ソーシャーク,出撃!", // 33
					"敵の船団が接近中である。@敵船数不明。@直ちに発進,これを迎撃せよ。@決戦の時は近い。@@@@@ソーシャーク,出撃!", // 34
					"敵の夜間奇襲を受けている。@敵船多数。@緊急発進,敵を撃滅せよ。@@@@@ソーシャーク,出撃!", // 35
					"ついに最終決戦の時が来た。@敵側は総力戦を挑んでくる@だろう。@だが勝利は目前だ。@もてる全ての力を駆使して@戦え。@@@@@ソーシャーク,出撃!!" }; // 36
	/**
	 * Must keep the same order and length as japaneseTexts, because setupMessageViews indexes both
	 * arrays with the same number. languageType 1 picks the Japanese array and any other value
	 * picks this one.
	 */
	private final String[] englishTexts = {
			"Challenge the renewal of@record of the number of@enemy sinking.@The time which can be@acted is until fuel is@exhausted.@If ammunition and armoring@are lost, it will be filled@up again, but since fuel is@deducted as a penalty,@be careful.@Battle speed can be@determined before a sortie.@Good luck on your fight.@@@@@Go Sawshark!",// 0

			"You are ordered to perform@boarding to the special@cmobat boat 'Sawshark'.@It is your duty to defeat@an enemy altogether.@Although a severe battle@is expected, if it is you,@all the duties will be@executable.@@@@@Good luck on your fight．",// 1

			"An enemy's ships are@approaching.@The number of ships is 2.@Sortie immediately and@intercept an enemy.@Take care of the residual@quantity of ammunition,@armoring, and fuel@during action.@Utilize a radar and take@an enemy's back.@The attack to the side of@the enemy under evasion@is effective.@@@@@Go Sawshark!",// 2

			"An enemy's ships are@approaching.@The number of ships is 3.@Sortie immediately and@intercept an enemy.@If the back is taken by@the enemy, shake off by@turn promptly.@And look for an attack@target,change to an@attack quickly.@@@@@Go Sawshark!",// 3

			"An enemy's ships are@approaching.@The number of ships is 4.@Sortie immediately and@intercept an enemy.@The enemy who the situati-@on is disadvantageous and@escapes also needs to sink.@@@@@Go Sawshark!",// 4

			"An enemy's ships are@approaching.@The number of ships is 4.@Sortie immediately and@intercept an enemy.@This is the first night@combat.@Night vision equipment is@used.@Be careful.@@@@@Go Sawshark!",// 5

			"An enemy's ships are@approaching.@The number of ships is 6.@Sortie immediately and@intercept an enemy.@@@@@Go Sawshark!",// 6

			"The enemy's sea convoy@was found.@The number of ships is 4.@Attack these by surprise@and sink all.@Since it is night,@night vision equipment is@used.@@@@@Go Sawshark!",// 7

			"An enemy's ships are@approaching.@The number of ships is 4.@Sortie immediately and@intercept an enemy.@As for the enemy ship,@armoring is strengthened.@Armoring and battle speed@of Sawshark are improving.@Be careful of change of@speed.@@@@@Go Sawshark!",// 8

			"An enemy's ships are@approaching.@The number of ships is 5.@Sortie immediately and@intercept an enemy.@Since it is night,@night vision equipment is@used.@@@@@Go Sawshark!",// 9

			"An enemy's ships have@gathered.@It is going to occupy@important ocean space.@The number of ships is 4.@Attack these by surprise@and sink all.@It will fight back violently,@when it approaches.@From an outside enemy,@aim at the side of an@enemy ship by hit and away.@@@@@Go Sawshark!",// 10

			"An enemy's ships are@approaching.@The number of ships is 7.@Sortie immediately and@intercept an enemy.@Since the attack from an@enemy is becoming intense,@be careful.@@@@@Go Sawshark!",// 11

			"An enemy's ships are@approaching.@The number of ships is 8.@Sortie immediately and@intercept an enemy.@Since an attack in waves is@expected, be careful.@@@@@Go Sawshark!",// 12

			"3 spy ships were detected.@These have escaped at@high speed now.@Pursue and sink these at@top speed.@Since it is night,@night vision equipment is@used.@Since consumption of fuel@is intense, strategy time@is restricted.@Keep exact steering in mind.@@@@@Go Sawshark!",// 13

			"An enemy's ships are@approaching.@The number of ships is 7.@Sortie immediately and@intercept an enemy.@In addition, the amount of@fuel and battle speed of@Sawshark are improving@with increase of enemy@military power.@@@@@Go Sawshark!",// 14

			"An enemy's ships are@approaching.@The number of ships is 8.@Sortie immediately and@intercept an enemy.@There is information that@the enemy ship strengthen-@ed armoring sharply.@Perform exact shooting for@controlling ammunition@consumption.@@@@@Go Sawshark!",// 15

			"An enemy's ships are@approaching.@The number of ships is 9.@Sortie immediately and@intercept an enemy.@Since it is night,@night vision equipment is@used.@@@@@Go Sawshark!",// 16

			"An enemy's ships are@approaching.@The number of ships is 10.@Sortie immediately and@intercept an enemy.@Since an attack in waves@is expected, be careful.@@@@@Go Sawshark!",// 17

			"An enemy's ships are@approaching.@The number of ships is 11.@Sortie immediately and@intercept an enemy.@@@@@Go Sawshark!",// 18

			"Our patrol vessel became@missing.@It seems that it already@sank although the cause@is unknown.@Go to the spot for a check.@The position of the spot@is shown by X mark.@Since it is night,@night vision equipment is@used.@No Enemy on Rader.@But, situation is doubtful.@Don't neglect watch.@@@@@Go Sawshark!", // 19

			"It turned out that our@patrol vessel was sunk by@stealth ship which the@enemy introduced.@Although development of@a new radar started,@a radar is not helpful@until it completes.@Therefore,tactical training@only in a direct vision@is conducted.@Sink 4 imitation ships@under automatic cruise.@In addition, improvement@in the amount of ammuniti-@on and battle speed is given@to the Sawshark.@@@@@Go Sawshark!", // 20

			"The attack by an enemy's@stealth ship started.@The number of ships is@unknown, but It turned@out that a stealth team@is a small number of@composition.@There is a chance of win.@Sortie immediately and@intercept an enemy.@Since it is night,@night vision equipment is@used.@Although it becomes a@severe battle, fight well.@@@@@Go Sawshark!", // 21

			"The enemy resumed the@attack by a stealth ship.@A number is unknown.@however more than number@of last time.@Sortie immediately and@intercept an enemy.@Since it is night,@night vision equipment is@used.@The enemy is strengthening@the offensive,However,@you have to overcome this.@@@@@Go Sawshark!", // 22

			"We are attacked from the@enemy's stealth ship now.@Sortie immediately and@intercept an enemy.@Since it is night,@night vision equipment is@used.@Development of a new@radar is behind, However,@you have to bear now.@@@@@Go Sawshark!", // 23

			"We are attacked from the@enemy's stealth ship now.@The number of ships is 6.@Sortie immediately and@intercept an enemy.@New radar is completed@soon.@@@@@Go Sawshark!", // 24

			"An enemy's ships have@gathered.@It is going to occupy@important ocean space.@Prevent absolutely.@Attack these by surprise@and sink all.@Since it is night,@night vision equipment is@used.@The position of the spot@is shown by X mark.@@@@@Go Sawshark!", // 25

			"A new radar was completed@at last.@An enemy's stealth perform-@ance will become powerless.@The ammunition, armoring,@and battle speed of the@Sawshark@are improving with this.@The enemy's sea convoy@was found a while ago.@Sortie immediately and@sink these.@@@@@Go Sawshark!", // 26

			"The enemy's sea convoy@was found.@The number of ships is 12.@Attack these by surprise@and sink all.@Since it is night,@night vision equipment is@used.@@@@@Go Sawshark!", // 27

			"An enemy is concentrating@military power.@Give the maximum damage,@before the enemy side@prepares organization.@Assault and sink four enemy@ships under anchorage.@Fight minimizing an@enemy's attack by@hit and away.@Since reinforcement of@an enemy is also expected,@be careful.@@@@@Go Sawshark!", // 28

			"An enemy's ships have@gathered.@The number of ships is 6.@Attack these by surprise@and sink all.@Since it is night,@night vision equipment is@used.@It will fight back violently,@when it approaches.@Don't be inattentive.@@@@@Go Sawshark!", // 29

			"An enemy's ships are@approaching.@The number of ships is 14.@Sortie immediately and@intercept an enemy.@@@@@Go Sawshark!", // 30

			"An enemy is considered to@challenge to a short-term@decisive battle.@It carries out a pre-emptive@strike,and reduces an@enemy's military power@by half.@Attack the enemy ship of 4@boats under anchorage,and@sink 4 transport ships after@that.@@@@@Go Sawshark!", // 31

			"An enemy's ships are@approaching.@A number is unknown,@but many.@Sortie immediately and@intercept an enemy.@The performance of the@Sawshark is improved by@the maximum.@But don't be inattentive.@@@@@Go Sawshark!", // 32

			"An enemy's ships are@approaching.@The number of ships is@over 15.@Sortie immediately and@intercept an enemy.@Since an attack in waves@is expected, be careful.@@@@@Go Sawshark!", // 33

			"An enemy's ships are@approaching.@The number of ships is@unknown.@Sortie immediately and@intercept an enemy.@Soon at the time of a@decisive battle.@@@@@Go Sawshark!", // 34

			"We are attacked from the@enemy's ship now.@The number of ships is a@many.@Scramble,and destroy an@enemy.@Since it is night,@night vision equipment is@used.@@@@@Go Sawshark!", // 35

			"The time of the last@decisive battle came around@at last.@An enemy will challenge to@all-out war.@But victory is almost ours.@Fight with might and main.@@@@@Go Sawshark!!" };// 36
	/**
	 * Copy of stageNumber capped at 34. -1 means the notice instead of a numbered mission.
	 */
	int stageIndex;
	/**
	 * 1 and 3 select the mission briefing and the command2 background. 2 together with callSource
	 * 6 selects the speed screen. Any other value shows the record text.
	 */
	int mode;
	int languageType;
	int stageNumber;
	int gear;
	int gearTarget;
	int direction;
	/**
	 * Best score shown in the record-mode heading. It stays 0 when no extras are passed.
	 */
	int record;
	/**
	 * Caller code from the "CALL" extra; only its value 6 with mode 2 is tested here.
	 */
	int callSource;
	// 1 のとき速度設定画面を表示する
	int isSpeedMode = 0;
	/**
	 * Vertical scroll position of messageView. It starts at -messageHeight, so the text begins
	 * below the panel, and a touch jumps it to scrollLimit.
	 */
	float scrollOffset;
	SeekBar speedBar;
	LinearLayout rootLayout;
	Bitmap background;
	Bitmap scaledBackground;
	CommandAutoSizeButton okButton;
	CommandAutoSizeButton cancelButton;

	MediaPlayer player;
	int clickSoundId;
	SoundPool soundPool;
	int unusedSoundId;
	String[] messageLines;
	/**
	 * Scroll position where the last line has risen to the middle of the panel. It is the full
	 * text height minus half the panel height.
	 */
	int scrollLimit;
	/**
	 * Left and right padding that centres the slider on 80% of the short side. For an 800x480
	 * screen: (800 - 384) / 2 = 208.
	 */
	int sidePadding;
	Paint paint;
	ViewGroup.MarginLayoutParams layoutParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// ウィンドウサイズを取得
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		// screenMin is the shorter side, so layouts keep the same proportions in portrait and
		// landscape.
		if (screenWidth > screenHeight) {
			screenMin = screenHeight;
		} else {
			screenMin = screenWidth;
		}
		
				
		// All sizes are designed for a 480-pixel short side. For a 720-pixel short side, scale is
		// 1.5, textSize becomes 48, and the panel is 622x450.
		scale = screenMin / 480.0;
		// Compound assignment onto an int truncates: 10 * 1.5 gives 15, and 10 * 1.33 gives 13.
		gap *= scale;
		textSize *= scale;
		lineSpacing = textSize * 0.2f;
		scrollDelta *= scale;

		// Panel size in pixels, scaled from 415x300 at the base size. The widest text line must
		// fit within messageWidth.
		messageWidth = (int) (415 * scale);
		messageHeight = (int) (300 * scale);
		// メッセージパネルサイズ
		buttonWidth = (int) (screenMin * 0.3f);
		// ボタン幅
		sidePadding = (screenWidth - (int) (screenMin * 0.8)) / 2;

		// With no extras, the defaults below stay. mode -1 then shows the record text with record
		// 0 on the commandb2 background.
		Bundle bundle = getIntent().getExtras();
		direction = 0;
		mode = -1;
		stageIndex = -1;
		stageNumber = -1;
		languageType = 0;
		gear = 50;
		gearTarget = 17;
		callSource = 0;
		// Missing keys read as 0 through getInt, so an extras bundle without "MODE" gives mode 0,
		// not -1.
		if (bundle != null) {
			direction = bundle.getInt("DIR");
			mode = bundle.getInt("MODE");
			stageNumber = bundle.getInt("STAGENUM");
			languageType = bundle.getInt("LANGTYPE");
			gear = bundle.getInt("GEAR");
			gearTarget = bundle.getInt("GEAR_T");
			record = bundle.getInt("RECORD");
			callSource = bundle.getInt("CALL");
		}

		// One stream is enough because only the click sound is loaded into this pool.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(getApplicationContext(), R.raw.click, 1);

		// Capped at 34, so the highest text index used is 34 + 2 = 36, the last entry of each
		// array. Higher stage numbers reuse the last briefing.
		stageIndex = stageNumber;

		if (stageIndex >= 35) {
			stageIndex = 34;
		}

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);
		setContentView(rootLayout);
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = false;
		bfo.inSampleSize = 2;
		// Only mission modes 1 and 3 use command2; the record and speed screens use commandb2.
		if (mode == 1 || mode == 3) {
			background = BitmapFactory.decodeResource(getResources(), R.drawable.command2,null);
		} else {
			background = BitmapFactory.decodeResource(getResources(),R.drawable.commandb2,null);
		}
		
		Matrix matrix = new Matrix();
		// The scale factor makes the bitmap's width equal the short side, and its height follows
		// the same ratio. Gravity TOP|CENTER then pins it to the top centre.
		float s = (float) screenMin / background.getWidth();
		matrix.postScale(s, s);
		scaledBackground = Bitmap.createBitmap(background, 0, 0,
				background.getWidth(), background.getHeight(), matrix, true);
		BitmapDrawable bmpDrawable= 
			new BitmapDrawable(getResources(), scaledBackground);
		bmpDrawable.setGravity(Gravity.TOP | Gravity.CENTER);
		rootLayout.setBackgroundDrawable(bmpDrawable);
	
		// The speed screen is chosen once here. isSpeedMode then decides whether the lifecycle
		// methods start or remove scrollTask.
		if (mode == 2 && callSource == 6) {
			isSpeedMode = 1;
		}

		// Only one layout is ever added to rootLayout.
		if (isSpeedMode == 0) {
			setupMessageViews();
		} else {
			showSpeedSetting();
		}
	}

	// ステージメッセージの設定
	private void setupMessageViews() {
		String targetText;
		// The heading is joined to the text with "@@", so after splitting it becomes its own line
		// followed by one blank line.
		if ((mode == 1 || mode == 3)) {
			// stageIndex -1 comes from the default or from an explicit STAGENUM of -1, and shows
			// the notice text at index 1.
			if (stageIndex == -1) {
				// 通達画面
				targetText = languageType == 1 ? ("通達@@" + japaneseTexts[1])
						: ("Notice@@" + englishTexts[1]);
			} else {
				// Missions are shown to the player starting at 1. For example, stageIndex 4 shows
				// "Mission 5" and text index 6.
				targetText = languageType == 1 ? ("指令 " + (stageIndex + 1)
						+ "@@" + japaneseTexts[stageIndex + 2]) : ("Mission "
						+ (stageIndex + 1) + "@@" + englishTexts[stageIndex + 2]);
			}
		} else {
			// Any mode other than 1 or 3 shows the record heading with text index 0.
			targetText = languageType == 1 ? ("現在記録 "
					+ record + "@@" + japaneseTexts[0])
					: ("Best record " + record + "@@" + englishTexts[0]);
		}
		// String.split drops only trailing empty strings. The inner "@@@@@" runs stay as blank
		// lines and take up scroll height.
		messageLines = targetText.split("@");

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);

		// Reduces the font 1 pixel at a time until every line fits messageWidth. textSize is never
		// restored, so each later line is checked at the size already reduced, and the widest line
		// sets the final size.
		for (int i = 0; i < messageLines.length; i++) {
			// A line that cannot fit at any size would bring textSize to zero or below.
			while (messageWidth < paint.measureText(messageLines[i])) {
				textSize -= 1;
				paint.setTextSize(textSize);
			}
		}
		paint.setColor(Color.rgb(255, 255, 255));
		// lineSpacing was fixed in onCreate from the unshrunk textSize. Example at scale 1 with 16
		// lines and no shrinking: 16 * (32 + 6.4) = 614, minus 150 gives 464.
		scrollLimit = (int) (messageLines.length * (textSize + lineSpacing));
		scrollLimit -= (messageHeight / 2);

		// A fully transparent background lets the bitmap behind rootLayout show through the panel.
		messageView = new LineTextView(this, this, messageWidth, 1);
		messageView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		rootLayout.addView(messageView, new LinearLayout.LayoutParams(
				messageWidth, messageHeight));

		okButton = new CommandAutoSizeButton(this, this);
		okButton.setHorizontallyScrolling(true);
		okButton.setText(languageType == 1 ? "了解！" : "Yes,sir!");
		// Both buttons are added hidden, so they take layout space from the start and the panel
		// does not shift when they appear.
		okButton.setVisibility(View.INVISIBLE);
		okButton.setTextSize(buttonTextSize);
		okButton.setTextColor(textColor);
		okButton.setWidth(buttonWidth);
		rootLayout.addView(okButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The layout params only exist after addView, so the bottom margin between the two buttons
		// is set here.
		layoutParams = (ViewGroup.MarginLayoutParams) okButton.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, gap);

		// The listener is passed this activity, so it can use the fields set up here.
		okButton.setOnClickListener(new CommandStartListener(this));

		cancelButton = new CommandAutoSizeButton(this, this);
		cancelButton.setHorizontallyScrolling(true);
		cancelButton.setText(languageType == 1 ? "断る！" : "No way");
		cancelButton.setVisibility(View.INVISIBLE);
		cancelButton.setTextSize(buttonTextSize);
		cancelButton.setTextColor(textColor);
		cancelButton.setWidth(buttonWidth);
		rootLayout.addView(cancelButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// cancelButton gets no margin; gap only separates it from okButton above.
		cancelButton.setOnClickListener(new CommandRetryListener(this));
		// Starts the text one panel height below the top, so it scrolls up into view from the
		// bottom edge.
		scrollOffset = -messageHeight;
		messageView.scrollTo(0, (int) scrollOffset);

		// Clears any scroll task still queued before the new text is laid out. Scrolling is
		// started from onWindowFocusChanged, not here.
		handler.removeCallbacks(scrollTask);
		scrollSteps = (int) (500 / frameInterval);
	}

	// 速度設定画面

	final void showSpeedSetting() {
		TextView descriptionText = new TextView(this);
		descriptionText.setText(languageType == 1 ? "速度設定" : "Speed setting");
		descriptionText.setTextSize(32);
		descriptionText.setTextColor(Color.WHITE);
		rootLayout.addView(descriptionText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutParams = (ViewGroup.MarginLayoutParams) descriptionText
				.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, gap);
		speedBar = new SeekBar(this);
		// The slider runs from 0 to 100 and starts at gear, which defaults to 50 when no extras
		// are passed.
		speedBar.setMax(100);
		speedBar.setProgress(gear);
		// The padding narrows the track inside a FILL_PARENT view, so the bar spans 80% of the
		// short side.
		speedBar.setPadding(sidePadding, 0, sidePadding, 0);
		rootLayout.addView(speedBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutParams = (ViewGroup.MarginLayoutParams) speedBar
				.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, gap);

		CommandAutoSizeButton playButton = new CommandAutoSizeButton(this, this);
		playButton.setHorizontallyScrolling(true);
		playButton.setText(languageType == 1 ? "出撃" : "Sortie");
		playButton.setVisibility(View.VISIBLE);
		playButton.setTextSize(buttonTextSize);
		playButton.setTextColor(textColor);
		playButton.setWidth(buttonWidth);
		rootLayout.addView(playButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The speed screen has no scrolling text, so isSpeedMode keeps scrollTask from being
		// posted for it.
		playButton.setOnClickListener(new CommandPlayListener(this));
	}

	final void saveStage() {
		try {
			// MODE_PRIVATE overwrites the file each time, so it only ever holds the latest stage.
			FileOutputStream stageOutput = openFileOutput("stage.dat",
					MODE_PRIVATE);
			// Writes the capped stageIndex as decimal text plus a newline, encoded with the
			// platform default charset.
			stageOutput.write(new StringBuilder().append(String.valueOf(stageIndex)).append("\n").toString()
					.getBytes());
			stageOutput.close();
		} catch (Exception ex) {
			Log.e("stagefileError", ex.toString());
		}
	}

	// ユーザー入力
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any press jumps the scroll to its end position, so the player can skip the text.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the offset is changed here; scrollTask applies it on its next frame.
			scrollOffset = scrollLimit;
			break;
		}
		// Returning true for every action consumes the whole gesture, including moves and
		// releases.
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Releases any earlier player first, so repeated onStart calls do not leak a MediaPlayer.
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(this, R.raw.command_02);
		player.setLooping(true);
		player.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing keeps the player, so onWindowFocusChanged can restart it from the beginning.
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	@Override
	public void onStop() {
		// The player is released here and recreated in the next onStart. Setting it to null lets
		// the other lifecycle checks skip it.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		// Only message mode ever posts scrollTask, so only it needs removing.
		if (isSpeedMode == 0) {
			handler.removeCallbacks(scrollTask);
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy. The handler is set to null, so no later focus change may
		// reach handler.postDelayed.
		soundPool.release();
		handler = null;

		rootLayout = null;

		speedBar = null;

		// Both bitmaps are recycled, not just dropped, to free their pixel memory at once. They
		// are set to null so a second recycle is never tried.
		if (background != null) {
			background.recycle();
			background = null;
		}
		if (scaledBackground != null) {
			scaledBackground.recycle();
			scaledBackground = null;
		}
		
		// Asks the VM to collect garbage four times in a row after the bitmaps are released.
		System.gc();
		System.gc();
		System.gc();
		System.gc();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// On regaining focus, a paused player restarts from the start of the track, not from
			// where it stopped.
			if (player != null && !player.isPlaying()) {
				player.seekTo(0);
				player.start();
			}
		}
		// Ties the scroll loop to window focus: it is scheduled one frame after focus returns and
		// removed on focus loss.
		if (isSpeedMode == 0) {
			if (hasFocus) {
				handler.postDelayed(scrollTask, frameInterval);
			} else {
				handler.removeCallbacks(scrollTask);
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Created as a field initializer when the activity is constructed, before onCreate, and holds
	 * this activity for its frame work.
	 */
	Runnable scrollTask = new ScrollTask(this);
}
