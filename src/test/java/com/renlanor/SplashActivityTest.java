/*
 * Checks that the launcher fills Constant and stacks the recipe menu over the task list. It then
 * builds the recipe menu from its recorded intent and compares the row count with the menu string
 * array. Finally it prints the screen's title, its categories and the screen that back returns to.
 */
package com.renlanor;

import android.widget.ListView;
import android.widget.TextView;

import com.renlanor.menu.Menus;
import com.renlanor.menu.RecipeMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's start; it is also the README's start command, so it prints what the user sees. */
public class SplashActivityTest extends AppTest {

    @Test
    public void launcherFillsConstantAndOpensRecipeMenuOverTaskList() throws Exception {
        assertTrue(Constant.screenW > 0 && Constant.screenH > 0);
        assertFalse(Constant.userId.isEmpty());
        assertEquals(3, Constant.bannerIds.length());
        assertEquals(Menus.class.getName(), launched.get(0).getComponent().getClassName());
        assertEquals(RecipeMenuActivity.class.getName(), launched.get(1).getComponent().getClassName());

        // The launcher only recorded this intent, so the activity is built here from
        // launched.get(1).
        RecipeMenuActivity recipeMenu = Robolectric.buildActivity(RecipeMenuActivity.class, launched.get(1)).setup().get();
        ListView listView = recipeMenu.findViewById(R.id.listView);
        StringBuilder categories = new StringBuilder();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            categories.append(i == 0 ? "" : ", ").append(listView.getAdapter().getItem(i));
        }
        // The expected count comes from the resource array, so adding a category does not break
        // the test.
        assertEquals(recipeMenu.getResources().getStringArray(R.array.menu).length, listView.getAdapter().getCount());
        System.out.println("Opened " + recipeMenu.getClass().getSimpleName() + " ("
                + ((TextView) recipeMenu.findViewById(R.id.txtName)).getText() + "): " + categories);
        System.out.println("Below it, back lands on " + launched.get(0).getComponent().getShortClassName());
    }
}
