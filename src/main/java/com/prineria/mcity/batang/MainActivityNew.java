/*
 * Hosts the bottom-navigation screen: onCreate sizes the menu by screen density, wires the
 * navigation view, and shows either the tab id saved in the restore bundle or the first tab. Every
 * path that switches tabs (a tap, the back key, onCreate) goes through showFragment. showFragment
 * adds the chosen tab's fragment under its simple class name only if that tag is not yet present,
 * hides all five known tags and shows the matching one, so tab fragments are kept and reused
 * rather than replaced. selectedItem holds the current tab id and is written to saved state. A
 * connectivity receiver, registered only between onResume and onPause, records wifi and mobile
 * link state.
 */
package com.prineria.mcity.batang;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import unnamed.AppUtils;
import unnamed.BottomNavigationHelper;
import unnamed.EventFragment;
import unnamed.HomeFragment;
import unnamed.MoreFragment;
import unnamed.NearbyFragment;
import unnamed.PanicButtonFragment;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

/**
 * Aktifitas utama
 * */

public class MainActivityNew extends ActivityManagePermission {
    /**
     * Menu dimensions are static, so each onCreate overwrites them for every reader and the values
     * stay until the next onCreate changes them.
     */
    public static float menuHeight = 70;
    public static int menuTextSize = 14;
    public static int menuIconWidth = 72;
    public static int menuWidth = 100;
    public static int menuPadding = 4;
    public static int menuSpacing = 300;

    /**
     * Each tag equals the fragment's simple class name, the same key showFragment uses when
     * adding, so lookups by these tags find the fragments it added.
     */
    private static final String homeTag = HomeFragment.class.getSimpleName();
    private static final String nearbyTag = NearbyFragment.class.getSimpleName();
    private static final String eventTag = EventFragment.class.getSimpleName();
    private static final String moreTag = MoreFragment.class.getSimpleName();
    private static final String panicTag = PanicButtonFragment.class.getSimpleName();
    FragmentManager fragmentManager;
    Bundle args;
    private int selectedItem;
    /**
     * Time of the previous back press on the first tab, in epoch milliseconds; it is 0 until the
     * first press.
     */
    private long lastBackPress;
    private static int backPressInterval = 2000; // dalam mili detik = 2 detik
    private Context appContext;
    private Activity activity;
    private boolean reselected = false;

    private BottomNavigationView bottomNav;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.getKeyHash(getApplicationContext());

        String density = AppUtils.getDensityName(getApplicationContext());
        // Picks one of four size sets by density name. A name that matches none of the branches
        // keeps the current static values, which are either the field initializers or whatever an
        // earlier onCreate set.
        if (density.equals("")) {
            menuHeight = 180.0f;
            menuTextSize = 26;
            menuIconWidth = 150;
            menuWidth = 230;
            menuPadding = 10;
            menuSpacing = 650;
        } else if(density.equals("xxhdpi")) {
            menuHeight = 150.0f;
            menuTextSize = 28;
            menuIconWidth = 120;
            menuWidth = 200;
            menuPadding = 8;
            menuSpacing = 550;
        } else if(density.equals("xhdpi")) {
            menuHeight = 100.0f;
            menuTextSize = 24;
            menuIconWidth = 80;
            menuWidth = 150;
            menuPadding = 6;
            menuSpacing = 380;
        } else if(density.equals("hdpi")) {
            menuHeight = 70;
            menuTextSize = 16;
            menuIconWidth = 72;
            menuWidth = 120;
            menuPadding = 4;
            menuSpacing = 350;
        }
        appContext = getApplicationContext();
        activity = this;

        //hooking dengan fragment
        setContentView(R.layout.activity_main_new);
        fragmentManager = getSupportFragmentManager();
        args = new Bundle();

        bottomNav = (BottomNavigationView) findViewById(R.id.btm_navigation);
        BottomNavigationHelper.configure(bottomNav);
        // hack
        MenuItem reselectIfForceClosed = bottomNav.getMenu().getItem(0);

        // Returning true tells the navigation view to mark the tapped item as selected.
        bottomNav.setOnNavigationItemSelectedListener(item -> handleNavSelection(item));

        MenuItem selectedItem;
        if (savedInstanceState != null) {
            // Restores the tab id onSaveInstanceState wrote under "arg_selected_item"; 0 is the
            // default when the key is absent, and findItem then yields null.
            this.selectedItem = savedInstanceState.getInt(
                    "arg_selected_item", 0);
            selectedItem = bottomNav.getMenu().findItem(this.selectedItem);
        } else {
            selectedItem = bottomNav.getMenu().getItem(0);
        }

        Log.d("MainActivityNew", "selectedItem: " + selectedItem);
        Log.d("MainActivityNew", "reselectIfForceClosed: " + reselectIfForceClosed);

