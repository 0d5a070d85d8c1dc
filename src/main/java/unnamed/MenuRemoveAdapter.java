/*
 * Shows MenuEntry items in an editable row layout where every row but the last shakes and shows a
 * remove icon. A click handled by a view holder deletes that entry from the list passed to the
 * constructor, which the adapter modifies in place, and then notifies the RecyclerView. The last
 * row is recomputed on each bind from the current list size, so after a removal the new last row
 * loses its icon and shake once it is rebound.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.utils.OpenSansTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuRemoveAdapter extends RecyclerView.Adapter<MenuRemoveAdapter.MenuRemoveViewHolder> {

    private Context context;
    private final ArrayList<MenuEntry> items;

    class MenuRemoveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final OpenSansTextView titleView;
        final ImageView iconView;
        final ImageView removeIcon;
        final LinearLayout itemLayout;

        MenuRemoveViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.menu_title);
            iconView = view.findViewById(R.id.menu_icon);
            removeIcon = view.findViewById(R.id.icon_remove);
            itemLayout = view.findViewById(R.id.lay_item_menu);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index after earlier removals, not the
            // position it was first bound at.
            removeItem(getAdapterPosition());
        }
    }

    public MenuRemoveAdapter(Context context, ArrayList<MenuEntry> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public MenuRemoveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_menu_remove, parent, false);
        return new MenuRemoveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuRemoveViewHolder holder, int position) {

        holder.titleView.setText(items.get(position).getName());

        // Example with 4 items: positions 0 to 2 show the remove icon, and position 3 hides it.
        // INVISIBLE keeps the icon's space, so the row layout does not shift.
        if (items.size()-1 == position) holder.removeIcon.setVisibility(View.INVISIBLE);
        else holder.removeIcon.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(items.get(position).getImageUrl())) {
            Picasso.get().load(items.get(position).getImageUrl()).into(holder.iconView);
        }

        startShakeAnimation(holder.itemLayout, position);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinding from the removed position onward lets each following row recompute its
        // last-row icon and shake with its shifted index.
        notifyItemRangeChanged(position, items.size());
    }

    // Every item except the last one shakes
    private void startShakeAnimation(View v, int position) {
        if (position != items.size()-1) {
            Animation anim = AnimationUtils
                    .loadAnimation(context, R.anim.shake);
            v.startAnimation(anim);
        }
    }
}
