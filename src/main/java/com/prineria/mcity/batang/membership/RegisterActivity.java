/*
 * Collects registration details, posts them to the register endpoint and, on success, sends the
 * user to LoginActivity to sign in. The click handler copies every input into the matching String
 * field, and sendRegister's getParams reads those fields, so they hold the values from the last
 * click. The server's "status" decides the outcome: false shows its "msg" as a toast, and true
 * shows a success toast, opens LoginActivity and finishes. Network errors and JSON failures leave
 * the form open.
 */
package com.prineria.mcity.batang.membership;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

public class RegisterActivity extends AppCompatActivity {

    EditText fullNameInput,usernameInput, emailInput, passwordInput, confirmPasswordInput, addressInput, phoneInput;
    Button registerButton;
    /**
     * These are click-time snapshots that getParams sends. Address and phone are sent even when
     * blank.
     */
    String fullName ,username, email, password, confirmPassword, address, phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        fullNameInput           = (EditText) findViewById(R.id.input_fullname);
        usernameInput           = (EditText) findViewById(R.id.input_username);
        emailInput              = (EditText) findViewById(R.id.input_email);
        passwordInput           = (EditText) findViewById(R.id.input_password);
        confirmPasswordInput    = (EditText) findViewById(R.id.input_conf_password);
        addressInput            = (EditText) findViewById(R.id.input_address);
        phoneInput              = (EditText) findViewById(R.id.input_telp_number);
        registerButton          = (Button) findViewById(R.id.btnDaftar);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullName            = fullNameInput.getText().toString();
                username            = usernameInput.getText().toString();
                email               = emailInput.getText().toString();
                password            = passwordInput.getText().toString();
                confirmPassword     = confirmPasswordInput.getText().toString();
                address             = addressInput.getText().toString();
                phone               = phoneInput.getText().toString();

                // Sending requires username, full name, password, confirmation and email to be
                // non-blank, and the confirmation to match the password. Address and phone are not
                // part of this condition.
                if (!username.trim().equals("") && !fullName.trim().equals("") && !password.trim().equals("") && !confirmPassword.trim().equals("") && confirmPassword.equals(password) && !email.trim().equals("")){
                    String url = ApiUrls.getRegisterUrl();
                    sendRegister(url);
                    hideKeyboard(v);
                }

                // Only the first failing check is reported, in this order: username, password,
                // confirmation, mismatch, full name, email, phone. A form with both username and
                // full name blank therefore flags only username.
                if(username.trim().equals("")){

                    usernameInput.setError(getResources().getString(R.string.txt_wajib_input));
                    usernameInput.requestFocus();

                } else if(password.trim().equals("")){

                    passwordInput.setError(getResources().getString(R.string.txt_wajib_input));
                    passwordInput.requestFocus();

                } else if(confirmPassword.trim().equals("")){

                    confirmPasswordInput.setError(getResources().getString(R.string.txt_wajib_input));
                    confirmPasswordInput.requestFocus();

                } else if(!confirmPassword.equals(password)){

                    Toast.makeText(RegisterActivity.this, "Password Tidak Cocok", Toast.LENGTH_SHORT).show();

                } else if(fullName.trim().equals("")){

                    fullNameInput.setError(getResources().getString(R.string.txt_wajib_input));
                    fullNameInput.requestFocus();

                }else if(email.trim().equals("")){

                    emailInput.setError(getResources().getString(R.string.txt_wajib_input));
                    emailInput.requestFocus();

                }else if(phone.trim().equals("")){

                    phoneInput.setError(getResources().getString(R.string.txt_wajib_input));
                    phoneInput.requestFocus();

                }
            }


        });

    }

    private void sendRegister(String url){

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                handleRegisterResponse(response);
            }
            // Only onResponse calls this. A missing status or msg key throws JSONException, which
            // is only printed, so the user sees no message while the loading indicator is still
            // hidden below.
            public void handleRegisterResponse(String response) {
                AppUtils.logMessage("performLogin", "response : "+ response);
                try {
                    JSONObject reply = new JSONObject(response);
                    if(!reply.getBoolean("status")) { //status FALSE

                        // The msg text is parsed as HTML, and String.valueOf turns the result into
                        // plain text for the toast. The application context is used to show it.
                        AppUtils.showShortToast(getApplicationContext(), String.valueOf(Html.fromHtml(reply.getString("msg"))));

                    } else {
                        Toast.makeText(RegisterActivity.this, "Registrasi berhasil. Silahkan Login dengan Akun anda!", Toast.LENGTH_LONG).show();
                        // The new LoginActivity gets no NEXT_ACTIVITY extra, so after signing in,
                        // CekLogin falls back to the main screen.
                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SessionManager.hideLoading(RegisterActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logMessage("performSendRespon","onErrorResponse : "+error);
                AppUtils.showNetworkError(RegisterActivity.this, error);
                SessionManager.hideLoading(RegisterActivity.this);
            }
        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("name", fullName);
                params.put("email", email);
                params.put("password", password);
                params.put("confirm_password", confirmPassword);
                params.put("address", address);
                // Phone goes under the key "telepon", and nationality is fixed to "ID" on every
                // request.
                params.put("telepon", phone);
                params.put("nationality", "ID");
                // only the keys are logged, the passwords stay out of the log
                AppUtils.logMessage("Param", params.keySet().toString());
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request,"DOREGISTER");
        // The indicator is shown after queueing, and either listener hides it.
        SessionManager.showLoading(this);
    }

    /**
     * Same as in LoginActivity: the clicked view's window token closes the soft keyboard after the
     * request is queued.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
