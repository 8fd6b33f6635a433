/*
 * Streams audio from a URL given in the start intent, with an optional tag that comes back on
 * every event so the caller can match events to the item it asked for. One MediaPlayer is reused
 * across starts: each start resets it, sets the new URL and prepares it asynchronously, and the
 * prepared listener then starts playback. EVENT_LOAD_DATA, EVENT_START and EVENT_COMPLETE go to
 * the default EventBus, and onDestroy stops and releases the player.
 */
package com.iflytek.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.iflytek.service.event.MediaServiceEvent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class MediaService extends Service {
    private static final String EXTRA_READING_URL = "reading_url";
    private static final String EXTRA_TAG = "reading_tag";
    private MediaPlayer mediaPlayer;

    /**
     * Tag of the latest start request; the listeners read this field when they fire, so a newer
     * start changes the tag on all events from then on.
     */
    private String tag;

    /**
     * Sends no tag, so getStringExtra yields null and the events carry a null tag.
     */
    public static void startReading(Context context, String url) {
        Intent intent = new Intent(context, MediaService.class);
        intent.putExtra(EXTRA_READING_URL, url);
        context.startService(intent);
    }

    public static void startReading(Context context, String url, String tag) {
        Intent intent = new Intent(context, MediaService.class);
        intent.putExtra(EXTRA_READING_URL, url);
        intent.putExtra(EXTRA_TAG, tag);
        context.startService(intent);
    }

    public static void stopReading(Context context) {
        Intent intent = new Intent(context, MediaService.class);
        context.stopService(intent);
    }

    /**
     * onStart is reached through the default onStartCommand, so this runs once for each
     * startReading call.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A sticky restart after the system killed the service brings no intent, so no URL.
        if (intent == null) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        String url = intent.getStringExtra(EXTRA_READING_URL);
        tag = intent.getStringExtra(EXTRA_TAG);
        // reset puts the player back in the idle state that setDataSource requires, and this also
        // stops any stream still playing.
        mediaPlayer.reset();
        try {
            EventBus.getDefault().post(new MediaServiceEvent(MediaServiceEvent.EVENT_LOAD_DATA,tag));
            // prepareAsync returns at once and buffering runs in the background, so the start
            // event can come well after EVENT_LOAD_DATA.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();
                EventBus.getDefault().post(new MediaServiceEvent(MediaServiceEvent.EVENT_START,tag));
            }

        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                EventBus.getDefault().post(new MediaServiceEvent(MediaServiceEvent.EVENT_COMPLETE,tag));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // still preparing, or its source failed: release() below frees it all the same
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
