/*
 * Grid adapter over the ResolveInfo entries in its AppSelectWindow's mActivityInfos, showing each
 * app's label and icon loaded through the window's PackageManager. It reads that list on every
 * call, so its count and items always follow the window's list.
 */
package com.mimeren.player;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class AppGridAdapter extends BaseAdapter
{
    final AppSelectWindow window;

    AppGridAdapter(AppSelectWindow window)
    {
        this.window = window;
    }

    /**
     * Runs on every getView, so a recycled view always gets the current entry's label and icon.
     */
    private final void bindView(View view, ResolveInfo info)
    {
        TextView titleView = (TextView) view.findViewById(R.id.title);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        PackageManager pm = window.mContext.getPackageManager();
        titleView.setText(info.loadLabel(pm));
        iconView.setImageDrawable(info.loadIcon(pm));
    }

    private final View createView(ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(window.mContext);
        return inflater.inflate(R.layout.app_item_view, parent, false);
    }

    public int getCount()
    {
        return window.mActivityInfos.size();
    }

    public ResolveInfo getItem(int position)
    {
        // The cast is needed because mActivityInfos is a raw List.
        return (ResolveInfo)window.mActivityInfos.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, since entries have no other stable key.
        return position;
    }

    public View getView(int position, View view, ViewGroup parent)
    {
        // Inflates only when no recycled view is offered.
        if (view == null)
        {
            view = createView(parent);
        }
        bindView(view, getItem(position));
        return view;
    }
}
