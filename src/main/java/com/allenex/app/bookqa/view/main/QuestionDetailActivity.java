/*
 * Shows a question thread loaded from the server and lets the user post a follow-up or edit the
 * last entry. onCreate reads questionId, isOpenFromMessage and bookList from the intent, then
 * initView binds the views and gives the adapter the shared list. After that, initData sends
 * requests whose answers reach the handler by task code: 65 for the thread, 69 for the push read
 * log, 28 for a follow-up. The handler refills the list and picks which bottom panel to show.
 * Edits made in AddQuestionActivity come back through onActivityResult, and on leaving a flag asks
 * the main list to refresh.
 */
package com.allenex.app.bookqa.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.api.bean.BaseBean;
import com.allenex.app.bookqa.app.BaseActivity;
import com.allenex.app.bookqa.common.Constants;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.main.adapter.QuestionDetailAdapter;
import com.allenex.app.bookqa.view.main.bean.MyQuestion;
import com.allenex.app.bookqa.view.main.utils.QuestionPaserUtils;
import com.allenex.app.bookqa.view.main.utils.ToastUtils;
import com.allenex.app.bookqa.view.question.AddQuestionActivity;
import com.allenex.app.bookqa.view.question.PhotoPreviewActivity;
import com.allenex.app.bookqa.view.question.bean.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.allenex.app.bookqa.view.question.constants.Constants.TYPE_PHOTO_INFO;

