/*
 * Exercises the subject-choice screen against the local server and the stored choice table. Tests
 * tick tag views inside each exam row, submit with the right title button, and read the result
 * back through stored(), which flattens the stored JSON into one [examId, subjectId...] group per
 * exam. Other tests post a hand-made reply to the screen's handler, stop and restart the server,
 * or replace the stored choice before resuming the main screen.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.book.SelectSubjectActivity;
import com.allenex.app.bookqa.view.book.bean.SelectSubjectDBBean;
import com.allenex.app.bookqa.view.book.db.SelectSubjectDB;
import com.allenex.app.bookqa.view.main.MainActivity;
import com.allenex.app.bookqa.view.user.bean.User;
import com.allenex.app.bookqa.view.user.db.UserDB;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class SubjectChoiceTest extends AppTestBase {

    @Test
    public void firstChoiceStoresTheTickedSubjectsAndOpensTheMainScreenWithTheFirst() {
        // A user row is stored first so the test can check that submitting the choice leaves it in
        // place.
        new UserDB(RuntimeEnvironment.getApplication()).insert(new User()); // as a login leaves it
        SelectSubjectActivity choice = start(SelectSubjectActivity.class, null);
        // A first choice offers no back button.
        assertFalse(shown(choice.findViewById(R.id.top_title_left)));
        ViewGroup exam1 = tags(choice, 0), exam2 = tags(choice, 1);
        assertEquals("会计基础", ((TextView) exam1.getChildAt(0)).getText().toString());
        // The first subject of exam 1 starts ticked; clicking it unticks it, then the third
        // subject of exam 1 and the second of exam 2 are ticked, giving [["1","13"],["2","22"]].
        assertTrue(exam1.getChildAt(0).isSelected());
        exam1.getChildAt(0).performClick();
        exam1.getChildAt(2).performClick();
        exam2.getChildAt(1).performClick();
        choice.findViewById(R.id.top_title_right).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(choice));
        assertTrue(choice.isFinishing());
        assertFalse(SharedPrefHelper.getInstance().isFirstChoice());
        assertEquals("[[\"1\",\"13\"],[\"2\",\"22\"]]", stored());
        assertNotNull(new UserDB(RuntimeEnvironment.getApplication()).find()); // the choice kept the user
        MainActivity main = start(MainActivity.class, null);
        // The main title shows the name of the first stored subject, 13.
        assertEquals("初级会计电算化", ((TextView) main.findViewById(R.id.main_top_title_text)).getText().toString());
    }

    @Test
    public void laterChoiceStartsFromTheStoredTicksAndRefusesNone() {
        // A stored choice holding only subject 12, together with firstChoice set to false, makes
        // this a later visit.
        SelectSubjectDBBean bean = new SelectSubjectDBBean();
        bean.setSelectSubjectListInfo("[{\"examId\":\"1\",\"examName\":\"会计从业资格\",\"subjectList\":"
                + "[{\"subjectId\":\"12\",\"subjectName\":\"财经法规与会计职业道德\",\"examId\":\"1\"}]}]");
        new SelectSubjectDB(RuntimeEnvironment.getApplication()).insert(bean);
        SharedPrefHelper.getInstance().setFirstChoice(false);

        SelectSubjectActivity choice = start(SelectSubjectActivity.class, null);
        // A later visit shows the back button and starts from the stored ticks, so subject 11 is
        // off and 12 is on.
        assertTrue(shown(choice.findViewById(R.id.top_title_left)));
        ViewGroup exam1 = tags(choice, 0);
        assertFalse(exam1.getChildAt(0).isSelected());
        assertTrue(exam1.getChildAt(1).isSelected());
        // Unticking the only ticked subject leaves none; submit is refused with a toast and the
        // stored choice stays as it was.
        exam1.getChildAt(1).performClick();
        choice.findViewById(R.id.top_title_right).performClick();

        assertEquals("请至少选择一个科目", ShadowToast.getTextOfLatestToast());
        assertFalse(choice.isFinishing());
        assertEquals("[[\"1\",\"12\"]]", stored());
    }

    @Test
    public void anExamWithoutSubjectsBreaksNeitherTheListNorTheSubmit() throws Exception {
        SelectSubjectActivity choice = start(SelectSubjectActivity.class, null);
        // Waiting for the server's exam list first means the hand-made reply replaces it instead
        // of racing with it.
        tags(choice, 1);
        // The private handler field is read by reflection so a reply can be posted as message 62.
        Field handler = SelectSubjectActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(choice)).obtainMessage(62, "{\"result\":{\"code\":1},\"body\":{\"examlsit\":["
                + "{\"examId\":\"1\",\"subjectList\":[{\"subjectId\":\"11\",\"subjectName\":\"会计基础\",\"examId\":\"1\"}]},"
                + "{\"examId\":\"9\",\"examName\":\"新开考试\"}]}}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        choice.findViewById(R.id.top_title_right).performClick();
        assertEquals("[[\"1\",\"11\"]]", stored());
    }

    @Test
    public void withTheServerDownTheErrorViewsRetryLoadsTheExams() throws Exception {
        // Stopping the server before the screen starts makes the load fail, so the error view with
        // its retry button appears.
        server.stop();
        SelectSubjectActivity choice = start(SelectSubjectActivity.class, null);
        waitFor(() -> choice.findViewById(R.id.app_error_btn) != null);
        // The new server may listen at another address, so URLs.HOST is set to its base URL before
        // retrying.
        server = StandInServer.start(0);
        URLs.HOST = server.baseUrl();
        choice.findViewById(R.id.app_error_btn).performClick();
        assertEquals("会计基础", ((TextView) tags(choice, 0).getChildAt(0)).getText().toString());
    }

    @Test
    public void aNewChoiceSwitchesTheMainScreenToItsFirstSubjectAndExam() {
        choose("1", "11", "会计基础");
        // The main screen is set up on subject 11; the choice is then replaced by exam 2 and
        // subject 22 and the refresh flag set, and pause then resume make the screen pick up the
        // new choice.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        choose("2", "22", "经济法基础");
        SharedPrefHelper.getInstance().setIsRefreshSubjectList(true);
        main.pause().resume();

        // The title and the stored ids now follow the first subject of the new choice.
        assertEquals("经济法基础", ((TextView) main.get().findViewById(R.id.main_top_title_text)).getText().toString());
        assertEquals("22", SharedPrefHelper.getInstance().getSubjectId());
        assertEquals("2", SharedPrefHelper.getInstance().getExamId());
    }

    private static void choose(String examId, String subjectId, String subjectName) {
        SelectSubjectDBBean bean = new SelectSubjectDBBean();
        bean.setSelectSubjectListInfo("[{\"examId\":\"" + examId + "\",\"subjectList\":[{\"subjectId\":\""
                + subjectId + "\",\"subjectName\":\"" + subjectName + "\",\"examId\":\"" + examId + "\"}]}]");
        SelectSubjectDB db = new SelectSubjectDB(RuntimeEnvironment.getApplication());
        // Deleting first leaves only this choice in the table.
        db.deleteAll();
        db.insert(bean);
    }

    /** The tags of one exam row, once the exams have come from the server. */
    private static ViewGroup tags(SelectSubjectActivity choice, int exam) {
        ListView list = choice.findViewById(R.id.select_subject_lv);
        // Exam rows are ListView children, which exist only after the exams arrive and are laid
        // out, so it waits until child index exam is there.
        waitFor(() -> list.getChildCount() > exam);
        return list.getChildAt(exam).findViewById(R.id.flowlayout_tfl);
    }

    /** The stored choice as [examId, subjectIds...] per exam. */
    private static String stored() {
        SelectSubjectDBBean bean = new SelectSubjectDB(RuntimeEnvironment.getApplication()).find();
        StringBuilder sb = new StringBuilder("[");
        for (Object e : JSON.parseArray(bean.getSelectSubjectListInfo())) {
            com.alibaba.fastjson.JSONObject exam = (com.alibaba.fastjson.JSONObject) e;
            // A length above 1 means a group has already been written, so a comma goes first; the
            // second exam, for example, appends ,["2".
            sb.append(sb.length() > 1 ? ",[\"" : "[\"").append(exam.getString("examId")).append('"');
            for (Object s : exam.getJSONArray("subjectList")) {
                sb.append(",\"").append(((com.alibaba.fastjson.JSONObject) s).getString("subjectId")).append('"');
            }
            sb.append(']');
        }
        // A stored empty array gives "[]".
        return sb.append(']').toString();
    }
}
