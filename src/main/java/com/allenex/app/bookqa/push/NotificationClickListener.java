/*
 * On a custom-action notification click, runs the base handler first, then passes the context and
 * the message's custom payload string to PushUtils.getAppInfo.
 */
package com.allenex.app.bookqa.push;

import android.content.Context;

import com.allenex.libs.dongaoumengpushlib.CustomNotificationHandler;
import com.umeng.message.entity.UMessage;

public class NotificationClickListener extends CustomNotificationHandler {

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        super.dealWithCustomAction(context, msg);
        PushUtils.getAppInfo(context, msg.custom);
    }
}
