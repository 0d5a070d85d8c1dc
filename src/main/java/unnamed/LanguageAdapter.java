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
 * Class LanguageAdapter
 */
public class LanguageAdapter extends BaseAdapter{
    //values
    private String[] names;
    /**
     * flags[i] belongs to names[i]; the row count comes from names, so flags must be at least as
     * long.
     */
    private int[] flags;
    //inflater
    private LayoutInflater inflater;

    public LanguageAdapter(Context c, int[] flags, String[] names){
        //map arguments and initialize inflater
        inflater=LayoutInflater.from(c);
        this.names=names;
        this.flags=flags;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        //not using
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //map to lang item
        LanguageViewHolder holder;
        //check for reusable view
        if(convertView==null){
            //create new view holder
            holder=new LanguageViewHolder();
            //inflate
            convertView = inflater.inflate(R.layout.item_select_lang, null);
            //map thumb and title views
            holder.titleView = convertView.findViewById(R.id.title_lang);
            holder.flagView = convertView.findViewById(R.id.thumb_flag);
            //set tag
            convertView.setTag(holder);
        }
        else{
            //use tag
            holder = (LanguageViewHolder)convertView.getTag();
        }
        //set text and flag
        holder.titleView.setText(names[position]);
        // Set as the background, so the flag stretches to the view bounds.
        holder.flagView.setBackgroundResource(flags[position]);
        //return view
        return convertView;
    }

    /**
     * static class language
     **/
    static class LanguageViewHolder {
        TextView titleView;
        ImageView flagView;
    }
}
