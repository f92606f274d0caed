/*
 * Lets a user write a question tied to a book, a chapter and a page, attach at most one photo,
 * then submit it to the server or keep it as a local draft. onCreate runs initDB, which reads the
 * book list and an optional question to modify from the Intent and restores any draft from
 * QuestionDB, then initView and initData, which build the widgets and fill them from that state.
 * Submitting goes through commit(), which uploads photos one at a time and is re-entered from the
 * Handler after each upload response. Progress is tracked in commitList, commitSuccessList,
 * commitFailList and queueAboutCommit; once every photo has succeeded, the question itself is
 * sent. On back, a dialog can store the current input as JSON in QuestionDB.
 */
package com.allenex.app.bookqa.view.question;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.allenex.app.bookqa.R;
import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.api.bean.BaseBean;
import com.allenex.app.bookqa.app.BaseActivity;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.utils.CryptoUtil;
import com.allenex.app.bookqa.view.main.bean.MyQuestion;
import com.allenex.app.bookqa.view.question.adapter.ChapterAdapter;
import com.allenex.app.bookqa.view.question.adapter.GdAdapter;
import com.allenex.app.bookqa.view.question.bean.BookType;
import com.allenex.app.bookqa.view.question.bean.ChapterModel;
import com.allenex.app.bookqa.view.question.bean.ImageLoaderConfig;
import com.allenex.app.bookqa.view.question.bean.PhotoModel;
import com.allenex.app.bookqa.view.question.bean.Question;
import com.allenex.app.bookqa.view.question.bean.QuestionDbBean;
import com.allenex.app.bookqa.view.question.bean.UrlsModel;
import com.allenex.app.bookqa.view.question.constants.Constants;
import com.allenex.app.bookqa.view.question.db.QuestionDB;
import com.allenex.app.bookqa.view.question.utils.CameraUtils;
import com.allenex.app.bookqa.view.question.utils.CommonUtils;
import com.allenex.app.bookqa.view.question.utils.ImageUtil;
import com.allenex.app.core.util.NetworkUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提问题
 */
