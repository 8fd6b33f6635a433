/*
 * Encodes PCM to AAC-LC at 64 kbps and muxes it into an MPEG-4 file. Calls go open(path),
 * init(sampleRate), appendPcmData any number of times, then close(). Each queued input is followed
 * by a drain of the encoder's output into the muxer; the muxer track is added and started only
 * once the encoder reports its output format. appendPcmData and close are synchronized because a
 * recording thread may append while another thread closes.
 */
package com.iflytek.record.file;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes 16-bit mono PCM as AAC in an MP4 (m4a) file, through the platform's encoder and muxer.
 */
public class AacFileWriter {
    /**
     * Codec dequeue timeout in microseconds, that is 10 ms.
     */
    private static final long TIMEOUT_US = 10000;
    private String mPath;
    private MediaCodec mEncoder;
    private MediaMuxer mMuxer;
    /**
     * Stays -1 until the encoder's output format arrives; no sample is written to the muxer before
     * that.
     */
    private int mTrack = -1;
    private int mSampleRate;
    /**
     * Count of 16-bit samples queued so far; the basis of every presentation timestamp.
     */
    private long mSamplesIn;
    private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();

    public void open(String path) {
        mPath = path;
    }

    public void init(int sampleRate) throws IOException {
        mSampleRate = sampleRate;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mEncoder.start();
        mMuxer = new MediaMuxer(mPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized void appendPcmData(byte[] pcm, int length) {
        // a block that the recording thread hands on after close() is dropped
        if (mEncoder == null) {
            return;
        }
        int offset = 0;
        while (offset < length) {
            int index = mEncoder.dequeueInputBuffer(TIMEOUT_US);
            // With no free input buffer, draining output lets the encoder free one before the next
            // try.
            if (index < 0) {
                drain(false);
                continue;
            }
            ByteBuffer input = mEncoder.getInputBuffer(index);
            input.clear();
            int n = Math.min(input.remaining(), length - offset);
            input.put(pcm, offset, n);
            // Timestamp in microseconds: after 640 samples at 16000 Hz, 640 * 1000000 / 16000 =
            // 40000 µs.
            mEncoder.queueInputBuffer(index, 0, n, mSamplesIn * 1000000L / mSampleRate, 0);
            // Two bytes make one mono 16-bit sample, so 1280 bytes add 640 samples.
            mSamplesIn += n / 2;
            offset += n;
            drain(false);
        }
    }

    public synchronized void close() throws IOException {
        if (mEncoder == null) {
            return;
        }
        try {
            // An empty input buffer flagged end-of-stream lets the final drain run until the
            // encoder returns its last output.
            int index = mEncoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                mEncoder.queueInputBuffer(index, 0, 0, mSamplesIn * 1000000L / mSampleRate, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            drain(true);
            mEncoder.stop();
            // The muxer was started only if a track was added; without one the muxer is only
            // released.
            if (mTrack >= 0) {
                mMuxer.stop();
            }
        } catch (IllegalStateException e) {
            throw new IOException("closing " + mPath + " failed", e);
        } finally {
            mEncoder.release();
            mMuxer.release();
            // A null encoder marks the writer closed; later appends and closes return at once.
            mEncoder = null;
        }
    }

    private void drain(boolean untilEnd) {
        // While recording a drain takes at most 10 tries of up to 10 ms; at close it allows 100,
        // about one second.
        for (int tries = 0; tries < (untilEnd ? 100 : 10); tries++) {
            int index = mEncoder.dequeueOutputBuffer(mInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                mTrack = mMuxer.addTrack(mEncoder.getOutputFormat());
                mMuxer.start();
            } else if (index >= 0) {
                // Codec-config buffers are skipped because the muxer gets that data from the
                // output format passed to addTrack.
                if (mTrack >= 0 && mInfo.size > 0 && (mInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    mMuxer.writeSampleData(mTrack, mEncoder.getOutputBuffer(index), mInfo);
                }
                mEncoder.releaseOutputBuffer(index, false);
                if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!untilEnd) {
                // Outside the final drain, the first empty poll ends the pass so appending goes
                // on.
                return;
            }
        }
    }
}
