package unnamed;

/**
 * Analytics wrapper; no analytics service is used, so the calls record nothing.
 */
public class AnalyticsTracker {

    public static void trackScreen(String screenName) {
    }

    public static void trackEvent(String category, String action, String label) {
    }
}
