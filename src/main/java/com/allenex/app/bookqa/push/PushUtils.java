package com.allenex.app.bookqa.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.event.PushMsgNotification;
import com.allenex.app.bookqa.view.main.QuestionDetailActivity;
import com.allenex.app.bookqa.view.message.bean.PushListInfo;
import com.allenex.app.bookqa.view.setting.WebViewActivity;

import de.greenrobot.event.EventBus;

/**
 * 推送点击处理
 */
public class PushUtils {

    /**
     * Opens what the clicked push names, as a tap in the message list does: type "2" the question
     * thread, any other type the message's page. When the app is not running its launcher screen
     * is started first.
     *
     * @param custom JSON {messageTypeId, pushMessageId, questionAnswerId, title, url}
     */
    public static void getAppInfo(Context context, String custom) {
        PushListInfo info = JSON.parseObject(custom, PushListInfo.class);
        Intent pushIntent;
        if (Constants.PUSH_MESSAGE_ID_1.equals(info.getMessageTypeId())) {
            //问答跳转问答详情
            pushIntent = new Intent(context, QuestionDetailActivity.class);
            pushIntent.putExtra("questionId", info.getQuestionAnswerId());
        } else {
            // 其他类型用网页打开
            pushIntent = new Intent(context, WebViewActivity.class);
            pushIntent.putExtra(Constants.APP_WEBVIEW_TITLE, info.getTitle());
            pushIntent.putExtra(Constants.APP_WEBVIEW_URL, info.getUrl());
        }
        pushIntent.putExtra("messageId", info.getPushMessageId());
        pushIntent.putExtra("openType", "1");
        pushIntent.putExtra("isOpenFromMessage", true);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!RunningHelper.isAppRunning(context)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
        context.startActivity(pushIntent);
        EventBus.getDefault().post(new PushMsgNotification());
    }
}
