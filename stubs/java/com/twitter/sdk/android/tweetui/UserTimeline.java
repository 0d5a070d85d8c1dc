// Replacement for the Twitter kit's UserTimeline: fetches one user's tweets from the timeline API.
package com.twitter.sdk.android.tweetui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UserTimeline {
    private final String screenName;

    private UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    /** Blocking: the tweets as {text, user name} pairs, newest first as the API sends them. */
    List<String[]> fetch() throws IOException, JSONException {
        URL url = new URL("https://api.twitter.com/1.1/statuses/user_timeline.json?screen_name="
                + URLEncoder.encode(screenName, "UTF-8"));
        // The request carries no authorization, unlike the Twitter kit's UserTimeline, which sends
        // its calls through an authenticated client.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(body.toString("UTF-8"));
            List<String[]> tweets = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject tweet = array.getJSONObject(i);
                tweets.add(new String[]{tweet.getString("text"),
                        tweet.getJSONObject("user").getString("name")});
            }
            return tweets;
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
