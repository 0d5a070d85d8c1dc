/*
 * Shows menu categories in a RecyclerView, binding each to a block whose child container is
 * refilled with one TextView per child on every bind. A child tap starts
 * DetailContentHirarkiActivity with the child's name, its id parsed to an int, and the latitude
 * and longitude given to the constructor. The constructor's Context is used both to inflate the
 * views and to start that activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.hirarki.DetailContentHirarkiActivity;

import java.util.ArrayList;

/**
 * One block per menu category, with its children listed under it. A child tap opens the content
 * list of that child.
 */
public class HirarkiMenuAdapter extends RecyclerView.Adapter<HirarkiMenuAdapter.CategoryViewHolder> {

    private final Context context;
    private final ArrayList<MenuCategory> categories;
    /**
     * Fixed at construction; every child tap passes these same values as lat and lng.
     */
    private final double latitude;
    private final double longitude;

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final LinearLayout childContainer;

        CategoryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_menu_hirarki);
            childContainer = view.findViewById(R.id.container_sub_menu_hirarki);
        }
    }

    public HirarkiMenuAdapter(Context context, ArrayList<MenuCategory> categories, double latitude, double longitude) {
        this.context = context;
        this.categories = categories;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu_hirarki, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        MenuCategory category = categories.get(position);
        holder.titleView.setText(category.getName());

        // A recycled holder still has the previous category's children; without this, lines would
        // pile up.
        holder.childContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // A category with no children leaves the container empty.
        for (SubMenuItem child : category.getChildren()) {
            TextView childView = (TextView) inflater.inflate(R.layout.item_sub_menu_hirarki, holder.childContainer, false);
            childView.setText(child.getName());
            // The lambda captures this loop's child, so each line opens its own entry.
            childView.setOnClickListener(v -> openChild(child));
            holder.childContainer.addView(childView);
        }
    }

    private void openChild(SubMenuItem child) {
        Intent intent = new Intent(context, DetailContentHirarkiActivity.class);
        // The receiving activity can only find these values under the same key names.
        intent.putExtra("nama", child.getName());
        // Child ids are strings parsed here, so a non-numeric id such as abc throws
        // NumberFormatException when tapped.
        intent.putExtra("category", Integer.parseInt(child.getId()));
        intent.putExtra("lat", latitude);
        intent.putExtra("lng", longitude);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
