/*
 * Makes a bottom navigation bar show every item's label at all times and turns off the sideways
 * shift of items on selection.
 */
package unnamed;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationHelper {

    public static void configure(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
