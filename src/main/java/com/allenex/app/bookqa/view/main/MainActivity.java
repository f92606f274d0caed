package com.allenex.app.bookqa.view.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.app.BaseFragmentActivity;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.event.PushMsgNotification;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.book.BookActivateActivity;
import com.allenex.app.bookqa.view.book.BookListActivity;
import com.allenex.app.bookqa.view.book.SelectSubjectActivity;
import com.allenex.app.bookqa.view.book.bean.SelectSubject;
import com.allenex.app.bookqa.view.book.bean.SelectSubjectDBBean;
import com.allenex.app.bookqa.view.book.db.SelectSubjectDB;
import com.allenex.app.bookqa.view.main.adapter.MainPagerAdapter;
import com.allenex.app.bookqa.view.main.adapter.QuestionAdapter;
import com.allenex.app.bookqa.view.main.bean.MyQuestion;
import com.allenex.app.bookqa.view.main.bean.Subject;
import com.allenex.app.bookqa.view.main.utils.BookTypeParserUtils;
import com.allenex.app.bookqa.view.main.utils.QuestionPaserUtils;
import com.allenex.app.bookqa.view.main.utils.ToastUtils;
import com.allenex.app.bookqa.view.main.widget.SelectPopWindow;
import com.allenex.app.bookqa.view.message.MessageCenterActivity;
import com.allenex.app.bookqa.view.question.AddQuestionActivity;
import com.allenex.app.bookqa.view.question.PhotoPreviewActivity;
import com.allenex.app.bookqa.view.question.bean.BookType;
import com.allenex.app.bookqa.view.question.bean.PhotoModel;
import com.allenex.app.bookqa.view.setting.SettingActivity;
import com.allenex.app.bookqa.view.user.LoginActivity;
import com.allenex.app.bookqa.widget.pulltorefreshlistview.XListView;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

import static com.allenex.app.bookqa.view.question.constants.Constants.TYPE_PHOTO_INFO;

public class MainActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        MainFragment.LoginResultListener, XListView.IXListViewListener {

    private MainPagerAdapter mMainPagerAdapter;

    private ViewPager mPager;

    private DrawerLayout mDrawerLayout;

    private List<Subject> selectSubjectArrayList = new ArrayList<Subject>();

    private List<BookType> bookTypeList = new ArrayList<BookType>();

    private LinearLayout linearLayout_select_project;

    private ImageView imageView_title_arrow, imageView_ask, imageView_error_img;

    private TextView textView_sujectName, textView_nowBook, textView_pushCount;

    private SelectPopWindow popuwindow;

    private String now_subjectId, now_bookId[], all_BookId[], now_bookIdStr, now_examId;//当前用户所选学科的id

    private boolean is_load_book_list = false;

    private RelativeLayout relativeLayout_select_body, relativeLayout_error_body;

    private Button select_book_bt;

    private ProgressBar progressBar;

    private int page = 1, pageSize = 10, examId;

    private XListView xlist;

    private QuestionAdapter questionAdapter;

    private ToastUtils toastUtils;

    private ArrayList<MyQuestion> myQuestionArrayList = new ArrayList<MyQuestion>();

    private boolean isCanAsk = false, isLogin;

    private PushAgent mPushAgent;


    public static final int OPEN_BIG_IMAGE_ACTIVITY = -111;

    private ArrayList<BookType> availabeBook;

