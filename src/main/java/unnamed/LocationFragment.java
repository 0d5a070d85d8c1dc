/*
 * Shows a single map marker at the coordinates and title given in the fragment arguments. onCreate
 * reads the arguments, onViewCreated starts the MapView and requests the map asynchronously, and
 * onMapReady places the marker, centres on it at a fixed zoom and turns off most controls. Tapping
 * the marker's info window opens a directions view to those coordinates.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineria.mcity.batang.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationFragment extends Fragment implements OnMapReadyCallback {
	MapView mapView;
	GoogleMap googleMap;

	private double latitude;
	private double longitude;
	private String title;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getDouble returns 0.0 for a missing key, so absent coordinates place the marker at 0,0.
		// The arguments bundle itself must be set.
		latitude = getArguments().getDouble("lat");
		longitude = getArguments().getDouble("lng");
		title = getArguments().getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_location, container, false);

		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle bundle) {
		super.onViewCreated(view, bundle);

		mapView = (MapView) view.findViewById(R.id.map);
		// The MapView is forwarded onCreate, with the saved state, and onResume before
		// getMapAsync, so it is initialised and drawing by the time the map is ready.
		mapView.onCreate(bundle);
		mapView.onResume();

		mapView.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;

		MarkerOptions markerOptions = new MarkerOptions()
				.position(new LatLng(latitude, longitude))
				.title(title);

		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
		googleMap.addMarker(markerOptions);

		// Zoom level 16 gives a street-level view; with zoom controls and zoom gestures both
		// turned off below, this level is where the map stays.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16f));
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setZoomGesturesEnabled(false);
		googleMap.getUiSettings().setCompassEnabled(false);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.getUiSettings().setRotateGesturesEnabled(false);
		//disable 3d map
		googleMap.setBuildingsEnabled(false);
		// The 100-pixel bottom padding moves the map's centre point and the Google logo up from
		// the bottom edge.
		googleMap.setPadding(0, 0, 0, 100);

		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Info windows whose title equals the localised "my location" string are skipped.
				// Any other tap fires an ACTION_VIEW intent whose URI carries this fragment's
				// latitude and longitude as the directions destination.
				if (!marker.getTitle().equalsIgnoreCase(getString(R.string.txt_my_location))) {
					// open directions to this location in the maps app
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
					startActivity(intent);
				}
			}
		});

		if (googleMap == null) {
			AppUtils.showShortToast(getActivity(), "Sorry! unable to create maps");
		}

	}
}
