/*
 * Backs a list of taxi entries with three parallel arrays, one row per names entry, each row
 * showing names[i], addresses[i] and phones[i]. getView inflates a row once and keeps its three
 * TextViews in a TaxiViewHolder stored as the row's tag. When a row is reused, the views come from
 * that tag, so only the texts change.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

/**
 * Rows pair names[i], addresses[i] and phones[i]. The phone sits in taxiTelpon, which
 * JadwalTaxiActivity reads to dial.
 */
public class TaxiListAdapter extends BaseAdapter {

    private String[] names;
    private String[] addresses;
    private String[] phones;
    private LayoutInflater inflater;

    public TaxiListAdapter(Context c, String[] names, String[] addresses, String[] phones) {
        inflater = LayoutInflater.from(c);
        this.names = names;
        this.addresses = addresses;
        this.phones = phones;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so addresses and phones need at least names.length
        // entries, or binding a row throws.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaxiViewHolder holder;
        if (convertView == null) {
            holder = new TaxiViewHolder();
            convertView = inflater.inflate(R.layout.item_taxi_list, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.taxiNama);
            holder.addressView = (TextView) convertView.findViewById(R.id.taxiAlamat);
            holder.phoneView = (TextView) convertView.findViewById(R.id.taxiTelpon);
            // The tag is what the else branch reads back; without it, a recycled row would yield a
            // null holder.
            convertView.setTag(holder);
        } else {
            holder = (TaxiViewHolder) convertView.getTag();
        }
        holder.nameView.setText(names[position]);
        holder.addressView.setText(addresses[position]);
        holder.phoneView.setText(phones[position]);
        return convertView;
    }

    static class TaxiViewHolder {
        TextView nameView;
        TextView addressView;
        TextView phoneView;
    }
}
