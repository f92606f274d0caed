/*
 * Checks what the app shows when the server cannot be reached. After a login attempt it shows the
 * connection-failure toast, with its dialog closed and the login screen still open. The main
 * screen shows its retry image, and a click on it swaps that image for the progress bar.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.allenex.app.bookqa.view.main.MainActivity;
import com.allenex.app.bookqa.view.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ApiClientTest extends AppTestBase {

    @Test
    public void withTheServerDownLoginEndsInItsConnectionMessage() {
        server.stop();
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText("13800000031");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.mBtn).performClick();
        // Right after the click there is no toast yet, because the reply comes later through the
        // main looper.
        assertNull(ShadowToast.getTextOfLatestToast());

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void withTheServerDownTheMainScreenShowsItsRetryImage() {
        // Registers the user before stopping the server, since loginAs needs working requests.
        loginAs("13800000032");
        server.stop();
        MainActivity main = start(MainActivity.class, null);
        View retry = main.findViewById(R.id.main_error_hint_img);
        waitFor(() -> shown(retry));
        assertFalse(shown(main.findViewById(R.id.main_error_pb)));

        retry.performClick();
        // The click hides the retry image and shows the progress bar at once, before any reply.
        assertFalse(shown(retry));
        assertTrue(shown(main.findViewById(R.id.main_error_pb)));
    }
}
