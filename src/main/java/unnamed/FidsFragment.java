/*
 * Shows one pager tab of flight information, arrivals or departures, chosen by the title argument.
 * onCreateView binds the views and calls loadFids, which picks the endpoint from the title.
 * requestFids sends a GET with a Basic auth header. Its listener parses the "data" array into the
 * shared flights list and hands it to showFids, which inflates one card row per flight.
 * Pull-to-refresh repeats the same path, and the refreshing flag keeps the centre spinner hidden
 * during it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FidsFragment extends android.support.v4.app.Fragment {
	private String title;
	private boolean refreshing = false;
	private String type;
	ProgressBar progressBar;
	List<Flight> flights;

	WebView webView;

	private LinearLayout rowWrapper;
	private LayoutInflater inflater;
	SwipeRefreshLayout swipeRefresh;
	private LinearLayout emptyData;
	private TextView sourceInfo;

	public FidsFragment() {

	}

	/**
	 * Appending a space and then deleting the last character leaves the text unchanged, so
	 * "Kedatangan" is stored as "Kedatangan". The title must equal a FidsPagerAdapter.titles entry
	 * exactly, because loadFids and showFids compare it with equals.
	 */
	public static FidsFragment newInstance(String text) {
		FidsFragment pageFragment = new FidsFragment();

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(text + " ");
		stringBuilder.deleteCharAt(stringBuilder.length() - 1);

		Bundle args = new Bundle();
		args.putString("title", stringBuilder.toString());
		pageFragment.setArguments(args);
		return pageFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		title = getArguments().getString("title");
		View v = inflater.inflate(R.layout.fids_pager_item, container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.loader);
		webView = (WebView) v.findViewById(R.id.webViewFids);
		flights = new ArrayList<>();

		// This activity-based inflater is kept for showFids, which inflates one row per flight
		// with it.
		this.inflater = LayoutInflater.from(getActivity());

		rowWrapper = (LinearLayout) v.findViewById(R.id.row_wrapper);
		emptyData = (LinearLayout) v.findViewById(R.id.empty_data);
		swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
		sourceInfo = (TextView) v.findViewById(R.id.txtSouceInfo);

		swipeRefresh.setColorSchemeResources(R.color.blue_500,
				R.color.red_500,
				R.color.green_500,
				R.color.orange_500);

		loadFids();
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// refreshing is set here and is not cleared in this class, so after the first pull
				// every later load also skips the centre progress bar.
				refreshing = true;
				loadFids();
			}
		});

		return v;
	}

	private void loadFids() {
		// Only the first pager title selects arrivals; any other title, including one that is not
		// in the list, falls through to departures.
		if (title.equals(FidsPagerAdapter.titles[0])) {
			type = "arrival";
			requestFids("http://api.fids-data.example/fids/ap1/soc/arr");
		} else {
			requestFids("http://api.fids-data.example/fids/ap1/soc/dept");
			type = "departure";
		}
	}

	private void requestFids(String url) {
		AppUtils.logMessage("getFidsData", url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseResponse(response);
					}

					// Stops the refresh indicator and clears flights, so each response replaces
					// the list instead of adding to it. Each item's eight fields are read with
					// getString. If any item lacks a key, a JSONException ends the whole parse,
					// and the rows already added are left in flights without being shown.
					public void parseResponse(JSONObject object) {
						swipeRefresh.setRefreshing(false);
						progressBar.setVisibility(View.GONE);
						if (flights != null)
							flights.clear();

						try {
							JSONArray data = object.getJSONArray("data");

							if (data.length() > 0) {
								for (int i = 0; i < data.length(); i++) {
									Flight fids = new Flight();
									JSONObject item = data.getJSONObject(i);
									fids.setDate(item.getString("tgl"));
									fids.setFlight(item.getString("flight"));
									fids.setIata(item.getString("iata"));
									fids.setDestination(item.getString("dest"));
									fids.setSname(item.getString("sname"));
									fids.setSchedule(item.getString("schedule"));
									fids.setEstimate(item.getString("estimate"));
									fids.setStatus(item.getString("status"));

									flights.add(fids);
								}

								showFids(flights);
							} else {
								// For an empty array, a toast shows the "response" text only when
								// the object also has an "empty" key, and the empty-state view is
								// shown in either case.
								if (object.has("empty")) {
									AppUtils.showLongToast(getActivity(), object.getString("response"));
								}
								emptyData.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							// The progress bar was already hidden at the top of this method, so
							// only the refresh indicator needs stopping here.
							swipeRefresh.setRefreshing(false);
							AppUtils.logMessage("getFidsData", "onResponse : " + e.getMessage());
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppUtils.showNetworkError(getActivity(), error);
						progressBar.setVisibility(View.GONE);
						emptyData.setVisibility(View.VISIBLE);

						error.printStackTrace();
						swipeRefresh.setRefreshing(false);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				String base64EncodedCredentials = "Basic " + Base64.encodeToString(String.format("%s:%s", "API_USER", "API_PASSWORD").getBytes(), Base64.NO_WRAP);
				params.put("Authorization", base64EncodedCredentials);

				return params;
			}
		};

		// The centre spinner shows only for loads that do not come from pull-to-refresh, since
		// that gesture draws its own indicator.
		if (!refreshing)
			progressBar.setVisibility(View.VISIBLE);
		BaseApplication.getInstance().addToRequestQueue(request, "getFidsData");
	}

	/**
	 * Removes the previous rows first, then switches between the empty-state view and the source
	 * note depending on whether the list is empty. Rows on the second pager title are labelled
	 * "to" and all others "from". Each airline logo is loaded by Picasso from a URL built from the
	 * lower-cased airline code plus ".png".
	 */
	private void showFids(List<Flight> flightList) {
		if (rowWrapper != null)
			rowWrapper.removeAllViews();

		if (flightList.size() == 0) {
			emptyData.setVisibility(View.VISIBLE);
			sourceInfo.setVisibility(View.GONE);
		} else {
			emptyData.setVisibility(View.GONE);
			sourceInfo.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < flightList.size(); i++) {
			// The row is inflated with a null parent, so the layout_ attributes on its root are
			// ignored and rowWrapper's default layout params apply when it is added.
			View row = inflater.inflate(R.layout.item_card_fids, null);

			ImageView colAirline = (ImageView) row.findViewById(R.id.colAirline);
			TextView colFlight = (TextView) row.findViewById(R.id.colFlight);
			TextView colHeadingFrom = (TextView) row.findViewById(R.id.colHeadingFrom);
			TextView colLabelHeadingFrom = (TextView) row.findViewById(R.id.colLabelHeadingFrom);
			TextView colFlightHour = (TextView) row.findViewById(R.id.colFlightHour);
			TextView colFlightStatus = (TextView) row.findViewById(R.id.colFlightStatus);

			if (title.equals(FidsPagerAdapter.titles[1]))
				colLabelHeadingFrom.setText(R.string.txt_flight_to);
			else
				colLabelHeadingFrom.setText(R.string.txt_flight_from);

			RelativeLayout layItemRow = (RelativeLayout) row.findViewById(R.id.lay_item_row);

			colFlight.setText(flightList.get(i).getFlightName());
			colHeadingFrom.setText(flightList.get(i).getPlaceName() + " (" + flightList.get(i).getPlaceCode() + ")");
			colFlightHour.setText(flightList.get(i).getFlightHour());
			colFlightStatus.setText(flightList.get(i).getFlightStatus());

			AppUtils.logMessage("Image", "https://adisumarmo-airport.com/frontend/images/icon/" + flightList.get(i).getAirlineCode());
			Picasso
					.get()
					.load("https://adisumarmo-airport.com/frontend/images/icon/" + flightList.get(i).getAirlineCode().toLowerCase() + ".png")
					.into(colAirline);


			rowWrapper.addView(row);
		}
	}
}
