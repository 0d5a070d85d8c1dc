/*
 * Robolectric tests that drive the gallery screens against StubServer, checking both what the
 * screens show and what the server stored. Each test starts the stub server and AppHost in setUp
 * and, where a member action is needed, plants a login in preferences with login(). It then
 * launches GalleryActivity or GalleryDetailActivity with extras shaped like the app's own intents.
 * Lists and counters fill asynchronously, so checks wait through AppHost.waitFor with a timeout
 * instead of asserting at once, often on the UI and on the server's JSON state together through
 * stored(). The server is stopped after every test.
 */
package com.prineria.mcity.batang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;


import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gallery: the photo list, a photo's detail (likes, comments, sharing) and the photo upload. */
@RunWith(RobolectricTestRunner.class)
public class ServicesGalleryTest {

    @Before
    public void setUp() throws Exception {
        // The stub server runs for the whole test; the screens' requests and the stored() counts
        // both go to it.
        StubServer.start();
        AppHost.prepare();
        // Fixes the "bahasa" preference to "id" before any screen starts, so every test begins
        // with the same language setting; the expected labels below are Indonesian.
        AppUtils.saveString(AppHost.app(), "bahasa", "id");
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the server is always shut down.
        StubServer.stop();
    }

    /** Job 36: home menu -> gallery -> photo detail with comments, post a comment, share text, image, Facebook. */
    @Test
    public void galleryOpensPhotoWithCommentsAndSharing() throws Exception {
        // Posting a comment needs a member login; likeAndCommentNeedLogin shows the refusal
        // without it.
        login();
        // Menu id 111 with the title the home menu passes; the stub serves three photos for the
        // grid.
        GalleryActivity gallery = AppHost.start(GalleryActivity.class, menuIntent(111, "Galeri Foto"));
        GridView grid = (GridView) gallery.findViewById(R.id.grid_gallery);
        // The grid fills from a server request, so the count is awaited rather than read at once.
        AppHost.waitFor(() -> grid.getCount() == 3, 10000);
        // Clicks the third photo by position with no row view; the detail screen is expected to
        // follow from the position alone.
        grid.performItemClick(null, 2, 0);
        // AppHost.follow returns the activity this click started, waiting up to 5 seconds for it.
        GalleryDetailActivity detail = (GalleryDetailActivity) AppHost.follow(5000);
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.container_komentar_photo);
        // The photo has 7 comments but only a first page of 5 rows is shown.
        AppHost.waitFor(() -> rows.getChildCount() == 5, 10000);
        assertEquals("Budi", text(detail, R.id.uploaded_by_detail));
        assertEquals("7 Komentar", text(detail, R.id.total_comment));

        ((EditText) detail.findViewById(R.id.et_komen)).setText("Fotonya bagus");
        detail.findViewById(R.id.btnKomenPhoto).performClick();
        // Both conditions are needed: the server must hold the one new comment and the list must
        // have reloaded back to a first page of 5 rows.
        AppHost.waitFor(() -> stored("gallery_comments") == 1 && rows.getChildCount() == 5, 10000);
        assertEquals("8 Komentar", text(detail, R.id.total_comment));
        // The new comment is row 0, so the list runs newest first.
        assertEquals("Fotonya bagus", ((TextView) rows.getChildAt(0).findViewById(R.id.coment_gallery)).getText().toString());
        // 8 comments minus the 5 shown leaves 3 in the "more" label.
        assertEquals("lihat 3 komentar lainnya", text(detail, R.id.txt_more_comment_gal));

