// Stand-in for the Dolphin browser engine's WebViewClient: the page callbacks the player uses.
package dolphin.webkit;

import android.graphics.Bitmap;

public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
