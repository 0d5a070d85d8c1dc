/*
 * Shows a two-level menu for the category taken from the intent extras: top-level MenuCategory
 * entries, each with its SubMenuItem children, rendered by HirarkiMenuAdapter. loadMenu queues a
 * Volley GET for the menu URL with the language fixed to "id". parseMenu appends entries to the
 * list the adapter holds and then notifies it. The coordinates from the extras are passed to the
 * adapter once, when it is built. Request failures are shown through AppUtils.showNetworkError,
 * and the home button acts like back.
 */
package com.prineria.mcity.batang.hirarki;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrl;
import unnamed.AppUtils;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.HirarkiMenuAdapter;
import unnamed.MenuCategory;
import com.android.volley.VolleyError;
import unnamed.SubMenuItem;

public class MenuHirarkiActivity extends AppCompatActivity {
	
	private RecyclerView recyclerView;
	private HirarkiMenuAdapter adapter;
	private Bundle extras;
	/**
	 * Scratch field, replaced for each top-level entry so that every category keeps its own child
	 * list.
	 */
	private ArrayList<SubMenuItem> children = new ArrayList<>();
	/**
	 * The adapter holds this same list instance, so it is only appended to.
	 */
	private ArrayList<MenuCategory> menus = new ArrayList<>();
	private LatLng location = null;
	private int category ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_hirarki);

		// If the intent carries no extras, this is null and the reads below throw a
		// NullPointerException. A missing "lat" or "lng" defaults to 0.0.
		extras = getIntent().getExtras();

		category = extras.getInt("category");
		location = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle(extras.getString("nama"));

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		adapter = new HirarkiMenuAdapter(MenuHirarkiActivity.this, menus, location.latitude, location.longitude);
		recyclerView.setAdapter(adapter);

		loadMenu();
	}

	private void loadMenu() {

		JsonObjectRequest request =
				new JsonObjectRequest(Request.Method.GET, ApiUrl.getMenuUrl("id", category),
                        null, response -> parseMenu(response), error -> showError(error));

		BaseApplication.getInstance().addToRequestQueue(request, "GET HIRARKI MENU");
	}

	private void parseMenu(JSONObject response) {
		try {
			JSONArray data = response.getJSONArray("result");
			for (int i = 0; i < data.length(); i++) {
				children = new ArrayList<>();
				// This local variable shadows the int category field inside the loop.
				MenuCategory category = new MenuCategory();
				JSONArray childArray = data.getJSONObject(i).getJSONArray("child");
				for (int j = 0; j < childArray.length(); j++) {
					SubMenuItem item = new SubMenuItem();
					item.setId(childArray.getJSONObject(j).getString("id"));
					item.setParentId(childArray.getJSONObject(j).getString("parent_id"));
					item.setMenuId(childArray.getJSONObject(j).getString("menu_id"));
					item.setName(childArray.getJSONObject(j).getString("name"));
					children.add(item);
				}
				// Children are parsed before the parent's own fields, so a JSONException in any
				// child drops the whole entry. Entries added earlier remain and are still shown
				// after the notify below.
				category.setId(data.getJSONObject(i).getString("id"));
				category.setParentId(data.getJSONObject(i).getString("parent_id"));
				category.setMenuId(data.getJSONObject(i).getString("menu_id"));
				category.setName(data.getJSONObject(i).getString("name"));
				category.setChildren(children);
				menus.add(category);
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	private void showError(VolleyError error) {
		AppUtils.showNetworkError(MenuHirarkiActivity.this, error);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up arrow in the action bar is handled the same way as the system back
				// button.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
