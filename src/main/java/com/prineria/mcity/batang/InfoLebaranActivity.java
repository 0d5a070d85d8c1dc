/*
 * Shows a fixed run of twelve full-screen images in a JazzyViewPager, one per page, each fetched
 * by URL with ImageLoader while a single shared progress bar shows loading. The adapter builds
 * each page, points the activity fields titleText and bannerImage at that page's views, and then
 * calls loadImage, which reads those fields, so the assignments must come before the call. The
 * previous and next arrow images sit outside the pages. They are kept in step with the shown page
 * both when a page is built and when one is selected.
 */
package com.prineria.mcity.batang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prineria.mcity.batang.utils.TouchImageView;

import java.util.ArrayList;

import unnamed.AppUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import xcod.dev.mcitylibs.jazzypager.OutlineContainer;
import unnamed.ServerConfig;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import xcod.dev.mcitylibs.jazzypager.JazzyViewPager;

public class InfoLebaranActivity extends Activity {


    /**
     * Points at the image view of the page built most recently, which may not be the shown page;
     * loadImage draws into whatever this holds at call time.
     */
    private TouchImageView bannerImage;

    private String currentImageUrl;

    private ProgressBar progressBar;


    private TextView titleText;


    private ImageView prevButton, nextButton;

    String language;

    ArrayList<String> imageList;

    /**
     * Page total read by getCount and by both arrow checks; with position + 1 in the URL, the
     * server images are numbered 1 to pageCount.
     */
    int pageCount = 12;

    private JazzyViewPager pager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_info_lebaran);

        progressBar = (ProgressBar) findViewById(R.id.loader);
        nextButton = (ImageView) findViewById(R.id.img_next);
        prevButton = (ImageView) findViewById(R.id.img_prev);

        language = AppUtils.getStringFromSP(getApplicationContext(), "bahasa");


        imageList = new ArrayList<>();
        setupPager(JazzyViewPager.TransitionEffect.Standard);
    }


    private void setupPager(JazzyViewPager.TransitionEffect transitionEffect) {
        pager = (JazzyViewPager) findViewById(R.id.jazzy_pager_magazine);

        pager.setTransitionEffect(transitionEffect);
        pager.setAdapter(new LebaranPagerAdapter());
        // A page already built is not built again when it is shown, so the arrows are also set
        // when a page is selected.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example with 12 pages: on the last page the position is 11, 12 > 12 is false, so
                // the next arrow hides; on page 0 the previous arrow hides.
                nextButton.setVisibility(pageCount > position + 1 ? View.VISIBLE : View.GONE);
                prevButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    class LebaranPagerAdapter extends PagerAdapter {
        private LebaranPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View v = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.activity_info_lebaran, container, false);


            // Server images are numbered from 1, so page 0 loads 1.jpg and page 11 loads 12.jpg.
            final int pagePosition = position + 1;

            titleText = (TextView) v.findViewById(R.id.title);


            bannerImage = (TouchImageView) v.findViewById(R.id.img_banner_detail_location);


            // The arrows belong to the activity, not the page, and the pager builds neighbouring
            // pages ahead of time, so they follow the shown page (the pager's current item), not
            // the one being built. The next arrow shows on every page except the last.
            if (pageCount > pager.getCurrentItem() + 1) {
                nextButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.GONE);
            }


            if (pager.getCurrentItem() == 0) {
                prevButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
            }

            // Each new page replaces the arrows' listeners; they jump from the shown page.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                }
            });

            currentImageUrl = ServerConfig.IMAGE_BASE_URL + "/lebaran/" + pagePosition + ".jpg";
            loadImage(currentImageUrl);

            container.addView(v);

            // Registers the page with the pager under its position; destroyItem relies on this to
            // find the view to remove.
            pager.setObjectForPosition(v, position);
            return v;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the pager registered for this position rather than the object
            // passed in.
            container.removeView(pager.findViewFromObject(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // When the pager's child is an OutlineContainer, the page returned by instantiateItem
            // is that container's first child, so the match is made against it.
            if (view instanceof OutlineContainer) {
                return (((OutlineContainer) view).getChildAt(0) == object);
            } else {
                return view == object;
            }
        }
    }


    private void loadImage(String imageUrl) {
        // Clears the title of the page just built, since titleText was pointed at it moments
        // before.
        titleText.setText("");
        // The spinner is shared by all pages, so whichever load reports last decides its final
        // state, and a neighbouring page loading in the background shows it too.
        ImageLoader.getInstance().displayImage(imageUrl, bannerImage, BaseApplication.getDefaultImageOptions(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }


}
