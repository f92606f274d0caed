/*
 * Shows a web page whose title and address come from the launching intent. When it is opened from
 * a push message, it also sends a read log for that message. If the server answers with code 1, it
 * lowers the stored count of unread pushes by one. onCreate keeps the intent before initView and
 * initData, because both of them read its extras.
 */
package com.allenex.app.bookqa.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.api.bean.BaseBean;
import com.allenex.app.bookqa.app.BaseActivity;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;

/**
 * 网页页面：标题和地址由启动参数给出；从消息打开时记录消息已读
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private Intent intent;

    /**
     * Created while the activity is being built on the main thread, so replies are handled on the
     * main thread and may touch preferences and views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 69 is the same id that initData gives to the read-log Task.
                case 69://推送已读log回调
                    BaseBean baseBean = JSON.parseObject((String) msg.obj, BaseBean.class);
                    // Only a result code of 1 lowers the count; any other code leaves it as it
                    // was.
                    if (baseBean.getResult().getCode() == 1) {
                        //设置未处理推送减一
                        int count = SharedPrefHelper.getInstance().getPushUnreadCount();
                        count--;
                        SharedPrefHelper.getInstance().setPushUnreadCount(count);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_webview);
        // Must be assigned before initView and initData, which both read extras from it.
        intent = getIntent();
        initView();
        initData();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_text).text(intent.getStringExtra(Constants.APP_WEBVIEW_TITLE));
        webView = (WebView) findViewById(R.id.webview);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        webView.loadUrl(intent.getStringExtra(Constants.APP_WEBVIEW_URL));
        // Defaults to false, so pages opened in any other way send no read log.
        if (intent.getBooleanExtra("isOpenFromMessage", false)) {
            //设置log远程请求
            Task task = new Task(69, URLs.pushMessageReadLog("" + SharedPrefHelper.getInstance().getUserId(), intent.getStringExtra("messageId")));
            ApiClient.getData(task, handler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow in the title bar closes the page.
            case R.id.top_title_left:
                finish();
                break;
        }
    }
}
