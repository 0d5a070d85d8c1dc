/*
 * Shows the bus timetable from an HTML page bundled in the app's assets, in a WebView under an
 * action bar with a title and an up arrow.
 */
package com.prineria.mcity.batang;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class JadwalBusActivity extends AppCompatActivity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_bus);

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getResources().getString(R.string.txt_bus));


        webView = (WebView) findViewById(R.id.jadwalBus);
        webView.loadUrl("file:///android_asset/bus.html");
    }

}
