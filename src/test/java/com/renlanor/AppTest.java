/*
 * Base class for the app's Robolectric tests. Each test gets a fresh server, a reset balance and
 * the list of intents the splash screen fired. Robolectric records started activities but does not
 * run them, so subclasses build each screen themselves from launched or from a recorded intent.
 * handSteps moves a user's task forward on the server over HTTP, and the dialog helpers use
 * waitFor to drive the main looper until asynchronous answers have landed.
 */
package com.renlanor;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.TaskServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts the task server's replacement on a free port, points SplashActivity.API_PATH at
 * it, and starts the app from its launcher, as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected HttpServer server;
    /** What the launcher opened, bottom of the back stack first. */
    protected List<Intent> launched = new ArrayList<>();

    @Before
    public void startApp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back from getAddress below. The
        // tasks file path is relative to the working directory.
        server = TaskServer.start(0, Paths.get("stubs/server/tasks.txt"));
        // Must be set before SplashActivity is created so that every screen built later reads this
        // server's address.
        SplashActivity.API_PATH = "http://localhost:" + server.getAddress().getPort() + "/";
        Constant.balance = "0";
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(SplashActivity.class));
        // getNextStartedActivity hands back the most recent intent first, so inserting at 0 undoes
        // the reversal. Started [Menus, RecipeMenu] pops RecipeMenu, then Menus, leaving launched
        // as [Menus, RecipeMenu].
        for (Intent intent; (intent = splash.getNextStartedActivity()) != null; ) {
            launched.add(0, intent);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Has the server hand this user the next steps of a task, as the recipe detail asks for them. */
    protected static void handSteps(String task, int steps) throws IOException {
        // One POST per step; setDoOutput turns the request into a POST of these form fields.
        for (int i = 0; i < steps; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(SplashActivity.API_PATH + "task").openConnection();
            connection.setDoOutput(true);
            // URL-encoding turns the space in names like "Soup Sprint" into "+" so the form field
            // stays intact.
            connection.getOutputStream().write(("user_id=" + Constant.userId + "&type=impression&name=" + URLEncoder.encode(task, "UTF-8")).getBytes());
            // Reading the response sends the request and waits for the answer, so each step is
            // counted before the next one goes out.
            connection.getInputStream().close();
        }
    }

    protected static boolean dialogShowing() {
        // getLatestAlertDialog is null before any dialog has been shown in the test.
        return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
    }

    /** The message of the next dialog to show; it is then dismissed. */
    protected static String dialogShown() throws InterruptedException {
        waitFor(AppTest::dialogShowing);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dismissing the dialog makes the next dialogShown call wait for a newer dialog instead of
        // returning this one again.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** Runs the main looper, where Volley and the ads stand-in answer, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second limit makes a missing answer fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the tasks posted to the main looper, and the short sleep gives the server
            // and network threads time to post theirs.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
