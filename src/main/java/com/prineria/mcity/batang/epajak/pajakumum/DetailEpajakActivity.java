/*
 * Renders the tax records passed as a serialized ArrayList of Pajak. The header fields come from
 * the first record. One inflated row per record is then appended to the container in list order.
 * The amounts are formatted through AppUtils.formatCurrency, while years, dates and billing ids
 * are shown as given.
 */
package com.prineria.mcity.batang.epajak.pajakumum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.Pajak;

/**
 * Shows the tax records of one NPWPD handed over under the "pajak" extra: the subject on top, then
 * one block per record.
 */
public class DetailEpajakActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pajak);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Pajak");

        // The extra must be present and hold at least one record, since get(0) below reads the
        // first element with no check.
        ArrayList<Pajak> records = (ArrayList<Pajak>) getIntent().getSerializableExtra("pajak");

        // Every record belongs to the same NPWPD, so the first one names the subject.
        Pajak subject = records.get(0);
        ((TextView) findViewById(R.id.txt_detail_npwpd)).setText(subject.getNpwpd());
        ((TextView) findViewById(R.id.txt_detail_nama)).setText(subject.getNamaWp());
        ((TextView) findViewById(R.id.txt_detail_alamat)).setText(subject.getAlamatObjek());

        LinearLayout container = (LinearLayout) findViewById(R.id.container_detail_pajak);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Pajak pajak : records) {
            // attachToRoot is false so the row gets the container's layout params but is added
            // only by addView below; passing true would add it and return the container instead of
            // the row.
            View row = inflater.inflate(R.layout.item_detail_pajak, container, false);
            ((TextView) row.findViewById(R.id.txt_pajak_tahun)).setText(pajak.getTahunPajak());
            ((TextView) row.findViewById(R.id.txt_pajak_uraian)).setText(pajak.getUraianPajak());
            ((TextView) row.findViewById(R.id.txt_pajak_tagihan)).setText(AppUtils.formatCurrency(pajak.getTotalTagihan()));
            ((TextView) row.findViewById(R.id.txt_pajak_pembayaran)).setText(AppUtils.formatCurrency(pajak.getTotalPembayaran()));
            ((TextView) row.findViewById(R.id.txt_pajak_jatuh_tempo)).setText(pajak.getTglJatuhTempo());
            ((TextView) row.findViewById(R.id.txt_pajak_tgl_bayar)).setText(pajak.getTglPembayaran());
            ((TextView) row.findViewById(R.id.txt_pajak_billing)).setText(pajak.getIdBilling());
            ((TextView) row.findViewById(R.id.txt_pajak_omset)).setText(AppUtils.formatCurrency(pajak.getOmset()));
            // Rows are appended in the list's order, so the records appear as the caller ordered
            // them.
            container.addView(row);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
