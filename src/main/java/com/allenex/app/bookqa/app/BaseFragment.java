/*
 * Abstract fragment base that gives subclasses an AQuery field, which they must set up themselves,
 * and requires initView, initData and a click handler.
 */
package com.allenex.app.bookqa.app;

import android.support.v4.app.Fragment;
import android.view.View;

import com.allenex.app.core.aquery.AQuery;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected AQuery aq;

    public abstract void initView();

    public abstract void initData();
}
