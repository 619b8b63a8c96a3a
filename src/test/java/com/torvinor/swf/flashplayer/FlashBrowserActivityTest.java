/*
 * Robolectric tests of the flash browser activity, each started from an ACTION_VIEW intent. A web
 * address is loaded straight into the WebView. A local swf gets an html loader written beside it,
 * which is either served by a local HTTP server on port 7001 or opened as a file URL. The tests
 * then work the tool bar, the controller menu, the list of flash resources, the favorites database
 * and a hidden debug dialog. Page events are delivered by calling the shadow WebView's client
 * directly, so nothing is fetched from the network.
 */
package com.torvinor.swf.flashplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashBrowserActivityTest {
    /**
     * Kept in a field so that stop can destroy whichever activity the test started.
     */
    private ActivityController<FlashBrowserActivity> controller;

    /**
     * A null data string gives an intent with no URI. The lifecycle goes past create only if
     * create did not already finish the activity, which is how a missing address ends, so
     * noAddressFinishesWithTheToast can see the finish.
     */
    private FlashBrowserActivity start(String data) {
        Intent intent = new Intent(Intent.ACTION_VIEW, data == null ? null : Uri.parse(data));
        controller = Robolectric.buildActivity(FlashBrowserActivity.class, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    @After
    public void stop() {
        controller.destroy(); // stops the local server for the next test
    }

    private static WebView page(FlashBrowserActivity activity) {
        // The platform WebView is reached through viewImpl; its shadow records the last loaded URL
        // and holds the installed WebViewClient.
        return (WebView) activity.webView.viewImpl();
    }

    private static void pageStarted(FlashBrowserActivity activity, String url) {
        // Reports the start of a page load for url through the activity's own client, with a null
        // favicon, so the activity treats that URL as the current page.
        shadowOf(page(activity)).getWebViewClient().onPageStarted(page(activity), url, null);
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the given text; throws
        // IndexOutOfBoundsException when none matches.
        found.get(0).performClick();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void webAddressLoadsWithTheToolBarShowingIt() {
        FlashBrowserActivity activity = start("http://example.com/games");
        // Loading happens during startup, before any page events arrive.
        assertEquals("http://example.com/games", shadowOf(page(activity)).getLastLoadedUrl());
        // Only after both page events does the address bar show the URL, the tool bar stay visible
        // and pageLoading go back to false.
        pageStarted(activity, "http://example.com/games");
        shadowOf(page(activity)).getWebViewClient().onPageFinished(page(activity), "http://example.com/games");
        assertEquals("http://example.com/games", activity.urlText.getText().toString());
        assertTrue(activity.findViewById(R.id.tool_bar).isShown());
        assertFalse(activity.pageLoading);
    }

    @Test
    public void localSwfLoadsItsLoaderThroughTheLocalServer() throws Exception {
        File dir = Files.createTempDirectory("swf").toFile();
        File swf = new File(dir, "game.swf");
        // The test checks the loader page, not the movie, so a three-byte file is enough.
        Files.write(swf.toPath(), new byte[]{'F', 'W', 'S'});
        FlashBrowserActivity activity = start("file://" + swf.getPath());

        String loaded = shadowOf(page(activity)).getLastLoadedUrl();
        // The loader is expected beside the swf, named by appending .html, and the loaded URL
        // carries a fragment after the hash sign.
        String loader = swf.getPath() + ".html";
        assertTrue(loaded, loaded.startsWith("http://localhost:7001" + loader + "#"));
        // A local swf plays with the tool bar hidden.
        assertFalse(activity.findViewById(R.id.tool_bar).isShown());
        // The local server really listens while the activity is alive, so a plain HTTP request
        // fetches the generated page; it must embed game.swf by a relative src at low quality and
        // define the zoomIn script.
        HttpURLConnection connection = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page.contains("src=\"game.swf\"") && page.contains("quality=\"low\""));
            assertTrue(page.contains("function zoomIn()"));
        }
    }

    @Test
    public void localSwfWithoutTheServerLoadsTheLoaderFile() throws Exception {
        File dir = Files.createTempDirectory("swf").toFile();
        Context context = RuntimeEnvironment.getApplication();
        // Setting isServer to false in the env preferences before start makes the activity load
        // the loader as a file URL; the data here is a plain path without a scheme, and the swf
        // itself is never created.
        context.getSharedPreferences("env", Context.MODE_PRIVATE).edit().putBoolean("isServer", false).commit();
        FlashBrowserActivity activity = start(dir + "/game.swf");
        assertTrue(shadowOf(page(activity)).getLastLoadedUrl().startsWith("file://" + dir + "/game.swf.html#"));
    }

    @Test
    public void loaderThatCannotBeWrittenGivesTheErrorToast() {
        // The directory does not exist, so writing the loader fails; the error toast appears and
        // the WebView loads nothing.
        FlashBrowserActivity activity = start("/no/such/dir/game.swf");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Create Flash Loader Error"));
        assertEquals(null, shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void noAddressFinishesWithTheToast() {
        // With no address the activity finishes during create and shows the no_flash string.
        FlashBrowserActivity activity = start(null);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.no_flash), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheAddressEditsItAndLoadsTheResult() {
        FlashBrowserActivity activity = start("http://example.com");
        pageStarted(activity, "http://example.com");
        // Tapping the address bar starts an activity for a result, passing the current URL and
        // from_player set to true; a RESULT_OK reply with a url extra is then loaded.
        activity.findViewById(R.id.tool_bar_url).performClick();
        Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("http://example.com", input.getStringExtra("url"));
        assertTrue(input.getBooleanExtra("from_player", false));
        shadowOf(activity).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("url", "http://example.org"));
        assertEquals("http://example.org", shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void controllerMenuHidesThePadKeepsTransparencyAndClosesAfterAsking() {
        FlashBrowserActivity activity = start("http://example.com");
        SharedPreferences prefs = activity.getSharedPreferences("env", Context.MODE_PRIVATE);
        // Back opens the controller menu dialog rather than leaving. Its root view is found
        // through the alpha seek bar, and the same view is used again after the second back press.
        activity.onBackPressed();
        View menu = latestDialog().findViewById(R.id.controller_alpha).getRootView();
        ((SeekBar) menu.findViewById(R.id.controller_alpha)).setProgress(4);
        assertEquals(4, prefs.getInt("controller_alpha", 0));
        // Hiding the pad hides the controller view and remembers the choice under hide_game_pad.
        clickText(menu, activity.getString(R.string.hide_game_pad));
        assertFalse(activity.gameController.isShown());
        assertTrue(prefs.getBoolean("hide_game_pad", false));

        activity.onBackPressed();
        // Close asks first: the activity finishes only after the confirm dialog's positive button
        // is clicked and the main looper has run.
        clickText(menu, activity.getString(R.string.close));
        assertFalse(activity.isFinishing());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashInThePageIsListedDownloadedAndPreviewed() {
        FlashBrowserActivity activity = start("http://example.com");
        // No page has started, so there are no flash resources yet and only the no_flash_in_page
        // toast appears.
        activity.clickDownloadFlash(null);
        assertEquals(activity.getString(R.string.no_flash_in_page), ShadowToast.getTextOfLatestToast());

        pageStarted(activity, "http://example.com");
        WebViewClient client = shadowOf(page(activity)).getWebViewClient();
        // Of the loaded resources, only the one ending in swf, in any letter case, is listed; the
        // stylesheet is skipped.
        client.onLoadResource(page(activity), "http://example.com/style.css");
        client.onLoadResource(page(activity), "http://example.com/Game.SWF");
        activity.findViewById(R.id.flash_button).performClick();
        ListView list = latestDialog().findViewById(R.id.flash_list);
        assertEquals(1, list.getAdapter().getCount());

        // Picking the item opens a choice: the positive button queues a DownloadManager request
        // for its URL and the negative button previews it in the WebView.
        shadowOf(list).performItemClick(0);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.parse("http://example.com/Game.SWF"), shadowOf(shadowOf(manager).getRequest(0)).getUri());

        shadowOf(list).performItemClick(0);
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview loads the swf URL itself, not a loader page.
        assertEquals("http://example.com/Game.SWF", shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void favoriteIsStoredOnlyForAReadyPage() {
        FlashBrowserActivity activity = start("http://example.com");
        // A started page is ready, so the first favorite is stored as a row in the favorites table
        // of favorites.db, with the loaded address in its url column.
        activity.clickAddFav(null);
        assertEquals("Added to Favorite", ShadowToast.getTextOfLatestToast());
        try (SQLiteDatabase db = activity.openOrCreateDatabase("favorites.db", Context.MODE_PRIVATE, null);
             Cursor cursor = db.rawQuery("SELECT url FROM favorites", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("http://example.com", cursor.getString(0));
        }

        // After an empty address is loaded the page counts as not ready, and the not-ready toast
        // appears instead of the added one.
        activity.loadAddress("");
        activity.clickAddFav(null);
        assertEquals("Page Not Ready!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tenMenuPressesOpenTheDebugDialog() {
        FlashBrowserActivity activity = start("http://example.com");
        pageStarted(activity, "http://example.com");
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        // Nine presses open nothing. The tenth opens a dialog whose edit text holds the current
        // URL, and whatever is entered there, a javascript URL included, is loaded on OK.
        for (int i = 0; i < 9; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        }
        assertEquals(null, latestDialog());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        AlertDialog dialog = latestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("http://example.com", input.getText().toString());
        input.setText("javascript:zoomIn()");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:zoomIn()", shadowOf(page(activity)).getLastLoadedUrl());
    }
}
