/*
 * Starts the stub server before AppHost prepares and launches the app, then loops: each pass takes
 * the next screen from AppHost.follow, prints it and acts on it by type until MainActivityNew
 * comes up. The onboarding pager is moved to its last page and its "Mulai" button clicked, and the
 * language list gets a click on its first row. Any other screen is only printed and followed. On
 * the main screen the test waits for both lists to fill before the picture is taken and
 * "Pariwisata" is looked for.
 */
package com.prineria.mcity.batang;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * The start: launches the manifest's launcher activity against the stub server and follows the app to its main
 * screen as a user would on a first run, printing each screen and saving the main one as target/screen.png.
 * Run it with: mvn -q test -Dtest=StartApp -Dtest.redirect=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    /**
     * Runs after the test even when it fails, so the python server process does not outlive it.
     */
    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void firstRunReachesTheMainScreen() throws Exception {
        // Started first because it sets the proxy and trust store properties that the app's
        // requests will use.
        StubServer.start();
        AppHost.prepare();
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        // asSubclass throws ClassCastException if the launcher entry names a class that is not an
        // Activity.
        Activity screen = AppHost.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch);
        print(screen);
        while (!(screen instanceof MainActivityNew)) {
            screen = AppHost.follow(15000);
            print(screen);
            if (screen instanceof com.prineria.mcity.batang.showcase.ShowCasePager) {
                ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
                // With four pages, getCount() - 1 selects index 3, the page whose "Mulai" button
                // is clicked below.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                AppHost.settle(200);
                print(screen);
                AppHost.withText(screen.getWindow().getDecorView(), "Mulai").performClick();
            } else if (screen instanceof PilihBahasaActivity) {
                ListView languages = (ListView) screen.findViewById(R.id.lv_select_lang);
                languages.performItemClick(languages.getChildAt(0), 0, 0);
            }
        }
        RecyclerView menu = (RecyclerView) screen.findViewById(R.id.menu_recycler);
        RecyclerView slides = (RecyclerView) screen.findViewById(R.id.rv_slideshow);
        // The screen is taken only once the menu has at least two items and the slideshow at least
        // one.
        AppHost.waitFor(() -> menu.getAdapter().getItemCount() > 1 && slides.getAdapter().getItemCount() > 0, 15000);
        AppHost.settle(1500);
        print(screen);
        AppHost.savePng(screen, new File("target/screen.png"));
        System.out.println("saved target/screen.png");
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("Pariwisata"));
    }

    private static void print(Activity screen) {
        CharSequence title = screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null
                ? ((AppCompatActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
        System.out.println("== " + screen.getClass().getName() + " | title: " + title);
        System.out.println("   " + AppHost.texts(screen.getWindow().getDecorView()));
    }
}
