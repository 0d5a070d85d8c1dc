package com.prineria.mcity.batang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import unnamed.AppUtils;

/**
 * Settings list. Its one entry opens the language choice with an extra, so that Back there comes
 * back to this screen.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        boolean indonesian = AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(indonesian ? "Pengaturan" : "Settings");

        ListView settingList = (ListView) findViewById(R.id.lv_setting);
        settingList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{indonesian ? "Bahasa" : "Language"}));
        settingList.setOnItemClickListener((parent, view, position, id) -> {
            // PilihBahasaActivity opens this screen again on Back, so this one makes way for it.
            startActivity(new Intent(this, PilihBahasaActivity.class).putExtra("from", "setting"));
            finish();
        });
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
