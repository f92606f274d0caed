/*
 * Activity base that creates the AQuery helper and caches the application object in onCreate. It
 * then offers toast and progress-dialog helpers. Subclasses must call super.onCreate before
 * touching aq or appContext, or both will be null.
 */
package com.allenex.app.bookqa.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.allenex.app.core.aquery.AQuery;

/**
 * 页面基类（支持Fragment）
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected AQuery aq;
    protected AppContext appContext;
    /**
     * Created on the first showProgressDialog and reused. Repeated calls change the message of one
     * dialog instead of stacking new ones.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aq = new AQuery(this);
        appContext = AppContext.getApp();
    }

    public abstract void initView();

    public abstract void initData();

    public void showAppMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // 在标题栏下方yOffset处提示
    public void showAppMsg(String msg, int yOffset) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Anchors the toast at the top centre, pushed down by yOffset pixels.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
