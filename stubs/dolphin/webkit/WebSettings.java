// Stand-in for the Dolphin browser engine's WebSettings: hands on to android.webkit.WebSettings;
// the Dolphin-only settings (plugins, flash modes, double tap) have no counterpart there and are ignored.
package dolphin.webkit;

/**
 * Wraps the platform settings object passed to the package-private constructor, so only code in
 * dolphin.webkit can create one; the supported setters forward their argument unchanged.
 */
public class WebSettings {
    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings impl;

    WebSettings(android.webkit.WebSettings impl) {
        this.impl = impl;
    }

    public void setJavaScriptEnabled(boolean flag) {
        impl.setJavaScriptEnabled(flag);
    }

    public void setUseWideViewPort(boolean use) {
        impl.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        impl.setLoadWithOverviewMode(overview);
    }

    public void setAllowFileAccess(boolean allow) {
        impl.setAllowFileAccess(allow);
    }

    public void setSupportZoom(boolean support) {
        impl.setSupportZoom(support);
    }

    public void setDisplayZoomControls(boolean enabled) {
        impl.setDisplayZoomControls(enabled);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        impl.setBuiltInZoomControls(enabled);
    }

    public void setUserAgentString(String ua) {
        impl.setUserAgentString(ua);
    }

    public void setPluginState(PluginState state) {
    }

    public void setEnableDoubleTapInMobileSite(boolean enabled) {
    }

    public void setFlashGameModeEnabled(boolean enabled) {
    }

    public void setFlashFullscreenModeEnabled(boolean enabled) {
    }
}
