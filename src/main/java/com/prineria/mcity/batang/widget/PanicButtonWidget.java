/*
 * A home-screen widget with three panic buttons, for call, image and location. onUpdate wires each
 * button to a broadcast with a PANIC_ action that is addressed back to this provider. onReceive
 * then opens the matching panic activity if the stored "islogin" flag is set, and the login screen
 * otherwise. The action string is the only link between a button and its activity, so the names in
 * both methods must match.
 */
package com.prineria.mcity.batang.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.membership.LoginActivity;
import com.prineria.mcity.batang.panic.PanicCallActivity;
import com.prineria.mcity.batang.panic.PanicImageActivity;
import com.prineria.mcity.batang.panic.PanicLocationActivity;

import unnamed.AppUtils;

public class PanicButtonWidget extends AppWidgetProvider {
    public PanicButtonWidget() {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every widget instance gets the same three click targets; no per-widget data is added.
        for (int widgetId : appWidgetIds) {

            Intent callIntent = new Intent(context, PanicButtonWidget.class);
            callIntent.setAction("PANIC_CALL");
            // The three intents share request code 0 but differ in action, so they stay distinct.
            PendingIntent callPendingIntent = PendingIntent.getBroadcast(context, 0, callIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent imageIntent = new Intent(context, PanicButtonWidget.class);
            imageIntent.setAction("PANIC_IMAGE");
            PendingIntent imagePendingIntent = PendingIntent.getBroadcast(context, 0, imageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent locationIntent = new Intent(context, PanicButtonWidget.class);
            locationIntent.setAction("PANIC_LOCATION");
            PendingIntent locationPendingIntent = PendingIntent.getBroadcast(context, 0, locationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Each button id in the widget layout is bound to its broadcast, and the whole view
            // replaces that widget's previous one.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.panic_button_widget);
            remoteViews.setOnClickPendingIntent(R.id.btn_call, callPendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.btn_send_image, imagePendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.btn_send_loc, locationPendingIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The standard provider dispatch runs first, so update, enabled and disabled broadcasts
        // still reach onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);

        // Only the three panic actions are acted on; the widget's own update, enabled and deleted
        // broadcasts pass without a login prompt.
        boolean isLogin = AppUtils.getBooleanFromSP(context, "islogin");
        if (isLogin) {
            // Each case passes its own action as the PANIC_BUTTON extra.
            Intent i;
            switch (intent.getAction()){
                case "PANIC_CALL":
                    i = new Intent(context, PanicCallActivity.class);
                    i.putExtra("PANIC_BUTTON", "PANIC_CALL");
                    // NEW_TASK is needed because a receiver's context is not an activity;
                    // RESET_TASK_IF_NEEDED lets an existing task be reset when it is brought
                    // forward.
                    i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    break;
                case "PANIC_IMAGE":
                    i = new Intent(context, PanicImageActivity.class);
                    i.putExtra("PANIC_BUTTON", "PANIC_IMAGE");
                    i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    break;
                case "PANIC_LOCATION":
                    i = new Intent(context, PanicLocationActivity.class);
                    i.putExtra("PANIC_BUTTON", "PANIC_LOCATION");
                    i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    break;
            }
        } else if (String.valueOf(intent.getAction()).startsWith("PANIC_")) {
            Toast.makeText(context, "Login First", Toast.LENGTH_LONG).show();

            Intent i = new Intent(context, LoginActivity.class);
            // The pressed action goes along to the login screen as the NEXT_ACTIVITY extra.
            i.putExtra("NEXT_ACTIVITY", intent.getAction());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Nothing is released when the last instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Nothing is prepared when the first instance is added.
     */
    @Override
    public void onEnabled(Context context) {
    }
}
