/*
 * Checks the Home tab of MainActivityNew in a 360 by 800 dp configuration: the slideshow, the
 * weather card, the bottom sheet behind the sixth menu entry, the routing of each menu entry, the
 * menu editor and search. setUp saves a position, starts the main screen and waits up to 15
 * seconds for the six-entry menu, at least one slide and the 27°C temperature, so every test
 * begins with Home loaded. Taps go through tap as real touch events, and the sheet's animations
 * are advanced with idle on the main looper's clock.
 */
package com.prineria.mcity.batang;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prineria.mcity.batang.viewpager.TreeMenuPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.LocalDb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-8 on the Home tab, and the home menu routing of every menu entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HomeTabTest {

    /**
     * Set anew by setUp for every test; menu is the six-entry grid on Home.
     */
    private MainActivityNew home;
    private RecyclerView menu;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppHost.prepare();
        // The position is saved before MainActivityNew starts, so it is already there when the
        // screen reads it.
        AppUtils.saveString(AppHost.app(), "latitude", String.valueOf(AppHost.LATITUDE));
        AppUtils.saveString(AppHost.app(), "longitude", String.valueOf(AppHost.LONGITUDE));
        home = AppHost.start(MainActivityNew.class, new Intent(AppHost.app(), MainActivityNew.class));
        menu = (RecyclerView) home.findViewById(R.id.menu_recycler);
        RecyclerView slides = (RecyclerView) home.findViewById(R.id.rv_slideshow);
        TextView temp = (TextView) home.findViewById(R.id.temp);
        // All three must hold at once: the menu grid has its six entries, the slideshow has data,
        // and the temperature text shows the weather reply.
        AppHost.waitFor(() -> menu.getAdapter().getItemCount() == 6 && slides.getAdapter().getItemCount() > 0
                && "27°C".contentEquals(temp.getText()), 15000);
        // A short settle lets the loaded lists lay out, so findViewByPosition in tap finds their
        // entries.
        AppHost.settle(200);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void slideOpensThePlaceDetail() throws Exception {
        // The first slide opens the detail screen titled with its place name, passing its image
        // URL and a distance of about 1.91 km, within 0.02.
        tap((RecyclerView) home.findViewById(R.id.rv_slideshow), 0);
        Activity detail = AppHost.follow(5000);
        assertTrue(detail instanceof NewDetailDestinationActivity);
        assertEquals("Pantai Sigandu", ((AppCompatActivity) detail).getSupportActionBar().getTitle());
        assertEquals("http://portal.example/files/content/sigandu.png", detail.getIntent().getStringExtra("img"));
        assertEquals(1.91, detail.getIntent().getDoubleExtra("distance", 0), 0.02);
        // follow has already consumed the detail intent, so nextIntent is the first menu entry's,
        // which must carry the saved latitude as the "lat" extra.
        tap(menu, 0);
        assertEquals(AppHost.LATITUDE, AppHost.nextIntent().getDoubleExtra("lat", 0), 1e-6);
    }

    @Test
    public void weatherCardShowsTodaysWeather() {
        List<String> texts = AppHost.texts(home.getWindow().getDecorView());
        // Today's date in the Indonesian locale with the full weekday name, which the card is
        // expected to show next to the temperature and description.
        String today = new SimpleDateFormat("EEEE, d MMM yyyy", new Locale("id")).format(new Date());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("27°C", "Berawan", today)));
        ImageView icon = (ImageView) home.findViewById(R.id.weather_icon);
        // The icon arrives asynchronously, so the test waits for a drawable; the stored weather
        // row's column 4 holds the icon name.
        AppHost.waitFor(() -> icon.getDrawable() != null, 5000);
        assertEquals("ic_03d", new LocalDb(home).getWeatherRows().get(0).get(4));
    }

    @Test
    public void lainnyaOpensTheSheetAndNoScreen() throws Exception {
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(home.findViewById(R.id.bottomSheetLayout));
        // Entry 5 of the Home grid expands the bottom sheet, and entry 5 of the sheet's grid must
        // start no activity at all.
        tap(menu, 5);
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        tap((RecyclerView) home.findViewById(R.id.menu_recycler_bottom), 5);
        idle(500);
        assertNull(AppHost.nextIntent());
    }

    @Test
    public void everyMenuEntryOpensTheScreenItsIdRoutesTo() throws Exception {
        Map<String, String> routes = new HashMap<>();
        // Pairs of menu id and activity class name relative to the app package; any id missing
        // from this table is expected to open TreeMenuPager.
        String[] table = ("7 CekPembayaranActivity 27 InfoUmumActivity 23 youtube.PlayListActivity 3 hirarki.MenuHirarkiActivity"
                + " 26 hirarki.MenuHirarkiActivity 101 MenuPariwisataActivity 102 MenuLayananPublicActivity"
                + " 103 smartgovernment.SmartGovernmentActivity 104 JadwalTransActivity 105 PupukHebatActivity"
                + " 106 pihps.PIHPSActivity 107 rri.RRITweetActivity 108 InfoLebaranActivity 109 perizinan.JenisIzinActivity"
                + " 110 spgdt.DashboardSPGDTActivity 111 GalleryActivity 112 MainActivity").split(" ");
        for (int i = 0; i < table.length; i += 2) {
            routes.put(table[i], "com.prineria.mcity.batang." + table[i + 1]);
        }
        // The expected entries are read from stubs/data.json, relative to the working directory.
        JSONObject menus = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), "UTF-8"))
                .getJSONObject("menus");
        tap(menu, 5);
        idle(1000);
        // groups[g] and grids[g] pair up: the "default" list fills both the Home grid and the
        // sheet's first grid, and "more" fills the other, with entry i at position i.
        String[] groups = {"default", "default", "more"};
        int[] grids = {R.id.menu_recycler, R.id.menu_recycler_bottom, R.id.menu_recycler_bottom_other};
        for (int g = 0; g < grids.length; g++) {
            JSONArray entries = menus.getJSONArray(groups[g]);
            for (int i = 0; i < entries.length(); i++) {
                String id = entries.getJSONObject(i).getString("menu_id");
                tap((RecyclerView) home.findViewById(grids[g]), i);
                // Each tap's intent is taken at once, so every tap is checked against its own
                // entry, with the id as the assertion message.
                Intent opened = AppHost.nextIntent();
                // The id routes to a class, and the "category" extra must equal the numeric id.
                assertEquals(id, routes.getOrDefault(id, TreeMenuPager.class.getName()), opened.getComponent().getClassName());
                assertEquals(Integer.parseInt(id), opened.getIntExtra("category", -1));
            }
        }
    }

    @Test
    public void menuEditSavesOnlySixEntriesAndCollapseReverts() {
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(home.findViewById(R.id.bottomSheetLayout));
        Button edit = (Button) home.findViewById(R.id.btn_edit_menu);
        RecyclerView remove = (RecyclerView) home.findViewById(R.id.menu_recycler_bottom_remove);
        RecyclerView add = (RecyclerView) home.findViewById(R.id.menu_recycler_bottom_other_add);
        tap(menu, 5);
        idle(1000);
        // Edit turns into Save; removing one entry leaves too few, so Save is refused with a toast
        // and the button stays on Save.
        edit.performClick();
        assertEquals("Save", edit.getText().toString());
        tap(remove, 0);
        idle(500);
        edit.performClick();
        assertEquals("Menu anda kurang", ShadowToast.getTextOfLatestToast());
        assertEquals("Save", edit.getText().toString());
        // Adding one entry back restores six; Save then turns the button back to Edit, collapses
        // the sheet and stores the menu under "main menu".
        tap(add, 0);
        idle(500);
        edit.performClick();
        idle(1000);
        assertEquals("Edit", edit.getText().toString());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        // The expected order of the saved grid, ending with the Lainnya entry that opens the
        // sheet.
        List<String> saved = Arrays.asList("Cek Pembayaran", "Info Umum", "Kesehatan", "Belanja", "Hotel", "Lainnya");
        assertEquals(saved, AppHost.texts(menu));
        assertTrue(AppUtils.getStringFromSP(home, "main menu").contains("Hotel"));
        assertFalse(AppUtils.getStringFromSP(home, "main menu").contains("Pariwisata"));

        sheet.setState(BottomSheetBehavior.STATE_EXPANDED); // dragged open, not through Lainnya
        idle(1000);
        // The editor works the same when the sheet was opened without the menu tap: a removal and
        // an addition still save six entries, now without the first one.
        edit.performClick();
        tap(remove, 0);
        idle(500);
        tap(add, 0);
        idle(500);
        edit.performClick();
        idle(1000);
        saved = AppHost.texts(menu);
        assertFalse(saved.contains("Cek Pembayaran"));
        assertEquals(6, saved.size());

        // This time the sheet is collapsed in the middle of an edit, which must drop the change:
        // the button returns to Edit and the grid still shows the last saved six.
        tap(menu, 5);
        idle(1000);
        edit.performClick();
        tap(remove, 0);
        idle(500);
        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        idle(1000);
        assertEquals("Edit", edit.getText().toString());
        assertEquals(saved, AppHost.texts(menu));
    }

    @Test
    public void searchListsPlacesWithRatingAndDistanceAndOpensTheDetail() throws Exception {
        SearchActivity results = search("hotel");
        ListView list = (ListView) results.findViewById(R.id.lv_search);
        // Two results for "hotel" are expected, the first 0.63 km away with rating 4, and tapping
        // it opens its detail screen.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2, 5000);
        AppHost.settle(100);
        View first = list.getChildAt(0);
        assertEquals("Hotel Sahid Batang", ((TextView) first.findViewById(R.id.title_result_search)).getText());
        String distance = ((TextView) first.findViewById(R.id.distance_result_search)).getText().toString();
        // Either a dot or a comma is accepted as the decimal separator, since the locale decides
        // which one is printed.
        assertTrue(distance, distance.matches("0[.,]63 km"));
        assertEquals(4.0f, ((RatingBar) first.findViewById(R.id.rating_result_search)).getRating(), 0.01f);
        assertEquals("Hotel Dewi", ((TextView) list.getChildAt(1).findViewById(R.id.title_result_search)).getText());
        list.performItemClick(first, 0, 0);
        Activity detail = AppHost.follow(5000);
        assertEquals("Hotel Sahid Batang", ((AppCompatActivity) detail).getSupportActionBar().getTitle());

        // Toasts are reset so that the search with no results can be shown to display the empty
        // view without any toast.
        ShadowToast.reset();
        SearchActivity none = search("kebun raya");
        View empty = none.findViewById(android.R.id.empty);
        AppHost.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000);
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_search)).getAdapter().getCount());
        assertNull(ShadowToast.getLatestToast());
    }

    /** A further search delivered to the open results screen replaces its results. */
    @Test
    public void aNewSearchReplacesTheEarlierResults() throws Exception {
        SearchActivity results = search("hotel");
        ListView list = (ListView) results.findViewById(R.id.lv_search);
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2, 5000);
        // onNewIntent is called directly with a new search; the loader being hidden again marks
        // the end of the reload.
        results.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "dewi"));
        AppHost.waitFor(() -> !results.findViewById(R.id.loader_search).isShown(), 5000);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hotel Dewi", ((unnamed.ContentItem) list.getAdapter().getItem(0)).getTitle());
    }

    /** Opens the search from the toolbar, types the query and submits it. */
    private SearchActivity search(String query) throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_search);
        // The search view's child at index 1 is taken as its text field.
        EditText field = (EditText) ((ViewGroup) home.findViewById(R.id.searchView)).getChildAt(1);
        field.setText(query);
        // Submitting through the IME search action starts SearchActivity, which follow then starts
        // and returns.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (SearchActivity) AppHost.follow(5000);
    }

    /** A finger tap on the list's entry at the position. */
    private static void tap(RecyclerView list, int position) {
        // Only entries laid out on screen have a view, so an off-screen position fails the
        // assertion.
        View child = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no entry at " + position, child);
        // The child's centre in the list's coordinates, because getX and getY are relative to the
        // parent.
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point reach the RecyclerView's touch handling
        // as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the sheet's animation run its course. */
    private static void idle(long millis) {
        // idleFor advances the paused main looper's clock, running the delayed messages, such as
        // animation frames, that fall due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
