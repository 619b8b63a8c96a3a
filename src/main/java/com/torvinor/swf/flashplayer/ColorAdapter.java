/*
 * Adapter for a grid of ARGB colour ints, where each cell is a view inflated from the given
 * layout.
 */
package com.torvinor.swf.flashplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/** The colour grid: each cell shows its colour. */
class ColorAdapter extends ArrayAdapter<Integer> {
    private final Activity activity;
    private final int resource;

    ColorAdapter(Context context, Activity activity, int resource) {
        super(context, resource);
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; a new one is inflated without being attached, because the
        // parent grid adds it itself.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(resource, parent, false);
        view.setBackgroundColor(getItem(position));
        return view;
    }
}
