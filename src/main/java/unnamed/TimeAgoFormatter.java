/*
 * Formats a Unix time in seconds as text relative to now, at minute resolution.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

public class TimeAgoFormatter {

    private final Context context;

    public TimeAgoFormatter(Context context) {
        this.context = context;
    }

    /**
     * The time is in Unix seconds.
     */
    public String getTimeAgo(long time) {
        long millis = time * 1000L;
        long now = System.currentTimeMillis();
        // Future times and times under a minute old both count as just now; a "bahasa" preference
        // of "en" picks the English words, and any other value picks the others.
        if (millis > now || now - millis < DateUtils.MINUTE_IN_MILLIS) {
            return "en".equals(AppUtils.getStringFromSP(context, "bahasa")) ? "just now" : "baru saja";
        }
        return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
