/*
 * Shows dated events from a server query on a month calendar, with a sliding panel below it that
 * lists one day's events. onCreate builds a location from coordinates stored in preferences.
 * onCreateView wires the calendar, panel and list, then sends one GET request. Its response
 * replaces the shared events list, marks each event on the calendar and filters the list to today.
 * Tapping a calendar day filters again to that day, and tapping a row opens a detail screen filled
 * from that event's fields.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.NewDetailDestinationActivity;
import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.animation.SlidingUpPanelLayout;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment {
	ProgressBar progress;

	EventAdapter adapter;
	TextView dateText;
	ImageView moreIcon;

	SlidingUpPanelLayout slidingLayout;

	double latitude;
	double longitude;
	private String query;
	String language;

	private ListView eventList;

	/**
	 * events holds every parsed event and is replaced as a whole on each non-empty response;
	 * selectedEvents holds only the events matching the chosen day and backs the list adapter.
	 */
	List<Event> events;
	List<Event> selectedEvents;

	/**
	 * Produces the day keys that filterByDate compares with Event.getDate(), so both sides must
	 * use this zero-padded year-month-day form.
	 */
	SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	Button viewMoreButton;
	private Calendar now = Calendar.getInstance(Locale.getDefault());
	private SimpleDateFormat timeFormat = new SimpleDateFormat("dd-M-yyyy hh:mm:ss a", Locale.getDefault());
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
	private SimpleDateFormat monthNumberFormat = new SimpleDateFormat("MM", Locale.getDefault());
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
	private CompactCalendarView calendarView;
	private TextView monthText;
	private ImageView prevMonth;
	private ImageView nextMonth;
	Toolbar toolbar;
	private LatLng location;

	/**
	 * Starts true so the first loadEvents call shows the full-screen loading indicator; once a
	 * response has been parsed it is false, and a later call would show only the inline spinner.
	 */
	boolean loading = true;

	public EventFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The coordinates are stored as strings. parseDouble throws when a value is missing or not
		// numeric, so both must be saved before this fragment is created.
		latitude = Double.parseDouble(AppUtils.getStringFromSP(getActivity(), "latitude"));
		longitude = Double.parseDouble(AppUtils.getStringFromSP(getActivity(), "longitude"));
		AppUtils.logMessage("Dari MainActivity", "Latitude: " + latitude);
		AppUtils.logMessage("Dari MainActivity", "Latitude: " + longitude);
		// This location is passed to JsonHelper.parseEvents together with each response.
		location = new LatLng(latitude, longitude);
		AppUtils.logMessage("Dari MainActivity", "Location: " + location);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_event, container, false);
		toolbar = (Toolbar) rootView.findViewById(R.id.event_toolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		toolbar.setTitle("Agenda");

		progress = (ProgressBar) rootView.findViewById(R.id.progress_spinner);
		language = AppUtils.getStringFromSP(getContext(), "bahasa");
		eventList = (ListView) rootView.findViewById(R.id.eventlist);
		View emptyView = rootView.findViewById(android.R.id.empty);
		eventList.setEmptyView(emptyView);

		events = new ArrayList<>();

		calendarView = (CompactCalendarView) rootView.findViewById(R.id.compactcalendar_view);
		monthText = (TextView) rootView.findViewById(R.id.textBulan);
		prevMonth = (ImageView) rootView.findViewById(R.id.prev_month);
		nextMonth = (ImageView) rootView.findViewById(R.id.next_month);
		viewMoreButton = (Button) rootView.findViewById(R.id.btnViewMoreEvent);
		moreIcon = (ImageView) rootView.findViewById(R.id.ic_more);
		dateText = (TextView) rootView.findViewById(R.id.txtTglEvent);

		calendarView.setUseThreeLetterAbbreviation(false);
		// 2 is Calendar.MONDAY, so calendar weeks start on Monday.
		calendarView.setFirstDayOfWeek(2);
		calendarView.shouldDrawIndicatorsBelowSelectedDays(true);
		calendarView.invalidate();


		slidingLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);
		// Uses the same 0.4 value that the collapsed-state click handler below passes to
		// expandPanel.
		slidingLayout.setAnchorPoint(0.4f);
		slidingLayout.setEnableDragViewTouchEvents(true);

		// Each state callback replaces moreIcon's listener and image, so what a tap does follows
		// the panel's current state: it collapses an expanded or anchored panel and reopens a
		// collapsed one.
		slidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

			}

			@Override
			public void onPanelExpanded(View panel) {
				moreIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						slidingLayout.collapsePanel();
					}
				});

				moreIcon.setImageResource(R.drawable.ic_colapse_white);
			}

			@Override
			public void onPanelCollapsed(View panel) {
				moreIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						slidingLayout.showPanel();
						slidingLayout.expandPanel(0.4f);
					}
				});

				moreIcon.setImageResource(R.drawable.ic_expand_white);
			}

			@Override
			public void onPanelAnchored(View panel) {
				moreIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						slidingLayout.collapsePanel();
					}
				});
				moreIcon.setImageResource(R.drawable.ic_colapse_white);
			}
		});

		// The month label starts at the calendar's current month; onMonthScroll and onDayClick
		// update it after that.
		monthText.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));

		nextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.scrollRight();
			}
		});

		prevMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.scrollLeft();
			}
		});

		eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The event id is read back from the row's eID text, not from the adapter
				// position. Rows whose id text is empty are ignored.
				TextView textView = (TextView) view.findViewById(R.id.eID);
				String textValue = textView.getText().toString();
				Log.d("id selected", textValue);
				if (!textValue.isEmpty()) {
					openDetail(textValue);
				}
			}
		});


		calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
			@Override
			public void onDayClick(Date date) {
				// A day tap updates the month label and then filters. The date is reduced to its
				// day string, so the time of day plays no part in matching.
				String strmonth = monthFormat.format(date);
				monthText.setText(strmonth);
				String strDate = isoDateFormat.format(date);

				filterByDate(strDate);
			}

			@Override
			public void onMonthScroll(Date date) {
				String strmonth = monthFormat.format(date);
				monthText.setText(strmonth);
			}
		});

		// The request URL is stored in preferences under the language code read above and passed
		// through Decoder.decode, so language must be read before this line.
		query = Decoder.decode(AppUtils.getStringFromSP(getActivity(), language));
		loadEvents(query);
		// The adapter is first bound to the still-empty events list; filterByDate later replaces
		// it with one over selectedEvents once data arrives.
		adapter = new EventAdapter(getActivity(), events);
		eventList.setAdapter(adapter);

		return rootView;
	}

	/**
	 * Queues a GET for the given URL. On success it clears the calendar markers and hides the
	 * spinner. A non-empty "result" array is then parsed into events, marked on the calendar and
	 * filtered to today. An empty array or malformed JSON only hides the loading indicator, so the
	 * previous events list stays in place.
	 */
	private void loadEvents(String query) {
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, query, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						parseResponse(response);
					}

					public void parseResponse(JSONObject object) {
						calendarView.removeAllEvents();
						loading = false;
						progress.setVisibility(View.GONE);
						AppUtils.logMessage("EventActivity", "onResponse : " + object.toString());
						try {
							// getJSONArray throws JSONException when "result" is missing or is not
							// an array, which sends control to the catch block below.
							if (object.getJSONArray("result").length() > 0) {
								events = JsonHelper.parseEvents(object.getJSONArray("result"), location);

								showEvents(events);
								// Filters to today by default, so the list shows today's events as
								// soon as the data has loaded.
								filterByDate(isoDateFormat.format(new Date()));

							} else {
								SessionManager.hideLoading(getContext());
							}
						} catch (JSONException e) {
							AppUtils.logMessage("EventActivity", "getData : " + e.getMessage());
							SessionManager.hideLoading(getContext());
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						progress.setVisibility(View.GONE);
						SessionManager.hideLoading(getContext());
						AppUtils.logMessage("EventActivity", "onErrorResponse : " + error.toString());
						AppUtils.showNetworkError(getContext(), error);
					}
				});

		// Volley delivers the response later on the main thread, so this check still sees loading
		// as it was before the request completes.
		BaseApplication.getInstance().addToRequestQueue(jsonRequest, "EVENT");
		if (loading)
			SessionManager.showLoading(getContext());
		else
			progress.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds one red calendar marker per event, built from the event's timestamp and title, then
	 * hides the loading indicator.
	 */
	private void showEvents(List<Event> listEvent) {
		List<com.github.sundeepk.compactcalendarview.domain.Event> eventsList = new ArrayList<>();
		for (int i = 0; i < listEvent.size(); i++) {
			Log.d("EventMarkers", "" + listEvent.get(listEvent.size() - 1).getTimestamp() + " " +
					listEvent.size() + " " + listEvent.get(listEvent.size() - 1).getId()
					+ " " + listEvent.get(listEvent.size() - 1).getTitle());
			com.github.sundeepk.compactcalendarview.domain.Event marker = new com.github.sundeepk.compactcalendarview.domain.Event(Color.RED,
					listEvent.get(i).getTimestamp(),
					listEvent.get(i).getTitle());

			eventsList.add(marker);
			calendarView.addEvent(marker, true);
		}
		SessionManager.hideLoading(getContext());
	}

	/**
	 * Rebuilds selectedEvents from the events whose date equals the given day string and rebinds
	 * the list to it. The panel check runs once per event, and selectedEvents only grows. So for
	 * events on days A, B, A filtered to A, the sizes run 1, 1, 2 and the panel ends expanded to
	 * 0.9. With no events at all, the loop never runs and the panel and date label are left as
	 * they were.
	 */
	private void filterByDate(String today) {
		final Bundle b = new Bundle();
		eventList.setVisibility(View.VISIBLE);

		selectedEvents = new ArrayList<>();
		List<Event> filteredEvent = new ArrayList<>();
		for (Event event : events) {
			if (event.getDate().equals(today)) {
				dateText.setText(AppUtils.formatDateFromString(today));
				selectedEvents.add(event);
			}
			if (selectedEvents.size() > 0) {
				dateText.setVisibility(View.VISIBLE);
				moreIcon.setVisibility(View.VISIBLE);
				slidingLayout.showPanel();
				slidingLayout.expandPanel(0.9f);
				moreIcon.setImageResource(R.drawable.ic_expand_white);
			} else {
				slidingLayout.collapsePanel();
				dateText.setVisibility(View.GONE);
				moreIcon.setVisibility(View.GONE);
				moreIcon.setImageResource(R.drawable.ic_expand_white);
			}
		}

		AppUtils.logMessage("Banyak Event", String.valueOf(selectedEvents.size()));
		// The view-more button appears only when a day has more than six events, so seven shows it
		// and six hides it.
		if (selectedEvents.size() > 6) {
			viewMoreButton.setVisibility(View.VISIBLE);
		} else {
			viewMoreButton.setVisibility(View.GONE);
		}
		viewMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				b.putSerializable("listEvent", (Serializable) selectedEvents);
			}
		});
		adapter = new EventAdapter(getActivity(), selectedEvents);
		eventList.setAdapter(adapter);
	}

	/**
	 * Finds the event whose id string equals the row text and copies its fields into the extras.
	 * If no event matches, the activity still starts with empty extras; if ids repeat, the last
	 * match wins.
	 */
	private void openDetail(String textValue) {
		Bundle bundle = new Bundle();
		for (Event event : events) {
			if (String.valueOf(event.getId()).equals(textValue)) {
				bundle.putString("title", event.getTitle());
				bundle.putString("id", String.valueOf(event.getId()));
				bundle.putString("img", event.getImage());
				// These keys use the same names that DescriptionFragment ("desc") and
				// LocationFragment ("lat", "lng", "title") read from their arguments.
				bundle.putString("desc", event.getDescription());
				bundle.putString("startDate", event.getStartDate());
				bundle.putString("endDate", event.getEndDate());
				bundle.putString("idnStartDate", event.getIdnStartDate());
				bundle.putString("idnEndDate", event.getIdnEndDate());
				bundle.putDouble("distance", event.getDistance());
				bundle.putDouble("lat", event.getLatitude());
				bundle.putDouble("lng", event.getLongitude());
				bundle.putInt("cat", 88);
			}
		}

		startActivity(new Intent(getActivity(), NewDetailDestinationActivity.class).putExtras(bundle));
	}
}
