/*
 * Shows one fragment page per entry in TITLES inside a ViewPager, with a CirclePageIndicator
 * marking the current page. onCreate attaches the adapter to the pager before handing the pager to
 * the indicator, because the indicator reads the page count from the pager's adapter.
 */
package com.prineria.mcity.batang.showcase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.prineria.mcity.batang.R;
import com.viewpagerindicator.CirclePageIndicator;

import com.viewpagerindicator.PageIndicator;
import unnamed.ShowCaseFragments;

public class ShowCasePager extends FragmentActivity {

    ViewPager viewPager;
    ShowCaseAdapter adapter;
    PageIndicator indicator;

    private static final String[] TITLES = new String[]{
            "Welcome",
            "Deskripsi",
            "360",
            "Finish"
    };


    class ShowCaseAdapter extends FragmentPagerAdapter {

        /**
         * Fixed at four pages, one per title.
         */
        private int count = TITLES.length;

        public ShowCaseAdapter(final FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(final int position) {
            // getCount keeps position within 0 to 3, so the modulo leaves it unchanged; position 2
            // builds the fragment for "360".
            return ShowCaseFragments.newInstance(TITLES[position % TITLES.length]);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return TITLES[position % TITLES.length];

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_showcase);

        adapter = new ShowCaseAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        // The view is cast to CirclePageIndicator but kept through the PageIndicator interface.
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

    }

}
