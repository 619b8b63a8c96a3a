/*
 * Builds a per-swf HTML page from the flash_loader.html asset template by text substitution.
 */
package com.torvinor.swf.flashplayer.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class FlashLoaderBuilder {
    /**
     * Writes an HTML page beside the swf that embeds it with the given quality and defines the
     * fullScreen, zoomIn and zoomOut functions the player calls. Returns its path, or null when it
     * can't be written.
     */
    public static String build(Context context, String dirPath, String swfPath, String quality) {
        String swfName = new File(swfPath).getName();
        // The page is named after the swf file: dir/run.swf gives run.swf.html in dirPath.
        File loader = new File(dirPath, swfName + ".html");
        try (InputStream in = context.getAssets().open("flash_loader.html");
             OutputStream out = new FileOutputStream(loader)) {
            // The start-of-input delimiter makes the whole stream one token, so next() returns the
            // entire template.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Every {swf} becomes only the file name, so the page finds the swf relative to its
            // own folder; every {quality} gets the quality string.
            page = page.replace("{swf}", swfName).replace("{quality}", quality);
            out.write(page.getBytes("UTF-8"));
            return loader.getAbsolutePath();
        } catch (IOException e) {
            Log.e("FlashLoaderBuilder", "can't write " + loader, e);
            return null;
        }
    }
}
