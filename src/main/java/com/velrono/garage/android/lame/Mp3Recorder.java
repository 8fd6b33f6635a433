/*
 * Records microphone audio into an MP3 file through one shared instance. instance() creates or
 * reconfigures it. start() opens the file, sets up the SimpleLame encoder and starts a PcmRecorder
 * whose listener passes each short-sample block to recordAudio for level reporting and encoding.
 * stop() only clears the flag. The end-of-record callback then flushes the encoder, closes the
 * file, releases recorder and encoder, and calls the completion listener. Progress and errors
 * reach an optional Handler as messages whose what is one of these constants.
 */
package com.velrono.garage.android.lame;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.utils.PackageUtils;

import dalrovia.down.com.lib_speech_engine.audio.recorder.PcmRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

/**
 * MP3录音机
 * 
 * 
 */
public class Mp3Recorder {

    /**
     * MP3录音事件对应的常量.
     */
    public static final int MSG_REC_STARTED = 0;
    public static final int MSG_REC_STOPPED = 1;
    public static final int MSG_REC_PAUSE = 9;
    public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
    public static final int MSG_ERROR_CREATE_FILE = 3;
    public static final int MSG_ERROR_REC_START = 4;
    public static final int MSG_ERROR_AUDIO_RECORD = 5;
    public static final int MSG_ERROR_AUDIO_ENCODE = 6;
    public static final int MSG_ERROR_WRITE_FILE = 7;
    public static final int MSG_ERROR_CLOSE_FILE = 8;
    /**
     * Sent once per non-empty PCM block, with the level from PackageUtils.jni_getAudioLevel boxed
     * as an Integer in obj.
     */
    public static final int VOICE_CHANGE_SIZE_MSG = 16;

    static {
        PackageUtils.checkSum("");
    }

    /**
     * PCM录音机
     */
    private PcmRecorder mAudioRecord = null;

    /**
     * 文件，输出流
     */
    private FileOutputStream mOutput = null;

    /**
     * Static, so shared by every Mp3Recorder and readable through the static isRecording().
     * onRecordEnd finalizes only while this is false.
     */
    private static boolean mIsRecording = false;

    private static boolean mIsPause = false;

    private int mSampleRate;

    /**
     * MP3编码器缓冲
     */
    private byte[] mMp3buffer = null;

    /**
     * MP3录音文件路径
     */
    private String mFilePath;

    /**
     * 消息
     */
    private Handler mHandler;

    private Context mContext = null;

    /**
     * 录音事件Listener.
     */
    private RecorderListenerImpl mRecordListener = new RecorderListenerImpl();
    /**
     * 录音时长,秒为单位.
     */
    private int mDuration = 0;

    private OnMp3CompletionListener mMp3CompletionListener;

    public interface OnMp3CompletionListener {
        void onCompletion(String path);
    }

    /**
     * Construct.
     * 
     */
    private Mp3Recorder(String path, int sampleRate) {
        // The check throws before any field is set, so instance() stores nothing when construction
        // fails.
        if (sampleRate <= 0) {
            throw (new InvalidParameterException("Invalid sample rate specified."));
        }
        mFilePath = path;
        mSampleRate = sampleRate;
    }

    private static Mp3Recorder mp3Recorder = null;

    /**
     * The first call constructs the shared recorder. Later calls overwrite its path and sample
     * rate after the same rate check. Both paths clear the completion listener, so it must be set
     * again after each call.
     */
    public static Mp3Recorder instance(String filePath, int sampleRate) {
        if (mp3Recorder == null) {
            mp3Recorder = new Mp3Recorder(filePath, sampleRate);
        }
        else {
            if (sampleRate <= 0) {
                throw (new InvalidParameterException("Invalid sample rate specified."));
            }
            mp3Recorder.setFilePath(filePath);
            mp3Recorder.mSampleRate = sampleRate;
        }
        mp3Recorder.setOnMp3CompletionListener(null);

        return mp3Recorder;
    }

    public void setFilePath(String path) {
        mFilePath = path;
    }

    /**
     * Start recording.
     */
    public void start(Context context) {
        mContext = context;
        mIsRecording = true;
        try {
            // The file is opened without append, so any existing file at mFilePath is truncated
            // and each start begins a new MP3.
            mOutput = new FileOutputStream(new File(mFilePath));
        }
        catch (FileNotFoundException e) {
            mIsRecording = false;
            if (null != mHandler) {
                mHandler.sendEmptyMessage(MSG_ERROR_CREATE_FILE);
            }
            return;
        }

        // The encoder is set up for mono, with output rate equal to input rate. This happens
        // before recording starts, so the first block passed to recordAudio finds it ready.
        SimpleLame.init(mSampleRate, 1, mSampleRate, 32);

        try {
            mAudioRecord = new PcmRecorder(true);
            // The buffer is twice the PCM recorder's buffer size. Every encode and the final flush
            // write into it.
            mMp3buffer = new byte[mAudioRecord.getRecordBufferSize() * 2];

            mAudioRecord.setRecordListener(mRecordListener);
            mAudioRecord.startThread();
            mAudioRecord.startRecording();
        }
        catch (Exception e) {
            e.printStackTrace();
            // Nothing records: the file is closed and the caller told.
            mIsRecording = false;
            try {
                mOutput.close();
            }
            catch (IOException closeFailed) {
                closeFailed.printStackTrace();
            }
            if (null != mHandler) {
                mHandler.sendEmptyMessage(MSG_ERROR_REC_START);
            }
        }
    }

