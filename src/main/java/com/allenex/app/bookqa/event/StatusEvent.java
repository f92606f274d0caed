/*
 * Carries one boolean, isRefresh, set at construction and read directly as a public field.
 */
package com.allenex.app.bookqa.event;

public class StatusEvent {
    private static final String TAG = StatusEvent.class.getSimpleName();
    public boolean isRefresh;

    public StatusEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
