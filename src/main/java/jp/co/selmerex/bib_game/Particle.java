/*
 * A spray particle kept in polar form around the viewer. Each update turns it with steering, moves
 * it by scrollSpeed and converts back to radius and angle, and draw maps that angle onto the sky
 * projection stored in SEA_MANUAL_P. startSpray restarts it as a 20-frame animation, and compareTo
 * orders particles by radius.
 */
package jp.co.selmerex.bib_game;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

class Particle implements Comparable {

	final SEA_MANUAL_P manual;

	Paint paint;
	double x, y, radius, angle;
	double relAngle, sourceWidth;
	int state, frame, dstLeft, dstRight, dstHalfHeight, srcLeft, srcRight;

	public Particle(SEA_MANUAL_P _manual,int _state,double _x,double _y,double _radius,double _angle,double _speed) {
		manual = _manual;
		this.paint = new Paint();
		this.paint.setColor(Color.argb(0xb4,0xff,0x00,0x00));
		this.state = _state;
	}

	public void startSpray() {
		this.state = 2;
		// Starts 130 units out with up to ±5 of jitter and an angle within ±0.01 rad of straight
		// ahead.
		this.radius = 130;
		this.angle = 0;
		this.radius += Math.random() * 10.0 - 5.0;
		this.angle += (Math.random() * 0.02 - 0.01);
		this.frame = 0;
		this.srcLeft = 0;
		this.srcRight = this.srcLeft + 50;
	}

	public void update() {
		if (this.state == 0) return;

		if (this.state == 2) {
			// Twenty frames, then the particle goes idle; each frame selects the next 50 px cell
			// of the spray strip.
			this.frame ++;
			if (this.frame >= 20) {
				this.state = 0;
				return;
			}
			this.srcLeft = this.frame * 50;
			this.srcRight = this.srcLeft + 50;
		}

		// A particle straight ahead at radius 130 with scrollSpeed 5 goes from y -130 to -125, so
		// it ends at radius 125.
		this.angle += -manual.steering / 400.0;
		this.angle %= Math.PI * 2.0;
		this.x = -Math.sin(this.angle) * this.radius;
		this.y = -Math.cos(this.angle) * this.radius;
		this.y += manual.scrollSpeed;
		this.radius = Math.sqrt(this.x * this.x + this.y * this.y);
		this.angle = Math.atan2(-this.x, -this.y) % (Math.PI * 2.0);
		this.x = -Math.sin(this.angle) * this.radius;
		this.y = -Math.cos(this.angle) * this.radius;
	}

	public void draw(Canvas _canvas) {
		if (this.state == 0) return;
		// Skips particles outside the visible half-angle.
		if (Math.abs(this.angle) > manual.halfViewAngle) return;
  
		this.relAngle = this.angle - manual.halfViewAngle;
		switch(this.state){
			case 2:
				// Apparent half-width shrinks with distance: spraySize divided by radius.
				this.sourceWidth = (manual.spraySize / this.radius);
				this.dstLeft = (int)(-(relAngle - sourceWidth) * manual.viewRadius) + manual.viewLeft;
				this.dstRight = (int)(-(relAngle + sourceWidth) * manual.viewRadius) + manual.viewLeft;
	
				// With a positive sourceWidth dstLeft is the larger x, so the square destination
				// spans dstRight to dstLeft and is centered vertically on halfHeight.
				this.dstHalfHeight = (int)((dstLeft - dstRight) * 0.5);
				
				_canvas.drawBitmap(manual.sprayBitmap,
						new Rect(this.srcLeft,0,this.srcRight,50),
						new Rect(dstRight,manual.halfHeight - dstHalfHeight,dstLeft,manual.halfHeight + dstHalfHeight),
						null);
				
				break;
		}
	}

	public void drawOverlay(Canvas _canvas) { }

	@Override
	public int compareTo(Object _e) {
		Particle e = (Particle)_e;
		// Compares truncated radii, so particles within the same whole unit compare equal.
		return ((int)this.radius - (int)e.radius);
	}
}
