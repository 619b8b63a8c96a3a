/*
 * Hosts a full-screen web view that plays SWF content or browses pages, with an on-screen game
 * controller whose touches become key events sent to the web view. onCreate reads the address from
 * the launching intent, builds the views, configures the web view and passes the address to
 * loadAddress. loadAddress sends local .swf paths through a generated loader page and everything
 * else straight to loadUrl. The back key and the click* handlers, wired from layout XML, open
 * dialogs and one shared PopupWindow for browsing, zoom, profiles and editing the controller
 * layout. Edit mode pauses the web view, and picks from the key and colour grids land in
 * onItemClick, which updates the selected controller item. Settings live in the private "env"
 * preferences, read at creation and on every resume.
 */
package com.torvinor.swf.flashplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinor.swf.flashplayer.util.FavoriteStore;
import com.torvinor.swf.flashplayer.util.FlashLoaderBuilder;
import com.torvinor.swf.flashplayer.util.ProfileStore;
import com.torvinor.swf.flashplayer.util.TimeFormatter;
import com.torvinor.swf.flashplayer.util.Toaster;

import dolphin.webkit.WebKitResources;
import dolphin.webkit.WebSettings;
import dolphin.webkit.WebView;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Implements the grid item listener for both the key and colour pickers, and the controller's
 * GamePadListener and KeyListener callbacks, so every controller event and picker choice comes
 * back to this one activity.
 */
@SuppressLint("InflateParams")
public class FlashBrowserActivity extends AppCompatActivity implements OnItemClickListener, GamePadListener, KeyListener {

    /**
     * Self-reference used where a Context is needed for dialogs and toasts.
     */
    FlashBrowserActivity activity;
    /**
     * Custom view that draws the game pad and buttons and reports presses through sendKeyDown and
     * sendKeyUp. It also holds selectedItem, which the edit handlers change.
     */
    GController gameController;

    WebView webView;
    private View webViewContainer;
    /**
     * The system vibrator; sendKeyDown uses it only while vibrateEnabled is true.
     */
    private Vibrator vibrator;
    /**
     * Refreshed from the "isVibrator" preference on every onResume, default true.
     */
    private boolean vibrateEnabled;
    /**
     * Read from the "isServer" preference in onCreate before loadAddress runs. loadLocalFlash uses
     * it to choose between the local HTTP URL and a file URL.
     */
    private boolean isServer;
    private View toolBar;
    TextView urlText;
    ImageView flashButton;

    /**
     * Default only; layoutControls overwrites it with a third of the screen's short edge, and the
     * gamepad size menu items adjust it in steps of 10.
     */
    private int gamePadSize = 240;
    /**
     * Default only; layoutControls sets it to half of gamePadSize, and it is the size given to
     * buttons added in edit mode.
     */
    private int buttonSize = 120;

    /**
     * Vibrator pattern: a 5 ms delay, then 15 ms of vibration, played once per key press because
     * sendKeyDown passes repeat index -1.
     */
    private long[] vibratePattern = new long[]{5, 15};
    /**
     * Raw set of flash URLs shown by showFlashList. clickDownloadFlash checks it is non-empty
     * first.
     */
    HashSet flashUrls;

    String currentUrl;
    ArrayAdapter flashAdapter;
    ArrayAdapter keyAdapter;
    ArrayAdapter colorAdapter;

    private AlertDialog controllerDialog;
    AlertDialog profileDialog;

    private AlertDialog flashDialog;
    private AlertDialog keyDialog;
    private AlertDialog colorDialog;

    private GridView keyGrid;
    private GridView colorGrid;

    private Button keyUpButton;
    private Button keyDownButton;
    private Button keyLeftButton;
    private Button keyRightButton;

    private PopupWindow popupWindow;

    /**
     * Which game pad direction the key picker is editing: 0 up, 1 down, 2 left, 3 right.
     * clickEditItem sets it before opening the key dialog, and onItemClick reads it.
     */
    private int directionIndex;
    private String desktopUserAgent = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.696.34 Safari/534.24";
    private String mobileUserAgent = "Mozilla/5.0 (Android; Mobile; rv:23.0) Gecko/23.0 Firefox/23.0";
    /**
     * Tracks which user agent is active, so toggleUserAgent knows which one to switch to.
     */
    private boolean desktopMode;
    /**
     * When true, the toolbar starts hidden and the controller menu uses the local-file layout
     * instead of the web layout.
     */
    private boolean localFile = false;
    boolean pageLoading;

    ProgressBar loadingProgress;
    ArrayAdapter profileAdapter;

