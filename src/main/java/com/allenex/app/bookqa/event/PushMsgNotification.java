/*
 * Holds no instance state; only its type carries meaning.
 */
package com.allenex.app.bookqa.event;

public class PushMsgNotification {
    private static final String TAG = PushMsgNotification.class.getSimpleName();

    /**
     * 构造方法
     */
    public PushMsgNotification() {

    }
}
