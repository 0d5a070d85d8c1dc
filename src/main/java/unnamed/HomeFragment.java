/*
 * Builds the app's home screen: a toolbar search view, an auto-scrolling slide carousel, a weather
 * panel backed by a local table, and a grid of menu shortcuts rearranged in a bottom sheet. Menus
 * live in two live lists and two snapshots. All four are stored as JSON in shared preferences and
 * refetched from the server when any key is empty. Each tap on an ordinary entry puts its numeric
 * id and name into the shared menuArgs bundle and dispatches on the id. Edit mode moves entries
 * between the lists. Save needs exactly menuSlotCount main entries, and each collapse of the sheet
 * either keeps or reverts the edit.
 */
package unnamed;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.CekPembayaranActivity;
import com.prineria.mcity.batang.GalleryActivity;
import com.prineria.mcity.batang.InfoLebaranActivity;
import com.prineria.mcity.batang.InfoUmumActivity;
import com.prineria.mcity.batang.JadwalTransActivity;
import com.prineria.mcity.batang.MainActivity;
import com.prineria.mcity.batang.MenuLayananPublicActivity;
import com.prineria.mcity.batang.MenuPariwisataActivity;
import com.prineria.mcity.batang.NewDetailDestinationActivity;
import com.prineria.mcity.batang.PupukHebatActivity;
import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.SearchActivity;
import com.prineria.mcity.batang.hirarki.MenuHirarkiActivity;
import com.prineria.mcity.batang.perizinan.JenisIzinActivity;
import com.prineria.mcity.batang.pihps.PIHPSActivity;
import com.prineria.mcity.batang.rri.RRITweetActivity;
import com.prineria.mcity.batang.smartgovernment.SmartGovernmentActivity;
import com.prineria.mcity.batang.spgdt.DashboardSPGDTActivity;
import com.prineria.mcity.batang.viewpager.TreeMenuPager;
import com.prineria.mcity.batang.youtube.PlayListActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lapism.searchview.SearchView;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be an AppCompatActivity, because onCreateView casts to it to install the
 * toolbar as the action bar.
 */