    /**
     * Profile whose layout is on screen, or null. layoutControls(false) clears it, and menu_save
     * writes to the store only when it is set.
     */
    ControllerProfile currentProfile;
    private App app;
    private AdapterView.OnItemClickListener profileItemListener = new ProfileItemClickListener(this);
    /**
     * Counts down Menu key presses toward the debug dialog and is reset to 10 when the dialog
     * opens.
     */
    private int debugTapsLeft = 10;
    /**
     * Transparency step read from the "controller_alpha" preference. applyControllerAlpha maps
     * larger values to a more transparent controller.
     */
    int controllerAlpha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen hides the status bar, and keep-screen-on stops the display sleeping during
        // play.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        app = (App) getApplication();
        activity = this;

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // A missing data URI and an empty one are treated the same: a toast, then finish before
        // any view is built, which onDestroy relies on.
        String url = uri == null ? null : uri.toString();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.no_flash, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        localFile = intent.getBooleanExtra("local", url.startsWith("file://") || url.startsWith("/"));

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        setContentView(R.layout.activity_flash_browser);
        loadingProgress = (ProgressBar) findViewById(R.id.web_loading_progress);

        gameController = (GController) findViewById(R.id.game_controller);
        // The activity receives both game pad callbacks (key presses) and edit callbacks
        // (showEditPanel). layoutControls must run after this, because it needs gameController
        // bound.
        gameController.setListeners(this, this);
        layoutControls(false);

        flashUrls = new HashSet();
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // Giving the popup a background drawable, even one wrapping a null bitmap, is the usual
        // way to make outside touches dismiss a PopupWindow on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        LinearLayout container = (LinearLayout) findViewById(R.id.new_player_container);
        toolBar = findViewById(R.id.tool_bar);
        urlText = (TextView) findViewById(R.id.tool_bar_url);
        flashButton = (ImageView) findViewById(R.id.flash_button);

        if (localFile) {
            toolBar.setVisibility(View.GONE);
        } else {
            toolBar.setVisibility(View.VISIBLE);
        }

        // Must run before the WebView is built, so the web view library can find its resources in
        // the installed package.
        WebKitResources.setResources(this, getApplicationContext().getApplicationInfo().publicSourceDir);

        webView = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        // The embedded view takes all height left by the toolbar, through weight 1 with zero
        // height. Key events are later dispatched to this inner view, not to the WebView wrapper.
        webViewContainer = webView.viewImpl();
        webViewContainer.setSoundEffectsEnabled(false);

        container.addView(webViewContainer, params);
        webViewContainer.setOnLongClickListener(null);

        webView.setWebViewClient(new WebViewHandler(this));
        webView.setWebChromeClient(new WebChromeHandler(this));
        // Settings are applied before any load, and useDesktopAgent below also needs webView to
        // exist.
        configureWebSettings();

        // The result is kept so onDestroy calls stopServer only when this call returned true.
        startedServer = app.startServer();
        SharedPreferences sharedPreferences = getSharedPreferences("env", MODE_PRIVATE);
        if (sharedPreferences.getBoolean("hide_game_pad", false)) {
            gameController.setVisibility(View.INVISIBLE);
        } else {
            gameController.setVisibility(View.VISIBLE);
        }

        controllerAlpha = sharedPreferences.getInt("controller_alpha", 0);
        // Applied here as well as in layoutControls, because layoutControls ran before
        // controllerAlpha was read from preferences.
        applyControllerAlpha();
        showAdBanner(TimeFormatter.isDue(sharedPreferences.getLong("AD_TIME", 0)));