        // A null here means the restored id matched no menu item.
        if(selectedItem==null){
            showFragment(reselectIfForceClosed);
        }else{
            showFragment(selectedItem);
        }
    }

    private boolean handleNavSelection(MenuItem menuItem) {
        showFragment(menuItem);
        return true;
    }
    /**
     * Last known link state per network type. The receiver only updates the flag for the active
     * network's type, so the other flag keeps its earlier value.
     */
    boolean mobileConnected = false;
    boolean wifiConnected = false;
    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and unregistered in onPause, so the receiver is registered once,
        // only while the screen is in front.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Passes the stored "bahasa" preference to AppUtils.setLocale on every resume, so a
        // language change made elsewhere applies when this screen returns.
        AppUtils.setLocale(this,AppUtils.getStringFromSP(this, "bahasa"));

    }

    @Override
    public void onPause() {
        unregisterReceiver(connectivityReceiver);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab id so onCreate can show the same tab after recreation.
        outState.putInt("arg_selected_item", selectedItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        // Resets the stored "stream" flag to false whenever this activity is destroyed.
        AppUtils.saveBoolean(getApplicationContext(),"stream",false);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conn =  (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo gives null; that case shows a toast and
            // leaves both flags as they were.
            if(networkInfo != null) {
                // Only the wifi and mobile types set a flag; any other type only reaches the log
                // line.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    wifiConnected = networkInfo.isConnected();
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    mobileConnected = networkInfo.isConnected();
                }
            }else{
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.txt_InfoConnection));
            }
            AppUtils.logMessage("network status","wifi == " + wifiConnected + " and mobile == " + mobileConnected );
        }
    };

    @Override
    public void onBackPressed() {
        // On any tab other than the first, back switches to the first tab. On the first tab, a
        // second press within backPressInterval closes the activity; otherwise it shows a toast.
        // Example: presses at t=10000 and t=11500 give 10000+2000 > 11500, so the second press
        // exits; a press at t=12500 instead would only show the toast again.
        MenuItem homeItem = bottomNav.getMenu().getItem(0);
        if (selectedItem != homeItem.getItemId()) {
            showFragment(homeItem);
        } else {
            if (lastBackPress + backPressInterval > System.currentTimeMillis()) {
                super.onBackPressed();
                finish();
            } else {
                Toast.makeText(getBaseContext(), R.string.confirm_exit,
                        Toast.LENGTH_SHORT).show();
            }
            // Updated after both outcomes, so each toast starts a new 2000 ms window.
            lastBackPress = System.currentTimeMillis();
        }
    }

    private void showFragment(MenuItem menuItem) {
        Fragment fragment = null;
        // An id outside these five cases leaves fragment null, and the method then does nothing,
        // so selectedItem and the checked item stay unchanged.
        switch (menuItem.getItemId()) {
            case R.id.btm_nav_home:
                fragment = new HomeFragment();
                break;
            case R.id.btm_nav_nearby:
                fragment = new NearbyFragment();
                break;
            case R.id.btm_nav_event:
                fragment = new EventFragment();
                break;
            case R.id.btm_nav_more:
                fragment = new MoreFragment();
                break;
            case R.id.btm_nav_panic:
                fragment = new PanicButtonFragment();
                break;
        }

        if (fragment != null) {
            FragmentTransaction ft;
            selectedItem = menuItem.getItemId();
            AppUtils.logMessage("mainActivity", "mSelectedItem "  + selectedItem);
            AppUtils.logMessage("mainActivity", "btmNav "  + bottomNav.getMenu().size());
            // Checks only the item whose id matches and unchecks the rest. This is needed because
            // back and onCreate call here directly, not through a tap.
            for (int i = bottomNav.getMenu().size() - 1; i >= 0; i--) {
                MenuItem item = bottomNav.getMenu().getItem(i);
                item.setChecked(item.getItemId() == menuItem.getItemId());
            }
            ft = fragmentManager
                    .beginTransaction();
            // Adds the new instance only when no fragment with its tag exists. Otherwise the new
            // instance is dropped and the existing one is shown below, keeping its state.
            if(fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName()) == null)
                ft.add(R.id.frame_container, fragment, fragment.getClass().getSimpleName());
            // These lookups run before commit, so a fragment added in this same transaction is not
            // found here; it is neither hidden nor explicitly shown, and add already makes it
            // visible.
            Fragment homeFragment = fragmentManager.findFragmentByTag(homeTag);
            Fragment nearbyFragment = fragmentManager.findFragmentByTag(nearbyTag);
            Fragment eventFragment = fragmentManager.findFragmentByTag(eventTag);
            Fragment moreFragment = fragmentManager.findFragmentByTag(moreTag);
            Fragment panicFragment = fragmentManager.findFragmentByTag(panicTag);
            if (homeFragment != null)
                ft.hide(homeFragment);
            if (nearbyFragment != null)
                ft.hide(nearbyFragment);
            if (eventFragment != null)
                ft.hide(eventFragment);
            if (moreFragment != null)
                ft.hide(moreFragment);
            if (panicFragment != null)
                ft.hide(panicFragment);
            // Hides and shows in one transaction, so after commit only the chosen tab's existing
            // fragment is visible.
            if (fragment.getClass().getSimpleName().equals(homeTag) && homeFragment != null) {
                ft.show(homeFragment);
            }
            if (fragment.getClass().getSimpleName().equals(nearbyTag) && nearbyFragment != null) {
                ft.show(nearbyFragment);
            }
            if (fragment.getClass().getSimpleName().equals(eventTag) && eventFragment != null) {
                ft.show(eventFragment);
            }
            if (fragment.getClass().getSimpleName().equals(moreTag) && moreFragment != null) {
                ft.show(moreFragment);
            }
            if (fragment.getClass().getSimpleName().equals(panicTag) && panicFragment != null) {
                ft.show(panicFragment);
            }
            // Commits even if the activity state has already been saved, where commit() would
            // throw; a change made then is not recorded in that saved state.
            ft.commitAllowingStateLoss();
        }
    }
}
