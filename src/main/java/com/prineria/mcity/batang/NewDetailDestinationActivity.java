/*
 * Shows one destination from the Intent extras: a header image, title, rating, distance, favorite
 * and journal icons, and three tabs whose fragments all get the same extras. Category 88 without a
 * gallery switches the screen to an event layout with dates, times and a one-image preview; in
 * every other case the event views are hidden. The extras Bundle is kept as a field and read by
 * the click handlers, the share intent and the comment dialog. Rating or commenting needs an
 * "islogin" flag that the Facebook session callback sets; the same callback stores the user's id
 * and name, which the comment dialog sends as a GET request through the app's Volley queue.
 * Favorites and journal entries go to a local database.
 */
package com.prineria.mcity.batang;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrl;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.GalleryImage;
import unnamed.DescriptionFragment;
import unnamed.LocationFragment;
import unnamed.ReviewFragment;
import unnamed.LocalDb;
import unnamed.AppUtils;
import unnamed.AnalyticsTracker;
import unnamed.TimeAgoFormatter;
import unnamed.ImagePreviewDialog;
import unnamed.SlideshowDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

/**
 * Acts as the click listener for the hotel, comment, favorite and journal icons, told apart in
 * onClick by reference.
 */
public class NewDetailDestinationActivity extends AppCompatActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    LinearLayout ratingLayout;
    private LinearLayout eventWrapper, containerEvent, containerTimeEvent;
    private CardView directionButton;
    private TextView title, distanceText;
    private ImageView imgDetail;
    private RatingBar rating;
    /**
     * Stays 0 when no extras were passed or "cat" is absent, and 0 selects the location-title
     * branch in onCreate.
     */
    private int category;
    private ProgressBar pbLoadImg;
    /**
     * Parsed from the "id" extra, which arrives as a string, and sent in the rating and event
     * comment URLs.
     */
    private int locationId;
    /**
     * Rebuilt on each showRatingDialog call; postComment hides whichever instance was shown last.
     */
    Dialog rankDialog;
    LocalDb localDb;
    /**
     * Mirrors whether LocalDb holds a favorite for this id; it is set in onCreate and flipped on
     * each favorite tap.
     */
    private boolean isFavorite = false;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Built from the "lat" and "lng" extras; used as the directions destination and copied back
     * into the extras for the hotel screen.
     */
    private LatLng placeLocation;

    // Event
    private ImageView hotelImage, imgComment, imgFavorite, imgJurnal;
    TextView startDateEvent, endDateEvent, startTimeEvent, endTimeEvent, textRating;
    private String locationTitle;
    RelativeLayout imgGalleryLayout;
    private TextView imgGalleryTxt;

    /**
     * Created once in onCreate and shown only while a comment request is pending.
     */
    private ProgressDialog progressDialog;
    /**
     * The launching Intent's extras. It is shared with the tab fragments and gets "lat" and "lng"
     * rewritten before the hotel screen opens.
     */
    private Bundle data;
    private ShareActionProvider mShareActionProvider;
    // Gallery
    private ArrayList<GalleryImage> images;

    private TimeAgoFormatter timeAgoFormatter;

    /**
     * Default to 0 when no extras were passed; these are the coordinates written with a new
     * favorite.
     */
    private double lat = 0, lng = 0;

    // Facebook
    private Session.StatusCallback statusCallback = new SessionStatusCallback();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail_destination);

        localDb = new LocalDb(getApplicationContext());
        images = new ArrayList<GalleryImage>();

        // Getting data from bundle
        Intent intent = getIntent();
        data = intent.getExtras();

        // Null when the Intent has no "img_gal" extra; several branches below test for null to
        // decide whether a gallery slideshow is offered.
        images = getIntent().getParcelableArrayListExtra("img_gal");

        Toolbar toolbar = (Toolbar) findViewById(R.id.detail_des_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submit Comment");

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.detail_header_collapse);
        imgGalleryLayout = (RelativeLayout) findViewById(R.id.lay_indicator_gallery);
        imgGalleryTxt = (TextView) findViewById(R.id.text_info_gallery);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter must be set before setupWithViewPager so the tab layout can read the three
        // page titles.
        setupViewPager(viewPager, data);
        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbarLayout.setTitleEnabled(false);

        title = (TextView) findViewById(R.id.title_content);
        rating = (RatingBar) findViewById(R.id.rating_loc);
        imgDetail = (ImageView) findViewById(R.id.img_detail);
        pbLoadImg = (ProgressBar) findViewById(R.id.loader);
        distanceText = (TextView) findViewById(R.id.txt_distance);

        hotelImage = (ImageView) findViewById(R.id.img_nearby_hotel);
        imgComment = (ImageView) findViewById(R.id.img_comment);
        imgFavorite = (ImageView) findViewById(R.id.img_favorite);
        imgJurnal = (ImageView) findViewById(R.id.img_beenhere);

        // Event
        eventWrapper = (LinearLayout) findViewById(R.id.lay_wrapper_time);
        containerEvent = (LinearLayout) findViewById(R.id.lay_det_event);
        containerTimeEvent = (LinearLayout) findViewById(R.id.lay_time_event);
        startDateEvent = (TextView) findViewById(R.id.startDate_even);
        endDateEvent = (TextView) findViewById(R.id.EndDate_even);
        startTimeEvent = (TextView) findViewById(R.id.startTime_even);
        endTimeEvent = (TextView) findViewById(R.id.EndTime_even);

        directionButton = (CardView) findViewById(R.id.btn_direction);
        ratingLayout = (LinearLayout) findViewById(R.id.ll_rating);
        textRating = (TextView) findViewById(R.id.txt_rating);

        // Get the number of images in gallery
        if (images != null) {
            // Shows the gallery size in the indicator, e.g. a list of 5 images shows "5".
            imgGalleryTxt.setText(String.valueOf(images.size()));
            Log.d("size Gal", "Size: " + images.size());
        } else {
            imgGalleryLayout.setVisibility(View.GONE);
        }


        // Initialize the Time Ago Formatter
        timeAgoFormatter = new TimeAgoFormatter(getApplicationContext());

        // Facebook Session
        Session session = Session.getActiveSession();
        // Only when no Facebook session is active yet is one restored or created; an existing
        // active session is reused as it is.
        if (session == null) {
            if (savedInstanceState != null) {
                // Restores a session saved with the instance state, for example after a
                // configuration change.
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            // A cached token was loaded, so the session is opened at once with the shared
            // callback, which can mark the user logged in.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(this)
                        .setCallback(statusCallback));
            }
        }

        // Getting data from bundle
        if (data != null) {
            category = data.getInt("cat");
            lat = data.getDouble("lat");
            lng = data.getDouble("lng");
            // Integer.valueOf parses the string id, so an id like "42" becomes 42.
            locationId = Integer.valueOf(data.getString("id"));

        }

        // Setting up the toolbar title
        if (category != 0) {
            // Category 88 and any nonzero category that arrives without a gallery both take the
            // else branch, so both get the event title there.
            if (category != 88 && images != null) {
                imgDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putParcelableArrayList("imgGallery", images);
                        args.putString("imgLoc", data.getString("img"));
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        SlideshowDialog newFragment = SlideshowDialog.newInstance();
                        newFragment.setArguments(args);
                        newFragment.show(ft, "slideshow");
                    }
                });
                // Only categories 17 and 18 set the location title in this branch; other
                // categories leave the title unchanged here.
                if (category == 17 || category == 18) {
                    if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                        getSupportActionBar().setTitle("Rincian Lokasi");
                    } else {
                        getSupportActionBar().setTitle("Location Details");
                    }
                }
            } else {
                if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                    getSupportActionBar().setTitle("Rincian Acara");
                } else {
                    getSupportActionBar().setTitle("Event Details");
                }
                imgDetail.setVisibility(View.VISIBLE);
            }
        } else {
            // No category given: show the location details title
            if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                getSupportActionBar().setTitle("Rincian Lokasi");
            } else {
                getSupportActionBar().setTitle("Location Details");
            }

        }

        // The spinner is shown before loading starts; the image listener below hides it on success
        // or failure.
        pbLoadImg.setVisibility(View.VISIBLE);
        // Checking if the location has images gallery
        if (images != null) {
            // This assigns the same slideshow listener as the category branch above, so any
            // extras carrying a gallery get a tapped-image slideshow whatever the category. For
            // category 88 with no gallery, the listener is replaced just below.
            imgDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("imgGallery", images);
                    args.putString("imgLoc", data.getString("img"));
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    SlideshowDialog newFragment = SlideshowDialog.newInstance();
                    newFragment.setArguments(args);
                    newFragment.show(ft, "slideshow");
                }
            });
        }
        // The event layout is chosen only for category 88 with no gallery; an event that carries a
        // gallery keeps the slideshow and the plain layout.
        if (category == 88 && images == null) {
            imgGalleryLayout.setVisibility(View.VISIBLE);
            imgGalleryTxt.setVisibility(View.VISIBLE);
            // One image is counted because the preview dialog shows only the "img" extra.
            imgGalleryTxt.setText("1");
            imgDetail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("imgLoc", data.getString("img"));
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ImagePreviewDialog newFragment = ImagePreviewDialog.newInstance();
                    newFragment.setArguments(args);
                    newFragment.show(ft, "slideshow");
                }
            });
            eventWrapper.setVisibility(View.VISIBLE);
            containerEvent.setVisibility(View.VISIBLE);
            containerTimeEvent.setVisibility(View.VISIBLE);
            hotelImage.setVisibility(View.VISIBLE);
            // Events hide the rating row and the journal and favorite icons, and they show the
            // hotel icon.
            ratingLayout.setVisibility(View.GONE);
            imgJurnal.setVisibility(View.GONE);
            imgFavorite.setVisibility(View.GONE);
            // Event
            if (data != null) {
                String idnStartDate = data.getString("idnStartDate");
                String idnEndDate = data.getString("idnEndDate");
                String startDate = data.getString("startDate");
                String endDate = data.getString("endDate");

                // Date Validation show event
                // Set Date Event
                if (!idnStartDate.equalsIgnoreCase(idnEndDate)) {
                    startDateEvent.setText(idnStartDate + " -");
                    endDateEvent.setText(idnEndDate);
                } else {
                    startDateEvent.setText(idnStartDate);
                }

                Log.d("Size String Start", "Size: " + startDate.length());
                Log.d("Size String End", "Size: " + endDate.length());
                // Time Validation show event
                // Set Time Event
                Log.d("IdnStart", "Size: " + idnStartDate);
                Log.d("IdnEnd", "Size: " + idnEndDate);
                // substring(11) drops the first eleven characters; for a ten-character date, a
                // separator, then the time, what remains is the time part.
                String newStartTime = startDate.substring(11);
                String newEndTime = endDate.substring(11);

                // A start time containing "00:00:00" hides the whole time row, so only events with
                // a set start time show their hours.
                if (!startDate.contains("00:00:00")) {
                    startTimeEvent.setText(newStartTime + " - ");
                    endTimeEvent.setText(newEndTime);
                } else {
                    containerTimeEvent.setVisibility(View.GONE);
                }
            }

        } else {
            eventWrapper.setVisibility(View.GONE);
            containerEvent.setVisibility(View.GONE);
            containerTimeEvent.setVisibility(View.GONE);
            hotelImage.setVisibility(View.GONE);
        }

        // Location setup
        locationTitle = data.getString("title");
        // getFloat returns 0 when "rating" is absent, so the bar and text then show zero.
        rating.setRating(data.getFloat("rating"));

        // One decimal in the default locale, e.g. 3.75 becomes "3.8".
        textRating.setText(String.format("%.1f", data.getFloat("rating")));
        title.setText(locationTitle);
        // This replaces whatever title the category branches set above, so the action bar ends up
        // showing the location's own title.
        getSupportActionBar().setTitle(locationTitle);

        // Show the distance when extras were passed
        if (data != null) {
            // Two decimals plus a unit, e.g. 3.14159 becomes "3.14 km".
            distanceText.setText(String.format("%.2f", data.getDouble("distance")) + " km");
        }

        // lon and lat
        placeLocation = new LatLng(data.getDouble("lat"), data.getDouble("lng"));

        // Display the image from intents
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image loader fetches and caches the "img" URL asynchronously; the listener only
        // toggles the spinner around the load.
        imageLoader.displayImage(data.getString("img"), imgDetail, BaseApplication.getDefaultImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                pbLoadImg.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failure) {
                pbLoadImg.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                pbLoadImg.setVisibility(View.VISIBLE);
            }
        });

        // Marking up the favorite icon whether it's favorite already
        if (localDb.getFavoriteCount(data.getString("id")) > 0) {
            isFavorite = true;
            imgFavorite.setImageResource(R.drawable.ic_favorite_black);
        }

        // Handle the listener
        hotelImage.setOnClickListener(this);
        imgComment.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);
        imgJurnal.setOnClickListener(this);

        rating.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release of a tap calls rateLocation, so one tap opens one dialog.
                // Returning false lets the RatingBar still process the touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AnalyticsTracker.trackEvent("user interaction", "tap rating icon", "icon");
                    rateLocation();
                }
                return false;
            }
        });

        // Opens a directions URL whose origin is the user position saved in shared preferences and
        // whose destination is placeLocation; a handler for ACTION_VIEW resolves it.
        directionButton.setOnClickListener(v -> {
            Intent directions = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + AppUtils.getStringFromSP(this, "latitude") + "," + AppUtils.getStringFromSP(this, "longitude") + "&destination=" + placeLocation.latitude + "," + placeLocation.longitude));
            startActivity(directions);
        });

    }

    /**
     * The share intent is attached once here, so it uses the locationTitle that onCreate set
     * before the menu was built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.detail_location, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.action_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        // Attach an intent to this ShareActionProvider
        mShareActionProvider.setShareIntent(createShareIntent());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button and finishes back to the
                // previous screen.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each call builds a new adapter with three new fragments from the same Bundle. postComment
     * calls it again after a successful submit so the tabs are recreated.
     */
    private void setupViewPager(ViewPager viewPager, Bundle bundle) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        Fragment description = new DescriptionFragment();
        description.setArguments(bundle);

        Fragment location = new LocationFragment();
        location.setArguments(bundle);

        Fragment review = new ReviewFragment();
        review.setArguments(bundle);

        // Titles are added in the same order as the fragments, so tab order is Description,
        // Location, Review.
        adapter.addFragment(description, "Description");
        adapter.addFragment(location, "Location");
        adapter.addFragment(review, "Review");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == imgComment) {
            // The comment icon follows the same login check as tapping the rating bar.
            rateLocation();
        } else if (v == hotelImage) {
            // The hotel screen receives every original extra plus the coordinates taken from
            // placeLocation.
            data.putDouble("lat", placeLocation.latitude);
            data.putDouble("lng", placeLocation.longitude);
            Intent nearbyHotel = new Intent(this, NearbyHotelsActivity.class).putExtras(data);
            startActivity(nearbyHotel);
        } else if (v == imgFavorite) {
            // Removing or adding keeps LocalDb, the icon and isFavorite in step; a second tap
            // undoes the first.
            if (isFavorite) {
                localDb.removeFavorite(data.getString("id"));
                imgFavorite.setImageResource(R.drawable.ic_favorite_border);
                isFavorite = false;
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_del_fav));
            } else {
                // The trailing 1 is passed to addFavorite as given, together with the id,
                // category, title, description, coordinates and image.
                localDb.addFavorite(data.getString("id"), String.valueOf(category), locationTitle, data.getString("desc"), String.valueOf(lat), String.valueOf(lng), data.getString("img"), 1);
                imgFavorite.setImageResource(R.drawable.ic_favorite_black);
                isFavorite = true;
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_add_to_fav));
            }
        } else if (v == imgJurnal) {
            // The timestamp is in whole seconds since the epoch, e.g. 1500000000123 ms becomes
            // 1500000000; each tap adds another journal entry.
            Long tsLong = System.currentTimeMillis() / 1000;
            String currentDate = AppUtils.getCurrentDate();
            localDb.addJournal(data.getString("id"), String.valueOf(category), locationTitle, tsLong.toString(), currentDate, data.getString("img"));
            AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_add_to_jur));
        }
    }

    // Share Intent
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Text shared through the chosen app contains the app name, the location title and a store
        // link.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " - See Details");
        String msg = getResources().getString(R.string.app_name) + ": \n" + locationTitle + "\n" + "Get In Google Play" + "\n"
                + "https://play.google.com/store/apps/details?id=com.prineria.mcity.batang";
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        return shareIntent;
    }

    /**
     * Method to trigger facebook login, and  show dialog
     */
    private void rateLocation() {
        // The "islogin" flag comes from shared preferences and is set to true by updateLoginState
        // once a session opens.
        if (AppUtils.getBooleanFromSP(this, "islogin")) {
            showRatingDialog();
        } else {
            AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_req));
            // After the login toast the Facebook login starts; the dialog does not open
            // automatically when login ends, so the user has to tap again.
            loginWithFacebook();
        }
    }

    // Fragment Adapter
    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists are parallel: the fragment and title at the same index belong to the same
         * tab, and getCount uses the fragment list.
         */
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Facebook Authentication
     */
    @Override
    public void onStart() {
        super.onStart();
        // The callback is registered while the activity is visible and removed in onStop, so
        // session changes reach updateLoginState only between these two calls.
        Session.getActiveSession().addCallback(statusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(statusCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the login activity's result to the session so a login that began in
        // loginWithFacebook can finish and fire the callback.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    class SessionStatusCallback implements Session.StatusCallback {

        private SessionStatusCallback() {
        }

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Every session state change triggers updateLoginState, whatever the state or
            // exception.
            updateLoginState();
        }
    }

    public void updateLoginState() {
        Session session = Session.getActiveSession();

        // Only an opened session sets the login flag and fetches the profile; other states change
        // nothing, so the flag is never cleared here.
        if (session.isOpened()) {
            AppUtils.logMessage("MainActivity", "updateState : User Logged");
            AppUtils.saveBoolean(this, "islogin", true);
            requestUserData(session);
        }

    }

    private void loginWithFacebook() {
        Session session = Session.getActiveSession();
        // A session that is neither opened nor closed, such as one just created in onCreate, is
        // opened for reading; in any other state openActiveSession starts a new one with the same
        // callback.
        if (!session.isOpened() && !session.isClosed()) {

            AppUtils.logMessage("DetailLocationActivity", "loginFB : ");

            session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
        } else {
            Session.openActiveSession(this, true, statusCallback);
        }
    }

    private void requestUserData(Session session) {
        // Fetches the current user's profile; its id and name are stored for the comment dialog to
        // send.
        Request request = new Request(session, "/me", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                AppUtils.logMessage("DetailLocationActivity.getUserData(...).new Callback() {...}", "onCompleted : " + response);
                // The graph object is null when the request fails; nothing is stored then.
                if (response.getGraphObject() == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response.getGraphObject().getInnerJSONObject().toString());
                    AppUtils.logMessage("DetailLocationActivity.getUserData(...).new Callback() {...}", "onCompleted : " + json.toString());
                    // "fb_id" and "username" are read by the submit handler in showRatingDialog; a
                    // missing key throws JSONException and the catch below only logs it.
                    AppUtils.saveString(NewDetailDestinationActivity.this, "fb_id", json.getString("id"));
                    AppUtils.saveString(NewDetailDestinationActivity.this, "username", json.getString("name"));
                } catch (JSONException e) {
                    AppUtils.logMessage("DetailLocationActivity.getUserData(...).new Callback() {...}", "onCompleted : " + e.getMessage());

                }
            }
        });
        request.executeAsync();
    }

    /**
     * Dialog Form User Comment
     */
    private void showRatingDialog() {

        // A fresh dialog is created on every call and stored in rankDialog so postComment can hide
        // it once the request returns.
        rankDialog = new Dialog(this);
        rankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close the dialog; it closes only after a response or an error.
        rankDialog.setCanceledOnTouchOutside(false);
        rankDialog.setContentView(R.layout.dialog_rate);
        // Display the rate popup
        rankDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        TextView txDialogTitle = (TextView) rankDialog.findViewById(R.id.title);
        RatingBar ratingBar = (RatingBar) rankDialog.findViewById(R.id.rate_user);
        EditText etComment = (EditText) rankDialog.findViewById(R.id.et_input_komentar);
        Button btnSubmit = (Button) rankDialog.findViewById(R.id.btn_komen);

        // Events take a comment only: the bar is hidden and the event URL carries no rating.
        if (category == 88) { // hide rating when comment event
            ratingBar.setVisibility(View.GONE);
        }
        // Change the title of the dialog
        txDialogTitle.setText(locationTitle);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check always matches, because this listener is attached to btnSubmit and
                // nothing else.
                if (v == btnSubmit) {
                    String fbId = AppUtils.getStringFromSP(getApplicationContext(), "fb_id");
                    // The username and comment text are URL-encoded because they are put into the
                    // request URL.
                    String username = AppUtils.urlEncode(AppUtils.getStringFromSP(getApplicationContext(), "username"));
                    String strUrl;
                    // Locations use the content URL and category 88 uses the event URL; both
                    // receive the Facebook id, location id, bar value, encoded name and encoded
                    // comment.
                    if (category != 88) {
                        strUrl = ApiUrl.getRateContentUrl(fbId, locationId, ratingBar.getRating(), username, AppUtils.urlEncode(etComment.getText().toString()));
                    } else {
                        // Jika Event
                        strUrl = ApiUrl.getRateEventUrl(fbId, locationId, ratingBar.getRating(), username, AppUtils.urlEncode(etComment.getText().toString()));
                    }
                    postComment(strUrl);
                }
            }
        });
        rankDialog.show();

    }

    // Post the comment
    private void postComment(String url) {
        // The comment is sent as a GET whose parameters are all in the URL; Volley delivers both
        // callbacks on the main thread, so they can update views directly.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.GET, url, null, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppUtils.logMessage("RateActivity.postKomentar", "onResponse : " + response.toString());
                progressDialog.dismiss();
                rankDialog.hide();
                try {
                    // A response without result.status throws JSONException, which is only
                    // printed; the tabs are not rebuilt then.
                    boolean success = response.getJSONObject("result")
                            .getBoolean("status");
                    if (success) {
                        // A successful submit rebuilds the tabs from the same extras so the review
                        // fragment is recreated.
                        setupViewPager(viewPager, data);
                        Toast.makeText(NewDetailDestinationActivity.this, "Successfully Submitted", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog is hidden and the typed comment is lost,
                // with only a log entry left.
                rankDialog.hide();
                progressDialog.dismiss();
                AppUtils.logMessage("RateActivity.postKomentar", "onErrorResponse : " + error.getMessage());
            }
        });

        // The "rate" tag groups this request in the app's shared queue; the progress dialog is
        // shown after queuing, and either callback dismisses it.
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "rate");
        progressDialog.show();
    }
}