        this.useDesktopAgent();
        // Read before loadAddress, because loadLocalFlash checks isServer to pick the URL scheme.
        isServer = getSharedPreferences("env", Context.MODE_PRIVATE).getBoolean("isServer", true);
        loadAddress(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation and vibration are re-read on every resume, so changes made in other screens
        // take effect when the player comes back to the front.
        applyPreferences();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadAddress(data.getStringExtra("url"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView == null) {
            return; // finished in onCreate: no address
        }
        webView.destroy();
        // The server is stopped only if this activity's startServer call returned true.
        if (startedServer) app.stopServer();
    }

    void loadAddress(String address) {
        if (address.startsWith("file://")) {
            address = address.substring(7);
        }
        String lowerCaseAddress = address.toLowerCase(Locale.US);
        if (lowerCaseAddress.startsWith("/")) {
            if (lowerCaseAddress.endsWith("swf")) {
                loadLocalFlash(address);
            } else {
                loadUrl(address, true);
            }
        } else {
            loadUrl(address, false);
        }

    }

    /**
     * Builds a loader page for the .swf at address and loads it. The page is served by the local
     * HTTP server on port 7001 when the "isServer" preference is on and the server is running;
     * otherwise it is loaded as a file URL.
     */
    private void loadLocalFlash(String address) {

        Log.d("FlashBrowserActivity", address);
        SharedPreferences p = getSharedPreferences("env", MODE_PRIVATE);
        String quality = p.getString("quality", "low");
        String url;
        int index = address.lastIndexOf("/");
        // For "/sdcard/games/a.swf" the directory is "/sdcard/games". loadAddress only sends paths
        // starting with "/", so the null branch is not reached from there.
        String dirPath = index == -1 ? null : address.substring(0, index);
        String local = FlashLoaderBuilder.build(this, dirPath, address, quality);
        // A null result from the builder means no loader page was written, and only a toast is
        // shown.
        if (local != null) {
            url = "file://" + local;
            if (isServer && app.isServerRunning()) {
                url = "http://localhost:7001" + local;
            }
            loadUrl(url, true);
        } else {
            Toast.makeText(this, "Create Flash Loader Error,Can't Write SDCard Or SDCard Full?", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Stops any load in progress, then loads the URL. With sameUrl true it appends "#" and the
     * current time in milliseconds, so each reload of a local page gets a distinct address.
     */
    private void loadUrl(String url, boolean sameUrl) {
        webView.stopLoading();
        if (sameUrl) {
            webView.loadUrl(url + "#" + System.currentTimeMillis());
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Runs a page function through a javascript: URL. ("zoomIn", null) gives
     * "javascript:zoomIn()", and params {"1","2"} give "javascript:f(1,2)". Params are inserted
     * verbatim, so string arguments must carry their own quotes, and an empty array gives "f()".
     */
    private void callJavascript(String function, String[] params) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append(function);
        if (params != null) {
            builder.append("(");
            for (int i = 0; i < params.length; i++) {
                builder.append(params[i]);
                if (i != params.length - 1) {
                    builder.append(",");
                }
            }
            builder.append(")");
        } else {
            builder.append("()");
        }
        webView.loadUrl(builder.toString());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // JavaScript, plugins and file access are all needed: local loader pages live on storage
        // and embed the SWF as a plugin, and callJavascript drives page functions.
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setEnableDoubleTapInMobileSite(false);
        settings.setFlashGameModeEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);
        // Zoom stays available through pinch, without on-screen zoom buttons. Flash's own
        // fullscreen is off; clickFullScreen calls the page's fullScreen function instead.
        settings.setFlashFullscreenModeEnabled(false);
    }

    private void showAdBanner(boolean show) {
    }

    /**
     * Orientation preference 1 forces portrait, 2 forces landscape, and any other value, including
     * the default 0, leaves it to the system.
     */
    private void applyPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("env", MODE_PRIVATE);
        int orientation = sharedPreferences.getInt("orientation", 0);
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        vibrateEnabled = sharedPreferences.getBoolean("isVibrator", true);
    }

    /**
     * Back never closes the activity. It opens the edit popup while editing and the controller
     * menu otherwise; leaving goes through clickClose.
     */
    @Override
    public void onBackPressed() {
        if (gameController.isEditMode()) {
            toggleEditMenu();
        } else {
            toggleControllerMenu();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the default layout for the new screen size. With fromProfiles false this also
        // clears currentProfile, so a loaded profile's layout is replaced after rotation.
        layoutControls(false);
    }

    /**
     * Asks whether to download or preview a flash URL; each button's listener gets the same url.
     */
    void showFlashChoice(String url) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.what_do_you_want_to_do)
                .setPositiveButton(R.string.download, new DownloadClickListener(this, url))
                .setNegativeButton(R.string.preview, new PreviewClickListener(this, url))
                .show();
    }

    /**
     * All popups share one PopupWindow. Any visible content is dismissed first, then the new view
     * is shown at the left edge, centred vertically on the controller view.
     */
    private void showPopup(View container) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.setContentView(container);
        popupWindow.showAtLocation(gameController, Gravity.CENTER_VERTICAL | Gravity.LEFT, 0, 0);
    }

    /**
     * Places the default controls from the display size. On 1080x1920 the short edge is 1080, so
     * the pad is 360 px centred at (180, 1740) and buttons are 180 px. The red and green buttons
     * sit at y 1830 and x 810 and 990; Z and C sit above them at y 1650, forming a 2x2 grid in the
     * bottom-right corner.
     */
    void layoutControls(boolean fromProfiles) {
        if (!fromProfiles) {
            currentProfile = null;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int shortEdge = screenWidth > screenHeight ? screenHeight : screenWidth;
        gamePadSize = shortEdge / 3;
        int gamePadCenterX = gamePadSize / 2;
        int gamePadCenterY = screenHeight - gamePadSize / 2;
        gameController.setGamePad(gamePadCenterX, gamePadCenterY, gamePadSize);
        gameController.setGamePadKeys("↑", "↓", "←", "→");
        gameController.setGamePadVisible(true);

        buttonSize = gamePadSize / 2;
        // Existing buttons are cleared first, so repeated calls replace the layout instead of
        // stacking new buttons on top.
        gameController.clearButtons();
        gameController.addButton("▂▂", Color.RED, screenWidth - buttonSize - buttonSize / 2, screenHeight - buttonSize / 2, buttonSize);
        gameController.addButton("↵", Color.GREEN, screenWidth - buttonSize / 2, screenHeight - buttonSize / 2, buttonSize);
        gameController.addButton("Z", Color.YELLOW, screenWidth - buttonSize - buttonSize / 2, screenHeight - buttonSize - buttonSize / 2, buttonSize);
        gameController.addButton("C", Color.BLUE, screenWidth - buttonSize / 2, screenHeight - buttonSize - buttonSize / 2, buttonSize);

        // Alpha is skipped during edit mode, so menu_reset during editing leaves the controller's
        // current alpha in place.
        if (!gameController.isEditMode()) {
            applyControllerAlpha();
        }
    }


    /**
     * The edit popup toggles: pressing back while it is open only dismisses it.
     */
    private void toggleEditMenu() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        View container = getLayoutInflater().inflate(R.layout.menu_view_edit_mode, null, false);
        showPopup(container);
    }

    private void toggleZoomMenu() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        View container = getLayoutInflater().inflate(R.layout.menu_view_zoom, null, false);
        showPopup(container);
    }

