/*
 * Shows a full-screen dialog that pages through image URLs taken from its arguments. onCreateView
 * rebuilds the shared imageUrls list on each call: the "imgLoc" string comes first, then each
 * non-empty URL from the "imgGallery" parcelable list. It then hands the list to the inner
 * SlidePagerAdapter, which reads that same list for its page count and for each page's image. When
 * no URL survives, a placeholder image and text are shown instead. The arguments must be set
 * before the view is created, because getArguments() is dereferenced directly.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prineria.mcity.batang.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a place's pictures: the main image from "imgLoc" first, then each image
 * of the "imgGallery" list.
 */
public class SlideshowDialog extends DialogFragment {

    /**
     * Shared with SlidePagerAdapter; its order is the page order, so index 0 is the main image
     * whenever one was given.
     */
    private final List<String> imageUrls = new ArrayList<>();

    public static SlideshowDialog newInstance() {
        return new SlideshowDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be chosen here, before the dialog is created, so that the pager gets a
        // full-screen window without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_thumb_show, container, false);

        // Cleared first so that a recreated view does not append the same URLs a second time.
        imageUrls.clear();
        String mainImage = getArguments().getString("imgLoc");
        if (!TextUtils.isEmpty(mainImage)) {
            imageUrls.add(mainImage);
        }
        // Null or empty URLs are skipped: with a main image m and a gallery of [a, "", b], the
        // pages are m, a, b, and getCount is 3.
        ArrayList<GalleryImage> gallery = getArguments().getParcelableArrayList("imgGallery");
        if (gallery != null) {
            for (GalleryImage image : gallery) {
                if (!TextUtils.isEmpty(image.getImageUrl())) {
                    imageUrls.add(image.getImageUrl());
                }
            }
        }

        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter reads imageUrls lazily, so the list filled above is what it pages through.
        pager.setAdapter(new SlidePagerAdapter(inflater));

        // One visibility for both placeholders: VISIBLE only when the filtered list is empty, GONE
        // otherwise.
        int emptyVisibility = imageUrls.isEmpty() ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.img_no_gallery_collection).setVisibility(emptyVisibility);
        view.findViewById(R.id.text_no_gallery_available).setVisibility(emptyVisibility);
        view.findViewById(R.id.img_dismiss).setOnClickListener(v -> dismiss());
        return view;
    }

    /**
     * A non-static inner class, so it reads the dialog's imageUrls directly; pages are built on
     * demand and dropped by destroyItem.
     */
    class SlidePagerAdapter extends PagerAdapter {

        private final LayoutInflater inflater;

        SlidePagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.image_thumb_preview, container, false);
            ImageView image = (ImageView) view.findViewById(R.id.image_preview_thumb);
            // Picasso fetches the URL asynchronously into the page's ImageView; position stays
            // within 0 to imageUrls.size() - 1 because getCount returns that size.
            Picasso.get().load(imageUrls.get(position)).into(image);
            // instantiateItem must add the page to the container itself; the returned view is the
            // key that destroyItem and isViewFromObject later receive.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // The key and the page are the same object, so an identity comparison is enough.
            return view == object;
        }
    }
}
