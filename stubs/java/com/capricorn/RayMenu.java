// Replacement for the RayMenu library's RayMenu: a row of menu item views, each with its click listener.
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RayMenu extends LinearLayout {

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(View item, View.OnClickListener listener) {
        item.setOnClickListener(listener);
        addView(item);
    }
}
