/*
 * Binds FeatureImage entries to slides in a RecyclerView, inflating each with the inflater made
 * from the constructor's Context. On bind, the slide's image string is turned into a full address
 * by ApiUrl.getContentFilePath before Picasso loads it, whereas ContentAdapter loads its image
 * string as is.
 */
package unnamed;

import android.content.Context;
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
 * Home slideshow: one slide per featured item, its picture with the title over it. Taps are
 * handled by HomeFragment.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.SlideViewHolder> {

    /**
     * Not final, because setData swaps it; getItemCount reads whichever list is current.
     */
    private List<FeatureImage> slides;
    private final LayoutInflater inflater;

    class SlideViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;

        SlideViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img_slide);
            titleView = view.findViewById(R.id.txt_slide_title);
        }
    }

    public FeatureAdapter(List<FeatureImage> slides, Context context) {
        this.slides = slides;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only replaces the list; the caller must then call a notify method on this adapter for the
     * RecyclerView to redraw.
     */
    public void setData(List<FeatureImage> slides) {
        this.slides = slides;
    }

    @NonNull
    @Override
    public SlideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params only; the RecyclerView attaches the view
        // itself.
        return new SlideViewHolder(inflater.inflate(R.layout.item_feature_slide, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SlideViewHolder holder, int position) {
        FeatureImage slide = slides.get(position);
        holder.titleView.setText(slide.getTitle());
        // Resolves the stored image string through ApiUrl first; the placeholder shows while the
        // load runs.
        Picasso.get().load(ApiUrl.getContentFilePath(slide.getImage()))
                .placeholder(R.drawable.ic_default_image)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return slides.size();
    }
}
