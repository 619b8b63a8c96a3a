// Stand-in for the Dolphin browser engine's resource loader: android.webkit needs none.
package dolphin.webkit;

import android.content.Context;

public class WebKitResources {
    public static void setResources(Context context, String apkPath) {
    }
}
