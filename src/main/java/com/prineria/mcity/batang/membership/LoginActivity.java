/*
 * Collects a username and password, posts them to the login endpoint and, on success, stores the
 * returned session token and hands over to CekLogin to fetch the profile. The click handler copies
 * the input texts into the username and password fields, and getParams reads those fields later,
 * so they must be set before sendLogin queues the request. A false "status" shows a mismatch
 * dialog and keeps the screen open. A true one saves result.token under "member_token", forwards
 * any NEXT_ACTIVITY extra to CekLogin and finishes. The register link opens RegisterActivity.
 */
package com.prineria.mcity.batang.membership;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;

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

public class LoginActivity extends AppCompatActivity {

    private EditText usernameInput, passwordInput;
    private Button loginButton;
    private TextView registerText;
    /**
     * These are snapshots taken at click time. getParams sends these values rather than reading
     * the EditTexts again.
     */
    private String username, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        usernameInput = (EditText) findViewById(R.id.input_username);
        passwordInput = (EditText) findViewById(R.id.input_password);
        loginButton   = (Button) findViewById(R.id.btnLogin);
        registerText  = (TextView) findViewById(R.id.txtdaftar);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username = usernameInput.getText().toString();
                password = passwordInput.getText().toString();

                // Both values must be non-blank after trimming, but the untrimmed text is what
                // gets sent. For example, " ali " reaches the server with its spaces.
                if (!username.trim().equals("") && !password.trim().equals("")){
                    String url = ApiUrls.getLoginUrl();
                    sendLogin(url);
                    hideKeyboard(v);
                }
                // This runs whether or not a request was sent, and it flags only the first blank
                // field, username before password. A form with both fields blank shows one error,
                // and a filled form triggers neither branch.
                if(username.trim().equals("")){
                    usernameInput.setError(getResources().getString(R.string.txt_wajib_input));
                    usernameInput.requestFocus();
                } else if(password.trim().equals("")){
                    passwordInput.setError(getResources().getString(R.string.txt_wajib_input));
                    passwordInput.requestFocus();
                }
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });


    }

    private void sendLogin(String url){

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                handleLoginResponse(response);
            }
            // Only onResponse calls this. A malformed body or a missing status, result or token
            // key throws JSONException, which is printed and leaves the user on this screen with
            // no message.
            public void handleLoginResponse(String response) {
                // the response carries the session token, so its body is not logged
                AppUtils.logMessage("performLogin", "response received");
                try {
                    JSONObject reply = new JSONObject(response);
                    // org.json's getBoolean accepts a JSON boolean or the strings "true"/"false"
                    // in any case. Any other value throws JSONException.
                    if(!reply.getBoolean("status")) { //status FALSE
                        new AlertDialog.Builder(LoginActivity.this)
                                .setMessage("Username dan Password tidak cocok!")
                                .setPositiveButton("Ok", null)
                                .show();
                    } else {
                        //SAVE
                        JSONObject result = reply.getJSONObject("result");
                        // CekLogin reads this "member_token" value and posts it as its "token"
                        // parameter.
                        AppUtils.saveString(LoginActivity.this, "member_token", result.getString("token"));
                        Toast.makeText(LoginActivity.this, "Login Success", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(LoginActivity.this, CekLogin.class);
                        // The destination is passed on so that CekLogin can open a panic screen
                        // once the profile is loaded.
                        if(getIntent().hasExtra("NEXT_ACTIVITY")) {
                            i.putExtra("NEXT_ACTIVITY", getIntent().getStringExtra("NEXT_ACTIVITY"));
                        }
                        startActivity(i);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached on every success-listener path, including the mismatch dialog
                // and a JSON failure, so the indicator from sendLogin is always cleared.
                SessionManager.hideLoading(LoginActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logMessage("performSendRespon","onErrorResponse : "+error);
                AppUtils.showNetworkError(LoginActivity.this, error);
                SessionManager.hideLoading(LoginActivity.this);
            }
        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // These values come from the fields set in onClick, not from the inputs at send
                // time.
                params.put("username", username);
                params.put("password", password);
                // only the keys are logged, the password stays out of the log
                AppUtils.logMessage("Param", params.keySet().toString());
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request,"SENDRESPON");
        // The indicator is shown after queueing, and either listener hides it.
        SessionManager.showLoading(this);
    }

    /**
     * The clicked view supplies the window token. Flag 0 hides the keyboard with no extra
     * conditions.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
