/*
 * Fills a ListView with search-result ContentItem rows showing the title, a rating bar and the
 * distance. getView inflates item_search only when no recycled view is given. It caches the three
 * views in a SearchViewHolder kept as the view's tag, and on every call writes the values for the
 * position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.List;

/**
 * Class SearchAdapter
 */
public class SearchAdapter extends BaseAdapter {
    //search results
    private List<ContentItem> results;
    //layout inflater
    private LayoutInflater searchInf;

    public SearchAdapter(Context current_context, List<ContentItem> results) {
        this.results = results;
        this.searchInf = LayoutInflater.from(current_context);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int i) {
        return results.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //map to view holder
        SearchViewHolder holder;
        //check for reusable view
        if (convertView == null) {
            //inflate
            convertView = searchInf.inflate(R.layout.item_search, null);
            //create view holder
            holder = new SearchViewHolder();
            //get views
            holder.titleView = (TextView) convertView.findViewById(R.id.title_result_search);
            holder.distanceView = (TextView) convertView.findViewById(R.id.distance_result_search);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_result_search);
            //set tag
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so the view lookups are not
            // repeated.
            holder = (SearchViewHolder) convertView.getTag();
        }
        //set values
        holder.titleView.setText(results.get(position).getTitle());
        // setRating takes the value as given; how many stars it fills depends on the RatingBar's
        // own settings in the layout.
        holder.ratingBar.setRating(results.get(position).getRating());
        // Distance is formatted with two decimals in the default locale, so 0.5 becomes "0.50 km".
        holder.distanceView.setText(String.format("%.2f", results.get(position).getDistance()) + " km");

        //return the view
        return convertView;
    }

    /**
     * static class search
     **/
    static class SearchViewHolder {
        TextView titleView;
        TextView distanceView;
        RatingBar ratingBar;
    }
}
