/*
 * Drives the launch flow and the main screen through Robolectric: each test starts StubServer and
 * runs AppHost.prepare, then starts activities and follows the intents they send with
 * AppHost.follow. The helpers finishOnboarding, located and clickRow act out user steps: swiping
 * to the last onboarding page and tapping "Mulai", saving a position, and clicking a list row.
 * Assertions read the preferences each flow stored through AppUtils.getStringFromSP, and the
 * activity types that the followed intents start.
 */
package com.prineria.mcity.batang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.prineria.mcity.batang.showcase.ShowCasePager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the launch, the language choice, the main screen's tabs and Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void launchReachesTheMainScreenOnAFirstAndALaterRun() throws Exception {
        // The package's launcher intent starts the splash as a home-screen tap would; the first
        // run passes through onboarding and picks row 0 of the language list.
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        AppHost.start(NewSplashActivity.class, launch);
        Activity screen = finishOnboarding(AppHost.follow(15000), 0);
        assertTrue(screen instanceof MainActivityNew);
        // The splash is expected to have stored the prepared fix's latitude and a main menu
        // version of "5".
        assertEquals(String.valueOf(AppHost.LATITUDE), AppUtils.getStringFromSP(screen, "latitude"));
        assertEquals("5", AppUtils.getStringFromSP(screen, "version main menu"));

        // A second launch in the same test skips onboarding, since its choices are now stored, and
        // the main screen receives a "version" extra of "tidak".
        AppHost.start(NewSplashActivity.class, launch);
        screen = AppHost.follow(15000);
        assertTrue(screen instanceof MainActivityNew);
        assertEquals("tidak", screen.getIntent().getStringExtra("version"));
    }

    /** Without a fix at launch the splash asks for one; the fix that then comes moves on, closes the question and ends the updates. */
    @Test
    public void aLateFixMovesOnOnceAndClosesTheLocationQuestion() throws Exception {
        // With "bahasa" and "marvel" already saved, the splash is expected to go straight to the
        // main screen once it has a position.
        AppUtils.saveString(AppHost.app(), "bahasa", "id");
        AppUtils.saveString(AppHost.app(), "marvel", "1");
        LocationManager manager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        // The prepared fix is set aside and the last known GPS location cleared, so the splash
        // starts without a position and shows its question dialog.
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        AppHost.start(NewSplashActivity.class, new Intent(AppHost.app(), NewSplashActivity.class));
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // Delivering the kept fix as an update must start the main screen, dismiss the dialog and
        // leave no location listener registered.
        shadowOf(manager).simulateLocation(fix);
        assertTrue(AppHost.follow(15000) instanceof MainActivityNew);
        assertFalse(question.isShowing());
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void languageIsChosenInOnboardingAndFromSettings() throws Exception {
        located();
        // Row 1 of the language list is expected to store "en", after which SettingActivity's
        // title reads in English.
        finishOnboarding(AppHost.start(ShowCasePager.class, new Intent(AppHost.app(), ShowCasePager.class)), 1);
        assertEquals("en", AppUtils.getStringFromSP(AppHost.app(), "bahasa"));

        AppCompatActivity settings = AppHost.start(SettingActivity.class, new Intent(AppHost.app(), SettingActivity.class));
        assertEquals("Settings", settings.getSupportActionBar().getTitle());
        clickRow(settings, R.id.lv_setting, 0);
        // Back from the language list is expected to start SettingActivity again, which follow
        // picks up as a new activity.
        Activity languages = AppHost.follow(5000);
        languages.onBackPressed();
        Activity back = AppHost.follow(5000);
        assertTrue(back instanceof SettingActivity);

        // Picking row 0 this time leads to the main screen, and a freshly started settings screen
        // shows the other title, so the choice applies to new screens.
        clickRow(back, R.id.lv_setting, 0);
        clickRow(AppHost.follow(5000), R.id.lv_select_lang, 0);
        assertTrue(AppHost.follow(5000) instanceof MainActivityNew);
        settings = AppHost.start(SettingActivity.class, new Intent(AppHost.app(), SettingActivity.class));
        assertEquals("Pengaturan", settings.getSupportActionBar().getTitle());
    }

    @Test
    public void tabsOpenTheirScreensAndBackReturnsHomeThenExits() throws Exception {
        located();
        MainActivityNew main = AppHost.start(MainActivityNew.class, new Intent(AppHost.app(), MainActivityNew.class));
        BottomNavigationView nav = (BottomNavigationView) main.findViewById(R.id.btm_navigation);
        FragmentManager fragments = main.getSupportFragmentManager();
        // tabs[i] and tags[i] are paired: clicking a tab must show the fragment with that tag and
        // hide HomeFragment.
        int[] tabs = {R.id.btm_nav_nearby, R.id.btm_nav_event, R.id.btm_nav_more, R.id.btm_nav_panic};
        String[] tags = {"NearbyFragment", "EventFragment", "MoreFragment", "PanicButtonFragment"};
        for (int i = 0; i < tabs.length; i++) {
            nav.findViewById(tabs[i]).performClick();
            // settle runs the main looper, so fragment transactions posted by the click take
            // effect before visibility is checked.
            AppHost.settle(100);
            assertTrue(tags[i], fragments.findFragmentByTag(tags[i]).isVisible());
            assertFalse(fragments.findFragmentByTag("HomeFragment").isVisible());
            // Back from any tab must return to HomeFragment rather than leave the activity.
            main.onBackPressed();
            AppHost.settle(100);
            assertTrue(fragments.findFragmentByTag("HomeFragment").isVisible());
            assertFalse(fragments.findFragmentByTag(tags[i]).isVisible());
        }
        // On Home, the first Back only shows the confirm_exit toast and the second Back finishes
        // the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The connectivity receiver is registered once while the main screen is in front, and not while it is away. */
    @Test
    public void mainScreenListensForConnectivityOnlyInFront() {
        located();
        ActivityController<MainActivityNew> main = Robolectric.buildActivity(MainActivityNew.class,
                new Intent(AppHost.app(), MainActivityNew.class)).setup();
        // Two pause and resume cycles before counting, so a count of 1 shows that each resume's
        // registration is undone by the matching pause.
        main.pause().resume().pause().resume();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(1, shadowOf(AppHost.app()).getReceiversForIntent(change).size());
        main.pause();
        assertEquals(0, shadowOf(AppHost.app()).getReceiversForIntent(change).size());
    }

    /** Swipes to the last onboarding page, taps its button and picks the language at the given row. */
    private static Activity finishOnboarding(Activity pager, int language) throws Exception {
        assertTrue(pager instanceof ShowCasePager);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
        // Jumps straight to the last page; the settle lets the pager's scroll finish before the
        // button is found by its visible text.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        AppHost.settle(200);
        AppHost.withText(pager.getWindow().getDecorView(), "Mulai").performClick();
        Activity languages = AppHost.follow(5000);
        assertTrue(languages instanceof PilihBahasaActivity);
        // Returns whatever screen the language choice leads to; callers assert its type.
        clickRow(languages, R.id.lv_select_lang, language);
        return AppHost.follow(15000);
    }

    /** The position the splash saves before it moves on. */
    private static void located() {
        AppUtils.saveString(AppHost.app(), "latitude", String.valueOf(AppHost.LATITUDE));
        AppUtils.saveString(AppHost.app(), "longitude", String.valueOf(AppHost.LONGITUDE));
    }

    private static void clickRow(Activity screen, int list, int row) {
        ListView rows = (ListView) screen.findViewById(list);
        // performItemClick goes through the list's item click listener with view, position and id
        // all set to row; getChildAt counts only laid-out children, so the row must be on screen.
        rows.performItemClick(rows.getChildAt(row), row, row);
    }
}
