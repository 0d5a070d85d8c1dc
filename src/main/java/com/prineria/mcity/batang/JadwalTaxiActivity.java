/*
 * Lists four taxi companies with address and phone in a ListView and opens the phone dialer for
 * the tapped row. The rows come from three parallel arrays passed to TaxiListAdapter. The click
 * handler reads the number back from the row's own taxiTelpon text view rather than from the
 * arrays.
 */
package com.prineria.mcity.batang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.TaxiListAdapter;

public class JadwalTaxiActivity extends AppCompatActivity {

    private ListView listView;
    private TaxiListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_taxi);

        ActionBar ab = getSupportActionBar();
        ab.setTitle(getResources().getString(R.string.txt_taksi));

        listView = (ListView) findViewById(R.id.lv_jadwal);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter's row layout having a view with id taxiTelpon; the text
                // shown there is dialled exactly as displayed.
                TextView tv = (TextView) view.findViewById(R.id.taxiTelpon);
                dialPhone(tv.getText().toString());
            }
        });

        // The three arrays are matched by index, so entry i of each describes the same company;
        // they must keep the same length and order.
        String nameTaxi[] = {"Taksi Kosti Solo", "Gelora Taksi Solo", "Mahkota Ratu Taksi", "Sakura Taksi"};
        String alamatTaxi[] = {"Alamat : Jl. Sumpah Pemuda No.145, Mojosongo, Surakarta, Jawa Tengah 57127, Indonesia",
                "Alamat : Jl Apel I 3, Jajar, Laweyan, Solo 57144 Jawa Tengah",
                "Alamat : JI. Sungai Sambas 15, RT 001 RW 02, Sangkrah, Pasar Kliwon, Surakarta",
                "Alamat : Jl. Kartopuran No. 88A RT.03 RW. 03 Jayengan, Serengan, Surakarta"};
        String telpTaxi[] = {"(0271) 856300", "(0271) 731555", "(0271) 655666", "(0271) 852285"};

        adapter = new TaxiListAdapter(this, nameTaxi, alamatTaxi, telpTaxi);
        listView.setAdapter(adapter);
    }

    public void dialPhone(String noTelepon) {
        // ACTION_DIAL only fills in the dialer, so the user still places the call. The text
        // follows "tel:" as it is, with its brackets and space.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + noTelepon));
        startActivity(intent);
    }

}