public class AddQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Cache directory handed to ImageLoaderConfig.initImageLoader in onCreate.
     */
    public String BASE_IMAGE_CACHE = Constants.BASE_IMAGE_CACHE;

    /**
     * Limit in the units of calculateLength, where ASCII characters count half, so 500 allows up
     * to 1000 ASCII characters: 1001 of them give 500.5, which rounds to 501.
     */
    private static int MAX_COUNT = 500;// 最大字数限制
    /**
     * Passed as the maximum to the photo selector and the preview screen; the camera button checks
     * its own limit of one photo against selected.
     */
    private final int MAX_PHOTOS = 1;
    /**
     * Request code for PhotoSelectorActivity, matched in onActivityResult to take the returned
     * "photos" list.
     */
    private final int SELECT_IMAGE_CODE = 1001;

    /**
     * Draft restored from QuestionDB, or a fresh Question when none exists or it fails to parse;
     * initDB assigns it on every path, so later code reads it without null checks.
     */
    private Question question;
    private QuestionDB questionDB;
    /**
     * Row the draft was loaded from; getResponseForQuestion deletes it once the server accepts the
     * question.
     */
    private QuestionDbBean questionDbBean;
    private String userId;
    private String examId;
    private String subjectId;
    private String str_choosed_img = "";
    private int projectNumber = 6;
    private String[] bookTypes = {"轻1", "轻2", "轻4", "轻5", "轻41", "轻51"};
    /**
     * Marker stored in each saved draft row: index 0 for a new question, index 1 when modifying an
     * existing one.
     */
    private String[] comeInType = {"提问", "修改"};
    private String[] bookTypesNumber = {"轻1", "轻2", "轻4", "轻5", "轻42", "轻52"};
    private HorizontalScrollView add_booktype_number_hsv;
    private GridView gd;
    private LinearLayout add_booktype_number_ll, choice_photo_project_ll;

    private EditText mSuggest, book_number_et;  //问题

    private TextView mTextView, rest_count;
    private AlertDialog.Builder dialog_save;

    /**
     * Photos shown in the grid and uploaded on submit; GdAdapter holds the same list, so changes
     * are made in place and followed by notifyDataSetChanged.
     */
    private List<PhotoModel> selected;        // 用户选择的图片

    private TextView comit_btn;

    private GdAdapter adapter;
    private RelativeLayout loading_rl;

    /**
     * Snapshot of the photos for the current upload round; queueAboutCommit indexes into it, and a
     * retry replaces it with only the failed photos.
     */
    private List<PhotoModel> commitList;

    /**
     * Books parsed from the "bookList" extra; bookIdNumber picks the current one, and its section
     * list feeds the chapter dialog.
     */
    private ArrayList<BookType> bookList;
    private ArrayList<ChapterModel> chapterList;
    /**
     * Server URLs returned by successful uploads, joined with commas into the imageurl parameter
     * of commitQuestion.
     */
    private ArrayList<String> reImageList;
    private ArrayList<String> urlList;
    /**
     * One TextView per book, in the same order as bookList, so changeColor can use a single index
     * for both.
     */
    private ArrayList<TextView> bookViewList;

    /**
     * The combined size of this list and commitSuccessList tells commit how many photos of the
     * round have been answered.
     */
    private List<PhotoModel> commitFailList;//上传失败后,记录在这里.
    private List<PhotoModel> commitSuccessList;//上传成功后,记录在这里.

    /**
     * Non-null only when the screen is opened with a "modifyMyQuestion" extra; it locks book,
     * chapter and page, hides the camera button and routes submission to commitModifyQuestion.
     */
    private MyQuestion myQuestion;

    /**
     * Index into commitList of the photo being uploaded; each upload response, good or bad,
     * advances it by one.
     */
    private int queueAboutCommit = 0;

    private ChapterAdapter chapterAdapter;
    private Dialog dialog_choose_chapter; //章节弹窗
    private ListView chapter_list;   //章节列表
    private TextView choose_chapter_tv;  //选择章节
    /**
     * Chapter chosen by the user; a model with no id means no choice, and judgeInfo blocks
     * submission in that case.
     */
    private ChapterModel chapterModel;
    private Dialog dialog_choose_img_way;   //选择图片方式的dialog
    /**
     * Index of the selected book in bookList and bookViewList; addChildView also treats 0 as "not
     * yet matched" when looking up a saved book id.
     */
    private int bookIdNumber;

    // 监听EditText字数变化
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Cursor positions read before trimming, so deletion starts at the character just typed.
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            editStart = mSuggest.getSelectionStart();
            editEnd = mSuggest.getSelectionEnd();
            // Detached while deleting so the s.delete calls below do not call afterTextChanged
            // again; reattached after the cursor is restored.
            mSuggest.removeTextChangedListener(mTextWatcher);
            // 超出最大字数时删除多余字符
            while (calculateLength(s.toString()) > MAX_COUNT) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Puts the cursor back where the removed characters were.
            mSuggest.setSelection(editStart);
            mSuggest.addTextChangedListener(mTextWatcher);
            // Refreshes the remaining-count label after every edit, trimmed or not.
            setLeftCount();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.question_add_question);
        ImageLoaderConfig.initImageLoader(this, BASE_IMAGE_CACHE);
        // initDB must come first: addChildView in initView reads bookList and question, and
        // initData needs the views that initView finds.
        initDB();
        initView();
        initData();
    }

    @Override
    public void initData() {
        // New-question mode: the draft's content, photos, page and chapter name go straight into
        // the widgets.
        if (myQuestion == null) {
            mSuggest.setText(question.getContent());
            // The draft's own photo list becomes selected, so the grid and later uploads use the
            // restored photos.
            selected = question.getPhotos();
            if (selected == null) {
                selected = new ArrayList<PhotoModel>();
            }
            adapter = new GdAdapter(this, selected);
            gd.setAdapter(adapter);
            // Tapping a photo opens the preview screen through onItemClick.
            gd.setOnItemClickListener(this);
            if (question.getPage() != null && !question.getPage().equals("")) {
                book_number_et.setText(question.getPage());
            }
            if (question.getSectionName() != null) {
                choose_chapter_tv.setText(question.getSectionName());
            }
            findViewById(R.id.camera).setVisibility(View.VISIBLE);
        } else {
            // Modify mode: chapter and page are locked and greyed, and only the text can be
            // edited.
            if (selected == null) {
                selected = new ArrayList<PhotoModel>();
            }
            choose_chapter_tv.setEnabled(false);
            book_number_et.setEnabled(false);
            book_number_et.setTextColor(getResources().getColor(R.color.line));
            // With no saved content, page or chapter in the draft, the fields come from the
            // question being modified; otherwise each non-empty draft field fills its widget.
            if (question.getSectionName() == null && question.getPage() == null && question.getContent() == null) {
                book_number_et.setText(myQuestion.getPage());
                mSuggest.setText(myQuestion.getContent());
                choose_chapter_tv.setText(myQuestion.getSectionName());
            } else {
                if (question.getContent() != null && !question.getContent().equals("")) {
                    mSuggest.setText(question.getContent());
                }
                if (question.getPage() != null && !question.getPage().equals("")) {
                    book_number_et.setText(question.getPage());
                }
                if (question.getSectionName() != null && !question.getSectionName().equals("")) {
                    choose_chapter_tv.setText(question.getSectionName());
                }
            }
            // Hidden rather than removed, so no photo can be added while modifying.
            findViewById(R.id.camera).setVisibility(View.INVISIBLE);
        }
    }

    private void initDB() {
        Intent intent = getIntent();
        // Identity and current exam and subject come from shared preferences and key the draft
        // lookups below.
        userId = String.valueOf(SharedPrefHelper.getInstance().getUserId());
        examId = SharedPrefHelper.getInstance().getExamId();
        subjectId = SharedPrefHelper.getInstance().getSubjectId();
        String jsonBookList = intent.getStringExtra("bookList");
        bookList = (ArrayList<BookType>) JSON.parseArray(jsonBookList, BookType.class);
        myQuestion = (MyQuestion) intent.getSerializableExtra("modifyMyQuestion");
        questionDB = new QuestionDB(this);
        // Drafts of new questions are looked up by user and subject, drafts of modifications by
        // user and question id.
        if (myQuestion == null) {
            questionDbBean = questionDB.findBySubjectId(userId, subjectId);

            if (questionDbBean == null) {
                question = new Question();
            } else {
                question = JSON.parseObject(questionDbBean.getQuestion(), Question.class);
                if (question == null) {
                    question = new Question();
                }
            }

        } else {
            questionDbBean = questionDB.findByQuestionID(userId, myQuestion.getId());
            if (questionDbBean == null) {
                question = new Question();
            } else {
                question = JSON.parseObject(questionDbBean.getQuestion(), Question.class);
                if (question == null) {
                    question = new Question();
                }
            }
        }

        // Starts empty so that no chapter counts as chosen unless a matching section is found
        // below.
        chapterModel = new ChapterModel();
        // Marks the saved section as checked, so the chapter dialog shows it, and makes it the
        // chosen chapter; the draft's section id wins over the modified question's.
        if (myQuestion != null) {
            if (question.getSectionId() != null) {
                for (int i = 0; i < bookList.size(); i++) {
                    for (int j = 0; j < bookList.get(i).getSectionList().size(); j++) {
                        if (bookList.get(i).getSectionList().get(j).getId().equals(question.getSectionId())) {
                            bookList.get(i).getSectionList().get(j).setIsChecked(true);
                            chapterModel = bookList.get(i).getSectionList().get(j);
                            // Leaves only the inner loop; the search continues in later books, so
                            // if several books hold the same section id the last one found becomes
                            // chapterModel.
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < bookList.size(); i++) {
                    for (int j = 0; j < bookList.get(i).getSectionList().size(); j++) {
                        if (bookList.get(i).getSectionList().get(j).getId().equals(myQuestion.getSectionId())) {
                            bookList.get(i).getSectionList().get(j).setIsChecked(true);
                            chapterModel = bookList.get(i).getSectionList().get(j);
                            break;
                        }
                    }
                }
            }
        } else {
            if (question.getSectionId() != null) {
                for (int i = 0; i < bookList.size(); i++) {
                    for (int j = 0; j < bookList.get(i).getSectionList().size(); j++) {
                        if (bookList.get(i).getSectionList().get(j).getId().equals(question.getSectionId())) {
                            bookList.get(i).getSectionList().get(j).setIsChecked(true);
                            chapterModel = bookList.get(i).getSectionList().get(j);
                            break;
                        }
                    }
                }
            }
        }

        chapterList = new ArrayList<ChapterModel>();   //添加章节
        // 默认显示第一个book对应的章节列表
        chapterList.addAll(bookList.get(0).getSectionList());
    }

    @Override
    public void initView() {
        // Upload bookkeeping lists are created here, before any commit can run.
        commitList = new ArrayList<>();
        reImageList = new ArrayList<>();
        commitFailList = new ArrayList<>();
        commitSuccessList = new ArrayList<>();
        rest_count = (TextView) findViewById(R.id.rest_count);
        choose_chapter_tv = (TextView) findViewById(R.id.choose_chapter_tv);//选择章节
        choose_chapter_tv.setOnClickListener(listener);    //选择章节
        loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        gd = (GridView) findViewById(R.id.gd);
        findViewById(R.id.camera).setOnClickListener(listener);
        findViewById(R.id.back).setOnClickListener(listener);
        mSuggest = (EditText) findViewById(R.id.suggest);//问题内容
        choice_photo_project_ll = (LinearLayout) findViewById(R.id.choice_photo_project_ll);//书籍选择线性布局
        mSuggest.setSingleLine(false);
        // 设置最大输入字符
        mSuggest.addTextChangedListener(mTextWatcher);
        mSuggest.setSelection(mSuggest.length());
        mTextView = (TextView) findViewById(R.id.count);
        book_number_et = (EditText) findViewById(R.id.book_number_et);// 书页码
        add_booktype_number_hsv = (HorizontalScrollView) findViewById(R.id.add_booktype_number_hsv); //书籍滑动
        add_booktype_number_hsv.setHorizontalFadingEdgeEnabled(false);
        add_booktype_number_ll = (LinearLayout) findViewById(R.id.add_booktype_number_ll);  //书籍线性布局
        comit_btn = (TextView) findViewById(R.id.comit_btn);     //提交
        comit_btn.setOnClickListener(listener);
        setLeftCount();
        // Builds the row of book buttons from bookList, which initDB has already filled.
        addChildView();
    }

    private void addChildList() {
        bookList = new ArrayList<BookType>();
        for (int i = 0; i < projectNumber; i++) {
            // 循环添加数据
            BookType bookType = new BookType();
            bookType.setBookName(bookTypes[i] + "会计职务");
            bookType.setIsChecked(false);
            bookType.setSubjectId(i + "");
            bookType.setBookId((i * i + i) + "");
            if (i % 2 == 1) {
                //模拟数据
                bookType.setAlias("完蛋知道你妹白痴笨蛋");
            } else {
                bookType.setAlias(bookTypes[i]);
            }
            bookList.add(bookType);
        }
    }

    /**
     * 进行子View添加
     */
    public void addChildView() {
        bookViewList = new ArrayList<>();
        if (bookList == null) {
            bookList = new ArrayList<>();
        }
        for (int i = 0; i < bookList.size(); i++) {
            final TextView textView = new TextView(this);
            textView.setText(bookList.get(i).getAlias());
            textView.setTextSize(16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each book button gets margins of 10 left and right and 20 above and below, plus 10
            // padding inside.
            params.setMargins(10, 20, 10, 20);
            textView.setPadding(10, 10, 10, 10);
            textView.setLayoutParams(params);// 设置每个控件的宽高
            // Aliases of four characters or fewer get the width (screen width − books × 10) / 4 +
            // 40, e.g. 1080 px and 6 books give 1020 / 4 + 40 = 295 px.
            if (bookList.get(i).getAlias().length() <= 4) {
                // 短名称按屏幕宽度分配固定宽度
                textView.setWidth((getWindowManager().getDefaultDisplay().getWidth() - (bookList.size() * 10)) / 4 + 40);
            }
            textView.setGravity(Gravity.CENTER);
            // The view id is the book index, read back by the click listener and by changeColor.
            textView.setId(i);

            // A draft with a saved book id decides which button is highlighted.
            if (question.getBookId() != null && !question.getBookId().equals("")) {
                // Searched only while bookIdNumber is still 0; once a later index matches, other
                // iterations skip the search, and the selected book's section list becomes
                // chapterList.
                if (bookIdNumber == 0) {
                    for (int j = 0; j < bookList.size(); j++) {
                        if (question.getBookId().equals(bookList.get(j).getBookId())) {
                            bookIdNumber = j;
                            chapterList = (ArrayList<ChapterModel>) bookList.get(bookIdNumber).getSectionList();
                            break;
                        }
                    }
                }

                if (bookIdNumber == i) {
                    textView.setBackgroundResource(R.drawable.question_book_pressed);
                    textView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    textView.setBackgroundResource(R.drawable.question_book_normal);
                    textView.setTextColor(getResources().getColor(R.color.text_color_primary_hint));
                }
            } else {
                // New question with no saved book: the first book is highlighted and selected.
                if (myQuestion == null) {
                    bookIdNumber = 0;
                    if (i == 0) {
                        textView.setBackgroundResource(R.drawable.question_book_pressed);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        textView.setBackgroundResource(R.drawable.question_book_normal);
                        textView.setTextColor(getResources().getColor(R.color.text_color_primary_hint));
                    }
                } else {
                    // Modify mode without a saved book id: the modified question's book id is
                    // matched the same way.
                    if (bookIdNumber == 0) {
                        for (int j = 0; j < bookList.size(); j++) {
                            if (myQuestion.getBookId().equals(bookList.get(j).getBookId())) {
                                bookIdNumber = j;
                                chapterList = (ArrayList<ChapterModel>) bookList.get(bookIdNumber).getSectionList();
                                break;
                            }
                        }
                    }
                    if (bookIdNumber == i) {
                        textView.setBackgroundResource(R.drawable.question_book_pressed);
                        textView.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        textView.setBackgroundResource(R.drawable.question_book_normal);
                        textView.setTextColor(getResources().getColor(R.color.text_color_primary_hint));
                    }
                }
            }

            if (myQuestion != null) {
                // Books cannot be switched while modifying.
                textView.setEnabled(false);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Switches to the tapped book and restores that book's checked chapter, if
                    // any.
                    bookIdNumber = textView.getId();
                    changeColor(textView.getId());
                    // chapterList now is the book's own section list, so checks made in the
                    // chapter dialog stay with that book.
                    chapterList = (ArrayList<ChapterModel>) bookList.get(bookIdNumber).getSectionList();
                    // 以下为每次切换完成后，最后要把章节置空
                    choose_chapter_tv.setText("");
                    // Cleared so a chapter from the previous book cannot be submitted with the new
                    // book.
                    chapterModel = new ChapterModel();
                    for (int i = 0; i < bookList.get(bookIdNumber).getSectionList().size(); i++) {
                        if (bookList.get(bookIdNumber).getSectionList().get(i).isChecked()) {
                            chapterModel = bookList.get(bookIdNumber).getSectionList().get(i);
                            choose_chapter_tv.setText(bookList.get(bookIdNumber).getSectionList().get(i).getName());
                            break;
                        }
                    }
                }
            });
            bookViewList.add(textView);
            choice_photo_project_ll.addView(textView);
        }
    }

    /**
     * 数据颜色修改
     */
    public void changeColor(int position) {
        // Exactly one book ends up checked and highlighted: the one at position.
        for (int i = 0; i < bookList.size(); i++) {
            if (position == i) {
                bookList.get(i).setIsChecked(true);
                bookViewList.get(i).setTextColor(getResources().getColor(R.color.white));
                bookViewList.get(i).setBackgroundResource(R.drawable.question_book_pressed);
            } else {
                bookList.get(i).setIsChecked(false);
                bookViewList.get(i).setTextColor(getResources().getColor(R.color.text_color_primary_hint));
                bookViewList.get(i).setBackgroundResource(R.drawable.question_book_normal);
            }
        }
    }

    /**
     * 计算输入内容的字数，ASCII字符算半个字，其他字符算一个字
     *
     * @param c 输入内容
     * @return 返回字数
     */
    private long calculateLength(CharSequence c) {
        // Codes 1 to 126 count 0.5 and every other char counts 1, e.g. "ab中" gives 2 and "abc"
        // gives 1.5, which Math.round makes 2.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 获取输入的字数
     *
     * @return 返回字数
     */
    private long getInputCount() {
        return calculateLength(mSuggest.getText().toString());
    }

    /**
     * 动态显示 用户还可以输入的字数
     */
    private void setLeftCount() {
        // The label stays hidden until 20 or fewer units remain, e.g. a count of 485 shows "15字";
        // its text is updated in both cases.
        if (MAX_COUNT - getInputCount() <= 20) {
            mTextView.setText(String.valueOf(MAX_COUNT - getInputCount())
                    + "字");
            mTextView.setVisibility(View.VISIBLE);
            rest_count.setVisibility(View.VISIBLE);
        } else {
            mTextView.setText(String.valueOf(MAX_COUNT - getInputCount())
                    + "字");
            mTextView.setVisibility(View.INVISIBLE);
            rest_count.setVisibility(View.INVISIBLE);
        }
    }

    public void testChapterList() {
        chapterList = new ArrayList<ChapterModel>();
        for (int i = 0; i < 50; i++) {
            // 循环添加数据
            ChapterModel chapter = new ChapterModel();
            chapter.setName(bookTypes[i % 6] + "会计职务");
            chapter.setIsChecked(false);
            chapter.setId(i + "");
            chapterList.add(chapter);
        }
    }

    private void showChapter() {
        // A new dialog is built on every tap, over whatever chapterList holds for the current
        // book.
        dialog_choose_chapter = new Dialog(AddQuestionActivity.this, R.style.MyDialogStyle);
        dialog_choose_chapter.setContentView(R.layout.question_add_question_show_chapter);
        dialog_choose_chapter.setCanceledOnTouchOutside(true);
        dialog_choose_chapter.setCancelable(true);
        chapter_list = (ListView) dialog_choose_chapter.findViewById(R.id.chapter_list);
        // Taps on these areas reach the shared listener, which cancels the dialog.
        dialog_choose_chapter.findViewById(R.id.rest_view_ll).setOnClickListener(listener);
        dialog_choose_chapter.findViewById(R.id.rest_view_v).setOnClickListener(listener);
        chapterAdapter = new ChapterAdapter(AddQuestionActivity.this, chapterList);  //chapterAdapter
        chapterAdapter.setList(chapterList);  //chapterAdapter
        chapter_list.setAdapter(chapterAdapter);
        chapter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChapterModel current = (ChapterModel) parent.getItemAtPosition(position);
                // 只选中当前点击的章节
                for (int i = 0; i < parent.getCount(); i++) {
                    ChapterModel chapter = (ChapterModel) parent.getItemAtPosition(i);
                    if (i == position) {
                        chapter.setIsChecked(true);
                        chapterModel = chapter;
                    } else {
                        chapter.setIsChecked(false);
                    }
                }
                chapterAdapter.notifyDataSetChanged();
                choose_chapter_tv.setText(current.getName());
                dialog_choose_chapter.dismiss();
            }
        });
        dialog_choose_chapter.show();
    }

    //点击事件监听
    public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.comit_btn:
                    // Submits only when content, page and chapter pass judgeInfo and a network
                    // connection is available.
                    if (judgeInfo(book_number_et.getText().toString().trim(), mSuggest.getText().toString().trim())) {
                        if (NetworkUtil.isNetworkAvailable(getApplication())) {
                            try {
                                commit();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(AddQuestionActivity.this, getResources().getText(R.string.select_subject_checknet), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case R.id.choose_chapter_tv:
                    showChapter();
                    break;
                case R.id.camera:
                    showChooseWayDialog();  //图片选择方式
                    break;
                case R.id.rest_view_ll:
                    // Closes the chapter dialog opened by showChapter.
                    dialog_choose_chapter.cancel();
                    break;
                case R.id.rest_view_v:
                    dialog_choose_chapter.cancel();
                    if (dialog_choose_chapter != null && dialog_choose_chapter.isShowing())
                        dialog_choose_chapter.cancel();
                    break;
                case R.id.other_view:
                    dialog_choose_img_way.cancel();
                    break;
                case R.id.bt_choose_by_camera:
                    dialog_choose_img_way.cancel();
                    // The camera adds to selected without the picker's limit, so one existing
                    // photo blocks it.
                    if (selected.size() >= 1) {
                        Toast.makeText(AddQuestionActivity.this, "最多上传1张", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CameraUtils.selectPicFromCamera(AddQuestionActivity.this);
                    break;
                case R.id.bt_choose_by_local:
                    // Opens the local picker, which replaces selected with its result.
                    enterChoosePhoto();
                    break;
                case R.id.bt_dialog_cancel:
                    dialog_choose_img_way.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    //判断内容、页码和章节输入是否正确
    private boolean judgeInfo(String strNumber, String strSuggest) {
        // Checks content first, then page, then chapter; only the first missing item is reported,
        // and the strings arrive trimmed.
        boolean valueReturn = false;
        if ("".equals(strSuggest)) {
            CameraUtils.showToast(AddQuestionActivity.this, "您还没有增加提问，请增加后再上传哦");
        } else if ("".equals(strNumber)) {
            CameraUtils.showToast(AddQuestionActivity.this, "您还没有输入您问题的页数，请增加后再上传哦");
        } else if (chapterModel.getId() == null || chapterModel.getId().equals("")) {
            CameraUtils.showToast(AddQuestionActivity.this, "您还没有选择您问题的章节，请增加后再上传哦");
        } else {
            valueReturn = true;
        }
        return valueReturn;
    }

    //提交
    private void commit() throws UnsupportedEncodingException {
        // Shown on every entry, including each re-entry after an upload response.
        showProgressDialog(getResources().getString(R.string.add_question_ing));
        // No results yet means a new round, so the current photos are copied into commitList.
        if (commitFailList.size() + commitSuccessList.size() == 0) {
            commitList.clear();
            commitList.addAll(selected);
        }
        // Photos remain unanswered: upload the one at queueAboutCommit; its response re-enters
        // commit through the Handler.
        if (selected.size() != 0 && commitFailList.size() + commitSuccessList.size() < selected.size()) {
            commitImage(queueAboutCommit);
        } else if (commitFailList.size() + commitSuccessList.size() == selected.size()) {
            if (selected.size() == 0 || commitSuccessList.size() == selected.size()) {
                // A draft that carries a server question id is sent as a modification even when
                // myQuestion is null.
                if (myQuestion == null) {
                    if (question.getQuestionId() == null || question.getQuestionId().equals("")) {
                        commitQuestion();
                    } else {
                        commitModifyQuestion();
                    }
                } else {
                    commitModifyQuestion();
                }

            } else {
                showErrorDialog();
            }

        }
    }

    /**
     * Resets the whole upload round; called whenever the photo list changes, so the next submit
     * uploads everything again.
     */
    private void clearFailDate() {
        reImageList.clear();
        commitFailList.clear();
        commitSuccessList.clear();
        commitList.clear();
        queueAboutCommit = 0;
    }

    /**
     * Retries only the failed photos: successes and their URLs are kept, so e.g. 1 success of 2
     * leaves 1 answered out of 2, and commit uploads the failed one from index 0.
     */
    private void commitFailImage() throws UnsupportedEncodingException {
        commitList.clear();
        commitList.addAll(commitFailList);
        commitFailList.clear();
        queueAboutCommit = 0;
        commit();
    }

    private void commitQuestion() throws UnsupportedEncodingException {
        // Book and subject come from the selected book, chapter from chapterModel and page and
        // content from the trimmed inputs.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sectionId", chapterModel.getId());
        params.put("bookId", bookList.get(bookIdNumber).getBookId());
        params.put("page", book_number_et.getText().toString().trim());
        params.put("examId", examId);
        params.put("subjectId", bookList.get(bookIdNumber).getSubjectId());
        // The title is derived from the content by CommonUtils rather than entered separately.
        params.put("title", CommonUtils.getTittleFromContent(mSuggest.getText().toString().trim()));
        String content = mSuggest.getText().toString().trim();
        params.put("content", content);
        params.put("userId", userId);
        String imageUrl = "";
        StringBuffer sb = new StringBuffer();
        // URLs are joined with commas and no trailing comma, e.g. two uploads give "u1,u2";
        // without uploads the value is an empty string.
        if (reImageList != null && reImageList.size() > 0) {
            for (int i = 0; i < this.reImageList.size(); i++) {
                if (i == (reImageList.size() - 1)) {
                    sb.append(this.reImageList.get(i));
                } else {
                    sb.append(this.reImageList.get(i)).append(",");
                }
            }
        }
        if (sb != null) {
            imageUrl = sb.toString();
        }
        params.put("imageurl", imageUrl);
        // The signature is computed over all parameters already put, so it has to be the last
        // entry.
        params.put("sign", CryptoUtil.sign(params));
        // 61 matches the Handler case that hands the response to getResponseForQuestion.
        Task ts_commit = new Task(61, URLs.addNewQuestion(), params);
        ApiClient.saveData(ts_commit, handler);
    }

    //修改问题  userId、questionId、title、content、imageurl、sign
    private void commitModifyQuestion() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The modified question's id is preferred; otherwise the id saved in the draft is used.
        params.put("questionId", myQuestion != null ? myQuestion.getId() : question.getQuestionId());
        params.put("title", CommonUtils.getTittleFromContent(mSuggest.getText().toString().trim()));
        params.put("content", mSuggest.getText().toString().trim());
        params.put("userId", userId);
        StringBuffer sb = new StringBuffer();
        // Image URLs come from the modified question's existing images, not from this session's
        // uploads; with no myQuestion the value is empty.
        if (myQuestion != null && myQuestion.getImages() != null) {
            for (int i = 0; i < myQuestion.getImages().length; i++) {

                sb.append(myQuestion.getImages()[i]).append(",");

            }
            // 去掉末尾的逗号
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
        }
        String url = sb.toString();

        params.put("imageurl", url);
        params.put("sign", CryptoUtil.sign(params));
        Task ts_commit = new Task(61, URLs.modifyMyQue(), params);
        ApiClient.saveData(ts_commit, handler);
    }

    private void commitImage(int queue) throws UnsupportedEncodingException {
        // Only an index inside commitList is uploaded. When the decoded bitmap is null, no request
        // is sent and the position counts as a failed upload.
        if (queue <= commitList.size() - 1) {
            // The photo is decoded scaled toward 300 × 300 before upload.
            Bitmap bitmapOriginal = ImageUtil.getSmallBitmap(commitList.get(queue).getOriginalPath(), 300, 300);
            if (bitmapOriginal != null) {
                // 按图片方向旋转
                if (commitList.get(queue).getOrientation() != 0) {
                    bitmapOriginal = ImageUtil.rotaingImageView(commitList.get(queue).getOrientation(), bitmapOriginal);
                }
                commitBitmapInfo(bitmapOriginal);
            } else {
                commitFailList.add(commitList.get(queue));
                queueAboutCommit++;
                // Re-entering commit moves on to the next photo or, after the last, to the final
                // decision.
                commit();
            }
        }
    }

    private void commitBitmapInfo(Bitmap bitmapOriginal) {
        // The bitmap is sent as bytes under "file"; task 60 matches the Handler case that passes
        // the reply to getResponseForImage, which advances the queue.
        HashMap<String, Object> params = new HashMap<>();
        byte[] imageData = CommonUtils.Bitmap2Bytes(bitmapOriginal);
        params.put("file", imageData);
        Task ts_commit = new Task(60, params, URLs.comitQuestionImage());
        ApiClient.saveFile(ts_commit, handler);
    }

    private void showChooseWayDialog() {
        // Kept in a field so the shared listener and onActivityResult can close it; its buttons
        // all go to that listener.
        dialog_choose_img_way = new Dialog(AddQuestionActivity.this, R.style.MyDialogStyle);
        dialog_choose_img_way.setContentView(R.layout.question_dialog_choose_img);
        dialog_choose_img_way.setCanceledOnTouchOutside(true);
        dialog_choose_img_way.findViewById(R.id.other_view).setOnClickListener(listener);
        dialog_choose_img_way.findViewById(R.id.bt_dialog_cancel).setOnClickListener(listener);
        dialog_choose_img_way.findViewById(R.id.bt_choose_by_camera).setOnClickListener(listener);
        dialog_choose_img_way.findViewById(R.id.bt_choose_by_local).setOnClickListener(listener);
        dialog_choose_img_way.show();
    }

    private void showSaveDialog() {
        // "否" leaves without saving; "是" stores the current input as a draft, then leaves.
        dialog_save = new AlertDialog.Builder(AddQuestionActivity.this);
        dialog_save.setTitle("是否保留当前的数据")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                saveQuestionDB();
                finish();
            }
        });
        dialog_save.show();
    }

    private void showErrorDialog() {
        // The upload round has stopped, so the progress dialog is closed first.
        closeProgressDialog();
        dialog_save = new AlertDialog.Builder(AddQuestionActivity.this);
        dialog_save.setMessage("是否重新上传")
                .setTitle("上传图片失败")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    // Declining keeps the failure state, so another submit tap finds every photo
                    // answered with failures and shows this dialog again.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    commitFailImage();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog_save.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result closes the image-source dialog if it is still showing.
        if (dialog_choose_img_way != null && dialog_choose_img_way.isShowing()) {
            dialog_choose_img_way.dismiss();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The picker's result replaces the photos; upload progress is reset and a new
                // adapter is built over selected.
                case SELECT_IMAGE_CODE:
                    clearFailDate();
                    selected.clear();
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    adapter.notifyDataSetChanged();
                    selected.addAll(photos);
                    adapter = new GdAdapter(AddQuestionActivity.this, selected);
                    gd.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                // Reads the photo written to CameraUtils.cameraFile, fixes its rotation on disk
                // when it reports a nonzero angle, then appends it to selected.
                case 10002:
                    clearFailDate();
                    if (CameraUtils.cameraFile != null && CameraUtils.cameraFile.exists()) {
                        str_choosed_img = CameraUtils.cameraFile.getAbsolutePath();
                        int angle = ImageUtil.readPictureDegree(str_choosed_img);
                        if (angle != 0) {
                            ImageUtil.changePicByPathForSAMSUNG(str_choosed_img, angle);
                        }
                        PhotoModel cameraPhotoModel = new PhotoModel();
                        cameraPhotoModel.setChecked(true);
                        cameraPhotoModel.setOriginalPath(str_choosed_img);
                        selected.add(cameraPhotoModel);
                        adapter.notifyDataSetChanged();

                        //将该图片更新到相册
                        MediaScannerConnection.scanFile(this, new String[]{str_choosed_img}, null, null);
                    } else {
                        CameraUtils.showToast(AddQuestionActivity.this, "获取照片失败，请重试");
                    }
                    break;
            }
        } else if (resultCode == Constants.RESULT_MAIN) {
            clearFailDate();
            if (requestCode == Constants.REQUEST_MAIN) {
                selected.clear();
                List<PhotoModel> photos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("selectphotos");
                adapter.notifyDataSetChanged();
                selected.addAll(photos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A new question leaves silently only when content, photos, page and chapter are all
        // empty; otherwise it offers to save a draft.
        if (myQuestion == null) {
            if (mSuggest.getText().toString().equals("") && selected.size() == 0 && book_number_et.getText().toString().equals("") && choose_chapter_tv.getText().toString().equals("")) {
                finish();
            } else {
                showSaveDialog();
            }
        } else {
            // In modify mode only the content is compared: with the modified question's content,
            // or with the draft's when the draft carries a question id.
            if (question.getQuestionId() == null || question.getQuestionId().equals("")) {
                if (!mSuggest.getText().toString().equals(myQuestion.getContent())) {
                    showSaveDialog();
                } else {
                    finish();
                }
            } else {
                if (!mSuggest.getText().toString().equals(question.getContent())) {
                    showSaveDialog();
                } else {
                    finish();
                }
            }
        }
    }

    private void saveQuestionDB() {
        // Snapshot of the current inputs, with the selected book and chapter, serialized as the
        // draft.
        Question questionSave = new Question();
        questionSave.setPage(book_number_et.getText().toString().trim());
        questionSave.setContent(mSuggest.getText().toString().trim());
        questionSave.setPhotos(selected);
        questionSave.setBookId(bookList.get(bookIdNumber).getBookId());
        questionSave.setUserId(userId);
        questionSave.setSubjectId(subjectId);
        questionSave.setExamId(examId);
        if (chapterModel != null) {
            questionSave.setSectionId(chapterModel.getId());
            questionSave.setSectionName(chapterModel.getName());
        }
        // The old draft is found by the same keys initDB used and deleted first, so each key holds
        // one draft.
        QuestionDbBean questionOld = null;
        if (myQuestion != null) {
            questionSave.setQuestionId(myQuestion.getId());
            questionOld = questionDB.findByQuestionID(userId, myQuestion.getId());
        } else {
            if (question.getQuestionId() == null || question.getQuestionId().equals("")) {
                questionOld = questionDB.findBySubjectId(userId, subjectId);
            } else {
                questionSave.setQuestionId(question.getQuestionId());
                questionOld = questionDB.findByQuestionID(userId, question.getQuestionId());
            }
        }
        if (questionOld != null) {
            questionDB.deleteByQuestion(questionOld);
        }
        QuestionDbBean questionDbBean = new QuestionDbBean();
        questionDbBean.setUserId(userId);
        questionDbBean.setSubjectId(subjectId);
        // Modification drafts also store the question id, which findByQuestionID uses to restore
        // them.
        if (myQuestion != null) {
            questionDbBean.setComeInType(comeInType[1]);
            questionDbBean.setQuestionId(myQuestion.getId());
        } else {
            questionDbBean.setComeInType(comeInType[0]);
        }
        // Repeated objects are written out in full instead of as reference markers, so parseObject
        // in initDB can rebuild the photos.
        String questionJson = JSON.toJSONString(questionSave, SerializerFeature.DisableCircularReferenceDetect);
        questionDbBean.setQuestion(questionJson);
        questionDB.insert(questionDbBean);
    }

    private void enterChoosePhoto() {
        // A copy of the current photos is passed as "selected" with the maximum; the picker
        // answers with SELECT_IMAGE_CODE.
        ArrayList<PhotoModel> choosed = new ArrayList<PhotoModel>();
        if (selected.size() > 0) {
            choosed.addAll(selected);
        }
        Intent intent = new Intent(AddQuestionActivity.this, PhotoSelectorActivity.class);
        intent.putExtra("key_max", MAX_PHOTOS);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selected", choosed);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, SELECT_IMAGE_CODE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview at the tapped position with a copy of the photos in re-choice mode;
        // its answer arrives with REQUEST_MAIN.
        List<PhotoModel> lists = new ArrayList<PhotoModel>();
        lists.addAll(selected);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("photos", (Serializable) lists);
        bundle.putInt("type", Constants.TYPE_RECHOICE);
        bundle.putInt("maximage", MAX_PHOTOS);
        CommonUtils.launchActivityForResultBundle(this, PhotoPreviewActivity.class, Constants.REQUEST_MAIN, bundle);
    }

    private void getResponseForImage(String str) {
        try {
            // An unparsable reply or a code other than 1 records the current photo as failed and
            // continues the round.
            BaseBean baseBean = JSON.parseObject(str, BaseBean.class);
            if (baseBean == null) {
                commitFailList.add(commitList.get(queueAboutCommit));
                queueAboutCommit++;
                commit();
                return;
            }
            // 1: 成功
            if (baseBean.getResult().getCode() != 1) {
                commitFailList.add(commitList.get(queueAboutCommit));
                queueAboutCommit++;
                commit();
            } else {
                // The body holds a "urls" JSON array string; its URLs are added to reImageList for
                // commitQuestion.
                String body = baseBean.getBody().toString();
                UrlsModel urlsModel = JSON.parseObject(body, UrlsModel.class);
                urlList = (ArrayList<String>) JSON.parseArray(urlsModel.getUrls(), String.class);
                reImageList.addAll(urlList);
                commitSuccessList.add(commitList.get(queueAboutCommit));
                queueAboutCommit++;
                commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
            Toast.makeText(AddQuestionActivity.this, getResources().getString(R.string.add_question_update_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void getResponseForQuestion(String str) {
        try {
            // Closed first, since this reply ends the submission whatever its outcome.
            closeProgressDialog();
            BaseBean baseBean = JSON.parseObject(str, BaseBean.class);
            // The failure message is the update error in modify mode or for a draft with a
            // question id, and the add error otherwise.
            if (baseBean == null) {
                if (myQuestion != null) {
                    Toast.makeText(AddQuestionActivity.this, getResources().getString(R.string.add_question_update_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (question.getQuestionId() == null || question.getQuestionId().equals("")) {
                        Toast.makeText(AddQuestionActivity.this, getResources().getString(R.string.add_question_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddQuestionActivity.this, getResources().getString(R.string.add_question_update_error), Toast.LENGTH_SHORT).show();
                    }

                }
                return;
            }
            // 非1为请求失败
            int code = baseBean.getResult().getCode();
            if (code != 1) {
                if (myQuestion != null) {
                    Toast.makeText(AddQuestionActivity.this, getResources().getString(R.string.add_question_update_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (question.getQuestionId() == null || question.getQuestionId().equals("")) {
                        Toast.makeText(AddQuestionActivity.this, getResources().getString(R.string.add_question_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AddQuestionActivity.this, getResources().getString(R.string.add_question_update_error), Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                /**
                 * 通知页面刷新
                 */
                if (myQuestion == null) {
                    // A new question flags the main list for refresh in preferences; a
                    // modification reports result code 104 to the caller instead.
                    SharedPrefHelper.getInstance().setIsRefreshMainList(true);
                } else {
                    setResult(104);
                }
                // Deletes the draft row this screen was opened with, then closes the screen.
                if (questionDbBean != null) {
                    questionDB.deleteByQuestion(questionDbBean);
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the activity's thread, so responses are handled where views may be updated.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String str = null;
            switch (msg.what) {
                // Request error: the message in obj is shown and the progress dialog closed;
                // upload counters are left as they were.
                case 0:// 加载失败
                    String errInfo = (String) msg.obj;
                    Toast.makeText(AddQuestionActivity.this, errInfo, Toast.LENGTH_SHORT).show();
                    closeProgressDialog();
                    break;
                // Image upload response, which advances the upload queue.
                case 60:
                    str = (String) msg.obj;
                    getResponseForImage(str);
                    break;
                // Question add or modify response, which finishes the screen on success.
                case 61:
                    str = (String) msg.obj;
                    getResponseForQuestion(str);
                    break;
            }
        }
    };
}
