/*
 * Lets the user pick subjects under each exam and saves the picks. onCreate loads earlier picks
 * from SelectSubjectDB, sets up the title bar and the empty/error view, then requests the exam
 * list; the handler passes the reply to initListView, which marks saved subjects as selected and
 * gives the list to SelectSubjectAdapter. The adapter writes taps back into the same SelectSubject
 * objects held in selectSubjectList, so submitSelectedSuject reads them directly, stores only
 * exams with a selected subject, and closes the screen. The first-choice flag in SharedPrefHelper
 * hides the back button, preselects the first subject and opens MainActivity after the first
 * submit.
 */
package com.allenex.app.bookqa.view.book;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.api.bean.BaseBean;
import com.allenex.app.bookqa.app.BaseFragmentActivity;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.book.adapter.SelectSubjectAdapter;
import com.allenex.app.bookqa.view.book.bean.SelectSubject;
import com.allenex.app.bookqa.view.book.bean.SelectSubjectDBBean;
import com.allenex.app.bookqa.view.book.db.SelectSubjectDB;
import com.allenex.app.bookqa.view.main.MainActivity;
import com.allenex.app.bookqa.view.main.bean.Subject;
import com.allenex.app.bookqa.widget.EmptyViewLayout;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.core.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择科目
 */
public class SelectSubjectActivity extends BaseFragmentActivity {

