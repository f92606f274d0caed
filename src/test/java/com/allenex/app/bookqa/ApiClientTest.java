package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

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
        assertNull(ShadowToast.getTextOfLatestToast());

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }
}
