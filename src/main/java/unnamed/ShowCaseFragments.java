/*
 * Fragment for one onboarding page, created through newInstance with its title. onCreateView shows
 * the title and reveals the finish button only on the last page, whose click records the flag and
 * opens the next activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prineria.mcity.batang.PilihBahasaActivity;
import com.prineria.mcity.batang.R;

/**
 * One onboarding page per title. The "Finish" page marks the onboarding as seen ("marvel") and
 * moves on to the language choice.
 */
public class ShowCaseFragments extends Fragment {

    private static final String KEY_TITLE = "title";
    private static final String LAST_PAGE = "Finish";

    public static Fragment newInstance(String title) {
        ShowCaseFragments fragment = new ShowCaseFragments();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        // Putting the title in the arguments lets it survive when the system re-creates the
        // fragment. Creating the fragment without newInstance leaves getArguments null, and
        // onCreateView then fails.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_showcase_page, container, false);
        String title = getArguments().getString(KEY_TITLE);

        TextView titleView = (TextView) view.findViewById(R.id.txt_showcase_title);
        titleView.setText(title);

        Button finishButton = (Button) view.findViewById(R.id.btn_showcase_finish);
        // The comparison is exact and case-sensitive, so only the title "Finish" gets the button.
        if (LAST_PAGE.equals(title)) {
            finishButton.setVisibility(View.VISIBLE);
            finishButton.setOnClickListener(v -> finishShowCase());
        }
        return view;
    }

    private void finishShowCase() {
        AppUtils.saveString(getActivity(), "marvel", "done");
        startActivity(new Intent(getActivity(), PilihBahasaActivity.class));
        // Finishing the host activity keeps back navigation from returning to the onboarding
        // pages.
        getActivity().finish();
    }
}
