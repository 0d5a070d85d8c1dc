/*
 * Shows a four-item transport schedule submenu and opens a screen per choice. Train shows a
 * coming-soon toast, plane opens FidsPager, taxi opens JadwalTaxiActivity and bus opens
 * JadwalBusActivity. The menu order is fixed by three things that must agree index by index:
 * iconIds, the labels array and the case numbers in onItemClick.
 */
package com.prineria.mcity.batang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prineria.mcity.batang.fids.FidsPager;

import unnamed.SubMenuAdapter;

public class JadwalTransActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SubMenuAdapter menuAdapter;
    /**
     * Icons line up with the labels by index: train, plane, taxi, bus.
     */
    private int iconIds[] = {R.drawable.ic_jadwal_kereta, R.drawable.ic_jadwal_pesawat,
            R.drawable.ic_jadwal_taxi, R.drawable.ic_bus};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_menu);

        ActionBar ab = getSupportActionBar();
        ab.setTitle(getResources().getString(R.string.txt_jadwal));

        listView = (ListView) findViewById(R.id.lv_sub_menu);
        listView.setOnItemClickListener(this);

        String labels[] = {getResources().getString(R.string.txt_kereta),
                getResources().getString(R.string.txt_pesawat),
                getResources().getString(R.string.txt_taksi),
                getResources().getString(R.string.txt_bus)};

        // Adapter positions equal the array indexes, which the switch in onItemClick relies on.
        menuAdapter = new SubMenuAdapter(this, iconIds, labels);
        listView.setAdapter(menuAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Each position maps straight to the labels order, so inserting a menu item means
        // renumbering these cases; any position above 3 falls to default and does nothing.
        switch (position) {
            case 0:
                Toast.makeText(getApplicationContext(), "Coming Soon", Toast.LENGTH_LONG).show();
                break;
            case 1:
                startActivity(new Intent(this, FidsPager.class));
                break;
            case 2:
                startActivity(new Intent(this, JadwalTaxiActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, JadwalBusActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // Home goes back as if the back button was pressed.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
