/*
 * Reports whether this app, or one given activity class, appears among up to 100 tasks from
 * ActivityManager.getRunningTasks. Both methods scan in order and stop at the first match. A task
 * counts only when both its top and base activity match, so a task whose base activity belongs
 * elsewhere yields false.
 */
package com.allenex.app.bookqa.push;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class RunningHelper {
    private static final String MY_PKG_NAME = "com.allenex.app.bookqa";

    public static boolean isAppRunning(Context context) {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : runningTasks) {
            if (rti.topActivity.getPackageName().equals(MY_PKG_NAME)
                    && rti.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning= true;
                break;
            }

        }
        return isAppRunning;
    }

    public static boolean isCommponentRunning(Context context, Class commponentCls) {
        boolean isComRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : runningTasks) {
            // getName() gives the fully qualified name, the same form getClassName() returns, so a
            // same-named activity in another package does not match.
            if (rti.topActivity.getClassName().equals(commponentCls.getName())
                    && rti.baseActivity.getClassName().equals(commponentCls.getName())) {
                isComRunning=true;
                break;
            }
        }
        return isComRunning;
    }

}
