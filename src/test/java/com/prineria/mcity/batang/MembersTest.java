/*
 * Robolectric tests that drive the app's member login and registration, the three panic report
 * screens, the home-screen panic widget, the aspirasi topic, report and admin screens, and push
 * handling through their real views and services. Each test then checks what the stub server
 * recorded in its JSON state, what shared preferences hold, or which activity, toast, dialog or
 * notification appeared. Screens are chained by clicking a view and taking the next started
 * activity from AppHost.follow within a time limit in milliseconds. The stub server is started
 * before every test and stopped after it. Private helpers at the end seed the saved login, fill
 * forms, post forms as another device would, build the widget view, pick a gallery photo, scroll a
 * list, read notifications and send synthetic touches.
 */
package com.prineria.mcity.batang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.prineria.mcity.batang.aspirasi.AspirasiAdminAreaActivity;
import com.prineria.mcity.batang.aspirasi.AspirasiKategoriActivity;
import com.prineria.mcity.batang.aspirasi.AspirasiMenuActivity;
import com.prineria.mcity.batang.fcm.MCityFirebaseInstanceIDService;
import com.prineria.mcity.batang.fcm.MCityFirebaseMessagingService;
import com.prineria.mcity.batang.membership.CekLogin;
import com.prineria.mcity.batang.membership.LoginActivity;
import com.prineria.mcity.batang.membership.RegisterActivity;
import com.prineria.mcity.batang.panic.PanicCallActivity;
import com.prineria.mcity.batang.panic.PanicImageActivity;
import com.prineria.mcity.batang.panic.PanicLocationActivity;
import com.prineria.mcity.batang.widget.PanicButtonWidget;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.AspirasiUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership, panic screens and widget, aspirasi and push (jobs 24-35), and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    /**
     * A manager profile in the JSON shape stored under "asp_udata": user "admin1" with two units,
     * ids 12 and 15. The profile test expects the unit names shown as the numbered lines "1. Dinas
     * Perhubungan\n2. Dinas Kesehatan\n", and the admin list tests rely on these units being
     * present.
     */
    private static final String MANAGER = "{\"result\":[{\"user_id\":5,\"username\":\"admin1\",\"name\":\"Admin Satu\","
            + "\"email\":\"a@batang.example\",\"units\":[{\"id\":12,\"unit_name\":\"Dinas Perhubungan\"},"
            + "{\"id\":15,\"unit_name\":\"Dinas Kesehatan\"}]}]}";

    @Before
    public void setUp() throws Exception {
        // Started before each test, so every screen and the post helper have a server to reach;
        // one test stops it midway to make a refresh fail.
        StubServer.start();
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Walks the more tab, the connect button, the login screen's sign-up link and the register
     * form, then checks that the app returns to login and the server holds the new member.
     */
    @Test
    public void registerFromTheLoginScreen() throws Exception {
        Activity main = tab(R.id.btm_nav_more);
        main.findViewById(R.id.btn_connect).performClick();
        Activity login = AppHost.follow(5000);
        login.findViewById(R.id.txtdaftar).performClick();
        Activity register = AppHost.follow(5000);
        // Pairs of field id and text, in the order fill expects; both password fields match, so
        // the form passes its confirmation check.
        fill(register, R.id.input_fullname, "Budi Santoso", R.id.input_username, "budi", R.id.input_email, "b@batang.example",
                R.id.input_password, "rahasia", R.id.input_conf_password, "rahasia", R.id.input_telp_number, "0812345");
        register.findViewById(R.id.btnDaftar).performClick();
        // The longer wait covers the round trip to the server before the login screen opens again.
        assertTrue(AppHost.follow(10000) instanceof LoginActivity);
        assertTrue(register.isFinishing());
        // The first entry in "members" is the member just registered; the phone field is stored
        // under "telepon".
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
        // The panic screen opened login with the extra "PANIC_LOCATION", naming the screen to open
        // once the login is done.
        assertEquals("PANIC_LOCATION", login.getIntent().getStringExtra("NEXT_ACTIVITY"));
        System.setProperty("http.proxyPort", "1"); // the login and the profile check go over TLS alone
        logIn(login, "budi", "rahasia");
        // A successful login passes through CekLogin first and only then reaches the panic
        // location screen.
        assertTrue(AppHost.follow(10000) instanceof CekLogin);
        assertTrue(AppHost.follow(10000) instanceof PanicLocationActivity);
        // These are the same three values loggedIn writes directly, so the other tests start from
        // exactly what a real login leaves behind.
        assertTrue(AppUtils.getBooleanFromSP(main, "islogin"));
        assertEquals("Budi Santoso", AppUtils.getStringFromSP(main, "_preferences"));
        assertEquals("100", AppUtils.getStringFromSP(main, "fb_id"));
    }

    @Test
    public void logOutFromTheMoreTab() throws Exception {
        loggedIn();
        Activity main = tab(R.id.btm_nav_more);
        assertEquals("Budi Santoso", ((TextView) main.findViewById(R.id.txt_user_name)).getText().toString());
        // Tapping the profile line opens a confirmation dialog; its positive button performs the
        // logout.
        main.findViewById(R.id.txt_user_det_profil).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(100);
        assertFalse(AppUtils.getBooleanFromSP(main, "islogin"));
        // Logging out leaves fb_id as an empty string, and the more tab switches back to the
        // connect view.
        assertEquals("", AppUtils.getStringFromSP(main, "fb_id"));
        assertTrue(main.findViewById(R.id.view_connect).isShown());
        assertFalse(main.findViewById(R.id.txt_user_name).isShown());
    }

    @Test
    public void panicLocationShowsTheFixAndSendsItWithTheNote() throws Exception {
        loggedIn();
        tab(R.id.btm_nav_panic).findViewById(R.id.btn_send_loc).performClick();
        Activity panic = AppHost.follow(5000);
        // A one-element array lets the map callback hand the map out, since a lambda may only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) panic).getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(ready -> map[0] = ready);
        // Waits until the map is ready and holds at least one marker; the marker must sit at
        // AppHost.LATITUDE, the value tab also saved as the stored latitude.
        AppHost.waitFor(() -> map[0] != null && !map[0].getMarkers().isEmpty(), 5000);
        assertEquals(AppHost.LATITUDE, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);
        ((EditText) panic.findViewById(R.id.et_note)).setText("Kecelakaan");
        panic.findViewById(R.id.btn_send).performClick();
        // The server's reply is shown as an AlertDialog, so its appearance means the report has
        // been stored.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        // The stored report carries the longitude, the typed note under "keterangan" and the
        // member name saved under "_preferences".
        JSONObject report = StubServer.state().getJSONArray("panic").getJSONObject(0);
        assertEquals(AppHost.LONGITUDE, report.getDouble("longitude"), 1e-6);
        assertEquals("Kecelakaan", report.getString("keterangan"));
        assertEquals("Budi Santoso", report.getString("nama"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(panic::isFinishing, 2000);
    }

    @Test
    public void panicImageSendsTheGalleryPhoto() throws Exception {
        loggedIn();
        tab(R.id.btm_nav_panic).findViewById(R.id.btn_send_image).performClick();
        Activity panic = AppHost.follow(5000);
        pickPhoto(panic);
        assertEquals("7", ((TextView) panic.findViewById(R.id.tv_file_name)).getText().toString());
        ((EditText) panic.findViewById(R.id.et_note)).setText("Banjir");
        panic.findViewById(R.id.btn_send).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        JSONObject report = StubServer.state().getJSONArray("panic").getJSONObject(0);
        // A photo report is flagged with send_image "1", and the uploaded file must exist and be
        // non-empty under the server's files directory.
        assertEquals("1", report.getString("send_image"));
        assertEquals("Banjir", report.getString("keterangan"));
        assertTrue(new File(StubServer.stateDir(), "files/" + report.getString("gambar")).length() > 0);
    }

    /** The camera's photo still arrives when the screen was recreated while the camera app was open. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void panicImageTakesTheCameraPhotoAfterARecreate() throws Exception {
        // Native graphics mode makes Bitmap.compress write real PNG bytes into the photo file.
        loggedIn();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The file provider's paths are read again under the external storage the camera writes to.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        // FileProvider keeps its path settings in the static sCache map; emptying it makes the
        // provider read its paths again under the new external storage root instead of reusing
        // those cached earlier.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        File dir = new File(dcim, "Camera");
        dir.mkdirs();
        ActivityController<PanicImageActivity> screen = Robolectric.buildActivity(PanicImageActivity.class).setup();
        screen.get().findViewById(R.id.btn_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        // The camera button is expected to have created the target file in DCIM/Camera; the test
        // then writes a 40x30 PNG into it, as the camera app would.
        File photo = dir.listFiles()[0];
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Recreating destroys and rebuilds the activity, and the result then arrives with request
        // code 21 and no data intent, so the screen has to recover the photo's path from its saved
        // state rather than from the result.
        screen.recreate();
        screen.get().onActivityResult(21, Activity.RESULT_OK, null);
        assertEquals(photo.getName(), ((TextView) screen.get().findViewById(R.id.tv_file_name)).getText().toString());
    }

    @Test
    public void panicCallSendsItsReportThenDials112() throws Exception {
        loggedIn();
        tab(R.id.btm_nav_panic).findViewById(R.id.btn_call).performClick();
        Activity panic = AppHost.follow(5000);
        // Lets the screen finish its start-up work before the send button is pressed.
        AppHost.settle(200);
        panic.findViewById(R.id.btn_send2).performClick();
        Intent[] dial = new Intent[1];
        // The assignment inside the condition keeps the intent it found, so the wait and the
        // capture happen in one step.
        AppHost.waitFor(() -> (dial[0] = AppHost.nextIntent()) != null, 10000);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        assertEquals("tel:112", dial[0].getDataString());
        JSONObject report = StubServer.state().getJSONArray("panic").getJSONObject(0);
        // A call report is flagged with call "1", and the reporter id is the fb_id "100" saved by
        // loggedIn.
        assertEquals("1", report.getString("call"));
        assertEquals("100", report.getString("id_pelapor"));
    }

    /** With no fix and no stored coordinates, each panic screen opens and refuses to send. */
    @Test
    public void panicScreensWithNoLocationAtAllSendNothing() throws Exception {
        loggedIn();
        LocationManager manager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        // Clears the last GPS position and turns off both providers, so neither a live position
        // nor a cached one is available.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // The same check runs on all three panic screens, each started directly rather than
        // through the panic tab.
        for (Class<? extends Activity> screen : Arrays.asList(PanicLocationActivity.class, PanicCallActivity.class, PanicImageActivity.class)) {
            Activity panic = AppHost.start(screen, new Intent());
            AppHost.settle(200);
            if (panic instanceof PanicImageActivity) {
                // The photo screen gets a picture first, so the missing location is what stops the
                // send and not the missing photo.
                pickPhoto(panic);
            }
            // The call screen's send button has its own id, btn_send2.
            panic.findViewById(panic instanceof PanicCallActivity ? R.id.btn_send2 : R.id.btn_send).performClick();
            assertEquals("location not found", ShadowToast.getTextOfLatestToast());
        }
        // The wait gives any stray request time to arrive; optJSONArray returns null when no
        // "panic" key was ever written.
        AppHost.settle(500);
        assertNull(StubServer.state().optJSONArray("panic"));
    }

    @Test
    public void widgetButtonsOpenThePanicScreens() throws Exception {
        loggedIn();
        View widget = widget();
        // press returns the activity intent each widget button causes, checked by class name.
        assertEquals(PanicCallActivity.class.getName(), press(widget, R.id.btn_call).getComponent().getClassName());
        assertEquals(PanicImageActivity.class.getName(), press(widget, R.id.btn_send_image).getComponent().getClassName());
        assertEquals(PanicLocationActivity.class.getName(), press(widget, R.id.btn_send_loc).getComponent().getClassName());
    }

    @Test
    public void sendAnAspirasiOnATopic() throws Exception {
        // Only the login flag and the name are saved here, with no fb_id; the report's "name"
        // field comes from "_preferences".
        AppUtils.saveBoolean(AppHost.app(), "islogin", true);
        AppUtils.saveString(AppHost.app(), "_preferences", "Budi Santoso");
        Activity menu = AppHost.start(AspirasiMenuActivity.class, new Intent());
        menu.findViewById(R.id.btn_kirim_aspirasi).performClick();
        Activity topics = AppHost.follow(5000);
        // Topics load from the server, so the test waits for the "Kesehatan" card before tapping
        // it with a real touch.
        AppHost.waitFor(() -> AppHost.withText(topics.getWindow().getDecorView(), "Kesehatan") != null, 10000);
        tap(AppHost.withText(topics.getWindow().getDecorView(), "Kesehatan"));
        Activity report = AppHost.follow(5000);
        ((EditText) report.findViewById(R.id.input_asp_title)).setText("Antrian");
        ((EditText) report.findViewById(R.id.input_asp_content)).setText("Terlalu lama");
        report.findViewById(R.id.btn_asp_submit).performClick();
        AppHost.waitFor(report::isFinishing, 10000);
        JSONObject sent = StubServer.state().getJSONArray("aspirasi").getJSONObject(0);
        assertEquals("Antrian", sent.getString("title"));
        assertEquals("Budi Santoso", sent.getString("name"));
        // The chosen topic sends its unit name, "Dinas Kesehatan", with the report under
        // "unit_del".
        assertEquals("Dinas Kesehatan", sent.getString("unit_del"));
    }

    /** A topic refresh that fails leaves no stale cards in the grid. */
    @Test
    public void aFailedTopicRefreshLeavesNoStaleCards() throws Exception {
        Activity topics = AppHost.start(AspirasiKategoriActivity.class, new Intent());
        View root = topics.getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.withText(root, "Kesehatan") != null, 10000);
        // With the server down, the pull-to-refresh request fails and the screen reports it with a
        // toast.
        StubServer.stop();
        AppHost.pullToRefresh((SwipeRefreshLayout) topics.findViewById(R.id.refresh_layout_kategori));
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        // No view with the text "Kesehatan" may remain after the failed refresh.
        assertNull(AppHost.withText(root, "Kesehatan"));
    }

    @Test
    public void managerLoginOpensTheListAndADetailWithItsResponses() throws Exception {
        // A stored push token, which the manager login is expected to send to the server as a
        // device registration.
        AppUtils.saveString(AppHost.app(), "fcm_id", "token-1");
        Activity menu = AppHost.start(AspirasiMenuActivity.class, new Intent());
        menu.findViewById(R.id.btn_login_manajemen).performClick();
        ((EditText) menu.findViewById(R.id.input_asp_username)).setText("admin1");
        ((EditText) menu.findViewById(R.id.input_asp_password)).setText("rahasia");
        menu.findViewById(R.id.btn_asp_login).performClick();
        Activity admin = AppHost.follow(10000);
        assertTrue(AppUtils.getBooleanFromSP(admin, "asp_islogin"));
        View root = admin.getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.withText(root, "Terminal kotor") != null, 10000);
        // The server holds two device entries after the login, the first carrying "token-1" as
        // reg_id.
        JSONArray devices = StubServer.state().getJSONArray("devices");
        assertEquals(2, devices.length());
        assertEquals("token-1", devices.getJSONObject(0).getString("reg_id"));

        // Opening the listed report shows a detail page whose responses load separately, hence the
        // wait for the response text.
        tap(AppHost.withText(root, "Terminal kotor"));
        View page = AppHost.follow(5000).getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.texts(page).contains("Terminal sudah dibersihkan"), 10000);
        List<String> texts = AppHost.texts(page);
        assertTrue(texts.contains("Warga 6"));
        assertTrue(texts.contains("0812xxxxxx"));
        // The report text is compared after trim, so spaces or line breaks around it in the view
        // do not matter.
        assertTrue(texts.stream().anyMatch(t -> t.trim().equals("Terminal kotor, mohon ditindaklanjuti.")));
    }

    @Test
    public void adminProfileShowsTheManagerAndLogsOut() throws Exception {
        AppUtils.saveString(AppHost.app(), "asp_udata", MANAGER);
        AppUtils.saveBoolean(AppHost.app(), "asp_islogin", true);
        Activity admin = AppHost.start(AspirasiAdminAreaActivity.class, new Intent());
        ((ViewPager) admin.findViewById(R.id.pager)).setCurrentItem(1);
        AppHost.settle(300);
        List<String> texts = AppHost.texts(admin.getWindow().getDecorView());
        assertTrue(texts.contains("admin1"));
        assertTrue(texts.contains("Admin Satu"));
        // The unit list is built from MANAGER as numbered lines, each ending with a newline.
        assertTrue(texts.contains("1. Dinas Perhubungan\n2. Dinas Kesehatan\n"));
        // Logout closes the admin area and clears both the flag and the stored profile, leaving
        // "asp_udata" as an empty string.
        admin.findViewById(R.id.layout_logout).performClick();
        assertTrue(admin.isFinishing());
        assertFalse(AppUtils.getBooleanFromSP(admin, "asp_islogin"));
        assertEquals("", AppUtils.getStringFromSP(admin, "asp_udata"));
    }

    @Test
    public void pushKeepsTheTokenAndItsNotificationOpensTheMenu() throws Exception {
        // Starting the token service, with flags 0 and start id 1, makes it store the current
        // Firebase token under "fcm_id".
        Robolectric.buildService(MCityFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppUtils.getStringFromSP(AppHost.app(), "fcm_id"));

        Robolectric.buildService(MCityFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("server", "Aspirasi baru masuk"));
        // The message is shown as notification id 0, with the message body as its text.
        Notification shown = notification(0);
        assertEquals("Aspirasi baru masuk", shown.extras.getString(Notification.EXTRA_TEXT));
        // Sending the notification's content intent starts the aspirasi menu, since no manager is
        // logged in.
        shown.contentIntent.send();
        Intent opened = AppHost.nextIntent();
        assertEquals(AspirasiMenuActivity.class.getName(), opened.getComponent().getClassName());
    }

    // The rules the jobs rest on.

    @Test
    public void aWrongPasswordOrAMismatchedConfirmationIsRefused() throws Exception {
        register("budi", "rahasia");
        Activity login = AppHost.start(LoginActivity.class, new Intent());
        logIn(login, "budi", "salah");
        // The login screen reports a failure with the support-library AlertDialog, not the
        // framework one, so the wait checks that class.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Username dan Password tidak cocok!", message.getText().toString());
        // A refused login leaves "member_token" empty and starts no other screen.
        assertEquals("", AppUtils.getStringFromSP(login, "member_token"));
        assertNull(AppHost.nextIntent());

        Activity register = AppHost.start(RegisterActivity.class, new Intent());
        fill(register, R.id.input_fullname, "Siti", R.id.input_username, "siti", R.id.input_email, "s@batang.example",
                R.id.input_password, "rahasia", R.id.input_conf_password, "rahasia2", R.id.input_telp_number, "0812");
        register.findViewById(R.id.btnDaftar).performClick();
        AppHost.settle(500);
        assertEquals("Password Tidak Cocok", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPanicReportWithoutALocationIsNotSent() throws Exception {
        loggedIn();
        // Only the cached GPS position is removed here; the providers keep the state
        // AppHost.prepare gave them.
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
        // The update broadcast alone starts no activity; only a button press does.
        new PanicButtonWidget().onReceive(AppHost.app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        assertNull(AppHost.nextIntent());
        // A logged-out press shows "Login First" and opens login with "PANIC_IMAGE" as the screen
        // to open afterwards.
        Intent login = press(widget(), R.id.btn_send_image);
        assertEquals("Login First", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("PANIC_IMAGE", login.getStringExtra("NEXT_ACTIVITY"));
    }

    @Test
    public void adminListPagesUntilAnEmptyPageAndRefreshes() throws Exception {
        // One extra report is added as another device would, so the list holds one page of 5 and
        // then 2 more.
        post(AspirasiUrls.submitUrl(), "cat_id=1&title=Jalan+berlubang&content=Dekat+alun-alun");
        AppUtils.saveString(AppHost.app(), "asp_udata", MANAGER);
        Activity admin = AppHost.start(AspirasiAdminAreaActivity.class, new Intent());
        ListView list = (ListView) admin.findViewById(R.id.listAspirasi);
        View loading = admin.findViewById(R.id.pbarLoad);
        // The first page shows 5 items.
        AppHost.waitFor(() -> list.getCount() == 5, 10000);
        // Three scrolls to the bottom: the first loads the second page, which brings the count to
        // 7, the second asks for the next page, which comes back empty, and the third asks for
        // nothing more. That is why exactly 2 "Do Load More" log lines are expected.
        for (int round = 0; round < 3; round++) {
            scrollTo(list, list.getCount() - 1);
            AppHost.waitFor(() -> loading.getVisibility() == View.GONE && list.getCount() == 7, 10000);
        }
        AppHost.settle(500);
        assertEquals(2, ShadowLog.getLogsForTag("Do Load More").size());

        // Refreshing goes back to the first page of 5 and allows paging again, so a scroll to
        // index 4, the last row, logs a third load.
        AppHost.pullToRefresh((SwipeRefreshLayout) admin.findViewById(R.id.refresh_layout_aspirasi));
        AppHost.waitFor(() -> list.getCount() == 5, 10000);
        scrollTo(list, 4);
        assertEquals(3, ShadowLog.getLogsForTag("Do Load More").size());
        // Recreated (a rotation), the list keeps its units.
        Activity turned = Robolectric.buildActivity(AspirasiAdminAreaActivity.class, new Intent()).setup().recreate().get();
        ListView again = (ListView) turned.findViewById(R.id.listAspirasi);
        AppHost.waitFor(() -> again.getCount() == 5, 10000);
    }

    @Test
    public void managerLoginRefusesAWrongPassword() throws Exception {
        Activity menu = AppHost.start(AspirasiMenuActivity.class, new Intent());
        menu.findViewById(R.id.btn_login_manajemen).performClick();
        ((EditText) menu.findViewById(R.id.input_asp_username)).setText("admin1");
        ((EditText) menu.findViewById(R.id.input_asp_password)).setText("salah");
        // Same as the member login: the proxy port points nowhere.
        System.setProperty("http.proxyPort", "1"); // the password goes over TLS alone
        menu.findViewById(R.id.btn_asp_login).performClick();
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("Username atau password salah", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.getBooleanFromSP(menu, "asp_islogin"));
        assertNull(AppHost.nextIntent());
    }

    @Test
    public void pushTapGoesToTheAdminAreaOnlyForALoggedInManager() throws Exception {
        MCityFirebaseMessagingService service = Robolectric.buildService(MCityFirebaseMessagingService.class).create().get();
        // A message with no body posts no notification.
        service.onMessageReceived(new RemoteMessage("server", null));
        assertNull(notification(0));

        // With a manager logged in, tapping the notification opens the admin area instead of the
        // menu.
        AppUtils.saveBoolean(AppHost.app(), "asp_islogin", true);
        service.onMessageReceived(new RemoteMessage("server", "Tanggapan baru"));
        notification(0).contentIntent.send();
        assertEquals(AspirasiAdminAreaActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
    }

    /** The main screen, after the splash saved the location, on one of its tabs. */
    private static Activity tab(int item) {
        // Stores the position as strings through String.valueOf, as the splash screen would,
        // before the main screen starts and reads it.
        AppUtils.saveString(AppHost.app(), "latitude", String.valueOf(AppHost.LATITUDE));
        AppUtils.saveString(AppHost.app(), "longitude", String.valueOf(AppHost.LONGITUDE));
        Activity main = AppHost.start(MainActivityNew.class, new Intent(AppHost.app(), MainActivityNew.class));
        ((BottomNavigationView) main.findViewById(R.id.btm_navigation)).setSelectedItemId(item);
        AppHost.settle(200);
        return main;
    }

    /** What CekLogin saves for a member. */
    private static void loggedIn() {
        // fb_id "100" is the id a real login produces in the login test, so the reports can be
        // checked against it.
        AppUtils.saveString(AppHost.app(), "fb_id", "100");
        AppUtils.saveString(AppHost.app(), "username", "budi");
        AppUtils.saveString(AppHost.app(), "_preferences", "Budi Santoso");
        AppUtils.saveBoolean(AppHost.app(), "islogin", true);
    }

    private static void register(String username, String password) throws Exception {
        // The values are joined into the form without URL encoding, so the username and password
        // must use only form-safe characters; "%40" is the already encoded "@" of the email.
        post(ApiUrls.getRegisterUrl(), "name=Budi+Santoso&email=b%40batang.example&username=" + username + "&password="
                + password + "&confirm_password=" + password);
    }

    /** Posts a form to the server, as another device would. */
    private static void post(String url, String form) throws Exception {
        // Setting doOutput makes the request a POST, and getResponseCode sends it and reads the
        // status, so any status other than 200 fails the test at this point.
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
    }

    private static void logIn(Activity login, String username, String password) {
        // Fills only the two login fields and presses the login button.
        fill(login, R.id.input_username, username, R.id.input_password, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static void fill(Activity screen, Object... idsAndTexts) {
        // Reads the arguments as pairs of an Integer view id and a String text; an odd count
        // throws ArrayIndexOutOfBoundsException at i + 1, and a value of the wrong type throws
        // ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** The widget as the home screen shows it, after the provider's update. */
    private static View widget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(AppHost.app());
        // createWidget runs the provider's update for a new widget id; getViewFor then returns the
        // view built from that update.
        int id = shadowOf(manager).createWidget(PanicButtonWidget.class, R.layout.panic_button_widget);
        return shadowOf(manager).getViewFor(id);
    }

    /** Presses a widget button and returns the activity its broadcast asked for. */
    private static Intent press(View widget, int button) {
        // The click sends the widget's broadcast; settling lets the receiver run, and any activity
        // it starts becomes the next intent, or null if none.
        widget.findViewById(button).performClick();
        AppHost.settle(100);
        return AppHost.nextIntent();
    }

    /** Picks a small PNG from the gallery on the photo panic screen. */
    private static void pickPhoto(Activity panic) {
        // Opens the source dialog and chooses the gallery, which starts an activity for a result.
        panic.findViewById(R.id.btn_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        // Keeps the started intent, so receiveResult can match it to the request code the screen
        // used.
        Intent gallery = shadowOf(panic).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://gallery.example/images/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picked URI is backed by a 40x30 PNG, so the screen can read real image bytes through
        // its content resolver.
        shadowOf(panic.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(panic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static void scrollTo(ListView list, int position) {
        // setSelection takes effect only on the next layout; measuring and laying out at the
        // list's current size applies it now, so the list's scroll handling sees the new position.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no notification was posted with that id, which the push test relies
        // on.
        return shadowOf(manager).getNotification(id);
    }

    /** Taps the view as a finger would: a press and a release at its centre. */
    private static void tap(View view) {
        // The centre is the view's window position plus half its size; a view at (10, 20) that is
        // 100 wide and 40 high is tapped at (60, 40).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events go through the root view so they are hit-tested like a real finger; the
        // release comes 50 ms after the press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the touch posted to the main thread, such as the click, before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
