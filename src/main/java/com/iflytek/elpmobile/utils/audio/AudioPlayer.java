/*
 * Plays audio that native code opens and decodes to PCM, through a streaming AudioTrack fed by two
 * threads. A Decoder reads 4 KB chunks from the native handle into the 100000-byte sharedData
 * buffer. A ComsumeData thread writes up to 8 KB at a time from its front to the track, and both
 * coordinate through this object's monitor with wait and notify. The volatile state ends both
 * loops, and mPausePlay makes both sleep. Calls go setDataSource, prepare, then play or start;
 * stop ends the threads, and reset or release close the handle.
 */
package com.iflytek.elpmobile.utils.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.iflytek.elpmobile.utils.PackageUtils;

import dalrovia.down.com.lib_speech_engine.audio.IAudioPlayer;
import dalrovia.down.com.lib_speech_engine.audio.IMediaPlayerHelper;

import java.io.IOException;

public class AudioPlayer implements IMediaPlayerHelper,IAudioPlayer {

    /**
     * Values held in state. The consumer loop ends on STOPPED or COMPLETED, the decoder loop ends
     * on STOPPED, and each switch to PLAYING starts a decoder.
     */
    public final static int STATE_IDLE = 0;
    public final static int STATE_INITIALIZED = 1;
    public final static int STATE_PREPARED = 2;
    public final static int STATE_PLAYING = 3;
    public final static int STATE_PREPARING = 4;
    public final static int STATE_PAUSED = 5;
    public final static int STATE_STOPPED = 6;
    public final static int STATE_COMPLETED = 7;
    private static final String TAG = "AudioPlayer";

    static {
        PackageUtils.checkSum("");
    }

    /** Read by the consumer and decoder threads, which end when it becomes STATE_STOPPED. */
    private volatile int state;
    private String mUri;
    /**
     * Handed to native setPath inside init, so setCachePath affects only data sources set after
     * it.
     */
    private String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audioTmp";

    /**
     * Native handle returned by open and passed to every native call; reset and release set it
     * back to 0.
     */
    private int mMusicFile;
    private AudioTrack mAudioTrack;
    private AudioParam mAudioParam;
    private Thread consumeThread;
    private Thread decodeThread;
    private boolean mThreadExitFlag = false;
    private int mPrimePlaySize = 0;
    /**
     * While true, both loops sleep 500 ms per pass. The AudioTrack and state are left as they are,
     * so isPlaying() stays true.
     */
    private boolean mPausePlay = false;

    /**
     * Chunk sizes in bytes: the consumer writes at most 8192 per pass, and the decoder asks native
     * read for 4096.
     */
    private final int LEN_ONCE_PLAY = 8 * 1024;
    private final int LEN_ONCE_DECODE = 4 * 1024;

    //解码数据与播放数据之间的缓冲池
    private byte[] sharedData = new byte[100000];
    /**
     * Count of valid bytes at the front of sharedData. The two threads change it only under the
     * monitor, and stop and reset set it to 0.
     */
    private int sharedDataLen = 0;
    private IAudioPlayer.OnPreparedListener mOnPreparedListener;
    private IAudioPlayer.OnCompletionListener mOnCompletionListener;
    private IAudioPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IAudioPlayer.OnProgressListener mOnProgressListener;
    private IAudioPlayer.OnErrorListener mOnErrorListener;
    /**
     * Set true by the decoder as it exits, and cleared by init, stop and the consumer on exit.
     * With an empty buffer, it tells the consumer to complete rather than wait.
     */
    public boolean isDecodeOver;//解码数据是否结束

    //SSL的初始化操作
    private native int sslInit();

    /**
     * Runs the native SSL init through a throwaway instance, whose constructor only sets
     * STATE_IDLE and opens no handle.
     */
    public static void openSSLInit() {
        new AudioPlayer().sslInit();
    }

