package com.allenex.app.bookqa.view.question.gesture;

/**
 * FlingAnimation is the implementation here; it also reports every step to its listener.
 */
public interface Animation {
	/**
	 * Update the animation
	 * @param view GestureImageView to update
	 * @param timeDelta Time difference between this and the last call to update
	 * @return true if the animation should continue, false otherwise
	 */
    public abstract boolean update(GestureImageView view, long timeDelta);   
}
