/*
 * Drives the question-thread screens end to end under Robolectric against a local server. Each
 * test creates questions, answers and follow-ups through helper calls, starts the main list or the
 * detail screen, waits for the asynchronous load, and then checks which panels are shown. A
 * @Before step logs a user in and activates a book, so every test starts with userId set. The
 * private helpers share one path: mainList stores a subject choice and waits for the rows, rows
 * unwraps the header adapter, tapRow clicks a row and starts the screen it launched, and row
 * builds the thread's first row.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.book.bean.SelectSubjectDBBean;
import com.allenex.app.bookqa.view.book.db.SelectSubjectDB;
import com.allenex.app.bookqa.view.main.MainActivity;
import com.allenex.app.bookqa.view.main.QuestionDetailActivity;
import com.allenex.app.bookqa.view.question.PhotoPreviewActivity;
import com.allenex.app.bookqa.view.question.bean.PhotoModel;
import com.allenex.app.bookqa.view.question.gesture.FlingAnimation;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class QuestionThreadTest extends AppTestBase {

    /**
     * Set before each test and sent as a string ("" + userId) in every server URL and parameter
     * map the tests build.
     */
    private int userId;

    @Before
    public void loggedInWithAnActiveBook() {
        userId = loginAs("13900000002");
        activate(userId, "1010000001");
    }

    @Test
    public void fromTheMainListAnAnsweredThreadUnfoldsItsAnswerAndOffersTheFollowUp() {
        String open = ask(userId, "什么是会计主体");
        String answered = ask(userId, "借贷记账法的记账规则是什么");
        answer(answered, "有借必有贷，借贷必相等。");
        // Waits until both questions are listed: the answered one was asked last, so it sits at
        // index 0 and the open one at index 1.
        MainActivity main = mainList(2);

        QuestionDetailActivity thread = tapRow(main, 0); // newest first
        View follow = thread.findViewById(R.id.main_question_detail_continueask_body_ll);
        // The follow-up panel only appears once the thread has loaded, so the test waits on it
        // before checking the edit panel, which an answered thread keeps hidden.
        waitFor(() -> shown(follow));
        assertFalse(shown(thread.findViewById(R.id.main_question_detail_edit_body_ll)));
        View row = row(thread);
        assertTrue(shown(row.findViewById(R.id.main_question_detail_answerBody_ll)));
        assertEquals("已回复", ((TextView) row.findViewById(R.id.main_question_detail_answer_isAnswer_tv)).getText().toString());
        // The answer is rendered into a WebView through loadDataWithBaseURL, so the shadow's last
        // loaded data is searched for the answer text.
        assertTrue(shadowOf((WebView) row.findViewById(R.id.main_question_detail_answer_wv))
                .getLastLoadDataWithBaseURL().data.contains("有借必有贷，借贷必相等。"));
        // Tapping the show-answer icon folds the open answer; the looper is idled so posted UI
        // work runs before the state is read.
        row.findViewById(R.id.main_question_detail_showAnswer_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // row(thread) builds a new view with nothing to reuse, so the folded state must be kept by
        // the adapter's data rather than by the old view.
        assertFalse(shown(row(thread).findViewById(R.id.main_question_detail_answerBody_ll))); // folded

        // The unanswered question shows the edit panel instead of the follow-up panel, and its
        // intent carries the id returned by the first ask.
        QuestionDetailActivity unanswered = tapRow(main, 1);
        waitFor(() -> shown(unanswered.findViewById(R.id.main_question_detail_edit_body_ll)));
        assertFalse(shown(unanswered.findViewById(R.id.main_question_detail_continueask_body_ll)));
        assertEquals("未回复", ((TextView) row(unanswered).findViewById(R.id.main_question_detail_answer_isAnswer_tv)).getText().toString());
        assertEquals(open, unanswered.getIntent().getStringExtra("questionId"));
    }

    @Test
    public void aFollowUpIsStoredAsTheSecondRowAndTheScreenCloses() {
        String id = ask(userId, "什么是会计要素");
        answer(id, "会计对象的基本分类。");
        // The detail screen is started directly with only the questionId extra.
        QuestionDetailActivity thread = start(QuestionDetailActivity.class, new Intent().putExtra("questionId", id));
        waitFor(() -> shown(thread.findViewById(R.id.main_question_detail_continueask_body_ll)));
        View post = thread.findViewById(R.id.main_question_detail_continueask_post_tv);
        ((TextView) thread.findViewById(R.id.main_question_detail_continueask_et)).setText("   ");
        post.performClick();
        assertEquals("追问内容不能为空", ShadowToast.getTextOfLatestToast());

        ((TextView) thread.findViewById(R.id.main_question_detail_continueask_et)).setText("一共有几类会计要素？");
        post.performClick();
        // A successful post closes the screen; the test then checks the toast, the main-list
        // refresh flag and the thread stored on the server.
        waitFor(thread::isFinishing);
        assertEquals("追问提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPrefHelper.getInstance().getIsRefreshMainList());
        // Reads the thread back from the server: body holds one row per message, the original
        // question at index 0 and the follow-up at index 1.
        JSONArray rows = call(new Task(65, URLs.getQuestionDetail("" + userId, id)), false).getJSONArray("body");
        assertEquals(2, rows.size());
        assertEquals("一共有几类会计要素？", rows.getJSONObject(1).getString("content"));
    }

    @Test
    public void aFollowUpRowReusedFromAnUnansweredOneShowsItsAnswer() {
        String id = ask(userId, "什么是会计分录");
        // Both follow-ups are posted straight to the server with qaFatherId set to the question,
        // giving a thread of three rows.
        for (String text : new String[]{"第一次追问", "第二次追问"}) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("qaFatherId", id);
            params.put("title", text);
            params.put("content", text);
            params.put("userId", "" + userId);
            post(URLs.continueAsk(), params);
        }
        // Only the row at index 2, the second follow-up, gets an answer, so row 1 stays unanswered
        // and row 2 is answered.
        answer(call(new Task(65, URLs.getQuestionDetail("" + userId, id)), false)
                .getJSONArray("body").getJSONObject(2).getString("id"), "第二次追问的解答");
        QuestionDetailActivity thread = start(QuestionDetailActivity.class, new Intent().putExtra("questionId", id));
        ListView list = (ListView) thread.findViewById(R.id.main_question_detail_scoll);
        waitFor(() -> list.getAdapter().getCount() == 3);

        // Row 1 is built with no view to reuse; that same view is then passed as convertView for
        // row 2, so the adapter must show the answer panel again when it reuses a view that had
        // hidden it.
        View reused = list.getAdapter().getView(1, null, list);
        assertFalse(shown(reused.findViewById(R.id.main_question_detail_is_answer_body)));
        assertTrue(shown(list.getAdapter().getView(2, reused, list).findViewById(R.id.main_question_detail_is_answer_body)));
    }

    @Test
    public void openedFromAMessageItLogsTheReadAndShowsNoBars() {
        String id = ask(userId, "什么是会计科目");
        answer(id, "对会计要素具体内容进行分类核算的项目。");
        // The first entry of the type "2" message list is taken as the message the screen is to
        // mark read.
        String messageId = call(new Task(68, URLs.pushMessageTypeList("" + userId, "2")), false)
                .getJSONObject("body").getJSONArray("messageList").getJSONObject(0).getString("pushMessageId");
        // Seeding the unread count at 1 lets the test see the screen bring it down to 0.
        SharedPrefHelper.getInstance().setPushUnreadCount(1); // the answer's message

        QuestionDetailActivity thread = start(QuestionDetailActivity.class, new Intent().putExtra("questionId", id)
                .putExtra("isOpenFromMessage", true).putExtra("messageId", messageId));
        ListView list = (ListView) thread.findViewById(R.id.main_question_detail_scoll);
        // Waits for both the local unread count to reach zero and the one-row thread to load, then
        // checks the server's own unread count.
        waitFor(() -> SharedPrefHelper.getInstance().getPushUnreadCount() == 0 && list.getAdapter().getCount() == 1);
        assertEquals(0, call(new Task(66, URLs.pushMessageCount("" + userId)), false).getJSONObject("body").getIntValue("unreadCount"));
        // Opened from a message, the answer is unfolded while neither the follow-up nor the edit
        // panel is shown.
        assertTrue(shown(row(thread).findViewById(R.id.main_question_detail_answerBody_ll)));
        assertFalse(shown(thread.findViewById(R.id.main_question_detail_continueask_body_ll)));
        assertFalse(shown(thread.findViewById(R.id.main_question_detail_edit_body_ll)));
    }

    @Test
    public void aRowsPictureIconOpensThePreviewOfThatQuestionsImages() {
        // The image URL is built on the local server's base URL.
        String url = server.baseUrl() + "/images/7a.png";
        HashMap<String, String> edit = new HashMap<String, String>();
        // The question is asked and then edited through modifyMyQue to attach imageurl; the second
        // question, asked afterwards and without a picture, lists first.
        edit.put("questionId", ask(userId, "这张图里的分录对吗"));
        edit.put("title", "这张图里的分录对吗");
        edit.put("content", "这张图里的分录对吗");
        edit.put("userId", "" + userId);
        edit.put("imageurl", url);
        post(URLs.modifyMyQue(), edit);
        ask(userId, "没有图片的问题");
        MainActivity main = mainList(2);

        ListView list = (ListView) main.findViewById(R.id.main_lv);
        // Row 0, the newer question without a picture, hides the picture icon, while row 1 shows
        // it.
        assertFalse(shown(rows(main).getView(0, null, list).findViewById(R.id.main_list_item_img)));
        View icon = rows(main).getView(1, null, list).findViewById(R.id.main_list_item_img);
        assertTrue(shown(icon));
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click starts the preview through an intent whose photos extra holds one PhotoModel
        // per image, here one with the URL as original path, so the preview title reads 1/1.
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<PhotoModel> photos = preview.getParcelableArrayListExtra("photos");
        assertEquals(1, photos.size());
        assertEquals(url, photos.get(0).getOriginalPath());
        assertEquals("1/1", ((TextView) start(PhotoPreviewActivity.class, preview).findViewById(R.id.top_title_text)).getText().toString());
    }

    @Test
    public void aSidewaysFlingOfThePreviewGoesOnAfterItsFirstFrame() {
        // Only a horizontal velocity of 1000 is set; update with a 16 ms step must return true, so
        // the animation keeps running after its first frame.
        FlingAnimation fling = new FlingAnimation();
        fling.setVelocityX(1000);
        assertTrue(fling.update(null, 16));
    }

    /** The main screen on subject 11 (as chosen on the subject screen), once its list shows the rows. */
    private static MainActivity mainList(int count) {
        // The stored choice holds one exam with subject 11, inserted before MainActivity starts so
        // the main list loads that subject.
        SelectSubjectDBBean chosen = new SelectSubjectDBBean();
        chosen.setSelectSubjectListInfo("[{\"examId\":\"1\",\"examName\":\"会计从业资格\",\"subjectList\":"
                + "[{\"subjectId\":\"11\",\"subjectName\":\"会计基础\",\"examId\":\"1\"}]}]");
        new SelectSubjectDB(RuntimeEnvironment.getApplication()).insert(chosen);
        MainActivity main = start(MainActivity.class, new Intent());
        // count is the number of question rows expected; the header is not counted because the
        // wrapped adapter is read.
        waitFor(() -> rows(main).getCount() == count);
        return main;
    }

    private static ListAdapter rows(MainActivity main) {
        // The ListView wraps its adapter in a HeaderViewListAdapter because of its header; the
        // wrapped adapter holds only the question rows.
        return ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.main_lv)).getAdapter()).getWrappedAdapter();
    }

    private static QuestionDetailActivity tapRow(MainActivity main, int index) {
        ListView list = (ListView) main.findViewById(R.id.main_lv);
        // The click position is shifted by one for the header, so index 1 clicks list position 2.
        list.performItemClick(rows(main).getView(index, null, list), index + 1, index + 1); // row 0 is the header
        // getNextStartedActivity takes the intent the click started; the test then starts that
        // activity itself with it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        return start(QuestionDetailActivity.class, next);
    }

    private static View row(QuestionDetailActivity thread) {
        ListView list = (ListView) thread.findViewById(R.id.main_question_detail_scoll);
        // Position 0 of the detail list is the original question; a null convertView gives a new
        // view on each call.
        return list.getAdapter().getView(0, null, list);
    }
}
