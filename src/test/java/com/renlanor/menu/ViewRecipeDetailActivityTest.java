/*
 * Tests ViewRecipeDetailActivity as a task opens it. The recipe menu is built first so the
 * database exists, a category is opened with the task name and no menuId, and its first recipe is
 * opened. Tests then check the step message, the timer, the full-screen button and the result the
 * detail sets. handSteps moves the server's task state forward between openings, and the install
 * receiver gets a direct check.
 */
package com.renlanor.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlanor.AppReceiver;
import com.renlanor.AppTest;
import com.renlanor.Constant;
import com.renlanor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recipe's task step and its ads, against tasks.txt: Breakfast Bonus 1 impression (5 s), 1 install (full), 1 video. */
public class ViewRecipeDetailActivityTest extends AppTest {

    private ViewRecipeDetailActivity detail;

    /** A recipe opened from the category screen that a task's row opened, once the server has answered. */
    private void openDetail(String task) throws InterruptedException {
        // Built only for the side effect of copying the recipe database.
        Robolectric.buildActivity(RecipeMenuActivity.class, launched.get(1)).setup();
        // No menuId, so the category lists every recipe and item 0 is the first recipe by id.
        Intent fromTask = new Intent().putExtra("name", task).putExtra("task", "impression");
        RecipeMenuDetailActivity category = Robolectric.buildActivity(RecipeMenuDetailActivity.class, fromTask).setup().get();
        shadowOf((ListView) category.findViewById(R.id.listView)).performItemClick(0);
        detail = Robolectric.buildActivity(ViewRecipeDetailActivity.class, shadowOf(category).getNextStartedActivity()).setup().get();
        // Waits for either a step message or a dialog, so the success and the server-error paths
        // both return.
        waitFor(() -> message().length() > 0 || dialogShowing());
    }

    private String message() {
        return ((TextView) detail.findViewById(R.id.txtMessage)).getText().toString();
    }

    private TextView fullScreen() {
        return detail.findViewById(R.id.txtFullScreen);
    }

    @Test
    public void impressionCountdownEndsInResultOkAndLeavingEarlyCancels() throws Exception {
        openDetail("Breakfast Bonus");
        assertEquals("Step 1 of 3: Stay on this recipe for 5 seconds", message());
        assertEquals("1", Constant.balance);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivTimer).getVisibility());
        // idleFor moves the paused looper clock 6 s ahead, past the 5 s countdown, so its delayed
        // task runs without real waiting.
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        openDetail("Soup Sprint");
        // A second task opened and left before its countdown ends sets RESULT_CANCELED.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    @Test
    public void laterStepsComeAsTheTaskSays() throws Exception {
        handSteps("Breakfast Bonus", 1);
        // One step is already handed, so this opening lands on the install step, shown as the
        // full-screen button.
        openDetail("Breakfast Bonus");
        assertEquals(View.VISIBLE, fullScreen().getVisibility());
        fullScreen().performClick();
        shadowOf(detail.getMainLooper()).idle();
        detail.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());

        // Each opening asks the server for the next step, so this opening reaches the video step
        // and the next one the end of the task.
        openDetail("Breakfast Bonus");
        assertEquals("Watch Video", fullScreen().getText().toString());
        fullScreen().performClick();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());

        openDetail("Breakfast Bonus");
        detail.findViewById(R.id.imageView2).performClick();
        // Past the last step, the detail reports the task as complete and back returns RESULT_OK.
        assertEquals("Breakfast Bonus is complete", dialogShown());
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        handSteps("Soup Sprint", 2);
        openDetail("Soup Sprint");
        assertTrue(message().contains("install"));
        // On Soup Sprint the install step shows only in the message, without the full-screen
        // button.
        assertEquals(View.GONE, fullScreen().getVisibility());
    }

    @Test
    public void nameThatIsNoTaskAnswersComplete() throws Exception {
        openDetail("Drinks");
        // A name not in tasks.txt gets a message instead of a step, and leaving still returns
        // RESULT_OK.
        assertEquals("There is no task named Drinks", message());
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void serverDownShowsErrorDialogAndBackLeaves() throws Exception {
        // Stopping the server first makes the detail's request fail, so openDetail returns on the
        // dialog instead of a message.
        server.stop(0);
        openDetail("Breakfast Bonus");
        assertEquals(Constant.exceptionErrorMessage, dialogShown());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void installReceiverSaysWhichPackageCameIn() {
        // Called directly with the intent the system sends for an install; no registration is
        // involved.
        new AppReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        assertEquals("Installed com.example.game", ShadowToast.getTextOfLatestToast());
    }
}
