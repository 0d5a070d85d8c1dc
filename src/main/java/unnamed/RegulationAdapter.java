/*
 * RecyclerView adapter that inflates an item_regulasi row for each Regulation in the list. When a
 * row is bound, the view holder's four text views are filled with the subject, the number with a
 * "No. " prefix, the kind in upper case and the date.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.List;

/**
 * Regulation rows: subject, number, kind and date. Taps are handled by the screen's
 * RecyclerItemClickListener.
 */
public class RegulationAdapter extends RecyclerView.Adapter<RegulationAdapter.RegulationViewHolder> {

    /**
     * The list is kept by reference, so changes to it need a notify call.
     */
    private List<Regulation> items;

    public class RegulationViewHolder extends RecyclerView.ViewHolder {
        private TextView tentang;
        private TextView no;
        private TextView jenis;
        private TextView tanggal;

        public RegulationViewHolder(View view) {
            super(view);
            tentang = (TextView) view.findViewById(R.id.txt_regulasi_tentang);
            no = (TextView) view.findViewById(R.id.txt_regulasi_no);
            jenis = (TextView) view.findViewById(R.id.txt_regulasi_jenis);
            tanggal = (TextView) view.findViewById(R.id.txt_regulasi_tanggal);
        }
    }

    public RegulationAdapter(List<Regulation> items) {
        this.items = items;
    }

    @Override
    public RegulationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_regulasi, parent, false);
        return new RegulationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RegulationViewHolder holder, int position) {
        Regulation regulation = items.get(position);
        holder.tentang.setText(regulation.getTentang());
        // A number of "12" shows as "No. 12", and a null number shows as "No. null".
        holder.no.setText("No. " + regulation.getNoPeraturan());
        // getJenis must not return null here, or binding throws a NullPointerException. For
        // example, "abc" is shown as "ABC".
        holder.jenis.setText(regulation.getJenis().toUpperCase());
        holder.tanggal.setText(regulation.getTanggal());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
