/*
 * A player's event hooks, with one setter for each kind of event: prepared, completion, seek done,
 * error and progress.
 */
package dalrovia.down.com.lib_speech_engine.audio;

/**
 * What a player reports to its listeners.
 */
public interface IAudioPlayer {
    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setProgressListener(OnProgressListener listener);

    interface OnPreparedListener {
        void onPrepared(IAudioPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IAudioPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IAudioPlayer player);
    }

    interface OnErrorListener {
        void onError(IAudioPlayer player, int what, int extra);
    }

    /**
     * Every nested listener gets the reporting player back, so one listener object can serve
     * several players.
     */
    interface OnProgressListener {
        /** position: the decoded position in ms. */
        void OnProgress(IAudioPlayer player, int position);
    }
}
