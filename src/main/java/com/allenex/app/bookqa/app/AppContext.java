/*
 * Application subclass that stores itself in a static field during onCreate so any code can reach
 * it through getApp. It also installs the push notification click handler.
 */
package com.allenex.app.bookqa.app;

import android.app.Application;

import com.allenex.app.bookqa.push.NotificationClickListener;
import com.umeng.message.PushAgent;

/**
 * 应用全局上下文
 */
public class AppContext extends Application {

    /**
     * Null until onCreate runs. Application.onCreate precedes the creation of any activity.
     */
    private static AppContext app;

    public static AppContext getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // 点击推送通知时由NotificationClickListener处理
        PushAgent.getInstance(this).setNotificationClickHandler(new NotificationClickListener());
    }
}
