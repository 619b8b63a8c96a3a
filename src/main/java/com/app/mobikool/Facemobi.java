/*
 * Wraps one Facebook Audience Network interstitial in static state shared across the app. initAd
 * must run first: it creates the ad, attaches the listener and records whether the Facebook app
 * package exists. loadAd and loadAndShowAd request an ad only when none is loaded and that package
 * was found. The showWhenLoaded flag links loadAndShowAd to the listener's onAdLoaded, which shows
 * the ad once it arrives, and each dismissal starts loading the next ad. The Loading spinner
 * opened by loadAndShowAd is closed on show, on load or on error.
 */
package com.app.mobikool;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class Facemobi {
    /**
     * Created by initAd; every other method dereferences it, so initAd must be called before any
     * of them.
     */
    public  static InterstitialAd interstitialAd;
    public static boolean isFacebookInstalled;
    public static Context f_context;
    public static boolean showWhenLoaded = false;
    public static void initAd(Context context, String ads_id_facebook){
        interstitialAd = new InterstitialAd(context, ads_id_facebook);
        setAdListener();
        // Checked once here; when the Facebook app is absent, loadAd and loadAndShowAd never
        // request an ad.
        isFacebookInstalled = Utils.isFacebookInstalled(context);
        // Kept so loadAndShowAd can open the Loading dialog later without taking a context
        // argument.
        f_context = context;
        Log.d("Ads_faceook_installed",""+isFacebookInstalled);
    }
    public static void loadAd(){
        if(!interstitialAd.isAdLoaded()&&isFacebookInstalled)
            interstitialAd.loadAd();
        // Clears any pending show request, so an ad that finishes loading after a plain loadAd is
        // only kept, not displayed.
        showWhenLoaded = false;
    }
    public static void showAd(){
        if(interstitialAd.isAdLoaded()){
            interstitialAd.show();
            showWhenLoaded = false;
            Loading.dismiss();
        }
    }
    public static void loadAndShowAd(){
        // Set before the request so onAdLoaded knows to display the ad; when an ad is already
        // loaded, or the Facebook app is missing, showAd is called at once instead.
        showWhenLoaded = true;
        Loading.show(f_context);
        if(!interstitialAd.isAdLoaded()&&isFacebookInstalled)
            interstitialAd.loadAd();
        else showAd();
     }
     public static void setAdListener(){
         interstitialAd.setAdListener(new InterstitialAdListener() {

             @Override
             public void onInterstitialDisplayed(Ad ad) {
                 // Interstitial displayed callback
                 Log.d("Ads_fb","onInterstitialDisplayed");
             }

             @Override
             public void onInterstitialDismissed(Ad ad) {
                 // Interstitial dismissed callback
                 Log.d("Ads_fb","onInterstitialDismissed");
                 // Reloads after each dismissal so a later showAd can find an ad ready, under the
                 // same checks as loadAd.
                 loadAd();
             }

             @Override
             public void onError(Ad ad, AdError adError) {
                 // Ad error callback
                 Log.d("Ads_fb","onError");
                 // Closes the spinner opened by loadAndShowAd, since no onAdLoaded follows an
                 // error.
                 Loading.dismiss();
             }

             @Override
             public void onAdLoaded(Ad ad) {
                 // Interstitial ad is loaded and ready to be displayed
                 if(showWhenLoaded)
                     showAd();
                 Log.d("Ads_fb","onAdLoaded");
                 // Dismisses here as well as in showAd; Loading.dismiss checks whether the dialog
                 // is still showing, so a second call does nothing.
                 Loading.dismiss();
             }

             @Override
             public void onAdClicked(Ad ad) {
                 // Ad clicked callback
                 Log.d("Ads_fb","onAdClicked");
             }

             @Override
             public void onLoggingImpression(Ad ad) {
                 // Ad impression logged callback
                 Log.d("Ads_fb","onLoggingImpression");
             }
         });
     }

}
