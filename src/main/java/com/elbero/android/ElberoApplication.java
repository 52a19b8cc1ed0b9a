package com.elbero.android;

import android.app.Application;

import com.elbero.android.controllers.rest.REST_Controller;

/**
 * Builds the API clients once, before any screen uses them.
 */
public class ElberoApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, so every screen finds the clients
        // ready.
        REST_Controller.setUp();
    }
}
