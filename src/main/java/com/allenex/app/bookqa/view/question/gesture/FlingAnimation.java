/*
 * Runs an inertial scroll: each update turns the current velocity into a move delta for the
 * listener, then shrinks the velocity by factor.
 */
package com.allenex.app.bookqa.view.question.gesture;

/****
 * 惯性滑动动画，按速度逐帧移动图片并逐步衰减速度。
 */

public class FlingAnimation implements Animation {
	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10f;
	private FlingAnimationListener listener;
	
    public boolean update(GestureImageView view, long timeDelta) {
    	// timeDelta is treated as milliseconds. At 1000 px/s and 16 ms the move is 16 px, taken
    	// before the decay, and the velocity then drops to 950.
    	float seconds = (float)timeDelta / 1000.0f;
    	float deltaX = velocityX * seconds;
    	float deltaY = velocityY * seconds;    	
    	// Decay happens per call, not per second. Starting from 1000, it takes 90 calls to fall
    	// below the threshold of 10.
    	velocityX = velocityX * factor;
    	velocityY = velocityY * factor;    	
    	// The fling goes on while either axis is above the threshold, so a fling along one axis
    	// decays like any other.
    	boolean active = (Math.abs(velocityX) > threshold ||  Math.abs(velocityY) > threshold);
    	if(listener != null) {
    		listener.onMove(deltaX, deltaY);
    		if(!active)
    			listener.onComplete();
    	}
        return active;
    }
    
    public void setVelocityX(float touchX){  velocityX = touchX; }
    public void setVelocityY(float touchY) { velocityY = touchY; }       
    public void setFactor(float flingFactor){ factor = flingFactor; }
    public void setListener(FlingAnimationListener flingListener) { listener = flingListener; }
}
