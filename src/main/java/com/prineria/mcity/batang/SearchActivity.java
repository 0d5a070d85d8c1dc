/*
 * Runs a keyword search against the server and lists the results; tapping one opens
 * NewDetailDestinationActivity with that item's fields. The title comes from the "query" extra,
 * while the request itself uses SearchManager.QUERY from an ACTION_SEARCH intent. That intent is
 * handled both in onCreate and in onNewIntent, so a search delivered to an existing instance also
 * runs. The URL carries the URL-encoded query and the stored "bahasa" preference. The coordinates
 * from the search's APP_DATA bundle go to JsonHelper.parseLocations with the result array. A
 * progress bar replaces the list and its empty view while a request is in flight.
 */
package com.prineria.mcity.batang;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrl;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.SearchAdapter;
import unnamed.ContentItem;
import unnamed.JsonHelper;
import unnamed.AppUtils;
import unnamed.AnalyticsTracker;

public class SearchActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    private ListView resultList;
    private ProgressBar loader;
    private SearchAdapter resultAdapter;
    private List<ContentItem> results;
    private String query;
    /**
     * Holds only the distance of the most recently tapped result.
     */
    private double distance;
    private ProgressDialog progressDialog;
    /**
     * These stay 0.0 when the intent has no APP_DATA bundle, so parsing then gets LatLng(0, 0).
     */
    double latitude;
    double longitude;
    Intent intent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        AnalyticsTracker.trackScreen("Search Activity");

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);

        intent = getIntent();
        query = intent.getStringExtra("query");
        getSupportActionBar().setTitle("Result for : " + query);

        Bundle data = intent.getBundleExtra(SearchManager.APP_DATA);
        if (data != null) {
            latitude = data.getDouble("lat");
            longitude = data.getDouble("lng");
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        loader = (ProgressBar) findViewById(R.id.loader_search);
        resultList = (ListView) findViewById(R.id.lv_search);

        // The ListView shows this view in its place whenever the adapter has no items.
        resultList.setEmptyView(findViewById(android.R.id.empty));

        results = new ArrayList<>();
        resultAdapter = new SearchAdapter(this, results);

        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);

        handleSearchIntent(getIntent());
    }


    /**
     * true hides both the list and the empty view and shows the progress bar; false shows both
     * again and hides the bar.
     */
    private void showLoading(boolean show) {
        resultList.setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(android.R.id.empty).setVisibility(show ? View.GONE : View.VISIBLE);
        loader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Returning true without inflating anything leaves the action bar with no menu items besides
     * the home arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void handleSearchIntent(Intent intent) {
        // Intents without ACTION_SEARCH start no request, so the list stays empty and the title
        // still shows the "query" extra.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // handles a click on a search button
            query = intent.getStringExtra(SearchManager.QUERY);
            // query is replaced by the SearchManager.QUERY value here, while the action bar title
            // keeps the text set in onCreate from the "query" extra.
            searchData(ApiUrl.getSearchUrl(AppUtils.urlEncode(query), AppUtils.getStringFromSP(getApplicationContext(), "bahasa")));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // All fields come from the same ContentItem. The id is sent as a string, and "cat" is always 0.
        int idLokasi = ((ContentItem) resultAdapter.getItem(position)).getId();
        String title = ((ContentItem) resultAdapter.getItem(position)).getTitle();
        String desc = ((ContentItem) resultAdapter.getItem(position)).getDescription();
        String img = ((ContentItem) resultAdapter.getItem(position)).getImage();
        distance = ((ContentItem) resultAdapter.getItem(position)).getDistance();
        double placeLatitude = ((ContentItem) resultAdapter.getItem(position)).getLatitude();
        double placeLongitude = ((ContentItem) resultAdapter.getItem(position)).getLongitude();
        float rating = ((ContentItem) resultAdapter.getItem(position)).getRating();


        Bundle extras = new Bundle();
        extras.putString("title", title);
        extras.putString("id", "" + idLokasi);
        extras.putString("img", img);
        extras.putString("desc", desc);
        extras.putDouble("distance", distance);
        extras.putFloat("rating", rating);
        extras.putDouble("lat", placeLatitude);  // ini latitude disini
        extras.putDouble("lng", placeLongitude);  // ini longitude disini
        extras.putInt("cat", 0);

        // The detail screen receives the place's own "lat"/"lng", not the user's position used for
        // parsing.
        Intent intent = new Intent(SearchActivity.this, NewDetailDestinationActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Queues a GET tagged "searchData" and shows the progress bar at once; both the success and
     * the error callback hide it again.
     */
    private void searchData(String url) {
        AppUtils.logMessage("SearchActivity", "searchData : " + url);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        processResponse(response);
                    }

                    public void processResponse(JSONObject response) {
                        showLoading(false);
                        AppUtils.logMessage("SearchActivity", "onResponse : " + response.toString());
                        try {
                            JSONArray resultArray = response.getJSONArray("result");
                            // The results of an earlier search are cleared first, so an empty
                            // "result" array leaves the list empty and the empty view shows.
                            results.clear();
                            // Parsing runs only when the array has entries; the whole array is
                            // passed along with the search's origin coordinates.
                            if (resultArray.length() > 0) {
                                List<ContentItem> found = JsonHelper.parseLocations(response.getJSONArray("result"), new LatLng(latitude, longitude));
                                results.addAll(found);
                            }
                            resultAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            AppUtils.logMessage("AllLocationActivity", "getData : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showLoading(false);
                        AppUtils.logMessage("SearchActivity", "onErrorResponse : " + error.toString());
                        AppUtils.showNetworkError(SearchActivity.this, error);
                    }
                });

        // Queuing before showLoading(true) is harmless: Volley delivers its callbacks on the main
        // thread after this method returns.
        BaseApplication.getInstance().addToRequestQueue(request, "searchData");
        showLoading(true);
    }

}
