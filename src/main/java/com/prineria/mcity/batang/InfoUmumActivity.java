/*
 * Lists fixed public-service menu entries in a RecyclerView and routes a tap by the entry's link
 * text. Two link values act as markers rather than addresses. One opens the in-app aspiration
 * menu. The other launches an external digital-library app or, when that app is not installed, its
 * Play Store page. Every other link is opened in WebViewActivity, and the screen title comes from
 * the starting intent's extras.
 */
package com.prineria.mcity.batang;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;

import com.prineria.mcity.batang.aspirasi.AspirasiMenuActivity;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.MenuAdapter;
import unnamed.MenuEntry;
import unnamed.RecyclerItemClickListener;

public class InfoUmumActivity extends AppCompatActivity {

    private Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_umum);

        // The starting intent must carry extras; with none at all, the title line below throws on
        // null.
        extras = getIntent().getExtras();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(extras.getString("nama"));


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Order here is the on-screen order, and the click handler looks entries up by the same
        // position. Each link is either a web address or one of the two marker values tested
        // below.
        ArrayList<MenuEntry> items = new ArrayList<>();
        items.add(new MenuEntry("Aspirasi", "ini aspirasi"));
        items.add(new MenuEntry("Lapor SP4N", "http://batangkab.go.id/lapor"));
        items.add(new MenuEntry("Info Harga Sembako", "http://komoditas.batangkab.go.id/"));
        items.add(new MenuEntry("Info Ketersediaan Sembako", "http://stok.disperindagkop.batangkab.go.id/"));
        items.add(new MenuEntry("Info Pajak Kendaraan Motor", "http://dppad.jatengprov.go.id/info-pajak-kendaraan/"));
        items.add(new MenuEntry("Layanan Kependudukan", "http://dispendukcapil.batangkab.go.id/pelayanan/index.php"));
        items.add(new MenuEntry("Sistem Penanggulan Gawat Darurat (SPGDT)", "http://portal.batangkab.go.id/spgdt/"));
        items.add(new MenuEntry("Ijin Usaha Konstruksi", "http://portal.batangkab.go.id/iujk/"));
        items.add(new MenuEntry("Saber Pungli", "http://saberpungli.batangkab.go.id/"));
        items.add(new MenuEntry("PPID", "https://ppid.batangkab.go.id/"));
        items.add(new MenuEntry("Open Data", "http://data.batangkab.go.id/"));
        items.add(new MenuEntry("Batang Smart City", "http://smartcity.batangkab.go.id/"));
        items.add(new MenuEntry("LPSE", "http://lpse.batangkab.go.id/eproc4"));
        items.add(new MenuEntry("JDIH Kabupaten Batang", "http://jdih.batangkab.go.id"));
        items.add(new MenuEntry("Perpustakaan Digital", "asiaaap"));

        // The animation is set before the adapter and scheduled after it, so the rows animate in
        // on their first layout.
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(InfoUmumActivity.this, R.anim.layout_animation_left_to_right));
        recyclerView.setAdapter(new MenuAdapter(items));
        recyclerView.scheduleLayoutAnimation();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (v, position) -> {

            // Markers are matched ignoring case, so no real link may equal them in any casing.
            if (items.get(position).getLink().equalsIgnoreCase("ini aspirasi")) {

                Intent intent = new Intent(InfoUmumActivity.this, AspirasiMenuActivity.class);
                startActivity(intent);


            } else if (items.get(position).getLink().equalsIgnoreCase("asiaaap")) {
                PackageManager manager = getApplicationContext().getPackageManager();
                try {
                    // Returns null when no app with that package is installed, which sends the
                    // user to the store listing instead.
                    Intent intent = manager.getLaunchIntentForPackage("id.kubuku.kbk10435b0");
                    if (intent == null) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "id.kubuku.kbk10435b0"));
                        startActivity(intent);
                    } else {
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    AppUtils.logMessage("e", "" + e.getMessage());
                }

            } else {
                // Every other link is handed to the in-app web view under the "url" extra.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", items.get(position).getLink());
                startActivity(intent);
            }

        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow in the action bar behaves like the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
