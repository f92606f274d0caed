package com.allenex.app.bookqa.view.main.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Static, so every instance shows toasts with the context from the most recent constructor
     * call.
     */
    private static Context mycontext;

    public ToastUtils(Context mycontext) {
        ToastUtils.mycontext = mycontext;
    }

    public void toastShort(String disc) {
        Toast.makeText(mycontext, disc, Toast.LENGTH_SHORT).show();
    }

    public void toastLong(String disc) {
        Toast.makeText(mycontext, disc, Toast.LENGTH_LONG).show();
    }
}
