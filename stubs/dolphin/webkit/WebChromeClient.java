// Stand-in for the Dolphin browser engine's WebChromeClient: the progress callback the player uses.
package dolphin.webkit;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
