/*
 * Receives zoom scale with scroll offsets, plus a completion callback.
 */
package com.allenex.app.bookqa.view.question.gesture;

public interface ZoomAnimationListener {
	void onZoom(float scale, float scroll_x, float scroll_y);
	void onComplete();
}
