/*
 * Serves BloodStock entries to an AdapterView, inflating one row layout per entry the first time
 * and reusing recycled rows after that. Each row's six TextViews are found once, kept in a
 * BloodViewHolder stored as the row's tag, and refilled from the entry on every getView call. The
 * entry list is held by reference, so getCount and getView always read the caller's current list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.List;

/**
 * One row per blood group: the head column, then the WB, PRC, TC, FFP and total counts, each under
 * its own label.
 */
public class BloodStockAdapter extends BaseAdapter {

    /**
     * The caller's list, not a copy; size and element lookups happen on every call.
     */
    private List<BloodStock> items;
    private LayoutInflater inflater;

    public BloodStockAdapter(Context c, List<BloodStock> items) {
        inflater = LayoutInflater.from(c);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so an id follows the slot rather than the entry when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BloodViewHolder holder;
        // A null convertView means no recycled row exists: inflate with the parent only for layout
        // params and cache the views in a holder; otherwise the tag already holds that holder.
        if (convertView == null) {
            holder = new BloodViewHolder();
            convertView = inflater.inflate(R.layout.item_stok_darah, parent, false);
            holder.head = (TextView) convertView.findViewById(R.id.txtStokHead);
            holder.wb = (TextView) convertView.findViewById(R.id.txtStokWb);
            holder.prc = (TextView) convertView.findViewById(R.id.txtStokPrc);
            holder.tc = (TextView) convertView.findViewById(R.id.txtStokTc);
            holder.ffp = (TextView) convertView.findViewById(R.id.txtStokFfp);
            holder.jml = (TextView) convertView.findViewById(R.id.txtStokJml);
            convertView.setTag(holder);
        } else {
            holder = (BloodViewHolder) convertView.getTag();
        }
        // Every view is rewritten on each call, so a recycled row never keeps the previous entry's
        // text.
        BloodStock stock = items.get(position);
        holder.head.setText(stock.getHead());
        // The label and the value are joined with a newline, so for example a wb value of 12 shows
        // as WB above 12.
        holder.wb.setText("WB\n" + stock.getWb());
        holder.prc.setText("PRC\n" + stock.getPrc());
        holder.tc.setText("TC\n" + stock.getTc());
        holder.ffp.setText("FFP\n" + stock.getFfp());
        holder.jml.setText("JML\n" + stock.getJml());
        return convertView;
    }

    /**
     * Caches the row's six TextViews so rebinding a recycled row skips findViewById.
     */
    static class BloodViewHolder {
        TextView head;
        TextView wb;
        TextView prc;
        TextView tc;
        TextView ffp;
        TextView jml;
    }
}