        // The share buttons are addressed by their index in ray_menu: 0 shares text, 1 shares the
        // image, 2 is the option refused without login.
        ViewGroup ray = (ViewGroup) detail.findViewById(R.id.ray_menu);
        ray.getChildAt(0).performClick();
        Intent share = AppHost.nextIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text names the uploader shown on the detail screen.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Photo By : Budi"));
        ray.getChildAt(1).performClick();
        Intent image = AppHost.nextIntent();
        assertEquals("image/*", image.getType());
        // The image share carries the picture as an EXTRA_STREAM Uri.
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A comment posted after "more" reloads the list from its first page, and "more" pages on again. */
    @Test
    public void commentPostedAfterMoreReloadsFromTheFirstPage() throws Exception {
        login();
        // No img extra here, so the detail screen starts without a photo address.
        GalleryDetailActivity detail = AppHost.start(GalleryDetailActivity.class, detailIntent(1, false));
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.container_komentar_photo);
        AppHost.waitFor(() -> rows.getChildCount() == 5, 10000);
        detail.findViewById(R.id.txt_more_comment_gal).performClick();
        // "more" loads the remaining 2 comments: 5 + 2 = 7 rows.
        AppHost.waitFor(() -> rows.getChildCount() == 7, 10000);
        ((EditText) detail.findViewById(R.id.et_komen)).setText("Fotonya bagus");
        detail.findViewById(R.id.btnKomenPhoto).performClick();
        // After the post the list is back to 5 rows, not 8, because it reloads from page one.
        AppHost.waitFor(() -> stored("gallery_comments") == 1 && rows.getChildCount() == 5, 10000);
        assertEquals("Fotonya bagus", ((TextView) rows.getChildAt(0).findViewById(R.id.coment_gallery)).getText().toString());
        // 8 − 5 = 3 comments remain, so "more" is shown again.
        assertTrue(detail.findViewById(R.id.txt_more_comment_gal).isShown());
        detail.findViewById(R.id.txt_more_comment_gal).performClick();
        // The next page brings the list to all 8, so paging restarted from the first page rather
        // than continuing after the earlier 7.
        AppHost.waitFor(() -> rows.getChildCount() == 8, 10000);
    }

    /** Job 37: the gallery's upload picks a picture, PhotoReady sends it, the gallery then lists it first. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadedPhotoIsListedInTheGallery() throws Exception {
        login();
        GalleryActivity gallery = AppHost.start(GalleryActivity.class, menuIntent(111, "Galeri Foto"));
        // The upload button asks for a picture with ACTION_PICK.
        gallery.findViewById(R.id.btn_upload_gallery).performClick();
        Intent pick = AppHost.nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40×30 solid blue PNG in the cache dir acts as the picked file.
        File picture = new File(AppHost.app().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns RESULT_OK with the file's Uri as the pick result, as a picker app would.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked picture leads to PhotoReadyActivity, whose share button sends it.
        PhotoReadyActivity ready = (PhotoReadyActivity) AppHost.follow(5000);
        ready.findViewById(R.id.btnshare).performClick();
        Dialog uploading = ShadowDialog.getLatestDialog();
        // The upload shows a dialog that can't be cancelled while the request runs.
        assertTrue(uploading.isShowing() && !shadowOf(uploading).isCancelable());
        // Sending can take a while, so up to 15 seconds are allowed for the return to a gallery
        // screen.
        GalleryActivity after = (GalleryActivity) AppHost.follow(15000);
        assertFalse(uploading.isShowing());
        JSONArray stored = StubServer.state().getJSONArray("gallery");
        // The newest entry is stored first, under the "username" saved by login().
        assertEquals("warga", stored.getJSONObject(0).getString("name"));
        // The server keeps the sent bytes under files/gallery with the name it recorded; a
        // non-empty file proves the picture arrived.
        assertTrue(new File(StubServer.stateDir(), "files/gallery/" + stored.getJSONObject(0).getString("gallery_photo")).length() > 0);
        GridView grid = (GridView) after.findViewById(R.id.grid_gallery);
        // The 3 seeded photos plus the upload make 4.
        AppHost.waitFor(() -> grid.getCount() == 4, 10000);
        // The uploaded photo heads the grid, matching the server's newest-first order.
        assertEquals("warga", ((unnamed.Gallery) grid.getItemAtPosition(0)).getName());
        assertFalse(after.findViewById(R.id.txt_upload_status).isShown());
    }

    /** Like then unlike (button and double tap) is stored per user; a reopened photo shows the stored state. */
    @Test
    public void likeThenUnlikeIsStoredForTheUser() throws Exception {
        login();
        GalleryDetailActivity detail = AppHost.start(GalleryDetailActivity.class, detailIntent(1, true));
        // The photo starts with no likes for this user.
        AppHost.waitFor(() -> "0 Menyukai".equals(text(detail, R.id.total_like)), 10000);
        detail.findViewById(R.id.img_like).performClick();
        AppHost.waitFor(() -> stored("likes") == 1, 10000);
        // One like raises both the server count and the label to 1.
        assertEquals("1 Menyukai", text(detail, R.id.total_like));
        assertEquals("Liked", text(detail, R.id.stat_like));

        // A second detail screen for the same photo reads the like state back from the server.
        GalleryDetailActivity again = AppHost.start(GalleryDetailActivity.class, detailIntent(1, true));
        AppHost.waitFor(() -> "Liked".equals(text(again, R.id.stat_like)) && "1 Menyukai".equals(text(again, R.id.total_like)), 10000);
        // A double tap on the picture toggles the like off, the same as the button.
        doubleTap(again.findViewById(R.id.img_gallery_detail));
        // Unliking removes the stored entry, so the count returns to 0.
        AppHost.waitFor(() -> stored("likes") == 0, 10000);
        assertEquals("0 Menyukai", text(again, R.id.total_like));
        assertEquals("Like", text(again, R.id.stat_like));
    }

    /** Without a member login a like, a comment or a Facebook share is refused with the login prompt and nothing reaches the server. */
    @Test
    public void likeAndCommentNeedLogin() throws Exception {
        // No login() here, so the user is anonymous.
        GalleryDetailActivity detail = AppHost.start(GalleryDetailActivity.class, detailIntent(1, true));
        // Waits for the detail to load, so the clicks below act on a filled screen.
        AppHost.waitFor(() -> "7 Komentar".equals(text(detail, R.id.total_comment)), 10000);
        String prompt = detail.getString(R.string.login_req);

        detail.findViewById(R.id.img_like).performClick();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next check can't pass on the previous prompt.
        ShadowToast.reset();
        ((EditText) detail.findViewById(R.id.et_komen)).setText("Halo");
        detail.findViewById(R.id.btnKomenPhoto).performClick();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((ViewGroup) detail.findViewById(R.id.ray_menu)).getChildAt(2).performClick();
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        // Gives any request that did slip out time to reach the server before the counts are
        // checked.
        AppHost.settle(500);
        assertEquals(0, stored("likes"));
        assertEquals(0, stored("gallery_comments"));
    }

    /** Without an img extra the detail is loaded once, so each comment shows once; "more" adds the next page. */
    @Test
    public void commentsArePagedWithoutDuplicates() throws Exception {
        GalleryDetailActivity detail = AppHost.start(GalleryDetailActivity.class, detailIntent(1, false));
        LinearLayout rows = (LinearLayout) detail.findViewById(R.id.container_komentar_photo);
        // ">= 5" would also accept a list filled twice; the settle and the exact count of 5 below
        // catch such a second load.
        AppHost.waitFor(() -> rows.getChildCount() >= 5 && "Budi".equals(text(detail, R.id.uploaded_by_detail)), 10000);
        AppHost.settle(500);
        assertEquals(5, rows.getChildCount());
        // 7 comments minus 5 shown leaves 2.
        assertEquals("lihat 2 komentar lainnya", text(detail, R.id.txt_more_comment_gal));
        detail.findViewById(R.id.txt_more_comment_gal).performClick();
        AppHost.waitFor(() -> rows.getChildCount() == 7, 10000);
        // With all 7 shown, the "more" link hides.
        assertFalse(detail.findViewById(R.id.txt_more_comment_gal).isShown());
        // The last row, index 6, is the first comment ever made, so the oldest comment is at the
        // bottom.
        assertEquals("Komentar ke-1", ((TextView) rows.getChildAt(6).findViewById(R.id.coment_gallery)).getText().toString());
    }

    private static Intent menuIntent(int id, String name) {
        // The same extras as the home menu: menu id, title, the AppHost location and type_id
        // "MENU_ID".
        return new Intent(AppHost.app(), GalleryActivity.class).putExtra("category", id).putExtra("nama", name)
                .putExtra("lat", AppHost.LATITUDE).putExtra("lng", AppHost.LONGITUDE).putExtra("type_id", "MENU_ID");
    }

    /** The extras GalleryActivity.openDetail builds; a photo-less item has no img. */
    private static Intent detailIntent(int id, boolean withImage) {
        Intent intent = new Intent(AppHost.app(), GalleryDetailActivity.class).putExtra("idGal", id)
                .putExtra("upload", "Budi").putExtra("idFb", "7");
        // The img extra is added only when withImage is true.
        return withImage ? intent.putExtra("img", "http://portal.example/files/gallery/g1.png") : intent;
    }

    /** What CekLogin stores after a member login. */
    private static void login() {
        AppUtils.saveBoolean(AppHost.app(), "islogin", true);
        AppUtils.saveString(AppHost.app(), "fb_id", "100");
        AppUtils.saveString(AppHost.app(), "username", "warga");
        // "username" is the name the server records for uploads, as
        // uploadedPhotoIsListedInTheGallery checks.
        AppUtils.saveString(AppHost.app(), "_preferences", "Warga Batang");
    }

    /** How many entries of one kind the server has stored. */
    private static int stored(String key) {
        try {
            // A kind the server never stored has no array, which counts as 0.
            JSONArray entries = StubServer.state().optJSONArray(key);
            return entries == null ? 0 : entries.length();
        } catch (Exception e) {
            // A failure to read the server state becomes a test failure instead of a false count.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Four events make two taps 120 ms apart: DOWN at t, UP at t+50, DOWN at t+120, UP at
        // t+170, all at (10, 10) and all with down time t.
        for (long at : new long[]{t, t + 50, t + 120, t + 170}) {
            // t and t+120 are the press moments; the other two release.
            int action = (at == t || at == t + 120) ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            MotionEvent event = MotionEvent.obtain(t, at, action, 10, 10, 0);
            view.dispatchTouchEvent(event);
            // Each event goes back to the MotionEvent pool once dispatched.
            event.recycle();
        }
    }
}
