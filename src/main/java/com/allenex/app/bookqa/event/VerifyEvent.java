/*
 * Wraps one boolean, fixed at construction and kept in a private field.
 */
package com.allenex.app.bookqa.event;

public class VerifyEvent {
    private static final String TAG = VerifyEvent.class.getSimpleName();
    private boolean flag;

    public VerifyEvent(boolean flag) {
        this.flag = flag;
    }
}
