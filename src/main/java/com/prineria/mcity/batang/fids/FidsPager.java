/*
 * Shows the pages of FidsPagerAdapter in a ViewPager with a TitlePageIndicator above them that
 * follows swipes and page changes. All setup happens in onCreate. The indicator is bound only
 * after the pager has its adapter, which the indicator library requires.
 */
package com.prineria.mcity.batang.fids;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.prineria.mcity.batang.R;
import com.viewpagerindicator.TitlePageIndicator;

import unnamed.FidsPagerAdapter;
import com.viewpagerindicator.PageIndicator;

public class FidsPager extends AppCompatActivity {

	PageIndicator pageIndicator;
	FidsPagerAdapter adapter;
	ViewPager viewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jadwal_pesawat);
		getSupportActionBar().setTitle(getResources().getString(R.string.txt_pesawat));
		adapter = new FidsPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        TitlePageIndicator titleIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
        pageIndicator = titleIndicator;
        titleIndicator.setViewPager(viewPager);
        // Density converts dp to pixels: at a density of 2.0, the footer line is 2 px high and the
        // underline indicator is 6 px.
        final float density = getResources().getDisplayMetrics().density;
        //set color and another things.
		titleIndicator.setFooterColor(getResources().getColor(R.color.red_500));
		titleIndicator.setFooterLineHeight(1 * density);
		titleIndicator.setFooterIndicatorHeight(3 * density);
		titleIndicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
		// ARGB colours: unselected titles use the same red as the selected one, but with alpha
		// 0x44, about 27% opacity. The selected title is fully opaque (0xFF).
		titleIndicator.setTextColor(0x44D61F27);
		
		titleIndicator.setSelectedColor(0xFFD61F27);
		titleIndicator.setSelectedBold(true);
	}
}
