/*
 * Fills a ListView with emergency contacts, one row per name with the phone number taken from a
 * parallel array at the same index. getView inflates item_emergency_call only when no view can be
 * reused. It caches the two text views in an EmergencyViewHolder stored as the view's tag, and on
 * later calls reads the holder back from that tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

public class EmergencyAdapter extends BaseAdapter {

    //values
    private String[] names;
    private String[] phones;
    //layout inflater
    private LayoutInflater inflater;

    public EmergencyAdapter(Context c, String[] names, String[] phones){
        //initialize inflater and values
        inflater=LayoutInflater.from(c);
        this.names=names;
        this.phones=phones;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so phones must hold at least as many entries or
        // getView fails at the extra positions.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        //not using this
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmergencyViewHolder holder;
        //check for reusable view
        if(convertView==null){
            //inflate
            holder=new EmergencyViewHolder();
            // Inflated without a parent, so the layout params written on the root in the XML are
            // not applied.
            convertView = inflater.inflate(R.layout.item_emergency_call, null);
            //get references
            holder.nameView = (TextView)convertView.findViewById(R.id.emergencyNama);
            holder.phoneView = (TextView)convertView.findViewById(R.id.emergencyTelpon);
            //set tag
            convertView.setTag(holder);
        }
        else{
            //use tag
            holder = (EmergencyViewHolder)convertView.getTag();
        }

        //set text
        holder.nameView.setText(names[position]);
        holder.phoneView.setText(phones[position]);

        //return view
        return convertView;
    }

    static class EmergencyViewHolder {
        TextView nameView;
        TextView phoneView;
    }
}
