package com.prineria.mcity.batang;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.prineria.mcity.batang.aspirasi.AspirasiAdminAreaActivity;
import com.prineria.mcity.batang.aspirasi.AspirasiMenuActivity;
import com.prineria.mcity.batang.fcm.MCityFirebaseInstanceIDService;
import com.prineria.mcity.batang.fcm.MCityFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.AppUtils;
import unnamed.AspirasiUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Aspirasi: the menu, sending one, the manager's admin area and profile, push messages (jobs 31-35). */
@RunWith(RobolectricTestRunner.class)
public class MembersAspirasiTest {

    private static final String MANAGER = "{\"result\":[{\"user_id\":5,\"username\":\"admin1\",\"name\":\"Admin Satu\","
            + "\"email\":\"admin1@batang.example\",\"units\":[{\"id\":12,\"unit_name\":\"Dinas Perhubungan\"},"
            + "{\"id\":15,\"unit_name\":\"Dinas Kesehatan\"}]}]}";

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
    public void infoUmumOpensTheAspirasiMenu() throws Exception {
        Activity info = AppHost.start(InfoUmumActivity.class, new Intent().putExtra("nama", "Info Umum"));
        tap(AppHost.withText(info.getWindow().getDecorView(), "Aspirasi"));
        assertTrue(AppHost.follow(5000) instanceof AspirasiMenuActivity);
    }

    @Test
    public void sendAnAspirasiOnATopic() throws Exception {
        AppUtils.saveBoolean(AppHost.app(), "islogin", true);
        AppUtils.saveString(AppHost.app(), "_preferences", "Budi Santoso");
        Activity menu = AppHost.start(AspirasiMenuActivity.class, new Intent());
        menu.findViewById(R.id.btn_kirim_aspirasi).performClick();
        Activity topics = AppHost.follow(5000);
        AppHost.waitFor(() -> AppHost.withText(topics.getWindow().getDecorView(), "Kesehatan") != null, 10000);
        tap(AppHost.withText(topics.getWindow().getDecorView(), "Kesehatan"));
        Activity report = AppHost.follow(5000);
        ((EditText) report.findViewById(R.id.input_asp_title)).setText("Antrian puskesmas");
        ((EditText) report.findViewById(R.id.input_asp_content)).setText("Antrian terlalu lama");
        report.findViewById(R.id.btn_asp_submit).performClick();
        AppHost.waitFor(report::isFinishing, 10000);
        JSONObject sent = StubServer.state().getJSONArray("aspirasi").getJSONObject(0);
        assertEquals("Antrian puskesmas", sent.getString("title"));
        assertEquals("Budi Santoso", sent.getString("name"));
        assertEquals("Dinas Kesehatan", sent.getString("unit_del"));
    }

    @Test
    public void managerLoginOpensTheListAndADetailWithItsResponses() throws Exception {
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
        JSONArray devices = StubServer.state().getJSONArray("devices");
        assertEquals(2, devices.length());
        assertEquals("token-1", devices.getJSONObject(0).getString("reg_id"));

        tap(AppHost.withText(root, "Terminal kotor"));
        View page = AppHost.follow(5000).getWindow().getDecorView();
        AppHost.waitFor(() -> AppHost.texts(page).contains("Terminal sudah dibersihkan"), 10000);
        List<String> texts = AppHost.texts(page);
        assertTrue(texts.contains("Warga 6"));
        assertTrue(texts.contains("0812xxxxxx"));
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
        assertTrue(texts.contains("1. Dinas Perhubungan\n2. Dinas Kesehatan\n"));
        admin.findViewById(R.id.layout_logout).performClick();
        assertTrue(admin.isFinishing());
        assertFalse(AppUtils.getBooleanFromSP(admin, "asp_islogin"));
        assertEquals("", AppUtils.getStringFromSP(admin, "asp_udata"));
    }

    @Test
    public void pushKeepsTheTokenAndItsNotificationOpensTheMenu() throws Exception {
        Robolectric.buildService(MCityFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), AppUtils.getStringFromSP(AppHost.app(), "fcm_id"));

        Robolectric.buildService(MCityFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("server", "Aspirasi baru masuk"));
        Notification shown = notification(0);
        assertEquals("Aspirasi baru masuk", shown.extras.getString(Notification.EXTRA_TEXT));
        shown.contentIntent.send();
        Intent opened = AppHost.nextIntent();
        assertEquals(AspirasiMenuActivity.class.getName(), opened.getComponent().getClassName());
    }

    // The rules the jobs rest on.

    @Test
    public void pushTapGoesToTheAdminAreaOnlyForALoggedInManager() throws Exception {
        MCityFirebaseMessagingService service = Robolectric.buildService(MCityFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("server", null));
        assertNull(notification(0));

        AppUtils.saveBoolean(AppHost.app(), "asp_islogin", true);
        service.onMessageReceived(new RemoteMessage("server", "Tanggapan baru"));
        notification(0).contentIntent.send();
        assertEquals(AspirasiAdminAreaActivity.class.getName(), AppHost.nextIntent().getComponent().getClassName());
    }

    @Test
    public void adminListIsNewestFirstPagesUntilAnEmptyPageAndRefreshes() throws Exception {
        MembersTest.post(AspirasiUrls.submitUrl(), "cat_id=1&title=Jalan+berlubang&content=Dekat+alun-alun");
        AppUtils.saveString(AppHost.app(), "asp_udata", MANAGER);
        Activity admin = AppHost.start(AspirasiAdminAreaActivity.class, new Intent());
        ListView list = (ListView) admin.findViewById(R.id.listAspirasi);
        for (int round = 0; round < 3; round++) {
            AppHost.settle(1500);
            if (round == 0) {
                assertTrue(AppHost.texts(list.getChildAt(0)).contains("Jalan berlubang"));
            }
            scrollTo(list, list.getCount() - 1);
        }
        AppHost.settle(1500);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(2, ShadowLog.getLogsForTag("Do Load More").size());

        // A finished pull calls the layout's listener (the pull's own animation does not run here).
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(admin.findViewById(R.id.refresh_layout_aspirasi))).onRefresh();
        AppHost.waitFor(() -> list.getAdapter().getCount() == 5, 10000);
        scrollTo(list, 4);
        assertEquals(3, ShadowLog.getLogsForTag("Do Load More").size());
    }

    private static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void managerLoginRefusesAWrongPassword() throws Exception {
        Activity menu = AppHost.start(AspirasiMenuActivity.class, new Intent());
        menu.findViewById(R.id.btn_login_manajemen).performClick();
        ((EditText) menu.findViewById(R.id.input_asp_username)).setText("admin1");
        ((EditText) menu.findViewById(R.id.input_asp_password)).setText("salah");
        menu.findViewById(R.id.btn_asp_login).performClick();
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("Username atau password salah", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.getBooleanFromSP(menu, "asp_islogin"));
        assertNull(AppHost.nextIntent());
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** Taps the view as a finger would: a press and a release at its centre. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
