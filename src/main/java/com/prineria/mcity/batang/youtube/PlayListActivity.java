/*
 * Loads a category's content list in the stored language and shows each entry as a video row with
 * title and thumbnail. A tap opens the entry's description as a URI through ACTION_VIEW. The
 * adapter and the click handler both read the same videos list. showVideos refills it in place
 * before notifying, so list positions always match the rows shown. The category id, title and
 * coordinates come from the launch extras, and the coordinates are passed to the location parser.
 */
package com.prineria.mcity.batang.youtube;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrl;
import unnamed.AppUtils;
import unnamed.ContentItem;
import unnamed.JsonHelper;

/**
 * Video playlist of a menu category. Each content item of the category is a video: its
 * description holds the video URL and its image the thumbnail. A tap opens the video URL.
 */
public class PlayListActivity extends AppCompatActivity {

    /**
     * Shared by the adapter, the click listener and showVideos; it is only cleared and refilled,
     * never replaced, so the adapter keeps seeing the current data.
     */
    private List<ContentItem> videos = new ArrayList<>();
    private VideoAdapter adapter;
    private ProgressBar loader;
    /**
     * Reference point handed to JsonHelper.parseLocations; getDouble gives 0.0 for a missing "lat"
     * or "lng".
     */
    private LatLng location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        Bundle extras = getIntent().getExtras();
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(extras.getString("nama"));
        location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));

        loader = (ProgressBar) findViewById(R.id.loader_playlist);
        ListView videoList = (ListView) findViewById(R.id.lv_playlist);
        adapter = new VideoAdapter();
        videoList.setAdapter(adapter);
        // trim() keeps surrounding whitespace in the description out of the parsed URI.
        videoList.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(videos.get(position).getDescription().trim()))));

        // Uses the language that setLocale stores under "bahasa"; getInt gives 0 when "category"
        // is missing.
        loadVideos(ApiUrl.getCategoryUrl(AppUtils.getStringFromSP(this, "bahasa"), extras.getInt("category")));
    }

    private void loadVideos(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> showVideos(response),
                error -> showError(error));
        BaseApplication.getInstance().addToRequestQueue(request, "PLAYLIST");
    }

    private void showVideos(JSONObject response) {
        // Hidden before parsing, so the loader goes away even when the reply cannot be read.
        loader.setVisibility(View.GONE);
        try {
            // Cleared first: if "result" is missing, getJSONArray throws after the clear, and the
            // list ends up empty.
            videos.clear();
            videos.addAll(JsonHelper.parseLocations(response.getJSONArray("result"), location));
        } catch (JSONException e) {
            AppUtils.logMessage("PlayListActivity", "showVideos : " + e.getMessage());
        }
        // Notifies even after a parse failure so the rows match the cleared list. The empty view
        // is attached only once a reply has arrived, so it does not show while the loader is still
        // visible.
        adapter.notifyDataSetChanged();
        ((ListView) findViewById(R.id.lv_playlist)).setEmptyView(findViewById(android.R.id.empty));
    }

    /**
     * After a network error the list stays empty and no empty view is attached, so only the toast
     * explains it.
     */
    private void showError(VolleyError error) {
        loader.setVisibility(View.GONE);
        AppUtils.showNetworkError(this, error);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the outer videos list directly, so notifyDataSetChanged must follow every change to
     * that list.
     */
    class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; every view is rebound below, and Picasso cancels any
            // pending load for the reused ImageView and shows the placeholder, so an old thumbnail
            // never lingers.
            if (convertView == null) {
                convertView = LayoutInflater.from(PlayListActivity.this).inflate(R.layout.item_playlist, parent, false);
            }
            ContentItem video = videos.get(position);
            ((TextView) convertView.findViewById(R.id.title_playlist)).setText(video.getTitle());
            Picasso.get().load(video.getImage())
                    .placeholder(R.drawable.ic_default_image)
                    .into((ImageView) convertView.findViewById(R.id.thumb_playlist));
            return convertView;
        }
    }
}
