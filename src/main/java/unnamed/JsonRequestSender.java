/*
 * Sends one HTTP request through the application's Volley queue and reports back through a
 * Callback. The callback's getParams chooses the method and supplies the form body. onRequestSent
 * fires as soon as the request is queued, and onSuccess or onError follows later, when the reply
 * arrives or the request fails.
 */
package unnamed;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.prineria.mcity.batang.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JsonRequestSender {

    public interface Callback {
        void onRequestSent();

        void onSuccess(JSONObject result);

        void onError(String result);

        Map<String, String> getParams();
    }

    /**
     * Sends a GET when the callback has no parameters, else a form POST; the reply must be a JSON
     * object.
     */
    public static void send(String url, Activity activity, final Callback callback) {
        // The map is read once, and the same map decides the method and becomes the POST body.
        final Map<String, String> params = callback.getParams();
        int method = params == null || params.isEmpty() ? Request.Method.GET : Request.Method.POST;
        StringRequest request = new StringRequest(method, url, response -> {
            JSONObject result;
            try {
                result = new JSONObject(response);
            } catch (JSONException e) {
                // A reply that is not a JSON object goes to onError with the parser's message, and
                // onSuccess is skipped.
                callback.onError(e.getMessage());
                return;
            }
            callback.onSuccess(result);
        }, error -> callback.onError(String.valueOf(error.getMessage()))) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The request is tagged with the calling activity's simple class name.
        BaseApplication.getInstance().addToRequestQueue(request, activity.getClass().getSimpleName());
        // This runs right after queueing and before any reply, so it suits showing a loading
        // state.
        callback.onRequestSent();
    }
}
