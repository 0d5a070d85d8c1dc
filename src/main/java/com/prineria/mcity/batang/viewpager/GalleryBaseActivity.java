/*
 * Activity base that dismisses its alert dialog in onStop when one is showing, so no dialog
 * outlives the stopped screen.
 */
package com.prineria.mcity.batang.viewpager;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

public class GalleryBaseActivity extends AppCompatActivity {
	private AlertDialog alertDialog;

	@Override
	public void onStop() {
		super.onStop();
		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
	}
}
