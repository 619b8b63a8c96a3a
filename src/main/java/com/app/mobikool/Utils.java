/*
 * Reports whether the Facebook app package is installed by asking PackageManager for its
 * application info and treating NameNotFoundException as not installed.
 */
package com.app.mobikool;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {
    public static boolean isFacebookInstalled(Context context) {
        String facebookPackage = "com.facebook.katana";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            // Check if facebook app is installed or not
            packageManager.getApplicationInfo(facebookPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
