/*
 * Lists thirteen hospitals with address and phone in a ListView and starts the phone dialer when a
 * row is tapped. The factory stores a numeric string under "keyword", and onCreate reads it.
 * onCreateView turns that string into categoryId before handing the three hard-coded arrays to
 * PuskesmasAdapter. All data is local; a tap only reads the row's phone text and passes it to
 * callPhone.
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

public class HospitalFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<ContentItem> items;

    private ProgressBar loader;
    private LinearLayout emptyView;

    private LatLng location = null;

    /**
     * Static, so it is shared across all HospitalFragment instances, and the keyword of the most
     * recently created view decides its value.
     */
    private static int categoryId;
    private String keyword;
    
 
    ListView listView;
 	PuskesmasAdapter adapter;

	/**
	 * names, phones and addresses are parallel arrays of 13 entries each, in the same hospital
	 * order.
	 */
	String[] names = { "RS DR.MOEWARDI", "RSU. Slamet Riyadi (DKT) ",
			"RSUD Kota Surakarta", "RSJD. Pusat",
			"RS PKU Muhammadiyah ", "RS Kasih Ibu ", "RS Panti Waluyo ",
			"RSK. Puri Waluyo", "RS Kustati", "RS Brayat Minulyo",
			"RS Tri Harsi", "RS Panti Kosala/dr. Oen", "RSK Mata Solo" };

	String[] phones = { "(0271)637415", "(0271)714656", "(0271)632024",
			"(0271)641442", "(0271)714578", "(0271)714422", "(0271)712077", "(0271)765188",
			"(0271)643013", "(0271)716646", "(0271)656903", "(0271)643139", "(0271)713333" };

	String[] addresses = { "Jl. Kol. Sutarto 132",
			"Jl. Brig.Jen. Slamet Riyadi 302", "Jl. Lumban Tobing 10 Stabelan",
			"Jl. Ki Hajar Dewantoro 80 Kentingan Jebres",
			"Jl. Ronggo Warsito 130", "Jl. Brig.Jen. Slamet Riyadi 402",
			"Jl. Jen. Ahmad Yani No. 1-2 Surakarta", "Jl. Adi Sucipto No. 167",
			"Jl. Kapten Mulyadi No. 249 ",
			"Jl. Dr. Setia Budi No. 106 ", "JL. Monginsidi No. 82",
			"Jl. Brig.Jen. Katamso 56 ", "Jl. Adi Sucipto" };


    public HospitalFragment() {
    }

    /**
     * The keyword argument, read back in onCreate, comes out identical to message, or "null" for a
     * null message. It must be a decimal integer because onCreateView parses it.
     */
    public static HospitalFragment newInstance(String message) {
        HospitalFragment fragment = new HospitalFragment();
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
        // getArguments() is null unless the fragment came from newInstance or had arguments set,
        // and this line would then throw.
        keyword = getArguments().getString("keyword");
        location = new LatLng(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_info, container, false);

        listView = (ListView) view.findViewById(R.id.lvMenuInfo);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_data);
        loader = (ProgressBar) view.findViewById(R.id.loader);
        // A keyword that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException here, before the list is bound.
        categoryId = Integer.valueOf(keyword);
        items = new ArrayList<>();

        adapter = new PuskesmasAdapter(getActivity(), names, addresses, phones);

        // Set the adapter
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(HospitalFragment.this);

        return view;
    }
    
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Reads the number displayed by the clicked row rather than indexing phones by position,
		// so what is dialled matches the row's text.
		String phoneNumber = ((TextView) view.findViewById(R.id.puskesmas_telp)).getText()
				.toString();

		callPhone(phoneNumber);
	}


	public void callPhone(String nomer) {
		// The dialer opens pre-filled, e.g. with "tel:(0271)637415", and the user presses call; no
		// call permission is involved.
		Intent call = new Intent(Intent.ACTION_DIAL);
		call.setData(Uri.parse("tel:" + nomer));
		startActivity(call);
	}
}
