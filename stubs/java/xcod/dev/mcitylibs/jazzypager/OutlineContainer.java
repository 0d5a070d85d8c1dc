// Replacement for the mcitylibs JazzyViewPager's OutlineContainer: the frame a page may be wrapped in.
package xcod.dev.mcitylibs.jazzypager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
