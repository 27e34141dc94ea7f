/*
 * Auto-fitting button for the SEA_RETRY_P screen. After every layout it shrinks the label until it
 * fits the width inside the padding.
 */
package jp.co.selmerex.bib_game;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

//ボタン文字列サイズ自動調整
class RetryAutoSizeButton extends Button {
	//親クラスへの参照
	final SEA_RETRY_P game;
	
	public RetryAutoSizeButton(SEA_RETRY_P gm, Context context) {
    	super(context);
    	game = gm;
    }

	//ボタン文字列自動サイズ調整
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	fitTextSize();
    }

	/**
	 * The text size goes down 1px per pass from its current value until the measured width fits.
	 * If it never fits, fittedSize stays 10, so the label is set to 10px even when it started
	 * smaller.
	 */
	private void fitTextSize() {
    	float fittedSize = 10;
    	int width;

    	Paint paint = new Paint();
    	setGravity(Gravity.CENTER);

    	width = getWidth() - (getPaddingLeft() + getPaddingRight());
    	float textSize = getTextSize();
    	paint.setTextSize(textSize);
    	float textWidth = paint.measureText(this.getText().toString());
    	// 指定した幅（width）に収まるまで、10pxを下限にフォントを縮小
    	while (true) {
    		if (!(width < textWidth)) {
    			fittedSize = textSize;
    			break;
    		}
    		if (10.0f >= textSize) break;
    		textSize -= 1;
    		paint.setTextSize(textSize);
    		textWidth = paint.measureText(this.getText().toString());
    	}
    	setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedSize);
    }
}
