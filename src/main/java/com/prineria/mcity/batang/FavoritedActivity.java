/*
 * Rebuilds its list every time it resumes. reload reads all favorite rows from LocalDb, computes
 * each row's distance from the reference point set in onCreate, and fills three parallel lists in
 * the same order: rows, distances and the adapter's entries. onItemClick relies on that order,
 * using the tapped position to pick the raw row and its distance and passing them as extras to the
 * detail screen.
 */
package com.prineria.mcity.batang;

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

import org.jsoup.Jsoup;

import unnamed.AppUtils;
import unnamed.JournalAdapter;
import unnamed.JournalItem;
import unnamed.LocalDb;

/**
 * Lists the places saved as favorites in the local database, with their distance from the point
 * given in the extras "lat"/"lng"; a tap opens the place detail.
 */
public class FavoritedActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LocalDb favoriteDb;
    private JournalAdapter favoriteAdapter;
    /**
     * Shared with favoriteAdapter and cleared and refilled in place, so the adapter shows the new
     * items after notifyDataSetChanged.
     */
    private List<JournalItem> entries = new ArrayList<>();
    /**
     * The raw favorite rows, in table column order: 0 id, 1 category, 2 name, 3 description,
     * 4 lat, 5 lng, 6 path, 7 aktif.
     */
    private ArrayList<ArrayList<Object>> rows = new ArrayList<>();
    /**
     * Distances in the divided (km) unit, index-aligned with rows and entries.
     */
    private List<Double> distances = new ArrayList<>();
    private LatLng location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            getSupportActionBar().setTitle("Favorit Saya");
        } else {
            getSupportActionBar().setTitle("My Favorites");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the extras bundle lacks "lat" or "lng", the missing value reads as 0.0, the same
            // as the no-extras branch.
            location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
        } else {
            location = new LatLng(0, 0);
        }

        favoriteDb = new LocalDb(this);
        ListView favoriteList = (ListView) findViewById(R.id.list_journal);
        favoriteList.setEmptyView(findViewById(android.R.id.empty));
        favoriteAdapter = new JournalAdapter(this, entries);
        favoriteList.setAdapter(favoriteAdapter);
        favoriteList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a favorite removed on the detail screen leaves the list.
        reload();
    }

    private void reload() {
        rows = favoriteDb.getAllFavorites();
        entries.clear();
        distances.clear();
        for (ArrayList<Object> row : rows) {
            // The calculated distance is divided by 1000 and labelled km. For example, 2500
            // becomes 2.5, shown as "2.50 km" with the device's default locale.
            double distance = AppUtils.calculateDistance(location, new LatLng(
                    Double.parseDouble(row.get(4).toString()), Double.parseDouble(row.get(5).toString()))) / 1000;
            distances.add(distance);

            JournalItem entry = new JournalItem();
            entry.setId(row.get(0).toString());
            // The favorite's row id serves as both the entry id and its place id.
            entry.setPlaceId(row.get(0).toString());
            entry.setCategory(row.get(1).toString());
            entry.setTitle(row.get(2).toString());
            entry.setTime(String.format("%.2f km", distance));
            // Jsoup strips any HTML markup. Text over 50 characters is cut to its first 50 plus
            // "...", so a 120-character description shows as 53 characters.
            String description = Jsoup.parse(row.get(3).toString()).text();
            entry.setNote(description.length() > 50 ? description.substring(0, 50) + "..." : description);
            entry.setImage(row.get(6).toString());
            entries.add(entry);
        }
        favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes rows directly because reload adds exactly one entry per row, in row
        // order.
        ArrayList<Object> row = rows.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("id", row.get(0).toString());
        // The category column must hold an integer string here, or parseInt throws.
        bundle.putInt("cat", Integer.parseInt(row.get(1).toString()));
        bundle.putString("title", row.get(2).toString());
        bundle.putString("desc", row.get(3).toString());
        bundle.putString("img", row.get(6).toString());
        bundle.putDouble("lat", Double.parseDouble(row.get(4).toString()));
        bundle.putDouble("lng", Double.parseDouble(row.get(5).toString()));
        // The distance is passed in the same divided (km) unit used for the list label.
        bundle.putDouble("distance", distances.get(position));
        startActivity(new Intent(this, NewDetailDestinationActivity.class).putExtras(bundle));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
