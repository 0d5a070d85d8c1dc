/*
 * Robolectric tests that walk the city-service screens against StubServer. Most launch a screen
 * through start(), which wraps a home-menu id in the extras the menu routing builds, then move on
 * with list clicks, tapRow touch sequences or menu items. Each screen these open is taken with
 * AppHost.follow, and the test then checks texts, adapter counts, toasts and dialogs. The radio
 * tests play through ShadowMediaPlayer: startRadio captures the created player and registers media
 * info for the stream address. The service is built by hand from the started-service intent and
 * steered through call states on the shadow TelephonyManager. Some tests stop the server mid-test
 * to reach cached or failed paths.
 */
package com.prineria.mcity.batang;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.StreamSupport;

import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import unnamed.JsonHelper;
import unnamed.KomoditasItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Government and city services: e-pajak, permits, regulations, prices, SPGDT, transport, pupuk, RRI, Lebaran, radio. */
@RunWith(RobolectricTestRunner.class)
public class ServicesGovernmentTest {

    /**
     * The error set on a search field whose trimmed text is shorter than three characters.
     */
    private static final String TOO_SHORT = "Wajib diisi minimal 3 karakter";

    @Before
    public void setUp() throws Exception {
        // The server runs for one test only; tearDown stops it again.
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
        // Menu 7 opens the payment-check sub menu; row 0 is the e-pajak search by name.
        ListView menu = (ListView) start(CekPembayaranActivity.class, 7).findViewById(R.id.lv_sub_menu);
        menu.performItemClick(null, 0, 0);
        Activity search = AppHost.follow(5000);
        ((EditText) search.findViewById(R.id.editName)).setText("sederhana");
        ((EditText) search.findViewById(R.id.editAlamat)).setText("yani");
        // Name "sederhana" and address "yani" match exactly one subject on the stub.
        search.findViewById(R.id.btnCari).performClick();
        // Searching and loading details go to the server, so 15 seconds are allowed.
        ListView cards = (ListView) ((EpajakResultByNameActivity) AppHost.follow(15000)).findViewById(R.id.listSubjekPBB);
        assertEquals(1, cards.getAdapter().getCount());
        // The card row is built through the adapter and clicked as a view, not through the list's
        // item click.
        cards.getAdapter().getView(0, null, cards).performClick();
        DetailEpajakActivity detail = (DetailEpajakActivity) AppHost.follow(15000);
        assertEquals("RM SEDERHANA", text(detail.getWindow().getDecorView(), R.id.txt_detail_nama));
        LinearLayout records = (LinearLayout) detail.findViewById(R.id.container_detail_pajak);
        // Two yearly records are shown, each with its bill and its payment apart.
        assertEquals(2, records.getChildCount());
        View unpaid = records.getChildAt(1);
        // Record 1 is the unpaid year: a Rp 175.000 bill, Rp 0 paid, and "-" for the missing
        // payment date.
        assertEquals("2019", text(unpaid, R.id.txt_pajak_tahun));
        assertEquals("Rp 175.000", text(unpaid, R.id.txt_pajak_tagihan));
        assertEquals("Rp 0", text(unpaid, R.id.txt_pajak_pembayaran));
        assertEquals("-", text(unpaid, R.id.txt_pajak_tgl_bayar));
    }

