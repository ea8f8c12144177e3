/*
 * Lists recipe names from the copied recipe database and opens the tapped recipe's detail screen.
 * readRecipes fills three parallel lists in one cursor pass, so index i of names, ingredients and
 * methods is always the same row. The click handler relies on that to hand on matching texts. The
 * database is opened read-only without a create flag, so DatabaseHelper must have copied it first
 * or the open throws.
 */
package com.renlanor.menu;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlanor.Constant;
import com.renlanor.DatabaseHelper;
import com.renlanor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipes of one menu entry (the menuId extra), or every recipe when it has none, as when a
 * task opens this screen. The name extra is the title and is handed on as name1.
 */
public class RecipeMenuDetailActivity extends AppCompatActivity {

    /**
     * Parallel lists in recipe id order, filled only by readRecipes. names is handed straight to
     * the ArrayAdapter.
     */
    private final List<String> names = new ArrayList<>(), ingredients = new ArrayList<>(), methods = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_menu_detail);

        // Null when the intent has no name extra. It is then shown as empty text and passed on as
        // a null name1.
        final String title = getIntent().getStringExtra("name");
        initToolBar(title);
        // Runs on the main thread before the adapter is built, so the list has every row on its
        // first layout.
        readRecipes();

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_recipe_menu, R.id.txtTitle, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RecipeMenuDetailActivity.this, ViewRecipeDetailActivity.class);
                intent.putExtra("name1", title);
                intent.putExtra("name", names.get(position));
                intent.putExtra("method", methods.get(position));
                intent.putExtra("ingredient", ingredients.get(position));
                // Started for a result with request code 100.
                startActivityForResult(intent, 100);
            }
        });
    }

    private void readRecipes() {
        SQLiteDatabase database = SQLiteDatabase.openDatabase(getDatabasePath(DatabaseHelper.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The choice rests on hasExtra, not on the value. A menuId extra of 0 still filters by
        // menu_id = 0, while no extra at all lists every recipe; RecipesTest counts 18 in that
        // case.
        Cursor cursor = getIntent().hasExtra("menuId")
                ? database.rawQuery("SELECT name, ingredient, method FROM recipes WHERE menu_id = ? ORDER BY id",
                new String[]{String.valueOf(getIntent().getIntExtra("menuId", 0))})
                : database.rawQuery("SELECT name, ingredient, method FROM recipes ORDER BY id", null);
        // The cursor starts before the first row, so an empty result leaves all three lists empty
        // and the screen shows no rows.
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
            ingredients.add(cursor.getString(1));
            methods.add(cursor.getString(2));
        }
        // Closing here is fine because the lists hold the strings and nothing reads the cursor or
        // database afterwards.
        cursor.close();
        database.close();
    }

    private void initToolBar(String title) {
        TextView txtBalance = findViewById(R.id.txtBalance);
        // With a null Constant.font, as before SplashActivity has run, setTypeface falls back to
        // the default typeface for the style.
        txtBalance.setTypeface(Constant.font, Typeface.NORMAL);
        // Read once, so a later balance change shows only when the screen is opened again.
        txtBalance.setText(Constant.balance);

        TextView txtName = findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText(title);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // A tap anywhere on the toolbar closes the screen, the same as the up arrow.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        toolbar.setOnClickListener(close);
        // Set after setSupportActionBar, which installs its own navigation click handler on the
        // toolbar. Setting this one earlier would let that handler replace it.
        toolbar.setNavigationOnClickListener(close);
        // Safe to dereference because setSupportActionBar has just set the action bar. The up
        // arrow it shows goes to the close listener above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
