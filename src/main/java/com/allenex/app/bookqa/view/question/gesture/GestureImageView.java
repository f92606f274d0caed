/*
 * Lets the user drag this image view by its translation and, when the finger leaves with speed,
 * keeps it moving with a FlingAnimation. Every touch event goes to a GestureDetector. A down stops
 * any running animation, a scroll moves the view with the finger, and a fling hands its velocity
 * to the FlingAnimation and starts it. The animator runnable is reposted on each display frame for
 * as long as the current Animation's update returns true. Both the drag and the fling move the
 * view only through moveBy, which clamps the view's offset.
 */
package com.allenex.app.bookqa.view.question.gesture;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/****
 * 预览大图：拖动移动图片，松手后按FlingAnimation惯性滑动。
 */
public class GestureImageView extends ImageView {

	private GestureDetector gestureDetector;
	private FlingAnimation flingAnimation;
	/**
	 * The running animation, or null. Each frame hands it the time since the previous frame.
	 */
	private Animation animation;
	private long lastFrameTime;

	/**
	 * Frame loop: it reads the shared animation and lastFrameTime fields, so nulling animation
	 * ends it at the next frame even if a post is still queued.
	 */
	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			if (animation == null) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			// Real elapsed milliseconds since the previous frame, so the animation's progress does
			// not depend on the frame rate.
			long delta = now - lastFrameTime;
			lastFrameTime = now;
			if (animation.update(GestureImageView.this, delta)) {
				postOnAnimation(this);
			} else {
				animation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		flingAnimation = new FlingAnimation();
		// The fling reports its steps through onMove, so flung movement goes through the same
		// clamp as dragging.
		flingAnimation.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float deltaX, float deltaY) {
				moveBy(deltaX, deltaY);
			}

			@Override
			public void onComplete() {
			}
		});
		// onDown returning true claims the gesture, so this view keeps getting the moves and the
		// up that produce scroll and fling.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling.
				stopAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY are the previous position minus the current one, so they
				// are negated to follow the finger.
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				flingAnimation.setVelocityX(velocityX);
				flingAnimation.setVelocityY(velocityY);
				animationStart(flingAnimation);
				return true;
			}
		});
	}

	/**
	 * Moves the image by the view's translation. The image's centre is kept inside the view, so
	 * it cannot be dragged or flung out of sight.
	 */
	public void moveBy(float deltaX, float deltaY) {
		// Example: with a view 400 px wide, maxX is 200; translation 150 plus delta 80 gives 230,
		// which is clamped to 200.
		float maxX = getWidth() / 2f;
		float maxY = getHeight() / 2f;
		setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + deltaX)));
		setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + deltaY)));
	}

	public void animationStart(Animation anim) {
		animation = anim;
		// Reset here so the first delta counts from this start, not from the end of an earlier
		// animation.
		lastFrameTime = SystemClock.uptimeMillis();
		// Removing any queued frame first keeps only one animator post pending, so a new start
		// never runs two frame loops at once.
		removeCallbacks(animator);
		postOnAnimation(animator);
	}

	public void stopAnimation() {
		animation = null;
		removeCallbacks(animator);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the frame loop so it does not keep reposting once the view has left the window.
		stopAnimation();
		super.onDetachedFromWindow();
	}
}
