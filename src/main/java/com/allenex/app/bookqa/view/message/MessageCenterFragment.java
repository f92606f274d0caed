/*
 * Shows one pager page: a list of messages with pull-to-refresh. Loading is lazy, because initData
 * returns early until the view is built (isPrepared, set at the end of initView) and the page is
 * visible (setUserVisibleHint). On the first load it creates the list and adapter and calls
 * getData. getData sends task 68 with the user id and the type id of the activity's current page.
 * initListView handles the reply: it stops the spinner, then either fills the adapter or shows an
 * error panel. Tapping an item opens a question detail screen for one type and a web page for
 * every other type; tapping the error text retries.
 */
package com.allenex.app.bookqa.view.message;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.TaskType;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.app.BaseFragment;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.main.QuestionDetailActivity;
import com.allenex.app.bookqa.view.message.adapter.PushFragmentAdapter;
import com.allenex.app.bookqa.view.message.bean.PushList;
import com.allenex.app.bookqa.view.message.bean.PushListInfo;
import com.allenex.app.bookqa.view.setting.WebViewActivity;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.core.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class MessageCenterFragment extends BaseFragment implements TaskType {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Key under which newInstance stores the page position; initView reads it back into mCurIndex.
     */
    private static final String ARG_POSITION = "position";
    private boolean isVisible;
    private int mCurIndex;
    private View view;
    private boolean isPrepared;
    /**
     * Set to true by any reply that contains a "result" object, including error replies. It is
     * reset when the login state seen on becoming visible changes.
     */
    private boolean mHasLoadedOnce;
    private ListView mListView;
    private List<PushListInfo> mList;
    private PushFragmentAdapter mAdapter;
    private int userId;
    HashMap<Integer, Integer> answerLogMap;
    private RelativeLayout relativeLayout;
    private TextView textView_error;
    private EditText niceNameEdit;
    private String niceName;
    MaterialDialog mMaterialDialog;
    /**
     * Login state seen the last time the page became visible; it starts as false.
     */
    private boolean isLogin;
    private MessageCenterActivity messageCenterActivity;
    private TextView loginTv;

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initData();
        }
    };

    public static MessageCenterFragment newInstance(final int position) {
        MessageCenterFragment f = new MessageCenterFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MessageCenterActivity, or this cast throws; the activity supplies the
        // selected type id.
        messageCenterActivity = (MessageCenterActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.push_fragment, container, false);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.push_fragment_error_body);
        textView_error = (TextView) view.findViewById(R.id.push_fragment_error_txt);
        // Tapping the error text hides the panel and sends the request again.
        textView_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout.setVisibility(View.GONE);
                getData();
            }
        });
        // The AQuery is built on this fragment's inflated view, so the lookups in initView search
        // this layout; it must exist before initView runs.
        aq = new AQuery(view);
        userId = SharedPrefHelper.getInstance().getUserId();
        initView();
        // Removes the view from any parent it already has, since a view that already has a parent
        // cannot be added to another one.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initView() {
        mListView = aq.id(R.id.push_list).getListView();
        mListView.setFocusable(false);


        mSwipeRefreshLayout = (SwipeRefreshLayout) aq.id(R.id.swipe_container).getView();
        // 进度条的颜色变化，主要就在此处修改。
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_primary));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        setlistener();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurIndex = bundle.getInt(ARG_POSITION);
        }

        // Set only after the list and refresh layout exist; an initData call triggered by
        // visibility before this point does nothing, and the call below then loads a page that is
        // already visible.
        isPrepared = true;
        initData();
    }

    /**
     * For example, the first visible call with isPrepared true builds an empty list and adapter
     * and then fetches. Later calls, after mHasLoadedOnce is set, only reattach the existing
     * adapter.
     */
    @Override
    public void initData() {
        if (!isPrepared || !isVisible) {
            return;
        }

        // After a first reply, becoming visible again does not refetch. Fresh data comes only from
        // pull-to-refresh, retry, or a reset of mHasLoadedOnce. A list view made anew takes the
        // adapter that holds the loaded messages.
        if (mHasLoadedOnce) {
            mListView.setAdapter(mAdapter);
            refreshData();
        } else {
            mList = new ArrayList<PushListInfo>();
            mAdapter = new PushFragmentAdapter(getActivity());

            mAdapter.setList((ArrayList<PushListInfo>) mList);
            if (mList != null && !mList.isEmpty()) {
                refreshData();
            }
            mListView.setAdapter(mAdapter);
            getData();
        }
    }

    /**
     * what 68 carries the reply string. what 0 is a failure: it stops the spinner and shows the
     * retry text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String list_str;
            switch (msg.what) {

                case 68:
                    list_str = (String) msg.obj;
                    initListView(list_str);
                    break;
                case 0:
                    mSwipeRefreshLayout.setRefreshing(false);
                    relativeLayout.setVisibility(View.VISIBLE);
                    textView_error.setText("获取数据失败，点击重试！");
                    break;
            }
        }
    };

    private void getData() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            relativeLayout.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(true);

            // The type id is read from the pager's current page at the moment of the request, not
            // from mCurIndex.
            Task ts_message = new Task(68, URLs.pushMessageTypeList(userId + "", messageCenterActivity.getSelectMessageTypeId()));
            ApiClient.getData(ts_message, handler);
        } else {

            relativeLayout.setVisibility(View.VISIBLE);
            textView_error.setText("当前没有可用网络！");
        }
    }

    class InitAnswerLogAnyn extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    private void refreshData() {
        // Runs the task on the shared thread pool instead of the serial default executor.
        new InitAnswerLogAnyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initListView(String list_str) {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        try {
            // The envelope is read with org.json and the body with fastjson.
            JSONObject object_all = new JSONObject(list_str);
            // If "result" is missing, a JSONException is thrown before mHasLoadedOnce is set, so
            // the next time the page becomes visible it fetches again.
            JSONObject object = object_all.getJSONObject("result");
            mHasLoadedOnce = true;
            // Code 1 with a body fills the list; code 1 without a body shows "no content"; code 0
            // shows the retry text; any other code shows nothing.
            if (object.getInt("code") == 1 && object_all.has("body")) {

                PushList mainData = JSON.parseObject(object_all.getString("body"), PushList.class);
                // mList is replaced by the parsed list, so item clicks index the same list the
                // adapter displays.
                mList = mainData.getMessageList();
                mAdapter.setList((ArrayList<PushListInfo>) mList);
                mAdapter.notifyDataSetChanged();
                mListView.setAdapter(mAdapter);
            } else if (object.getInt("code") == 1) {
                relativeLayout.setVisibility(View.VISIBLE);
                textView_error.setText("暂无内容");
            } else if (object.getInt("code") == 0) {
                relativeLayout.setVisibility(View.VISIBLE);
                textView_error.setText("获取数据失败，点击重试！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;

            boolean isLogins = SharedPrefHelper.getInstance().isLogin();
            if (isLogins != isLogin) {
                mHasLoadedOnce = false;
                isLogin = isLogins;
            }

            initData();
        } else {
            isVisible = false;
        }
    }

    private void setlistener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent pushIntent;
                PushListInfo mainItem = mList.get(position);

                // The branch depends on the activity's current page type, not on the tapped item.
                if (messageCenterActivity.getSelectMessageTypeId().equals(Constants.PUSH_MESSAGE_ID_1)) {
                    //问答跳转问答详情
                    pushIntent = new Intent(getActivity(), QuestionDetailActivity.class);
                    pushIntent.putExtra("questionId", mainItem.getQuestionAnswerId());
                    pushIntent.putExtra("messageId", mainItem.getPushMessageId());
                    pushIntent.putExtra("openType", "1");
                    pushIntent.putExtra("isOpenFromMessage", true);
                    startActivity(pushIntent);
                } else {
                    // 其他类型用网页打开
                    pushIntent = new Intent(getActivity(), WebViewActivity.class);
                    pushIntent.putExtra(Constants.APP_WEBVIEW_TITLE, mainItem.getTitle());
                    pushIntent.putExtra(Constants.APP_WEBVIEW_URL, mainItem.getUrl());
                    pushIntent.putExtra("messageId", mainItem.getPushMessageId());
                    pushIntent.putExtra("openType", "1");
                    pushIntent.putExtra("isOpenFromMessage", true);
                    startActivity(pushIntent);
                }
            }
        });
    }

    private void showRandomUser() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case Constants.ACTIVITY_REQUEST_CODE_MAIN_VERIFY:
                getData();
                break;

            // After a successful login the user id is read again before the fetch, so the new
            // account's messages are requested.
            case Constants.ACTIVITY_REQUEST_CODE_MAIN_FRAGMENT_LOGIN:
                if (resultCode == Constants.ACTIVITY_RESULT_CODE_LOGIN) {
                    userId = SharedPrefHelper.getInstance().getUserId();
                    getData();
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
