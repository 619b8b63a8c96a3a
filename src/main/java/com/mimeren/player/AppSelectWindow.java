/*
 * Bottom popup that lists apps in a grid for the user to pick. A pick passes the ResolveInfo to
 * the listener and, if the checkbox is ticked, saves its package and activity name under
 * AppSelectHelper's keys; AppSelectHelper reads them on the next showAppSelectView to skip the
 * popup. The cancel text and the cover view only dismiss the window. The window never starts the
 * chosen app itself; launching is left to the listener.
 */
package com.mimeren.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class AppSelectWindow extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    /**
     * Receives the picked entry, or null when AppSelectHelper launched the saved default directly.
     */
    public interface OnAppSelectedListener
    {
        public void onAppSelected(ResolveInfo info);
    }

    Context mContext;
    /**
     * Raw list read by AppGridAdapter for its count and items.
     */
    List  mActivityInfos;
    private AppGridAdapter mAppGridAdapter;
    private View mRootView;
    private OnAppSelectedListener mAppSelectedListener;
    private CheckBox mSetAsDefaultCheckBox;

    AppSelectWindow(Context context, List activityInfos,
            OnAppSelectedListener listener)
    {
        super(context);
        mContext = context;
        if (activityInfos != null)
        {
            mActivityInfos = activityInfos;
        } else {
            // A null input becomes an empty list, so the grid's getCount returns 0 instead of
            // failing.
            mActivityInfos = Collections.emptyList();
        }
        mAppSelectedListener = listener;

        initView();
    }

    private void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mRootView = inflater.inflate(R.layout.app_select_view, null);
        mAppGridAdapter = new AppGridAdapter(this);

        mSetAsDefaultCheckBox = (CheckBox)mRootView.findViewById(R.id.select_app_default);
        mSetAsDefaultCheckBox.setButtonDrawable(R.drawable.bg_checkbox);

        GridView gridView = (GridView) mRootView.findViewById(R.id.app_grid);
        TextView cancelView = (TextView) mRootView.findViewById(R.id.cancel_select);
        TextView titleView = (TextView) mRootView.findViewById(R.id.select_title);
        View coverView = mRootView.findViewById(R.id.app_select_cover);
        gridView.setAdapter(mAppGridAdapter);
        gridView.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);
        coverView.setOnClickListener(this);

        Typeface face=Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-Light.ttf");
        cancelView.setTypeface(face);
        titleView.setTypeface(face);

        setContentView(mRootView);
        setBackgroundDrawable(new ColorDrawable(R.color.black));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key input, such as the back key.
        setFocusable(true);
    }

    @Override
    public void onClick(View v)
    {
        // Shared by the cancel text and the cover view; both only close the window.
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id)
    {
        ResolveInfo info = mAppGridAdapter.getItem(position);
        if (mAppSelectedListener != null)
        {
            // The listener is called whether or not the checkbox is ticked, and before the choice
            // is saved and the window closed.
            mAppSelectedListener.onAppSelected(info);
        }
        if (mSetAsDefaultCheckBox.isChecked())
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(AppSelectHelper.KEY_DEFAULT_PLAYER_PACKAGE,
                    info.activityInfo.packageName);
            editor.putString(AppSelectHelper.KEY_DEFAULT_PLAYER_ACTIVITY,
                    info.activityInfo.name);
            // apply writes in the background; the saved default takes effect from the next
            // showAppSelectView.
            editor.apply();
        }
        dismiss();
    }
}
