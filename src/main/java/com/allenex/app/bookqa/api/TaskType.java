package com.allenex.app.bookqa.api;

/**
 * Marker for classes that send tasks.
 */
public interface TaskType {
}
