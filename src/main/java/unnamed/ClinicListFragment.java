/*
 * Shows a fixed list of nineteen emergency and public-service contacts in a ListView and opens the
 * phone dialer for a tapped row. newInstance stores an integer string as the keyword argument, and
 * onCreate reads it back. onCreateView parses that string into categoryId, then binds the three
 * hard-coded arrays through PuskesmasAdapter. A click reads the number from the row's own view and
 * hands it to callPhone, so nothing is fetched over the network.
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

public class ClinicListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private List<ContentItem> items;

    private ProgressBar loader;
    private LinearLayout emptyView;

    private LatLng location = null;

    /**
     * Static, so one value is shared by every instance of this class; each onCreateView overwrites
     * it with its own parsed keyword.
     */
    private static int categoryId;
    private String keyword;
    
 
    ListView listView;
 	PuskesmasAdapter adapter;

	/**
	 * names, phones and addresses hold 19 entries each, listed in the same order, so position i
	 * describes one contact across all three.
	 */
	String[] names = { "Gawat Darurat", "Terminal Tirtonadi",
			"SPK POLRESTA Surakarta", "Polsek Banjarsari", "Polsek Jebres",
			"Polsek Laweyan", "Polsek Pasar Kliwon", "Polsek Serengan",
			"Satlantas Polresta Surakarta", "Pemadam Kebakaran",
			"Gangguan Listrik PLN", "Gangguan Telepon", "Ambulance",
			"RAPI Daerah Jateng", "Palang Merah Indonesia", "SAR UNS",
			"Stasiun KA.Solo-Balapan", "Bandarta Adi Sumarmo",
			"Mobil Derek SATLANTAS Polresta Ska" };

	String[] phones = { "119", "0271-717297", "0271-712600", "0271-644400",
			"0271-644506", "0271-713500", "0271-633506", "0271-646502",
			"0271-713004", "0271-655772/113", "0271-722091/123", "117",
			"118", "0271-620481", "0271-642640", "0271-636399",
			"0271-714039", "0271-780400", "0271-713004" };

	/**
	 * Every address for these contacts is the empty string, one per name.
	 */
	String[] addresses = { "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "",
			"", "", "" };


    public ClinicListFragment() {
    }

    /**
     * The keyword argument, read back in onCreate, ends up equal to message; a null message becomes
     * "null". onCreateView parses it as an integer.
     */
    public static ClinicListFragment newInstance(String message) {
        ClinicListFragment fragment = new ClinicListFragment();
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
        // getArguments() is null unless the fragment was built through newInstance or given
        // arguments some other way, and this line would then throw.
        keyword = getArguments().getString("keyword");
        location = new LatLng(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_info, container, false);

        listView = (ListView) view.findViewById(R.id.lvMenuInfo);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_data);
        loader = (ProgressBar) view.findViewById(R.id.loader);
        // Integer.valueOf throws NumberFormatException for a non-numeric keyword, such as the
        // "null" produced from a null message, so the view is never created in that case.
        categoryId = Integer.valueOf(keyword);
        items = new ArrayList<>();

        adapter = new PuskesmasAdapter(getActivity(), names,addresses, phones);

		// Set the adapter
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(ClinicListFragment.this);

        return view;
    }
    
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The number comes from the tapped row's TextView, not from phones[position], so the
		// dialer gets exactly what the row shows.
		String phoneNumber = ((TextView) view.findViewById(R.id.puskesmas_telp)).getText()
				.toString();

		callPhone(phoneNumber);
	}


	public void callPhone(String nomer) {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user, so no call permission is needed. The raw text is appended unescaped, e.g.
		// "tel:0271-655772/113".
		Intent call = new Intent(Intent.ACTION_DIAL);
		call.setData(Uri.parse("tel:" + nomer));
		startActivity(call);
	}
}
