/*
 * Sends an emergency report that carries a photo and the current location. The image source is
 * chosen through SelectImageDialog, and onActivityResult decodes the result into image and shows a
 * preview and a file name. Send needs both image and lastLocation. sendImage base64-encodes the
 * bitmap into the JSON, and postReport adds the note, date and time and posts it through the
 * shared Volley queue. Only a reply whose message is "Success!" shows a confirmation whose Ok
 * closes the screen. imageUri links createImageFile to the camera result and is kept across
 * recreation through the saved instance state.
 */
package com.prineria.mcity.batang.panic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.batang.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.io.File;
import java.io.IOException;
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
import unnamed.SelectImageDialog;
import unnamed.AppUtils;

import xcod.dev.mcitylibs.permission.ActivityManagePermission;

public class PanicImageActivity extends ActivityManagePermission {
    ImageView imagePreview, selectButton;
    TextView fileNameText, nameText;
    LinearLayout sendButton;
    EditText noteInput;
    /**
     * Only onActivityResult assigns it. A failed decode leaves the previous bitmap in place, and
     * send is refused while it is null.
     */
    Bitmap image;
    Location lastLocation;
    FusedLocationProviderClient locationClient; // location
    Dialog loadingDialog;
    private String imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panic_image);
        // custom toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.txt_emergency_image));
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.red_A700));
        }
        imagePreview = (ImageView) findViewById(R.id.image_preview);
        selectButton = (ImageView) findViewById(R.id.btn_select);
        fileNameText = (TextView) findViewById(R.id.tv_file_name);
        nameText = (TextView) findViewById(R.id.tv_name);
        noteInput = (EditText) findViewById(R.id.et_note);
        sendButton = (LinearLayout) findViewById(R.id.btn_send);
        // The camera's file survives the activity being recreated while the camera app is open.
        if (savedInstanceState != null)
            imageUri = savedInstanceState.getString("imageUri");
        noteInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // A raw input type changes only what the keyboard offers, so the field keeps its layout
        // settings while the keyboard shows a Done key in place of newline.
        noteInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        nameText.setText(TextUtils.isEmpty(AppUtils.getStringFromSP(this, "_preferences")) ? "" : AppUtils.getStringFromSP(this, "_preferences"));
        requestLocation();
        selectButton.setOnClickListener(v -> showImageSourceDialog(v));
        sendButton.setOnClickListener(v -> onSendClick(v));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no camera file has been created yet; the restore in onCreate then gives
        // back null.
        outState.putString("imageUri", imageUri);
    }

    private void showImageSourceDialog(View view){
        new SelectImageDialog(this, new SelectImageDialog.ImageSourceListener(){
            @Override
            public void onCameraSelected() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // createImageFile runs first, as an argument, so imageUri is set before the
                    // camera starts. The camera receives a content URI from the FileProvider
                    // authority, while imageUri keeps the file path form. If the file cannot be
                    // created, the camera is never launched and only a stack trace is printed.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(PanicImageActivity.this, "com.prineria.mcity.batang.provider", createImageFile()));
                    // Request code 21 selects the camera branch in onActivityResult, and 20
                    // selects the gallery branch.
                    startActivityForResult(intent, 21);
                }catch (IOException ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onGallerySelected() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                String[] mimeTypes = new String[] {"image/jpeg", "image/png"};
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                }
                startActivityForResult(intent, 20);
            }
        }).show();
    }

    private void onSendClick(View v) {
        // Without a bitmap no dialog opens and nothing is sent; sendImage checks image again and
        // also needs a location.
        if(image != null) {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(R.layout.dialog_loading);
                loadingDialog.setCancelable(false);
                loadingDialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.rounded_bg));
            }
            loadingDialog.show();
            sendImage();
        }else
            Toast.makeText(this, "Mohon masukan gambar", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick is ignored, and any image chosen earlier stays selected.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                // gallery
                case 20:
                    try {
                        Uri filePath = data.getData();
                        // Decodes the full-size image into memory. An IOException or
                        // OutOfMemoryError is caught and printed, which leaves image and the
                        // preview unchanged.
                        image = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                        if(image != null)
                            imagePreview.setImageURI(filePath);
                        if(filePath != null){
                            AppUtils.logMessage("PanicImage", "File:"+filePath.getLastPathSegment());
                            // Shows the picked item's display name rather than the raw URI.
                            fileNameText.setText(getFileName(filePath));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }catch (OutOfMemoryError err){
                        err.printStackTrace();
                    }
                    break;
                // camera
                case 21:
                    try{
                        // Relies on imageUri being set by createImageFile in this instance, or
                        // restored from the saved state if the activity was recreated while the
                        // camera was open.
                        Uri filepath = Uri.parse(imageUri);
                        image = MediaStore.Images.Media.getBitmap(getContentResolver(), filepath);
                        if(image != null)
                            imagePreview.setImageURI(filepath);
                        fileNameText.setText(getFileName(filepath));
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private File createImageFile() throws IOException {
        // The name is "bsr_" plus the timestamp down to seconds. createTempFile adds its own
        // unique digits before ".jpg", so two photos in the same second still get different files.
        String imageTimeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "bsr_" + imageTimeStamp;
        // The file goes in the shared DCIM/Camera folder. That folder is not created here, and if
        // the file cannot be created, createTempFile throws an IOException back to
        // onCameraSelected.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM), "Camera");
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        imageUri = "file://" + imageFile.getAbsolutePath();
        return imageFile;
    }

    private String getFileName(Uri uri){
        String result = "";
        String scheme = uri.getScheme();
        AppUtils.logMessage("PanicImage", "schema:"+scheme);
        if(scheme.equals("file")){
            AppUtils.logMessage("PanicImage", "File");
            result = uri.getLastPathSegment();
        }else if(scheme.equals("content")){
            String[] projection = {MediaStore.Images.ImageColumns.TITLE};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            // An empty or null cursor leaves result empty, so the last-segment fallback below
            // applies; the cursor is closed whether or not a row was read.
            if(cursor != null && cursor.getCount() != 0){
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE);
                cursor.moveToFirst();
                result = cursor.getString(columnIndex);
            }
            if(cursor != null) cursor.close();
        }
        if(TextUtils.isEmpty(result)) result = uri.getLastPathSegment();
        return result;
    }

    /**
     * Builds the image report: location and image sent, call flag "0". Unlike the call screen, no
     * phone field is added. Without a location nothing is sent.
     */
    public void sendImage()
    {
        if (lastLocation == null) {
            // No request runs, so the dialog opened by onSendClick is closed here.
            if(loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            Toast.makeText(this, "location not found", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // This repeats the check made in onSendClick, so a call to sendImage from elsewhere
            // still needs a bitmap.
            if(this.image != null) {
                String base64Image = AppUtils.bitmapToBase64(image);
                JSONObject geopoint = new JSONObject();
                geopoint.put("id_pelapor", TextUtils.isEmpty(AppUtils.getStringFromSP(this, "fb_id")) ? "0" : AppUtils.getStringFromSP(this, "fb_id"));
                geopoint.put("send_location", "1");
                geopoint.put("send_image", "1");
                // This screen sends its own flags: image "1" and call "0". Unlike the call screen
                // it adds no phone field.
                geopoint.put("call", "0");
                geopoint.put("nama", TextUtils.isEmpty(AppUtils.getStringFromSP(this, "_preferences")) ? "" : AppUtils.getStringFromSP(this, "_preferences"));
                geopoint.put("latitude", lastLocation.getLatitude());
                geopoint.put("longitude", lastLocation.getLongitude());
                // The encoded bitmap gets a data-URI header, so the field is a complete data URI
                // rather than bare base64.
                geopoint.put("gambar", "data:image/png;base64,"+base64Image);
                AppUtils.logMessage("PanicImage", "base64: "+base64Image);
                postReport(geopoint);
            }else
                Toast.makeText(this, "Image not ready", Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            AppUtils.logMessage("panicLoc", "JSONException:"+e.getMessage());
        }
    }

    public void postReport(final JSONObject params) {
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

        // The body is the JSON text of params encoded as UTF-8, with a matching JSON content type,
        // in place of Volley's form parameters.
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
     * The dialog closes before parsing, so it also closes when the reply is not JSON.
     */
    private void handleResponse(String response) {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        try {
            JSONObject json = new JSONObject(response);
            if(json.has("message")){
                // Only the exact message "Success!" counts as success. Any other message, or a
                // reply with no message key, shows a retry toast and keeps the screen and the
                // chosen image, so send can be pressed again.
                if(json.getString("message").equals("Success!")){
                    // show dialog and close activity
                    new AlertDialog.Builder(this)
                        .setMessage(getResources().getString(R.string.msg_send_img_success))
                        .setPositiveButton("Ok", (dialog, which) -> onDialogOk(dialog, which))
                        .show();

                }else{
                    Toast.makeText(this, "Ada masalah, mohon ulangi kembali", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, "Ada masalah, mohon ulangi kembali", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON shows the parser's message in a toast and also leaves
            // the screen open.
            Toast.makeText(this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void onDialogOk(DialogInterface dialog, int which){
        // The activity closes only after the user confirms the success dialog.
        finish();
    }

    private void showError(VolleyError error) {
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Closes the loading dialog and shows Volley's error message; the selected image is kept,
        // so the report can be sent again.
        Toast.makeText(this, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    // get location
    private void requestLocation(){
        // getLastLocation returns the provider's cached fix, which may be null. A null success and
        // a failure both lead to useLastKnownLocation, and listeners scoped to the activity are
        // dropped when it stops.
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
                // This is reached only when GPS is enabled, and it may still yield null if no GPS
                // fix is cached; the network provider is not tried in that case.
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
