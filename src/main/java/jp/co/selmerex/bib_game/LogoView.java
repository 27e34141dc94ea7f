/*
 * Draws the logo bitmap from srcRect into dstRect, then fills the canvas with alphaColor over it
 * to tint or fade the logo; redraw only schedules a repaint.
 */
package jp.co.selmerex.bib_game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class LogoView extends View {

	final SEA_LOGO_P logo;

	public LogoView(SEA_LOGO_P _logo,Context _con) {
		super(_con);
		logo = _logo;
	}

	@Override
	protected void onDraw(Canvas _canvas) {

		super.onDraw(_canvas);

		_canvas.drawBitmap(logo.logoBitmap,logo.srcRect,logo.dstRect,null);
		_canvas.drawColor(logo.alphaColor);
	}

	public void redraw() {

		invalidate();
	}
}
