/*
 * Shows a list of CategoryModel items in a RecyclerView, each as a round item with an icon and the
 * category name, and reports taps by position. onCreateViewHolder and onBindViewHolder hand off to
 * the public createCategoryViewHolder and bindCategoryViewHolder, which inflate
 * item_kategori_circle and fill the holder. The icon is picked by keyword matches on the
 * lowercased name. Taps go to the listener set through setOnCategoryClickListener. The list is
 * held by reference and can be replaced with setCategories.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.utils.RobotoTextView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    //    Items
    private List<CategoryModel> categories;
    //    Context Current
    Context context;
    /**
     * Null until setOnCategoryClickListener is called; a tap on an item calls it directly, so it
     * must be set before items can be clicked.
     */
    private CategoryAdapter.OnCategoryClickListener listener;

    /**
     * Receives the adapter position of the tapped item, which indexes the categories list as it
     * stood at bind time.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    /**
     * Holds the wrapper that receives taps, the icon and the label, looked up once per inflated
     * view so binding does not search the view tree again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout wrapper;
        ImageView icon;
        RobotoTextView label;

        public CategoryViewHolder(View view) {
            super(view);
            wrapper = view.findViewById(R.id.wrapper_item_kategori_home);
            icon = view.findViewById(R.id.img_kategori);
            label = view.findViewById(R.id.text_nama_kategori);
        }

    }

    public CategoryAdapter(List<CategoryModel> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCategoryViewHolder is the only source of holders for this
        // adapter.
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false: the RecyclerView adds the view itself, while parent still
        // supplies the layout params.
        View view = layoutInflater.inflate(R.layout.item_kategori_circle, parent, false);

        return new CategoryViewHolder(view);
    }

    public void bindCategoryViewHolder(CategoryAdapter.CategoryViewHolder holder, int position) {
        CategoryModel currCat = categories.get(position);
        // The name is both the text matched for the icon and the text shown in the label.
        String catID = currCat.getName();
        String catName = currCat.getName();

        //check category first
        if (catID.toLowerCase().matches(".*perhubungan.*") || catID.toLowerCase().matches(".*traffic.*")) {
            // Branches are tried top to bottom and the first hit wins; each .*word.* pattern is a
            // substring test on the lowercased name. For example, "Bantuan Sosial" becomes
            // "bantuan sosial", misses every earlier keyword and gets the bansos icon, while a
            // name holding both "pajak" and "traffic" gets the perhubungan icon.
            holder.icon.setImageResource(R.drawable.ic_asp_perhubungan);
        } else if (catID.toLowerCase().matches(".*pekerjaan.*") || catID.toLowerCase().matches(".*drainase.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_pekerjaan_umum);
        } else if (catID.toLowerCase().matches(".*pajak.*") || catID.toLowerCase().matches(".*pbb.*")
                || catID.toLowerCase().matches(".*admin.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_layanan_publik);
        } else if (catID.toLowerCase().matches(".*pdam.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_pdam);
        } else if (catID.toLowerCase().matches(".*pariwisata.*") || catID.toLowerCase().matches(".*event.*")
                || catID.toLowerCase().matches(".*seni.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_pariwisata);
        } else if (catID.toLowerCase().matches(".*kesehatan.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_kesehatan);
        } else if (catID.toLowerCase().matches(".*tenagakerja.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_ketenagakerjaan);
        } else if (catID.toLowerCase().matches(".*iklan.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_periklanan);
        } else if (catID.toLowerCase().matches(".*resah.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_ketertiban);
        } else if (catID.toLowerCase().matches(".*pkl.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_pkakilima);
        } else if (catID.toLowerCase().matches(".*pegawai.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_kepegawaian);
        } else if (catID.toLowerCase().matches(".*bantuan.*") || catID.toLowerCase().matches(".*berdaya.*")
                || catID.toLowerCase().matches(".*jam.*") || catID.toLowerCase().matches(".*bos.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_bansos);
        } else if (catID.toLowerCase().matches(".*pendidikan.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_pendidikan);
        } else if (catID.toLowerCase().matches(".*pembinaan.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_pembinaan_pengawasan);
        } else if (catID.toLowerCase().matches(".*lingkungan.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_lingkungan_hidup);
        } else if (catID.toLowerCase().matches(".*energi.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_energi);
        } else if (catID.toLowerCase().matches(".*perijinan.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_izin_imb);
        } else if (catID.toLowerCase().matches(".*pasar.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_pasar);
        } else if (catID.toLowerCase().matches(".*ukur.*")) {
            holder.icon.setImageResource(R.drawable.ic_asp_tertib_ukur);
        } else if (catID.toLowerCase().matches(".*perlindungan.*")) {
            holder.icon.setImageResource(R.drawable.ic_perlindungan_anak);
        } else {
            // Names with none of the keywords, an empty name included, fall back to the general
            // report icon.
            holder.icon.setImageResource(R.drawable.ic_report_aspirasi);
        }

        //then text view
        holder.label.setText(catName);

        // The listener keeps the position from bind time.
        holder.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCategoryClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read on each layout pass, so it reflects whatever list setCategories last stored.
        return categories.size();
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public void setCategories(List<CategoryModel> categories) {
        // Only swaps the reference; rows already on screen keep their old content until they are
        // bound again.
        this.categories = categories;
    }
}