    /**
     * Reports the block's level, encodes the samples as both left and right input into mMp3buffer,
     * and appends the result to output. It returns readSize on success, a negative encoder result
     * unchanged, or -1 if the write fails. A block with readSize 0 or less is skipped, and
     * readSize is returned.
     */
    private int recordAudio(short[] buffer, int readSize, FileOutputStream output) {

        if (readSize > 0) {
            int volume = PackageUtils.jni_getAudioLevel(buffer, readSize);// 计算分贝值
            Message msg = new Message();
            msg.what = VOICE_CHANGE_SIZE_MSG;
            msg.obj = volume;
            if (null != mHandler) {
                mHandler.sendMessage(msg);
            }
            int encodedSize = SimpleLame.encode(buffer, buffer, readSize, mMp3buffer);

            if (encodedSize < 0) {
                return encodedSize;
            }
            // A result of 0 writes nothing. A null output also skips the write, though the block
            // was still encoded.
            if (encodedSize != 0) {
                if (null != output) {
                    try {
                        output.write(mMp3buffer, 0, encodedSize);
                    }
                    catch (IOException e) {
                        return -1;
                    }
                }
            }
        }
        return readSize;
    }

    /**
     * 获取mp3的时长
     */
    public int getDuration() {
        // MediaPlayer reads the file's length in milliseconds, and integer division turns it into
        // whole seconds, e.g. 4500 ms gives 4. Any failure returns 0. The player is released
        // either way.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(mFilePath);
            player.prepare();
            mDuration = player.getDuration();
            mDuration = mDuration / 1000;
            return mDuration;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            player.release();
            System.gc();
        }
        return 0;
    }

    /**
     * Stop recording.
     */
    public void stop() {
        // Only flags the stop and halts the PcmRecorder. The file stays open until onRecordEnd
        // sees mIsRecording false.
        mIsRecording = false;
        mIsPause = false;
        if (null != mAudioRecord) {
            mAudioRecord.quitThread();
            mAudioRecord.stopRecording();
        }
    }

    /**
     * pause recording
     */
    public void pause() {
        // Leaves mIsRecording true, so an end event arriving now does not close the file. reStart
        // resumes on the same recorder and output.
        mIsPause = true;
        if (null != mAudioRecord) {
            mAudioRecord.stopRecording();
        }
    }

    /**
     * ReStart recording.
     * 
     */
    public void reStart() {
        mIsPause = false;
        if (null != mAudioRecord) {
            mAudioRecord.startRecording();
        }
    }

    /**
     * Are we currently sending audio data.
     */
    public static boolean isRecording() {
        return mIsRecording;
    }

    public void setHandle(Handler handler) {
        mHandler = handler;
    }

    /**
     * 取消录音
     */
    public void cancel() {
        stop();
        File file = new File(mFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public void setOnMp3CompletionListener(OnMp3CompletionListener listener) {
        this.mMp3CompletionListener = listener;
    }

    /**
     * 录音事件监听.
     * 
     */
    class RecorderListenerImpl extends PcmRecorder.RecorderListener {
        public RecorderListenerImpl() {
        }

        /**
         * 录音开始事件.
         */
        @Override
        public void onRecordBegin() {
        }

        /**
         * 录音结束事件.
         */
        @Override
        public void onRecordEnd() {
            // Teardown runs only after stop() has cleared mIsRecording; otherwise the event is
            // ignored.
            if (!mIsRecording) {
                // Flush drains the encoder's remaining frames into mMp3buffer. A negative size is
                // reported as an encode error, and nothing is written.
                int outputSize = SimpleLame.flush(mMp3buffer);
                if (outputSize < 0) {
                    if (null != mHandler) {
                        mHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_AUDIO_ENCODE);
                    }
                }
                else {
                    try {
                        if (outputSize != 0) {
                            if (null != mOutput) {
                                mOutput.write(mMp3buffer, 0, outputSize);
                            }
                        }
                    }
                    catch (Exception e) {
                        if (null != mHandler) {
                            mHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_WRITE_FILE);
                        }
                    }
                }

                // The stream is closed whatever the flush step did. MSG_REC_STOPPED follows even
                // if closing failed.
                try {
                    if (null != mOutput) {
                        mOutput.close();
                    }
                }
                catch (IOException e) {
                    if (null != mHandler) {
                        mHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_CLOSE_FILE);
                    }
                }
                catch (Exception e) {
                    if (null != mHandler) {
                        mHandler.sendEmptyMessage(Mp3Recorder.MSG_ERROR_CLOSE_FILE);
                    }
                }
                if (null != mHandler) {
                    mHandler.sendEmptyMessage(Mp3Recorder.MSG_REC_STOPPED);
                }
                // mAudioRecord is nulled after release, so a later stop or pause skips it.
                if (null != mAudioRecord) {
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
                SimpleLame.close();

                // The listener receives the finished file's path.
                if (mMp3CompletionListener != null) {
                    mMp3CompletionListener.onCompletion(mFilePath);
                }
            }
        }

        /**
         * 有采样数据回调.
         */
        @Override
        public void hasRecordData(short[] data, int size) {
            recordAudio(data, size, mOutput);
        }

        /**
         * Byte blocks are ignored; only the short-sample overload feeds the encoder.
         */
        @Override
        public void hasRecordData(byte[] data, int len) {
        }
    } // class

}// class
