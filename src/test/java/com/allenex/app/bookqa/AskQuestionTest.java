/*
 * Drives the ask-a-question screen against the test server. Setup runs before each test and leaves
 * a logged-in user with one card activated. The user's active books are passed to every screen as
 * the bookList extra. Tests fill the form through its views, pick chapters and photos through the
 * dialogs the screen opens, press submit, and read the stored question back from the server. Kept
 * drafts in QuestionDB link the close-and-reopen tests, and the last test carries an edit from the
 * question thread into the editor and back through activity results.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.main.QuestionDetailActivity;
import com.allenex.app.bookqa.view.main.utils.BookTypeParserUtils;
import com.allenex.app.bookqa.view.question.AddQuestionActivity;
import com.allenex.app.bookqa.view.question.PhotoSelectorActivity;
import com.allenex.app.bookqa.view.question.bean.BookType;
import com.allenex.app.bookqa.view.question.bean.PhotoModel;
import com.allenex.app.bookqa.view.question.bean.QuestionDbBean;
import com.allenex.app.bookqa.view.question.db.QuestionDB;
import com.allenex.app.bookqa.view.user.bean.User;
import com.allenex.app.bookqa.view.user.db.UserDB;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AskQuestionTest extends AppTestBase {

    /**
     * JSON array of the user's active books, built in setup; open() passes it as the bookList
     * extra.
     */
    private String books;

    /**
     * Runs before each test, so every test starts logged in with card 1010000001 activated and
     * exam 1, subject 11 chosen in shared preferences.
     */
    @Before
    public void loggedInWithAnActiveBook() throws Exception {
        int userId = loginAs("13900000001");
        activate(userId, "1010000001");
        SharedPrefHelper.getInstance().setExamId("1");
        SharedPrefHelper.getInstance().setSubjectId("11");
        // as MainActivity hands it on: the user's active books of the subject, as JSON
        JSONObject reply = call(new Task(64, URLs.getBookList("11", "" + userId)), false);
        // The server's fastjson array is re-read as an org.json array for BookTypeParserUtils.
        // Only books whose isActive is "1" are kept, and the filtered beans are serialized again
        // with fastjson.
        ArrayList<BookType> active = new ArrayList<BookType>();
        for (BookType book : BookTypeParserUtils.getBookTypeList(new org.json.JSONArray(
                reply.getJSONObject("body").getJSONArray("bookList").toJSONString()))) {
            if ("1".equals(book.getIsActive())) {
                active.add(book);
            }
        }
        books = JSON.toJSONString(active);
    }

    @Test
    public void askWithAGalleryPhotoUploadsTheImageThenTheQuestion() throws Exception {
        AddQuestionActivity ask = open();
        fill(ask, "借方和贷方分别记录什么？", "12");
        // Chapter row 1 is the one the server later stores as sectionId 10102.
        chooseChapter(ask, 1);
        // A real 40x30 PNG is written into the app's files dir so the upload has data that
        // decodes.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page12.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent pick = choosePhoto(ask, png);
        // The gallery selector is asked for at most one photo, and after its result the grid holds
        // one item.
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("key_max", 0));
        assertEquals(1, ((GridView) ask.findViewById(R.id.gd)).getAdapter().getCount());

        ask.findViewById(R.id.comit_btn).performClick();
        // Submit uploads the image and then the question; the screen finishing is the sign both
        // calls are done.
        waitFor(ask::isFinishing);
        assertEquals(1, server.imageCount());
        // This is the first question asked in the test, so it is read back under id "1".
        JSONObject question = server.question("1");
        assertEquals("借方和贷方分别记录什么？", question.getString("content"));
        assertEquals("12", question.getString("page"));
        // Book 101 is the activated card's book. Chapter rows map to sections in order: row 0
        // gives 10101, row 1 gives 10102, row 2 gives 10103, as the other tests show.
        assertEquals("101", question.getString("bookId"));
        assertEquals("10102", question.getString("sectionId"));
        assertEquals("11", question.getString("subjectId"));
        assertEquals("1", question.getString("examId"));
        // The image field holds the URL the upload returned, under the server's own base URL.
        assertEquals(server.baseUrl() + "/images/1a.png", question.getJSONArray("images").getString(0));
        // A successful ask also leaves the refresh-main-list flag set in shared preferences.
        assertTrue(SharedPrefHelper.getInstance().getIsRefreshMainList());
    }

    /**
     * The checks run in a fixed order: content, then page, then chapter. Each click fixes one more
     * field and meets the next message.
     */
    @Test
    public void eachMissingFieldStopsTheSubmitWithItsOwnMessage() {
        AddQuestionActivity ask = open();
        View submit = ask.findViewById(R.id.comit_btn);
        submit.performClick();
        assertEquals("您还没有增加提问，请增加后再上传哦", ShadowToast.getTextOfLatestToast());
        fill(ask, "什么是会计分录", "");
        submit.performClick();
        assertEquals("您还没有输入您问题的页数，请增加后再上传哦", ShadowToast.getTextOfLatestToast());
        fill(ask, "什么是会计分录", "8");
        submit.performClick();
        assertEquals("您还没有选择您问题的章节，请增加后再上传哦", ShadowToast.getTextOfLatestToast());
        chooseChapter(ask, 0);
        fill(ask, "   ", "8"); // blanks are no content
        submit.performClick();
        assertEquals("您还没有增加提问，请增加后再上传哦", ShadowToast.getTextOfLatestToast());
        // Idling the main looper runs any queued work first. Only then do the screen staying open
        // and the missing question "1" show that no click got through.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isFinishing());
        assertNull(server.question("1"));
    }

    @Test
    public void backWithTextKeepsTheDraftAndReopeningRestoresIt() {
        // A user row is stored first so the test can check it survives keeping the draft.
        new UserDB(RuntimeEnvironment.getApplication()).insert(new User()); // as a login leaves it
        AddQuestionActivity ask = open();
        fill(ask, "什么是复式记账", "30");
        chooseChapter(ask, 2);
        // Back with text in the form asks whether to keep the data; the positive button keeps it
        // and closes the screen.
        ask.findViewById(R.id.back).performClick();
        AlertDialog keep = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否保留当前的数据", shadowOf(keep).getTitle().toString());
        keep.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ask.isFinishing());
        assertNotNull(new UserDB(ask).find()); // keeping the draft kept the user

        // A new screen reads the kept draft back: content, page and the name of chapter row 2.
        AddQuestionActivity again = open();
        assertEquals("什么是复式记账", text(again, R.id.suggest));
        assertEquals("30", text(again, R.id.book_number_et));
        assertEquals("第三章 会计科目与账户", text(again, R.id.choose_chapter_tv));
        again.findViewById(R.id.comit_btn).performClick(); // the restored chapter counts as chosen
        waitFor(again::isFinishing);
        // Row 2 was chosen before closing, so the restored chapter submits as section 10103.
        assertEquals("10103", server.question("1").getString("sectionId"));
        assertEquals("", text(open(), R.id.suggest)); // asked: the draft is gone
    }

    /**
     * The draft goes straight into QuestionDB in the shape a kept draft has. Its question JSON
     * carries the id of a question already on the server.
     */
    @Test
    public void aKeptDraftCarryingAQuestionIdGoesOutAsAnEditOfIt() {
        String id = ask(SharedPrefHelper.getInstance().getUserId(), "旧的问题内容");
        QuestionDbBean draft = new QuestionDbBean();
        draft.setUserId("" + SharedPrefHelper.getInstance().getUserId());
        draft.setSubjectId("11");
        draft.setComeInType("提问");
        draft.setQuestion("{\"questionId\":\"" + id + "\",\"content\":\"新的问题内容\",\"page\":\"12\",\"sectionId\":\"10101\"}");
        new QuestionDB(RuntimeEnvironment.getApplication()).insert(draft);

        // The screen loads the draft on open, so submit needs no input and the content under the
        // existing id changes.
        AddQuestionActivity ask = open();
        ask.findViewById(R.id.comit_btn).performClick();
        waitFor(ask::isFinishing);
        assertEquals("新的问题内容", server.question(id).getString("content"));
    }

    @Test
    public void anUnreadablePhotoFailsItsUploadAndANewPhotoThenGoesUp() throws Exception {
        // With invalid image data refused, Robolectric's BitmapFactory returns null for bytes it
        // cannot decode, so the three-byte file fails to load.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        AddQuestionActivity ask = open();
        fill(ask, "这一页的分录对吗", "12");
        chooseChapter(ask, 1);
        File broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.png");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        choosePhoto(ask, broken);
        ask.findViewById(R.id.comit_btn).performClick();
        // The failed upload brings up a dialog. Its negative button is pressed and the screen
        // stays open for another photo.
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("上传图片失败", shadowOf(retry).getTitle().toString());
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "page12.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        choosePhoto(ask, png);
        ask.findViewById(R.id.comit_btn).performClick();
        waitFor(ask::isFinishing);
        // A count of one shows that only the readable photo reached the server.
        assertEquals(1, server.imageCount());
    }

    @Test
    public void anEditFromTheThreadReachesTheServerAndTheThreadShowsIt() {
        // The question is first asked through the screen so that it exists as id "1".
        AddQuestionActivity ask = open();
        fill(ask, "旧的问题内容", "12");
        chooseChapter(ask, 0);
        ask.findViewById(R.id.comit_btn).performClick();
        waitFor(ask::isFinishing);

        Intent detail = new Intent(RuntimeEnvironment.getApplication(), QuestionDetailActivity.class)
                .putExtra("questionId", "1").putExtra("bookList", books);
        QuestionDetailActivity thread = start(QuestionDetailActivity.class, detail);
        // The edit bar is waited for because it is shown only after the thread has loaded the
        // question.
        waitFor(() -> shown(thread.findViewById(R.id.main_question_detail_edit_body_ll)));
        thread.findViewById(R.id.main_question_detail_edit_click_rl).performClick();
        // The edit row starts the editor for a result. Robolectric does not run that intent, so it
        // is replayed into a real AddQuestionActivity here.
        ShadowActivity.IntentForResult edit = shadowOf(thread).getNextStartedActivityForResult();
        AddQuestionActivity editor = start(AddQuestionActivity.class, edit.intent);
        assertEquals("旧的问题内容", text(editor, R.id.suggest));
        // In edit mode the editor starts with the old content and the page field disabled.
        assertFalse(editor.findViewById(R.id.book_number_et).isEnabled());

        fill(editor, "新的问题内容", "12");
        editor.findViewById(R.id.comit_btn).performClick();
        waitFor(editor::isFinishing);
        assertEquals("新的问题内容", server.question("1").getString("content"));
        // The editor finishes with result code 104. Passing that result back to the thread makes
        // it reload, and row 0 then shows the new content.
        assertEquals(104, shadowOf(editor).getResultCode());
        shadowOf(thread).receiveResult(edit.intent, 104, null);
        ListView rows = (ListView) thread.findViewById(R.id.main_question_detail_scoll);
        waitFor(() -> "新的问题内容".equals(((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.main_question_detail_answer_question_ht)).getText().toString()));
    }

    private AddQuestionActivity open() {
        // Every screen opened here gets the active books through the bookList extra.
        return start(AddQuestionActivity.class, new Intent().putExtra("bookList", books));
    }

    /** Picks the file from the gallery as the photo selector returns it; gives back the selector's intent. */
    private static Intent choosePhoto(AddQuestionActivity ask, File file) {
        // The camera button opens a dialog, and its local-choice button starts the photo selector
        // for a result.
        ask.findViewById(R.id.camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_choose_by_local).performClick();
        // The selector is not run. Its reply is built here as a Bundle with a "photos" list
        // holding one checked PhotoModel for the file, then delivered as RESULT_OK.
        Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
        PhotoModel photo = new PhotoModel();
        photo.setOriginalPath(file.getPath());
        photo.setChecked(true);
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        photos.add(photo);
        Bundle result = new Bundle();
        result.putSerializable("photos", photos);
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtras(result));
        return pick;
    }

    /**
     * Sets the content and page fields directly; an empty page string leaves that field blank.
     */
    private static void fill(Activity ask, String content, String page) {
        ((TextView) ask.findViewById(R.id.suggest)).setText(content);
        ((TextView) ask.findViewById(R.id.book_number_et)).setText(page);
    }

    private static void chooseChapter(Activity ask, int row) {
        ask.findViewById(R.id.choose_chapter_tv).performClick();
        ListView chapters = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.chapter_list);
        // The adapter builds the row view that performItemClick needs, and the row number is
        // passed as both position and id.
        chapters.performItemClick(chapters.getAdapter().getView(row, null, chapters), row, row);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
