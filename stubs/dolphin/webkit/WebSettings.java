// Stand-in for the Dolphin browser engine's WebSettings: hands on to android.webkit.WebSettings;
// the Dolphin-only settings (plugins, flash modes, double tap) are kept as plain fields.
package dolphin.webkit;

public class WebSettings {
    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings impl;
    PluginState pluginState = PluginState.OFF;
    boolean doubleTapInMobileSite = true;
    boolean flashGameMode;
    boolean flashFullscreenMode;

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
        pluginState = state;
    }

    public void setEnableDoubleTapInMobileSite(boolean enabled) {
        doubleTapInMobileSite = enabled;
    }

    public void setFlashGameModeEnabled(boolean enabled) {
        flashGameMode = enabled;
    }

    public void setFlashFullscreenModeEnabled(boolean enabled) {
        flashFullscreenMode = enabled;
    }
}
