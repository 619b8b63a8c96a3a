/*
 * Wraps one static AdMob interstitial so that any screen can preload it or ask for it to be shown.
 * The showWhenLoaded flag links the calls: loadAndshow sets it and raises the Loading indicator,
 * the listener's onAdLoaded then shows the ad, and loadAd and showAd clear it. After an ad closes,
 * the listener starts loading the next one, so a later loadAndshow can often show at once.
 */
package com.app.mobikool;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob twin of Facemobi: one static interstitial; initAd must run before any other method.
 */
public class Admobi {
    public static InterstitialAd interstitialAd;
    public static Context a_context;
    // True means the next onAdLoaded should show the ad at once.
    public static boolean showWhenLoaded = false;
    public static void initAd(Context context, String ads_id_admob){
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(ads_id_admob);
        setAdListener();
        a_context = context;
    }
    public static void loadAd(){
        // A request goes out only when no ad is ready, and the flag is cleared so that this load
        // does not pop up by itself.
        if(!interstitialAd.isLoaded())
            interstitialAd.loadAd(new AdRequest.Builder().build());
        showWhenLoaded = false;
    }
    public static void showAd(){
        // Does nothing while no ad is ready, which leaves the Loading indicator up.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
            showWhenLoaded = false;
            Loading.dismiss();
        }
    }
    public static void loadAndshow(){
        showWhenLoaded = true;
        Loading.show(a_context);
        if(!interstitialAd.isLoaded())
            interstitialAd.loadAd(new AdRequest.Builder().build());
        else showAd();
    }
    public static void setAdListener(){
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                Log.d("Ads_admob","onAdOpened");
            }

            @Override
            public void onAdClosed() {
                Log.d("Ads_admob","onAdClosed");
                // Preloads the next ad once the current one closes.
                loadAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("Ads_admob","onAdFailedToLoad "+errorCode);
                Loading.dismiss();
            }

            @Override
            public void onAdLoaded() {
                if(showWhenLoaded)
                    showAd();
                Log.d("Ads_admob","onAdLoaded");
                Loading.dismiss();
            }
        });
    }

}
