/*
 * Shows up to ten hotels near a given location as a grid of cards. onCreate takes the location
 * from the intent or the restore bundle, fixes the category at 2, builds the category URL for the
 * stored language and queues a GET request on the application's shared queue. The loader stays
 * visible until the response or error callback hides it. The response's result array is parsed
 * with distances from that location, and the first ten entries become LocationCards; each card
 * holds its own display values and, when tapped, opens the detail screen with them.
 */
package com.prineria.mcity.batang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import unnamed.ApiUrl;
import unnamed.AppUtils;
import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import unnamed.ContentItem;
import unnamed.JsonHelper;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NearbyHotelsActivity extends BaseActivity {

    private List<ContentItem> locations;
    private List<Card> cards;
    /**
     * Origin for distance calculations; it stays at 0,0 when no location arrives.
     */
    private LatLng location = new LatLng(0, 0);
    private int category;

    private CardGridArrayAdapter cardAdapter;

    private CardGridView gridView;

    private ProgressBar loader;

    private String apiUrl;

    private Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        AnalyticsTracker.trackScreen("Nearby Hotel Activity");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);

        // Skipped when AppUtils.noTransition is set; the matching exit animation is applied in
        // onPause.
        if(!AppUtils.noTransition) overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        // Fresh start reads the location from the intent; a restore reads it from
        // onSaveInstanceState. With no intent extras, location stays at 0,0 and distances are
        // measured from that point.
        if(savedInstanceState == null){
            extras = getIntent().getExtras();
            if(extras != null){
                location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            }
        } else {
            location = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"));
        }
        // Hotels use category 2. The same value goes into the URL, the parser and each card's
        // "cat" extra.
        category = 2;

        // The title follows the "bahasa" preference: "id" in any letter case gives the Indonesian
        // title, and any other value gives the English one.
        if(AppUtils.getStringFromSP(getApplicationContext(),"bahasa").equalsIgnoreCase("id")){
            getSupportActionBar().setTitle("Hotel terdekat");
        }else{
            getSupportActionBar().setTitle("Nearby Hotel");
        }

        cards = new ArrayList<>();
        gridView = (CardGridView) findViewById(R.id.grid);
        loader = (ProgressBar) findViewById(R.id.loader);

        apiUrl = ApiUrl.getCategoryUrl(AppUtils.getStringFromSP(this, "bahasa"), category);
        loadLocations(apiUrl);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("category", category);
        outState.putDouble("lat", location.latitude);
        outState.putDouble("lng", location.longitude);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!AppUtils.noTransition) overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setLoading(boolean isLoading){
        // The grid and the loader always have opposite visibility, so the grid is hidden while
        // loading.
        gridView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loader.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void loadLocations(String url){
        AppUtils.logMessage("NearbyHotelsActivity", "getData : " + url);
        // A null request body makes this a plain GET; both callbacks run later on the main thread.
        JsonObjectRequest locationReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                parseResponse(response);
            }

            public void parseResponse(JSONObject response) {
                setLoading(false);
                AppUtils.logMessage("NearbyHotelsActivity", "onResponse : " + response.toString());
                try {
                    // An empty result array leaves the grid empty with no message. A missing
                    // "result" key or malformed JSON throws JSONException, which is only logged.
                    if(response.getJSONArray("result").length() > 0){
                        // category and location are passed so the parser can compute each item's
                        // distance from the search origin.
                        locations = JsonHelper.parseLocationsWithGalleries(response.getJSONArray("result"), category, location);
                        showCards(locations);
                    }
                } catch (JSONException e) {
                    AppUtils.logMessage("AllLocationActivity", "getData : " + e.getMessage());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                setLoading(false);
                AppUtils.logMessage("NearbyHotelsActivity", "onErrorResponse : " + error.toString());
                AppUtils.showNetworkError(NearbyHotelsActivity.this, error);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(locationReq,
                "NearbyHotelsActivity");

        // Runs right after queuing and before any callback can arrive, so the loader always shows
        // first and the callbacks then hide it.
        setLoading(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case android.R.id.home :
                onBackPressed();
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }

    private void showCards(List<ContentItem> items){
        // Caps the list at ten cards: 25 items give 10 cards, 4 items give 4, and an empty list
        // gives none.
        int count = items.size() >= 10 ? 10 : items.size();
        for(int i = 0; i < count; i++){
            cards.add(new LocationCard(this, items.get(i).getId(),
                    items.get(i).getImageUrl(), items.get(i).getTitle(),
                    items.get(i).getDescription(), items.get(i).getDistance(),
                    items.get(i).getRating(), items.get(i).getLatitude(),
                    items.get(i).getLongitude()));
        }

        // The scale-in wrapper animates the cards as the grid shows them; setExternalAdapter
        // receives both the wrapper and the inner card adapter.
        cardAdapter = new CardGridArrayAdapter(this, cards);

        AnimationAdapter animCardArrayAdapter = new ScaleInAnimationAdapter(cardAdapter);
        animCardArrayAdapter.setAbsListView(gridView);
        gridView.setExternalAdapter(animCardArrayAdapter, cardAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this screen adds no menu items of its own.
        return true;
    }

    /**
     * Card holding one hotel's values; it is inner (non-static) so its click listener can read the
     * activity's category and start activities.
     */
    class LocationCard extends Card{
        private String title;
        private String description;
        private String imageUrl;
        private double distance;
        private double latitude;
        private double longitude;
        private float rating;

        public LocationCard(Context context, int id, String imageUrl,
                            String title, String description, double distance,
                            float rating, double lat, double lng) {
            super(context, R.layout.item_card_grid_category);
            // Card ids are strings, so the int id is turned into text; the click handler passes it
            // on as "id".
            setId("" + id);
            this.description = description;
            this.imageUrl = imageUrl;
            this.title = title;
            this.distance = distance;
            this.rating = rating;
            this.latitude = lat;
            this.longitude = lng;

            setupClick();
        }

        private void setupClick(){
            setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    // Passes the card's own values plus the activity's category under "cat" to the
                    // detail screen.
                    Bundle arguments = new Bundle();
                    arguments.putString("title", title);
                    arguments.putString("id", card.getId());
                    arguments.putString("img", imageUrl);
                    arguments.putString("desc", description);
                    arguments.putDouble("distance", distance);
                    arguments.putFloat("rating", rating);
                    arguments.putDouble("lat", latitude);
                    arguments.putDouble("lng", longitude);
                    arguments.putInt("cat", category);

                    startActivity(new Intent(NearbyHotelsActivity.this, NewDetailDestinationActivity.class)
                            .putExtras(arguments));

                }
            });
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {

            // A new holder is made on every bind and never stored, so it only groups the view
            // lookups.
            ViewHolder holder = new ViewHolder();
            holder.distanceView = (TextView) view.findViewById(R.id.txt_distance);
            holder.titleView = (TextView) view.findViewById(R.id.title_location);
            holder.ratingView = (RatingBar) view.findViewById(R.id.rating_category);

            ImageView thumbImage = (ImageView) view.findViewById(R.id.thumb_location);
            final ProgressBar loadingBar = (ProgressBar) view.findViewById(R.id.loader);

            // The image loads asynchronously. The card's loader bar is shown when loading starts
            // and hidden on success or failure.
            ImageLoader.getInstance().displayImage(
                    imageUrl, thumbImage,
                    BaseApplication.getDefaultImageOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            loadingBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            loadingBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            loadingBar.setVisibility(View.VISIBLE);
                        }
                    });

            holder.titleView.setText(title);
            // Formats with two decimals in the default locale: 1.2345 gives "1.23 km", and some
            // locales print a comma instead of the dot.
            holder.distanceView.setText(String.format("%.2f", distance) + " km");
            holder.ratingView.setRating(rating);
        }
    }

    static class ViewHolder{
        TextView distanceView;
        TextView titleView;
        RatingBar ratingView;
    }
}
