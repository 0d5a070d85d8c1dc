/*
 * Builds the aspiration admin screen from user data stored in shared preferences, sending the user
 * back to the menu when none is stored. The stored JSON is parsed by loadUserData. That method
 * saves the user id and a joined unit id string back to preferences and registers the device once
 * per unit. A two-tab pager then shows a list fragment, fed with the saved unit ids, and a profile
 * fragment.
 */
package com.prineria.mcity.batang.aspirasi;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.prineria.mcity.batang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AspirasiListFragment;
import unnamed.AspirasiProfileFragment;
import unnamed.AspirasiUrls;

public class AspirasiAdminAreaActivity extends AppCompatActivity {

    /**
     * The array order fixes page positions: index 0 is the list tab and index 1 is the profile
     * tab, and getCount returns its length.
     */
    private static final String[] TAB_TITLES = new String[] {"Aspirasi", "Profil"};
    FragmentStatePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Set by loadUserData; after the loops, unitId holds the id of the last unit processed.
     */
    String unitId, unitIds, userId, userData;
    /**
     * Never cleared, so ids from every entry in "result" collect here.
     */
    List<String> unitIdList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_aspirasi);

        // Without stored user data the admin session is cleared and the user is sent back to the menu
        if (!TextUtils.isEmpty(AppUtils.getStringFromSP(getApplicationContext(), "asp_udata"))){
            userData = AppUtils.getStringFromSP(getApplicationContext(), "asp_udata");
            AppUtils.logMessage("getdata", userData);
            try {
                // A parse failure is only printed, and the screen is still built with whatever
                // "asp_unitid" holds from earlier.
                loadUserData(new JSONObject(userData));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AppUtils.saveBoolean(getApplicationContext(), "asp_islogin", false);
            AppUtils.removeString(getApplicationContext(), "asp_udata");
            startActivity(new Intent(getApplicationContext(), AspirasiMenuActivity.class));
            finish();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Admin Area");
        pagerAdapter = new AdminPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager already takes titles from getPageTitle, and these calls set the same
        // strings again.
        tabLayout.getTabAt(0).setText(TAB_TITLES[0 % TAB_TITLES.length]);
        tabLayout.getTabAt(1).setText(TAB_TITLES[1 % TAB_TITLES.length]);

    }

    /**
     * Each entry in "result" overwrites "asp_auid" with its user_id, so with several entries the
     * last user's id is the one kept. A missing "units", "user_id" or "id" throws JSONException,
     * which stops both loops midway and leaves the data saved so far.
     */
    private void loadUserData(JSONObject userData) {
        AppUtils.logMessage("This Fuckin", "Was Called");
        try {
            if (userData.getJSONArray("result").length() > 0) {
                JSONArray jsonArrayResult = userData.getJSONArray("result");
                AppUtils.logMessage("This Fuckin", AppUtils.getStringFromSP(getApplicationContext(), "fcm_id"));
                for (int i = 0; i < jsonArrayResult.length(); i++) {
                    JSONObject dataUser = jsonArrayResult.getJSONObject(i);
                    JSONArray units = dataUser.getJSONArray("units");
                    userId = dataUser.getString("user_id");
                    AppUtils.saveString(getApplicationContext(), "asp_auid", userId);
                    for (int j = 0; j < units.length(); j++) {
                        JSONObject unit = units.getJSONObject(j);
                        unitIdList.add(unit.getString("id"));
                        unitId = unit.getString("id");
                        // The device is registered once per unit, with the current user id and
                        // unit id.
                        AppUtils.sendGcmRegistration(getApplicationContext(), AspirasiUrls.registerDeviceUrl(), "", userId, unitId);
                    }
                    // Unit ids joined as a URL-encoded comma separated list
                    unitIds = unitIdList.toString().replace("[", "").replace("]", "").replaceAll("\\s+", "").replaceAll(",", "%2C");
                    AppUtils.saveString(getApplicationContext(), "asp_unitid", unitIds);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    class AdminPagerAdapter extends FragmentStatePagerAdapter {
        public AdminPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page kind is chosen by comparing title text, and position modulo the array
            // length keeps the index in range.
            if (TAB_TITLES[position % TAB_TITLES.length].equals(TAB_TITLES[0])) {
                // Preferences are read when the fragment is created, after onCreate has run
                // loadUserData.
                return AspirasiListFragment.newInstance(AppUtils.getStringFromSP(getApplicationContext(), "asp_unitid"));
            } else if (TAB_TITLES[position % TAB_TITLES.length].equals(TAB_TITLES[1])) {

                return AspirasiProfileFragment.newInstance(TAB_TITLES[position % TAB_TITLES.length]);
            } else {

                return AspirasiListFragment.newInstance(TAB_TITLES[position % TAB_TITLES.length]);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position % TAB_TITLES.length];
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }
    }
}
