// Stand-in for the Dolphin browser engine's WebView (a renderer, not rebuilt here): hands every
// call on to android.webkit.WebView, which viewImpl() returns.
package dolphin.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class WebView {
    private final android.webkit.WebView impl;
    private final WebSettings settings;

    public WebView(Context context) {
        impl = new android.webkit.WebView(context);
        settings = new WebSettings(impl.getSettings());
    }

    public View viewImpl() {
        return impl;
    }

    public WebSettings getSettings() {
        return settings;
    }

    /**
     * Forwards only these three callbacks; other events such as URL overrides and errors get
     * android.webkit's default handling.
     */
    public void setWebViewClient(final WebViewClient client) {
        impl.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(WebView.this, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        impl.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }
        });
    }

    public void loadUrl(String url) {
        impl.loadUrl(url);
    }

    public void stopLoading() {
        impl.stopLoading();
    }

    public void reload() {
        impl.reload();
    }

    public boolean canGoBack() {
        return impl.canGoBack();
    }

    public void goBack() {
        impl.goBack();
    }

    public boolean canGoForward() {
        return impl.canGoForward();
    }

    public void goForward() {
        impl.goForward();
    }

    public String getTitle() {
        return impl.getTitle();
    }

    public String getUrl() {
        return impl.getUrl();
    }

    public void onResume() {
        impl.onResume();
    }

    public void onPause() {
        impl.onPause();
    }

    public void destroy() {
        impl.destroy();
    }
}
