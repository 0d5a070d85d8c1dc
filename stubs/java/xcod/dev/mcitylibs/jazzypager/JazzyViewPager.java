// Replacement for the mcitylibs JazzyViewPager: a ViewPager that keeps each position's page object; only the Standard transition.
package xcod.dev.mcitylibs.jazzypager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard
    }

    private final Map<Integer, Object> objects = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The effect is ignored, so pages move with the plain ViewPager slide, unlike JazzyViewPager,
     * which animates the chosen transition.
     */
    public void setTransitionEffect(TransitionEffect effect) {
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        PagerAdapter adapter = getAdapter();
        if (object == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }
}
