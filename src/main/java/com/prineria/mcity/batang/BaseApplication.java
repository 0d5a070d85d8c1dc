/*
 * Process-wide setup and shared services. onCreate stores the application in a static field and
 * initializes the global image loader with its default configuration. Screens then reach one
 * lazily made Volley queue and a common set of image display options through the static accessors.
 */
package com.prineria.mcity.batang;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {

    private static BaseApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static BaseApplication getInstance() {
        // Returns null until the application's onCreate has run.
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built on first use with the application context, so the queue holds no activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets all requests of one screen be cancelled together with Volley's cancelAll.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public static DisplayImageOptions getDefaultImageOptions() {
        // Builds a new options object on each call. The same placeholder shows while loading, for
        // an empty URI and on failure, and images are kept in memory and on disk.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_image)
                .showImageForEmptyUri(R.drawable.ic_default_image)
                .showImageOnFail(R.drawable.ic_default_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
