/*
 * Saves favorites into a private SQLite database, opening it for each add and closing it
 * afterwards.
 */
package com.torvinor.swf.flashplayer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvinor.swf.flashplayer.FavoriteItem;

public class FavoriteStore {
    /** Stores the page in the favorites table; true when a row was written. */
    public static boolean add(Context context, FavoriteItem item) {
        SQLiteDatabase db = context.openOrCreateDatabase("favorites.db", Context.MODE_PRIVATE, null);
        try {
            // Creates the table on first use, so no separate setup step is needed.
            db.execSQL("CREATE TABLE IF NOT EXISTS favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, time INTEGER)");
            ContentValues values = new ContentValues();
            values.put("title", item.title);
            values.put("url", item.url);
            values.put("time", item.time);
            return db.insert("favorites", null, values) != -1;
        } finally {
            // Closes the database even when the insert throws.
            db.close();
        }
    }
}