public class QuestionDetailActivity extends BaseActivity {
    /**
     * View-action codes for the handler; the negative values are distinct from the task codes 0,
     * 28, 65 and 69 handled in the same switch.
     */
    public static final int CHANGE_ITEM_VISIBILITY = -222;
    public static final int OPEN_BIG_IMG_ACTIVITY = -333;
    private ListView listView;
    private RelativeLayout relativeLayout_error_body;
    private ImageView imageView_error;
    private ProgressBar progressBar;
    private QuestionDetailAdapter questionDetailAdapter;
    /**
     * The same list instance is given to QuestionDetailAdapter, so it is refilled in place and
     * never replaced.
     */
    private ArrayList<MyQuestion> myarrayList = new ArrayList<MyQuestion>();
    private LinearLayout linearLayout_continueAskBody;
    private EditText editText_continueAsk;
    private TextView textView_postContinueAsk;
    private ToastUtils toastUtils;
    private Intent intent;
    private String questionId;
    private LinearLayout linearLayout_edit_allBody;
    private RelativeLayout relativeLayout_edit_body;
    /**
     * Set when a started activity returns result 104; on leaving it raises the refresh-main-list
     * flag once and is reset.
     */
    private boolean isChanged = false;
    private ImageView imageView_title_left;
    private TextView textView_title_text;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * may update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_ITEM_VISIBILITY:
                    // arg1 is the row index; the value flips between 0 and 1 to show or hide that
                    // row's answer.
                    if (myarrayList.get(msg.arg1).getIsShowAnswerNow() == 0) {
                        myarrayList.get(msg.arg1).setIsShowAnswerNow(1);
                    } else {
                        myarrayList.get(msg.arg1).setIsShowAnswerNow(0);
                    }
                    questionDetailAdapter.notifyDataSetChanged();
                    break;
                case OPEN_BIG_IMG_ACTIVITY:
                    Intent intent = new Intent(QuestionDetailActivity.this, PhotoPreviewActivity.class);
                    // Images always come from entry 0, whatever the message carries; each path
                    // becomes one PhotoModel.
                    String[] strings = myarrayList.get(0).getImages();
                    Bundle bundle = new Bundle();
                    ArrayList<PhotoModel> photoModelArrayList = new ArrayList<PhotoModel>();
                    for (int i = 0; i < strings.length; i++) {
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setOriginalPath(strings[i]);
                        photoModelArrayList.add(photoModel);
                    }
                    bundle.putInt("type", TYPE_PHOTO_INFO);
                    bundle.putParcelableArrayList("photos", photoModelArrayList);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 0:
                    // Shows the error panel with the spinner hidden; tapping the error image calls
                    // initData to retry.
                    relativeLayout_error_body.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    imageView_error.setVisibility(View.VISIBLE);
                    break;
                case 28://追问回调
                    String continue_result = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(continue_result);
                        JSONObject results = object.getJSONObject("result");
                        // The code is compared as the string "1"; any other code toasts the
                        // server's msg. A body with success false closes nothing and shows
                        // nothing.
                        if (results.getString("code").equals("1")) {
                            JSONObject bodyResult = object.getJSONObject("body");
                            if (bodyResult.getBoolean("success")) {
                                toastUtils.toastShort("追问提交成功");
                                // The thread gained a follow-up, so the main list is told to
                                // refresh before this screen closes.
                                SharedPrefHelper.getInstance().setIsRefreshMainList(true);
                                finish();
                            }
                        } else {
                            toastUtils.toastShort(results.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed, leaving the screen open with the typed
                        // text.
                        e.printStackTrace();
                    }
                    break;
                case 65://列表回调
                    // Stays 0 when questionId is absent; if the id matched twice, the later index
                    // would win.
                    int selection = 0;
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("body");
                        ArrayList<MyQuestion> arrayList = QuestionPaserUtils.parseJsonToList(jsonArray);
                        //找到当前问题在列表中的位置
                        for (int i = 0; i < arrayList.size(); i++) {
                            if (arrayList.get(i).getId().equals(questionId)) {
                                selection = i;
                            }
                        }
                        // Refilled in place so the adapter, which holds this same list, sees the
                        // new rows.
                        myarrayList.clear();
                        // One entry: answerStatus "1" shows the follow-up box, anything else shows
                        // the edit bar. Several entries: the same test uses entry 1 only. Empty
                        // list: no panel change. Opened from a push: both are hidden.
                        myarrayList.addAll(arrayList);
                        //判断是否从推送消息进入
                        if (!isOpenFromMessage) {
                            //判断上传问题后的跟进
                            if (myarrayList.size() == 1) {
                                //这里说明只有此问题且已经被解答
                                if (myarrayList.get(0).getAnswerStatus().equals("1")) {
                                    linearLayout_edit_allBody.setVisibility(View.GONE);
                                    linearLayout_continueAskBody.setVisibility(View.VISIBLE);
                                } else {
                                    //说明问题还未被解答
                                    linearLayout_edit_allBody.setVisibility(View.VISIBLE);
                                    linearLayout_continueAskBody.setVisibility(View.GONE);
                                }
                            } else if (myarrayList.size() > 1) {
                                //这里说明有追问，也就是说第一条必定是已经被解答的，所以只判断第二条就好了
                                if (myarrayList.get(1).getAnswerStatus().equals("1")) {
                                    linearLayout_edit_allBody.setVisibility(View.GONE);
                                    linearLayout_continueAskBody.setVisibility(View.VISIBLE);
                                } else {
                                    //说明问题还未被解答
                                    linearLayout_edit_allBody.setVisibility(View.VISIBLE);
                                    linearLayout_continueAskBody.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            //从推送消息进入时，隐藏追问和编辑
                            linearLayout_edit_allBody.setVisibility(View.GONE);
                            linearLayout_continueAskBody.setVisibility(View.GONE);
                        }
                        //展开选中问题的答案
                        if (arrayList.get(selection).getAnswerStatus().equals("1")) {
                            arrayList.get(selection).setIsShowAnswerNow(1);
                        }
                        questionDetailAdapter.notifyDataSetChanged();
                        // Scrolls to the requested question, e.g. row 2 when it was the third
                        // entry returned.
                        listView.setSelection(selection);
                        relativeLayout_error_body.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        relativeLayout_error_body.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        imageView_error.setVisibility(View.VISIBLE);
                    }
                    break;
                case 69://推送已读log回调
                    String log_result = (String) msg.obj;
                    // Here fastjson maps the reply and the code is compared as an int, unlike the
                    // string compare in case 28.
                    BaseBean baseBean = JSON.parseObject(log_result, BaseBean.class);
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
    /**
     * Passed through unchanged to AddQuestionActivity when editing.
     */
    private String availableBookList;    //用户可用的书籍
    private boolean isOpenFromMessage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_question_detail);
        //初始化组件
        toastUtils = new ToastUtils(this);
        // Kept as a field because initData later reads messageId from it.
        intent = this.getIntent();
        questionId = intent.getStringExtra("questionId");
        isOpenFromMessage = intent.getBooleanExtra("isOpenFromMessage", false);
        availableBookList = intent.getStringExtra("bookList");
        // initView must run first; initData touches progressBar and imageView_error, which
        // initView looks up.
        initView();
        initData();
    }

