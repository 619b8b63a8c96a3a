/*
 * Immutable favorite entry; FavoriteStore writes its three fields as one row of the favorites
 * table.
 */
package com.torvinor.swf.flashplayer;

public class FavoriteItem {
    public final String title;
    public final String url;
    public final long time;

    public FavoriteItem(String title, String url, long time) {
        this.title = title;
        this.url = url;
        this.time = time;
    }
}
