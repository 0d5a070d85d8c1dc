/*
 * Gives the user two paths from one screen: sending an aspirasi, which opens the topic screen, or
 * the manager area. The manager button skips straight to the admin area when the "asp_islogin"
 * flag is already stored. Otherwise it reveals the login form. A login click checks both fields,
 * copies them into fields, and queues a POST; getParams reads those fields when Volley builds the
 * body. A reply with a non-empty "result" array sets the flag and replaces this screen with the
 * admin area.
 */
package com.prineria.mcity.batang.aspirasi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AspirasiUrls;
import unnamed.SessionManager;

/**
 * Entry to aspirasi: send one (topic, then the report form), or log in as a manager. A manager
 * login keeps the raw reply in "asp_udata", which the admin area reads.
 */
public class AspirasiMenuActivity extends AppCompatActivity {

    /**
     * Revealed by openManagerArea when no manager session is stored.
     */
    private View loginForm;
    private EditText usernameInput, passwordInput;
    /**
     * Filled from the inputs on each login click; getParams reads these fields, not the inputs, so
     * the posted values are the ones that passed the checks.
     */
    private String username, password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aspirasi_menu);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Aspirasi");

        loginForm = findViewById(R.id.layout_login_manajemen);
        usernameInput = (EditText) findViewById(R.id.input_asp_username);
        passwordInput = (EditText) findViewById(R.id.input_asp_password);

        // No extras: the topic screen then goes on to the report form instead of returning a pick.
        findViewById(R.id.btn_kirim_aspirasi).setOnClickListener(
                v -> startActivity(new Intent(this, AspirasiKategoriActivity.class)));
        findViewById(R.id.btn_login_manajemen).setOnClickListener(v -> openManagerArea());
        findViewById(R.id.btn_asp_login).setOnClickListener(v -> onLoginClick());
    }

    /**
     * A stored flag means an earlier login succeeded, so the form is skipped.
     */
    private void openManagerArea() {
        // getBooleanFromSP returns false for a missing key, so on a first run the form is shown.
        if (AppUtils.getBooleanFromSP(this, "asp_islogin")) {
            startActivity(new Intent(this, AspirasiAdminAreaActivity.class));
        } else {
            loginForm.setVisibility(View.VISIBLE);
            usernameInput.requestFocus();
        }
    }

    private void onLoginClick() {
        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
        // trim() only decides emptiness; the untrimmed text is what gets posted, so " admin " is
        // sent with its spaces, while "   " is rejected.
        if (username.trim().equals("")) {
            usernameInput.setError(getString(R.string.txt_wajib_input));
            usernameInput.requestFocus();
        } else if (password.trim().equals("")) {
            passwordInput.setError(getString(R.string.txt_wajib_input));
            passwordInput.requestFocus();
        } else {
            sendLogin(AspirasiUrls.managerLoginUrl());
        }
    }

    /**
     * Volley delivers both callbacks on the main thread, so neither can run before showLoading
     * below; each hides the indicator before handling the outcome.
     */
    private void sendLogin(String url) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    SessionManager.hideLoading(this);
                    handleLoginResponse(response);
                },
                error -> {
                    SessionManager.hideLoading(this);
                    AppUtils.showNetworkError(this, error);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "ASP LOGIN");
        SessionManager.showLoading(this);
    }

    /**
     * A non-empty "result" array is the manager's data; any other reply carries the reason in
     * "msg".
     */
    private void handleLoginResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            // optJSONArray gives null when "result" is missing or not an array, so such a reply
            // counts as a failed login rather than throwing.
            JSONArray result = reply.optJSONArray("result");
            if (result != null && result.length() > 0) {
                // Stores the whole reply text, not only the array, before the flag is set.
                AppUtils.saveString(this, "asp_udata", response);
                AppUtils.saveBoolean(this, "asp_islogin", true);
                startActivity(new Intent(this, AspirasiAdminAreaActivity.class));
                // finish removes this screen, so going back from the admin area does not land on
                // the login form again.
                finish();
            } else {
                // A reply without "msg" falls back to the default text.
                AppUtils.showShortToast(this, reply.optString("msg", "Login gagal"));
            }
        } catch (JSONException e) {
            AppUtils.logMessage("AspirasiMenuActivity", "handleLoginResponse : " + e.getMessage());
            AppUtils.showShortToast(this, "Login gagal");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
