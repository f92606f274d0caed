/*
 * Receives the x and y move deltas of a move animation.
 */
package com.allenex.app.bookqa.view.question.gesture;

public interface MoveAnimationListener {
	void onMove(float deltaX, float deltaY);
}
