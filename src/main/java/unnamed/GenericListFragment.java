/*
 * Fetches the places of one category from the server and shows them as animated cards in a grid,
 * each opening a detail screen when tapped. onCreate restores categoryId and the reference
 * location, taking them from the host activity's intent on first creation and from saved state
 * afterwards. onCreateView builds the request URL from the language preference and the parsed
 * category name, queues a Volley request and wires the card adapter. The response listener parses
 * the "result" array with JsonHelper, wraps every item in a CategoryCard and notifies the adapter.
 * Cards read the enclosing fragment's categoryId both when they draw and when they are clicked.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.NewDetailDestinationActivity;
import com.prineria.mcity.batang.R;
import com.google.android.gms.maps.model.LatLng;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of cards for one category. The request URL comes from categoryName, which newInstance puts in
 * the arguments. categoryId comes from the host activity's extras or from saved state, and it feeds
 * parsing, card styling and the detail screen.
 */
public class GenericListFragment extends Fragment {
    /**
     * Defaults to 0 when neither the intent extras nor saved state supply "category". It is passed
     * to parsing, checked in setupInnerViewElements and forwarded to the detail screen as "cat".
     */
    private int categoryId;

    private List<ContentItem> items;
    private List<Card> cards;

    private CardGridView gridView;
    private ProgressBar loader;
    private LinearLayout emptyView;

    private CardGridArrayAdapter adapter;

    private String url;
    private Bundle extras;
    /**
     * Stays null if the activity's intent has no extras. Otherwise it is built from the "lat" and
     * "lng" doubles, each of which is 0.0 when absent.
     */
    private LatLng location = null;
    private String categoryName;

    public GenericListFragment() {
    }

    public static GenericListFragment newInstance(String message) {
        GenericListFragment fragment = new GenericListFragment();

        // Appending then deleting a trailing space leaves the string equal to message, or "null"
        // when message is null. onCreateView later parses it as an integer.
        StringBuilder builder = new StringBuilder();
        builder.append(message).append(" ");
        builder.deleteCharAt(builder.length() - 1);
        Bundle args = new Bundle();
        args.putString("categoryName", builder.toString());
        fragment.setArguments(args);
        AppUtils.logMessage("CATEGORY DARI ADAPTER", message);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryName = getArguments().getString("categoryName");

        // First creation reads the activity's intent; after recreation, the values written by
        // onSaveInstanceState are used instead.
        if (savedInstanceState == null) {
            extras = getActivity().getIntent().getExtras();

            if (extras != null) {
                categoryId = extras.getInt("category");
                location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
            }
        } else {
            categoryId = savedInstanceState.getInt("category");
            location = new LatLng(savedInstanceState.getDouble("lat"), savedInstanceState.getDouble("lng"));
        }

        AppUtils.logMessage("CATEGORY DARI BUNDLE", categoryId + "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_category, container, false);
        cards = new ArrayList<>();

        gridView = (CardGridView) view.findViewById(R.id.grid);
        loader = (ProgressBar) view.findViewById(R.id.loader);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_data);

        // Throws NumberFormatException unless categoryName is a decimal integer.
        int catId = Integer.valueOf(categoryName);
        // The language comes from the stored "bahasa" preference and is read each time the view is
        // created.
        url = ApiUrl.getCategoryUrl(AppUtils.getStringFromSP(getActivity(), "bahasa"), catId);
        // loadData runs before adapter is assigned below. This works because Volley delivers the
        // response to the main thread only after this method has returned, and by then adapter is
        // set.
        loadData(url);

        adapter = new CardGridArrayAdapter(getActivity().getApplication(), cards);

        // The ScaleInAnimationAdapter wraps the card adapter and animates cards as they appear; it
        // is given the grid through setAbsListView before it is attached.
        AnimationAdapter animCardArray = new ScaleInAnimationAdapter(adapter);
        animCardArray.setAbsListView(gridView);

        // Set the adapter
        gridView.setExternalAdapter(animCardArray, adapter);
        adapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AppUtils.logMessage("AllLocationActivity", "onSaveInstanceState : ");
        // These three keys match the ones read in onCreate's saved-state branch.
        outState.putInt("category", categoryId);
        outState.putDouble("lat", location.latitude);
        outState.putDouble("lng", location.longitude);
    }

