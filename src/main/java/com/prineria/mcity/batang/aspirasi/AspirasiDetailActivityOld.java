/*
 * Shows one aspiration report in two tabs, both filled by DetailFragment, with a toolbar title and
 * header image taken from the launching intent. The activity wires a ViewPager to
 * DetailPagerAdapter and a TabLayout. Each fragment reads the host activity's intent extras for
 * the static fields, then fetches the report's responses with Volley and adds one row per
 * response. Report data never goes through fragment arguments, so the intent must carry it.
 */
package com.prineria.mcity.batang.aspirasi;

import android.os.Bundle;
import android.text.Html;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AspirasiJsonParser;
import unnamed.AspirasiUrls;
import unnamed.ResponseModel;
import unnamed.TimeAgoFormatter;

public class AspirasiDetailActivityOld extends AppCompatActivity {

	
	FragmentStatePagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private static final String[] tabTitles = new String[] {"Aspirasi", "Komentar"};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_aspirasi);
		//Set up toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Both options are set in one call because setDisplayOptions(int) replaces every display
		// option bit, not only the ones named.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		getSupportActionBar().setTitle(getIntent().getStringExtra("titleAsp"));
		
				headerImage = (KenBurnsView)findViewById(R.id.image);
				// Universal Image Loader fetches the "image" URL in the background; its singleton
				// must already be initialised or displayImage throws.
				ImageLoader.getInstance().displayImage(getIntent().getStringExtra("image"), headerImage);
				pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
				viewPager=(ViewPager)findViewById(R.id.pager);
				tabLayout=(TabLayout)findViewById(R.id.tabs);
				viewPager.setAdapter(pagerAdapter);
				// setupWithViewPager creates one tab per adapter page from getPageTitle, so tabs 0
				// and 1 exist when the next two lines rename them.
				tabLayout.setupWithViewPager(viewPager);
				tabLayout.getTabAt(0).setText(tabTitles[0 % tabTitles.length]);
				tabLayout.getTabAt(1).setText(tabTitles[1 % tabTitles.length]);
	}
	
	KenBurnsView headerImage;
	/**
	 * Fragment for one tab. newInstance stores the tab title, with a trailing space added
	 * ("Aspirasi" becomes "Aspirasi "), in a plain field rather than arguments, so both tabs show
	 * the same report.
	 */
	public static class DetailFragment extends Fragment {
		private String category;
		TextView nameText,phoneText,dateText,timeText, descText,dispositionText,moreResponText;
		private LayoutInflater inflater;
		private ProgressBar progressBar;
		TimeAgoFormatter timeAgoFormatter;
		private LinearLayout responseContainer,noResponseContainer;
		Bundle extras;
		int aspirasiId;
		public static DetailFragment newInstance(String category) {
			DetailFragment fragment = new DetailFragment();
			category = category + " ";
			fragment.category = category;
			return fragment;
		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_detail, container,
					false);
			// With no extras, aspirasiId stays 0, the text fields stay blank and no responses are
			// requested; Bundle.getInt would also give 0 for a missing "idAsp".
			extras = getActivity().getIntent().getExtras();
			if(extras != null){
				aspirasiId = extras.getInt("idAsp");
			}
			nameText = (TextView) view.findViewById(R.id.txtNama_detail);
			phoneText = (TextView) view.findViewById(R.id.txtPhone_detail);
			dateText = (TextView) view.findViewById(R.id.txtTanggal_detail);
			timeText = (TextView) view.findViewById(R.id.txtJam_detail);
			descText = (TextView) view.findViewById(R.id.txtDesc_detail);
			dispositionText = (TextView) view.findViewById(R.id.txtDisposisi_detail);
			this.inflater = LayoutInflater.from(getActivity());
			timeAgoFormatter = new TimeAgoFormatter(getActivity());
			responseContainer = (LinearLayout) view.findViewById(R.id.container_respon);
			noResponseContainer = (LinearLayout) view.findViewById(R.id.container_no_respon);
			moreResponText = (TextView) view.findViewById(R.id.txt_more_respon);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_respon);
			if(extras != null){
				nameText.setText(extras.getString("name"));
				phoneText.setText(extras.getString("phone"));
				dateText.setText(extras.getString("date"));
				timeText.setText(extras.getString("time"));
				// The "" default keeps Html.fromHtml from receiving null when "desAsp" is absent.
				descText.setText(Html.fromHtml(extras.getString("desAsp", "")));
				dispositionText.setText(extras.getString("unit"));
				loadResponses();
			}
			
			return view;
		}

		/**
		 * Queues a GET for this report's responses under the tag "GET RESPON". Volley runs both
		 * callbacks on the main thread, so they may touch views; a failure only hides the spinner.
		 */
		private void loadResponses() {
			progressBar.setVisibility(View.VISIBLE);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
					AspirasiUrls.responseByAspirasiUrl(aspirasiId), null,
					response -> showResponses(response),
					error -> progressBar.setVisibility(View.GONE));
			BaseApplication.getInstance().addToRequestQueue(request, "GET RESPON");
		}

		/**
		 * Each response becomes a two-line row: responder name, " - " and a relative time, then
		 * the HTML-rendered conversation. The no-response panel shows only for an empty list; a
		 * JSONException leaves both containers as they were.
		 */
		private void showResponses(JSONObject response) {
			progressBar.setVisibility(View.GONE);
			try {
				List<ResponseModel> responses = AspirasiJsonParser.parseResponses(response.getJSONArray("result"));
				for (ResponseModel item : responses) {
					View row = inflater.inflate(android.R.layout.simple_list_item_2, responseContainer, false);
					((TextView) row.findViewById(android.R.id.text1)).setText(item.getResponderName()
							+ " - " + timeAgoFormatter.getTimeAgo(item.getTimestamp()));
					((TextView) row.findViewById(android.R.id.text2)).setText(Html.fromHtml(item.getConversation()));
					responseContainer.addView(row);
				}
				noResponseContainer.setVisibility(responses.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		

	}

	/**
	 * Two pages, one per tabTitles entry. Every branch of getItem returns
	 * DetailFragment.newInstance with that page's title.
	 */
	class DetailPagerAdapter extends FragmentStatePagerAdapter {
		public DetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// position % 2 keeps the index inside tabTitles; position 1 gives "Komentar" and takes
			// the second branch.
			String tabTitle = tabTitles[position % tabTitles.length];
			if(tabTitle.equals(tabTitles[0])){
				return DetailFragment
						.newInstance(tabTitles[position % tabTitles.length]);
			} else if
					(tabTitles[position % tabTitles.length].equals(tabTitles[1]))
			{
				return DetailFragment
						.newInstance(tabTitles[position % tabTitles.length]);
				
			} else {
				return DetailFragment
						.newInstance(tabTitles[position % tabTitles.length]);
			}
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position % tabTitles.length];
		}
		
		@Override
		public int getCount() {
			return tabTitles.length;
		}

	};

}
