/*
 * Lazily created singleton that forwards Volley requests to BaseApplication's queue.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.prineria.mcity.batang.BaseApplication;

/**
 * Hands requests to the one Volley queue of BaseApplication.
 */
public class RequestManager {

    private static RequestManager instance;

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Every request goes in with the fixed string "RequestManager" as the second argument.
        BaseApplication.getInstance().addToRequestQueue(request, "RequestManager");
    }
}
