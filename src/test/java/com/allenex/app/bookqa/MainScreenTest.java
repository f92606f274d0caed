package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allenex.app.bookqa.view.book.BookActivateActivity;
import com.allenex.app.bookqa.view.book.bean.SelectSubjectDBBean;
import com.allenex.app.bookqa.view.book.db.SelectSubjectDB;
import com.allenex.app.bookqa.view.main.MainActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


public class MainScreenTest extends AppTestBase {

    @Test
    public void activeBookShowsTheQuestionsTenAPageAndLoadMoreAppendsTheNext() {
        int userId = loginAs("13800000011");
        activate(userId, "1010000001");
        for (int i = 1; i <= 12; i++) {
            ask(userId, "问题" + i);
        }
        MainActivity main = openMain();
        ListView list = main.findViewById(R.id.main_lv);
        waitFor(() -> list.getCount() == 12);
        assertEquals("全部", text(main.findViewById(R.id.main_select_book_name_tv)));
        assertEquals("问题12", content(list, 1));
        assertEquals("问题3", content(list, 10));
        TextView more = footerHint(list, "加载更多");

        more.performClick();
        waitFor(() -> list.getCount() == 14);
        assertEquals("问题1", content(list, 12));
        assertEquals("没有更多了", text(more));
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
        String[] names = {"全部", "轻松过关一", "轻松过关二"};
        assertEquals(names.length, books.getCount());
        for (int i = 0; i < names.length; i++) {
            View row = books.getAdapter().getView(i, null, books);
            assertEquals(names[i], text(row.findViewById(R.id.main_select_book_item_tv)));
            assertEquals(i == 2, shown(row.findViewById(R.id.main_select_book_item_iv)));
        }
        books.performItemClick(null, 2, 2);
        assertEquals(BookActivateActivity.class.getName(), nextStarted(main));
        assertFalse(popup.isShowing());
        assertEquals("全部", text(main.findViewById(R.id.main_select_book_name_tv)));
    }

    /** Opens the main screen with subject 11 (会计基础, exam 1) chosen. */
    private static MainActivity openMain() {
        SelectSubjectDBBean bean = new SelectSubjectDBBean();
        bean.setSelectSubjectListInfo("[{\"examId\":\"1\",\"examName\":\"会计从业资格\",\"subjectList\":"
                + "[{\"subjectId\":\"11\",\"subjectName\":\"会计基础\",\"examId\":\"1\"}]}]");
        new SelectSubjectDB(RuntimeEnvironment.getApplication()).insert(bean);
        return start(MainActivity.class, null);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The question text of a list row (row 0 is the pull-to-refresh header). */
    private static String content(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list).findViewById(R.id.main_list_item_question_ht));
    }

    private static TextView footerHint(ListView list, String hint) {
        ListAdapter adapter = list.getAdapter();
        ArrayList<View> found = new ArrayList<View>();
        adapter.getView(adapter.getCount() - 1, null, list).findViewsWithText(found, hint, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return (TextView) found.get(0);
    }
}
