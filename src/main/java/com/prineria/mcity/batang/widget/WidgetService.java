/*
 * A bound widget service whose factory method returns null, so it supplies no collection items.
 */
package com.prineria.mcity.batang.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return null;
    }

}
