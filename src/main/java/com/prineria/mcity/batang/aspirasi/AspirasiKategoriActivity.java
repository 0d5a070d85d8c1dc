/*
 * Fetches complaint categories from a JSON endpoint and shows them as an animated card grid. A
 * tap's effect depends on how the screen was opened. loadCategories queues a Volley GET; a good
 * reply replaces the categories list, and showCategories rebuilds the shared cards list and
 * adapter. A swipe refresh empties the grid and repeats the request. If the launching intent had
 * extras, a tap returns the chosen category as the activity result; otherwise it opens the report
 * form for logged-in users or the login screen.
 */
package com.prineria.mcity.batang.aspirasi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.membership.LoginActivity;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import unnamed.AspirasiJsonParser;
import unnamed.AspirasiUrls;
import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import unnamed.CategoryModel;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.AppUtils;
import com.android.volley.VolleyError;
import com.android.volley.Response;

public class AspirasiKategoriActivity extends AppCompatActivity{
	private CardGridView categoryGrid;
	SwipeRefreshLayout refreshLayout;
	private List<Card> cards;
	private CardGridArrayAdapter adapter;
	private List<CategoryModel> categories;
	Uri imageUri = null;
	Bundle extras = new Bundle();
	/**
	 * True whenever the launching intent had any extras at all, whatever their keys.
	 */
	boolean pickMode = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kategori_aspirasi);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle("Pilih Topik Aduan");

		categoryGrid = (CardGridView) findViewById(R.id.listKategori);
		categoryGrid.setEmptyView(findViewById(android.R.id.empty));
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_kategori);
		
		cards = new ArrayList<Card>();
		categories = new ArrayList<CategoryModel>();
		
		// This request is queued before pickMode is set below. Volley posts its reply to the main
		// thread, so no card can exist until onCreate has returned and pickMode is settled.
		loadCategories(AspirasiUrls.categoryUrl());
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The grid is told at once, so a refresh that fails shows no stale cards.
				if(cards!=null){
				cards.clear();
				if(adapter!=null) adapter.notifyDataSetChanged();
				}
				loadCategories(AspirasiUrls.categoryUrl());
			}
		});
		extras = getIntent().getExtras();
		if(extras!=null){
			
			pickMode=true;
		}else{
			pickMode=false;
		}
		
		
	}
	
	/**
	 * Both callbacks stop the refresh spinner. A network error is reported through AppUtils, and
	 * the grid keeps whatever cards it had, which after a swipe is none.
	 */
	private void loadCategories(String url){
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			
			public void handleResponse(JSONObject data) {
				AppUtils.logMessage("Onrespon", "getKategori:"+data);
				refreshLayout.setRefreshing(false);
				try {
					// A reply without a "result" array throws here; the stack trace is printed,
					// and both categories and the grid stay unchanged.
					categories = AspirasiJsonParser.parseCategories(data.getJSONArray("result"));
					showCategories(categories);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppUtils.showNetworkError(AspirasiKategoriActivity.this, error);
				refreshLayout.setRefreshing(false);
			}
		});

		BaseApplication.getInstance().addToRequestQueue(request, "GET KATEGORI");
	}
	
	private void showCategories(List<CategoryModel> categories){
		// Refills the shared cards list and rebuilds the adapter each time; clearing here keeps two
		// overlapping replies from doubling the cards.
		cards.clear();
		for(int i = 0;i < categories.size();i++){
			cards.add(new CategoryCard(AspirasiKategoriActivity.this, categories.get(i).getId(), categories.get(i).getName()));
		}
		// The new adapter wraps the same cards list, so the refresh listener's clear plus
		// notifyDataSetChanged on this adapter empties the grid without rebuilding it.
		adapter = new CardGridArrayAdapter(AspirasiKategoriActivity.this, cards);
		AnimationAdapter animCardArrayAdapter = new ScaleInAnimationAdapter(adapter);
		animCardArrayAdapter.setAbsListView(categoryGrid);
		// The scale-in wrapper is given the grid first, then installed for display with the plain
		// adapter underneath.
		categoryGrid.setExternalAdapter(animCardArrayAdapter, adapter);
		adapter.notifyDataSetChanged();
	}
		/**
		 * Inner, not static, so its click handler can read pickMode and imageUri and call
		 * setResult, finish and startActivity on the activity. The handler is registered in the
		 * constructor, so every card is clickable as soon as it exists.
		 */
		class CategoryCard extends Card {
			private int categoryId;
			private String categoryName;
		public CategoryCard(Context context,int categoryId,String categoryName) {
			super(context, R.layout.item_card_kategori_aspirasi);
			this.categoryId = categoryId;
			this.categoryName = categoryName;
			bindClick();
		}
		
		public void bindClick() {
			setOnClickListener(new Card.OnCardClickListener() {
				
				@Override
				public void onClick(Card card, View view) {
					// Carries the category id, its name and imageUri under "img"; imageUri may be
					// null.
					Bundle extras = new Bundle();
					extras.putInt("idCat", CategoryCard.this.categoryId);
					extras.putString("cat", CategoryCard.this.categoryName);
					extras.putParcelable("img", imageUri);
					// Pick mode returns the bundle with RESULT_OK and closes. Otherwise the
					// "islogin" preference chooses between the report form, which gets the same
					// extras, and the login screen, which gets none.
					if (pickMode) {
						setResult(Activity.RESULT_OK, new Intent().putExtras(extras));
						AspirasiKategoriActivity.this.finish();
					} else if (AppUtils.getBooleanFromSP(getContext(), "islogin")) {
						startActivity(new Intent(AspirasiKategoriActivity.this, AspirasiReportActivity.class)
								.putExtras(extras));
					} else {
						startActivity(new Intent(getContext(), LoginActivity.class));
					}

				}
			});
		}
		
		
		@Override
		public void setupInnerViewElements(ViewGroup parent, View view) {
			super.setupInnerViewElements(parent, view);
			TextView categoryText = (TextView) view.findViewById(R.id.textKategori);
			ImageView categoryIcon = (ImageView)view.findViewById(R.id.iconKategori);
			if(categoryName.toLowerCase().matches(".*perhubungan.*")||
					(categoryName.toLowerCase().matches(".*traffic.*"))
					){
				categoryIcon.setImageResource(R.drawable.ic_asp_perhubungan);
			}
			else if(categoryName.toLowerCase().matches(".*pekerjaan.*")||(categoryName.toLowerCase().matches(".*drainase.*"))){
				categoryIcon.setImageResource(R.drawable.ic_asp_pekerjaan_umum);
			}
			else if(categoryName.toLowerCase().matches(".*pajak.*")
					|| categoryName.toLowerCase().matches(".*pbb.*")
					|| categoryName.toLowerCase().matches(".*admin.*")
					){
				// layanan publik
				categoryIcon.setImageResource(R.drawable.ic_asp_layanan_publik);
			}
			else if(categoryName.toLowerCase().matches(".*pdam.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_pdam);
			}
			else if(categoryName.toLowerCase().matches(".*pariwisata.*")
					|| categoryName.toLowerCase().matches(".*event.*")
					|| categoryName.toLowerCase().matches(".*seni.*")
					){
				categoryIcon.setImageResource(R.drawable.ic_asp_pariwisata);
			}
			else if(categoryName.toLowerCase().matches(".*kesehatan.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_kesehatan);
			}
			else if(categoryName.toLowerCase().matches(".*tenagakerja.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_ketenagakerjaan);
			}
			else if(categoryName.toLowerCase().matches(".*iklan.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_periklanan);
			}
			else if(categoryName.toLowerCase().matches(".*resah.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_ketertiban);
			}
			else if(categoryName.toLowerCase().matches(".*pkl.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_pkakilima);
			}
			else if(categoryName.toLowerCase().matches(".*pegawai.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_kepegawaian);
			}
			else if(categoryName.toLowerCase().matches(".*bantuan.*")
					 || categoryName.toLowerCase().matches(".*berdaya.*")
					|| categoryName.toLowerCase().matches(".*jam.*")
					|| categoryName.toLowerCase().matches(".*bos.*")
					)
			{
				// Reached by any name containing "bantuan", "berdaya", "jam" or "bos" that no
				// earlier test caught. For example, "Jaminan Sosial" lowercases to "jaminan
				// sosial", contains "jam", and gets the social-aid icon.
				categoryIcon.setImageResource(R.drawable.ic_asp_bansos);
			}
			else if(categoryName.toLowerCase().matches(".*pendidikan.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_pendidikan);
			}
			else if(categoryName.toLowerCase().matches(".*pembinaan.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_pembinaan_pengawasan);
			}
			else if(categoryName.toLowerCase().matches(".*lingkungan.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_lingkungan_hidup);
			}
			else if(categoryName.toLowerCase().matches(".*energi.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_energi);
			}
			else if(categoryName.toLowerCase().matches(".*perijinan.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_izin_imb);
			}
			else if(categoryName.toLowerCase().matches(".*pasar.*")){
				categoryIcon.setImageResource(R.drawable.ic_asp_pasar);
			}
			else if(categoryName.toLowerCase().matches(".*perlindungan.*")){
				categoryIcon.setImageResource(R.drawable.ic_perlindungan_anak);
			}
			else{
				// Names that match none of the tests get the generic report icon.
				categoryIcon.setImageResource(R.drawable.ic_report_aspirasi);
				}
			categoryText.setText(categoryName);
		}
		
		
	}
		
		/**
		 * The up arrow acts like back. In pick mode that finishes without setResult, so the caller
		 * receives RESULT_CANCELED.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int itemId = item.getItemId();
			if (itemId == android.R.id.home) {
				this.onBackPressed();
				return true;
			} else {
				return super.onOptionsItemSelected(item);
			}
		}

}
