package com.allenex.app.bookqa.view.main.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Each instance shows toasts with the context it was made with.
     */
    private Context mycontext;

    public ToastUtils(Context mycontext) {
        this.mycontext = mycontext;
    }

    public void toastShort(String disc) {
        Toast.makeText(mycontext, disc, Toast.LENGTH_SHORT).show();
    }

    public void toastLong(String disc) {
        Toast.makeText(mycontext, disc, Toast.LENGTH_LONG).show();
    }
}
