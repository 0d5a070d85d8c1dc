// Stand-in for Google Play services' FusedLocationProviderClient: the last fix from android.location.LocationManager.
package com.google.android.gms.location;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    private final Activity activity;

    FusedLocationProviderClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Location> getLastLocation() {
        try {
            // Finished at once here, while the library's Task completes asynchronously.
            return new Task<>(FusedLocationProviderApi.lastKnownLocation(activity), null);
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
    }
}
