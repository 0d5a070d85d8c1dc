/*
 * Shows the HTML description passed in the fragment arguments under "desc" in a transparent
 * WebView with JavaScript enabled, and shows a fixed apology message in its place when that text
 * is empty.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prineria.mcity.batang.R;

public class DescriptionFragment extends Fragment {

	private WebView descriptionView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_description, container, false);
		descriptionView = (WebView) view.findViewById(R.id.wv_description);
		descriptionView.setBackgroundColor(Color.TRANSPARENT);
		descriptionView.getSettings().setJavaScriptEnabled(true);
		descriptionView.setVerticalScrollBarEnabled(true);
		descriptionView.setBackgroundColor(Color.TRANSPARENT);

		// The "desc" argument must be set. Only an exactly empty value takes the fallback branch,
		// so text made only of spaces is still wrapped in the dark font tag and shown.
		if (getArguments().get("desc").toString().equalsIgnoreCase("")) {
			descriptionView.loadData("<big>Ups..Sorry No Description</big>", "text/html", "utf-8");
		} else {
			descriptionView.loadData("<font color=\"#212121\">" + getArguments().getString("desc") + "</font>", "text/html", "utf-8");
		}

		return view;
	}

}
