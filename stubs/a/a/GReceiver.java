// Stand-in for a.a.GReceiver, an obfuscated part of an outside SDK: start does nothing.
package a.a;

import android.content.Context;

public class GReceiver {
    public static void start(Context context) {
    }
}