    /**
     * Wraps the list view and switches it between loading, error and content states for getData
     * and initListView.
     */
    private EmptyViewLayout mEmptyLayout;
    private ListView select_subject_lv;
    /**
     * Same list object handed to the adapter, so selections made on screen land here and submit
     * reads them.
     */
    private List<SelectSubject> selectSubjectList;
    private SelectSubjectAdapter mAdapter;
    private SelectSubjectDB selectSubjectDB;
    private SelectSubjectDBBean selectSubjectDBBean;
    /**
     * Picks from the last submit, parsed from the database; empty when nothing is stored, which
     * skips the marking step in initListView.
     */
    private List<SelectSubject> mySelectedList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_selected_subject);
        // Order matters: initListView reads mySelectedList from initDB, and getData needs
        // mEmptyLayout and selectSubjectList from initView.
        initDB();
        initView();
        getData();
    }


    private void initDB() {
        //读取数据库中已保存的已选科目
        selectSubjectDB = new SelectSubjectDB(SelectSubjectActivity.this);
        // A null result means nothing has been saved yet.
        selectSubjectDBBean = selectSubjectDB.find();
        if (selectSubjectDBBean == null) {
            mySelectedList = new ArrayList<>();
        } else {
            // The stored string is the JSON written by submitSelectedSuject, one entry per exam
            // holding only its chosen subjects.
            mySelectedList = JSON.parseArray(selectSubjectDBBean.getSelectSubjectListInfo(), SelectSubject.class);
        }
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        aq.id(R.id.top_title_right).text("提交").clicked(this).visible();
        aq.id(R.id.top_title_text).text("选择科目");
        select_subject_lv = aq.id(R.id.select_subject_lv).getListView();
        select_subject_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mEmptyLayout = new EmptyViewLayout(this, select_subject_lv);
        ViewGroup errorView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.app_view_error_allenex, null);
        mEmptyLayout.setNetErrorView(errorView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyButtonClickListener(emptyButtonClickListener);
        //第一次选择科目时，先隐藏左上角的返回键，完成选择后，再显示左上角的返回键
        if (SharedPrefHelper.getInstance().isFirstChoice()) {
            aq.id(R.id.top_title_left).visibility(View.INVISIBLE);
        } else {
            aq.id(R.id.top_title_left).visibility(View.VISIBLE);
        }
        // Created empty here so a submit before any data loads loops zero times and just shows the
        // hint.
        selectSubjectList = new ArrayList<>();
    }

    /**
     * Both retry buttons rerun getData, which shows loading again and repeats the request.
     */
    private View.OnClickListener emptyButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getData();
        }
    };


    @Override
    public void initData() {

    }

    /**
     * Shows loading first; when offline it goes straight to the error view without sending
     * anything.
     */
    private void getData() {
        mEmptyLayout.showLoading();
        if (NetworkUtil.isNetworkAvailable(SelectSubjectActivity.this)) {
            // The handler's case 62 matches this id and routes the reply string to initListView.
            Task ts_message = new Task(62, URLs.getExamSubject());
            ApiClient.getData(ts_message, handler);
        } else {
            mEmptyLayout.setErrorMessage("");
            mEmptyLayout.showError();
        }
    }

    /**
     * Any parse exception, a null bean or a result code other than 1 ends in the error view; only
     * code 1 shows the list.
     */
    private void initListView(String list_str) {
        BaseBean baseBean;
        try {
            baseBean = JSON.parseObject(list_str, BaseBean.class);
            if (baseBean == null) {
                mEmptyLayout.showError();
            } else {
                if (baseBean.getResult().getCode() != 1) {
                    mEmptyLayout.showError();
                } else {
                    mEmptyLayout.showContentView();
                    // The key is read exactly as spelled here and must match the server's field
                    // name.
                    String examlsit = baseBean.getBody().getString("examlsit");
                    List<SelectSubject> interList = JSON.parseArray(examlsit, SelectSubject.class);
                    // Every exam gets a subject list, so the adapter and submit never meet null.
                    for (SelectSubject exam : interList) {
                        if (exam.getSubjectList() == null) {
                            exam.setSubjectList(new ArrayList<Subject>());
                        }
                    }
                    //第一次选择科目时，默认选择第一个科目
                    if (SharedPrefHelper.getInstance().isFirstChoice() && interList.size() > 0 && interList.get(0).getSubjectList().size() > 0) {
                        interList.get(0).getSubjectList().get(0).setIsSelected(true);
                    }
                    // Clear then addAll keeps the field's list object, so the adapter's reference
                    // and submit stay in step after a reload.
                    selectSubjectList.clear();
                    selectSubjectList.addAll(interList);
                    //标注已选择的科目
                    if (mySelectedList.size() != 0) {
                        for (int i = 0; i < selectSubjectList.size(); i++) {
                            for (int j = 0; j < mySelectedList.size(); j++) {
                                if (selectSubjectList.get(i).getExamId().equals(mySelectedList.get(j).getExamId())) {
                                    if (selectSubjectList.get(i).getSubjectList() == null) {
                                        selectSubjectList.get(i).setSubjectList(new ArrayList<Subject>());
                                    } else {
                                        for (int m = 0; m < selectSubjectList.get(i).getSubjectList().size(); m++) {
                                            for (int n = 0; n < mySelectedList.get(j).getSubjectList().size(); n++) {
                                                if (selectSubjectList.get(i).getSubjectList().get(m).getSubjectId().equals(mySelectedList.get(j).getSubjectList().get(n).getSubjectId())) {
                                                    selectSubjectList.get(i).getSubjectList().get(m).setIsSelected(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A fresh adapter is built on each successful load and bound to the same list.
                    mAdapter = new SelectSubjectAdapter(SelectSubjectActivity.this, select_subject_lv);
                    mAdapter.setList((ArrayList<SelectSubject>) selectSubjectList);
                    select_subject_lv.setAdapter(mAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mEmptyLayout.showError();
        }
    }

    /**
     * 错误框的监听事件
     */
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getData();
        }
    };


    @Override
    public void onClick(View v) {
        // Only the back icon and the submit text are handled; other ids fall through.
        switch (v.getId()) {
            case R.id.top_title_left:
                onBackPressed();
                break;
            case R.id.top_title_right:
                submitSelectedSuject();
                break;
        }
    }

    /**
     * Builds new SelectSubject copies holding just the selected subjects, leaving the on-screen
     * list unchanged.
     */
    private void submitSelectedSuject() {
        List<SelectSubject> subList = new ArrayList<SelectSubject>();

        for (int i = 0; i < selectSubjectList.size(); i++) {
            SelectSubject selectSubject = new SelectSubject();
            selectSubject.setExamName(selectSubjectList.get(i).getExamName());
            selectSubject.setExamId(selectSubjectList.get(i).getExamId());

            List<Subject> subjectList = new ArrayList<Subject>();

            for (int j = 0; j < selectSubjectList.get(i).getSubjectList().size(); j++) {
                if (selectSubjectList.get(i).getSubjectList().get(j).isSelected()) {
                    subjectList.add(selectSubjectList.get(i).getSubjectList().get(j));
                }
            }
            // Exams with nothing selected are left out of the saved data entirely.
            if (subjectList.size() != 0) {
                selectSubject.setSubjectList(subjectList);
                subList.add(selectSubject);
            }
        }

        // Nothing selected: the hint is shown, nothing is saved and the screen stays open.
        if (subList.size() == 0) {
            showAppMsg(getResources().getString(R.string.select_subject_hint));
        } else {
            // DisableCircularReferenceDetect makes fastjson write each object in full rather than
            // as $ref references.
            String selectedSubject = JSON.toJSONString(subList, SerializerFeature.DisableCircularReferenceDetect);

            SelectSubjectDBBean selectDBBean = new SelectSubjectDBBean();
            selectDBBean.setSelectSubjectListInfo(selectedSubject);
            // Delete then insert keeps a single stored record for find() in initDB to read.
            selectSubjectDB.deleteAll();
            selectSubjectDB.insert(selectDBBean);
            if (SharedPrefHelper.getInstance().isFirstChoice()) {//第一次选择科目，选择完成后，自动跳转到主页面
                Intent intent = new Intent(SelectSubjectActivity.this, MainActivity.class);
                startActivity(intent);
            }
            SharedPrefHelper.getInstance().setIsRefreshSubjectList(true);
            onBackPressed();
            // Cleared only after the isFirstChoice check above, so MainActivity is opened on the
            // first submit alone.
            SharedPrefHelper.getInstance().setFirstChoice(false);
            // Applies a fade to the transition started by the finish inside onBackPressed.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    @Override
    public void onBackPressed() {
        // Both the title-bar back icon and the system back key end up here and close the screen
        // without saving.
        finish();
    }

    /**
     * what 0 shows the error view and what 62 carries the reply string; other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mEmptyLayout.showError();
                    break;
                case 62:
                    String list_str = (String) msg.obj;
                    initListView(list_str);
                    break;
            }
        }
    };


}
