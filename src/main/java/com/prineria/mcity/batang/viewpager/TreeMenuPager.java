/*
 * A tabbed screen listing the sub-menus of one category. onCreate reads the category and title,
 * builds the list URL from the language stored under "bahasa", and calls loadCategories.
 * loadCategories queues a Volley GET behind a progress dialog that cannot be cancelled. A
 * non-empty "result" array is parsed into parallel id and name lists, and setupPager then binds
 * them to a ViewPager and a title indicator. onDestroy cancels the request, so it relies on
 * loadCategories having run in onCreate.
 */
package com.prineria.mcity.batang.viewpager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ApiUrl;
import unnamed.CategoryPagerAdapter;
import com.android.volley.toolbox.JsonObjectRequest;
import com.viewpagerindicator.PageIndicator;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;

import xcod.dev.mcitylibs.fab.FloatingActionButton;

public class TreeMenuPager extends AppCompatActivity {

	private Bundle extras;
	
	private String title, listUrl, slideUrl;
	/**
	 * Category id used in the list URL; it is 0 when no extras were given.
	 */
	private int category;
	FloatingActionButton fab;
	ViewPager viewPager;
	private ProgressDialog progressDialog;
	PageIndicator indicator;
	/**
	 * Parallel lists where ids.get(i) and names.get(i) describe the same tab; parseCategories
	 * fills them and they are never cleared.
	 */
	List<String> ids, names;
	CategoryPagerAdapter adapter;
	private JsonObjectRequest request;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_category);
		fab = (FloatingActionButton) findViewById(R.id.fab);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		
		// On a fresh start the category and title come from the launching intent; after recreation
		// from the state onSaveInstanceState kept. Without extras, category stays 0 and the title
		// stays null.
		if (savedInstanceState == null) {
		    extras = getIntent().getExtras();
		    if(extras != null) {
		        category = extras.getInt("category");
		        title = extras.getString("nama");
		    }
		} else {
		    category = savedInstanceState.getInt("category");
		    title = savedInstanceState.getString("nama");
		}
		getSupportActionBar().setTitle(title);
		ids = new ArrayList<String>();
		names = new ArrayList<String>();
		
		// The menu slide URL for the saved language is kept but not used further here.
		slideUrl = ApiUrl.getMenuSlideUrl(AppUtils.getStringFromSP(getApplicationContext(), "bahasa"), 10);
		listUrl = ApiUrl.getMenuDetailUrl(AppUtils.getStringFromSP(getApplicationContext(), "bahasa"), category);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading..");
		
		loadCategories(listUrl); 
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These are the same keys as the launch extras, so onCreate reads both sources the same
		// way.
		outState.putInt("category", category);
		outState.putString("nama", title);
	}

	@Override
	public void onDestroy() {
		// A request still running when the screen goes is cancelled, so no reply reaches it, and
		// its dialog is closed with it.
		request.cancel();
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate acts like the back button.
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sends a GET to the given URL, shows the progress dialog, and builds the pager
	 * from a non-empty "result" array.
	 */
	public void loadCategories(String url) {
		AppUtils.logMessage("getListCat : ",url);
		request = new JsonObjectRequest(
			Request.Method.GET,
			url, 
			null, 
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				// The dialog closes before parsing, so it goes away even when the JSON is bad. A
				// missing "result" key throws and is only logged, and no pager is built.
				public void handleResponse(JSONObject result) {
					progressDialog.dismiss();
					try {
						if(result.getJSONArray("result").length()>0) {
							parseCategories(result);

							// The raw reply is stored under "ensi_cat" only after a non-empty
							// result has been parsed.
							AppUtils.saveString(TreeMenuPager.this,"ensi_cat",result.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, 
			new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// An error closes the dialog and hands the Volley error to AppUtils; no retry
					// is made.
					progressDialog.dismiss();
					AppUtils.showNetworkError(getApplicationContext(), error);
				}
			});
		BaseApplication.getInstance().addToRequestQueue(request,"TreeMenuPager");
		progressDialog.show();
	}
	
	private void parseCategories(JSONObject result) {
		try {
			JSONArray children = result.getJSONArray("result");
			for(int i = 0; i < children.length(); i++) {
				JSONObject child = children.getJSONObject(i);
				// matches() must fit the whole name, so the .* wrappers turn this into a substring
				// test that drops any name containing Informasi or Information. Example: [News,
				// Informasi Umum, Events] becomes the tabs News, Events, Informasi.
				if(!child.getString("name").matches(".*Informasi.*") && !child.getString("name").matches(".*Information.*")) {
					ids.add(child.getString("id"));
					names.add(child.getString("name"));
				}
			}
			// One info tab is always appended last, in place of any that were filtered out, so the
			// pager has at least one page.
			ids.add("info");
			names.add("Informasi");
			setupPager(names, ids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private void setupPager(List<String> names, List<String> ids) {
		adapter = new CategoryPagerAdapter(getSupportFragmentManager(), ids, names, 10);
		//-- Set adapter to viewpager and indicator
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		TitlePageIndicator titleIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
		indicator = titleIndicator;
		titleIndicator.setViewPager(viewPager);
		
		// The heights are given in pixels, so the dp values are scaled by density: on a 2.0 screen
		// the footer line is 2px and the underline is 6px.
		final float density = getResources().getDisplayMetrics().density;
		titleIndicator.setFooterColor(getResources().getColor(R.color.primary));
		titleIndicator.setFooterLineHeight(1 * density);
		titleIndicator.setFooterIndicatorHeight(3 * density);
		titleIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
		// Unselected titles are translucent black (alpha 0x44); the selected title is opaque black
		// and bold.
		titleIndicator.setTextColor(0x44000000);
		titleIndicator.setSelectedColor(0xFF000000);
		titleIndicator.setSelectedBold(true);
	}
}
