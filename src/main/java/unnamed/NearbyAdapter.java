/*
 * Fills a ListView with nearby ContentItem places: title, distance, rating and a thumbnail, with
 * one of two layouts chosen by whether the place has a rating. getView inflates item_nearby only
 * when no recycled view is given, and caches its nine views in a PlaceViewHolder stored as the
 * tag. The title is cut to 50 characters. The description is stripped of HTML with Jsoup and cut
 * the same way, and that text fills both description views, so whichever one is shown has it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prineria.mcity.batang.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.jsoup.Jsoup;

/**
 * Class NearbyAdapter
 */
public class NearbyAdapter extends BaseAdapter {
    //results NearbyItems
    private List<ContentItem> places;
    //layout inflater
    private LayoutInflater placeInflater;
    //Context
    Context context;
    //current texts
    private String title, description;

    public NearbyAdapter(Context current_context, List<ContentItem> places) {
        this.places = places;
        this.context = current_context;
        this.placeInflater = LayoutInflater.from(current_context);
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int i) {
        return places.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //map to nearby layout
        PlaceViewHolder holder;
        //check for reusable view
        if (convertView == null) {
            //inflate
            convertView = placeInflater.inflate(R.layout.item_nearby, null);
            //map to nearby layout
            holder = new PlaceViewHolder();
            //get views
            holder.titleView = (TextView) convertView.findViewById(R.id.title_near);
            holder.distanceView = (TextView) convertView.findViewById(R.id.distance_near);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.description_near);
            holder.nearbyDescriptionView = (TextView) convertView.findViewById(R.id.description_nearby);
            holder.ratingView = (TextView) convertView.findViewById(R.id.rating_near);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.img_thumb_near);
            holder.wrapperRating = (LinearLayout) convertView.findViewById(R.id.wrapper_rating);
            holder.wrapperNoRating = (LinearLayout) convertView.findViewById(R.id.wrapper_no_rating);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar_nearby);
            //set tag
            convertView.setTag(holder);
        } else {

            holder = (PlaceViewHolder) convertView.getTag();
        }

        // title and description are fields overwritten on each call and only hold the row being
        // bound. A 60-character title keeps its first 50 characters plus "...".
        title = places.get(position).getTitle();
        if (title.length() > 50) {
            title = title.substring(0, 50) + "...";
        }

        //strip HTML from the description
        description = places.get(position).getDescription();
        // Jsoup.parse(...).text() keeps only the readable text, so tags are dropped before the
        // length is measured; the 50-character cut counts text, not markup.
        description = Jsoup.parse(description).text();
        if (description.length() > 50) {
            description = description.substring(0, 50) + "...";
        }

        //set texts
        holder.titleView.setText(title);

        // Two decimals in the default locale, so 1.234 shows as "1.23 km", and the separator may
        // be a comma on some devices.
        holder.distanceView.setText(String.format("%.2f", places.get(position).getDistance()) + " km");

        holder.descriptionView.setText(description);
        holder.ratingView.setText(places.get(position).getRating()+"");
        holder.ratingBar.setRating(places.get(position).getRating());
        holder.nearbyDescriptionView.setText(description);

        // A rating of exactly 0 counts as no rating: the rating block and the first description
        // view hide, and the no-rating block and the other description view show. Every view is
        // set in both branches because recycled rows keep the visibility they had.
        if (places.get(position).getRating() != 0) {
            holder.wrapperRating.setVisibility(View.VISIBLE);
            holder.wrapperNoRating.setVisibility(View.GONE);
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.nearbyDescriptionView.setVisibility(View.GONE);
        } else {
            holder.wrapperRating.setVisibility(View.GONE);
            holder.wrapperNoRating.setVisibility(View.VISIBLE);
            holder.descriptionView.setVisibility(View.GONE);
            holder.nearbyDescriptionView.setVisibility(View.VISIBLE);
        }

        Picasso.get().load(places.get(position).getImageUrl())
                .placeholder(R.drawable.ic_default_image)
                .into(holder.thumbView);

        //return the view
        return convertView;
    }

    /**
     * view holder for nearby places
     **/
    static class PlaceViewHolder {
        LinearLayout wrapperRating;
        LinearLayout wrapperNoRating;
        TextView titleView;
        TextView distanceView;
        TextView descriptionView;
        TextView ratingView;
        TextView nearbyDescriptionView;
        ImageView thumbView;
        RatingBar ratingBar;
    }
}
