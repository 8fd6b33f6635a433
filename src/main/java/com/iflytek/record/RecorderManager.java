/*
 * Runs one recording at a time: startRecord spawns a thread that opens an AudioRecord from the
 * RecordSettingAdapter settings, calls onStart, then reads blocks and passes copies to
 * onRecordData until stopRecord raises the stop flag. The flags are volatile because the caller's
 * thread writes them and the recording thread reads them. Errors go to the start listener as
 * ERROR_INIT or ERROR_READ, while onFinished goes to the listener given to stopRecord.
 */
package com.iflytek.record;

import android.media.AudioRecord;

import com.iflytek.icola.lib_utils.MyLogUtil;

import java.util.Arrays;

/**
 * Records the microphone on a thread of its own and hands the PCM blocks to one listener, until
 * stopped.
 */
public class RecorderManager {
    public static final int ERROR_INIT = 1;
    public static final int ERROR_READ = 2;
    private volatile boolean mRecording;
    private volatile boolean mStopRequested;
    private volatile IRecorderListener mFinishListener;

    public boolean isRecording() {
        return mRecording;
    }

    public void startRecord(final IRecorderListener listener, final RecordParams params, final RecordSettingAdapter settings) {
        // mRecording is set here on the caller's thread, before the thread starts, so a second
        // call made at once is ignored instead of opening a second recorder.
        if (mRecording) {
            return;
        }
        mRecording = true;
        mStopRequested = false;
        new Thread(() -> record(listener, params, settings), "RecorderManager").start();
    }

    /**
     * Ends the recording; the given listener hears onFinished from the recording thread, nobody
     * when it is null.
     */
    public void stopRecord(IRecorderListener listener) {
        // The listener is stored before the volatile stop flag is raised, so the recording thread,
        // which reads the flag first, then sees this listener.
        mFinishListener = listener;
        mStopRequested = true;
    }

    private void record(IRecorderListener listener, RecordParams params, RecordSettingAdapter settings) {
        int rate = params.getSampleRate();
        int block = settings.blockBytes(rate);
        AudioRecord record = null;
        try {
            int min = AudioRecord.getMinBufferSize(rate, settings.channelConfig(), settings.audioFormat());
            // The buffer holds at least four blocks: at 16000 Hz a block is 16000 * 2 / 25 = 1280
            // bytes (40 ms), so the size is max(min, 5120).
            record = new AudioRecord(settings.audioSource(), rate, settings.channelConfig(), settings.audioFormat(), Math.max(min, block * 4));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                listener.onError(params, ERROR_INIT);
                return;
            }
            record.startRecording();
            // A false from onStart ends the thread without onFinished; the finally block still
            // releases the recorder.
            if (!listener.onStart(params)) {
                return;
            }
            byte[] buffer = new byte[block];
            while (!mStopRequested) {
                int n = record.read(buffer, 0, buffer.length);
                if (n < 0) {
                    listener.onError(params, ERROR_READ);
                    return;
                }
                if (n > 0) {
                    // The read buffer is reused on the next loop, so each listener gets its own
                    // copy trimmed to the n bytes read.
                    listener.onRecordData(Arrays.copyOf(buffer, n));
                }
            }
            // The recorder is released and mRecording cleared before onFinished, so the listener
            // can start a new recording from within that callback.
            release(record);
            record = null;
            mRecording = false;
            IRecorderListener finishListener = mFinishListener;
            if (finishListener != null) {
                finishListener.onFinished(params);
            }
        } catch (RuntimeException e) {
            MyLogUtil.e("RecorderManager", "recording failed", e);
            // Any runtime failure, including one while reading, is reported as ERROR_INIT.
            listener.onError(params, ERROR_INIT);
        } finally {
            release(record);
            mRecording = false;
        }
    }

    private static void release(AudioRecord record) {
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException ignored) {
            }
            record.release();
        }
    }
}
