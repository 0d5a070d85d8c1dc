/*
 * Sends an emergency call report and then opens the phone dialer. When the screen is created it
 * starts an asynchronous location lookup. Pressing send shows a loading dialog, builds a JSON
 * report from stored preferences and lastLocation, adds the note and the current date and time,
 * and posts it through the shared Volley request queue. A successful reply opens the dialer with
 * 112 filled in, and a network error shows a toast. lastLocation is shared state: the
 * fused-provider callbacks or the LocationManager fallback write it, and sendReport reads it when
 * send is pressed.
 */
package com.prineria.mcity.batang.panic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.batang.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrl;
import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import unnamed.RequestManager;
import unnamed.AppUtils;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

public class PanicCallActivity extends ActivityManagePermission {
    ImageView imagePreview, selectButton;
    TextView nameText;
    LinearLayout sendButton;
    EditText noteInput;
    /**
     * Stays null until onLocationReceived or useLastKnownLocation assigns it, and it can be set
     * back to null by the fallback; sendReport checks it on every tap.
     */
    Location lastLocation;
    FusedLocationProviderClient locationClient; // location
    /**
     * Created on the first tap and reused after that. Three places close it: the null-location
     * branch of sendReport, handleResponse and showError.
     */
    Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_call);
        // custom toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.txt_emergency_call));
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.red_A700));
        }
        imagePreview = (ImageView) findViewById(R.id.image_preview);
        selectButton = (ImageView) findViewById(R.id.btn_select);
        nameText = (TextView) findViewById(R.id.tv_name);
        noteInput = (EditText) findViewById(R.id.et_note);
        sendButton = (LinearLayout) findViewById(R.id.btn_send2);
        // A missing or empty "_preferences" value shows as an empty name rather than the text
        // "null".
        nameText.setText(TextUtils.isEmpty(AppUtils.getStringFromSP(this, "_preferences")) ? "" : AppUtils.getStringFromSP(this, "_preferences"));
        // Location is fetched asynchronously. sendReport reads lastLocation, so a send before a
        // callback has set it is refused with a toast.
        requestLocation();
        sendButton.setOnClickListener(v -> onSendClick(v));
    }

    private void onSendClick(View v) {
        // Because the dialog cannot be cancelled, the user cannot dismiss it with back while a
        // request is running.
        if(loadingDialog == null){
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.rounded_bg));
        }
        loadingDialog.show();
        sendReport();
    }

    public void sendReport()
    {
        if (lastLocation == null) {
            // No request runs, so the dialog opened by onSendClick is closed here.
            if(loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            Toast.makeText(this, "location not found", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject geopoint = new JSONObject();
            // Missing preference values fall back to defaults: "0" for the reporter id, and an
            // empty string for the name and the phone. Every flag is sent as a string; this screen
            // marks location sent, no image, and call "1".
            geopoint.put("id_pelapor", TextUtils.isEmpty(AppUtils.getStringFromSP(this, "fb_id")) ? "0" : AppUtils.getStringFromSP(this, "fb_id"));
            geopoint.put("send_location", "1");
            geopoint.put("send_image", "0");
            geopoint.put("call", "1");
            geopoint.put("nama", TextUtils.isEmpty(AppUtils.getStringFromSP(this, "_preferences")) ? "" : AppUtils.getStringFromSP(this, "_preferences"));
            geopoint.put("latitude", lastLocation.getLatitude());
            geopoint.put("longitude", lastLocation.getLongitude());
            geopoint.put("phone", TextUtils.isEmpty(AppUtils.getStringFromSP(this, "user_telp")) ? "" : AppUtils.getStringFromSP(this, "user_telp"));
            postReport(geopoint);
        } catch (JSONException e) {
            AppUtils.logMessage("panicLoc", "JSONException:"+e.getMessage());
        }
    }

    public void postReport(final JSONObject params) {
        // The time is read once, so the date and time fields always come from the same instant.
        // They are formatted as "dd/MM/yyyy" and 24-hour "HH:mm:ss" in the device's default time
        // zone.
        Date currentTime = Calendar.getInstance().getTime();
        try {
            // A failed put is only logged, and the request is still queued with whatever fields
            // were already added.
            params.put("keterangan", this.noteInput.getText().toString());
            params.put("date", new SimpleDateFormat("dd/MM/yyyy").format(currentTime));
            params.put("time", new SimpleDateFormat("HH:mm:ss").format(currentTime));
        } catch (JSONException e) {
            AppUtils.logMessage("panicLoc", "JSONException:"+e.getMessage());
        }

        // The body is the JSON text of params encoded as UTF-8, not Volley's form parameters, and
        // getBodyContentType declares JSON to match. getBody is called when the queue sends the
        // request, so params must not be changed after this point.
        RequestManager.getInstance(this).addToRequestQueue(new StringRequest(Request.Method.POST, ApiUrl.getPanicReportUrl(),
                response -> handleResponse(response),
                error -> showError(error)) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return params.toString() == null ? null : params.toString().getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s", params.toString(), "utf-8");
                        return null;
                    }
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            });
    }

    /**
     * The response body is never read: any reply Volley treats as a success opens the dialer.
     * ACTION_DIAL only shows the number and does not place the call itself.
     */
    private void handleResponse(String response) {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + "112"));
        startActivity(intent);
    }

    /**
     * Closes the loading dialog and shows Volley's error message; the user stays on the screen and
     * can press send again.
     */
    private void showError(VolleyError error) {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        Toast.makeText(this, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    // get location
    private void requestLocation(){
        // getLastLocation returns the provider's cached fix, which may be null. A null success and
        // a failure both lead to useLastKnownLocation. Listeners registered with the activity are
        // removed when it stops.
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        locationClient.getLastLocation()
                .addOnSuccessListener(this,
                        location -> onLocationReceived(location))
                .addOnFailureListener(this,
                        e -> onLocationFailed(e));
    }

    private void onLocationReceived(Location location){
        if(location != null) lastLocation = location;
        else useLastKnownLocation();
    }

    private void onLocationFailed(Exception e){
        useLastKnownLocation();
    }

    /**
     * Order: GPS, then network, then coordinates stored in preferences. getLastKnownLocation may
     * return null, which then becomes lastLocation; with no stored coordinates it stays null.
     */
    public void useLastKnownLocation(){
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager != null){
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                // This is reached only when the GPS provider is enabled, and it may still yield
                // null if no GPS fix is cached.
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if(!TextUtils.isEmpty(AppUtils.getStringFromSP(this, "latitude"))) {
                // The provider label only names this synthetic fix. The stored latitude and
                // longitude strings are parsed as decimal degrees.
                lastLocation = new Location("me_last_point");
                lastLocation.setLatitude(Double.parseDouble(AppUtils.getStringFromSP(this, "latitude")));
                lastLocation.setLongitude(Double.parseDouble(AppUtils.getStringFromSP(this, "longitude")));
            }
        }else{
            // With no LocationManager, lastLocation keeps its current value, which is null on the
            // first lookup.
            Toast.makeText(this, "Location Manager is null", Toast.LENGTH_SHORT).show();
        }
    }
}
