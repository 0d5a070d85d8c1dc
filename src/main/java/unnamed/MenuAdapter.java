/*
 * Shows MenuEntry items in a RecyclerView, one item_list_batang row per entry. onCreateViewHolder
 * and onBindViewHolder pass through to createMenuViewHolder and bindMenuViewHolder, and binding
 * sets only the label, from the entry's name.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter {

    private ArrayList<MenuEntry> items;

    public MenuAdapter(ArrayList<MenuEntry> items) {
        this.items = items;
    }

    @NonNull
    public MenuViewHolder createMenuViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false so the RecyclerView can attach the row itself, while parent still
        // supplies the layout params.
        View view = layoutInflater.inflate(R.layout.item_list_batang, parent, false);

        return new MenuViewHolder(view);
    }

    public void bindMenuViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.label.setText(items.get(position).getName());
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final ImageView icon;

        public MenuViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.tv_menu);
            icon = view.findViewById(R.id.img_menu);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, which the adapter keeps by reference.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because every holder this adapter creates is a MenuViewHolder.
        bindMenuViewHolder((MenuViewHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }
}
