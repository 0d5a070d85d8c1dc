/*
 * Maps each tab position to a fragment chosen by the id string at that position, with the tab
 * title taken from the names list at the same position. getItem is called again whenever
 * FragmentStatePagerAdapter rebuilds a page it dropped, so it must keep returning a new fragment
 * from the id alone.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One tab per subcategory of a menu. The "info" tab lists the info category; the health
 * subcategories get their phone lists; any other id gets the content grid of that subcategory.
 */
public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Ids are compared as exact strings, so these constants must match the ids list character for
     * character.
     */
    private static final String INFO_ID = "info";
    private static final String HOSPITAL_ID = "61";
    private static final String PUSKESMAS_ID = "62";
    private static final String CLINIC_ID = "63";

    /**
     * ids and names must line up one to one; getCount uses only ids, so a shorter names list
     * throws in getPageTitle.
     */
    private final List<String> ids;
    private final List<String> names;
    /**
     * Read only for the info tab, where it is turned into a string for GenericListFragment.
     */
    private final int infoCategory;

    public CategoryPagerAdapter(FragmentManager fm, List<String> ids, List<String> names, int infoCategory) {
        super(fm);
        this.ids = ids;
        this.names = names;
        this.infoCategory = infoCategory;
    }

    @Override
    public Fragment getItem(int position) {
        String id = ids.get(position);
        // An exact string switch: 62 opens PuskesmasFragment, while 062 or a null id does not
        // match (a null throws).
        switch (id) {
            case INFO_ID:
                return GenericListFragment.newInstance(String.valueOf(infoCategory));
            case HOSPITAL_ID:
                return HospitalFragment.newInstance(id);
            case PUSKESMAS_ID:
                return PuskesmasFragment.newInstance(id);
            case CLINIC_ID:
                return ClinicListFragment.newInstance(id);
            default:
                return GenericListFragment.newInstance(id);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return names.get(position);
    }

    @Override
    public int getCount() {
        return ids.size();
    }
}
