/*
 * Shows the device's position on a map and sends it as an emergency report. onCreate wires the
 * views, starts a fused last-location lookup and requests the map asynchronously. Each side checks
 * whether the other has arrived, through map and lastLocation, so whichever of onMapReady and the
 * location callback finishes second draws the marker. If the fused lookup fails or returns null,
 * requestLocation falls back to LocationManager and then to stored preferences. Tapping send shows
 * a loading dialog and calls sendReport, which builds the JSON body. postReport then adds the note
 * and a timestamp and queues a Volley POST, and its response or error handler closes the dialog.
 */
package com.prineria.mcity.batang.panic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.batang.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import unnamed.ApiUrl;
import unnamed.AppUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyLog;
import com.android.volley.VolleyError;
import unnamed.RequestManager;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

public class PanicLocationActivity extends ActivityManagePermission implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    TextView positionText, nameText;
    EditText noteInput;
    LinearLayout sendButton;

    /**
     * Null until onMapReady runs; every drawing path checks it first because the map arrives
     * asynchronously.
     */
    GoogleMap map;
    FusedLocationProviderClient locationClient;

    /**
     * Created on the first send and reused afterwards. It is dismissed by the no-location branch
     * of sendReport, by handleResponse and by handleError.
     */
    Dialog loadingDialog;
    /**
     * Set by the fused callback or by requestLocation; sendReport will not build a report while it
     * is null.
     */
    Location lastLocation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_location);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.txt_emergency_loc));
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.red_A700));
        }

        positionText = (TextView) findViewById(R.id.tv_position);
        nameText = (TextView) findViewById(R.id.tv_name);
        noteInput = (EditText) findViewById(R.id.et_note);
        sendButton = (LinearLayout) findViewById(R.id.btn_send);

        // TextUtils.isEmpty treats a null preference as empty, so a missing name shows as empty
        // text.
        nameText.setText(TextUtils.isEmpty(AppUtils.getStringFromSP(this, "_preferences")) ? "" : AppUtils.getStringFromSP(this, "_preferences"));

        // The keyboard offers a Done key because it is told the field holds plain text.
        // setRawInputType changes only what the keyboard sees, not the view's own line handling.
        noteInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        noteInput.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // The location lookup starts before the map is requested, and the two can complete in
        // either order.
        initLocationClient();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is delivered to onMapReady on this activity.
        mapFragment.getMapAsync(this);

        sendButton.setOnClickListener(view -> onSendClicked(view));
    }

    private void onSendClicked(View view) {
        // The dialog is built once and is not cancelable, so back cannot hide it. Only the
        // no-location branch or the request's result handlers close it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.rounded_bg));
        }
        loadingDialog.show();
        // The dialog is shown before sendReport runs because sendReport may dismiss it at once
        // when no location is known.
        sendReport();
    }

    /**
     * Fallback order: last GPS fix, then last network fix, then the coordinates stored under the
     * "latitude" and "longitude" preferences. getLastKnownLocation may return null, and no stored
     * coordinates leave lastLocation null as well.
     */
    public void requestLocation() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager != null) {
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if(!TextUtils.isEmpty(AppUtils.getStringFromSP(this, "latitude"))) {
                // The provider string is only a label on this synthetic Location; only its
                // latitude and longitude are set.
                lastLocation = new Location("me_last_point");
                lastLocation.setLatitude(Double.parseDouble(AppUtils.getStringFromSP(this, "latitude")));
                lastLocation.setLongitude(Double.parseDouble(AppUtils.getStringFromSP(this, "longitude")));
            }

            // The text reads as "lat , lng", for example "-6.9 , 109.7". The map is drawn now only
            // if it is ready; otherwise onMapReady draws it later.
            if(lastLocation != null) {
                positionText.setText(lastLocation.getLatitude() + " , " + lastLocation.getLongitude());
                if (map != null) {
                    showLocationOnMap();
                }
            }
        } else {
            // This runs only when the system service is unavailable; lastLocation keeps whatever
            // value it had.
            Toast.makeText(this, "Location Manager is null", Toast.LENGTH_SHORT).show();
        }
    }

    public void sendReport() {
        try {
            // The report is built only when a location is known. The dialog then stays open until
            // Volley calls handleResponse or handleError.
            if(lastLocation != null) {
                JSONObject geopoint = new JSONObject();
                // A missing "fb_id" is sent as the string "0", while a missing name is sent as
                // empty text.
                geopoint.put("id_pelapor", TextUtils.isEmpty(AppUtils.getStringFromSP(this, "fb_id")) ? "0" : AppUtils.getStringFromSP(this, "fb_id"));
                // The flag fields are JSON strings ("1", "0"), not numbers or booleans.
                geopoint.put("send_location", "1");
                geopoint.put("send_image", "0");
                geopoint.put("call", "0");
                geopoint.put("nama", TextUtils.isEmpty(AppUtils.getStringFromSP(this, "_preferences")) ? "" : AppUtils.getStringFromSP(this, "_preferences"));
                // Coordinates are sent as JSON numbers, not as strings.
                geopoint.put("latitude", lastLocation.getLatitude());
                geopoint.put("longitude", lastLocation.getLongitude());

                postReport(geopoint);
            } else {
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this, "location not found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException ex) {
            // A JSONException is only logged, and no request is queued.
            AppUtils.logMessage("panicLoc", "JSONException:" + ex.getMessage());
        }
    }

    public void postReport(final JSONObject params) {
        // One Date feeds both format strings, so the date and time fields come from the same
        // instant and cannot straddle midnight.
        Date date = Calendar.getInstance().getTime();

        try {
            params.put("keterangan", noteInput.getText().toString());
            // SimpleDateFormat without a Locale formats in the device's default locale and time
            // zone.
            params.put("date", new SimpleDateFormat("dd/MM/yyyy").format(date));
            params.put("time", new SimpleDateFormat("HH:mm:ss").format(date));
        } catch (JSONException ex) {
            // A failure here is logged, and the request is still sent with whatever fields were
            // already set.
            AppUtils.logMessage("panicLoc", "JSONException:" + ex.getMessage());
        }

        // The POST goes through the queue held by RequestManager. handleResponse receives the raw
        // body text, and handleError receives the VolleyError.
        RequestManager.getInstance(this).addToRequestQueue(new StringRequest(Request.Method.POST, ApiUrl.getPanicReportUrl(),
                response -> handleResponse(response),
                error -> handleError(error)) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return params.toString() == null ? null : params.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run. If it did, no body would be sent.
                    VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s", params.toString(), "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // This content type tells the server to parse the body as JSON.
                return "application/json; charset=utf-8";
            }
        });
    }

    private void handleResponse(String response) {
        // The dialog is closed before parsing, so it also closes when the reply is not valid JSON.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        try {
            JSONObject json = new JSONObject(response);
            AppUtils.logMessage("PanicActivity", "pesan: " + response + " json: " + json.optString("message"));
            // Only a "message" exactly equal to "Success!" counts as success. Any other value, or
            // a missing key, shows the same retry toast and keeps the screen open so the user can
            // send again.
            if(json.has("message")) {
                if (json.getString("message").equals("Success!")) {
                    // Pressing Ok calls onDialogOk, which finishes the activity.
                    new AlertDialog.Builder(this)
                            .setMessage(getResources().getString(R.string.msg_send_loc_success))
                            .setPositiveButton("Ok", (dialog, which) -> onDialogOk(dialog, which))
                            .show();
                } else {
                    Toast.makeText(this, "Ada masalah, mohon ulangi kembali", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Ada masalah, mohon ulangi kembali", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException ex) {
            // Replies that are not JSON, such as an HTML error page, land here and show the
            // parser's message.
            Toast.makeText(this, "Error : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private void onDialogOk(DialogInterface dialog, int which) {
        finish();
    }

    private void handleError(VolleyError error) {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Both network failures and non-2xx statuses arrive here. A null getMessage() concatenates
        // as "Error : null".
        Toast.makeText(this, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The marker is drawn here only if a location already arrived; otherwise the location
        // callback draws it later.
        map = googleMap;
        showLocationOnMap();
    }

    private void showLocationOnMap() {
        if(lastLocation != null) {
            LatLng position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            // Zoom 18 on the Maps zoom scale, where larger values are closer. Callers must ensure
            // map is non-null, while lastLocation is checked here.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(18).build();
            MarkerOptions options = new MarkerOptions().position(position);
            // Markers are only added here, never cleared, so each call adds one more.
            map.addMarker(options);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    private void initLocationClient() {
        // Passing the activity scopes both listeners to its lifecycle. getLastLocation needs
        // location permission at runtime and throws SecurityException without it.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        locationClient.getLastLocation()
                .addOnSuccessListener(this, location -> onLocationReceived(location))
                .addOnFailureListener(this, e -> onLocationFailed(e));
    }

    private void onLocationReceived(Location location) {
        // A successful lookup can still return null when no cached fix exists; the LocationManager
        // fallback is tried then.
        if(location != null) {
            this.lastLocation = location;
            positionText.setText(lastLocation.getLatitude() + " , " + lastLocation.getLongitude());
            if (map != null) {
                showLocationOnMap();
            }
        } else {
            requestLocation();
        }
    }

    private void onLocationFailed(Exception e) {
        // Failures take the same fallback as a null result.
        requestLocation();
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behaviour of centering the camera and
        // showing the info window.
        return false;
    }
}
