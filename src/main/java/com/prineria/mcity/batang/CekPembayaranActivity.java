/*
 * Builds a one-row sub-menu from parallel icon and title arrays and sends a tapped row, by its
 * position, to its screen; Up in the action bar goes back.
 */
package com.prineria.mcity.batang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prineria.mcity.batang.epajak.pajakumum.EpajakSearchByNameActivity;

import unnamed.SubMenuAdapter;

/**
 * Payment check menu (home menu 7); its rows open the payment searches.
 */
public class CekPembayaranActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Order must match titles and the cases in onItemClick.
     */
    private int[] iconIds = {R.drawable.ic_retribusi};
    private SubMenuAdapter adapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from the "nama" extra the caller passes.
        getSupportActionBar().setTitle(getIntent().getStringExtra("nama"));

        listView = (ListView) findViewById(R.id.lv_sub_menu);
        listView.setOnItemClickListener(this);

        // Title i pairs with iconIds[i], so adding a row means growing both arrays and adding a
        // case in onItemClick.
        String[] titles = {"Pajak Daerah"};
        adapter = new SubMenuAdapter(this, iconIds, titles);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens EpajakSearchByNameActivity; any other position does nothing.
        switch (position) {
            case 0:
                startActivity(new Intent(this, EpajakSearchByNameActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back, returning to the screen that opened this menu.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
