/*
 * The extras Bundle starts empty, is replaced by the launching intent's extras when present, and
 * is then reused across taps. Each tap overwrites category, lat and lng in it before copying it
 * into the next intent, so any other keys the caller sent pass through unchanged.
 */
package com.prineria.mcity.batang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prineria.mcity.batang.viewpager.TreeMenuPager;

import unnamed.SubMenuAdapter;

/**
 * Tourism menu; passes the location it received on to TreeMenuPager together with a category code
 * per row.
 */
public class MenuPariwisataActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Row order here must match the titles array and the cases in onItemClick.
     */
    private int[] iconIds = {R.drawable.selector_menu_tourism, R.drawable.selector_menu_hotel, R.drawable.selector_menu_belanja};
    private SubMenuAdapter adapter;
    private ListView listView;

    Bundle extras = new Bundle();

    private double latitude;
    private double longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_menu);
        getSupportActionBar().setTitle(getResources().getString(R.string.txt_menu_pariwisata));

        listView = (ListView) findViewById(R.id.lv_sub_menu);
        listView.setOnItemClickListener(this);

        String[] titles = {getResources().getString(R.string.txt_wisata), getResources().getString(R.string.txt_hotel), getResources().getString(R.string.txt_belanja)};
        adapter = new SubMenuAdapter(this, iconIds, titles);
        listView.setAdapter(adapter);

        // Replaces the initial empty Bundle when the intent has extras; without them the empty
        // Bundle stays and lat/lng stay 0.0.
        if(getIntent().getExtras() != null){
            extras = getIntent().getExtras();
            latitude = extras.getDouble("lat");
            longitude = extras.getDouble("lng");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // Each row writes its own category code (4 for the wisata row, 2 for the hotel row, 3 for
       // the belanja row) over the previous tap's value. NearbyHotelsActivity also uses 2 for
       // hotels.
       switch(position) {
           case 0 : { // wisata
               extras.putInt("category",4);
               extras.putDouble("lat", latitude);
               extras.putDouble("lng", longitude);

               // putExtras copies the Bundle's current entries into the intent, so a later tap's
               // changes do not alter an intent already started.
               startActivity(new Intent(this, TreeMenuPager.class).putExtras(extras));
           } break;
           case 1 : { // hotel
               extras.putInt("category",2);
               extras.putDouble("lat", latitude);
               extras.putDouble("lng", longitude);

               startActivity(new Intent(this, TreeMenuPager.class).putExtras(extras));
           } break;
           case 2 : { // belanja
               extras.putInt("category",3);
               extras.putDouble("lat", latitude);
               extras.putDouble("lng", longitude);

               startActivity(new Intent(this, TreeMenuPager.class).putExtras(extras));
           } break;
           default : {

           } break;
       }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home : {
                onBackPressed();
                return true;
            }
            default : {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
