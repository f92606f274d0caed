/*
 * Covers registration, login and logout against the local server. Registration uses the SMS code
 * the server recorded; the stored password is checked by a direct login call that sends an MD5 hex
 * digest; logout is checked from the drawer and from settings, including the user id the server
 * logged. Small helpers type into and read text views by id and search a dialog's view tree for a
 * button by its text.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.utils.CryptoUtil;
import com.allenex.app.bookqa.utils.ExamDBHelper;
import com.allenex.app.bookqa.view.main.MainActivity;
import com.allenex.app.bookqa.view.setting.SettingActivity;
import com.allenex.app.bookqa.view.user.LoginActivity;
import com.allenex.app.bookqa.view.user.db.UserDB;
import com.allenex.app.bookqa.view.user.RegisterActivity;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserTest extends AppTestBase {

    /**
     * Each test registers, logs in or refuses input using this one mobile number.
     */
    private static final String MOBILE = "13800138000";

    @Test
    public void registerWithTheSmsCodeLogsIn() {
        RegisterActivity screen = start(RegisterActivity.class, new Intent());
        type(screen, R.id.username, MOBILE);
        TextView codeButton = (TextView) screen.findViewById(R.id.user_register_valedate);
        codeButton.performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Idling the looper lets the countdown rewrite the button text to end with the resend
        // suffix; the button stays disabled while it runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(codeButton.getText().toString().endsWith("秒后重发"));
        assertFalse(codeButton.isEnabled());

        // The server keeps the last code sent to each number, so the test can type the real one.
        type(screen, R.id.validate, server.lastSmsCode(MOBILE));
        type(screen, R.id.password, "secret1");
        screen.findViewById(R.id.mBtn).performClick();
        waitFor(screen::isFinishing);
        // The screen finishes with result code 100.
        assertEquals(100, shadowOf(screen).getResultCode());
        SharedPrefHelper prefs = SharedPrefHelper.getInstance();
        assertTrue(prefs.isLogin());
        assertEquals(MOBILE, prefs.getLoginUsername());
        // the server stored the account with the password typed
        assertEquals(prefs.getUserId(), login("secret1").getJSONObject("body").getIntValue("userId"));
    }

    @Test
    public void aWrongSmsCodeShowsTheServersMessageAndClosesTheSpinner() {
        RegisterActivity screen = start(RegisterActivity.class, new Intent());
        type(screen, R.id.username, MOBILE);
        type(screen, R.id.validate, "000000");
        type(screen, R.id.password, "secret1");
        screen.findViewById(R.id.mBtn).performClick();
        // The progress dialog shows while the request is in flight and is closed when the server's
        // error toast arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void badPhoneNumbersAndShortPasswordAreRefusedBeforeSending() throws Exception {
        RegisterActivity screen = start(RegisterActivity.class, new Intent());
        // The two bad numbers get different toasts: an 11-digit one that fails the number rule and
        // a 10-digit one that fails the format check.
        type(screen, R.id.username, "12345678901");
        screen.findViewById(R.id.user_register_valedate).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.username, "1380013800");
        screen.findViewById(R.id.user_register_valedate).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.username, MOBILE);
        type(screen, R.id.validate, "123456");
        type(screen, R.id.password, "abc");
        screen.findViewById(R.id.mBtn).performClick();
        // A 3-character password is below the 4 to 20 range and is refused before sending.
        assertEquals("请输入4-20位密码", ShadowToast.getTextOfLatestToast());

        // a reply to anything sent would toast over the refusal by now
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入4-20位密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode("12345678901"));
        assertNull(server.lastSmsCode("1380013800"));
        assertFalse(screen.isFinishing());
        assertFalse(SharedPrefHelper.getInstance().isLogin());
    }

    @Test
    public void loginRefusesAnEmptyOrWrongPasswordAndAcceptsTheRightOne() {
        int userId = loginAs(MOBILE);
        // Clears the login state but keeps the username, which the login screen fills in.
        SharedPrefHelper.getInstance().setIsLogin(false);
        SharedPrefHelper.getInstance().setUserId(0);
        LoginActivity screen = start(LoginActivity.class, new Intent());
        assertNull(new UserDB(screen).find()); // none stored before a login
        assertEquals(MOBILE, text(screen, R.id.username));
        // An empty password is refused locally, with no progress dialog shown.
        screen.findViewById(R.id.mBtn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(screen, R.id.password, "wrong1");
        screen.findViewById(R.id.mBtn).performClick();
        waitFor(() -> "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(SharedPrefHelper.getInstance().isLogin());

        type(screen, R.id.password, "secret1");
        screen.findViewById(R.id.mBtn).performClick();
        waitFor(screen::isFinishing);
        assertEquals(100, shadowOf(screen).getResultCode());
        assertTrue(SharedPrefHelper.getInstance().isLogin());
        assertEquals(userId, SharedPrefHelper.getInstance().getUserId());
        assertNotNull(new UserDB(screen).find());
        // the password is kept in neither the preferences nor the user table as typed
        assertFalse(screen.getSharedPreferences("project", 0).getAll().containsValue("secret1"));
        assertEquals(0, ExamDBHelper.getInstance(screen).getReadableDatabase()
                .rawQuery("select 1 from t_user where password=?", new String[]{"secret1"}).getCount());
    }

    @Test
    public void logoutFromTheDrawerClearsTheLoginState() {
        loginAs(MOBILE);
        SharedPrefHelper.getInstance().setFirstIn(false);
        MainActivity main = start(MainActivity.class, new Intent());
        assertEquals(MOBILE, text(main, R.id.username));
        assertTrue(shown(main.findViewById(R.id.exit_layout)));

        main.findViewById(R.id.exit_layout).performClick();
        // The confirm dialog's view tree is searched for the OK button by its text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View ok = withText(dialog, "确定");
        assertNotNull(ok);
        ok.performClick();
        // Idling lets the logout's posted work finish before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SharedPrefHelper.getInstance().isLogin());
        assertEquals(0, SharedPrefHelper.getInstance().getUserId());
        // The drawer name reverts to the not-logged-in label and the exit row is hidden.
        assertEquals("未登录", text(main, R.id.username));
        assertFalse(shown(main.findViewById(R.id.exit_layout)));
    }

    @Test
    public void settingsLogoutTellsTheServerWhoLeaves() {
        int userId = loginAs(MOBILE);
        SettingActivity screen = start(SettingActivity.class, new Intent());
        screen.findViewById(R.id.ll_quit).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // server.logouts() lists the user ids sent to logout, as strings.
        waitFor(() -> !server.logouts().isEmpty());
        assertEquals(Collections.singletonList("" + userId), server.logouts());
        assertFalse(SharedPrefHelper.getInstance().isLogin());
        assertEquals(0, SharedPrefHelper.getInstance().getUserId());

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", "0");
        // A logout for user 0 gets result code 0 from the server.
        assertEquals(0, post(URLs.Log_out(), params).getJSONObject("result").getIntValue("code"));
    }

    private com.alibaba.fastjson.JSONObject login(String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", MOBILE);
        // The password is sent as an MD5 hex digest.
        params.put("password", CryptoUtil.md5HexDigest(password, null));
        return post(URLs.Login1_1(), params);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View withText(View view, String text) {
        // contentEquals compares the CharSequence's characters directly, so the view text needs no
        // conversion.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first in child order and returns the first match, or null when no
            // view in the tree has the text.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
