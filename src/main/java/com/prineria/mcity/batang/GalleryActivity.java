/*
 * Fills a grid with gallery items from the API. loadPage sends one Volley GET for the current
 * page, guarded by the loading and pagingDone flags, and showPage or showError clears the loading
 * flag when the request finishes. The scroll listener asks for a page whenever the last cell is
 * visible, so the guards keep requests one at a time. A picked image is copied into the cache
 * directory and its file URI is handed to PhotoReadyActivity, after which this screen closes.
 */
package com.prineria.mcity.batang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrl;
import unnamed.AppUtils;
import unnamed.Gallery;
import unnamed.JsonHelper;
import unnamed.SessionManager;

/**
 * The photo gallery, loaded page by page (from page 1) as the grid is scrolled to its end; an
 * empty page ends the paging. A tap opens the photo detail; "Upload" picks a picture and hands it
 * to PhotoReadyActivity.
 */
public class GalleryActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private List<Gallery> galleries = new ArrayList<>();
    private GalleryAdapter adapter;
    private ProgressBar loader;
    /**
     * Next page to fetch. It advances only after a non-empty page is added, so a failed request
     * retries the same page.
     */
    private int page = 1;
    /**
     * True while a request is in flight; set in loadPage and cleared in both response paths.
     */
    private boolean loading = false;
    /**
     * Set on an empty page or an unparsable response; once set, no more requests are sent from
     * this screen.
     */
    private boolean pagingDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            getSupportActionBar().setTitle("Galeri");
        } else {
            getSupportActionBar().setTitle("Gallery");
        }

        loader = (ProgressBar) findViewById(R.id.loader_gallery);
        GridView grid = (GridView) findViewById(R.id.grid_gallery);
        adapter = new GalleryAdapter();
        grid.setAdapter(adapter);
        // The grid position indexes galleries, which the adapter shows in the same order.
        grid.setOnItemClickListener((parent, view, position, id) -> openDetail(galleries.get(position)));
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last cell is on screen; for example, first visible 12 plus 8
                // visible reaches a total of 20. Requiring totalItemCount above 0 keeps an empty
                // grid from asking, since onCreate requests the first page.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });

        findViewById(R.id.btn_upload_gallery).setOnClickListener(v -> pickImage());

        loadPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the status line updates after returning from the upload
        // flow.
        findViewById(R.id.txt_upload_status).setVisibility(
                SessionManager.isUploadPending(this) ? View.VISIBLE : View.GONE);
    }

    private void loadPage() {
        // onScroll calls this on many frames, and these flags drop the extra calls.
        if (loading || pagingDone) {
            return;
        }
        loading = true;
        loader.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrl.getPageUrl(page), null,
                response -> showPage(response),
                error -> showError(error));
        BaseApplication.getInstance().addToRequestQueue(request, "GALLERY");
    }

    private void showPage(JSONObject response) {
        loading = false;
        loader.setVisibility(View.GONE);
        try {
            // A response without a "result" array throws JSONException, which ends paging.
            List<Gallery> pageItems = JsonHelper.parseGalleries(response.getJSONArray("result"));
            if (pageItems.isEmpty()) {
                pagingDone = true;
            } else {
                galleries.addAll(pageItems);
                page++;
            }
        } catch (JSONException e) {
            pagingDone = true;
            AppUtils.logMessage("GalleryActivity", "showPage : " + e.getMessage());
        }
        // The empty view is attached only after a successful response, so it is not shown while
        // the first load runs, and a failed first load leaves no empty view.
        adapter.notifyDataSetChanged();
        ((GridView) findViewById(R.id.grid_gallery)).setEmptyView(findViewById(android.R.id.empty));
    }

    private void showError(VolleyError error) {
        loading = false;
        loader.setVisibility(View.GONE);
        // Loading is cleared but page and pagingDone are not, so scrolling to the end again
        // retries the page.
        AppUtils.showNetworkError(this, error);
    }

    private void openDetail(Gallery gallery) {
        Intent intent = new Intent(this, GalleryDetailActivity.class);
        intent.putExtra("idGal", gallery.getId());
        intent.putExtra("img", gallery.getPhoto());
        intent.putExtra("upload", gallery.getName());
        intent.putExtra("idFb", gallery.getUserId());
        startActivity(intent);
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and cancelled picks, where data may be null.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        // PhotoReadyActivity reads the picture as a local file, so the picked content is copied
        // into the cache first.
        File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes both streams whether the copy finishes or fails. The file name
        // uses the current time, so each pick gets its own cache file.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On a failed copy the user sees a toast and stays on this screen.
            AppUtils.logMessage("GalleryActivity", "onActivityResult : " + e.getMessage());
            AppUtils.showShortToast(this, "Gagal membaca foto");
            return;
        }
        // PhotoReadyActivity opens the gallery again when it is done, so this one makes way.
        PhotoReadyActivity.start(this, Uri.fromFile(file));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return galleries.size();
        }

        @Override
        public Object getItem(int position) {
            return galleries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, and only its text and image are replaced.
            if (convertView == null) {
                convertView = LayoutInflater.from(GalleryActivity.this).inflate(R.layout.item_gallery, parent, false);
            }
            Gallery gallery = galleries.get(position);
            ((TextView) convertView.findViewById(R.id.txt_gallery_uploader)).setText(gallery.getName());
            // The image loader fetches the photo URL asynchronously with the shared options from
            // BaseApplication.
            ImageLoader.getInstance().displayImage(gallery.getPhoto(),
                    (ImageView) convertView.findViewById(R.id.img_gallery_item), BaseApplication.getDefaultImageOptions());
            return convertView;
        }
    }
}
