/*
 * Shows the taxpayer matches passed in under the "pajak" extra, one card per entry, and on a card
 * tap fetches that taxpayer's tax records before opening DetailEpajakActivity. onCreate builds the
 * cards from the incoming list, then wraps the card adapter in a scale-in animation adapter bound
 * to the list view. A card click clears the shared results list, stores its NPWPD in the
 * activity's npwpd field, saves a history entry and calls fetchPajak. The response listener fills
 * results with one Pajak per returned row, saves a history entry from the first row, and starts
 * the detail screen with the whole list. The click sets results and npwpd before the request goes
 * out, and the response reads them.
 */
package com.prineria.mcity.batang.epajak.pajakumum;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.utils.RobotoTextView;

import it.gmariotti.cardslib.library.view.CardListView;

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
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;

public class EpajakResultByNameActivity extends AppCompatActivity {

    /**
     * Used only to test whether the intent carried any extras at all.
     */
    private Bundle extras;
    /**
     * The list received from the search screen; the cast assumes the "pajak" extra holds an
     * ArrayList of Pajak.
     */
    List<Pajak> pajakList;
    /**
     * Backing list for cardAdapter, filled by populateCards before the adapter is created.
     */
    private List<Card> cards;
    private CardArrayAdapter cardAdapter;
    private CardListView cardList;
    private ProgressDialog progressDialog;
    private boolean initialLoad = true;
    /**
     * Collects the rows of the latest fetchPajak response; each card tap clears it so only that
     * taxpayer's rows are passed on.
     */
    private List<Pajak> results;
    /**
     * Local history store, written once when a card is tapped and again after a successful fetch.
     */
    LocalDb historyStore;
    /**
     * NPWPD of the last tapped card, set by the click handler and read by the response listener.
     */
    String npwpd;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epbb_listbyname);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Initialize variables
        cardList = (CardListView) findViewById(R.id.listSubjekPBB);
        cards = new ArrayList<>();
        results = new ArrayList<>();
        historyStore = new LocalDb(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        //Set actionbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Hasil Pencarian");
        extras = new Bundle();
        // getExtras returns null when the intent has no extras, so the check below then skips
        // building cards and the list stays empty.
        extras = getIntent().getExtras();

        if (extras != null) {
            pajakList = (ArrayList<Pajak>) getIntent().getSerializableExtra("pajak");
            // Cards are added before the adapter is constructed, so the adapter sees them from the
            // start.
            populateCards(pajakList);
        }

        //Instantiate the card adapter
        cardAdapter = new CardArrayAdapter(this, cards);

        //Wrap the card adapter in an animation adapter
        AnimationAdapter animCardArrayAdapter = new ScaleInAnimationAdapter(cardAdapter);
        // The animation wrapper needs the list view to drive its item animations;
        // setExternalAdapter then gives the list both the wrapper for display and the plain card
        // adapter.
        animCardArrayAdapter.setAbsListView(cardList);
        cardList.setExternalAdapter(animCardArrayAdapter, cardAdapter);
        cardAdapter.notifyDataSetChanged();


    }

    /**
     * Issues a GET to url with Basic auth headers and shows the progress dialog until one of the
     * listeners dismisses it.
     */
    public void fetchPajak(String url) {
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
                        try {
                            // A "response" key carries a server message, shown as a toast instead
                            // of reading rows.
                            if (responseObject.has("response")) {
                                AppUtils.showShortToast(getApplicationContext(), responseObject.getString("response"));
                            } else {

                                // getJSONArray throws when "rows" is missing; that exception is
                                // caught below and only logged, so the user sees no message.
                                if (responseObject.getJSONArray("rows").length() != 0) {
                                    JSONArray searchResults = responseObject.getJSONArray("rows");
                                    AppUtils.logMessage("getdatapajak", searchResults.toString());

                                    for (int i = 0; i < searchResults.length(); i++) {
                                        JSONObject pbb = searchResults.getJSONObject(i);
                                        Pajak pajak = new Pajak();

                                        // Each field is copied only when present and not JSON
                                        // null; otherwise the Pajak keeps its default value.
                                        if (!pbb.isNull("NPWPD")) {
                                            pajak.setNpwpd(pbb.getString("NPWPD"));
                                        }
                                        if (!pbb.isNull("NOP")) {
                                            pajak.setNop(pbb.getString("NOP"));
                                        }
                                        if (!pbb.isNull("NAMAWP")) {
                                            pajak.setNamaWp(pbb.getString("NAMAWP"));
                                        }
                                        if (!pbb.isNull("ALAMATWP")) {
                                            pajak.setAlamatWp(pbb.getString("ALAMATWP"));
                                        }
                                        if (!pbb.isNull("ALAMATOBJEK")) {
                                            pajak.setAlamatObjek(pbb.getString("ALAMATOBJEK"));
                                        }
                                        if (!pbb.isNull("TAHUNPAJAK")) {
                                            pajak.setTahunPajak(pbb.getString("TAHUNPAJAK"));
                                        }
                                        if (!pbb.isNull("TOTALTAGIHAN")) {
                                            // getInt also accepts numeric strings; a value that
                                            // cannot be read as a number throws and abandons the
                                            // rest of the response, leaving the rows added so far
                                            // in results.
                                            pajak.setTotalTagihan(pbb.getInt("TOTALTAGIHAN"));
                                        }
                                        if (!pbb.isNull("TGLJATUHTEMPO")) {
                                            pajak.setTglJatuhTempo(pbb.getString("TGLJATUHTEMPO"));
                                        }
                                        if (!pbb.isNull("TGLPEMBAYARAN")) {
                                            pajak.setTglPembayaran(pbb.getString("TGLPEMBAYARAN"));
                                        } else {
                                            // A missing payment date is shown as "-" rather than
                                            // left unset.
                                            pajak.setTglPembayaran("-");
                                        }

                                        if (!pbb.isNull("TOTALPEMBAYARAN")) {
                                            pajak.setTotalPembayaran(pbb.getInt("TOTALPEMBAYARAN"));
                                        }

                                        if (!pbb.isNull("URAIANPAJAK")) {
                                            pajak.setUraianPajak(pbb.getString("URAIANPAJAK"));
                                        }
                                        if (!pbb.isNull("IDBILLING")) {
                                            pajak.setIdBilling(pbb.getString("IDBILLING"));
                                        }
                                        if (!pbb.isNull("OMSET")) {
                                            pajak.setOmset(pbb.getInt("OMSET"));
                                        }

                                        results.add(pajak);
                                    }

                                    // rows had at least one entry, so results.get(0) exists;
                                    // history takes the NPWPD set by the tapped card plus the
                                    // first row's name and object address.
                                    historyStore.saveHistory(npwpd, results.get(0).getNamaWp(), results.get(0).getAlamatObjek());
                                    // Hands over the full list; the Serializable cast relies on
                                    // results being the ArrayList created in onCreate.
                                    startActivity(new Intent(EpajakResultByNameActivity.this, DetailEpajakActivity.class)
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
                // Username and password are joined as "user:password" and Base64-encoded without
                // line breaks for the HTTP Basic scheme.
                String encoded = Base64.encodeToString(String.format("%s:%s", "YOUR_USERNAME", "YOUR_PASSWORD").getBytes(), Base64.NO_WRAP);
                params.put("Authorization", "Basic " + encoded);
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        // Caching is off so each tap fetches fresh data.
        request.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(request, "getDataPajak");
        // The dialog is shown right after enqueueing; Volley delivers listener callbacks on the
        // main thread, so dismissal cannot run before this show.
        progressDialog.show();
    }

    //Card showing one search result
    class PajakCard extends Card {
        /**
         * Values shown on the card and reused when it is tapped.
         */
        private String npwpd;
        private String name;
        private String address;

        /**
         * Inflates the item layout through Card's constructor and attaches the click handler
         * immediately.
         */
        public PajakCard(Context context, String npwpd, String name, String address) {
            super(context, R.layout.item_card_history_epbb);
            this.npwpd = npwpd;
            this.name = name;
            this.address = address;
            this.setupClick();
        }

        public void setupClick() {
            this.setOnClickListener(new Card.OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {

                    // Drops rows from an earlier tap so the coming response holds only this
                    // taxpayer's rows.
                    if (results != null) {
                        results.clear();
                    }
                    // Copied into the activity field because the response listener reads it from
                    // there; below, npwpd, name and address refer to this card's own fields.
                    EpajakResultByNameActivity.this.npwpd = PajakCard.this.npwpd;
                    historyStore.saveHistory(npwpd, name, address);
                    // The request URL ends with the tapped card's NPWPD.
                    fetchPajak("https://api.example/pajak/npwpd/" + npwpd);

                }
            });
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);
            // The view with id txt_nop receives the NPWPD.
            RobotoTextView txtNop = (RobotoTextView) view.findViewById(R.id.txt_nop);
            RobotoTextView txtNama = (RobotoTextView) view.findViewById(R.id.txt_nama);
            RobotoTextView txtAlamat = (RobotoTextView) view.findViewById(R.id.txt_alamat);
            txtNop.setText(npwpd);
            txtNama.setText(name);
            txtAlamat.setText(address);

        }
    }

    //Populate the cards in listview
    private void populateCards(List<Pajak> pajaks) {
        // One card per entry, in list order; an empty list leaves no cards.
        for (int i = 0; i < pajaks.size(); i++) {
            cards.add(new PajakCard(getApplicationContext(), pajaks.get(i).getNpwpd(), pajaks.get(i).getNamaWp(), pajaks.get(i).getAlamatObjek()));
        }
    }

    //Add functionality back button actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back button, returning to the search screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
