/*
 * Base class for the Robolectric tests. Before each test it starts a server on port 0, points
 * URLs.HOST at that server and clears the static instances of SharedPrefHelper and ExamDBHelper.
 * After each test it stops the server. call sends a request through the app's own ApiClient, then
 * pumps the main looper until the reply's message arrives. loginAs, activate, ask and answer use
 * call to set up users, cards, questions and answers on the server. Activities are built and
 * driven with Robolectric.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.allenex.app.bookqa.api.ApiClient;
import com.allenex.app.bookqa.api.Task;
import com.allenex.app.bookqa.api.URLs;
import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.utils.CryptoUtil;
import com.allenex.app.bookqa.utils.ExamDBHelper;
import com.allenex.app.bookqa.view.user.utils.DataAES;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Runs each test against a fresh server stand-in on a free loopback port, with the app's singletons
 * reset so that nothing leaks from one test into the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        // Set before any activity or helper sends a request in this test.
        URLs.HOST = server.baseUrl();
        // The names must match the private static fields, or getDeclaredField throws and the test
        // fails in setup.
        clearStatic(SharedPrefHelper.class, "sharedPrefHelper");
        clearStatic(ExamDBHelper.class, "instance");
    }

    @After
    public void stopServer() {
        // Null when starting the server threw.
        if (server != null) {
            server.stop();
        }
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because the field is static.
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds: replies arrive from ApiClient's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the messages queued on the main looper, which is where ApiClient replies reach
            // their handlers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep leaves time for the request threads between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Sends a request through the app's own ApiClient and returns the reply's JSON. */
    protected static JSONObject call(Task task, boolean post) {
        // A one-element array, so the anonymous handler can write the reply. String.valueOf turns
        // any obj, even null, into text, so the first message of any kind ends the wait.
        final String[] reply = new String[1];
        // Bound to the main looper, so handleMessage runs only while waitFor idles it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = String.valueOf(msg.obj);
            }
        };
        if (post) {
            ApiClient.saveData(task, handler);
        } else {
            ApiClient.getData(task, handler);
        }
        waitFor(() -> reply[0] != null);
        return JSON.parseObject(reply[0]);
    }

    protected static JSONObject post(String url, HashMap<String, String> params) {
        // The signature is worked out over the other parameters, then added to them.
        params.put("sign", CryptoUtil.sign(params));
        return call(new Task(1, url, params), true);
    }

    /** Registers a user on the server with its SMS code and logs the app in as that user. */
    protected int loginAs(String mobile) {
        HashMap<String, String> code = new HashMap<String, String>();
        code.put("mobile", mobile);
        code.put("type", "1");
        // Makes the server send a code, so lastSmsCode has one for this mobile number.
        post(URLs.validate(), code);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", mobile);
        // The same password that the login test types, encrypted with DataAES.
        params.put("password", DataAES.encryptAES("secret1", "YOUR_AES_KEY_16B"));
        params.put("validateCode", server.lastSmsCode(mobile));
        // The new user's id is read from the reply's body.userId.
        int userId = post(URLs.register(), params).getJSONObject("body").getIntValue("userId");
        SharedPrefHelper prefs = SharedPrefHelper.getInstance();
        // Writes the new user into the app's preferences directly instead of going through the
        // login screen.
        prefs.setFirstIn(false);
        prefs.setIsLogin(true);
        prefs.setUserId(userId);
        prefs.setLoginUsername(mobile);
        return userId;
    }

    protected static void activate(int userId, String cardNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cardNo", cardNo);
        params.put("userId", "" + userId);
        post(URLs.bookActiveCard(), params);
    }

    /** Asks a question on book 101 (subject 11 of exam 1) and returns its id. */
    protected static String ask(int userId, String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sectionId", "10101");
        params.put("bookId", "101");
        params.put("page", "12");
        params.put("examId", "1");
        params.put("subjectId", "11");
        params.put("title", content);
        params.put("content", content);
        params.put("userId", "" + userId);
        params.put("imageurl", "");
        // Returns the new question's id from body.questionId.
        return post(URLs.addNewQuestion(), params).getJSONObject("body").getString("questionId");
    }

    /** The stand-in's teacher endpoint: answers a question and leaves a push message. */
    protected void answer(String questionId, String text) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("questionId", questionId);
        params.put("answer", text);
        // This address is built from the server's base URL, not from URLs.
        call(new Task(1, server.baseUrl() + "/teacher/answer", params), true);
    }

    /** Starts the activity that the manifest names as the launcher. */
    protected static Activity launch() throws Exception {
        // The launch intent from the manifest names the activity class, which is then loaded by
        // name.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static String nextStarted(Activity activity) {
        // Takes the next started intent off the queue; null when none was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static boolean shown(View view) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return view.getVisibility() == View.VISIBLE;
    }
}
