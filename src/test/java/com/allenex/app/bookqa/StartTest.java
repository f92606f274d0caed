/*
 * Checks the launcher's two routes. On a first run its intro button clears the first-in flag and
 * opens subject choice; with that flag already false the launcher goes straight to the main
 * screen. In both cases the launching activity finishes.
 */
package com.allenex.app.bookqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allenex.app.bookqa.spfs.SharedPrefHelper;
import com.allenex.app.bookqa.view.book.SelectSubjectActivity;
import com.allenex.app.bookqa.view.main.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheIntroWhoseButtonLeadsToSubjectChoice() throws Exception {
        Activity intro = launch();
        intro.findViewById(R.id.guide4_bt).performClick();
        assertFalse(SharedPrefHelper.getInstance().isFirstIn());
        assertEquals(SelectSubjectActivity.class.getName(), nextStarted(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void laterRunOpensTheMainScreen() throws Exception {
        SharedPrefHelper.getInstance().setFirstIn(false);
        Activity start = launch();
        assertEquals(MainActivity.class.getName(), nextStarted(start));
        assertTrue(start.isFinishing());
    }
}
