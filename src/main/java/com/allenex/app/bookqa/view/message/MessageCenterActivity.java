/*
 * Shows a message center screen whose tabbed pager has one page per message type fetched from the
 * server. The type request starts inside onCreate, through initView and initTab, with task code
 * 67; it is sent only when the network is up and the user is logged in. The reply reaches the
 * handler, which parses it, refills the type list in place, stores the first type's value in
 * shared preferences and attaches the adapter to the pager. A failed request or a missing network
 * shows an error panel, and its button sends the request again. MessageCenterFragment calls
 * getSelectMessageTypeId to learn which type the current page shows.
 */
package com.allenex.app.bookqa.view.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.api.bean.BaseBean;
import com.allenex.app.bookqa.app.BaseFragmentActivity;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.message.adapter.PushPagerAdapter;
import com.allenex.app.bookqa.view.message.bean.PushType;
import com.allenex.app.bookqa.view.message.bean.PushTypeMsg;
import com.allenex.app.core.util.NetworkUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 消息推送中心
 */
public class MessageCenterActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    private int userId;
    private String examId;
    private boolean isLogin;
    /**
     * The list is handed to the adapter while still empty, and it is later cleared and refilled
     * rather than replaced, so the adapter's list is never swapped for another.
     */
    private ArrayList<PushType> pushTypes;
    private LinearLayout push_view_error_ll;
    private TextView push_message_tv;

    private PushPagerAdapter mPushPagerAdapter;
    private ViewPager mPager;
    SmartTabLayout mViewPagerTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_activity);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // Must run before initTab, because getData can write to the error text and panel at once
        // and both would still be null.
        initNetError();
        userId = SharedPrefHelper.getInstance().getUserId();

        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();

        aq.id(R.id.top_title_right).image(R.drawable.home_icon_right).clicked(this).invisible();
        aq.id(R.id.top_title_text).text(R.string.set_push_activity);
        mViewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        mPager = (ViewPager) findViewById(R.id.pager);
        initTab();
    }

    /**
     * 初始化异常网络
     */
    private void initNetError() {
        aq.id(R.id.push_btn).clicked(this);
        push_message_tv = aq.id(R.id.push_message_tv).text("查看详情").getTextView();
        push_view_error_ll = (LinearLayout) aq.id(R.id.push_view_error_ll).getView();
    }

    /**
     * 创建tab
     */
    private void initTab() {
        examId = SharedPrefHelper.getInstance().getExamId();

        pushTypes = new ArrayList<PushType>();

        mPushPagerAdapter = new PushPagerAdapter(getSupportFragmentManager());
        mPushPagerAdapter.setPushTypes(pushTypes);
        // The request starts here, so initData has nothing left to do.
        getData();
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. It
     * treats what 67 as the reply to the type request and what 0 as a failure; any other code is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String list_str;
            switch (msg.what) {
                case 67:
                    list_str = (String) msg.obj;
                    initListView(list_str);
                    break;
                case 0:
                    push_message_tv.setText("获取数据失败！");
                    push_view_error_ll.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    /**
     * 获取数据
     */
    private void getData() {
        // A logged-out user gets the same network error text as a missing connection, and no
        // request is sent.
        if (NetworkUtil.isNetworkAvailable(this) && SharedPrefHelper.getInstance().isLogin()) {
            Task ts_message = new Task(67, URLs.pushMessageType(userId + ""));
            ApiClient.getData(ts_message, handler);
        } else {
            push_message_tv.setText("网络异常获取数据失败！");
            push_view_error_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化列表信息
     *
     * @param list_str
     */
    private void initListView(String list_str) {
        try {
            BaseBean baseBean = JSON.parseObject(list_str, BaseBean.class);
            if (null == baseBean) {
                push_message_tv.setText("获取到的数据异常！");
                push_view_error_ll.setVisibility(View.VISIBLE);
                mViewPagerTab.setVisibility(View.GONE);
                return;
            }

            // Only code 1 counts as success; any other code leaves the screen as it is and shows
            // no error.
            if (baseBean.getResult().getCode() == 1) {
                push_view_error_ll.setVisibility(View.GONE);
                PushTypeMsg pushTypeMsg = JSON.parseObject(baseBean.getBody().toString(), PushTypeMsg.class);


                // If the type list is empty, the first type's value is not stored and selectTypeId
                // keeps its old value, but the pager is still wired up below.
                if (pushTypeMsg.getMessageTypeList().size() > 0) {
                    //保存默认push的分类id,进入界面没点击之前
                    SharedPrefHelper.getInstance().setPushTypeId(pushTypeMsg.getMessageTypeList().get(0).getMessageTypeValue());

                    pushTypes.clear();
                    pushTypes.addAll(pushTypeMsg.getMessageTypeList());
                    // With one type, for example, the tab strip is hidden; with two or more it is
                    // shown.
                    if (pushTypes.size() <= 1) {
                        mViewPagerTab.setVisibility(View.GONE);
                    } else {
                        mViewPagerTab.setVisibility(View.VISIBLE);
                    }
                    //刷新界面
                    mPushPagerAdapter.notifyDataSetChanged();
                    selectTypeId = pushTypes.get(0).getMessageTypeValue();
                }
                mPager.setAdapter(mPushPagerAdapter);
                mPager.addOnPageChangeListener(this);
                // Keeps up to three pages on each side of the current one alive, so switching tabs
                // does not rebuild their fragments.
                mPager.setOffscreenPageLimit(3);
                mPager.setCurrentItem(0);
                mViewPagerTab.setViewPager(mPager);
            }
        } catch (Exception e) {
            // A parse error is only printed; the error panel is not shown.
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                onBackPressed();
                break;
            case R.id.top_title_right:
                break;
            // The error panel's button retries the type request.
            case R.id.push_btn:
                getData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private String selectTypeId;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    MaterialDialog mMaterialDialog;


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The pager's current index must exist in pushTypes, which is true only after a load that
     * returned at least one type; otherwise get throws.
     */
    public String getSelectMessageTypeId() {
        return pushTypes.get(mPager.getCurrentItem()).getMessageTypeValue();
    }
}
