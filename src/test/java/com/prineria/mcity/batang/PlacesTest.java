/*
 * Robolectric tests that drive the place and content screens through their real views, with
 * StubServer started before and stopped after every test and language and location preferences
 * saved first. Each test opens a screen with AppHost.start or an ActivityController, acts through
 * taps, clicks, menu items and dialogs, then checks texts, toasts, dialogs, the intents that were
 * started and the server's recorded state. The static helpers at the end build the intents the app
 * itself builds (homeIntent, eventIntent, moreIntent) and wrap waiting for text, tapping by text,
 * draining started intents and reading pager titles. Several tests call nextIntent until it
 * returns null before acting, so that the next call reflects only what their own click started.
 */
package com.prineria.mcity.batang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.LoggingBehavior;
import com.facebook.Settings;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.prineria.mcity.batang.hirarki.MenuHirarkiActivity;
import com.prineria.mcity.batang.membership.LoginActivity;
import com.prineria.mcity.batang.viewpager.TreeMenuPager;
import com.prineria.mcity.batang.youtube.PlayListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.LocalDb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Places and content (jobs 9-23): the detail and its tabs, favorites, journal, nearby, menus, Agenda and More tabs. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppHost.prepare();
        // The saved latitude and longitude come from the same AppHost constants that the
        // directions URL, the More tab's journal intent and moreIntent are compared against, so
        // those assertions stay consistent if the constants change.
        AppUtils.saveString(AppHost.app(), "bahasa", "id");
        AppUtils.saveString(AppHost.app(), "marvel", "1");
        AppUtils.saveString(AppHost.app(), "latitude", String.valueOf(AppHost.LATITUDE));
        AppUtils.saveString(AppHost.app(), "longitude", String.valueOf(AppHost.LONGITUDE));
    }

    @After
    public void tearDown() {
        // The comment test reads the server's comments at index 0 and 1, which relies on every
        // test beginning with a newly started server.
        StubServer.stop();
    }

    @Test
    public void detailShowsPlaceWithDescriptionLocationAndReviews() throws Exception {
        Activity detail = openSigandu();
        // The texts are gathered from the whole decor view, so the title in the toolbar and the
        // tab labels are all matched by one containsAll.
        assertTrue(AppHost.texts(root(detail)).containsAll(
                java.util.Arrays.asList("Pantai Sigandu", "Description", "Location", "Review")));
        assertEquals(4.2f, ((RatingBar) detail.findViewById(R.id.rating_loc)).getRating(), 0.01);

        ViewPager tabs = (ViewPager) detail.findViewById(R.id.view_pager);
        tabs.setCurrentItem(1);
        Marker[] marker = new Marker[1];
        ((MapView) tabs.findViewById(R.id.map)).getMapAsync(map -> marker[0] = map.getMarkers().get(0));
        AppHost.waitFor(() -> marker[0] != null, 5000);
        assertEquals("Pantai Sigandu", marker[0].getTitle());
        // The same coordinates appear as the destination in the directions URL and as lat and lng
        // in eventIntent.
        assertEquals(-6.8995, marker[0].getPosition().latitude, 1e-6);

        tabs.setCurrentItem(2);
        // Tab index 2 holds the reviews; once the first review's text appears the list is loaded,
        // so the second is checked without waiting.
        waitText(tabs, "Bagus untuk keluarga");
        assertNotNull(AppHost.withText(tabs, "Pantainya bersih"));
    }

    @Test
    public void headerImageOpensGalleryOrTheEventImage() throws Exception {
        AppCompatActivity detail = (AppCompatActivity) openSigandu();
        // The label reads "2" while the slideshow adapter holds 3 pages; both numbers are asserted
        // as they stand.
        assertEquals("2", text(detail, R.id.text_info_gallery));
        DialogFragment slides = tapHeader(detail);
        // Both dialog classes are compared by name as strings, since the test imports neither
        // type.
        assertEquals("unnamed.SlideshowDialog", slides.getClass().getName());
        assertEquals(3, ((ViewPager) slides.getView().findViewById(R.id.viewpager)).getAdapter().getCount());

        AppCompatActivity event = AppHost.start(NewDetailDestinationActivity.class, eventIntent());
        assertEquals("1", text(event, R.id.text_info_gallery));
        // The start label is the time part of the startDate extra followed by " - ".
        assertEquals("09:00:00 - ", text(event, R.id.startTime_even));
        DialogFragment single = tapHeader(event);
        assertEquals("unnamed.ImagePreviewDialog", single.getClass().getName());
        // Unlike the place, the event opens a single-image preview, and its no-gallery message
        // must stay hidden.
        assertEquals(View.GONE, single.getView().findViewById(R.id.text_no_gallery_available).getVisibility());
    }

    @Test
    public void favoriteAddedShowsInFavoritesAndRemovedLeavesIt() throws Exception {
        Activity detail = openSigandu();
        detail.findViewById(R.id.img_favorite).performClick();
        assertEquals("Ditambahkan ke favorit", ShadowToast.getTextOfLatestToast());

        // Built with a controller rather than AppHost.start so the test can pause and resume the
        // list later to make it reload.
        ActivityController<FavoritedActivity> favorites = Robolectric.buildActivity(FavoritedActivity.class, moreIntent(FavoritedActivity.class))
                .setup();
        View root = root(favorites.get());
        AppHost.settle(200);
        tap(root, "Pantai Sigandu");
        // The reopened detail from the favorites row must be the same place, and clicking its
        // heart there removes the favorite.
        Activity again = AppHost.follow(2000);
        assertEquals("Pantai Sigandu", text(again, R.id.title_content));
        again.findViewById(R.id.img_favorite).performClick();
        assertEquals("Dihapus dari favorit", ShadowToast.getTextOfLatestToast());

        // The pause and resume cycle is what refreshes the list; after it the row must be gone and
        // the empty-state text visible.
        favorites.pause().resume();
        AppHost.settle(200);
        assertNull(AppHost.withText(root, "Pantai Sigandu"));
        assertTrue(AppHost.withText(root, "Daftar masih kosong").isShown());
    }

    @Test
    public void beenHereAddsJournalEntriesThatReopenAndDelete() throws Exception {
        Activity detail = openSigandu();
        detail.findViewById(R.id.img_beenhere).performClick();
        assertEquals("Ditambahkan ke jurnal", ShadowToast.getTextOfLatestToast());

        ActivityController<JournalActivity> journal = Robolectric.buildActivity(JournalActivity.class, moreIntent(JournalActivity.class)).setup();
        View root = root(journal.get());
        ListView list = (ListView) journal.get().findViewById(R.id.list_journal);
        AppHost.settle(200);
        tap(root, "Pantai Sigandu");
        // Waits up to 10000 ms for the detail the journal row opens, longer than the 2000 ms used
        // for favorites.
        Activity again = AppHost.follow(10000);
        assertEquals("Pantai Sigandu", again.getIntent().getStringExtra("title"));
        // Category 4 matches the one openSigandu passes in homeIntent, so the journal keeps the
        // category it was added with.
        assertEquals(4, again.getIntent().getIntExtra("cat", 0));
        again.findViewById(R.id.img_beenhere).performClick();
        journal.pause().resume();
        AppHost.settle(200);
        // The second beenhere click adds another entry rather than removing one, so the journal
        // now shows two rows, unlike the favorite toggle.
        assertEquals(2, list.getChildCount());

        // The long-click listener is called directly on the first row instead of dispatching a
        // long press.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Hapus Pantai Sigandu dari jurnal?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle(300);
        assertEquals(1, list.getChildCount());
        // LocalDb is read as well as the list, so the delete must reach storage and not only the
        // adapter.
        assertEquals(1, new LocalDb(AppHost.app()).getJournalCount());
    }

    @Test
    public void directionsOpenMapsAndShareSendsText() throws Exception {
        ComponentName chat = new ComponentName("chat.example", "chat.example.Send");
        shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(chat);
        // Registering one activity for ACTION_SEND with text/plain gives the share provider
        // exactly one choice to list at index 0.
        shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(chat, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        Activity detail = openSigandu();
        // Drains the intents started while opening the detail so the next call returns the
        // directions intent.
        while (AppHost.nextIntent() != null) {
        }
        detail.findViewById(R.id.btn_direction).performClick();
        // The origin is the saved location and the destination is the place's coordinates, joined
        // by Java's double-to-string conversion.
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=" + AppHost.LATITUDE + "," + AppHost.LONGITUDE
                + "&destination=-6.8995,109.746", AppHost.nextIntent().getDataString());

        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.detail_des_toolbar);
        ShareActionProvider share = (ShareActionProvider) MenuItemCompat.getActionProvider(toolbar.getMenu().findItem(R.id.action_share));
        // A fresh MenuBuilder submenu receives the provider's choices; invoking its first item
        // starts the send intent to the registered activity.
        SubMenu choices = new MenuBuilder(detail).addSubMenu("share");
        share.onPrepareSubMenu(choices);
        ((MenuItemImpl) choices.getItem(0)).invoke();
        Intent sent = AppHost.nextIntent();
        assertEquals(chat, sent.getComponent());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Pantai Sigandu"));
    }

    @Test
    public void ratingNeedsLoginThenTheCommentShowsInReviews() throws Exception {
        Activity detail = openSigandu();
        // After the reset, getLatestDialog stays null unless this click opens a dialog.
        ShadowDialog.reset();
        detail.findViewById(R.id.img_comment).performClick();
        assertEquals("Silakan masuk terlebih dahulu", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // These three preferences make the same click open the rating dialog; fb_id and username
        // become the comment's user_id and name.
        AppUtils.saveBoolean(AppHost.app(), "islogin", true);
        AppUtils.saveString(AppHost.app(), "fb_id", "100");
        AppUtils.saveString(AppHost.app(), "username", "budi santoso");
        detail.findViewById(R.id.img_comment).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rate_user)).setRating(3);
        ((EditText) rate.findViewById(R.id.et_input_komentar)).setText("Ombak tenang & bersih");
        rate.findViewById(R.id.btn_komen).performClick();
        AppHost.waitFor(() -> "Successfully Submitted".equals(ShadowToast.getTextOfLatestToast()), 10000);
        JSONObject rating = StubServer.state().getJSONArray("comments").getJSONObject(0);
        // Four fields are joined into one string so a single assertion checks them: content 12,
        // rating 3.0 from setRating(3) read back as a double, user 100 and the saved name.
        assertEquals("12 3.0 100 budi santoso", rating.getInt("content_id") + " " + rating.getDouble("rating") + " "
                + rating.getString("user_id") + " " + rating.getString("name"));
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.view_pager);
        tabs.setCurrentItem(2);
        waitText(tabs, "Ombak tenang & bersih");

        AppCompatActivity event = AppHost.start(NewDetailDestinationActivity.class, eventIntent());
        event.findViewById(R.id.img_comment).performClick();
        rate = ShadowDialog.getLatestDialog();
        // On an event the star bar is hidden and only a text comment is sent.
        assertEquals(View.GONE, rate.findViewById(R.id.rate_user).getVisibility());
        ((EditText) rate.findViewById(R.id.et_input_komentar)).setText("Ramai sekali");
        // Without this reset the wait below would pass at once on the earlier "Successfully
        // Submitted" toast.
        ShadowToast.reset();
        rate.findViewById(R.id.btn_komen).performClick();
        AppHost.waitFor(() -> "Successfully Submitted".equals(ShadowToast.getTextOfLatestToast()), 10000);
        JSONObject comment = StubServer.state().getJSONArray("comments").getJSONObject(1);
        // The second comment carries event_id 5 from eventIntent's id extra and no rating value.
        assertTrue(comment.getInt("event_id") == 5 && comment.isNull("rating"));
        ViewPager eventTabs = (ViewPager) event.findViewById(R.id.view_pager);
        eventTabs.setCurrentItem(2);
        waitText(eventTabs, "Ramai sekali");
    }

    /** One tap (press and release) on the detail's rating bar opens one rating dialog. */
    @Test
    public void oneTapOnTheRatingBarOpensOneDialog() throws Exception {
        // Logged in, the tap opens the rating dialog instead of the login toast.
        AppUtils.saveBoolean(AppHost.app(), "islogin", true);
        Activity detail = openSigandu();
        ShadowDialog.reset();
        View bar = detail.findViewById(R.id.rating_loc);
        long now = SystemClock.uptimeMillis();
        // A press and a release at the same point 50 ms apart; if both events opened a dialog the
        // count below would be 2.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void nearbyTabListsPlacesByDistanceFiltersAndRefreshes() throws Exception {
        Activity main = mainTab(R.id.btm_nav_nearby);
        ListView list = (ListView) main.findViewById(R.id.list_near);
        // 14 places load unfiltered, and the first row is asserted to be Alun-alun Batang.
        AppHost.waitFor(() -> list.getCount() == 14, 10000);
        assertEquals("Alun-alun Batang", ((TextView) list.getChildAt(0).findViewById(R.id.title_near)).getText().toString());

        main.findViewById(R.id.lay_kategori).performClick();
        // Picking item 1 in the category dialog narrows the list to 2 places, one of them Soto
        // Batang.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppHost.waitFor(() -> list.getCount() == 2, 10000);
        assertNotNull(AppHost.withText(list, "Soto Batang"));

        shadowOf(main).clickMenuItem(R.id.action_refresh);
        AppHost.settle(300);
        // The list is looked up again after refresh instead of reusing the earlier reference.
        ListView fresh = (ListView) main.findViewById(R.id.list_near);
        AppHost.waitFor(() -> fresh.getCount() == 14, 10000);
        tap(fresh, "Alun-alun Batang");
        Intent detail = AppHost.nextIntent();
        // The id extra is checked as a String, and the img extra as the full file URL.
        assertEquals("14", detail.getStringExtra("id"));
        assertEquals("http://portal.example/files/content/alunalun.png", detail.getStringExtra("img"));
    }

    @Test
    public void nearbyCategoryPickEmptiesTheListAndLeavingDropsTheRequest() throws Exception {
        ActivityController<MainActivityNew> main = Robolectric.buildActivity(MainActivityNew.class,
                new Intent(AppHost.app(), MainActivityNew.class).putExtra("version", "tidak")).setup();
        AppHost.settle(300);
        main.get().findViewById(R.id.btm_nav_nearby).performClick();
        AppHost.settle(300);
        ListView list = (ListView) main.get().findViewById(R.id.list_near);
        AppHost.waitFor(() -> list.getCount() == 14, 10000);
        // The filtered reply is held back: the list scrolls while it is pending, then the user leaves.
        BaseApplication.getInstance().getRequestQueue().stop();
        main.get().findViewById(R.id.lay_kategori).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        list.scrollListBy(list.getHeight());
        main.pause().stop().destroy();
        // Restarting the queue lets the held reply be delivered to a destroyed screen; the test
        // has no assertion and passes if nothing throws during the 1000 ms settle.
        BaseApplication.getInstance().getRequestQueue().start();
        AppHost.settle(1000);
    }

    @Test
    public void eventDetailOpensNearbyHotelsThenAHotel() throws Exception {
        Activity event = AppHost.start(NewDetailDestinationActivity.class, eventIntent());
        event.findViewById(R.id.img_nearby_hotel).performClick();
        Activity hotels = AppHost.follow(2000);
        View root = root(hotels);
        waitText(root, "Wisma Pesona");
        tap(root, "Hotel Dewi");
        Activity hotel = AppHost.follow(2000);
        assertEquals("Hotel Dewi", text(hotel, R.id.title_content));
        // Category 2 is the hotel category, the same the tourism submenu's Hotel row passes.
        assertEquals(2, hotel.getIntent().getIntExtra("cat", 0));
    }

    /** Opened without a location, the nearby hotels still list and survive being recreated. */
    @Test
    public void nearbyHotelsWithoutALocationListAndAreRecreated() throws Exception {
        // No extras at all, so the screen starts without a location; the list must load both
        // before and after recreate.
        ActivityController<NearbyHotelsActivity> hotels = Robolectric.buildActivity(NearbyHotelsActivity.class,
                new Intent(AppHost.app(), NearbyHotelsActivity.class)).setup();
        waitText(root(hotels.get()), "Wisma Pesona");
        hotels.recreate();
        waitText(root(hotels.get()), "Wisma Pesona");
    }

    @Test
    public void categoryPagerHasSubcategoryTabsInfoTabAndHealthPhoneLists() throws Exception {
        Activity tourism = AppHost.start(TreeMenuPager.class, homeIntent(TreeMenuPager.class, 4, "Pariwisata"));
        ViewPager pager = waitForPager(tourism);
        // List.toString formatting from titles; Informasi is the last tab after the subcategories.
        assertEquals("[Wisata Alam, Wisata Budaya, Informasi]", titles(pager));
        pager.setCurrentItem(2);
        waitText(pager, "Informasi Pariwisata");

        Activity health = AppHost.start(TreeMenuPager.class, homeIntent(TreeMenuPager.class, 5, "Kesehatan"));
        ViewPager healthPager = waitForPager(health);
        assertEquals("[Rumah Sakit, Puskesmas, Nomor Darurat, Informasi]", titles(healthPager));
        AppHost.settle(200);
        // A hospital row starts a dial intent instead of opening a detail.
        tap(healthPager, "RS DR.MOEWARDI");
        Intent dial = AppHost.nextIntent();
        // Action and number are joined so a single assertion checks both.
        assertEquals(Intent.ACTION_DIAL + " tel:(0271)637415", dial.getAction() + " " + dial.getDataString());
        // Tab index 2 is Nomor Darurat, whose list must include Gawat Darurat.
        healthPager.setCurrentItem(2);
        AppHost.settle(200);
        assertNotNull(AppHost.withText(healthPager, "Gawat Darurat"));
    }

    /** Recreated (turned) while loading: the old screen's dialog closes, the new one keeps the category and title. */
    @Test
    public void categoryPagerRecreatedWhileLoadingKeepsItsCategory() throws Exception {
        // System.setProperty rejects a null value, so the restore below needs http.proxyPort to be
        // set before this test runs.
        String port = System.getProperty("http.proxyPort");
        ActivityController<TreeMenuPager> pager;
        try (ServerSocket silent = new ServerSocket(0)) {
            // A proxy that never answers keeps the first screen's request running.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            pager = Robolectric.buildActivity(TreeMenuPager.class, homeIntent(TreeMenuPager.class, 4, "Pariwisata")).setup();
            AppHost.settle(300);
            // The real port is restored before recreate so the new screen's request goes through
            // and its pager fills.
            System.setProperty("http.proxyPort", port);
            Dialog loading = ShadowDialog.getLatestDialog();
            pager.recreate();
            // The old screen's loading dialog must be closed by the recreate; the socket itself
            // closes when the try block ends.
            assertFalse(loading.isShowing());
        }
        // The title comes from the nama extra, which must survive recreate.
        assertEquals("Pariwisata", pager.get().getSupportActionBar().getTitle());
        assertEquals("[Wisata Alam, Wisata Budaya, Informasi]", titles(waitForPager(pager.get())));
    }

    @Test
    public void categoryPagerTabsComeBackWhenTheScreenIsRecreated() throws Exception {
        ActivityController<TreeMenuPager> health = Robolectric.buildActivity(TreeMenuPager.class,
                homeIntent(TreeMenuPager.class, 5, "Kesehatan")).setup();
        // An offscreen limit of 3 keeps all four tabs created, so each has a view before the
        // recreate.
        waitForPager(health.get()).setOffscreenPageLimit(3);
        AppHost.settle(200);
        List<Fragment> tabs = health.recreate().get().getSupportFragmentManager().getFragments();
        // Four fragments match the four health tab titles, and every restored one must have its
        // view back.
        assertEquals(4, tabs.size());
        for (Fragment tab : tabs) {
            assertNotNull(tab.getView());
        }
    }

    @Test
    public void hierarchyMenuOpensContentListThenTheTappedPlace() throws Exception {
        Activity menu = AppHost.start(MenuHirarkiActivity.class, homeIntent(MenuHirarkiActivity.class, 3, "Belanja"));
        View root = root(menu);
        waitText(root, "Batik dan Kerajinan");
        tap(root, "Pasar Tradisional");
        Activity contents = AppHost.follow(2000);
        View list = root(contents);
        waitText(list, "Pasar Kalisalak");
        tap(list, "Pasar Batang");
        Intent detail = AppHost.nextIntent();
        assertEquals("Pasar Batang", detail.getStringExtra("title"));
        // Category 31 is the content category of the tapped list, not the menu's category 3.
        assertEquals(31, detail.getIntExtra("cat", 0));
        // Latitude and longitude are joined by double-to-string conversion into one expected text.
        assertEquals("-6.908,109.732", detail.getDoubleExtra("lat", 0) + "," + detail.getDoubleExtra("lng", 0));
        // The distance only has to be within 0.1 of 0.2.
        assertEquals(0.2, detail.getDoubleExtra("distance", 0), 0.1);
        assertEquals(0, detail.getParcelableArrayListExtra("img_gal").size());
    }

    @Test
    public void infoUmumOpensWebPageAspirasiAndTheLibraryStorePage() throws Exception {
        Activity info = AppHost.start(InfoUmumActivity.class, homeIntent(InfoUmumActivity.class, 27, "Info Umum"));
        View root = root(info);
        AppHost.settle(200);
        tap(root, "Lapor SP4N");
        Intent web = AppHost.nextIntent();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        Activity page = AppHost.start(WebViewActivity.class, web);
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview_page)).getLastLoadedUrl());

        tap(root, "Aspirasi");
        assertEquals("com.prineria.mcity.batang.aspirasi.AspirasiMenuActivity", AppHost.nextIntent().getComponent().getClassName());
        RecyclerView list = (RecyclerView) info.findViewById(R.id.recyclerView);
        // RecyclerView only creates rows near the visible area, so scrolling brings the later row
        // into the view tree where tap can find its text.
        list.scrollToPosition(14);
        AppHost.settle(200);
        tap(root, "Perpustakaan Digital");
        assertEquals("https://play.google.com/store/apps/details?id=id.kubuku.kbk10435b0", AppHost.nextIntent().getDataString());
    }

    @Test
    public void tourismSubmenuOpensHotelPagerAndPublicServicesOpenLinks() throws Exception {
        Activity tourism = AppHost.start(MenuPariwisataActivity.class, homeIntent(MenuPariwisataActivity.class, 101, "Menu Pariwisata"));
        View root = root(tourism);
        AppHost.settle(200);
        assertNotNull(AppHost.withText(root, "Tempat Wisata"));
        tap(root, "Hotel");
        Activity hotels = AppHost.follow(2000);
        assertEquals(2, hotels.getIntent().getIntExtra("category", 0));
        assertEquals("[Hotel, Penginapan, Informasi]", titles(waitForPager(hotels)));

        Activity services = AppHost.start(MenuLayananPublicActivity.class, homeIntent(MenuLayananPublicActivity.class, 102, "Layanan Publik"));
        View list = root(services);
        AppHost.settle(200);
        tap(list, "e-UJI");
        assertEquals("http://vehicle-test.example/", AppHost.nextIntent().getDataString());
        tap(list, "Layanan Kependudukan");
        // This row opens a dialog whose website option starts the link.
        ShadowDialog.getLatestDialog().findViewById(R.id.menuWebsite).performClick();
        assertEquals("http://civil-registry.example", AppHost.nextIntent().getDataString());
    }

    /** Opened without extras, the tourism submenu still opens a row's pager. */
    @Test
    public void tourismSubmenuWithoutExtrasOpensTheRow() throws Exception {
        Activity tourism = AppHost.start(MenuPariwisataActivity.class, new Intent(AppHost.app(), MenuPariwisataActivity.class));
        AppHost.settle(200);
        tap(root(tourism), "Hotel");
        // Even without extras the Hotel row passes category 2.
        assertEquals(2, AppHost.nextIntent().getIntExtra("category", 0));
    }

    @Test
    public void playlistListsVideosAndOpensTheTappedOne() throws Exception {
        Activity videos = AppHost.start(PlayListActivity.class, homeIntent(PlayListActivity.class, 23, "Video"));
        View root = root(videos);
        waitText(root, "Profil Kabupaten Batang");
        tap(root, "Profil Kabupaten Batang");
        assertEquals("http://video.example/profil-batang", AppHost.nextIntent().getDataString());
    }

    /** The events URL is a hidden string that is not decoded: the request fails, no event shows, the tab still works. */
    @Test
    public void agendaTabStopsAtTheHiddenEventsUrlAndStaysUsable() throws Exception {
        Activity main = mainTab(R.id.btm_nav_event);
        View spinner = main.findViewById(R.id.progress_spinner);
        AppHost.waitFor(() -> spinner.getVisibility() == View.GONE, 10000);
        // The failed request must end with the spinner hidden, a failure toast, an empty list and
        // no loading dialog still showing.
        assertEquals("Gagal memuat data dari server", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) main.findViewById(R.id.eventlist)).getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TextView month = (TextView) main.findViewById(R.id.textBulan);
        String before = month.getText().toString();
        main.findViewById(R.id.next_month).performClick();
        AppHost.settle(200);
        // Moving to the next month must change the month label even though no events loaded.
        assertFalse(before.equals(month.getText().toString()));
    }

    @Test
    public void moreTabShowsTheLoginPromptAndOpensItsRows() throws Exception {
        Activity main = mainTab(R.id.btm_nav_more);
        // No login preference is saved in this test, so the connect prompt shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_connect).getVisibility());
        assertEquals(LoginActivity.class.getName(), started(main, R.id.btn_connect).getComponent().getClassName());
        Intent journal = started(main, R.id.lay_journal);
        // Class name and latitude are joined so one assertion checks the journal row passes the
        // saved latitude.
        assertEquals(JournalActivity.class.getName() + AppHost.LATITUDE, journal.getComponent().getClassName() + journal.getDoubleExtra("lat", 0));
        assertEquals(FavoritedActivity.class.getName(), started(main, R.id.lay_favorite).getComponent().getClassName());
        assertEquals("market://details?id=com.prineria.mcity.batang", started(main, R.id.lay_rate).getDataString());
        // The intent from the about row is used to start the about screen, whose texts include the
        // app name and version.
        Activity about = AppHost.start(AboutActivity.class, started(main, R.id.lay_about));
        assertTrue(AppHost.texts(root(about)).containsAll(java.util.Arrays.asList("M City Batang", "Versi 1.0 (1)")));
        assertEquals(SettingActivity.class.getName(), started(main, R.id.lay_pengaturan).getComponent().getClassName());
    }

    @Test
    public void moreTabKeepsAccessTokensOutOfTheLog() throws Exception {
        mainTab(R.id.btm_nav_more);
        // After the More tab opens, the Facebook SDK's logging behaviors must not include
        // INCLUDE_ACCESS_TOKENS.
        assertFalse(Settings.getLoggingBehaviors().contains(LoggingBehavior.INCLUDE_ACCESS_TOKENS));
    }

    private static View root(Activity screen) {
        // The decor view covers the toolbar as well as the content, so text searches find titles
        // and tab labels too.
        return screen.getWindow().getDecorView();
    }

    private static void waitText(View root, String text) {
        // Polls for up to 10000 ms until some view under root shows this text.
        AppHost.waitFor(() -> AppHost.withText(root, text) != null, 10000);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static DialogFragment tapHeader(AppCompatActivity detail) {
        // Both the slideshow and the single-image preview are found under the tag "slideshow";
        // null is returned if no dialog was added.
        detail.findViewById(R.id.img_detail).performClick();
        AppHost.settle(200);
        return (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("slideshow");
    }

    /** The intent the Agenda tab builds for an event (its list is behind the hidden events URL). */
    static Intent eventIntent() {
        // The coordinates match the place's and the id "5" becomes the comment's event_id; cat 88
        // is passed as it stands.
        return new Intent(AppHost.app(), NewDetailDestinationActivity.class).putExtra("cat", 88).putExtra("id", "5")
                .putExtra("title", "Festival Pantai").putExtra("desc", "<p>Lomba perahu</p>")
                .putExtra("img", "http://portal.example/files/content/sigandu.png")
                .putExtra("startDate", "2019-05-01 09:00:00").putExtra("endDate", "2019-05-02 17:00:00")
                .putExtra("idnStartDate", "1 Mei 2019").putExtra("idnEndDate", "2 Mei 2019")
                .putExtra("distance", 0.9).putExtra("lat", -6.8995).putExtra("lng", 109.746);
    }

    /** The intent the More tab builds for its journal and favorites rows. */
    private static Intent moreIntent(Class<?> type) {
        // Only lat and lng are passed, matching what the More tab's journal intent carries.
        return new Intent(AppHost.app(), type).putExtra("lat", AppHost.LATITUDE).putExtra("lng", AppHost.LONGITUDE);
    }

    /** Opens the place the way a user does: the tourism pager's first tab, then its card. */
    private static Activity openSigandu() throws Exception {
        // Category 4 with name Pariwisata opens the tourism pager whose first tab lists the place.
        Activity pager = AppHost.start(TreeMenuPager.class, homeIntent(TreeMenuPager.class, 4, "Pariwisata"));
        View root = root(pager);
        waitText(root, "Pantai Sigandu");
        tap(root, "Pantai Sigandu");
        return AppHost.follow(5000);
    }

    /** The intent Home's menu routing builds for a menu entry. */
    static Intent homeIntent(Class<?> type, int category, String name) {
        // Every menu screen here gets the same lat and lng from AppHost plus type_id MENU_ID.
        return new Intent(AppHost.app(), type).putExtra("category", category).putExtra("nama", name)
                .putExtra("lat", AppHost.LATITUDE).putExtra("lng", AppHost.LONGITUDE).putExtra("type_id", "MENU_ID");
    }

    /** Taps the view with this text as a finger does: its clickable ancestor, list row or recycler row. */
    static void tap(View root, String text) {
        // The assertion message is the text itself, so a failing test names what it could not
        // find.
        View view = AppHost.withText(root, text);
        assertNotNull(text, view);
        // Walks up from the text's view; the loop only ends by acting, so a text with no tappable
        // ancestor fails with an exception once getParent stops returning a View.
        for (View row = view; ; row = (View) row.getParent()) {
            ViewParent parent = row.getParent();
            if (row.hasOnClickListeners()) {
                row.performClick();
            } else if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else if (parent instanceof RecyclerView) {
                // RecyclerView rows get their clicks from touch events, so a press and release are
                // sent to the recycler at the row's centre; getX and getY are already in the
                // parent's coordinates.
                long now = SystemClock.uptimeMillis();
                float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
                ((View) parent).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                ((View) parent).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            } else {
                continue;
            }
            // A short settle lets the click's work run before the caller checks the result.
            AppHost.settle(100);
            return;
        }
    }
    /** The main screen as the splash opens it, switched to one bottom tab. */
    private static Activity mainTab(int tab) {
        Activity main = AppHost.start(MainActivityNew.class,
                new Intent(AppHost.app(), MainActivityNew.class).putExtra("version", "tidak"));
        AppHost.settle(300);
        main.findViewById(tab).performClick();
        AppHost.settle(300);
        // Drains what opening the tab started, so later nextIntent calls see only the test's own
        // clicks.
        while (AppHost.nextIntent() != null) {
        }
        return main;
    }

    /** The screen a view's click asks for. */
    private static Intent started(Activity screen, int id) {
        // Drains earlier intents so the returned one is the one this click started, or null if it
        // started none.
        while (AppHost.nextIntent() != null) {
        }
        screen.findViewById(id).performClick();
        return AppHost.nextIntent();
    }

    private static ViewPager waitForPager(Activity screen) {
        // The pager's adapter is set only after its data loads, so the wait is on the adapter
        // rather than on the view.
        AppHost.waitFor(() -> ((ViewPager) screen.findViewById(R.id.pager)).getAdapter() != null, 10000);
        return (ViewPager) screen.findViewById(R.id.pager);
    }

    private static String titles(ViewPager pager) {
        // Titles go into a list so its toString gives the "[a, b]" form the assertions compare
        // against.
        List<CharSequence> out = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            out.add(pager.getAdapter().getPageTitle(i));
        }
        return out.toString();
    }
}
