/*
 * Lists places near the saved location. onCreate reads latitude and longitude, and onResume loads
 * all places while the list is empty. loadPlaces clears the list and picks a general or category
 * URL, and requestNearby queues a GET tagged "NEARBY" and starts the radar and ripple animations.
 * A reply is parsed into a new adapter, and a failure shows a network error. A category dialog
 * maps a tapped row to an id, a list tap sends the place to the detail screen, the refresh item
 * re-attaches the fragment, and onDestroy cancels pending requests.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.NewDetailDestinationActivity;
import com.prineria.mcity.batang.R;
import com.google.android.gms.maps.model.LatLng;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "NearbyFragment";
    double latitude, longitude;
    LatLng location;
    /**
     * Created once in the constructor and reused by every list tap, which overwrites the same keys
     * before starting the detail screen.
     */
    Bundle extras;

    LinearLayout emptyLayout, gpsOffLayout, categoryLayout, sortLayout;
    TextView headerText;
    ImageView radarIcon;
    ImageView gpsOffIcon;
    /**
     * Frame animation read from the radar icon's background; started each time a request is
     * queued.
     */
    AnimationDrawable radarAnimation;

    RippleBackground rippleBackground;

    Toolbar toolbar;

    /**
     * Replaced by the parsed list on each successful reply; onResume checks its size to decide
     * whether a load is still needed.
     */
    private List<ContentItem> places;
    private ListView listView;
    /**
     * Stays null until the first reply arrives, which is why loadPlaces checks it before
     * notifying.
     */
    private NearbyAdapter adapter;

    public NearbyFragment() {
        extras = new Bundle();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The coordinates are stored as strings; these values feed the request URLs and the
        // distance parsing for the life of this instance.
        latitude = Double.parseDouble(AppUtils.getStringFromSP(getActivity(), "latitude"));
        longitude = Double.parseDouble(AppUtils.getStringFromSP(getActivity(), "longitude"));
        location = new LatLng(latitude, longitude);

        // Needed for onCreateOptionsMenu to be called, which adds the refresh item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_nearby, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.nearby_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle("Terdekat");

        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_near);
        gpsOffLayout = (LinearLayout) view.findViewById(R.id.gps_off);
        categoryLayout = (LinearLayout) view.findViewById(R.id.lay_kategori);
        sortLayout = (LinearLayout) view.findViewById(R.id.lay_sort);

        radarIcon = (ImageView) view.findViewById(R.id.ic_radar);
        gpsOffIcon = (ImageView) view.findViewById(R.id.ic_gps_off);
        headerText = (TextView) view.findViewById(R.id.txtHeader);

        rippleBackground = (RippleBackground) view.findViewById(R.id.content);

        // The animation is read back from the background assigned here, so these two steps must
        // stay in this order.
        radarIcon.setBackgroundResource(R.drawable.nearby_drawable);
        radarAnimation = (AnimationDrawable) radarIcon.getBackground();

        listView = (ListView) view.findViewById(R.id.list_near);
        // Starts empty so that the first onResume triggers a load.
        places = new ArrayList<ContentItem>();
        listView.setOnItemClickListener(this);

        gpsOffIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationSettings();
            }
        });

        categoryLayout.setOnClickListener((view1) -> onCategoryClick(view1));
        sortLayout.setOnClickListener((view1) -> onSortClick(view1));

        return view;
    }

    private void onCategoryClick(View view) {
        showCategoryDialog();
    }

    private void onSortClick(View view) {
        new AlertDialog.Builder(getContext())
                .setMessage("Fitur sedang dalam pengembangan")
                .setPositiveButton("Ok", null)
                .show();
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings so the user can turn location on.
        startActivityForResult(intent, 1);
    }

    private void showCategoryDialog() {
        String[] items = getResources().getStringArray(R.array.category_nearby);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.txt_prompt_place_around));
        builder.setItems(items, (dialogInterface, i) -> onCategorySelected(dialogInterface, i));
        builder.show();
    }

    private void onCategorySelected(DialogInterface dialogInterface, int i) {
        // Maps the chosen list position to a category id; 0 loads all places
        int idCat = 0;
        // Example: the third row (i = 2) gives idCat 32, which loadPlaces sends to the category
        // URL. Any index past 3 keeps the default 0.
        switch (i) {
            case 0:
                idCat = 0;
                break;
            case 1:
                idCat = 1;
                break;
            case 2:
                idCat = 32;
                break;
            case 3:
                idCat = 4;
                break;
        }

        loadPlaces(idCat);
    }

    /**
     * Queues the request, then starts the radar and ripple and shows the loading layout. Both
     * callbacks hide that layout again and stop the ripple.
     */
    private void requestNearby(String url){
        AppUtils.logMessage("getNearby ", url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(JSONObject object){
                AppUtils.logMessage("MainActivity.getNearby", "getNearby : " + object.toString());

                emptyLayout.setVisibility(View.GONE);

                // The stop is posted to the main looper, and only when a ripple is running.
                if (rippleBackground.isRippleAnimationRunning()){
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            rippleBackground.stopRippleAnimation();
                        }
                    });
                }
                try{
                    // Parses the "result" array against location with the argument 4, then builds
                    // a new adapter over that list. A missing or malformed array throws
                    // JSONException, which is only logged, so the list stays empty.
                    places = JsonHelper.parseLocationsWithGalleries(object.getJSONArray("result"), 4, location);
                    adapter = new NearbyAdapter(getActivity(), places);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }catch (JSONException ex){
                    AppUtils.logMessage("MainActivity.getNearby", "onResponse : " + ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the loading layout and stops the ripple as on success, then shows the
                // error. The list stays empty, so the next onResume requests again.
                emptyLayout.setVisibility(View.GONE);

                if (rippleBackground.isRippleAnimationRunning()){
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            rippleBackground.stopRippleAnimation();
                        }
                    });
                }

                AppUtils.logMessage("MainActivity.getNearby", "getFeatureImage : " + error);
                AppUtils.showNetworkError(getActivity(), error);
            }
        });

        // onDestroy cancels requests by this "NEARBY" tag.
        BaseApplication.getInstance().addToRequestQueue(jsObjRequest, "NEARBY");
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                radarAnimation.start();
                rippleBackground.setVisibility(View.VISIBLE);
                if (!rippleBackground.isRippleAnimationRunning()){
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            rippleBackground.startRippleAnimation();
                        }
                    });
                }
            }
        });
        // Set after queueing. Volley delivers replies on the main thread after this method
        // returns, so the callbacks' GONE takes effect last.
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the current results and notifies any existing adapter, so old places disappear while
     * the new request runs.
     */
    private void loadPlaces(int idCategory) {
        gpsOffLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        places.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // Category 0 uses the general nearby URL, and any other id goes to the menu URL. Both use
        // the stored "bahasa" value and the fragment's coordinates.
        if(idCategory == 0) {
            requestNearby(ApiUrl.getNearbyUrl(AppUtils.getStringFromSP(getActivity(), "bahasa"), latitude, longitude));
        } else {
            requestNearby(ApiUrl.getNearbyMenuUrl(AppUtils.getStringFromSP(getActivity(), "bahasa"), latitude, longitude, idCategory));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only while nothing is shown, so returning from the detail screen keeps the list.
        // After a failed or empty reply, the next resume tries again.
        if (places.size() == 0) {
            loadPlaces(0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply that came after this would find no activity.
        BaseApplication.getInstance().getRequestQueue().cancelAll("NEARBY");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only taps on list_near build extras. Position i indexes places, the same list that backs
        // the adapter.
        switch (adapterView.getId()) {
            case R.id.list_near:
                extras.putString("desc", places.get(i).getDescription());
                extras.putString("title", places.get(i).getTitle());
                extras.putString("id", places.get(i).getId() + "");
                extras.putString("img", places.get(i).getImage());
                extras.putDouble("lat", places.get(i).getLatitude());
                extras.putDouble("lng", places.get(i).getLongitude());
                extras.putFloat("rating", places.get(i).getRating());
                extras.putInt("cat", places.get(i).getCategory());
                extras.putDouble("distance", places.get(i).getDistance());
                // The gallery list is cast to a Parcelable list, so its elements must be
                // Parcelable for the bundle to hold them.
                extras.putParcelableArrayList("img_gal", (ArrayList<? extends Parcelable>) places.get(i).getGalleryImages());
                startActivity(new Intent(getActivity(), NewDetailDestinationActivity.class).putExtras(extras));

            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_action_refresh, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Re-attaching the fragment reloads its view
                Fragment frg = getActivity().getSupportFragmentManager().findFragmentByTag(TAG);
                // Finds the fragment by TAG. Detaching and attaching it in one commit destroys and
                // rebuilds its view, and the new empty places list makes onResume load again.
                final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.detach(frg);
                ft.attach(frg);
                ft.commit();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
