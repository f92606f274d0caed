/*
 * Tests the message center, the push-click handler and the main screen's unread badge against the
 * test server. Messages come from questions asked and answered through helpers, plus a notice that
 * seed data leaves for each user. Tab pages are found by the pager's fragment tags. Push clicks
 * are simulated by handing a UMessage to the click handler registered with PushAgent. The tests
 * check which screen each message opens and with which extras, that tab lists survive switching
 * and view re-creation, and that the badge follows the unread count kept in shared preferences.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.main.MainActivity;
import com.allenex.app.bookqa.view.main.QuestionDetailActivity;
import com.allenex.app.bookqa.view.message.MessageCenterActivity;
import com.allenex.app.bookqa.view.setting.WebViewActivity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MessageCenterTest extends AppTestBase {

    private static final String NOTICE = "欢迎使用随书答疑"; // seed.json: left for every new user

    @Test
    public void eachTypeTabListsItsMessagesAndATapOpensTheThreadOrThePage() {
        int userId = loginAs("13800000001");
        String first = ask(userId, "借贷记账法的记账规则是什么");
        String second = ask(userId, "资产和负债怎么区分");
        answer(first, "有借必有贷，借贷必相等。");
        answer(second, "看是否为企业拥有或控制的资源。");

        MessageCenterActivity center = start(MessageCenterActivity.class, new Intent());
        SmartTabLayout tabs = (SmartTabLayout) center.findViewById(R.id.viewpagertab);
        // Tab 0 is the notice tab and tab 1 the answer tab.
        waitFor(() -> shown(tabs));
        assertEquals("公告", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("答疑", ((TextView) tabs.getTabAt(1)).getText().toString());

        // count gives -1 until the notice page has a view, so this waits for the page and its
        // single row.
        waitFor(() -> count(center, 0) == 1);
        ListView notices = page(center, 0);
        assertEquals(NOTICE, rowText(notices, 0, R.id.push_item_title_tv));
        // Tapping the notice opens the web page screen with the notice's URL and title as extras.
        Intent web = tap(center, notices);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/pages/notice.html", web.getStringExtra("app_webview_url"));
        assertEquals(NOTICE, web.getStringExtra("app_webview_title"));

        tabs.getTabAt(1).performClick();
        // The answer page shows two rows, and row 0 still has its unread marker.
        waitFor(() -> count(center, 1) == 2);
        ListView answers = page(center, 1);
        assertEquals("您的问题有了新的解答", rowText(answers, 0, R.id.push_item_title_tv));
        assertTrue(shown(answers.getAdapter().getView(0, null, answers).findViewById(R.id.push_item_unread_v)));
        Intent thread = tap(center, answers);
        assertEquals(QuestionDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(second, thread.getStringExtra("questionId")); // newest first
        // The messageId extra is the push message id of the newest answer message on the server.
        assertEquals(messages(userId, "2").getJSONObject(0).getString("pushMessageId"), thread.getStringExtra("messageId"));
        assertTrue(thread.getBooleanExtra("isOpenFromMessage", false));

        // switching back and forth keeps both lists and sends no new request
        int[] rows = {1, 2};
        for (int position = 0; position < rows.length; position++) {
            tabs.getTabAt(position).performClick();
            assertEquals(rows[position], count(center, position));
            // The refresh indicator staying off shows that no reload started on switching.
            assertFalse(((SwipeRefreshLayout) page(center, position).getParent()).isRefreshing());
        }
        // a page whose view the pager drops and makes anew shows its list again
        Fragment noticePage = center.getSupportFragmentManager().findFragmentByTag(tag(0));
        center.getSupportFragmentManager().beginTransaction().detach(noticePage).commitNow();
        center.getSupportFragmentManager().beginTransaction().attach(noticePage).commitNow();
        tabs.getTabAt(0).performClick();
        assertEquals(1, count(center, 0));
    }

    @Test
    public void loggedOutShowsTheErrorPanelAndRetryAfterLoginLoadsTheTabs() {
        // Nobody is logged in yet, so the screen opens on its error panel with the network
        // message.
        MessageCenterActivity center = start(MessageCenterActivity.class, new Intent());
        View panel = center.findViewById(R.id.push_view_error_ll);
        assertTrue(shown(panel));
        assertEquals("网络异常获取数据失败！", ((TextView) center.findViewById(R.id.push_message_tv)).getText().toString());

        loginAs("13800000002");
        // Retry after login hides the panel and loads the tabs, and the notice page shows its one
        // row.
        center.findViewById(R.id.push_btn).performClick();
        waitFor(() -> !shown(panel) && count(center, 0) == 1);
        assertTrue(shown(center.findViewById(R.id.viewpagertab)));
        // no answers yet: the answers page says so
        ((SmartTabLayout) center.findViewById(R.id.viewpagertab)).getTabAt(1).performClick();
        TextView empty = (TextView) center.getSupportFragmentManager().findFragmentByTag(tag(1)).getView()
                .findViewById(R.id.push_fragment_error_txt);
        // The answer page is found by its tag; with no answers its empty-text container is shown.
        waitFor(() -> shown((View) empty.getParent()));
        assertEquals("暂无内容", empty.getText().toString());
    }

    @Test
    public void aClickedPushOpensWhatItNames() {
        int userId = loginAs("13800000003");
        String question = ask(userId, "什么是会计科目");
        answer(question, "对会计要素具体内容进行分类核算的项目。");
        Application app = RuntimeEnvironment.getApplication();

        // An answer message (type 2) clicked as a push starts the thread screen with the question
        // id and the from-message flag.
        click(messages(userId, "2").getJSONObject(0));
        Intent thread = shadowOf(app).getNextStartedActivity(); // the latest started
        assertEquals(QuestionDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(question, thread.getStringExtra("questionId"));
        assertTrue(thread.getBooleanExtra("isOpenFromMessage", false));
        // Robolectric hands back the started intents latest first, so the second pop is the app's
        // launch intent, started before the thread.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(app).getNextStartedActivity().getComponent()); // the app wasn't running: started before it

        // A notice message (type 1) clicked as a push opens the web screen on the notice URL.
        click(messages(userId, "1").getJSONObject(0));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/pages/notice.html", web.getStringExtra("app_webview_url"));
    }

    @Test
    public void drawerBadgeShowsTheServerUnreadCountAndFollowsAReadThread() {
        int userId = loginAs("13800000004");
        String first = ask(userId, "会计等式是什么");
        String second = ask(userId, "收入会影响哪些要素");
        answer(first, "资产=负债+所有者权益。");
        answer(second, "收入会增加资产或减少负债。");

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = screen.get();
        TextView badge = (TextView) main.findViewById(R.id.tv_push_msg_number);
        // The badge first shows 2, the server's unread count for the two answers.
        waitFor(() -> shown(badge) && badge.getText().toString().equals("2"));

        JSONArray answers = messages(userId, "2");
        click(answers.getJSONObject(0));
        Application app = RuntimeEnvironment.getApplication();
        // Opening the thread from the first push marks that message read on the server and lowers
        // the stored count to 1. The badge still shows 2 at that point.
        Robolectric.buildActivity(QuestionDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> SharedPrefHelper.getInstance().getPushUnreadCount() == 1);
        assertEquals("1", messages(userId, "2").getJSONObject(0).getString("isRead"));
        assertEquals("2", badge.getText().toString());
        click(answers.getJSONObject(1)); // the next push click's PushMsgNotification updates the badge
        assertEquals("1", badge.getText().toString());
        screen.destroy(); // a closed main screen hears no more pushes
        // Destroying the main screen unregisters it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(main));
    }

    /**
     * The user's messages of one type from the server; these tests use type "1" for notices and
     * type "2" for answers.
     */
    private JSONArray messages(int userId, String typeId) {
        return call(new Task(68, URLs.pushMessageTypeList("" + userId, typeId)), false)
                .getJSONObject("body").getJSONArray("messageList");
    }

    /** A push click as the push service hands it to the handler the app registered. */
    private static void click(JSONObject message) {
        // Five fields of the server's message are copied into the custom JSON that the UMessage is
        // built from.
        JSONObject custom = new JSONObject();
        for (String key : new String[]{"messageTypeId", "pushMessageId", "questionAnswerId", "title", "url"}) {
            custom.put(key, message.getString(key));
        }
        Application app = RuntimeEnvironment.getApplication();
        // The handler comes from the PushAgent instance for the application, so the handler the
        // app registered is the one that runs.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, new UMessage(custom.toJSONString()));
    }

    private static String tag(int position) {
        // The tag a FragmentPagerAdapter gives each page: "android:switcher:", the pager id, ":"
        // and the position.
        return "android:switcher:" + R.id.pager + ":" + position;
    }

    private static ListView page(MessageCenterActivity center, int position) {
        Fragment fragment = center.getSupportFragmentManager().findFragmentByTag(tag(position));
        // Null while the page's fragment or its view does not exist yet.
        return fragment == null || fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.push_list);
    }

    private static int count(MessageCenterActivity center, int position) {
        ListView list = page(center, position);
        // -1 stands for "no page yet", which keeps waits that compare counts polling.
        return list == null ? -1 : list.getCount();
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static Intent tap(MessageCenterActivity center, ListView list) {
        // Taps row 0 and returns the intent of the screen it started.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(center).getNextStartedActivity();
    }
}
