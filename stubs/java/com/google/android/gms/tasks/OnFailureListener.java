// Stand-in for Google Play services' OnFailureListener of a Task.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
