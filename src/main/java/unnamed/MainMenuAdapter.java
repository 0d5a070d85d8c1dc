/*
 * RecyclerView adapter for the main menu grid. Each MenuEntry becomes one inflated item_list_menu
 * row that shows the entry's name and, when a URL is present, an icon that Picasso loads into the
 * row's image view.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.utils.OpenSansTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MenuViewHolder> {

    /**
     * The caller's list is kept by reference, so changes to it need a notify call before the grid
     * updates.
     */
    private final ArrayList<MenuEntry> items;

    class MenuViewHolder extends RecyclerView.ViewHolder {
        final OpenSansTextView titleView;
        final ImageView iconView;
        final LinearLayout itemLayout;

        MenuViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.menu_title);
            iconView = view.findViewById(R.id.menu_icon);
            itemLayout = view.findViewById(R.id.lay_item_menu);
        }

    }

    public MainMenuAdapter(ArrayList<MenuEntry> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {

        holder.titleView.setText(items.get(position).getName());

        // Picasso is called only for non-empty URLs. An empty or null URL starts no load.
        if (!TextUtils.isEmpty(items.get(position).getImageUrl())) {
            // The load runs asynchronously, and the icon appears when it completes.
            Picasso.get().load(items.get(position).getImageUrl()).into(holder.iconView);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
