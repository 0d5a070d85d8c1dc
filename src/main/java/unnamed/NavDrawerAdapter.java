package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

/**
 * Class Navigation Drawer Adapter
 */
public class NavDrawerAdapter extends BaseAdapter{
    //values
    private String[] titles;
    /**
     * The row count comes from icons, so titles must be at least as long as icons.
     */
    private int[] icons;
    //inflater
    private LayoutInflater inflater;

    public NavDrawerAdapter(Context c, int[] icons, String[] titles){
        //map arguments and initialize inflater
        inflater=LayoutInflater.from(c);
        this.titles=titles;
        this.icons=icons;
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon resource id, boxed, not the title.
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //map to nav items
        NavItemViewHolder holder;
        //check for reusable view
        if(convertView==null){
            //create new view holder
            holder=new NavItemViewHolder();
            //inflate
            convertView = inflater.inflate(R.layout.item_nav_drawer, null);
            //map thumb and title views
            holder.iconView = (ImageView)convertView.findViewById(R.id.thumb_drawer);
            holder.titleView = (TextView)convertView.findViewById(R.id.title_drawer);
            //set tag
            convertView.setTag(holder);
        }
        else{
            //use tag
            holder = (NavItemViewHolder)convertView.getTag();
        }
        //set icon and text
        holder.iconView.setBackgroundResource(icons[position]);
        holder.titleView.setText(titles[position]);

        //return view
        return convertView;
    }

    static class NavItemViewHolder {
        ImageView iconView;
        TextView titleView;
    }
}
