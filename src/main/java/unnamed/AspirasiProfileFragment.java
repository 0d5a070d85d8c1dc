/*
 * Shows the logged-in manager's profile from JSON stored in shared preferences under "asp_udata"
 * and offers logout. onCreateView parses that stored string and hands it to showProfile, which
 * fills username, real name, email and a unit list from the "result" array.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.batang.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Profile Fragment
 *
 *
 * */
public class AspirasiProfileFragment extends Fragment{

    private String labelPrefix;

    String unitText = "";

    public static AspirasiProfileFragment newInstance(String label){
        AspirasiProfileFragment fragment = new AspirasiProfileFragment();
        // The label is kept in a field with a trailing space rather than in the fragment
        // arguments.
        fragment.labelPrefix = label+" ";
        return fragment;

    }
    TextView usernameView, realNameView, emailView, unitView;
    LinearLayout logoutLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewAspirasi = inflater.inflate(R.layout.fragment_profil_admin_aspirasi, container, false);
        usernameView = (TextView) viewAspirasi.findViewById(R.id.text_username);
        realNameView = (TextView) viewAspirasi.findViewById(R.id.text_realname);
        emailView = (TextView) viewAspirasi.findViewById(R.id.txt_email);
        unitView = (TextView) viewAspirasi.findViewById(R.id.txt_unit);
        logoutLayout = (LinearLayout) viewAspirasi.findViewById(R.id.layout_logout);
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout clears the login flag and the stored user data, then finishes the hosting
                // activity.
                AppUtils.saveBoolean(getActivity(), "asp_islogin", false);
                AppUtils.removeString(getActivity(), "asp_udata");
                getActivity().finish();
            }
        });
        try {
            // If the stored string cannot be parsed as JSON, the exception is printed and the
            // views keep their inflated contents.
            JSONObject uData = new JSONObject(AppUtils.getStringFromSP(getActivity(), "asp_udata"));
            showProfile(uData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return viewAspirasi;
    }

    /**
     * Each "result" entry overwrites the text views, so the last entry's values are shown.
     * unitText is reset only here, so units from every entry accumulate.
     */
    private void showProfile(JSONObject aspResponse){
        unitText = "";
        try {
            if (aspResponse.getJSONArray("result").length()> 0) {
                JSONArray selectResult = aspResponse.getJSONArray("result");
                for (int a = 0; a < selectResult.length(); a++) {
                    JSONObject result = selectResult.getJSONObject(a);
                    usernameView.setText(result.getString("username"));
                    realNameView.setText(result.getString("name"));
                    emailView.setText(result.getString("email"));
                    JSONArray selectUnit = result.getJSONArray("units");
                    // With more than one unit, the names become numbered HTML lines, e.g. "1.
                    // A<br>2. B<br>". With exactly one unit, only its name is used.
                    if (selectUnit.length() > 1){
                        for (int u = 0; u < selectUnit.length(); u++){
                            JSONObject unit = selectUnit.getJSONObject(u);
                            unitText = unitText+(u+1)+". "+ unit.getString("unit_name")+"<br>";
                        }
                    } else {
                        // With no units, getJSONObject(0) throws. The empty catch below then
                        // leaves the unit view as it was and stops processing further entries.
                        JSONObject unit = selectUnit.getJSONObject(0);
                        unitText =  unitText + unit.getString("unit_name");
                    }
                    // Html.fromHtml turns each "<br>" into a line break.
                    unitView.setText(Html.fromHtml(unitText));
                }
            }
        } catch (JSONException e) {
        }
    }
}