    /**
     * Builds the profile dialog once, then toggles it. Each time it opens, the list is rebuilt
     * with a new "Default" entry first, then the stored profiles, and a null list from the store
     * adds nothing.
     */
    private void toggleProfileMenu() {
        if (profileDialog == null) {
            View profileDialogView = getLayoutInflater().inflate(R.layout.profile_dialog_view, null);
            ListView profileList = (ListView) profileDialogView.findViewById(R.id.profile_list);
            profileAdapter = new ArrayAdapter(this, R.layout.profile_item);
            profileList.setAdapter(profileAdapter);
            profileList.setOnItemClickListener(profileItemListener);

            profileDialog = new AlertDialog.Builder(this)
                    .setView(profileDialogView)
                    .create();
            profileDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (profileDialog.isShowing()) {
            profileDialog.dismiss();
        } else {
            profileAdapter.clear();
            List<ControllerProfile> items = ProfileStore.getInstance().loadProfiles(getResources());
            ControllerProfile defaultProfile = new ControllerProfile("Default");
            profileAdapter.add(defaultProfile);
            if (items != null) {
                for (ControllerProfile item : items) {
                    profileAdapter.add(item);
                }
            }
            profileDialog.show();
        }

    }

    /**
     * Builds the controller menu once. Its layout is chosen by localFile at that moment, and the
     * alpha seek bar starts at controllerAlpha with SeekBarListener handling changes. Later calls
     * only toggle visibility.
     */
    private void toggleControllerMenu() {

        if (controllerDialog == null) {
            View controllerMenus = getLayoutInflater().inflate(localFile ? R.layout.menu_view_local : R.layout.menu_view_web, null);
            controllerDialog = new AlertDialog.Builder(this)
                    .setView(controllerMenus)
                    .create();
            controllerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            SeekBar alphaBar = (SeekBar) controllerMenus.findViewById(R.id.controller_alpha);
            alphaBar.setProgress(controllerAlpha);
            alphaBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        }

        if (controllerDialog.isShowing()) {
            controllerDialog.dismiss();
        } else {
            controllerDialog.show();
        }
    }

    /**
     * Maps controllerAlpha onto an alpha of 0 to 255 in tenths. A value of 0 gives 255 (opaque), 3
     * gives 255/10*7 = 178.5, truncated to 178, and 10 gives 0.
     */
    void applyControllerAlpha() {
        int alpha = (int) (255 / 10f * (10 - controllerAlpha));
        gameController.setControllerAlpha(alpha);
    }

    /**
     * Closes only the controller menu dialog. The popup, profile, key and colour dialogs are
     * closed by their own handlers.
     */
    private void dismissMenus() {
        if (controllerDialog != null) {
            controllerDialog.dismiss();
        }
    }

    /**
     * Creates the list dialog once and refills it from flashUrls on every call, so it shows the
     * current set in the set's iteration order. It is not cancelable and closes through its Close
     * button.
     */
    private void showFlashList() {
        if (flashDialog == null) {
            View flashDialogView = LayoutInflater.from(this).inflate(R.layout.flash_list_view, null, false);
            flashDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.flash_in_page)
                    .setPositiveButton(R.string.close, null)
                    .setCancelable(false)
                    .setView(flashDialogView)
                    .create();
            ListView flashList = (ListView) flashDialogView.findViewById(R.id.flash_list);
            flashList.setOnItemClickListener(new FlashItemClickListener(this));
            flashAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1);
            flashList.setAdapter(flashAdapter);
        }
        flashAdapter.clear();
        for (Object flashUrl : flashUrls) {
            flashAdapter.add((String) flashUrl);
        }
        flashDialog.show();
    }

    /**
     * Switches to the other user agent and reloads the page so the new agent string is sent.
     */
    private void toggleUserAgent() {
        if (desktopMode) {
            useMobileAgent();
            Toast.makeText(activity, R.string.show_as_mobile_site, Toast.LENGTH_SHORT).show();
        } else {
            useDesktopAgent();
            Toast.makeText(activity, R.string.show_as_desktop_site, Toast.LENGTH_SHORT).show();
        }
        webView.stopLoading();
        webView.reload();
    }

    private void useDesktopAgent() {
        desktopMode = true;
        webView.getSettings().setUserAgentString(desktopUserAgent);
    }

    private void useMobileAgent() {
        desktopMode = false;
        webView.getSettings().setUserAgentString(mobileUserAgent);
    }

    /**
     * Asks for a profile name. The positive button's listener is replaced after show(), which is
     * when getButton has a button. SaveProfileClickListener then decides when the dialog closes,
     * instead of every OK press closing it.
     */
    private void showSaveProfileDialog() {
        EditText editText = new EditText(this);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setTitle(R.string.edit_save_as)
                        .setMessage(R.string.save_profiles_note)
                        .setView(editText)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, null)
                        .setNegativeButton(R.string.cancel, null)
                        .show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new SaveProfileClickListener(this, editText, dialog));
    }

    /**
     * Builds the colour picker once: twenty fully opaque ARGB colours in groups of four. Clicks go
     * to onItemClick, which tells this grid apart from the key grid by its parent view.
     */
    private void showColorDialog() {
        if (colorDialog == null) {
            View colorListView = getLayoutInflater().inflate(R.layout.color_list_view, null);
            colorGrid = (GridView) colorListView.findViewById(R.id.color_grid);
            colorAdapter = new ColorAdapter(this, this, R.layout.color_list_item);

            colorAdapter.add(0xFF666666);
            colorAdapter.add(0xFF666699);
            colorAdapter.add(0xFF6666CC);
            colorAdapter.add(0xFF6666FF);

            colorAdapter.add(0xFF66CC66);
            colorAdapter.add(0xFF66CC99);
            colorAdapter.add(0xFF66CCCC);
            colorAdapter.add(0xFF66CCFF);

            colorAdapter.add(0xFF996666);
            colorAdapter.add(0xFF996699);
            colorAdapter.add(0xFF9966CC);
            colorAdapter.add(0xFF9966FF);

            colorAdapter.add(0xFFCC6666);
            colorAdapter.add(0xFFCC6699);
            colorAdapter.add(0xFFCC66CC);
            colorAdapter.add(0xFFCC66FF);

            colorAdapter.add(0xFFFF0000);
            colorAdapter.add(0xFF00FF00);
            colorAdapter.add(0xFF00BB00);
            colorAdapter.add(0xFFFFFF66);

            colorGrid.setAdapter(colorAdapter);
            colorGrid.setOnItemClickListener(this);
            colorDialog = new AlertDialog.Builder(this)
                    .setView(colorListView)
                    .create();
            colorDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (colorDialog.isShowing()) {
            colorDialog.dismiss();
        } else {
            colorDialog.show();
        }
    }

    /**
     * Builds the key picker once. The label strings added here are what onItemClick stores on the
     * game pad or on a button. "n/a" is first, at position 0.
     */
    private void showKeyDialog() {
        if (keyDialog == null) {
            View keyListView = getLayoutInflater().inflate(R.layout.key_list_view, null);
            keyGrid = (GridView) keyListView.findViewById(R.id.key_grid);
            keyAdapter = new ArrayAdapter(this, R.layout.key_list_item);
            keyAdapter.add("n/a");
            keyAdapter.add("↑");
            keyAdapter.add("↓");
            keyAdapter.add("←");
            keyAdapter.add("→");
            keyAdapter.add("▂▂");
            keyAdapter.add("↵");
            keyAdapter.add("ESC");
            keyAdapter.add("BS");
            keyAdapter.add("Del");
            keyAdapter.add("Tab");
            keyAdapter.add("CSL");
            keyAdapter.add("LS");
            keyAdapter.add("RS");
            keyAdapter.add("LC");
            keyAdapter.add("RC");
            keyAdapter.add("LA");
            keyAdapter.add("RA");
            keyAdapter.add("PU");
            keyAdapter.add("PD");
            keyAdapter.add("F1");
            keyAdapter.add("F2");
            keyAdapter.add("F3");
            keyAdapter.add("F4");
            keyAdapter.add("F5");
            keyAdapter.add("F6");
            keyAdapter.add("F7");
            keyAdapter.add("F8");
            keyAdapter.add("F9");
            keyAdapter.add("F10");
            keyAdapter.add("F11");
            keyAdapter.add("F12");
            keyAdapter.add("0");
            keyAdapter.add("1");
            keyAdapter.add("2");
            keyAdapter.add("3");
            keyAdapter.add("4");
            keyAdapter.add("5");
            keyAdapter.add("6");
            keyAdapter.add("7");
            keyAdapter.add("8");
            keyAdapter.add("9");
            keyAdapter.add("A");
            keyAdapter.add("B");
            keyAdapter.add("C");
            keyAdapter.add("D");
            keyAdapter.add("E");
            keyAdapter.add("F");
            keyAdapter.add("G");
            keyAdapter.add("H");
            keyAdapter.add("I");
            keyAdapter.add("J");
            keyAdapter.add("K");
            keyAdapter.add("L");
            keyAdapter.add("M");
            keyAdapter.add("N");
            keyAdapter.add("O");
            keyAdapter.add("P");
            keyAdapter.add("Q");
            keyAdapter.add("R");
            keyAdapter.add("S");
            keyAdapter.add("T");
            keyAdapter.add("U");
            keyAdapter.add("V");
            keyAdapter.add("W");
            keyAdapter.add("X");
            keyAdapter.add("Y");
            keyAdapter.add("Z");
            keyGrid.setAdapter(keyAdapter);
            keyGrid.setOnItemClickListener(this);
            keyDialog = new AlertDialog.Builder(this)
                    .setView(keyListView)
                    .create();
            keyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (keyDialog.isShowing()) {
            keyDialog.dismiss();
        } else {
            keyDialog.show();
        }
    }


    /**
     * Both picker grids report here. A colour goes to the selected item if it is a TextColorItem.
     * A key goes to one game pad direction chosen by directionIndex when the selection is
     * KeyMappable, or becomes the selected TextColorItem's label. The controller is redrawn and
     * the picker closed in either case.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (colorGrid == parent) {
            int color = (int) colorAdapter.getItem(position);
            if (gameController.selectedItem instanceof TextColorItem) {
                ((TextColorItem) gameController.selectedItem).setColor(color);
            }
            gameController.invalidate();
            colorDialog.dismiss();
            return;
        }
        if (keyGrid == parent) {
            String key = (String) keyAdapter.getItem(position);
            // The direction key is written to gameController.gamePad and mirrored on the edit
            // panel button that showEditPanel(true) captured, so the panel shows the new mapping
            // at once.
            if (gameController.selectedItem instanceof KeyMappable) {
                switch (directionIndex) {
                    case 0: {
                        gameController.gamePad.setUpKey(key);
                        keyUpButton.setText(key);
                        break;
                    }
                    case 1: {
                        gameController.gamePad.setDownKey(key);
                        keyDownButton.setText(key);
                        break;
                    }
                    case 2: {
                        gameController.gamePad.setLeftKey(key);
                        keyLeftButton.setText(key);
                        break;
                    }
                    case 3: {
                        gameController.gamePad.setRightKey(key);
                        keyRightButton.setText(key);
                        break;
                    }
                }
            } else if (gameController.selectedItem instanceof TextColorItem) {
                ((TextColorItem) gameController.selectedItem).setLabel(key);
            }
            gameController.invalidate();
            keyDialog.dismiss();
        }
    }

    @Override
    public void sendKeyDown(int keyCode) {
        if (vibrateEnabled) {
            vibrator.vibrate(vibratePattern, -1);
        }
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        webViewContainer.dispatchKeyEvent(event);
    }

    /**
     * Shows the edit popup for the selected control. For the game pad, it keeps the four direction
     * buttons and fills them with the current keys, so onItemClick can update their labels later.
     */
    @Override
    public void showEditPanel(boolean gamePad) {
        View container;
        if (gamePad) {
            container = getLayoutInflater().inflate(R.layout.menu_view_edit_gamepad, null, false);
            keyUpButton = (Button) container.findViewById(R.id.menu_key_up);
            keyDownButton = (Button) container.findViewById(R.id.menu_key_down);
            keyLeftButton = (Button) container.findViewById(R.id.menu_key_left);
            keyRightButton = (Button) container.findViewById(R.id.menu_key_right);
            keyUpButton.setText(gameController.gamePad.upKey);
            keyDownButton.setText(gameController.gamePad.downKey);
            keyLeftButton.setText(gameController.gamePad.leftKey);
            keyRightButton.setText(gameController.gamePad.rightKey);
        } else {
            container = getLayoutInflater().inflate(R.layout.menu_view_edit_game_btn, null, false);
        }
        showPopup(container);
    }

    @Override
    public void sendKeyUp(int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        webViewContainer.dispatchKeyEvent(event);
    }

    public void clickCancel(View view) {
        dismissMenus();
    }

    /**
     * Stops any pending load before reloading, so the page starts afresh.
     */
    public void clickRefresh(View view) {
        webView.stopLoading();
        webView.reload();
        dismissMenus();
    }

    public void clickForward(View view) {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void clickBack(View view) {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void clickClose(View view) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_player)
                .setPositiveButton(R.string.yes, new ExitClickListener(this))
                .setNegativeButton(R.string.no, null)
                .show();
        dismissMenus();
    }

    /**
     * Enters edit mode: the controller is forced visible and the web view is paused until
     * menu_save resumes it.
     */
    public void clickEditGamePad(View view) {
        Toast.makeText(activity, R.string.edit_mode, Toast.LENGTH_SHORT).show();
        gameController.setVisibility(View.VISIBLE);
        webView.onPause();
        gameController.setEditMode(true);
        dismissMenus();
    }

    @SuppressLint("CommitPrefEdits")
    public void clickHideGamePad(View view) {
        SharedPreferences p = getSharedPreferences("env", MODE_PRIVATE);
        if (gameController.isShown()) {
            gameController.setVisibility(View.INVISIBLE);
            p.edit().putBoolean("hide_game_pad", true).commit();
        } else {
            gameController.setVisibility(View.VISIBLE);
            p.edit().putBoolean("hide_game_pad", false).commit();
        }
        dismissMenus();
    }

    public void clickKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so text can be typed into the page.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        dismissMenus();
    }

    public void clickLoadProfile(View view) {
        toggleProfileMenu();
        dismissMenus();
    }

    public void clickUA(View view) {
        toggleUserAgent();
        dismissMenus();
    }

    public void clickFullScreen(View view) {
        callJavascript("fullScreen", null);
    }

    public void clickDownloadFlash(View view) {
        if (flashUrls.size() == 0) {
            Toast.makeText(this, R.string.no_flash_in_page, Toast.LENGTH_SHORT).show();
        } else {
            showFlashList();
            dismissMenus();
        }
    }

    /**
     * Saves the current page as a favourite. Both title and URL must be non-empty; otherwise "Page
     * Not Ready!" is shown. FavoriteStore.add reports success or failure.
     */
    public void clickAddFav(View view) {
        String title = webView.getTitle();
        String url = webView.getUrl();

        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            Toaster.showInfo(this, "Page Not Ready!");
            return;
        }
        FavoriteItem item = new FavoriteItem(title, url, System.currentTimeMillis());
        boolean added = FavoriteStore.add(this, item);
        if (added) {
            Toaster.showInfo(this, "Added to Favorite");
        } else {
            Toaster.showError(this, "Add to Favorite faild!");
        }
    }

    public void clickZoom(View view) {
        toggleZoomMenu();
        dismissMenus();
    }

    /**
     * Handles the edit popup buttons. The direction buttons set directionIndex before opening the
     * key picker, and the size buttons step by 10 px.
     */
    public void clickEditItem(View view) {
        switch (view.getId()) {
            case R.id.menu_remove_btn: {
                gameController.removeSelected();
                popupWindow.dismiss();
                break;
            }
            case R.id.menu_key_up: {
                directionIndex = 0;
                showKeyDialog();
                break;
            }
            case R.id.menu_key_down: {
                directionIndex = 1;
                showKeyDialog();
                break;
            }
            case R.id.menu_key_left: {
                directionIndex = 2;
                showKeyDialog();
                break;
            }
            case R.id.menu_key_right: {
                directionIndex = 3;
                showKeyDialog();
                break;
            }
            case R.id.menu_key_button: {
                showKeyDialog();
                break;
            }
            case R.id.menu_key_color: {
                showColorDialog();
                break;
            }
            case R.id.menu_btn_smaller: {
                // Shrinking is clamped at 50 px, so a button of 55 becomes 50 instead of 45.
                int size = gameController.selectedItem.size - 10;
                if (size < 50) {
                    size = 50;
                }
                gameController.setSelectedSize(size);
                break;
            }
            case R.id.menu_btn_bigger: {
                if (gameController.selectedItem != null) {
                    gameController.setSelectedSize(gameController.selectedItem.size + 10);
                }
                break;
            }
            case R.id.menu_gamepad_smaller: {
                gamePadSize -= 10;
                // The game pad is clamped at 80 px when shrinking; growing has no upper bound.
                if (gamePadSize < 80) {
                    gamePadSize = 80;
                }
                gameController.setGamePadSize(gamePadSize);
                break;
            }
            case R.id.menu_gamepad_bigger: {
                gamePadSize += 10;
                gameController.setGamePadSize(gamePadSize);
                break;
            }
        }
    }

    /**
     * The toolbar starts hidden for local files and visible for web pages; this toggles it either
     * way.
     */
    public void clickToolBar(View view) {
        if (toolBar.getVisibility() == View.VISIBLE) {
            toolBar.setVisibility(View.GONE);
        } else {
            toolBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the address editor with the current URL text. The result comes back to
     * onActivityResult under request code 1.
     */
    public void clickUrl(View view) {
        Intent intent = new Intent(activity, InputActivity.class);
        intent.putExtra("from_player", true);
        intent.putExtra("url", urlText.getText().toString());
        startActivityForResult(intent, 1);
    }

    /**
     * Handles the edit menu. Every branch ends by dismissing the shared popup.
     */
    public void clickMenuItem(View view) {
        switch (view.getId()) {
            case R.id.menu_add_btn: {
                gameController.addNewButton(buttonSize);
                break;
            }
            case R.id.menu_show_gamepad: {
                gameController.setGamePadVisible(!gameController.gamePad.visible);
                break;
            }
            case R.id.menu_reset: {
                // Passing true keeps currentProfile, so after a reset menu_save still targets the
                // loaded profile.
                layoutControls(true);
                break;
            }
            case R.id.menu_save_as: {
                showSaveProfileDialog();
                break;
            }
            case R.id.menu_save: {
                // Writes the controller's current pad and buttons into the loaded profile and
                // updates the store. With no profile loaded, nothing is stored, but edit mode
                // still ends and the web view resumes.
                if (currentProfile != null) {
                    currentProfile.gamePad = gameController.gamePad;
                    currentProfile.buttons = gameController.buttons;
                    boolean updated = ProfileStore.getInstance().updateProfile(currentProfile);
                    if (updated) {
                        Toast.makeText(this, R.string.profile_updated, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Sorry, Error while touch the profile database!", Toast.LENGTH_LONG).show();
                    }
                }
                webView.onResume();
                gameController.setEditMode(false);
                break;
            }
        }
        popupWindow.dismiss();
    }

    /**
     * Zoom is done by page functions called through callJavascript, not by the web view's own
     * zoom.
     */
    public void clickZoomItem(View view) {
        switch (view.getId()) {
            case R.id.menu_zoom_flash_smaller: {
                callJavascript("zoomOut", null);
                break;
            }
            case R.id.menu_zoom_flash_bigger: {
                callJavascript("zoomIn", null);
                break;
            }
        }
    }

    /**
     * True only when app.startServer() returned true in onCreate; onDestroy reads it.
     */
    private boolean startedServer;

    /**
     * Opens an input prefilled with currentUrl, or "javascript:" when it is empty.
     * DebugInputListener handles the text when the positive button is pressed, and the dialog
     * stays open until it is closed.
     */
    private void showDebugDialog() {
        EditText editText = new EditText(this);
        editText.setMaxLines(6);
        if (!TextUtils.isEmpty(currentUrl)) {
            editText.setText(currentUrl);
        } else {
            editText.setText("javascript:");
        }

        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setTitle("Debug")
                        .setMessage("Input something...")
                        .setView(editText)
                        .setPositiveButton(getString(R.string.open_web_go), null)
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new DebugInputListener(this, editText));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // pressing the menu key ten times opens the debug dialog
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Presses need not be consecutive, because other keys never reset the count. The tenth
            // Menu press opens the dialog, restores the count to 10 and returns false without
            // passing the event to super.
            debugTapsLeft--;
            if (debugTapsLeft <= 0) {
                showDebugDialog();
                debugTapsLeft = 10;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
