/*
 * Serves as the audio source that Robolectric's AudioRecord shadow asks for, giving each
 * AudioRecord its own Line. Every Line schedules a 50 ms task on one shared daemon thread. While
 * its recorder is recording, that task raises the captured-frame count and calls the platform's
 * private postEventFromNative by reflection to fire the position event. Reads wait on the Line's
 * monitor until enough frames exist, recording stops or the thread is interrupted, then synthesize
 * the sine samples for the frames they take. install() must run before the app builds its
 * AudioRecord, and remove() stops the clock and detaches the provider.
 */
package com.iflytek.testsupport;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The host's microphone under Robolectric's AudioRecord shadow: while an AudioRecord records, it
 * captures a 440 Hz tone (16 kHz, 16 bit mono) in real time, 800 frames every 50 ms, and sends the
 * periodic position notification the platform sends for each such period. A read waits, as on a
 * device, until the frames it asks for are captured; after stop it returns what is left.
 */
public final class Microphone implements ShadowAudioRecord.AudioRecordSourceProvider {
    private static final int RATE = 16000;
    private static final int PERIOD_MS = 50;
    private static final int NATIVE_EVENT_NEW_POS = 3;
    /**
     * Looked up when the class loads; if the method is absent, class initialisation fails with an
     * IllegalStateException.
     */
    private static final Method POST_EVENT = postEventFromNative();

    /**
     * Lines are never removed here, so their tasks keep ticking, doing nothing while not
     * recording, until remove().
     */
    private final Map<AudioRecord, Line> mLines = new ConcurrentHashMap<>();
    private final ScheduledExecutorService mClock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "Microphone");
        // A daemon thread, so the clock never keeps the JVM alive after the tests end.
        thread.setDaemon(true);
        return thread;
    });

    /** The platform's entry for events from the native recorder. */
    private static Method postEventFromNative() {
        try {
            Method post = AudioRecord.class.getDeclaredMethod("postEventFromNative",
                    Object.class, int.class, int.class, int.class, Object.class);
            post.setAccessible(true);
            return post;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Microphone install() {
        Microphone microphone = new Microphone();
        ShadowAudioRecord.setSourceProvider(microphone);
        return microphone;
    }

    public void remove() {
        mClock.shutdownNow();
        ShadowAudioRecord.clearSource();
    }

    @Override
    public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
        // Repeated requests for the same recorder get the same Line, so its frame counters carry
        // over.
        return mLines.computeIfAbsent(record, Line::new);
    }

    private final class Line implements ShadowAudioRecord.AudioRecordSource {
        private final AudioRecord mRecord;
        private long mCaptured;
        private long mRead;

        Line(AudioRecord record) {
            mRecord = record;
            // The first tick comes one period after the Line is created.
            mClock.scheduleAtFixedRate(this::capture, PERIOD_MS, PERIOD_MS, TimeUnit.MILLISECONDS);
        }

        private void capture() {
            // While not recording, no frames accrue and no event is sent; counters persist across
            // stop and start.
            if (mRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return;
            }
            synchronized (this) {
                // 16000 × 50 / 1000 = 800 frames per tick.
                mCaptured += RATE * PERIOD_MS / 1000;
                notifyAll();
            }
            try {
                // Called with a null receiver because the method is static; it takes a weak
                // reference to the recorder, as its signature requires.
                POST_EVENT.invoke(null, new WeakReference<>(mRecord), NATIVE_EVENT_NEW_POS, 0, 0, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            long from;
            int n;
            synchronized (this) {
                // Waits in 50 ms slices and rechecks the recording state, so a stop ends the wait
                // and the read returns what remains, possibly 0. Non-blocking reads never wait.
                while (blocking && mCaptured - mRead < size
                        && mRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    try {
                        wait(PERIOD_MS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                n = (int) Math.min(size, mCaptured - mRead);
                from = mRead;
                mRead += n;
            }
            for (int i = 0; i < n; i++) {
                // Samples are computed from the absolute frame index, so the tone is continuous
                // across reads. For example, frame 9 gives sin(2π·440·9/16000) ≈ sin(1.555) ≈
                // 0.9999, which is a sample of about 8999.
                data[offset + i] = (short) (9000 * Math.sin(2 * Math.PI * 440 * (from + i) / RATE));
            }
            return n;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // An odd size leaves its last byte unfilled, and the return value is always twice the
            // number of samples read.
            short[] samples = new short[size / 2];
            int n = readInShortArray(samples, 0, samples.length, blocking);
            for (int i = 0; i < n; i++) {
                // Low byte first, so the bytes are 16-bit little-endian PCM.
                data[offset + 2 * i] = (byte) samples[i];
                data[offset + 2 * i + 1] = (byte) (samples[i] >> 8);
            }
            return n * 2;
        }
    }
}
