/*
 * Checks the shared parsing and storage rules under Robolectric: JsonHelper's location, slide,
 * weather, comment and dashboard parsers, and LocalDb's weather, favorite, journal, history and
 * hospital tables. Each test starts StubServer and runs AppHost.prepare, which clears
 * LocalDbHelper's static instance before any table is touched. JSON input is built inline, partly
 * through place and hospital, with entries chosen to hit edges such as a missing key, an empty
 * image or a null name. Distances are measured from ME, the same point that AppHost.prepare feeds
 * to the location manager.
 */
package com.prineria.mcity.batang;

import android.database.DatabaseUtils;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Comment;
import unnamed.ContentItem;
import unnamed.Dashboard;
import unnamed.FeatureImage;
import unnamed.JsonHelper;
import unnamed.LocalDb;
import unnamed.LocalDbHelper;
import unnamed.Weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shared rules the jobs rest on: JsonHelper's parsers, the local tables, preferences and distances. */
@RunWith(RobolectricTestRunner.class)
public class HomeCoreTest {

    private static final LatLng ME = new LatLng(AppHost.LATITUDE, AppHost.LONGITUDE);

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        AppHost.prepare();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.stop();
    }

    @Test
    public void locationParsersSortByDistanceKeepTheirKeysAndStopAtABadEntry() throws Exception {
        // Four places in order: P1 about 4.8 km south, P2 close by with no image, an entry lacking
        // rating, comment and gallery keys, and P4 at ME itself.
        JSONArray items = new JSONArray("[" + place(1, "-6.95", "far.png") + "," + place(2, "-6.91", "") + ","
                + "{\"id\":3,\"name\":\"no rating\",\"description\":\"\",\"lat\":\"\",\"lng\":\"\",\"images\":\"\"},"
                + place(4, "-6.9067", "here.png") + "]");
        // Both location parsers must give the same result: the two places before the bad third
        // entry, with P4 never reached.
        for (List<ContentItem> found : Arrays.asList(JsonHelper.parseLocations(items, ME),
                JsonHelper.parseLocationsWithGalleries(items, 4, ME))) {
            // Sorted by distance, P2 comes first: a latitude difference of 0.0033° at about 111 km
            // per degree is roughly 0.366 km, within the 0.01 tolerance of 0.365.
            assertEquals(2, found.size());
            assertEquals(2, found.get(0).getId());
            assertEquals(0.365, found.get(0).getDistance(), 0.01);
            // An empty "images" value yields a null image, while a file name yields a base content
            // URL followed by that name.
            assertNull(found.get(0).getImage());
            assertEquals("http://portal.example/files/content/far.png", found.get(1).getImage());
            assertEquals(4.5f, found.get(1).getRating(), 0f);
            assertEquals(2, found.get(1).getCommentCount());
        }
        // The gallery parser prefixes gallery file names the same way and keeps each image's date
        // string as given.
        ContentItem withGallery = JsonHelper.parseLocationsWithGalleries(items, 4, ME).get(1);
        assertEquals("http://portal.example/files/content/g1.png", withGallery.getGalleryImages().get(0).getImageUrl());
        assertEquals("2019-05-01", withGallery.getGalleryImages().get(0).getDate());
        // Index 1 is P2; once its "gallery_images" key is gone, the gallery parser keeps only P1,
        // so the key counts as required there.
        items.getJSONObject(1).remove("gallery_images");
        assertEquals(1, JsonHelper.parseLocationsWithGalleries(items, 4, ME).size());
    }

    @Test
    public void slideWeatherAndCommentParsersFollowTheirKeys() throws Exception {
        // Three slides: a complete one, one with only id and name, and one with an empty image.
        List<FeatureImage> slides = JsonHelper.parseFeatureImages(new JSONArray("["
                + "{\"id\":1,\"name\":\"A\",\"description\":\"d\",\"images\":\"a.png\",\"lat\":\"\",\"lng\":\"\","
                + "\"menu_id\":4,\"rating\":4.5,\"comment\":3,\"IdnStartDate\":\"1 Mei 2019\"},"
                + "{\"id\":2,\"name\":\"B\"}," + "{\"id\":3,\"name\":\"C\",\"description\":\"d\",\"images\":\"\","
                + "\"lat\":\"1\",\"lng\":\"1\",\"menu_id\":4,\"rating\":1,\"comment\":0}]"));
        // Only the complete slide comes back, with its image as the raw file name and an empty lat
        // read as 0.0.
        assertEquals(1, slides.size());
        assertEquals("a.png", slides.get(0).getImage());
        assertEquals(0.0, slides.get(0).getLatitude(), 0);
        assertEquals("1 Mei 2019", slides.get(0).getStartDate());
        // The end date, absent from the entry, is expected to read "x".
        assertEquals("x", slides.get(0).getEndDate());

        // Two weather entries yield one Weather, whose icon gains the "ic_" prefix; an empty array
        // yields an empty list.
        List<Weather> weather = JsonHelper.parseWeather(new JSONArray(
                "[{\"main\":\"Rain\",\"description\":\"rain\",\"icon\":\"10n\"},{\"main\":\"x\",\"description\":\"x\",\"icon\":\"01d\"}]"));
        assertEquals(1, weather.size());
        assertEquals("ic_10n", weather.get(0).getIcon());
        assertTrue(JsonHelper.parseWeather(new JSONArray()).isEmpty());

        // A null name is expected to become "User", and a comment without a rating key carries
        // NaN; of the two entries, only the first comes back.
        List<Comment> comments = JsonHelper.parseComments(new JSONArray(
                "[{\"user_id\":null,\"name\":null,\"comment\":\"ok\",\"date\":5},{\"name\":\"n\",\"comment\":\"c\",\"date\":\"x\"}]"));
        assertEquals(1, comments.size());
        assertEquals("User", comments.get(0).getName());
        assertTrue(Float.isNaN(comments.get(0).getRating()));
    }

    @Test
    public void localDbKeepsRowsInTheHelpersTables() throws Exception {
        // A weather row reads back as the generated id "1" followed by the four inserted values in
        // order; clearWeather empties the table.
        LocalDb db = new LocalDb(AppHost.app());
        db.insertWeather("scattered clouds", "27°C", "Jumat, 1 Mei 2019", "ic_03d");
        assertEquals(1, db.getWeatherCount());
        assertEquals(Arrays.asList("1", "scattered clouds", "27°C", "Jumat, 1 Mei 2019", "ic_03d"), db.getWeatherRows().get(0));
        db.clearWeather();
        assertEquals(0, db.getWeatherCount());

        // Favorites are counted per id, so another id counts 0, and removeFavorite takes the count
        // back to 0.
        db.addFavorite("12", "0", "Pantai", "d", "-6.9", "109.7", "p.png", 1);
        assertEquals(1, db.getFavoriteCount("12"));
        assertEquals(0, db.getFavoriteCount("13"));
        db.removeFavorite("12");
        assertEquals(0, db.getFavoriteCount("12"));

        // Journal ids are generated from 1; deleting id "1" leaves the second entry, whose column
        // 3 holds its title.
        db.addJournal("12", "0", "Pantai", "1556668800", "1 Mei 2019", "p.png");
        db.addJournal("13", "0", "Curug", "1556668900", "1 Mei 2019", "c.png");
        ArrayList<ArrayList<Object>> journal = db.getAllJournal();
        assertEquals(Arrays.asList("1", "12", "0", "Pantai", "1556668800", "1 Mei 2019", "p.png"), journal.get(0));
        db.deleteJournal("1");
        assertEquals(1, db.getJournalCount());
        assertEquals("Curug", db.getAllJournal().get(0).get(3));

        // Saving twice under the same npwpd leaves the later description as what the query reads.
        db.saveHistory("P.1", "Toko", "Jl. A");
        db.saveHistory("P.1", "Toko", "Jl. B");
        assertEquals("Jl. B", DatabaseUtils.stringForQuery(LocalDbHelper.getInstance(AppHost.app()).getReadableDatabase(),
                "SELECT description FROM tb_his_pajak WHERE npwpd='P.1'", null));

        // saveHospital takes longitude before latitude, but getHistory returns latitude before
        // longitude, as the expected list shows.
        db.saveHospital("9", "RSUD Batang", "0285-1", "109.73", "-6.90");
        assertEquals(1, db.count());
        assertEquals(Arrays.asList("9", "RSUD Batang", "0285-1", "-6.90", "109.73"), db.getHistory("9").get(0));
        // Of two dashboard entries, only id "9", which is saved locally, is kept, named from the
        // local row; its first room's available count is the "L" value.
        List<Dashboard> dashboards = JsonHelper.parseDashboards(AppHost.app(), new JSONArray("[" + hospital("3") + ","
                + hospital("9") + "]"));
        assertEquals(1, dashboards.size());
        assertEquals("RSUD Batang", dashboards.get(0).getName());
        assertEquals("2", dashboards.get(0).getRooms().get(0).getAvailable());
    }

    /**
     * One location object with the given id, latitude and image, ME's longitude, rating 4.5, two
     * comments and a one-item gallery_images list.
     */
    private static String place(int id, String lat, String image) {
        return "{\"id\":" + id + ",\"name\":\"P" + id + "\",\"description\":\"d\",\"lat\":\"" + lat + "\",\"lng\":\""
                + AppHost.LONGITUDE + "\",\"images\":\"" + image + "\",\"rating\":4.5,\"comment\":2,\"gallery_images\":"
                + "[{\"image_id\":\"1\",\"content_id\":\"" + id + "\",\"image\":\"g1.png\",\"desc_image\":\"g\",\"date\":\"2019-05-01\"}]}";
    }

    /**
     * One dashboard entry for the given id with a single class row and fixed counts.
     */
    private static String hospital(String id) {
        return "{\"id_rs\":\"" + id + "\",\"Data_Kelas\":[{\"Kelas\":\"I\",\"Kapasitas\":\"10\",\"Kosong\":{\"L\":\"2\",\"P\":\"1\"}}],"
                + "\"VK\":\"1\",\"ICU\":\"1\",\"ICCU\":\"0\",\"ambulance_siaga\":\"1\",\"ventilator\":\"1\",\"dr_jaga\":\"a\","
                + "\"dr_sp\":\"b\",\"update\":1556668800}";
    }
}
