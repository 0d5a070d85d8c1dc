/*
 * Lists SyaratItem titles in alternating row colours: even positions are white, and odd positions
 * use the amber_50 colour resource, which is why the adapter keeps a Context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import java.util.List;

public class SyaratAdapter extends RecyclerView.Adapter<SyaratAdapter.SyaratViewHolder>{

    private Context context;
    private List<SyaratItem> items;

    public class SyaratViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView thumb;
        private LinearLayout itemLayout;

        public SyaratViewHolder(View view){
            super(view);
            title = (TextView) view.findViewById(R.id.txtTitle);
            thumb = (ImageView) view.findViewById(R.id.imgThumb);
            itemLayout = (LinearLayout) view.findViewById(R.id.layItem);
        }
    }

    public SyaratAdapter(Context context, List<SyaratItem> items){
        // The list reference is stored as given; its size is the row count, and its order is the
        // row order.
        this.items = items;
        this.context = context;
    }

    @Override
    public SyaratViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_syarat_permohonan, parent, false);
        return new SyaratViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SyaratViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // Worked case: position 0 gives (0+1)%2 = 1, so the row is white; position 1 gives 2%2 =
        // 0, so it is amber. Both branches set a colour, so a recycled row never keeps its
        // previous background.
        if ((position+1)%2==1)
            holder.itemLayout.setBackgroundColor(Color.WHITE);
        else
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.amber_50));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
