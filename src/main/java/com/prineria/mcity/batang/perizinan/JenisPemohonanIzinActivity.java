/*
 * Shows the JenisIzinMohon entries for one izin id taken from the launching Intent. Tapping an
 * entry opens a dialog listing that entry's syarat. loadPermohonan reads rows cached in
 * IzinTableHelper for that izinId, or, if there are none, fetches them, saves them under izinId
 * and shows them from the table. A single tap calls fetchSyarat with the izin id and the row's id.
 * saveSyarat parses the reply into syaratItems and permohonanName, then calls showSyaratDialog,
 * which builds a new dialog from them.
 */
package com.prineria.mcity.batang.perizinan;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.IzinTableHelper;
import unnamed.JenisIzinInfoAdapter;
import unnamed.JenisIzinMohon;
import unnamed.JsonRequestSender;
import unnamed.SessionManager;
import unnamed.SyaratAdapter;
import unnamed.SyaratItem;

public class JenisPemohonanIzinActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    IzinTableHelper dbHelper;
    List<JenisIzinMohon> permohonanItems;
    List<SyaratItem> syaratItems;
    /**
     * izinId and izinName come from the Intent extras; permohonanName is set by saveSyarat and
     * used as the dialog title.
     */
    String izinId, izinName, permohonanName;
    Bundle extras;
    /**
     * Holds the most recently built syarat dialog; each showSyaratDialog call replaces it.
     */
    private Dialog syaratDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jenis_mohon);

        if (!AppUtils.noTransition) {
            this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the up arrow is enabled; the title is shown in the layout instead.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

        extras = getIntent().getExtras();
        // Without extras, izinId and izinName stay null. String concatenation then puts "null"
        // into the request URLs, and the title view shows empty text.
        if (extras != null) {
            izinId = extras.getString("id");
            izinName = extras.getString("name");
        }

        ((TextView) findViewById(R.id.textTitle)).setText(izinName);
        // The izin name appears in the layout's textTitle view, so the toolbar's own title is
        // cleared.
        getSupportActionBar().setTitle(null);

        dbHelper = new IzinTableHelper(this);
        permohonanItems = new ArrayList<JenisIzinMohon>();
        syaratItems = new ArrayList<SyaratItem>();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                if (child != null && gestureDetector.onTouchEvent(e)) {
                    int currentPosition = rv.getChildAdapterPosition(child);
                    // Every tap sends a new request, and the reply is shown in a dialog rather
                    // than on a new screen.
                    fetchSyarat("http://203.0.113.10/versi2016/api/getpersyaratan?idizin=" + izinId + "&idpermohonan=" + permohonanItems.get(currentPosition).getId());
                }

                // Returning false leaves scrolling and row touches to the list itself.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


        // The cache and the fetch are both keyed by the izin id from the Intent.
        loadPermohonan(izinId);
    }

    public void fetchPermohonan(String url) {
        JsonRequestSender.send(url, JenisPemohonanIzinActivity.this, new JsonRequestSender.Callback() {
            @Override
            public void onRequestSent() {
                SessionManager.showLoading(JenisPemohonanIzinActivity.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                SessionManager.hideLoading(JenisPemohonanIzinActivity.this);

                // Writes the rows under izinId and then shows them from the table.
                savePermohonan(response);
            }

            @Override
            public void onError(String result) {
                SessionManager.hideLoading(JenisPemohonanIzinActivity.this);
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * Every row is stored under the current izinId, and then the table is re-read so the list
     * comes from the database. An empty reply shows an empty list rather than fetching again.
     */
    private void savePermohonan(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject permohonan = data.getJSONObject(i);
                // The parent id comes from this activity, not from the reply, so every row is
                // filed under the izin this screen was opened for.
                dbHelper.insertJenisIzinMohon(izinId, permohonan.getString("idpermohonan"), permohonan.getString("nama_permohonan"));
            }

            showPermohonan(dbHelper.getAllJenisIzinMohon(izinId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadPermohonan(String idizin) {
        // Counts are per izin, so each izin is fetched once and read from the table afterwards.
        int total = dbHelper.countJenisIzinMohon(idizin);
        // The list is cleared because showPermohonan appends to it.
        permohonanItems.clear();

        if (total > 0) {
            showPermohonan(dbHelper.getAllJenisIzinMohon(idizin));
        } else {
            fetchPermohonan("http://203.0.113.10/versi2016/api/getjenispermohonan?idizin=" + idizin);
        }
    }

    private void showPermohonan(ArrayList<ArrayList<Object>> allJenisIzinMohon) {
        for (int i = 0; i < allJenisIzinMohon.size(); i++) {
            JenisIzinMohon item = new JenisIzinMohon();
            ArrayList<Object> singleRow = allJenisIzinMohon.get(i);
            // Column 0 is skipped; column 1 is read as the id and column 2 as the name, one
            // position later than in the JenisIzin list.
            item.setId(singleRow.get(1).toString());
            item.setName(singleRow.get(2).toString());
            permohonanItems.add(item);
        }

        // A fresh adapter over the same list is set on every call.
        adapter = new JenisIzinInfoAdapter(permohonanItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!AppUtils.noTransition) {
            this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void fetchSyarat(String url) {
        // Old items are cleared before the request, so they are gone even if it fails; saveSyarat
        // later assigns a new list.
        if (syaratItems != null)
            syaratItems.clear();

        JsonRequestSender.send(url, JenisPemohonanIzinActivity.this, new JsonRequestSender.Callback() {
            @Override
            public void onRequestSent() {
                SessionManager.showLoading(JenisPemohonanIzinActivity.this);
            }

            @Override
            public void onSuccess(JSONObject response) {
                SessionManager.hideLoading(JenisPemohonanIzinActivity.this);
                saveSyarat(response);
            }

            @Override
            public void onError(String result) {
                SessionManager.hideLoading(JenisPemohonanIzinActivity.this);
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * Expects a "data" array and an "izin" object. Every item gets the same description (izinName)
     * and code ("nama_izin"), with "nomor" as its count. A missing key aborts the parse and no
     * dialog is shown. Each reply fills a list of its own, so replies to quick taps do not mix.
     */
    private void saveSyarat(JSONObject response) {
        try {
            JSONArray jsonSyarat = response.getJSONArray("data");
            JSONObject jsonIzin = response.getJSONObject("izin");
            // The dialog title is read once, before the loop.
            permohonanName = jsonIzin.getString("nama_permohonan");
            syaratItems = new ArrayList<SyaratItem>();

            for (int i = 0; i < jsonSyarat.length(); i++) {
                JSONObject syarat = jsonSyarat.getJSONObject(i);
                SyaratItem item = new SyaratItem();
                item.setDescription(izinName);
                // Read from the same "izin" object on every row, so each item gets the same code.
                item.setCode(jsonIzin.getString("nama_izin"));
                // org.json's getInt also accepts a numeric string, so "3" becomes 3; any other
                // text throws and skips the dialog.
                item.setCount(syarat.getInt("nomor"));
                item.setTitle(syarat.getString("nama_syarat"));
                syaratItems.add(item);
            }

            // Reached only after every row parses, because any JSONException skips this call.
            showSyaratDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showSyaratDialog() {
        syaratDialog = new Dialog(JenisPemohonanIzinActivity.this);
        syaratDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, but the back button and the close icon do.
        syaratDialog.setCanceledOnTouchOutside(false);
        syaratDialog.setCancelable(true);
        syaratDialog.setContentView(R.layout.dialog_syarat_permohonan);
        syaratDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationLand;
        // Full screen width, with the height fitted to the list's content.
        syaratDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView rv = (RecyclerView) syaratDialog.findViewById(R.id.recycler_view);
        TextView txtTitle = (TextView) syaratDialog.findViewById(R.id.txtTitleDialog);
        AppCompatImageView imgClose = (AppCompatImageView) syaratDialog.findViewById(R.id.imgCloseDialog);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syaratDialog.dismiss();
            }
        });

        // The title combines a fixed prefix with the name read from the reply's "izin" object.
        txtTitle.setText("Syarat : ".concat(permohonanName));

        rv.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        RecyclerView.Adapter mAdapter = new SyaratAdapter(this, syaratItems);
        rv.setAdapter(mAdapter);

        // A new dialog is shown for every successful reply.
        syaratDialog.show();
    }
}
