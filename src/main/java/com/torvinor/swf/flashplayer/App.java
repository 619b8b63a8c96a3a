/*
 * Application that sets up the profile database at start and owns an optional local file server.
 * ProfileStore.init runs in onCreate, before any activity starts, so ProfileStore.getInstance
 * returns a store everywhere else.
 */
package com.torvinor.swf.flashplayer;

import android.app.Application;
import android.util.Log;

import com.torvinor.swf.flashplayer.util.ProfileStore;

import java.io.File;
import java.io.IOException;

import fi.iki.elonen.SimpleWebServer;

public class App extends Application {

    private SimpleWebServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        ProfileStore.init(this);
    }

    /**
     * Serves local files by their absolute path on localhost:7001. Returns true when this call
     * started the server.
     */
    public boolean startServer() {
        if (isServerRunning()) {
            return false;
        }
        server = new SimpleWebServer("localhost", 7001, new File("/"), true);
        try {
            server.start();
            return true;
        } catch (IOException e) {
            Log.e("App", "local server failed to start", e);
            // The field is cleared on failure so that isServerRunning reports false and a later
            // call can try again.
            server = null;
            return false;
        }
    }

    public boolean isServerRunning() {
        return server != null && server.isAlive();
    }

    public void stopServer() {
        // Does nothing when no server exists; afterwards startServer can create a new one.
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
