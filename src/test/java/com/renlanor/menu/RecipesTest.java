/*
 * Walks the recipe screens from the launcher's second intent against the bundled recipe database.
 * A tap on a menu row opens a category, a tap on a recipe opens its detail with the texts passed
 * as extras, and the detail's button shares the recipe as plain text. The helpers build each next
 * activity from the intent the previous one recorded.
 */
package com.renlanor.menu;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlanor.AppTest;
import com.renlanor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recipe menu, the recipes of a category and a recipe's detail. */
public class RecipesTest extends AppTest {

    private RecipeMenuActivity recipeMenu;

    private ListView list(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The recipe menu as the launcher opens it; it copies the recipe database. */
    private RecipeMenuDetailActivity openCategory(int position) {
        recipeMenu = Robolectric.buildActivity(RecipeMenuActivity.class, launched.get(1)).setup().get();
        // getView builds the row for that position as the list would, and the click goes to its
        // linearLayout.
        list(recipeMenu).getAdapter().getView(position, null, list(recipeMenu)).findViewById(R.id.linearLayout).performClick();
        return Robolectric.buildActivity(RecipeMenuDetailActivity.class, shadowOf(recipeMenu).getNextStartedActivity()).setup().get();
    }

    private Intent tapRecipe(RecipeMenuDetailActivity category, int position) {
        // performItemClick calls the list's OnItemClickListener with this position, which reaches
        // RecipeMenuDetailActivity's handler.
        shadowOf(list(category)).performItemClick(position);
        return shadowOf(category).getNextStartedActivity();
    }

    @Test
    public void recipeMenuTapOpensCategoryWithOneBasedMenuId() {
        RecipeMenuDetailActivity category = openCategory(1);
        Intent intent = category.getIntent();
        assertEquals(RecipeMenuDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 gives menuId 2: positions count from zero and menu ids from one, so menu row n
        // filters on menu_id = n + 1.
        assertEquals(2, intent.getIntExtra("menuId", 0));
        assertEquals("Soups", intent.getStringExtra("name"));
    }

    @Test
    public void categoryListsOnlyItsRecipesAndOpensTheTappedOne() {
        RecipeMenuDetailActivity category = openCategory(1);
        assertEquals("Soups", text(category, R.id.txtName));
        assertEquals(3, list(category).getAdapter().getCount());
        assertEquals("Tomato Soup", list(category).getAdapter().getItem(0));

        // Position 1 is the second Soups recipe by id, so the extras carry Lentil Soup's texts,
        // with the category title passed on as name1.
        Intent intent = tapRecipe(category, 1);
        assertEquals(ViewRecipeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Soups", intent.getStringExtra("name1"));
        assertEquals("Lentil Soup", intent.getStringExtra("name"));
        assertTrue(intent.getStringExtra("ingredient").startsWith("1 cup red lentils"));
        assertTrue(intent.getStringExtra("method").startsWith("Boil the lentils"));
    }

    @Test
    public void categoryWithoutMenuIdListsEveryRecipe() {
        // Called only so the recipe menu is built and the database copied; the category it returns
        // is not used.
        openCategory(0);
        // No menuId extra, as a task row sends it, so the query has no menu filter.
        Intent fromTask = new Intent(recipeMenu, RecipeMenuDetailActivity.class).putExtra("name", "Soup Sprint");
        RecipeMenuDetailActivity category = Robolectric.buildActivity(RecipeMenuDetailActivity.class, fromTask).setup().get();
        assertEquals(18, list(category).getAdapter().getCount());
    }

    @Test
    public void detailShowsRecipeAndSharesItAsPlainText() {
        // Menu row 5 filters menu_id 6, and position 1 in that category is Mango Lassi.
        Intent intent = tapRecipe(openCategory(5), 1);
        ViewRecipeDetailActivity detail = Robolectric.buildActivity(ViewRecipeDetailActivity.class, intent).setup().get();
        assertEquals("Mango Lassi", ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbar_layout)).getTitle());
        assertEquals("1 mango, 1 cup curd, sugar, ice", text(detail, R.id.txtIngredient));
        assertEquals("Blend everything until smooth.", text(detail, R.id.txtMethod));

        detail.findViewById(R.id.fab).performClick();
        // The share button's intent is recorded instead of sent, so it can be checked directly.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String sharedText = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sharedText.startsWith("Mango Lassi"));
        assertTrue(sharedText.contains("1 mango, 1 cup curd") && sharedText.contains("Blend everything"));
    }
}