    /**
     * Shows exactly one of the grid and the loader; the empty view is handled separately in
     * handleResponse.
     */
    private void setLoading(boolean isLoading) {
        gridView.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        loader.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void loadData(String url) {
        // One tag serves both as the log tag and as the tag the request is filed under in the
        // queue.
        final String tag = "CategoryPagerFragement";
        AppUtils.logMessage(tag, "getData : " + url);

        // Creating the JSON request
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }

                    public void handleResponse(JSONObject response) {
                        // The loader is hidden first so it disappears whichever branch follows,
                        // including a JSON error.
                        setLoading(false);
                        AppUtils.logMessage(tag, "onResponse : " + response.toString());

                        try {
                            // A missing "result" key throws JSONException, which is only logged,
                            // so the grid stays empty and emptyView stays hidden. An empty array
                            // shows emptyView instead.
                            if (response.getJSONArray("result").length() > 0) {
                                items = JsonHelper.parseLocationsWithGalleries(response.getJSONArray("result"), categoryId, location);
                                addCards(items);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            AppUtils.logMessage(tag, "getData : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the loader is hidden and the error is
                        // logged; emptyView is not shown.
                        setLoading(false);
                        AppUtils.logMessage(tag, "onErrorResponse : " + error.toString());
                    }
                }
        );

        // Adding request to request queue
        BaseApplication.getInstance().addToRequestQueue(jsObjRequest, tag);

        // showing the loader before making the call
        setLoading(true);
    }

    private void addCards(List<ContentItem> contentItems) {
        // One CategoryCard per item, copying its fields. The single notify at the end refreshes
        // the grid once for the whole batch.
        for (int i = 0; i < contentItems.size(); i++)
            cards.add(new CategoryCard(getActivity(),
                    contentItems.get(i).getId(),
                    contentItems.get(i).getImageUrl(),
                    contentItems.get(i).getTitle(),
                    contentItems.get(i).getDescription(),
                    contentItems.get(i).getDistance(),
                    contentItems.get(i).getRating(),
                    contentItems.get(i).getLatitude(),
                    contentItems.get(i).getLongitude(),
                    contentItems.get(i).getGallery()));
        adapter.notifyDataSetChanged();
    }

    /**
     * Only groups the card's views; a new holder is made on every bind and is not kept as a view
     * tag.
     */
    static class ViewHolder {
        TextView title, distance;
        RatingBar ratingBar;
    }

    /**
     * Inner, not static, so it can read the fragment's categoryId and call getActivity and
     * startActivity.
     */
    class CategoryCard extends Card {
        private String description;
        private String imageUrl;
        private String title;
        private double distance;
        private float rating;
        private double latitude, longitude;
        List<GalleryImage> gallery;

        public CategoryCard(Context context, int id,
                            String imageUrl, String title,
                            String description,
                            double distance, float rating,
                            double latitude, double longitude,
                            List<GalleryImage> gallery) {
            super(context, R.layout.item_card_grid_category);
            // The card id is the item id in decimal, e.g. 42 becomes "42"; the click handler
            // forwards it as the "id" extra.
            setId(id + "");
            this.description = description;
            this.imageUrl = imageUrl;
            this.title = title;
            this.distance = distance;
            this.rating = rating;
            this.latitude = latitude;
            this.longitude = longitude;
            this.gallery = gallery;
            setClickListener();
        }

        private void setClickListener() {

            setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    Bundle args = new Bundle();
                    args.putString("title", title);
                    args.putString("id", card.getId());
                    args.putString("img", imageUrl);
                    args.putString("desc", description);
                    args.putDouble("distance", distance);
                    args.putFloat("rating", rating);
                    args.putDouble("lat", latitude);
                    args.putDouble("lng", longitude);
                    args.putInt("cat", categoryId);
                    // The cast succeeds only if gallery is an ArrayList, and its elements must be
                    // Parcelable for the intent extras to be written.
                    args.putParcelableArrayList("img_gal", (ArrayList<? extends Parcelable>) gallery);
                    startActivity(new Intent(getActivity(), NewDetailDestinationActivity.class).putExtras(args));
                }
            });
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            ViewHolder holder = new ViewHolder();
            holder.distance = (TextView) view.findViewById(R.id.txt_distance);
            holder.title = (TextView) view.findViewById(R.id.title_location);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating_category);

            ImageView thumb = (ImageView) view.findViewById(R.id.thumb_location);
            // This is the card's own spinner, which shadows the fragment's loader field.
            final ProgressBar loader = (ProgressBar) view.findViewById(R.id.loader);
            // The spinner is shown when loading starts and hidden on both completion and failure.
            ImageLoader.getInstance().displayImage(imageUrl, thumb,
                    BaseApplication.getDefaultImageOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            loader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            loader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            loader.setVisibility(View.VISIBLE);
                        }
                    });

            holder.title.setText(title);

            // Category 6 hides distance and rating entirely. Every other category shows the item's
            // rating and its distance with two decimals in the default locale, e.g. 1.2345 becomes
            // "1.23 km".
            if (categoryId != 6) {
                holder.distance.setText(String.format("%.2f", distance) + " km");
                holder.ratingBar.setRating(rating);
            } else {
                holder.distance.setVisibility(View.GONE);
                holder.ratingBar.setVisibility(View.GONE);
            }
        }
    }
}
