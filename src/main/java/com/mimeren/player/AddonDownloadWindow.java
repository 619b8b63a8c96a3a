/*
 * Manages two popups for an activity: a centred prompt offering to open a download URL, and a
 * dropdown bubble anchored to a view. Both are kept in static fields, so at most one prompt and
 * one bubble exist at a time. showPrompt reuses the prompt for the same activity and replaces it
 * when the activity differs. The prompt's buttons report cancel or download through
 * OnTrackListener, and download opens the URL stored by the last successful showPrompt.
 * dismissPrompt and dismissBubble clear the static references so the next call builds a new popup.
 */
package com.mimeren.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class AddonDownloadWindow
        extends PopupWindow implements View.OnClickListener
{
    private static final String TAG = "AddonDownloadWindow";
    private static final String TRACK_CATEGORY_VIDEO_DOWNLOADER = "video_downloader";
    private static final String TRACK_ACTION_SHOWN_IN_PLAYER = "show_in_player";
    private static final String TRACK_LABEL_SHOW_UP = "show_up";
    private static final String TRACK_LABEL_DOWNLOAD = "download";
    private static final String TRACK_LABEL_CANCEL = "cancel";
    /**
     * Shared bubble, built by the first showBubble call and kept until dismissBubble.
     */
    private static PopupWindow sBubble;
    private static AddonDownloadWindow sInstance;
    /**
     * Set by showPrompt and read by linkToMarket on the positive click; being static, it holds the
     * URL of the most recent successful prompt.
     */
    private static String sDownloaderUrl = null;

    private Activity mContext;
    private LinearLayout mRootView;
    private TextView mContentView;
    private TextView mTitleView;
    private ImageView mIconView;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private OnTrackListener mTrackListener;

    AddonDownloadWindow(Activity context)
    {
        super(context);
        mContext = context;
        initView();
    }

    public static void dismissBubble()
    {
        if (sBubble != null)
        {
            sBubble.dismiss();
            // Clearing the reference makes the next showBubble inflate and position a new bubble.
            sBubble = null;
        }
    }

    public static void dismissPrompt()
    {
        if (sInstance != null)
        {
            sInstance.dismiss();
            sInstance = null;
        }
    }

    private static void ensureInstance(Activity context)
    {
        // A stored prompt is reused only for the same activity, since its views were inflated with
        // that activity; the old prompt is dismissed first so it does not stay on the previous
        // window.
        if (sInstance == null || sInstance.mContext != context)
        {
            if (sInstance != null)
            {
                sInstance.dismiss();
            }
            sInstance = new AddonDownloadWindow(context);
        }
    }

    private void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.download_addone_window, null);
        mRootView = (LinearLayout) root.findViewById(R.id.container);
        mIconView = (ImageView) root.findViewById(R.id.iv_prompt_icon);
        mTitleView = (TextView) root.findViewById(R.id.tv_title);
        mContentView = (TextView) root.findViewById(R.id.tv_content);

        mNegativeButton = (Button) root.findViewById(R.id.btn_prompt_cancel);
        mNegativeButton.setOnClickListener(this);

        mPositiveButton = (Button) root.findViewById(R.id.btn_prompt_ok);
        mPositiveButton.setOnClickListener(this);

        setContentView(root);
        setBackgroundDrawable(null);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // 305 dp converted to pixels and rounded: at density 2.0, 305 * 2.0 + 0.5 = 610.5, which
        // the cast truncates to 610.
        setWidth((int) (305 * metrics.density + 0.5f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void linkToMarket()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sDownloaderUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure here, such as no activity able to handle the URL, is only logged and the
            // prompt still closes.
            mContext.startActivity(intent);
        }
        catch (Exception e)
        {
            Log.e(TAG, "link to google play store failed!");
        }
    }

    private void show()
    {
        // Centres the prompt over the activity's content view; the exception for a missing view is
        // caught by showPrompt, which then returns false.
        View view = mContext.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view == null)
        {
            throw new RuntimeException("Window decorView is null!");
        }
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public static boolean showBubble(Activity activity, View anchor)
    {
        int xOffset = 0;
        if (sBubble == null)
        {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.dpl_popup_bubble, null);
            sBubble = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            float dropDownArrowPadding = 69 * metrics.density;
            int anchorWidth = anchor.getWidth();
            // Shifts the bubble so a point 69 dp from its left edge sits over the anchor's centre:
            // at density 2.0 with a 100 px anchor, 138 - 50 = 88, passed below as -88.
            xOffset = (int) (dropDownArrowPadding - (anchorWidth / 2));
        }

        // Only the call that creates the bubble computes an offset; later calls with the same
        // bubble pass 0 horizontally, and the bubble is always raised 10 px.
        sBubble.showAsDropDown(anchor, -xOffset, -10);
        return true;
    }

    public static boolean showPrompt(Activity context, String url,
            OnTrackListener trackListener)
    {
        // A null activity returns false without touching any existing prompt.
        if (context == null)
        {
            return false;
        }

        ensureInstance(context);
        try
        {
            sInstance.show();
            // Listener and URL are stored only after show succeeds, so a failed show keeps the
            // previous prompt's values.
            sInstance.mTrackListener = trackListener;
            sDownloaderUrl = url;
        }
        catch (Exception e)
        {
            Log.d(TAG, "showPrompt failed " + e.getMessage());
            return false;
        }
        if (sInstance.mTrackListener != null)
        {
            // The show-up event is sent only on success, after the listener has been stored.
            sInstance.mTrackListener.trackEventForce(TRACK_CATEGORY_VIDEO_DOWNLOADER,
                    TRACK_ACTION_SHOWN_IN_PLAYER, TRACK_LABEL_SHOW_UP, 0);
        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == R.id.btn_prompt_cancel)
        {
            if (mTrackListener != null)
            {
                mTrackListener.trackEventForce(TRACK_CATEGORY_VIDEO_DOWNLOADER,
                        TRACK_ACTION_SHOWN_IN_PLAYER, TRACK_LABEL_CANCEL, 0);
            }
        }
        else if (viewId == R.id.btn_prompt_ok)
        {
            linkToMarket();
            if (mTrackListener != null)
            {
                mTrackListener.trackEventForce(TRACK_CATEGORY_VIDEO_DOWNLOADER,
                        TRACK_ACTION_SHOWN_IN_PLAYER, TRACK_LABEL_DOWNLOAD, 0);
            }
        }
        // Every click dismisses, but sInstance still holds this window, so a later showPrompt for
        // the same activity shows it again.
        dismiss();
    }
}
