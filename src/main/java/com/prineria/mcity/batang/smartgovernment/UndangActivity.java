/*
 * Fetches one category of regulations as JSON, lists them, and opens DetailUndangActivity for a
 * tapped row. The "kategori" extra picks the endpoint, fetchData queues a Volley GET, and the
 * response is parsed into the shared items list before an adapter is attached. The shimmer runs
 * until a parsed response or a failure stops it; on failure the empty view replaces it.
 */
package com.prineria.mcity.batang.smartgovernment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import unnamed.RecyclerItemClickListener;
import unnamed.Regulation;
import unnamed.RegulationAdapter;
import com.android.volley.VolleyError;

public class UndangActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RegulationAdapter adapter;
    /**
     * Filled only by parseResponse and read by openDetail by position; rows are appended and never
     * cleared.
     */
    private List<Regulation> items = new ArrayList<>();
    private LinearLayout emptyLayout;
    private ShimmerFrameLayout shimmerLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undang);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new RegulationAdapter(items);
        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_undang);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_data);
        // The empty view stays hidden unless the request or parsing fails. The shimmer layout
        // stands in for the list while data loads.
        emptyLayout.setVisibility(View.GONE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the label of the menu row, passed in as "text".
        getSupportActionBar().setTitle(getIntent().getStringExtra("text"));

        // A missing extra reads as 0 and loads the first endpoint; a value outside 0 to 6 starts
        // no request, so the shimmer keeps running and the list stays empty.
        if(getIntent().getIntExtra("kategori", 0)==0)
            fetchData("http://docs.example/api/perda");

        if(getIntent().getIntExtra("kategori", 0)==1)
            fetchData("http://docs.example/api/perbup");

        if(getIntent().getIntExtra("kategori", 0)==2)
            fetchData("http://docs.example/api/instruksi_bupati");

        if(getIntent().getIntExtra("kategori", 0)==3)
            fetchData("http://docs.example/api/keputusan_bupati");

        if(getIntent().getIntExtra("kategori", 0)==4)
            fetchData("http://docs.example/api/abstrak_perda");

        if(getIntent().getIntExtra("kategori", 0)==5)
            fetchData("http://docs.example/api/raperda");

        if(getIntent().getIntExtra("kategori", 0)==6)
            fetchData("http://docs.example/api/raperbup");


        // Positions exist only after parseResponse has filled items and attached the adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (v, position) -> openDetail(v, position)));

    }

    /**
     * Copies six fields of the tapped Regulation into the extra names that DetailUndangActivity
     * reads back.
     */
    private void openDetail(View v, int position) {
        Intent intent = new Intent(this, DetailUndangActivity.class);
        intent.putExtra("tentang", items.get(position).getTentang());
        intent.putExtra("no", items.get(position).getNoPeraturan());
        intent.putExtra("jenis", items.get(position).getJenis());
        intent.putExtra("tanggal", items.get(position).getTanggal());
        intent.putExtra("status", items.get(position).getStatus());
        intent.putExtra("ket", items.get(position).getKet());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void fetchData(String url) {

        // Volley runs both callbacks on the main thread, so they can change views directly.
        StringRequest apiRequest = new StringRequest(Request.Method.GET, url, response -> parseResponse(response), error -> showError(error));

        // Queued on the application-wide queue under the tag "Undang undang".
        BaseApplication.getInstance().addToRequestQueue(apiRequest, "Undang undang");
    }

    /**
     * A failed request ends the loading shimmer and shows the empty view, as a JSON error does.
     */
    private void showError(VolleyError error) {
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Expects an object whose "data" array holds one object per regulation, each with all twelve
     * string keys.
     */
    private void parseResponse(String response) {

        try {
            JSONObject reply = new JSONObject(response);
            JSONArray data = reply.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {

                Regulation regulation = new Regulation();
                // getString throws JSONException when a key is missing, so one bad row sends
                // control to the catch block; rows added before it stay in items but are never
                // shown.
                regulation.setId(data.getJSONObject(i).getString("id"));
                regulation.setNoPeraturan(data.getJSONObject(i).getString("no_peraturan"));
                regulation.setTentang(data.getJSONObject(i).getString("tentang"));
                regulation.setStatus(data.getJSONObject(i).getString("status"));
                regulation.setJenis(data.getJSONObject(i).getString("jenis"));
                regulation.setFile(data.getJSONObject(i).getString("file"));
                regulation.setIdUser(data.getJSONObject(i).getString("id_user"));
                regulation.setTanggal(data.getJSONObject(i).getString("tanggal"));
                regulation.setTahun(data.getJSONObject(i).getString("tahun"));
                regulation.setIdKategori(data.getJSONObject(i).getString("idkategori"));
                regulation.setDihapus(data.getJSONObject(i).getString("dihapus"));
                regulation.setKet(data.getJSONObject(i).getString("ket"));

                // Rows keep response order, which is the order openDetail indexes.
                items.add(regulation);

            }

            // The list appears only after every row has parsed; an empty "data" array still
            // attaches an adapter with no rows and does not show the empty view.
            recyclerView.setAdapter(new RegulationAdapter(items));
            adapter.notifyDataSetChanged();

            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);

        } catch (JSONException e) {
            // A malformed body is treated like a failed request.
            e.printStackTrace();

            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves as back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
