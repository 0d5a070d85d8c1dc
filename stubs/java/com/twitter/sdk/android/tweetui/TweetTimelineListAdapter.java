// Replacement for the Twitter kit's TweetTimelineListAdapter: one row (text, name) per tweet of a UserTimeline.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {
    private final Context context;
    private List<String[]> tweets = new ArrayList<>();

    private TweetTimelineListAdapter(Context context, UserTimeline timeline) {
        this.context = context;
        // Loads a single page once, from the constructor, and never loads more as the list
        // scrolls, unlike the Twitter kit adapter.
        new Thread(() -> {
            List<String[]> fetched;
            try {
                fetched = timeline.fetch();
            } catch (Exception e) {
                Log.w("TweetTimelineList", "Timeline not loaded", e);
                fetched = new ArrayList<>();
            }
            final List<String[]> result = fetched;
            new Handler(Looper.getMainLooper()).post(() -> {
                tweets = result;
                notifyDataSetChanged();
            });
        }).start();
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public String[] getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are two plain text lines, not the kit's tweet views.
        View row = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(tweets.get(position)[0]);
        ((TextView) row.findViewById(android.R.id.text2)).setText(tweets.get(position)[1]);
        return row;
    }

    public static class Builder {
        private final Context context;
        private UserTimeline timeline;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(context, timeline);
        }
    }
}
