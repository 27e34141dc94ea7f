/*
 * A button that fits its label to its width each time it is laid out. It steps the text size down
 * by one pixel until the measured text fits inside the padding. The size it sets becomes the
 * starting size for the next layout pass.
 */
package jp.co.selmerex.bib_game;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

class NextFitButton extends Button {
  final SEA_NEXT_P activity;

  public NextFitButton(SEA_NEXT_P activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    fitText();
  }

  // 幅に収まるまで文字サイズを下げる（収まらなければ10）
  private void fitText() {
    float fitSize = 10F;
    Paint paint = new Paint();
    setGravity(Gravity.CENTER);
    // Horizontal padding is removed, so only the text area counts.
    int available = getWidth() - (getPaddingLeft() + getPaddingRight());
    float size = getTextSize();
    paint.setTextSize(size);
    float measured = paint.measureText(getText().toString());
    // Each step measures again, so a label that fits at once keeps its size unchanged.
    for (;;) {
      if (available >= measured) {
        fitSize = size;
        break;
      }
      if (10F >= size) break;
      size -= 1F;
      paint.setTextSize(size);
      measured = paint.measureText(getText().toString());
    }
    // The unit is pixels, the same unit getTextSize returned.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
  }
}