    /** Name and address need 3 characters each after trimming; Send on the address searches; no match says so. */
    @Test
    public void epajakSearchNeedsThreeCharacters() throws Exception {
        Activity search = AppHost.start(EpajakSearchByNameActivity.class, new Intent(AppHost.app(), EpajakSearchByNameActivity.class));
        EditText name = (EditText) search.findViewById(R.id.editName);
        EditText address = (EditText) search.findViewById(R.id.editAlamat);
        // "  ab " trims to "ab", 2 characters, so it is rejected although the raw text has 5.
        name.setText("  ab ");
        address.setText("yani");
        search.findViewById(R.id.btnCari).performClick();
        assertEquals(TOO_SHORT, name.getError().toString());
        name.setText("hotel");
        // "hotel" passes, but "jl" has only 2 characters.
        address.setText("jl");
        // Send on the address keyboard runs the same check as the search button.
        address.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(TOO_SHORT, address.getError().toString());
        AppHost.settle(300);
        // A rejected search opens no screen.
        assertNull(AppHost.nextIntent());
        address.setText("yani");
        address.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Both fields are valid now, but the stub has no match, so a toast reports it and no
        // result screen opens.
        AppHost.waitFor(() -> "Data Tidak ditemukan!".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertNull(AppHost.nextIntent());
    }

    /** Job 39: permit types -> application kinds -> requirements dialog. */
    @Test
    public void permitRequirementsShowInDialog() throws Exception {
        // Menu 109 lists the permit types.
        RecyclerView types = (RecyclerView) start(JenisIzinActivity.class, 109).findViewById(R.id.recycler_view);
        // RecyclerView rows have no item click, so the row gets a real down and up touch.
        tapRow(types, 0);
        JenisPemohonanIzinActivity kinds = (JenisPemohonanIzinActivity) AppHost.follow(5000);
        assertEquals("Izin Mendirikan Bangunan", text(kinds.getWindow().getDecorView(), R.id.textTitle));
        tapRow((RecyclerView) kinds.findViewById(R.id.recycler_view), 0);
        // Waits for a dialog that carries txtTitleDialog; an earlier dialog without that view
        // doesn't satisfy it.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtTitleDialog) != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Syarat : Baru", text(dialog.getWindow().getDecorView(), R.id.txtTitleDialog));
        // The "Baru" kind has three requirements.
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** A permit type with no application kinds shows an empty list instead of asking the server again and again. */
    @Test
    public void permitTypeWithoutKindsShowsAnEmptyList() throws Exception {
        // Type "3" has no application kinds on the stub.
        Intent kinds = new Intent(AppHost.app(), JenisPemohonanIzinActivity.class).putExtra("id", "3").putExtra("name", "Izin Reklame");
        RecyclerView list = (RecyclerView) AppHost.start(JenisPemohonanIzinActivity.class, kinds).findViewById(R.id.recycler_view);
        // An adapter is set even for an empty answer, and it stays empty.
        AppHost.waitFor(() -> list.getAdapter() != null, 10000);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Permit types and kinds are fetched once, then read from the local tables even with the server gone. */
    @Test
    public void permitTypesAreCachedAfterFirstLoad() throws Exception {
        Intent kinds = new Intent(AppHost.app(), JenisPemohonanIzinActivity.class).putExtra("id", "2").putExtra("name", "Izin Usaha");
        RecyclerView typeList = (RecyclerView) start(JenisIzinActivity.class, 109).findViewById(R.id.recycler_view);
        RecyclerView kindList = (RecyclerView) AppHost.start(JenisPemohonanIzinActivity.class, kinds).findViewById(R.id.recycler_view);
        // Both lists have loaded once from the server, filling the local tables.
        AppHost.waitFor(() -> typeList.getAdapter() != null && kindList.getAdapter() != null, 10000);
        // From here no request can succeed, so the lists below can only come from the local
        // tables.
        StubServer.stop();
        // The same 3 types and 1 kind as the first load.
        assertEquals(3, ((RecyclerView) start(JenisIzinActivity.class, 109).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) AppHost.start(JenisPemohonanIzinActivity.class, kinds).findViewById(R.id.recycler_view))
                .getAdapter().getItemCount());
    }

    /** Job 40: Smart Government -> the Perda list -> a regulation's detail. */
    @Test
    public void smartGovernmentShowsRegulation() throws Exception {
        // Menu 103 opens Smart Government; row 0 is the Perda list.
        tapRow((RecyclerView) start(SmartGovernmentActivity.class, 103).findViewById(R.id.recyclerView), 0);
        UndangActivity list = (UndangActivity) AppHost.follow(5000);
        assertEquals("Peraturan Daerah", list.getSupportActionBar().getTitle());
        tapRow((RecyclerView) list.findViewById(R.id.recyclerView), 0);
        View detail = ((DetailUndangActivity) AppHost.follow(5000)).getWindow().getDecorView();
        assertEquals("Retribusi Pasar", text(detail, R.id.text_tentang));
        // Detail values are prefixed with ": ", and an empty note shows as "-".
        assertEquals(": PERDA", text(detail, R.id.text_jenis));
        assertEquals(": -", text(detail, R.id.text_ket));
    }

    /** A failed regulation request ends the loading shimmer and shows the empty view. */
    @Test
    public void regulationListShowsTheEmptyViewWhenTheRequestFails() throws Exception {
        // The server is down before the list starts, so its request fails.
        StubServer.stop();
        Activity list = AppHost.start(UndangActivity.class, new Intent(AppHost.app(), UndangActivity.class).putExtra("text", "Perda"));
        AppHost.waitFor(() -> list.findViewById(R.id.empty_data).isShown(), 10000);
        // The loading shimmer must end even though no data came.
        assertFalse(list.findViewById(R.id.shimmer_undang).isShown());
    }

    /** Job 41 (hidden): the price URL is hidden, so the request fails and the screen says so. */
    @Test
    public void commodityPricesStopAtTheHiddenUrl() throws Exception {
        // Menu 106 is the commodity price screen.
        Activity prices = start(PIHPSActivity.class, 106);
        AppHost.waitFor(() -> "Gagal Update data".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the failed update the no-data view is shown.
        assertTrue(prices.findViewById(R.id.no_data).isShown());
    }

    /** The price card says up, down or stable against the previous price (the cards the hidden prices would fill). */
    @Test
    public void priceCardShowsTheChange() throws Exception {
        PIHPSActivity prices = (PIHPSActivity) start(PIHPSActivity.class, 106);
        // Worked values: 12000 against 10000 is +2000, 20.0% up; 9000 against 10000 is −1000,
        // 10.0% down; equal prices give "Harga Stabil".
        String[] expected = {"Naik 20.0% - Rp 2.000", "Turun 10.0% - Rp 1.000", "Harga Stabil"};
        int[][] pairs = {{12000, 10000}, {9000, 10000}, {10000, 10000}};
        for (int i = 0; i < 3; i++) {
            // Each card is built directly from a name, an empty image, the new and old price and a
            // unit, then rendered through the card adapter inside the screen's grid.
            View card = new CardGridArrayAdapter(prices, Collections.singletonList(prices.new PriceCard(prices, "Beras", "",
                    pairs[i][0], pairs[i][1], "kg"))).getView(0, null, (ViewGroup) prices.findViewById(R.id.card_grid_view));
            assertEquals(expected[i], text(card, R.id.card_info_perubahanharga));
        }
        // The newest price is the last in commodity_prices: [9000] gives 9000 and [12000, 13000]
        // gives 13000.
        List<KomoditasItem> parsed = JsonHelper.parseCommodityPrices(new JSONArray("[{\"id\":1,\"name\":\"Garam\","
                + "\"denomination\":\"kg\",\"commodity_img\":\"\",\"commodity_prices\":[9000]},{\"id\":2,\"name\":\"Gula\","
                + "\"denomination\":\"kg\",\"commodity_img\":\"\",\"commodity_prices\":[12000,13000]}]"));
        assertEquals(2, parsed.size());
        assertEquals(9000, parsed.get(0).getNewPrice());
        assertEquals(13000, parsed.get(1).getNewPrice());
    }

    /** Job 42: the SPGDT dashboard lists the hospitals' capacity and refreshes; the blood stock stops at CoreNative. */
    @Test
    public void spgdtDashboardAndBloodStock() throws Exception {
        // Menu 110 opens the SPGDT dashboard.
        Activity dashboard = start(DashboardSPGDTActivity.class, 110);
        ListView list = (ListView) dashboard.findViewById(R.id.lv_spgdt);
        AppHost.waitFor(() -> list.getAdapter() != null, 10000);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("RSUD Kalisari Batang", text(first, R.id.txtRsNama));
        // The ICU figure shows its label and count on two lines.
        assertEquals("ICU\n1", text(first, R.id.txtRsIcu));
        // A refresh sets a new adapter, so a change of adapter identity shows the list reloaded.
        Object before = list.getAdapter();
        AppHost.pullToRefresh((SwipeRefreshLayout) dashboard.findViewById(R.id.swipe));
        AppHost.waitFor(() -> list.getAdapter() != before, 10000);

        // The blood stock is opened from the options menu.
        shadowOf(dashboard).clickMenuItem(R.id.action_blood_stock);
        AppHost.settle(1500);
        // After 1.5 seconds the loading dialog is still up and holds no blood rows, so the stock
        // never arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNull(loading.findViewById(R.id.lvRowBlood));
    }

    /** Job 43: transport menu -> arrivals and departures, the taxi list (tap dials), the bus page; trains are to come. */
    @Test
    public void transportMenuShowsFlightsTaxisAndBuses() throws Exception {
        // Menu 104 opens the transport sub menu.
        ListView items = (ListView) start(JadwalTransActivity.class, 104).findViewById(R.id.lv_sub_menu);
        items.performItemClick(null, 0, 0);
        // Row 0 (trains) only shows a "Coming Soon" toast and opens no screen.
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        items.performItemClick(null, 1, 0);
        ViewPager pager = (ViewPager) AppHost.follow(5000).findViewById(R.id.pager);
        // Page 0 holds 2 arrivals and page 1 holds 1 departure; flightRows gives -1 until a page
        // exists.
        AppHost.waitFor(() -> flightRows(pager, 0) == 2 && flightRows(pager, 1) == 1, 10000);
        View arrival = ((LinearLayout) pager.getChildAt(0).findViewById(R.id.row_wrapper)).getChildAt(0);
        assertEquals("Jakarta (CGK)", text(arrival, R.id.colHeadingFrom));
        assertEquals("GA215", text(arrival, R.id.colFlight));

        items.performItemClick(null, 2, 0);
        ListView taxis = (ListView) AppHost.follow(5000).findViewById(R.id.lv_jadwal);
        // The taxi row is clicked with the view the adapter builds for it.
        taxis.performItemClick(taxis.getAdapter().getView(0, null, taxis), 0, 0);
        Intent dial = AppHost.nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial Uri carries the number as listed, parentheses and space included.
        assertEquals("tel:(0271) 856300", dial.getData().toString());

        items.performItemClick(null, 3, 0);
        WebView bus = (WebView) AppHost.follow(5000).findViewById(R.id.jadwalBus);
        // The bus page is a local HTML asset in a WebView.
        assertEquals("file:///android_asset/bus.html", shadowOf(bus).getLastLoadedUrl());
    }

    @Test
    public void flightPagesComeBackWhenTheScreenIsRecreated() throws Exception {
        // recreate() destroys and rebuilds the screen as a configuration change would; the new
        // instance must refill both flight pages.
        ActivityController<FidsPager> fids = Robolectric.buildActivity(FidsPager.class).setup();
        ViewPager pager = (ViewPager) fids.recreate().get().findViewById(R.id.pager);
        AppHost.waitFor(() -> flightRows(pager, 0) == 2 && flightRows(pager, 1) == 1, 10000);
    }

    /** Job 44: the Pupuk Hebat page. */
    @Test
    public void pupukHebatPageShows() throws Exception {
        // AppHost.texts gathers the texts under the decor view; the page title must be among them.
        assertTrue(AppHost.texts(start(PupukHebatActivity.class, 105).getWindow().getDecorView()).contains("Pupuk Hebat"));
    }

    /** Job 45: the RRI timeline lists the account's tweets. */
    @Test
    public void rriTimelineListsTweets() throws Exception {
        // Menu 107 opens the tweet timeline.
        RRITweetActivity tweets = (RRITweetActivity) start(RRITweetActivity.class, 107);
        AppHost.waitFor(() -> tweets.getListAdapter().getCount() == 2, 10000);
        // Each list item is a String array whose first element is the tweet text.
        assertEquals("Selamat pagi pendengar RRI Surakarta", ((String[]) tweets.getListAdapter().getItem(0))[0]);
    }

    /** Job 46: the Lebaran slideshow loads its pictures; the next arrow turns the page. */
    @Test
    public void lebaranSlideshowTurnsPages() throws Exception {
        // Menu 108 opens the Lebaran slideshow.
        Activity slides = start(InfoLebaranActivity.class, 108);
        ViewPager pager = (ViewPager) slides.findViewById(R.id.jazzy_pager_magazine);
        // The loader hides once the pictures have loaded.
        AppHost.waitFor(() -> !slides.findViewById(R.id.loader).isShown(), 10000);
        assertTrue(((ImageView) pager.getChildAt(0).findViewById(R.id.img_banner_detail_location)).getDrawable() != null);
        slides.findViewById(R.id.img_next).performClick();
        assertTrue(pager.getCurrentItem() > 0);
    }

    /** The arrows follow the shown page, not the one the pager builds ahead: one page a tap, each hidden at its end. */
    @Test
    public void lebaranArrowsFollowTheShownPage() throws Exception {
        Activity slides = start(InfoLebaranActivity.class, 108);
        ViewPager pager = (ViewPager) slides.findViewById(R.id.jazzy_pager_magazine);
        // prev is hidden on page 0.
        View prev = slides.findViewById(R.id.img_prev), next = slides.findViewById(R.id.img_next);
        assertFalse(prev.isShown());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        prev.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(prev.isShown());
        // Jumps straight to page 10; the settle lets the arrows catch up with the new page.
        pager.setCurrentItem(10);
        AppHost.settle(200);
        assertTrue(next.isShown());
        next.performClick();
        AppHost.settle(200);
        // One tap moves exactly one page, 10 to 11, and at 11 the next arrow hides as the end is
        // reached.
        assertEquals(11, pager.getCurrentItem());
        assertFalse(next.isShown());
    }

    /** Job 47: the radio plays with a notification, pauses for a call, resumes after it, and stops. */
    @Test
    public void radioPlaysPausesForCallsAndStops() throws Exception {
        // A one-slot array lets the media player create listener hand the player back to the test.
        MediaPlayer[] player = new MediaPlayer[1];
        Activity radio = startRadio(player);
        // Robolectric doesn't run started services, so the service is built from the started
        // intent and given onCreate and onStartCommand with start id 1.
        RadioStreamService service = Robolectric.buildService(RadioStreamService.class,
                shadowOf(AppHost.app()).getNextStartedService()).create().startCommand(0, 1).get();
        // Preparation takes no delay in startRadio's media info, so playback begins almost at
        // once.
        AppHost.waitFor(() -> player[0].isPlaying(), 5000);
        assertFalse(radio.findViewById(R.id.progress_radio_buffer).isShown());
        NotificationManager notifications = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The playing notification, id 1, names the station.
        assertEquals("Suara Kendal FM", shadowOf(notifications).getNotification(1).extras.getString("android.text"));
        TelephonyManager phone = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses the player and the idle state resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0285");
        assertFalse(player[0].isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(player[0].isPlaying());

        // The play button now stops the radio and asks for the service to stop.
        radio.findViewById(R.id.btn_radio_play).performClick();
        assertTrue(shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName().endsWith("RadioStreamService"));
        // The service was built by hand, so its onDestroy is called by hand; it removes
        // notification 1.
        service.onDestroy();
        assertNull(shadowOf(notifications).getNotification(1));
        // The button label returns to "Putar".
        assertEquals("Putar", ((TextView) radio.findViewById(R.id.btn_radio_play)).getText().toString());
    }

    /** A call that comes in while the stream prepares keeps it silent until the call ends; a new start keeps one call listener. */
    @Test
    public void radioWaitsForACallThatCameWhilePreparing() throws Exception {
        MediaPlayer[] player = new MediaPlayer[1];
        startRadio(player);
        // Replaces the stream's media info with a 1000 ms preparation delay, so the call below
        // arrives while the player is still preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.18:8400"), new ShadowMediaPlayer.MediaInfo(60000, 1000));
        ServiceController<RadioStreamService> service = Robolectric.buildService(RadioStreamService.class,
                shadowOf(AppHost.app()).getNextStartedService()).create().startCommand(0, 1);
        TelephonyManager phone = (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0285");
        // Two seconds let preparation finish during the call; the player must still stay silent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player[0].isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(player[0].isPlaying());

        // A second start command, with start id 2, on the same service.
        service.startCommand(0, 2);
        // Asks the shadow TelephonyManager for its call-state listeners by reflection; exactly 1
        // means starting again doesn't add another listener.
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(shadowOf(phone), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
        assertEquals(1, StreamSupport.stream(listeners.spliterator(), false).count());
    }

    /** A stream error hides the radio control, clears the streaming mark and ends the service. */
    @Test
    public void radioStreamErrorHidesTheControl() throws Exception {
        MediaPlayer[] player = new MediaPlayer[1];
        Activity radio = startRadio(player);
        RadioStreamService service = Robolectric.buildService(RadioStreamService.class,
                shadowOf(AppHost.app()).getNextStartedService()).create().startCommand(0, 1).get();
        // Simulates the server-died error on the captured player.
        shadowOf(player[0]).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals("Radio Server Sedang Tidak Aktif", ShadowToast.getTextOfLatestToast());
        assertFalse(radio.findViewById(R.id.btn_radio_play).isShown());
        assertFalse(MainActivity.isStreaming);
        // The service stops itself after the error.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Opens the radio screen as the home menu does and taps play; Robolectric's media player stands in for the stream. */
    private static Activity startRadio(MediaPlayer[] player) {
        // The last player created is the one kept in player[0].
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // A 60-second stream that prepares without delay; tests needing a delay register it again.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://203.0.113.18:8400"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Menu 112 opens the radio on MainActivity.
        Activity radio = start(MainActivity.class, 112);
        radio.findViewById(R.id.btn_radio_play).performClick();
        return radio;
    }

    /** Starts a screen with the intent the home menu's routing builds. */
    private static Activity start(Class<? extends Activity> screen, int menuId) {
        // The title extra is "Menu " plus the id, e.g. "Menu 109".
        return AppHost.start(screen, new Intent(AppHost.app(), screen).putExtra("category", menuId).putExtra("nama", "Menu " + menuId)
                .putExtra("lat", AppHost.LATITUDE).putExtra("lng", AppHost.LONGITUDE).putExtra("type_id", "MENU_ID"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int flightRows(ViewPager pager, int page) {
        View fragment = pager.getChildAt(page);
        // -1 marks a page the pager hasn't created yet, distinct from a page with zero rows.
        return fragment == null ? -1 : ((LinearLayout) fragment.findViewById(R.id.row_wrapper)).getChildCount();
    }

    /** A finger tap on a list row (down, then up), as the screens' touch listeners expect. */
    private static void tapRow(RecyclerView list, int position) {
        // The row must be laid out before its position can be touched.
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Touches the centre of the row, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // ACTION_DOWN is 0 and ACTION_UP is 1, so the press lands at t and the release at
            // t+50.
            MotionEvent event = MotionEvent.obtain(t, t + 50 * action, action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
