package com.iflytek.record;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * How the microphone is read: mono 16-bit PCM from the microphone, in blocks of 40 ms.
 */
public class RecordSettingAdapter {
    private static final RecordSettingAdapter INSTANCE = new RecordSettingAdapter();

    public static RecordSettingAdapter getInstance() {
        return INSTANCE;
    }

    int audioSource() {
        return MediaRecorder.AudioSource.MIC;
    }

    int channelConfig() {
        return AudioFormat.CHANNEL_IN_MONO;
    }

    int audioFormat() {
        return AudioFormat.ENCODING_PCM_16BIT;
    }

    int blockBytes(int sampleRate) {
        return sampleRate * 2 / 25;
    }
}
