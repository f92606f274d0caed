/*
 * Receives each fling frame's move delta, then completion after the last.
 */
package com.allenex.app.bookqa.view.question.gesture;

public interface FlingAnimationListener {
    void onMove(float deltaX, float deltaY);
    void onComplete();
}
