/*
 * Shows a list of ItemModel entries as cards, one per item, and writes each item's name into the
 * card title. The list reference is stored as given, and its size is the row count.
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

public class JenisIzinAdapter extends RecyclerView.Adapter<JenisIzinAdapter.JenisIzinViewHolder> {

    private List<ItemModel> items;

    public class JenisIzinViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView thumb;

        public JenisIzinViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtTitle);
            thumb = (ImageView) view.findViewById(R.id.imgThumb);
        }
    }

    public JenisIzinAdapter(List<ItemModel> items) {
        this.items = items;
    }

    @Override
    public JenisIzinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching to the RecyclerView, which adds the
        // row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_card_jenis_izin, parent, false);
        return new JenisIzinViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(JenisIzinViewHolder holder, int position) {
        // Only the title is set on each bind, so the thumbnail keeps whatever the layout gives it.
        holder.title.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