    /**
     * Replies arrive tagged with the Task id they were sent with: 63 for the question list, 64 for
     * the book list, 66 for the unread count.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 63:
                    String result_method = (String) msg.obj;
                    // The page number tells which indicator to stop: page 1 came from a refresh or
                    // first load, higher pages came from load-more.
                    if (page == 1) {
                        xlist.stopRefresh();
                    }
                    if (page > 1)
                        xlist.stopLoadMore();
                    try {
                        JSONObject o_method = new JSONObject(result_method);
                        ArrayList<MyQuestion> arrayListMy = QuestionPaserUtils.parseJsonToList(o_method.getJSONArray("body"));
                        // A short page marks the end of the data, and a full page keeps load-more
                        // enabled. With pageSize 10, a 7-item reply ends paging and a 10-item reply
                        // allows another request.
                        if (arrayListMy.size() < pageSize)
                            xlist.setNoMoreData();
                        if (arrayListMy.size() == pageSize)
                            xlist.setPullLoadEnable(true);
                        if (arrayListMy.size() > 0) {
                            // Page 1 replaces the list instead of appending to it, so a
                            // pull-to-refresh does not duplicate rows.
                            if (page == 1) {
                                myQuestionArrayList.clear();
                            }
                            myQuestionArrayList.addAll(arrayListMy);
                            questionAdapter.notifyDataSetChanged();
                            if (page == 1) {
                                xlist.setSelection(0);
                                xlist.setRefreshTime(getRefreshTime());
                            }
                            relativeLayout_error_body.setVisibility(View.GONE);
                        } else if (arrayListMy.size() == 0 && myQuestionArrayList.size() == 0) {
                            relativeLayout_error_body.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            imageView_error_img.setImageResource(R.drawable.main_error_user_no_question_ic);
                            imageView_error_img.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        progressBar.setVisibility(View.GONE);
                        imageView_error_img.setImageResource(R.drawable.pic_error);
                        imageView_error_img.setVisibility(View.VISIBLE);
                        ex.printStackTrace();
                    }
                    break;
                case 64:
                    String booklist_result = (String) msg.obj;
                    try {
                        JSONObject json_all_book = new JSONObject(booklist_result);
                        if (BookTypeParserUtils.isResultOk(json_all_book.getJSONObject("result"))) {
                            bookTypeList = BookTypeParserUtils.getBookTypeList(json_all_book
                                    .getJSONObject("body").getJSONArray("bookList"));
                            // Only books whose isActive is "1" are kept here. This list is sent as
                            // JSON to the ask and detail screens.
                            availabeBook = new ArrayList<BookType>();
                            for (int i = 0; i < bookTypeList.size(); i++) {
                                if (bookTypeList.get(i).getIsActive() != null
                                        && bookTypeList.get(i).getIsActive().equals("1")) {
                                    availabeBook.add(bookTypeList.get(i));
                                }
                            }
                            // isCanAsk is computed before the "全部" entry is inserted, so it sees
                            // real books only.
                            isCanAsk = BookTypeParserUtils.isCanAsk(bookTypeList);
                            BookType bookType = new BookType();
                            bookType.setAlias("全部");
                            all_BookId = new String[bookTypeList.size()];
                            String allBookIdStr = "";
                            // The "全部" entry's book id is every id joined with no separator, so
                            // ids "12" and "34" give "1234". That same string becomes
                            // now_bookIdStr, which the book popup receives as the current
                            // selection.
                            for (int i = 0; i < bookTypeList.size(); i++) {
                                all_BookId[i] = bookTypeList.get(i).getBookId();
                                allBookIdStr += bookTypeList.get(i).getBookId();
                            }
                            bookType.setBookId(allBookIdStr);
                            now_bookId = all_BookId;
                            now_bookIdStr = allBookIdStr;
                            if (bookTypeList.size() > 1) {
                                textView_nowBook.setText("全部");
                                // The synthetic "全部" entry goes in at index 0 only when there are
                                // two or more books, and only after all_BookId is built, so
                                // all_BookId never contains it. From here on, indexes in
                                // bookTypeList are shifted by one. With a single book, no entry is
                                // added and the label shows that book's alias.
                                bookTypeList.add(0, bookType);
                            } else if (bookTypeList.size() == 1) {
                                textView_nowBook.setText(bookTypeList.get(0)
                                        .getAlias());
                            }
                            is_load_book_list = true;
                            relativeLayout_select_body.setVisibility(View.VISIBLE);
                            // The question list is requested only after the book list arrives,
                            // because now_bookId is first filled in here.
                            if (isCanAsk) {
                                page = 1;
                                getQuestionList();
                            } else {
                                // With no books at all, the book selector is hidden, and the "not
                                // bound" image invites the user to activate a book.
                                if (bookTypeList.size() == 0) {
                                    relativeLayout_select_body.setVisibility(View.GONE);
                                }
                                progressBar.setVisibility(View.GONE);
                                imageView_error_img.setImageResource(R.drawable.main_error_user_no_bound_ic);
                                imageView_error_img.setVisibility(View.VISIBLE);
                            }
                        } else {
                            relativeLayout_select_body.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            imageView_error_img.setImageResource(R.drawable.pic_no_data);
                            imageView_error_img.setVisibility(View.VISIBLE);
                            is_load_book_list = false;
                        }
                    } catch (Exception e) {
                        is_load_book_list = false;
                        relativeLayout_select_body.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        imageView_error_img.setImageResource(R.drawable.pic_error);
                        imageView_error_img.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                    break;
                case 66:
                    String result_push_count = (String) msg.obj;
                    LogUtils.i("push_message_count===", result_push_count);
                    try {
                        JSONObject json_all_count = new JSONObject(result_push_count);
                        JSONObject json_result_count = json_all_count.getJSONObject("result");
                        // The badge updates only for a result code of 1 with a user logged in. A
                        // count of 0 is stored but does not hide the badge here.
                        if (json_result_count.getInt("code") == 1) {
                            if (SharedPrefHelper.getInstance().isLogin()) {
                                JSONObject json_count = json_all_count.getJSONObject("body");
                                textView_pushCount.setText(json_count.getString("unreadCount"));
                                SharedPrefHelper.getInstance().setPushUnreadCount(json_count.getInt("unreadCount"));
                                if (SharedPrefHelper.getInstance().getPushUnreadCount() > 0) {
                                    textView_pushCount.setText(SharedPrefHelper.getInstance().getPushUnreadCount()
                                            + "");
                                    textView_pushCount.setVisibility(View.VISIBLE);
                                    // Counts above 99 have three or more digits, so the text
                                    // shrinks from 12 to 10 to fit the badge.
                                    if (SharedPrefHelper.getInstance().getPushUnreadCount() > 99) {
                                        textView_pushCount.setTextSize(10);
                                    } else {
                                        textView_pushCount.setTextSize(12);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    // A failed refresh or load-more stops its indicator, and a failed load-more
                    // gives its page back so that the next one asks for the same page.
                    if (page == 1) {
                        xlist.stopRefresh();
                    }
                    if (page > 1) {
                        xlist.stopLoadMore();
                        page--;
                    }
                    imageView_error_img.setImageResource(R.drawable.pic_error);
                    imageView_error_img.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                // The adapter receives this handler and posts this message with arg1 as an index
                // into myQuestionArrayList. The value is negative so it cannot clash with the task
                // ids 63, 64 and 66 or with 0.
                case OPEN_BIG_IMAGE_ACTIVITY:
                    Intent intent = new Intent(MainActivity.this, PhotoPreviewActivity.class);
                    String[] image = myQuestionArrayList.get(msg.arg1).getImages();
                    Bundle bundle = new Bundle();
                    ArrayList<PhotoModel> mPhotoList = new ArrayList<PhotoModel>();
                    for (int i = 0; i < image.length; i++) {
                        PhotoModel p = new PhotoModel();
                        p.setOriginalPath(image[i]);
                        mPhotoList.add(p);
                    }
                    // The type value is passed as-is to PhotoPreviewActivity.
                    bundle.putInt("type", TYPE_PHOTO_INFO);
                    bundle.putParcelableArrayList("photos", mPhotoList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Flattens every stored subject group into one list, with the first entry being the default
     * subject. The list stays empty when nothing has been stored.
     */
    private void getSelectedSubject() {
        selectSubjectArrayList.clear();
        SelectSubjectDB selectSubjectDB = new SelectSubjectDB(this);
        SelectSubjectDBBean selectSubjectDBBean = selectSubjectDB.find();
        if (selectSubjectDBBean != null) {
            List<SelectSubject> selectSubjects = JSON.parseArray(selectSubjectDBBean.getSelectSubjectListInfo(), SelectSubject.class);
            for (int i = 0; i < selectSubjects.size(); i++) {
                List<Subject> subjects = selectSubjects.get(i).getSubjectList();
                for (int j = 0; j < subjects.size(); j++) {
                    selectSubjectArrayList.add(subjects.get(j));
                }
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        EventBus.getDefault().register(this);
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        if (SharedPrefHelper.getInstance().getIsAccessPush()) {
            mPushAgent.enable(mRegisterCallback);
        } else {
            mPushAgent.disable();
        }
        toastUtils = new ToastUtils(this);
        // The adapter must exist before initView, which attaches it to the list. It also receives
        // the handler so rows can request the image preview.
        questionAdapter = new QuestionAdapter(myQuestionArrayList, this, handler);
        // The selected subjects must be loaded before initView, because initView takes the first
        // one as the current subject.
        getSelectedSubject();
        initView();
        initData();
    }

    @Override
    public void initView() {
        popuwindow = new SelectPopWindow();
        aq.id(R.id.main_top_title_left).clicked(this).visible();
        aq.id(R.id.main_top_title_right).clicked(this).visible();
        textView_sujectName = (TextView) findViewById(R.id.main_top_title_text);
        // The first selected subject becomes current and is persisted. With no subjects, a fixed
        // title is shown and the subject and exam ids stay null.
        if (selectSubjectArrayList != null && selectSubjectArrayList.size() > 0) {
            textView_sujectName.setText(selectSubjectArrayList.get(0).getSubjectName());
            now_subjectId = selectSubjectArrayList.get(0).getSubjectId();
            now_examId = selectSubjectArrayList.get(0).getExamId();
            SharedPrefHelper.getInstance().setSubjectId(selectSubjectArrayList.get(0).getSubjectId());
            SharedPrefHelper.getInstance().setExamId(selectSubjectArrayList.get(0).getExamId());
        } else {
            textView_sujectName.setText("轻松过关");
        }
        textView_nowBook = (TextView) findViewById(R.id.main_select_book_name_tv);
//侧滑开始
        aq.id(R.id.main_drawer_top_layout).clicked(this);
        aq.id(R.id.subject_choice_layout).clicked(this);
        aq.id(R.id.message_layout).clicked(this);
        aq.id(R.id.setting_layout).clicked(this);
        aq.id(R.id.exit_layout).clicked(this);
//侧滑结束
        linearLayout_select_project = (LinearLayout) findViewById(R.id.main_top_title_select_body);
        linearLayout_select_project.setOnClickListener(this);
        imageView_title_arrow = (ImageView) findViewById(R.id.main_top_title_donwup_img);
        imageView_ask = (ImageView) findViewById(R.id.main_ask_img);
        imageView_ask.setOnClickListener(this);
        relativeLayout_error_body = (RelativeLayout) findViewById(R.id.main_error_hint_body_rl);
        relativeLayout_error_body.setOnClickListener(this);
        imageView_error_img = (ImageView) findViewById(R.id.main_error_hint_img);
        imageView_error_img.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.main_error_pb);
        xlist = (XListView) findViewById(R.id.main_lv);
        xlist.showFooterGrayTopView();
        xlist.setPullLoadEnable(true);
        xlist.setXListViewListener(this);
        xlist.setAdapter(questionAdapter);
        xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one relative to myQuestionArrayList, because the
                // list's first row is its header. Read status "1" or "2" is changed locally to "9"
                // so the row redraws before the detail screen opens.
                if (myQuestionArrayList.get(position - 1).getReadStatus().equals("1")
                        || myQuestionArrayList.get(position - 1).getReadStatus().equals("2")) {
                    myQuestionArrayList.get(position - 1).setReadStatus("9");
                    questionAdapter.notifyDataSetChanged();
                }
                Intent intent_detail = new Intent(MainActivity.this, QuestionDetailActivity.class);
                intent_detail.putExtra("questionId", myQuestionArrayList.get(position - 1).getId());
                String availableStr = JSON.toJSONString(availabeBook);
                intent_detail.putExtra("bookList", availableStr);
                startActivity(intent_detail);
            }
        });
        relativeLayout_select_body = (RelativeLayout) findViewById(R.id.main_select_book_body);
        select_book_bt = (Button) findViewById(R.id.main_select_book_bt);
        select_book_bt.setOnClickListener(this);
        setupDrawerLayout();
        // initData uses this badge, so initView has to run before it.
        textView_pushCount = (TextView)findViewById(R.id.tv_push_msg_number);
    }

    private void setupDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Only the left drawer is meant to open. The right side stays locked closed.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDrawerLayout.setScrimColor(android.R.color.transparent);
        initEvents();
    }

    private void freshChoseSubject() {
        mDrawerLayout.closeDrawers();
        getSelectedSubject();
        if (selectSubjectArrayList.size() > 0) {
            textView_sujectName.setText(selectSubjectArrayList.get(0).getSubjectName());
            now_subjectId = selectSubjectArrayList.get(0).getSubjectId();
            now_examId = selectSubjectArrayList.get(0).getExamId();
            SharedPrefHelper.getInstance().setSubjectId(now_subjectId);
            SharedPrefHelper.getInstance().setExamId(now_examId);
        } else {
            textView_sujectName.setText("轻松过关");
        }
    }

    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View mMenu, float menuOpenPercent) {
                View mContent = mDrawerLayout.getChildAt(0);
                // scale runs from 1 when the drawer is closed to 0 when it is fully open. At half
                // open, the content scales to 0.9 and the menu to 0.85, and the content shifts by
                // half the menu width. Fully open gives 0.8 and 1.0. Closed gives 1.0 and 0.7.
                float scale = 1 - menuOpenPercent;
                LogUtils.d("scale:" + scale);
                float rightScale = 0.8f + scale * 0.2f;
                float leftScale = 1 - 0.3f * scale;
                ViewHelper.setScaleX(mMenu, leftScale);
                ViewHelper.setScaleY(mMenu, leftScale);
                ViewHelper.setTranslationX(mContent, mMenu.getMeasuredWidth()
                        * (1 - scale));
                // The content pivots on its left edge at mid-height, so it shrinks toward the side
                // the menu slides in from.
                ViewHelper.setPivotX(mContent, 0);
                ViewHelper.setPivotY(mContent,
                        mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View view) {
                // Closing any drawer locks the right-hand drawer again, so only the left menu can
                // be swiped open.
                mDrawerLayout.setDrawerLockMode(
                        DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
    }


    @Override
    public void initData() {
        isLogin = SharedPrefHelper.getInstance().isLogin();
        if (isLogin) {
            String username = SharedPrefHelper.getInstance().getLoginUsername();
            aq.id(R.id.avatar).image(R.drawable.user_login_logo);
            aq.id(R.id.username).text(username).enabled(false);
            aq.id(R.id.main_drawer_top_layout).enabled(false);
            aq.id(R.id.exit_layout).visible().clicked(this);
            // The question list is fetched later, once the book list has been handled by message
            // 64.
            getBookListData();
            getUnreadMsgCount();
        } else {
            textView_pushCount.setVisibility(View.INVISIBLE);
            aq.id(R.id.avatar).image(R.drawable.user_unlogin);
            aq.id(R.id.username).text("未登录").enabled(true);
            aq.id(R.id.main_drawer_top_layout).enabled(true);
            aq.id(R.id.exit_layout).gone();
            relativeLayout_error_body.setVisibility(View.VISIBLE);
            relativeLayout_select_body.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            imageView_error_img.setVisibility(View.VISIBLE);
            imageView_error_img.setImageResource(R.drawable.main_error_user_no_bound_ic);
        }
    }

    private void getBookListData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            relativeLayout_error_body.setVisibility(View.VISIBLE);
            imageView_error_img.setImageResource(R.drawable.pic_error);
            imageView_error_img.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            // The error body stays visible during loading because it also holds the progress bar.
            // It is hidden once questions arrive.
            relativeLayout_error_body.setVisibility(View.VISIBLE);
            imageView_error_img.setImageResource(R.drawable.pic_error);
            imageView_error_img.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            Task task = new Task(64, URLs.getBookList(now_subjectId, SharedPrefHelper.getInstance().getUserId() + ""));
            ApiClient.getData(task, handler);
        }
    }

    /**
     * Used by pull-to-refresh and load-more. This path has no network check and no progress bar,
     * since the list shows its own indicator.
     */
    public void freshData() {
        Task task = new Task(63, URLs.getMainQuestionList(now_examId,
                now_subjectId, now_bookId, page + "", pageSize + "", "" +
                SharedPrefHelper.getInstance().getUserId()));
        ApiClient.getData(task, handler);
    }

    /**
     * 请求问题列表
     */
    private void getQuestionList() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            relativeLayout_error_body.setVisibility(View.VISIBLE);
            imageView_error_img.setImageResource(R.drawable.pic_error);
            imageView_error_img.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            relativeLayout_error_body.setVisibility(View.VISIBLE);
            imageView_error_img.setVisibility(View.GONE);
            imageView_error_img.setImageResource(R.drawable.pic_error);
            progressBar.setVisibility(View.VISIBLE);
            Task task = new Task(63, URLs.getMainQuestionList(now_examId, now_subjectId, now_bookId, page + "", pageSize + "", "" + SharedPrefHelper.getInstance().getUserId()));
            ApiClient.getData(task, handler);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private SelectPopWindow.PopwindowItemClick popClick = new SelectPopWindow.PopwindowItemClick() {

        @Override
        public void onPopwindowItemClick(int position, int popType, Subject subject,
                                         BookType bookType) {
            // 1: 学科选择
            if (popType == popuwindow.SUBJECT_POP) {

                // Picking the subject that is already current does nothing. Switching clears the
                // books and isCanAsk until the new book list arrives, so asking is blocked in the
                // meantime.
                if (!subject.getSubjectId().equals(now_subjectId)) {
                    imageView_title_arrow.setImageResource(R.drawable.main_select_subject_down);
                    textView_sujectName.setText(subject.getSubjectName());
                    now_subjectId = subject.getSubjectId();
                    now_examId = subject.getExamId();
                    bookTypeList.clear();
                    isCanAsk = false;
                    SharedPrefHelper.getInstance().setSubjectId(subject.getSubjectId());
                    SharedPrefHelper.getInstance().setExamId(subject.getExamId());
                    if (SharedPrefHelper.getInstance().isLogin())
                    {
                        myQuestionArrayList.clear();
                        questionAdapter.notifyDataSetChanged();
                        getBookListData();
                    }
                }
            } else {
                // A null isActive counts as active. Any other value opens the activation screen
                // instead of selecting the book.
                if (bookType.getIsActive() != null
                        && !bookType.getIsActive().equals("1")) {
                    Intent intent = new Intent(MainActivity.this, BookActivateActivity.class);
                    startActivity(intent);
                } else {
                    textView_nowBook.setText(bookType.getAlias());
                    // The synthetic "全部" entry sets an alias but no book name, so a null name
                    // lands here and selects every id in all_BookId. A real book selects just its
                    // own id.
                    if (bookType.getBookName() == null || bookType.getBookName().equals("全部")) {
                        now_bookId = all_BookId;
                    } else {
                        now_bookId = new String[1];
                        now_bookId[0] = bookType.getBookId();
                    }
                    now_bookIdStr = bookType.getBookId();
                    // Changing the book restarts paging from the first page.
                    page = 1;
                    if (isCanAsk) {
                        getQuestionList();
                    }
                }
            }
        }

        @Override
        public void onOtherViewClick() {
            imageView_title_arrow
                    .setImageResource(R.drawable.main_select_subject_down);
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            imageView_title_arrow.setImageResource(R.drawable.main_select_subject_down);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_select_book_bt:
                if (!popuwindow.isShowPopNow()) {
                    popuwindow.showPopupwindow(null, bookTypeList,
                            relativeLayout_select_body, null, now_bookIdStr, popClick,
                            popuwindow.BOOK_POP, this, dismissListener);
                } else {
                    popuwindow.dissmissPop();
                }

                break;
            case R.id.main_error_hint_img:
                // A tap on the error image retries whichever step is missing: login, then the book
                // list, then the question list, or activation when no book allows asking.
                if (isLogin) {
                    if (bookTypeList != null && bookTypeList.size() != 0) {
                        if (isCanAsk) {
                            myQuestionArrayList.clear();
                            questionAdapter.notifyDataSetChanged();
                            getQuestionList();
                        } else {
                            Intent intent_verify = new Intent(this, BookActivateActivity.class);
                            // Request codes used here: 101 login, 104 ask, 107 activation or book
                            // list, 108 subject choice, 12 settings.
                            startActivityForResult(intent_verify, 107);
                        }
                    } else {
                        getBookListData();
                    }
                } else {
                    Intent intent_loginn = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_loginn, Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN);
                }
                break;
            case R.id.main_ask_img:
                if (isLogin) {
                    if (isCanAsk) {
                        Intent intent = new Intent(this, AddQuestionActivity.class);
                        String availableStr = JSON.toJSONString(availabeBook);
                        intent.putExtra("bookList", availableStr);
                        startActivityForResult(intent, 104);
                    } else {
                        Intent intent_verify = new Intent(this, BookActivateActivity.class);
                        startActivityForResult(intent_verify, 107);
                    }
                } else {
                    Intent intent_loginn = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent_loginn, Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN);
                }
                break;
            case R.id.main_drawer_top_layout: {
                Intent intent_login = new Intent(this, LoginActivity.class);
                startActivityForResult(intent_login, Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN);
                break;
            }
            case R.id.subject_choice_layout:
                Intent intent_subject = new Intent(this, SelectSubjectActivity.class);
                startActivityForResult(intent_subject, Constants.ACTIVITY_REQUEST_CODE_CHOSE_SUBJECT);
                break;
            case R.id.message_layout:
                Intent intent_message = new Intent(this, MessageCenterActivity.class);
                startActivity(intent_message);
                break;
            case R.id.setting_layout:
                Intent intent_setting = new Intent(this, SettingActivity.class);
                startActivityForResult(intent_setting, Constants.SETTING_LOG_OUT);
                break;
            case R.id.exit_layout:
                exitLogin();
                break;
            case R.id.main_top_title_left:
                // While a popup is showing, this button closes the popup instead of opening the
                // drawer. Mode 1 is the subject popup, the only one that uses the title arrow.
                if (!popuwindow.isShowPopNow()) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    popuwindow.dissmissPop();
                    if (popuwindow.getNow_pop() == popuwindow.SUBJECT_POP) {
                        imageView_title_arrow.setImageResource(R.drawable.main_select_subject_down);
                    }
                }
                break;
            case R.id.main_top_title_right:
                if (!popuwindow.isShowPopNow()) {
                    if (!isLogin) {
                        Intent intent_login = new Intent(this, LoginActivity.class);
                        startActivityForResult(intent_login, Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN);
                    } else {
                        Intent intent_verify = new Intent(this, BookListActivity.class);
                        startActivityForResult(intent_verify, 107);
                    }
                } else {
                    popuwindow.dissmissPop();
                    if (popuwindow.getNow_pop() == popuwindow.SUBJECT_POP) {
                        imageView_title_arrow.setImageResource(R.drawable.main_select_subject_down);
                    }
                }
                break;
            case R.id.main_top_title_select_body:
                if (selectSubjectArrayList != null && selectSubjectArrayList.size() > 0) {
                    if (popuwindow.isShowPopNow()) {
                        imageView_title_arrow
                                .setImageResource(R.drawable.main_select_subject_down);
                        popuwindow.dissmissPop();
                    } else {
                        imageView_title_arrow.setImageResource(R.drawable.main_select_subject_up);
                        popuwindow.showPopupwindow(selectSubjectArrayList, null,
                                linearLayout_select_project, now_subjectId, null,
                                popClick, popuwindow.SUBJECT_POP, this, dismissListener);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 好评处理逻辑
     */
    private void giveFavor() {
        try {
            // Opens this app's page in an installed market app. Without one,
            // ActivityNotFoundException is caught and nothing else happens.
            Uri uri = Uri.parse("market://details?id="
                    + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有找到应用商店
            e.printStackTrace();
        }
    }

    MaterialDialog mMaterialDialog;

    /**
     * 退出登录
     */
    private void exitLogin() {
        mMaterialDialog = new MaterialDialog(this)
                .setTitle("退出登录?")
                .setMessage("确定退出登录？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        // Logging out clears the login flag and sets the user id to 0, then
                        // initData redraws the logged-out state.
                        isLogin = false;
                        SharedPrefHelper.getInstance().setIsLogin(false);
                        SharedPrefHelper.getInstance().setUserId(0);
                        initData();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    @Override
    public void onBackPressed() {
        if (popuwindow.isShowPopNow()) {
            popuwindow.dissmissPop();
            if (popuwindow.getNow_pop() == popuwindow.SUBJECT_POP) {
                imageView_title_arrow
                        .setImageResource(R.drawable.main_select_subject_down);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            // Stores the push device token for later use.
            SharedPrefHelper.getInstance().setUmengDeviceToken(mPushAgent.getRegistrationId());
        }
    };

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each refresh flag is cleared before acting on it, so it fires once per change made by
        // another screen. If both subject and book flags are set, the book list is requested
        // twice.
        if (SharedPrefHelper.getInstance().getIsRefreshSubjectList()) {
            SharedPrefHelper.getInstance().setIsRefreshSubjectList(false);
            freshChoseSubject();
            if (SharedPrefHelper.getInstance().isLogin())
            {
                getBookListData();
            }
        }
        if (SharedPrefHelper.getInstance().getIsRefreshMainBookList()) {
            SharedPrefHelper.getInstance().setIsRefreshMainBookList(false);
            getBookListData();
        }
        if (SharedPrefHelper.getInstance().getIsRefreshMainList()) {
            SharedPrefHelper.getInstance().setIsRefreshMainList(false);
            page = 1;
            getQuestionList();
        }
        // The badge is shown only for a positive stored count while logged in. Any other value
        // hides it.
        if (SharedPrefHelper.getInstance().getPushUnreadCount() != -1 && SharedPrefHelper.getInstance().getPushUnreadCount() > 0)
                {
                textView_pushCount.setText(SharedPrefHelper.getInstance().getPushUnreadCount()
                        + "");
                textView_pushCount.setVisibility(isLogin ? View.VISIBLE : View.INVISIBLE);
                if (SharedPrefHelper.getInstance().getPushUnreadCount() > 99) {
                    textView_pushCount.setTextSize(10);
                } else {
                    textView_pushCount.setTextSize(12);
                }
            } else {
                textView_pushCount.setVisibility(View.INVISIBLE);
            }
    }

    /**
     * 获取未读消息数量
      */
    private void getUnreadMsgCount()
    {
        Task task1 = new Task(66, URLs.pushMessageCount(""
                + SharedPrefHelper.getInstance().getUserId()));
        ApiClient.getData(task1, handler);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.ACTIVITY_REQUEST_CODE_MAIN_LOGIN:
                // Only a result code of 100 from the login screen reloads the data.
                if (resultCode == Constants.ACTIVITY_RESULT_CODE_LOGIN) {
                    initData();
                }
                break;
            case Constants.SETTING_LOG_OUT://退出
                // The settings screen can log the user out, so the login state is read again on
                // return.
                isLogin = SharedPrefHelper.getInstance().isLogin();
                if (!isLogin) {
                    textView_pushCount.setVisibility(View.INVISIBLE);
                    aq.id(R.id.avatar).image(R.drawable.user_unlogin);
                    aq.id(R.id.username).text("未登录").enabled(true);
                    aq.id(R.id.main_drawer_top_layout).enabled(true);
                    aq.id(R.id.exit_layout).gone();
                    relativeLayout_error_body.setVisibility(View.VISIBLE);
                    relativeLayout_select_body.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    imageView_error_img.setVisibility(View.VISIBLE);
                    imageView_error_img.setImageResource(R.drawable.main_error_user_no_bound_ic);
                }
                break;
        }
    }

    private String getRefreshTime() {
        // Shown as the list's last refresh time, in local time, with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    @Override
    public void loginResult() {
        initData();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        page = 1;
        xlist.setPullLoadEnable(true);
        freshData();
    }

    //加载更多
    @Override
    public void onLoadMore() {
        // The page is incremented before the request, so the handler sees a value above 1 and
        // stops load-more.
        page++;
        freshData();
    }

    /**
     * 听取消息推送事件
     */
    public void onEventMainThread(PushMsgNotification event)
    {
        if (SharedPrefHelper.getInstance().getPushUnreadCount() > 0) {
            textView_pushCount.setVisibility(View.VISIBLE);
            textView_pushCount.setText(SharedPrefHelper.getInstance().getPushUnreadCount()
                    + "");
            if (SharedPrefHelper.getInstance().getPushUnreadCount() > 99) {
                textView_pushCount.setTextSize(10);
            } else {
                textView_pushCount.setTextSize(12);
            }
        }
    }
}
