/*
 * Fills a ListView with Event items. Each row shows the title, id, date label, the first two
 * characters of the date, the info text, and a colored strip picked from the category. getView
 * reuses a recycled row when one is given, reading its EventViewHolder from the tag; otherwise it
 * inflates item_list_event and caches the six views. Colors come from the context's resources, so
 * the context passed in must stay usable while the list is shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.List;

public class EventAdapter extends BaseAdapter{

    //events
    private List<Event> events;
    //layout inflater
    private LayoutInflater eventInflater;

    //Context
    Context context;

    public EventAdapter(Context c, List<Event> events){
        this.context  = c;
        this.events = events;
        this.eventInflater=LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        //map to event layout
        EventViewHolder holder;
        //check for reusable view
        if(convertView==null){
            holder=new EventViewHolder();
            //inflate
            convertView = eventInflater.inflate
                    (R.layout.item_list_event, null);
            //get views
            holder.titleView = (TextView)convertView.findViewById(R.id.eEvent);
            holder.idView = (TextView)convertView.findViewById(R.id.eID);
            holder.dateView = (TextView)convertView.findViewById(R.id.eTgl);
            holder.infoView = (TextView)convertView.findViewById(R.id.eInfo);
            holder.dayView = (TextView)convertView.findViewById(R.id.txt_tgl);
            // Kept as a plain View because only its background color is changed.
            holder.colorView = convertView.findViewById(R.id.eventCatColor);
            //set tag
            convertView.setTag(holder);

        }
        else{

            holder = (EventViewHolder) convertView.getTag();
        }
        //set texts
        holder.titleView.setText(events.get(position).getTitle());
        // Concatenation turns the id into a String whatever its type, so setText always receives
        // text.
        holder.idView.setText(""+events.get(position).getId());
        holder.dateView.setText(events.get(position).getDateLabel()+" : ");
        // Takes the first two characters of the date; a date shorter than two characters makes
        // substring throw.
        holder.dayView.setText(events.get(position).getDate().substring(0,2));
        holder.infoView.setText(" : "+events.get(position).getInfo());

        //color by category
        if (events.get(position).getCategory().toLowerCase().matches(".*budaya.*")
                || (events.get(position).getCategory().toLowerCase().matches(".*culture.*"))){
            // Reached when the lowercased category contains "budaya" or "culture". Branches run in
            // order and the first match sets the strip color, so "Festival Budaya" gets teal_400
            // rather than red_500.
            holder.colorView.setBackgroundColor(context.getResources()
                    .getColor(R.color.teal_400));
        } else if (events.get(position).getCategory().toLowerCase().matches(".*wisata.*")
                || (events.get(position).getCategory().toLowerCase().matches(".*tourism.*"))) {
            holder.colorView.setBackgroundColor(context.getResources()
                    .getColor(R.color.orange_400));
        } else if (events.get(position).getCategory().toLowerCase().matches(".*tradisional.*")
                || (events.get(position).getCategory().toLowerCase().matches(".*traditional.*"))) {
            holder.colorView.setBackgroundColor(context.getResources()
                    .getColor(R.color.brown_400));
        } else if (events.get(position).getCategory().toLowerCase().matches(".*pendidikan.*")){
            holder.colorView.setBackgroundColor(context.getResources()
                    .getColor(R.color.blue_500));
        } else if (events.get(position).getCategory().toLowerCase().matches(".*festival.*")) {
            holder.colorView.setBackgroundColor(context.getResources()
                    .getColor(R.color.red_500));
        } else {
            // Categories with no keyword get red_500, the same color as the festival branch.
            holder.colorView.setBackgroundColor(context.getResources()
                    .getColor(R.color.red_500));
        }

        //return the view
        return convertView;
    }

    static class EventViewHolder {
        TextView titleView;
        TextView idView;
        TextView dateView;
        TextView infoView;
        TextView dayView;
        View colorView;
    }
}
