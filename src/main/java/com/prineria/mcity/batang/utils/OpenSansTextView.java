/*
 * A text view that swaps its font for a bundled Open Sans asset in the constructor. The bold file
 * is used when the typeface resolved from XML has style exactly BOLD, and the regular file
 * otherwise, so bold-italic text gets regular.
 */
package com.prineria.mcity.batang.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class OpenSansTextView extends AppCompatTextView {

	private final String regularFontPath = "fonts/OpenSans_Regular.ttf";
	private final String boldFontPath 	 = "fonts/OpenSans_Bold.ttf";
	
	public OpenSansTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the default font is kept and no assets are read.
		if (isInEditMode()) {
		    return;
		}

		Typeface face = Typeface.createFromAsset(context.getAssets(), regularFontPath);
		if (getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD) {
			face = Typeface.createFromAsset(context.getAssets(), boldFontPath);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// the custom typeface is not applied on Honeycomb
			return;
		}
		setTypeface(face);
	}
}
