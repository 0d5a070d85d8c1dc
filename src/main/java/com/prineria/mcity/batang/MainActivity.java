/*
 * Toggles the radio stream. The play button starts or stops RadioStreamService, flips the static
 * isStreaming flag and saves it under the "stream" preference, so the button label survives the
 * screen being recreated. While the screen is resumed, a receiver shows or hides the buffering
 * progress from the service's broadcasts. The static radioView and isStreaming fields are the
 * state this screen shares with the service.
 */
package com.prineria.mcity.batang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.prineria.mcity.batang.radioanak.RadioStreamService;

import unnamed.AppUtils;

/**
 * Radio screen. Its play control starts and stops RadioStreamService, which hides the control and
 * clears isStreaming when the stream fails.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Reassigned in each onCreate to the current play button.
     */
    public static View radioView;
    public static boolean isStreaming;

    private Button playButton;
    private ProgressBar bufferProgress;

    /**
     * The service broadcasts "buffering" = "1" before it prepares the stream and "0" once it is
     * ready.
     */
    private BroadcastReceiver bufferReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other value, including a missing extra, hides the progress.
            if ("1".equals(intent.getStringExtra("buffering"))) {
                bufferProgress.setVisibility(View.VISIBLE);
            } else {
                bufferProgress.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_stream);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().getStringExtra("nama") != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("nama"));
        }

        bufferProgress = (ProgressBar) findViewById(R.id.progress_radio_buffer);
        playButton = (Button) findViewById(R.id.btn_radio_play);
        radioView = playButton;

        // Restored from preferences, so the label matches a stream started before this screen was
        // created.
        isStreaming = AppUtils.getBooleanFromSP(this, "stream");
        showState();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent service = new Intent(MainActivity.this, RadioStreamService.class);
                if (isStreaming) {
                    stopService(service);
                    // Stopping hides the buffering progress here directly.
                    bufferProgress.setVisibility(View.GONE);
                } else {
                    startService(service);
                }
                // The flag flips after the service call, so the saved and shown value describe the
                // new state.
                isStreaming = !isStreaming;
                AppUtils.saveBoolean(getApplicationContext(), "stream", isStreaming);
                showState();
            }
        });
    }

    private void showState() {
        playButton.setText(isStreaming ? "Stop" : "Putar");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service may have failed and cleared the flag while the screen was away.
        showState();
        // The receiver is registered only while resumed and removed in onPause, so broadcasts sent
        // while the screen is away are not seen.
        registerReceiver(bufferReceiver, new IntentFilter("com.prineria.mcity.kendal.broadcastbuffer"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(bufferReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
