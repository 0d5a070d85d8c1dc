/*
 * Builds the account and menu screen. onCreate reads the saved latitude and longitude, and
 * onCreateView binds the views, wires the menu rows and prepares a shared Session. The layout
 * switches between a signed-in user block and a connect block, based on network state and the
 * stored "_preferences" string. statusCallback is registered in onStart and removed in onStop, and
 * it calls updateState when the session changes while online. Menu taps pass the coordinates
 * through the extras Bundle, and the logout dialog clears the stored member keys before refreshing
 * through updateState.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.prineria.mcity.batang.AboutActivity;
import com.prineria.mcity.batang.FavoritedActivity;
import com.prineria.mcity.batang.JournalActivity;
import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.SettingActivity;
import com.prineria.mcity.batang.membership.LoginActivity;
import com.google.android.gms.maps.model.LatLng;

public class MoreFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ls";

    /**
     * Parsed once in onCreate from strings in shared preferences; later changes to the saved
     * location reach this screen only when the fragment is created again.
     */
    double latitude, longitude;
    private Button connectButton, logoutButton;
    private LinearLayout favoriteLayout, journalLayout, settingsLayout, rateLayout, aboutLayout, userInfoLayout;
    private ImageView userThumb;
    private TextView loginText, userNameText, profileDetailText;
    private RelativeLayout connectView;
    private LinearLayout userView;
    /**
     * Created once and reused by every menu tap, which overwrites the "lat" and "lng" keys before
     * the bundle is attached to an intent.
     */
    Bundle extras = new Bundle();
    boolean isLoggedIn = false, isConnected = false;
    /**
     * Rebuilt from latitude and longitude in onCreate and again on every menu tap.
     */
    LatLng location = null;
    /**
     * Kept as one instance so that onStart's addCallback and onStop's removeCallback act on the
     * same object.
     */
    private Session.StatusCallback statusCallback = new MoreFragment.SessionStatusCallback();

    class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Session changes update the view only while online; offline, the layout chosen by
            // checkConnection stays.
            if (AppUtils.isNetworkConnected(getActivity())){
                updateState();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both coordinates are stored as strings, so they are parsed here before the LatLng is
        // built.
        latitude = Double.parseDouble(AppUtils.getStringFromSP(getActivity(), "latitude"));
        longitude = Double.parseDouble(AppUtils.getStringFromSP(getActivity(), "longitude"));

        AppUtils.logMessage("Dari MainActivity", "Latitude: " + latitude);
        AppUtils.logMessage("Dari MainActivity", "Latitude: " + longitude);

        location = new LatLng(latitude, longitude);
        AppUtils.logMessage("Dari MainActivity", "Location: " + location);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_more, container, false);

        journalLayout = (LinearLayout) view.findViewById(R.id.lay_journal);
        favoriteLayout = (LinearLayout) view.findViewById(R.id.lay_favorite);
        settingsLayout = (LinearLayout) view.findViewById(R.id.lay_pengaturan);
        rateLayout = (LinearLayout) view.findViewById(R.id.lay_rate);
        aboutLayout = (LinearLayout) view.findViewById(R.id.lay_about);
        userView = (LinearLayout) view.findViewById(R.id.view_user);
        userInfoLayout = (LinearLayout) view.findViewById(R.id.lay_user_info);
        connectView = (RelativeLayout) view.findViewById(R.id.view_connect);

        logoutButton = (Button) view.findViewById(R.id.btn_logout);
        connectButton = (Button) view.findViewById(R.id.btn_connect);

        userThumb = (ImageView) view.findViewById(R.id.thumb_user);

        userNameText = (TextView) view.findViewById(R.id.txt_user_name);
        profileDetailText = (TextView) view.findViewById(R.id.txt_user_det_profil);
        loginText = (TextView) view.findViewById(R.id.txt_user_login);

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the stored "islogin" flag is true the view is refreshed in place; otherwise
                // the login screen is started.
                if (AppUtils.getBooleanFromSP(getActivity(), "islogin")){
                    updateState();
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });

        // This text is the way into logout, and updateState shows it only in the signed-in layout.
        profileDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        // Runs only when no session is active yet. It first restores one from saved state, then
        // falls back to a new Session and makes it active. If a cached token was loaded, it opens
        // the session for reading with statusCallback attached.
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(getActivity(), null, statusCallback , savedInstanceState);
            }
            if (session == null) {
                session = new Session(getActivity());
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                Session.OpenRequest openRequest = new Session.OpenRequest(this);
                openRequest.setCallback(statusCallback);
                session.openForRead(openRequest);
            }
        }

        journalLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        // Runs after every view is bound, because both branches of checkConnection change their
        // visibility.
        checkConnection();
        return view;
    }

    /**
     * Chooses the first layout: online defers to updateState, while offline shows an alert and
     * forces the connect block with a placeholder name.
     */
    private void checkConnection() {
        if (AppUtils.isNetworkConnected(getActivity())){
            updateState();
        } else {
            showAlert(getActivity(), getString(R.string.txt_Connection) , getString(R.string.txt_InfoConnection), true);

            userView.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.GONE);
            connectView.setVisibility(View.VISIBLE);

            userNameText.setText("Guess");
        }
    }

    private void updateState() {
        if (AppUtils.isNetworkConnected(getActivity())){
            // "_preferences" holds the user name shown below. TextUtils.isEmpty treats both null
            // and "" as signed out, so the login text and connect block replace the user block.
            if (TextUtils.isEmpty(AppUtils.getStringFromSP(getActivity(), "_preferences"))){

                userView.setVisibility(View.GONE);
                userInfoLayout.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
                profileDetailText.setVisibility(View.GONE);
                connectView.setVisibility(View.VISIBLE);

            } else {
                userView.setVisibility(View.VISIBLE);
                loginText.setVisibility(View.GONE);
                userInfoLayout.setVisibility(View.VISIBLE);
                profileDetailText.setVisibility(View.VISIBLE);
                connectView.setVisibility(View.GONE);

                userNameText.setText(AppUtils.getStringFromSP(getActivity(), "_preferences"));
            }
        } else {
            // Offline, nothing visible changes; only a log line is written.
            AppUtils.logMessage("MainActivity", "updateState : User Logout, change text to login");
        }
    }

    /**
     * Handles the five rows registered in onCreateView. The coordinates go into extras before the
     * switch, but only the favorite and journal branches attach them.
     */
    @Override
    public void onClick(View v) {
        extras.putDouble("lat", latitude);
        extras.putDouble("lng", longitude);
        location = new LatLng(latitude, longitude);
        switch (v.getId()) {
            case R.id.lay_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.lay_favorite:
                startActivity(new Intent(getActivity(), FavoritedActivity.class).putExtras(extras));
                break;
            case R.id.lay_pengaturan:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.lay_rate:
                // Tries the store app through the market: scheme first. If no activity handles it,
                // startActivity throws ActivityNotFoundException and the web store page for the
                // same package id opens instead.
                String appPackageName = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case R.id.lay_journal:
                startActivity(new Intent(getActivity(), JournalActivity.class).putExtras(extras));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the active session so a sign-in started through openForRead can
        // finish; this relies on onCreateView having set a session.
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreSession in onCreateView, which reads this bundle when the fragment is
        // recreated and no session is active.
        Session.saveSession(Session.getActiveSession(), outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is attached only while the fragment is started, so session changes during
        // the stopped period do not call updateState.
        Session.getActiveSession().addCallback(statusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(statusCallback);
    }

    /**
     * Method to show alert dialog
     * */
    public void showAlert(Context context, String title, String message, Boolean status) {
        // The OK button only records an analytics event; the dialog closes on its own when it is
        // tapped.
        AlertDialog alertDialog = new AlertDialog.Builder(
                context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                AnalyticsTracker.trackEvent("user interaction", "tap oke button alert no connection", "dialog");
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    private void showLogoutDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set title dialog
        alertDialogBuilder.setTitle(R.string.txtTitleLogout);

        // set pesan dari dialog
        alertDialogBuilder
                .setMessage(R.string.txtPertanyaanLogout)
                .setPositiveButton(R.string.txtYa, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsTracker.trackEvent("user interaction", "tap oke button logout", "dialog");
                        // Clears the member flag and the stored profile keys, including
                        // "_preferences". The updateState call below then finds an empty name and,
                        // if online, shows the connect layout.
                        AppUtils.saveBoolean(getContext(), "is_member_login", false);
                        AppUtils.removeString(getContext(), "fb_id");
                        AppUtils.removeString(getContext(), "_preferences");
                        AppUtils.removeString(getContext(), "username");
                        AppUtils.removeString(getContext(), "member_email");
                        AppUtils.removeString(getContext(), "member_last_login");
                        // Resetting "islogin" makes the connect button open the login screen
                        // again.
                        AppUtils.saveBoolean(getActivity(), "islogin", false);
                        updateState();
                    }
                })
                .setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AnalyticsTracker.trackEvent("user interaction", "tap cancel button logout", "dialog");
                        // jika tombol ini diklik, akan menutup dialog
                        // dan tidak terjadi apa2
                        dialog.cancel();
                    }
                });

        // membuat alert dialog dari builder
        AlertDialog alertDialog = alertDialogBuilder.create();

        // menampilkan alert dialog
        alertDialog.show();
    }
}
