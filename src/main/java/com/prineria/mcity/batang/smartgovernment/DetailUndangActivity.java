/*
 * Shows the details of one regulation from six string extras set by the caller and fills the
 * matching text views; the file button only shows a toast.
 */
package com.prineria.mcity.batang.smartgovernment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.batang.R;

public class DetailUndangActivity extends AppCompatActivity {

    /**
     * Raw extra values, read once in onCreate and read again by showDetails.
     */
    private String tentang, no, jenis, tanggal, status, ket;
    private TextView textTentang, textNo, textJenis, textTanggal, textStatus, textKet;
    private Button btnFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_undang);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Peraturan");

        tentang = getIntent().getStringExtra("tentang");
        no = getIntent().getStringExtra("no");
        jenis = getIntent().getStringExtra("jenis");
        tanggal = getIntent().getStringExtra("tanggal");
        status = getIntent().getStringExtra("status");
        // The "ket" extra must be present, because equals is called on it; an empty value is shown
        // as "-".
        ket = getIntent().getStringExtra("ket").equals("") ? "-": getIntent().getStringExtra("ket");

        textTentang = (TextView) findViewById(R.id.text_tentang);
        textNo = (TextView) findViewById(R.id.text_no);
        textJenis = (TextView) findViewById(R.id.text_jenis);
        textTanggal = (TextView) findViewById(R.id.text_tanggal);
        textStatus = (TextView) findViewById(R.id.text_status);
        textKet = (TextView) findViewById(R.id.text_ket);
        btnFile = (Button) findViewById(R.id.btn_file);

        // Runs after both the extras and the views are loaded, since it reads both.
        showDetails();

        // No file is opened; the click only shows a short toast.
        btnFile.setOnClickListener(view -> showComingSoon(view));

    }

    private void showComingSoon(View view){
        Toast.makeText(this, "Sedang Dalam Pengembangan", Toast.LENGTH_SHORT).show();
    }


    private void showDetails(){
        textTentang.setText(tentang);
        textNo.setText(": "+no);
        // Every value except tentang is prefixed with ": "; jenis must be non-null because it is
        // upper-cased, so "perda" becomes ": PERDA".
        textJenis.setText(": "+jenis.toUpperCase());
        textTanggal.setText(": "+tanggal);
        textStatus.setText(": "+status);
        textKet.setText(": "+ket);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow acts like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
