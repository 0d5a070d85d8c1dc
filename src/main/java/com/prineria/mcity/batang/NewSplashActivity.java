package com.prineria.mcity.batang;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.prineria.mcity.batang.showcase.ShowCasePager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrl;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.PermissionHelper;
import unnamed.PermissionListener;
import unnamed.LocalDbHelper;
import unnamed.BaseUtils;
import unnamed.AppUtils;

/**
 * Splash screen menampilkan icon aplikasi dan mengecek GPS device
 */

public class NewSplashActivity extends AppCompatActivity
		implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		LocationListener {

	private String logTag = "TAG Splash";
	private GoogleApiClient googleApiClient;
	private LocationRequest locationRequest;
	private int backPressCount = 0;
	private String versionStatus;
	private AlertDialog locationDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate and setContentView so the splash opens full
		// screen; only from Lollipop up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The locale is forced to Indonesian on every launch, before any saved language choice is
		// read.
		AppUtils.setLocale(this, "id");

		// The version check starts before permissions are asked and runs alongside them. Its
		// result is only read when navigating; if no reply has arrived by then, the "version"
		// extra is null.
		requestVersionInfo();

		// Nothing continues until every permission is granted. A denial only shows a toast and
		// leaves the splash on screen.
		PermissionHelper.getInstance().requestPermissions(this, new String[]{
				android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE

		}, new PermissionListener() {
			@Override
			public void onGranted() {
				Log.i("TAG", "onGranted: ");
				checkRequiredComponents();
			}

			@Override
			public void onDenied(String deniedPermission) {
				Toast.makeText(getApplicationContext(), "Izin ditolak, tidak dapat membuka aplikasi", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returning from location settings resumes the activity, and onResume calls connect on the
	 * client again.
	 */
	private void openLocationSettings() {
		Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(gpsOptionsIntent, 1);
	}

	/*
	 * checkNeccesaryComponent akan mengecek ketersediaan google play service,
	 * jika tersedia maka akan menyiapkan permintaan lokasi device
	 */
	private void checkRequiredComponents() {
		Log.i(logTag, "checkNeccesaryComponent: ");
		// When Play Services is missing this shows a dialog and returns false, so location setup
		// never starts.
		if (checkPlayServicesAvailable(this)) {
			setupLocationUpdates();

		}
	}

	/**
	 * Membuat waktu splash screen selama 3 detik dan setelah waktu tercapai akan muncul screen menu utama
	 */
	private void navigateToNextPage() {
		Log.i(logTag, "navigateToPage: ");
		AppUtils.logMessage("Splash", "Location Found");
		// The splash moves on once: the dialog asking for a location closes and location updates
		// stop, so neither a later fix nor a later answer moves on again.
		if (locationDialog != null) {
			locationDialog.dismiss();
		}
		LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);

		/**
		 * Cek bahasa mana yang sedang digunakan, kalau kosong maka pilih bahasa ke halaman ShowCasePager
		 */

		Thread splashThread = new Thread() {
			public void run() {
				try {
					// Opening and closing the writable database on this worker thread makes the
					// local database get created or upgraded before the next screen uses it.
					LocalDbHelper.getInstance(getApplicationContext()).getWritableDatabase().close();
					// The 3 second wait is the splash time and runs after the database step.
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Cek kalau belum memilih bahasa maka di arahkan ke ShowCasePage
					if (TextUtils.isEmpty(AppUtils.getStringFromSP(NewSplashActivity.this, "bahasa"))) {
						AppUtils.setLocale(NewSplashActivity.this, "id");
						Intent intent = new Intent(NewSplashActivity.this, ShowCasePager.class);
						startActivity(intent);
						finish();
					} else {
						//SharedPref "marvel", kalau kosong maka tampilkan ShowCase pager
						if (TextUtils.isEmpty(AppUtils.getStringFromSP(NewSplashActivity.this, "marvel"))) {
							Intent intent = new Intent(NewSplashActivity.this, ShowCasePager.class);
							startActivity(intent);
							finish();
						}
						//Kalau sudah memilih bahasa maka akan langsung masuk ke MainMenu
						else {
							Intent intent = new Intent(NewSplashActivity.this, MainActivityNew.class);
							intent.putExtra("version", versionStatus);
							startActivity(intent);
							finish();
						}

					}


				}
			}
		};

		splashThread.start();
	}

	/**
	 * Mengecek ketersediaan google play service pada device
	 */
	public boolean checkPlayServicesAvailable(Activity activity) {
		Log.i(logTag, "isGooglePlayServicesAvailable: ");
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(activity);
		if (result != ConnectionResult.SUCCESS) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Google Play Service Tidak Tersedia");
			alertDialog.setMessage("Google Play Service tidak tersedia pada perangakat yang Anda gunakan, silakan install Google Play Service sebelum menggunakan aplikasi ini.");
			alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alertDialog.show();

			return false;
		}

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.i(logTag, "onRequestPermissionsResult: ");
		PermissionHelper.getInstance().onRequestPermissionsResult(permissions, grantResults);
	}

	/**
	 * Builds the request first, then the client. The client is not connected here; connect happens
	 * in onStart or onResume.
	 */
	public void setupLocationUpdates() {
		Log.i(logTag, "buildLocationRequest: ");
		createLocationRequest();

		if (checkPlayServices()) {
			buildGoogleApiClient();

		}
	}

	/**
	 * Mengecek ketersediaan google play service pada device
	 */
	private boolean checkPlayServices() {
		Log.i(logTag, "checkPlayServices: ");
		int errorCode = GooglePlayServicesUtil.
				isGooglePlayServicesAvailable(this);
		if (errorCode != ConnectionResult.SUCCESS) {
			// A user-recoverable error shows the Play Services dialog (request code 1000). Any
			// other error closes the splash. Both cases return false.
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				GooglePlayServicesUtil.getErrorDialog(errorCode, this,
						1000).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}

	protected synchronized void buildGoogleApiClient() {
		Log.i(logTag, "buildGoogleApiClient: ");
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	protected void createLocationRequest() {
		Log.i(logTag, "createLocationRequest: ");
		locationRequest = new LocationRequest();
		// Updates every 50 s, no faster than every 30 s, and only after moving at least 10 m.
		locationRequest.setInterval(50000L);
		locationRequest.setFastestInterval(30000L);
		locationRequest
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setSmallestDisplacement(10.0F);
	}

	/**
	 * A non-null location is stored as "latitude"/"longitude" strings and the app moves on. On
	 * null, the user either opens location settings or takes the BaseUtils defaults. Updates are
	 * also requested, so a later fix comes back here through onLocationChanged; moving on stops
	 * them.
	 */
	private void determineUserLocation(Location location) {
		Log.i(logTag, "determineUserLocation: ");
		if (location != null) {

			Log.i("TAG", "determineUserLocation: LAT " + location.getLatitude() + " LON " + location.getLongitude());

			AppUtils.saveString(getApplicationContext(), "latitude",
					String.valueOf(location.getLatitude()));

			AppUtils.saveString(getApplicationContext(), "longitude",
					String.valueOf(location.getLongitude()));

			navigateToNextPage();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			//Inisialisasi title dari dialog
			builder.setTitle(getResources().getString(R.string.txt_gps_deactive));
			//Inisialisasi message dari dialog
			builder.setMessage(getResources().getString(R.string.txt_gps_hint));
			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					openLocationSettings();
				}
			});

			//Menjalankan opsi negatif pada dialog
			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//simpan lokasi default lalu lanjut ke halaman berikutnya
					Log.i("TAG", "determineUserLocation: LAT " + BaseUtils.DEFAULT_LATITUDE + " LON " + BaseUtils.DEFAULT_LONGITUDE);

					AppUtils.saveString(getApplicationContext(), "latitude",
							String.valueOf(BaseUtils.DEFAULT_LATITUDE));

					AppUtils.saveString(getApplicationContext(), "longitude",
							String.valueOf(BaseUtils.DEFAULT_LONGITUDE));
					navigateToNextPage();
				}
			});
			//Memunculkan dialog di halaman ini
			locationDialog = builder.show();

			LocationServices.FusedLocationApi.requestLocationUpdates(
					googleApiClient, locationRequest, this);

		}
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Log.i(logTag, "onConnected: ");
		// getLastLocation can return null when the device has no cached fix; determineUserLocation
		// handles that case.
		Location location = LocationServices.
				FusedLocationApi.getLastLocation(googleApiClient);
		determineUserLocation(location);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(logTag, "onConnectionSuspended: ");
		googleApiClient.connect(); // Dicoba konek ulang.
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		Log.i(logTag, "onConnectionFailed: ");
		Log.i("GPS", "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());

	}

	@Override
	public void onLocationChanged(Location location) {
		Log.i("Splash", "Location Update Recieve");
		Log.i(logTag, "onLocationChanged: ");
		determineUserLocation(location);

	}

	@Override
	public void onStart() {
		super.onStart();
		if (googleApiClient != null) {
			googleApiClient.connect();
		}
	}

	/**
	 * Melakukan cek versi menu di server
	 */
	private void requestVersionInfo() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiUrl.getContentMenusUrl(), null,
				response -> handleVersionResponse(response),
				error -> showVolleyError(error)
		);
		BaseApplication.getInstance().addToRequestQueue(request, "CEK VERSI MENU");

	}

	/**
	 * Kalau berhasil melakukan requset ke server maka akan di lakukan cek apakah sama atau tidak versi yang sudah tersimpan di SharePref dengan yang ada di server
	 * SharePref yang menyimpan data versi menunya adalah "version main menu"
	 * Jika sudah tersimpan dan sama data yang ada di SharePref dengan yang ada di server maka versionstatus nya adalah "tidak" atau apabila sebaliknya maka "iya"
	 * data di kirim lewat intent dan di terima di MainActivityNewnya.
	 */
	private void handleVersionResponse(JSONObject response) {
		try {
			// Expects result.version.version_code. On first run the code is saved and
			// versionStatus is "iya". A matching code (case ignored) gives "tidak". A different
			// code is saved and gives "iya". A JSONException leaves versionStatus unchanged.
			JSONObject version = response.getJSONObject("result").getJSONObject("version");
			if (TextUtils.isEmpty(AppUtils.getStringFromSP(NewSplashActivity.this, "version main menu"))) {
				AppUtils.saveString(NewSplashActivity.this, "version main menu", version.getString("version_code"));
				versionStatus = "iya";
			} else {
				if (AppUtils.getStringFromSP(NewSplashActivity.this, "version main menu").equalsIgnoreCase(version.getString("version_code"))) {
					versionStatus = "tidak";
				} else {
					AppUtils.saveString(NewSplashActivity.this, "version main menu", version.getString("version_code"));
					versionStatus = "iya";
				}

			}
			Log.d("HublaS", version.getString("version_code"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showVolleyError(VolleyError error) {
		AppUtils.showNetworkError(NewSplashActivity.this, error);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (googleApiClient != null) {
			googleApiClient.connect();
		}
		// Runs on every resume, so an unrecoverable Play Services error closes the splash even
		// after returning from settings.
		checkPlayServices();

	}

	@Override
	public void onDestroy() {
		// Location updates and the client end with the splash, so a closed splash gets no fix.
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
			googleApiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The first press only asks the user to wait and the splash stays; a further press goes
		// back.
		if (backPressCount == 0) {
			AppUtils.showShortToast(getApplicationContext(),
					getResources().getString(R.string.info_no_going_back));
		} else {
			super.onBackPressed();
		}
		backPressCount += 1;
	}
}
