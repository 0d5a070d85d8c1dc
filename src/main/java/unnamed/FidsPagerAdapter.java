/*
 * Provides exactly two pager pages. Each is a FidsFragment built from the matching titles entry,
 * and the same entry is the tab label; FidsFragment compares its title with these entries to
 * choose arrivals or departures.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FidsPagerAdapter extends FragmentPagerAdapter {

	public static String titles[] = new String[] { "Kedatangan", "Keberangkatan" };

	public FidsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(final int position) {
		return FidsFragment.newInstance(titles[position % titles.length]);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position % titles.length];
	}

}
