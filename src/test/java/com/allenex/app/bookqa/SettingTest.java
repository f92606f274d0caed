/*
 * Checks the settings-area screens one by one: feedback posting, the push switch and how it
 * survives a restart, the about screen's version and QR save, the upload test screen, the fold
 * icon on thread rows, and the network helper. Each test starts its activity, acts on views by id
 * and reads results from toasts, shadows or the local server. imageOf maps an ImageView's drawable
 * back to its resource id so the switch and fold icons can be compared.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenex.app.bookqa.view.TestUploadActivity;
import com.allenex.app.bookqa.view.main.widget.QuestionDetailItem;
import com.allenex.app.bookqa.view.setting.AboutActivity;
import com.allenex.app.bookqa.view.setting.FeedBackActivity;
import com.allenex.app.bookqa.view.setting.SettingActivity;
import com.allenex.app.bookqa.view.setting.update.utils.NetWorkUtils;
import com.allenex.app.core.util.SDcardUtil;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTestBase {

    @Test
    public void feedbackReachesTheServerAndEmptyTextIsRefused() {
        // The right title button submits; with no text it shows a refusal toast and the screen
        // stays open.
        FeedBackActivity screen = start(FeedBackActivity.class, new Intent());
        screen.findViewById(R.id.top_title_right).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((TextView) screen.findViewById(R.id.content)).setText("希望增加夜间模式");
        screen.findViewById(R.id.top_title_right).performClick();
        waitFor(screen::isFinishing);
        assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
        // The server received exactly one text, so the refused empty attempt sent nothing.
        assertEquals(Collections.singletonList("希望增加夜间模式"), server.feedback());
    }

    @Test
    public void pushSwitchTurnsPushOffAndOnAndIsKeptOverARestart() {
        Context app = RuntimeEnvironment.getApplication();
        PushAgent push = PushAgent.getInstance(app);
        SettingActivity screen = start(SettingActivity.class, new Intent());
        // The agent starts enabled; one tap turns it off and swaps the icon to the off drawable.
        assertTrue(push.isEnabled());
        screen.findViewById(R.id.push_iv).performClick();
        assertFalse(push.isEnabled());
        assertEquals(R.drawable.set_button_off, imageOf(screen.findViewById(R.id.push_iv)));

        // The restarted screen turns the agent off again, so the off state comes from the app's
        // own stored setting rather than from the agent.
        push.enable(); // as an agent that comes up on in a new process
        screen = start(SettingActivity.class, new Intent());
        assertFalse(push.isEnabled());
        assertEquals(R.drawable.set_button_off, imageOf(screen.findViewById(R.id.push_iv)));
        screen.findViewById(R.id.push_iv).performClick();
        assertTrue(push.isEnabled());
        assertEquals(R.drawable.set_button_on, imageOf(screen.findViewById(R.id.push_iv)));
    }

    @Test
    public void aboutShowsTheVersionAndTheQrLongPressSavesToTheGallery() {
        AboutActivity screen = start(AboutActivity.class, new Intent());
        assertEquals("版本号 V1.0", ((TextView) screen.findViewById(R.id.app_version)).getText().toString());

        // A long press on the QR layout saves the picture; success is checked through the
        // resolver's insert log rather than through a file.
        screen.findViewById(R.id.about_us_layout_weixin).performLongClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        ContentResolver resolver = screen.getContentResolver();
        boolean stored = false;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(resolver).getInsertStatements()) {
            // The OR keeps stored true once any insert targets the external images URI.
            stored |= insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        assertTrue(stored);
    }

    @Test
    public void testUploadSendsTheFileAndShowsTheReply() throws Exception {
        // A 1234-byte file of zeros is written at the path the upload screen sends, so the reply
        // can report its name and size.
        File file = new File(SDcardUtil.getSDPath("test.jpg"));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1234]);
        out.close();

        TestUploadActivity screen = start(TestUploadActivity.class, new Intent());
        screen.findViewById(R.id.mBtn).performClick();
        // Waits for at least two toasts, the latest being the server's reply with the file name
        // and byte count.
        waitFor(() -> ShadowToast.shownToastCount() >= 2);
        assertEquals("收到文件 test.jpg，大小 1234 字节", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionDetailRowsFoldAndUnfoldTheirAnswer() {
        Context app = RuntimeEnvironment.getApplication();
        // Both row kinds are checked: the original item is built with a Context, the continue item
        // with none.
        for (View row : Arrays.asList(QuestionDetailItem.createOriginalItem(app), QuestionDetailItem.createContinueItem())) {
            View icon = row.findViewById(R.id.main_question_detail_showAnswer_img);
            View answer = row.findViewById(R.id.main_question_detail_answerBody_ll);
            // Each row starts folded; the first tap shows the answer with the show icon, the
            // second hides it with the no-show icon.
            assertFalse(shown(answer));
            icon.performClick();
            assertTrue(shown(answer));
            assertEquals(R.drawable.main_question_detail_ic_showanswer, imageOf(icon));
            icon.performClick();
            assertFalse(shown(answer));
            assertEquals(R.drawable.main_question_detail_ic_noshowanswer, imageOf(icon));
        }
        // Rows made while a later activity is running must belong to that activity, including the
        // continue item, which is given no context.
        Activity later = Robolectric.buildActivity(Activity.class).setup().get(); // a later screen's rows are its own
        assertSame(later, QuestionDetailItem.createOriginalItem(later).getContext());
        assertSame(later, QuestionDetailItem.createContinueItem().getContext());
    }

    @Test
    public void netWorkUtilsReportsTheConnection() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network gives type 1, mobile gives 2, and no active network gives not
        // connected and 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(new NetWorkUtils(app).isConnected());
        assertEquals(1, new NetWorkUtils(app).getNetType());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, new NetWorkUtils(app).getNetType());

        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(new NetWorkUtils(app).isConnected());
        assertEquals(0, new NetWorkUtils(app).getNetType());
    }

    private static int imageOf(View view) {
        // The shadow records which resource id the drawable was created from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