    @Override
    public void initView() {
        //        title
        textView_title_text = (TextView) this.findViewById(R.id.top_title_text);
        textView_title_text.setText("答疑详情");
        imageView_title_left = (ImageView) this.findViewById(R.id.top_title_left);
        imageView_title_left.setImageResource(R.drawable.ic_back);
        imageView_title_left.setVisibility(View.VISIBLE);
        imageView_title_left.setOnClickListener(this);
//       error
        relativeLayout_error_body = (RelativeLayout) this.findViewById(R.id.main_question_detail_error);
        relativeLayout_error_body.setOnClickListener(this);
        imageView_error = (ImageView) this.findViewById(R.id.main_question_detail_error_img);
        imageView_error.setOnClickListener(this);
        progressBar = (ProgressBar) this.findViewById(R.id.main_question_detail_error_pb);
        //list
        listView = (ListView) this.findViewById(R.id.main_question_detail_scoll);
        questionDetailAdapter = new QuestionDetailAdapter(myarrayList, this, handler);
        listView.setAdapter(questionDetailAdapter);
//        continue ask
        linearLayout_continueAskBody = (LinearLayout) this.findViewById(R.id.main_question_detail_continueask_body_ll);
        editText_continueAsk = (EditText) this.findViewById(R.id.main_question_detail_continueask_et);
        textView_postContinueAsk = (TextView) this.findViewById(R.id.main_question_detail_continueask_post_tv);
        textView_postContinueAsk.setOnClickListener(this);
        //        edit item
        linearLayout_edit_allBody = (LinearLayout) this.findViewById(R.id.main_question_detail_edit_body_ll);
        relativeLayout_edit_body = (RelativeLayout) this.findViewById(R.id.main_question_detail_edit_click_rl);
        relativeLayout_edit_body.setOnClickListener(this);
//        (到这里隐藏追问或者编辑)
        linearLayout_edit_allBody.setVisibility(View.GONE);
        linearLayout_continueAskBody.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        progressBar.setVisibility(View.VISIBLE);
        imageView_error.setVisibility(View.GONE);
        // A push-opened screen loads the thread via pushAccurate and also sends the read log as
        // task 69; the two requests are independent.
        if (isOpenFromMessage) {
            //远程请求
            Task task = new Task(65, URLs.pushAccurate("" + SharedPrefHelper.getInstance().getUserId(), questionId));
            ApiClient.getData(task, handler);
            //设置log远程请求
            Task task1 = new Task(69, URLs.pushMessageReadLog("" + SharedPrefHelper.getInstance().getUserId(), intent.getStringExtra("messageId")));
            ApiClient.getData(task1, handler);
        } else {
//        远程请求
            Task task = new Task(65, URLs.getQuestionDetail("" + SharedPrefHelper.getInstance().getUserId(), questionId));
            ApiClient.getData(task, handler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so result 104 from any started activity marks a change and
        // reloads.
        switch (resultCode) {
            case 104:
                isChanged = true;
                initData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same refresh handoff as the title back button, applied when leaving with the system back
        // key.
        if (isChanged) {
            SharedPrefHelper.getInstance().setIsRefreshMainList(true);
            isChanged = false;
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.top_title_left:
                // Leaving via the title arrow raises the refresh flag only if an edit came back,
                // then closes.
                if (isChanged) {
                    SharedPrefHelper.getInstance().setIsRefreshMainList(true);
                    isChanged = false;
                }
                finish();
                break;
            case R.id.main_question_detail_error_img:
                // Retry from the error image: shows the spinner again and resends the same
                // requests.
                initData();
                break;
            case R.id.main_question_detail_continueask_post_tv:
                String question = editText_continueAsk.getText().toString().trim();
                // trim() means input made only of spaces counts as empty and is refused.
                if (question != null && !question.equals("")) {
                    int contentLength = question.length();
                    String title = "";
                    // Worked example: a 20-character question gets its first 15 characters as the
                    // title. A question of 15 or fewer characters is used whole.
                    if (contentLength > 15) {
                        title = question.substring(0, 15);
                    } else {
                        title = question;
                    }
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The follow-up is attached to the first entry's id, regardless of which row
                    // was selected.
                    params.put("qaFatherId", myarrayList.get(0).getId());
                    params.put("title", title);
                    params.put("content", question);
                    params.put("userId", "" + SharedPrefHelper.getInstance().getUserId());
                    //远程请求
                    Task task = new Task(28, URLs.continueAsk(), params);
                    // Sent with saveData so the params map is included; the answer arrives as case
                    // 28.
                    ApiClient.saveData(task, handler);
                } else {
                    toastUtils.toastShort("追问内容不能为空");
                }
                break;
            case R.id.main_question_detail_edit_click_rl:
                //跳转到编辑问题
                Intent intent = new Intent(QuestionDetailActivity.this, AddQuestionActivity.class);
                intent.putExtra("bookList", availableBookList);
                // The last entry in the thread is passed for editing; a result of 104 reloads the
                // thread through onActivityResult.
                intent.putExtra("modifyMyQuestion", myarrayList.get(myarrayList.size() - 1));
                startActivityForResult(intent, Constants.ACTIVITY_REQUEST_CODE_CHANGE_QUESTION);
                break;
        }
    }
}
