/*
 * Demo screen that sets up both ad helpers in onCreate and wires six buttons to them. Three
 * buttons call Admobi's load, show and load-and-show methods, and three call the matching Facemobi
 * methods. Setup runs before any listener is attached, since the Facemobi methods rely on initAd
 * having run.
 */
package com.app.mobikool;

import a.a.GReceiver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.ads.AdSettings;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registers this device hash with AdSettings so that device receives Audience Network test
        // ads.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        Admobi.initAd(this,"YOUR_ADMOB_AD_UNIT_ID");

        GReceiver.start(this);

        // Must run before any Facebook button is clicked, because Facemobi's methods use its
        // static ad without null checks.
        Facemobi.initAd(this,"YOUR_FACEBOOK_PLACEMENT_ID");

        Button load = (Button) findViewById(R.id.load_ads);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Admobi.loadAd();
            }
        });
        Button show = (Button) findViewById(R.id.show_ads);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Admobi.showAd();
            }
        });
        Button loadanshow = (Button) findViewById(R.id.loadandshow);
        loadanshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Admobi.loadAndshow();
            }
        });

        Button loadfb = (Button) findViewById(R.id.load_adsfb);
        loadfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Load only; showWhenLoaded is cleared, so the ad waits for the show button.
                Facemobi.loadAd();
            }
        });
        Button showfb = (Button) findViewById(R.id.show_adsfb);
        showfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing if no Facebook ad has loaded yet.
                Facemobi.showAd();
            }
        });
        Button loadanshowfb = (Button) findViewById(R.id.loadandshowfb);
        loadanshowfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Loading dialog on the activity stored by initAd and displays the ad as
                // soon as it is loaded.
                Facemobi.loadAndShowAd();
            }
        });

    }
}
