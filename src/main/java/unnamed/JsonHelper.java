/*
 * Converts JSON arrays from the server into lists of app model objects: places, hospitals, bed
 * dashboards, galleries, comments, feature images, weather, events, commodity prices and
 * magazines. Most methods walk the array in order, build one model per element (one per date for
 * events), and return the list. Image names are turned into full addresses through ApiUrl helpers.
 * The place parsers compute a distance from the caller's LatLng with AppUtils.calculateDistance
 * and then sort with AppUtils.sortItems. In every method a caught exception ends parsing, is
 * logged or printed, and whatever was built so far is still returned.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so callers pass every input, including the Context and
 * the location, on each call.
 */
public class JsonHelper {

    /**
     * Builds one ContentItem per element with a distance from location, then returns the list
     * sorted by AppUtils.sortItems. The id, name, description, lat, lng, images, rating and
     * comment keys must all be present. A missing one throws and ends the loop, so the result
     * holds only the elements before it, still sorted.
     */
    public static List<ContentItem> parseLocations(JSONArray response, LatLng location) {
        List<ContentItem> locations = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jLocation = response.getJSONObject(i);

                ContentItem item = new ContentItem();
                item.setId(jLocation.getInt("id"));
                item.setName(jLocation.getString("name"));
                item.setDescription(jLocation.getString("description"));
                // getString is read first only to test for an empty value, so a blank lat is
                // skipped instead of being handed to getDouble. The latitude then keeps the value
                // it had after construction.
                if (!TextUtils.isEmpty(jLocation.getString("lat"))) {
                    item.setLatitude(jLocation.getDouble("lat"));
                }

                if (!TextUtils.isEmpty(jLocation.getString("lng"))) {
                    item.setLongitude(jLocation.getDouble("lng"));
                }

                // The first argument to getContentFileUrl differs per caller: 6 here, idKategori, 0 and
                // 88 elsewhere.
                if (!TextUtils.isEmpty(jLocation.getString("images"))) {
                    item.setImages(ApiUrl.getContentFileUrl(6, jLocation.getString("images")));
                }

                item.setRating((float) jLocation.getDouble("rating"));
                item.setCommentCount(jLocation.getInt("comment"));

                // The item's coordinates are used even when lat or lng was empty, so such an item
                // is measured from its default coordinates. The result is divided by 1000.0, so a
                // raw 2500.0 becomes 2.5.
                double distance = AppUtils.calculateDistance(location,
                        new LatLng(item.getLatitude(), item.getLongitude())) / 1000.0;
                item.setDistance(distance);
                locations.add(item);
            }
        } catch (JSONException ex) {
            // Unlike the other parsers, this one prints the stack trace instead of logging through
            // AppUtils.logMessage.
            ex.printStackTrace();
        }

        // Sorting runs after the try, so a partial list left by a failed parse is sorted as well.
        AppUtils.sortItems(locations);

        return locations;
    }

    public static List<Hospital> parseHospitals(JSONArray response) {
        List<Hospital> hospitals = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jHospital = response.getJSONObject(i);

                Hospital hospital = new Hospital();
                // Hospital keeps id, lat and lng as the strings given, with no numeric parsing or
                // emptiness check, unlike the place parsers.
                hospital.setId(jHospital.getString("id_rs"));
                hospital.setName(jHospital.getString("nama_rs"));
                hospital.setPhone(jHospital.getString("telepon"));
                hospital.setLatitude(jHospital.getString("lat"));
                hospital.setLongitude(jHospital.getString("lng"));
                hospitals.add(hospital);
            }
        } catch (JSONException ex) {
            AppUtils.logMessage("JSONHelper", "getAllRS : " + ex.getMessage());
        }

        return hospitals;
    }

    /**
     * For each hospital element not excluded by id, builds a Dashboard with its room classes, a
     * name from the local history table, and the service fields. A parse failure in any hospital
     * drops that hospital and all later ones.
     */
    public static List<Dashboard> parseDashboards(Context context, JSONArray response) {
        List<Dashboard> dashboardList = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jRS = response.getJSONObject(i);
                Dashboard dashboard = new Dashboard();

                // hospitals with these ids are left out of the dashboard
                if (!jRS.getString("id_rs").equalsIgnoreCase("3") &&
                        !jRS.getString("id_rs").equalsIgnoreCase("5") &&
                        !jRS.getString("id_rs").equalsIgnoreCase("12") &&
                        !jRS.getString("id_rs").equalsIgnoreCase("32")) {
                    JSONArray jsonArray = jRS.getJSONArray("Data_Kelas");

                    List<RoomInfo> roomList = new ArrayList<>();

                    // Each Data_Kelas element needs Kelas, Kapasitas and a Kosong object with an L
                    // key. A missing one ends parsing for the rest of the response.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jRoom = jsonArray.getJSONObject(j);
                        RoomInfo room = new RoomInfo();
                        room.setRoomClass(jRoom.getString("Kelas"));
                        room.setCapacity(jRoom.getString("Kapasitas"));

                        JSONObject kosong = jRoom.getJSONObject("Kosong");
                        room.setAvailable(kosong.getString("L"));

                        roomList.add(room);
                    }

                    dashboard.setRooms(roomList);

                    // A new LocalDb is opened for each hospital that is kept. getHistory returns
                    // rows as lists, and column 1 of each row is taken as the name. With several
                    // rows the last one wins, and with no rows the name stays unset.
                    ArrayList<?> rs = new LocalDb(context)
                            .getHistory(jRS.getString("id_rs"));
                    for (int x = 0; x < rs.size(); x++) {
                        ArrayList<?> row = (ArrayList<?>) rs.get(x);
                        dashboard.setName(row.get(1).toString());
                    }

                    dashboard.setId(jRS.getString("id_rs"));
                    dashboard.setVk(jRS.getString("VK"));
                    dashboard.setIcu(jRS.getString("ICU"));
                    dashboard.setIccu(jRS.getString("ICCU"));
                    dashboard.setAmbulance(jRS.getString("ambulance_siaga"));
                    dashboard.setVentilator(jRS.getString("ventilator"));
                    dashboard.setDoctorOnDuty(jRS.getString("dr_jaga"));
                    dashboard.setSpecialistDoctor(jRS.getString("dr_sp"));
                    // update must be numeric because it is read as a long. Otherwise this
                    // dashboard and every later one are lost.
                    dashboard.setUpdateTime(jRS.getLong("update"));

                    dashboardList.add(dashboard);
                }
            }
        } catch (JSONException ex) {
            AppUtils.logMessage("JSONHelper", "getAllDashboard : " + ex.getMessage());
        }

        return dashboardList;
    }

    /**
     * Works like parseLocations, but the cover image address is built with idKategori and each
     * item also gets a list built from gallery_images. That key must be present, even if its array
     * is empty.
     */
    public static List<ContentItem> parseLocationsWithGalleries(JSONArray response, int idKategori,
                                                                LatLng location) {
        List<ContentItem> locations = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jItem = response.getJSONObject(i);
                ContentItem item = new ContentItem();
                item.setId(jItem.getInt("id"));
                item.setName(jItem.getString("name"));
                item.setDescription(jItem.getString("description"));
                if (!TextUtils.isEmpty(jItem.getString("lat"))) {
                    item.setLatitude(jItem.getDouble("lat"));
                }

                if (!TextUtils.isEmpty(jItem.getString("lng"))) {
                    item.setLongitude(jItem.getDouble("lng"));
                }

                if (!TextUtils.isEmpty(jItem.getString("images"))) {
                    item.setImages(ApiUrl.getContentFileUrl(idKategori, jItem.getString("images")));
                }

                item.setRating((float) jItem.getDouble("rating"));
                item.setCommentCount(jItem.getInt("comment"));

                //ambil data gallery image
                JSONArray jImageArray = jItem.getJSONArray("gallery_images");
                List<GalleryImage> imageList = new ArrayList<>();

                // An empty gallery_images array skips the loop, and the item gets an empty list,
                // never null.
                if (jImageArray.length() > 0) {
                    for (int j = 0; j < jImageArray.length(); j++) {
                        JSONObject jImage = jImageArray.getJSONObject(j);

                        GalleryImage image = new GalleryImage();
                        image.setImageId(jImage.getString("image_id"));
                        image.setContentId(jImage.getString("content_id"));
                        // Gallery image names use 0 as the first argument of getContentFileUrl,
                        // not the idKategori used for the cover image.
                        image.setImageUrl(ApiUrl.getContentFileUrl(0, jImage.getString("image")));
                        image.setDescription(jImage.getString("desc_image"));
                        image.setDate(jImage.getString("date"));

                        imageList.add(image);
                    }
                }

                double distance = AppUtils.calculateDistance(location,
                        new LatLng(item.getLatitude(), item.getLongitude())) / 1000.0;
                // The distance is logged for every item, after the same division by 1000.0 as in
                // parseLocations.
                AppUtils.logMessage("JSONHelper", "getAllLocation jaraknya : " + distance);

                item.setDistance(distance);
                item.setGalleryImages(imageList);
                locations.add(item);
            }
        } catch (JSONException ex) {
            AppUtils.logMessage("JSONHelper", "getAllLocation : " + ex.getMessage());
        }

        // As in parseLocations, a partial list from a failed parse is still sorted.
        AppUtils.sortItems(locations);
        return locations;
    }

    /**
     * gallery_id, gallery_photo, totalComment, gallery_date and name are required. Only user_id
     * may be missing.
     */
    public static List<Gallery> parseGalleries(JSONArray response) {
        List<Gallery> galleries = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jGallery = response.getJSONObject(i);
                Gallery gallery = new Gallery();
                gallery.setId(jGallery.getInt("gallery_id"));
                // An empty gallery_photo leaves the photo unset instead of building an address
                // with getGalleryFileUrl.
                if (!TextUtils.isEmpty(jGallery.getString("gallery_photo"))) {
                    gallery.setPhoto(ApiUrl.getGalleryFileUrl(jGallery.getString("gallery_photo")));
                }
                gallery.setCommentCount(jGallery.getInt("totalComment"));
                gallery.setDate(jGallery.getString("gallery_date"));
                gallery.setName(jGallery.getString("name"));
                // isNull is true both for an absent key and for JSON null. In either case userId
                // is not set.
                if (!jGallery.isNull("user_id")) {
                    gallery.setUserId(jGallery.getString("user_id"));
                }
                galleries.add(gallery);
            }
        } catch (JSONException ex) {
            AppUtils.logMessage("JSONHelper", "getGallery : " + ex.getMessage());
        }

        return galleries;
    }

    public static List<Comment> parseComments(JSONArray response) {
        List<Comment> comments = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject item = response.getJSONObject(i);
                Comment comment = new Comment();

                if (!item.isNull("user_id")) {
                    comment.setUserId(item.getString("user_id"));
                }

                // A missing name and a JSON null name both fall back to the display name User.
                if (!item.isNull("name")) {
                    comment.setName(item.getString("name"));
                } else {
                    comment.setName("User");
                }
                // optDouble returns NaN when rating is missing or not numeric, so such a comment
                // gets a NaN rating instead of stopping the parse. The comment and date keys stay
                // required.
                comment.setRating((float) item.optDouble("rating"));
                comment.setComment(item.getString("comment"));
                comment.setDate(item.getLong("date"));
                comments.add(comment);
            }
        } catch (JSONException ex) {
            AppUtils.logMessage("JSONHelper", "getListKomentar : " + ex.getMessage());
        }

        return comments;
    }

    /**
     * Unlike parseComments, every key is required here, including user_id and name, and no rating
     * is set. The text comes from user_comment and the time from date_comment, read as a long.
     */
    public static List<Comment> parsePhotoComments(JSONArray response) {
        List<Comment> comments = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jKomen = response.getJSONObject(i);

                Comment comment = new Comment();
                comment.setUserId(jKomen.getString("user_id"));
                comment.setName(jKomen.getString("name"));
                comment.setComment(jKomen.getString("user_comment"));
                comment.setDate(jKomen.getLong("date_comment"));
                comments.add(comment);
            }
        } catch (JSONException ex) {
            AppUtils.logMessage("JSONHelper", "getListKomentarPhoto : " + ex.getMessage());
        }

        return comments;
    }

    /**
     * images is kept as the raw string, not passed through ApiUrl.getContentFileUrl like other content.
     */
    public static List<FeatureImage> parseFeatureImages(JSONArray response) {
        // Each element needs id, name, description, images, lat, lng, menu_id, rating and comment.
        // The two date keys are optional.
        List<FeatureImage> data = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jsonObject = response.getJSONObject(i);
                // The whole response is logged once per element, so an array of n items writes it
                // n times.
                AppUtils.logMessage("JSONHelper.getFeatureImage", "getFeatureImage : "
                        + response.toString());

                FeatureImage feature = new FeatureImage();
                feature.setId(jsonObject.getInt("id"));
                feature.setName(jsonObject.getString("name"));
                feature.setDescription(jsonObject.getString("description"));
                if (!TextUtils.isEmpty(jsonObject.getString("images"))) {
                    feature.setImages(jsonObject.getString("images"));
                }
                if (!TextUtils.isEmpty(jsonObject.getString("lat"))) {
                    feature.setLatitude(jsonObject.getDouble("lat"));
                }

                if (!TextUtils.isEmpty(jsonObject.getString("lng"))) {
                    feature.setLongitude(jsonObject.getDouble("lng"));
                }

                feature.setMenuId(jsonObject.getInt("menu_id"));
                feature.setRating((float) jsonObject.getDouble("rating"));
                feature.setCommentCount(jsonObject.getInt("comment"));
                // has checks only that the key is present. Only an absent key gives the
                // placeholder x, and the end date below follows the same rule.
                if (jsonObject.has("IdnStartDate")) {
                    feature.setStartDate(jsonObject.getString("IdnStartDate"));
                } else
                    feature.setStartDate("x");
                if (jsonObject.has("IdnEndDate")) {
                    feature.setEndDate(jsonObject.getString("IdnEndDate"));
                } else
                    feature.setEndDate("x");
                data.add(feature);
            }
        } catch (JSONException ex) {
            AppUtils.logMessage("JSONHelper", "getFeatureImage : " + ex.getMessage());
        }

        return data;
    }

    /**
     * Reads only the first element, because the loop runs once with i = 0. For an empty or
     * malformed array, getJSONObject(0) throws, the message is logged and an empty list is
     * returned. The break just ends that single pass.
     */
    public static List<Weather> parseWeather(JSONArray response) {
        List<Weather> weatherList = new ArrayList<>();

        for (int i = 0; i < 1; i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                AppUtils.logMessage("JSONHelper.getCurrentWeather", "getWeather : "
                        + response.toString());

                Weather weather = new Weather();
                weather.setMain(jsonObject.getString("main"));
                weather.setDescription(jsonObject.getString("description"));
                // The icon code goes through ApiUrl.getWeatherIconName rather than a file address
                // helper.
                weather.setIcon(ApiUrl.getWeatherIconName(jsonObject.getString("icon")));
                weatherList.add(weather);
            } catch (JSONException ex) {
                AppUtils.logMessage("JSONHelper", "getWeather : " + ex.getMessage());
                break;
            }
        }

        return weatherList;
    }

    /**
     * Emits one Event per entry in the element's rangeDate array, copying the shared fields into
     * each. An element with three dates yields three Events with the same id, and one with an
     * empty rangeDate yields none. The list is returned unsorted.
     */
    public static List<Event> parseEvents(JSONArray response, LatLng myLocation) {
        List<Event> events = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jEvent = response.getJSONObject(i);

                JSONArray rangeDate = jEvent.getJSONArray("rangeDate");
                for (int j = 0; j < rangeDate.length(); j++) {
                    Event event = new Event();
                    event.setId(jEvent.getInt("id"));
                    event.setCategory(jEvent.getString("category"));
                    event.setName(jEvent.getString("name"));
                    event.setDescription(jEvent.getString("description"));
                    if (!TextUtils.isEmpty(jEvent.getString("images"))) {
                        event.setImages(ApiUrl.getContentFileUrl(88, jEvent.getString("images")));
                    }
                    // Only lat is tested. When it is empty, both coordinates become 0.0 and lng is
                    // not read. When lat is set, lng must also be numeric.
                    if (jEvent.getString("lat").length() != 0) {
                        event.setLatitude(jEvent.getDouble("lat"));
                        event.setLongitude(jEvent.getDouble("lng"));
                    } else {
                        event.setLatitude(0.0);
                        event.setLongitude(0.0);
                    }
                    event.setStartDate(jEvent.getString("startDate"));
                    event.setEndDate(jEvent.getString("endDate"));
                    event.setDistrict(jEvent.getString("district"));
                    event.setDistrictId(jEvent.getInt("district_id"));
                    event.setIdnStartDate(jEvent.getString("IdnStartDate"));
                    event.setIdnEndDate(jEvent.getString("IdnEndDate"));

                    // The per-date part: each entry's date string is stored as given and also
                    // converted to milliseconds with AppUtils.parseDateToMillis.
                    JSONObject eDate = rangeDate.getJSONObject(j);
                    event.setDateMillis(AppUtils.parseDateToMillis(eDate.getString("date")));
                    event.setDate(eDate.getString("date"));
                    // Events without a location are measured from 0.0, 0.0. The result is divided
                    // by 1000.0, as in the other parsers.
                    double distance = AppUtils.calculateDistance(myLocation,
                            new LatLng(event.getLatitude(),
                                    event.getLongitude())) / 1000.0;
                    event.setDistance(distance);
                    events.add(event);
                }
            }
        } catch (Exception ex) {
            // Any Exception reaches this handler, not only JSONException, so a failure in the date
            // or distance helpers also ends the loop. The events added so far are kept.
            AppUtils.logMessage("JSONHelper", "getEvent : " + ex.getMessage());
        }

        return events;
    }

    /**
     * Builds one KomoditasItem per element with id, name, denomination, image and two prices. All
     * of these keys are required.
     */
    public static List<KomoditasItem> parseCommodityPrices(JSONArray response) {
        List<KomoditasItem> prices = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jCommodity = response.getJSONObject(i);
                KomoditasItem commodity = new KomoditasItem();
                commodity.setId(jCommodity.getInt("id"));

                commodity.setName(jCommodity.getString("name"));

                commodity.setDenomination(jCommodity.getString("denomination"));
                // commodity_img is stored as the raw string, without any ApiUrl address helper.
                commodity.setImage(jCommodity.getString("commodity_img"));

                // commodity_prices must be an array. Position 0 is read as the old price and
                // the last position as the new price, so a single price is both.
                JSONArray jArray = jCommodity.getJSONArray("commodity_prices");
                for (int x = 0; x < jArray.length(); x++) {

                    // These reads use fixed indices on every pass. An empty array never sets
                    // either price.
                    commodity.setOldPrice(jArray.getInt(0));
                    // With prices [100, 120, 130], each of the three passes sets old to 100 and
                    // new to 130, the same result a single pass would give.
                    commodity.setNewPrice(jArray.getInt(jArray.length() - 1));
                }

                // Both prices are logged for each commodity. For an empty array they show whatever
                // values KomoditasItem holds by default.
                AppUtils.logMessage("Old", commodity.getOldPrice() + "");
                AppUtils.logMessage("New", commodity.getNewPrice() + "");
                prices.add(commodity);
            }
        } catch (JSONException ex) {
            AppUtils.logMessage("JSONHelper", "getListHarga : " + ex.getMessage());
        }

        return prices;
    }

    /**
     * Every key is optional because has guards each read. A missing field stays unset, and the
     * Magazine is still added. Only an element that is not an object ends the loop.
     */
    public static List<Magazine> parseMagazines(JSONArray response) {
        List<Magazine> magazineList = new ArrayList<>();

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject jItem = response.getJSONObject(i);
                Magazine magz = new Magazine();

                if (jItem.has("id")) {
                    magz.setId(jItem.getString("id"));
                }

                if (jItem.has("mag_id")) {
                    magz.setMagId(jItem.getString("mag_id"));
                }

                if (jItem.has("name")) {
                    magz.setName(jItem.getString("name"));
                }

                if (jItem.has("content")) {
                    // Both content and cover are passed through getMagazineFileUrl.
                    magz.setContent(ApiUrl.getMagazineFileUrl(jItem.getString("content")));
                }

                if (jItem.has("upload_time")) {
                    magz.setUploadTime(jItem.getString("upload_time"));
                }

                if (jItem.has("edition")) {
                    magz.setEdition(jItem.getString("edition"));
                }

                if (jItem.has("cover")) {
                    magz.setCover(ApiUrl.getMagazineFileUrl(jItem.getString("cover")));
                }

                magazineList.add(magz);
            }
        } catch (JSONException ex) {
            AppUtils.logMessage("JSONHelper", "getListMagz : " + ex.getMessage());
        }

        return magazineList;
    }

}
