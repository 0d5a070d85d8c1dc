/*
 * Drives the dashboard screen through chained Volley requests on the application queue.
 * cekDashboard chooses between the hospital fetch and the dashboard fetch by the LocalDb row
 * count; when hospitals are already stored, it goes straight to the dashboard. Each request shows
 * the SessionManager loading overlay right after it is queued and hides it in both its listeners;
 * the dashboard and stock listeners also clear the refresh spinner. The blood stock response fills
 * stockItems and updateDate, which showStockDialog then reads, so the dialog is built only after a
 * complete parse.
 */
package com.prineria.mcity.batang.spgdt;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.utils.CoreNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import unnamed.BloodStock;
import unnamed.BloodStockAdapter;
import unnamed.DashboardAdapter;
import unnamed.Dashboard;
import unnamed.Hospital;
import unnamed.JsonHelper;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import unnamed.LocalDb;
import unnamed.SessionManager;

/**
 * SPGDT dashboard. It first makes sure hospitals are stored in LocalDb, then loads the
 * dashboard list. A menu item loads blood stock into a dialog.
 */
public class DashboardSPGDTActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Its row count decides whether cekDashboard fetches hospitals first.
     */
    private LocalDb hospitalStore;
    /**
     * Replaced wholesale by each non-empty dashboard response.
     */
    private List<Dashboard> dashboardItems;
    private List<Hospital> rsItems;
    /**
     * Cleared at the start of each stock request and refilled by its response; showStockDialog
     * reads it.
     */
    private List<BloodStock> stockItems;
    private DashboardAdapter dashboardAdapter;
    private BloodStockAdapter stockAdapter;

    /**
     * Date string from the stock response, shown in the dialog's update label.
     */
    private String updateDate;
    /**
     * A new dialog is built after every successful stock load.
     */
    private Dialog stockDialog;

    /**
     * A swipe reruns cekDashboard, so a pull can also trigger the hospital fetch while LocalDb is
     * empty.
     */
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spgdt);

        getSupportActionBar().setTitle("Dashboard SPGDT");
        listView = (ListView) findViewById(R.id.lv_spgdt);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        hospitalStore = new LocalDb(this);
        // inisialisasi
        dashboardItems = new ArrayList<>();
        rsItems = new ArrayList<>();
        stockItems = new ArrayList<>();

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is cleared at once; the loading overlay shown by the
                        // request takes its place.
                        DashboardSPGDTActivity.this.refreshLayout.setRefreshing(false);
                        cekDashboard();
                    }
                }
        );
        // load data
        cekDashboard();
    }

    /**
     * The hospital list is fetched only while LocalDb holds no rows. saveRsList then chains
     * to the dashboard, so both branches end in getDataDashboard.
     */
    private void cekDashboard() {
        // cek databases
        if (hospitalStore.count() <= 0) {
            // load rs list
            getDataRS("http://emergency.example/services/rslist");
        } else {
            // load dashboard
            getDataDashboard("http://emergency.example/services/dashboard");
        }
    }

    /**
     * Every listener path calls hideLoading to balance the showLoading made after enqueueing.
     */
    private void getDataRS(String url) {

        // Each request logs its URL first through AppUtils.
        AppUtils.logMessage("DashboardSPGDTActivity", "getDataRS : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject response) {
                        // Hidden before parsing, so a JSON error cannot leave the overlay up.
                        SessionManager.hideLoading(DashboardSPGDTActivity.this);
                        try {
                            // An empty result stores nothing and starts no dashboard request, so
                            // LocalDb stays empty and the next refresh tries the hospital list
                            // again.
                            if (response.getJSONArray("result").length() > 0) {
                                rsItems = JsonHelper.parseHospitals(response.getJSONArray("result"));
                                // rsItems is replaced by the parsed list, which saveRsList then
                                // stores.
                                saveRsList(rsItems);
                            }
                        } catch (JSONException e) {
                            AppUtils.logMessage("DashboardSPGDTActivity", "getDataRS : " + e.getMessage());
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After a failed hospital fetch no dashboard request is made; a swipe
                        // refresh starts over from the hospital check.
                        SessionManager.hideLoading(DashboardSPGDTActivity.this);
                        AppUtils.logMessage("DashboardSPGDTActivity", "onErrorResponse : " + error.toString());
                    }
                }
        );
        BaseApplication.getInstance().addToRequestQueue(request, "DashboardSPGDTActivity");
        // Calling this after queueing works because Volley delivers callbacks later on the main
        // thread, so hideLoading cannot run before this returns.
        SessionManager.showLoading(this);
    }

    private void saveRsList(List<Hospital> rsItems) {
        // Each hospital is written with its id, name, address, longitude and latitude, in that
        // argument order.
        for (Hospital hospital : rsItems) {
            hospitalStore.saveHospital(
                    hospital.getId()
                    , hospital.getName()
                    , hospital.getAddress()
                    , hospital.getLongitude()
                    , hospital.getLatitude()
            );
        }
        // Runs after all rows are saved, so the dashboard request starts with LocalDb already
        // filled.
        getDataDashboard("http://emergency.example/services/dashboard");
    }


    private void getDataDashboard(String url) {

        AppUtils.logMessage("DashboardSPGDTActivity", "getDataDashboard : " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject response) {
                        SessionManager.hideLoading(DashboardSPGDTActivity.this);
                        refreshLayout.setRefreshing(false);
                        try {
                            // An empty result leaves the previous list and adapter on screen.
                            if (response.getJSONArray("result").length() > 0) {
                                // The parser and adapter get the application context rather than
                                // the activity.
                                dashboardItems = JsonHelper.parseDashboards(getApplicationContext(), response.getJSONArray("result"));
                                dashboardAdapter = new DashboardAdapter(getApplicationContext(), dashboardItems);

                                // A new adapter is attached on every load, so the list is rebuilt
                                // rather than updated in place.
                                listView.setAdapter(dashboardAdapter);

                                dashboardAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            AppUtils.logMessage("DashboardSPGDTActivity", "getDataDashboard : " + e.getMessage());
                            refreshLayout.setRefreshing(false);
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.setRefreshing(false);
                        SessionManager.hideLoading(DashboardSPGDTActivity.this);
                        AppUtils.logMessage("DashboardSPGDTActivity", "onErrorResponse : " + error.toString());
                    }
                }
        );
        // No Caching
        request.setShouldCache(false);
        BaseApplication.getInstance().addToRequestQueue(request, "DashboardSPGDTActivity");
        SessionManager.showLoading(this);
    }

    private void getDataStokDarah(String url) {
        // Emptied first so repeated menu taps do not pile up rows from earlier responses.
        if (stockItems != null) {
            stockItems.clear();
        }

        // Request Json
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject response) {
                SessionManager.hideLoading(DashboardSPGDTActivity.this);
                refreshLayout.setRefreshing(false);
                try {
                    // Read before any row, so a missing "date" stops the parse and no dialog
                    // appears.
                    updateDate = response.getString("date");
                    JSONArray stockArray = response.getJSONArray("data");
                    // Each row copies six string fields, HEAD, WB, PRC, TC, FFP and JML, into a
                    // BloodStock.
                    for (int i = 0; i < stockArray.length(); i++) {
                        JSONObject stock = stockArray.getJSONObject(i);
                        BloodStock blood = new BloodStock();
                        blood.setHead(stock.getString("HEAD"));
                        blood.setWb(stock.getString("WB"));
                        blood.setPrc(stock.getString("PRC"));
                        blood.setTc(stock.getString("TC"));
                        blood.setFfp(stock.getString("FFP"));
                        blood.setJml(stock.getString("JML"));

                        stockItems.add(blood);

                    }
                    // Shown only after every row parses; a failure partway through keeps the
                    // earlier rows in stockItems until the next request clears them.
                    showStockDialog();
                } catch (JSONException e) {
                    AppUtils.logMessage("DashboardSPGDTActivity", "getDataStokDarah : " + e.getMessage());
                    refreshLayout.setRefreshing(false);

                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, the log entry is the only output.
                refreshLayout.setRefreshing(false);
                SessionManager.hideLoading(DashboardSPGDTActivity.this);
                AppUtils.logMessage("DashboardSPGDTActivity", "onErrorResponse : " + error.toString());
            }

        }) {
            // Override get header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // HTTP Basic header: "Basic " plus the Base64 of "user:password" from CoreNative,
                // unwrapped (NO_WRAP), as a header value must not end in a newline.
                // The credentials are read on every call and never kept in a field.
                return new HashMap<String, String>() {{
                    String authString = "Basic " + Base64.encodeToString(String.format("%s:%s", CoreNative.stringAPIUSERSAS(), CoreNative.stringAPIPASSSAS()).getBytes(), Base64.NO_WRAP);
                    put("Authorization", authString);
                }};
            }
        };

        // No caching
        jsonRequest.setShouldCache(false);
        // Queued under its own tag, separate from the dashboard requests.
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "getDataStokDarah");
        SessionManager.showLoading(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.spgdt, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves as back.
            case android.R.id.home:
                onBackPressed();
                return true;
            // After the request is queued, control leaves the switch and the superclass result is
            // returned.
            case R.id.action_blood_stock:
                // STRING URL STOK DARAH
                getDataStokDarah("https://api.bloodstock.example/pmisolo/");

        }
        // Reached for the blood stock item and for any other item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new dialog from stockItems and updateDate, so both must be set before the call.
     */
    private void showStockDialog() {
        stockDialog = new Dialog(this);
        stockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor an outside tap closes the dialog; only the close image does.
        stockDialog.setCanceledOnTouchOutside(false);
        stockDialog.setCancelable(false);
        stockDialog.setContentView(R.layout.dialog_stock_darah);
        // The window animation comes from the DialogAnimationLand style.
        stockDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLand;
        // Full screen width, with height sized to the stock list.
        stockDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Views are looked up in the dialog's own content, not the activity layout.
        final ListView lvBlood = (ListView) stockDialog.findViewById(R.id.lvRowBlood);
        final TextView txUpdate = (TextView) stockDialog.findViewById(R.id.txtUpdate);
        AppCompatImageView close = (AppCompatImageView) stockDialog.findViewById(R.id.imgCloseDialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stockDialog.dismiss();
            }
        });

        txUpdate.setText("Terakhir Update : " + updateDate);

        // A new adapter over the newly filled stockItems list.
        stockAdapter = new BloodStockAdapter(this, stockItems);
        lvBlood.setAdapter(stockAdapter);

        stockAdapter.notifyDataSetChanged();
        stockDialog.show();

    }


}
