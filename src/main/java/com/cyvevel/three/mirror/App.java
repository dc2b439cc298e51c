/*
 * Stores the application as a static Context in onCreate, so getContext is null before that runs,
 * and points RxHttp's relative request paths at the server URL resource.
 */
package com.cyvevel.three.mirror;

import android.app.Application;
import android.content.Context;

import rxhttp.wrapper.param.RxHttp;

public class App extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        RxHttp.setBaseUrl(getString(R.string.app_server_url));
    }
}
