/*
 * Reads a name and an address, requires each to have at least 3 characters after trimming, and
 * queries a web service for matching taxpayers. The search terms travel as request headers next to
 * the auth header, not in the URL. Each returned row becomes a Pajak holding NPWPD, name and
 * address, and the list goes to EpajakResultByNameActivity under the "pajak" extra. results is
 * cleared before each search so a repeated search does not append to the previous one.
 */
package com.prineria.mcity.batang.epajak.pajakumum;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.LocalDb;
import unnamed.Pajak;
import it.gmariotti.cardslib.library.internal.Card;
import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * This class implements search by name functionality
 * The results are then passed to EpajakResultByNameActivity
 */
public class EpajakSearchByNameActivity extends AppCompatActivity {

    /**
     * Input fields read each time the search runs.
     */
    EditText nameField, addressField;
    Button searchButton;
    LocalDb historyStore;
    private List<Card> cards;
    private ProgressDialog progressDialog;
    private boolean initialLoad = true;
    /**
     * Shared between the click handler, which clears it, and the response listener, which fills
     * it.
     */
    private List<Pajak> results;
    /**
     * Set on click and read later by getHeaders when Volley builds the request.
     */
    String nameQuery, addressQuery;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epbb_byname);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        nameField = (EditText) findViewById(R.id.editName);
        addressField = (EditText) findViewById(R.id.editAlamat);
        searchButton = (Button) findViewById(R.id.btnCari);
        cards = new ArrayList<>();
        results = new ArrayList<>();
        historyStore = new LocalDb(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Pajak");

        addressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's send action on the address field runs the same validation and
                // search as tapping the button; other actions return false so their default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameQuery = nameField.getText().toString();
                addressQuery = addressField.getText().toString();

                // Length is measured after trimming: "  ab " becomes "ab" (2) and is rejected,
                // while "abc" passes. The name is checked first, so an address error only shows
                // once the name is valid.
                if (nameQuery.trim().length() == 0 || nameQuery.trim().length() < 3) {
                    nameField.setError("Wajib diisi minimal 3 karakter");
                    nameField.requestFocus();
                } else {
                    if (addressQuery.trim().length() == 0 || addressQuery.trim().length() < 3) {
                        addressField.setError("Wajib diisi minimal 3 karakter");
                        addressField.requestFocus();
                    } else {
                        // Clears rows from a previous search before the new request.
                        if (results != null) {
                            results.clear();
                        }
                        fetchResults("https://api.example/pajak/find");

                    }

                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sends a GET to url carrying the search terms in headers and shows the progress dialog until
     * a listener dismisses it.
     */
    public void fetchResults(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseResponse(response);
                    }

                    public void parseResponse(JSONObject responseObject) {
                        // Dismissed first so the dialog closes on every branch, including a parse
                        // failure.
                        progressDialog.dismiss();
                        System.out.println(responseObject);
                        try {
                            // A "response" key carries a server message, shown as a toast instead
                            // of rows.
                            if (responseObject.has("response")) {
                                AppUtils.showShortToast(getApplicationContext(), responseObject.getString("response"));
                            } else {

                                // A missing "rows" array throws; the exception is caught below and
                                // only logged.
                                if (responseObject.getJSONArray("rows").length() != 0) {
                                    JSONArray searchResults = responseObject.getJSONArray("rows");
                                    AppUtils.logMessage("getDataSubjekPajak", searchResults.toString());

                                    for (int i = 0; i < searchResults.length(); i++) {
                                        JSONObject subjekpajak = searchResults.getJSONObject(i);
                                        Pajak pajak = new Pajak();

                                        // Each field is copied only when present and not JSON
                                        // null.
                                        if(!subjekpajak.isNull("NPWPD")) {
                                            pajak.setNpwpd(subjekpajak.getString("NPWPD"));
                                        }
                                        if(!subjekpajak.isNull("NAMAWP")) {
                                            pajak.setNamaWp(subjekpajak.getString("NAMAWP"));
                                        }
                                        if(!subjekpajak.isNull("ALAMATWP")) {
                                            // ALAMATWP and ALAMATOBJEK both set the object
                                            // address; when both are present, the ALAMATOBJEK
                                            // value applied next is the one kept.
                                            pajak.setAlamatObjek(subjekpajak.getString("ALAMATWP"));
                                        }
                                        if(!subjekpajak.isNull("ALAMATOBJEK")) {
                                            pajak.setAlamatObjek(subjekpajak.getString("ALAMATOBJEK"));
                                        }


                                        results.add(pajak);
                                    }

                                    // The result screen builds one card per entry of this list.
                                    startActivity(new Intent(EpajakSearchByNameActivity.this, EpajakResultByNameActivity.class)
                                            .putExtra("pajak", (Serializable) results));
                                } else {
                                    AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
                                }
                            }
                        } catch (JSONException ex) {
                            AppUtils.logMessage("JSONException", ex.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure is reported with the same not-found toast.
                AppUtils.showShortToast(getApplicationContext(), "Data Tidak ditemukan!");
                progressDialog.dismiss();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map params = new HashMap();
                // NO_WRAP: a header value must not wrap or end in a newline.
                String encoded = Base64.encodeToString(String.format("%s:%s", "YOUR_USERNAME", "YOUR_PASSWORD").getBytes(), Base64.NO_WRAP);
                params.put("Authorization", "Basic " + encoded);
                params.put("Content-Type", "application/json");
                // The search terms go out as the headers namacari and alamatobjek, since the GET
                // has no body.
                params.put("namacari", nameQuery);
                params.put("alamatobjek", addressQuery);
                return params;
            }
        };


        // Each attempt may wait 12500 ms; with Volley's default of one retry and backoff
        // multiplier 1, the retry's timeout grows to 25000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(12500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Enqueued on the application-wide request queue.
        BaseApplication.getInstance().addToRequestQueue(request, "getDataSubjekPajak");
        progressDialog.show();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
