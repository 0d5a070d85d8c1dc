/*
 * Creates one row holder per inflated layout and, on each bind, copies the item's title, distance
 * and image into it. The list is kept by reference and never changed here, so getItemCount follows
 * whatever the caller does to it.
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
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of content items: thumbnail, title and distance. Taps are handled by the hosting screen.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {

    /**
     * The caller's list, read on each count and bind.
     */
    private final List<ContentItem> items;

    /**
     * Looks up the three views once per inflated row so later binds do not search the view tree.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbView;
        final TextView titleView;
        final TextView distanceView;

        ContentViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.thumb_content_hirarki);
            titleView = view.findViewById(R.id.title_content_hirarki);
            distanceView = view.findViewById(R.id.distance_content_hirarki);
        }
    }

    public ContentAdapter(List<ContentItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content_hirarki, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        // getTitle returns the item's name field.
        ContentItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // Formats with two decimals in the device's default locale, so 1.234 becomes 1.23 km and
        // some locales show a comma instead of a point.
        holder.distanceView.setText(String.format("%.2f km", item.getDistance()));
        // A null image shows the placeholder.
        Picasso.get().load(item.getImage())
                .placeholder(R.drawable.ic_default_image)
                .into(holder.thumbView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