public class HomeFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Tag under which the slide and weather requests join the shared Volley queue; the menu
     * request uses its own tag.
     */
    private static final String REQUEST_TAG = "mq";
    /**
     * Six grids. recyclerMenu and recyclerBottom both show mainMenuItems through one adapter, and
     * recyclerBottomEmpty shows blank slots. recyclerRemove and recyclerBottomOtherAdd are the
     * edit-mode twins of recyclerBottom and recyclerBottomOther.
     */
    private RecyclerView recyclerMenu, recyclerBottom, recyclerBottomEmpty, recyclerRemove, recyclerBottomOther, recyclerBottomOtherAdd;
    private MainMenuAdapter mainMenuAdapter;
    private MenuRemoveAdapter menuAdapter;
    private MenuAddAdapter otherMenuAddAdapter;
    private MenuListAdapter otherMenuAdapter;

    /**
     * Shared extras for every screen opened from a menu entry. lat, lng and type_id are set once
     * in onCreateView, while category and nama are overwritten on each tap, so values from an
     * earlier tap stay until replaced.
     */
    Bundle menuArgs = new Bundle();
    /**
     * Controls the sheet that holds the full menu and the edit controls; its collapse is what
     * triggers cancelMenuEdit.
     */
    private BottomSheetBehavior bottomSheet;
    /**
     * Dimming overlay, shown only while the sheet is dragged or expanded.
     */
    private View coverLayout;
    private Button btnEditMenu;

    LocalDb dbHelper;
    /**
     * Replaced wholesale by each slide response; the tap handler reads this field, so it indexes
     * the latest list.
     */
    private List<FeatureImage> slideshowList;
    private FeatureAdapter slideshowAdapter;
    private RecyclerView rvSlideshow;
    /**
     * Created by startSlideshowAutoScroll and shared with onStart, onStop and onDestroy, which
     * stop and repost the tick.
     */
    Handler slideshowHandler;
    Runnable slideshowRunnable;

    Toolbar toolbar;
    SearchView searchView;
    /**
     * Parsed from the last weather reply and written to the local table by saveWeatherData.
     */
    private List<Weather> weatherList;

    private TextView tvTemp;
    private TextView tvDate;
    private TextView tvDetailWeather;
    private ImageView ivWeatherIcon;

    /**
     * Shimmers until the first slide response is parsed; a failed request leaves it showing.
     */
    private ShimmerFrameLayout shimmerPlaceholder;

    /**
     * Last temperature text, such as 27°C. It keeps its previous value when a reply has no temp,
     * and it is stored with every weather row.
     */
    String currentTemp;
    Date currentDate;
    /**
     * Formats the date stored with each cached weather row, using the Indonesian locale.
     */
    SimpleDateFormat dayDateFormat;
    /**
     * Date read from loc_weather_date; onCreateView compares it with todayDate to choose between
     * fetching and showing the cache.
     */
    String lastWeatherDate;
    String virtualRunToken;

    /**
     * Filled from shared preferences in onCreate. They travel to every menu screen, to search, and
     * into the slide distance.
     */
    double latitude = 0;
    double longitude = 0;
    LatLng location = null;

    /**
     * True while the grids open screens, and false while the edit twins are shown. Only
     * toggleEditMode flips it, and cancelMenuEdit resets it.
     */
    private boolean isNormalMode = true;
    /**
     * Set only by a successful Save in toggleEditMode and read by cancelMenuEdit, which uses it to
     * decide between keeping and reverting the edit.
     */
    private boolean menuChanged = false;

    /**
     * Live main grid. Its last element is the fixed entry with id 0 that opens the sheet, and the
     * move methods keep it in last place.
     */
    ArrayList<MenuEntry> mainMenuItems = new ArrayList<>();
    /**
     * Blank entries, one per slot, drawn in their own grid so that empty places stay visible.
     */
    ArrayList<MenuEntry> menuSlots = new ArrayList<>();

    /**
     * Snapshots of the two lists at the last fetch or save; cancelMenuEdit refills the live lists
     * from them.
     */
    ArrayList<MenuEntry> oldMainMenuItems = new ArrayList<>();
    ArrayList<MenuEntry> otherMenuItems = new ArrayList<>();
    ArrayList<MenuEntry> oldOtherMenuItems = new ArrayList<>();


    /**
     * Exact size the main grid must have before Save is accepted, counting the fixed last entry;
     * five chosen entries plus the last make six. moveToMainMenu stops adding once the list
     * reaches this size.
     */
    private int menuSlotCount = 6;

    private String todayDate;
    /**
     * Day format used only to build todayDate.
     */
    private SimpleDateFormat dateFormatIso = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Next slide index for the auto-scroll tick.
     */
    int slideshowPosition = 0;

    /**
     * Reads the saved position before any view exists, so that onCreateView can put it into
     * menuArgs. Both preference keys must hold numeric text, because Double.parseDouble throws on
     * null or unparsable input. setHasOptionsMenu lets the fragment add the search action to the
     * toolbar.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new LocalDb(getActivity());
        currentDate = Calendar.getInstance().getTime();
        dayDateFormat = new SimpleDateFormat("EEEE, d MMM yyyy", new Locale("id"));

        latitude = Double.parseDouble(AppUtils.getStringFromSP(getActivity(), "latitude"));
        longitude = Double.parseDouble(AppUtils.getStringFromSP(getActivity(), "longitude"));
        location = new LatLng(latitude, longitude);

        setHasOptionsMenu(true);
    }

    /**
     * Inflates the layout, wires every grid, the sheet, the slideshow, the weather views and the
     * search listeners, then starts the network loads. The adapters are created before
     * loadSavedMenus fills the lists they hold.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        searchView = (SearchView) view.findViewById(R.id.searchView);
        recyclerMenu = (RecyclerView) view.findViewById(R.id.menu_recycler);
        recyclerBottom = (RecyclerView) view.findViewById(R.id.menu_recycler_bottom);
        recyclerBottomEmpty = (RecyclerView) view.findViewById(R.id.menu_recycler_bottom_empty);
        recyclerRemove = (RecyclerView) view.findViewById(R.id.menu_recycler_bottom_remove);
        recyclerBottomOther = (RecyclerView) view.findViewById(R.id.menu_recycler_bottom_other);
        recyclerBottomOtherAdd = (RecyclerView) view.findViewById(R.id.menu_recycler_bottom_other_add);

        // One adapter serves both recyclerMenu and recyclerBottom, so a single notify updates both
        // grids. The remove adapter and the add adapter wrap the same list objects as the normal
        // adapters.
        mainMenuAdapter = new MainMenuAdapter(mainMenuItems);
        MainMenuAdapter menuSlotAdapter = new MainMenuAdapter(menuSlots);
        menuAdapter = new MenuRemoveAdapter(getContext(), mainMenuItems);
        otherMenuAdapter = new MenuListAdapter(otherMenuItems);
        otherMenuAddAdapter = new MenuAddAdapter(otherMenuItems);

        recyclerMenu.setHasFixedSize(true);
        recyclerMenu.setAdapter(mainMenuAdapter);

        recyclerBottom.setHasFixedSize(true);
        recyclerBottom.setAdapter(mainMenuAdapter);

        recyclerRemove.setHasFixedSize(true);
        recyclerRemove.setAdapter(menuAdapter);

        recyclerBottomOther.setHasFixedSize(false);
        recyclerBottomOther.setAdapter(otherMenuAdapter);

        recyclerBottomOtherAdd.setHasFixedSize(false);
        recyclerBottomOtherAdd.setAdapter(otherMenuAddAdapter);

        coverLayout = view.findViewById(R.id.lay_cover_content);
        // Starts hidden; only dragging or expanding the sheet shows it.
        coverLayout.setVisibility(View.INVISIBLE);
        bottomSheet = BottomSheetBehavior.from(view.findViewById(R.id.bottomSheetLayout));
        btnEditMenu = (Button) view.findViewById(R.id.btn_edit_menu);

        // Adds one blank entry for each slot.
        for (int i = 0; i < menuSlotCount; i++) {
            menuSlots.add(new MenuEntry(""));
        }
        menuSlotAdapter.notifyDataSetChanged();

        recyclerBottomEmpty.setHasFixedSize(true);
        recyclerBottomEmpty.setAdapter(menuSlotAdapter);

        // A missing or empty version extra, or the value iya in any case, erases all four stored
        // menu keys, so loadSavedMenus below refetches the menu from the server. Any other
        // non-empty value keeps the saved layout.
        if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("version")) || getActivity().getIntent().getStringExtra("version").equalsIgnoreCase("iya")) {
            AppUtils.removeString(getActivity(), "main menu");
            AppUtils.removeString(getActivity(), "menu other");
            AppUtils.removeString(getActivity(), "main menu old");
            AppUtils.removeString(getActivity(), "menu other old");
        }

        // In the network branch, parseMenuResponse notifies the adapters created above when the
        // reply arrives.
        loadSavedMenus();

        // Position and type_id go into the shared bundle once; every menu screen and the slide tap
        // start from them.
        menuArgs.putDouble("lat", latitude);
        menuArgs.putDouble("lng", longitude);
        menuArgs.putString("type_id", "MENU_ID");
        location = new LatLng(latitude, longitude);
        // The two grids share one adapter but tap through different handlers. In edit mode, taps
        // on recyclerRemove move entries out of the main list and taps on recyclerBottomOtherAdd
        // move them in.
        recyclerMenu.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> openMainMenuItem(view1, position)));
        recyclerBottom.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> openMenuItem(view1, position)));
        recyclerBottomOther.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> openOtherMenuItem(view1, position)));
        recyclerRemove.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> moveToOtherMenu(view1, position)));
        recyclerBottomOtherAdd.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), (view1, position) -> moveToMainMenu(view1, position)));
        // Every collapse ends editing through cancelMenuEdit, whether it follows Save or a swipe.
        // Settling and hidden states change nothing.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        coverLayout.setVisibility(View.INVISIBLE);
                        cancelMenuEdit();
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        coverLayout.setAlpha(0.3f);
                        coverLayout.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        coverLayout.setAlpha(0.5f);
                        coverLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        btnEditMenu.setOnClickListener((view1) -> onEditClick(view1));


        slideshowList = new ArrayList<>();
        slideshowAdapter = new FeatureAdapter(slideshowList, getActivity());
        rvSlideshow = (RecyclerView) view.findViewById(R.id.rv_slideshow);

        shimmerPlaceholder = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_placeholder);

        // Horizontal manager whose smooth scroll uses a slower scroller. Speed is 2000 ms per
        // inch: on a 440 dpi screen that is 2000 / 440, about 4.5 ms per pixel, so the carousel
        // glides between slides.
        LinearLayoutManager slideshowLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 2000f / displayMetrics.densityDpi;
                    }

                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        // Posts the first tick. It fires after 1200 ms, so the manager and adapter set below are
        // attached by then.
        startSlideshowAutoScroll();


        rvSlideshow.setHasFixedSize(true);
        rvSlideshow.setLayoutManager(slideshowLayoutManager);
        rvSlideshow.setAdapter(slideshowAdapter);

        // Snapping settles one slide in place after a swipe or an auto-scroll.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(rvSlideshow);


        // The slide URL depends on the language stored under bahasa.
        loadFeaturedImages(ApiUrl.getSlideUrl(AppUtils.getStringFromSP(getActivity(), "bahasa")));

        //slideshow on click listener
        rvSlideshow.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // With onSingleTapUp returning true, the detector reports only a completed tap, so
            // drags and flings never open a slide.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View childView = rv.findChildViewUnder(e.getX(), e.getY());
                // findChildViewUnder returns null over gaps between slides, so touches there are
                // ignored.
                if (childView != null && gestureDetector.onTouchEvent(e)) {
                    int position = rv.getChildAdapterPosition(childView);

                    // Distance from the user's saved position to the slide's coordinates.
                    double distanceToSlidePoint = AppUtils.calculateDistance(location, new LatLng(slideshowList.get(position).getLatitude(), slideshowList.get(position).getLongitude()));
                    // The helper's result is divided by 1000 before it is passed on, so 2500
                    // becomes 2.5.
                    distanceToSlidePoint = distanceToSlidePoint / 1000;

                    AppUtils.logMessage("Destination Distance: ", "" + distanceToSlidePoint);

                    // The slide's image path is turned into a full file URL.
                    String img = ApiUrl.getContentFilePath(slideshowList.get(position).getImage());

                    // The slide's extras go into a copy, so the field keeps the user's position
                    // that every menu screen measures from.
                    Bundle menuArgs = new Bundle(HomeFragment.this.menuArgs);
                    menuArgs.putString("id", "" + slideshowList.get(position).getId());
                    menuArgs.putString("desc", slideshowList.get(position).getDescription());
                    menuArgs.putString("title", slideshowList.get(position).getTitle());
                    menuArgs.putString("img", img);
                    // In the copy, the slide's own coordinates replace lat and lng, while distance
                    // carries the gap from the user.
                    menuArgs.putDouble("lat", slideshowList.get(position).getLatitude());
                    menuArgs.putDouble("lng", slideshowList.get(position).getLongitude());
                    menuArgs.putFloat("rating", slideshowList.get(position).getRating());
                    menuArgs.putString("startDate", slideshowList.get(position).getStartDate());
                    menuArgs.putString("endDate", slideshowList.get(position).getEndDate());
                    menuArgs.putDouble("distance", distanceToSlidePoint);


                    startActivity(new Intent(getActivity(), NewDetailDestinationActivity.class).putExtras(menuArgs));

                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }

        });

        // Today's date in yyyy-MM-dd, compared below with the stored weather date.
        todayDate = dateFormatIso.format(currentDate);
        lastWeatherDate = AppUtils.getStringFromSP(getActivity(), "loc_weather_date");
        virtualRunToken = AppUtils.getStringFromSP(getActivity(), "virtual_run_token");
        tvTemp = (TextView) view.findViewById(R.id.temp);
        tvDate = (TextView) view.findViewById(R.id.date);
        tvDetailWeather = (TextView) view.findViewById(R.id.detail_weather);
        ivWeatherIcon = (ImageView) view.findViewById(R.id.weather_icon);

        // A fresh request is always sent first. If the stored date is not today, the cached rows
        // are cleared and another request is sent. Otherwise loadWeatherData shows the cache, and
        // it fetches on its own when the table is empty.
        loadCurrentWeather("http://api.openweathermap.org/data/2.5/weather?q=pekalongan,ID&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID");
        if (!todayDate.equalsIgnoreCase(lastWeatherDate)) {
            if (dbHelper.getWeatherCount() > 0) {
                dbHelper.clearWeather();
            }
            loadCurrentWeather("http://api.openweathermap.org/data/2.5/weather?q=pekalongan,ID&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID");
        } else {
            loadWeatherData();
        }


        // Init SearchView Event
        if (searchView != null) {
            // Init SearchView
            // Navigation icon
            searchView.setNavigationIcon(R.drawable.ic_search_black_24dp);
            // Hint
            searchView.setHint(R.string.txt_hint_search);
            // Version margins
            searchView.setVersionMargins(2002);
            // OnQueryTextListener
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // Closes the view, then starts SearchActivity with an ACTION_SEARCH intent. The
                // query goes under SearchManager.QUERY and the user's position goes in the
                // APP_DATA bundle.
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchView.close(true);
                    Intent i = new Intent(getActivity(), SearchActivity.class);
                    i.putExtra(SearchManager.QUERY, query);
                    Bundle b = new Bundle();
                    b.putDouble("lat", latitude);
                    b.putDouble("lng", longitude);
                    i.putExtra(SearchManager.APP_DATA, b);
                    i.setAction(Intent.ACTION_SEARCH);
                    startActivity(i);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            // OnOpenCloseListener
            searchView.setOnOpenCloseListener(new SearchView.OnOpenCloseListener() {
                // The toolbar is hidden while the search view is open and restored when it closes,
                // so the two never show together.
                @Override
                public boolean onClose() {
                    toolbar.setVisibility(View.VISIBLE);
                    return true;
                }

                @Override
                public boolean onOpen() {
                    toolbar.setVisibility(View.GONE);
                    return true;
                }
            });
        }

        return view;
    }

    /**
     * Handles taps on the main grid. The last position is the fixed entry: it expands the sheet
     * and clears menuChanged so that an earlier save does not carry into this session. Any other
     * id must parse as an int. For example, id 105 matches none of the named cases, so
     * openScreenMenuItem computes index 4 and opens PupukHebatActivity. Id 40 gives index -61, so
     * false comes back and TreeMenuPager opens.
     */
    private void openMainMenuItem(View view, int position) {
        if (position == mainMenuItems.size() - 1) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            menuChanged = false;
        } else {
            menuArgs.putInt("category", Integer.parseInt(mainMenuItems.get(position).getId()));
            menuArgs.putString("nama", mainMenuItems.get(position).getName());
            // Ids 7, 27, 23, 3, 26 and 101 to 112 (see openScreenMenuItem) open their own screens,
            // and every other id opens TreeMenuPager. openMenuItem and openOtherMenuItem repeat
            // this table; keep all three in step.
            if (mainMenuItems.get(position).getId().equalsIgnoreCase("7")) {
                startActivity(new Intent(getActivity(),
                        CekPembayaranActivity.class).putExtras(menuArgs));
            } else if (mainMenuItems.get(position).getId().equalsIgnoreCase("27")) {
                startActivity(new Intent(getActivity(),
                        InfoUmumActivity.class).putExtras(menuArgs));
            } else if (mainMenuItems.get(position).getId().equalsIgnoreCase("23")) {
                startActivity(new Intent(getActivity(),
                        PlayListActivity.class).putExtras(menuArgs));
            } else if (mainMenuItems.get(position).getId().equalsIgnoreCase("3") ||
                    mainMenuItems.get(position).getId().equalsIgnoreCase("26")) {
                startActivity(new Intent(getActivity(),
                        MenuHirarkiActivity.class).putExtras(menuArgs));
            } else if (!openScreenMenuItem(mainMenuItems.get(position).getId())) {
                startActivity(new Intent(getActivity(),
                        TreeMenuPager.class).putExtras(menuArgs));
            }
        }
    }

    /**
     * Uses the same dispatch as openMainMenuItem, for the sheet's grid in normal mode.
     */
    private void openMenuItem(View view, int position) {

        // The last entry, "Lainnya", opens nothing from this grid: the sheet is already open.
        if (position != mainMenuItems.size() - 1) {
            menuArgs.putInt("category", Integer.parseInt(mainMenuItems.get(position).getId()));
            menuArgs.putString("nama", mainMenuItems.get(position).getName());
            if (mainMenuItems.get(position).getId().equalsIgnoreCase("7")) {
                startActivity(new Intent(getActivity(),
                        CekPembayaranActivity.class).putExtras(menuArgs));
            } else if (mainMenuItems.get(position).getId().equalsIgnoreCase("27")) {
                startActivity(new Intent(getActivity(),
                        InfoUmumActivity.class).putExtras(menuArgs));
            } else if (mainMenuItems.get(position).getId().equalsIgnoreCase("23")) {
                startActivity(new Intent(getActivity(),
                        PlayListActivity.class).putExtras(menuArgs));
            } else if (mainMenuItems.get(position).getId().equalsIgnoreCase("3") ||
                    mainMenuItems.get(position).getId().equalsIgnoreCase("26")) {
                startActivity(new Intent(getActivity(),
                        MenuHirarkiActivity.class).putExtras(menuArgs));
            } else if (!openScreenMenuItem(mainMenuItems.get(position).getId())) {
                startActivity(new Intent(getActivity(),
                        TreeMenuPager.class).putExtras(menuArgs));
            }
        }
    }

    /**
     * Opens an entry of the extra list. Every position here holds a real entry, so no position is
     * treated specially.
     */
    private void openOtherMenuItem(View view, int position) {
        menuArgs.putInt("category", Integer.parseInt(otherMenuItems.get(position).getId()));
        menuArgs.putString("nama", otherMenuItems.get(position).getName());
        if (otherMenuItems.get(position).getId().equalsIgnoreCase("7")) {
            startActivity(new Intent(getActivity(),
                    CekPembayaranActivity.class).putExtras(menuArgs));
        } else if (otherMenuItems.get(position).getId().equalsIgnoreCase("27")) {
            startActivity(new Intent(getActivity(),
                    InfoUmumActivity.class).putExtras(menuArgs));
        } else if (otherMenuItems.get(position).getId().equalsIgnoreCase("23")) {
            startActivity(new Intent(getActivity(),
                    PlayListActivity.class).putExtras(menuArgs));
        } else if (otherMenuItems.get(position).getId().equalsIgnoreCase("3") ||
                otherMenuItems.get(position).getId().equalsIgnoreCase("26")) {
            startActivity(new Intent(getActivity(),
                    MenuHirarkiActivity.class).putExtras(menuArgs));
        } else if (!openScreenMenuItem(otherMenuItems.get(position).getId())) {
            startActivity(new Intent(getActivity(),
                    TreeMenuPager.class).putExtras(menuArgs));
        }

    }

    // Menu ids 101 to 112 open, in this order, the screens that no menu category reaches.
    private static final Class<?>[] SCREEN_MENU_ITEMS = {MenuPariwisataActivity.class,
            MenuLayananPublicActivity.class, SmartGovernmentActivity.class, JadwalTransActivity.class,
            PupukHebatActivity.class, PIHPSActivity.class, RRITweetActivity.class,
            InfoLebaranActivity.class, JenisIzinActivity.class, DashboardSPGDTActivity.class,
            GalleryActivity.class, MainActivity.class};

    // Opens the screen of a menu id from 101 to 112; returns false for any other id.
    private boolean openScreenMenuItem(String id) {
        // Id 112 gives index 11, the last slot, which opens MainActivity. Id 113 gives 12, which
        // is outside the array, so false comes back. A non-numeric id throws from parseInt.
        int index = Integer.parseInt(id) - 101;
        if (index < 0 || index >= SCREEN_MENU_ITEMS.length) {
            return false;
        }
        startActivity(new Intent(getActivity(), SCREEN_MENU_ITEMS[index]).putExtras(menuArgs));
        return true;
    }

    /**
     * Edit-mode tap on the removable main grid. The fixed last entry is never moved. The tapped
     * entry is copied to the end of the extra list and then removed, so [A, B, L] with a tap on B
     * becomes [A, L] and the extra list gains B. The range notify rebinds every row from the
     * removed position onward. The normal grids' adapter is refreshed when editing ends.
     */
    private void moveToOtherMenu(View view, int position) {

        if (position != mainMenuItems.size() - 1 && mainMenuItems.size() != 1) {
            otherMenuItems.add(new MenuEntry(
                    mainMenuItems.get(position).getId(),
                    mainMenuItems.get(position).getType(),
                    mainMenuItems.get(position).getName(),
                    mainMenuItems.get(position).getIconUrl()));

            otherMenuAddAdapter.notifyItemInserted(otherMenuItems.size() - 1);
            mainMenuItems.remove(position);
            menuAdapter.notifyItemRemoved(position);
            menuAdapter.notifyItemRangeChanged(position, mainMenuItems.size());

        }
    }

    /**
     * Edit-mode tap on the extra list's add grid; it does nothing once the main list holds
     * menuSlotCount entries. The entry is appended and then swapped with the fixed entry, so [A,
     * B, L] plus D becomes [A, B, L, D] and then [A, B, D, L]. notifyItemMoved reports the swap to
     * the remove grid, mainMenuAdapter is refreshed whole, and the extra list loses the tapped
     * entry.
     */
    private void moveToMainMenu(View view, int position) {

        if (mainMenuItems.size() != menuSlotCount) {
            mainMenuItems.add(new MenuEntry(
                    otherMenuItems.get(position).getId(),
                    otherMenuItems.get(position).getType(),
                    otherMenuItems.get(position).getName(),
                    otherMenuItems.get(position).getIconUrl()));

            menuAdapter.notifyItemInserted(mainMenuItems.size() - 1);

            // keep the last entry of the main menu in last place
            Collections.swap(mainMenuItems, mainMenuItems.size() - 1, mainMenuItems.size() - 2);
            menuAdapter.notifyItemMoved(mainMenuItems.size() - 1, mainMenuItems.size() - 2);
            mainMenuAdapter.notifyDataSetChanged();

            otherMenuItems.remove(position);
            otherMenuAddAdapter.notifyItemRemoved(position);
            otherMenuAddAdapter.notifyItemRangeChanged(position, otherMenuItems.size());
        }
    }


    /**
     * Bound to the Edit/Save button; each click moves one step through toggleEditMode.
     */
    private void onEditClick(View view) {
        toggleEditMode();
    }

    /**
     * Each tick scrolls to slideshowPosition, advances it by one and reposts itself every 1200 ms
     * until onStop or onDestroy removes the callback; onStart reposts it. The counter restarts at
     * 0 on each call and after the last slide.
     */
    public void startSlideshowAutoScroll() {
        slideshowPosition = 0;
        slideshowHandler = new Handler();
        slideshowRunnable = new Runnable() {
            public void run() {

                // With 3 slides, the ticks scroll to 0, 1 and 2. On the fourth tick the counter
                // equals the count, so the adapter is refreshed and the scroll goes back to 0.
                if (slideshowPosition == slideshowAdapter.getItemCount()) {
                    slideshowAdapter.notifyDataSetChanged();
                    slideshowPosition = 0;
                }

                // Post-increment: this tick scrolls to the current value, and the next tick
                // targets one more.
                rvSlideshow.smoothScrollToPosition(slideshowPosition++);

                // The Handler was created on the main thread in onCreateView, so each tick runs
                // there and may touch the views.
                slideshowHandler.postDelayed(this, 1200);
            }
        };

        slideshowHandler.postDelayed(slideshowRunnable, 1200);
    }

    /**
     * Drops any pending tick when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        slideshowHandler.removeCallbacks(slideshowRunnable);
    }

    /**
     * Removing the pending tick before posting keeps a single loop. Without the removal, the tick
     * posted in onCreateView and this one would both run, and the carousel would advance twice as
     * often.
     */
    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already posted the first tick; this restarts what onStop removed.
        slideshowHandler.removeCallbacks(slideshowRunnable);
        slideshowHandler.postDelayed(slideshowRunnable, 1200);
    }

    /**
     * Pauses the carousel while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        slideshowHandler.removeCallbacks(slideshowRunnable);
    }

    /**
     * Fetches the slides with a GET and expects a result array. On success, the field is replaced
     * by the parsed list and handed to the adapter, and the shimmer stops and hides. A parse error
     * only logs. A network error logs and shows the network message. In both failure cases the
     * shimmer keeps running.
     */
    @SuppressWarnings("all")
    private void loadFeaturedImages(String url) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        AppUtils.logMessage("MainActivity.getFeatureImage", "getFeatureImage : " + jsonObject.toString());

                        try {

                            if (slideshowList.size() != 0) {
                                slideshowList.clear();
                            }

                            slideshowList = JsonHelper.parseFeatureImages(jsonObject.getJSONArray("result"));

                            slideshowAdapter.setData(slideshowList);

                            slideshowAdapter.notifyDataSetChanged();

                            shimmerPlaceholder.stopShimmer();
                            shimmerPlaceholder.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            AppUtils.logMessage("MainActivity.getFeatureImage", "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.logMessage("MainActivity.getFeatureImage", "getFeatureImage : " + error);
                        AppUtils.showNetworkError(getActivity(), error);
                    }
                });

        BaseApplication.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }

    /**
     * Requests current conditions and shows Loading... until the reply. The first element of the
     * weather array supplies the icon and the description. The description is matched without
     * regard to case against a fixed set of English phrases, and any other text shows the fallback
     * label. Each successful reply also stores rows through saveWeatherData, which then redraws
     * from the cache.
     */
    @SuppressWarnings("all")
    private void loadCurrentWeather(String url) {

        JsonObjectRequest currentWeatherData = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtils.logMessage("MainActivity.getCurrentWeather", "getCurrentWeather : " + response.toString());

                        try {

                            JSONObject main = response.getJSONObject("main");
                            JSONObject weather = response.getJSONArray("weather").getJSONObject(0);
                            String icon = weather.getString("icon");
                            String desc = weather.getString("description");
                            if (main.has("temp")) {
                                // getInt truncates a decimal temperature, so 27.8 becomes 27°C.
                                currentTemp = main.getInt("temp") + "°C";
                            }

                            tvTemp.setText(currentTemp);
                            if (desc.equalsIgnoreCase("clear sky")) {
                                tvDetailWeather.setText("Langit Cerah");
                            } else if (desc.equalsIgnoreCase("few clouds")) {
                                tvDetailWeather.setText("Cerah Berawan");
                            } else if (desc.equalsIgnoreCase("scattered clouds")) {
                                tvDetailWeather.setText("Berawan");
                            } else if (desc.equalsIgnoreCase("broken clouds")) {
                                // broken clouds and overcast clouds share the same label.
                                tvDetailWeather.setText("Mendung");
                            } else if (desc.equalsIgnoreCase("overcast clouds")) {
                                tvDetailWeather.setText("Mendung");
                            } else if (desc.equalsIgnoreCase("shower rain")) {
                                tvDetailWeather.setText("Gerimis");
                            } else if (desc.equalsIgnoreCase("rain")) {
                                tvDetailWeather.setText("Hujan");
                            } else if (desc.equalsIgnoreCase("thunderstorm")) {
                                tvDetailWeather.setText("Hujan Badai");
                            } else if (desc.equalsIgnoreCase("snow")) {
                                tvDetailWeather.setText("Salju");
                            } else if (desc.equalsIgnoreCase("mist")) {
                                tvDetailWeather.setText("Berkabut");
                            } else {
                                tvDetailWeather.setText("Tidak ada data");
                            }

                            // String.replace changes every n, not only the last one: abn becomes
                            // abd. The result is the code fetched through getWeatherIconUrl.
                            if (icon.endsWith("n")) {
                                icon = icon.replace("n", "d");
                            }
                            Picasso.get().load(ApiUrl.getWeatherIconUrl(icon)).
                                    into(ivWeatherIcon);

                            // The whole weather array is parsed for storage, while the views above
                            // used only its first element.
                            weatherList = JsonHelper.parseWeather(response.getJSONArray("weather"));
                            saveWeatherData(weatherList);
                        } catch (JSONException e) {
                            AppUtils.logMessage("MainActivity.getCurrentWeather(...).new Listener() {...}",
                                    "onResponse : " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the temperature reads No Data; the description and icon keep
                        // what they showed before.
                        tvTemp.setText("No Data");
                        AppUtils.logMessage("MainActivity.getCurrentWeather(...).new ErrorListener() {...}",
                                "getCurrentWeather : " + error);
                        AppUtils.showNetworkError(getActivity(), error);
                    }
                });
        tvTemp.setText("Loading...");
        BaseApplication.getInstance().addToRequestQueue(currentWeatherData, REQUEST_TAG);
    }

    /**
     * Inserts one row per weather element, each with the current temperature and today's formatted
     * date. It then calls loadWeatherData, which finds the rows and redraws from them.
     */
    private void saveWeatherData(List<Weather> data) {

        for (Weather weather : data) {
            dbHelper.insertWeather(weather.getDescription(), currentTemp, "" + dayDateFormat.format(currentDate), weather.getIcon());
        }

        loadWeatherData();
    }

    /**
     * Shows cached rows when the table has any. Otherwise it sends a request, and a successful
     * reply stores rows and comes back here, so the cycle ends once a row exists. A failed request
     * also ends it, because only success calls saveWeatherData.
     */
    private void loadWeatherData() {
        if (dbHelper.getWeatherCount() > 0) {
            showCachedWeather(dbHelper.getWeatherRows());
        } else {
            loadCurrentWeather("http://api.openweathermap.org/data/2.5/weather?q=pekalongan,ID&units=metric&appid=YOUR_OPENWEATHERMAP_APP_ID");
        }
    }

    /**
     * Each row overwrites the same views, so the last row returned is the one shown. The icon
     * column is looked up as a drawable name in the app's package, and getIdentifier returns 0 for
     * an unknown name.
     */
    private void showCachedWeather(ArrayList<ArrayList<Object>> dataWeather) {
        for (int i = 0; i < dataWeather.size(); i++) {
            ArrayList<Object> row = dataWeather.get(i);

            // row columns: 2 = temperature, 3 = date, 4 = icon
            tvDate.setText(row.get(3).toString());
            tvTemp.setText(row.get(2).toString());
            String icon = row.get(4).toString();

            int resId = getResources().getIdentifier(icon, "drawable", getActivity().getPackageName());
            ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), resId));
        }
    }

    /**
     * Restores the four menu lists from shared preferences. If any one key is empty, all four are
     * refetched through loadMenuContent(true), so a partial save never mixes with fresh data.
     * Otherwise each stored list is decoded and copied entry by entry into the field lists. The
     * adapters already hold these lists and read them at the first layout.
     */
    private void loadSavedMenus() {
        String dataMainMenuItems = AppUtils.getStringFromSP(getContext(), "main menu");
        String dataOtherMenuItems = AppUtils.getStringFromSP(getContext(), "menu other");

        String dataOldMainMenuItems = AppUtils.getStringFromSP(getContext(), "main menu old");
        String dataOldOtherMenuItems = AppUtils.getStringFromSP(getContext(), "menu other old");

        if (TextUtils.isEmpty(dataMainMenuItems) || TextUtils.isEmpty(dataOtherMenuItems)
                || TextUtils.isEmpty(dataOldMainMenuItems) || TextUtils.isEmpty(dataOldOtherMenuItems)) {
            loadMenuContent(true);
        } else {
            // The TypeToken keeps the element type that erasure would drop, so Gson yields
            // MenuEntry objects rather than maps.
            ArrayList<MenuEntry> mMenuItems =
                    (ArrayList<MenuEntry>) fromJson(dataMainMenuItems, new TypeToken<ArrayList<MenuEntry>>() {
                    }.getType());
            ArrayList<MenuEntry> oMenuItems =
                    (ArrayList<MenuEntry>) fromJson(dataOtherMenuItems, new TypeToken<ArrayList<MenuEntry>>() {
                    }.getType());
            ArrayList<MenuEntry> oldMMenuItems =
                    (ArrayList<MenuEntry>) fromJson(dataOldMainMenuItems, new TypeToken<ArrayList<MenuEntry>>() {
                    }.getType());
            ArrayList<MenuEntry> oldOMenuItems =
                    (ArrayList<MenuEntry>) fromJson(dataOldOtherMenuItems, new TypeToken<ArrayList<MenuEntry>>() {
                    }.getType());

            for (int i = 0; i < mMenuItems.size(); i++) {
                mainMenuItems.add(new MenuEntry(
                        mMenuItems.get(i).getId(),
                        mMenuItems.get(i).getType(),
                        mMenuItems.get(i).getName(),
                        mMenuItems.get(i).getIconUrl()));
            }

            for (int i = 0; i < oMenuItems.size(); i++) {
                otherMenuItems.add(new MenuEntry(
                        oMenuItems.get(i).getId(),
                        oMenuItems.get(i).getType(),
                        oMenuItems.get(i).getName(),
                        oMenuItems.get(i).getIconUrl()));
            }

            for (int i = 0; i < oldMMenuItems.size(); i++) {
                oldMainMenuItems.add(new MenuEntry(
                        oldMMenuItems.get(i).getId(),
                        oldMMenuItems.get(i).getType(),
                        oldMMenuItems.get(i).getName(),
                        oldMMenuItems.get(i).getIconUrl()));
            }

            for (int i = 0; i < oldOMenuItems.size(); i++) {
                oldOtherMenuItems.add(new MenuEntry(
                        oldOMenuItems.get(i).getId(),
                        oldOMenuItems.get(i).getType(),
                        oldOMenuItems.get(i).getName(),
                        oldOMenuItems.get(i).getIconUrl()));
            }
        }
    }

    /**
     * Writes the live lists and the snapshots as JSON under the four keys that loadSavedMenus
     * reads.
     */
    private void saveMenus() {
        AppUtils.saveString(getContext(), "main menu", toJson(mainMenuItems));
        AppUtils.saveString(getContext(), "menu other", toJson(otherMenuItems));

        AppUtils.saveString(getContext(), "main menu old", toJson(oldMainMenuItems));
        AppUtils.saveString(getContext(), "menu other old", toJson(oldOtherMenuItems));
    }

    /**
     * With true, queues a GET for the menu; the reply goes to parseMenuResponse and an error goes
     * to showMenuError. With false, appends the snapshots to the live lists and refreshes all four
     * adapters; cancelMenuEdit, the only caller that passes false, clears the lists first.
     * saveMenus runs in both branches. In the network branch that happens as soon as the request
     * is queued, and parseMenuResponse writes the keys again once the reply arrives.
     */
    private void loadMenuContent(boolean isUseCached) {
        if (isUseCached) {
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.GET, ApiUrl.getContentMenusUrl(), null,
                    object -> parseMenuResponse(object),
                    error -> showMenuError(error)
            );
            BaseApplication.getInstance().addToRequestQueue(request, "GET CONTENT MENU");
        } else {
            mainMenuItems.addAll(oldMainMenuItems);
            otherMenuItems.addAll(oldOtherMenuItems);

            mainMenuAdapter.notifyDataSetChanged();
            menuAdapter.notifyDataSetChanged();
            otherMenuAdapter.notifyDataSetChanged();
            otherMenuAddAdapter.notifyDataSetChanged();
        }
        saveMenus();
    }

    /**
     * Expects result.default and result.more arrays whose items carry menu_id, menu_type,
     * menu_name and menu_icon_url. Items are appended to the live lists, so those lists must be
     * empty beforehand for each entry to appear once.
     */
    private void parseMenuResponse(JSONObject response) {
        try {
            JSONObject menuObj = response.getJSONObject("result");
            JSONArray mainMenu = menuObj.getJSONArray("default");
            JSONArray otherMenu = menuObj.getJSONArray("more");

            MenuEntry menuItem;
            JSONObject menuObject;

            for (int i = 0; i < mainMenu.length(); i++) {

                menuItem = new MenuEntry();
                menuObject = mainMenu.getJSONObject(i);

                menuItem.setId(menuObject.getString("menu_id"));
                menuItem.setType(menuObject.getString("menu_type"));
                menuItem.setName(menuObject.getString("menu_name"));
                menuItem.setIconUrl(menuObject.getString("menu_icon_url"));

                mainMenuItems.add(menuItem);
            }

            // This fixed entry with id 0 goes after the default items and becomes the last
            // position, which opens the sheet. The move methods and the last-position checks rely
            // on it staying last.
            mainMenuItems.add(new MenuEntry(
                    "0",
                    "DEFAULT",
                    "Lainnya",
                    "http://portal.example/files/ico/d6467070b8bf58a5d3ef7d3b3e37ef11.png"));

            for (int i = 0; i < otherMenu.length(); i++) {

                menuItem = new MenuEntry();
                menuObject = otherMenu.getJSONObject(i);

                menuItem.setId(menuObject.getString("menu_id"));
                menuItem.setType(menuObject.getString("menu_type"));
                menuItem.setName(menuObject.getString("menu_name"));
                menuItem.setIconUrl(menuObject.getString("menu_icon_url"));

                otherMenuItems.add(menuItem);
            }

        } catch (JSONException e) {
            // A JSONException stops parsing where it occurs. Entries added so far stay, and the
            // refresh and saves below still run.
            e.printStackTrace();
        }

        mainMenuAdapter.notifyDataSetChanged();
        menuAdapter.notifyDataSetChanged();
        otherMenuAdapter.notifyDataSetChanged();
        otherMenuAddAdapter.notifyDataSetChanged();

        // These are shallow copies: the snapshots hold the same MenuEntry objects, but later adds
        // and removes on the live lists leave them untouched.
        oldMainMenuItems = new ArrayList<>(mainMenuItems);
        oldOtherMenuItems = new ArrayList<>(otherMenuItems);
        AppUtils.saveString(getContext(), "main menu", toJson(mainMenuItems));
        AppUtils.saveString(getContext(), "menu other", toJson(otherMenuItems));

        AppUtils.saveString(getContext(), "main menu old", toJson(oldMainMenuItems));
        AppUtils.saveString(getContext(), "menu other old", toJson(oldOtherMenuItems));
    }

    private void showMenuError(VolleyError error) {
        AppUtils.showNetworkError(getContext(), error);
    }

    /**
     * Each click has one of three outcomes. From normal mode, it enters edit mode. In edit mode
     * with a main list of any other size than menuSlotCount, it only shows a toast and stays in
     * edit mode. With exactly menuSlotCount entries, it leaves edit mode, refreshes the normal
     * adapters and collapses the sheet. saveMenus runs after every click, so the live lists are
     * stored even when the toast blocks leaving.
     */
    private void toggleEditMode() {
        if (isNormalMode) {
            btnEditMenu.setText("Save");
            // setBackgroundTintList needs API 21; on older versions the button keeps its default
            // look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                btnEditMenu.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.green_300)));
            recyclerBottom.setVisibility(View.INVISIBLE);
            recyclerRemove.setVisibility(View.VISIBLE);
            recyclerBottomOther.setVisibility(View.INVISIBLE);
            recyclerBottomOtherAdd.setVisibility(View.VISIBLE);
            isNormalMode = !isNormalMode;
        } else if (mainMenuItems.size() != menuSlotCount) {
            Toast.makeText(getContext(), "Menu anda kurang", Toast.LENGTH_SHORT).show();
        } else {
            btnEditMenu.setText("Edit");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                btnEditMenu.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_300)));
            recyclerBottom.setVisibility(View.VISIBLE);
            recyclerRemove.setVisibility(View.INVISIBLE);
            recyclerBottomOther.setVisibility(View.VISIBLE);
            recyclerBottomOtherAdd.setVisibility(View.INVISIBLE);
            mainMenuAdapter.notifyDataSetChanged();
            otherMenuAddAdapter.notifyDataSetChanged();
            otherMenuAdapter.notifyDataSetChanged();
            isNormalMode = !isNormalMode;
            // The collapse requested below reaches cancelMenuEdit, which then keeps the edited
            // lists as the new snapshot instead of reverting them.
            menuChanged = true;
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        }
        saveMenus();
    }

    /**
     * Runs on every collapse of the bottom sheet. Unless a save set menuChanged, the edited lists
     * are thrown away and rebuilt from the old snapshots, and the fragment returns to normal mode.
     * After a save, the current lists become the new snapshots and menuChanged is reset, so the
     * next collapse without Save reverts again.
     */
    private void cancelMenuEdit() {

        if (!menuChanged) {
            btnEditMenu.setText("Edit");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                btnEditMenu.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_300)));
            isNormalMode = true;
            mainMenuItems.clear();
            otherMenuItems.clear();
            loadMenuContent(false);
            recyclerBottom.setVisibility(View.VISIBLE);
            recyclerRemove.setVisibility(View.INVISIBLE);
            recyclerBottomOther.setVisibility(View.VISIBLE);
            recyclerBottomOtherAdd.setVisibility(View.INVISIBLE);
        } else {
            oldMainMenuItems = new ArrayList<>(mainMenuItems);
            oldOtherMenuItems = new ArrayList<>(otherMenuItems);
            menuChanged = false;
        }
    }

    /**
     * Creates a new Gson on each call, so no state is shared between calls.
     */
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Returns Object, so callers cast the result; the type argument decides what Gson builds.
     */
    public static Object fromJson(String object, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(object, type);
    }

    /**
     * Adds the search action to the toolbar installed as the action bar in onCreateView.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_main_search, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The search action opens the search view, whose open listener then hides the toolbar. Other
     * items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                searchView.open(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the same ACTION_SEARCH intent as the listener in onCreateView, but does not close the
     * search view first.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Intent i = new Intent(getActivity(), SearchActivity.class);
        i.putExtra(SearchManager.QUERY, query);
        Bundle b = new Bundle();
        b.putDouble("lat", latitude);
        b.putDouble("lng", longitude);
        i.putExtra(SearchManager.APP_DATA, b);
        i.setAction(Intent.ACTION_SEARCH);
        startActivity(i);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
