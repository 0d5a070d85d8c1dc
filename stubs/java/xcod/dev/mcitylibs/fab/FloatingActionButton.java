// Stand-in for the mcitylibs FloatingActionButton: an ImageButton usable from XML.
package xcod.dev.mcitylibs.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
