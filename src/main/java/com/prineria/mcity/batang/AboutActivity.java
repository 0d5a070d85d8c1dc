/*
 * Shows the app name and, read from the package manager when the screen is created, the installed
 * version name and code; the title follows the language saved under "bahasa".
 */
package com.prineria.mcity.batang;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import unnamed.AppUtils;

/**
 * About page: the app name and the installed version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        // Any saved language other than "id", compared ignoring case, gets the English title.
        if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            getSupportActionBar().setTitle("Tentang");
        } else {
            getSupportActionBar().setTitle("About");
        }

        ((TextView) findViewById(R.id.txt_about_name)).setText(R.string.app_name);
        TextView versionText = (TextView) findViewById(R.id.txt_about_version);
        try {
            // Flag 0 asks for no extra package details; only the version fields are read.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For version name 1.2 and code 5 this reads "Versi 1.2 (5)"; the label stays
            // Indonesian whatever the language setting.
            versionText.setText("Versi " + info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version view keeps whatever text the layout gave it.
            AppUtils.logMessage("AboutActivity", "onCreate : " + e.getMessage());
        }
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
