/*
 * Wraps one MediaPlayer at a time and tracks its own PLAYER_STATE, since MediaPlayer does not
 * report its state. play either resumes a paused player or releases it and prepares a new one
 * asynchronously; onPrepared then starts playback and sets STARTED. The callbacks update the state
 * and forward to the current IAudioPlayListener. pause, seekTo and getCurrentProgress act only in
 * the states where the player is known to be prepared.
 */
package com.iflytek.speech.media;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.iflytek.icola.lib_utils.MyLogUtil;

import java.io.IOException;

/**
 * A MediaPlayer wrapper for an audio view: plays a file or URL for one listener at a time,
 * pauses, resumes and seeks.
 */
public class AudioPlay implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "AudioPlay";

    public enum PLAYER_STATE {
        IDLE, INITIALIZED, STARTED, PAUSED, COMPLETED, ERROR
    }

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private PLAYER_STATE mState = PLAYER_STATE.IDLE;
    private IAudioPlayListener mListener;
    private String mAudioFilePath;

    public AudioPlay(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Resumes the same source when it is paused; otherwise starts preparing the source, and
     * playback begins once it is prepared.
     *
     * @return STARTED when resumed, INITIALIZED while preparing, ERROR when the source can't be set
     */
    public PLAYER_STATE play(String path, IAudioPlayListener listener) {
        // Resuming needs the same path and the very same listener instance; anything else restarts
        // from the beginning with a new player.
        if (mState == PLAYER_STATE.PAUSED && path.equals(mAudioFilePath) && listener == mListener) {
            mMediaPlayer.start();
            mState = PLAYER_STATE.STARTED;
            return mState;
        }
        // Drops the previous player, whatever its state, and resets state and path before the new
        // source is set.
        release();
        mListener = listener;
        mAudioFilePath = path;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
            // Stays INITIALIZED until onPrepared, where playback starts with no further call.
            mState = PLAYER_STATE.INITIALIZED;
        } catch (IOException | RuntimeException e) {
            MyLogUtil.e(TAG, "cannot play " + path, e);
            mState = PLAYER_STATE.ERROR;
            // A source that can't be set is reported to the listener at once, with
            // MEDIA_ERROR_UNKNOWN and extra 0, besides the ERROR return.
            listener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        return mState;
    }

    public boolean isPlaying() {
        return mState == PLAYER_STATE.STARTED;
    }

    public boolean isPaused() {
        return mState == PLAYER_STATE.PAUSED;
    }

    /** True while a source is set and still preparing. */
    public boolean isInitialized() {
        return mState == PLAYER_STATE.INITIALIZED;
    }

    public void pause() {
        // Only a playing player pauses; in any other state the call does nothing.
        if (mState == PLAYER_STATE.STARTED) {
            mMediaPlayer.pause();
            mState = PLAYER_STATE.PAUSED;
        }
    }

    public void seekTo(int ms) {
        // Ignored while preparing, completed or after an error, where seekTo could fail on the
        // player.
        if (mState == PLAYER_STATE.STARTED || mState == PLAYER_STATE.PAUSED) {
            mMediaPlayer.seekTo(ms);
        }
    }

    /** Moves a paused player; it stays paused. */
    public void pauseSeekTo(int ms) {
        if (mState == PLAYER_STATE.PAUSED) {
            mMediaPlayer.seekTo(ms);
        }
    }

    public int getCurrentProgress() {
        // Reads 0 in all states without a prepared player, including COMPLETED.
        return mState == PLAYER_STATE.STARTED || mState == PLAYER_STATE.PAUSED ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public IAudioPlayListener getAudioPlayListener() {
        return mListener;
    }

    public String getAudioFilePath() {
        return mAudioFilePath;
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The listener is kept after release, so a later callback on a new player still reaches
        // it.
        mState = PLAYER_STATE.IDLE;
        mAudioFilePath = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the source is ready; the listener hears onPrepared after
        // start.
        mp.start();
        mState = PLAYER_STATE.STARTED;
        if (mListener != null) {
            mListener.onPrepared(mp);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mState = PLAYER_STATE.COMPLETED;
        if (mListener != null) {
            mListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mState = PLAYER_STATE.ERROR;
        // Returning true marks the error handled so MediaPlayer skips onCompletion; without a
        // listener the error counts as handled.
        return mListener == null || mListener.onError(mp, what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mListener != null) {
            mListener.onBufferingUpdate(mp, percent);
        }
    }

    public interface IAudioPlayListener {
        void releaseAudio();

        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onCompletion(MediaPlayer mp);

        boolean onError(MediaPlayer mp, int what, int extra);

        void onPrepared(MediaPlayer mp);
    }
}
