/*
 * Full-screen dialog that previews a single image whose location arrives under the "imgLoc"
 * argument. onCreateView reads that path and attaches a one-page ImagePagerAdapter that loads it
 * with Picasso. The no-gallery icon and text are shown only when the path is empty. The close icon
 * dismisses the dialog. newInstance sets no arguments, so the caller has to attach a Bundle with a
 * non-null "imgLoc" before the dialog is shown.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.batang.R;
import com.squareup.picasso.Picasso;

public class ImagePreviewDialog extends DialogFragment {

    /**
     * The page to open on; nothing here changes it from 0, which is the only page the adapter
     * offers.
     */
    private int position = 0;
    private String tag = ImagePreviewDialog.class.getSimpleName();
    private ViewPager pager;
    private ImagePagerAdapter pagerAdapter;
    private String imagePath;
    private ImageView noGalleryIcon;
    private TextView noGalleryText;
    private ImageView dismissButton;

    public ImagePreviewDialog() {
        super();
    }

    public static ImagePreviewDialog newInstance() {
        return new ImagePreviewDialog();
    }
    
    
    
    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_thumb_show, container, false);

        pager = (ViewPager) view.findViewById(R.id.viewpager);
        noGalleryIcon = (ImageView) view.findViewById(R.id.img_no_gallery_collection);
        noGalleryText = (TextView) view.findViewById(R.id.text_no_gallery_available);
        dismissButton = (ImageView) view.findViewById(R.id.img_dismiss);
        
        // imgLoc must be present, because a missing key yields null and the equals call in
        // updateEmptyState dereferences it.
        imagePath = getArguments().getString("imgLoc");
        Log.d(tag, "image Loc path: " + imagePath);

        pagerAdapter = new ImagePagerAdapter();
        pager.setAdapter(pagerAdapter);
        showPage(position);
        
        dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});

        return view;
    }

    private void showPage(final int page) {
        // Passing false jumps to the page without a scroll animation.
        pager.setCurrentItem(page, false);
        updateEmptyState(position);
    }
    
    private void updateEmptyState(int position) {

        // Visibility depends on imagePath alone: an empty path shows the placeholder, and any
        // other path hides it.
        if (imagePath.equals("")) {
            noGalleryIcon.setVisibility(View.VISIBLE);
            noGalleryText.setVisibility(View.VISIBLE);
        } else {
            noGalleryIcon.setVisibility(View.GONE);
            noGalleryText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if called before the dialog is built, which is why it is
        // called in onCreate rather than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }


    public class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.image_thumb_preview, container, false);
            ImageView myImage = (ImageView) view.findViewById(R.id.image_preview_thumb);
            // Picasso loads asynchronously and fills myImage when the image arrives.
            Picasso.get().load(imagePath).into(myImage);
            container.addView(view);
            // The page view itself is the key object, which isViewFromObject matches by identity
            // and destroyItem removes.
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Exactly one page, showing the single imagePath.
            return 1;
        }

        
        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == ((View) object);
        }
        
    }
    
   }
