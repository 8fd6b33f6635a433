/*
 * Playback control of one player: starting, pausing, resuming, stopping, seeking, releasing,
 * position and duration.
 */
package dalrovia.down.com.lib_speech_engine.audio;

/**
 * Playback control of a player.
 */
public interface IMediaPlayerHelper {
    int getCurrentPosition();

    int getAudioDuration();

    void pause();

    void stop();

    void release();

    void ContinueToPlay();

    void start();

    void seekTo(int position);
}
