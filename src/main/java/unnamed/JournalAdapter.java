/*
 * Fills a ListView with JournalItem rows showing a shortened title, time, date and a thumbnail
 * loaded by Picasso. getView inflates item_journal only when no recycled view is given, and caches
 * the views in a JournalViewHolder kept as the view's tag. Each row also sets its bottom divider,
 * which is hidden only at the last position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.batang.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Class Check In Adapter
 */
public class JournalAdapter extends BaseAdapter {
    //result JournalItems
    private List<JournalItem> journals;
    //view layouts
    private LayoutInflater checkInInflater;
    //Context
    Context context;
    //current title
    private String currentTitle;

    public JournalAdapter(Context current_context, List<JournalItem> journals) {
        this.journals = journals;
        this.context = current_context;
        this.checkInInflater = LayoutInflater.from(current_context);
    }

    @Override
    public int getCount() {
        return journals.size();
    }

    @Override
    public Object getItem(int i) {
        return journals.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //map to check in layout
        JournalViewHolder holder;
        //check for reusable view
        if (convertView == null) {
            //inflate
            convertView = checkInInflater.inflate(R.layout.item_journal, null);

            //map to checkin layout
            holder = new JournalViewHolder();
            //get views
            holder.titleView = (TextView) convertView.findViewById(R.id.title_check_in);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_check_in);
            holder.dateView = (TextView) convertView.findViewById(R.id.tgl_check_in);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.thumb_check_in);
            holder.dividerView = convertView.findViewById(R.id.line_bottom);
            //set tag
            convertView.setTag(holder);
        } else {
            //get holder back
            holder = (JournalViewHolder) convertView.getTag();
        }

        // currentTitle is a field rewritten on every getView call, so it only holds the title of
        // the row being bound. Titles over 20 characters keep the first 20 and gain "...", so a
        // 30-character title is shown as 23 characters.
        currentTitle = journals.get(position).getTitle();
        if (currentTitle.length() > 20) {
            currentTitle = currentTitle.substring(0, 20) + "...";
        }

        //get item using position
        JournalItem currJ = journals.get(position);
        //set texts and thumbnail
        holder.titleView.setText(currentTitle);
        holder.timeView.setText(currJ.getTime());
        holder.dateView.setText(currJ.getDate());
        // The placeholder shows while the image loads, and the result passes through
        // ImageTransformation before it reaches the thumbnail.
        Picasso.get().load(currJ.getImageUrl())
                .placeholder(R.drawable.ic_default_image)
                .transform(new ImageTransformation())
                .into(holder.thumbView);

        //hide the divider below the last item
        if (position+1 == journals.size()) {
            // With 5 items, position 4 is last since 4+1 == 5. Both branches set visibility
            // because a recycled row may still carry the state of the row it showed before.
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        AppUtils.logMessage("Posisi ", "" + position);

        return convertView;
    }

    /**
     * static class checkin
     **/
    static class JournalViewHolder {
        TextView titleView;
        TextView timeView;
        TextView dateView;
        ImageView thumbView;
        View dividerView;
    }

}
