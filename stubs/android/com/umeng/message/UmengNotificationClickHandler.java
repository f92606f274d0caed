// Stand-in for the push service's com.umeng.message.UmengNotificationClickHandler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	/** Called when a notification with a custom action is clicked; subclasses act on it. */
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
