/*
 * Covers the book-card screens against the test server: the card list, activation by card number,
 * and the sample subject picker. The activation test crosses screens. It checks that the list
 * opens the activation screen and that the server's book states change after activating. It also
 * checks that the list reloads when it receives result code 107. The other tests cover a stopped
 * server, empty or unknown card numbers, and the picker's selection state.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.view.book.BookActivateActivity;
import com.allenex.app.bookqa.view.book.BookListActivity;
import com.allenex.app.bookqa.view.book.BookSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BookTest extends AppTestBase {

    @Test
    public void activatingACardMakesItsBookActiveAndListsTheCard() {
        int userId = loginAs("13800000021");
        BookListActivity cards = start(BookListActivity.class, null);
        // Before any card is activated, the list shows its message view and keeps book_lv hidden.
        waitFor(() -> cards.findViewById(R.id.app_message_tv2) != null);
        assertFalse(shown(cards.findViewById(R.id.book_lv)));
        // The right title button starts the activation screen. Robolectric does not run that
        // intent, so the screen is started directly next.
        cards.findViewById(R.id.top_title_right).performClick();
        assertEquals(BookActivateActivity.class.getName(), nextStarted(cards));

        BookActivateActivity activate = start(BookActivateActivity.class, null);
        ((EditText) activate.findViewById(R.id.book_card_num_et)).setText("1010000001");
        activate.findViewById(R.id.mBtn).performClick();
        waitFor(activate::isFinishing);
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());
        // Activation ends with a success toast and result code 107.
        assertEquals(107, shadowOf(activate).getResultCode());
        // Read from the server, book 101 is now active and the second book is still inactive.
        JSONArray books = call(new Task(1, URLs.getBookList("11", "" + userId)), false)
                .getJSONObject("body").getJSONArray("bookList");
        assertEquals("101", books.getJSONObject(0).getString("bookId"));
        assertEquals("1", books.getJSONObject(0).getString("isActive"));
        assertEquals("0", books.getJSONObject(1).getString("isActive"));

        // Handing code 107 back to the list makes it load again and show one row for the new card.
        shadowOf(cards).receiveResult(new Intent(cards, BookActivateActivity.class), 107, null);
        ListView list = cards.findViewById(R.id.book_lv);
        waitFor(() -> shown(list) && list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("会计基础轻松过关一", text(row, R.id.book_item_name_tv));
        assertEquals("卡号：1010000001", text(row, R.id.book_item_card_tv));
    }

    @Test
    public void withTheServerDownTheCardListShowsItsRetry() {
        // With the server stopped, the list's load fails and the error view with its retry button
        // appears instead of the list.
        server.stop();
        BookListActivity cards = start(BookListActivity.class, null);
        waitFor(() -> cards.findViewById(R.id.app_error_btn) != null);
        assertFalse(shown(cards.findViewById(R.id.book_lv)));
    }

    @Test
    public void activationRefusesAnEmptyNumberAndShowsTheServersMessageForAWrongOne() {
        loginAs("13800000022");
        BookActivateActivity activate = start(BookActivateActivity.class, null);
        EditText number = activate.findViewById(R.id.book_card_num_et);
        View button = activate.findViewById(R.id.mBtn);
        // The button starts disabled while the number is empty. performClick still runs a disabled
        // view's listener, so the empty-number toast is reached.
        assertFalse(button.isEnabled());
        button.performClick();
        assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(number.isEnabled());

        // A typed number enables the button. An unknown number brings back the server's message as
        // a toast, with the field still enabled and the screen still open.
        number.setText("1019999999");
        assertTrue(button.isEnabled());
        button.performClick();
        waitFor(() -> "卡号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(number.isEnabled());
        assertFalse(activate.isFinishing());
    }

    @Test
    public void samplePickerShowsItsThreeSubjectsAndATapEnablesItsButton() {
        BookSelectActivity picker = start(BookSelectActivity.class, null);
        ListView list = picker.findViewById(R.id.book_lv);
        // Three rows are laid out, named 初级会计实务 followed by 0, 1 and 2.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("初级会计实务" + i, text(list.getChildAt(i), R.id.subject_item_name_tv));
        }
        View button = picker.findViewById(R.id.mBtn);
        assertFalse(button.isEnabled());

        // Tapping row 1 enables the button, and the adapter's view of row 1 has its radio button
        // checked.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(button.isEnabled());
        RadioButton picked = list.getAdapter().getView(1, null, list).findViewById(R.id.subject_item_rb);
        assertTrue(picked.isChecked());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
