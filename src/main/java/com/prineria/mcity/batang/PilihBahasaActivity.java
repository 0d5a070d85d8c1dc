/*
 * Lists two languages with their flags and applies the one tapped, setting the locale to "id" or
 * "en". It then opens ShowCasePager while the "marvel" preference is still empty, and
 * MainActivityNew otherwise, finishing itself either way. When the screen was opened with extras,
 * back also leads to SettingActivity.
 */
package com.prineria.mcity.batang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prineria.mcity.batang.showcase.ShowCasePager;

import unnamed.LanguageAdapter;
import unnamed.AppUtils;

public class PilihBahasaActivity extends Activity
        implements AdapterView.OnItemClickListener {
    private ListView languageList;
    private LanguageAdapter languageAdapter;

    /**
     * Parallel arrays indexed by list position, which onItemClick switches on; a new language
     * needs an entry in both arrays and a new case.
     */
    private String[] languageNames = {"Bahasa Indonesia", "English US"};
    private int[] languageImages = {R.drawable.img_ina, R.drawable.img_en};
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_bahasa);


        // Non-null only when the launching intent carried extras; onBackPressed uses that to
        // decide whether to open SettingActivity.
        extras = getIntent().getExtras();

        languageList = (ListView) findViewById(R.id.lv_select_lang);
        languageAdapter = new LanguageAdapter(this, languageImages, languageNames);
        languageList.setAdapter(languageAdapter);
        languageList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppUtils.logMessage("PilihBahasaActivity", "onItemClick : " + position);
        // Any other position leaves the locale unchanged but still navigates below.
        switch (position) {
            case 0:
                AppUtils.setLocale(this, "id");
                break;
            case 1:
                AppUtils.setLocale(this, "en");
                break;
        }

        if (TextUtils.isEmpty(AppUtils.getStringFromSP(PilihBahasaActivity.this, "marvel"))) {
            Intent intent = new Intent(PilihBahasaActivity.this, ShowCasePager.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(PilihBahasaActivity.this, MainActivityNew.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; then, only if the screen was opened with extras,
        // SettingActivity is started and this activity finished.
        super.onBackPressed();
        if (extras != null) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
