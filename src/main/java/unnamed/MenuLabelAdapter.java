/*
 * Adapter that shows a list of plain strings in item_menu_label rows, one string per row, putting
 * the string at each position into that row's text view.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.ArrayList;

/**
 * One label per row. Taps are handled by the RecyclerItemClickListener the screen attaches.
 */
public class MenuLabelAdapter extends RecyclerView.Adapter<MenuLabelAdapter.MenuViewHolder> {

    /**
     * The caller's list is kept by reference, so it must be changed together with a notify call.
     */
    private ArrayList<String> items;

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public MenuViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txt_menu_label);
        }
    }

    public MenuLabelAdapter(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu_label, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // A null string just shows an empty label.
        holder.title.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
