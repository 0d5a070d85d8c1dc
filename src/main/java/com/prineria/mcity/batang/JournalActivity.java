/*
 * Lists journal entries saved in a local database and lets the user open or delete them. reload
 * empties the shared entries list, refills it from LocalDb and notifies the adapter, which holds
 * that same list. It runs on create and on every resume, so returning from another screen shows
 * current data. A tap fetches the place's details from the server with Volley, works out its
 * distance from the location passed in the starting extras, and opens
 * NewDetailDestinationActivity. A long press asks for confirmation, deletes the entry by its
 * journal id and reloads.
 */
package com.prineria.mcity.batang;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrl;
import unnamed.AnalyticsTracker;
import unnamed.AppUtils;
import unnamed.JournalAdapter;
import unnamed.JournalItem;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.LocalDb;
import com.android.volley.Request;
import com.android.volley.Response;
import unnamed.TimeAgoFormatter;
import com.android.volley.VolleyError;

public class JournalActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView journalList;
    private JournalAdapter journalAdapter;
    private List<JournalItem> entries;
    private TimeAgoFormatter dateFormat;
    private JournalItem entry;

    /**
     * Category and place id of the last tapped entry; the response handler in fetchDetail reads
     * them when it runs, so they always describe the most recent tap.
     */
    int category, itemId;
    private String selectedId, categoryId;
    private ProgressDialog progressDialog;
    private double distance;
    private String imageUrl;
    Bundle extras;
    private LatLng location;

    private LocalDb journalDb;
    private double latitude;
    private double longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        // Only the stored value "id", in any case, picks the Indonesian title; any other language
        // value gets the English one.
        if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            getSupportActionBar().setTitle("Jurnal Saya");
        } else {
            getSupportActionBar().setTitle("My Journal");
        }
        setContentView(R.layout.activity_journal);
        AnalyticsTracker.trackScreen("Journal Activity");

        //init
        journalList = (ListView) findViewById(R.id.list_journal);
        journalList.setEmptyView(findViewById(android.R.id.empty));
        journalList.setOnItemLongClickListener(this);

        extras = getIntent().getExtras();
        // Without extras, latitude and longitude stay 0.0, so distances are later measured from
        // the point 0,0.
        if (extras != null) {
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lng");
            location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            AppUtils.logMessage("Bundle Location", "lat: " + latitude + ", long: " + longitude);
        } else {
            AppUtils.logMessage("Bundle Location", "Location is null.");

        }

        //init function
        journalDb = new LocalDb(this);
        entries = new ArrayList<JournalItem>();
        dateFormat = new TimeAgoFormatter(getApplicationContext());

        // The adapter is given this same list object, so reloads change it in place.
        journalAdapter = new JournalAdapter(JournalActivity.this, entries);
        // Filling the list before setAdapter means the list already has its rows when it is first
        // drawn.
        reload();
        journalList.setAdapter(journalAdapter);
        journalList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        // Also runs right after onCreate, so the first start reads the database twice; it picks up
        // rows changed while another screen was open.
        reload();
        super.onResume();
    }

    public void reload() {
        //get data from database
        int jumlahData = journalDb.getJournalCount();
        // Cleared even when the count is zero, so deleting the last entry leaves the list empty
        // and the empty view shows.
        entries.clear();

        if (jumlahData > 0) {
            loadEntries(journalDb.getAllJournal());
        }
        journalAdapter.notifyDataSetChanged();
    }

    private void loadEntries(ArrayList<ArrayList<Object>> listJournal) {
        // Each row is a list of column values read by index: 0 journal id, 1 place id, 2 category,
        // 3 title, 4 saved time, 5 note, 6 image. Each value is turned to text with toString, so a
        // null column throws.
        for (int i = 0; i < listJournal.size(); i++) {
            entry = new JournalItem();
            ArrayList<Object> row = listJournal.get(i);

            //set data date time
            long savedAt = Long.valueOf(row.get(4).toString());
            String timeAgo = dateFormat.getTimeAgo(savedAt);

            //data object
            entry.setId(row.get(0).toString());
            entry.setPlaceId(row.get(1).toString());
            entry.setCategory(row.get(2).toString());
            entry.setTitle(row.get(3).toString());
            entry.setTime(timeAgo);
            entry.setNote(row.get(5).toString());
            entry.setImage(row.get(6).toString());

            //dimasukan data ke dalam array
            entries.add(entry);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //get location
        location = new LatLng(latitude, longitude);

        //get data
        selectedId = entries.get(position).getPlaceId();
        categoryId = entries.get(position).getCategory();

        // Both ids are parsed as ints; a non-numeric value from the database throws
        // NumberFormatException here.
        category = Integer.valueOf(categoryId);
        itemId = Integer.valueOf(selectedId);


        String bahasa = AppUtils.getStringFromSP(getApplicationContext(), "bahasa");
        fetchDetail(ApiUrl.getItemUrl(itemId, bahasa));
    }

    private void fetchDetail(String reqUrl) {
        // A new dialog is made per request. It is shown only after the request is queued, and it
        // is dismissed in both the success and the error path.
        progressDialog = new ProgressDialog(JournalActivity.this);
        progressDialog.setMessage("Loading...");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, reqUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseDetailResponse(response);
            }

            public void parseDetailResponse(JSONObject response) {
                // Dismissed before parsing, so a JSON error still closes it; such an error is only
                // logged, and no screen opens.
                progressDialog.dismiss();
                AppUtils.logMessage("JournalActivity", "getDetailSearch : " + response.toString());
                try {
                    JSONObject place = response.getJSONObject("result");
                    imageUrl = ApiUrl.getContentFileUrl(category, place.getString("images"));
                    Bundle bundle = new Bundle();
                    bundle.putInt("cat", category);
                    // The detail screen takes the id as a string, so the int is turned back into
                    // text.
                    bundle.putString("id", itemId + "");
                    float ratingValue = (float) place.getDouble("rating");
                    bundle.putFloat("rating", ratingValue);
                    bundle.putString("title", place.getString("name"));

                    distance = AppUtils.calculateDistance(location, new LatLng(place.getDouble("lat"), place.getDouble("lng")));
                    // Divides by 1000 and keeps two decimals. String.format uses the default
                    // locale, which may write a comma as the decimal mark, so the comma becomes a
                    // dot before parsing. Example: 1234.5 gives 1.2345, then "1,23" or "1.23",
                    // then 1.23.
                    bundle.putDouble("distance", Double.parseDouble(String.format("%.2f", distance / 1000).replace(",", ".")));
                    bundle.putString("desc", place.getString("description"));
                    bundle.putDouble("lat", place.getDouble("lat"));
                    bundle.putDouble("lng", place.getDouble("lng"));
                    bundle.putString("img", imageUrl);

                    Intent intent = new Intent(JournalActivity.this, NewDetailDestinationActivity.class);
                    intent.putExtras(bundle);

                    startActivity(intent);

                } catch (JSONException e) {
                    AppUtils.logMessage("JournalActivity", "onResponse : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AppUtils.logMessage("JournalActivity", "getDetailSearch : " + error.getMessage());
            }
        });
        // Queued under the tag "Detail" on the app-wide request queue.
        BaseApplication.getInstance().addToRequestQueue(request, "Detail");
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(JournalActivity.this);
        String txtPertanyaan = getString(R.string.txtPertanyaanDelete);
        // replace puts the title in literally, so a '$' or '\' in a title stays as it is.
        txtPertanyaan = txtPertanyaan.replace("%s", entries.get(position).getTitle());
        builder.setTitle(R.string.txtTitleDelete);
        builder.setMessage(txtPertanyaan);
        builder.setPositiveButton(R.string.txtYa, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by the entry's journal id, column 0 of its row, not by the place id.
                journalDb.deleteJournal(entries.get(position).getId());

                // Calls onResume so that reload runs again and the deleted entry leaves the list.
                onResume();
            }
        });

        builder.setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
}
