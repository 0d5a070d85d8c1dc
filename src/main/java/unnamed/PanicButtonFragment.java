/*
 * Shows three panic actions: send image, send location and call. Each one opens its panic screen
 * when the stored "islogin" flag is true. Otherwise it opens the login screen with a NEXT_ACTIVITY
 * extra naming the chosen action. onCreateView inflates the layout, installs the toolbar as the
 * action bar and only then binds the listeners.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.membership.LoginActivity;
import com.prineria.mcity.batang.panic.PanicCallActivity;
import com.prineria.mcity.batang.panic.PanicImageActivity;
import com.prineria.mcity.batang.panic.PanicLocationActivity;

public class PanicButtonFragment extends Fragment {

    Toolbar toolbar;
    LinearLayout sendImageButton;
    LinearLayout sendLocationButton;
    RelativeLayout callButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panic_button, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.txt_panic_button));
        sendImageButton = (LinearLayout) view.findViewById(R.id.btn_send_image);
        sendLocationButton = (LinearLayout) view.findViewById(R.id.btn_send_loc);
        callButton = (RelativeLayout) view.findViewById(R.id.btn_call);

        // Called after all three views are found, because the listeners are set on them.
        bindClickListeners();

        return view;
    }

    private void bindClickListeners() {
        sendImageButton.setOnClickListener((view) -> onSendImageClick(view));
        sendLocationButton.setOnClickListener((view) -> onSendLocationClick(view));
        callButton.setOnClickListener((view) -> onCallClick(view));
    }

    private void onSendImageClick(View view) {
        if (AppUtils.getBooleanFromSP(getContext(), "islogin")){
            Intent intent = new Intent(getContext(), PanicImageActivity.class);
            // Started on the context with FLAG_ACTIVITY_NEW_TASK rather than through the fragment,
            // so no result is routed back here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passes PANIC_IMAGE under NEXT_ACTIVITY to the login screen; the location and call
            // handlers pass PANIC_LOCATION and PANIC_CALL the same way.
            intent.putExtra("NEXT_ACTIVITY", "PANIC_IMAGE");
            getContext().startActivity(intent);
        }
    }

    private void onSendLocationClick(View view) {
        if (AppUtils.getBooleanFromSP(getContext(), "islogin")){
            Intent intent = new Intent(getContext(), PanicLocationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("NEXT_ACTIVITY", "PANIC_LOCATION");
            getContext().startActivity(intent);
        }
    }

    private void onCallClick(View view) {
        // Uses the same login check as the other two actions; a signed-out user is sent to login
        // instead of PanicCallActivity.
        if (AppUtils.getBooleanFromSP(getContext(), "islogin")){
            Intent intent = new Intent(getContext(), PanicCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("NEXT_ACTIVITY", "PANIC_CALL");
            getContext().startActivity(intent);
        }
    }
}
