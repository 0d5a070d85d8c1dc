/*
 * Static helpers shared across screens: preferences, toasts, connectivity, distance and sorting,
 * date and money formatting, encodings, and a registration POST. Every preference helper goes
 * through one private file, so a key such as "bahasa" written by setLocale, or "asp_islogin", is
 * seen by every caller. String reads default to "" and boolean reads to false. Network calls go on
 * the application's shared Volley queue.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.prineria.mcity.batang.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppUtils {

    private static final String PREFS_NAME = "mcity_prefs";

    public static boolean noTransition;

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void logMessage(String tag, String message) {
        // String.valueOf turns a null message into "null" for logging.
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Returns "" rather than null for a missing key, so callers can post or compare the value
     * directly.
     */
    public static String getStringFromSP(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * apply() writes to disk in the background, but the new value is visible to later reads at
     * once.
     */
    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void removeString(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static boolean getBooleanFromSP(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Changes the process default locale and the given context's resources, then records lang
     * under "bahasa", which screens read to request content in that language.
     */
    public static void setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        saveString(context, "bahasa", lang);
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Timeouts and no-connection errors get their own messages; any other VolleyError, including
     * an error status from the server, gets the generic one.
     */
    public static void showNetworkError(Context context, VolleyError error) {
        String message;
        if (error instanceof TimeoutError) {
            message = "Koneksi ke server terlalu lama, silakan coba lagi";
        } else if (error instanceof NoConnectionError) {
            message = "Tidak dapat terhubung ke server, periksa koneksi internet Anda";
        } else {
            message = "Gagal memuat data dari server";
        }
        showShortToast(context, message);
    }

    /**
     * False when the service is unavailable or there is no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Metres, written by Location.distanceBetween into results[0]; two points 0.01 degrees of
     * latitude apart give about 1112.
     */
    public static double calculateDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    public static void sortItems(List<ContentItem> items) {
        // Sorts in place, nearest first, by each item's stored distance; Collections.sort is
        // stable, so items with equal distance keep their order.
        Collections.sort(items, (a, b) -> Double.compare(a.getDistance(), b.getDistance()));
    }

    /**
     * URLEncoder encodes spaces as "+", so "a b" becomes "a+b"; UTF-8 is always supported, so the
     * catch only satisfies the checked exception.
     */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String getCurrentDate() {
        // The month name follows the default locale, which setLocale changes.
        return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date());
    }

    /**
     * Returns midnight in the device time zone; text that does not start with a yyyy-MM-dd date
     * throws ParseException to the caller.
     */
    public static long parseDateToMillis(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
    }

    /**
     * Rewrites a yyyy-MM-dd string with the day and month names of the default locale; text that
     * cannot be parsed is returned as given.
     */
    public static String formatDateFromString(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The timestamp is in Unix seconds.
     */
    public static String formatTimestamp(long timestamp, String pattern) {
        // Seconds are scaled to the milliseconds Date expects; 90 becomes 90000 ms after the
        // epoch.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp * 1000L));
    }

    public static String formatCurrency(int amount) {
        // The id-ID integer format groups with dots: 1500000 gives "Rp 1.500.000".
        return "Rp " + NumberFormat.getIntegerInstance(new Locale("id", "ID")).format(amount);
    }

    /**
     * The size of the change from previous to current, in percent of previous.
     */
    public static double calculatePercentage(int previous, int current) {
        // A previous value of zero returns 0 instead of dividing by zero.
        if (previous == 0) {
            return 0;
        }
        // The absolute difference makes a rise and a fall read the same: 80 to 100 gives 20 *
        // 100.0 / 80 = 25.0, and 100 to 80 gives 20.0.
        return Math.abs(current - previous) * 100.0 / previous;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value; NO_WRAP below keeps the Base64 text on one line, so it
        // fits in a form field.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static void sendGcmRegistration(Context context, String url, String token, String userId, String unitId) {
        final Map<String, String> params = new HashMap<>();
        // A null or empty token falls back to the stored "fcm_id"; the map is built once and
        // returned as is by getParams.
        params.put("reg_id", token != null && !token.isEmpty() ? token : getStringFromSP(context, "fcm_id"));
        params.put("user_id", userId);
        params.put("unit_id", unitId);
        // Replies and errors are only logged; the caller gets no result.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> logMessage("sendGcmRegistration", response),
                error -> logMessage("sendGcmRegistration", String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "sendGcmRegistration");
    }

    /**
     * Base64 of the SHA-1 digest of the first signing certificate, without line breaks; a missing
     * signature or any failure gives "".
     */
    public static String getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            String hash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            logMessage("KeyHash", hash);
            return hash;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDensityName(Context context) {
        // Checked from the highest threshold down, so each dpi falls in the first bucket it
        // reaches: 400 dpi is below DENSITY_XXHIGH (480) but reaches DENSITY_XHIGH (320) and
        // returns "xhdpi", while 120 falls through to "ldpi".
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            return "";
        } else if (dpi >= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        } else if (dpi >= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi >= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi >= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        }
        return "ldpi";
    }
}
