/*
 * Lists the content items of one category and opens NewDetailDestinationActivity for the tapped
 * item. onCreate reads "category", "nama", "lat" and "lng" from the intent extras and builds the
 * category URL from the stored "bahasa" setting. loadContent then queues a Volley GET, and
 * parseContent appends the parsed items to the list the adapter was given and notifies it. Each
 * item's distance is measured from the extras' location to the item's coordinates. Taps are mapped
 * back to items by position, so the items list must keep the adapter's order.
 */
package com.prineria.mcity.batang.hirarki;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.NewDetailDestinationActivity;
import com.prineria.mcity.batang.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrl;
import unnamed.AppUtils;
import unnamed.ContentAdapter;
import unnamed.ContentItem;
import unnamed.GalleryImage;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.RecyclerItemClickListener;
import com.android.volley.VolleyError;

public class DetailContentHirarkiActivity extends AppCompatActivity {

	private RecyclerView recyclerView;
	private ContentAdapter adapter;
	/**
	 * ContentAdapter holds this same list instance, so it is only ever appended to. Assigning a
	 * new list would leave the adapter showing the old one.
	 */
	private List<ContentItem> items = new ArrayList<>();
	/**
	 * Scratch field holding only the gallery of the item currently being parsed.
	 */
	private List<GalleryImage> galleryImages = new ArrayList<>();
	private Bundle extras;
	private String url;
	/**
	 * Scratch value in kilometres, overwritten for each parsed item.
	 */
	private double distance ;
	private LatLng location = null;
	private int category ;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_content_hirarki);

		// The extras are required: if the intent has none, this is null and the calls below throw
		// a NullPointerException.
		extras = getIntent().getExtras();

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle(extras.getString("nama"));

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		adapter = new ContentAdapter(items);
		recyclerView.setAdapter(adapter);

		category = extras.getInt("category");
		// A missing "lat" or "lng" extra defaults to 0.0.
		location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
		url = ApiUrl.getCategoryUrl(
				AppUtils.getStringFromSP(DetailContentHirarkiActivity.this, "bahasa"),
                category);
		loadContent();


		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
				(view, position) -> openDetail(view, position)));
	}

	/**
	 * Copies the tapped item's fields into extras for the detail screen. The category goes under
	 * the key "cat", and the gallery is passed as a parcelable list.
	 */
	private void openDetail(View view, int position) {
		Bundle state = new Bundle();
		state.putString("title", items.get(position).getTitle());
		state.putString("id", String.valueOf(items.get(position).getId()));
		state.putString("img", items.get(position).getImage());
		state.putString("desc", items.get(position).getDescription());
		state.putDouble("distance", items.get(position).getDistance());
		state.putFloat("rating", items.get(position).getRating());
		state.putDouble("lat", items.get(position).getLatitude());
		state.putDouble("lng", items.get(position).getLongitude());
		state.putInt("cat", category);
		state.putParcelableArrayList("img_gal", items.get(position).getGalleryImages());
		Intent intent = new Intent(DetailContentHirarkiActivity.this, NewDetailDestinationActivity.class);
		intent.putExtras(state);
		startActivity(intent);
	}

	private void loadContent() {

		// Volley delivers both callbacks on the main thread, so parseContent can update the
		// adapter directly.
		JsonObjectRequest request =
				new JsonObjectRequest(Request.Method.GET, this.url, null,
						response -> parseContent(response),
						error -> logErrorResponse(error));

		BaseApplication.getInstance().addToRequestQueue(request, "Content by Id");
	}
	
	private void parseContent(JSONObject response){
		// A JSONException stops parsing at the failing item. Items added before it stay in the
		// list, and the adapter is still notified below.
		try {
			JSONArray data = response.getJSONArray("result");
			for (int i = 0; i < data.length();i++){
				JSONObject content = data.getJSONObject(i);
				ContentItem item = new ContentItem();
				// Each item gets its own gallery list.
				galleryImages = new ArrayList<>();
				item.setId(content.getInt("id"));
				item.setName(content.getString("name"));
				item.setDescription(content.getString("description"));
				Log.d("Hublaa",content.getString("name"));
				// "lat", "lng" and "images" are first read as strings, so an empty value is
				// skipped and leaves the item's default. A missing key still throws.
				if (!TextUtils.isEmpty(content.getString("lat")))
					item.setLatitude(content.getDouble("lat"));
				if (!TextUtils.isEmpty(content.getString("lng")))
					item.setLongitude(content.getDouble("lng"));
				if (!TextUtils.isEmpty(content.getString("images")))
					item.setImages(ApiUrl.getContentFileUrl(category, content.getString("images")));
				// "rating", "comment" and "gallery_images" have no empty check, so a missing key
				// aborts the rest of the parse.
				item.setRating((float) content.getDouble("rating"));
				item.setCommentCount(content.getInt("comment"));
				JSONArray galleryArray = content.getJSONArray("gallery_images");
				if (galleryArray.length() > 0){
					for (int j = 0; j < galleryArray.length(); j++){
						JSONObject galleryItem = galleryArray.getJSONObject(j);
						GalleryImage image = new GalleryImage();
						image.setImageId(galleryItem.getString("image_id"));
						image.setContentId(galleryItem.getString("content_id"));
						// Gallery image URLs are built with category 0, not with the item's
						// category.
						image.setImageUrl(ApiUrl.getContentFileUrl(0, galleryItem.getString("image")));
						image.setDescription(galleryItem.getString("desc_image"));
						image.setDate(galleryItem.getString("date"));
						galleryImages.add(image);
					}
				}
				double calDistance = AppUtils.calculateDistance(location,
						new LatLng(item.getLatitude(), item.getLongitude()));
				// Divided by 1000, so 2500 becomes 2.5.
				distance = calDistance / 1000;
				AppUtils.logMessage("JSONHelper", "getAllLocation jaraknya : " + distance);
				item.setDistance( distance);
				item.setGalleryImages(galleryImages);
				items.add(item);
			}
		} catch (JSONException je){
			je.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Failures are only logged: the list stays as it was, and the user sees no message.
	 */
	private static void logErrorResponse(VolleyError error) {
        AppUtils.logMessage("CategoryPagerFragement", "onErrorResponse : " + error.toString());
	}
}
