/*
 * Fills a list or grid from two parallel arrays: the row at position i shows icons[i] as an image
 * resource and titles[i] as its text. The row count comes from titles alone, so icons needs at
 * least as many entries. Recycled rows are reused and only rebound.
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

public class SubMenuAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int[] icons;
    private final String[] titles;

    public SubMenuAdapter(Context context, int[] icons, String[] titles) {
        this.inflater = LayoutInflater.from(context);
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given and inflates item_sub_menu otherwise; the two child views
        // are looked up again on every call.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_sub_menu, parent, false);
        ((ImageView) view.findViewById(R.id.img_sub_menu)).setImageResource(icons[position]);
        ((TextView) view.findViewById(R.id.txt_sub_menu)).setText(titles[position]);
        return view;
    }
}
