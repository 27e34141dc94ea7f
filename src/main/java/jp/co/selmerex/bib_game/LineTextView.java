/*
 * A view that draws game.messageLines one per row, using the game's paint, text size and line
 * spacing.
 */
package jp.co.selmerex.bib_game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

//メッセージを行ごとに描画するビュー
class LineTextView extends View {
	//親クラスへの参照
	final SEA_COMMAND_P game;
	
    int width;
    int height;

    public LineTextView(SEA_COMMAND_P gm, Context context, int screenWidth, int screenHeight) {
        super(context);
		game = gm;
        width = screenWidth;
        height = screenHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // y is the baseline, so the first line starts one row down, and each row adds textSize
        // plus lineSpacing.
        int y = (int) (game.textSize + game.lineSpacing);
        int x;

        for (int i = 0; i < game.messageLines.length; i++) {
            if (i == 0 || i == game.messageLines.length - 1) { //先頭行と末尾行は中央揃え
                x = width / 2 - (int) (game.paint.measureText(game.messageLines[i]) / 2.0f);
                canvas.drawText(game.messageLines[i], x, y, game.paint);
            } else {
                canvas.drawText(game.messageLines[i], 0, y, game.paint);
            }
            y = (int) (y + (game.textSize + game.lineSpacing));
        }
    }
}
