/*
 * Copies the recipes.db asset to the app's database path so it can later be opened read-only. Once
 * the file exists, each later call returns at once, so a changed asset never replaces a copy that
 * is already there.
 */
package com.renlanor;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The recipe database ships in assets and is copied to the app's database path before it is read.
 */
public class DatabaseHelper {

    /** One table, recipes(id, menu_id, name, ingredient, method). */
    public static final String DATABASE_NAME = "recipes.db";

    private final Context context;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    public void CopyDatabase() throws IOException {
        File database = context.getDatabasePath(DATABASE_NAME);
        if (database.exists()) {
            return;
        }
        // The databases folder may not exist on a fresh install, and FileOutputStream cannot
        // create missing parents.
        database.getParentFile().mkdirs();
        try (InputStream input = context.getAssets().open(DATABASE_NAME);
             OutputStream output = new FileOutputStream(database)) {
            byte[] buffer = new byte[8192];
            int length;
            // read gives -1 at the end of the asset, so the loop stops there.
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
        }
    }
}
