// Stand-in for Google Play services' Task: a finished result whose listeners run on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            post(activity, () -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
        if (exception != null) {
            post(activity, () -> listener.onFailure(exception));
        }
        return this;
    }

    private static void post(Activity activity, Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Skips only destroyed activities, while the library drops activity-scoped listeners
            // once the activity stops.
            if (!activity.isDestroyed()) {
                delivery.run();
            }
        });
    }
}
