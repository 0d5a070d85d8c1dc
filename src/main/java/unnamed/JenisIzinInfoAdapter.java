/*
 * Lists JenisIzinMohon entries using the same card layout as JenisIzinAdapter, but turns each card
 * into an info row. The name goes in the title, the thumbnail is removed from the layout, and the
 * chevron shows an info icon.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.List;

public class JenisIzinInfoAdapter extends RecyclerView.Adapter<JenisIzinInfoAdapter.JenisIzinInfoViewHolder> {

    private List<JenisIzinMohon> items;

    public class JenisIzinInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView thumb;
        private ImageView chevron;

        public JenisIzinInfoViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtTitle);
            thumb = (ImageView) view.findViewById(R.id.imgThumb);
            chevron = (ImageView) view.findViewById(R.id.imgChevron);
        }
    }

    public JenisIzinInfoAdapter(List<JenisIzinMohon> items) {
        this.items = items;
    }

    @Override
    public JenisIzinInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_jenis_izin, parent, false);
        return new JenisIzinInfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JenisIzinInfoViewHolder holder, int position) {
        holder.title.setText(items.get(position).getName());

        // GONE, rather than INVISIBLE, also removes the space the thumbnail took in the card's
        // layout.
        holder.thumb.setVisibility(View.GONE);
        // Both view changes are made on every bind, so a recycled card always shows the info
        // state, whichever row it held before.
        holder.chevron.setImageResource(R.drawable.ic_info_outline_black_24dp);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
