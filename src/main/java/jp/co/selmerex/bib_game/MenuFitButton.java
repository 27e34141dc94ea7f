/*
 * A button that, after every layout pass, shrinks its text until the label fits the width inside
 * its padding. The size drops one pixel per step from the current text size. Because onLayout
 * starts each pass from the size the last pass set, later passes never start above an earlier
 * result.
 */
package jp.co.selmerex.bib_game;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

class MenuFitButton extends Button {
    final SEA_MENU_P activity;

    public MenuFitButton (SEA_MENU_P pSEA_MENU_P, Context context) {
      super(context);
      activity = pSEA_MENU_P;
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
      // Example: a 200-pixel button with 10 pixels of padding on each side leaves 180 for the
      // text.
      int available = getWidth() - (getPaddingLeft() + getPaddingRight());
      float size = getTextSize();
      paint.setTextSize(size);
      float measured = paint.measureText(getText().toString());
      // Stops at the first size whose measured width is within the available width, or at a size
      // of 10 or less.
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
      // The unit is pixels, matching getTextSize, so no density scaling is applied twice.
      setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
    }
}