    public static AudioPlayer create(Context context, int resId) {
        AudioPlayer player = new AudioPlayer();
        player.setDataSource("android:resource://" + context.getPackageName() + "/" + resId);
        try {
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return player;
    }

    /**
     * Same as the resource version, with the Uri's string form as the source.
     */
    public static AudioPlayer create(Context context, Uri uri) {
        AudioPlayer player = new AudioPlayer();
        player.setDataSource(uri.toString());
        try {
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return player;
    }

    public AudioPlayer() {
        setState(STATE_IDLE);
    }


    /**
     * 设置C层使用的缓存文件夹,暂无清理函数
     *
     * @param path 缓存文件夹路径
     */
    public void setCachePath(String path) {
        cachePath = path;
    }

    /**
     * state is written before the decoder starts, so its loop does not see an old STOPPED. The
     * resume from STATE_PAUSED in play also passes through here and starts another Decoder.
     */
    private void setState(int state) {
        this.state = state;
        if (state == STATE_PLAYING) {
            decodeThread = new Thread(new Decoder(this));
            decodeThread.start();
        }
    }

    /**
     * Any exception from init, native open included, is rethrown as a RuntimeException carrying
     * only its message. state becomes INITIALIZED only after init succeeds.
     */
    public void setDataSource(String uri) {
        try {
            mUri = uri;
            init();
            setState(STATE_INITIALIZED);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public void setDataSource(String filename, int offset, int length) {
        if (offset < 0) {
            throw new IllegalArgumentException("offset must be >=0");
        }
        if (length <= 0) {
            throw new IllegalArgumentException("length must be >0");
        }
        if (filename == null) {
            throw new IllegalArgumentException("uri can not be null!");
        }
        setDataSource("pck://" + offset + ":" + length + ".mp3|" + filename);
    }

    /**
     * The cache path goes to native code before open, and the three format queries read from the
     * handle that open returns.
     */
    private void init() {
        Log.e(TAG, "init audioPlayer");
        isDecodeOver = false;
        sslInit();
        setPath(cachePath);
        mMusicFile = open(mUri);
        int frequency = getFrequency(mMusicFile);
        int channels = getChannel(mMusicFile);
        int sampBit = getBitsSample(mMusicFile);
        Log.e(TAG, "" + mMusicFile + "=====" + frequency + "=====" + channels + "======" + sampBit);
        mAudioParam = new AudioParam();

        // Stereo unless the native channel count is 1. For example, 1 gives mono, while 2, 4 or
        // any other count stays stereo.
        mAudioParam.mChannel = AudioFormat.CHANNEL_OUT_STEREO;
        mAudioParam.mFrequency = frequency;
        switch (channels) {
            case 1:
                mAudioParam.mChannel = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 4:
                mAudioParam.mChannel = AudioFormat.CHANNEL_OUT_STEREO;
                break;
        }

        // 16-bit unless the native sample size is 1; 2 or any other value gives 16-bit.
        mAudioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
        switch (sampBit) {
            case 1:
                mAudioParam.mSampBit = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case 2:
                mAudioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
                break;
            default:
        }

        setAudioParam(mAudioParam);
    }


    /**
     * Only stores the value. prepare builds the track from whatever was set last, so a call after
     * prepare leaves the existing track unchanged.
     */
    public void setAudioParam(AudioParam param) {
        mAudioParam = param;
    }

    /**
     * Returns true on each path that does not throw. Only the last branch starts a consumer
     * thread.
     */
    public boolean play(long offset, long length) {
        if (state == STATE_PLAYING) {
            // a pause that came after the decoder had finished is only undone here
            mPausePlay = false;
            return true;
        }
        if (state == STATE_PAUSED) {
            mPausePlay = false;
            setState(STATE_PLAYING);
            return true;
        }
        // mAudioTrack is null before a successful prepare and after reset or release.
        if (mAudioTrack == null) {
            throw new RuntimeException("have you invoke prepare() to create a AudioTrack Object? ");
        }
        // setState starts the decoder. The consumer starts after the state is PLAYING, so it never
        // sees the STOPPED or COMPLETED of an earlier round and leaves at once.
        mPausePlay = false;
        setState(STATE_PLAYING);
        consumeThread = new Thread(new ComsumeData(this));
        consumeThread.start();
        return true;
    }

    /**
     * If a decoder is still alive and paused, clearing mPausePlay resumes both loops without new
     * threads; otherwise play(0, -1) decides.
     */
    public boolean play() {
        if (decodeThread != null && decodeThread.isAlive() && mPausePlay) {
            mPausePlay = false;
            return true;
        }
        return play(0, -1);
    }

    public native int Wav2Mp3(String srcPath, String desPath);

    /**
     * state stays PREPARING when this returns false. That happens with no data source (mAudioParam
     * null) or when track creation throws.
     */
    public boolean prepare() throws IOException {
        setState(STATE_PREPARING);
        if (mAudioParam == null) {
            return false;
        }
        try {

            createAudioTrack();
            mAudioTrack.setNotificationMarkerPosition(1);//设置首次触发
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        setState(STATE_PREPARED);
        return true;
    }

    private void playAudio(byte[] data, int offset, int len) {
        if (mAudioTrack == null) {
            return;
        }
        // Starts the track on the first chunk written while it is not playing; pausing the loops
        // never pauses the track itself.
        if (mAudioTrack != null && mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.play();
        }
        //不检查点数和大小,直接写入AudioTrack
        try {
            Log.e(TAG, "音频数据长度=" + len);
            // This write runs on the consumer thread under the monitor taken in getAudioData, so
            // the decoder cannot append while it blocks. The progress listener is called on that
            // same thread.
            int writeLength = mAudioTrack.write(data, offset, len);
            Log.e(TAG, "成功写入音频数据长度=" + writeLength);
            if (mOnProgressListener != null) {
                mOnProgressListener.OnProgress(this, getCurrentPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A write failure ends playback: both threads leave their loops.
            onPlayComplete();
        }
    }

    //创建audioTrack
    private void createAudioTrack() throws Exception {
        // The smallest buffer the platform allows for this rate, channel mask and encoding.
        int bufferSize = AudioTrack.getMinBufferSize(mAudioParam.mFrequency,
                mAudioParam.mChannel,
                mAudioParam.mSampBit);
        Log.d(TAG, "mPrimePlaySize = " + mPrimePlaySize);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                mAudioParam.mFrequency,
                mAudioParam.mChannel,
                mAudioParam.mSampBit,
                bufferSize,
                AudioTrack.MODE_STREAM);
    }

    /**
     * STOPPED ends both loops at their next check.
     */
    private void onPlayComplete() {
        setState(STATE_STOPPED);
    }

    @Override
    public int getCurrentPosition() {
        // Read from the native handle, which is 0 after reset or release.
        return getCurrentPosition(mMusicFile);
    }

    @Override
    public int getAudioDuration() {
        return getDuration(mMusicFile);
    }

    @Override
    public void pause() {
        if (mThreadExitFlag) {
            return;
        }
        // Only raises the flag. state stays PLAYING, so play() later resumes through its first
        // branch.
        mPausePlay = true;
    }

    /**
     * Ends both threads and returns once they are gone: the one that waits on the buffer is woken,
     * the buffer is emptied, and each leaves its loop on STATE_STOPPED.
     */
    @Override
    public void stop() {
        // Left true after the stop; play clears it again.
        mPausePlay = true;
        synchronized (this) {
            setState(STATE_STOPPED);
            sharedDataLen = 0;
            notifyAll();
        }
        // The current thread is skipped so that stop, when called from the completion listener on
        // the consumer thread, does not join itself. interrupt cuts short the 500 ms pause sleeps
        // and a decoder wait in addAudioData.
        for (Thread thread : new Thread[]{consumeThread, decodeThread}) {
            if (thread != null && thread != Thread.currentThread()) {
                thread.interrupt();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Cleared after the joins, since an exiting decoder sets it true.
        isDecodeOver = false;
    }

    @Override
    public void release() {
        // The threads end first, so the native handle is not closed under the decoder. The native
        // handle and the track are released only while a track exists, and mMusicFile is set back
        // to 0 afterwards.
        stop();
        if (mAudioTrack != null) {
            close(mMusicFile);
            mAudioTrack.release();
            mAudioTrack = null;
            mMusicFile = 0;
        }
    }

    /**
     * 从C层读取解码后的PCM数据
     *
     * @param buffer 接收数据的缓冲区
     * @return 读取到的数据长度
     */
    private int getPCMData(byte[] buffer) {
        // Fills up to buffer.length bytes, 4096 from the decoder; a return of 0 or less ends the
        // decoder loop.
        Log.e(TAG, "当前歌曲位置==" + getCurrentPosition(mMusicFile));
        return read(mMusicFile, buffer, buffer.length);
    }

    public void reset() {
        // stop() ends both threads first, so nothing reads the buffer or the native handle below.
        stop();
        setState(STATE_IDLE);
        // After reset the player needs setDataSource and prepare again before playing.
        sharedData = new byte[100000];
        sharedDataLen = 0;
        mPausePlay = true;
        close(mMusicFile);
        mMusicFile = 0;
        // Like the handle, the track belongs to the data source; prepare() makes a new one.
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * Sample rate in Hz, plus the AudioFormat channel mask and encoding constants given to the
     * AudioTrack.
     */
    private static class AudioParam {
        public int mFrequency;
        public int mChannel;
        public int mSampBit;
    }

    /**
     * Reads one chunk ahead of the loop and reuses buffer, which addAudioData copies before the
     * next read. While paused, it holds the chunk it has and sleeps.
     */
    private class Decoder implements Runnable {

        AudioPlayer player;

        public Decoder(AudioPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[LEN_ONCE_DECODE];
            int len = getPCMData(buffer);
            Log.e(TAG, "从C层解码得到PCM数据大小为" + len);
            while (len > 0 && player.state != STATE_STOPPED) {
                if (mPausePlay) {
                    try {
                        Thread.sleep(500);//用线程暂停就不耗CPU了
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                player.addAudioData(buffer, 0, len);
                len = getPCMData(buffer);
            }
            // Set after the native read returns 0 or less, or on a stop. The consumer completes once
            // this is true and the buffer is empty; it may already wait on the empty buffer, so it
            // is woken.
            synchronized (player) {
                player.isDecodeOver = true;
                player.notify();
            }
        }
    }

    /**
     * Moves one chunk per pass to the track until state is COMPLETED or STOPPED, as set by
     * completion, a write failure or stop.
     */
    private class ComsumeData implements Runnable {

        AudioPlayer player;

        public ComsumeData(AudioPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            while (true) {
                if (player.state == STATE_COMPLETED || player.state == STATE_STOPPED) {
                    break;
                }
                if (mPausePlay) {
                    try {
                        Thread.sleep(500);//用线程暂停就不耗CPU了
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                player.getAudioData();
            }
            isDecodeOver = false;
        }
    }

    //向缓冲池塞数据
    private synchronized void addAudioData(byte[] data, int offset, int len) {
        //*************** 先判断缓冲物塞不塞的下,*******先粗略判断下剩余空间

        if (len > sharedData.length - sharedDataLen) {
            // The decoder waits when the chunk does not fit. For example, 97000 bytes stored and a
            // 4096-byte chunk leave only 3000 free. wait releases the monitor until the consumer
            // notifies.
            try {
                Log.e(TAG, "缓冲池已满--进入等待状态");
                wait();
                //塞不下就等待
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Appends after the stored bytes, then wakes a consumer that may be waiting on an empty
        // buffer.
        System.arraycopy(data, offset, sharedData, sharedDataLen, len);
        sharedDataLen += len;

        notify();
    }

    /**
     * On an empty buffer, the consumer either completes, when decoding is over, or waits for the
     * decoder's notify. Completing sets COMPLETED and calls the listener on this thread, then
     * returns without writing, and the consumer loop exits.
     */
    private synchronized void getAudioData() {
        if (sharedDataLen == 0) {
            try {
                Log.e(TAG, "缓冲池没有达到播放数据--进入等待状态");
                if (isDecodeOver) {
                    setState(STATE_COMPLETED);
                    if (mOnCompletionListener != null) {
                        Log.e(TAG, "结束");
                        mOnCompletionListener.onCompletion(this);
                    }
                    return;
                } else {
                    wait();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Writes everything under 8192 bytes, else the first 8192 and shifts the rest down. For
        // example, 20000 stored writes 8192, moves 11808 to the front and leaves 11808.
        if (sharedDataLen < LEN_ONCE_PLAY) {
            playAudio(sharedData, 0, sharedDataLen);
            sharedDataLen = 0;
        } else {
            playAudio(sharedData, 0, LEN_ONCE_PLAY);
            System.arraycopy(sharedData, LEN_ONCE_PLAY, sharedData, 0, sharedDataLen - LEN_ONCE_PLAY);
            sharedDataLen -= LEN_ONCE_PLAY;
        }
        // Wakes a waiting decoder once more than 4096 bytes are free, that is, below 95904 stored.
        // After the example above, 11808 < 95904, so it notifies.
        if (sharedDataLen < sharedData.length - LEN_ONCE_DECODE) {
            notify();
        }
    }

    /**
     * Native calls that work on the int handle returned here.
     */
    private native int open(String uri);

    @Override
    public void ContinueToPlay() {
    }

    private native int setPath(String path);

    private native int read(int file, byte[] buf, int size);

    private native int getFrequency(int file);

    private native int getChannel(int file);

    private native int getBitsSample(int file);

    private native int getCurrentPosition(int file);

    private native int getDuration(int file);

    private native int close(int mMusicFile);

    private native int seekTo(int file, long position);

    //-----------------------------------------start to support IMediaPlayerHelper and IAudioPlayer functions----------------------------------

    @Override
    public void start() {
        // Same as play().
        play();
    }

    @Override
    public void seekTo(int position) {
        // Moves the native read position, then calls the seek listener on the calling thread
        // whatever the native call returned. PCM already in sharedData still plays first.
        seekTo(mMusicFile, position);

        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this);
        }

    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }


    @Override
    public void setProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
    }

    //-----------------------------------------finish to support IMediaPlayerHelper and IAudioPlayer functions-------------------------------

    public boolean isPlaying() {
        // Also true while paused, since pause only sets mPausePlay.
        return state == STATE_PLAYING;
    }
}
