/*
 * Checks a saved member token with the server and, when the server returns a profile, caches it in
 * preferences and routes to the next screen. onCreate builds the URL and calls checkLogin, which
 * posts the token stored under "member_token" through the shared request queue and shows a loading
 * indicator. The success listener parses the profile JSON, saves its fields and an "islogin" flag,
 * then opens the panic screen named by the NEXT_ACTIVITY extra, or the main screen, and finishes.
 * Both listeners hide the loading indicator, and a network error leaves this activity open.
 */
package com.prineria.mcity.batang.membership;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.MainActivityNew;
import com.prineria.mcity.batang.panic.PanicCallActivity;
import com.prineria.mcity.batang.panic.PanicImageActivity;
import com.prineria.mcity.batang.panic.PanicLocationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import unnamed.SessionManager;

public class CekLogin extends AppCompatActivity{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set here, so the activity runs the check straight from onCreate and shows
        // nothing of its own besides the loading indicator.
        String url = ApiUrls.getLoggedInUrl();
        checkLogin(url);
    }

    private void checkLogin(String url){
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                handleCekLoginResponse(response);
            }
            // This is not a listener override; only onResponse above calls it, so all success
            // handling lives here.
            public void handleCekLoginResponse(String response) {
                AppUtils.logMessage("cekLogin", "response : "+ response);
                try {
                    // A non-JSON body or any missing key (id, username, name, email, last_login)
                    // throws JSONException. That skips the remaining saves and all navigation, so
                    // the activity stays open, while the saves called before the failing key have
                    // already run.
                    JSONObject profile = new JSONObject(response);
                    AppUtils.saveString(CekLogin.this, "fb_id", profile.getString("id"));
                    AppUtils.saveString(CekLogin.this, "username", profile.getString("username"));
                    // The "name" field is stored under the key "_preferences" as written, so code
                    // that reads it back must use that same key.
                    AppUtils.saveString(CekLogin.this, "_preferences", profile.getString("name"));
                    AppUtils.saveString(CekLogin.this, "member_email", profile.getString("email"));
                    // The flag is saved before last_login is read, so if last_login is absent,
                    // islogin has already been set to true even though no screen is opened.
                    AppUtils.saveBoolean(CekLogin.this, "islogin", true);
                    AppUtils.saveString(CekLogin.this, "member_last_login", profile.getString("last_login"));
                    // LoginActivity copies this extra from its own launching intent. Without it
                    // the user goes to the main screen.
                    if(getIntent().hasExtra("NEXT_ACTIVITY")) {
                        String nextActivity = getIntent().getStringExtra("NEXT_ACTIVITY");
                        // Each panic case starts its screen in a new task and finishes this one.
                        // Any unrecognised value goes to default, which behaves the same as having
                        // no extra.
                        switch (nextActivity) {
                            case "PANIC_LOCATION" :
                                Intent locationIntent = new Intent(CekLogin.this, PanicLocationActivity.class);
                                locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(locationIntent);
                                finish();
                                break;
                            case "PANIC_IMAGE" :
                                Intent imageIntent = new Intent(CekLogin.this, PanicImageActivity.class);
                                imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(imageIntent);
                                finish();
                                break;
                            case "PANIC_CALL" :
                                Intent callIntent = new Intent(CekLogin.this, PanicCallActivity.class);
                                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(callIntent);
                                finish();
                                break;
                            default:
                                Intent mainIntent = new Intent(CekLogin.this, MainActivityNew.class);
                                // With CLEAR_TOP, if MainActivityNew already exists in the task,
                                // the activities above it are closed instead of stacking a second
                                // copy.
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                                finish();
                                break;
                        }

                    } else {
                        Intent mainIntent = new Intent(CekLogin.this, MainActivityNew.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both success and a JSON failure, and pairs with the showLoading
                // call at the end of checkLogin.
                SessionManager.hideLoading(CekLogin.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logMessage("performCekLogin","onErrorResponse : "+error);
                AppUtils.showNetworkError(CekLogin.this, error);
                SessionManager.hideLoading(CekLogin.this);
            }
        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This is the token LoginActivity saves after a successful login. Volley calls
                // getParams when it builds the request body, so the value read is whatever is
                // stored at that moment.
                String token = AppUtils.getStringFromSP(CekLogin.this, "member_token");
                params.put("token", token);
                // only the keys are logged, the token stays out of the log
                AppUtils.logMessage("Param", params.keySet().toString());
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request,"CEKLOGIN");
        // The indicator is shown after the request is queued. Whichever listener runs later hides
        // it.
        SessionManager.showLoading(this);
    }
}
