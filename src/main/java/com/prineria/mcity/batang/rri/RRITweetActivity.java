/*
 * Shows one account's tweets as a list, using the TweetUI timeline adapter, which loads and pages
 * the timeline itself.
 */
package com.prineria.mcity.batang.rri;

import android.app.ListActivity;
import android.os.Bundle;

import com.prineria.mcity.batang.R;

import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

public class RRITweetActivity extends ListActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rritweet);
        // The screen name is fixed here, so the list always shows that one account.
        final UserTimeline timeline = new UserTimeline.Builder()
                .screenName("dialog_rriska")
                .build();
        setListAdapter(new TweetTimelineListAdapter.Builder(this)
                .setTimeline(timeline)
                .build());
    }
}
