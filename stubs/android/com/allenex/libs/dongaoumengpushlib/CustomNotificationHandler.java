// Stand-in for the maker's push library class com.allenex.libs.dongaoumengpushlib.CustomNotificationHandler:
// the push click handler the app's NotificationClickListener builds on.
package com.allenex.libs.dongaoumengpushlib;

import com.umeng.message.UmengNotificationClickHandler;

public class CustomNotificationHandler extends UmengNotificationClickHandler {
}
