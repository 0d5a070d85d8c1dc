/*
 * Presents seventeen hard-coded entries, each a name, an address and a phone number, in a ListView
 * and hands the tapped row's phone number to the system dialer. newInstance stores a numeric
 * string as "keyword", and onCreate reads it back. onCreateView parses that string into categoryId
 * and binds the arrays through PuskesmasAdapter. onItemClick then feeds callPhone from the clicked
 * row's phone TextView.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prineria.mcity.batang.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PuskesmasFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<ContentItem> items;

    private ProgressBar loader;
    private LinearLayout emptyView;

    private LatLng location = null;

    /**
     * Static, so every PuskesmasFragment shares it, and whichever instance last ran onCreateView
     * sets its value.
     */
    private static int categoryId;
    private String keyword;
    
 
    ListView listView;
 	PuskesmasAdapter adapter;

	/**
	 * The three arrays run in parallel with 17 entries each, so names[i], phones[i] and
	 * addresses[i] describe the same place.
	 */
	String[] names = { "Pajang", "Penumping", "Purwosari",
			"Jayengan", "Kratonan", "Gajahan", "Sangkrah", "Purwodiningratan",
			"Ngoresan", "Sibela", "Pucangsawit", "Nusukan", "Manahan",
			"Gilingan", "Banyuanyar", "Setabelan", "Gambirsari" };

	String[] phones = { "(0271)714594", "(0271)714832", "(0271)716333",
			"(0271)641257", "(0271)655539", "(0271)654077", "(0271)655061",
			"(0271)647545", "(0271)646919", "(0271)854252", "(0271)648990",
			"(0271)717736", "(0271)719313", "(0271)637025", "(0271)711244",
			"(0271)641033", "(0271)7060514" };

	String[] addresses = { "Jl. Sidoluhur no. 29 Songgalan RT 03/IV",
			"Jl. Ki Ageng Mangir Gg. II Penumping",
			"Jl. Flamboyan Dalam no. 2 RT 002/XI", "Kartopuran RT 12 / V",
			"Jl. Pringgodani no. 34 (57113)", "Jl. Veteran no. 46 (57115)",
			"Jl. S. Indragiri RT 04 RW I (57119)", "Jl. Suryo no. 49 (57128)",
			"Jl. Kartika IV no. 2 RT 03 RW 18",
			"Jl. Sibela Timur no. 1, Perum. Mojosongo",
			"Jl. Waringin no. 1 RT 03 RW 13 Pucangsawit",
			"Jl. Sriwijaya Utara III / 5 (57135)",
			"Jl. Srigunting VII / 11 (57139)", "Bibis Wetan RT 03 / 19",
			"Jl. Bone Utama no. 38", "Jl. D.I. Panjaitan no. 5",
			"Jl. Kelud Barat RT 06 RW 13 Kadipiro " };


    public PuskesmasFragment() {
    }

    /**
     * The append-and-delete leaves the keyword argument (read back in onCreate) equal to message;
     * null turns into "null". It must hold a decimal integer for onCreateView.
     */
    public static PuskesmasFragment newInstance(String message) {
        PuskesmasFragment fragment = new PuskesmasFragment();
        StringBuilder builder = new StringBuilder();
        builder.append(message).append(" ");
        builder.deleteCharAt(builder.length() - 1);
        Bundle args = new Bundle();
        args.putString("keyword", builder.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance; without them getArguments() returns null and
        // this call throws.
        keyword = getArguments().getString("keyword");
        location = new LatLng(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_info, container, false);

        listView = (ListView) view.findViewById(R.id.lvMenuInfo);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_data);
        loader = (ProgressBar) view.findViewById(R.id.loader);
        // Integer.valueOf throws NumberFormatException unless keyword is a decimal integer, such
        // as "3"; a message of null arrives here as "null" and fails.
        categoryId = Integer.valueOf(keyword);
        items = new ArrayList<>();

        // The argument order is names, addresses, phones, the same order ClinicListFragment and
        // HospitalFragment use.
        adapter = new PuskesmasAdapter(getActivity(), names,addresses, phones);

		// Set the adapter
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(PuskesmasFragment.this);

        return view;
    }
    
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Takes the text the row actually displays, not phones[position], so the dialled number
		// always matches what the user tapped.
		String phoneNumber = ((TextView) view.findViewById(R.id.puskesmas_telp)).getText()
				.toString();

		callPhone(phoneNumber);
	}


	public void callPhone(String nomer) {
		// The dialer opens with the number filled in, e.g. "tel:(0271)7060514", and the call is
		// placed only if the user confirms; no call permission is required.
		Intent call = new Intent(Intent.ACTION_DIAL);
		call.setData(Uri.parse("tel:" + nomer));
		startActivity(call);
	}
}
