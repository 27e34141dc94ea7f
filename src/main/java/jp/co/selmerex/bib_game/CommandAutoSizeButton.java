/*
 * A button for the SEA_COMMAND_P screen that fits its label to its width. Each layout pass
 * measures the text with a scratch Paint and lowers the pixel size until the label fits inside the
 * padding.
 */
package jp.co.selmerex.bib_game;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

//ボタン文字列サイズ自動調整
class CommandAutoSizeButton extends Button {
	//親クラスへの参照
	final SEA_COMMAND_P game;
	
	public CommandAutoSizeButton(SEA_COMMAND_P gm, Context context) {
		super(context);
		game = gm;
	}

    //ボタン文字列自動サイズ調整
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitTextSize();
    }

    /**
     * The loop starts from the current text size and drops it 1px at a time. The first size whose
     * measured width is no more than the inner width is used. If nothing fits before 10px,
     * fittedSize keeps its default of 10, so a label that never fits ends up at exactly 10px.
     */
    private void fitTextSize(){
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
