/*
 * Drives the help and feedback screens from the main screen's drawer under Robolectric. A helper
 * clicks a drawer entry and takes the intent that click started, and each test builds the opened
 * screen from it. The help test walks from the question list to an answer, back, and to a picture
 * answer; the feedback test checks its text and that back closes the screen.
 */
package activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import launch.AppLauncher;

/** Help (drawer entry 5) and feedback (entry 8). */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * Clicks the view with this id on the main screen and returns the activity intent the click
     * started. getNextStartedActivity also takes that intent off the shadow's queue, so each call
     * sees the newest start, or null if the click started nothing.
     */
    private static Intent openEntry(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void helpListsTenQuestionsShowsAnAnswerAndGoesBack() {
        MainActivity main = AppLauncher.launch();
        Intent intent = openEntry(main, R.id.nav_ibtn5);
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        RecyclerView list = help.findViewById(R.id.help_menu);
        // Robolectric lays nothing out by itself. Measuring and laying the list out on a 1080 by
        // 1920 area makes the RecyclerView bind its rows, so getChildAt has children to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(10, list.getAdapter().getItemCount());
        // Row index 2 is the third question and must show that question's text.
        TextView third = (TextView) list.getChildAt(2);
        assertEquals(help.getString(R.string.problem3), third.getText().toString());

        third.performClick();
        // Runs the main-thread work the click posted, so the answer views are in place before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(help.getString(R.string.problem3), ((TextView) help.findViewById(R.id.title)).getText().toString());
        TextView answer = help.findViewById(R.id.content);
        assertEquals(help.getString(R.string.answer3), answer.getText().toString());
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.img).getVisibility());

        help.findViewById(R.id.toBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(help.findViewById(R.id.content));
        // The list is looked up again after back and needs its own layout pass before it has rows
        // to click.
        list = help.findViewById(R.id.help_menu);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The first question shows a picture instead of answer text. Back only swaps views here,
        // so the screen itself stays open.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, help.findViewById(R.id.img).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.content).getVisibility());
        assertFalse(help.isFinishing());
    }

    @Test
    public void feedbackShowsTheInformationText() {
        MainActivity main = AppLauncher.launch();
        Intent intent = openEntry(main, R.id.nav_ibtn8);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertEquals(feedback.getString(R.string.we),
                ((TextView) feedback.findViewById(R.id.information)).getText().toString());
        feedback.findViewById(R.id.toBack).performClick();
        // Unlike back on the help screen, back on feedback finishes the activity.
        assertTrue(feedback.isFinishing());
    }
}
