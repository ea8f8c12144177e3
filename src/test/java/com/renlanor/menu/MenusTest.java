/*
 * Tests the task list built from the launcher's first intent against the local task server: how
 * rows show status, what a tap does, reloading on return or on pull-to-refresh, and the two error
 * dialogs. Rows are bound by hand through the adapter instead of by scrolling. openTaskList waits
 * on the looper until the server's answer has given the RecyclerView its adapter.
 */
package com.renlanor.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.renlanor.AppTest;
import com.renlanor.Constant;
import com.renlanor.R;
import com.renlanor.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The task list. The server's tasks.txt: Breakfast Bonus, Soup Sprint (3 steps), Dessert Videos. */
public class MenusTest extends AppTest {

    private Menus menus;

    /** The task list as the launcher opens it, once the server's answer is shown. */
    private void openTaskList() throws InterruptedException {
        menus = Robolectric.buildActivity(Menus.class, launched.get(0)).setup().get();
        // getAdapter stays null until the answer arrives, so a non-null adapter means the request
        // has finished.
        waitFor(() -> ((RecyclerView) menus.findViewById(R.id.recycler_view)).getAdapter() != null);
    }

    /** The row at a position of the list, bound as the list binds it. */
    private View row(int position) {
        RecyclerView recyclerView = menus.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Each call makes a new holder and binds it, so every row() call returns a new view with
        // its own listeners.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String status(int position) {
        return ((TextView) row(position).findViewById(R.id.txtStatus)).getText().toString();
    }

    @Test
    public void listShowsTasksWithStatusAndCompletedTapSaysSo() throws Exception {
        // Handing all three Soup Sprint steps before the list loads makes its row show as
        // completed.
        handSteps("Soup Sprint", 3);
        openTaskList();
        // Four items: a banner at position 0 and the three tasks from tasks.txt at 1 to 3, so each
        // task sits one position past its place in the file.
        assertEquals(4, ((RecyclerView) menus.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ViewGroup banner = row(0).findViewById(R.id.adViewLayout);
        assertEquals(Constant.bannerIds.getString(0), ((AdView) banner.getChildAt(0)).getAdUnitId());
        assertEquals("Breakfast Bonus", ((TextView) row(1).findViewById(R.id.txtName)).getText().toString());
        assertEquals("Pending...!", status(1));
        assertEquals("Completed...!", status(2));
        TextView completed = row(2).findViewById(R.id.txtName);
        assertEquals(ContextCompat.getColor(menus, R.color.colorGreen), ((ColorDrawable) completed.getBackground()).getColor());

        // A completed task only shows a dialog, so no activity may be started.
        row(2).findViewById(R.id.linearLayout).performClick();
        assertEquals("Already Completed...!", dialogShown());
        assertNull(shadowOf(menus).getNextStartedActivity());
    }

    @Test
    public void pendingTapOpensCategoryAndReturnOrRefreshLoadsAgain() throws Exception {
        openTaskList();
        row(1).findViewById(R.id.linearLayout).performClick();
        Intent intent = shadowOf(menus).getNextStartedActivity();
        assertEquals(RecipeMenuDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Breakfast Bonus", intent.getStringExtra("name"));
        // A task opens the category without menuId, so that screen lists every recipe.
        assertFalse(intent.hasExtra("menuId"));

        handSteps("Breakfast Bonus", 3);
        // Delivering RESULT_OK for the request the list started makes the list load again. The
        // three steps handed just before mark Breakfast Bonus completed.
        shadowOf(menus).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> status(1).equals("Completed...!"));

        handSteps("Dessert Videos", 2);
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection fetches it and onRefresh is called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(menus.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        waitFor(() -> status(3).equals("Completed...!"));
    }

    @Test
    public void noNetworkShowsInternetError() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Constant.isNetworkAvailable false.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        menus = Robolectric.buildActivity(Menus.class, launched.get(0)).setup().get();
        assertEquals(Constant.internetErrorMessage, dialogShown());
    }

    @Test
    public void failedOrMalformedAnswerShowsExceptionError() throws Exception {
        // A content length of 0 makes HttpServer send a chunked body of any length. This context
        // answers 200 with HTML that is not valid JSON.
        server.createContext("/html/getTaskData", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        String address = SplashActivity.API_PATH;
        // API_PATH now points into the html/ context, so the list's request reaches the HTML
        // handler above.
        SplashActivity.API_PATH = address + "html/";
        menus = Robolectric.buildActivity(Menus.class, launched.get(0)).setup().get();
        assertEquals(Constant.exceptionErrorMessage, dialogShown());

        // With the server stopped, the request fails to connect instead of getting a bad body, and
        // it gives the same message.
        server.stop(0);
        SplashActivity.API_PATH = address;
        menus = Robolectric.buildActivity(Menus.class, launched.get(0)).setup().get();
        assertEquals(Constant.exceptionErrorMessage, dialogShown());
    }
}
