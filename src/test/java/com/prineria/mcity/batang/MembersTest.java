package com.prineria.mcity.batang;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.prineria.mcity.batang.membership.CekLogin;
import com.prineria.mcity.batang.membership.LoginActivity;
import com.prineria.mcity.batang.membership.RegisterActivity;
import com.prineria.mcity.batang.panic.PanicCallActivity;
import com.prineria.mcity.batang.panic.PanicImageActivity;
import com.prineria.mcity.batang.panic.PanicLocationActivity;
import com.prineria.mcity.batang.widget.PanicButtonWidget;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ApiUrls;
import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership, the panic screens and the panic widget (jobs 24-30). */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void registerFromTheLoginScreen() throws Exception {
        Activity main = tab(R.id.btm_nav_more);
        main.findViewById(R.id.btn_connect).performClick();
        Activity login = AppHost.follow(5000);
        login.findViewById(R.id.txtdaftar).performClick();
        Activity register = AppHost.follow(5000);
        fill(register, R.id.input_fullname, "Budi Santoso", R.id.input_username, "budi", R.id.input_email, "b@batang.example",
                R.id.input_password, "rahasia", R.id.input_conf_password, "rahasia", R.id.input_telp_number, "0812345");
        register.findViewById(R.id.btnDaftar).performClick();
        assertTrue(AppHost.follow(10000) instanceof LoginActivity);
        assertTrue(register.isFinishing());
        JSONObject member = StubServer.state().getJSONArray("members").getJSONObject(0);
        assertEquals("budi", member.getString("username"));
        assertEquals("0812345", member.getString("telepon"));
    }

    @Test
    public void logInGoesOnToThePanicScreenThatAskedForIt() throws Exception {
        register("budi", "rahasia");
        Activity main = tab(R.id.btm_nav_panic);
        main.findViewById(R.id.btn_send_loc).performClick();
        Activity login = AppHost.follow(5000);
        assertEquals("PANIC_LOCATION", login.getIntent().getStringExtra("NEXT_ACTIVITY"));
        logIn(login, "budi", "rahasia");
        assertTrue(AppHost.follow(10000) instanceof CekLogin);
        assertTrue(AppHost.follow(10000) instanceof PanicLocationActivity);
        assertTrue(AppUtils.getBooleanFromSP(main, "islogin"));
        assertEquals("Budi Santoso", AppUtils.getStringFromSP(main, "_preferences"));
        assertEquals("100", AppUtils.getStringFromSP(main, "fb_id"));
    }

    @Test
    public void logOutFromTheMoreTab() throws Exception {
        loggedIn();
        Activity main = tab(R.id.btm_nav_more);
        assertEquals("Budi Santoso", ((TextView) main.findViewById(R.id.txt_user_name)).getText().toString());
        main.findViewById(R.id.txt_user_det_profil).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertFalse(AppUtils.getBooleanFromSP(main, "islogin"));
        assertEquals("", AppUtils.getStringFromSP(main, "fb_id"));
        assertEquals("", AppUtils.getStringFromSP(main, "_preferences"));
        assertTrue(main.findViewById(R.id.view_connect).isShown());
    }

    @Test
    public void panicLocationShowsTheFixAndSendsItWithTheNote() throws Exception {
        loggedIn();
        tab(R.id.btm_nav_panic).findViewById(R.id.btn_send_loc).performClick();
        Activity panic = AppHost.follow(5000);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) panic).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(ready -> map[0] = ready);
        AppHost.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty(), 5000);
        assertEquals(AppHost.LATITUDE, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);
        ((EditText) panic.findViewById(R.id.et_note)).setText("Kecelakaan di jalan raya");
        panic.findViewById(R.id.btn_send).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        JSONObject report = StubServer.state().getJSONArray("panic").getJSONObject(0);
        assertEquals(AppHost.LONGITUDE, report.getDouble("longitude"), 1e-6);
        assertEquals("Kecelakaan di jalan raya", report.getString("keterangan"));
        assertEquals("Budi Santoso", report.getString("nama"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(panic::isFinishing, 2000);
    }

    @Test
    public void panicImageSendsTheGalleryPhoto() throws Exception {
        loggedIn();
        tab(R.id.btm_nav_panic).findViewById(R.id.btn_send_image).performClick();
        Activity panic = AppHost.follow(5000);
        panic.findViewById(R.id.btn_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        Intent gallery = shadowOf(panic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://gallery.example/images/42");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(panic.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(panic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("42", ((TextView) panic.findViewById(R.id.tv_file_name)).getText().toString());
        ((EditText) panic.findViewById(R.id.et_note)).setText("Banjir");
        panic.findViewById(R.id.btn_send).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        JSONObject report = StubServer.state().getJSONArray("panic").getJSONObject(0);
        assertEquals("1", report.getString("send_image"));
        assertEquals("Banjir", report.getString("keterangan"));
        assertTrue(new File(StubServer.stateDir(), "files/" + report.getString("gambar")).length() > 0);
    }

    @Test
    public void panicCallSendsItsReportThenDials112() throws Exception {
        loggedIn();
        tab(R.id.btm_nav_panic).findViewById(R.id.btn_call).performClick();
        Activity panic = AppHost.follow(5000);
        AppHost.settle(200);
        panic.findViewById(R.id.btn_send2).performClick();
        Intent[] dial = new Intent[1];
        AppHost.waitFor(() -> (dial[0] = AppHost.nextIntent()) != null, 10000);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:112", dial[0].getDataString());
        JSONObject report = StubServer.state().getJSONArray("panic").getJSONObject(0);
        assertEquals("1", report.getString("call"));
        assertEquals("budi", report.getString("id_pelapor"));
    }

    @Test
    public void widgetButtonsOpenThePanicScreens() throws Exception {
        loggedIn();
        View widget = widget();
        assertEquals(PanicCallActivity.class.getName(), press(widget, R.id.btn_call).getComponent().getClassName());
        assertEquals(PanicImageActivity.class.getName(), press(widget, R.id.btn_send_image).getComponent().getClassName());
        assertEquals(PanicLocationActivity.class.getName(), press(widget, R.id.btn_send_loc).getComponent().getClassName());
    }

    // The rules the jobs rest on.

    @Test
    public void aWrongPasswordOrAMismatchedConfirmationIsRefused() throws Exception {
        register("budi", "rahasia");
        Activity login = AppHost.start(LoginActivity.class, new Intent());
        logIn(login, "budi", "salah");
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Username dan Password tidak cocok!", message.getText().toString());
        assertEquals("", AppUtils.getStringFromSP(login, "member_token"));
        assertNull(AppHost.nextIntent());

        Activity register = AppHost.start(RegisterActivity.class, new Intent());
        fill(register, R.id.input_fullname, "Siti", R.id.input_username, "siti", R.id.input_email, "s@batang.example",
                R.id.input_password, "rahasia", R.id.input_conf_password, "rahasia2", R.id.input_telp_number, "0812");
        register.findViewById(R.id.btnDaftar).performClick();
        assertEquals("Password Tidak Cocok", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor(() -> ShadowToast.shownToastCount() > 1, 10000);
        assertEquals("Password dan konfirmasi password tidak sama", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.state().getJSONArray("members").length());
        assertNull(AppHost.nextIntent());
    }

    @Test
    public void aPanicReportWithoutALocationIsNotSent() throws Exception {
        loggedIn();
        shadowOf((LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Activity panic = AppHost.start(PanicLocationActivity.class, new Intent());
        AppHost.settle(200);
        panic.findViewById(R.id.btn_send).performClick();
        assertEquals("location not found", ShadowToast.getTextOfLatestToast());
        AppHost.settle(500);
        assertNull(StubServer.state().optJSONArray("panic"));
    }

    @Test
    public void theWidgetAsksALoggedOutUserToLogInFirst() throws Exception {
        Intent login = press(widget(), R.id.btn_send_image);
        assertEquals("Login First", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("PANIC_IMAGE", login.getStringExtra("NEXT_ACTIVITY"));
    }

    /** The main screen (after the splash saved the location) with one of its bottom tabs chosen. */
    private static Activity tab(int item) {
        AppUtils.saveString(AppHost.app(), "latitude", String.valueOf(AppHost.LATITUDE));
        AppUtils.saveString(AppHost.app(), "longitude", String.valueOf(AppHost.LONGITUDE));
        Activity main = AppHost.start(MainActivityNew.class, new Intent(AppHost.app(), MainActivityNew.class));
        ((BottomNavigationView) main.findViewById(R.id.btm_navigation)).setSelectedItemId(item);
        AppHost.settle(200);
        return main;
    }

    /** What CekLogin saves for a member. */
    private static void loggedIn() {
        AppUtils.saveString(AppHost.app(), "fb_id", "100");
        AppUtils.saveString(AppHost.app(), "username", "budi");
        AppUtils.saveString(AppHost.app(), "_preferences", "Budi Santoso");
        AppUtils.saveBoolean(AppHost.app(), "islogin", true);
    }

    private static void register(String username, String password) throws Exception {
        post(ApiUrls.getRegisterUrl(), "name=Budi+Santoso&email=b%40batang.example&username=" + username + "&password="
                + password + "&confirm_password=" + password);
    }

    /** Posts a form to the server, as another device would. */
    static void post(String url, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }

    private static void logIn(Activity login, String username, String password) {
        fill(login, R.id.input_username, username, R.id.input_password, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static void fill(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** The widget as the home screen shows it, after the provider's update. */
    private static View widget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(AppHost.app());
        int id = shadowOf(manager).createWidget(PanicButtonWidget.class, R.layout.panic_button_widget);
        return shadowOf(manager).getViewFor(id);
    }

    /** Presses a widget button and returns the activity its broadcast asked for. */
    private static Intent press(View widget, int button) {
        widget.findViewById(button).performClick();
        AppHost.settle(100);
        return AppHost.nextIntent();
    }
}
