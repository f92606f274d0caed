/*
 * Fragment with no lifecycle code of its own. Its nested interface declares a single no-argument
 * loginResult callback.
 */
package com.allenex.app.bookqa.view.main;

import android.support.v4.app.Fragment;

/**
 * 主页Fragment，持有登录结果的回调接口（MainActivity 实现）
 */
public class MainFragment extends Fragment {

    public interface LoginResultListener {
        void loginResult();
    }
}
