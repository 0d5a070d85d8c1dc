/*
 * Binds a list of KomoditasData into rows showing a name, a price line and an icon picked from the
 * name. The price line is the fixed text "Harga : Rp. " followed by the item's price as given,
 * with no formatting. The icon lookup compares the name's first word, ignoring case, against a
 * fixed list of words in order, and falls back to a generic groceries icon when none matches.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.utils.OpenSansTextView;

import java.util.List;

public class KomoditasAdapter extends RecyclerView.Adapter<KomoditasAdapter.KomoditasViewHolder> {
    private List<KomoditasData> items;

    class KomoditasViewHolder extends RecyclerView.ViewHolder {
        final OpenSansTextView nameView;
        final OpenSansTextView priceView;
        final ImageView imageView;

        public KomoditasViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.txt_nama_komoditas);
            priceView = view.findViewById(R.id.txt_harga_komoditas);
            imageView = view.findViewById(R.id.img_komoditas);
        }
    }

    public KomoditasAdapter(List<KomoditasData> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public KomoditasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_komoditas, parent, false);
        return new KomoditasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KomoditasViewHolder holder, int position) {
        // The name is read once into a local, and only that local gets the appended space below,
        // so the item itself is not changed.
        String name = items.get(position).getName();
        holder.nameView.setText(name);
        holder.priceView.setText("Harga : Rp. "+items.get(position).getPrice());

        // The icon is chosen by the first word of the commodity name; the trailing space ends a
        // one-word name too.
        name += " ";
        // The appended space guarantees that indexOf finds one, so substring never gets -1. An
        // empty name becomes " " and gives the first word "", which falls through to the default
        // icon; a name with a leading space also gives "".
        if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("beras")) {
            holder.imageView.setImageResource(R.drawable.beras);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("minyak")) {
            holder.imageView.setImageResource(R.drawable.minyak_goreng);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("gula")) {
            holder.imageView.setImageResource(R.drawable.gula);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("daging")) {
            holder.imageView.setImageResource(R.drawable.daging);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("ikan")) {
            holder.imageView.setImageResource(R.drawable.ikan);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("telur")) {
            holder.imageView.setImageResource(R.drawable.telur);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("susu")) {
            holder.imageView.setImageResource(R.drawable.susu);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("jagung")) {
            holder.imageView.setImageResource(R.drawable.jagung);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("garam")) {
            holder.imageView.setImageResource(R.drawable.garam);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("tepung")) {
            holder.imageView.setImageResource(R.drawable.tepung);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("kacang")) {
            holder.imageView.setImageResource(R.drawable.kacang);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("mie")) {
            holder.imageView.setImageResource(R.drawable.mie);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("cabe")) {
            holder.imageView.setImageResource(R.drawable.cabe);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("bawang")) {
            holder.imageView.setImageResource(R.drawable.bawang);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("ketela")) {
            holder.imageView.setImageResource(R.drawable.ketela);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("pupuk")) {
            holder.imageView.setImageResource(R.drawable.pupuk);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("semen")) {
            holder.imageView.setImageResource(R.drawable.semen);
        } else if (name.substring(0, name.indexOf(' ')).equalsIgnoreCase("lpg")) {
            holder.imageView.setImageResource(R.drawable.gas);
        } else {
            holder.imageView.setImageResource(R.drawable.ic_groceries);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
