/*
 * Streams a fixed HTTP audio source through one MediaPlayer and keeps an ongoing notification
 * while the service is alive. Each start command re-registers a call-state listener, shows the
 * notification, resets the player and begins an asynchronous prepare. It broadcasts buffering "1"
 * before the prepare and "0" from onPrepared. The prepared and pausedForCall flags let call
 * handling and preparation meet: playback starts only once the stream is prepared and no call has
 * paused it. Errors hide the radio view and store a false "stream" flag, completion stops the
 * service, and onDestroy releases the player, drops the listener and cancels the notification.
 */
package com.prineria.mcity.batang.radioanak;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.prineria.mcity.batang.MainActivity;
import com.prineria.mcity.batang.MainActivityNew;
import com.prineria.mcity.batang.R;

import java.io.IOException;

import unnamed.AppUtils;

public class RadioStreamService extends Service implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener
{


    /**
     * Shown in a long toast by onStreamError for each handled error code.
     */
    private static String offlineMessage = "Radio Server Sedang Tidak Aktif";
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * True only while a ringing or active call has paused the stream, so the idle state resumes
     * only playback that the listener itself paused.
     */
    private boolean pausedForCall = false;
    /** Set once the stream is prepared; the player cannot start before that. */
    private boolean prepared = false;

    /**
     * Created with the service, reset before each new data source and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Intent bufferIntent;
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Receivers of this action read the "buffering" extra, which is set to "1" or "0".
        bufferIntent = new Intent("com.prineria.mcity.kendal.broadcastbuffer");

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        mediaPlayer.reset();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A later start command replaces the listener of the one before.
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Pause the stream during calls and resume it once the call ends
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state){
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if(mediaPlayer != null){
                            pausePlayback();
                            pausedForCall = true;
                        }
                        break;
                    // Resuming goes through startPlayback, which does nothing while still
                    // preparing. Because pausedForCall is cleared here, onPrepared will then start
                    // the stream.
                    case TelephonyManager.CALL_STATE_IDLE:
                        if(mediaPlayer != null){
                            if(pausedForCall){
                                pausedForCall = false;
                                startPlayback();
                            }
                        }
                        break;
                }
            }
        };

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        showNotification();

        // reset puts the player back in the idle state so setDataSource can be called again on a
        // repeated start. Clearing prepared stops a call ending mid-prepare from starting an
        // unprepared player.
        mediaPlayer.reset();
        prepared = false;

        if( !mediaPlayer.isPlaying() ){
            try {
                mediaPlayer.setDataSource("http://203.0.113.18:8400");
                // Buffering "1" is broadcast before the asynchronous prepare. onPrepared
                // broadcasts "0" and then starts playback, unless a call came in meanwhile.
                sendBufferingStart();
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed. The intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
        stopSelf();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                onStreamError();
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                onStreamError();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                onStreamError();
                break;
        }
        return false;
    }

    /**
     * Writes static fields of MainActivity directly, so MainActivity.radioView must already be set
     * when an error arrives.
     */
    private void onStreamError() {
        AppUtils.showLongToast(getApplicationContext(), offlineMessage);
        MainActivity.radioView.setVisibility(View.GONE);
        MainActivity.isStreaming = false;
        // Saving false under "stream" keeps the app from treating the radio as still on after a
        // restart.
        AppUtils.saveBoolean(getApplicationContext(), "stream", false);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        sendBufferingEnd();
        prepared = true;
        // A call that came in while preparing keeps the stream paused until it ends.
        if (!pausedForCall) {
            startPlayback();
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    private void pausePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    private void startPlayback(){
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void stopPlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    private void sendBufferingStart() {
        // The same Intent is reused, and putExtra overwrites the previous "buffering" value before
        // each broadcast.
        bufferIntent.putExtra("buffering", "1");
        sendBroadcast(bufferIntent);
    }

    private void sendBufferingEnd() {
        bufferIntent.putExtra("buffering", "0");
        sendBroadcast(bufferIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mediaPlayer != null){
            if (mediaPlayer.isPlaying()) { mediaPlayer.stop(); }
            mediaPlayer.release();
        }

        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        hideNotification();
    }

    /**
     * Uses notification id 1, which hideNotification cancels. setOngoing keeps it from being
     * swiped away. Tapping it brings an existing MainActivityNew forward through CLEAR_TOP and
     * SINGLE_TOP instead of stacking a new one.
     */
    private void showNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK), 0);

        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(notificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher))
                .setContentTitle("Visit Kendal")
                .setContentText("Suara Kendal FM")
                .setTicker("Suara Kendal FM")
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(contentIntent);

        notificationManager.notify(1, notificationBuilder.build());
    }

    private int notificationIcon() {
        // Lollipop and later get the radio tower icon, and older releases use the launcher icon.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.mipmap.ic_radio_tower : R.mipmap.ic_launcher;
    }

    private void hideNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        // notificationBuilder is only set in showNotification, so this relies on at least one
        // start command having run before onDestroy.
        notificationBuilder.setOngoing(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
