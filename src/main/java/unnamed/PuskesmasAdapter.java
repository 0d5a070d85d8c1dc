/*
 * Fills a ListView from three parallel arrays, showing a name, an info line and a phone number for
 * each entry in item_puskesmas rows. getView inflates a row only when no recycled view is given
 * and otherwise reuses the PuskesmasViewHolder stored in the view's tag. It then writes the three
 * texts for the position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

public class PuskesmasAdapter extends BaseAdapter {

    //values
    private String[] names;
    private String[] infos;
    private String[] phones;
    private LayoutInflater inflater;

    public PuskesmasAdapter(Context c, String[] names, String[] infos, String[] phones){
        //initialize inflater and values
        inflater=LayoutInflater.from(c);
        this.names=names;
        this.infos=infos;
        this.phones=phones;
    }

    @Override
    public int getCount() {
        // The count comes from names, so infos and phones must each be at least as long as names.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the name alone; the info and phone for a position are read only inside getView.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //map to puskesmas layout
        PuskesmasViewHolder holder;
        //check for reusable view
        if(convertView==null){
            //create new view holder
            holder=new PuskesmasViewHolder();
            //inflate
            convertView = inflater.inflate(R.layout.item_puskesmas, null);
            //get references
            holder.nameView = (TextView)convertView.findViewById(R.id.puskesmas_name);
            holder.infoView = (TextView)convertView.findViewById(R.id.puskesmas_info);
            holder.phoneView = (TextView)convertView.findViewById(R.id.puskesmas_telp);
            //set tag
            convertView.setTag(holder);
        }
        else{
            //use tag
            holder = (PuskesmasViewHolder)convertView.getTag();
        }
        //set text
        holder.nameView.setText(names[position]);
        holder.infoView.setText(infos[position]);
        holder.phoneView.setText(phones[position]);
        //return view
        return convertView;
    }

    /**
     * static class puskesmas
     **/
    static class PuskesmasViewHolder {
        /**
         * Filled once per inflated row and reused on every later bind of that row.
         */
        TextView nameView;
        TextView infoView;
        TextView phoneView;
    }
}
