/*
 * Lists JenisIzin entries and opens JenisPemohonanIzinActivity for the tapped one. onCreate sets
 * up the toolbar, the list and a touch listener, then calls loadItems. loadItems shows rows from
 * the local IzinTableHelper table when it has any, and otherwise fetches them from the server.
 * saveItems writes fetched rows into that table and then shows them from it. A single tap puts the
 * row's "id" and "name" into the extras Bundle and starts the next screen with it.
 */
package com.prineria.mcity.batang.perizinan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.prineria.mcity.batang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.IzinTableHelper;
import unnamed.ItemModel;
import unnamed.JenisIzinAdapter;
import unnamed.JsonRequestSender;
import unnamed.SessionManager;

public class JenisIzinActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    IzinTableHelper dbHelper;
    /**
     * Filled only by showItems. Positions match the adapter's because the adapter is built from
     * this same list.
     */
    List<ItemModel> items;
    /**
     * Reused for every tap; each tap overwrites "id" and "name" before starting the next screen.
     */
    Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jenis_izin);

        // Plays the entry animation unless the shared AppUtils.noTransition flag is set; onPause
        // plays the reverse pair.
        if (!AppUtils.noTransition) {
            this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Daftar Jenis Perizinan");

        extras = new Bundle();

        dbHelper = new IzinTableHelper(this);
        items = new ArrayList<ItemModel>();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Only a single tap-up makes onTouchEvent report true, so scrolls and long presses do
            // not open an item.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                // findChildViewUnder returns null when the touch falls outside every row, and
                // nothing happens then.
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    int currentPosition = rv.getChildAdapterPosition(child);
                    extras.putString("id", items.get(currentPosition).getId());
                    extras.putString("name", items.get(currentPosition).getName());

                    Intent intent = new Intent(JenisIzinActivity.this, JenisPemohonanIzinActivity.class);
                    startActivity(intent.putExtras(extras));
                }

                // Returning false means the gesture is never taken over, so the list still scrolls
                // and its rows still get touches.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


        loadItems();
    }


    /**
     * showLoading runs when the request is sent, and hideLoading runs on both success and error.
     */
    public void fetchFromServer(String url) {
        JsonRequestSender.send(url, JenisIzinActivity.this, new JsonRequestSender.Callback() {
            @Override
            public void onRequestSent() {
                SessionManager.showLoading(JenisIzinActivity.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                SessionManager.hideLoading(JenisIzinActivity.this);
                saveItems(response);
            }

            @Override
            public void onError(String result) {
                SessionManager.hideLoading(JenisIzinActivity.this);
            }

            @Override
            public Map<String, String> getParams() {
                // No form parameters are sent; the URL alone identifies the request.
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * Each row is stored locally and then the table is re-read, so the list always comes from the
     * database; an empty reply shows an empty list rather than fetching again. A JSON error stops
     * the loop partway and leaves the list unchanged.
     */
    private void saveItems(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject izin = data.getJSONObject(i);
                dbHelper.insertJenisIzin(izin.getString("idizin"), izin.getString("nama_izin"));
            }

            showItems(dbHelper.getAllJenisIzin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadItems() {
        // A non-empty local table means the server is not asked again, so the list stays as first
        // downloaded.
        int total = dbHelper.countJenisIzin();
        // The list is cleared first because showItems appends rather than replaces.
        items.clear();

        if (total > 0) {
            showItems(dbHelper.getAllJenisIzin());
        } else {
            // The server is contacted only when the table is empty; saveItems then fills the table
            // and shows it.
            fetchFromServer("http://203.0.113.10/versi2016/api/getjenisizin");
        }
    }

    private void showItems(ArrayList<ArrayList<Object>> allJenisIzin) {
        for (int i = 0; i < allJenisIzin.size(); i++) {
            ItemModel item = new ItemModel();
            ArrayList<Object> singleRow = allJenisIzin.get(i);
            // Each row is read by column position: column 0 is the id and column 1 is the name.
            item.setName(singleRow.get(1).toString());
            item.setId(singleRow.get(0).toString());
            items.add(item);

        }

        // A fresh adapter over the same list is set on every call, rather than notifying an
        // existing one.
        adapter = new JenisIzinAdapter(items);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (!AppUtils.noTransition) {
            // Reverse of the entry animation played in onCreate.
            this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
