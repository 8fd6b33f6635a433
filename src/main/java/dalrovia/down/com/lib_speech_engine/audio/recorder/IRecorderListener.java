package dalrovia.down.com.lib_speech_engine.audio.recorder;

/**
 * Hears a PcmRecorder: its start, each block of recorded bytes, and its end.
 */
public interface IRecorderListener {
    void hasRecordData(byte[] buffer, int size);

    void onRecordBegin();

    void onRecordEnd();
}
