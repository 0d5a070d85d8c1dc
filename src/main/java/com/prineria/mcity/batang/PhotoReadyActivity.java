/*
 * Shows a photo and uploads it to the gallery. The photo arrives as the intent's data URI. Share
 * draws the whole view_ready layout into a bitmap, Base64-encodes it and posts it to the gallery
 * upload URL with the stored "fb_id" and "username". The session is marked pending while the
 * request runs and done on success. A progress dialog blocks the screen until either reply.
 * Success, cancel, back and the toolbar home button each open GalleryActivity and finish this
 * screen.
 */
package com.prineria.mcity.batang;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.prineria.mcity.batang.utils.AdjustableImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiUrl;
import unnamed.SessionManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import unnamed.AppUtils;

public class PhotoReadyActivity extends AppCompatActivity {

	/**
	 * Read once from shared preferences in onCreate and sent as "user_id" and "name" in every
	 * upload from this screen.
	 */
	private String fbId;
	private String username;
	private HashMap<String, String> uploadParams;
	private ProgressDialog progressDialog;

	View rootView;
	Button shareButton, cancelButton;
	/**
	 * Holds the Base64 of the most recently rendered view; it is set just before each upload and
	 * read by getParams when Volley builds the request body.
	 */
	private String imageData;
	AdjustableImageView readyImage;

	/**
	 * Callers hand over the photo as the intent data; onCreate both displays that URI and builds a
	 * File from its path.
	 */
	public static void start(@NonNull Context context, @NonNull Uri photoUri) {
		Intent intent = new Intent(context, PhotoReadyActivity.class);
		intent.setData(photoUri);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_ready);
		fbId = AppUtils.getStringFromSP(this, "fb_id");
		username = AppUtils.getStringFromSP(this, "username");


		rootView = findViewById(R.id.view_ready);
		readyImage = (AdjustableImageView) rootView.findViewById(R.id.ready);
		shareButton = (Button) findViewById(R.id.btnshare);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("Finishing");
		}

		// The URI passed to start is displayed directly; the same URI's path is turned into a File
		// a few lines below.
		readyImage.setImageURI(getIntent().getData());
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Uploading Your Photo...");

		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache(true);

		// With inJustDecodeBounds set, decodeFile only reads the image header into options (its
		// width and height) and allocates no pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		final File file = new File(getIntent().getData().getPath());
		final String path = file.getAbsolutePath();
		BitmapFactory.decodeFile(path, options);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PhotoReadyActivity.this, GalleryActivity.class));
				finish();
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bitmap takes the view's current on-screen size, so the upload is the
				// rendered layout, not the source file; for example, a 1080x1200 view gives a
				// 1080x1200 ARGB_8888 bitmap of 1080*1200*4 = 5,184,000 bytes before encoding.
				Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				rootView.draw(canvas);
				imageData = AppUtils.bitmapToBase64(bitmap);
				uploadPhoto(ApiUrl.getGalleryUploadUrl());

			}
		});
	}

	private void uploadPhoto(String url) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				processResponse(response);
			}

			public void processResponse(String response) {
				progressDialog.dismiss();
				AppUtils.logMessage("GalleryActivity.postPhoto", "postPhoto : " + response);
				SessionManager.notifyDone(PhotoReadyActivity.this);
				Intent intent = new Intent(PhotoReadyActivity.this, GalleryActivity.class);
				startActivity(intent);
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialog.dismiss();
				AppUtils.logMessage("GalleryActivity.postPhoto", "postPhoto : " + error);
				AppUtils.showNetworkError(PhotoReadyActivity.this, error);
				SessionManager.notifyPending(PhotoReadyActivity.this);
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				uploadParams = new HashMap<>();
				uploadParams.put("user_id", fbId);
				uploadParams.put("name", username);
				uploadParams.put("desc", "");
				uploadParams.put("image_gallery", imageData);

				AppUtils.logMessage("Upload ", fbId + " " + username);

				return uploadParams;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request, "UPLOAD");
		// The session is marked pending as soon as the upload is queued. Success switches it to
		// done and opens the gallery; an error marks it pending again and stays here. The
		// non-cancelable dialog covers the screen until either reply, so the share button
		// cannot be tapped again meanwhile.
		SessionManager.notifyPending(this);
		progressDialog.show();
	}


	/**
	 * Back always goes to GalleryActivity rather than to the previous screen, and finishes this
	 * one.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(PhotoReadyActivity.this, GalleryActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar home button reuses onBackPressed, so it also opens GalleryActivity.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


}
