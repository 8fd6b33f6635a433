package com.iflytek.record;

/**
 * Hears a RecorderManager, on its recording thread.
 */
public interface IRecorderListener {
    void onRecordInterrupt();

    /** @return whether recording may go on */
    boolean onStart(RecordParams params);

    void onError(RecordParams params, int error);

    /** @return the bytes taken */
    int onRecordData(byte[] pcm);

    void onFinished(RecordParams params);
}
