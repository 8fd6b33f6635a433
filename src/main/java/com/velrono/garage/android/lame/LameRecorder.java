package com.velrono.garage.android.lame;

import com.iflytek.elpmobile.utils.PackageUtils;

import dalrovia.down.com.lib_speech_engine.audio.FileUtils;
import dalrovia.down.com.lib_speech_engine.audio.StringUtils;
import dalrovia.down.com.lib_speech_engine.audio.recorder.IRecorderListener;
import dalrovia.down.com.lib_speech_engine.audio.recorder.PcmRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 采用MP3记录录音
 * 
 */
public class LameRecorder {

    private String mPath = "";
    private byte[] mMp3buffer = null;
    private RandomAccessFile mStreamFile = null;
    /**
     * Fed by PcmRecorder callbacks. Begin opens the file, each data block is encoded, and end
     * flushes and closes.
     */
    private LameRecorder_Sink mSink = new LameRecorder_Sink();
    private long mCurrentPosition = 0;

    static {
        PackageUtils.checkSum("");
    }

    public LameRecorder() {
    }

    /**
     * 设置MP3录音路径
     * 
     * @param path
     */
    public void setMP3RecorderPath(String path) {
        mPath = path;
    }

    /**
     * 设置录音事件监听
     * 
     * @param recorder 录音机
     */
    public void setMP3RecorderListener(PcmRecorder recorder) {
        recorder.setRecordListener(mSink);
    }

    /**
     * 重置PCM长度
     * 
     * @param length PCM数据长度
     */
    public void resizePcmSize(long length) {
        // Closing first flushes the encoder and releases the stream. Only then is the file that
        // the recordings went to, mPath + ".tmp", deleted.
        closeMp3File();
        File file = new File(mPath + ".tmp");
        file.delete();
    }

    /**
     * MP3录音机内部类
     * 
     */
    class LameRecorder_Sink implements IRecorderListener {

        /**
         * 有采样数据回调
         */
        @Override
        public void hasRecordData(byte[] buffer, int size) {
            writePcmData(buffer, size);
        }

        /**
         * 开始录音事件
         */
        @Override
        public void onRecordBegin() {
            openMp3File();
        }

        /**
         * 结束录音事件
         */
        @Override
        public void onRecordEnd() {
            closeMp3File();
        }

    }

    /**
     * 初始化MP3编码器
     * 
     * @param recordSampleRate 采样率
     * @param channelCount 声道数
     */
    public void Init(int recordSampleRate, int channelCount) {
        // The output sample rate is set equal to the input rate.
        SimpleLame.init(recordSampleRate, channelCount, recordSampleRate, 32);
    }

    /**
     * 关闭录音文件
     */
    private void closeMp3File() {
        if (mStreamFile != null) {
            // Writes the encoder's buffered tail frames before the stream is closed. The encoder
            // needs 7200 bytes for them, and no block may have come to size the buffer.
            if (mMp3buffer == null || mMp3buffer.length < 7200) {
                mMp3buffer = new byte[7200];
            }
            int outSize = SimpleLame.flush(mMp3buffer);
            if (outSize > 0) {
                writeMp3File(mMp3buffer, outSize);
            }

            FileUtils.closeCloseable(mStreamFile);
            mStreamFile = null;
        }
    }

    /**
     * 打开录音文件
     */
    private void openMp3File() {
        // Finishes any open session first so its tail frames are written before the file changes.
        closeMp3File();

        if (StringUtils.isEmpty(mPath)) {
            return;
        }

        try {
            // Data goes to mPath + ".tmp". Seeking to the current length appends, so earlier
            // recordings in that file are kept.
            mStreamFile = new RandomAccessFile(mPath + ".tmp", "rw");
            mStreamFile.seek(mStreamFile.length());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // The encoder is set to 16000 Hz mono even if opening failed. In that case mStreamFile
        // stays null and writes are skipped.
        Init(16000, 1);
    }

    /**
     * 写MP3文件
     * 
     * @param buffer MP3数据
     * @param size MP3数据大小
     */
    private void writeMp3File(byte[] buffer, int size) {
        try {
            if (mStreamFile != null) {
                mStreamFile.write(buffer, 0, size);
                mCurrentPosition = mStreamFile.getFilePointer();
                writeMp3Format();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写PCM数据
     * 
     * @param pcm PCM数据
     * @param len PCM大小
     */
    private boolean writePcmData(byte[] pcm, int len) {
        if (mStreamFile != null && len > 0) {
            // Grows the output buffer to at least len bytes and reuses it; it never shrinks.
            if (mMp3buffer == null || mMp3buffer.length < len) {
                mMp3buffer = new byte[len];
            }

            // Mono input is passed as both the left and the right channel.
            int outSize = SimpleLame.encodeByte(pcm, pcm, len, mMp3buffer);
            if (outSize > 0) {
                writeMp3File(mMp3buffer, outSize);
            }
            // True whenever input was accepted, even if the encoder produced no bytes yet.
            return true;
        }
        return false;
    }

    // 不写入格式信息
    private void writeMp3Format() {
    }
} // class
