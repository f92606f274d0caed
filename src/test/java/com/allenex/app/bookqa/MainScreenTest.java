/*
 * Exercises MainActivity's question list, book popup and subject switch against the test server.
 * Each test logs in a user, activates card 1010000001, asks questions through the helper, and
 * opens the screen after storing a two-subject selection in SelectSubjectDB. List positions count
 * the pull-to-refresh header at 0 and the load-more footer last. The counts waited for are
 * therefore the question rows plus two.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.view.book.BookActivateActivity;
import com.allenex.app.bookqa.view.book.bean.SelectSubjectDBBean;
import com.allenex.app.bookqa.view.book.db.SelectSubjectDB;
import com.allenex.app.bookqa.view.main.MainActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class MainScreenTest extends AppTestBase {

    @Test
    public void activeBookShowsTheQuestionsTenAPageAndLoadMoreAppendsTheNext() {
        int userId = loginAs("13800000011");
        activate(userId, "1010000001");
        // Twelve questions are asked. Question 11 spans two lines, so its row is taller than the
        // rest.
        for (int i = 1; i <= 12; i++) {
            ask(userId, i == 11 ? "问题11\n分两行" : "问题" + i);
        }
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.main_lv);
        // 12 entries are the header, the first page of ten questions and the footer.
        waitFor(() -> list.getCount() == 12);
        assertEquals("全部", text(main.findViewById(R.id.main_select_book_name_tv)));
        // Questions come newest first: position 1 holds question 12 and position 10 holds question
        // 3.
        assertEquals("问题12", content(list, 1));
        assertEquals("问题3", content(list, 10));
        TextView more = footerHint(list, "加载更多");
        // Nothing listens on port 1 of localhost, so this load-more request fails. HOST is set
        // back to the test server before the next click.
        URLs.HOST = "http://127.0.0.1:1"; // a load-more that fails gives its page back
        more.performClick();
        waitFor(() -> "加载更多".equals(text(more)));
        URLs.HOST = server.baseUrl();

        more.performClick();
        // The second page adds questions 2 and 1, giving 14 entries. Question 1 sits at position
        // 12, and the footer now says there is no more.
        waitFor(() -> list.getCount() == 14);
        assertEquals("问题1", content(list, 12));
        assertEquals("没有更多了", text(more));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out the rows bound again
        for (int i = 0; i < list.getChildCount(); i++) { // each row's bar is as tall as its own question
            View bar = list.getChildAt(i).findViewById(R.id.main_list_item_isRead_v);
            if (bar != null) {
                assertEquals(list.getChildAt(i).findViewById(R.id.main_list_item_body_ll).getHeight(), bar.getHeight());
            }
        }
    }

    @Test
    public void bookPopupListsAllAndTheBooksAndAnInactiveBookOpensActivation() {
        int userId = loginAs("13800000012");
        activate(userId, "1010000001");
        MainActivity main = openMain();
        waitFor(() -> "全部".equals(text(main.findViewById(R.id.main_select_book_name_tv))));

        main.findViewById(R.id.main_select_book_bt).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView books = popup.getContentView().findViewById(R.id.main_select_subjectbook_popwindow_lv);
        // The popup lists "全部" and then both books. Only row 2, the book not activated, shows its
        // icon.
        String[] names = {"全部", "轻松过关一", "轻松过关二"};
        assertEquals(names.length, books.getCount());
        for (int i = 0; i < names.length; i++) {
            View row = books.getAdapter().getView(i, null, books);
            assertEquals(names[i], text(row.findViewById(R.id.main_select_book_item_tv)));
            assertEquals(i == 2, shown(row.findViewById(R.id.main_select_book_item_iv)));
        }
        // Tapping the inactive book starts activation and closes the popup. The selected name
        // stays "全部".
        books.performItemClick(null, 2, 2);
        assertEquals(BookActivateActivity.class.getName(), nextStarted(main));
        assertFalse(popup.isShowing());
        assertEquals("全部", text(main.findViewById(R.id.main_select_book_name_tv)));
    }

    @Test
    public void switchingTheSubjectEmptiesTheListAtOnce() {
        int userId = loginAs("13800000013");
        activate(userId, "1010000001");
        ask(userId, "问题1");
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.main_lv);
        waitFor(() -> list.getCount() == 3); // header, the question, footer

        // The title opens the subject popup, and row 1 there is subject 12.
        main.findViewById(R.id.main_top_title_select_body).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.main_select_subjectbook_popwindow_lv)).performItemClick(null, 1, 1);
        assertEquals("财经法规与会计职业道德", text(main.findViewById(R.id.main_top_title_text)));
        // Right after the switch only the header and footer are left, before any new load has run.
        assertEquals(2, list.getCount());
    }

    /** Opens the main screen with subject 11 (会计基础, exam 1) chosen, and subject 12 beside it. */
    private static MainActivity openMain() {
        SelectSubjectDBBean bean = new SelectSubjectDBBean();
        bean.setSelectSubjectListInfo("[{\"examId\":\"1\",\"examName\":\"会计从业资格\",\"subjectList\":"
                + "[{\"subjectId\":\"11\",\"subjectName\":\"会计基础\",\"examId\":\"1\"},"
                + "{\"subjectId\":\"12\",\"subjectName\":\"财经法规与会计职业道德\",\"examId\":\"1\"}]}]");
        new SelectSubjectDB(RuntimeEnvironment.getApplication()).insert(bean);
        return start(MainActivity.class, null);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The question text of a list row (row 0 is the pull-to-refresh header). */
    private static String content(ListView list, int position) {
        // Rows come from the adapter, so positions off screen can be read as well.
        return text(list.getAdapter().getView(position, null, list).findViewById(R.id.main_list_item_question_ht));
    }

    /**
     * Finds the one view in the footer, the last adapter position, that shows the given text.
     */
    private static TextView footerHint(ListView list, String hint) {
        ListAdapter adapter = list.getAdapter();
        ArrayList<View> found = new ArrayList<View>();
        adapter.getView(adapter.getCount() - 1, null, list).findViewsWithText(found, hint, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (TextView) found.get(0);
    }
}
