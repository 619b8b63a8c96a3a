/*
 * Keeps controller profiles in a private SQLite table of id, name and JSON layout text. App calls
 * init once at start, and getInstance returns null before that. values writes a layout as pad [cx,
 * cy, size, visible, up, down, left, right] plus buttons [[label, color, cx, cy, size], …].
 * readLayout reads the same positions back, so the two must change together. All methods share the
 * one database that the single instance keeps open.
 */
package com.torvinor.swf.flashplayer.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvinor.swf.flashplayer.ControllerProfile;
import com.torvinor.swf.flashplayer.GamePad;
import com.torvinor.swf.flashplayer.TextColorItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The profile database: each saved controller layout, by name, as JSON. */
public class ProfileStore {
    /**
     * Set by init and replaced if init runs again.
     */
    private static ProfileStore instance;
    private final SQLiteDatabase db;

    private ProfileStore(Context context) {
        // Opened once and kept open for the life of the instance.
        db = context.openOrCreateDatabase("profiles.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS profiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, layout TEXT)");
    }

    public static void init(Context context) {
        instance = new ProfileStore(context);
    }

    public static ProfileStore getInstance() {
        return instance;
    }

    public List<ControllerProfile> loadProfiles(Resources resources) {
        List<ControllerProfile> profiles = new ArrayList<>();
        // Ordered by _id, so profiles come back in the order they were saved.
        try (Cursor cursor = db.query("profiles", new String[]{"_id", "name", "layout"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ControllerProfile profile = new ControllerProfile(cursor.getString(1));
                profile.id = cursor.getLong(0);
                // A row whose layout fails to parse ends the loop: rows before it are returned,
                // and that row and all later rows are skipped.
                readLayout(profile, new JSONObject(cursor.getString(2)));
                profiles.add(profile);
            }
        } catch (JSONException e) {
            Log.e("ProfileStore", "bad profile", e);
        }
        return profiles;
    }

    /** Stores a new profile and gives it its id; true when stored. */
    public boolean addProfile(ControllerProfile profile) {
        try {
            // insert returns the new row id, or -1 on failure, which leaves the id at -1.
            profile.id = db.insert("profiles", null, values(profile));
            return profile.id != -1;
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean updateProfile(ControllerProfile profile) {
        try {
            // Matches by id, so a profile that was never stored (id -1) changes no row and returns
            // false.
            return db.update("profiles", values(profile), "_id = ?", new String[]{String.valueOf(profile.id)}) == 1;
        } catch (JSONException e) {
            return false;
        }
    }

    private static ContentValues values(ControllerProfile profile) throws JSONException {
        GamePad pad = profile.gamePad;
        JSONArray buttons = new JSONArray();
        for (TextColorItem b : profile.buttons) {
            // Each button becomes a five-element array, for example [A, color, 540, 960, 120] for
            // a button labelled A at (540, 960) with size 120.
            buttons.put(new JSONArray().put(b.label).put(b.color).put(b.cx).put(b.cy).put(b.size));
        }
        JSONObject layout = new JSONObject()
                .put("pad", new JSONArray().put(pad.cx).put(pad.cy).put(pad.size).put(pad.visible)
                        .put(pad.upKey).put(pad.downKey).put(pad.leftKey).put(pad.rightKey))
                .put("buttons", buttons);
        ContentValues values = new ContentValues();
        values.put("name", profile.name);
        values.put("layout", layout.toString());
        return values;
    }

    private static void readLayout(ControllerProfile profile, JSONObject layout) throws JSONException {
        JSONArray p = layout.getJSONArray("pad");
        GamePad pad = new GamePad();
        pad.cx = p.getInt(0);
        pad.cy = p.getInt(1);
        pad.size = p.getInt(2);
        // Indices must match the order that values writes: 0 to 2 are position and size, 3 is
        // visibility, and 4 to 7 are the up, down, left and right keys.
        pad.visible = p.getBoolean(3);
        pad.setUpKey(p.getString(4));
        pad.setDownKey(p.getString(5));
        pad.setLeftKey(p.getString(6));
        pad.setRightKey(p.getString(7));
        profile.gamePad = pad;
        // A fresh list is made each time, so a loaded profile never shares buttons with another.
        profile.buttons = new ArrayList<>();
        JSONArray buttons = layout.getJSONArray("buttons");
        for (int i = 0; i < buttons.length(); i++) {
            JSONArray b = buttons.getJSONArray(i);
            TextColorItem button = new TextColorItem();
            button.setLabel(b.getString(0));
            button.setColor(b.getInt(1));
            button.cx = b.getInt(2);
            button.cy = b.getInt(3);
            button.size = b.getInt(4);
            profile.buttons.add(button);
        }
    }
}
