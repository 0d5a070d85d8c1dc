package com.prineria.mcity.batang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.prineria.mcity.batang.epajak.pajakumum.DetailEpajakActivity;
import com.prineria.mcity.batang.epajak.pajakumum.EpajakResultByNameActivity;
import com.prineria.mcity.batang.epajak.pajakumum.EpajakSearchByNameActivity;
import com.prineria.mcity.batang.fids.FidsPager;
import com.prineria.mcity.batang.perizinan.JenisIzinActivity;
import com.prineria.mcity.batang.perizinan.JenisPemohonanIzinActivity;
import com.prineria.mcity.batang.pihps.PIHPSActivity;
import com.prineria.mcity.batang.radioanak.RadioStreamService;
import com.prineria.mcity.batang.rri.RRITweetActivity;
import com.prineria.mcity.batang.smartgovernment.DetailUndangActivity;
import com.prineria.mcity.batang.smartgovernment.SmartGovernmentActivity;
import com.prineria.mcity.batang.smartgovernment.UndangActivity;
import com.prineria.mcity.batang.spgdt.DashboardSPGDTActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.media.MediaPlayer;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Government and city services: e-pajak, permits, regulations, prices, SPGDT, transport, pupuk, RRI, Lebaran, radio. */
@RunWith(RobolectricTestRunner.class)
public class ServicesGovernmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppHost.prepare();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Job 38: payment check -> e-pajak search -> results -> the subject's tax records (bill and payment apart). */
    @Test
    public void paymentCheckShowsTaxRecords() throws Exception {
        Activity menu = AppHost.start(CekPembayaranActivity.class, menuIntent(CekPembayaranActivity.class, 7, "Cek Pembayaran"));
        ListView rows = (ListView) menu.findViewById(R.id.lv_sub_menu);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        EpajakSearchByNameActivity search = (EpajakSearchByNameActivity) AppHost.follow(5000);
        ((EditText) search.findViewById(R.id.editName)).setText("sederhana");
        ((EditText) search.findViewById(R.id.editAlamat)).setText("yani");
        search.findViewById(R.id.btnCari).performClick();
        EpajakResultByNameActivity results = (EpajakResultByNameActivity) AppHost.follow(15000);
        ListView cards = (ListView) results.findViewById(R.id.listSubjekPBB);
        assertEquals(1, cards.getAdapter().getCount());
        cards.getAdapter().getView(0, null, cards).performClick();
        DetailEpajakActivity detail = (DetailEpajakActivity) AppHost.follow(15000);
        assertEquals("RM SEDERHANA", text(detail, R.id.txt_detail_nama));
        LinearLayout records = (LinearLayout) detail.findViewById(R.id.container_detail_pajak);
        assertEquals(2, records.getChildCount());
        View unpaid = records.getChildAt(1);
        assertEquals("2019", text(unpaid, R.id.txt_pajak_tahun));
        assertEquals("Rp 175.000", text(unpaid, R.id.txt_pajak_tagihan));
        assertEquals("Rp 0", text(unpaid, R.id.txt_pajak_pembayaran));
        assertEquals("-", text(unpaid, R.id.txt_pajak_tgl_bayar));
    }

    /** Name and address need 3 characters each after trimming; Send on the address searches; no match says so. */
    @Test
    public void epajakSearchNeedsThreeCharacters() throws Exception {
        EpajakSearchByNameActivity search = AppHost.start(EpajakSearchByNameActivity.class,
                new Intent(AppHost.app(), EpajakSearchByNameActivity.class));
        EditText name = (EditText) search.findViewById(R.id.editName);
        EditText address = (EditText) search.findViewById(R.id.editAlamat);
        name.setText("  ab ");
        address.setText("yani");
        search.findViewById(R.id.btnCari).performClick();
        assertEquals("Wajib diisi minimal 3 karakter", name.getError().toString());
        name.setText("hotel");
        address.setText("jl");
        address.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("Wajib diisi minimal 3 karakter", address.getError().toString());
        AppHost.settle(300);
        assertNull(AppHost.nextIntent());

        address.setText("yani");
        address.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppHost.waitFor(() -> "Data Tidak ditemukan!".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertNull(AppHost.nextIntent());
    }

    /** Job 39: permit types -> application kinds -> requirements dialog. */
    @Test
    public void permitRequirementsShowInDialog() throws Exception {
        JenisIzinActivity types = AppHost.start(JenisIzinActivity.class, menuIntent(JenisIzinActivity.class, 109, "Perizinan"));
        RecyclerView typeList = (RecyclerView) types.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> typeList.getChildCount() == 2, 10000);
        tapRow(typeList, 0);
        JenisPemohonanIzinActivity kinds = (JenisPemohonanIzinActivity) AppHost.follow(5000);
        assertEquals("Izin Mendirikan Bangunan", text(kinds, R.id.textTitle));
        RecyclerView kindList = (RecyclerView) kinds.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> kindList.getChildCount() == 2, 10000);
        tapRow(kindList, 0);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtTitleDialog) != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Syarat : Baru", ((TextView) dialog.findViewById(R.id.txtTitleDialog)).getText().toString());
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Permit types and kinds are fetched once, then read from the local tables even with the server gone. */
    @Test
    public void permitTypesAreCachedAfterFirstLoad() throws Exception {
        JenisIzinActivity first = AppHost.start(JenisIzinActivity.class, menuIntent(JenisIzinActivity.class, 109, "Perizinan"));
        RecyclerView list = (RecyclerView) first.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> list.getChildCount() == 2, 10000);
        tapRow(list, 1);
        JenisPemohonanIzinActivity kinds = (JenisPemohonanIzinActivity) AppHost.follow(5000);
        RecyclerView kindList = (RecyclerView) kinds.findViewById(R.id.recycler_view);
        AppHost.waitFor(() -> kindList.getChildCount() == 1, 10000);

        StubServer.stop();
        JenisIzinActivity again = AppHost.start(JenisIzinActivity.class, menuIntent(JenisIzinActivity.class, 109, "Perizinan"));
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        JenisPemohonanIzinActivity kindsAgain = AppHost.start(JenisPemohonanIzinActivity.class,
                new Intent(AppHost.app(), JenisPemohonanIzinActivity.class).putExtra("id", "2").putExtra("name", "Izin Usaha Perdagangan"));
        assertEquals(1, ((RecyclerView) kindsAgain.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Job 40: Smart Government -> the Perda list -> a regulation's detail. */
    @Test
    public void smartGovernmentShowsRegulation() throws Exception {
        SmartGovernmentActivity menu = AppHost.start(SmartGovernmentActivity.class,
                menuIntent(SmartGovernmentActivity.class, 103, "Smart Government"));
        tapRow((RecyclerView) menu.findViewById(R.id.recyclerView), 0);
        UndangActivity list = (UndangActivity) AppHost.follow(5000);
        assertEquals("Peraturan Daerah", list.getSupportActionBar().getTitle());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> rows.getChildCount() > 0, 10000);
        tapRow(rows, 0);
        DetailUndangActivity detail = (DetailUndangActivity) AppHost.follow(5000);
        assertEquals("Retribusi Pasar", text(detail, R.id.text_tentang));
        assertEquals(": PERDA", text(detail, R.id.text_jenis));
        assertEquals(": -", text(detail, R.id.text_ket));
    }

    /** Job 41 (hidden): the price URL is hidden, so the request fails and the screen says so. */
    @Test
    public void commodityPricesStopAtTheHiddenUrl() throws Exception {
        PIHPSActivity prices = AppHost.start(PIHPSActivity.class, menuIntent(PIHPSActivity.class, 106, "Harga Komoditas"));
        AppHost.waitFor(() -> "Gagal Update data".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(prices.findViewById(R.id.no_data).isShown());
    }

    /** The price card says up, down or stable against the previous price. */
    @Test
    public void priceCardShowsTheChange() throws Exception {
        PIHPSActivity prices = AppHost.start(PIHPSActivity.class, menuIntent(PIHPSActivity.class, 106, "Harga Komoditas"));
        String[] expected = {"Naik 20.0% - Rp 2.000", "Turun 10.0% - Rp 1.000", "Harga Stabil"};
        int[][] pairs = {{12000, 10000}, {9000, 10000}, {10000, 10000}};
        for (int i = 0; i < 3; i++) {
            CardGridArrayAdapter adapter = new CardGridArrayAdapter(prices, java.util.Collections.singletonList(
                    prices.new PriceCard(prices, "Beras", "", pairs[i][0], pairs[i][1], "kg")));
            View card = adapter.getView(0, null, (AbsListView) prices.findViewById(R.id.card_grid_view));
            assertEquals(expected[i], text(card, R.id.card_info_perubahanharga));
        }
    }

    /** Job 42: the SPGDT dashboard lists the hospitals' capacity and refreshes; the blood stock stops at CoreNative. */
    @Test
    public void spgdtDashboardAndBloodStock() throws Exception {
        DashboardSPGDTActivity dashboard = AppHost.start(DashboardSPGDTActivity.class,
                menuIntent(DashboardSPGDTActivity.class, 110, "SPGDT"));
        ListView list = (ListView) dashboard.findViewById(R.id.lv_spgdt);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("RSUD Kalisari Batang", text(first, R.id.txtRsNama));
        assertEquals("ICU\n1", text(first, R.id.txtRsIcu));
        Object before = list.getAdapter();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) dashboard.findViewById(R.id.swipe);
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        AppHost.waitFor(() -> list.getAdapter() != before, 10000);

        shadowOf(dashboard).clickMenuItem(R.id.action_blood_stock);
        AppHost.settle(1500);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest.isShowing());
        assertNull(latest.findViewById(R.id.lvRowBlood));
    }

    /** Job 43: transport menu -> arrivals and departures, the taxi list (tap dials), the bus page; trains are to come. */
    @Test
    public void transportMenuShowsFlightsTaxisAndBuses() throws Exception {
        JadwalTransActivity menu = AppHost.start(JadwalTransActivity.class, menuIntent(JadwalTransActivity.class, 104, "Jadwal Transportasi"));
        ListView items = (ListView) menu.findViewById(R.id.lv_sub_menu);
        items.performItemClick(null, 0, 0);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        items.performItemClick(null, 1, 0);
        FidsPager flights = (FidsPager) AppHost.follow(5000);
        ViewPager pager = (ViewPager) flights.findViewById(R.id.pager);
        AppHost.waitFor(() -> flightRows(pager, 0) == 2 && flightRows(pager, 1) == 1, 10000);
        View arrival = ((LinearLayout) pager.getChildAt(0).findViewById(R.id.row_wrapper)).getChildAt(0);
        assertEquals("Jakarta (CGK)", text(arrival, R.id.colHeadingFrom));
        assertEquals("GA215", text(arrival, R.id.colFlight));

        items.performItemClick(null, 2, 0);
        JadwalTaxiActivity taxis = (JadwalTaxiActivity) AppHost.follow(5000);
        ListView taxiList = (ListView) taxis.findViewById(R.id.lv_jadwal);
        View row = taxiList.getAdapter().getView(0, null, taxiList);
        taxiList.performItemClick(row, 0, 0);
        Intent dial = AppHost.nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(0271) 856300", dial.getData().toString());

        items.performItemClick(null, 3, 0);
        JadwalBusActivity bus = (JadwalBusActivity) AppHost.follow(5000);
        assertEquals("file:///android_asset/bus.html", shadowOf((WebView) bus.findViewById(R.id.jadwalBus)).getLastLoadedUrl());
    }

    /** Job 44: the Pupuk Hebat page. */
    @Test
    public void pupukHebatPageShows() throws Exception {
        PupukHebatActivity page = AppHost.start(PupukHebatActivity.class, menuIntent(PupukHebatActivity.class, 105, "Pupuk Hebat"));
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("Pupuk Hebat"));
    }

    /** Job 45: the RRI timeline lists the account's tweets. */
    @Test
    public void rriTimelineListsTweets() throws Exception {
        RRITweetActivity tweets = AppHost.start(RRITweetActivity.class, menuIntent(RRITweetActivity.class, 107, "RRI Tweet"));
        AppHost.waitFor(() -> tweets.getListAdapter().getCount() > 0, 10000);
        assertEquals("Selamat pagi pendengar RRI Surakarta", ((String[]) tweets.getListAdapter().getItem(0))[0]);
    }

    /** Job 46: the Lebaran slideshow loads its pictures; the next arrow turns the page. */
    @Test
    public void lebaranSlideshowTurnsPages() throws Exception {
        InfoLebaranActivity slides = AppHost.start(InfoLebaranActivity.class, menuIntent(InfoLebaranActivity.class, 108, "Info Lebaran"));
        ViewPager pager = (ViewPager) slides.findViewById(R.id.jazzy_pager_magazine);
        AppHost.waitFor(() -> !slides.findViewById(R.id.loader).isShown(), 10000);
        View page = pager.getChildAt(0);
        assertTrue(((android.widget.ImageView) page.findViewById(R.id.img_banner_detail_location)).getDrawable() != null);
        slides.findViewById(R.id.img_next).performClick();
        assertTrue(pager.getCurrentItem() > 0);
    }

    /** Job 47: the radio plays with a notification, pauses for a call, resumes after it, and stops. */
    @Test
    public void radioPlaysPausesForCallsAndStops() throws Exception {
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.18:8400"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity radio = AppHost.start(MainActivity.class, menuIntent(MainActivity.class, 112, "Radio"));
        radio.findViewById(R.id.btn_radio_play).performClick();
        Intent start = shadowOf(AppHost.app()).getNextStartedService();
        RadioStreamService service = Robolectric.buildService(RadioStreamService.class, start).create().startCommand(0, 1).get();
        AppHost.waitFor(() -> player[0].isPlaying(), 5000);
        assertFalse(radio.findViewById(R.id.progress_radio_buffer).isShown());
        NotificationManager notifications = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Suara Kendal FM", shadowOf(notifications).getNotification(1).extras.getString("android.text"));

        TelephonyManager phone = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0285");
        assertFalse(player[0].isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(player[0].isPlaying());

        radio.findViewById(R.id.btn_radio_play).performClick();
        assertTrue(shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName().endsWith("RadioStreamService"));
        service.onDestroy();
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals("Putar", text(radio, R.id.btn_radio_play));
    }

    /** A stream error hides the radio control, clears the streaming mark and ends the service. */
    @Test
    public void radioStreamErrorHidesTheControl() throws Exception {
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.18:8400"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity radio = AppHost.start(MainActivity.class, menuIntent(MainActivity.class, 112, "Radio"));
        radio.findViewById(R.id.btn_radio_play).performClick();
        RadioStreamService service = Robolectric.buildService(RadioStreamService.class,
                shadowOf(AppHost.app()).getNextStartedService()).create().startCommand(0, 1).get();
        shadowOf(player[0]).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals("Radio Server Sedang Tidak Aktif", ShadowToast.getTextOfLatestToast());
        assertFalse(radio.findViewById(R.id.btn_radio_play).isShown());
        assertFalse(MainActivity.isStreaming);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private static Intent menuIntent(Class<?> screen, int id, String name) {
        return new Intent(AppHost.app(), screen).putExtra("category", id).putExtra("nama", name)
                .putExtra("lat", AppHost.LATITUDE).putExtra("lng", AppHost.LONGITUDE).putExtra("type_id", "MENU_ID");
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int flightRows(ViewPager pager, int page) {
        View fragment = pager.getChildAt(page);
        return fragment == null ? -1 : ((LinearLayout) fragment.findViewById(R.id.row_wrapper)).getChildCount();
    }

    /** A finger tap on a list row (down, then up), as the screens' touch listeners expect. */
    private static void tapRow(RecyclerView list, int position) {
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
