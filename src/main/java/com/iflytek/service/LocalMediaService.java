/*
 * Plays one of four short sounds bundled as raw resources, picked by an int code in the start
 * intent. startReading and stopReading wrap startService and stopService. Each start resets one
 * reused MediaPlayer, loads the chosen resource and prepares it asynchronously, and onDestroy
 * stops and releases the player. Progress is posted on the default EventBus as untagged
 * EVENT_LOCAL_LOAD_DATA, EVENT_LOCAL_START and EVENT_LOCAL_COMPLETE events, which are separate
 * from the URL player's event types.
 */
package com.iflytek.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.iflytek.audio.R;
import com.iflytek.service.event.MediaServiceEvent;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:播放本地声音
 */
public class LocalMediaService extends Service {
    /**
     * Codes for startReading, each mapped to one raw resource in onStartCommand; 0 is kept to mean
     * that no code was sent.
     */
    public static final int MUSIC_RECEIVE_BEAN = 1;
    public static final int MUSIC_GOOD = 2;
    public static final int MUSIC_BAD = 3;
    public static final int MUSIC_BI = 4;


    private static final String MUSIC_TYPE = "music_type";
    private MediaPlayer mediaPlayer;

    /**
     * Each call goes through onStartCommand, so a call made while a sound is still playing resets
     * the player and cuts that sound off for the new one.
     */
    public static void startReading(Context context, int musicType) {
        Intent intent = new Intent(context, LocalMediaService.class);
        intent.putExtra(MUSIC_TYPE, musicType);
        context.startService(intent);
    }

    public static void stopReading(Context context) {
        Intent intent = new Intent(context, LocalMediaService.class);
        context.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        int musicType = intent.getIntExtra(MUSIC_TYPE, 0);
        // getIntExtra falls back to 0 when the extra is absent, so an intent without a code plays
        // nothing and leaves the current sound alone.
        if (musicType == 0) {
            return super.onStartCommand(intent, flags, startId);
        }
        int rId = 0;
        switch (musicType) {
            case MUSIC_RECEIVE_BEAN:
                rId = R.raw.result_zhidou;
                break;
            case MUSIC_GOOD:
                rId = R.raw.select_correct;
                break;
            case MUSIC_BAD:
                rId = R.raw.select_wrong;
                break;
            case MUSIC_BI:
                rId = R.raw.bi;
                break;
        }

        // reset returns the player to the idle state that setDataSource requires, whether it was
        // playing, had finished or was never used.
        mediaPlayer.reset();
        try {
            EventBus.getDefault().post(new MediaServiceEvent(MediaServiceEvent.EVENT_LOCAL_LOAD_DATA));
            //Resource 请求获取音频的Id
            AssetFileDescriptor afd = getResources().openRawResourceFd(rId);
            // A raw resource lies inside the packaged app, so the player reads it by the
            // descriptor's offset and length; closing afd right after setDataSource returns does
            // not affect playback.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
            mediaPlayer.setLooping(false);
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();
                EventBus.getDefault().post(new MediaServiceEvent(MediaServiceEvent.EVENT_LOCAL_START));
            }

        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                EventBus.getDefault().post(new MediaServiceEvent(MediaServiceEvent.EVENT_LOCAL_COMPLETE));
            }
        });

        return super.onStartCommand(intent, flags, startId);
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
